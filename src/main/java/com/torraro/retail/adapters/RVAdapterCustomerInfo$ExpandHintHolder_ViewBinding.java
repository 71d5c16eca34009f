/*
 * Implements ButterKnife's Unbinder for ExpandHintHolder. The constructor finds the hint TextView
 * in the row view and stores it on the holder, and unbind() releases it.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterCustomerInfo$ExpandHintHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.ExpandHintHolder target;

  @UiThread
  public RVAdapterCustomerInfo$ExpandHintHolder_ViewBinding(
      RVAdapterCustomerInfo.ExpandHintHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout has no view with this id, or if that view is
    // not a TextView.
    target.tv_expand_hint = Utils.findRequiredViewAsType(source, R.id.tv_expand_hint, "field 'tv_expand_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.ExpandHintHolder target = this.target;
    // A second unbind() fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_expand_hint = null;
  }
}
