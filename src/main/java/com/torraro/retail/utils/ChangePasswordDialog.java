/*
 * Shows a modal change-password dialog, checks the three inputs locally, then posts the old and
 * new passwords for the stored email to /retail/ResetPassword. The constructor stores the context
 * and email. showDialog inflates the layout and binds it with ButterKnife, which wires the two
 * button handlers; both handlers use the dialog field that showDialog sets, so it must run first.
 * The context must be an Activity, because it is cast both for inflation and for runOnUiThread. On
 * success, the new password replaces the one kept in AppHelper.sp under "password".
 */
package com.torraro.retail.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordDialog {
    private Context mContext;
    private Dialog dialog;
    private String email;
    /**
     * These three fields are filled by ButterKnife.bind in showDialog and stay null until that
     * call.
     */
    @BindView(R.id.et_old_password)
    EditText et_old_password;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.et_confirm_password)
    EditText et_confirm_password;

    public ChangePasswordDialog(Context m, String email) {
        this.mContext = m;
        this.email = email;
    }

    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        final View content = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_password_change, null);
        // Binding sets the EditText fields and attaches btnCancel and btnChangePassword as the
        // click handlers for the two buttons.
        ButterKnife.bind(this, content);
        alertDialogBuilder.setView(content);

        // Back presses and outside taps do not close the dialog, so only Cancel or a finished
        // request dismisses it.
        alertDialogBuilder.setCancelable(false);

        dialog = alertDialogBuilder.create();
        // The title feature is requested before show, since window features must be set before the
        // window is displayed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();
    }

    @OnClick(R.id.btn_cancel)
    public void btnCancel() {
        dialog.dismiss();
    }

    @OnClick(R.id.btn_change_password)
    public void btnChangePassword() {
        String old_password = et_old_password.getText().toString();
        String new_password = et_new_password.getText().toString();
        String confirm_password = et_confirm_password.getText().toString();

        // An empty old password shows the generic error text, not the incorrect-password message.
        if (old_password.length() == 0) {
            DialogUtils.showAlertDialogOneButton(mContext, mContext.getString(R.string.label_text_ERROR), null, true);
        } else {
            String pass = AppHelper.sp.getString("password", "");
            // The comparison only runs when something is stored under "password"; otherwise any
            // non-empty old password passes.
            if (!pass.equals("")) {
                if (!old_password.equals(pass)) {
                    DialogUtils.showAlertDialogOneButton(mContext, mContext.getString(R.string.msg_current_password_incorrect), null, true);
                    return;
                }
            }

            if (new_password.length() == 0) {
                DialogUtils.showAlertDialogOneButton(mContext, mContext.getString(R.string.label_text_ERROR), null, true);
                return;
            }

            if (confirm_password.length() == 0) {
                DialogUtils.showAlertDialogOneButton(mContext, mContext.getString(R.string.label_text_ERROR), null, true);
                return;
            }

            // This check runs only after both fields are non-empty; for example, "abc1" and "abc2"
            // show msg_incorrect_password and send no request.
            if (!new_password.equals(confirm_password)) {
                DialogUtils.showAlertDialogOneButton(mContext, mContext.getString(R.string.msg_incorrect_password), null, true);
                return;
            }

            changePass(old_password, new_password);
        }
    }

    private void changePass(String pass, String newPass) {

        // Each password goes through StringHelper.stringSHA256Hash and then
        // Base64Encoder.base64Encoder with the stored encrypt_key before it is added to the
        // request.
        String encryptKey = AppHelper.sp.getString("encrypt_key", "");
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("oldpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(pass), encryptKey));
        params.put("newpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(newPass), encryptKey));

        HttpRetrofitClientBase.getInstance().executePost("/retail/ResetPassword", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String info) {
                // The new password is saved before the message check, so it is stored even when
                // the dialog stays open.
                AppHelper.sp.edit().putString("password", newPass).apply();

                final String msg = result.optString("msg");
                // optString gives an empty string for a missing key, so the dialog closes with a
                // toast only when the server sends a real message other than the text "null".
                if ((msg != null) && (!msg.equals("")) && (!msg.equals("null"))) {
                    if (mContext != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }

            // A failure only closes the dialog: no message is shown and the stored password is
            // left unchanged.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
