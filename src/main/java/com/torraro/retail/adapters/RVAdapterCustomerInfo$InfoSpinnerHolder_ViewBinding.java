/*
 * Binds the title, the Spinner and the EditText that shows the spinner's choice onto an
 * InfoSpinnerHolder, and clears them in unbind(). The adapter's bind code uses all three views
 * without null checks.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterCustomerInfo$InfoSpinnerHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.InfoSpinnerHolder target;

  @UiThread
  public RVAdapterCustomerInfo$InfoSpinnerHolder_ViewBinding(
      RVAdapterCustomerInfo.InfoSpinnerHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The spinner and its mirror text field are looked up separately. The adapter writes the
    // selected name into et_value_custom and opens the spinner when that field is tapped.
    target.sp_value_custom = Utils.findRequiredViewAsType(source, R.id.sp_value_custom, "field 'sp_value_custom'", Spinner.class);
    target.et_value_custom = Utils.findRequiredViewAsType(source, R.id.et_value_custom, "field 'et_value_custom'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.InfoSpinnerHolder target = this.target;
    // unbind() can run only once per binding object; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.sp_value_custom = null;
    target.et_value_custom = null;
  }
}
