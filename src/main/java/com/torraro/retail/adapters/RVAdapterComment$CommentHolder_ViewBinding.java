/*
 * Connects a RVAdapterComment.CommentHolder to the views of its comment row layout, and detaches
 * them again on request. The constructor looks up each view by id inside the row's root view,
 * casts it to the field's type and assigns it to the holder. unbind must run only once, after
 * which the holder's view fields are null.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CircleAvatarName;

public class RVAdapterComment$CommentHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is set to null by unbind, which marks the binding
   * as cleared.
   */
  private RVAdapterComment.CommentHolder target;

  /**
   * ButterKnife.bind in the holder constructor finds this class by name and builds it. Each lookup
   * requires the view to exist with the expected type; a missing or mismatched view throws, so the
   * layout must contain every id used here.
   */
  @UiThread
  public RVAdapterComment$CommentHolder_ViewBinding(RVAdapterComment.CommentHolder target,
      View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleAvatarName.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.rcCommentPhotos = Utils.findRequiredViewAsType(source, R.id.rcCommentPhotos, "field 'rcCommentPhotos'", RecyclerView.class);
    target.flActionStatus = Utils.findRequiredViewAsType(source, R.id.flActionStatus, "field 'flActionStatus'", ViewGroup.class);
    target.tvActionStatus = Utils.findRequiredViewAsType(source, R.id.tvActionStatus, "field 'tvActionStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterComment.CommentHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_user_name = null;
    target.tv_date_time = null;
    target.tv_comment = null;
    target.rcCommentPhotos = null;
    target.flActionStatus = null;
    target.tvActionStatus = null;
  }
}
