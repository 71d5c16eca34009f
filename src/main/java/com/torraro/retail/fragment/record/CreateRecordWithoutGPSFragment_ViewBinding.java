/*
 * Binds a record form's two auto-complete store fields, a calendar field and a next button into
 * the fragment, and routes clicks on the calendar field and the next button to fragment methods.
 * The constructor runs on the UI thread with the inflated root; a missing or mistyped view makes
 * the required lookup throw. unbind reverses the bindings and throws if it is called a second
 * time.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class CreateRecordWithoutGPSFragment_ViewBinding implements Unbinder {
    private CreateRecordWithoutGPSFragment target;

    /**
     * Clickable views kept here so unbind can detach their listeners.
     */
    private View etCalendarView;
    private View tvNextView;

    @UiThread
    public CreateRecordWithoutGPSFragment_ViewBinding(final CreateRecordWithoutGPSFragment target, View source) {
        this.target = target;

        target.et_store_group = Utils.findRequiredViewAsType(source, R.id.et_store_group, "field 'et_store_group'", AutoCompleteTextView.class);
        target.et_store_name = Utils.findRequiredViewAsType(source, R.id.et_store_name, "field 'et_store_name'", AutoCompleteTextView.class);
        // The calendar EditText is handled as a clickable view; taps go through the debouncing
        // listener, so quick repeats reach etCalendarClicked once.
        etCalendarView = Utils.findRequiredView(source, R.id.et_calendar, "field 'et_calendar' and method 'etCalendarClicked'");
        target.et_calendar = Utils.castView(etCalendarView, R.id.et_calendar, "field 'et_calendar'", EditText.class);
        etCalendarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.etCalendarClicked();
            }
        });
        tvNextView = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'tvNextClicked'");
        target.tv_next = Utils.castView(tvNextView, R.id.tv_next, "field 'tv_next'", TextView.class);
        tvNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvNextClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CreateRecordWithoutGPSFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind throw above instead of running the resets
        // again.
        this.target = null;

        target.et_store_group = null;
        target.et_store_name = null;
        target.et_calendar = null;
        target.tv_next = null;

        // Removing the listeners drops their captured target reference, so clicks after unbind
        // cannot reach the fragment.
        etCalendarView.setOnClickListener(null);
        etCalendarView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;
    }
}
