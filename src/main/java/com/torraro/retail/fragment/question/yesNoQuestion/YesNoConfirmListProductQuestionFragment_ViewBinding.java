/*
 * Connects the layout's views to the confirm fragment. The constructor calls the parent binding
 * first, then looks each view up by ID in source and assigns it to the target's field. Required
 * lookups fail if the ID is absent, while fl_back is optional and may stay null. It also wires
 * tv_complete to call onCompleteClicked.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class YesNoConfirmListProductQuestionFragment_ViewBinding extends YesNoQuestionTabListProductFragment_ViewBinding {
  private YesNoConfirmListProductQuestionFragment target;

  /**
   * Holds the tv_complete view that received the click listener.
   */
  private View view1040;

  @UiThread
  public YesNoConfirmListProductQuestionFragment_ViewBinding(
      YesNoConfirmListProductQuestionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rv_product = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rv_product'", RecyclerView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.iv_pic_survey = Utils.findRequiredViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.rcSummary = Utils.findRequiredViewAsType(source, R.id.rcSummary, "field 'rcSummary'", RecyclerView.class);
    target.rcSummaryChart = Utils.findRequiredViewAsType(source, R.id.rc_summary_chart, "field 'rcSummaryChart'", RecyclerView.class);
    target.tvInputCounter = Utils.findRequiredViewAsType(source, R.id.tv_input_counter, "field 'tvInputCounter'", TextView.class);
    // This is the only optional lookup, which is why the fragment checks flBack for null before
    // adding its listener.
    target.flBack = Utils.findOptionalViewAsType(source, R.id.fl_back, "field 'flBack'", FrameLayout.class);

    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onCompleteClicked'");
    view1040 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not submit the
    // answer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClicked();
      }
    });
  }
}
