/*
 * Binds an AttendantActivity's view fields to views under a given root and wires two click
 * handlers, then undoes both in unbind. The constructor looks up each required view by id, casts
 * it to the field's type and stores it on the target. The two clickable views are also kept in
 * this object so that unbind can detach their listeners. unbind may run only once: it nulls the
 * target reference first, so a second call throws.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.brilevik.view.CustomCalendarView;

public class AttendantActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null value is how a repeated unbind is detected.
   */
  private AttendantActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the request-status row.
   */
  private View view2131297171;

  /**
   * Kept only so unbind can remove the click listener set on the request-leave text.
   */
  private View view2131298094;

  @UiThread
  public AttendantActivity_ViewBinding(final AttendantActivity target, View source) {
    this.target = target;

    View view;
    // Butterknife's required lookups throw an exception naming the field if the id is absent from
    // the root view or the view has the wrong type, so every id bound here must exist in the
    // layout.
    target.calendar_view = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendar_view'", CustomCalendarView.class);
    view = Utils.findRequiredView(source, R.id.ll_request_status, "field 'll_request_status' and method 'editRequestStatusClicked'");
    target.ll_request_status = Utils.castView(view, R.id.ll_request_status, "field 'll_request_status'", LinearLayout.class);
    view2131297171 = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editRequestStatusClicked();
      }
    });
    target.ll_calendar_view = Utils.findRequiredViewAsType(source, R.id.ll_calendar_view, "field 'll_calendar_view'", LinearLayout.class);
    target.tv_requesting_time = Utils.findRequiredViewAsType(source, R.id.tv_requesting_time, "field 'tv_requesting_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_request_leave, "field 'tv_request_leave' and method 'tvRequestLeaveClicked'");
    target.tv_request_leave = Utils.castView(view, R.id.tv_request_leave, "field 'tv_request_leave'", TextView.class);
    view2131298094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvRequestLeaveClicked();
      }
    });
    target.tv_request_leave_indicator = Utils.findRequiredViewAsType(source, R.id.tv_request_leave_indicator, "field 'tv_request_leave_indicator'", TextView.class);
    target.tv_request_status = Utils.findRequiredViewAsType(source, R.id.tv_request_status, "field 'tv_request_status'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendantActivity target = this.target;
    // Nulling the reference before clearing the fields makes any later call fail here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendar_view = null;
    target.ll_request_status = null;
    target.ll_calendar_view = null;
    target.tv_requesting_time = null;
    target.tv_request_leave = null;
    target.tv_request_leave_indicator = null;
    target.tv_request_status = null;
    target.ivLogo = null;

    // The listeners capture the target, so detaching them keeps the views from holding the
    // activity after unbind.
    view2131297171.setOnClickListener(null);
    view2131297171 = null;
    view2131298094.setOnClickListener(null);
    view2131298094 = null;
  }
}
