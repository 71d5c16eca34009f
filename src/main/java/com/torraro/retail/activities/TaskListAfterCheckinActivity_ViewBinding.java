/*
 * ButterKnife binding that, when constructed, fills the activity's RecyclerView field and routes
 * clicks on the submit view to tvSubmit through a debouncing listener. unbind undoes both and can
 * succeed only once.
 */
package com.torraro.retail.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class TaskListAfterCheckinActivity_ViewBinding implements Unbinder {
  private TaskListAfterCheckinActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View tvSubmitView;

  @UiThread
  public TaskListAfterCheckinActivity_ViewBinding(TaskListAfterCheckinActivity target, View source) {
    this.target = target;

    View view;
    target.rv_task_list_after_checkin = Utils.findRequiredViewAsType(source, R.id.rv_task_list_after_checkin, "field 'rv_task_list_after_checkin'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'tvSubmit'");
    tvSubmitView = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so rapid
    // taps do not run tvSubmit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskListAfterCheckinActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_task_list_after_checkin = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
