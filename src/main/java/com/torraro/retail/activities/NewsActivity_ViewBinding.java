/*
 * Binds NewsActivity's views and click handlers from a root view, then releases them. The
 * constructor looks up each view by id in source and stores it in the matching field of target.
 * For four views it also attaches a debounced click listener that calls a method on target, and
 * keeps that view in its own field. unbind may run only once, after construction, and undoes both
 * steps.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.viewpagerindicator.CirclePageIndicator;

public class NewsActivity_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind, and a null here is how a second unbind call is detected.
   */
  private NewsActivity target;

  /**
   * The views given click listeners, held only so unbind can remove those listeners.
   */
  private View view7f0902c5;

  private View view7f090314;

  private View view7f090335;

  private View view7f0904ee;

  @UiThread
  public NewsActivity_ViewBinding(final NewsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this description if the id is not
    // found under source, so a layout without iv_close fails here rather than later through a null
    // field.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'close'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view7f0902c5 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, and doClick forwards to the
    // activity's handler. The listener captures target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Plain field bindings; each lookup also checks the view's class and throws if, for example,
    // iv_background is not an ImageView.
    target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
    target.txt_survey_title = Utils.findRequiredViewAsType(source, R.id.txt_survey_title, "field 'txt_survey_title'", TextView.class);
    target.wv_attachment = Utils.findRequiredViewAsType(source, R.id.wv_attachment, "field 'wv_attachment'", WebView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_attachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tv_attachment'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.iv_attachment = Utils.findRequiredViewAsType(source, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
    target.rl_webview_close = Utils.findRequiredViewAsType(source, R.id.rl_webview_close, "field 'rl_webview_close'", RelativeLayout.class);
    target.rl_view_pager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'rl_view_pager'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_attachment, "field 'll_attachment' and method 'onAttachmentClick'");
    target.ll_attachment = Utils.castView(view, R.id.ll_attachment, "field 'll_attachment'", LinearLayout.class);
    view7f090335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentClick();
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.rl_next_survey, "field 'rl_next_survey' and method 'rlNextSurvey'");
    target.rl_next_survey = Utils.castView(view, R.id.rl_next_survey, "field 'rl_next_survey'", RelativeLayout.class);
    view7f0904ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlNextSurvey();
      }
    });
    // iv_webview_close gets only a click handler and no field, so unbind clears just its listener.
    view = Utils.findRequiredView(source, R.id.iv_webview_close, "method 'iviv_webview_closeClick'");
    view7f090314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iviv_webview_closeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared so this check
    // holds on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.iv_background = null;
    target.txt_survey_title = null;
    target.wv_attachment = null;
    target.tv_time = null;
    target.tv_attachment = null;
    target.tv_content = null;
    target.iv_attachment = null;
    target.rl_webview_close = null;
    target.rl_view_pager = null;
    target.ll_attachment = null;
    target.pager = null;
    target.indicator = null;
    target.rl_next_survey = null;

    // Removing each listener drops its captured target, so the views no longer reference the
    // activity through them.
    view7f0902c5.setOnClickListener(null);
    view7f0902c5 = null;
    view7f090335.setOnClickListener(null);
    view7f090335 = null;
    view7f0904ee.setOnClickListener(null);
    view7f0904ee = null;
    view7f090314.setOnClickListener(null);
    view7f090314 = null;
  }
}
