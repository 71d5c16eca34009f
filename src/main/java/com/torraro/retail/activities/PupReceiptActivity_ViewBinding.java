/*
 * Binds PupReceiptActivity's close icon, title, scan icon and confirm button from a root view, and
 * releases them in unbind. The constructor stores iv_close, tv_title and iv_scan in the activity's
 * fields. It attaches debounced listeners that call ivCloseClick, startScan and confirmClick, and
 * keeps the three clicked views here so unbind can detach them. unbind may run only once.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PupReceiptActivity_ViewBinding implements Unbinder {
  private PupReceiptActivity target;

  private View view7f0902c5;

  private View view7f0902f6;

  private View view7f090661;

  @UiThread
  public PupReceiptActivity_ViewBinding(final PupReceiptActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if iv_close is not found under source, or, in castView, if it
    // is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'ivCloseClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view7f0902c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'iv_scan' and method 'startScan'");
    target.iv_scan = Utils.castView(view, R.id.iv_scan, "field 'iv_scan'", AppCompatImageView.class);
    view7f0902f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startScan();
      }
    });
    // btn_confirm has a click handler but no field, so later only its listener is cleared.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirmClick'");
    view7f090661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PupReceiptActivity target = this.target;
    // A second unbind throws; target is nulled first so that this check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.iv_scan = null;
    target.tv_title = null;

    // Detaching the listeners releases the activity they captured.
    view7f0902c5.setOnClickListener(null);
    view7f0902c5 = null;
    view7f0902f6.setOnClickListener(null);
    view7f0902f6 = null;
    view7f090661.setOnClickListener(null);
    view7f090661 = null;
  }
}
