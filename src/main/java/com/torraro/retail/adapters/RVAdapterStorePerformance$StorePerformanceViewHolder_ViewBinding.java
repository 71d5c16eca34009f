/*
 * Resolves the header row's views: the totals container, the title strip and chart pager with its
 * page indicator, and the duration filter frame, label and spinner. The adapter picks between two
 * presentations at bind time, filling ll_performance with totals when topTitles is empty and
 * otherwise driving rcPerformanceTitle, vpChart and chartIndicator through PerformanceHelper. Both
 * sets are bound here on every holder regardless of which presentation is used, so the header
 * layout must contain all eight views. unbind clears every field after detaching the holder from
 * this binding.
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

public class RVAdapterStorePerformance$StorePerformanceViewHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.StorePerformanceViewHolder target;

  @UiThread
  public RVAdapterStorePerformance$StorePerformanceViewHolder_ViewBinding(
      RVAdapterStorePerformance.StorePerformanceViewHolder target, View source) {
    this.target = target;

    target.ll_performance = Utils.findRequiredViewAsType(source, R.id.ll_performance, "field 'll_performance'", LinearLayout.class);
    target.rcPerformanceTitle = Utils.findRequiredViewAsType(source, R.id.rcPerformanceTitle, "field 'rcPerformanceTitle'", RecyclerView.class);
    target.llPerformanceChart = Utils.findRequiredViewAsType(source, R.id.llPerformanceChart, "field 'llPerformanceChart'", LinearLayout.class);
    target.vpChart = Utils.findRequiredViewAsType(source, R.id.vpChart, "field 'vpChart'", ViewPager.class);
    // chartIndicator is a PageIndicatorView from the com.rd library; it is passed with vpChart
    // into PerformanceHelper.initPerformanceChart.
    target.chartIndicator = Utils.findRequiredViewAsType(source, R.id.chartIndicator, "field 'chartIndicator'", PageIndicatorView.class);
    target.flDuration = Utils.findRequiredViewAsType(source, R.id.flDuration, "field 'flDuration'", FrameLayout.class);
    target.tv_edit_duration = Utils.findRequiredViewAsType(source, R.id.tv_edit_duration, "field 'tv_edit_duration'", TextView.class);
    // The layout id is spinner_filter_duration while the field is spinnerFilterDuration; the
    // quoted description uses the field name so a lookup failure names the Java field.
    target.spinnerFilterDuration = Utils.findRequiredViewAsType(source, R.id.spinner_filter_duration, "field 'spinnerFilterDuration'", AlwaysOnItemSelectionSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.StorePerformanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind reaches the guard and throws.
    this.target = null;

    target.ll_performance = null;
    target.rcPerformanceTitle = null;
    target.llPerformanceChart = null;
    target.vpChart = null;
    target.chartIndicator = null;
    target.flDuration = null;
    target.tv_edit_duration = null;
    target.spinnerFilterDuration = null;
  }
}
