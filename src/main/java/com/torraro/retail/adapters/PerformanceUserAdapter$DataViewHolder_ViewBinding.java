/*
 * Binds the two containers a DataViewHolder fills at bind time: ll_activity_data holds the value
 * cells and ll_first_item holds the leading cell. Both are released on unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PerformanceUserAdapter$DataViewHolder_ViewBinding implements Unbinder {
  private PerformanceUserAdapter.DataViewHolder target;

  @UiThread
  public PerformanceUserAdapter$DataViewHolder_ViewBinding(PerformanceUserAdapter.DataViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required, so if either id is missing from the inflated row, construction
    // stops with an exception before the holder can be used.
    target.ll_activity_data = Utils.findRequiredViewAsType(source, R.id.ll_activity_data, "field 'll_activity_data'", LinearLayout.class);
    target.ll_first_item = Utils.findRequiredViewAsType(source, R.id.ll_first_item, "field 'll_first_item'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceUserAdapter.DataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_activity_data = null;
    target.ll_first_item = null;
  }
}
