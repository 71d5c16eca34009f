/*
 * Wires a NumberInputHolder to its inflated row by finding the name and percent TextViews and the
 * value and unit EditTexts under the root view and assigning them to the holder's fields. unbind
 * nulls every field and throws IllegalStateException on a second call. The first four lookups are
 * required and fail on a missing id.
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

public class RVAdapterNumberInputQuestion$NumberInputHolder_ViewBinding implements Unbinder {
  private RVAdapterNumberInputQuestion.NumberInputHolder target;

  @UiThread
  public RVAdapterNumberInputQuestion$NumberInputHolder_ViewBinding(
      RVAdapterNumberInputQuestion.NumberInputHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name_number_input, "field 'tv_name'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    target.et_currentcy_unit = Utils.findRequiredViewAsType(source, R.id.et_currency_unit, "field 'et_currentcy_unit'", EditText.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
    // The previous-input view is looked up as optional, so a layout without that id leaves the
    // field null; the adapter checks for null before using it.
    target.tvPreviousInput = Utils.findOptionalViewAsType(source, R.id.tv_previous_input, "field 'tvPreviousInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNumberInputQuestion.NumberInputHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.et_value = null;
    target.et_currentcy_unit = null;
    target.tv_percent = null;
    target.tvPreviousInput = null;
  }
}
