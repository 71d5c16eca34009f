/*
 * Ties a CustomToggleView2State to the child views of its layout. The constructor looks up each
 * child by id and stores it in the target's fields, and sends clicks on the background layout to
 * the target's llBackgroundClick. unbind later reverses both steps, so it must come after the
 * constructor.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.torraro.retail.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomToggleView2State_ViewBinding implements Unbinder {

    private CustomToggleView2State target;
    private View llBackgroundView;

    @UiThread
    public CustomToggleView2State_ViewBinding(CustomToggleView2State target, View source) {
        this.target = target;
        View view;
        // The description names the field and method that need this id and appears in the error
        // raised when source has no such view.
        view = Utils.findRequiredView(source, R.id.ll_background, "field 'll_background' and method 'llBackgroundClick'");
        target.ll_background = Utils.castView(view, R.id.ll_background, "field 'll_background'", LinearLayout.class);
        llBackgroundView = view;
        // The listener holds the constructor parameter, not the field, so the target stays
        // reachable through this view until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.llBackgroundClick();
            }
        });
        target.iv_left_thumb = Utils.findRequiredViewAsType(source, R.id.iv_left_thumb, "field 'iv_left_thumb'", ImageView.class);
        target.iv_middle_thumb = Utils.findRequiredViewAsType(source, R.id.iv_middle_thumb, "field 'iv_middle_thumb'", ImageView.class);
        target.iv_right_thumb = Utils.findRequiredViewAsType(source, R.id.iv_right_thumb, "field 'iv_right_thumb'", ImageView.class);
        target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
        target.tv_yes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tv_yes'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is nulled before anything else, so a second unbind returns early instead of
        // reaching the already-cleared llBackgroundView.
        CustomToggleView2State target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.ll_background = null;
        target.iv_left_thumb = null;
        target.iv_middle_thumb = null;
        target.iv_right_thumb = null;
        target.tv_no = null;
        target.tv_yes = null;
        llBackgroundView.setOnClickListener(null);
        llBackgroundView = null;
    }

}
