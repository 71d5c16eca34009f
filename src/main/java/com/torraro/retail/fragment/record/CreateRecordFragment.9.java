package com.torraro.retail.fragment.record;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.R;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckStoreName;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.NumberFormatHelper;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener,
        NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG;

    private final ArrayList lstImage = new ArrayList<>();

    private StatusInOutModel statusInOutModel;
    private String strImgSelf;

    CheckInOptionAdapter checkInOptionAdapter;
    @BindView(R.id.btnCheckIn)
    TextView btnCheckIn;
    @BindView(R.id.etMemo)
    EditText etMemo;
    private DataModel dataModel;

    private boolean isSetPreChannel;
    private int selectedChannel;
    private List storesToShow;
    private List firstListStoreModel = new ArrayList<>();
    private OfflineModel offlineModel;

    private boolean isQRCodeCheckIn = false;
    private String scannedStoreLocationId = null;

    @BindView(R.id.ll_check_in_parent)
    LinearLayout llCheckInParent;
    private String surveyIdFromTaskList;
    String currentGroupName = "";
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A programmatic preselection sets isSetPreChannel, so the first selection event after it
        // is swallowed here and does not reload the store list.
        Log.d(TAG, "spChannel.setOnItemSelectedListener position: " + position);
        if (isSetPreChannel) {
            isSetPreChannel = false;
            return;
        }
        // Spinner layout: position 0 is the "all" entry, positions 1..size map to
        // retail_chanel[position - 1], and size + 1 is one extra trailing entry. For example, with
        // 3 channels, position 2 opens channel index 1 and position 4 is the extra entry.
        if (position == 0) {
            if (statusInOutModel.lstStore != null) {
                statusInOutModel.lstStore.clear();
                statusInOutModel.lstStore.addAll(firstListStoreModel);
            }

            // storesToShow gets its own copy, so later edits to it leave firstListStoreModel
            // intact.
            storesToShow = new ArrayList<>(firstListStoreModel);
            this.selectedChannel = position;
        }
        else if (position == statusInOutModel.retail_chanel.size() + 1) {
            showListStoreInGroup(position, 1);
        } else if (position <= statusInOutModel.retail_chanel.size() && statusInOutModel.retail_chanel.get(position - 1) != null && statusInOutModel.retail_chanel.get(position - 1).name != null) {
            showListStoreInGroup(position, 0);
        } else {
            setGroupName("");
        }
    }

    /**
     * Từ recordId -> storeLocationId
     */
    private String getStoreLocationId(String recordId) {
        String storelocationid = null;
        long recordIdLong = 0;
        try {
            // An unparseable recordId falls back to looking up record 0.
            recordIdLong = Long.valueOf(recordId);
        } catch (NumberFormatException e) {
        }
        // Side effect: this also replaces the offlineModel field.
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(recordIdLong);
        if (offlineModel != null) {
            storelocationid = offlineModel.storelocationid;
        }
        if (storelocationid != null) return storelocationid;
        return null;
    }

    /**
     * Từ recordId -> OfflineModel
     */
    private OfflineModel getOfflineModel(String recordId) {
        long recordIdLong = 0;
        try {
            recordIdLong = Long.valueOf(recordId);
        } catch (NumberFormatException e) {
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(recordIdLong);
        return offlineModel;
    }


    private void checkNewStoreNameInLocal(OfflineModel offlineModel, ICheckStoreName iCheckStoreName) {
        // The lookup and both callbacks run on the io scheduler. Only the waiting-indicator reset
        // is posted back to the UI thread.
        Observable.just(AppHelper.getAppDatabase())
                .subscribeOn(Schedulers.io())
                .subscribe(appDatabase -> {
                    setShowWaiting(true);
                    StoreModel storeModel = appDatabase.storeModelDao().getStoreModelByStoreName(offlineModel.store_name);
                    if (storeModel != null) {
                        iCheckStoreName.onExisted(offlineModel.store_name);
                    } else {
                        iCheckStoreName.onSuccess();
                    }
                    activity.runOnUiThread(() -> setShowWaiting(false));
                }, throwable -> {
                    // A failed lookup is treated like "name not found", so the flow continues
                    // instead of blocking on a database error.
                    iCheckStoreName.onSuccess();
                    activity.runOnUiThread(() -> setShowWaiting(false));
                    Timber.d("DATABASE ==> " + throwable.getMessage());
                });
    }

    public static List filterStoreByDistance(List arr, int distanceLimitInMeter) {
        List<StoreModel> currentList = new ArrayList();
        //get my current location
        Double lat = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double lon = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        // 0/0 is the preference default, meaning no known position. The input list is then
        // returned as is, unfiltered and without distances.
        if (lat == 0 && lon == 0) {
            return arr;
        }
        for (StoreModel s : (List<StoreModel>) arr) {
            float f = getDistance(lat, lon, Double.parseDouble(s.latitude), Double.parseDouble(s.longitude));
            // The limit is inclusive. Kept stores are mutated with their distance, and the result
            // is a new list.
            if (f <= distanceLimitInMeter) {
                s.distance = f;
                currentList.add(s);
            }
        }
        Timber.d("STORE NUMBER ===> " + currentList.size());
        return currentList;
    }

    public static float getDistance(Double startLatitude, Double startLongitude, Double endLatitude, Double endLongitude) {
        return DataSingletonHelper.distance2Points(startLatitude, startLongitude, endLatitude, endLongitude);
    }

    public static void sortNearest(List arr) {
        Double lat = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double lon = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        boolean useKm = CheckInHelper.Companion.isUseKm();
        DecimalFormat decimalformat = NumberFormatHelper.Companion.getDecimalFormat(NumberFormatHelper.Companion.numberFormatType(), true);
        String kmOrMi = AppHelper.getAppContext().getString(useKm ? R.string.unit_km : R.string.unit_mi);
        boolean isDistanceTextEnabled = CheckInHelper.Companion.enableDistanceText();
        for (StoreModel s : (List<StoreModel>) arr) {
            // Stores that already have a distance, for example from filterStoreByDistance, keep
            // it. Only missing or zero distances are computed, and formatted text is set only for
            // those.
            if (s.distance == null || s.distance == 0) {
                float distanceItem = getDistance(lat, lon, Double.parseDouble(s.latitude), Double.parseDouble(s.longitude));
                s.distance = distanceItem;
                if (isDistanceTextEnabled)
                    s.distanceFormatted = CheckInHelper.Companion.distanceFormatted(distanceItem, useKm, decimalformat, kmOrMi);
            }
        }

        // This sorts the caller's list in place, nearest first. Collections.sort is stable, so
        // ties keep their input order. Every distance must be non-null here, which the loop above
        // guarantees.
        Collections.sort(arr, new Comparator<StoreModel>() {
            public int compare(StoreModel record1, StoreModel record2) {
                return record1.distance.compareTo(record2.distance);
            }
        });
        for (StoreModel storeModel : (List<StoreModel>) arr) {
            Timber.d("DISTANCE ===> " + storeModel.distance);
        }
    }

    private Boolean isExistGroupIdField() {
        Boolean isExistGroupIdField = false;
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : (List<CheckInOptionModel>) checkInOptionAdapter.getSources()) {
                // A check-in option with id "1" is the group-id field.
                if (model.getId() != null && model.getId().equals("1")) {
                    isExistGroupIdField = true;
                    break;
                }
            }
        }
        return isExistGroupIdField;
    }

    private Boolean isAlreadyPickAGroup() {
        return !currentGroupName.isEmpty();
    }

    private OfflineModel createCheckInOffline(Map mapParams, String storeNameFromInput) {
        //Tao properties
        long millis = Calendar.getInstance().getTimeInMillis();
        String checkinTime = millis + "";
        OfflineModel offlineModel;

        // These defaults come from preferences and the current time, with store fields left unset.
        // A dataModel and then the cached params below may overwrite them.
        offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), checkinTime, "0", strImgSelf, lstImage.toString(), "0", etMemo.getText().toString());

        if (dataModel != null) {
            offlineModel.storelocationid = dataModel.storelocationid;
            offlineModel.store_name = dataModel.name;
            offlineModel.store_address = dataModel.address;
        }
        Gson gson = new Gson();
        offlineModel.checkout_type = "2";
        // Cached params override everything set above, including coordinates and check-in time. A
        // typed store name still wins over the cached location_name.
        if (mapParams != null) {
            String stringParams = (String) mapParams.get("params");
            if (stringParams != null && !stringParams.isEmpty()) {
                StoreModel cacheRecordStoreModel = gson.fromJson(stringParams, StoreModel.class);
                if (cacheRecordStoreModel != null) {
                    offlineModel.store_name = storeNameFromInput != null ? storeNameFromInput : cacheRecordStoreModel.location_name;
                    offlineModel.storelocationid = cacheRecordStoreModel.storelocationid;
                    offlineModel.store_address = cacheRecordStoreModel.address;
                    offlineModel.latitude = cacheRecordStoreModel.latitude;
                    offlineModel.longitude = cacheRecordStoreModel.longitude;
                    offlineModel.checkin_time = cacheRecordStoreModel.checkin_time;
                    offlineModel.checkInOptions = cacheRecordStoreModel.checkInOptions;
                    offlineModel.newStore = cacheRecordStoreModel.newStore;
                    offlineModel.corporateId = cacheRecordStoreModel.corporateId;
                }
            }
        }
        return offlineModel;
    }

    boolean hasCheckedInLocation() {

        String lat = AppHelper.sp.getString("curStorelatitude", "0");
        String lon = AppHelper.sp.getString("curStorelongitude", "0");

        // Either coordinate still at the "0" default counts as no checked-in store location.
        return !lat.equals("0") && !lon.equals("0");
    }

    private void showTaskListAfterCheckinngInSuccess() {
        if (isAddedActivity()) {
            activity.footerClick(MenuType.TASK, "");
        }
    }

    private boolean isOpenTaskDirectly() {
        return surveyIdFromTaskList != null;
    }

    @Override
    public void onDeleteListener(int position) {

    }

    @Override
    public void onSkipNoVisitClickListener() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void hideCheckInUI() {
        if (llCheckInParent != null) {
            // INVISIBLE keeps the layout space, so surrounding views do not shift.
            llCheckInParent.setVisibility(View.INVISIBLE);
        }
    }

    boolean isQRCodeCheckIn() {
        return getArguments() != null && getArguments().getBoolean("is_qr_code_checkin");
    }

    String scannedStoreLocationId() {
        if (getArguments() != null) {
            return getArguments().getString("scanned_storelocationid", null);
        }
        return null;
    }

    void qrCodeCheckin() {
        isQRCodeCheckIn = isQRCodeCheckIn();
        // The scanned id is read only for QR check-ins. Otherwise the field keeps its current
        // value.
        if (isQRCodeCheckIn) {
            scannedStoreLocationId = scannedStoreLocationId();
        }
    }

    void scanQRCodeCheckIn() {
        // A null btnCheckIn means the views are not bound, and nothing happens.
        if (btnCheckIn != null) {
            StoreModel findingStore = CheckInHelper.Companion.findStoreModelByStoreLocationId(statusInOutModel, scannedStoreLocationId);
            if (findingStore != null) {
                chooseStore(findingStore);
                handleStoreModel(findingStore);
            } else {
                // An unknown scanned store closes this screen and returns to the task list.
                cancelCheckIn();
            }
        }
    }

    void cancelCheckIn() {
        dismiss();
        showTaskList();
    }

    void showTaskList() {
        if (isAddedActivity()) {
            // Posted to the UI thread so this can be called from background callbacks.
            activity.runOnUiThread(() -> activity.footerClick(MenuType.TASK, ""));
        }
    }

    void clearRequestCodeCheckinForNewRequest(Map mParams) {
        //reset request code checking
        mParams.put("request_code_checking", "");
    }
}
