/*
 * Connects EndActivity to its layout. The constructor resolves the logo, the order-detail and
 * reward text views and their titles, and attaches debounced click handlers on the repeat, QR
 * code, next-survey and close containers, each calling the matching activity method. Each
 * clickable view is kept in its own field so that unbind can detach its listener. unbind clears
 * every field it set on the activity, then the listeners, and throws if it is called a second
 * time.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class EndActivity_ViewBinding implements Unbinder {
  private EndActivity target;

  /**
   * Held only so unbind can remove the close listener; no activity field refers to this view.
   */
  private View closeButtonView;

  private View nextSurveyView;

  private View qrCodeView;

  private View repeatSurveyView;

  @UiThread
  public EndActivity_ViewBinding(final EndActivity target, View source) {
    this.target = target;

    View view;
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    // This id supplies both a field and a click target, so the same view is cast into
    // rl_repeat_survey and also kept as repeatSurveyView.
    view = Utils.findRequiredView(source, R.id.rl_repeat_survey, "field 'rl_repeat_survey' and method 'onRepeatButtonClick'");
    // castView throws if the found view is not a RelativeLayout, and uses the description to name
    // the field.
    target.rl_repeat_survey = Utils.castView(view, R.id.rl_repeat_survey, "field 'rl_repeat_survey'", RelativeLayout.class);
    repeatSurveyView = view;
    // Clicks that arrive before this listener re-enables itself on the main thread are dropped, so
    // a fast double tap does not call onRepeatButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qrcode, "field 'rl_qrcode' and method 'rlQRCodeClicked'");
    target.rl_qrcode = Utils.castView(view, R.id.rl_qrcode, "field 'rl_qrcode'", RelativeLayout.class);
    qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQRCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_next_survey, "field 'rl_next_survey' and method 'rlNextSurveyClicked'");
    target.rl_next_survey = Utils.castView(view, R.id.rl_next_survey, "field 'rl_next_survey'", RelativeLayout.class);
    nextSurveyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlNextSurveyClicked();
      }
    });
    // tvMessage is an HtmlTextView from the htmltextview library and is bound the same way as the
    // plain TextViews below.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", HtmlTextView.class);
    target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_delivery_on = Utils.findRequiredViewAsType(source, R.id.tv_delivery_on, "field 'tv_delivery_on'", TextView.class);
    target.tv_title_order_id = Utils.findRequiredViewAsType(source, R.id.tv_title_order_id, "field 'tv_title_order_id'", TextView.class);
    target.tv_title_amount = Utils.findRequiredViewAsType(source, R.id.tv_title_amount, "field 'tv_title_amount'", TextView.class);
    target.tv_title_delivery_on = Utils.findRequiredViewAsType(source, R.id.tv_title_delivery_on, "field 'tv_title_delivery_on'", TextView.class);
    // findRequiredViewAsType does the lookup and the cast together, so a missing id or a wrong
    // view type here fails the whole bind.
    target.const_earned_blue = Utils.findRequiredViewAsType(source, R.id.const_earned_blue, "field 'const_earned_blue'", ConstraintLayout.class);
    target.tv_earned_blue = Utils.findRequiredViewAsType(source, R.id.tv_earned_blue, "field 'tv_earned_blue'", TextView.class);
    target.tv_by_bank = Utils.findRequiredViewAsType(source, R.id.tv_by_bank, "field 'tv_by_bank'", TextView.class);
    target.tv_by_blue = Utils.findRequiredViewAsType(source, R.id.tv_by_blue, "field 'tv_by_blue'", TextView.class);
    target.tv_total_blue = Utils.findRequiredViewAsType(source, R.id.tv_total_blue, "field 'tv_total_blue'", TextView.class);
    target.tv_title_order_detail = Utils.findRequiredViewAsType(source, R.id.tv_title_order_detail, "field 'tv_title_order_detail'", TextView.class);
    // rl_close has no field on the activity; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'onCloseButtonClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EndActivity target = this.target;
    // Because target is cleared first, a second unbind throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.rl_repeat_survey = null;
    target.rl_qrcode = null;
    target.rl_next_survey = null;
    target.tvMessage = null;
    target.tv_order_id = null;
    target.tv_amount = null;
    target.tv_delivery_on = null;
    target.tv_title_order_id = null;
    target.tv_title_amount = null;
    target.tv_title_delivery_on = null;
    target.const_earned_blue = null;
    target.tv_earned_blue = null;
    target.tv_by_bank = null;
    target.tv_by_blue = null;
    target.tv_total_blue = null;
    target.tv_title_order_detail = null;

    // The listeners are removed after the fields, so the kept views no longer hold references back
    // to the activity through their handlers.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    nextSurveyView.setOnClickListener(null);
    nextSurveyView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    repeatSurveyView.setOnClickListener(null);
    repeatSurveyView = null;
  }
}
