/*
 * Copies the title TextView and the answer EditText from the row view into a
 * FreeTextQuestionHolder, and sets both fields back to null in unbind().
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

public class RVAdapterCustomerInfo$FreeTextQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.FreeTextQuestionHolder target;

  @UiThread
  public RVAdapterCustomerInfo$FreeTextQuestionHolder_ViewBinding(
      RVAdapterCustomerInfo.FreeTextQuestionHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the inflated layout or the view has another
    // type, so a layout mismatch fails when the holder is built.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.FreeTextQuestionHolder target = this.target;
    // Setting target to null first makes unbind() single-use, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_value = null;
  }
}
