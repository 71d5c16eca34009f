package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

/**
 * Connects tv_question_indicator of a QuestionIndicatorHolder to the row view with the same id.
 */
public class RVAdapterQuestionIndicator$QuestionIndicatorHolder_ViewBinding implements Unbinder {
  private RVAdapterQuestionIndicator.QuestionIndicatorHolder target;

  @UiThread
  public RVAdapterQuestionIndicator$QuestionIndicatorHolder_ViewBinding(
      RVAdapterQuestionIndicator.QuestionIndicatorHolder target, View source) {
    this.target = target;

    // Throws when the row lacks the id or the view there is not a TextView.
    target.tv_question_indicator = Utils.findRequiredViewAsType(source, R.id.tv_question_indicator, "field 'tv_question_indicator'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterQuestionIndicator.QuestionIndicatorHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes a second unbind throw instead of running again.
    this.target = null;

    target.tv_question_indicator = null;
  }
}
