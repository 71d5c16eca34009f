/*
 * Binds the seven views of ConfirmCheckoutFragment's layout into the fragment's package-private
 * fields, and unbind sets them to null again. ButterKnife.bind in the fragment's onCreateView
 * creates this binding, and the fragment's null checks on these views cover the time after unbind.
 */
package com.torraro.retail.fragment.taskList;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class ConfirmCheckoutFragment_ViewBinding implements Unbinder {
  private ConfirmCheckoutFragment target;

  @UiThread
  public ConfirmCheckoutFragment_ViewBinding(ConfirmCheckoutFragment target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tvStoreName, "field 'tvStoreName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tv_confirm_store_title = Utils.findRequiredViewAsType(source, R.id.tv_confirm_store_title, "field 'tv_confirm_store_title'", TextView.class);
    target.llRequiredTask = Utils.findRequiredViewAsType(source, R.id.ll_required_task, "field 'llRequiredTask'", LinearLayout.class);
    target.rcRequiredTask = Utils.findRequiredViewAsType(source, R.id.rc_required_task, "field 'rcRequiredTask'", RecyclerView.class);
    // The fragment also fetches rl_confirm with findViewById to set its click listener, and both
    // refer to the same view.
    target.rlConfirm = Utils.findRequiredViewAsType(source, R.id.rl_confirm, "field 'rlConfirm'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmCheckoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.tvTime = null;
    target.tvStoreName = null;
    target.tvAddress = null;
    target.tv_confirm_store_title = null;
    target.llRequiredTask = null;
    target.rcRequiredTask = null;
    target.rlConfirm = null;
  }
}
