/*
 * Ties a CustomToggleView to its layout's children. The constructor looks up the toggle container,
 * three thumb images, the yes/no text row and its two labels, and stores each one in the target's
 * fields. It also sends clicks on the container to the target's llBackgroundClick. unbind nulls
 * those fields and removes the listener.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.torraro.retail.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomToggleView_ViewBinding implements Unbinder {

    private CustomToggleView target;
    private View rlToggleView;

    @UiThread
    public CustomToggleView_ViewBinding(CustomToggleView target, View source) {
        this.target = target;
        View view;
        // One lookup serves both the rl_toggle field and the click handler, so the description
        // names both.
        view = Utils.findRequiredView(source, R.id.rl_toggle, "field 'rl_toggle' and method 'llBackgroundClick'");
        // castView checks that the view found is a RelativeLayout before it is assigned, and fails
        // with this description if it is not.
        target.rl_toggle = Utils.castView(view, R.id.rl_toggle, "field 'rl_toggle'", RelativeLayout.class);
        rlToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every click anywhere on the container reaches this single handler.
                target.llBackgroundClick();
            }
        });
        target.iv_left_thumb = Utils.findRequiredViewAsType(source, R.id.iv_left_thumb, "field 'iv_left_thumb'", ImageView.class);
        target.iv_middle_thumb = Utils.findRequiredViewAsType(source, R.id.iv_middle_thumb, "field 'iv_middle_thumb'", ImageView.class);
        target.iv_right_thumb = Utils.findRequiredViewAsType(source, R.id.iv_right_thumb, "field 'iv_right_thumb'", ImageView.class);
        target.ll_yes_no_text = Utils.findRequiredViewAsType(source, R.id.ll_yes_no_text, "field 'll_yes_no_text'", LinearLayout.class);
        target.tv_no_label = Utils.findRequiredViewAsType(source, R.id.tv_no_label, "field 'tv_no_label'", TextView.class);
        target.tv_yes_label = Utils.findRequiredViewAsType(source, R.id.tv_yes_label, "field 'tv_yes_label'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the field be nulled first, so a repeated unbind stops at the null
        // check.
        CustomToggleView target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.rl_toggle = null;
        target.iv_left_thumb = null;
        target.iv_middle_thumb = null;
        target.iv_right_thumb = null;
        target.ll_yes_no_text = null;
        target.tv_no_label = null;
        target.tv_yes_label = null;
        // Removing the listener breaks the view's link back to the target, which the listener
        // holds through the captured parameter.
        rlToggleView.setOnClickListener(null);
        rlToggleView = null;
    }

}
