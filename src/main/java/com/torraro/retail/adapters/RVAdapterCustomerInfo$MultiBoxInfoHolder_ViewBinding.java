/*
 * Binds the title TextView and the nested RecyclerView of a MultiBoxInfoHolder, and releases both
 * in unbind(). The adapter gives the nested list its own layout manager and adapter on each bind.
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

public class RVAdapterCustomerInfo$MultiBoxInfoHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.MultiBoxInfoHolder target;

  @UiThread
  public RVAdapterCustomerInfo$MultiBoxInfoHolder_ViewBinding(
      RVAdapterCustomerInfo.MultiBoxInfoHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Construction throws unless the row layout holds a RecyclerView with this id.
    target.rv_values = Utils.findRequiredViewAsType(source, R.id.rv_values, "field 'rv_values'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.MultiBoxInfoHolder target = this.target;
    // Throws on a second unbind() because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.rv_values = null;
  }
}
