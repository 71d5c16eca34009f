/*
 * Binds the ll_activity_title container of an ActivityTitleViewHolder to the view with that id in
 * the row. Unbinding nulls both that field and the held target.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PerformanceUserAdapter$ActivityTitleViewHolder_ViewBinding implements Unbinder {
  private PerformanceUserAdapter.ActivityTitleViewHolder target;

  @UiThread
  public PerformanceUserAdapter$ActivityTitleViewHolder_ViewBinding(
      PerformanceUserAdapter.ActivityTitleViewHolder target, View source) {
    this.target = target;

    target.ll_activity_title = Utils.findRequiredViewAsType(source, R.id.ll_activity_title, "field 'll_activity_title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceUserAdapter.ActivityTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so any later call fails at the guard above instead of
    // running the unbind steps again.
    this.target = null;

    target.ll_activity_title = null;
  }
}
