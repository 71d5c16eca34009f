/*
 * Runs the store check-in screen. It waits for a location fix, then picks a store source: a route
 * store passed in the arguments, a server store list, the local database, or a memo-only offline
 * mode. From there the user can check in, check out or report a closed store. initializeView reads
 * the arguments and validates the saved location, then displayData chooses the source; server and
 * database results both go through responseRequestToServer, which fills statusInOutModel, the
 * retail channel spinner and the check-in option rows. Most methods share
 * statusInOutModel.lstStore with selectedPosition (an index into it), firstListStoreModel (its
 * unfiltered copy) and virtualNumberItem (the count of synthetic entries kept at its end).
 * btnCheckInClick checks the photo rules and builds a JSON payload, then either writes an
 * OfflineModel row or closes the previous check-in and posts the new one; on success the check-in
 * is saved in shared preferences and the next task screen opens.
 */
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
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;
import timber.log.Timber;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.torraro.retail.utils.FireBaseEvent;
import java.util.Arrays;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import butterknife.OnClick;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.NewPlanningUpdateEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.ICheckStoreName;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.parser.RecordDetailOver19Parser;
import java.util.Date;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.database.bean.CheckOutModel;
import java.io.IOException;
import java.util.Locale;
import org.json.JSONArray;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import com.torraro.retail.interfaces.ICheckInOfflineStatus;
import com.torraro.retail.utils.NoVisitDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.torraro.retail.models.CheckInAnswer;
import com.torraro.retail.models.GetRetailStoreResponse;
import com.torraro.retail.utils.NumberFormatHelper;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;

