/*
 * Connects a ShowSummaryHolder's five TextView fields to the views with matching ids in a summary
 * row, and clears them again. Each lookup in the constructor uses Utils.findRequiredViewAsType,
 * which fails with the quoted field name if the id is missing or the view is not a TextView.
 * unbind works only once.
 */
package com.torraro.retail.adapters;

import com.torraro.retail.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding implements Unbinder {
  private RVAdapterShowSummaryQuestion.ShowSummaryHolder target;

  @UiThread
  public RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding(
      RVAdapterShowSummaryQuestion.ShowSummaryHolder target, View source) {
    this.target = target;

    target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    target.tv_prev_stock = Utils.findRequiredViewAsType(source, R.id.tv_prev_stock, "field 'tv_prev_stock'", TextView.class);
    target.tv_current_stock = Utils.findRequiredViewAsType(source, R.id.tv_current_stock, "field 'tv_current_stock'", TextView.class);
    target.tv_sales_qty = Utils.findRequiredViewAsType(source, R.id.tv_sales_qty, "field 'tv_sales_qty'", TextView.class);
    target.tv_sales_amt = Utils.findRequiredViewAsType(source, R.id.tv_sales_amt, "field 'tv_sales_amt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterShowSummaryQuestion.ShowSummaryHolder target = this.target;
    // The reference is dropped first, so repeated unbind calls throw IllegalStateException rather
    // than reaching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_product_name = null;
    target.tv_prev_stock = null;
    target.tv_current_stock = null;
    target.tv_sales_qty = null;
    target.tv_sales_amt = null;
  }
}
