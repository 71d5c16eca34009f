/*
 * Turns each raw string response of an RxJava stream into callbacks for a subclass. onNext parses
 * the JSON and checks its fields in a fixed order to choose onSuccess, onConfirmation,
 * onVerifyPhoneNumber, onError(ErrorModel) or handleOnFailure. Stream errors arrive through
 * onError(Throwable) and also end in handleOnFailure. That method calls onFailure, then reports to
 * Firebase using the URL, domain and params set beforehand through setUrl, setDomain and
 * setParams. The Disposable is kept from onSubscribe and disposed on error or completion.
 */
package com.torraro.retail.retrofit;

import android.text.TextUtils;

import com.torraro.retail.event.ForceUpdateAppEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.qandmev2.models.ConfirmationObject;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObserver<T> implements Observer<T> {

    private final static String TAG = "BaseObserver";
    private Disposable disposable;
    private Map mParams;
    private String mDomain, mApiUrl;
    private boolean mIsSupportOffline;
    private List listIgnore = new ArrayList<String>(Arrays.asList("/FileUploadAudio", "/File/SaveFileRetail", "/file/SaveFileRetailAllowMultiple", "/File/UpdateRetailAvatar"));
    /**
     * Decides whether user-facing error messages are sent through AppUtils, and is also passed as
     * a flag with every Firebase error event.
     */
    private final boolean mIsShowErrorDialog;

    public BaseObserver(boolean isShowErrorDialog) {
        this.mIsShowErrorDialog = isShowErrorDialog;
    }

    boolean isIsShowErrorDialog() {
        return mIsShowErrorDialog;
    }

    public void setIsSupportOffline(boolean isSupportOffline) {
        this.mIsSupportOffline = isSupportOffline;
    }

    public abstract void onSuccess(JSONObject json, String message) throws JSONException;

    public abstract void onFailure(Throwable e, String errorString);

    /**
     * These hooks have empty bodies, so unless a subclass overrides them, 1009, 1008 and
     * phone-exists responses produce no callback at all.
     */
    protected void onVerifyPhoneNumber(VerifySMSModel verifySMSModel) {

    }

    protected void onConfirmation(ConfirmationObject confirmation) {

    }

    protected void onError(ErrorModel errorModel) {

    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T response) {
        // The cast throws ClassCastException unless the stream emits Strings; null or empty text
        // fails with "Empty response".
        String message = (String) response;
        if (TextUtils.isEmpty(message)) {
            handleOnFailure(new Exception("Empty response"), "Empty response", false);
            return;
        }

        try {
            JSONObject json = new JSONObject(message);
            // For a reply with status "OK" and a results array, the first entry's
            // formatted_address becomes the message; an empty array falls through to the checks
            // below.
            if (json.has("results") && json.has("status") && json.optString("status").equals("OK")) {
                JSONArray jsonArray = new JSONArray(json.optString("results"));
                if (jsonArray.length() > 0) {
                    String address = jsonArray.optJSONObject(0).optString("formatted_address");
                    onSuccess(json, address);
                    return;
                }
            }
            if (json.has("vimeo_api_url")) {
                onSuccess(json, message);
                return;
            }

            // optInt yields 0 for a missing or non-numeric result, so such replies are judged by
            // status, data and address instead. Order matters: for example,
            // {"result":1008,"data":"x"} reaches onSuccess at the data check before the 1008
            // branch.
            if (json.optInt("result") == 1
                    || json.optInt("result") == 3
                    || json.optInt("result") == 1005
            ) {
                onSuccess(json, message);
            } else if (json.optInt("result") == 7
                    || json.optInt("result") == 8
                    || json.optInt("result") == 2
                    || json.optInt("result") == 100)
            {
                // For these codes, the server's msg becomes both the exception text and the error
                // string.
                ErrorModel errorModel = new Gson().fromJson(json.toString(), ErrorModel.class);
                handleOnFailure(new Exception(errorModel.getMsg()), errorModel.getMsg(), false);
            } else if (json.optInt("result") == 1001) {
                onSuccess(json, message);
            } else if (json.optInt("status") == 1) {
                onSuccess(json, message);
            } else if (!TextUtils.isEmpty(json.optString("data"))) {
                onSuccess(json, message);
            } else if (!TextUtils.isEmpty(json.optString("address"))) {
                onSuccess(json, json.optString("address"));
            } else if (json.optInt("result") == 1008) {
                // getString throws if confirmation_object is missing, and the catch below turns
                // that into a failure.
                ConfirmationObject confirmationObject = new Gson().fromJson(json.getString("confirmation_object"), ConfirmationObject.class);
                onConfirmation(confirmationObject);
            } else if (json.optInt("result") == 1009) {
                VerifySMSModel verifySMSModel = new Gson().fromJson(json.toString(), VerifySMSModel.class);
                onVerifyPhoneNumber(verifySMSModel);
            } else {
                // This is the fallback branch: the server's msg replaces the generic text when
                // present, and a force-update error is broadcast on EventBus instead of reaching
                // onFailure.
                String errorString = "ERROR - unsuccessful";
                ErrorModel errorModel = new Gson().fromJson(json.toString(), ErrorModel.class);
                if (errorModel != null && !TextUtils.isEmpty(errorModel.getMsg())) {
                    errorString = errorModel.getMsg();
                }
                if (KotlinHelper.Companion.isForceUpdate(errorModel)) {
                    EventBus.getDefault().post(new ForceUpdateAppEvent(errorString));
                } else if (KotlinHelper.Companion.isExistsPhoneNumber(errorModel)) {
                    onError(errorModel);
                } else {
                    handleOnFailure(new Exception("unsuccessful"), errorString, false);
                    if (mIsShowErrorDialog) {
                        AppUtils.sendUnSuccessfulMsg(errorString);
                    }
                }
            }

        } catch (JSONException e) {
            Log.e(TAG,"onError JSONException: "+ e);
            handleOnFailure(e, e.getMessage(), false);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Releases the subscription before any reporting or callback runs.
        resetDisposable();

        Log.e(TAG,"onError: "+ e);
            String description = AppUtils.getErrorHTMLMessage(e);
            String errorMessage = AppUtils.getErrorMessage(e);
            // Falls back to the throwable's own message when AppUtils returns none.
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = e.getMessage();
            }
            handleOnFailure(e, errorMessage, true);
            // A FileNotFoundException still reaches onFailure but raises no request-error message.
            if (mIsShowErrorDialog && !(e instanceof FileNotFoundException)) {
                AppUtils.sendRequestError(errorMessage);
            }

            // Appending "" turns a null URL or domain into the text "null" instead of passing
            // null.
            CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                    .putString("API", mApiUrl + "")
                    .putString("Domain", mDomain + "")
                    .build();
            // A service-unavailable error is recorded as a server-down exception; all other errors
            // go to the general exception record.
            if (KotlinHelper.Companion.isServiceUnavailable(e)) {
                FireBaseEvent.recordServerDownException(mDomain + mApiUrl + ": " + e.toString() + " " + description, keysAndValues);
            } else {
                FireBaseEvent.recordException(mDomain + mApiUrl + ": " + e.toString() + " " + description, keysAndValues);
            }
    }

    @Override
    public void onComplete() {
        resetDisposable();
    }

    public void setUrl(String url) {
        this.mApiUrl = url;
    }

    public String getUrl() {
        return mApiUrl;
    }

    void setDomain(String domain) {
        this.mDomain = domain;
    }

    void setParams(Map params) {
        this.mParams = params;
    }

    public Map getParams() {
        return this.mParams;
    }

    /**
     * isShow is true only for stream errors. In that case onFailure receives a generic
     * Exception("ERROR") unless the cause is a FileNotFoundException, while parse and server
     * failures pass the original throwable.
     */
    private void handleOnFailure(Throwable t, String errorString, boolean isShow) {
        Log.e(TAG,"handleOnFailure called Throwable " + t + "\n" + errorString + "\n" + mApiUrl);
        String eventName = "", location = "";
        // Fills mDomain from the saved country_name, and the value stays on the field for later
        // calls.
        if (TextUtils.isEmpty(mDomain)) {
            mDomain = AppHelper.sp.getString("country_name", "");
        }
        location = mDomain + "-" + mApiUrl;
        if (errorString == null) {
            errorString = "";
        }
        if (isShow) {
            // Reachability picks the event name; when unreachable, the location is cleared so only
            // the connection message is reported.
            if (AppUtils.isServerReachable()) {
                eventName = "System Error - ";
            } else {
                eventName = "Can not connect to google.com";
                location = "";
            }

            if (t instanceof FileNotFoundException) {
                onFailure(t, errorString);
            } else {

                onFailure(new Exception("ERROR"), errorString);
            }
        } else {
            onFailure(t, errorString);
        }
        // Offline support replaces the whole location label, overriding the domain-url or empty
        // value set above.
        if (mIsSupportOffline) {
            location = " Support Offline";
        }
        // This is appended after onFailure ran, so the subclass sees the message without the URL;
        // for example, "Timeout" on "/login" is reported as "Timeout - /login".
        errorString += " - " + mApiUrl;
        String errorMessage_Description = "Email: " + AppHelper.sp.getString("email", "") + ", " +
                "panelistId: " + AppHelper.sp.getString("userid", "") + ", " +
                "description: " + AppUtils.getErrorHTMLMessage(t);
        // Request params, when set, add their request_time and request_code next to the current
        // client time in milliseconds.
        if (mParams != null) {
            errorMessage_Description += ", request_time:" + mParams.get("request_time") +
                    ", request_client_time:" + new Date().getTime() +
                    ", request_code:" + mParams.get("request_code");
        }
        FireBaseEvent.sendEventForErrorConnection(eventName + location, errorString, errorMessage_Description, mIsShowErrorDialog);

    }

    /**
     * Skips a null or already disposed subscription, so both onError and onComplete can call it.
     */
    void resetDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }
}
