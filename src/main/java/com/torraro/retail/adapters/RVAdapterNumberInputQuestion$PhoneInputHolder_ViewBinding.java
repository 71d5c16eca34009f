/*
 * Wires a PhoneInputHolder to its row: the constructor finds the required phone EditText and title
 * TextView under the root view and stores them in the holder, failing if either id is absent.
 * unbind clears both fields and the stored target, and a second call throws IllegalStateException.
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

public class RVAdapterNumberInputQuestion$PhoneInputHolder_ViewBinding implements Unbinder {
  private RVAdapterNumberInputQuestion.PhoneInputHolder target;

  @UiThread
  public RVAdapterNumberInputQuestion$PhoneInputHolder_ViewBinding(
      RVAdapterNumberInputQuestion.PhoneInputHolder target, View source) {
    this.target = target;

    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.tvPhoneNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_number_title, "field 'tvPhoneNumberTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNumberInputQuestion.PhoneInputHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.tvPhoneNumberTitle = null;
  }
}
