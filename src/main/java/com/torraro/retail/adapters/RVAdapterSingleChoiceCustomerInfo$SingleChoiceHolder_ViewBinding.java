/*
 * Connects a SingleChoiceHolder to its row views. The constructor finds the three views by id in
 * the inflated row and stores them in the holder's fields. unbind() sets those fields to null
 * again and drops the holder.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterSingleChoiceCustomerInfo$SingleChoiceHolder_ViewBinding implements Unbinder {
  private RVAdapterSingleChoiceCustomerInfo.SingleChoiceHolder target;

  @UiThread
  public RVAdapterSingleChoiceCustomerInfo$SingleChoiceHolder_ViewBinding(RVAdapterSingleChoiceCustomerInfo.SingleChoiceHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so the constructor throws if the row layout lacks one of these ids
    // or the view has a different type.
    target.rl_item_view = Utils.findRequiredViewAsType(source, R.id.rl_item_view, "field 'rl_item_view'", RelativeLayout.class);
    target.iv_check_box = Utils.findRequiredViewAsType(source, R.id.iv_check_box, "field 'iv_check_box'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterSingleChoiceCustomerInfo.SingleChoiceHolder target = this.target;
    // The target is cleared on the first call, so a second unbind() throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_item_view = null;
    target.iv_check_box = null;
    target.tv_content = null;
  }
}
