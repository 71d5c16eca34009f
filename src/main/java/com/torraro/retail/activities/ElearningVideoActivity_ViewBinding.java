/*
 * Wires ElearningVideoActivity's views from an inflated layout. The constructor looks up each
 * required id, assigns the activity's fields and attaches click handlers that call btnNextClick
 * and ivCloseClick. unbind reverses this and may run only once, because a second call finds target
 * already null and throws.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class ElearningVideoActivity_ViewBinding implements Unbinder {
  private ElearningVideoActivity target;

  private View btnNextView;

  private View ivCloseView;

  @UiThread
  public ElearningVideoActivity_ViewBinding(ElearningVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception carrying this description when the id is absent, so
    // a layout without btn_next cannot bind.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'btnNextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtubePlayerView, "field 'youtubePlayerView'", YouTubePlayerView.class);
    // iv_close gets a handler but no field, so unbind only has to detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'ivCloseClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ElearningVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_next = null;
    target.tv_title = null;
    target.youtubePlayerView = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
