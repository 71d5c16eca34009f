/*
 * Binds all ten views of the photo row onto a PhotoHolder: the store and owner thumbnails with
 * their add icons, the owner container, the horizontal image strip, and the count labels and tab
 * buttons for each side. unbind() sets every field back to null. The adapter's photo helpers
 * switch visibility and click handlers on these views, so each one must be in the photo layout or
 * construction fails.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.SquareImageView;

public class RVAdapterCustomerInfo$PhotoHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.PhotoHolder target;

  @UiThread
  public RVAdapterCustomerInfo$PhotoHolder_ViewBinding(RVAdapterCustomerInfo.PhotoHolder target,
      View source) {
    this.target = target;

    // The thumbnails and add icons are checked to be SquareImageView. If the layout declares
    // another type for any of these ids, ButterKnife throws here.
    target.iv_store_image = Utils.findRequiredViewAsType(source, R.id.iv_store_image, "field 'iv_store_image'", SquareImageView.class);
    target.iv_store_owner_image = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image, "field 'iv_store_owner_image'", SquareImageView.class);
    target.iv_store_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_image_icon, "field 'iv_store_image_icon'", SquareImageView.class);
    target.iv_store_owner_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image_icon, "field 'iv_store_owner_image_icon'", SquareImageView.class);
    target.ll_store_owner_image = Utils.findRequiredViewAsType(source, R.id.ll_store_owner_image, "field 'll_store_owner_image'", LinearLayout.class);
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    // The two label TextViews show either a "+N" count or an "X" close mark, set by the adapter.
    // The _button views are the tabs the adapter marks as selected.
    target.tv_store_image = Utils.findRequiredViewAsType(source, R.id.tv_store_image, "field 'tv_store_image'", TextView.class);
    target.tv_owner_image = Utils.findRequiredViewAsType(source, R.id.tv_owner_image, "field 'tv_owner_image'", TextView.class);
    target.tv_owner_image_button = Utils.findRequiredViewAsType(source, R.id.tv_owner_image_button, "field 'tv_owner_image_button'", TextView.class);
    target.tv_store_image_button = Utils.findRequiredViewAsType(source, R.id.tv_store_image_button, "field 'tv_store_image_button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.PhotoHolder target = this.target;
    // Throws if unbind() has already run for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_store_image = null;
    target.iv_store_owner_image = null;
    target.iv_store_image_icon = null;
    target.iv_store_owner_image_icon = null;
    target.ll_store_owner_image = null;
    target.rv_images = null;
    target.tv_store_image = null;
    target.tv_owner_image = null;
    target.tv_owner_image_button = null;
    target.tv_store_image_button = null;
  }
}
