/*
 * Connects an image-grid answer row holder to its five views: the content image, the orange
 * overlay, the choice icon and two text views. The holder's ButterKnife.bind call runs the
 * constructor, which looks up each view in the row layout by id. unbind later sets the same five
 * fields to null and may be called only once.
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

public class RVAdapterMatrixMultiImage$ImageChoiceHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.ImageChoiceHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$ImageChoiceHolder_ViewBinding(
      RVAdapterMatrixMultiImage.ImageChoiceHolder target, View source) {
    this.target = target;

    // Every lookup is required. A missing id, or a view of another class, makes ButterKnife throw
    // while the holder is built, with the quoted field name in the message.
    target.siv_content = Utils.findRequiredViewAsType(source, R.id.siv_content, "field 'siv_content'", ImageView.class);
    target.siv_orange_transparent = Utils.findRequiredViewAsType(source, R.id.siv_orange_transparent, "field 'siv_orange_transparent'", ImageView.class);
    target.iv_choice = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'iv_choice'", ImageView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.ImageChoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored holder is cleared before the views, so a repeated unbind hits the check above and
    // throws.
    this.target = null;

    target.siv_content = null;
    target.siv_orange_transparent = null;
    target.iv_choice = null;
    target.tv_other = null;
    target.tv_des = null;
  }
}
