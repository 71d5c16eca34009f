/*
 * Connects a RVAdapterMultipleChoiceCustomerInfo.SingleChoiceHolder to its option row. The
 * constructor finds the row layout, the check-box image and the content text in source and assigns
 * them to the holder's fields. unbind nulls those three fields and the target, after which the
 * holder no longer refers to the row's views.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterMultipleChoiceCustomerInfo$SingleChoiceHolder_ViewBinding implements Unbinder {
  private RVAdapterMultipleChoiceCustomerInfo.SingleChoiceHolder target;

  @UiThread
  public RVAdapterMultipleChoiceCustomerInfo$SingleChoiceHolder_ViewBinding(
      RVAdapterMultipleChoiceCustomerInfo.SingleChoiceHolder target, View source) {
    this.target = target;

    target.rl_item_view = Utils.findRequiredViewAsType(source, R.id.rl_item_view, "field 'rl_item_view'", RelativeLayout.class);
    target.iv_check_box = Utils.findRequiredViewAsType(source, R.id.iv_check_box, "field 'iv_check_box'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMultipleChoiceCustomerInfo.SingleChoiceHolder target = this.target;
    // target is set to null below, so only the first unbind succeeds and any later one throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_item_view = null;
    target.iv_check_box = null;
    target.tv_content = null;
  }
}
