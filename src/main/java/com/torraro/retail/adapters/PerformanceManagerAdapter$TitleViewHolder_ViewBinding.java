/*
 * Binds the title row's two containers to PerformanceManagerAdapter.TitleViewHolder and clears
 * them on unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PerformanceManagerAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private PerformanceManagerAdapter.TitleViewHolder target;

  @UiThread
  public PerformanceManagerAdapter$TitleViewHolder_ViewBinding(PerformanceManagerAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.ll_activity_title = Utils.findRequiredViewAsType(source, R.id.ll_activity_title, "field 'll_activity_title'", LinearLayout.class);
    // llFirstItem is looked up as optional, so it stays null when the title layout has no
    // ll_first_item. The ranking header in the adapter writes into it and needs the layout to
    // include that id.
    target.llFirstItem = Utils.findOptionalViewAsType(source, R.id.ll_first_item, "field 'llFirstItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceManagerAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_activity_title = null;
    target.llFirstItem = null;
  }
}
