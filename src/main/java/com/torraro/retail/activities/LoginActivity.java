/*
 * Runs the sign-in screen. The user picks a country, which sets the server URL, then enters an
 * email and password, and is signed in either by the server or, when offline, by a stored user
 * record whose SHA-256 password hash matches. A button press runs loginBtnClicked, then
 * getAppSetting (only when online, to fetch the encrypt key), then executeLogin, and then either
 * loginApi or loginOffline; both end in loginSuccess. loginSuccess copies the response into shared
 * preferences and DataSingletonHelper and fills the shared bundle and isStartMainActivity fields.
 * finishLogin and finishLoginScreen read those fields to open MainActivity or a change-password
 * fragment. A push payload from the launch intent rides along in that bundle and can start an
 * automatic login when remember-me is set.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.torraro.retail.R;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.event.ForceUpdateAppEvent;
import com.torraro.retail.event.SendNotificationWhenTheMainActivityIsLive;
import com.torraro.retail.fragment.commonMain.ChangePasswordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.IComplete;
import com.torraro.retail.models.AppSettingResponse;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.UserInfoModel;
import com.torraro.retail.models.login.LoginModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AESUtils;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.RatingHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.URLUtil;
import com.torraro.retail.utils.VerifyCheckInCheckOut;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses inherited helpers such as showWaiting, hideWaiting, customToast, getDBHelper and
 * getNotificationDataFromSystem; each showWaiting call here is paired with a hideWaiting on the
 * success, failure or finally path.
 */
public class LoginActivity extends BaseActivityKt {

