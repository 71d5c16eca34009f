/*
 * Fills the six view fields of a task row holder from the row view and nulls them on unbind, the
 * same way as the check-in binding. Both bindings read the same row layout, so shared ids such as
 * tvContent, address and numPerTotal must exist there for both holder kinds.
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

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class RVAdapterTaskListOfflineTimeLine$TaskListDoneHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$TaskListDoneHolder_ViewBinding(RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder target,
      View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.numPerTotal = Utils.findRequiredViewAsType(source, R.id.numPerTotal, "field 'numPerTotal'", TextView.class);
    // tvMemo is required to be an HtmlTextView here, while the check-in binding asks only for a
    // TextView under the same id, so the view in the shared layout has to meet this stricter type.
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tvMemo, "field 'tvMemo'", HtmlTextView.class);
    target.iv_edit_icon = Utils.findRequiredViewAsType(source, R.id.iv_edit_icon, "field 'iv_edit_icon'", ImageView.class);
    target.tv_task_name = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tv_task_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled first, a second unbind call throws.
    this.target = null;

    target.tvContent = null;
    target.address = null;
    target.numPerTotal = null;
    target.tvMemo = null;
    target.iv_edit_icon = null;
    target.tv_task_name = null;
  }
}
