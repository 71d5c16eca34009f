package com.torraro.retail.fragment.record;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SendNotFoundStoreNotificationDialog;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {

    protected static final String TAG = CreateRecordFragment.class.getSimpleName();
    @BindView
    TextView btnStoreClose;
    @BindView
    EditText etComment;
    @BindView
    TextView btnCheckIn;
    @BindView
    TextView btnCheckOut;
    @BindView
    LinearLayout lnHorizontal;
    @BindView
    HorizontalScrollView horizontalScrollView;
    @BindView
    ImageView imgSelect;
    @BindView
    RelativeLayout rlMemo;
    @BindView
    RelativeLayout rlSelf;
    @BindView
    CustomSpinner spChannel;
    @BindView
    TextView tvOffline;
    private String strImgSelf;
    private boolean isEdit = false;
    private final ArrayList lstImage = new ArrayList();
    private String offlineRecordId;
    private StoreModel currentStoreModel;
    private OfflineModel offlineModel;
    private int selectedChannel, selectedPosition;
    private StoreModel createNewStore = null;
    private StoreModel storeNotFound = null;
    private GoogleMap googleMap;
    private Marker chosenStoreMarker;
    private boolean isCheckedOut;
    private StatusInOutModel statusInOutModel;
    /**
     * Full, unfiltered store list. Each channel group is filtered from it into
     * statusInOutModel.lstStore.
     */
    private List firstListStoreModel = new ArrayList<>();
    private boolean isGetStore;
    private boolean isSetPreChannel;
    private int getCurrentAddressCounter;
    private LatLng storeLocation, tempLocation;
    private int isChangeStoreAddress;
    private List storesToShow;
    /**
     * Counts placeholder entries appended to the store list.
     */
    private int virtualNumberItem = 0;
    private boolean isMapReady;
    private Map params;

    private void selectedStore(final int selectedPosition) {
        // The parameter shadows the field, so this logs the previous position.
        Log.d(TAG, "selectedStore selectedPosition" + this.selectedPosition + AppUtils.calledFrom());
        try {
            // Reselecting the same position returns before setEditable runs, so nothing at all is
            // refreshed.
            if (selectedPosition == this.selectedPosition) {
                return;
            }
            this.selectedPosition = selectedPosition;
            isGetStore = true;
            if (selectedPosition > -1 && statusInOutModel != null && statusInOutModel.lstStore != null && selectedPosition < statusInOutModel.lstStore.size() && statusInOutModel.lstStore.get(this.selectedPosition) != null && !statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(2131886484))) {
                AppHelper.sp.edit().putString("curStorelatitude_server", statusInOutModel.lstStore.get(this.selectedPosition).latitude).apply();
                AppHelper.sp.edit().putString("curStorelongitude_server", statusInOutModel.lstStore.get(this.selectedPosition).longitude).apply();
                if (isMapReady && isGetStore) {
                    try {
                        if (statusInOutModel.lstStore.get(this.selectedPosition) != null) {
                            double latitude = Double.parseDouble(statusInOutModel.lstStore.get(this.selectedPosition).latitude);
                            double longitude = Double.parseDouble(statusInOutModel.lstStore.get(this.selectedPosition).longitude);
                            // Double.MIN_VALUE is the smallest positive double, so zero and every
                            // negative value count as missing. A placeholder entry with latitude
                            // "0" gets the device's saved position instead. If that preference is
                            // empty, parseDouble throws, and storeLocation keeps its value from
                            // the previous selection.
                            if (latitude <= Double.MIN_VALUE) {
                                latitude = Double.parseDouble(AppHelper.sp.getString("current_latitude", ""));
                            }
                            if (longitude <= Double.MIN_VALUE) {
                                longitude = Double.parseDouble(AppHelper.sp.getString("current_longitude", ""));
                            }
                            storeLocation = new LatLng(latitude, longitude);
                        }
                    } catch (NumberFormatException nfe) {
                        Log.e(TAG, "NumberFormatException: " + nfe);
                    }

                    if (storeLocation != null) {
                        addMarkerCustom(storeLocation);
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(storeLocation)      // Sets the center of the map to the store location
                                .zoom(15)
                                .build();
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                                @Override
                                public void onMarkerDragStart(Marker marker) {
                                }

                                @Override
                                public void onMarkerDrag(Marker marker) {
                                }

                                @Override
                                public void onMarkerDragEnd(Marker marker) {
                                    // tempLocation holds the dragged position until the dialog is
                                    // confirmed.
                                    tempLocation = chosenStoreMarker.getPosition();
                                    showDialogRenewLocation();
                                }
                            });
                        }
                    }
                }
                setCurrentAddressIfEmpty();
            } else {
                showStoreNotFoundDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after both branches and after any caught exception, but not after the early return
        // above.
        setEditable(statusInOutModel, this.selectedPosition);
    }

    private void showDialogRenewLocation() {
        // The counter is restarted before each confirmed lookup. isChangeStoreAddress is set only
        // after the lookup has been started.
        DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(tempLocation.latitude),
                    String.valueOf(tempLocation.longitude), true);
            isChangeStoreAddress = 1;
        };
        // On cancel, the marker goes back to the last accepted store location and the dragged
        // position is dropped.
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> addMarkerCustom(storeLocation);
        DialogUtils.showAlertDialog(activity, getStringFromResource(2131886543),
                getStringFromResource(2131886547),
                getStringFromResource(2131886592),
                confirmListener, cancelListener, false);
    }

    private void setCurrentAddressIfEmpty() {
        Log.e(TAG, "setCurrentAddressIfEmpty ");
        // Reads lstStore.get(selectedPosition) without a bounds check, so callers must have
        // validated the position first; selectedStore does. The lookup sends the device's current
        // position, not the store's coordinates.
        if (TextUtils.isEmpty(statusInOutModel.lstStore.get(selectedPosition).address)) {
            Map addressParams = new HashMap();
            addressParams.put("latlng", AppHelper.sp.getString("current_latitude", "") + "," +
                    AppHelper.sp.getString("current_longitude", ""));
            addressParams.put("key", AppHelper.sp.getString("google_map_key", ""));
            HttpRetrofitClientBase.getInstance().executeGetGoogle(addressParams, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject response, String body) {
                    // The address goes to whichever entry selectedPosition points at when the
                    // response arrives, not when the request was sent. The model is updated even
                    // when the activity is already gone.
                    statusInOutModel.lstStore.get(selectedPosition).address = body;
                    if (activity == null)
                        return;
                    activity.runOnUiThread(() -> setStoreAddress(body));
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    setShowWaiting(false);
                }
            });
        }
    }

    /**
     * Matches by storelocationid unless the given id is "" or "0". In that case both location_name
     * and original_address must match. The loop does not stop early, so the last match wins.
     * Returns 0 when nothing matches or any input is null, which looks the same as matching the
     * first entry.
     */
    private int getSelectionStore(StoreModel storeModel) {
        int selectedStore = 0;
        if (storeModel != null && statusInOutModel != null && statusInOutModel.lstStore != null) {
            for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
                if (!storeModel.storelocationid.equals("") && !storeModel.storelocationid.equals("0")) {
                    if (statusInOutModel.lstStore.get(i).storelocationid.equals(storeModel.storelocationid)) {
                        selectedStore = i;
                    }
                } else {
                    if (storeModel.location_name.equals(statusInOutModel.lstStore.get(i).location_name) && storeModel.original_address.equals(statusInOutModel.lstStore.get(i).original_address)) {
                        selectedStore = i;
                    }
                }
            }
        }
        return selectedStore;
    }

    /**
     * function: Show the following store group
     */
    private void showListStoreInGroup(int i, int showType) {
        Log.d(TAG, "showListStoreInGroup position: " + i);

        List listStore = new ArrayList<>();
        StoreModel tempStore = null;
        if (firstListStoreModel.size() > 0) {
            for (int j = 0; j < firstListStoreModel.size(); j++) {
                if (showType == 0) {
                    if ((((StoreModel) firstListStoreModel.get(j)).retail_id != null
                            && ((StoreModel) firstListStoreModel.get(j)).retail_id.equals(statusInOutModel.retail_chanel.get(i - 1).retail_id))
                            || (((StoreModel) firstListStoreModel.get(j)).storelocationid.equals(""))) {
                        listStore.add(firstListStoreModel.get(j));
                        if (currentStoreModel != null && currentStoreModel.retail_id.equals(((StoreModel) firstListStoreModel.get(j)).retail_id)) {
                            tempStore = currentStoreModel;
                        }
                        if (tempStore == null) {
                            tempStore = (StoreModel) firstListStoreModel.get(j);
                        }
                    }
                } else {
                    if ((!((StoreModel) firstListStoreModel.get(j)).location_name.equals("") && (((StoreModel) firstListStoreModel.get(j)).retail_id == null || ((StoreModel) firstListStoreModel.get(j)).retail_id.equals("0")))
                            || (((StoreModel) firstListStoreModel.get(j)).storelocationid.equals(""))) {
                        listStore.add(firstListStoreModel.get(j));
                        if (currentStoreModel != null && currentStoreModel.retail_id.equals(((StoreModel) firstListStoreModel.get(j)).retail_id)) {
                            tempStore = currentStoreModel;
                        }
                        if (tempStore == null) {
                            tempStore = (StoreModel) firstListStoreModel.get(j);
                        }
                    }
                }
            }


        }
        // selectedChannel has not been updated yet, so the spinner goes back to the last channel
        // that produced stores.
        if (listStore.size() == 0) {
            showAlertDialogOneButton(getStringFromResource(2131886412));
            selectPreChannel();

        } else {
            // The filtered list is copied into lstStore in place, while filtering always reads
            // firstListStoreModel. Those two must stay separate list objects, or clear() would
            // also empty the source that later group switches filter from.
            if (statusInOutModel.lstStore != null) {
                statusInOutModel.lstStore.clear();
                statusInOutModel.lstStore.addAll(listStore);
            }
            int selectionStore = getSelectionStore(tempStore);
            selectedChannel = i - 1;
            selectedPosition = selectionStore;
            storesToShow = listStore;
            // handleStoreModel is skipped only when both the preselected store and the current
            // store are the "Create new" entry. That stops a group switch from reopening the
            // create view.
            if (currentStoreModel == null || tempStore == null || !tempStore.location_name.equals(getStringFromResource(2131886353)) || !currentStoreModel.location_name.equals(getStringFromResource(2131886353))) {

                handleStoreModel(tempStore);
            }

            if (showType == 1) {
                setGroupName(getStringFromResource(2131886655));
            } else {
                if (selectedChannel < statusInOutModel.retail_chanel.size()) {
                    setGroupName(statusInOutModel.retail_chanel.get(selectedChannel).name);
                }
            }

        }

    }

    /**
     * function: select item in spinner
     */
    private void selectPreChannel() {
        spChannel.setSelection(selectedChannel);
        isSetPreChannel = true;
    }

    /**
     * function: Delays the store handling after the store dialog closes
     */
    private final Handler handler = new Handler();

    /**
     * function: Perform logic when selecting a store
     */
    private void handleCloseDialogStoreSelected() {
        Log.d(TAG, "handleCloseDialogStoreSelected selectedPosition: " + selectedPosition);
        // The bounds check runs inside the delayed task, because selectedPosition and lstStore can
        // change during the 200 ms wait. Choosing the store that is already current does nothing.
        // It is compared with the same id or name-and-address rule as getSelectionStore.
        handler.postDelayed(() -> {
            if (selectedPosition > -1 && statusInOutModel != null && statusInOutModel.lstStore != null && selectedPosition < statusInOutModel.lstStore.size()) {

                StoreModel storeModel = statusInOutModel.lstStore.get(selectedPosition);

                if (storeModel != null && currentStoreModel != null) {
                    if (!currentStoreModel.storelocationid.equals("") && !currentStoreModel.storelocationid.equals("0")) {
                        if (currentStoreModel.storelocationid.equals(storeModel.storelocationid)) {
                            return;
                        }
                    } else {
                        if (currentStoreModel.location_name.equals(storeModel.location_name) && currentStoreModel.original_address.equals(storeModel.original_address)) {
                            return;
                        }
                    }
                }
                handleStoreModel(storeModel);
            }
        }, 200);
    }

    private void handleStoreModel(StoreModel storeModel) {
        // currentStoreModel is replaced even for null and for the placeholder entries, before any
        // branch runs.
        currentStoreModel = storeModel;

        // Check if user select "Create new" or "Not See the Store" in list store
        if (storeModel != null) {
            if (storeModel.location_name != null) {
                if (storeModel.location_name.equals(getStringFromResource(2131886353)) || storeModel.location_name.equals(getStringFromResource(2131886484))) {
                    if (storeModel.location_name.equals(getStringFromResource(2131886484))) {
                        if (!SendNotFoundStoreNotificationDialog.isShowingDialog)
                            showStoreNotFoundDialog();
                    } else if (storeModel.location_name.equals(getStringFromResource(2131886353))) {
                        displayView(storeModel);
                    }
                } else {
                    // get store location
                    //if Allow CheckIn out of scope != 1 --> check user location
                    float distanceFromStoreToUser = calculateDistance(storeModel);
                    // For example, with the default limit "500" and allow_checkin_out_of_scope
                    // "0", a distance of 650 opens the map fragment. With the flag "1", the
                    // distance is ignored. A non-integer "distance" preference throws here, and
                    // nothing in this method catches it.
                    if (distanceFromStoreToUser > Integer.parseInt(AppHelper.sp.getString("distance", "500")) &&
                            !AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) {
                        createMapFragment(distanceFromStoreToUser, storeModel, statusInOutModel);
                    } else {
                        // A status is fetched only for stores with a non-blank id. When offline
                        // selection is allowed and there is no connection, a default status is set
                        // locally instead.
                        if (storeModel.storelocationid != null && storeModel.storelocationid.trim().length() > 0) {
                            if (AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline()) {
                                setDefaultStoreStatus();
                                finishGetStoreLocationStatus();
                            } else {
                                getStoreLocationStatus(storeModel.storelocationid, storeModel.record_detail_id);
                            }
                        }
                    }
                }
            }
            // Runs for every non-null store, the placeholders included.
            if (storeModel.address != null) {
                setStoreAddress(storeModel.address);
            }
        } else {

            setStoreName("", null, null);
        }

    }

    private void setDataForEditCheckInOutOfScope() {
        long offLineId;
        try {
            // An unparsable id falls back to record id 0.
            offLineId = Long.valueOf(offlineRecordId);
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "NumberFormatException: " + nfe);
            offLineId = 0;
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(offLineId);

        // Image views are found by tags taken from lstImage, so they must be removed before the
        // list is cleared.
        for (int i = 0; i < lstImage.size(); i++) {
            lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(i)));
        }
        lstImage.clear();
        strImgSelf = null;
        selfImageOffline(offlineModel.avatar);
        horizontalScrollView.setVisibility(View.VISIBLE);
        showImages(offlineModel.listImg);
        // This overrides the VISIBLE set above. The strip is hidden only when both store and
        // avatar capture are disabled.
        if (!AppHelper.sp.getString("show_capture_store", "1").equals("1") && !AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a bracketed, comma-separated list. "[a.jpg, b.jpg]" becomes "a.jpg" and "b.jpg"
     * after trim. An empty string splits to one empty entry and only centres the strip. Size 0
     * happens only for input made of commas alone, such as ",,", because split drops trailing
     * empty strings. A null input throws and is swallowed by the catch.
     */
    private void showImages(String pathImgs) {
        try {
            pathImgs = pathImgs.replace("[", "");
            pathImgs = pathImgs.replace("]", "");
            List myList = new ArrayList<>(Arrays.asList(pathImgs.split(",")));
            // add all image from list of offline model to adapter photo
            if (myList.size() == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                lnHorizontal.setLayoutParams(layoutParams);
            } else {
                if (myList.get(0).equals("")) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    lnHorizontal.setLayoutParams(layoutParams);
                } else {

                    for (int i = 0; i < myList.size(); i++) {
                        addingImageToList(((String) myList.get(i)).trim(), false, null);
                    }
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showImagesEditOffline(String paths) {
        try {
            paths = paths.replace("[", "");
            paths = paths.replace("]", "");
            List myList = new ArrayList<>(Arrays.asList(paths.split(",")));
            // add all image from list of offline model to adapter photo
            if (myList.size() == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                lnHorizontal.setLayoutParams(layoutParams);
            } else {
                if (myList.get(0).equals("")) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    lnHorizontal.setLayoutParams(layoutParams);
                } else {

                    for (int i = 0; i < myList.size(); i++) {
                        // Unlike showImages, paths go in as the third argument with the flag set
                        // to true.
                        addingImageToList(null, true, ((String) myList.get(i)).trim());
                    }
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void displayEditCheckInOffline() {
        rlMemo.setVisibility(View.VISIBLE);

        if (!AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            rlSelf.setVisibility(View.GONE);
        } else {
            rlSelf.setVisibility(View.VISIBLE);
        }

        if (!AppHelper.sp.getString("show_capture_store", "1").equals("1")) {
            imgSelect.setVisibility(View.GONE);
        } else {
            imgSelect.setVisibility(View.VISIBLE);
        }

        if (!AppHelper.sp.getString("show_capture_store", "1").equals("1") && !AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }

        etComment.setVisibility(View.GONE);
        tvOffline.setVisibility(View.VISIBLE);

        long recordId = 0;
        try {
            recordId = Long.valueOf(offlineRecordId);
        } catch (NumberFormatException ignored) {

        }

        offlineModel = AppHelper.dbHelper.getRecordByRecordId(recordId);
        btnCheckOut.setVisibility(View.VISIBLE);
        this.isEdit = true;
        btnCheckOut.setBackgroundResource(2131230960);
        btnCheckIn.setText(getStringFromResource(2131886376));

        btnCheckIn.setVisibility(View.VISIBLE);
        displayViewOffline(offlineModel);
        // The final check-out button visibility is decided here, after displayViewOffline, and
        // overrides the VISIBLE set earlier.
        if (isCheckedOut) {
            btnCheckOut.setVisibility(View.GONE);
        } else {
            btnCheckOut.setVisibility(View.VISIBLE);
        }
        btnStoreClose.setVisibility(View.GONE);
    }

    /**
     * function: stores an automatic offline check-out when the last offline record is still checked in
     */
    private void checkOutPreviousStore() {
        List listAllOfflineRecord = AppHelper.dbHelper.getAllRecordOffline();
        isEdit = false;
        try {
            if (listAllOfflineRecord.size() != 0) {
                offlineModel = (OfflineModel) listAllOfflineRecord.get(listAllOfflineRecord.size() - 1);
                if (!offlineModel.checkin_time.equals("0")) {
                    String currentTimeMillis = Calendar.getInstance().getTimeInMillis() + "";
                    OfflineModel item = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), "0", currentTimeMillis, "", "", "0", "");
                    item.checkout_type = "2";
                    AppHelper.dbHelper.createRecord(item);

                    AppUtils.clearOnlineCheckedIn();
                    AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
                    FireBaseEvent.sendEvent("/CheckOut", "checkOutPreviousStore Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                }
            }
        } catch (Exception nfe) {
            Log.e(TAG, "1269 Exception: " + nfe);
        }
    }

    /**
     * virtualNumberItem is incremented even when lstStore is null and nothing is added. The
     * placeholder has an empty storelocationid, so group filtering always keeps it. Its
     * location_name is what selectedStore and handleStoreModel recognise it by.
     */
    private void addNotFoundStoreItemToStoreList() {
        if (AppUtils.canAddNotFoundStore()) {
            try {
                virtualNumberItem++;
                if (statusInOutModel.lstStore != null) {
                    storeNotFound = new StoreModel("", "", "", "", "", new String[0], "", "", 1, "1", AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), getStringFromResource(2131886484), "0", "", "", "");
                    statusInOutModel.lstStore.add(storeNotFound);
                }
            } catch (Exception nfe) {
                Log.e(TAG, "1295 Exception: " + nfe);
            }
        }
    }

    /**
     * Unlike the not-found entry, nothing is counted when there is no list to add to.
     */
    private void addCreateNewItemToStoreList() {
        if (statusInOutModel == null || statusInOutModel.lstStore == null)
            return;
        try {
            Log.e(TAG, "2553 addCreateNewItemToStoreList ");
        } catch (NumberFormatException numberFormatException) {

        }
        // increment virtual item number
        virtualNumberItem++;
        createNewStore = new StoreModel("", "", "", "", "", new String[0], "", "", 1, "1", AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), getStringFromResource(2131886353), "0", "", "", "");
        statusInOutModel.lstStore.add(createNewStore);
    }
}
