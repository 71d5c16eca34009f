/*
 * Links MainActivity to its layout. The constructor looks up the top bar, notification bell and
 * badge, menu, back icon, logo, online status, yes/no toggle, content containers, view pager and
 * bottom navigation, and stores each one in an activity field. Three of these views also get
 * debounced click handlers that call rlNotiBell, showMenu and attendantClick, and those views are
 * kept here so unbind can detach them. unbind nulls all fifteen activity fields, then removes the
 * three listeners, and throws on a repeat call.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.view.CustomViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View attendantView;

  private View menuView;

  private View notificationView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The notification bell's FrameLayout is both a field and a tap target; its handler calls
    // rlNotiBell.
    view = Utils.findRequiredView(source, R.id.fl_notification, "field 'flNotification' and method 'rlNotiBell'");
    target.flNotification = Utils.castView(view, R.id.fl_notification, "field 'flNotification'", FrameLayout.class);
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlNotiBell();
      }
    });
    // flMenu is bound as a field only; the tap target for the menu is ll_menu, bound next.
    target.flMenu = Utils.findRequiredViewAsType(source, R.id.fl_menu, "field 'flMenu'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_menu, "field 'll_menu' and method 'showMenu'");
    target.ll_menu = Utils.castView(view, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });
    target.iv_back_icon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'iv_back_icon'", ImageView.class);
    target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rl_content_main, "field 'rlContentMain'", RelativeLayout.class);
    // CustomToggleView2State and CustomViewPager are app view classes, and the cast fails at bind
    // time if the layout uses a different class at these ids.
    target.ctv_yes_no = Utils.findRequiredViewAsType(source, R.id.ctv_yes_no, "field 'ctv_yes_no'", CustomToggleView2State.class);
    target.container_fragment = Utils.findRequiredViewAsType(source, R.id.container_fragment, "field 'container_fragment'", FrameLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", LinearLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", AppCompatImageView.class);
    target.rlOnlineStatus = Utils.findRequiredViewAsType(source, R.id.rl_online_status, "field 'rlOnlineStatus'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    // The attendant view is both stored and clickable; its handler calls attendantClick.
    view = Utils.findRequiredView(source, R.id.ll_attendant, "field 'll_attendant' and method 'attendantClick'");
    target.ll_attendant = Utils.castView(view, R.id.ll_attendant, "field 'll_attendant'", LinearLayout.class);
    attendantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.attendantClick();
      }
    });
    target.tvNotificationBadge = Utils.findRequiredViewAsType(source, R.id.tv_noti_badge, "field 'tvNotificationBadge'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", CustomViewPager.class);
    // Binding ends with the navigation bar, and no listener is attached to it here.
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNotification = null;
    target.flMenu = null;
    target.ll_menu = null;
    target.iv_back_icon = null;
    target.rlContentMain = null;
    target.ctv_yes_no = null;
    target.container_fragment = null;
    target.topbar = null;
    target.imgLogo = null;
    target.rlOnlineStatus = null;
    target.content = null;
    target.ll_attendant = null;
    target.tvNotificationBadge = null;
    target.viewpager = null;
    target.navigation = null;

    // Detaching each listener drops the anonymous handler's captured reference to the activity.
    notificationView.setOnClickListener(null);
    notificationView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    attendantView.setOnClickListener(null);
    attendantView = null;
  }
}
