/*
 * Wires SurveyQuestionActivity's views for ButterKnife. The constructor looks up the pager, its
 * container, the close button and the slide-order label in the source view, assigns them to the
 * activity's fields and sends close-button clicks to ivClosePagerClicked. Each lookup is required,
 * so a missing or wrongly typed view fails at bind time with the field name in the message. unbind
 * nulls every field and detaches the listener.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CustomViewPager;

public class SurveyQuestionActivity_ViewBinding implements Unbinder {
  private SurveyQuestionActivity target;

  private View ivClosePagerView;

  @UiThread
  public SurveyQuestionActivity_ViewBinding(final SurveyQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
    target.rl_pager = Utils.findRequiredViewAsType(source, R.id.rl_pager, "field 'rl_pager'", RelativeLayout.class);
    // The close button is found as a plain View first so that the same reference can both be cast
    // into the field and keep its click listener for unbind.
    view = Utils.findRequiredView(source, R.id.iv_close_pager, "field 'iv_close_pager' and method 'ivClosePagerClicked'");
    target.iv_close_pager = Utils.castView(view, R.id.iv_close_pager, "field 'iv_close_pager'", ImageView.class);
    ivClosePagerView = view;
    // Repeat clicks that arrive in quick succession are ignored, so ivClosePagerClicked runs once
    // per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivClosePagerClicked();
      }
    });
    target.tv_pager_slide_order = Utils.findRequiredViewAsType(source, R.id.tv_pager_slide_order, "field 'tv_pager_slide_order'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyQuestionActivity target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.rl_pager = null;
    target.iv_close_pager = null;
    target.tv_pager_slide_order = null;

    // Removing the listener drops the button's reference back to the activity.
    ivClosePagerView.setOnClickListener(null);
    ivClosePagerView = null;
  }
}
