package com.torraro.retail.fragment.record;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInAnswer;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.GetRetailStoreResponse;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {

    protected static final String TAG;

    @BindView
    RecyclerView rcCheckInOptions;
    @BindView
    TextView btnCheckIn;
    @BindView
    TextView btnCheckOut;

    @BindView
    TextView btnStoreClose;
    @BindView
    HorizontalScrollView horizontalScrollView;
    @BindView
    ImageView imgSelect;
    @BindView
    TextView tvOffline;
    @BindView
    EditText etComment;
    @BindView
    EditText etMemo;
    @BindView
    RelativeLayout rlMemo;
    @BindView
    RelativeLayout rlSelf;
    @BindView
    CustomSpinner spChannel;

    private DataModel dataModel;
    private boolean isEditRecordOffline;
    private OfflineModel offlineModel;
    private boolean isEdit = false;
    /**
     * Its toString output becomes the listImg parameter.
     */
    private final ArrayList lstImage = new ArrayList<>();
    private LatLng storeLocation;
    private String storeInOutLat;
    private String storeInOutLong;
    private String strImgSelf;
    private boolean isQRCodeCheckIn = false;
    private StoreModel currentStoreModel;
    /**
     * Index into statusInOutModel.lstStore; values outside the list are ignored.
     */
    private int selectedPosition;
    private StatusInOutModel statusInOutModel;


    /**
     * For a QR-code check-in the click is replayed so the flow continues without the user tapping
     * the button.
     */
    private void finishGetStoreLocationStatus() {
        setShowWaiting(false);
        if (isQRCodeCheckIn) btnCheckIn.performClick();
    }

    /**
     * Updates the store at selectedPosition from the server's status JSON and redraws it; a null
     * model or list, or an index outside the list, leaves everything unchanged.
     */
    private void setStoreLocationStatus(JSONObject jsonObject) {
        Log.e(TAG, "setStoreLocationStatus selectedPosition: " + selectedPosition);
        if (statusInOutModel != null && statusInOutModel.lstStore != null) {
            if (selectedPosition > -1 && selectedPosition < statusInOutModel.lstStore.size()) {
                try {
                    // optString gives "" for a missing key, which makes Integer.valueOf throw; the
                    // catch keeps the old status and lets the remaining fields below still be
                    // copied.
                    statusInOutModel.lstStore.get(selectedPosition).can_checkin_status = Integer.valueOf(jsonObject.optString("can_checkin_status"));
                    // Status 1 forces show_album to "0" for this store.
                    if (statusInOutModel.lstStore.get(selectedPosition).can_checkin_status == 1) {
                        statusInOutModel.lstStore.get(selectedPosition).show_album = "0";
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "2993 Exception: " + e);
                }
                // Missing keys become empty strings here, not null.
                statusInOutModel.lstStore.get(selectedPosition).status = jsonObject.optString("status");
                statusInOutModel.lstStore.get(selectedPosition).record_detail_id = jsonObject.optString("record_detail_id");
                statusInOutModel.lstStore.get(selectedPosition).checkin_time = jsonObject.optString("checkin_time");
                statusInOutModel.lstStore.get(selectedPosition).avatar = jsonObject.optString("avatar");
                statusInOutModel.lstStore.get(selectedPosition).comment = jsonObject.optString("comment");
                JSONArray jsonArray = jsonObject.optJSONArray("images");
                // Images are replaced only when the response has a non-empty array, so an absent
                // or empty "images" keeps the store's previous list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    String[] listImages = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        listImages[i] = jsonArray.optString(i);
                    }
                    statusInOutModel.lstStore.get(selectedPosition).images = listImages;
                }
                displayView(statusInOutModel.lstStore.get(selectedPosition));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The memo comes back from the offline model only while editing; in every other case it is
        // cleared so text from an earlier record is not shown.
        if (isEdit && offlineModel != null && etMemo != null) {
            etMemo.setText(offlineModel.memo);
        } else if (etMemo != null) etMemo.setText("");
    }

    private void setDataForCheckinOutOfScrope() {
        // These flags default to "1", so a part is hidden only when the flag is stored with
        // another value.
        if (!"1".equals(AppHelper.sp.getString("show_capture_avatar", "1"))) {
            rlSelf.setVisibility(View.GONE);
        } else rlSelf.setVisibility(View.VISIBLE);

        if (!"1".equals(AppHelper.sp.getString("show_capture_store", "1"))) {
            imgSelect.setVisibility(View.GONE);
        } else imgSelect.setVisibility(View.VISIBLE);

        // The scroll view is hidden only when both capture options are off.
        if (!"1".equals(AppHelper.sp.getString("show_capture_store", "1"))
                && !"1".equals(AppHelper.sp.getString("show_capture_avatar", "1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else horizontalScrollView.setVisibility(View.VISIBLE);

        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setText(getStringFromResource(2131886656));
            // can_edit_location defaults to "0", so an edit without that flag shows a dimmed
            // button.
            if ("1".equals(AppHelper.sp.getString("can_edit_location", "0"))) {
                btnCheckIn.setClickable(true);
                btnCheckIn.setAlpha(1f);
            } else {
                btnCheckIn.setClickable(false);
                btnCheckIn.setAlpha(0.5f);
            }
            btnCheckOut.setVisibility(View.GONE);
        } else {
            btnCheckIn.setClickable(true);
            btnCheckIn.setAlpha(1f);
            etComment.setVisibility(View.GONE);

            btnCheckIn.setText(getStringFromResource(2131886328));
        }
        rlMemo.setVisibility(View.GONE);
        tvOffline.setVisibility(View.GONE);
        // The edit flag is consumed here: it has already chosen the label and clickability above,
        // and later calls treat the form as a new check-in.
        isEdit = false;
        btnCheckIn.setBackgroundResource(2131230960);
        btnCheckIn.setClickable(true);
        btnCheckOut.setBackgroundResource(2131230961);
        btnCheckOut.setVisibility(View.GONE);
        // The close-store button needs the device online, no offline record being edited and no
        // offline task.
        if (!isEditRecordOffline && AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask())
            btnStoreClose.setVisibility(View.VISIBLE);
        else btnStoreClose.setVisibility(View.GONE);
        // Throws if either coordinate in dataModel is null or not numeric, after the views above
        // have already been updated.
        storeLocation = new LatLng(Double.parseDouble(dataModel.latitude), Double.parseDouble(dataModel.longitude));
    }

    private void checkInFromRoutSetting() {
        Map<String, String> param = new HashMap<>();
        param.put("panelistid", AppHelper.sp.getString("userid", ""));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", strImgSelf);
            jsonObject.put("record_detail_id", "0");
            jsonObject.put("checkout_time", "0");
            jsonObject.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            jsonObject.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
            jsonObject.put("location_name", dataModel.name);
            // The address shown in the options list wins; current coordinates, defaulting to "0",
            // are the fallback.
            if (getStoreAddress() != null && !getStoreAddress().isEmpty()) {
                jsonObject.put("address", getStoreAddress());
            } else {
                jsonObject.put("address", getAddress(Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"))), Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")))));
            }
            jsonObject.put("original_address", dataModel.address);
            // Strips the list brackets to send a comma-separated string, e.g. [a.jpg, b.jpg]
            // becomes "a.jpg, b.jpg" with the space kept.
            jsonObject.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
            jsonObject.put("storelocationid", dataModel.storelocationid);
            jsonObject.put("new_store", 0);
            jsonObject.put("checkin_time", Calendar.getInstance().getTimeInMillis() + "");
            AppHelper.sp.edit().putString("checkin_time", Calendar.getInstance().getTimeInMillis() + "").apply();
            jsonObject.put("comment", etComment.getText().toString());
            param.put("params", jsonObject.toString());
            checkOutBeforeCheckIn(param);
        } catch (JSONException e) {
            // Hides the waiting indicator so a failed request build does not leave it showing.
            setShowWaiting(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prefills name and address only when a dataModel was supplied; both setters do nothing
        // until the option list exists.
        if (dataModel != null) {
            setStoreName(dataModel.name, dataModel.storelocationid, null);
            spChannel.setVisibility(View.INVISIBLE);
            btnStoreClose.setVisibility(View.VISIBLE);
            setStoreAddress(dataModel.address);
            if (isEditRecordOffline) etComment.setText("");
        }
    }

    String currentGroupName = "";

    private void getRetailStore(String storeLocationId) {
        Map<String, String> param = new HashMap<>();
        // A null or blank id is left out of the request entirely.
        if (storeLocationId != null && storeLocationId.trim().length() > 0) {
            param.put("storelocationid", storeLocationId);
        }
        // Coordinates are captured when the request starts, not when the response arrives.
        storeInOutLat = AppHelper.sp.getString("current_latitude", "0");
        storeInOutLong = AppHelper.sp.getString("current_longitude", "0");
        setShowWaiting(true);

        HttpRetrofitClientBase.getInstance().executePost(
                "/retail/GetRetailStore",
                param,
                new BaseObserver<String>(true) {

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        if (activity != null) setShowWaiting(false);
                    }

                    @Override
                    public void onSuccess(JSONObject res, String resultObjects) {
                        // When detached this returns before hiding the waiting indicator;
                        // onDestroyView hides it instead.
                        if (activity == null) return;
                        if (resultObjects != null && !resultObjects.isEmpty()) {
                            try {
                                GetRetailStoreResponse data = new Gson().fromJson(resultObjects, GetRetailStoreResponse.class);
                                if (data != null && data.getStoreModel() != null) {
                                    currentStoreModel = data.getStoreModel();
                                }
                                // The option list is rebuilt only for a non-empty option list;
                                // otherwise only currentStoreModel changes and the screen keeps
                                // its rows.
                                if (data != null && data.getCheckInOptionModel() != null && data.getCheckInOptionModel().size() > 0) {
                                    // Views and the adapter are touched, so the work is posted to
                                    // the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The adapter must exist before the store fields are
                                                // set, because the setters below do nothing while
                                                // checkInOptionAdapter is null.
                                                initCheckInOptionsRecyclerView(data.getCheckInOptionModel());

                                                if (currentStoreModel !=
                                                        null) {
                                                    setStoreAddress(currentStoreModel.address);
                                                    setStoreName(currentStoreModel.name, currentStoreModel.storelocationid, currentStoreModel.corporateId);
                                                    setGroupName(currentStoreModel.store_group_name);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached even when the body is empty or parsing failed, so the indicator
                        // never stays on after a response.
                        setShowWaiting(false);
                    }
                });

    }

    @Override
    public void onYesNoVisitClickListener(String comment) {
        closeStore(comment);
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared before super tears the view down.
        PreferenceHelper.getInstance(activity).seFromCheckInMe(false);
        if (activity != null) activity.hideWaiting();
        super.onDestroyView();
    }

    /**
     * Nhấn nút chụp ảnh Cá nhân
     */
    @OnClick
    public void onImgSelectSelfClicked() {
        // Request code 102 tells the selfie result apart from the store photo's 101.
        if (isMultiClicked()) return;
        AppUtils.startTakePictureIntent(activity, 102, null);
    }

    /**
     * Nhấn nút chụp ảnh bên ngoài cửa hàng
     */
    @OnClick
    public void onImgSelectStoreImageClicked() {
        if (isMultiClicked()) return;
        // show_album defaults to "0", so the camera opens unless the preference is exactly "1".
        if (!AppHelper.sp.getString("show_album", "0").equals("1")) {
            AppUtils.startTakePictureIntent(activity, 101, null);
        } else {
            AppUtils.onShowFileChooser(activity, 101, null);
        }
    }

    private String getCurrentPhoneAddress(Double Lat, Double Lon) {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        String adr = "";
        try {
            // Only the first geocoder result is used.
            addresses = geocoder.getFromLocation(Lat, Lon, 1);
        } catch (IOException e) {
            Log.e(TAG, "3268 Exception: " + e);
            return adr;
        }
        try {
            // Join as many address lines as the first result provides, up to five
            String address;
            // An empty or null result list throws here and is caught, so the method returns "" on
            // any failure. Lines are joined only up to index 4, e.g. "12 A St", "District 1",
            // "City" gives "12 A St, District 1, City".
            if (addresses.get(0).getAddressLine(4) != null)
                address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3) + ", " + addresses.get(0).getAddressLine(4);
            else if (addresses.get(0).getAddressLine(3) != null)
                address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3);
            else if (addresses.get(0).getAddressLine(2) != null)
                address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
            else if (addresses.get(0).getAddressLine(1) != null)
                address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
            else address = addresses.get(0).getAddressLine(0);


            adr = address;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return adr;
    }

    // Notify listeners that the check-in status changed
    private static void updateStatusButton() {
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = MessageEvent.MessageEventEnum.UPDATE_CHECK_IN_STATUS;
        EventBus.getDefault().post(event);
    }


    CheckInOptionAdapter checkInOptionAdapter;

    /**
     * Copies each saved answer onto the first option with the same id; options with no saved
     * answer keep their values. A store without answers clears every option, and a null store
     * changes nothing.
     */
    private void setAnswers(StoreModel storeModel, List<CheckInOptionModel> checkInOptionModels) {
        if (storeModel != null) {
            List<CheckInAnswer> checkInAnswers = storeModel.checkInAnswers;
            if (checkInAnswers != null && checkInAnswers.size() > 0) {
                for (CheckInAnswer checkInAnswer : checkInAnswers) {
                    for (CheckInOptionModel checkInOptionModel : checkInOptionModels) {
                        if (checkInAnswer.getId() != null && checkInAnswer.getId().equals(checkInOptionModel.getId())) {
                            checkInOptionModel.setAnsweredId(checkInAnswer.getValue());
                            break;
                        }
                    }
                }
            } else {
                resetValueForAddNewStore(checkInOptionModels);
            }
        }
    }

    /**
     * Clears both the shown answer and its id on every option.
     */
    private void resetValueForAddNewStore(List<CheckInOptionModel> checkInOptionModels) {
        for (CheckInOptionModel checkInOptionModel : checkInOptionModels) {
            checkInOptionModel.setAnswered("");
            checkInOptionModel.setAnsweredId("");
        }
    }

    private void initCheckInOptionsRecyclerView(List<CheckInOptionModel> checkInOptionModels) {
        try {
            // Answers are applied before the adapter is created so the first bind already shows
            // them.
            setAnswers(currentStoreModel, checkInOptionModels);

            checkInOptionAdapter = new CheckInOptionAdapter(checkInOptionModels, checkInOptionModel -> {
                showDialogListStore(checkInOptionModel);
                return null;
            }, () -> {
                // The second adapter callback opens the channel spinner when it is bound.
                if (spChannel != null) spChannel.performClick();
                return null;
            });

            rcCheckInOptions.setLayoutManager(new LinearLayoutManager(activity));
            rcCheckInOptions.setAdapter(checkInOptionAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Option rows are found by id: "1" is the group, "2" the store name, "3" the address. Only the
     * first matching row is updated, and nothing happens before the adapter exists.
     */
    private void setStoreName(String name, String id, String corporateId) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("2")) {
                    checkInOptionModel.setAnswered(name);
                    checkInOptionModel.setStoreId(id);
                    // A null corporateId leaves the row's existing filter in place, as in onStart.
                    if (corporateId != null) checkInOptionModel.setFilterByCorporateId(corporateId);
                    // Refreshes only the changed row rather than the whole list.
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(checkInOptionModel));
                    break;
                }
            }
        }
    }

    private String getStoreName() {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("2")) {
                    return checkInOptionModel.getAnswered();
                }
            }
        }
        return "";
    }


    private void setStoreAddress(String address) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("3")) {
                    checkInOptionModel.setAnswered(address);
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(checkInOptionModel));
                    break;
                }
            }
        }
    }


    private String getStoreAddress() {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("3")) {
                    return checkInOptionModel.getAnswered();
                }
            }
        }
        return "";
    }

    private void setGroupName(String groupName) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("1")) {
                    checkInOptionModel.setAnswered(groupName);
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(checkInOptionModel));
                    break;
                }
            }
        }
        // Stored even when no adapter or group row exists, so the field can differ from what the
        // list shows.
        currentGroupName = groupName;
    }

    private void setCreateStore(boolean isCreate) {
        if (checkInOptionAdapter != null) {
            checkInOptionAdapter.setCreate(isCreate);
            // Create mode can affect every row, so the whole list is rebound.
            checkInOptionAdapter.notifyDataSetChanged();
        }
    }

}
