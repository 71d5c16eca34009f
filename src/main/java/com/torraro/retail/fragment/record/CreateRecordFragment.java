package com.torraro.retail.fragment.record;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.torraro.retail.R;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.dialog.ProgressDialog;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.LocationUntil;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SendNotFoundStoreNotificationDialog;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomMapView;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating a check-in record. Nothing is set up until the first location fix arrives.
 * It then picks a store, shows it on a map and, where the server allows, lets the user move the
 * store's pin to propose a new address.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {

    public static int MAX_DISTANCE = 500;
    protected static final String TAG = "CreateRecordFragment";
    private boolean isEdit = false;

    private String checkInTime;
    private SendNotFoundStoreNotificationDialog chooseDialog;
    private String customerInfoSurveyId;
    private DataModel dataModel;
    private int getCurrentAddressCounter;
    private int getCurrentAddressForCreateNewCounter;
    private int isChangeStoreAddress;
    private boolean isCheckedOut;
    private boolean isEditRecordOffline;
    private boolean isGetStore;
    private boolean isItemOnTaskList;
    private boolean isSetPreChannel;
    private OfflineModel offlineModel;
    private String offlineRecordId;
    private Map params;
    private String record_detail_id;
    private String storeInOutLat;
    private String storeInOutLong;
    private List storesToShow;
    private String strImgSelf;
    private String surveyIdFromTaskList;
    private String verificationtype;
    private StoreModel createNewStore = null;
    private String taskCorporateId = null;
    private List firstListStoreModel = new ArrayList<>();
    private int virtualNumberItem = 0;
    private boolean isRequestingLocation = false;

    @BindView(R.id.fragment_record_tv_offline)
    TextView tvOffline;

    @BindView(R.id.fragment_record_spinner)
    CustomSpinner spChannel;

    @BindView(R.id.horizontal)
    HorizontalScrollView horizontalScrollView;

    @BindView(R.id.fragment_record_create_lnHorizontal)
    LinearLayout lnHorizontal;

    @BindView(R.id.fragment_record_img_self)
    ImageView imgSelf;

    @BindView(R.id.fragment_record_img_del_self)
    ImageView imgDelSelf;

    @BindView(R.id.fragment_record_rl_selected_createSelf)
    RelativeLayout rlSelf;

    @BindView(R.id.fragment_record_img_select_createSelf)
    ImageView imgSelectSelf;

    @BindView(R.id.fragment_record_tv_selected_selected)
    ImageView imgSelect;

    @BindView(R.id.out_tv_cmt)
    EditText etComment;

    @BindView(R.id.fragment_record_et_memo)
    EditText etMemo;

    @BindView(R.id.fragment_record_rl_memo)
    RelativeLayout rlMemo;

    @BindView(R.id.ll_checkin_parent)
    LinearLayout llCheckInParent;

    @BindView(R.id.ll_checkin_btn)
    TextView btnCheckIn;

    @BindView(R.id.ll_checkin_btn_out)
    TextView btnCheckOut;

    @BindView(R.id.ll_checkin_btn_close)
    TextView btnStoreClose;

    @BindView(R.id.sv_parent_scroller)
    NestedScrollView sv_parent_scroller;

    @BindView(R.id.fragment_record_rl_record_refresh_gps)
    RelativeLayout rlRefreshGPS;

    String currentGroupName = "";

    private LatLng tempLocation;

    private final ArrayList lstImage = new ArrayList<>();

    @BindView(R.id.map_view)
    CustomMapView mMapView;

    @BindView(R.id.rl_mapView)
    RelativeLayout rl_mapView;

    private LatLng storeLocation;

    private StatusInOutModel statusInOutModel;

    private int selectedPosition;

    private Marker chosenStoreMarker;

    private StoreListDialogFragment storeListDialogFragment;

    private StoreModel storeNotFound = null;

    private StoreModel currentStoreModel;

    private int selectedChannel;

    @BindView(R.id.fragment_record_create_lay_search_recycler_view)
    RecyclerView rcCheckInOptions;

    CheckInOptionAdapter checkInOptionAdapter;

    private boolean isQRCodeCheckIn = false;

    private String scannedStoreLocationId = null;

    ProgressDialog progressDialog = null;

    private final Handler handler = new Handler();
    /**
     * Load Layout Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_record,null);
        ButterKnife.bind(this, view);

        setShowWaiting(true);
        qrCodeCheckin();
        // The view is returned straight away but stays behind the waiting indicator.
        // initializeView only runs from this location callback, so the bound views exist before it
        // touches them.
        LocationUntil.Companion.startLocationUpdates(activity, location -> {
            setShowWaiting(false);
            CheckInHelper.Companion checkInHelperCompanion = CheckInHelper.Companion;
            // Check-in is blocked only when all three hold: a fake fix is detected, detection is
            // enabled, and check-in with a fake fix is not allowed. Any one of them failing lets
            // setup continue.
            if (checkInHelperCompanion.isFakeGPS() && checkInHelperCompanion.enableDetectFakeGPS() && !checkInHelperCompanion.isAllowCheckinWithFakeGPS()) {
                DialogHelper.Companion.showDialogMessage(getResources().getString(R.string.checkin_suspicious_location), activity, false, ()->{
                    createRecordFragment();
                    return null;
                });
            } else {
                initializeView(savedInstanceState);
            }
            return null;
        });
        return view;
    }

    void initializeView(Bundle savedInstanceState) {

        if (AppHelper.isOnline()) {
            SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        }
        // Offline with store selection allowed, a fresh fix is requested. The waiting indicator
        // stays until the location listener set below sees isRequestingLocation and clears it.
        if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
            isRequestingLocation = true;
            setShowWaiting(true);
            activity.startLocationUpdates(false);
        }
        initVariable();
        // Per-record state is reset here, so a repeated call starts with no store, channel, images
        // or edit mode carried over.
        offlineModel = null;
        statusInOutModel = null;
        currentStoreModel = null;
        // -1 means no store is selected. Every lookup into lstStore checks for a value above -1
        // first.
        selectedPosition = -1;
        selectedChannel = 0;
        virtualNumberItem = 0;
        isEdit = false;

        try {
            strImgSelf = null;
            lstImage.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgDelSelf.setOnClickListener(v -> {
            strImgSelf = "";
            imgSelf.setVisibility(View.GONE);
            imgDelSelf.setVisibility(View.GONE);
            imgSelectSelf.setVisibility(View.VISIBLE);
        });

        if (getArguments() != null) {
            isItemOnTaskList = getArguments().getBoolean("isItemOnTaskList");
            record_detail_id = getArguments().getString("recordDetailId");
            surveyIdFromTaskList = getArguments().getString("surveyIdFromTaskList");
            taskCorporateId = getArguments().getString("corporate_id");
            verificationtype = getArguments().getString("verificationtype");
            customerInfoSurveyId = getArguments().getString("customerInfoSurveyId");
            isEdit = getArguments().getBoolean("isEdit");
            isEditRecordOffline = getArguments().getBoolean("isEditRecordOffline");
            isCheckedOut = getArguments().getBoolean("isCheckedOut");
            offlineRecordId = getArguments().getString("offlineRecordId");
            dataModel = (DataModel) getArguments().getSerializable("dataModel");
        }
        // An existing timeline record always has auto checkout off. A new record takes the stored
        // isAutoChekoutInit value, or 0 when it is absent.
        if (dataModel != null){
            if (AppHelper.sp != null) AppHelper.sp.edit().putInt("isAutoChekout", 0).apply();
        }else {
            if (AppHelper.sp != null) AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
        }

        if (AppHelper.sp != null) {
            String longitude = AppHelper.sp.getString("current_longitude", "");
            String latitude = AppHelper.sp.getString("current_latitude", "");
            Log.d(TAG, "Current location(long, lat): " + longitude + " , " + latitude);
            // These coordinates count as having no fix: both empty, both "0", both "0.0", or one
            // "0.0" with the other empty. Any other pair passes.
            if ((TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) || ("0".equals(longitude) && "0".equals(latitude)) || ("0.0".equals(longitude) && "0.0".equals(latitude)) || ("0.0".equals(longitude) && TextUtils.isEmpty(latitude)) || ("0.0".equals(latitude) && TextUtils.isEmpty(longitude))) {
                Dialog dialog = DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.STR1195),
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            if (activity != null) {
                                createRecordFragment();
                                activity.footerClick(MenuType.TASK, "");

                            }
                        });
                if (dialog != null) dialog.show();
                // Returning here skips map, listener and button setup. Confirming the alert leaves
                // for the task menu.
                return;
            } else {
                // The coordinates are copied to the real_* keys only after they pass the check
                // above.
                AppHelper.sp.edit().putString("real_longitude", longitude).apply();
                AppHelper.sp.edit().putString("real_latitude", latitude).apply();
            }
        }

        btnCheckIn.setClickable(true);
        isGetStore = false;
        // This stays false until the getMapAsync callback in initMap runs.
        isMapReady = false;

        if (isAddedActivity()) {
            if (rl_mapView != null) {
                // The map is shown offline when editing an existing record, whenever offline store
                // selection is allowed, or online when this is neither an offline record edit nor
                // an offline task. Otherwise it is hidden.
                if (dataModel != null && !AppHelper.isOnline()) {
                    showAndInitMap(savedInstanceState);
                } else if (AppHelper.allowSelectStoreOffline()) {
                    showAndInitMap(savedInstanceState);
                } else if (AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                    showAndInitMap(savedInstanceState);
                } else {
                    rl_mapView.setVisibility(View.GONE);
                }
            }
        }
        displayData(true);
        rlRefreshGPS.setOnClickListener(v -> {
            if (isAddedActivity()) activity.startLocationUpdates(false);
        });
        if (isAddedActivity()) {
            activity.setLocationListener(location -> {
                if (isRequestingLocation) {
                    isRequestingLocation = false;
                    setShowWaiting(false);
                }
                Log.d(TAG, "Location updated longitude: " + location.getLongitude() + " , " + location.getLatitude());
                // An exact 0,0 fix is treated as no fix. Dismissing the alert pops this screen off
                // the back stack.
                if (location.getLatitude() == 0d && location.getLongitude() == 0d) {
                    Dialog dialog = DialogUtils.showAlertDialog(activity,
                            getStringFromResource(R.string.STR1195),
                            (dialogInterface, which) -> {
                                dialogInterface.dismiss();
                                if (activity != null) {
                                    activity.getSupportFragmentManager().popBackStack();
                                }
                            });
                    if (dialog != null) dialog.show();
                }
            });
        }

        resetEditText();
        initRegisterNewStore(()-> {
            if (createNewStore != null){
                // A newly registered store that is already the selected one goes straight to
                // check-in. Otherwise it is selected first, and check-in waits for the user.
                if (isAlreadySelectCreateNewStore(currentStoreModel)){
                    btnCheckIn.callOnClick();
                } else {
                    chooseStore(createNewStore);
                }
            }
            return null;
        });
        enableButtons();
        initWhatIsThis();
    }

    private void showAndInitMap(Bundle savedInstanceState){
        rl_mapView.setVisibility(View.VISIBLE);
        initMap(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        events();
        if (isQRCodeCheckIn) {
            hideCheckInUI();
        }
    }

    private void events() {
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeated taps, so one press cannot start check-in twice.
                if (isMultiClicked()) return;
                btnCheckInClick();
            }
        });
    }

    private void resetEditText() {
        setGroupName("");
        setStoreName("", null,null);
        setStoreAddress("");
    }

    private void initVariable() {
        isChangeStoreAddress = 0;
    }

    private void showDialogListStore(CheckInOptionModel checkInOptionModel){
        if (storesToShow == null){
            return;
        }
        FragmentManager fm = getFragmentManager();
        // True only when noMoreData equals 1. It is passed to the dialog as hasItemLoadMore.
        boolean hasItemLoadMore = statusInOutModel != null && statusInOutModel.noMoreData == 1;
        storeListDialogFragment = new StoreListDialogFragment(currentStoreModel, storesWithoutCreateNew(storesToShow), hasItemLoadMore);
        storeListDialogFragment.setClickedItem(model -> {
            chooseStore(model);
            return null;
        });
        storeListDialogFragment.setLoadMore(value -> {
            requestToServer();

            return null;
        });
        if (storeNotFound != null)
            storeListDialogFragment.setStoreNotFound(storeNotFound);
        if (fm != null)
            storeListDialogFragment.show(fm, "dialog");
    }

    private void chooseStore(StoreModel model){
        // The position must be resolved and applied before the dialog-closed handling runs, since
        // that handling follows the newly selected store.
        int position = getSelectionStore(model);
        Log.d(TAG, "chooseStore position: "+position);
        selectedStore(position);
        handleCloseDialogStoreSelected();
    }

    private GoogleMap googleMap;
    private boolean isMapReady;
    private void initMap(Bundle savedInstanceState) {

        try {
            // MapView needs the host's lifecycle calls forwarded. onCreate and onResume are called
            // here before getMapAsync so the map renders.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();

            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap mMap) {

                    try {
                        googleMap = mMap;
                        isMapReady = true;
                        // isMapReady is already true. Without location permission, though, the map
                        // gets no location layer, marker, camera move or tap listener.
                        if (!PermissionUtil.checkAccessLocationPermissionGranted(activity)) {
                            return;
                        }
                        googleMap.setMyLocationEnabled(true);
                        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        // Missing keys fall back to 0,0. A stored value that cannot be parsed ends
                        // in the empty catch below, leaving the map unconfigured.
                        LatLng latLng = new LatLng(Double.parseDouble(AppHelper.sp.getString("current_latitude","0")),
                                Double.parseDouble(AppHelper.sp.getString("current_longitude","0")));

                        // A pin is placed only for a valid, loaded selection that is not the
                        // STR1098 entry. Dragging that pin ends in the renew-location prompt.
                        if (selectedPosition > -1 && statusInOutModel != null && statusInOutModel.lstStore != null
                                && selectedPosition < statusInOutModel.lstStore.size() && isMapReady && isGetStore
                                && !statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1098))) {
                            storeLocation = new LatLng(Double.parseDouble(statusInOutModel.lstStore.get(selectedPosition).latitude),
                                    Double.parseDouble(statusInOutModel.lstStore.get(selectedPosition).longitude));
                            addMarkerCustom(storeLocation);
                                googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                                    @Override
                                    public void onMarkerDragStart(Marker marker) {

                                    }

                                    @Override
                                    public void onMarkerDrag(Marker marker) {

                                    }

                                    @Override
                                    public void onMarkerDragEnd(Marker marker) {
                                        tempLocation = chosenStoreMarker.getPosition();
                                        showDialogRenewLocation();
                                    }
                                });
                        } else if (dataModel != null && storeLocation != null){
                            if (chosenStoreMarker != null) chosenStoreMarker.remove();
                            chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(storeLocation).title(dataModel.name).draggable(false));
                        }
                        if (storeLocation != null) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(latLng);
                            builder.include(storeLocation);
                            LatLngBounds latLngBounds = builder.build();
                            // Both the user and the store are fitted on screen with 30 dp padding.
                            // With no store location, the camera centres on the user at zoom 15.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, AppUtils.dpToPx(activity.getResources(), 30));
                            googleMap.moveCamera(cameraUpdate);
                        } else {
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }

                        /**
                         * Tapping the map proposes a new location for the selected store
                         * when its address may be updated or registered.
                         */
                            googleMap.setOnMapClickListener(latLng1 -> {
                                // A tap moves the pin only when the server allows it. That means
                                // can_update_address is "1" for a normal store, or
                                // can_register_address is "1" for the STR1133 entry.
                                if ((statusInOutModel != null && selectedPosition > -1 && selectedPosition < statusInOutModel.lstStore.size())) {
                                    if ((!statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1133)) && statusInOutModel.can_update_address.equals("1"))
                                            || (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1133)) && statusInOutModel.can_register_address.equals("1"))) {
                                        tempLocation = latLng1;
                                        addMarkerCustom(latLng1);
                                        showDialogRenewLocation();

                                    }
                                }
                            });
                    } catch (Exception ex) {

                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "482 Exception: " + e);
        }
    }

    /**
     * Replaces the single store pin, so at most one exists. The caller must ensure
     * statusInOutModel is loaded, selectedPosition indexes lstStore and googleMap is ready.
     */
    private void addMarkerCustom(LatLng latLng) {
        if (chosenStoreMarker != null) chosenStoreMarker.remove();
        // Draggability follows the same rule as map taps: update allowed for a normal store, or
        // register allowed for the STR1133 entry. Otherwise the pin is fixed. The STR1098 entry
        // never gets a snippet.
        if (latLng != null && statusInOutModel.lstStore.get(selectedPosition) != null && statusInOutModel.lstStore.get(selectedPosition).location_name != null)
            if (!statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1133)) && statusInOutModel.can_update_address.equals("1")) {
                if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1098))) {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(getStringFromResource(R.string.STR1127)).draggable(true));
                } else {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(getStringFromResource(R.string.STR1127)).draggable(true).snippet(statusInOutModel.lstStore.get(selectedPosition).location_name));
                }
            } else if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1133)) && statusInOutModel.can_register_address.equals("1")) {
                if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1098))) {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(getStringFromResource(R.string.STR1127)).draggable(true));
                } else {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(getStringFromResource(R.string.STR1127)).draggable(true).snippet(statusInOutModel.lstStore.get(selectedPosition).location_name));
                }
            } else {
                if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.STR1098))) {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(getStringFromResource(R.string.STR1127)).draggable(false));
                } else {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(getStringFromResource(R.string.STR1127)).draggable(false).snippet(statusInOutModel.lstStore.get(selectedPosition).location_name));
                }
            }
    }

    /**
     * Switches the screen into offline-task mode. The failure popup appears only while still
     * online, meaning the call itself failed rather than the connection. runOnUiThread lets
     * callers on any thread use this method.
     */
    private void offlineDisplayed(String msg) {
        Log.d("DevTrace", "offlineDisplayed isOnline: "+ AppHelper.isOnline());
        if (isAddedActivity()) {
            activity.runOnUiThread(() -> {
                if (AppHelper.isOnline()) {
                    AppUtils.showPopupCallApiFailure(activity, msg,
                            (dialog, which) -> dialog.dismiss());
                }

                // The offline flag is set before displayData(false) redraws, and the map is hidden
                // because the offline task path does not use it.
                SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                displayData(false);

                rl_mapView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Same offline switch as offlineDisplayed but without the failure popup.
     */
    public void offlineFromMainDisplayed() {

        if (isAddedActivity()) {
            activity.runOnUiThread(() -> {
                SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                displayData(false);

                rl_mapView.setVisibility(View.GONE);
            });
        }
    }

}
