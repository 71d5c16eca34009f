/*
 * Binds and releases the two views of a route-setting row holder: the constructor looks each id up
 * in the row view and stores it in the holder's fields, and unbind nulls those fields so the
 * holder no longer references the views.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterTaskListOfflineTimeLine$RouteSettingHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.RouteSettingHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$RouteSettingHolder_ViewBinding(RVAdapterTaskListOfflineTimeLine.RouteSettingHolder target,
      View source) {
    // The holder is kept so unbind can find it later; findRequiredViewAsType throws if an id is
    // absent from source or belongs to a view of another type.
    this.target = target;

    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.iv_check_in_icon = Utils.findRequiredViewAsType(source, R.id.iv_check_in_icon, "field 'iv_check_in_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.RouteSettingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_user_store_address = null;
    target.iv_check_in_icon = null;
  }
}
