/*
 * Looks up the list, swipe container and empty-data text of UserMapFragment by id in the inflated
 * view and assigns them to its fields. unbind clears those fields and throws if it is called a
 * second time.
 */
package com.torraro.retail.fragment.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class UserMapFragment_ViewBinding implements Unbinder {
  private UserMapFragment target;

  @UiThread
  public UserMapFragment_ViewBinding(UserMapFragment target, View source) {
    this.target = target;

    // Throws when the id is missing from the layout or the view found has another type; the quoted
    // string names the field in that error.
    target.rv_timeline_action = Utils.findRequiredViewAsType(source, R.id.rv_timeline_action, "field 'rv_timeline_action'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tvEmptyData, "field 'tvEmptyData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMapFragment target = this.target;
    // After the first unbind target is null, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_timeline_action = null;
    target.swipeContainer = null;
    target.tvEmptyData = null;
  }
}
