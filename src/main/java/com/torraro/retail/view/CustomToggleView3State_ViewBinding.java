/*
 * Routes clicks from four views in a CustomToggleView3State layout (left, no, right and yes) to
 * the matching target method. None of the views are stored on the target. unbind detaches all four
 * listeners.
 */
package com.torraro.retail.view;

import com.torraro.retail.R;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class CustomToggleView3State_ViewBinding implements Unbinder {

    private CustomToggleView3State target;
    /**
     * These four references exist only so unbind can remove the same listeners it added.
     */
    private View leftView;
    private View noView;
    private View rightView;
    private View yesView;

    @UiThread
    public CustomToggleView3State_ViewBinding(CustomToggleView3State target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.view_left, "method 'leftClick'");
        leftView = view;
        // Each debouncing listener drops a click that follows another too quickly, so fast
        // repeated taps do not run the target method twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This refers to the captured constructor parameter, so nulling the target field
                // in unbind does not release it; only clearing the listener does.
                target.leftClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_toggle_no, "method 'noClick'");
        noView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.noClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_right, "method 'rightClick'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rightClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_toggle_yes, "method 'yesClick'");
        yesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yesClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran; returning here avoids calling setOnClickListener
        // on views that are now null.
        if (target == null) {
            return;
        }
        target = null;
        leftView.setOnClickListener(null);
        leftView = null;
        noView.setOnClickListener(null);
        noView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        yesView.setOnClickListener(null);
        yesView = null;
    }

}
