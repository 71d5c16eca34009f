/*
 * Looks up the eight views of a user-performance row by resource id and stores each one in the
 * matching field of the holder. On unbind it sets every one of those fields back to null. The
 * constructor runs on the UI thread with the inflated row as source. Unbind works only once,
 * because it drops its holder reference first.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner;
import com.rd.PageIndicatorView;

public class RVAdapterUserGraph$UserPerformanceViewHolder_ViewBinding implements Unbinder {
  private RVAdapterUserGraph.UserPerformanceViewHolder target;

  @UiThread
  public RVAdapterUserGraph$UserPerformanceViewHolder_ViewBinding(
      RVAdapterUserGraph.UserPerformanceViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from the layout or
    // the view has another type. A layout change therefore fails at bind time instead of leaving a
    // null field to crash later.
    target.ll_performance = Utils.findRequiredViewAsType(source, R.id.ll_performance, "field 'll_performance'", LinearLayout.class);
    target.rcPerformanceTitle = Utils.findRequiredViewAsType(source, R.id.rc_performance_title, "field 'rcPerformanceTitle'", RecyclerView.class);
    target.spinnerFilterDuration = Utils.findRequiredViewAsType(source, R.id.spinnerFilterDuration, "field 'spinnerFilterDuration'", AlwaysOnItemSelectionSpinner.class);
    target.llPerformanceChart = Utils.findRequiredViewAsType(source, R.id.ll_performance_chart, "field 'llPerformanceChart'", LinearLayout.class);
    target.vpChart = Utils.findRequiredViewAsType(source, R.id.vp_chart, "field 'vpChart'", ViewPager.class);
    target.chartIndicator = Utils.findRequiredViewAsType(source, R.id.chart_indicator, "field 'chartIndicator'", PageIndicatorView.class);
    target.flDuration = Utils.findRequiredViewAsType(source, R.id.flDuration, "field 'flDuration'", FrameLayout.class);
    target.tv_edit_duration = Utils.findRequiredViewAsType(source, R.id.tv_edit_duration, "field 'tv_edit_duration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserGraph.UserPerformanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated call hit the check above instead of
    // nulling the fields again.
    this.target = null;

    target.ll_performance = null;
    target.rcPerformanceTitle = null;
    target.spinnerFilterDuration = null;
    target.llPerformanceChart = null;
    target.vpChart = null;
    target.chartIndicator = null;
    target.flDuration = null;
    target.tv_edit_duration = null;
  }
}
