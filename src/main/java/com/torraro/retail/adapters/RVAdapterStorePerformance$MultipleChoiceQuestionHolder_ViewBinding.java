/*
 * Wires a MultipleChoiceQuestionHolder to its question title, its option list and the free-text
 * field for an "other" answer, and clears them on unbind. The field names match
 * SingleChoiceQuestionHolder because both holders are inflated from the same choice-question
 * layout.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterStorePerformance$MultipleChoiceQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.MultipleChoiceQuestionHolder target;

  @UiThread
  public RVAdapterStorePerformance$MultipleChoiceQuestionHolder_ViewBinding(
      RVAdapterStorePerformance.MultipleChoiceQuestionHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The option list keeps the id rv_single_choice even for multiple choice, since the adapter
    // reuses item_store_performance_choice_question for both kinds of question.
    target.rv_single_choice = Utils.findRequiredViewAsType(source, R.id.rv_single_choice, "field 'rv_single_choice'", RecyclerView.class);
    // et_other is shown only when a chosen option is marked as an "other" answer; it is still
    // required here, so the layout must always contain it.
    target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.MultipleChoiceQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind hits the guard instead of running
    // again.
    this.target = null;

    target.tv_title = null;
    target.rv_single_choice = null;
    target.et_other = null;
  }
}
