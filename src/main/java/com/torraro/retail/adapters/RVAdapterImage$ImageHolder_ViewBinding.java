/*
 * Connects an RVAdapterImage.ImageHolder to its item view. The constructor finds iv_image and
 * iv_delete_icon in source by id and stores them on the holder. unbind nulls them again, so the
 * holder no longer refers to those views.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterImage$ImageHolder_ViewBinding implements Unbinder {
  private RVAdapterImage.ImageHolder target;

  @UiThread
  public RVAdapterImage$ImageHolder_ViewBinding(RVAdapterImage.ImageHolder target, View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.iv_delete_icon = Utils.findRequiredViewAsType(source, R.id.iv_delete_icon, "field 'iv_delete_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterImage.ImageHolder target = this.target;
    // Each binding can be cleared only once. The first unbind nulls target, so a second call finds
    // it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.iv_delete_icon = null;
  }
}
