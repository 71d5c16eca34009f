/*
 * Puts a StorePerformanceFragment's list and pull-to-refresh container from its layout into the
 * fragment's fields, and releases them on unbind; the lookup fails when a required id is missing
 * from the given root view.
 */
package com.torraro.retail.fragment.store;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class StorePerformanceFragment_ViewBinding implements Unbinder {
  private StorePerformanceFragment target;

  @UiThread
  public StorePerformanceFragment_ViewBinding(StorePerformanceFragment target, View source) {
    this.target = target;

    target.rv_timeline_action = Utils.findRequiredViewAsType(source, R.id.rv_timeline_action, "field 'rv_timeline_action'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorePerformanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw instead of running a second
    // time.
    this.target = null;

    target.rv_timeline_action = null;
    target.swipeContainer = null;
  }
}
