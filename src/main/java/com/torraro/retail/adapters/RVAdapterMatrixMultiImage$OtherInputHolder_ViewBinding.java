/*
 * Connects a free-text row holder to its edit field and, when the layout has one, a text view for
 * an earlier answer. unbind clears both fields once, and a second call throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomEditText;

public class RVAdapterMatrixMultiImage$OtherInputHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.OtherInputHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$OtherInputHolder_ViewBinding(
      RVAdapterMatrixMultiImage.OtherInputHolder target, View source) {
    this.target = target;

    // This lookup is required. In the layout the edit field's id is tv_other_input, and it is
    // bound to the customEditText field.
    target.customEditText = Utils.findRequiredViewAsType(source, R.id.tv_other_input, "field 'customEditText'", CustomEditText.class);
    // This lookup is optional: ButterKnife returns null instead of throwing when the layout lacks
    // the view, so this field may be null.
    target.tvPreviousInput = Utils.findOptionalViewAsType(source, R.id.tv_prev_input, "field 'tvPreviousInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.OtherInputHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customEditText = null;
    target.tvPreviousInput = null;
  }
}
