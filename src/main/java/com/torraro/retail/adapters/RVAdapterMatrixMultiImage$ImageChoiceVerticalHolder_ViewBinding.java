/*
 * Connects a vertical answer row holder to its choice icon, its option text and the row layout
 * whose background shows selection. The constructor runs from the holder's ButterKnife.bind call.
 * unbind clears the three fields and may be called only once.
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

public class RVAdapterMatrixMultiImage$ImageChoiceVerticalHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.ImageChoiceVerticalHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$ImageChoiceVerticalHolder_ViewBinding(
      RVAdapterMatrixMultiImage.ImageChoiceVerticalHolder target, View source) {
    this.target = target;

    target.iv_choice = Utils.findRequiredViewAsType(source, R.id.iv_choice, "field 'iv_choice'", ImageView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    // All three views are required, so the vertical layout must hold each id with the expected
    // type, or the row fails to build.
    target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.ImageChoiceVerticalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_choice = null;
    target.tv_des = null;
    target.rl_item = null;
  }
}