/**
 * The listener interfaces cover the no-visit dialog, the cancel button of the store-not-found
 * dialog and the retail channel spinner; onDeleteListener, onSkipNoVisitClickListener and
 * onNothingSelected have empty bodies, so those events do nothing here.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Distance limit passed to filterStoreByDistance when stores come from the local database and
     * out-of-scope check-in is disabled; it is compared with DataSingletonHelper.distance2Points
     * results. It is public, static and not final, so a change applies to every instance.
     */
    public static int MAX_DISTANCE = 500;
    protected static final String TAG = "CreateRecordFragment";
    /**
     * True while the shown store or record is already checked in and the screen edits it.
     * displayView derives it from can_checkin_status and displayEditCheckInOffline sets it. It
     * switches the button label, hides the selfie delete button, waives the mandatory photo rules
     * and makes btnCheckInClick send the stored check-in time.
     */
    private boolean isEdit = false;

    /**
     * Check-in time of the store or offline record on screen, copied by displayView and
     * displayViewOffline. btnCheckInClick sends it as checkin_time only in edit mode, so an edit
     * keeps the first check-in time rather than the current clock.
     */
    private String checkInTime;
    private SendNotFoundStoreNotificationDialog chooseDialog;
    private String customerInfoSurveyId;
    private DataModel dataModel;
    /**
     * Retry counters for the web geocoding lookups. A failed request raises the counter through
     * its reget method, and once the counter reaches 1 no further retry is made, so each lookup is
     * tried at most twice. The finish methods reset both counters to 0.
     */
    private int getCurrentAddressCounter;
    private int getCurrentAddressForCreateNewCounter;
    /**
     * Either 0 or 1. It becomes 1 after the user confirms a moved store marker in
     * showDialogRenewLocation. Then btnCheckInClick sends renew "1" with the selected store's
     * coordinates, which addRealLocation also adopts as the real position; initVariable resets it
     * to 0.
     */
    private int isChangeStoreAddress;
    private boolean isCheckedOut;
    private boolean isEditRecordOffline;
    /**
     * Set true by selectedStore. onMapReady draws the draggable store marker only when a store was
     * selected first, so a map that becomes ready before the list arrives just centres on the
     * device.
     */
    private boolean isGetStore;
    private boolean isItemOnTaskList;
    /**
     * One-shot flag set by selectPreChannel. The next onItemSelected call clears it and returns
     * without filtering, so putting the spinner back on the previous channel does not run
     * showListStoreInGroup again.
     */
    private boolean isSetPreChannel;
    private OfflineModel offlineModel;
    private String offlineRecordId;
    /**
     * Parameters of the last online check-in request, kept so that a result 1001 confirmation can
     * resend them with check_in_existed_store "1". Cleared on success, on failure, and when a 1001
     * arrives with no activity.
     */
    private Map params;
    private String record_detail_id;
    /**
     * Device coordinates captured when the store list or the route store was requested. For
     * ordinary list stores btnCheckInClick sends these rather than the latest fix, unless a
     * relocation or a location_type "2" store supplies coordinates.
     */
    private String storeInOutLat;
    private String storeInOutLong;
    /**
     * Stores handed to StoreListDialogFragment. It is a copy of firstListStoreModel after the
     * first page, narrowed by showListStoreInGroup, reset by the spinner's "---" entry and
     * extended by later pages with the stores that pass the current filter.
     */
    private List storesToShow;
    private String strImgSelf;
    private String surveyIdFromTaskList;
    private String verificationtype;
    /**
     * The synthetic create-new entry appended by addCreateNewItemToStoreList. The
     * initRegisterNewStore callback selects it or, when it is already the current store, presses
     * check-in.
     */
    private StoreModel createNewStore = null;
    /**
     * Corporate id from the arguments. It is sent as corporate_id with the store list request and
     * filters local stores and check-in options in getDataFromDatabase.
     */
    private String taskCorporateId = null;
    /**
     * Full store list as first received, synthetic entries included, before any channel filter.
     * The spinner's "---" entry restores lstStore from it, showListStoreInGroup filters from it,
     * and its size minus virtualNumberItem is the offset of the next page.
     */
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    /**
     * Number of synthetic entries (create new, store not found) kept at the end of the store
     * lists. requestToServer subtracts it for the page offset and checkAndAddList inserts new
     * stores before them; for example, 22 entries with 2 synthetic ones give from = 20, and the
     * next page goes in at index 20.
     */
    private int virtualNumberItem = 0;
    /**
     * True from the offline location request until the first location callback. While it is true,
     * setShowWaiting(false) leaves the progress dialog up, so steps that finish early cannot hide
     * it before a fix arrives.
     */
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

    /**
     * Last value written by setGroupName; isAlreadyPickAGroup treats any non-empty value as a
     * chosen channel when btnCheckInClick picks the group id.
     */
    String currentGroupName = "";

    /**
     * Location proposed by a marker drag or a map tap, waiting for the user's answer.
     * showDialogRenewLocation geocodes it, and setNewMapAddress writes it into the selected store
     * once the address arrives.
     */
    private LatLng tempLocation;

    /**
     * Paths or URLs of the images in the strip, also used as the tags of their views. Its
     * toString, such as "[a.jpg, b.jpg]", is sent as listImg with the brackets removed, and stored
     * unchanged in offline records.
     */
    private final ArrayList lstImage = new ArrayList<>();

    @BindView(R.id.map_view)
    CustomMapView mMapView;

    @BindView(R.id.rl_mapView)
    RelativeLayout rl_mapView;

    /**
     * Map position of the selected store. onMapReady and selectedStore centre the camera on it,
     * setNewMapAddress moves it after a confirmed relocation, and cancelling a relocation redraws
     * the marker here.
     */
    private LatLng storeLocation;

    /**
     * Parsed store list response, or an equivalent built from the local database. Its lstStore is
     * the current, possibly channel-filtered list that selectedPosition indexes, and its flags
     * decide map editing, photo controls and paging.
     */
    private StatusInOutModel statusInOutModel;

    /**
     * Index into statusInOutModel.lstStore; -1 means no selection. selectedStore returns early
     * when asked for the index it already holds, which is why initializeView resets it to -1.
     */
    private int selectedPosition;

    /**
     * The single store marker on the map. Every redraw removes the previous one first, and the
     * drag listeners read its final position.
     */
    private Marker chosenStoreMarker;

    /**
     * Open store picker. Later pages are pushed into it through updateData, so a page response
     * expects it to have been created by showDialogListStore.
     */
    private StoreListDialogFragment storeListDialogFragment;

    /**
     * The synthetic store-not-found entry; showDialogListStore also passes it to the picker.
     */
    private StoreModel storeNotFound = null;

    /**
     * Store the screen is acting on. handleStoreModel sets it, getRetailStore replaces it for a
     * route store, and handleCloseDialogStoreSelected compares against it to skip a selection that
     * changes nothing.
     */
    private StoreModel currentStoreModel;

    /**
     * Index into statusInOutModel.retail_chanel: the spinner position minus one after a channel is
     * chosen, and 0 after the "---" entry. For the last, all-channel entry it equals the channel
     * count, which is past the end, so readers check the range first.
     */
    private int selectedChannel;

    @BindView(R.id.fragment_record_create_lay_search_recycler_view)
    RecyclerView rcCheckInOptions;

    /**
     * Adapter of the check-in option rows. The store name, address and group live only in its rows
     * with ids "2", "3" and "1", so the setters and getters below work only once it exists.
     */
    CheckInOptionAdapter checkInOptionAdapter;

    /**
     * QR check-in mode, read from the arguments by qrCodeCheckin. In this mode the store list
     * request carries the scanned id, the matching store is chosen automatically and the check-in
     * button is pressed once the store status has loaded.
     */
    private boolean isQRCodeCheckIn = false;

    private String scannedStoreLocationId = null;

    ProgressDialog progressDialog = null;

    /**
     * Handler bound to the looper of the thread that creates the fragment;
     * handleCloseDialogStoreSelected posts its 200 ms delayed store handling here.
     */
    private final Handler handler = new Handler();
    /**
     * Load Layout Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds the annotated views that the rest of
        // the class reads.
        View view = inflater.inflate(R.layout.fragment_create_record,null);
        ButterKnife.bind(this, view);

        // The waiting dialog stays until the location callback fires. qrCodeCheckin reads the QR
        // arguments now, so they are in place before initializeView requests the store list.
        setShowWaiting(true);
        qrCodeCheckin();
        // Setup continues inside this callback, so the view below is returned empty and filled
        // only once location updates report a location.
        LocationUntil.Companion.startLocationUpdates(activity, location -> {
            setShowWaiting(false);
            CheckInHelper.Companion checkInHelperCompanion = CheckInHelper.Companion;
            // A fake location that detection flags and the settings do not allow ends here: the
            // message dialog's callback closes the screen, and initializeView never runs.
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

        // When online, the offline-task flag left by an earlier failure is cleared, so displayData
        // can take the online path again.
        if (AppHelper.isOnline()) {
            SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        }
        // Offline with store selection allowed: isRequestingLocation keeps the waiting dialog up
        // until the location listener set further down receives a fix.
        if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
            isRequestingLocation = true;
            setShowWaiting(true);
            activity.startLocationUpdates(false);
        }
        // Resets per-screen state before the arguments are read. Setting selectedPosition to -1
        // matters because selectedStore ignores a request for the index it already holds.
        initVariable();
        offlineModel = null;
        statusInOutModel = null;
        currentStoreModel = null;
        selectedPosition = -1;
        selectedChannel = 0;
        virtualNumberItem = 0;
        isEdit = false;

        // Only the Java-side image state is cleared here; views already in the strip are removed
        // later, by tag, in displayView and the offline display methods.
        try {
            strImgSelf = null;
            lstImage.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Deleting the selfie sets strImgSelf to "", which the mandatory-selfie checks in
        // btnCheckInClick and storeClosed treat the same as null.
        imgDelSelf.setOnClickListener(v -> {
            strImgSelf = "";
            imgSelf.setVisibility(View.GONE);
            imgDelSelf.setVisibility(View.GONE);
            imgSelectSelf.setVisibility(View.VISIBLE);
        });

        // Arguments: record and survey ids from the task list, the task's corporate id and
        // verification type, edit flags for online and offline records, the offline record id, and
        // dataModel, the route store to check into directly.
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
        // A route store sets isAutoChekout to 0; any other entry restores isAutoChekoutInit, the
        // same value resetAfterCheckin writes back after a check-in.
        if (dataModel != null){
            if (AppHelper.sp != null) AppHelper.sp.edit().putInt("isAutoChekout", 0).apply();
        }else {
            if (AppHelper.sp != null) AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
        }

        if (AppHelper.sp != null) {
            String longitude = AppHelper.sp.getString("current_longitude", "");
            String latitude = AppHelper.sp.getString("current_latitude", "");
            Log.d(TAG, "Current location(long, lat): " + longitude + " , " + latitude);
            // The saved location counts as missing when both values are empty, both are "0", both
            // are "0.0", or one is "0.0" and the other empty. For example "0.0" with "" shows the
            // message and stops setup here, before the map or the store list are touched.
            if ((TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) || ("0".equals(longitude) && "0".equals(latitude)) || ("0.0".equals(longitude) && "0.0".equals(latitude)) || ("0.0".equals(longitude) && TextUtils.isEmpty(latitude)) || ("0.0".equals(latitude) && TextUtils.isEmpty(longitude))) {
                // Dismissing the dialog closes this screen and switches the activity to the task
                // tab.
                Dialog dialog = DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.STR1195),
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            if (activity != null) {
                                createRecordFragment();
                                activity.footerClick(MenuType.TASK, "");

                            }
                        });
                if (dialog != null) dialog.show();
                return;
            } else {
                // The accepted location is copied to real_longitude and real_latitude, the default
                // real position that addRealLocation sends with check-in and store-close requests.
                AppHelper.sp.edit().putString("real_longitude", longitude).apply();
                AppHelper.sp.edit().putString("real_latitude", latitude).apply();
            }
        }

        // Both map flags are cleared, so selectedStore does not draw until onMapReady for the new
        // map has run and a store has been chosen again.
        btnCheckIn.setClickable(true);
        isGetStore = false;
        isMapReady = false;

        if (isAddedActivity()) {
            if (rl_mapView != null) {
                // The map shows for a route store while offline, whenever offline store selection
                // is allowed, and online unless an offline record is being edited or an offline
                // task is active; in every other case the map container is hidden.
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
        // true lets displayData request the server list; the offline fallbacks call
        // displayData(false) so that no request is sent.
        displayData(true);
        // The refresh button asks the activity for a new location; the listener set below handles
        // the result.
        rlRefreshGPS.setOnClickListener(v -> {
            if (isAddedActivity()) activity.startLocationUpdates(false);
        });
        if (isAddedActivity()) {
            activity.setLocationListener(location -> {
                // The first fix ends the wait started by the offline location request, which lets
                // setShowWaiting(false) close the dialog again.
                if (isRequestingLocation) {
                    isRequestingLocation = false;
                    setShowWaiting(false);
                }
                Log.d(TAG, "Location updated longitude: " + location.getLongitude() + " , " + location.getLatitude());
                // A fix at exactly 0,0 is treated as no location: the dialog pops this screen off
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

        // These setters change nothing while checkInOptionAdapter is still null; they clear the
        // option rows when the screen is set up again with an adapter in place.
        resetEditText();
        // The register-new-store callback acts only when a create-new entry exists. If that entry
        // is already the current store it clicks check-in; otherwise chooseStore selects it.
        initRegisterNewStore(()-> {
            if (createNewStore != null){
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
        // events wires the check-in button. In QR mode the whole check-in area is hidden, because
        // the flow selects the store and presses check-in itself.
        events();
        if (isQRCodeCheckIn) {
            hideCheckInUI();
        }
    }

    private void events() {
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMultiClicked drops rapid repeated taps before any validation or request
                // starts.
                if (isMultiClicked()) return;
                btnCheckInClick();
            }
        });
    }

    /**
     * Clears the group, store name and address rows; the store name row also loses its store id.
     */
    private void resetEditText() {
        setGroupName("");
        setStoreName("", null,null);
        setStoreAddress("");
    }

    private void initVariable() {
        isChangeStoreAddress = 0;
    }

    /**
     * Nothing opens before the first list has arrived. The picker receives storesToShow passed
     * through storesWithoutCreateNew and whether statusInOutModel reports noMoreData == 1. Its
     * load-more callback calls requestToServer, and the page response comes back through
     * updateData.
     */
    private void showDialogListStore(CheckInOptionModel checkInOptionModel){
        if (storesToShow == null){
            return;
        }
        FragmentManager fm = getFragmentManager();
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

    /**
     * Maps the picked model to an index in lstStore, by id or by name with original address, and
     * selects it through selectedStore. handleCloseDialogStoreSelected then loads the store 200 ms
     * later. A model with no match selects index 0.
     */
    private void chooseStore(StoreModel model){
        int position = getSelectionStore(model);
        Log.d(TAG, "chooseStore position: "+position);
        selectedStore(position);
        handleCloseDialogStoreSelected();
    }

    /**
     * Set in onMapReady; selectedStore, addMarkerCustom and the listeners draw on it.
     */
    private GoogleMap googleMap;
    private boolean isMapReady;
    /**
     * MapView needs its lifecycle forwarded, so onCreate and onResume are called here and
     * onDestroyView calls onDestroy. Errors while starting are logged; errors inside onMapReady
     * are ignored.
     */
    private void initMap(Bundle savedInstanceState) {

        try {
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();

            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap mMap) {

                    try {
                        googleMap = mMap;
                        // isMapReady is set before the permission check, so selectedStore can draw
                        // later even if this callback stops early.
                        isMapReady = true;
                        // Without location permission the callback stops here: no my-location
                        // layer, no camera move and no tap listener.
                        if (!PermissionUtil.checkAccessLocationPermissionGranted(activity)) {
                            return;
                        }
                        googleMap.setMyLocationEnabled(true);
                        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        // Device position from preferences; "0" when unset, which places the
                        // camera at 0,0.
                        LatLng latLng = new LatLng(Double.parseDouble(AppHelper.sp.getString("current_latitude","0")),
                                Double.parseDouble(AppHelper.sp.getString("current_longitude","0")));

                        // A selected store other than the STR1098 entry gets its marker at its own
                        // coordinates, and dragging that marker proposes a new store location.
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
                        // With a store location, the camera fits both the device and the store
                        // with 30 dp padding; without one it centres on the device at zoom 15.
                        if (storeLocation != null) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(latLng);
                            builder.include(storeLocation);
                            LatLngBounds latLngBounds = builder.build();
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
                                // A tap counts only with a valid selection, and only when the
                                // store may update its address, or when it is the STR1133 entry
                                // and address registration is allowed.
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
     * Redraws the single marker at the given point, always titled STR1127. It is draggable when
     * the entry may be relocated: a non-STR1133 store with can_update_address "1", or the STR1133
     * entry with can_register_address "1". The store name is the snippet unless the entry is
     * STR1098. Callers need a ready map and a valid selectedPosition.
     */
    private void addMarkerCustom(LatLng latLng) {
        if (chosenStoreMarker != null) chosenStoreMarker.remove();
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
     * Switches to offline mode on the UI thread. The popup with msg appears only while the device
     * still reports being online; then the offline-task flag makes displayData(false) take an
     * offline path, and the map is hidden.
     */
    private void offlineDisplayed(String msg) {
        Log.d("DevTrace", "offlineDisplayed isOnline: "+ AppHelper.isOnline());
        if (isAddedActivity()) {
            activity.runOnUiThread(() -> {
                if (AppHelper.isOnline()) {
                    AppUtils.showPopupCallApiFailure(activity, msg,
                            (dialog, which) -> dialog.dismiss());
                }

                SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                displayData(false);

                rl_mapView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * The same offline switch without the popup, for callers outside this fragment.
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


    /**
     * Chooses the data source. getStoreList false skips the server request, which lets the offline
     * fallbacks call this without sending one.
     */
    private void displayData(boolean getStoreList) {

        // A route store is used directly when out-of-scope check-in is allowed ("1" by default) or
        // when its distance is below the "distance" preference (200 by default); for example 150
        // against 200 qualifies. Otherwise the code falls through to a store list.
        if(dataModel != null
                && ("1".equals(AppHelper.sp.getString("allow_checkin_out_of_scope", "1"))
                || AppUtils.distanceFromCurLocation(dataModel.latitude, dataModel.longitude) < Integer.parseInt(AppHelper.sp.getString("distance", "200")))){

            if (isEditRecordOffline){
                //Edit offline record
                setDataForCheckinOutOfScrope();
                // Editing an offline record of a route store also restores the record's selfie and
                // photos.
                setDataForEditCheckInOutOfScope();
                return;
            }
            // In scope and online, getRetailStore loads the store with its check-in options. In
            // scope and offline, checkOutPreviousStore first writes a check-out for any offline
            // record still open.
            if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()){
                //Store in scope + online
                getRetailStore(dataModel.storelocationid);
                // Sets the route store's buttons and storeLocation from dataModel.
                setDataForCheckinOutOfScrope();
            }else{
                //Store in scope + offline
                checkOutPreviousStore();
                setDataForCheckinOutOfScrope();
            }
            return;
        }

        if(isEditRecordOffline && !AppHelper.allowSelectStoreOffline()){
            //Not allow select store when offline + Edit offline
            dataModel = null;
            // dataModel is dropped here and the offline record alone drives the screen.
            displayEditCheckInOffline();
        } else {

            //out of scope
            if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask() || AppHelper.allowSelectStoreOffline()) {
                // This branch runs when online without an offline task, or whenever offline store
                // selection is allowed, because && binds tighter than ||. The route store is
                // dropped because the store comes from a list.
                dataModel = null;
                rlMemo.setVisibility(View.GONE);
                tvOffline.setVisibility(View.GONE);
                // The server list is used when online and not editing an offline record; the local
                // database is used when offline selection is allowed; in any other case nothing
                // loads here.
                if (AppHelper.isOnline() && !isEditRecordOffline) {
                    if (getStoreList) {
                        requestToServer();
                    }
                } else {
                    //out of scope store + offline
                    if (AppHelper.allowSelectStoreOffline()) getDataFromDatabase();
                }
            } else {
                //Out of scope store + offline
                displayOffline();
            }
        }
    }


    /**
     * Memo-only offline mode: the user types a memo, photo controls follow the preferences, and
     * the last offline record decides whether the screen checks in, edits, or closes an open
     * check-in.
     */
    private void displayOffline() {
        dataModel = null;
        rlMemo.setVisibility(View.VISIBLE);
        if (!AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) rlSelf.setVisibility(View.GONE);
        else rlSelf.setVisibility(View.VISIBLE);
        if (!AppHelper.sp.getString("show_capture_store","1").equals("1")) imgSelect.setVisibility(View.GONE);
        else imgSelect.setVisibility(View.VISIBLE);

        if ((!AppHelper.sp.getString("show_capture_store","1").equals("1"))
                && (!AppHelper.sp.getString("show_capture_avatar", "1").equals("1"))){
            horizontalScrollView.setVisibility(View.GONE);
        }else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
        etComment.setVisibility(View.GONE);
        tvOffline.setVisibility(View.VISIBLE);
        // The last row is the latest offline event; a checkin_time other than "0" means that
        // check-in is still open.
        List<OfflineModel> lstOffline = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (lstOffline.size() == 0){
                btnCheckOut.setVisibility(View.GONE);
                isEdit = false;
            } else {
                offlineModel = lstOffline.get(lstOffline.size()-1);
                // Coming from the task list while an offline check-in is open, a check-out row is
                // written at once. That OfflineModel has checkin time "0", the current time as
                // check-out and checkout_type "2"; isCheckinOffline is cleared.
                if (!offlineModel.checkin_time.equals("0") && isItemOnTaskList){
                    //create checkout record offline
                    String strCheckOutTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
                    OfflineModel model = new OfflineModel(AppHelper.sp.getString("userid", ""),
                            AppHelper.sp.getString("current_latitude", "0"),
                            AppHelper.sp.getString("current_longitude", "0"), "0",
                            strCheckOutTime, "", "", "0", "");
                    model.checkout_type = "2";
                    AppHelper.dbHelper.createRecord(model);
                    isEdit = false;
                    AppUtils.clearOnlineCheckedIn();
                    AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
                } else if (!offlineModel.checkin_time.equals("0")) {
                    btnCheckOut.setVisibility(View.VISIBLE);
                    isEdit = true;
                    btnCheckOut.setBackgroundResource(R.drawable.shape_bg_button_red);
                    if (activity != null) {
                        btnCheckIn.setText(getStringFromResource(R.string.lbl_button_edit_checkin));
                    }
                    btnCheckIn.setVisibility(View.VISIBLE);
                    displayViewOffline(offlineModel);
                } else {
                    btnCheckOut.setVisibility(View.GONE);
                    Log.d("Sang", "displayData 705: " + AppUtils.calledFrom());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing a store is not offered in this mode.
        btnStoreClose.setVisibility(View.GONE);
    }

    /**
     * Requests one page of stores near the saved device position. It does nothing once the server
     * has reported noMoreData == 1.
     */
    private void requestToServer() {

        if(statusInOutModel!=null&&statusInOutModel.noMoreData==1) return;
        Map<String,String> params = new HashMap<>();
        params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
        params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
        storeInOutLat = params.get("latitude");
        storeInOutLong = params.get("longitude");
        params.put("record_detail_id", record_detail_id);
        String url = "";
        // Later pages send the number of real stores already held and the server's paging cursor;
        // for example, 22 entries with 2 synthetic ones give from = 20. Only the first page shows
        // the waiting dialog.
        if((statusInOutModel!=null&&firstListStoreModel!=null&&firstListStoreModel.size()>0)){
            params.put("from",firstListStoreModel.size()-virtualNumberItem+"");
            params.put("nearby_type_index",statusInOutModel.nearby_type_index+"");
            params.put("next_page_token",statusInOutModel.nextPageToken+"");
        }else{
            setShowWaiting(true);
            params.put("from","0");
        }
        Log.e("Sang", "FROM: "+params.get("from"));
        params.put("limit","20");

        // The isEdit argument asks for the edit-check-in info instead of the status list, and QR
        // mode adds the scanned store id.
        if(getArguments() != null && getArguments().getBoolean("isEdit")){
            url = "/GetInfoEditCheckin";
        }else {
            url = "/GetStatusInOutVer2";
            if(isQRCodeCheckIn && scannedStoreLocationId != null){
                params.put("storelocationid", scannedStoreLocationId);
            };
        }
        if (taskCorporateId != null) params.put("corporate_id", taskCorporateId);

        BaseObserver baseObserver = new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                // A failure message of "ERROR" also switches the screen to offline mode. The
                // message dialog shows for every failure, and in QR mode closing it cancels the
                // check-in.
                if (isAddedActivity()) {
                    setShowWaiting(false);
                    if ("ERROR".equals(e.getMessage())) offlineDisplayed(errorResponse);

                    DialogHelper.Companion.showDialogMessage(errorResponse, activity, false, () -> {
                        if(isQRCodeCheckIn){
                            cancelCheckIn();
                        }
                        return null;
                    });
                }
            }

            @Override
            public void onSuccess(JSONObject data, String message) {
                // The response is handled on the UI thread, and only while the fragment is
                // attached.
                if (!isAddedActivity()) return;
                setShowWaiting(false);
                activity.runOnUiThread(() -> responseRequestToServer(data));
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail" + url, params, baseObserver);

    }

    /**
     * Handles the first response and later pages. The first one sets statusInOutModel and builds
     * the screen; later ones are merged into the existing lists and the method returns early.
     */
    private void responseRequestToServer(final JSONObject data) {
        try{
            if(statusInOutModel == null){
                statusInOutModel = new Gson().fromJson(data.toString(), StatusInOutModel.class);
            } else {
                // Page branch: options from the page rebuild the option rows, and new stores are
                // added before the synthetic entries.
                StatusInOutModel next = new Gson().fromJson(data.toString(), StatusInOutModel.class);
                if (next != null && next.checkInOptions != null && next.checkInOptions.size() > 0){
                    initCheckInOptionsRecyclerView(next.checkInOptions);
                }
                List<StoreModel> lstNew = new ArrayList<>();
                // original_address keeps the server address, so later address edits do not break
                // matching by name and address.
                for (int i = 0; i < next.lstStore.size(); i++) {
                    StoreModel storeModel = next.lstStore.get(i);
                    if (storeModel.address == null) storeModel.original_address = "";
                    else storeModel.original_address = storeModel.address;
                    // The "---" spinner entry keeps every store. Any other selection is matched
                    // against retail_chanel at selectedChannel, and an index past the end of that
                    // list keeps no store.
                    if(spChannel.getSelectedItemPosition()<=0){
                        lstNew.add(storeModel);
                    }else{
                        if(selectedChannel<statusInOutModel.retail_chanel.size()){
                            RetailChannel retailChannel = statusInOutModel.retail_chanel.get(selectedChannel);
                            if(retailChannel.retail_id.equals(storeModel.retail_id)){
                                lstNew.add(storeModel);
                            }
                        }
                    }
                }
                // lstStore and firstListStoreModel take every new store, while storesToShow and
                // the picker take only lstNew, the stores that pass the spinner filter.
                checkAndAddList(statusInOutModel.lstStore, next.lstStore);
                statusInOutModel.noMoreData = next.noMoreData;
                statusInOutModel.nearby_type_index = next.nearby_type_index;
                statusInOutModel.nextPageToken = next.nextPageToken;
                checkAndAddList(firstListStoreModel, next.lstStore);
                checkAndAddList(storesToShow, lstNew);
                // Pushes the filtered page into the open picker with the no-more-data flag and the
                // synthetic entry count.
                storeListDialogFragment.updateData(lstNew, next.noMoreData == 1, virtualNumberItem);
                return;
            }

            // The option rows are built before any store is displayed, so setStoreName,
            // setStoreAddress and setGroupName have an adapter to write into.
            if(statusInOutModel != null && statusInOutModel.checkInOptions != null && statusInOutModel.checkInOptions.size() > 0){
                initCheckInOptionsRecyclerView(statusInOutModel.checkInOptions);
            }
            if (statusInOutModel == null || statusInOutModel.lstStore == null) {
                setShowWaiting(false);
            } else {
                // Synthetic entries go after the real stores: create-new first when can_add_store
                // is 1, then store-not-found when allowed. Each one raises virtualNumberItem.
                if (data.optInt("can_add_store") == 1) addCreateNewItemToStoreList();
                enableRegisterNewStore(data.optInt("can_add_store") == 1);
                addNotFoundStoreItemToStoreList();
                if (!statusInOutModel.show_capture_avatar.equals("1")) rlSelf.setVisibility(View.GONE);
                else  rlSelf.setVisibility(View.VISIBLE);
                if (!statusInOutModel.show_capture_store.equals("1")) imgSelect.setVisibility(View.GONE);
                else  imgSelect.setVisibility(View.VISIBLE);
                firstListStoreModel = new ArrayList<StoreModel>(statusInOutModel.lstStore); //Get list before user select channel

                // firstListStoreModel holds the same StoreModel objects, so original_address set
                // here applies to both lists; getSelectionStore and handleCloseDialogStoreSelected
                // match on it for entries without an id.
                for(int i = 0;i < statusInOutModel.lstStore.size();i++){
                    statusInOutModel.lstStore.get(i).original_address = statusInOutModel.lstStore.get(i).address;
                }
                storesToShow = new ArrayList<StoreModel>(firstListStoreModel);
                // Spinner labels: "---", one per channel, then the all-channel label, so n
                // channels give n + 2 entries. With 3 channels, positions 1 to 3 are channels and
                // position 4 is all-channel.
                String strChannels[]= new String[statusInOutModel.retail_chanel.size()+2];
                strChannels[0]="---";
                for(int i=1;i< statusInOutModel.retail_chanel.size()+1;i++){
                    strChannels[i]= statusInOutModel.retail_chanel.get(i-1).name;
                }
                strChannels[statusInOutModel.retail_chanel.size()+1]= getStringFromResource(R.string.label_all_channel);
                List<String> items = new ArrayList<>();
                items.add("---");
                for(RetailChannel chanel: statusInOutModel.retail_chanel){
                    items.add(chanel.name);
                }
                items.add(getStringFromResource(R.string.label_all_channel));

                // An empty list ends here with a message, before the QR validation below.
                if (storesToShow.size() == 0) {
                    setShowWaiting(false);
                    showAlertDialogOneButton(getStringFromResource(R.string.lbl_create_from_store));
                    return;
                } else {
                    selectedStore(0); //By default display 1st store

                    // The spinner is fed strChannels, and this fragment handles its selections in
                    // onItemSelected.
                    CustomSpinnerIconAdapter dataAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, strChannels);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spChannel.setAdapter(dataAdapter);
                    spChannel.setOnItemSelectedListener(this);

                    setEditable(statusInOutModel, 0);

                    //Display items if list store has less than 3 items
                    if (statusInOutModel.lstStore.size() <= 2) {
                        // The count includes the synthetic entries, so one real store plus one
                        // synthetic entry qualifies.
                        displayView(statusInOutModel.lstStore.get(0));
                    }

                    // With show_popup "1" the first store is also loaded, 200 ms later, through
                    // handleCloseDialogStoreSelected.
                    if (statusInOutModel.show_popup.equals("1")) {
                        handleCloseDialogStoreSelected();
                    }

                }
            }

            // In QR mode the scanned id must be valid for the new list; otherwise a message is
            // shown and closing it cancels the check-in.
            if(isQRCodeCheckIn()){
                if(CheckInHelper.Companion.isValidQRCodeCheckin(statusInOutModel, scannedStoreLocationId)){
                    scanQRCodeCheckIn();
                } else {
                    DialogHelper.Companion.showDialogMessage(getResources().getString(R.string.error_qr_code_check_in), activity, false, ()->{
                        cancelCheckIn();
                        return null;
                    });
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            setShowWaiting(false);
        }
    }

    /**
     * Offline source: builds a StatusInOutModel from local tables on the io scheduler, serialises
     * it with Gson and hands the JSON to responseRequestToServer on the UI thread, so both sources
     * share one code path.
     */
    private void getDataFromDatabase(){
        try {
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe(db -> {
                        setShowWaiting(true);
                        // Starts from the first saved status row, or an empty model when there is
                        // none, and replaces its options, stores and channels.
                        StatusInOutModel statusInOutModel = new StatusInOutModel();
                        List<StatusInOutModel> lstStatusInOut = db.statusInOutModelDao().getAll();
                        if (lstStatusInOut != null && lstStatusInOut.size() > 0) {
                            statusInOutModel = lstStatusInOut.get(0);
                        }

                        List<CheckInOptionModel> checkInOptionModels = db.checkInOptionDao().getAll();
                        filterByCorporate(checkInOptionModels, taskCorporateId);
                        statusInOutModel.checkInOptions = checkInOptionModels;

                        List<StoreModel> lstStoreModel = new ArrayList<>();
                        // Editing an offline record: the list holds only that record's store,
                        // overridden with the name, address, avatar and corporate saved in the
                        // record, and isEdit is set.
                        if (isEditRecordOffline && offlineRecordId != null && !offlineRecordId.isEmpty()) {
                            //get current store + offlineModel
                            String storelocationid = getStoreLocationId(offlineRecordId);
                            StoreModel store = db.storeModelDao().getStoreModelById(storelocationid);
                            offlineModel = getOfflineModel(offlineRecordId);

                            if (offlineModel != null && store != null) {
                                isEdit = true;
                                //can update some local data from offlineModel
                                store.store_name = offlineModel.store_name;
                                store.address = offlineModel.store_address;
                                store.avatar = offlineModel.avatar;
                                store.corporateId = offlineModel.corporateId;
                                store.corporateModels = filterBySelectedCorporate(store.corporateModels, store.corporateId);
                            }
                            if (store != null) lstStoreModel.add(store);
                            //sort store list
                            sortNearest(lstStoreModel);
                            //set data for edit offline
                            statusInOutModel.lstStore = lstStoreModel;
                        } else {
                            // Otherwise every local store, filtered by the task's corporate,
                            // limited to MAX_DISTANCE when out-of-scope check-in is disabled, then
                            // sorted nearest first.
                            List<StoreModel> storeModels = db.storeModelDao().getAll();
                            List<StoreModel> tmp = storeModels;
                            if (taskCorporateId != null) tmp = filterStoreByCorporate(tmp, taskCorporateId);
                            if (!AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) { //If out of scope not allow
                                tmp = filterStoreByDistance(tmp, MAX_DISTANCE);
                            }
                            sortNearest(tmp); //sort by distance
                            statusInOutModel.lstStore = tmp;
                        }
                        statusInOutModel.retail_chanel = db.retailChannelDao().getAll();
                        JSONObject response = new JSONObject(new Gson().toJson(statusInOutModel));

                        activity.runOnUiThread(() -> {
                            // The waiting dialog stays while the offline location request is still
                            // pending.
                            if(!isRequestingLocation){
                                setShowWaiting(false);
                            }
                            responseRequestToServer(response);
                            // Images saved in the edited record are restored only after the store
                            // list has been built.
                            if (offlineModel != null && offlineModel.listImg != null) showImagesEditOffline(offlineModel.listImg);
                        });
                    }, throwable -> {
                        setShowWaiting(false);
                        Timber.d("DATABASE ==> " + throwable.getMessage());
                    });
        } catch (Exception e){
            Log.e(TAG, "866 Exception: "+e);
            setShowWaiting(false);
        }
    }

    /**
     * Inserts listAdd before the last virtualNumberItem entries so the synthetic entries stay at
     * the end. With 22 entries and 2 synthetic ones, insertion starts at 20; a list shorter than
     * the synthetic count gets the new items at index 0.
     */
    private void checkAndAddList(List listCur, List listAdd) {
        int fromTmp = listCur.size()>virtualNumberItem?listCur.size()-virtualNumberItem:0;
        listCur.addAll(fromTmp,listAdd);
    }

    /**
     * Makes the index current and saves that store's server coordinates in preferences. When the
     * map is ready it redraws the marker, centres at zoom 15 and fills an empty address by web
     * geocoding. The store-not-found entry, or an invalid index, opens the not-found dialog
     * instead.
     */
    private void selectedStore(final int selectedPosition) {
        Log.d(TAG, "selectedStore selectedPosition" + this.selectedPosition + AppUtils.calledFrom());
        try {
            if (selectedPosition == this.selectedPosition) {
                return;
            }
            this.selectedPosition = selectedPosition;
            // isGetStore also lets a later onMapReady draw this store's marker.
            isGetStore = true;
            if (selectedPosition > -1 && statusInOutModel != null && statusInOutModel.lstStore != null && selectedPosition < statusInOutModel.lstStore.size() && statusInOutModel.lstStore.get(this.selectedPosition) != null && !statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.location_store_not_found))) {
                AppHelper.sp.edit().putString("curStorelatitude_server", statusInOutModel.lstStore.get(this.selectedPosition).latitude).apply();
                AppHelper.sp.edit().putString("curStorelongitude_server", statusInOutModel.lstStore.get(this.selectedPosition).longitude).apply();
                if (isMapReady && isGetStore) {
                    try {
                        if (statusInOutModel.lstStore.get(this.selectedPosition) != null) {
                            double latitude = Double.parseDouble(statusInOutModel.lstStore.get(this.selectedPosition).latitude);
                            double longitude = Double.parseDouble(statusInOutModel.lstStore.get(this.selectedPosition).longitude);
                            // Only a value of exactly zero counts as missing. A placeholder entry
                            // with latitude "0" gets the device's saved position instead. If that
                            // preference is empty, parseDouble throws, and storeLocation keeps its
                            // value from the previous selection.
                            if (latitude == 0) {
                                latitude = Double.parseDouble(AppHelper.sp.getString("current_latitude", ""));
                            }
                            if (longitude == 0) {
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
                            // The drag listener is set again on each selection; ending a drag
                            // proposes the marker's position as the new store location.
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
        setEditable(statusInOutModel, this.selectedPosition);
    }

    /**
     * Confirming geocodes tempLocation as a map relocation and sets isChangeStoreAddress, so the
     * next check-in sends the renewed coordinates. Cancelling draws the marker back at
     * storeLocation.
     */
    private void showDialogRenewLocation() {
        DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(tempLocation.latitude),
                    String.valueOf(tempLocation.longitude), true);
            isChangeStoreAddress = 1;
        };
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> addMarkerCustom(storeLocation);
        DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.update_store_location_title),
                getStringFromResource(R.string.update_store_location_message),
                getStringFromResource(R.string.update_label_confirm),
                confirmListener, cancelListener, false);
    }

    /**
     * Fills a missing address of the selected store using the device's position, not the store's.
     * The response goes to whichever entry selectedPosition points at when it arrives.
     */
    private void setCurrentAddressIfEmpty() {
        Log.e(TAG, "setCurrentAddressIfEmpty ");
        if (TextUtils.isEmpty(statusInOutModel.lstStore.get(selectedPosition).address)) {
            Map addressParams = new HashMap();
            addressParams.put("latlng", AppHelper.sp.getString("current_latitude", "") + "," +
                    AppHelper.sp.getString("current_longitude", ""));
            addressParams.put("key", AppHelper.sp.getString("google_map_key", ""));
            HttpRetrofitClientBase.getInstance().executeGetGoogle(addressParams, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject response, String body) {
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
     * Returns the index of the last entry matching storeModel: by storelocationid when that is
     * neither "" nor "0", otherwise by location_name and original_address. No match, or null
     * input, gives 0, the first store.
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
        // Filters firstListStoreModel for spinner position i. showType 0 keeps the stores of
        // channel i - 1; showType 1 keeps named stores with no channel (retail_id null or "0").
        // Both keep entries whose storelocationid is empty.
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
                        // The current store is kept if any kept entry shares its retail_id;
                        // otherwise the first kept entry becomes the one to show.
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
        // Nothing matched: a message is shown and the spinner goes back to the previous channel.
        if (listStore.size() == 0) {
            showAlertDialogOneButton(getStringFromResource(R.string.no_store_found_nearby));
            selectPreChannel();

        } else {
            // lstStore's contents are replaced in place, so the map, check-in and check-out code
            // all see the filtered list.
            if (statusInOutModel.lstStore != null) {
                statusInOutModel.lstStore.clear();
                statusInOutModel.lstStore.addAll(listStore);
            }
            int selectionStore = getSelectionStore(tempStore);
            // selectedChannel becomes i - 1; with 3 channels the all-channel entry, i = 4, gives
            // 3, past the channel list. selectedPosition is set directly, so selectedStore does
            // not run and the map keeps its marker.
            selectedChannel = i - 1;
            selectedPosition = selectionStore;
            storesToShow = listStore;
            // The store is reloaded unless both the chosen store and the current store are the
            // create-new entry, which keeps a new store's typed details.
            if (currentStoreModel == null || tempStore == null || !tempStore.location_name.equals(getStringFromResource(R.string.location_create_new_store)) || !currentStoreModel.location_name.equals(getStringFromResource(R.string.location_create_new_store))) {

                handleStoreModel(tempStore);
            }

            if (showType == 1) {
                setGroupName(getStringFromResource(R.string.nearby_stores));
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
        // The flag makes onItemSelected ignore its next call.
        spChannel.setSelection(selectedChannel);
        isSetPreChannel = true;
    }

    /**
     * function: Perform logic when selecting a store
     */
    private void handleCloseDialogStoreSelected() {
        // Loads the selected store after 200 ms, reading selectedPosition at that point. It
        // returns early when that store is already currentStoreModel, compared by id or, for
        // entries without an id, by name and original address.
        Log.d(TAG, "handleCloseDialogStoreSelected selectedPosition: " + selectedPosition);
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

    /**
     * Makes the store current and loads its state. Store-not-found opens its dialog unless it is
     * already showing, and create-new is displayed directly. A real store is checked against the
     * distance limit, then its status is fetched, or taken from the list when offline.
     */
    private void handleStoreModel(StoreModel storeModel) {
        currentStoreModel = storeModel;

        // Check if user select "Create new" or "Not See the Store" in list store
        if (storeModel != null) {
            if (storeModel.location_name != null) {
                if (storeModel.location_name.equals(getStringFromResource(R.string.location_create_new_store)) || storeModel.location_name.equals(getStringFromResource(R.string.location_store_not_found))) {
                    if (storeModel.location_name.equals(getStringFromResource(R.string.location_store_not_found))) {
                        if (!SendNotFoundStoreNotificationDialog.isShowingDialog)
                            showStoreNotFoundDialog();
                    } else if (storeModel.location_name.equals(getStringFromResource(R.string.location_create_new_store))) {
                        displayView(storeModel);
                    }
                } else {
                    // get store location
                    //if Allow CheckIn out of scope != 1 --> check user location
                    float distanceFromStoreToUser = calculateDistance(storeModel);
                    // Here the "distance" preference defaults to 500. Too far, with out-of-scope
                    // check-in disabled, hands the store and the distance to the activity's map
                    // screen; for example 650 against 500 goes there.
                    if (distanceFromStoreToUser > Integer.parseInt(AppHelper.sp.getString("distance", "500")) &&
                            !AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) {
                        createMapFragment(distanceFromStoreToUser, storeModel, statusInOutModel);
                    } else {
                        // A blank storelocationid loads no status and the screen keeps its
                        // previous state.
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
            if (storeModel.address != null) {
                setStoreAddress(storeModel.address);
            }
        } else {

            // A null store only clears the store name row.
            setStoreName("", null, null);
        }

    }

    /**
     * Restores the photos of the offline record being edited; an unparsable offlineRecordId is
     * read as 0. The record must exist, because its avatar and listImg are read directly.
     */
    private void setDataForEditCheckInOutOfScope() {
        long offLineId;
        try {
            offLineId = Long.valueOf(offlineRecordId);
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "NumberFormatException: " + nfe);
            offLineId = 0;
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(offLineId);

        // Strip views are found by their tag, the image path, before the list is cleared.
        for (int i = 0; i < lstImage.size(); i++) {
            lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(i)));
        }
        lstImage.clear();
        strImgSelf = null;
        selfImageOffline(offlineModel.avatar);
        horizontalScrollView.setVisibility(View.VISIBLE);
        showImages(offlineModel.listImg);
        if (!AppHelper.sp.getString("show_capture_store", "1").equals("1") && !AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses a stored list such as "[a.jpg, b.jpg]": the brackets are removed, the text is split
     * on commas and each part trimmed. An empty string splits into a single "" and only centres
     * the strip. Images added here get no delete button.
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

    /**
     * Same parsing as showImages, but each part is added as an image URL with its delete button
     * visible.
     */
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
                        addingImageToList(null, true, ((String) myList.get(i)).trim());
                    }
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Edits an offline record when offline store selection is off. Shows the memo layout, loads
     * the record (id 0 when unparsable) and switches to update mode. The check-out button hides
     * once isCheckedOut is set.
     */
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
        btnCheckOut.setBackgroundResource(R.drawable.bg_button_blue);
        btnCheckIn.setText(getStringFromResource(R.string.update_label));

        btnCheckIn.setVisibility(View.VISIBLE);
        displayViewOffline(offlineModel);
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
        // isEdit is reset even when no record is open; an open one also clears the online check-in
        // state and isCheckinOffline, and sends an analytics event through FireBaseEvent.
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

    private void addNotFoundStoreItemToStoreList() {
        // The counter is raised before the null check on lstStore.
        if (AppUtils.canAddNotFoundStore()) {
            try {
                virtualNumberItem++;
                if (statusInOutModel.lstStore != null) {
                    storeNotFound = new StoreModel("", "", "", "", "", new String[0], "", "", 1, "1", AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), getStringFromResource(R.string.location_store_not_found), "0", "", "", "");
                    statusInOutModel.lstStore.add(storeNotFound);
                }
            } catch (Exception nfe) {
                Log.e(TAG, "1295 Exception: " + nfe);
            }
        }
    }

    private void addCreateNewItemToStoreList() {
        if (statusInOutModel == null || statusInOutModel.lstStore == null)
            return;
        try {
            Log.e(TAG, "2553 addCreateNewItemToStoreList ");
        } catch (NumberFormatException numberFormatException) {

        }
        // increment virtual item number
        virtualNumberItem++;
        createNewStore = new StoreModel("", "", "", "", "", new String[0], "", "", 1, "1", AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), getStringFromResource(R.string.location_create_new_store), "0", "", "", "");
        statusInOutModel.lstStore.add(createNewStore);
    }

    private void createMapFragment(float distance, StoreModel currentStoreModel, StatusInOutModel statusInOutModel) {
        if (isAddedActivity()) {
            activity.createMapFragment(distance, currentStoreModel, statusInOutModel);
        }
    }

    /**
     * Closes this screen through dismissDialog when attached; most finished or cancelled flows end
     * here.
     */
    private void createRecordFragment() {
        if (isAddedActivity()) {
            dismissDialog();
        }
    }

    /**
     * Distance from the saved device position to the store through
     * DataSingletonHelper.distance2Points. A null store gives 0, which never exceeds the limit;
     * non-numeric coordinates throw.
     */
    private float calculateDistance(StoreModel currentStoreModel) {
        if (currentStoreModel == null) {
            return 0;
        }
        return DataSingletonHelper.distance2Points(
                Double.parseDouble(
                        AppHelper.sp.getString("current_latitude", "0")),
                Double.parseDouble(
                        AppHelper.sp.getString("current_longitude", "0")),
                Double.parseDouble(currentStoreModel.latitude),
                Double.parseDouble(currentStoreModel.longitude));
    }

    /**
     * Shows a selfie preview when imageSelf is non-empty or, failing that, the store's saved
     * avatar; otherwise it shows the picker. The delete button appears only outside edit mode.
     */
    private void selfImage(StatusInOutModel statusInOutModel, int position, String imageSelf) {

        if ((imageSelf != null && !imageSelf.equals(""))
                || (statusInOutModel != null && statusInOutModel.lstStore.get(position).avatar != null && !statusInOutModel.lstStore.get(position).avatar.equals(""))) {
            imgSelf.setVisibility(View.VISIBLE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.VISIBLE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.GONE);


            if (imageSelf != null) {
                // On a failed load the preview falls back to the picker; returning false lets
                // Glide carry on with its default handling.
                Glide.with(activity).load(imageSelf).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgSelectSelf.setVisibility(View.VISIBLE);
                        imgSelf.setVisibility(View.GONE);
                        imgDelSelf.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        imgSelectSelf.setVisibility(View.GONE);
                        imgSelf.setVisibility(View.VISIBLE);
                        if (!isEdit) {
                            imgDelSelf.setVisibility(View.VISIBLE);
                        } else {
                            imgDelSelf.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(imgSelf);

            } else {
                // Uses the avatar from lstStore at position. There is no listener here,
                // so a failed load leaves imgSelf visible.
                Glide.with(activity).load(statusInOutModel.lstStore.get(position).avatar).into(imgSelf);
            }
        } else {
            imgSelf.setVisibility(View.GONE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.GONE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline selfie: shows imageSelf and makes it the current strImgSelf. The delete button stays
     * hidden in both edit and new mode.
     */
    private void selfImageOffline(String imageSelf) {
        if (imageSelf != null && !imageSelf.equals("")) {
            imgSelf.setVisibility(View.VISIBLE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.GONE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }

            imgSelectSelf.setVisibility(View.GONE);
            strImgSelf = imageSelf;
            Glide.with(activity).load(imageSelf).into(imgSelf);
        } else {
            imgSelf.setVisibility(View.GONE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.GONE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks in order: the server's mandatory selfie against the store avatar, the preference
     * selfie rule unless editing, and mandatory store photos. Each failure shows a toast, makes
     * the button clickable again and stops.
     */
    public void btnCheckInClick() {
        try {
            // An avatar of exactly "" fails this check; a null avatar passes it.
            if (statusInOutModel != null && statusInOutModel.mandatory_upload_selfie.equals("1")
                    && statusInOutModel.lstStore.get(selectedPosition).avatar != null
                    && statusInOutModel.lstStore.get(selectedPosition).avatar.equals("")) {
                BaseActivity.customToast(activity, getStringFromResource(R.string.toast_missing_selfie), Toast.LENGTH_SHORT).show();
                btnCheckIn.setClickable(true);
                return;
            }
            if (AppHelper.sp.getString("mandatory_upload_selfie", "0").equals("1")) {
                if (strImgSelf == null || strImgSelf.equals("")) {
                    if (isEdit == false) {
                        BaseActivity.customToast(activity, getStringFromResource(R.string.toast_missing_selfie), Toast.LENGTH_SHORT).show();
                        btnCheckIn.setClickable(true);
                        return;
                    }
                }
            }
            if (AppHelper.sp.getString("mandatory_capture", "0").equals("1")) {
                if (lstImage.size() == 0) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.toast_missing_picture), Toast.LENGTH_SHORT).show();
                    btnCheckIn.setClickable(true);
                    return;
                }
            }
            // Route store while offline: a new offline check-in after closing any online one, or
            // an update of the edited record.
            if (dataModel != null && !AppHelper.isOnline()) {
                if (!isEditRecordOffline) {
                    checkOutOnlineCheckIn();
                    checkInOffline(null);
                } else {
                    editCheckInOfflineRouteSettingStore();
                }
            } else if ((AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask())
                    || AppHelper.allowSelectStoreOffline()) {
                // List-based check-in, online or with offline store selection; a route store goes
                // through checkInFromRoutSetting instead.
                if (dataModel != null) {
                    checkInFromRoutSetting();
                } else {
                    // The ortherStore entry means a new store is being created.
                    boolean isNewStore = statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.ortherStore));
                    String retailId;
                    // Group id: the store's own retail_id, else the chosen channel when a group
                    // name is set and the index is in range, else "".
                    if (statusInOutModel.lstStore.get(selectedPosition).retail_id != null && !statusInOutModel.lstStore.get(selectedPosition).retail_id.equals("")) {
                        retailId = statusInOutModel.lstStore.get(selectedPosition).retail_id;
                    } else if (statusInOutModel.retail_chanel.size() > 0 && selectedChannel >= 0 && isAlreadyPickAGroup()) {
                        if (selectedChannel < statusInOutModel.retail_chanel.size()) {
                            retailId = statusInOutModel.retail_chanel.get(selectedChannel).retail_id;
                        } else {
                            retailId = statusInOutModel.retail_chanel.size() > 0 ? "" : "";
                        }
                    } else {
                        retailId = "";
                    }
                    // A new store needs a group when checkin_group_require is "1".
                    if (isNewStore && TextUtils.isEmpty(retailId) && AppHelper.sp.getString("checkin_group_require",
                            "0").equals("1")) {
                        BaseActivity.customToast(activity, getStringFromResource(R.string.error_group_empty),
                                Toast.LENGTH_SHORT).show();
                        btnCheckIn.setClickable(true);
                        return;
                    }
                    Map params = new HashMap();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("checkout_time", "0");
                    // Coordinates, by priority: a confirmed relocation, a store whose
                    // location_type is "2", the position captured when the list was requested, and
                    // then the current position.
                    if (isChangeStoreAddress == 1) {
                        jsonObject.put("renew", String.valueOf(isChangeStoreAddress));
                        jsonObject.put("latitude", statusInOutModel.lstStore.get(selectedPosition).latitude);
                        jsonObject.put("longitude", statusInOutModel.lstStore.get(selectedPosition).longitude);
                    } else if (statusInOutModel != null && statusInOutModel.lstStore.get(selectedPosition) != null &&
                            "2".equals(statusInOutModel.lstStore.get(selectedPosition).location_type)) {
                        jsonObject.put("latitude", statusInOutModel.lstStore.get(selectedPosition).latitude);
                        jsonObject.put("longitude", statusInOutModel.lstStore.get(selectedPosition).longitude);
                    } else {
                        if (AppUtils.isValidString(storeInOutLat)
                                && AppUtils.isValidString(storeInOutLong)) {
                            jsonObject.put("latitude", storeInOutLat);
                            jsonObject.put("longitude", storeInOutLong);
                        } else {
                            jsonObject.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
                            jsonObject.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
                        }
                    }
                    String storeName = this.getStoreName();
                    jsonObject.put("location_name", storeName);

                    // An empty address field calls the device Geocoder synchronously here with the
                    // current position.
                    String address = this.getStoreAddress();
                    if (address.equals("")) {
                        jsonObject.put("address", getAddress(Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"))), Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")))));
                    } else {
                        jsonObject.put("address", address);
                    }
                    // original_address is sent only for entries that AppUtils.isValidStoreName
                    // accepts.
                    if(AppUtils.isValidStoreName(selectedPosition, statusInOutModel)){
                        jsonObject.put("original_address", statusInOutModel.lstStore.get(selectedPosition).original_address);
                    }
                    // retail_id is sent only when the option rows include a group row.
                    if (!TextUtils.isEmpty(retailId)) {
                        if (isExistGroupIdField()) {
                            jsonObject.put("retail_id", retailId);
                        }
                    }
                    // record_detail_id comes from the arguments unless it is "0", else from the
                    // store itself when editing, else it is "0".
                    if (record_detail_id != null &&
                            !record_detail_id.equals("0")) {
                        jsonObject.put("record_detail_id", record_detail_id);
                    } else if (isEdit) {

                        jsonObject.put("record_detail_id", statusInOutModel.lstStore.get(selectedPosition).record_detail_id);
                    } else {
                        jsonObject.put("record_detail_id", "0");
                    }
                    // "[a.jpg, b.jpg]" becomes "a.jpg, b.jpg".
                    jsonObject.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
                    jsonObject.put("avatar", statusInOutModel.lstStore.get(selectedPosition).avatar);

                    // A new store sends storelocationid "0" and new_store 1; an existing store
                    // must have a non-empty id, or check-in stops with a toast.
                    if (isNewStore) {
                        jsonObject.put("new_store", 1);
                        jsonObject.put("storelocationid", "0");
                    } else {
                        String storelocationid = statusInOutModel.lstStore.get(selectedPosition).storelocationid;
                        if (storelocationid == null || storelocationid.isEmpty()) {
                            BaseActivity.customToast(activity, getStringFromResource(R.string.txt_checkIn_store_empty), Toast.LENGTH_SHORT).show();
                            btnCheckIn.setClickable(true);
                            return;
                        }
                        jsonObject.put("new_store", 0);
                        jsonObject.put("storelocationid", storelocationid);
                    }
                    // An edit keeps the first check-in time; a new check-in uses the clock and
                    // also saves it as checkin_time.
                    if (isEdit) {
                        jsonObject.put("checkin_time", "" + checkInTime);
                    } else {
                        jsonObject.put("checkin_time", "" + Calendar.getInstance().getTimeInMillis());
                        AppHelper.sp.edit().putString("checkin_time", "" + Calendar.getInstance().getTimeInMillis()).apply();
                    }
                    jsonObject.put("comment", etComment.getText().toString());
                    if (currentStoreModel != null && currentStoreModel.location_type != null) {
                        jsonObject.put("location_type", currentStoreModel.location_type);
                    }

                    // The option adapter adds the corporate id and its answers as JSON. A null
                    // answer stops the check-in here without making the button clickable again.
                    if (checkInOptionAdapter != null && checkInOptionAdapter.getSources().size() > 0) {

                        checkInOptionAdapter.addCorporateId(jsonObject);

                        String checkinOptionJson = checkInOptionAdapter.getResultJson(statusInOutModel.lstStore.get(selectedPosition), retailId, activity);
                        if (checkinOptionJson == null) {
                            return;
                        }
                        jsonObject.put("checkin_option", checkinOptionJson);
                    }
                    params.put("params", jsonObject.toString());
                    // Edits go straight to the server. Offline store selection writes a local
                    // record. Otherwise any previous check-in is closed before checking in.
                    if (isEdit) {
                        params.put("check_in_existed_store", "0");
                        checkInOnline(params);
                    } else {
                        // neu la check in offline
                        if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
                            checkInOffline(params);
                        } else {
                            checkOutBeforeCheckIn(params);
                        }
                    }
                }
            } else {
                // Memo-only offline mode requires a memo.
                if (etMemo.getText().toString().trim().length() == 0) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.txt_memo_empty), Toast.LENGTH_SHORT).show();
                    btnCheckIn.setClickable(true);
                    return;
                } else {
                    if (isEdit) {
                        editCheckInOffline();
                    } else {
                        checkOutOnlineCheckIn();
                        checkInOffline(null);
                    }
                }
            }
            // Every path that reaches here posts UPDATE_CHECK_IN_STATUS.
            updateStatusButton();
        } catch (Exception e) {
            setShowWaiting(false);
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from an offline record: comment, check-in time, selfie, the memo when
     * editing, and the image strip rebuilt from listImg.
     */
    private void displayViewOffline(OfflineModel data) {
        etComment.setVisibility(View.GONE);
        etComment.setText(data.comment);
        checkInTime = data.checkin_time;

        for (int i = 0; i < lstImage.size(); i++) {
            lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(i)));
        }
        lstImage.clear();
        strImgSelf = null;
        selfImageOffline(data.avatar);
        if (isEdit) {
            etComment.setVisibility(View.GONE);
            etComment.setText(data.comment);
            etComment.setText(data.memo);
            etMemo.setText(data.memo);
        }
        horizontalScrollView.setVisibility(View.VISIBLE);
        try {
            String images = data.listImg;
            images = images.replace("[", "");
            images = images.replace("]", "");
            List<String> leadList = new ArrayList<String>(Arrays.asList((images.split(","))));
            if (leadList.size() == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                lnHorizontal.setLayoutParams(params);
            } else {
                if (leadList.get(0).equals("")) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    lnHorizontal.setLayoutParams(params);
                } else {
                    for (int j = 0; j < leadList.size(); j++) {
                        addingImageToList(leadList.get(j), false, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppHelper.sp.getString("show_capture_store", "1").equals("1") || AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            horizontalScrollView.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the screen for one store: buttons from can_checkin_status, selfie, the group and store
     * name rows, address, comment and the image strip.
     */
    private void displayView(StoreModel currentStoreModel) {
        Log.d(TAG, "displayView called: " + AppUtils.calledFrom());

        setShowWaiting(false);

        checkToShowNoStoreNearbyMessage(currentStoreModel, statusInOutModel);
        // The store's saved answers fill the option rows; a store with no answers clears them all.
        if (statusInOutModel.checkInOptions != null && statusInOutModel.checkInOptions.size() > 0) {
            setAnswers(currentStoreModel, statusInOutModel.checkInOptions);
            if (checkInOptionAdapter != null) {
                checkInOptionAdapter.notifyDataSetChanged();
            }
        }
        // A store with storelocationid "0" cannot be closed, so the button is dimmed and disabled.
        if (currentStoreModel.storelocationid.equals("0")) {
            btnStoreClose.setAlpha(0.4f);
            btnStoreClose.setEnabled(false);
        } else {
            btnStoreClose.setAlpha(1f);
            btnStoreClose.setEnabled(true);
        }
        // can_checkin_status 0 means the store is already checked in, so the screen edits it.
        isEdit = (currentStoreModel.can_checkin_status == 0);
        // The store's avatar becomes the selfie and is written back to the store in both lists.
        addingSelfFieImage(currentStoreModel.avatar, null);

        // Status 1 allows check-in: close shows and check-out hides. Otherwise check-out shows
        // when editing and the check-in-me preference is off.
        if (currentStoreModel.can_checkin_status == 1) {
            btnCheckIn.setBackgroundResource(R.drawable.border_xanh);
            btnCheckIn.setClickable(true);
            btnCheckOut.setBackgroundResource(R.drawable.border_xanhcho);
            btnCheckOut.setVisibility(View.GONE);
            btnStoreClose.setVisibility(View.VISIBLE);
        } else {
            btnCheckIn.setBackgroundResource(R.drawable.border_xanhcho);
            if (isEdit && !PreferenceHelper.getInstance(activity).getFromCheckInMe()) {
                btnCheckOut.setBackgroundResource(R.drawable.border_xanh);
                btnCheckOut.setClickable(true);
                btnCheckOut.setVisibility(View.VISIBLE);

            }
            btnStoreClose.setVisibility(View.GONE);
        }
        // In edit mode the button can be pressed only with can_edit_location "1"; otherwise it is
        // dimmed to half alpha.
        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setClickable(true);
            btnCheckIn.setBackgroundResource(R.drawable.border_xanh);
            btnCheckIn.setText(getStringFromResource(R.string.button_edit));
            if (AppHelper.sp.getString("can_edit_location", "0").equals("1")) {
                btnCheckIn.setClickable(true);
                btnCheckIn.setAlpha(1.0f);
            } else {
                btnCheckIn.setClickable(false);
                btnCheckIn.setAlpha(0.5f);
            }
        } else {
            btnCheckIn.setClickable(true);
            btnCheckIn.setAlpha(1.0f);
            etComment.setVisibility(View.GONE);
            btnCheckIn.setText(getStringFromResource(R.string.button_checkin));
        }


        // For "other store", the "---" spinner entry clears the group name. An out-of-range index
        // keeps retailId "0" for the name lookup.
        if (currentStoreModel.location_name.equals(getStringFromResource(R.string.ortherStore))) {
            if (spChannel.getSelectedItemPosition() <= 0) {
                setGroupName("");
            } else {
                String retailId = "0";
                if (statusInOutModel.retail_chanel.size() > 0 && (selectedChannel >= 0 && selectedChannel < statusInOutModel.retail_chanel.size())) {
                    retailId = statusInOutModel.retail_chanel.get(selectedChannel).retail_id;
                }
                Log.d(TAG, "1481 displayView: "+ getChannelName(retailId) + " : "+AppUtils.calledFrom());
                setGroupName(getChannelName(retailId));
            }
            setStoreName("", null, null);
            spChannel.setVisibility(View.VISIBLE);
            btnStoreClose.setVisibility(View.GONE);
            btnCheckIn.setVisibility(View.GONE);
            enableRegisterNewStore(true);
        } else {
            // A known store shows its name, id and corporate, and the group from its retail_id;
            // editing hides the spinner and the close button.
            btnCheckIn.setVisibility(View.VISIBLE);
            setStoreName(currentStoreModel.location_name, currentStoreModel.storelocationid, currentStoreModel.corporateId);
            Log.d(TAG, "1491 displayView: "+ getChannelName(currentStoreModel.retail_id));
            setGroupName(getChannelName(currentStoreModel.retail_id));
            if (isEdit) {
                spChannel.setVisibility(View.INVISIBLE);
                btnStoreClose.setVisibility(View.GONE);
            } else {
                spChannel.setVisibility(View.VISIBLE);
                btnStoreClose.setVisibility(View.VISIBLE);
            }
        }

        setStoreAddress(currentStoreModel.address);
        etComment.setText(currentStoreModel.comment);
        checkInTime = currentStoreModel.checkin_time;
        if (!currentStoreModel.location_name.equals("") && !currentStoreModel.address.equals("") && !currentStoreModel.contact_person.equals("") &&
                !currentStoreModel.email.equals("")) {
            currentStoreModel.telephone.equals("");
        }

        // Editing an offline record keeps its strip; otherwise the strip is rebuilt from the
        // store's images.
        if (!isEditRecordOffline) {
            for (int i = 0; i < lstImage.size(); i++) {
                lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(i)));
            }
            lstImage.clear();
            strImgSelf = null;

            // The strip shows when the store has images or either capture flag is "1".
            if ((currentStoreModel.images != null && ((currentStoreModel.images == null) || (currentStoreModel.images.length != 0))) || (statusInOutModel.show_capture_avatar.equals("1") || statusInOutModel.show_capture_store.equals("1"))) {

                horizontalScrollView.setVisibility(View.VISIBLE);
                try {
                    if (currentStoreModel.images.length != 0) {
                        for (int i = 0; i < currentStoreModel.images.length; i++) {
                            addingImageToList(currentStoreModel.images[i], false, null);
                        }
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        lnHorizontal.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "1525 Exception: " + e);

                }
            } else {
                horizontalScrollView.setVisibility(View.GONE);
            }
        }
        // The option adapter switches to create mode for the ortherStore entry.
        setCreateStore(currentStoreModel.location_name.equals(getStringFromResource(R.string.ortherStore)));
    }

    /**
     * Check-out is refused until the current check-in's required tasks are done, and that dialog
     * closes the screen. Otherwise the memo is cleared and check-out goes online or as an offline
     * row; DataSingletonHelper's storeLocationId is cleared afterwards.
     */
    @OnClick(R.id.btnCheckOut)
    public void btnCheckOutClicked() {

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
        if (AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
            checkOutOnline();
        } else {
            checkOutOfflineClickedBtn();
        }
        updateStatusButton();
        DataSingletonHelper.getInstance().storeLocationId = null;
    }

    /**
     * Writes an offline check-out row (checkin "0", checkout now, type "2"). The online check-in
     * state is cleared only when createRecord returns above -1. The activity then shows its view
     * after check-out.
     */
    private void checkOutOfflineClickedBtn() {
        String timeStamp = Calendar.getInstance().getTimeInMillis() + "";
        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"), "0", timeStamp, "", "", "0", "");

        offlineModel.checkout_type = "2";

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
        // With an offline check-in open, checkoutOffline records the check-out offline and nothing
        // is sent to the server.
        if (checkoutOffline()) {
            return;
        }
        setShowWaiting(true);
        if (isAddedActivity()) {
            // Disconnects the activity's Google API client before checking out.
            if (activity.mGoogleApiClient != null) {
                activity.mGoogleApiClient.disconnect();
            }
        }
        try {
            // Both buttons stay disabled until the response arrives.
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
                            // Result 1: status 0 or 1 restores check-in styling, any other status
                            // keeps check-out visible. The stored pending check-out and online
                            // state are then cleared, other screens are told through EventBus, and
                            // edit mode closes the screen.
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
                    // Unless the failure message is "unsuccessful", the check-out is saved with
                    // type "2" to be sent later. The request uses the selected store's ids, so it
                    // needs a valid selection.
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
     * New offline check-in row with the current time, check-out "0", and the current selfie and
     * image list.
     */
    private OfflineModel createOfflineModel(String id, String lat, String lng, String memo) {
        OfflineModel offlineModel = new OfflineModel(id, AppHelper.sp.getString("userid", ""), lat, lng, Calendar
                .getInstance().getTimeInMillis()
                + "", "0", strImgSelf, lstImage.toString(), "", "0", "", memo);
        return offlineModel;
    }

    /**
     * Rewrites the edited record under its id. It keeps the record's coordinates and checkout_type
     * and takes the photos and memo from the screen.
     */
    private void editCheckInOffline() {
        OfflineModel offlineModelEdit = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etMemo.getText().toString());
        offlineModelEdit.checkout_type = offlineModel.checkout_type;
        AppHelper.dbHelper.updateRecord(offlineModelEdit);
        activity.showViewAfterCheckInOutOffline(0, -1, null);
    }

    /**
     * Route-store variant: the memo comes from the comment field, and checkout_type is always "2".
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
        // Builds the offline check-in from the device position, selfie, images and memo.
        DataSingletonHelper.getInstance().storeLocationId = null;
        String checkinTime = Calendar.getInstance().getTimeInMillis() + "";
        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"), checkinTime, "0", strImgSelf, lstImage.toString(), "0",
                etMemo.getText().toString());

        if (AppHelper.sp.getBoolean("is_fake_gps", false)) {
            offlineModel.isFakeGPS = "1";
        }

        // Route store fields come first; fields taken from params override them.
        if (dataModel != null) {
            offlineModel.storelocationid = dataModel.storelocationid;
            offlineModel.store_name = dataModel.name;
            offlineModel.store_address = dataModel.address;
        }

        offlineModel.checkout_type = "2";
        if (params != null) {
            // Gson maps payload keys onto StoreModel fields of the same names, so location_name,
            // storelocationid, address, the coordinates and checkin_time come from the check-in
            // payload.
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
        // Editing an offline record updates it under the same id. Otherwise a new store is first
        // checked for a duplicate local name before the row is created.
        if (isEditRecordOffline && this.offlineModel != null && !this.offlineModel.id.isEmpty()) {
            offlineModel.id = this.offlineModel.id;
            AppHelper.dbHelper.updateRecord(offlineModel);
            activity.showViewAfterCheckInOutOffline(0, -1, null);
        } else {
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

    /**
     * Inserts the row and marks the device as checked in offline at this time, storing the current
     * position as the store's. Then it opens a consolidated task or the normal after-check-in
     * view.
     */
    private void createCheckInRecord(String checkInTime, OfflineModel offlineModel) {
        long recordId = AppHelper.dbHelper.createRecord(offlineModel);
        AppUtils.clearOnlineCheckedIn();
        AppHelper.sp.edit().putBoolean("isCheckinOffline", true)
                .putString("checkin_time", checkInTime)
                .putString("curStorelatitude", AppHelper.sp.getString("current_latitude", "0"))
                .putString("curStorelongitude", AppHelper.sp.getString("current_longitude", "0")).apply();
        if (RVAdapterTaskList.isConsolidatedTask(verificationtype)) {
            TaskModel taskModel = new TaskModel();
            taskModel.setSurveyid(surveyIdFromTaskList);
            RVAdapterTaskList.showConsolidateTask(taskModel, activity);
            createRecordFragment();
        } else {
            showTaskAfterCheckInOffline(recordId);
        }
    }

    /**
     * Starts location tracking and restores auto checkout. It shows the recorded check-in and its
     * survey when the task list is enabled or the screen came from a task; otherwise it closes and
     * opens the task tab.
     */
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

    /**
     * Acts only when an online check-in is recorded. An open offline check-in is closed offline
     * instead; otherwise the activity checks out with type "2".
     */
    private void checkOutOnlineCheckIn() {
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

    /**
     * The memo is cleared through runOnUiThread, so this can be called from any thread.
     */
    private void clearDataAfterCheckout() {
        activity.runOnUiThread(() -> etMemo.setText(""));
    }

    /**
     * Check in online
     */
    private void checkInOnline(Map params) {
        // Both buttons are disabled, and params is kept for a possible 1001 resend.
        btnCheckIn.setClickable(false);
        btnCheckOut.setClickable(false);
        this.params = params;

        setShowWaiting(true);
        // Mutates params in place: the payload gains the real location, and the map gains the
        // fake-GPS and precise-location fields.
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
                    // An "ERROR" failure switches to offline mode and writes a local check-in with
                    // null params, so only the device position and any route store fill it.
                    if ("ERROR".equals(error.getMessage())) {
                        offlineDisplayed(response);
                        activity.runOnUiThread(() -> checkInOffline(null));
                        // The observer's getParams request_code_checking is saved for a new
                        // check-in.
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
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/RecordDetail_over19", params, baseObserver);

        // checkin_time is saved as soon as the request is sent, before any response.
        String checkinTime = "" + Calendar.getInstance().getTimeInMillis();
        AppHelper.sp.edit().putString("checkin_time", checkinTime).apply();
    }

    /**
     * Adds real_latitude and real_longitude to the JSON in params. For a relocation or a
     * location_type "2" store they are the payload coordinates; otherwise the values saved at
     * setup, or the current position when those are empty. Also adds is_fake_gps and
     * precise_location to the map. A parse error leaves params unchanged.
     */
    private void addRealLocation(Map params) {
        String realLongitude = AppHelper.sp.getString("real_longitude", "");
        String realLatitude = AppHelper.sp.getString("real_latitude", "");
        try {
            String paramJSon = (String) params.get("params");
            Log.i(TAG, "addRealLocation param: " + paramJSon);
            if (!TextUtils.isEmpty(paramJSon)) {
                JSONObject jsonObject = new JSONObject(paramJSon);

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

    /**
     * response is the body text. Result 1 completes the check-in. Result 1001 asks the user to
     * confirm checking into the existing store at the parsed address; OK resends the kept params
     * with check_in_existed_store "1" and an empty request code, and cancel keeps params and does
     * nothing.
     */
    private void checkInSuccess(String response, OfflineModel offlineModel) {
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
     * Records the active check-in. A CheckInDataModel, using the current position as the store
     * position, goes to SurveyQuestionSingleton and to preferences under "CheckInDataModel_" plus
     * the user id, where checkOutBeforeCheckIn reads it back. A SelectStoreModel goes to
     * DataSingletonHelper, and the offline model gets the server record id.
     */
    public static void saveCheckInModel(String address, String checkinName, String checkinId, String storeLocationId, OfflineModel offlineModel, String surveyId) {
        CheckInDataModel checkInDataModel = new CheckInDataModel();
        checkInDataModel.surveyID = surveyId;
        checkInDataModel.address = address;
        checkInDataModel.location_name = checkinName;
        checkInDataModel.record_Id = checkinId;
        checkInDataModel.storelocationid = storeLocationId;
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

    /**
     * Styles the buttons by status, saves the check-in to preferences and singletons, then opens
     * the next screen.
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
            // Only a response with both storelocationid and record_id updates the check-in state.
            if (jsonObject.has("storelocationid") && jsonObject.has("record_id")) {
                if (!isEdit) {
                    // Name and address: the route store, else the selected entry, else for a new
                    // store the server's new name or the typed name, with the typed address.
                    if (dataModel != null) {
                        locationName = dataModel.name;
                        storeAdress = dataModel.address;
                    } else if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                        if (selectedPosition < statusInOutModel.lstStore.size() && (statusInOutModel.lstStore.get(selectedPosition) != null && !getStringFromResource(R.string.new_store).equals(statusInOutModel.lstStore.get(selectedPosition).location_name))) {
                            locationName = statusInOutModel.lstStore.get(selectedPosition).location_name;
                            storeAdress = statusInOutModel.lstStore.get(selectedPosition).address;
                        } else {
                            String newLocationName = getNewLocationName(jsonObject);
                            locationName = newLocationName != null ? newLocationName : getStoreName();
                            storeAdress = getStoreAddress();
                        }
                    }

                    // These preferences mark the device as checked in at this store, with the
                    // current position as the store position.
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

                // An edit with no stored store position marks the device checked in at the current
                // position.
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
            // If the state update threw, the check-in model is still saved and the exception is
            // reported.
            if (jsonObject.has("storelocationid") && jsonObject.has("record_id")) {
                saveCheckInModel(storeAdress, locationName, jsonObject.optString("record_id"), jsonObject.optString("storelocationid"), offlineModel, surveyIdFromTaskList);
            }
            com.torraro.retail.utils.FireBaseEvent.recordException(e.getLocalizedMessage());
        }

        // Next screen. With surveyIdFromTaskList "-10006", a surveyid item with verificationtype
        // "551" and id equal to customerInfoSurveyId opens customer info. Without such an item,
        // isNotTaskAfterCheckin is set and the screen closes.
        JSONArray jsonArray = jsonObject.optJSONArray("surveyid");
        if (surveyIdFromTaskList != null) {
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
                // Any other survey id opens a consolidated task, or that survey directly.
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
            // Without a survey id, an empty list closes the screen. One item with the
            // after-check-in list enabled opens customer info, a valid survey, or nothing. More
            // items with the list enabled open TaskListAfterCheckinActivity; otherwise the task
            // tab opens. No surveyid array leaves the screen as it is.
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

    /**
     * Closes this screen and starts TaskListAfterCheckinActivity with the store id, record id and
     * the raw task list JSON.
     */
    private void startTaskListAfterCheckinActivity(String storelocationid, String recordId, String taskList) {
        if (isAddedActivity()) {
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

    /**
     * isTaskAfterCheckin is set even when detached; the survey opens only while attached.
     */
    private void openTaskAfterCheckin(String surveyId, String storeLocationId, String recordId) {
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
     * Closes whatever is checked in, then checks in; the check-in request goes out only after that
     * check-out succeeds or when nothing needs closing.
     */
    private void checkOutBeforeCheckIn(Map params) {
        Log.d(TAG, "checkOutBeforeCheckIn " + AppUtils.calledFrom());

        // Unfinished required tasks stop everything; that dialog closes the screen.
        if (!CheckInHelper.Companion.isCompletedEntireRequiredTask(CheckInHelper.Companion.getCurrentCheckedInTime())) {
            CheckInHelper.Companion.showCheckoutRequiredTaskDialog(CheckInHelper.Companion.getCurrentCheckedInTime(), getChildFragmentManager(), () -> {
                dismiss();
                return null;
            });
        } else {
            // Any open offline check-in gets a check-out row; the result is ignored.
            checkoutOffline();
            // First source: this user's saved CheckInDataModel.
            String checkinDataModel = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(checkinDataModel)) {
                try {
                    JSONObject object = new JSONObject(checkinDataModel);
                    // A missing storelocationid or a value of "0" sends no check-out, and the
                    // check-in goes straight through.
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
                                        // A failed check-out leaves both buttons disabled and
                                        // closes the screen without checking in.
                                        btnCheckIn.setClickable(false);
                                        btnCheckOut.setClickable(false);
                                        createRecordFragment();
                                    });
                                }

                                if (!"unsuccessful".equals(e.getMessage())) {
                                    AppUtils.saveOnlineCheckIn("2");
                                }
                            }
                        }, "2", object.getString("record_id"), object.getString("storelocationid"));
                        FireBaseEvent.sendEvent("/CheckOut", "checkOut Before CheckIn ", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                    } else {
                        params.put("check_in_existed_store", "0");
                        checkInOnline(params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no saved model, the first pending check-out row is posted to
                // /retail/CheckOut when its panelistid matches the user or no user id is stored;
                // for any other user no check-in request is sent.
                List<CheckOutModel> checkOutModelList = AppHelper.dbHelper.getAllCheckOut();
                if (checkOutModelList != null && checkOutModelList.size() > 0) {
                    // A pending check-out stored for another user is left untouched
                    if (TextUtils.isEmpty(AppHelper.sp.getString("userid", "")) || AppHelper.sp.getString("userid", "").equals(checkOutModelList.get(0).panelistid)) {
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
                                        // The pending row is deleted after the check-in request
                                        // has been started.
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
                    // Nothing pending: the check-in is sent directly.
                    params.put("check_in_existed_store", "0");
                    checkInOnline(params);
                }
            }
        }
    }

    /**
     * Always saves a pending online check-out of type "2" first. When the latest offline row is an
     * open check-in, it adds a check-out row, clears isCheckinOffline and returns true; otherwise,
     * or on error, it returns false.
     */
    private boolean checkoutOffline() {
        AppUtils.saveOnlineCheckIn("2");
        List<OfflineModel> listOffline = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (!listOffline.isEmpty() && !listOffline.get(listOffline.size() - 1).checkin_time.equals("0")) {
                String checkOutTime = "" + Calendar.getInstance().getTimeInMillis();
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
     * Synchronous device geocoding. An IOException starts a web lookup whose result is written to
     * the create-new entries, and returns "" at once.
     */
    private String getAddress(Double latitude, Double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(activity, Locale.getDefault());
        String add = "";
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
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
        // Web reverse geocoding. fromMap true writes a relocation into the selected store; false
        // writes the address into the create-new entries.
        Log.e(TAG, "2473 getCurrentAddress ");
        setShowWaiting(true);
        Map paramsMap = new HashMap<>();
        paramsMap.put("latlng", latitude + "," + longitude);
        paramsMap.put("key", AppHelper.sp.getString("google_map_key", ""));

        HttpRetrofitClientBase.getInstance().executeGetGoogle(paramsMap, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject, String response) {
                setShowWaiting(false);
                if (!TextUtils.isEmpty(response)) {
                    setNewMapAddress(response, fromMap);
                    finishGetCurrentAddress();
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                setShowWaiting(false);
                // Only an "unsuccessful" failure is retried: once, then the device Geocoder is
                // used. Other failures just hide the waiting dialog.
                if ("unsuccessful".equals(e.getMessage())) {
                    if (getCurrentAddressCounter < 1) {
                        regetCurrentAddress(latitude, longitude, fromMap);
                    } else {
                        setNewMapAddress(getCurrentPhoneAddress(Double.parseDouble(latitude), Double.parseDouble(longitude)), fromMap);
                        finishGetCurrentAddress();
                    }
                }
            }
        });
    }

    /**
     * Cancel in the store-not-found dialog lets the activity's createRecordFragment take over.
     */
    @Override
    public void onCancelClickListener() {
        if (isAddedActivity()) {
            activity.createRecordFragment();
        }
    }

    /**
     * Sends the store-closed request with the real location added; success closes this screen and
     * shows a confirmation.
     */
    private void setStoreCloseRequest(Map map) {
        setShowWaiting(true);
        addRealLocation(map);
        HttpRetrofitClientBase.getInstance().executePost("/retail/CloseStore", map, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable ex, String response) {
                if (activity != null)
                    setShowWaiting(false);
            }

            @Override
            public void onSuccess(JSONObject responseObject, String response) {
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    setShowWaiting(false);
                    createRecordFragment();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getStringFromResource(R.string.store_is_closed)).setCancelable(false)
                            .setPositiveButton(getStringFromResource(R.string.ok), (dialog, which) -> {
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                });

            }
        });
    }

    /**
     * Two payloads. A list store sends its id and saved avatar, and reason only when non-null. A
     * route store sends panelistid outside params and strImgSelf as its avatar; org.json drops a
     * key put with a null value, so a null reason is left out there too.
     */
    private void closeStore(String reason) {
        if (dataModel == null) {
            Map map = new HashMap<>();
            String stringImg = lstImage.toString().replace("[", "").replace("]", "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("longitude", AppHelper.sp.getString("current_longitude", ""));
                jsonObject.put("latitude", AppHelper.sp.getString("current_latitude", ""));
                jsonObject.put("storelocationid", statusInOutModel.lstStore.get(selectedPosition).storelocationid);
                jsonObject.put("listImg", stringImg);
                if (reason != null) {
                    jsonObject.put("reason", reason);
                }
                if (statusInOutModel.lstStore.get(selectedPosition).avatar != null) {
                    jsonObject.put("avatar", statusInOutModel.lstStore.get(selectedPosition).avatar);
                } else {
                    jsonObject.put("avatar", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("params", jsonObject.toString());
            setStoreCloseRequest(map);
        } else {
            Map map = new HashMap<>();
            map.put("panelistid", AppHelper.sp.getString("userid", ""));
            String stringImg = lstImage.toString().replace("[", "").replace("]", "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("longitude", AppHelper.sp.getString("current_longitude", ""));
                jsonObject.put("storelocationid", dataModel.storelocationid);
                jsonObject.put("latitude", AppHelper.sp.getString("current_latitude", ""));
                jsonObject.put("listImg", stringImg);
                if (strImgSelf != null)
                    jsonObject.put("avatar", strImgSelf);
                else {
                    jsonObject.put("avatar", "");
                }
                jsonObject.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("params", jsonObject.toString());
            setStoreCloseRequest(map);
        }
    }

    /**
     * Closing requires finished required tasks and, outside edit mode, the mandatory selfie and
     * store photo. Then the no-visit dialog asks for a reason, and its confirm calls closeStore.
     */
    @OnClick(R.id.btnStoreClose)
    public void storeClosed() {
        if (isMultiClicked()) {
            return;
        }

        CheckInHelper.Companion checkInHelper = CheckInHelper.Companion;
        boolean isCompletedAllRequired = checkInHelper.isCompletedEntireRequiredTask(checkInHelper.getCurrentCheckedInTime());
        if (!isCompletedAllRequired) {
            checkInHelper.showCheckoutRequiredTaskDialog(checkInHelper.getCurrentCheckedInTime(), getChildFragmentManager(), () -> {
                dismiss();
                return null;
            });
            return;
        }

        if (AppHelper.sp.getString("mandatory_upload_selfie", "0").equals("1")) {
            if (strImgSelf == null || strImgSelf.equals("")) {
                if (!isEdit) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.please_take_a_selfie), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (AppHelper.sp.getString("mandatory_capture", "0").equals("1")) {
            if (lstImage.size() == 0) {
                if (!isEdit) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.please_select_a_image), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        showNoVisitDialog();
    }

    /**
     * show replaces any open progress dialog with a new one. hide is skipped while
     * isRequestingLocation is true. Errors such as a detached fragment are swallowed.
     */
    private void setShowWaiting(boolean show) {
        try {
            if (show) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog();
                progressDialog.show(getChildFragmentManager(), "progressDialog");
            } else {
                if (progressDialog != null && !isRequestingLocation) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoVisitDialog() {
        NoVisitDialog noVisitDialog = new NoVisitDialog(activity);
        noVisitDialog.setNovisitClickListener(this);
        noVisitDialog.showDialog();
    }

    /**
     * Adds one image to the image strip and re-appends the add button when capturing is allowed.
     */
    public void addingImageToList(String imagePath, Boolean isAddedAtCurrentTime, String imageUrl) {
        // Adds one image view tagged with its path or URL; the delete button shows only when
        // isAddedAtCurrentTime is true.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.capture_store_image_slide, null, false);
        final ImageView imageView = frameLayout.findViewById(R.id.capturedImage);
        FrameLayout deleteImage = frameLayout.findViewById(R.id.deleteImage);
        String imgTag = imagePath != null ? imagePath : imageUrl;
        deleteImage.setVisibility(isAddedAtCurrentTime ? View.VISIBLE : View.GONE);
        deleteImage.setOnClickListener(v -> {
            removeStoreImage(imgTag);
        });
        imgSelect.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        lnHorizontal.setLayoutParams(params);
        lnHorizontal.addView(frameLayout);

        //remove old add button
        View addImage = lnHorizontal.findViewWithTag("imageAdd");
        lnHorizontal.removeView(addImage);

        // The add button comes back at the end of the strip when store capture is on, or when the
        // screen is offline, editing an offline record, on a route store or in an offline task.
        if ((statusInOutModel != null && statusInOutModel.show_capture_store.equals("1")) || !AppHelper.isOnline()
                || isEditRecordOffline || dataModel != null || SurveyQuestionSingleton.getInstance().isOfflineTask()) {
            //recreate add button
            ImageView imageView2 = new ImageView(activity);
            int imageViewSize = (int) getResources().getDimension(R.dimen.dp50);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
            int margin = (int) getResources().getDimension(R.dimen.dp6);
            imageParams.setMargins(margin, 0, margin, 0);
            imageView2.setLayoutParams(imageParams);
            imageView2.setTag("imageAdd");
            imageView2.setBackgroundResource(R.drawable.iconselectimg);

            imageView2.setOnClickListener(v -> onImgSelectStoreImageClicked());

            lnHorizontal.addView(imageView2);
        }

        // Each image is recorded in lstImage, and a failed load removes it again.
        if (imagePath != null) {
            lstImage.add(imagePath);
            frameLayout.setTag(imagePath);
            Glide.with(activity).load(imagePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            removeStoreImage(imgTag);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        } else if (imageUrl != null) {
            lstImage.add(imageUrl);
            frameLayout.setTag(imageUrl);
            Glide.with(activity).load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            removeStoreImage(imgTag);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Removes the first lstImage entry and the strip view with that tag; an empty strip is centred
     * again.
     */
    private void removeStoreImage(String imgTag) {
        lstImage.remove(imgTag);

        View removedView = lnHorizontal.findViewWithTag(imgTag);
        lnHorizontal.removeView(removedView);
        if (lstImage.size() == 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            lnHorizontal.setLayoutParams(params);
        } else {
            imgSelect.setVisibility(View.GONE);
        }
    }

    /**
     * imagePath is written into the store at selectedPosition in lstStore and into the same store
     * in firstListStoreModel. imagePath2 updates only strImgSelf and the preview. An
     * index out of range is caught.
     */
    public void addingSelfFieImage(String imagePath, String imagePath2) {
        try {
            if (imagePath != null) {
                strImgSelf = imagePath;
                if (statusInOutModel != null) {
                    statusInOutModel.lstStore.get(selectedPosition).avatar = strImgSelf;
                    int firstIndex = firstListStoreModel.indexOf(statusInOutModel.lstStore.get(selectedPosition));
                    if (firstIndex > -1) firstListStoreModel.get(firstIndex).avatar = strImgSelf;
                }
                selfImage(statusInOutModel, selectedPosition, strImgSelf);
            } else {
                strImgSelf = imagePath2;
                selfImage(statusInOutModel, selectedPosition, strImgSelf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes address into every entry whose location_name is the create_new string.
     */
    private void setAddress(String address) {
        try {
            if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
                    if (statusInOutModel.lstStore.get(i).location_name.equals(getString(R.string.create_new))) {
                        statusInOutModel.lstStore.get(i).address = address;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fromMap: the confirmed tempLocation becomes the selected store's coordinates, the address is
     * shown and stored, and storeLocation is recomputed from the store. Otherwise the address goes
     * to the create-new entries.
     */
    private void setNewMapAddress(String address, boolean isFromMap) {
        if (isFromMap) {
            if (statusInOutModel == null) {
                return;
            }
            List<StoreModel> lstStore = statusInOutModel.lstStore;
            if (lstStore == null) {
                return;
            }
            if (tempLocation != null) {
                statusInOutModel.lstStore.get(selectedPosition).latitude = String.valueOf(tempLocation.latitude);
                statusInOutModel.lstStore.get(selectedPosition).longitude = String.valueOf(tempLocation.longitude);
            }
            if (!TextUtils.isEmpty(address)) {
                activity.runOnUiThread(() -> {
                    setStoreAddress(address);
                });
                statusInOutModel.lstStore.get(selectedPosition).address = address;
            }
            storeLocation = new LatLng(Double.valueOf(statusInOutModel.lstStore.get(selectedPosition).latitude),
                    Double.valueOf(statusInOutModel.lstStore.get(selectedPosition).longitude));
        } else {
            setAddress(address);
        }
    }

    /**
     * Resets the retry counter for the next lookup and hides the waiting dialog.
     */
    private void finishGetCurrentAddress() {
        getCurrentAddressCounter = 0;
        setShowWaiting(false);
    }

    /**
     * Passes its first two arguments on as latitude and longitude.
     */
    private void regetCurrentAddress(String type, String latLon, boolean isFromMap) {
        getCurrentAddressCounter++;
        getCurrentAddress(type, latLon, isFromMap);
    }


    /**
     * Looks up the address of the given coordinates for the create-new store entry, retrying once on failure.
     */
    private void getCurrentAddressForCreateNew(Double latitude, Double longitude) {
        // Unlike getCurrentAddress, any failure is retried, once; after the second failure no
        // address is set.
        Log.e(TAG, "2553 getCurrentAddressForCreateNew ");
        setShowWaiting(true);
        Map map = new HashMap<>();
        map.put("latlng", latitude + "," + longitude);
        map.put("key", AppHelper.sp.getString("google_map_key", ""));

        HttpRetrofitClientBase.getInstance().executeGetGoogle(map, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject responseObject, String response) {

                setShowWaiting(false);
                if (!TextUtils.isEmpty(response)) {
                    setCreateAddress(response);
                    finishGetCurrentAddressForCreateNew();
                }
            }

            @Override
            public void onFailure(Throwable ex, String response) {
                setShowWaiting(false);
                if (getCurrentAddressForCreateNewCounter < 1) {
                    regetCurrentAddressForCreateNew(latitude, longitude);
                } else {
                    finishGetCurrentAddressForCreateNew();
                }
                ex.printStackTrace();
            }
        });
    }

    private void regetCurrentAddressForCreateNew(Double latitude, Double longitude) {
        getCurrentAddressForCreateNewCounter++;
        getCurrentAddressForCreateNew(latitude, longitude);
    }

    private void finishGetCurrentAddressForCreateNew() {
        getCurrentAddressForCreateNewCounter = 0;
        setShowWaiting(false);
    }

    /**
     * Sets the address of the create-new store entry and shows it when that entry is selected
     */
    private void setCreateAddress(String address) {
        // Matches on store_name, unlike setAddress, which matches location_name.
        if (statusInOutModel == null || statusInOutModel.lstStore == null) {
            return;
        }
        for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
            String storeName = statusInOutModel.lstStore.get(i).store_name;
            if (storeName != null) {
                if (storeName.equals(getStringFromResource(R.string.create_new))) {
                    statusInOutModel.lstStore.get(i).address = address;
                }
            }
            // The selected-entry check sits inside the loop, so while the selected entry is
            // create-new the address row is updated once per list entry.
            if (selectedPosition >= 0 && selectedPosition < statusInOutModel.lstStore.size()) {
                StoreModel selectedStore = statusInOutModel.lstStore.get(selectedPosition);
                if (selectedStore == null) continue;

                storeName = selectedStore.store_name;
                if (storeName != null) {
                    if (storeName.equals(getStringFromResource(R.string.create_new))) {
                        //Set new address for selected store
                        activity.runOnUiThread(() -> {
                            setStoreAddress(address);
                        });

                    }
                }
            }
        }

    }

    private void setEditable(StatusInOutModel list, int selectedPosition) {
        if (list == null || list.lstStore == null || list.lstStore.size() <= 0
                || list.lstStore.size() <= selectedPosition || selectedPosition <= -1) {
            return;
        }
        list.lstStore.get(selectedPosition);
    }
    /**
     * With offline store selection, a successful offline check-in from this dialog opens a
     * consolidated task, or the after-check-in view for its record.
     */
    private void showStoreNotFoundDialog() {
        chooseDialog = new SendNotFoundStoreNotificationDialog(activity);
        if(AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline()){
            chooseDialog.setCheckInOfflineStatus(new ICheckInOfflineStatus() {
                @Override
                public void onSuccess(long time) {
                    if(RVAdapterTaskList.isConsolidatedTask(verificationtype)){
                        TaskModel taskModel = new TaskModel();
                        taskModel.setSurveyid(surveyIdFromTaskList);
                        RVAdapterTaskList.showConsolidateTask(taskModel, activity);
                        createRecordFragment();
                    } else {
                        showTaskAfterCheckInOffline(time);
                    }
                }
            });
        }
        chooseDialog.setCancelClickListener(this);
        chooseDialog.showDialog();
    }

    /**
     * Results with codes 9041, 9051 and 9071 are passed to the not-found dialog while attached;
     * any other code clears AppHelper.mCurrentPhotoPath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9041
                || requestCode == 9051
                || requestCode == 9071) {
            if (this.isAdded() && chooseDialog != null) {
                chooseDialog.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            AppHelper.mCurrentPhotoPath = "";
        }
    }

    private void showAlertDialogOneButton(String message) {
        Dialog dialog = DialogUtils.showAlertDialogOneButton(activity, message);
        if (dialog != null) {
            dialog.show();
        }
    }

    @OnClick(R.id.ivMapInstruction)
    public void ivMapInstruction() {
        if (isMultiClicked()) {
            return;
        }

        showAlertDialogOneButton(getStringFromResource(R.string.message_map_instruction));
    }

    /**
     * Name of the channel with this retail_id; the last match wins. No match gives the "other"
     * label for "0", and "" for anything else.
     */
    private String getChannelName(String retailId) {
        String channelName = "";

        if (statusInOutModel != null) {
            for (int i = 0; i < statusInOutModel.retail_chanel.size(); i++) {
                if (retailId.equals(statusInOutModel.retail_chanel.get(i).retail_id)) {
                    channelName = statusInOutModel.retail_chanel.get(i).name;
                }
            }

        }
        if (channelName.equals("")) {
            if (retailId.equals("0")) {
                channelName = getStringFromResource(R.string.other);
            } else {
                channelName = "";
            }
        }
        return channelName;
    }

    /**
     * Loads the store's status from the server for a positive id; an id of 0 or below is shown
     * straight from the list, and an empty id stops here.
     */
    private void getStoreLocationStatus(String storelocationId, String id) {
        Log.d(TAG, "getStoreLocationStatus storeLocationId: " + storelocationId);
        if (TextUtils.isEmpty(storelocationId)) {
            setShowWaiting(false);
            return;
        }
        // Integer.valueOf throws for a non-numeric id.
        if (Integer.valueOf(storelocationId) > 0) {
            Map map = new HashMap<>();
            map.put("record_detail_id", id);
            if (storelocationId.trim().length() > 0)
                map.put("storelocationid", storelocationId);
            setShowWaiting(true);
            HttpRetrofitClientBase.getInstance().executePost("/retail/GetStoreLocationStatus", map, new BaseObserver<String>(true) {
                @Override
                public void onFailure(Throwable ex, String response) {
                    if (activity != null) {
                        setShowWaiting(false);
                        activity.runOnUiThread(() -> {
                            // Failures other than "unsuccessful" show the list data instead and,
                            // in QR mode, press check-in.
                            if (!"unsuccessful".equals(ex.getMessage())) {
                                setDefaultStoreStatus();
                                finishGetStoreLocationStatus();
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(JSONObject responseObject, String response) {
                    if (activity == null) return;
                    setShowWaiting(false);
                    activity.runOnUiThread(() -> {
                        if (responseObject.has("result")) {
                            // handle visit status
                            if (responseObject.optString("result").equals("1")) {
                                if (responseObject.optJSONObject("data") != null) {
                                    setStoreLocationStatus(responseObject.optJSONObject("data"));
                                    finishGetStoreLocationStatus();
                                }
                            }
                        }
                    });
                }

            });
        } else {
            StoreModel storeModel = statusInOutModel.lstStore.get(selectedPosition);
            displayView(storeModel);
        }
    }

    /**
     * Shows the selected store from the list with no server data; an invalid selection does
     * nothing.
     */
    private void setDefaultStoreStatus() {
        Log.d(TAG, "setDefaultStoreStatus : " + this.selectedPosition);
        List<StoreModel> lstStore;
        if (statusInOutModel == null || (lstStore = statusInOutModel.lstStore) == null
                || selectedPosition <= -1 || selectedPosition >= lstStore.size()) {
            return;
        }
        StoreModel storeModel = statusInOutModel.lstStore.get(selectedPosition);
        displayView(storeModel);
    }


    /**
     * In QR mode check-in is pressed once the store status is known.
     */
    private void finishGetStoreLocationStatus() {
        setShowWaiting(false);
        if (isQRCodeCheckIn) btnCheckIn.performClick();
    }

    /**
     * Copies the server status, record id, check-in time, avatar, comment and images into the
     * selected entry, then displays it. can_checkin_status 1 sets show_album "0"; an unparsable
     * value keeps the old status; an empty images array keeps the old images.
     */
    private void setStoreLocationStatus(JSONObject jsonObject) {
        Log.e(TAG, "setStoreLocationStatus selectedPosition: " + selectedPosition);
        if (statusInOutModel != null && statusInOutModel.lstStore != null) {
            if (selectedPosition > -1 && selectedPosition < statusInOutModel.lstStore.size()) {
                try {
                    statusInOutModel.lstStore.get(selectedPosition).can_checkin_status = Integer.valueOf(jsonObject.optString("can_checkin_status"));
                    if (statusInOutModel.lstStore.get(selectedPosition).can_checkin_status == 1) {
                        statusInOutModel.lstStore.get(selectedPosition).show_album = "0";
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "2993 Exception: " + e);
                }
                statusInOutModel.lstStore.get(selectedPosition).status = jsonObject.optString("status");
                statusInOutModel.lstStore.get(selectedPosition).record_detail_id = jsonObject.optString("record_detail_id");
                statusInOutModel.lstStore.get(selectedPosition).checkin_time = jsonObject.optString("checkin_time");
                statusInOutModel.lstStore.get(selectedPosition).avatar = jsonObject.optString("avatar");
                statusInOutModel.lstStore.get(selectedPosition).comment = jsonObject.optString("comment");
                JSONArray jsonArray = jsonObject.optJSONArray("images");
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

    /**
     * Editing an offline record shows its memo; otherwise the memo is cleared on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isEdit && offlineModel != null && etMemo != null) {
            etMemo.setText(offlineModel.memo);
        } else if (etMemo != null) etMemo.setText("");
    }

    /**
     * Route store screen: photo controls per preference, the button labelled save or check-in,
     * memo and offline banner hidden, close shown only online. The final steps apply in both
     * cases, so isEdit ends false and the button ends clickable and blue. storeLocation comes from
     * dataModel's coordinates, which must parse.
     */
    private void setDataForCheckinOutOfScrope() {
        if (!"1".equals(AppHelper.sp.getString("show_capture_avatar", "1"))) {
            rlSelf.setVisibility(View.GONE);
        } else rlSelf.setVisibility(View.VISIBLE);

        if (!"1".equals(AppHelper.sp.getString("show_capture_store", "1"))) {
            imgSelect.setVisibility(View.GONE);
        } else imgSelect.setVisibility(View.VISIBLE);

        if (!"1".equals(AppHelper.sp.getString("show_capture_store", "1"))
                && !"1".equals(AppHelper.sp.getString("show_capture_avatar", "1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else horizontalScrollView.setVisibility(View.VISIBLE);

        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setText(getStringFromResource(R.string.save_label));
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

            btnCheckIn.setText(getStringFromResource(R.string.check_in_label));
        }
        rlMemo.setVisibility(View.GONE);
        tvOffline.setVisibility(View.GONE);
        isEdit = false;
        btnCheckIn.setBackgroundResource(R.drawable.bg_button_blue);
        btnCheckIn.setClickable(true);
        btnCheckOut.setBackgroundResource(R.drawable.bg_button_grey);
        btnCheckOut.setVisibility(View.GONE);
        if (!isEditRecordOffline && AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask())
            btnStoreClose.setVisibility(View.VISIBLE);
        else btnStoreClose.setVisibility(View.GONE);
        storeLocation = new LatLng(Double.parseDouble(dataModel.latitude), Double.parseDouble(dataModel.longitude));
    }

    /**
     * Builds the route store payload from dataModel and the current position, with
     * record_detail_id and checkout_time "0", then goes through checkOutBeforeCheckIn like list
     * check-ins.
     */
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
            // The address comes from the field, else from synchronous device geocoding.
            if (getStoreAddress() != null && !getStoreAddress().isEmpty()) {
                jsonObject.put("address", getStoreAddress());
            } else {
                jsonObject.put("address", getAddress(Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"))), Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")))));
            }
            jsonObject.put("original_address", dataModel.address);
            jsonObject.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
            jsonObject.put("storelocationid", dataModel.storelocationid);
            jsonObject.put("new_store", 0);
            jsonObject.put("checkin_time", Calendar.getInstance().getTimeInMillis() + "");
            AppHelper.sp.edit().putString("checkin_time", Calendar.getInstance().getTimeInMillis() + "").apply();
            jsonObject.put("comment", etComment.getText().toString());
            param.put("params", jsonObject.toString());
            checkOutBeforeCheckIn(param);
        } catch (JSONException e) {
            setShowWaiting(false);
            e.printStackTrace();
        }
    }

    /**
     * Each start re-applies the route store's name, id and address and hides the spinner.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dataModel != null) {
            setStoreName(dataModel.name, dataModel.storelocationid, null);
            spChannel.setVisibility(View.INVISIBLE);
            btnStoreClose.setVisibility(View.VISIBLE);
            setStoreAddress(dataModel.address);
            if (isEditRecordOffline) etComment.setText("");
        }
    }

    /**
     * Fetches the route store and its check-in options. When options come back, the option rows
     * are rebuilt and filled from the returned store; without options, currentStoreModel is still
     * replaced.
     */
    private void getRetailStore(String storeLocationId) {
        Map<String, String> param = new HashMap<>();
        if (storeLocationId != null && storeLocationId.trim().length() > 0) {
            param.put("storelocationid", storeLocationId);
        }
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
                        if (activity == null) return;
                        if (resultObjects != null && !resultObjects.isEmpty()) {
                            try {
                                GetRetailStoreResponse data = new Gson().fromJson(resultObjects, GetRetailStoreResponse.class);
                                if (data != null && data.getStoreModel() != null) {
                                    currentStoreModel = data.getStoreModel();
                                }
                                if (data != null && data.getCheckInOptionModel() != null && data.getCheckInOptionModel().size() > 0) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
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
                        setShowWaiting(false);
                    }
                });

    }

    /**
     * The reason typed in the no-visit dialog becomes the close request's reason.
     */
    @Override
    public void onYesNoVisitClickListener(String comment) {
        closeStore(comment);
    }

    /**
     * Clears the check-in-me flag, hides the activity's waiting indicator and destroys the
     * MapView.
     */
    @Override
    public void onDestroyView() {
        PreferenceHelper.getInstance(activity).seFromCheckInMe(false);
        if (activity != null) activity.hideWaiting();
        if (mMapView != null) mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Nhấn nút chụp ảnh Cá nhân
     */
    @OnClick(R.id.imgSelectSelf)
    public void onImgSelectSelfClicked() {
        if (isMultiClicked()) return;
        // Request code 102 is the selfie capture.
        AppUtils.startTakePictureIntent(activity, 102, null);
    }

    /**
     * Nhấn nút chụp ảnh bên ngoài cửa hàng
     */
    @OnClick(R.id.imgSelect)
    public void onImgSelectStoreImageClicked() {
        if (isMultiClicked()) return;
        // Store photos use code 101: the camera by default, or the file chooser when show_album is
        // "1".
        if (!AppHelper.sp.getString("show_album", "0").equals("1")) {
            AppUtils.startTakePictureIntent(activity, 101, null);
        } else {
            AppUtils.onShowFileChooser(activity, 101, null);
        }
    }

    /**
     * Device Geocoder fallback for the web lookup; an IOException gives "".
     */
    private String getCurrentPhoneAddress(Double Lat, Double Lon) {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        String adr = "";
        try {
            addresses = geocoder.getFromLocation(Lat, Lon, 1);
        } catch (IOException e) {
            Log.e(TAG, "3268 Exception: " + e);
            return adr;
        }
        try {
            // Join as many address lines as the first result provides, up to five
            String address;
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

    /**
     * Copies saved answers onto the options with the same id, stopping at the first match for each
     * answer. A store without answers clears all options; a null store changes nothing.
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

    private void resetValueForAddNewStore(List<CheckInOptionModel> checkInOptionModels) {
        for (CheckInOptionModel checkInOptionModel : checkInOptionModels) {
            checkInOptionModel.setAnswered("");
            checkInOptionModel.setAnsweredId("");
        }
    }

    /**
     * Saved answers of currentStoreModel are applied before the adapter is created. The first
     * callback opens the store picker; the second opens the channel spinner.
     */
    private void initCheckInOptionsRecyclerView(List<CheckInOptionModel> checkInOptionModels) {
        try {
            setAnswers(currentStoreModel, checkInOptionModels);

            checkInOptionAdapter = new CheckInOptionAdapter(checkInOptionModels, checkInOptionModel -> {
                showDialogListStore(checkInOptionModel);
                return null;
            }, () -> {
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
     * Option "2" holds the store name; it also carries the store id and, when one is given, the
     * corporate filter.
     */
    private void setStoreName(String name, String id, String corporateId) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("2")) {
                    checkInOptionModel.setAnswered(name);
                    checkInOptionModel.setStoreId(id);
                    if (corporateId != null) checkInOptionModel.setFilterByCorporateId(corporateId);
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(checkInOptionModel));
                    break;
                }
            }
        }
    }

    /**
     * Returns "" when there is no adapter or no store name row.
     */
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

    /**
     * Option "1" holds the group; currentGroupName is updated even when there is no adapter.
     */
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
        currentGroupName = groupName;
    }

    private void setCreateStore(boolean isCreate) {
        if (checkInOptionAdapter != null) {
            checkInOptionAdapter.setCreate(isCreate);
            checkInOptionAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Position 0 restores the full list without reselecting, the last position shows stores
     * without a channel, and the others show that channel's stores. With 3 channels: 0 is all, 1
     * to 3 are channels, and 4 is no-channel.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "spChannel.setOnItemSelectedListener position: " + position);
        if (isSetPreChannel) {
            isSetPreChannel = false;
            return;
        }
        if (position == 0) {
            if (statusInOutModel.lstStore != null) {
                statusInOutModel.lstStore.clear();
                statusInOutModel.lstStore.addAll(firstListStoreModel);
            }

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
        // Reads the record (an invalid id is read as 0) and also stores it in the offlineModel
        // field; returns null when it is not found.
        String storelocationid = null;
        long recordIdLong = 0;
        try {
            recordIdLong = Long.valueOf(recordId);
        } catch (NumberFormatException e) {
        }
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
        // Same lookup, returning the record; it is also kept in offlineModel.
        long recordIdLong = 0;
        try {
            recordIdLong = Long.valueOf(recordId);
        } catch (NumberFormatException e) {
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(recordIdLong);
        return offlineModel;
    }


    private void checkNewStoreNameInLocal(OfflineModel offlineModel, ICheckStoreName iCheckStoreName) {
        // The lookup runs on the io scheduler. The callbacks and the waiting indicator are posted
        // back to the UI thread.
        Observable.just(AppHelper.getAppDatabase())
                .subscribeOn(Schedulers.io())
                .subscribe(appDatabase -> {
                    activity.runOnUiThread(() -> setShowWaiting(true));
                    StoreModel storeModel = appDatabase.storeModelDao().getStoreModelByStoreName(offlineModel.store_name);
                    activity.runOnUiThread(() -> {
                        if (storeModel != null) {
                            iCheckStoreName.onExisted(offlineModel.store_name);
                        } else {
                            iCheckStoreName.onSuccess();
                        }
                        setShowWaiting(false);
                    });
                }, throwable -> {
                    activity.runOnUiThread(() -> {
                        iCheckStoreName.onSuccess();
                        setShowWaiting(false);
                    });
                    Timber.d("DATABASE ==> " + throwable.getMessage());
                });
    }

    /**
     * Keeps the stores within the limit of the saved device position and records each one's
     * distance. A device at 0,0 returns the input unchanged. With a limit of 500, a store at 320
     * is kept and one at 800 dropped.
     */
    public static List filterStoreByDistance(List arr, int distanceLimitInMeter) {
        List<StoreModel> currentList = new ArrayList();
        //get my current location
        Double lat = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double lon = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        if (lat == 0 && lon == 0) {
            return arr;
        }
        for (StoreModel s : (List<StoreModel>) arr) {
            float f = getDistance(lat, lon, Double.parseDouble(s.latitude), Double.parseDouble(s.longitude));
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

    /**
     * Fills missing or zero distances, and their formatted text when enabled, then sorts ascending
     * by distance. Store coordinates must parse.
     */
    public static void sortNearest(List arr) {
        Double lat = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double lon = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        boolean useKm = CheckInHelper.Companion.isUseKm();
        DecimalFormat decimalformat = NumberFormatHelper.Companion.getDecimalFormat(NumberFormatHelper.Companion.numberFormatType(), true);
        String kmOrMi = AppHelper.getAppContext().getString(useKm ? R.string.unit_km : R.string.unit_mi);
        boolean isDistanceTextEnabled = CheckInHelper.Companion.enableDistanceText();
        for (StoreModel s : (List<StoreModel>) arr) {
            if (s.distance == null || s.distance == 0) {
                float distanceItem = getDistance(lat, lon, Double.parseDouble(s.latitude), Double.parseDouble(s.longitude));
                s.distance = distanceItem;
                if (isDistanceTextEnabled)
                    s.distanceFormatted = CheckInHelper.Companion.distanceFormatted(distanceItem, useKm, decimalformat, kmOrMi);
            }
        }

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

    /**
     * Builds the OfflineModel kept with an online check-in; it is not inserted into the database
     * here. onCheckInOnlineSuccess passes it to saveCheckInModel, which links it to the record id.
     * The server's new store name is preferred over the payload name.
     */
    private OfflineModel createCheckInOffline(Map mapParams, String storeNameFromInput) {
        //Tao properties
        long millis = Calendar.getInstance().getTimeInMillis();
        String checkinTime = millis + "";
        OfflineModel offlineModel;

        offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"), checkinTime, "0", strImgSelf, lstImage.toString(), "0", etMemo.getText().toString());

        if (dataModel != null) {
            offlineModel.storelocationid = dataModel.storelocationid;
            offlineModel.store_name = dataModel.name;
            offlineModel.store_address = dataModel.address;
        }
        Gson gson = new Gson();
        offlineModel.checkout_type = "2";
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

    /**
     * The store position counts as known unless either stored value is "0".
     */
    boolean hasCheckedInLocation() {

        String lat = AppHelper.sp.getString("curStorelatitude", "0");
        String lon = AppHelper.sp.getString("curStorelongitude", "0");

        return !lat.equals("0") && !lon.equals("0");
    }

    private void showTaskListAfterCheckinngInSuccess() {
        if (isAddedActivity()) {
            activity.footerClick(MenuType.TASK, "");
        }
    }

    /**
     * True when the screen was opened from a task.
     */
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

    /**
     * INVISIBLE keeps the layout space of the check-in area.
     */
    private void hideCheckInUI() {
        if (llCheckInParent != null) {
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

    /**
     * Must run before the store list request, which reads scannedStoreLocationId.
     */
    void qrCodeCheckin() {
        isQRCodeCheckIn = isQRCodeCheckIn();
        if (isQRCodeCheckIn) {
            scannedStoreLocationId = scannedStoreLocationId();
        }
    }

    /**
     * chooseStore starts the delayed handling, and handleStoreModel runs at once and sets
     * currentStoreModel. So 200 ms later handleCloseDialogStoreSelected finds the same store id
     * and returns.
     */
    void scanQRCodeCheckIn() {
        if (btnCheckIn != null) {
            StoreModel findingStore = CheckInHelper.Companion.findStoreModelByStoreLocationId(statusInOutModel, scannedStoreLocationId);
            if (findingStore != null) {
                chooseStore(findingStore);
                handleStoreModel(findingStore);
            } else {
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
            activity.runOnUiThread(() -> activity.footerClick(MenuType.TASK, ""));
        }
    }

    /**
     * An empty request_code_checking keeps the resend from carrying the first request's code.
     */
    void clearRequestCodeCheckinForNewRequest(Map mParams) {
        //reset request code checking
        mParams.put("request_code_checking", "");
    }

}
