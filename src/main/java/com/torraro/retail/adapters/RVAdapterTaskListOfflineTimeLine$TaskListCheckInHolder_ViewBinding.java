/*
 * Fills the nine view fields of a check-in row holder from the row view and nulls them again on
 * unbind. Each lookup asks for a fixed type, so the row layout must hold a CardView, seven text
 * views and one image view under these ids, or creating the holder throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterTaskListOfflineTimeLine$TaskListCheckInHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.TaskListCheckInHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$TaskListCheckInHolder_ViewBinding(
      RVAdapterTaskListOfflineTimeLine.TaskListCheckInHolder target, View source) {
    this.target = target;

    // The field cv is filled from the cardListTask id, so the field name and the id name differ
    // here.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cardListTask, "field 'cv'", CardView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.numPerTotal = Utils.findRequiredViewAsType(source, R.id.numPerTotal, "field 'numPerTotal'", TextView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tvMemo, "field 'tvMemo'", TextView.class);
    // This id must stay equal to the one in @BindView on tv_survey_title.
    target.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);
    target.tv_checkin_time = Utils.findRequiredViewAsType(source, R.id.tv_checkin_time, "field 'tv_checkin_time'", TextView.class);
    target.tv_task_name = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tv_task_name'", TextView.class);
    // The edit icon is looked up even when the adapter later hides it, because findViewById-style
    // lookups don't depend on visibility.
    target.iv_edit_icon = Utils.findRequiredViewAsType(source, R.id.iv_edit_icon, "field 'iv_edit_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.TaskListCheckInHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the null check above and
    // throws instead of passing silently.
    this.target = null;

    target.cv = null;
    target.tvContent = null;
    target.address = null;
    target.numPerTotal = null;
    target.tvMemo = null;
    target.tv_survey_title = null;
    target.tv_checkin_time = null;
    target.tv_task_name = null;
    target.iv_edit_icon = null;
  }
}
