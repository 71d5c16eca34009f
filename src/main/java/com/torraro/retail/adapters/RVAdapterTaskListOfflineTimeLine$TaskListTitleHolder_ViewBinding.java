/*
 * Binds the single title text view of a section-title row holder to its field and clears it on
 * unbind; a second unbind throws because target is nulled first.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterTaskListOfflineTimeLine$TaskListTitleHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$TaskListTitleHolder_ViewBinding(
      RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder target, View source) {
    this.target = target;

    // The lookup throws if the title layout has no tv_title text view, so a broken layout shows up
    // as soon as the first title row is created.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
  }
}
