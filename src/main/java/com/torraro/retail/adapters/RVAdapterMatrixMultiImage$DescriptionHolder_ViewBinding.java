/*
 * Connects a description row holder to its HTML text view, image pager and page indicator, and
 * disconnects it again. The constructor runs from the holder's ButterKnife.bind call and fills the
 * three fields. unbind clears them, and a second unbind throws.
 */
package com.torraro.retail.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.TextViewHTML;
import com.viewpagerindicator.CirclePageIndicator;

public class RVAdapterMatrixMultiImage$DescriptionHolder_ViewBinding implements Unbinder {
  private RVAdapterMatrixMultiImage.DescriptionHolder target;

  @UiThread
  public RVAdapterMatrixMultiImage$DescriptionHolder_ViewBinding(
      RVAdapterMatrixMultiImage.DescriptionHolder target, View source) {
    this.target = target;

    // Each lookup is required, so the description layout must contain all three ids with matching
    // view types, or binding throws while the row is being created.
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextViewHTML.class);
    target.vp_common_image = Utils.findRequiredViewAsType(source, R.id.vp_common_image, "field 'vp_common_image'", ViewPager.class);
    target.cpi_image_indicator = Utils.findRequiredViewAsType(source, R.id.cpi_image_indicator, "field 'cpi_image_indicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMatrixMultiImage.DescriptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored holder first marks the binding as spent before its view fields are
    // cleared.
    this.target = null;

    target.tv_description = null;
    target.vp_common_image = null;
    target.cpi_image_indicator = null;
  }
}
