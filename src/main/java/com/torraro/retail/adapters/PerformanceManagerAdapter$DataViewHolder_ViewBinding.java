/*
 * Binds the five views of a data row to the fields of PerformanceManagerAdapter.DataViewHolder and
 * clears them again on unbind. The constructor looks up each view by id in the row's root view and
 * casts it to the field's type. unbind nulls the same fields and rejects a second call.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CircleAvatarName;

public class PerformanceManagerAdapter$DataViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private PerformanceManagerAdapter.DataViewHolder target;

  @UiThread
  public PerformanceManagerAdapter$DataViewHolder_ViewBinding(PerformanceManagerAdapter.DataViewHolder target,
      View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleAvatarName.class);
    target.ll_activity_data = Utils.findRequiredViewAsType(source, R.id.ll_activity_data, "field 'll_activity_data'", LinearLayout.class);
    target.llFirstItem = Utils.findRequiredViewAsType(source, R.id.ll_first_item, "field 'llFirstItem'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRanking = Utils.findRequiredViewAsType(source, R.id.iv_ranking, "field 'ivRanking'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceManagerAdapter.DataViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.ll_activity_data = null;
    target.llFirstItem = null;
    target.tvTitle = null;
    target.ivRanking = null;
  }
}
