/*
 * Wires the eleven views of the user performance header row into a PerformanceViewHolder: the name
 * and avatar, the duration and corporate pickers, the totals strip, the top-title list, and the
 * chart pager with its page indicator. Construction resolves every id against the inflated row and
 * checks each view's type. Unbind nulls each field in the same order and forgets the holder, so a
 * second unbind throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner;
import com.torraro.retail.view.CircleAvatarName;
import com.rd.PageIndicatorView;

public class PerformanceUserAdapter$PerformanceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder that is bound; null means unbind has already run.
   */
  private PerformanceUserAdapter.PerformanceViewHolder target;

  @UiThread
  public PerformanceUserAdapter$PerformanceViewHolder_ViewBinding(
      PerformanceUserAdapter.PerformanceViewHolder target, View source) {
    this.target = target;

    target.ll_performance = Utils.findRequiredViewAsType(source, R.id.ll_performance, "field 'll_performance'", LinearLayout.class);
    target.rcPerformanceTitle = Utils.findRequiredViewAsType(source, R.id.rcPerformanceTitle, "field 'rcPerformanceTitle'", RecyclerView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_edit_duration = Utils.findRequiredViewAsType(source, R.id.tv_edit_duration, "field 'tv_edit_duration'", TextView.class);
    // Here, and for the duration spinner below, the lookup expects the project's own view classes.
    // If the layout declares another class at these ids, the type check fails during construction.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleAvatarName.class);
    target.spCorporate = Utils.findRequiredViewAsType(source, R.id.sp_corporate, "field 'spCorporate'", AppCompatSpinner.class);
    target.tvCorporate = Utils.findRequiredViewAsType(source, R.id.tv_corporate, "field 'tvCorporate'", TextView.class);
    target.spinnerFilterDuration = Utils.findRequiredViewAsType(source, R.id.spinner_filter_duration, "field 'spinnerFilterDuration'", AlwaysOnItemSelectionSpinner.class);
    target.llPerformanceChart = Utils.findRequiredViewAsType(source, R.id.ll_performance_chart, "field 'llPerformanceChart'", LinearLayout.class);
    // The adapter uses vpChart and chartIndicator together when it lays out chart pages, so the
    // header layout must contain both.
    target.vpChart = Utils.findRequiredViewAsType(source, R.id.vp_chart, "field 'vpChart'", ViewPager.class);
    target.chartIndicator = Utils.findRequiredViewAsType(source, R.id.chart_indicator, "field 'chartIndicator'", PageIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceUserAdapter.PerformanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_performance = null;
    target.rcPerformanceTitle = null;
    target.tv_user_name = null;
    target.tv_edit_duration = null;
    target.iv_avatar = null;
    target.spCorporate = null;
    target.tvCorporate = null;
    target.spinnerFilterDuration = null;
    target.llPerformanceChart = null;
    target.vpChart = null;
    target.chartIndicator = null;
  }
}
