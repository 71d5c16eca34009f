/*
 * Connects an RVAdapterImageDisplay.ImageHolder to its thumbnail row by finding iv_image and
 * iv_delete_icon in source and storing them on the holder. unbind nulls both fields and the target
 * reference.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterImageDisplay$ImageHolder_ViewBinding implements Unbinder {
  private RVAdapterImageDisplay.ImageHolder target;

  @UiThread
  public RVAdapterImageDisplay$ImageHolder_ViewBinding(RVAdapterImageDisplay.ImageHolder target,
      View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.iv_delete_icon = Utils.findRequiredViewAsType(source, R.id.iv_delete_icon, "field 'iv_delete_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterImageDisplay.ImageHolder target = this.target;
    // target is cleared below, so only the first unbind passes this check; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.iv_delete_icon = null;
  }
}
