/*
 * Base activity that every screen can share for dialogs, event handling and check-out. On create
 * it empties the stored "unsuccessful" preference, registers with EventBus and blackens the status
 * bar on older devices; on destroy it dismisses its dialogs and unregisters. It keeps a
 * non-cancellable loading dialog, a one-button alert and an upload-progress dialog in fields, each
 * shown and cleared through helper methods. manualCheckOut sends a check-out built from the saved
 * check-in JSON or from the first stored CheckOut row, or saves it for later when offline.
 * MessageEvents arrive on the main thread; cases not consumed here are passed on to
 * onChildMessageEvent.
 */
package com.torraro.retail.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.dialog.RandomCheckDialog;
import com.torraro.retail.dialog.UploadProgressDialog;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.fragment.notification.NotificationDialog;
import com.torraro.retail.fragment.notification.NotificationFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.IDialogDismiss;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of all activity class.
 */

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Current random-check dialog; showRandomCheck dismisses it before creating a replacement.
     */
    RandomCheckDialog dialog;
    /**
     * Non-null while a loading dialog built by showLoading exists, so repeated showWaiting calls
     * reuse it instead of stacking new dialogs.
     */
    protected AlertDialog loadingDialog;
    /**
     * The one-button alert shown for request errors and unsuccessful messages; dismissed and
     * nulled before each new one and on destroy.
     */
    protected AlertDialog showAlertDialogOneButton;

    /**
     * Created lazily by showDialog and nulled by dismissProgressDialog; progress updates are
     * ignored while it is null.
     */
    protected UploadProgressDialog uploadProgressDialog;
    /**
     * Built by setUpSyncRecordServiceReceiver; this class only creates the receiver and its filter
     * and does not register them.
     */
    protected BroadcastReceiver receiverSync;
    protected IntentFilter mIntentFilterSync;

    /**
     * Returns the single helper held by AppHelper rather than a per-activity instance.
     */
    public DataDBHelper getDBHelper() {
        return AppHelper.dbHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity creation overwrites this preference with an empty value.
        AppHelper.sp.edit().putString("unsuccessful","").apply();
        // Registration succeeds because onMessageEvent carries @Subscribe; onDestroy unregisters
        // to match.
        EventBus.getDefault().register(this);
        setBlackStatusBarForBelowAPI23();
    }

    /**
     * The toast is only built and centered; the caller must call show().
     */
    public static Toast customToast(Activity activity, String msg, int duration) {
        Toast temp = Toast.makeText(activity, msg, duration);
        temp.setGravity(Gravity.CENTER, 0, 0);
        return temp;
    }

    /**
     * Reports only whether the device has GPS hardware, not whether location is switched on.
     */
    public boolean checkHasGPS() {
        PackageManager packageManager = this.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * @return true if location mode is high accuracy
     */
    @SuppressWarnings("deprecation")
    protected boolean checkEnableGPS() {
        // Starting at OFF means a missing setting makes the method return false.
        int mode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            mode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The result is true only in high-accuracy mode; for example, a device-only or
        // battery-saving mode returns false.
        return (mode != Settings.Secure.LOCATION_MODE_OFF)
                && (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /**
     * Binding runs after setContentView so the view tree exists when Butterknife looks up fields.
     */
    public void setContentViewOverrided(int layoutResId) {
        setContentView(layoutResId);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // hideWaiting does nothing once the activity is destroyed or finishing, so the loading
        // dialog is also dismissed directly below.
        hideWaiting();
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        dismissDialogOneButton();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The push model is passed to the dialog as JSON under "push_model", together with the
     * timeline-refresh flag.
     */
    public static void showNotificationDialog(PushModel pushModel, FragmentManager fragmentManager, boolean isNeedRefreshTimeline) {
        NotificationDialog notificationDialog = new NotificationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("push_model", new Gson().toJson(pushModel));
        bundle.putBoolean("is_refresh_timeline", isNeedRefreshTimeline);
        notificationDialog.setArguments(bundle);
        notificationDialog.show(fragmentManager, "NotificationDialog");
    }

    public void showWaiting() {
        showLoading(true);
    }

    public void hideWaiting() {
        showLoading(false);
    }

    /**
     * Skipped when the activity is destroyed or finishing; otherwise the work is posted to the UI
     * thread, or runs at once if already on it, so callers on callback threads can use it.
     */
    private void showLoading(final boolean mustShow) {
        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(() -> {
                if (mustShow) {
                    // A dialog is built and shown only when none exists, so a second showWaiting
                    // while one is up has no effect.
                    if (loadingDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(R.layout.loading_view);
                        loadingDialog = builder.create();
                        loadingDialog.setCancelable(false);
                        if (loadingDialog.getWindow() != null) {
                            // Removing the dim and background leaves only the loading layout
                            // visible over the screen.
                            loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        loadingDialog.show();
                    }
                } else {
                    // Dropping the reference after dismissing lets the next showWaiting build a
                    // fresh dialog.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }
    }

    private void dismissDialogOneButton() {
        if (showAlertDialogOneButton != null) {
            showAlertDialogOneButton.dismiss();
            showAlertDialogOneButton = null;
        }
    }

    /**
     * Offline, the check-out type is saved and the check-in cleared. Online, with saved check-in
     * JSON, AppUtils.checkOutWithParams sends it; without it, the first CheckOut row is posted to
     * the server. Either success clears check-in state, disconnects the client, deletes the
     * CheckOut row, posts a check-out event and stops LocationUpdateService.
     */
    public void manualCheckOut(GoogleApiClient mGoogleApiClient, String checkOutType) {

        Log.d("Alex", "Main manualCheckOut 2505: " + AppUtils.calledFrom());
        // Check internet connection
        if (AppHelper.isOnline()) {
            // Get data from SharedPreferences
            String checkInData = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(checkInData)) {
                try {
                    JSONObject obj = new JSONObject(checkInData);

                    // A storelocationid of "0" skips the request entirely, with no loading dialog
                    // and no state change.
                    if (!"0".equals(obj.getString("storelocationid"))) {
                        final String storeLocationId = obj.getString("storelocationid");

                        showWaiting();

                        // The check-out type, record id and store id from the saved JSON are
                        // passed as the trailing arguments.
                        AppUtils.checkOutWithParams(new BaseObserver<String>(true) {
                            @Override
                            public void onSuccess(JSONObject resultObj, String response) {
                                BaseActivity.this.hideWaiting();

                                // An empty response leaves check-in state and the CheckOut row
                                // untouched after hiding the loading dialog.
                                if (TextUtils.isEmpty(response)) return;

                                // remove data in SharePreferences
                                AppUtils.clearOnlineCheckedIn();

                                if (mGoogleApiClient != null) {
                                    mGoogleApiClient.disconnect();
                                }

                                // remove from table CheckOut
                                AppHelper.dbHelper.deleteCheckOut(storeLocationId);

                                MessageEvent event = new MessageEvent();
                                event.isCheckedOut = true;
                                event.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                                EventBus.getDefault().post(event);

                                EventBus.getDefault().post(new RefreshTimelineEvent());
                                stopService(new Intent(BaseActivity.this, LocationUpdateService.class));
                            }

                            @Override
                            public void onFailure(Throwable tr, String content) {
                                BaseActivity.this.hideWaiting();
                                // A failure whose message is "unsuccessful" is not saved; any
                                // other failure saves the check-out type for a later attempt.
                                if(!"unsuccessful".equals(tr.getMessage())){
                                    AppUtils.saveOnlineCheckIn(checkOutType);
                                }
                            }
                        }, checkOutType, obj.getString("record_id"), obj.getString("storelocationid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // get data from table CheckOut
                List<CheckOutModel> checkOutModelList = AppHelper.dbHelper.getAllCheckOut();
                // Only the first stored row is sent, both for the request and for the later
                // delete.
                if (checkOutModelList != null && checkOutModelList.size() > 0) {
                    // When a user id is stored and differs from the row's panelistid, nothing is
                    // sent; with no stored user id the row is sent anyway.
                    if (!TextUtils.isEmpty(AppHelper.sp.getString("userid", ""))
                            && !AppHelper.sp.getString("userid", "").equals(checkOutModelList.get(0).panelistid)) {
                        return;
                    }

                    // The flag is cleared before the request, so a sync completing later will not
                    // start another automatic check-out for it.
                    AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("params", checkOutModelList.get(0).params);
                    // Unlike the check-in path, this request shows no loading dialog and posts no
                    // RefreshTimelineEvent on success.
                    HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", paramsMap, new BaseObserver<String>(true) {
                        @Override
                        public void onSuccess(JSONObject resultObj, String response) {
                            if (TextUtils.isEmpty(response)) return;

                            // remove data in SharePreferences
                            AppUtils.clearOnlineCheckedIn();

                            if (mGoogleApiClient != null) {
                                mGoogleApiClient.disconnect();
                            }

                            // remove from table CheckOut
                            AppHelper.dbHelper.deleteCheckOut(checkOutModelList.get(0).storeLocationId);

                            MessageEvent event = new MessageEvent();
                            event.isCheckedOut = true;
                            event.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                            EventBus.getDefault().post(event);

                            stopService(new Intent(BaseActivity.this, LocationUpdateService.class));
                        }

                        @Override
                        public void onFailure(Throwable tr, String content) {
                            if (!"unsuccessful".equals(tr.getMessage())) {
                                AppUtils.saveOnlineCheckIn(checkOutType);
                            }
                        }
                    });
                }
            }
        } else {
            // The check-out is saved first, and then the online check-in state is cleared.
            AppUtils.saveOnlineCheckIn(checkOutType);
            AppUtils.clearOnlineCheckedIn();
        }
    }

    /*
    * For dialog status bar black when below API 23
     * */
    public void setBlackStatusBarForBelowAPI23() {
        // Only devices below API 23 get the black status bar; newer ones keep the theme's color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(Color.BLACK);
    }

    public void translucentStatusBar() {
        try {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the screen decorations, placing
            // content under the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Show Dialog White
     * */
    public void showDialogMessage(String message) {
        // Any exception while building or showing the dialog is printed and the message is simply
        // not shown.
        try {
            BaseWhiteDialog dialog = new BaseWhiteDialog(null,
                    message, null, null, true, null, null);
            dialog.show(getSupportFragmentManager(), "BaseWhiteDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogMessage(String message, IDialogDismiss iDialogDismiss, Boolean canceledOnTouchOutside) {
        try {
            // Only a confirm action is wired, and iDialogDismiss is called without a null check,
            // so callers must pass one.
            BaseWhiteDialog dialog = new BaseWhiteDialog(null, message, null, null, canceledOnTouchOutside, positiveDialog -> {
                iDialogDismiss.onConfirm();
                return null;
            }, null);
            dialog.show(getSupportFragmentManager(), "BaseWhiteDialog");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both buttons are wired, and each callback is skipped when iDialogDismiss is null.
     */
    public void showDialogMessage(String message, IDialogDismiss iDialogDismiss) {
        try {
            BaseWhiteDialog dialog = new BaseWhiteDialog(null, message, getResources().getString(R.string.confirm_positive),
                    getResources().getString(R.string.confirm_negative), true, positiveDialog -> {
                if (iDialogDismiss != null)
                    iDialogDismiss.onConfirm();

                return null;
            }, negativeDialog -> {
                if (iDialogDismiss != null)
                    iDialogDismiss.onDismiss();
                return null;
            });
            dialog.show(getSupportFragmentManager(), "BaseWhiteDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRandomCheck() {
        try {
            // Dismissing the previous dialog keeps this field's random-check dialogs from
            // stacking.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new RandomCheckDialog();
            dialog.show(getSupportFragmentManager(), "random_check_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service receives the record id extra only when it is non-empty; otherwise it starts with
     * no extras.
     */
    public void showProcessDialog(String recordIdUpload) {
        // send data to upload to SyncRecordService
        Intent intent = new Intent(this, SyncRecordService.class);
        if(recordIdUpload != null && !recordIdUpload.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("RECORD_ID_OFFLINE_NEED_TO_UPLOAD", recordIdUpload);
            intent.putExtras(bundle);
        }
        startService(intent);

        // show dialog progress
        showDialog();
    }

    private void showDialog() {
        // Showing a fragment dialog on a finishing or destroyed activity is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (uploadProgressDialog == null) {
            uploadProgressDialog = new UploadProgressDialog();
        }

        // The isAdded check stops the same dialog fragment being shown twice while it is already
        // attached.
        if (!uploadProgressDialog.isAdded()) {
            uploadProgressDialog.show(getSupportFragmentManager(), "UploadProgressDialog");
        }
    }

    protected void updateProgressDialog(int progress, int maxProgress) {
        if (uploadProgressDialog != null) {
            uploadProgressDialog.setProgress(progress, maxProgress);
        }
    }

    /**
     * Does nothing unless a progress dialog exists; dismissAllowingStateLoss lets this run even
     * after the activity's state has been saved.
     */
    protected void dismissProgressDialog(boolean isFromResult, String message) {
        if (uploadProgressDialog != null) {
            uploadProgressDialog.dismissAllowingStateLoss();
            uploadProgressDialog = null;

            // With a result, an empty message shows the success text; otherwise the fail text plus
            // the message, for example the fail text followed by "\nTimeout".
            if (isFromResult) {
                String strResult = getString(R.string.clean_data_result_success);
                if (!TextUtils.isEmpty(message)) {
                    strResult = getString(R.string.clean_data_result_fail) + message;
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(strResult)
                        .setCancelable(true);

                alertDialog.setNegativeButton(getString(R.string.confirm_positive), (dialogInterface, i) -> {

                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
                // The audio retry hook runs only after a result dialog, not in the plain-message
                // branch.
                checkToUploadFailedAudios();
            } else {
                DialogUtils.showAlertDialogOneButton(BaseActivity.this, message, new Handler(), false);
            }

            // Send request upload photo File
            YesNoQuestionHelper.Companion.startUploadPhotoFile(BaseActivity.this);
        }
    }

    /**
     * Empty hook for subclasses to retry failed audio uploads after a sync result.
     */
    protected void checkToUploadFailedAudios() {
    }

    /**
     * The receiver reacts only to the "syncdone" action and turns its error counts into the
     * message passed to dismissProgressDialog.
     */
    protected void setUpSyncRecordServiceReceiver() {
        mIntentFilterSync = new IntentFilter("syncdone");

        receiverSync = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "syncdone".equals(intent.getAction())) {
                    String errorAudio = "";
                    String errorImage = "";
                    String errorRecord = "";
                    String errorStore = "";
                    // Each nonzero count adds one formatted string; for example COUNT_IMAGES_ERROR
                    // of 2 adds the image-failure text formatted with 2.
                    if (intent.getIntExtra("COUNT_AUDIOS_ERROR", 0) != 0) {
                        errorAudio = getString(R.string.clean_data_fail_audio, intent.getIntExtra("COUNT_AUDIOS_ERROR", 0));
                    }
                    if (intent.getIntExtra("COUNT_IMAGES_ERROR", 0) != 0) {
                        errorImage = getString(R.string.clean_data_fail_image, intent.getIntExtra("COUNT_IMAGES_ERROR", 0));
                    }
                    if (intent.getIntExtra("COUNT_OFFLINE_RECORD_ERROR", 0) != 0) {
                        errorRecord = getString(R.string.clean_data_fail_record, intent.getIntExtra("COUNT_OFFLINE_RECORD_ERROR", 0));
                    }
                    if (intent.getIntExtra("COUNT_NOT_FOUND_STORE_ERROR", 0) != 0) {
                        errorStore = getString(R.string.clean_data_fail_not_found_store, intent.getIntExtra("COUNT_NOT_FOUND_STORE_ERROR", 0));
                    }
                    String errorMessage = intent.getStringExtra("ERROR_MESSAGE");
                    // A non-empty error message is put on its own line; a null or empty one adds
                    // nothing.
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        errorMessage = "\n" + errorMessage;
                    } else {
                        errorMessage = "";
                    }
                    // The order is images, audios, records, stores, then the message; all-zero
                    // counts with no message give an empty string and thus the success text.
                    String unUploadedMessage = errorImage + errorAudio + errorRecord + errorStore + errorMessage;
                    dismissProgressDialog(true, unUploadedMessage);
                    // The offline-task flag is cleared, then a data update and a task-list reload
                    // are posted.
                    SurveyQuestionSingleton.getInstance().setOfflineTask(false);
                    EventBus.getDefault().post(new DataUpdateEvent());

                    MessageEvent event = new MessageEvent();
                    event.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
                    EventBus.getDefault().post(event);

                    // Runs after the sync has finished so that a check-out deferred while offline
                    // is sent once the tasks are uploaded.
                    checkToCheckoutOnlineAfterCompleteTaskUpload();
                }
            }
        };
    }

    /**
     * Delivered on the main thread, so the dialog work below needs no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageEventEnum != null) {
            // Ask for the top visibility android screen
            boolean isTopVisibilityScreen = getWindow().getDecorView().getRootView().isShown();

            // Cases that return stop here; REQUEST_ERROR breaks and so reaches
            // onChildMessageEvent; promotion and library events reach it only when visible;
            // RE_LOGIN is dropped; any other value goes straight to onChildMessageEvent.
            switch (event.messageEventEnum) {
                case PUSH_NOTIFICATION_SHOW_DIALOG:
                    // The unread-notification and unread-action hooks run even when the dialog is
                    // not shown.
                    updateUnreadNotification(event.pushModel);
                    if (isTopVisibilityScreen) {
                        showNotificationDialog(event.pushModel, getSupportFragmentManager(), true);
                    }
                    updateUnreadActions(event.pushModel);
                    return;
                case REQUEST_ERROR:
                    // Remove all loadingDialog still in the queue and on the top screen
                    hideWaiting();
                    dismissDialogOneButton();

                    // Show popup with error message from server
                    if (isTopVisibilityScreen) {
                        showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, event.content);
                        if (showAlertDialogOneButton != null) {
                            // The offline-task flag is set only when an error alert was actually
                            // built.
                            SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                            showAlertDialogOneButton.show();
                        }
                    }
                    break;
                case UNSUCCESSFUL_MSG:
                    // Remove all loadingDialog still in the queue
                    hideWaiting();
                    dismissDialogOneButton();

                    // Check if the top screen is available
                    if (isTopVisibilityScreen) {
                        showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, event.content);
                        if (showAlertDialogOneButton != null) {
                            showAlertDialogOneButton.show();
                        }
                    }
                    return;
                case PUSH_PROMOTION:
                    if (isTopVisibilityScreen) {
                        NotificationFragment.Companion.getDetailThenShowPromotion(event.pushModel, this, getSupportFragmentManager(), true);
                        onChildMessageEvent(event);
                    }
                    return;
                case LIBRARY:
                    // Check if the top screen is available
                    if (isTopVisibilityScreen) {
                        NotificationFragment.Companion.getDetailThenShowPromotion(event.pushModel, this, getSupportFragmentManager(), true);
                        onChildMessageEvent(event);
                    }
                    return;

                case RE_LOGIN:
                    return;
            }
            onChildMessageEvent(event);
        }
    }

    /**
     * Empty hook; subclasses override it to handle events this class does not consume.
     */
    public void onChildMessageEvent(MessageEvent event) {
    }

    /**
     * Empty hook for subclasses to update their unread-notification count from a push.
     */
    public void updateUnreadNotification(PushModel pushModel) {
    }

    /**
     * Empty hook for subclasses to update unread actions from a push.
     */
    public void updateUnreadActions(PushModel pushModel) {
    }


    /**
     * If current user did not checkout while offline, we will do checkout right after all tasks have been uploaded to server.
     */
    private void checkToCheckoutOnlineAfterCompleteTaskUpload() {
        // The automatic check-out runs only when the isSaveCheckInOnline preference is true; it
        // defaults to false.
        if (AppHelper.sp.getBoolean("isSaveCheckInOnline", false)) {
            AppUtils.autoCheckOutFromOfflineToOnline(false);
        }
    }
}
