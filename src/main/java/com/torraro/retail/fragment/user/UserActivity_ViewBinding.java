/*
 * Looks up the five views of UserActivity by resource id and assigns them to the activity's
 * package-visible fields. The lookup fails if any view is absent or has the wrong type. unbind
 * nulls the same fields and may run only once.
 */
package com.torraro.retail.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CircleAvatarName;
import com.google.android.material.tabs.TabLayout;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found or the view is not of the given
    // class; the quoted string names the field in that error.
    target.vp_container = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleAvatarName.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_container = null;
    target.iv_avatar = null;
    target.tv_user_name = null;
    target.tabLayout = null;
    target.ivLogo = null;
  }
}
