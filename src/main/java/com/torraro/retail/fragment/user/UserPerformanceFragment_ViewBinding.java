/*
 * Connects a UserPerformanceFragment to its layout. The constructor finds four views by id in the
 * given root and stores them in the fragment's fields. unbind later sets those fields back to
 * null, and it can be called only once per binding.
 */
package com.torraro.retail.fragment.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torraro.retail.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserPerformanceFragment_ViewBinding implements Unbinder {
  private UserPerformanceFragment target;

  @UiThread
  public UserPerformanceFragment_ViewBinding(UserPerformanceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type, so the
    // layout must contain all four views.
    target.rv_timeline_action = Utils.findRequiredViewAsType(source, R.id.rv_timeline_action, "field 'rv_timeline_action'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rcChartList = Utils.findRequiredViewAsType(source, R.id.recycle_chart_list, "field 'rcChartList'", RecyclerView.class);
    target.chartNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscroll_chart, "field 'chartNestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPerformanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call fails the null check above.
    this.target = null;

    target.rv_timeline_action = null;
    target.swipeContainer = null;
    target.rcChartList = null;
    target.chartNestedScrollView = null;
  }
}
