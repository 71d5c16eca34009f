/*
 * Attaches the views of an ElearningActivity layout to its fields and routes clicks on the start
 * button and the close icon to btnStartClick and ivCloseClickec. unbind reverses this. Each lookup
 * is by id and fails with the quoted description if the view is missing or has the wrong type.
 * Both clickable views are kept in fields so their listeners can be removed later.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ElearningActivity_ViewBinding implements Unbinder {
  private ElearningActivity target;

  private View btnStartView;
  private View ivCloseView;

  @UiThread
  public ElearningActivity_ViewBinding(final ElearningActivity target, View source) {
    this.target = target;

    View view;
    target.iv_introducing_photo = Utils.findRequiredViewAsType(source, R.id.iv_introducing_photo, "field 'iv_introducing_photo'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tvTtile, "field 'tv_title'", TextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", HtmlTextView.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    // btn_start needs both a field and a click handler, so the view is looked up once, cast for
    // the field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'btnStartClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", Button.class);
    btnStartView = view;
    // The debouncing listener ignores repeat taps that arrive before the current click has been
    // handled, so btnStartClick does not start the flow twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStartClick();
      }
    });
    // The close icon gets only a click handler here. No field on the activity receives this view.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'ivCloseClickec'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClickec();
      }
    });
  }

  @Override
  public void unbind() {
    ElearningActivity target = this.target;
    // A repeated unbind fails here, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_introducing_photo = null;
    target.tv_title = null;
    target.tv_description = null;
    target.ll_container = null;
    target.btn_start = null;

    // Both listeners are removed because each one holds the activity through the captured target.
    // Leaving them attached would keep the activity reachable after unbind.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
