/*
 * Binds TimelineActivity's view fields to the views with matching ids under a given root view, and
 * clears them again on unbind. Each lookup uses findRequiredViewAsType, so a missing id or a view
 * of the wrong type fails during binding.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.google.android.material.tabs.TabLayout;

public class TimelineActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private TimelineActivity target;

    @UiThread
    public TimelineActivity_ViewBinding(TimelineActivity target, View source) {
        this.target = target;

        target.vp_container = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
        target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.ivCheckinIcon = Utils.findRequiredViewAsType(source, R.id.iv_checkin_icon, "field 'ivCheckinIcon'", ImageView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.rl_avatar_name = Utils.findRequiredViewAsType(source, R.id.rl_avatar_name, "field 'rl_avatar_name'", RelativeLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        TimelineActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later call is rejected.
        this.target = null;

        target.vp_container = null;
        target.tabLayout = null;
        target.tv_store_name = null;
        target.swipeContainer = null;
        target.ivCheckinIcon = null;
        target.ivLogo = null;
        target.rl_avatar_name = null;
    }
}
