/*
 * Connects the order-detail row holder's two text fields to the views in its row layout, and can
 * later clear them. The constructor looks up each view by id and expected type, so a row that
 * lacks either view fails at bind time. unbind() drops the holder's references.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterOrderDetail$OrderDetailHolder_ViewBinding implements Unbinder {
  private RVAdapterOrderDetail.OrderDetailHolder target;

  @UiThread
  public RVAdapterOrderDetail$OrderDetailHolder_ViewBinding(RVAdapterOrderDetail.OrderDetailHolder target,
      View source) {
    this.target = target;

    target.tv_type_order = Utils.findRequiredViewAsType(source, R.id.tv_type_order, "field 'tv_type_order'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterOrderDetail.OrderDetailHolder target = this.target;
    // Only the first unbind() succeeds, because it sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_type_order = null;
    target.tv_amount = null;
  }
}
