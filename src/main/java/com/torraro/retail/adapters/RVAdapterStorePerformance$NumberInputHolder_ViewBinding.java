/*
 * Binds a NumberInputHolder's title and the RecyclerView that hosts
 * RVAdapterCustomerNumberInputQuestion, and clears both on unbind. This holder has no EditText of
 * its own because number entry happens inside the nested list.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterStorePerformance$NumberInputHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.NumberInputHolder target;

  @UiThread
  public RVAdapterStorePerformance$NumberInputHolder_ViewBinding(
      RVAdapterStorePerformance.NumberInputHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // This row is inflated from the shared choice-question layout, so the nested list is found
    // under rv_single_choice too.
    target.rv_single_choice = Utils.findRequiredViewAsType(source, R.id.rv_single_choice, "field 'rv_single_choice'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.NumberInputHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, any further unbind call throws instead of repeating the cleanup.
    this.target = null;

    target.tv_title = null;
    target.rv_single_choice = null;
  }
}
