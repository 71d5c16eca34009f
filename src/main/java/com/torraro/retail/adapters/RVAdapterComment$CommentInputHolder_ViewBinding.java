/*
 * Attaches the views of the comment input row (text field, send and image buttons, and the "view
 * more" strip) to a RVAdapterComment.CommentInputHolder, and clears them again on unbind. It looks
 * up each id in the row's root view and throws if one is missing or has another type.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterComment$CommentInputHolder_ViewBinding implements Unbinder {
  private RVAdapterComment.CommentInputHolder target;

  @UiThread
  public RVAdapterComment$CommentInputHolder_ViewBinding(RVAdapterComment.CommentInputHolder target,
      View source) {
    this.target = target;

    // The input row owns both the compose controls and the "view more" link, so all five views
    // must be present in rc_item_comment_input.
    target.ed_input_chat = Utils.findRequiredViewAsType(source, R.id.ed_input_chat, "field 'ed_input_chat'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", ImageView.class);
    target.choice_img = Utils.findRequiredViewAsType(source, R.id.choice_img, "field 'choice_img'", ImageView.class);
    target.llViewMore = Utils.findRequiredViewAsType(source, R.id.llViewMore, "field 'llViewMore'", LinearLayout.class);
    target.tvViewMore = Utils.findRequiredViewAsType(source, R.id.tvViewMore, "field 'tvViewMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterComment.CommentInputHolder target = this.target;
    // Guards against clearing twice; after the first unbind the target reference is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_input_chat = null;
    target.btn_send = null;
    target.choice_img = null;
    target.llViewMore = null;
    target.tvViewMore = null;
  }
}
