/*
 * Finds the fragment's views by id, assigns the three view fields and routes the three button
 * clicks to its handler methods; unbind clears all of these again.
 */
package com.torraro.retail.fragment.elearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class ElearningSuccessFragment_ViewBinding implements Unbinder {
  private ElearningSuccessFragment target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View view7f090097;

  private View view7f0900a1;

  private View view7f090091;

  @UiThread
  public ElearningSuccessFragment_ViewBinding(final ElearningSuccessFragment target, View source) {
    this.target = target;

    View view;
    target.tv_your_score = Utils.findRequiredViewAsType(source, R.id.tv_your_score, "field 'tv_your_score'", TextView.class);
    target.tv_passing_score = Utils.findRequiredViewAsType(source, R.id.tv_passing_score, "field 'tv_passing_score'", TextView.class);
    // One lookup serves both the btn_next_survey field and its click handler, so the view is found
    // once and then cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_next_survey, "field 'btn_next_survey' and method 'btnNextSurveyClicked'");
    target.btn_next_survey = Utils.castView(view, R.id.btn_next_survey, "field 'btn_next_survey'", Button.class);
    view7f090097 = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled, so a double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextSurveyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnViewAnswer, "method 'btnViewAnswerClicked'");
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnViewAnswerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDoTask, "method 'btnDoTaskClicked'");
    view7f090091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDoTaskClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ElearningSuccessFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_your_score = null;
    target.tv_passing_score = null;
    target.btn_next_survey = null;

    // Removing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f090091.setOnClickListener(null);
    view7f090091 = null;
  }
}
