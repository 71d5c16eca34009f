package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

/**
 * Binds the submit button. Construction fails if tv_submit is missing or is not a TextView.
 */
public class RVAdapterCustomerInfo$SubmitButtonHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.SubmitButtonHolder target;

  @UiThread
  public RVAdapterCustomerInfo$SubmitButtonHolder_ViewBinding(
      RVAdapterCustomerInfo.SubmitButtonHolder target, View source) {
    this.target = target;

    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.SubmitButtonHolder target = this.target;
    // unbind can run only once. The next call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_submit = null;
  }
}
