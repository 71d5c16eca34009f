/*
 * Connects an ImageFreeTextAdapter.MyViewHolder to the views inside its item layout, and
 * disconnects it again. The constructor looks up each view by id in the source view and stores it
 * in the matching holder field. unbind clears the holder reference first and then nulls every
 * field.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomEditText;

public class ImageFreeTextAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ImageFreeTextAdapter.MyViewHolder target;

  @UiThread
  public ImageFreeTextAdapter$MyViewHolder_ViewBinding(ImageFreeTextAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.imgFreeText = Utils.findRequiredViewAsType(source, R.id.img_free_text, "field 'imgFreeText'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.fl_delete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'fl_delete'", FrameLayout.class);
    // The optional lookup leaves etComment null on layouts that have no et_comment view, so the
    // adapter null-checks it before every use.
    target.etComment = Utils.findOptionalViewAsType(source, R.id.et_comment, "field 'etComment'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFreeTextAdapter.MyViewHolder target = this.target;
    // unbind works only once: the first call nulls target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFreeText = null;
    target.pb_loading = null;
    target.fl_delete = null;
    target.etComment = null;
  }
}
