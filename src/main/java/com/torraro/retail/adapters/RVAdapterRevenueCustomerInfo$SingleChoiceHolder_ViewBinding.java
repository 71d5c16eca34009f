/*
 * Connects the revenue-entry row holder's label and value field to the views in its row layout,
 * and can later clear them. Each view is looked up by id and expected type, so a row missing
 * either one fails when the holder is built. unbind() drops both references.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterRevenueCustomerInfo$SingleChoiceHolder_ViewBinding implements Unbinder {
  private RVAdapterRevenueCustomerInfo.SingleChoiceHolder target;

  @UiThread
  public RVAdapterRevenueCustomerInfo$SingleChoiceHolder_ViewBinding(
      RVAdapterRevenueCustomerInfo.SingleChoiceHolder target, View source) {
    this.target = target;

    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
  }

  @Override
  public void unbind() {
    RVAdapterRevenueCustomerInfo.SingleChoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind() call throws.
    this.target = null;

    target.tv_year = null;
    target.et_value = null;
  }
}
