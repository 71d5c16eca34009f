/*
 * Fills ChoiceImageHolder's view fields from the row view by id and sets them back to null on
 * unbind. Seven of the eight lookups are required, so a layout that lacks any of them fails at
 * bind time. Only tvPreviousInput is optional and may stay null.
 */
package com.torraro.retail.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class ChoiceImageHolder_ViewBinding implements Unbinder {
  private ChoiceImageHolder target;

  @UiThread
  public ChoiceImageHolder_ViewBinding(ChoiceImageHolder target, View source) {
    this.target = target;

    target.edit_comment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'edit_comment'", AppCompatEditText.class);
    target.iv_anser = Utils.findRequiredViewAsType(source, R.id.iv_anser, "field 'iv_anser'", ImageView.class);
    target.iv_choice = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'iv_choice'", ImageView.class);
    // Looked up as a plain View with no cast, matching the field's View type, so any view class
    // with this id is accepted.
    target.iv_background = Utils.findRequiredView(source, R.id.iv_background, "field 'iv_background'");
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    target.rl_img_background = Utils.findRequiredViewAsType(source, R.id.rl_img_background, "field 'rl_img_background'", RelativeLayout.class);
    target.iv_choice_review = Utils.findRequiredViewAsType(source, R.id.iv_choice_review, "field 'iv_choice_review'", ImageView.class);
    // Returns null instead of throwing when the layout has no view with this id.
    target.tvPreviousInput = Utils.findOptionalViewAsType(source, R.id.tvPreviousInput, "field 'tvPreviousInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceImageHolder target = this.target;
    // Guards against a second unbind, which would otherwise run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_comment = null;
    target.iv_anser = null;
    target.iv_choice = null;
    target.iv_background = null;
    target.tv_des = null;
    target.rl_img_background = null;
    target.iv_choice_review = null;
    target.tvPreviousInput = null;
  }
}
