/*
 * Connects the views of one task row to the fields of a RVAdapterTaskList.TaskHolder, and later
 * disconnects them. The constructor looks up each view by id in the row and stores it in the
 * matching holder field. unbind sets every one of those fields back to null. Calling unbind a
 * second time throws instead of doing nothing.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding object for one holder; the holder keeps no reference to it, so only the caller that
 * created it can unbind.
 */
public class RVAdapterTaskList$TaskHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, where it is cleared; a null value means the
   * bindings are already gone.
   */
  private RVAdapterTaskList.TaskHolder target;

  @UiThread
  public RVAdapterTaskList$TaskHolder_ViewBinding(RVAdapterTaskList.TaskHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from the row or has
    // the wrong view type, so the layout must contain all eleven ids.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.iv_checkin = Utils.findRequiredViewAsType(source, R.id.iv_checkin, "field 'iv_checkin'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.flTaskDescription = Utils.findRequiredViewAsType(source, R.id.fl_task_description, "field 'flTaskDescription'", FrameLayout.class);
    target.ivCategory = Utils.findRequiredViewAsType(source, R.id.ivCategory, "field 'ivCategory'", ImageView.class);
    target.flDescription = Utils.findRequiredViewAsType(source, R.id.fl_description, "field 'flDescription'", FrameLayout.class);
    target.flRedoRequest = Utils.findRequiredViewAsType(source, R.id.fl_redo_request, "field 'flRedoRequest'", FrameLayout.class);
    target.tvRedoTitle = Utils.findRequiredViewAsType(source, R.id.tv_redo_title, "field 'tvRedoTitle'", TextView.class);
    target.tvUntil = Utils.findRequiredViewAsType(source, R.id.tv_until, "field 'tvUntil'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.flQuotaInformation = Utils.findRequiredViewAsType(source, R.id.fl_quota_information, "field 'flQuotaInformation'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskList.TaskHolder target = this.target;
    // Guards against a second unbind: the first call nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the holder stops referencing the
    // row's views.
    target.cv = null;
    target.iv_checkin = null;
    target.title = null;
    target.flTaskDescription = null;
    target.ivCategory = null;
    target.flDescription = null;
    target.flRedoRequest = null;
    target.tvRedoTitle = null;
    target.tvUntil = null;
    target.tvSubtitle = null;
    target.flQuotaInformation = null;
  }
}
