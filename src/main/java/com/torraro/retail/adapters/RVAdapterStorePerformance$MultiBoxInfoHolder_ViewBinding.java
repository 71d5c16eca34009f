/*
 * Resolves the title and nested RecyclerView for a MultiBoxInfoHolder and clears them on unbind.
 * The adapter puts an RVAdapterRevenueCustomerInfo into rv_values on every bind, so the
 * RecyclerView must be present in the inflated layout.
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

public class RVAdapterStorePerformance$MultiBoxInfoHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.MultiBoxInfoHolder target;

  @UiThread
  public RVAdapterStorePerformance$MultiBoxInfoHolder_ViewBinding(
      RVAdapterStorePerformance.MultiBoxInfoHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // A missing rv_values id in the inflated layout makes this lookup throw when the holder is
    // created, not later when it is bound.
    target.rv_values = Utils.findRequiredViewAsType(source, R.id.rv_values, "field 'rv_values'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.MultiBoxInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line the binding no longer holds the holder, so a second unbind call fails fast.
    this.target = null;

    target.tv_title = null;
    target.rv_values = null;
  }
}
