/*
 * Connects the holder's fields to views in its inflated row and later clears them. The constructor
 * finds each view by id and checks its type. unbind must run after the constructor and only once,
 * because it drops its reference to the holder first.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterTaskListAfterCheckin$TaskListAfterCheckinHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListAfterCheckin.TaskListAfterCheckinHolder target;

  @UiThread
  public RVAdapterTaskListAfterCheckin$TaskListAfterCheckinHolder_ViewBinding(
      RVAdapterTaskListAfterCheckin.TaskListAfterCheckinHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has a
    // different type. The quoted field name appears in that failure message.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_content'", TextView.class);
    target.iv_checkin = Utils.findRequiredViewAsType(source, R.id.iv_has_planned, "field 'iv_checkin'", ImageView.class);
    target.rbCheckBox = Utils.findRequiredViewAsType(source, R.id.rb_item, "field 'rbCheckBox'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListAfterCheckin.TaskListAfterCheckinHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.iv_checkin = null;
    target.rbCheckBox = null;
  }
}
