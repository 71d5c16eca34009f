/*
 * Looks up the title and the nested RecyclerView for a NumberInputHolder, which reuses the
 * choice-question layout, and sets both to null in unbind(). That layout's et_other view is not
 * bound here.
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

public class RVAdapterCustomerInfo$NumberInputHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.NumberInputHolder target;

  @UiThread
  public RVAdapterCustomerInfo$NumberInputHolder_ViewBinding(
      RVAdapterCustomerInfo.NumberInputHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Throws at construction if the id is missing or the view is not a RecyclerView.
    target.rv_single_choice = Utils.findRequiredViewAsType(source, R.id.rv_single_choice, "field 'rv_single_choice'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.NumberInputHolder target = this.target;
    // A repeated unbind() throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.rv_single_choice = null;
  }
}
