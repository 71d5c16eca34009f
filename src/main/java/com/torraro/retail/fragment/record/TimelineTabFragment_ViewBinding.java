/*
 * Binds the three views of TimelineTabFragment in the way ButterKnife does. The constructor finds
 * each view by id in the inflated layout and stores it in the fragment's fields, and unbind sets
 * those fields back to null.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.google.android.material.tabs.TabLayout;

public class TimelineTabFragment_ViewBinding implements Unbinder {
  private TimelineTabFragment target;

  @UiThread
  public TimelineTabFragment_ViewBinding(TimelineTabFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout without any one of these three views fails at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.rlCheckInOut = Utils.findRequiredViewAsType(source, R.id.rlCheckInOut, "field 'rlCheckInOut'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineTabFragment target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.rlCheckInOut = null;
  }
}
