/*
 * Attaches the views of a CustomerInfoActivity layout to the activity's fields and routes clicks
 * on the close icon to ivCloseClick. unbind reverses this. Each lookup is by id and fails with the
 * quoted description if the view is missing or has the wrong type. The close view is kept in a
 * field so its listener can be removed when the bindings are cleared.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class CustomerInfoActivity_ViewBinding implements Unbinder {
  private CustomerInfoActivity target;

  private View ivCloseView;

  @UiThread
  public CustomerInfoActivity_ViewBinding(final CustomerInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'ivCloseClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseView = view;
    // A DebouncingOnClickListener ignores further clicks that arrive before the current one has
    // been handled, so a rapid double tap triggers ivCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClick();
      }
    });
    target.rv_customer_info = Utils.findRequiredViewAsType(source, R.id.rv_customer_info, "field 'rv_customer_info'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTtile, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomerInfoActivity target = this.target;
    // A second unbind call fails here, because the first call has already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.rv_customer_info = null;
    target.tvTitle = null;

    // The listener is detached because it holds a reference to the activity through the captured
    // target.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
