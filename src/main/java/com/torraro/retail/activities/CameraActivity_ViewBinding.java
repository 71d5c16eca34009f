/*
 * Binds a CameraActivity's view fields to views under a given root and wires one click handler,
 * then undoes both in unbind. The constructor looks up each required view by id and casts it to
 * the field's type. The clickable view, which has no field on the target, is kept here so unbind
 * can detach its listener. unbind nulls the target first, so a second call throws.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.google.android.cameraview.CameraView;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterward, which is how a repeated unbind is
   * detected.
   */
  private CameraActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the annotation view.
   */
  private View view2131296709;

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is missing from the root
    // or the view has the wrong type.
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    target.ll_review = Utils.findRequiredViewAsType(source, R.id.ll_review, "field 'll_review'", LinearLayout.class);
    target.iv_show_confirm = Utils.findRequiredViewAsType(source, R.id.iv_show_confirm, "field 'iv_show_confirm'", AppCompatImageView.class);
    target.tv_retake = Utils.findRequiredViewAsType(source, R.id.tv_retake, "field 'tv_retake'", TextView.class);
    target.tv_use_photo = Utils.findRequiredViewAsType(source, R.id.tv_use_photo, "field 'tv_use_photo'", TextView.class);
    target.tv_retake_more = Utils.findRequiredViewAsType(source, R.id.tv_retake_more, "field 'tv_retake_more'", TextView.class);
    target.take_picture = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'take_picture'", AppCompatImageView.class);
    target.turn = Utils.findRequiredViewAsType(source, R.id.turn, "field 'turn'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // This view is looked up only to attach the click handler, so no target field is assigned.
    view = Utils.findRequiredView(source, R.id.annotation, "method 'annotationClick'");
    view2131296709 = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap calls annotationClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.annotationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // Nulling the reference before clearing the fields makes any later call fail here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.ll_review = null;
    target.iv_show_confirm = null;
    target.tv_retake = null;
    target.tv_use_photo = null;
    target.tv_retake_more = null;
    target.take_picture = null;
    target.turn = null;
    target.recyclerView = null;

    // The listener captures the target, so detaching it keeps the view from holding the activity
    // after unbind.
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
  }
}
