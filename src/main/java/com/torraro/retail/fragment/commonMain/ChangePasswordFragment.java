/*
 * Lets a user change their password, after the host passes in the email, the current password, a
 * remember-me flag and an optional push model as JSON. onClick checks the typed fields against the
 * password from the arguments and against each other, then hands them to changePass. changePass
 * hashes the old and new passwords with SHA-256, encodes each hash with the stored "encrypt_key"
 * through Base64Encoder, and posts them to /retail/ResetPassword. On success it opens MainActivity
 * with the returned logo URL and the push model, finishes the host activity, and saves or clears
 * the remembered credentials.
 */
package com.torraro.retail.fragment.commonMain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.StringHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener{
    private Boolean isRemember = false;
    private String email;
    /**
     * The password from the arguments. The typed current password must match it exactly before any
     * request is sent.
     */
    private String currentPass;
    private PushModel pushModel;

    @BindView(R.id.et_pass) EditText etPass;
    @BindView(R.id.et_new_pass) EditText etNewPass;
    @BindView(R.id.et_confirm_pass) EditText etConfirmPass;
    @BindView(R.id.cb_remember) CheckBox cbRemember;
    @BindView(R.id.btn_change_pass) TextView btnChangePass;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                isRemember = bundle.getBoolean("is_remember");
                email = bundle.getString("email");
                currentPass = bundle.getString("password");
                String pushModelStr = bundle.getString("push_model");
                // Gson returns null for a null string, so pushModel stays null when no
                // "push_model" argument was given.
                pushModel = new Gson().fromJson(pushModelStr, PushModel.class);
            }
            
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pass, container, false);

        ButterKnife.bind(this,view)  ;

        //rememberme
        if (AppHelper.sp.getBoolean("is_remember",false) || isRemember){
            cbRemember.setChecked(true);
        }

        btnChangePass.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's name in the shared singleton while the fragment is resumed.
        DataSingletonHelper.getInstance().currentActivity = "fragment_change_pass";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.btn_change_pass:
            String etCurrentPass =  etPass.getText().toString();
            String etNewPass2 =  etNewPass.getText().toString();
            String etConfirmPass2 =  etConfirmPass.getText().toString();
            // This local value shadows the field and is read from the checkbox on screen. The
            // success callback checks cbRemember again instead of using it.
            Boolean isRemember = false;
            if (getView() != null) {
                isRemember = ((CheckBox) getView().findViewById(R.id.cb_remember)).isChecked();
            }

            // The mismatch check comes first. So with currentPass "abc" and an empty field, the
            // user sees pass_is_incorrect, and the empty-field message for the current password
            // only appears when currentPass is itself empty. A null currentPass never matches, so
            // every attempt shows pass_is_incorrect.
            if (!etCurrentPass.equals(currentPass)) {
                BaseActivity.customToast(getActivity(), getResources().getString(R.string.pass_is_incorrect), Toast.LENGTH_SHORT).show();
            } else if (etCurrentPass.length() == 0) {
                BaseActivity.customToast(getActivity(), getResources().getString(R.string.input_all_info_plz), Toast.LENGTH_SHORT).show();
            } else if (etNewPass2.length() == 0) {
                BaseActivity.customToast(getActivity(), getResources().getString(R.string.input_all_info_plz), Toast.LENGTH_SHORT).show();
            } else if (etConfirmPass2.length() == 0) {
                BaseActivity.customToast(getActivity(), getResources().getString(R.string.input_all_info_plz), Toast.LENGTH_SHORT).show();
            } else if (!etNewPass2.equals(etConfirmPass2)) {
                BaseActivity.customToast(getActivity(), getResources().getString(R.string.pass_are_not_the_same), Toast.LENGTH_SHORT).show();
            } else {
                changePass(etCurrentPass, etNewPass2, etConfirmPass2, isRemember);
            }
            break;
        }
    }

    private void changePass(String currentPass, String newPass, String confirmPass, Boolean isRemember) {
        // Falls back to "" when no "encrypt_key" has been stored.
        String key = AppHelper.sp.getString("encrypt_key","");

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("oldpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(currentPass), key));
        params.put("newpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(newPass), key));

        HttpRetrofitClientBase.getInstance().executePost("/retail/ResetPassword", params, new BaseObserver<String>(true) {

            @Override
            public void onSuccess(JSONObject data, String strMessage) {
                // If the fragment has been detached by the time the response arrives, the result
                // is ignored.
                if (getActivity() == null){
                    return ;
                }

                // The activity start, finish and checkbox read are posted to the UI thread.
                getActivity().runOnUiThread(() -> {
                    try {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        Bundle bundle = new Bundle();

                        // optString yields "" when the response has no "logo" field.
                        bundle.putString("url_logo", data.optString("logo"));
                        if (pushModel != null) {
                            Gson gson = new Gson();
                            bundle.putString("push_model", gson.toJson(pushModel));

                        }

                        intent.putExtras(bundle);

                        startActivity(intent);

                        // The host activity is finished before the preferences are written. The
                        // rest of this lambda still runs and saves them.
                        getActivity().finish();

                        // The checkbox is read when the response arrives. When it is checked, the
                        // email, the new plain password and the flag are stored; otherwise all
                        // three are cleared.
                        if (cbRemember.isChecked()) {
                            AppHelper.sp.edit().putString("email", email)
                                    .putString("password", newPass)
                                    .putBoolean("is_remember", cbRemember.isChecked())
                                    .apply();
                        } else {
                            AppHelper.sp.edit().putString("email", "")
                                    .putString("password", "")
                                    .putBoolean("is_remember", false)
                                    .apply();
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String strMessage) {

            }
        });
    }
}
