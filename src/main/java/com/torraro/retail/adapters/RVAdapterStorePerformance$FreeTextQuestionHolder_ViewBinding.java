/*
 * Binds a FreeTextQuestionHolder's title label and answer field from its item view, then clears
 * them again on unbind, following ButterKnife's Unbinder contract. Binding happens once in the
 * constructor and unbinding may happen only once after it.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterStorePerformance$FreeTextQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.FreeTextQuestionHolder target;

  @UiThread
  public RVAdapterStorePerformance$FreeTextQuestionHolder_ViewBinding(
      RVAdapterStorePerformance.FreeTextQuestionHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.FreeTextQuestionHolder target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_value = null;
  }
}
