/*
 * Binds a delivery address row's store name, address text and check mark image to a
 * RVAdapterDeliveryAddress.DeliveryAddressHolder, each by required id and type. unbind releases
 * the three fields once and throws if it is called again.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterDeliveryAddress$DeliveryAddressHolder_ViewBinding implements Unbinder {
  private RVAdapterDeliveryAddress.DeliveryAddressHolder target;

  @UiThread
  public RVAdapterDeliveryAddress$DeliveryAddressHolder_ViewBinding(
      RVAdapterDeliveryAddress.DeliveryAddressHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class in rv_item_delivery_address makes this throw when
    // the holder is created.
    target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.img_checked = Utils.findRequiredViewAsType(source, R.id.img_checked, "field 'img_checked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterDeliveryAddress.DeliveryAddressHolder target = this.target;
    // The null target marks an already cleared binding, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_store_name = null;
    target.tv_address = null;
    target.img_checked = null;
  }
}
