/*
 * Binds the ll_data LinearLayout of an AchievementDataHolder from its inflated row view, and
 * clears that field again on unbind. The holder's constructor relies on this binding.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PerformanceUserAdapter$AchievementDataHolder_ViewBinding implements Unbinder {
  private PerformanceUserAdapter.AchievementDataHolder target;

  @UiThread
  public PerformanceUserAdapter$AchievementDataHolder_ViewBinding(
      PerformanceUserAdapter.AchievementDataHolder target, View source) {
    this.target = target;

    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceUserAdapter.AchievementDataHolder target = this.target;
    // A second unbind throws, because the first one nulled target, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_data = null;
  }
}
