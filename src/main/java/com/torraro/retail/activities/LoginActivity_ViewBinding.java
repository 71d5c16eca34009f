/*
 * Binds LoginActivity's country field and spinner, the email and password inputs, the remember-me
 * checkbox and the login button. The checkbox is stored on the activity and routed to
 * cbRememberChecked, while the login button only gets a handler that calls loginClick. unbind
 * nulls the five fields, detaches both listeners and refuses a second call.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View cbRememberView;

  private View loginView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.et_country = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'et_country'", TextView.class);
    target.sp_country = Utils.findRequiredViewAsType(source, R.id.sp_country, "field 'sp_country'", AppCompatSpinner.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPass'", EditText.class);
    // The checkbox is routed through a click listener rather than a checked-change listener, so
    // cbRememberChecked runs on taps, after CompoundButton has already toggled the checked state.
    view = Utils.findRequiredView(source, R.id.cb_remember_me, "field 'cbRemember' and method 'cbRememberChecked'");
    target.cbRemember = Utils.castView(view, R.id.cb_remember_me, "field 'cbRemember'", CheckBox.class);
    cbRememberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbRememberChecked();
      }
    });
    // btn_login has no activity field; loginView keeps it only so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_country = null;
    target.sp_country = null;
    target.etEmail = null;
    target.etPass = null;
    target.cbRemember = null;

    cbRememberView.setOnClickListener(null);
    cbRememberView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
