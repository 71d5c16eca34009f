/*
 * Connects an RVAdapterImage.SelfieImageHolder to its item view by finding iv_take_pic in source
 * and storing it on the holder. unbind later clears that field and drops the target reference.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterImage$SelfieImageHolder_ViewBinding implements Unbinder {
  private RVAdapterImage.SelfieImageHolder target;

  @UiThread
  public RVAdapterImage$SelfieImageHolder_ViewBinding(RVAdapterImage.SelfieImageHolder target,
      View source) {
    this.target = target;

    target.iv_take_pic = Utils.findRequiredViewAsType(source, R.id.iv_take_pic, "field 'iv_take_pic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterImage.SelfieImageHolder target = this.target;
    // Clearing twice is an error: target is nulled on the first unbind, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_take_pic = null;
  }
}
