/*
 * Binds a SingleChoiceQuestionHolder to its question title, its option list and the "other" text
 * field, and releases them on unbind. The adapter relies on et_other being bound before a text
 * watcher is attached to it in the holder's constructor.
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

public class RVAdapterStorePerformance$SingleChoiceQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.SingleChoiceQuestionHolder target;

  @UiThread
  public RVAdapterStorePerformance$SingleChoiceQuestionHolder_ViewBinding(
      RVAdapterStorePerformance.SingleChoiceQuestionHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Both single- and multiple-choice rows inflate item_store_performance_choice_question, so the
    // option list is found by the same id in each.
    target.rv_single_choice = Utils.findRequiredViewAsType(source, R.id.rv_single_choice, "field 'rv_single_choice'", RecyclerView.class);
    // et_other starts with whatever visibility the layout gives it; the adapter changes it only
    // after checking the chosen options.
    target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.SingleChoiceQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call fail with IllegalStateException instead of
    // repeating the cleanup.
    this.target = null;

    target.tv_title = null;
    target.rv_single_choice = null;
    target.et_other = null;
  }
}
