/*
 * Connects a page-image row holder to its single image view. The constructor fills it in from the
 * holder's ButterKnife.bind call, and unbind clears it once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterMatrixMultiImage$PageImageHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.PageImageHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$PageImageHolder_ViewBinding(
      RVAdapterMatrixMultiImage.PageImageHolder target, View source) {
    this.target = target;

    // This lookup is required, so the row layout must contain this ImageView id or binding throws.
    target.riv_question = Utils.findRequiredViewAsType(source, R.id.riv_question, "field 'riv_question'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.PageImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.riv_question = null;
  }
}
