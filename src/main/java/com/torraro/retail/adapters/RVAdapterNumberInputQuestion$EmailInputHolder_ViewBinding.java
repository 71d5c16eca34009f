/*
 * Wires an EmailInputHolder to its inflated row: the constructor finds the email EditText and
 * title TextView by id under the given root view and stores them in the holder's fields, and
 * unbind clears them again. Both lookups are required, so a layout lacking either id fails at
 * construction, and unbind throws if called a second time.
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

public class RVAdapterNumberInputQuestion$EmailInputHolder_ViewBinding implements Unbinder {
  private RVAdapterNumberInputQuestion.EmailInputHolder target;

  @UiThread
  public RVAdapterNumberInputQuestion$EmailInputHolder_ViewBinding(
      RVAdapterNumberInputQuestion.EmailInputHolder target, View source) {
    this.target = target;

    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.tv_email_title, "field 'tvEmailTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNumberInputQuestion.EmailInputHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;
    target.tvEmailTitle = null;
  }
}