    private static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password)
    EditText etPass;
    @BindView(R.id.cb_remember_me)
    CheckBox cbRemember;

    /**
     * Extras for the next screen. loginSuccess builds it and finishLoginScreen consumes it; it
     * stays null until a login with result 1.
     */
    private Bundle bundle;
    /**
     * Push payload from the "push_model" extra or from system notification data. When present, it
     * is re-serialised into the next screen's bundle.
     */
    private PushModel pushModel;
    /**
     * Set to true only when a successful response has rsp equal to 1; otherwise finishLoginScreen
     * shows ChangePasswordFragment instead of MainActivity.
     */
    private boolean isStartMainActivity;

    @BindView(R.id.sp_country)
    AppCompatSpinner sp_country;
    @BindView(R.id.et_country)
    TextView et_country;
    private String countryName = "";
    /**
     * Spinner position of the chosen country. executeLogin treats 0 as "no country chosen" and
     * refuses to log in.
     */
    private int countryIndex = 0;
    /**
     * Device identifier hashed by VerifyCheckInCheckOut.MD5, cached under key_device_id. It is
     * sent as identity_id and stored with offline user records.
     */
    private String deviceIdMD;
    /**
     * Holds the login request subscription so onDestroy can dispose it when the screen goes away.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Counts Back presses: 0 shows a hint, 1 closes the task. A delayed task resets it after 2
     * seconds.
     */
    private int backPressCount = 0;
    /**
     * Guard read and written inside startMainActivity's synchronized block so MainActivity is
     * started at most once per login attempt.
     */
    private boolean mainActivityStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AndroidX splash screen must be installed before super.onCreate for its theme switch
        // to apply.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        RatingHelper.Companion.setFirstInstallationTime();
        // May finish this instance at once; the rest of onCreate still runs on the finishing
        // activity.
        checkIsTaskRoot();
        translucentStatusBar();

        // Rebuilds the HTTP client so it picks up whichever base URL is currently configured.
        HttpRetrofitClientBase.getInstance().resetRetrofit();

        settingForGCM();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Marks the user as logged out until loginSuccess sets the flag back to true.
        PreferenceHelper.getInstance(this).setIsLogIn(false);
        checkIfForceLogOut();
        DataSingletonHelper.getInstance().isOpen = false;

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.country));
        adapter.setDropDownViewResource(com.knotbubbles.lib.R.layout.spinner_dropdown_list_item);
        sp_country.setAdapter(adapter);
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a country changes the base URL, so the client is rebuilt before
                // AppConstant.setURL below applies the new one.
                HttpRetrofitClientBase.getInstance().resetRetrofit();

                countryIndex = position;
                // Mirrors the chosen name into the text view and keeps it in countryName for later
                // analytics events.
                if (et_country != null && getResources().getStringArray(R.array.country)[position] != null) {
                    et_country.setText(getResources().getStringArray(R.array.country)[position]);
                    countryName = getResources().getStringArray(R.array.country)[position];
                }

                // Persists both index and name; onCreate restores the index on the next launch.
                AppHelper.sp.edit().putInt("country", position).apply();
                AppHelper.sp.edit().putString("country_name", countryName).apply();
                AppConstant.setURL(position, getResources().getStringArray(R.array.country), LoginActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // For this build variant the Vietnam entry is forced and stored whatever was saved before.
        if (AppHelper.isMeatDeli()) {
            countryIndex = Vietnam(R.array.country);
            if (et_country != null && getResources().getStringArray(R.array.country)[countryIndex] != null) {
                et_country.setText(getResources().getStringArray(R.array.country)[countryIndex]);
                countryName = getResources().getStringArray(R.array.country)[countryIndex];
            }

            AppHelper.sp.edit().putInt("country", countryIndex).apply();
            AppHelper.sp.edit().putString("country_name", countryName).apply();
            AppConstant.setURL(countryIndex, getResources().getStringArray(R.array.country), LoginActivity.this);
        } else {
            // Otherwise the index saved by the spinner listener is restored, defaulting to 0.
            countryIndex = AppHelper.sp.getInt("country", 0);
        }

        // Index 0 counts as unset, so it falls back to the Vietnam entry.
        if (countryIndex == 0) {
            countryIndex = Vietnam(R.array.country);
        }

        // Clamps a stale saved index to the last entry. For example, saved index 12 with 10
        // entries selects 9. The resulting selection change reaches the listener, which stores it
        // and sets the URL.
        if (countryIndex != 0) {
            if (countryIndex < getResources().getStringArray(R.array.country).length) {
                sp_country.setSelection(countryIndex);
            } else {
                sp_country.setSelection(getResources().getStringArray(R.array.country).length - 1);
            }
        }
        // Tapping the text field opens the spinner, so the text view acts as the visible face of
        // the dropdown.
        et_country.setOnClickListener(view -> sp_country.performClick());

        // Both callbacks are empty, so the screen continues the same way whether permissions are
        // granted or denied.
        try {
            PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(String permission) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local bundle is separate from the field of the same name. Gson returns null for a
        // null string, so a missing "push_model" extra leaves pushModel null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushModel = new Gson().fromJson(bundle.getString("push_model"), PushModel.class);
        }
        // Notification data delivered by the system, if any, replaces the pushModel read just
        // above.
        checkToGetNotificationDataFromSystem();

        // Must run before any login attempt, because deviceIdMD goes into the request parameters
        // and the analytics events.
        getMyDeviceId();

        // Pre-fills the credentials saved by loginSuccess when remember-me was on.
        if (AppHelper.sp.getBoolean("is_remember", false)) {
            etEmail.setText(AppHelper.sp.getString("email", ""));
            etPass.setText(AppHelper.sp.getString("password", ""));
            cbRemember.setChecked(true);
        }

        // Automatic login: it runs only when the launch carried a push payload with a non-empty
        // url and remember-me is checked. Unlike the button path, it also checks the email format
        // and calls executeLogin directly, so it skips clearAccessKey and getAppSetting and uses
        // whatever encrypt_key is already stored.
        if (pushModel != null && pushModel.url != null && !pushModel.url.equals("")) {
            if (cbRemember.isChecked()) {
                if (AppHelper.hasInternetConnection()) {
                    // Same order as the button: email present, then password present, then email
                    // format; the first failure shows a toast and logs an event.
                    String email = etEmail.getText().toString();
                    String password = etPass.getText().toString();
                    // if username is invalid
                    if (email.length() == 0) {
                        customToast(this, getResources().getString(R.string.could_name_msg), Toast.LENGTH_SHORT).show();
                        FireBaseEvent.sendEvent("Login", "User click login", "Reason: Missing email or password: " + email + ", deviceId: " + deviceIdMD);
                    }
                    // if password is invalid
                    else if (password.length() == 0) {
                        customToast(this, getResources().getString(R.string.could_pass_msg), Toast.LENGTH_SHORT).show();
                        FireBaseEvent.sendEvent("Login", "User click login", "Reason: Missing email or password: " + email + ", deviceId: " + deviceIdMD);
                    } else if (!AppUtils.isEmailValid(email)) {
                        customToast(this, getResources().getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                        FireBaseEvent.sendEvent("Login", "User click login", "Reason: Missing email or password: " + email + ", deviceId: " + deviceIdMD);
                    } else executeLogin(email, password, cbRemember.isChecked());

                } else {
                    customToast(this, getResources().getString(R.string.alert_check_wifi), Toast.LENGTH_SHORT).show();
                }
            }
        }

        try {
            // Stores the current time in milliseconds as a string under request_time_change.
            AppHelper.sp.edit().putString("request_time_change", String.valueOf(System.currentTimeMillis())).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the login form. The password is never sent as typed: it is SHA-256 hashed and, when
     * getAppSetting has stored an encrypt_key, passed through Base64Encoder with that key. On
     * failure it can fall back to the offline check against userInfoModel, the stored record for
     * this email, which may be null.
     */
    private void loginApi(final String email, final String password, final boolean isChecked, UserInfoModel userInfoModel) {
        String deviceName = AppUtils.getDeviceName();
        String versionName = AppHelper.getVersionName();
        String osVersion = Build.VERSION.RELEASE;
        String encryptKey = AppHelper.sp.getString("encrypt_key", "");
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("login_device_information", deviceName);
        params.put("login_app_version", versionName);
        params.put("login_os_version", osVersion);
        params.put("password", !encryptKey.isEmpty() ? Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(password), encryptKey)
                : StringHelper.stringSHA256Hash(password));
        params.put("isFirebase", "1");
        params.put("identity_id", deviceIdMD);
        // device_token is added only when a registration_id has been stored; otherwise the key is
        // omitted.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("registration_id", ""))) {
            params.put("device_token", AppHelper.sp.getString("registration_id", ""));
        }
        params.put("language", AppHelper.sp.getString("current_language", ""));
        params.put("devicetype", "1");
        params.put("version", "79");
        params.put("os", "" + Build.VERSION.SDK_INT);

        BaseObserver<String> observer = new BaseObserver<String>(true) {

            @Override
            public void onSuccess(JSONObject response, String json) {
                // Server success goes to loginSuccess on the UI thread with updateDB true, so the
                // response is saved for later offline logins.
                runOnUiThread(() -> loginSuccess(response, email, password, isChecked, true));
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                hideWaiting();
                if ("ERROR".equals(e.getMessage())) {
                    // With no stored users at all, an offline login is impossible, so the "service
                    // not supported" dialog is shown instead.
                    if (getDBHelper().getUserInfoList().isEmpty()) {
                        runOnUiThread(() -> {
                            Dialog dialog;
                            dialog = DialogUtils.showAlertDialogOneButton(LoginActivity.this, getString(R.string.alert_service_not_supported));
                            if (dialog != null) {
                                dialog.show();
                            }
                        });
                        FireBaseEvent.sendEvent("Login", "Login result local", "Reason: first time login without connection onFailure");
                        return;
                    }

                    // Clears the start guard so loginOffline can launch MainActivity even if an
                    // earlier attempt set it.
                    mainActivityStarted = false;
                    // Offline acceptance compares the SHA-256 of the typed password with the hash
                    // stored in insertUserInfo's record.
                    if (userInfoModel != null && StringHelper.stringSHA256Hash(password).equals(userInfoModel.getPassword())) {
                        runOnUiThread(() -> loginOffline(userInfoModel, isChecked, password));
                    } else {
                        runOnUiThread(() -> customToast(LoginActivity.this, getResources().getString(R.string.login_fail_msg), Toast.LENGTH_SHORT).show());
                    }
                }
            }
        };

        // The request subscription, when one is returned, joins the composite so onDestroy can
        // dispose it.
        HttpRetrofitClientBase.getInstance().loginFunction("/retail/login", params, observer);
        if (observer.getDisposable() != null) {
            disposable.addAll(observer.getDisposable());
        }
    }

    /**
     * When the launch intent carries is_force_log_out set to true, shows the intent's message, or
     * a default text if the message is not a valid string.
     */
    private void checkIfForceLogOut() {
        try {
            if (getIntent() != null && getIntent().hasExtra("is_force_log_out")) {
                boolean isForceLogOut = getIntent().getBooleanExtra("is_force_log_out", false);
                if (isForceLogOut) {
                    if (AppUtils.isValidString(getIntent().getStringExtra("message"))) {
                        DialogUtils.showAlertDialogOneButton(this, getIntent().getStringExtra("message"), null, true);
                    } else {
                        DialogUtils.showAlertDialogOneButton(this, getResources().getString(R.string.forced_to_log_out), null, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the country, looks up the stored user record for the email, then logs in offline when
     * there is no connection or calls the API otherwise. The record found here is passed to
     * loginApi for its failure fallback.
     */
    private void executeLogin(final String email, final String password, final boolean isChecked) {
        if (countryIndex == 0) {
            DialogUtils.showAlertDialogOneButton(this, getString(R.string.select_country), null, true);
            FireBaseEvent.sendEvent("Login", "User click login: user does not select country", "Email: " + email + ", deviceId: " + deviceIdMD + ", countryName: " + countryName);
            return;
        }
        final List<UserInfoModel> modelList = getDBHelper().getUserInfoList();

        // try to find offline data for login
        UserInfoModel userInfoModel = null;
        // Takes the first stored record whose email matches exactly; matching is case-sensitive.
        for (UserInfoModel model : modelList) {
            if (model != null && email.equals(model.getEmail())) {
                userInfoModel = model;
                break;
            }
        }

        // Offline branch: with no stored users it refuses; otherwise it needs a matching email and
        // password hash.
        if (!AppHelper.hasInternetConnection()) {
            // user is using the app for the first time
            if (modelList.isEmpty()) {
                // First use without a connection cannot be checked locally, so the user is told
                // the service is unavailable.
                DialogUtils.showAlertDialogOneButton(this, getString(R.string.alert_service_not_supported)).show();
                FireBaseEvent.sendEvent("Login", "Login result local", "Reason: first time login without connection");
            } else {
                // The email test repeats the lookup condition; the hash comparison decides the
                // result.
                if (userInfoModel != null && email.equals(userInfoModel.getEmail()) && StringHelper.stringSHA256Hash(password).equals(userInfoModel.getPassword())) {
                    loginOffline(userInfoModel, isChecked, password);
                } else {
                    customToast(this, getResources().getString(R.string.login_fail_msg), Toast.LENGTH_SHORT).show();
                }
                // This event is sent whether the offline check passed or failed.
                FireBaseEvent.sendEvent("Login", "Login result local", "Reason: Missing email or password: " + email + ", deviceId: " + deviceIdMD + ", countryName: " + countryName);
            }
        } else {
            try {
                // An empty url_version means loginSuccess has never received one, so the attempt
                // is logged as coming from a new installation.
                String urlVersion = AppHelper.sp.getString("url_version", "");
                if (TextUtils.isEmpty(urlVersion)) {
                    FireBaseEvent.sendEvent("Login", "New installed app", "Reason: Missing email or password: " + email);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
            // The waiting indicator is hidden either by loginSuccess's finally block or by the
            // observer's onFailure.
            showWaiting();
            loginApi(email, password, isChecked, userInfoModel);
        }
    }

    /**
     * Offline sign-in. It restores the secondary domain list saved by an earlier online login,
     * starts MainActivity with an empty bundle, then replays the stored response through
     * loginSuccess with updateDB false. Because MainActivity is already started and finishLogin is
     * skipped when updateDB is false, the bundle built there does not reach the next screen.
     */
    private void loginOffline(UserInfoModel userInfoModel, boolean isChecked, final String password) {
        if (!TextUtils.isEmpty(AppHelper.sp.getString("api_second_url_list", ""))) {
            // Gson needs a TypeToken to keep the List<String> generic type when parsing the saved
            // JSON array.
            Type itemsListType = new TypeToken<List<String>>() {
            }.getType();
            final List<String> url_list = new Gson().fromJson(AppHelper.sp.getString("api_second_url_list", ""), itemsListType);
            HttpRetrofitClientBase.getInstance().getDomainList(url_list);
        }

        startMainActivity(new Bundle());
        if (userInfoModel != null) {
            // The stored data column holds the full server response saved in loginSuccess, so
            // preferences are refreshed as if the server had answered. A corrupt record only
            // prints the exception.
            try {
                // login successfully for offline feature
                // json string is userInfoModel data stored
                loginSuccess(new JSONObject(userInfoModel.getData()), userInfoModel.getEmail(), password, isChecked, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes a login request still in flight so its callbacks do not act on a destroyed
        // activity.
        disposable.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two presses within about 2 seconds close the task. For example, a press at 0 s shows the
        // toast, and a press at 1.5 s calls finishAndRemoveTask.
        if (backPressCount == 0) {
            Toast.makeText(this, getResources().getString(R.string.alert_press_once), Toast.LENGTH_SHORT).show();
            backPressCount = 1;
        } else {
            finishAndRemoveTask();
        }
        // Every press schedules its own reset, so an earlier press's reset can clear the count
        // sooner than 2 seconds after a later press.
        new Handler().postDelayed(() -> backPressCount = 0, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the saved credentials each time the screen comes back to the front. Failures are
        // ignored.
        try {
            DataSingletonHelper.getInstance().currentActivity = "login_activity";
            if (AppHelper.sp.getBoolean("is_remember", false)) {
                etEmail.setText(AppHelper.sp.getString("email", ""));
                etPass.setText(AppHelper.sp.getString("password", ""));
                cbRemember.setChecked(AppHelper.sp.getBoolean("is_remember", false));
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.btn_login)
    public void loginClick() {
        // Runs the real handler 50 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginBtnClicked();
            }
        }, 50);
    }

    /**
     * Requires a non-empty email and password, then clears the previous session keys. Online, it
     * fetches the encrypt key before logging in, so the callback runs only if getAppSetting stores
     * a key. Offline, it goes straight to executeLogin. No email format check happens on this
     * path.
     */
    public void loginBtnClicked() {
        AppHelper.hideKeyboard(this);
        String email = etEmail.getText().toString();
        String password = etPass.getText().toString();
        // if username is invalid
        if (email.length() == 0) {
            customToast(this, getResources().getString(R.string.could_name_msg), Toast.LENGTH_SHORT).show();
            FireBaseEvent.sendEvent("Login", "User click login: user does not input email", "Email: " + email + ", deviceId: " + deviceIdMD);
        }
        // if password is invalid
        else if (password.length() == 0) {
            customToast(this, getResources().getString(R.string.could_pass_msg), Toast.LENGTH_SHORT).show();
            FireBaseEvent.sendEvent("Login", "User click login: user does not input pass", "Reason: Missing email or password: " + email + ", deviceId: " + deviceIdMD);
        } else {
            // Clears accessKey, encrypt_key and userid so the request cannot reuse another
            // session's values.
            clearAccessKey();
            // The callback runs only if getAppSetting succeeds and stores a non-null encrypt key.
            if (AppHelper.hasInternetConnection())
                getAppSetting(() -> goLoginAPI(email, password));
            else
                goLoginAPI(email, password);
        }
    }

    private void goLoginAPI(String email, String password) {
        executeLogin(email, password, cbRemember.isChecked());
    }

    @OnClick(R.id.cb_remember_me)
    public void cbRememberChecked() {
        // Unchecking also wipes the saved email and password, so onResume and onCreate stop
        // pre-filling them.
        if (cbRemember.isChecked()) {
            AppHelper.sp.edit().putBoolean("is_remember", cbRemember.isChecked()).apply();
        } else {
            AppHelper.sp.edit().putBoolean("is_remember", cbRemember.isChecked()).putString("email", "").putString("password", "").apply();
        }
    }

    /**
     * Reads the state set by loginSuccess. With rsp 1 it opens MainActivity with bundle; otherwise
     * it hides the login form and shows ChangePasswordFragment, whose arguments carry the email,
     * password and remember flag.
     */
    private void finishLoginScreen() {
        if (isStartMainActivity) {
            startMainActivity(bundle);
        } else {
            findViewById(R.id.login_content_fragment).setVisibility(View.GONE);
            FragmentManager manager = getSupportFragmentManager();
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, for example when it is reached from a dialog button.
            manager.beginTransaction().
                    setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out).
                    replace(R.id.content_fragment, fragment, "fragment_change_pass").
                    commitAllowingStateLoss();
        }
    }

    /**
     * The "android" preference is written from the login response just before this runs. If it is
     * higher than the installed version code (say 120 against 118), an update dialog appears
     * first.
     */
    private void finishLogin() {
        int latestCode = AppHelper.sp.getInt("android", 0);
        if (latestCode > AppHelper.getVersionCode()) {
            // Cancel dismisses the dialog and continues to the next screen.
            DialogInterface.OnClickListener onDismissListener = (dialog, which) -> {
                dialog.dismiss();
                finishLoginScreen();
            };

            // OK only opens the store page and does not continue the login flow.
            DialogInterface.OnClickListener onOKButtonListener = (dialog, which) -> {
                dialog.dismiss();
                String packageName = getPackageName();
                try {
                    // Tries the market: scheme first; if no app handles it, opens the web page
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            };

            DialogUtils.showAlertDialog(this, getString(R.string.alert_have_new_version), getString(R.string.alert_ask_to_update), getString(R.string.cancel)
                    , onOKButtonListener, onDismissListener, false);
        } else {
            finishLoginScreen();
        }
    }

    /**
     * Computes and caches the hashed device id once; later launches read the cached value, so it
     * stays stable across sessions.
     */
    private void getMyDeviceId() {
        if (TextUtils.isEmpty(AppHelper.sp.getString("key_device_id", ""))) {
            VerifyCheckInCheckOut checkInCheckOut = new VerifyCheckInCheckOut();
            deviceIdMD = checkInCheckOut.MD5(checkInCheckOut.getDeviceIdUnique(getApplicationContext()));
            Log.d(TAG, "getDeviceId: " + deviceIdMD);
            AppHelper.sp.edit().putString("key_device_id", deviceIdMD).apply();
        } else {
            deviceIdMD = AppHelper.sp.getString("key_device_id", "");
            Log.v(TAG, "AppHelper.sp deviceIdMD: " + deviceIdMD);
        }
    }

    /**
     * The synchronized check on mainActivityStarted ensures only the first call starts
     * MainActivity and finishes this screen; later calls only log.
     */
    private void startMainActivity(Bundle b) {
        synchronized (this) {
            if (!mainActivityStarted) {
                mainActivityStarted = true;
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                finish();
            } else {
                Log.e(TAG, "SKIP start activity");
            }
        }
    }

    /**
     * Notification channels exist only from API 26 (Android O). Creating a channel with an
     * existing id does not duplicate it, so running this on every launch is harmless.
     */
    private void settingForGCM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            String channelId = getString(R.string.channel_notification_name);
            String name = getString(R.string.reminders);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            if (mNotificationManager != null) {
                // High-importance reminders channel; the update channel below is created with low
                // importance.
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                mNotificationManager.createNotificationChannel(mChannel);

                // create update channel
                NotificationChannel channelUpdate = new NotificationChannel(getString(R.string.notification_channel_update_id),
                        getString(R.string.notification_channel_update_name), NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(channelUpdate);
            }
        }
    }

    /**
     * Applies a login response, from the server (updateDB true) or replayed from the offline store
     * (updateDB false). Result 1 copies settings into preferences and singletons and prepares the
     * next screen. Result 0 shows the server's message; any other result shows a generic failure.
     * Every branch stores the returned accessKey.
     */
    private void loginSuccess(final JSONObject response, final String username, final String pass, boolean isChecked, boolean updateDB) {
        LoginModel loginModel = new Gson().fromJson(response.toString(), LoginModel.class);
        try {
            // case when login is successful
            if (loginModel.getResult() == 1) {
                // Success is recorded first, so the logged-in flag is true even if a later step
                // throws into the catch.
                PreferenceHelper.getInstance(this).setIsLogIn(true);

                // update mobile other setting in shared preference
                if (loginModel.getMobileOtherSetting() != null) {
                    // These keys are written only when the response carries a mobile
                    // other-setting; otherwise the previous values stay.
                    AppHelper.sp.edit().
                            putString("clear_offline_data_interval", loginModel.getMobileOtherSetting().getClearOfflineDataInterval()).
                            putInt("useKFor1000", loginModel.getMobileOtherSetting().useKFor1000).
                            putString("img_scale_percent", loginModel.getMobileOtherSetting().img_scale_percent).
                            putString("checkin_group_require", loginModel.getMobileOtherSetting().checkin_group_require).
                            putString("allow_checkin_detect_gps", loginModel.getMobileOtherSetting().enableDetectFakeGPS).
                            putString("allow_checkin_with_fake", loginModel.getMobileOtherSetting().allowCheckinWithFakeGPS).
                            apply();
                    DataSingletonHelper.getInstance().setMobileOtherSetting(loginModel.getMobileOtherSetting());
                }
                DataSingletonHelper.getInstance().setMinistryInfo(loginModel.getMinistryInfo());
                DataSingletonHelper.getInstance().setUnread_notification(loginModel.unread_notification);
                // unreadActions arrives as a string and is converted by KotlinHelper.
                DataSingletonHelper.getInstance().setUnreadActions(KotlinHelper.Companion.stringToNumber(loginModel.unreadActions));

                if (loginModel.getPermission() != null) {
                    AppHelper.sp.edit().
                            putString("canAddNotFoundStore", loginModel.getPermission().getCanAddNotfoundStore()).
                            putString("checkin_feature", loginModel.getPermission().getCheckinFeature()).
                            putString("allow_checkin_out_of_scope", loginModel.getPermission().getAllowCheckinOutOfScope()).
                            apply();
                }

                // The crash reporter gets the user id and email only when panelistid is non-empty.
                // The long chain below then saves every session field; optString and optInt give
                // an empty string or 0 for absent keys, so missing fields overwrite old values
                // rather than keeping them.
                String panelistId = response.optString("panelistid");
                if (panelistId != null && !panelistId.isEmpty()) {
                    FirebaseCrashlytics.getInstance().setUserId(panelistId);
                    FirebaseCrashlytics.getInstance().setCustomKey("email", username);
                }

                // save login information
                AppHelper.sp.edit().putInt("enableCheckIn", response.optInt("enableCheckIn")).
                        putString("logo", response.optString("logo")).
                        putString("userid", response.optString("panelistid")).
                        putString("login_email", username).
                        putString("distance", response.optString("distance")).
                        putString("show_task_list", response.optString("show_task_list")).
                        putString("show_capture_store", response.optString("show_capture_store")).
                        putString("show_capture_avatar", response.optString("show_capture_avatar")).
                        putString("mandatory_upload_selfie", response.optString("mandatory_upload_selfie")).
                        putString("mandatory_capture", response.optString("mandatory_capture")).
                        putString("show_album", response.optString("show_album")).
                        putInt("timeFrequency", response.optInt("timeFrequency")).
                        putInt("timeBackground", response.optInt("timeBackground")).
                        putInt("status_in_out", response.optInt("status_in_out")).
                        putInt("time_show_popup", response.optInt("time_show_popup")).
                        putInt("show_incentive", response.optInt("show_incentive")).
                        putInt("push_auto_checkout", response.optInt("push_auto_checkout")).
                        putString("accessKey", response.optString("accessKey")).
                        putString("enable_checkout", response.optString("enable_checkout")).
                        putString("avatar", response.optString("avatar")).
                        putString("user_avatar_name", response.optString("user_avatar_name")).
                        putString("fullname", response.optString("fullname")).
                        putString("member_type", response.optString("member_type")).
                        putString("user_level", response.optString("user_level")).
                        putInt("android", response.optInt("android")).
                        putInt("enable_checkin_others", response.optInt("enable_checkin_others")).
                        putString("can_edit_task", loginModel.mobileOtherSetting != null ? loginModel.mobileOtherSetting.can_edit_task : null).
                        putString("can_edit_location", loginModel.mobileOtherSetting != null ? loginModel.mobileOtherSetting.can_edit_location : null).
                        putString("can_show_button_customer_info", loginModel.mobileOtherSetting != null ? loginModel.mobileOtherSetting.can_show_button_customer_info : null).
                        putString("can_show_button_delete", loginModel.mobileOtherSetting != null ? loginModel.mobileOtherSetting.can_show_button_delete : null).
                        putString("enable_gps", response.optString("enable_gps")).
                        putString("attendance_enable", response.optString("attendance_enable")).
                        putString("attendance_passday", response.optString("attendance_passday")).
                        putString("isGCMUpdated", "1").
                        putInt("can_add_storenotfound", response.optInt("can_add_storenotfound")).
                        putString("is_offline_sale_figure", response.optString("is_offline_sale_figure")).
                        putString("member_version", response.optString("member_version")).
                        putString("company_id", response.optString("company_id")).
                        putString("max_idle_duration", loginModel.maxIdleDuration).
                        putString("timeline_default", loginModel.timelineDefault).
                        putString("show_action_list", loginModel.showActionList).
                        putString("action_status_list", loginModel.actionStatusList != null ? new Gson().toJson(loginModel.actionStatusList) : null).
                        putString("sub_lang", loginModel.subLang).
                        putString("special_character_ignore", loginModel.specialCharactorIgnore).
                        putString("image_filename_format", loginModel.photoSettingModel != null ? new Gson().toJson(loginModel.photoSettingModel) : "").
                        putString("enable_calendar", loginModel.enableCalendar).
                        putString("company_latitude", loginModel.companyLatitude).
                        putString("company_longitude", loginModel.companyLongitude).
                        putString("date_format", loginModel.dateFormat).
                        putString("week_start_from", loginModel.weekStartFrom).
                        putString("corporates", loginModel.corporates != null ?
                                new Gson().toJson(loginModel.corporates) : "").
                        apply();

                AppHelper.resetIdleTime();
                resetFakeGPS();

                // From here on, API calls use the base URL of the client plus "retail".
                AppConstant.URL = HttpRetrofitClientBase.getInstance().getBaseUrl() + "retail";

                Log.d("Tam", "response.optString(API_URL_LIST): " + response.optString("api_second_url_list"));
                // A new secondary domain list replaces the saved one; without one in the response,
                // the previously saved list is reapplied.
                if (response.has("api_second_url_list")) {
                    Type itemsListType = new TypeToken<List<String>>() {
                    }.getType();
                    AppHelper.sp.edit().putString("api_second_url_list", response.optString("api_second_url_list")).apply();
                    HttpRetrofitClientBase.getInstance().getDomainList(new Gson().fromJson(response.optString("api_second_url_list"), itemsListType));
                } else if (!TextUtils.isEmpty(AppHelper.sp.getString("api_second_url_list", ""))) {
                    Type itemsListType = new TypeToken<List<String>>() {
                    }.getType();
                    HttpRetrofitClientBase.getInstance().getDomainList(new Gson().fromJson(AppHelper.sp.getString("api_second_url_list", ""), itemsListType));
                }
                // The file URL is stored under a key chosen per country and emptied when the
                // response has none.
                if (response.has("file_url")) {
                    AppHelper.sp.edit().putString(URLUtil.Companion.FileURLByCountry(), response.optString("file_url")).apply();
                } else {
                    AppHelper.sp.edit().putString(URLUtil.Companion.FileURLByCountry(), "").apply();
                }
                if (response.has("url_version")) {
                    AppHelper.sp.edit().putString("url_version", response.optString("url_version")).apply();
                }

                if (response.has("api_authorization_code"))
                    AppHelper.sp.edit().putString("api_authorization_code", response.optString("api_authorization_code")).apply();

                // Without a server-supplied key, the value decrypted from the bundled resource is
                // used.
                if (response.has("google_map_key"))
                    AppHelper.sp.edit().putString("google_map_key", response.optString("google_map_key")).apply();
                else
                    AppHelper.sp.edit().putString("google_map_key", AESUtils.decrypt(getString(R.string.google_maps_key))).apply();

                // The key is removed when absent, so an earlier account's value is not kept.
                if (response.has("aws_s3_key"))
                    AppHelper.sp.edit().putString("aws_s3_key", response.optString("aws_s3_key")).apply();
                else
                    AppHelper.sp.edit().remove("aws_s3_key").apply();

                DataSingletonHelper.getInstance().setShortcutItem(loginModel.shortcutMenu);

                // Auto-checkout settings take the response value only when enable_gps is "1";
                // otherwise both are forced to 0.
                if (response.has("enable_gps") && response.optString("enable_gps").equals("1")) {
                    AppHelper.sp.edit().putInt("isAutoChekout", response.optInt("isAutoChekout")).
                            putInt("isAutoChekoutInit", response.optInt("isAutoChekout")).
                            apply();
                } else {
                    AppHelper.sp.edit().putInt("isAutoChekout", 0).
                            putInt("isAutoChekoutInit", 0).
                            apply();
                }

                // check if go to new password screen
                if (response.optInt("rsp") == 1) {
                    // rsp 1 leads to MainActivity with the user id, logo and any push payload.
                    isStartMainActivity = true;
                    bundle = new Bundle();
                    bundle.putString("userid", response.optString("panelistid"));
                    bundle.putString("url_logo", response.optString("logo"));
                    if (pushModel != null) {
                        bundle.putString("push_model", new Gson().toJson(pushModel));
                    }

                    // Credentials are saved after every online login, and after an offline replay
                    // only when the email differs from the saved one.
                    if (updateDB || !username.equals(AppHelper.sp.getString("email", ""))) {
                        AppHelper.sp.edit().putString("email", username).
                                putString("password", pass).
                                putBoolean("is_remember", isChecked).
                                apply();
                    }
                    FireBaseEvent.logEvent("login_succes");
                } else {
                    // Any other rsp sends the credentials on to ChangePasswordFragment through the
                    // bundle.
                    bundle = new Bundle();
                    bundle.putString("email", username);
                    bundle.putString("password", pass);
                    bundle.putBoolean("is_remember", isChecked);
                    if (pushModel != null) {
                        bundle.putString("push_model", new Gson().toJson(pushModel));
                    }
                }
                AppHelper.getMenu();
                // Only online logins continue to finishLogin and store a record for later offline
                // use; the record holds the password hash, not the typed password, plus the full
                // response JSON that loginOffline replays.
                if (updateDB) {
                    finishLogin();
                    UserInfoModel userInfoModel = new UserInfoModel(username, StringHelper.stringSHA256Hash(pass),
                            deviceIdMD, response.optString("panelistid"), response.toString(), response.optString("accessKey"));
                    getDBHelper().insertUserInfo(userInfoModel);
                }
                Log.d("Tam", "AppHelper.sp.getString(PANELIST_ID, \"\"): " + AppHelper.sp.getString("userid", ""));
                Log.d("Tam", "CUR_STORE_LOCATION_ID: " + AppHelper.sp.getString("curStoreLocationId", ""));
                // Store and record ids are cleared, then restored from the per-user check-in
                // snapshot. For example, userid "42" reads key "CheckInDataModel_42".
                AppHelper.sp.edit().putString("curStoreLocationId", "").apply();
                AppHelper.sp.edit().putString("record_id", "").apply();
                AppHelper.sp.edit().putString("storelocationid", "").apply();
                String checkInDataModel = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
                if (!TextUtils.isEmpty(checkInDataModel)) {
                    Log.d("Tam", "checkInDataModel: " + checkInDataModel);
                    try {
                        JSONObject json = new JSONObject(checkInDataModel);
                        AppHelper.sp.edit().putString("curStoreLocationId", json.getString("storelocationid")).apply();
                        AppHelper.sp.edit().putString("storelocationid", json.getString("storelocationid")).apply();
                        AppHelper.sp.edit().putString("record_id", json.getString("record_id")).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called after the preferences above are updated.
                AppUtils.autoCheckOutFromOfflineToOnline(false);
                RatingHelper.Companion.increaseLoginTimes();
            } else if (loginModel.getResult() == 0) {
                // Result 0 shows the server's msg text in a dialog.
                ErrorModel errorModel = new Gson().fromJson(response.toString(), ErrorModel.class);
                DialogUtils.showAlertDialogOneButton(LoginActivity.this, errorModel.getMsg()).show();
                AppHelper.sp.edit().putString("accessKey", response.optString("accessKey")).apply();
                FireBaseEvent.sendEvent("Login", "Login result API: api success", "Reason:  " + response.optString("msg") + ", Email: " + username
                        + ", deviceId: " + deviceIdMD + ", countryName: " + countryName);
            } else {
                // Results other than 0 and 1 get the generic failure dialog.
                AppHelper.sp.edit().putString("accessKey", response.optString("accessKey")).apply();
                DialogUtils.showAlertDialogOneButton(LoginActivity.this, getString(R.string.login_fail_msg)).show();

                FireBaseEvent.sendEvent("Login", "Login result API: fail", "Reason:  " + response.optString("msg") + ", Email: " + username
                        + ", deviceId: " + deviceIdMD + ", countryName: " + countryName);
            }
        } catch (Exception e) {
            // Any exception while applying the response, including a null model, is logged as a
            // failure event and printed; the user sees no message.
            FireBaseEvent.sendEvent("Login", "Login result API: fail", "Reason:  " + e.toString() + ", Email: " + username
                    + ", deviceId: " + deviceIdMD + ", countryName: " + countryName);
            e.printStackTrace();
        } finally {
            // Hides the waiting indicator in every outcome, pairing with showWaiting in
            // executeLogin.
            hideWaiting();
        }
    }

    /**
     * A launcher start into a task that already has activities finishes this instance, so the
     * existing task is resumed instead of a second login screen.
     */
    private void checkIsTaskRoot() {
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        }
    }

    /**
     * Fetches the app settings and stores the encrypt key that loginApi uses to wrap the password
     * hash. The callback runs only when that key is present; otherwise the indicator is hidden and
     * the login stops quietly.
     */
    private void getAppSetting(IComplete callback) {
        showWaiting();
        clearAccessKey();
        Map<String, String> params = new HashMap<>();
        params.put("accessKey", "YOUR_ACCESS_KEY");
        params.put("app_id", "2");
        BaseObserver<String> observer = new BaseObserver<String>(false) {

            @Override
            public void onSuccess(JSONObject response, String json) {
                hideWaiting();
                runOnUiThread(() -> {
                    try {
                        hideWaiting();
                        AppSettingResponse settingResponse = new Gson().fromJson(json, AppSettingResponse.class);
                        // A response without a setting or an encrypt key ends here, so the login
                        // never starts.
                        if (settingResponse == null || settingResponse.getSetting() == null || settingResponse.getSetting().getEncryptKey() == null)
                            return;

                        // save encrypt key to shared preference
                        AppHelper.sp.edit().putString("encrypt_key", settingResponse.getSetting().getEncryptKey()).apply();
                        if (callback != null)
                            callback.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                // Failures show the error response text in a dialog on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaiting();
                        showDialogMessage(errorResponse);
                    }
                });
            }
        };

        HttpRetrofitClientBase.getInstance().executePost("/api/App/AppSetting", params, observer);
    }

    /**
     * Resets the session values written by a previous login; getAppSetting and loginApi then
     * refill them.
     */
    private void clearAccessKey() {
        AppHelper.sp.edit().putString("accessKey", "").
                putString("encrypt_key", "").
                putString("userid", "").
                apply();
    }

    /**
     * Returns the position of the R.string.Vietnam text in the given array, as found by
     * KotlinHelper.getCountryIndex.
     */
    int Vietnam(int arrayId) {
        return KotlinHelper.Companion.getCountryIndex(getResources().getString(R.string.Vietnam), getResources().getStringArray(arrayId));
    }

    /**
     * Handles ForceUpdateAppEvent on the main thread: it hides any progress and shows the
     * forced-update prompt with the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceUpdate(ForceUpdateAppEvent event) {
        hideWaiting();
        KotlinHelper.Companion.showForceUpdateApp(this, event.getMessage());
    }

    /**
     * Clears the is_fake_gps flag for the new session.
     */
    void resetFakeGPS() {
        AppHelper.sp.edit().putBoolean("is_fake_gps", false).apply();
    }

    /**
     * When a running instance receives a new intent, its notification data is read again so a
     * later login carries it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkToGetNotificationDataFromSystem();
    }

    /**
     * Adopts notification data delivered by the system and, 500 ms later, posts it on the event
     * bus. The post is not sticky, so only subscribers registered by then receive it.
     */
    void checkToGetNotificationDataFromSystem() {
        PushModel model = getNotificationDataFromSystem();
        if (model != null) {
            pushModel = model;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SendNotificationWhenTheMainActivityIsLive(pushModel));
                }
            }, 500);
        }
    }
}
