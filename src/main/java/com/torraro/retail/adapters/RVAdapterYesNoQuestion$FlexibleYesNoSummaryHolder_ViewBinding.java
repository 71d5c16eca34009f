/*
 * Binds the category and status text views of a yes/no summary row into the holder and clears them
 * on unbind. Both lookups are required, so a layout lacking either id makes the constructor throw
 * IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterYesNoQuestion$FlexibleYesNoSummaryHolder_ViewBinding implements Unbinder {
  private RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder target;

  @UiThread
  public RVAdapterYesNoQuestion$FlexibleYesNoSummaryHolder_ViewBinding(
      RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder target, View source) {
    this.target = target;

    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
    target.tvStatus = null;
  }
}
