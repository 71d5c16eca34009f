/*
 * Finds the ll_achievement_title LinearLayout in an achievement header row and stores it on the
 * AchievementTitleViewHolder. Unbind drops that reference and the held holder.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PerformanceUserAdapter$AchievementTitleViewHolder_ViewBinding implements Unbinder {
  private PerformanceUserAdapter.AchievementTitleViewHolder target;

  @UiThread
  public PerformanceUserAdapter$AchievementTitleViewHolder_ViewBinding(
      PerformanceUserAdapter.AchievementTitleViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the row has no view with
    // this id, or if that view is not a LinearLayout.
    target.ll_achievement_title = Utils.findRequiredViewAsType(source, R.id.ll_achievement_title, "field 'll_achievement_title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceUserAdapter.AchievementTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_achievement_title = null;
  }
}
