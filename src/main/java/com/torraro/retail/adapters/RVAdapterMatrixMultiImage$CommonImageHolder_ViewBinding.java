/*
 * Connects a common-image row holder to the pager and page indicator in its inflated layout, and
 * disconnects it again. The holder's ButterKnife.bind call runs the constructor, which writes each
 * view into the holder's fields. unbind clears those fields and works only once.
 */
package com.torraro.retail.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.viewpagerindicator.CirclePageIndicator;

public class RVAdapterMatrixMultiImage$CommonImageHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.CommonImageHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$CommonImageHolder_ViewBinding(
      RVAdapterMatrixMultiImage.CommonImageHolder target, View source) {
    this.target = target;

    // This lookup is required: if the layout has no view with this id, or the view is of another
    // type, ButterKnife throws and names the field given in the text.
    target.vp_common_image = Utils.findRequiredViewAsType(source, R.id.vp_common_image, "field 'vp_common_image'", ViewPager.class);
    target.cpi_image_indicator = Utils.findRequiredViewAsType(source, R.id.cpi_image_indicator, "field 'cpi_image_indicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.CommonImageHolder target = this.target;
    // The stored holder is checked before anything is cleared, so a second unbind fails loudly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_common_image = null;
    target.cpi_image_indicator = null;
  }
}
