/*
 * Connects a title row holder to its question-name text view. The constructor sets it when the
 * holder binds itself, and unbind clears it once and throws on a second call.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterMatrixMultiImage$TitleHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.TitleHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$TitleHolder_ViewBinding(
      RVAdapterMatrixMultiImage.TitleHolder target, View source) {
    this.target = target;

    // This lookup is required, so the title layout must contain this TextView id.
    target.tv_question_name = Utils.findRequiredViewAsType(source, R.id.tv_question_name, "field 'tv_question_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_question_name = null;
  }
}
