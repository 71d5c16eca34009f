package com.torraro.retail.fragment.performance;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torraro.retail.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Unbinder for PerformanceFragment. The constructor fills the list, the pull-to-refresh container
 * and the no-internet panel, and unbind() clears them once the fragment's layout is gone.
 */
public class PerformanceFragment_ViewBinding implements Unbinder {
  private PerformanceFragment target;

  @UiThread
  public PerformanceFragment_ViewBinding(PerformanceFragment target, View source) {
    this.target = target;

    target.rcPerformance = Utils.findRequiredViewAsType(source, R.id.rc_performance, "field 'rcPerformance'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.llNoInternet = Utils.findRequiredViewAsType(source, R.id.llNoInternet, "field 'llNoInternet'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a second unbind() call throws.
    PerformanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcPerformance = null;
    target.swipeContainer = null;
    target.llNoInternet = null;
  }
}
