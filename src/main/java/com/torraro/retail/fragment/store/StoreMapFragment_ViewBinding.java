/*
 * Connects the three views of a StoreMapFragment's layout to the fragment's fields, and can
 * release them again. The constructor looks each view up by id in the given root view and fails if
 * one is missing. unbind nulls the same fields so the fragment no longer holds the view tree.
 */
package com.torraro.retail.fragment.store;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class StoreMapFragment_ViewBinding implements Unbinder {
  private StoreMapFragment target;

  @UiThread
  public StoreMapFragment_ViewBinding(StoreMapFragment target, View source) {
    this.target = target;

    target.rv_timeline_action = Utils.findRequiredViewAsType(source, R.id.rv_timeline_action, "field 'rv_timeline_action'", RecyclerView.class);
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreMapFragment target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_timeline_action = null;
    target.tvEmptyData = null;
    target.swipeContainer = null;
  }
}
