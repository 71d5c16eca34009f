/*
 * Binds the submit row's single TextView to SubmitButtonHolder.tv_submit and clears it on unbind.
 * The adapter attaches the click handler that sends the whole question list to
 * SubmitCustomerInfoListener.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterStorePerformance$SubmitButtonHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.SubmitButtonHolder target;

  @UiThread
  public RVAdapterStorePerformance$SubmitButtonHolder_ViewBinding(
      RVAdapterStorePerformance.SubmitButtonHolder target, View source) {
    this.target = target;

    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.SubmitButtonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After target is cleared, a repeated unbind throws rather than running the cleanup twice.
    this.target = null;

    target.tv_submit = null;
  }
}
