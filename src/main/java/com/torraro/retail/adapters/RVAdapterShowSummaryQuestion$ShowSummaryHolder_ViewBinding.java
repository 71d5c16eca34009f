package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Finds each summary TextView by id. Every lookup is required, so a layout missing one fails when
 * ShowSummaryHolder is built.
 */
public class RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding implements Unbinder {
  private RVAdapterShowSummaryQuestion.ShowSummaryHolder target;

  @UiThread
  public RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding(
      RVAdapterShowSummaryQuestion.ShowSummaryHolder target, View source) {
    this.target = target;

    target.tv_product_name = Utils.findRequiredViewAsType(source, 2131298074, "field 'tv_product_name'", TextView.class);
    target.tv_prev_stock = Utils.findRequiredViewAsType(source, 2131298066, "field 'tv_prev_stock'", TextView.class);
    target.tv_current_stock = Utils.findRequiredViewAsType(source, 2131297903, "field 'tv_current_stock'", TextView.class);
    target.tv_sales_qty = Utils.findRequiredViewAsType(source, 2131298108, "field 'tv_sales_qty'", TextView.class);
    target.tv_sales_amt = Utils.findRequiredViewAsType(source, 2131298106, "field 'tv_sales_amt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterShowSummaryQuestion.ShowSummaryHolder target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to its views.
    target.tv_product_name = null;
    target.tv_prev_stock = null;
    target.tv_current_stock = null;
    target.tv_sales_qty = null;
    target.tv_sales_amt = null;
  }
}
