/*
 * Binds the name label, value field and currency unit field of a number input row to a
 * RVAdapterCustomerNumberInputQuestion.NumberInputHolder. Each view is required; unbind nulls the
 * fields and throws if the binding was already cleared.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterCustomerNumberInputQuestion$NumberInputHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerNumberInputQuestion.NumberInputHolder target;

  @UiThread
  public RVAdapterCustomerNumberInputQuestion$NumberInputHolder_ViewBinding(
      RVAdapterCustomerNumberInputQuestion.NumberInputHolder target, View source) {
    this.target = target;

    // All three ids must be in rv_item_customer_revenue; the holder constructor then wraps
    // et_value with its text watcher, so et_value must be bound before that.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    target.et_currentcy_unit = Utils.findRequiredViewAsType(source, R.id.et_currentcy_unit, "field 'et_currentcy_unit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerNumberInputQuestion.NumberInputHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.et_value = null;
    target.et_currentcy_unit = null;
  }
}
