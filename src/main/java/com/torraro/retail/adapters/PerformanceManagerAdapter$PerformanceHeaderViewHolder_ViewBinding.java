/*
 * Connects the eighteen views of the performance header row to the fields of
 * PerformanceManagerAdapter.PerformanceHeaderViewHolder and releases them on unbind. The
 * constructor finds each view by id in the inflated header layout with a required lookup, so the
 * layout must hold every id with a view of the matching class. unbind copies the target into a
 * local and clears the stored reference before it nulls each field, so a binding can be released
 * once only.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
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

public class PerformanceManagerAdapter$PerformanceHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Header holder being bound. It is non-null from construction until the first unbind.
   */
  private PerformanceManagerAdapter.PerformanceHeaderViewHolder target;

  @UiThread
  public PerformanceManagerAdapter$PerformanceHeaderViewHolder_ViewBinding(
      PerformanceManagerAdapter.PerformanceHeaderViewHolder target, View source) {
    this.target = target;

    // Required lookups fail with an exception when the id is missing from the source view. The
    // third argument names the field in that failure message.
    target.flDuration = Utils.findRequiredViewAsType(source, R.id.fl_duration, "field 'flDuration'", FrameLayout.class);
    target.tv_edit_duration = Utils.findRequiredViewAsType(source, R.id.tv_edit_duration, "field 'tv_edit_duration'", TextView.class);
    target.ll_performance = Utils.findRequiredViewAsType(source, R.id.ll_performance, "field 'll_performance'", LinearLayout.class);
    target.rcPerformanceTitle = Utils.findRequiredViewAsType(source, R.id.rc_performance_title, "field 'rcPerformanceTitle'", RecyclerView.class);
    target.spCorporate = Utils.findRequiredViewAsType(source, R.id.sp_corporate, "field 'spCorporate'", AppCompatSpinner.class);
    target.tvCorporate = Utils.findRequiredViewAsType(source, R.id.tv_corporate, "field 'tvCorporate'", TextView.class);
    // The view under spinner_filter_duration must be the app's AlwaysOnItemSelectionSpinner,
    // because it is cast to that class and not to a plain spinner.
    target.spinnerFilterDuration = Utils.findRequiredViewAsType(source, R.id.spinner_filter_duration, "field 'spinnerFilterDuration'", AlwaysOnItemSelectionSpinner.class);
    target.llPerformanceChart = Utils.findRequiredViewAsType(source, R.id.ll_performance_chart, "field 'llPerformanceChart'", LinearLayout.class);
    target.vpChart = Utils.findRequiredViewAsType(source, R.id.vp_chart, "field 'vpChart'", ViewPager.class);
    target.chartIndicator = Utils.findRequiredViewAsType(source, R.id.chart_indicator, "field 'chartIndicator'", PageIndicatorView.class);
    target.llFilterSetting = Utils.findRequiredViewAsType(source, R.id.ll_filter_setting, "field 'llFilterSetting'", LinearLayout.class);
    target.tvSelectedFilter = Utils.findRequiredViewAsType(source, R.id.tv_selected_filter, "field 'tvSelectedFilter'", TextView.class);
    target.llRankingUser = Utils.findRequiredViewAsType(source, R.id.ll_ranking_user, "field 'llRankingUser'", LinearLayout.class);
    target.tvRankingUserName = Utils.findRequiredViewAsType(source, R.id.tv_ranking_user_name, "field 'tvRankingUserName'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'tvRanking'", TextView.class);
    target.tvBand = Utils.findRequiredViewAsType(source, R.id.tv_band, "field 'tvBand'", TextView.class);
    // The data row binds the same iv_avatar id. Each row inflates its own layout and searches only
    // its own source view, so the two lookups do not clash.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleAvatarName.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceManagerAdapter.PerformanceHeaderViewHolder target = this.target;
    // The reference is cleared before the fields are nulled, so any later unbind fails at the null
    // check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flDuration = null;
    target.tv_edit_duration = null;
    target.ll_performance = null;
    target.rcPerformanceTitle = null;
    target.spCorporate = null;
    target.tvCorporate = null;
    target.spinnerFilterDuration = null;
    target.llPerformanceChart = null;
    target.vpChart = null;
    target.chartIndicator = null;
    target.llFilterSetting = null;
    target.tvSelectedFilter = null;
    target.llRankingUser = null;
    target.tvRankingUserName = null;
    target.tvScore = null;
    target.tvRanking = null;
    target.tvBand = null;
    target.ivAvatar = null;
  }
}
