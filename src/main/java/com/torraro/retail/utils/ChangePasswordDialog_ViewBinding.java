/*
 * Connects a ChangePasswordDialog to its inflated layout. ButterKnife.bind in showDialog reaches
 * this constructor, which looks up the three EditTexts and two buttons by id and sends button
 * clicks to btnCancel and btnChangePassword. unbind undoes these links.
 */
package com.torraro.retail.utils;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class ChangePasswordDialog_ViewBinding implements Unbinder {
    private ChangePasswordDialog target;

    private View cancelView;

    private View changePasswordView;

    @UiThread
    public ChangePasswordDialog_ViewBinding(ChangePasswordDialog target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another view type, and the
        // quoted text names the field in that error.
        target.et_old_password = Utils.findRequiredViewAsType(view, R.id.et_old_password, "field 'et_old_password'", EditText.class);

        target.et_new_password = Utils.findRequiredViewAsType(view, R.id.et_new_password, "field 'et_new_password'", EditText.class);

        target.et_confirm_password = Utils.findRequiredViewAsType(view, R.id.et_confirm_password, "field 'et_confirm_password'", EditText.class);

        cancelView = Utils.findRequiredView(view, R.id.btn_cancel, "method 'btnCancel'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap does not send two requests.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.btnCancel();
            }
        });

        changePasswordView = Utils.findRequiredView(view, R.id.btn_change_password, "method 'btnChangePassword'");
        changePasswordView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.btnChangePassword();
            }
        });
    }

    @CallSuper
    public void unbind() {
        // The target is read before the field is cleared, so unbind can be called at most once; a
        // second call finds target null.
        ChangePasswordDialog target = this.target;

        this.target = null;

        target.et_old_password = null;

        target.et_new_password = null;

        target.et_confirm_password = null;

        this.cancelView.setOnClickListener(null);
        this.cancelView = null;

        this.changePasswordView.setOnClickListener(null);
        this.changePasswordView = null;
    }
}
