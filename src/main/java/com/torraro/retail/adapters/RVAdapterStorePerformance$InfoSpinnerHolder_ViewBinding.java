/*
 * Connects an InfoSpinnerHolder to its title, its Spinner and the EditText that mirrors the chosen
 * entry, and releases them on unbind. The adapter fills the spinner from select_list and routes
 * taps on the EditText to the spinner, so both views must exist in the inflated layout.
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

public class RVAdapterStorePerformance$InfoSpinnerHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.InfoSpinnerHolder target;

  @UiThread
  public RVAdapterStorePerformance$InfoSpinnerHolder_ViewBinding(
      RVAdapterStorePerformance.InfoSpinnerHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // sp_value_custom and et_value_custom must both resolve: the adapter writes the selected name
    // into the EditText whenever the spinner reports a selection.
    target.sp_value_custom = Utils.findRequiredViewAsType(source, R.id.sp_value_custom, "field 'sp_value_custom'", Spinner.class);
    target.et_value_custom = Utils.findRequiredViewAsType(source, R.id.et_value_custom, "field 'et_value_custom'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.InfoSpinnerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting this.target to null first turns any repeat unbind into an IllegalStateException.
    this.target = null;

    target.tv_title = null;
    target.sp_value_custom = null;
    target.et_value_custom = null;
  }
}
