/*
 * Binds the layout fields of PhotoAttachmentView: the constructor finds each id in the source
 * view, accepts a missing tvTip but requires the pager, the label, the slideshow container and the
 * indicator, and unbind() clears them all.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.viewpagerindicator.CirclePageIndicator;

public class PhotoAttachmentView_ViewBinding implements Unbinder {
  private PhotoAttachmentView target;

  @UiThread
  public PhotoAttachmentView_ViewBinding(PhotoAttachmentView target, View source) {
    this.target = target;

    // tvTip is optional and stays null when the layout lacks it. Each required lookup throws
    // instead.
    target.tvTip = Utils.findOptionalViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.imgNameTxt = Utils.findRequiredViewAsType(source, R.id.imgNameTxt, "field 'imgNameTxt'", TextView.class);
    target.slideShow = Utils.findRequiredViewAsType(source, R.id.slideShow, "field 'slideShow'", RelativeLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    PhotoAttachmentView target = this.target;
    // A second unbind fails, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.mViewPager = null;
    target.imgNameTxt = null;
    target.slideShow = null;
    target.mIndicator = null;
  }
}
