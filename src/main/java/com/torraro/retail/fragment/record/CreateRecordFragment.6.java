package com.torraro.retail.fragment.record;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.R;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {


    protected final static String TAG;
    private boolean isEdit = false;
    private Map params;
    @BindView
    TextView btnCheckIn, btnCheckOut, btnStoreClose;
    private String surveyIdFromTaskList;

    private DataModel dataModel;
    private StatusInOutModel statusInOutModel;
    private int selectedPosition;
    private String verificationtype;
    private String customerInfoSurveyId;

    /**
     * Compared against 1 when a geocoding request fails. getAddress resets it to 0 before each
     * network lookup.
     */
    private int getCurrentAddressCounter;

    /**
     * Handles a successful online check-in. It resets the button states, stores the store the user
     * checked into, and then decides what opens next from the "surveyid" array. Status 0 or 1
     * shows the store-close button and hides check-out; any other status shows check-out and hides
     * store-close.
     */
    private void onCheckInOnlineSuccess(JSONObject jsonObject, OfflineModel offlineModel) {
        AppHelper.sp.edit().putString("client_time", "").apply();
        if (jsonObject.optInt("status") == 0 || jsonObject.optInt("status") == 1) {
            btnCheckIn.setBackgroundResource(R.drawable.border_button_grey);
            btnStoreClose.setVisibility(View.VISIBLE);
            btnCheckOut.setBackgroundResource(R.drawable.border_button_yellow);
            btnCheckOut.setVisibility(View.GONE);
        } else {
            btnCheckIn.setBackgroundResource(R.drawable.border_button_yellow);
            btnCheckOut.setBackgroundResource(R.drawable.border_button_grey);
            btnCheckOut.setVisibility(View.VISIBLE);
            btnStoreClose.setVisibility(View.GONE);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(jsonObject.optLong("checkin_time")));

        }

        String locationName = "";
        String storeAdress = "";
        try {
            if (jsonObject.has("storelocationid") && jsonObject.has("record_id")) {
                if (!isEdit) {
                    if (dataModel != null) {
                        locationName = dataModel.name;
                        storeAdress = dataModel.address;
                    } else if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                        // The index is checked against the list size before get(). The "new store"
                        // entry is a placeholder, so its name and address come from the response
                        // or the form instead.
                        if (selectedPosition < statusInOutModel.lstStore.size() && (statusInOutModel.lstStore.get(selectedPosition) != null && !getStringFromResource(R.string.new_store).equals(statusInOutModel.lstStore.get(selectedPosition).location_name))) {
                            locationName = statusInOutModel.lstStore.get(selectedPosition).location_name;
                            storeAdress = statusInOutModel.lstStore.get(selectedPosition).address;
                        } else {
                            String newLocationName = getNewLocationName(jsonObject);
                            locationName = newLocationName != null ? newLocationName : getStoreName();
                            storeAdress = getStoreAddress();
                        }
                    }

                    // Persists the open check-in. The same id goes to curStoreLocationId,
                    // kaoStoreLocationId and storelocationid. The store coordinates are the
                    // current ones, or "0" when unknown. checkout_time "0" and the cleared
                    // request_id belong to the new visit.
                    AppHelper.sp.edit().putString("curStoreLocationId", jsonObject.optString("storelocationid")).putString("kaoStoreLocationId", jsonObject.optString("storelocationid")).putString("curStorelatitude", AppHelper.sp.getString("current_latitude", "0")).
                            putString("curStorelongitude", AppHelper.sp.getString("current_longitude", "0")).
                            putBoolean("is_checkin", true).
                            putString("checkout_time", "0").
                            putString("record_id", jsonObject.optString("record_id")).
                            putString("request_id", "").
                            putString("storelocationid", jsonObject.optString("storelocationid")).
                            putString("location_name", locationName).
                            putString("address", storeAdress).
                            apply();

                    resetAfterCheckin();

                }

                // An edit only marks the user as checked in when no location is stored yet. It
                // never overwrites the store ids or the name.
                if (isEdit && !hasCheckedInLocation()) {
                    AppHelper.sp.edit().putBoolean("is_checkin", true).putString("curStorelatitude", AppHelper.sp.getString("current_latitude", "0")).
                            putString("curStorelongitude", AppHelper.sp.getString("current_longitude", "0")).apply();
                }

                if (!isEdit) {
                    saveCheckInModel(storeAdress, locationName, jsonObject.optString("record_id"), jsonObject.optString("storelocationid"), offlineModel, surveyIdFromTaskList);
                }
            }
            if (isAddedActivity()) {
                activity.startLocationUpdateService();
            }
        } catch (Exception e) {
            if (jsonObject.has("storelocationid") && jsonObject.has("record_id")) {
                saveCheckInModel(storeAdress, locationName, jsonObject.optString("record_id"), jsonObject.optString("storelocationid"), offlineModel, surveyIdFromTaskList);
            }
            com.torraro.retail.utils.FireBaseEvent.recordException(e.getLocalizedMessage());
        }

        JSONArray jsonArray = jsonObject.optJSONArray("surveyid");
        if (surveyIdFromTaskList != null) {
            // The "-10006" value takes the customer-info path. Only an array entry whose
            // verificationtype is "551" and whose id equals customerInfoSurveyId opens the
            // customer-info screen. Otherwise isNotTaskAfterCheckin is set and only the record
            // screen is shown.
            if (surveyIdFromTaskList.equals("-10006")) {
                if (jsonArray != null && customerInfoSurveyId != null) {
                    boolean found = false;
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonArrayItem = jsonArray.optJSONObject(index);
                        if (jsonArrayItem != null && jsonArrayItem.has("verificationtype") && jsonArrayItem.optString("verificationtype").equals("551") && jsonArrayItem.optString("id").equals(customerInfoSurveyId)) {
                            if (isAddedActivity()) {
                                activity.createCustomerInfoFragment(null, null, null,
                                        jsonObject.has("storelocationid") ? jsonObject.optString("storelocationid") : statusInOutModel.lstStore.get(selectedPosition).storelocationid,
                                        jsonArrayItem.optString("customer_info_businessid"),
                                        new Bundle(),
                                        jsonObject.has("record_id") ? jsonObject.optString("record_id") : statusInOutModel.lstStore.get(selectedPosition).record_detail_id);
                            }
                            createRecordFragment();
                            found = true;
                        }
                    }
                    if (!found) {
                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                        createRecordFragment();
                    }
                } else {
                    AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                    createRecordFragment();
                }
            } else {
                // Consolidated task types open through the task adapter instead of the survey
                // screen.
                if (RVAdapterTaskList.isConsolidatedTask(verificationtype)) {
                    TaskModel taskModel = new TaskModel();
                    taskModel.setSurveyid(surveyIdFromTaskList);
                    RVAdapterTaskList.showConsolidateTask(taskModel, activity);
                    createRecordFragment();
                } else {
                    openTaskAfterCheckin(surveyIdFromTaskList, jsonObject.optString("storelocationid"), jsonObject.optString("record_id"));
                }
            }
        } else if (jsonArray != null) {
            // An empty array means no task follows the check-in, so the flag is set and the record
            // screen is shown.
            if (jsonArray.length() == 0) {
                AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                createRecordFragment();
            } else if (jsonArray.length() == 1 && CheckInHelper.Companion.isShowTaskListAfterCheckin()) {
                JSONObject jsonArrayItem = jsonArray.optJSONObject(0);
                if (jsonArrayItem != null) {
                    if (jsonArrayItem.has("verificationtype") && jsonArrayItem.optString("verificationtype").equals("551")) {
                        if (isAddedActivity()) {
                            activity.createCustomerInfoFragment(null, null, null,
                                    jsonObject.has("storelocationid") ? jsonObject.optString("storelocationid") : statusInOutModel.lstStore.get(selectedPosition).storelocationid,
                                    jsonArrayItem.optString("customer_info_businessid"),
                                    new Bundle(),
                                    jsonObject.has("record_id") ? jsonObject.optString("record_id") : statusInOutModel.lstStore.get(selectedPosition).record_detail_id);
                        }
                    } else if (AppUtils.isValideId(jsonArrayItem.optString("id"))) {
                        openTaskAfterCheckin(jsonArrayItem.optString("id"), jsonObject.optString("storelocationid"), jsonObject.optString("record_id"));
                    } else {
                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                        createRecordFragment();
                    }
                } else {
                    AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                    createRecordFragment();
                }
            } else if ((jsonArray.length() >= 1 && CheckInHelper.Companion.isShowTaskListAfterCheckin())) {
                startTaskListAfterCheckinActivity(jsonObject.optString("storelocationid"), jsonObject.optString("record_id"), jsonArray.toString());
            } else {
                createRecordFragment();
                showTaskListAfterCheckinngInSuccess();
            }
        }
    }

    private void startTaskListAfterCheckinActivity(String storelocationid, String recordId, String taskList) {
        if (isAddedActivity()) {
            // The record screen is created before the list activity starts, so it is there when
            // the user comes back.
            createRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("storelocationid", storelocationid);
            bundle.putString("record_id", recordId);
            bundle.putString("taskListAfterCheckin", taskList);
            Intent i = new Intent(activity, TaskListAfterCheckinActivity.class);
            i.putExtras(bundle);
            activity.startActivity(i);
        }
    }

    private void openTaskAfterCheckin(String surveyId, String storeLocationId, String recordId) {
        // The flag is set even when the fragment is detached and no survey opens.
        AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
        Bundle bundle = new Bundle();
        bundle.putString("surveyid", surveyId);
        bundle.putString("storelocationid", storeLocationId);
        bundle.putString("record_id", recordId);
        if (isAddedActivity()) {
            createRecordFragment();
            activity.openSurvey(bundle);
        }
    }

    /**
     * Checks out of the current store before a new check-in. If required tasks of the current
     * visit are not complete, a dialog is shown and no check-out or check-in happens. Otherwise an
     * offline check-out is recorded first. Then the online check-out uses the stored per-user
     * check-in JSON, or, without one, the first queued database check-out.
     */
    private void checkOutBeforeCheckIn(Map params) {
        Log.d(TAG, "checkOutBeforeCheckIn " + AppUtils.calledFrom());

        if (!CheckInHelper.Companion.isCompletedEntireRequiredTask(CheckInHelper.Companion.getCurrentCheckedInTime())) {
            CheckInHelper.Companion.showCheckoutRequiredTaskDialog(CheckInHelper.Companion.getCurrentCheckedInTime(), getChildFragmentManager(), () -> {
                dismiss();
                return null;
            });
        } else {
            checkoutOffline();
            String checkinDataModel = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(checkinDataModel)) {
                try {
                    JSONObject object = new JSONObject(checkinDataModel);
                    // A missing storelocationid or a value of "0" sends no check-out and starts no
                    // check-in.
                    if (object.has("storelocationid") && !"0".equals(object.getString("storelocationid"))) {
                        String storeLocationId = object.getString("storelocationid");
                        AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
                            @Override
                            public void onSuccess(JSONObject jsonObject, String response) {
                                if (isAddedActivity()) {
                                    activity.runOnUiThread(() -> {
                                        AppHelper.sp.edit().putString("client_time", "").apply();
                                        AppUtils.clearOnlineCheckedIn();
                                        AppHelper.dbHelper.deleteCheckOut(storeLocationId);
                                        setShowWaiting(false);
                                        // The check-out succeeded, so the retried check-in is sent
                                        // with check_in_existed_store "0" on the same params map.
                                        params.put("check_in_existed_store", "0");
                                        checkInOnline(params);
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Throwable e, String response) {
                                Log.e(TAG, "checkOutBeforeCheckIn onFailure: " + response);
                                if (isAddedActivity()) {
                                    activity.runOnUiThread(() -> {
                                        setShowWaiting(false);
                                        // After a failed check-out, both buttons stay unclickable
                                        // on this screen.
                                        btnCheckIn.setClickable(false);
                                        btnCheckOut.setClickable(false);
                                        createRecordFragment();
                                    });
                                }

                                // This runs even when the fragment is detached. For any failure
                                // other than "unsuccessful", the online check-in state is saved as
                                // "2".
                                if (!"unsuccessful".equals(e.getMessage())) {
                                    AppUtils.saveOnlineCheckIn("2");
                                }
                            }
                        }, "2", object.getString("record_id"), object.getString("storelocationid"));
                        FireBaseEvent.sendEvent("/CheckOut", "checkOut Before CheckIn ", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No stored check-in JSON, so the oldest queued check-out in the database is
                // replayed instead.
                List<CheckOutModel> checkOutModelList = AppHelper.dbHelper.getAllCheckOut();
                if (checkOutModelList != null && checkOutModelList.size() > 0) {
                    // A pending check-out stored for another user is left untouched
                    if (TextUtils.isEmpty(AppHelper.sp.getString("userid", "")) || AppHelper.sp.getString("userid", "").equals(checkOutModelList.get(0).panelistid)) {
                        // Cleared before the queued check-out is sent, whatever the result of that
                        // request.
                        AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                        Map paramsCheckOut = new HashMap<>();
                        paramsCheckOut.put("params", checkOutModelList.get(0).params);

                        HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", paramsCheckOut, new BaseObserver<String>(true) {

                            @Override
                            public void onSuccess(JSONObject jsonObject, String response) {
                                if (isAddedActivity()) {
                                    activity.runOnUiThread(() -> {
                                        AppHelper.sp.edit().putString("client_time", "").apply();
                                        AppUtils.clearOnlineCheckedIn();
                                        setShowWaiting(false);
                                        params.put("check_in_existed_store", "0");
                                        checkInOnline(params);
                                        // The queued row is deleted by its own storeLocationId
                                        // only after a successful check-out. A failure keeps it
                                        // queued.
                                        AppHelper.dbHelper.deleteCheckOut(checkOutModelList.get(0).storeLocationId);
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Throwable e, String response) {
                                if (isAddedActivity()) {
                                    activity.runOnUiThread(() -> {
                                        setShowWaiting(false);
                                        btnCheckIn.setClickable(false);
                                        btnCheckOut.setClickable(false);
                                        createRecordFragment();
                                    });
                                }
                                if (!"unsuccessful".equals(e.getMessage())) {
                                    AppUtils.saveOnlineCheckIn("2");
                                }
                            }
                        });
                    }
                } else {
                    // Nothing to check out, so the check-in goes straight through.
                    params.put("check_in_existed_store", "0");
                    checkInOnline(params);
                }
            }
        }
    }

    /**
     * Always sets the online check-in state to "2". An offline check-out row is added only when
     * the last offline record has a checkin_time other than "0", which means an offline check-in
     * is still open. In that case it returns true. An empty list, or any exception, returns false.
     */
    private boolean checkoutOffline() {
        AppUtils.saveOnlineCheckIn("2");
        List<OfflineModel> listOffline = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (!listOffline.isEmpty() && !listOffline.get(listOffline.size() - 1).checkin_time.equals("0")) {
                String checkOutTime = "" + Calendar.getInstance().getTimeInMillis();
                // The row has check-in time "0" and check-out time set to now in milliseconds, and
                // checkout_type is "2".
                OfflineModel checkoutLocation = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0")
                        , AppHelper.sp.getString("current_longitude", "0"), "0", checkOutTime, "", "", "0", "");
                checkoutLocation.checkout_type = "2";
                AppHelper.dbHelper.createRecord(checkoutLocation);
                AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the non-null address lines 0 to 4 of the first geocoder result with ", ". For example,
     * lines 0 to 2 present and line 3 null give "l0, l1, l2". A null or empty result list is
     * caught and gives "".
     */
    private String getAddress(Double latitude, Double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(activity, Locale.getDefault());
        String add = "";
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            // On a geocoder I/O error, the retry counter is reset and the network lookup is
            // started. This method still returns "" at once, and the lookup result arrives later
            // through setNewMapAddress.
            e.printStackTrace();
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(latitude), String.valueOf(longitude), false);
            return add;
        }
        try {
            if (addresses.get(0).getAddressLine(4) == null) {
                if (addresses.get(0).getAddressLine(3) == null) {
                    if (addresses.get(0).getAddressLine(2) == null) {
                        add = addresses.get(0).getAddressLine(1) != null ? (addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1)) : addresses.get(0).getAddressLine(0);
                    } else {
                        add = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                    }
                } else {
                    add = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3);
                }
            } else {
                add = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3) + ", " + addresses.get(0).getAddressLine(4);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return add;
    }

    // Resolves the address of the coordinates through the Google geocoding request
    private void getCurrentAddress(String latitude, String longitude, boolean fromMap) {
        Log.e(TAG, "2473 getCurrentAddress ");
        setShowWaiting(true);
        Map paramsMap = new HashMap<>();
        // The request expects "latitude,longitude" in one parameter, for example "1.3,103.8".
        paramsMap.put("latlng", latitude + "," + longitude);
        paramsMap.put("key", AppHelper.sp.getString("google_map_key", ""));

        HttpRetrofitClientBase.getInstance().executeGetGoogle(paramsMap, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject, String response) {
                setShowWaiting(false);
                // An empty response leaves the address unchanged and does not call
                // finishGetCurrentAddress.
                if (!TextUtils.isEmpty(response)) {
                    setNewMapAddress(response, fromMap);
                    finishGetCurrentAddress();
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                setShowWaiting(false);
                // Only failures with the message "unsuccessful" are handled. While
                // getCurrentAddressCounter is below 1 the request is retried. After that, the
                // address falls back to getCurrentPhoneAddress. Any other failure only hides the
                // waiting indicator.
                if ("unsuccessful".equals(e.getMessage())) {
                    if (getCurrentAddressCounter < 1) {
                        regetCurrentAddress(latitude, longitude, fromMap);
                    } else {
                        // The strings were built with String.valueOf from doubles, so they parse
                        // back to the same values.
                        setNewMapAddress(getCurrentPhoneAddress(Double.parseDouble(latitude), Double.parseDouble(longitude)), fromMap);
                        finishGetCurrentAddress();
                    }
                }
            }
        });
    }

}
