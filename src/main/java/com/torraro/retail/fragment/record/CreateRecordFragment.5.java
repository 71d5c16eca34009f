package com.torraro.retail.fragment.record;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.NewPlanningUpdateEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckStoreName;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.parser.RecordDetailOver19Parser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that checks a store visit in and out. When online it posts to the server; otherwise it
 * writes an OfflineModel row to the local database and updates shared preferences so the offline
 * state survives a restart.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG;
    @BindView
    TextView btnCheckIn;
    @BindView
    TextView btnCheckOut;
    @BindView
    TextView btnStoreClose;
    private DataModel dataModel;
    @BindView
    EditText etComment;
    @BindView
    EditText etMemo;
    private boolean isCheckedOut;
    private boolean isEditRecordOffline;
    private OfflineModel offlineModel;
    private Map params;
    private String record_detail_id;
    private int selectedPosition;
    private StatusInOutModel statusInOutModel;
    private String strImgSelf;
    private String surveyIdFromTaskList;
    private String verificationtype;
    private boolean isEdit = false;
    private final ArrayList lstImage = new ArrayList<>();

    @OnClick
    public void btnCheckOutClicked() {

        // Checkout is refused until every required task for the current check-in is done; the
        // dialog's callback closes this fragment.
        if(isMultiClicked()) {
            return;
        }else if(!CheckInHelper.Companion.isCompletedEntireRequiredTask(CheckInHelper.Companion.getCurrentCheckedInTime())) {
            CheckInHelper.Companion.showCheckoutRequiredTaskDialog(CheckInHelper.Companion.getCurrentCheckedInTime(), getChildFragmentManager(), () -> {
                dismiss();
                return null;
            });
            return;
        }
        clearDataAfterCheckout();
        // The offline path is also used while online when an offline record is being edited or the
        // current task is an offline one.
        if (AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
            checkOutOnline();
        } else {
            checkOutOfflineClickedBtn();
        }
        updateStatusButton();
        // Cleared after both paths so the next check-in does not reuse this store.
        DataSingletonHelper.getInstance().storeLocationId = null;
    }

    private void checkOutOfflineClickedBtn() {
        String timeStamp = Calendar.getInstance().getTimeInMillis() + "";
        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"), "0", timeStamp, "", "", "0", "");

        offlineModel.checkout_type = "2";

        // Online check-in state is cleared only when the insert returns an id above -1.
        if (AppHelper.dbHelper.createRecord(offlineModel) > -1) {
            AppUtils.clearOnlineCheckedIn();
        }
        activity.showViewAfterCheckInOutOffline(0, -1, null);
        FireBaseEvent.sendEvent("/CheckOut", "checkout offline when btnCheckout button clicked Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));

    }

    /**
     * Check out online
     */
    private void checkOutOnline() {
        // A true result means checkoutOffline() already handled the checkout, so no request is
        // sent.
        if (checkoutOffline()) {
            return;
        }
        setShowWaiting(true);
        if (isAddedActivity()) {
            if (activity.mGoogleApiClient != null) {
                activity.mGoogleApiClient.disconnect();
            }
        }
        try {
            btnCheckIn.setClickable(false);
            btnCheckOut.setClickable(false);
            AppUtils.checkOutWithParams(new BaseObserver<String>(true) {

                @Override
                public void onSuccess(final JSONObject object, String message) {
                    if (isAddedActivity()) {
                        setShowWaiting(false);
                        activity.runOnUiThread(() -> {
                            AppHelper.sp.edit().putString("client_time", "").apply();
                            btnCheckIn.setClickable(true);
                            btnCheckOut.setClickable(true);
                            // result 1 is success. Status 0 or 1 shows the waiting check-in button
                            // with store-close; any other status shows the checkout button.
                            if (object.optInt("result") == 1) {
                                if (object.optInt("status") == 0 || object.optInt("status") == 1) {
                                    btnCheckIn.setBackgroundResource(R.drawable.bg_button_waiting);
                                    btnStoreClose.setVisibility(View.VISIBLE);
                                    btnCheckOut.setBackgroundResource(R.drawable.bg_button_checkout);
                                    btnCheckOut.setVisibility(View.GONE);
                                } else {
                                    btnCheckIn.setBackgroundResource(R.drawable.bg_button_checkout);
                                    btnCheckOut.setBackgroundResource(R.drawable.bg_button_waiting);
                                    btnCheckOut.setVisibility(View.VISIBLE);
                                    btnStoreClose.setVisibility(View.GONE);
                                    Date datetime1 = new Date(object.optLong("checkin_time"));
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(datetime1);
                                }
                                // selectedPosition must index lstStore. Errors here are swallowed
                                // so the checkout event below is still posted.
                                try {
                                    AppHelper.dbHelper.deleteCheckOut(statusInOutModel.lstStore.get(selectedPosition).storelocationid);
                                    AppUtils.clearOnlineCheckedIn();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.isCheckedOut = true;
                                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                                EventBus.getDefault().post(messageEvent);
                                if (isEdit)
                                    createRecordFragment();
                            } else {
                                BaseActivity.customToast(activity, getStringFromResource(R.string.checkout_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable error, String response) {
                    if (isAddedActivity()) {
                        activity.runOnUiThread(() -> {
                            setShowWaiting(false);
                            btnCheckIn.setClickable(true);
                            btnCheckOut.setClickable(true);
                        });
                    }
                    // Any failure except "unsuccessful" stores "2" through saveOnlineCheckIn.
                    if (!"unsuccessful".equals(error.getMessage())) {
                        AppUtils.saveOnlineCheckIn("2");
                    }
                }
            }, "2", statusInOutModel.lstStore.get(selectedPosition).record_detail_id, statusInOutModel.lstStore.get(selectedPosition).storelocationid);
            FireBaseEvent.sendEvent("/CheckOut", "By Checkout button in create record fragment", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
        } catch (Exception e) {
            e.printStackTrace();
            setShowWaiting(false);
        }
    }

    /**
     * Builds a record stamped with the current time. The images are stored as the list's
     * toString(), e.g. "[a.jpg, b.jpg]", or "[]" when there are none.
     */
    private OfflineModel createOfflineModel(String id, String lat, String lng, String memo) {
        OfflineModel offlineModel = new OfflineModel(id, AppHelper.sp.getString("userid", ""), lat, lng, Calendar
                .getInstance().getTimeInMillis()
                + "", "0", strImgSelf, lstImage.toString(), "", "0", "", memo);
        return offlineModel;
    }

    /**
     * Keeps the loaded record's id, position and checkout_type; only the time, images and memo are
     * refreshed.
     */
    private void editCheckInOffline() {
        OfflineModel offlineModelEdit = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etMemo.getText().toString());
        offlineModelEdit.checkout_type = offlineModel.checkout_type;
        AppHelper.dbHelper.updateRecord(offlineModelEdit);
        activity.showViewAfterCheckInOutOffline(0, -1, null);
    }

    /**
     * Same as editCheckInOffline but takes the memo from etComment and forces checkout_type "2".
     */
    private void editCheckInOfflineRouteSettingStore() {
        OfflineModel offlineModelEdit = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etComment.getText().toString());

        offlineModelEdit.checkout_type = "2";
        AppHelper.dbHelper.updateRecord(offlineModelEdit);
        activity.showViewAfterCheckInOutOffline(0, -1, null);
    }

    /**
     * Check in offline
     */
    private void checkInOffline(Map params) {
        DataSingletonHelper.getInstance().storeLocationId = null;
        String checkinTime = Calendar.getInstance().getTimeInMillis() + "";
        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"), checkinTime, "0", strImgSelf, lstImage.toString(), "0",
                etMemo.getText().toString());

        if (AppHelper.sp.getBoolean("is_fake_gps", false)) {
            offlineModel.isFakeGPS = "1";
        }

        // The params JSON below is applied after dataModel, so its store, coordinates and check-in
        // time win over both dataModel and the current position.
        if (dataModel != null) {
            offlineModel.storelocationid = dataModel.storelocationid;
            offlineModel.store_name = dataModel.name;
            offlineModel.store_address = dataModel.address;
        }

        offlineModel.checkout_type = "2";
        if (params != null) {
            String paramJSon = (String) params.get("params");
            if (paramJSon != null && !paramJSon.isEmpty()) {
                StoreModel storeModel = new Gson().fromJson(paramJSon, StoreModel.class);
                if (storeModel != null) {
                    offlineModel.store_name = storeModel.location_name;
                    offlineModel.storelocationid = storeModel.storelocationid;
                    offlineModel.store_address = storeModel.address;
                    offlineModel.latitude = storeModel.latitude;
                    offlineModel.longitude = storeModel.longitude;
                    offlineModel.checkin_time = storeModel.checkin_time;
                    offlineModel.checkInOptions = storeModel.checkInOptions;
                    offlineModel.newStore = storeModel.newStore;
                    offlineModel.corporateId = storeModel.corporateId;
                }
            }
        }
        // Editing an existing offline record updates it in place and needs its non-empty id;
        // otherwise a new row is inserted.
        if (isEditRecordOffline && this.offlineModel != null && !this.offlineModel.id.isEmpty()) {
            offlineModel.id = this.offlineModel.id;
            AppHelper.dbHelper.updateRecord(offlineModel);
            activity.showViewAfterCheckInOutOffline(0, -1, null);
        } else {
            // A new store ("1") is first checked for a duplicate name locally. On a duplicate only
            // a message is shown and no record is created.
            if (offlineModel.newStore != null && offlineModel.newStore.equals("1")) {
                checkNewStoreNameInLocal(offlineModel, new ICheckStoreName() {
                    @Override
                    public void onExisted(String text) {
                        activity.showDialogMessage(String.format(getResources().getString(R.string.message_check_duplicated_store_name_local), text));
                    }

                    @Override
                    public void onSuccess() {
                        createCheckInRecord(checkinTime, offlineModel);
                    }
                });
            } else {
                createCheckInRecord(checkinTime, offlineModel);
            }
        }
    }

    private void createCheckInRecord(String checkInTime, OfflineModel offlineModel) {
        // The stored store coordinates are the device's current position, not the store's position
        // from params.
        long recordId = AppHelper.dbHelper.createRecord(offlineModel);
        AppUtils.clearOnlineCheckedIn();
        AppHelper.sp.edit().putBoolean("isCheckinOffline", true)
                .putString("checkin_time", checkInTime)
                .putString("curStorelatitude", AppHelper.sp.getString("current_latitude", "0"))
                .putString("curStorelongitude", AppHelper.sp.getString("current_longitude", "0")).apply();
        // Consolidated tasks open the consolidated view and rebuild this fragment instead of
        // showing the task list.
        if (RVAdapterTaskList.isConsolidatedTask(verificationtype)) {
            TaskModel taskModel = new TaskModel();
            taskModel.setSurveyid(surveyIdFromTaskList);
            RVAdapterTaskList.showConsolidateTask(taskModel, activity);
            createRecordFragment();
        } else {
            showTaskAfterCheckInOffline(recordId);
        }
    }

    private void showTaskAfterCheckInOffline(long recordId) {

        activity.startLocationUpdateService();
        resetAfterCheckin();
        if (CheckInHelper.Companion.isShowTaskListAfterCheckin() || isOpenTaskDirectly()) {
            activity.showViewAfterCheckInOutOffline(1, recordId, surveyIdFromTaskList);
        } else {
            createRecordFragment();
            showTaskListAfterCheckinngInSuccess();
        }
        clearDataAfterCheckout();
    }

    private void checkOutOnlineCheckIn() {
        // Runs only while the online check-in flag is set.
        if (AppHelper.sp.getBoolean("is_checkin", false)) {
            if (checkoutOffline()) {
                return;
            }
            activity.manualCheckOut(activity.mGoogleApiClient, "2");
            AppUtils.clearOnlineCheckedIn();
        }
    }

    // Restore the auto checkout setting to its initial value
    private void resetAfterCheckin() {
        AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
    }

    private void clearDataAfterCheckout() {
        activity.runOnUiThread(() -> etMemo.setText(""));
    }

    /**
     * Check in online
     */
    private void checkInOnline(Map params) {
        btnCheckIn.setClickable(false);
        btnCheckOut.setClickable(false);
        // Kept in a field so the 1001 confirmation can resend the same request; cleared on success
        // or failure.
        this.params = params;

        setShowWaiting(true);
        addRealLocation(params);

        Log.d(TAG, "checkInOnline params: " + params);
        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable error, String response) {
                if (isAddedActivity()) {
                    activity.runOnUiThread(() -> {
                        setShowWaiting(false);
                        btnCheckIn.setClickable(true);
                        btnCheckOut.setClickable(true);
                        CreateRecordFragment.this.params = null;
                    });
                    // Only an "ERROR" failure falls back to an offline check-in. It passes null
                    // params, so the store fields come from dataModel alone.
                    if ("ERROR".equals(error.getMessage())) {
                        offlineDisplayed(response);
                        activity.runOnUiThread(() -> checkInOffline(null));
                        if (getParams() != null && !isEdit) {
                            AppHelper.sp.edit().putString("request_code_checking", (String) getParams().get("request_code_checking")).apply();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject response, String message) {
                // Save offline check in info
                OfflineModel offlineModel = createCheckInOffline(params, getNewLocationName(response));

                // check-in success
                checkInSuccess(message, offlineModel);

                // Refresh task fragment data
                EventBus.getDefault().post(new DataUpdateEvent());

                // Refresh timeline fragment data
                EventBus.getDefault().post(new RefreshTimelineEvent());

                // Refresh Planning fragment data
                EventBus.getDefault().post(new NewPlanningUpdateEvent(Calendar.getInstance()));

                DataSingletonHelper.getInstance().storeLocationId = null;
            }
        };
        // Lets BaseObserver report an offline condition, which leads to the "ERROR" fallback
        // above.
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/RecordDetail_over19", params, baseObserver);

        // checkin_time is recorded when the request is sent, not when the response arrives.
        String checkinTime = "" + Calendar.getInstance().getTimeInMillis();
        AppHelper.sp.edit().putString("checkin_time", checkinTime).apply();
    }

    /**
     * Adds real_latitude/real_longitude to the "params" JSON before it is sent. Coordinates come
     * from the JSON itself when renew is "1" or location_type is "2"; otherwise from the stored
     * real_* values; if still empty, from current_*. For example, renew "1" with latitude "10.5"
     * sends real_latitude "10.5". Nothing changes when "params" is empty, and a parse error leaves
     * params as they were.
     */
    private void addRealLocation(Map params) {
        String realLongitude = AppHelper.sp.getString("real_longitude", "");
        String realLatitude = AppHelper.sp.getString("real_latitude", "");
        try {
            String paramJSon = (String) params.get("params");
            Log.i(TAG, "addRealLocation param: " + paramJSon);
            if (!TextUtils.isEmpty(paramJSon)) {
                JSONObject jsonObject = new JSONObject(paramJSon);

                // renew is tested first, so location_type is only consulted when renew is not "1".
                if (jsonObject.has("renew") && !TextUtils.isEmpty(jsonObject.getString("renew")) && "1".equals(jsonObject.getString("renew"))) {
                    if (jsonObject.has("latitude")) realLatitude = jsonObject.getString("latitude");
                    if (jsonObject.has("longitude")) realLongitude = jsonObject.getString("longitude");
                } else if (jsonObject.has("location_type") && !TextUtils.isEmpty(jsonObject.getString("location_type")) && "2".equals(jsonObject.getString("location_type"))) {
                    if (jsonObject.has("latitude")) realLatitude = jsonObject.getString("latitude");
                    if (jsonObject.has("longitude")) realLongitude = jsonObject.getString("longitude");
                }

                if (TextUtils.isEmpty(realLongitude)) {
                    realLongitude = AppHelper.sp.getString("current_longitude", "");
                }
                if (TextUtils.isEmpty(realLatitude)) {
                    realLatitude = AppHelper.sp.getString("current_latitude", "");
                }
                jsonObject.put("real_longitude", realLongitude);
                jsonObject.put("real_latitude", realLatitude);

                params.put("params", jsonObject.toString());
                // The fake-GPS flag and precise_location are only added when "params" held JSON.
                if(AppHelper.sp.getBoolean("is_fake_gps", false))
                params.put("is_fake_gps", "1");

                String location = CheckInHelper.Companion.preciseLocation(activity);
                if (location != null) {
                    params.put("precise_location", location);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkInSuccess(String response, OfflineModel offlineModel) {
        // An empty response is ignored and leaves the waiting state as it is. Result 1 is success.
        // Result 1001 asks whether to check in at the existing store. OK resends the kept params
        // with check_in_existed_store "1" and a fresh request code. Cancel leaves params in place.
        // Any other result only re-enables the buttons.
        if (isAddedActivity() && !TextUtils.isEmpty(response)) {
            activity.runOnUiThread(() -> {
                setShowWaiting(false);
                btnCheckIn.setClickable(true);
                btnCheckOut.setClickable(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 1) {
                        params = null;
                        onCheckInOnlineSuccess(jsonObject, offlineModel);
                    }else if (jsonObject.optInt("result") == 1001) {
                        Gson json = new Gson();
                        if (activity != null) {
                            RecordDetailOver19Parser recordDetailOver19Parser = json.fromJson(jsonObject.toString(), RecordDetailOver19Parser.class);
                            String msgConfirm = getStringFromResource(R.string.checkin_confirm_dialog)+"\n\n"+getStoreName().trim()+" ("+recordDetailOver19Parser.getAddress()+")";
                            DialogInterface.OnClickListener okListener = (dialog, which) -> {
                                if (params != null) {
                                    params.put("check_in_existed_store", "1");
                                    clearRequestCodeCheckinForNewRequest(params);
                                    checkInOnline(params);
                                }
                            };
                            DialogInterface.OnClickListener cancelListener = (dialog, which) -> {

                            };
                            DialogUtils.showAlertDialog(activity, msgConfirm, okListener, cancelListener,false);
                        } else {
                            params = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Publishes the check-in to the singletons and saves it under a per-user key. For example,
     * user id "42" gives "CheckInDataModel_42". It sets record_id on the caller's offlineModel
     * object.
     */
    public static void saveCheckInModel(String address, String checkinName, String checkinId, String storeLocationId, OfflineModel offlineModel, String surveyId) {
        CheckInDataModel checkInDataModel = new CheckInDataModel();
        checkInDataModel.surveyID = surveyId;
        checkInDataModel.address = address;
        checkInDataModel.location_name = checkinName;
        checkInDataModel.record_Id = checkinId;
        checkInDataModel.storelocationid = storeLocationId;
        // These are the device's current coordinates at the moment of saving.
        checkInDataModel.curStorelatitude = AppHelper.sp.getString("current_latitude", "0");
        checkInDataModel.curStorelongitude = AppHelper.sp.getString("current_longitude", "0");
        if (offlineModel != null) {
            offlineModel.record_id = checkinId;
            checkInDataModel.offlineModel = offlineModel;
        }

        SelectStoreModel selectStoreModel = new SelectStoreModel();
        selectStoreModel.setAddress(address);
        selectStoreModel.setStoreId(storeLocationId);
        selectStoreModel.setStoreName(checkinName);
        if (offlineModel != null) {
            selectStoreModel.setCorporateId(offlineModel.corporateId);
        }
        DataSingletonHelper.getInstance().selectStoreModel = selectStoreModel;

        SurveyQuestionSingleton.getInstance().setCheckInDataModel(checkInDataModel);

        String panelListId = AppHelper.sp.getString("userid", "");
        Log.e("Dev", "put panelListId: " + panelListId);
        AppHelper.sp.edit().putString("CheckInDataModel_" + panelListId, checkInDataModel.toJSON()).apply();
        updateStatusButton();
    }
}
