/*
 * Resolves every view the store-performance photo row needs and releases them in unbind. Store
 * photos and owner photos each have a thumbnail, an add-photo icon, a counter or close label, a
 * wrapping layout and a toggle button, and the two sides share one horizontal image list. The
 * adapter switches these between VISIBLE, INVISIBLE and GONE in hideStoreImages, showStoreImages,
 * hideOwnerImages and showOwnerImages, so every view listed here must exist in
 * item_store_performance_photo. Lookup happens once per holder in the constructor, and all twelve
 * fields are cleared together when the binding is released.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.SquareImageView;

public class RVAdapterStorePerformance$PhotoHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.PhotoHolder target;

  @UiThread
  public RVAdapterStorePerformance$PhotoHolder_ViewBinding(RVAdapterStorePerformance.PhotoHolder target,
      View source) {
    this.target = target;

    // Thumbnails and add-photo icons are SquareImageView, the app's own view class; the type
    // passed here must match the class declared in the layout or the lookup throws.
    target.iv_store_image = Utils.findRequiredViewAsType(source, R.id.iv_store_image, "field 'iv_store_image'", SquareImageView.class);
    target.iv_store_owner_image = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image, "field 'iv_store_owner_image'", SquareImageView.class);
    target.iv_store_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_image_icon, "field 'iv_store_image_icon'", SquareImageView.class);
    target.iv_store_owner_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image_icon, "field 'iv_store_owner_image_icon'", SquareImageView.class);
    target.ll_store_owner_image = Utils.findRequiredViewAsType(source, R.id.ll_store_owner_image, "field 'll_store_owner_image'", LinearLayout.class);
    // rv_images is the single list shared by both sides; the adapter swaps its contents between
    // the store and owner image lists.
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    target.tv_store_image = Utils.findRequiredViewAsType(source, R.id.tv_store_image, "field 'tv_store_image'", TextView.class);
    // tv_store_image and tv_owner_image show either "+N" for the images beyond the newest one or
    // "X" while that side's list is open.
    target.tv_owner_image = Utils.findRequiredViewAsType(source, R.id.tv_owner_image, "field 'tv_owner_image'", TextView.class);
    target.rl_store_photo = Utils.findRequiredViewAsType(source, R.id.rl_store_photo, "field 'rl_store_photo'", RelativeLayout.class);
    target.rl_owner_photo = Utils.findRequiredViewAsType(source, R.id.rl_owner_photo, "field 'rl_owner_photo'", RelativeLayout.class);
    target.ll_store_image_button = Utils.findRequiredViewAsType(source, R.id.ll_store_image_button, "field 'll_store_image_button'", LinearLayout.class);
    target.ll_owner_image_button = Utils.findRequiredViewAsType(source, R.id.ll_owner_image_button, "field 'll_owner_image_button'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.PhotoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the holder's fields, so a repeated unbind throws at the guard
    // instead of touching the holder again.
    this.target = null;

    target.iv_store_image = null;
    target.iv_store_owner_image = null;
    target.iv_store_image_icon = null;
    target.iv_store_owner_image_icon = null;
    target.ll_store_owner_image = null;
    target.rv_images = null;
    target.tv_store_image = null;
    target.tv_owner_image = null;
    target.rl_store_photo = null;
    target.rl_owner_photo = null;
    target.ll_store_image_button = null;
    // ll_store_owner_image is bound but not read by the adapter's code in this document; it is
    // still cleared here with the rest.
    target.ll_owner_image_button = null;
  }
}
