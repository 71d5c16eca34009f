/*
 * Binds the confirm fragment's views by resource id into its fields on top of the parent binding.
 * It wires the complete button to onCompleteClicked through a debouncing click listener. unbind
 * clears those fields and the listener, then calls the parent's unbind.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class YesNoConfirmQuestionFragment_ViewBinding extends YesNoQuestionTabFragment_ViewBinding {
  /**
   * Set to null in unbind to mark the bindings as cleared.
   */
  private YesNoConfirmQuestionFragment target;

  /**
   * Holds the complete button so unbind can detach its click listener.
   */
  private View view7f090660;

  @UiThread
  public YesNoConfirmQuestionFragment_ViewBinding(final YesNoConfirmQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with a message naming the field if the view is missing or has the wrong
    // type.
    target.rv_product = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rv_product'", RecyclerView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.iv_pic_survey = Utils.findRequiredViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.rcSummary = Utils.findRequiredViewAsType(source, R.id.rcSummary, "field 'rcSummary'", RecyclerView.class);
    target.rcSummaryChart = Utils.findRequiredViewAsType(source, R.id.rcSummaryChart, "field 'rcSummaryChart'", RecyclerView.class);
    target.tvInputCounter = Utils.findRequiredViewAsType(source, R.id.tvInputCounter, "field 'tvInputCounter'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onCompleteClicked'");
    view7f090660 = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap triggers one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    YesNoConfirmQuestionFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_product = null;
    target.txt_question = null;
    target.tv_confirm = null;
    target.iv_pic_survey = null;
    target.rcSummary = null;
    target.rcSummaryChart = null;
    target.tvInputCounter = null;

    view7f090660.setOnClickListener(null);
    view7f090660 = null;

    // The parent's unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
