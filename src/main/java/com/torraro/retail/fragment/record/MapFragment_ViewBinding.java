/*
 * Binds MapFragment's OK button, image list and alert text from an inflated view, and routes OK
 * taps to btnOkClick through a debouncing listener. unbind clears those fields and the listener
 * again.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View btnOkView;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'btnOkClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    btnOkView = view;
    // The debouncing listener ignores clicks that come in quick succession, on top of the
    // fragment's own multi-click guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOkClick();
      }
    });
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    target.tv_location_alert = Utils.findRequiredViewAsType(source, R.id.tv_location_alert, "field 'tv_location_alert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_ok = null;
    target.rv_images = null;
    target.tv_location_alert = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
