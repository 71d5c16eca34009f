/*
 * Lets the user start a check-in by choosing a store group, a store and a day, without a location
 * fix. Online, it loads the groups from the server; if the first or the chosen group has no usable
 * store list, it asks the server for that group's stores. Offline, it builds the stores from the
 * route-setting stores saved for the user and derives the groups from them. Each time the store
 * list changes, setStoreList rebuilds the store adapter and clears the chosen store before a
 * default is picked. Pressing next saves an offline record, or posts the check-in and routes on
 * the survey entries the server returns.
 */
package com.torraro.retail.fragment.record;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.CustomAutoCompleteTextViewAdapter;
import com.torraro.retail.adapters.CustomAutoCompleteTextViewStoreAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.RetailChannelNoGPS;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.StoreModelNoGPS;
import com.torraro.retail.models.parser.GetListStoreByGroupParser;
import com.torraro.retail.models.parser.GetStoreGroupListParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.brilevik.view.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state below is reset by initView on every onCreateView, and network callbacks change it only
 * through runOnUiThread, so every list and selection is read and written on the UI thread.
 */
public class CreateRecordWithoutGPSFragment extends BaseRecordFragment {

    /**
     * Holds the groups the group dropdown adapter is built over; online it is a reordered copy of
     * initLstStoreGroup, offline the groups derived from the stores.
     */
    private List lstStoreGroup;// danh sách All Store Groups
    /**
     * Stores currently offered in the store dropdown; setDefaultStore picks its first element, so
     * its order decides the default.
     */
    private List lstStore;
    private StoreModelNoGPS selectedStore;// cửa hàng mà ng dùng chọn
    /**
     * Group picked in the dropdown; picking the same group again sets this back to null, and
     * offline a null value makes getStoreList offer every store.
     */
    private RetailChannelNoGPS selectedStoreGroup;

    /**
     * Full lists kept beside the visible ones; offline, getStoreList filters initLstStore by
     * group, so initLstStore must hold every route store at that point.
     */
    private List initLstStoreGroup;
    private List initLstStore;

    @BindView(R.id.et_calendar)
    EditText et_calendar;

    /**
     * Day of the check-in; only its date fields are changed by the picker, so the time of day
     * stays the time initView ran and is sent as part of every timestamp.
     */
    private Calendar selectedCalendar;
    private String surveyIdFromTaskList;
    private String customerInfoSurveyId;
    @BindView(R.id.et_store_group)
    AutoCompleteTextView et_store_group;
    @BindView(R.id.et_store_name)
    AutoCompleteTextView et_store_name;
    @BindView(R.id.tv_next)
    TextView tv_next;
    /**
     * Kept from the group-list response so the date listener and checkInSuccess can read its
     * start_date, end_date and pastdate_limit; it stays null when the screen was opened offline.
     */
    private GetStoreGroupListParser getStoreGroupListParser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters from the container are not applied to
        // the root view.
        View v = inflater.inflate(R.layout.fragment_create_record_without_gps, null);
        ButterKnife.bind(this, v);
        // Both ids are optional; when the task list passed none, checkInSuccess routes on the
        // server's survey array instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            surveyIdFromTaskList = bundle.getString("surveyIdFromTaskList");
            customerInfoSurveyId = bundle.getString("customerInfoSurveyId");
        }
        initView();

        // The next button is enabled online even before any store loads; checkInOnline then
        // refuses to post without a selected store.
        if (AppHelper.isOnline()) {
            tv_next.setClickable(true);
            requestStoreGroupList();

        } else {
            // Offline, the stores come from the route-setting stores saved under the current user
            // id from preferences, and each is converted and marked assigned.
            List routeSettingStores = AppHelper.dbHelper.getRouteSettingStores(AppHelper.sp.getString("userid", ""));
            if (routeSettingStores != null && routeSettingStores.size() > 0) {
                initLstStore = new ArrayList();
                for (int i = 0; i < routeSettingStores.size(); i++) {
                    StoreModelNoGPS storeNoGPS = ((StoreModel) routeSettingStores.get(i)).convertToStoreNoGPS();
                    storeNoGPS.assigned = true;
                    initLstStore.add(storeNoGPS);
                }
                lstStore = new ArrayList();
                lstStore.addAll(initLstStore);
                tv_next.setClickable(true);
                // Order matters here: groups are derived from lstStore, so it must be filled
                // first, and setStoreList clears the selected store, so the offline default must
                // be set after it.
                getStoreGroupList();
                setStoreList();
                setDefaultStoreOffline();
            } else {
                // With no saved stores there is nothing to check in to, so the next button is made
                // non-clickable and an alert is shown.
                tv_next.setClickable(false);
                DialogUtils.showAlertDialogOneButton(activity, getString(R.string.no_store), null, true);
            }
        }

        return v;
    }

    /**
     * Clears both selections and their text fields and starts the chosen day at the current
     * moment, which onResume then shows in the date field.
     */
    private void initView() {
        selectedStoreGroup = null;
        selectedStore = null;
        et_store_group.setText("");
        et_store_name.setText("");
        selectedCalendar = Calendar.getInstance();

    }

    /**
     * Posts an empty parameter map; the waiting indicator is shown only while the fragment is
     * attached, and both callbacks give up when the activity is gone.
     */
    private void requestStoreGroupList() {
        if (isAddedActivity()) {
            activity.showWaiting();
        }
        Map<String, String> map = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePost("/retail/StoreGroupList", map, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject obj, String response) {
                if (activity == null) {
                    return;
                }
                // Parsing and list changes are moved to the UI thread because they update the
                // dropdowns and text fields.
                activity.runOnUiThread(() -> getStoreGroupListSuccess(response));

            }

            @Override
            public void onFailure(Throwable e, String response) {
                if (activity == null) {
                    return;
                }
                // A failed request only hides the indicator, so the group dropdown stays empty and
                // nothing is selected.
                activity.runOnUiThread(() -> activity.hideWaiting());
            }
        });
    }

    /**
     * Parses the group list, turns end_date into a date limit, sorts the groups and selects the
     * first one. A result other than "1", or any exception, leaves the lists unchanged apart from
     * hiding the indicator.
     */
    private void getStoreGroupListSuccess(String response) {

        try {
            if (activity != null) {
                activity.hideWaiting();
                Gson gson = new Gson();
                getStoreGroupListParser = gson.fromJson(response, GetStoreGroupListParser.class);

                if (getStoreGroupListParser != null) {
                    if (getStoreGroupListParser.result.equals("1")) {
                        initLstStoreGroup = getStoreGroupListParser.storeGroupList;
                        int number_before = 0;

                        // Here end_date arrives as a day count, not a date. For example, "7" gives
                        // number_before 7; the negated value -7 is passed to
                        // getPreviousDateTimeStamp, the result replaces end_date, and
                        // pastdate_limit becomes "1". A missing, zero or non-numeric value leaves
                        // the count at 0 and the limit at "0".
                        if (!TextUtils.isEmpty(getStoreGroupListParser.end_date)) {
                            try {
                                number_before = Integer.valueOf(getStoreGroupListParser.end_date);


                            } catch (Exception e) {
                                Log.e(TAG, "Exception " + e);
                            }
                        }
                        if (number_before > 0) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            getStoreGroupListParser.end_date = AppUtils.getPreviousDateTimeStamp(formatter, 0 - number_before);
                            getStoreGroupListParser.pastdate_limit = "1";
                        } else {
                            getStoreGroupListParser.pastdate_limit = "0";
                        }
                        // Groups are ordered in three parts: assigned groups with stores first, in
                        // server order; then assigned groups without stores, each put at the front
                        // of the second list; then unassigned groups in order. For example, A
                        // (assigned, stores), B (assigned, empty), C (unassigned), D (assigned,
                        // empty) become A, D, B, C.
                        if (initLstStoreGroup != null && initLstStoreGroup.size() != 0) {
                            List lstTemp2 = new ArrayList();
                            List lstTemp = new ArrayList();
                            for (int i = 0; i < initLstStoreGroup.size(); i++) {
                                if (((RetailChannelNoGPS) initLstStoreGroup.get(i)).assigned) {
                                    if (((RetailChannelNoGPS) initLstStoreGroup.get(i)).storeList != null && ((RetailChannelNoGPS) initLstStoreGroup.get(i)).storeList.size() > 0) {
                                        lstTemp.add((RetailChannelNoGPS) initLstStoreGroup.get(i));
                                    } else {
                                        lstTemp2.add(0, (RetailChannelNoGPS) initLstStoreGroup.get(i));
                                    }

                                } else {
                                    lstTemp2.add((RetailChannelNoGPS) initLstStoreGroup.get(i));
                                }
                            }
                            lstTemp.addAll(lstTemp2);
                            lstTemp2.clear();
                            lstTemp2.addAll(lstTemp);
                            // initLstStoreGroup is refilled in place with the sorted order, while
                            // lstStoreGroup gets a separate list holding the same group objects.
                            initLstStoreGroup.clear();
                            initLstStoreGroup.addAll(lstTemp2);

                            lstStoreGroup = lstTemp2;
                            setStoreGroup();

                            // The list has at least one group here, so get(0) is in range. An
                            // assigned first group uses the stores it already carries; any other
                            // first group has its stores fetched from the server.
                            if (((RetailChannelNoGPS) lstStoreGroup.get(0)).assigned) {
                                selectedStoreGroup = (RetailChannelNoGPS) lstStoreGroup.get(0);
                                et_store_group.setText(selectedStoreGroup.name);
                                // initLstStore is the group's own storeList, so clearing and
                                // refilling it below also reorders the list stored on that group
                                // object.
                                initLstStore = ((RetailChannelNoGPS) lstStoreGroup.get(0)).storeList;
                                if (!initLstStore.isEmpty()) {
                                    lstStore = new ArrayList();
                                    // Assigned stores are each put at index 0, so they come first
                                    // in reverse server order, and unassigned ones follow in
                                    // order. For example, S1 (assigned), S2, S3 (assigned) become
                                    // S3, S1, S2, and the default becomes S3.
                                    for (int i = 0; i < initLstStore.size(); i++) {
                                        if (((StoreModelNoGPS) initLstStore.get(i)).assigned) {
                                            lstStore.add(0, (StoreModelNoGPS) initLstStore.get(i));
                                        } else {
                                            lstStore.add((StoreModelNoGPS) initLstStore.get(i));
                                        }
                                    }
                                    initLstStore.clear();
                                    initLstStore.addAll(lstStore);
                                    setStoreList();
                                    setDefaultStore();
                                }
                            } else {
                                selectedStoreGroup = (RetailChannelNoGPS) lstStoreGroup.get(0);
                                et_store_group.setText(selectedStoreGroup.name);
                                requestStoreByStoreGroupGroup();
                            }
                        } else {
                            Log.d(TAG, "inItLstStoreGroup == null");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e);
        }
    }

    /**
     * Offline only: derives one group per distinct store_group_id found in lstStore, and does
     * nothing when lstStore is empty, so the group dropdown keeps its previous adapter.
     */
    private void getStoreGroupList() {
        if (lstStore != null && lstStore.size() > 0) {
            if (initLstStoreGroup == null) {
                lstStoreGroup = new ArrayList();
                initLstStoreGroup = new ArrayList();
            } else {
                lstStoreGroup = new ArrayList();
                initLstStoreGroup = new ArrayList();
            }
            for (int i = 0; i < lstStore.size(); i++) {
                boolean isExisted = false;
                // Linear search over the groups built so far; a store's group is added only if no
                // group with the same id is already there, so the cost grows with stores times
                // groups.
                for (int j = 0; j < lstStoreGroup.size(); j++) {
                    if (((StoreModelNoGPS) lstStore.get(i)).store_group_id != null
                            && !((StoreModelNoGPS) lstStore.get(i)).store_group_id.equals("")
                            && ((RetailChannelNoGPS) lstStoreGroup.get(j)).retail_id != null
                            && !((RetailChannelNoGPS) lstStoreGroup.get(j)).retail_id.equals("")) {
                        if (((StoreModelNoGPS) lstStore.get(i)).store_group_id
                                .equals(((RetailChannelNoGPS) lstStoreGroup.get(j)).retail_id)) {
                            isExisted = true;
                        }
                    }
                }
                // Stores whose group id is null, empty or "0", or whose group name is null or
                // empty, add no group. Each new group is marked assigned, and the same object is
                // put into both lists.
                if (!isExisted && ((StoreModelNoGPS) lstStore.get(i)).store_group_id != null
                        && !((StoreModelNoGPS) lstStore.get(i)).store_group_id.equals("")
                        && !((StoreModelNoGPS) lstStore.get(i)).store_group_id.equals("0")
                        && ((StoreModelNoGPS) lstStore.get(i)).store_group_name != null
                        && !((StoreModelNoGPS) lstStore.get(i)).store_group_name.equals("")) {
                    RetailChannelNoGPS retailChannelModel = new RetailChannelNoGPS();
                    retailChannelModel.retail_id = ((StoreModelNoGPS) lstStore.get(i)).store_group_id;
                    retailChannelModel.name = ((StoreModelNoGPS) lstStore.get(i)).store_group_name;
                    retailChannelModel.assigned = true;
                    lstStoreGroup.add(retailChannelModel);
                    initLstStoreGroup.add(retailChannelModel);
                }
            }
            setStoreGroup();
        }
    }


    /**
     * Asks for the stores of the selected group using the user id from preferences; groupid is
     * left out when no group is selected.
     */
    private void requestStoreByStoreGroupGroup() {
        activity.showWaiting();
        String url = "/retail/ListStoreByGroup";
        Map<String, String> map = new HashMap<>();
        map.put("panelistid", AppHelper.sp.getString("userid", ""));
        if (selectedStoreGroup != null)
            map.put("groupid", selectedStoreGroup.retail_id);

        HttpRetrofitClientBase.getInstance().executePost(url, map, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject obj, String response) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    getListStoreByGroup(response);
                });

            }

            @Override
            public void onFailure(Throwable e, String response) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> activity.hideWaiting());
            }
        });
    }

    /**
     * On result "1", a non-empty store list is ordered with assigned stores first and the first
     * store becomes the default. An empty or missing list clears the store selection and both
     * store lists.
     */
    private void getListStoreByGroup(String response) {
        try {
            if (activity != null) {
                activity.hideWaiting();
                Gson gson = new Gson();
                GetListStoreByGroupParser getListStoreByGroupParser = gson.fromJson(response, GetListStoreByGroupParser.class);

                if (getListStoreByGroupParser != null && getListStoreByGroupParser.result.equals("1")) {

                    initLstStore = getListStoreByGroupParser.storeList;
                    if (initLstStore != null && initLstStore.size() != 0) {
                        lstStore = new ArrayList();
                        for (int i = 0; i < initLstStore.size(); i++) {
                            if (((StoreModelNoGPS) initLstStore.get(i)).assigned) {
                                lstStore.add(0, (StoreModelNoGPS) initLstStore.get(i));
                            } else {
                                lstStore.add((StoreModelNoGPS) initLstStore.get(i));
                            }
                        }
                        initLstStore.clear();
                        initLstStore.addAll(lstStore);
                        setStoreList();
                        setDefaultStore();
                    } else {
                        // The selection is cleared before the adapter is rebuilt over the new
                        // empty list, so no store from the previous group stays selected.
                        selectedStore = null;
                        et_store_name.setText("");
                        lstStore = new ArrayList();
                        initLstStore = new ArrayList();
                        setStoreList();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e);
        }
    }

    /**
     * Builds the group dropdown over lstStoreGroup as it is now; it must be called again whenever
     * that field is replaced, or the dropdown keeps showing the old list.
     */
    private void setStoreGroup() {
        final CustomAutoCompleteTextViewAdapter storeGroupAdapter = new CustomAutoCompleteTextViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                lstStoreGroup);
        et_store_group.setOnClickListener((view) -> {
            et_store_group.showDropDown();
        });
        et_store_group.setOnItemClickListener((adapterView, view14, i14, l) -> {

            // Online and offline selection differ: online may load stores from the server, while
            // offline only filters the locally held stores.
            if (AppHelper.isOnline()) {
                RetailChannelNoGPS item = (RetailChannelNoGPS) storeGroupAdapter.getItem(i14);
                // Selecting the current group again clears the selection
                if (selectedStoreGroup != null
                        && selectedStoreGroup.retail_id != null
                        && item != null
                        && item.retail_id != null
                        && selectedStoreGroup.retail_id.equals(item.retail_id)) {
                    // Clearing the group also drops the store lists; the store click and touch
                    // listeners check lstStore for null, so they just stop opening the dropdown.
                    selectedStoreGroup = null;
                    et_store_group.setText("");
                    selectedStore = null;
                    et_store_name.setText("");
                    lstStore = null;
                    initLstStore = null;
                    return;
                }
                selectedStoreGroup = (RetailChannelNoGPS) storeGroupAdapter.getItem(i14);
                // A group that is assigned and carries stores is handled locally, with the same
                // assigned-first ordering as the server path; any other group has its stores
                // requested.
                if (selectedStoreGroup != null && selectedStoreGroup.assigned
                        && selectedStoreGroup.storeList != null && selectedStoreGroup.storeList.size() > 0) {
                    initLstStore = selectedStoreGroup.storeList;
                    lstStore = new ArrayList();
                    for (int i = 0; i < initLstStore.size(); i++) {
                        if (((StoreModelNoGPS) initLstStore.get(i)).assigned) {
                            lstStore.add(0, (StoreModelNoGPS) initLstStore.get(i));
                        } else {
                            lstStore.add((StoreModelNoGPS) initLstStore.get(i));
                        }
                    }
                    initLstStore.clear();
                    initLstStore.addAll(lstStore);
                    setStoreList();
                    setDefaultStore();
                } else {
                    requestStoreByStoreGroupGroup();
                }
            } else {
                // Offline, picking the selected group again clears it. getStoreList then offers
                // every store, and setDefaultStore picks the first of whichever list results.
                if (selectedStoreGroup != null
                        && selectedStoreGroup.retail_id != null
                        && storeGroupAdapter.getItem(i14) != null
                        && ((RetailChannelNoGPS) storeGroupAdapter.getItem(i14)).retail_id != null
                        && selectedStoreGroup.retail_id.equals(((RetailChannelNoGPS) storeGroupAdapter.getItem(i14)).retail_id)) {
                    selectedStoreGroup = null;
                    et_store_group.setText("");
                } else {
                    selectedStoreGroup = (RetailChannelNoGPS) storeGroupAdapter.getItem(i14);
                }

                getStoreList();
                setDefaultStore();
            }
        });
        et_store_group.setAdapter(storeGroupAdapter);
        // Filtering starts from the first typed character.
        et_store_group.setThreshold(1); // Will start working from first character
        et_store_group.setOnTouchListener((view13, motionEvent) -> {
            try {
                // When the field already holds text, filtering with null lets the dropdown show
                // the full list instead of only the entries matching that text; returning false
                // keeps the normal touch handling.
                if (lstStoreGroup.size() > 0) {
                    if (!et_store_group.getText().toString().equals("")) {
                        storeGroupAdapter.getFilter().filter(null);
                    }
                    et_store_group.showDropDown();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
            }
            return false;
        });
    }

    /**
     * Offline filter: with a group selected, keeps only the stores whose store_group_id equals its
     * retail_id; with none, copies every store. setStoreList then clears the chosen store, so
     * callers set a default afterwards.
     */
    private void getStoreList() {
        if (selectedStoreGroup != null) {
            lstStore = new ArrayList();
            for (int j = 0; j < initLstStore.size(); j++) {
                if (((StoreModelNoGPS) initLstStore.get(j)).store_group_id != null
                        && ((StoreModelNoGPS) initLstStore.get(j)).store_group_id.equals(selectedStoreGroup.retail_id)) {
                    lstStore.add((StoreModelNoGPS) initLstStore.get(j));
                }
            }
        } else {
            lstStore = new ArrayList();
            lstStore.addAll(initLstStore);
        }
        setStoreList();
    }

    /**
     * Always clears the chosen store and its text first, then binds a fresh adapter over the
     * current lstStore, so a store picked from an older list never survives a list change.
     */
    private void setStoreList() {
        selectedStore = null;
        et_store_name.setText("");

        final CustomAutoCompleteTextViewStoreAdapter storeAdapter = new CustomAutoCompleteTextViewStoreAdapter(activity,
                android.R.layout.simple_spinner_dropdown_item, lstStore);
        et_store_name.setOnClickListener((view) -> {
            if (lstStore != null && lstStore.size() > 0) {

                et_store_name.showDropDown();
            }
        });
        et_store_name.setOnItemClickListener((adapterView, view14, i14, l) -> {
            selectedStore = (StoreModelNoGPS) storeAdapter.getItem(i14);

            // Offline, choosing a store also shows its group's name in the group field; the bound
            // check keeps the lookup inside lstStore.
            if (!AppHelper.isOnline()) {
                try {
                    if (i14 < lstStore.size()) {
                        setStoreGroup(((StoreModelNoGPS) lstStore.get(i14)).store_group_id);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                }
            }
        });
        et_store_name.setAdapter(storeAdapter);
        et_store_name.setThreshold(1); // Will start working from first character
        et_store_name.setOnTouchListener((view13, motionEvent) -> {
            try {
                if (lstStore != null && lstStore.size() > 0) {
                    if (!et_store_name.getText().toString().equals("")) {
                        storeAdapter.getFilter().filter(null);
                    }
                    et_store_name.showDropDown();
                }
            } catch (Exception e) {

            }
            return false;
        });
    }

    /**
     * Picks the first store of lstStore, which after the assigned-first ordering is an assigned
     * store whenever one exists; an empty or null list leaves the selection as it is.
     */
    public void setDefaultStore() {
        if (lstStore != null && lstStore.size() > 0) {
            et_store_name.setText(((StoreModelNoGPS) lstStore.get(0)).storeName);
            selectedStore = ((StoreModelNoGPS) lstStore.get(0));
        }
    }

    /**
     * Same as setDefaultStore, but also fills the group field from the store's group id, since
     * offline no group was chosen first.
     */
    public void setDefaultStoreOffline() {
        if (lstStore != null && lstStore.size() > 0) {
            et_store_name.setText(((StoreModelNoGPS) lstStore.get(0)).storeName);
            selectedStore = ((StoreModelNoGPS) lstStore.get(0));
            setStoreGroup(((StoreModelNoGPS) lstStore.get(0)).store_group_id);
        }
    }


    /**
     * The picker always opens on today, not on the day chosen before.
     */
    @OnClick(R.id.et_calendar)
    public void etCalendarClicked() {
        Calendar now;
        now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                myDateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * arg1 is the year, arg2 the zero-based month and arg3 the day. A valid pick updates the
     * field, selectedCalendar and the shared pastDateSelectedInCheckin; a rejected or unparsable
     * pick changes none of them.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            Calendar dateSelectedCalendar = Calendar.getInstance();
            dateSelectedCalendar.set(arg1, arg2, arg3);
            int compareDates = CalendarUtils.compareDates(Calendar.getInstance().getTime(), dateSelectedCalendar.getTime());
            // Shown as dd/MM/yyyy with a one-based month; for example, day 5 with month index 0
            // becomes "05/01/" followed by the year.
            String dateSelected = String.format(Locale.US, "%02d", arg3)
                    + "/" + String.format(Locale.US, "%02d", (arg2 + 1)) + "/"
                    + arg1;
            if (compareDates < 0) {
                Toast.makeText(activity, getString(R.string.future_date_message), Toast.LENGTH_SHORT).show();
            } else if (AppHelper.isOnline() || selectedStore == null) {
                // Only pastdate_limit "1" enforces a range; any other value accepts every day that
                // passed the first check.
                if (getStoreGroupListParser != null && getStoreGroupListParser.pastdate_limit != null && getStoreGroupListParser.pastdate_limit.equals("1")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        Date convertedDate = sdf.parse(getStoreGroupListParser.start_date);
                        Date convertedDateFinish = sdf.parse(getStoreGroupListParser.end_date);
                        // Both comparisons must hold for the day to be accepted; a missing or
                        // malformed start_date or end_date throws while parsing, so the pick is
                        // ignored and only a stack trace is printed.
                        boolean isBigger = CalendarUtils.compareDates(convertedDate, dateSelectedCalendar.getTime()) >= 0;

                        boolean isSmaller = CalendarUtils.compareDates(convertedDateFinish, dateSelectedCalendar.getTime()) <= 0;
                        if (isBigger && isSmaller) {
                            et_calendar.setText(dateSelected);
                            selectedCalendar.set(arg1, arg2, arg3);
                            DataSingletonHelper.getInstance().pastDateSelectedInCheckin = dateSelected;
                        } else {
                            Toast.makeText(activity, getString(R.string.future_date_message), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    et_calendar.setText(dateSelected);
                    selectedCalendar.set(arg1, arg2, arg3);
                    DataSingletonHelper.getInstance().pastDateSelectedInCheckin = dateSelected;
                }
            } else {
                // Offline: the allowed range comes from the selected store
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    Date convertedDate = sdf.parse(selectedStore.start_date);
                    Date convertedDateFinish = sdf.parse(selectedStore.end_date);
                    boolean isBigger = CalendarUtils.compareDates(convertedDate, dateSelectedCalendar.getTime()) >= 0;
                    boolean isSmaller = CalendarUtils.compareDates(convertedDateFinish, dateSelectedCalendar.getTime()) <= 0;
                    if (isBigger && isSmaller) {
                        et_calendar.setText(dateSelected);
                        selectedCalendar.set(arg1, arg2, arg3);
                        DataSingletonHelper.getInstance().pastDateSelectedInCheckin = dateSelected;
                    } else {
                        Toast.makeText(activity, getString(R.string.future_date_message), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Chooses the path by connectivity at the moment of the click, not by how the screen was
     * loaded.
     */
    @OnClick(R.id.tv_next)
    public void tvNextClicked() {
        if (AppHelper.isOnline()) {
            checkInOnline();
        } else {
            checkinOffline();
        }
    }

    /**
     * Saves the check-in locally. client_time is written to preferences before the store check, so
     * it changes even when the method then stops because no store is chosen.
     */
    private void checkinOffline() {
        AppHelper.sp.edit().putString("client_time",
                String.valueOf(selectedCalendar.getTimeInMillis())).apply();

        OfflineModel checkinRecord = new OfflineModel(AppHelper.sp.getString("userid", ""), "", "",
                "" + selectedCalendar.getTimeInMillis(), "0", "", "", "0", "");
        checkinRecord.client_time = "" + selectedCalendar.getTimeInMillis();

        if (selectedStore != null) {
            checkinRecord.storelocationid = selectedStore.storeId;
            checkinRecord.store_name = selectedStore.storeName;
            // The chosen store's date range and limit flag are saved to preferences as start_date,
            // end_date and pastdate_limit.
            AppHelper.sp.edit().putString("start_date", selectedStore.start_date).putString("end_date", selectedStore.end_date)
                    .putString("pastdate_limit", selectedStore.pastdate_limit).apply();

        } else {
            Toast.makeText(activity, getString(R.string.please_choose_store_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // The id returned by createRecord is passed on to the activity along with the survey id
        // from the task list.
        checkinRecord.checkout_type = "2";
        long l = AppHelper.dbHelper.createRecord(checkinRecord);
        // Preferences mark an offline check-in with an empty current store id, a checkout time of
        // "0" and the chosen day as checkin_time.
        AppHelper.sp.edit().putString("curStoreLocationId", "")
                .putString("checkout_time", "0")
                .putBoolean("isCheckinOffline", true)
                .putString("checkin_time", "" + selectedCalendar.getTimeInMillis()).apply();
        AppHelper.sp.edit().putString("client_time", "" + selectedCalendar.getTimeInMillis()).apply();
        activity.showViewAfterCheckInOutOffline(1, l, surveyIdFromTaskList);
    }

    /**
     * Posts the check-in with client_time and a JSON string of the store text, store id and
     * check-in time; without a selected store it shows an alert and sends nothing.
     */
    private void checkInOnline() {
        if (selectedStore == null) {
            DialogUtils.showAlertDialogOneButton(activity, getString(R.string.store_name_not_empty), null, true);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("client_time", "" + selectedCalendar.getTimeInMillis());
        AppHelper.sp.edit().putString("client_time",
                String.valueOf(selectedCalendar.getTimeInMillis())).apply();
        JSONObject params = new JSONObject();
        try {
            params.put("location_name", et_store_name.getText().toString());
            if (selectedStore != null) {
                params.put("storelocationid", selectedStore.storeId);
                params.put("checkin_time", selectedCalendar.getTimeInMillis());
            }
            map.put("params", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.showWaiting();

        // A failure only hides the indicator, so the user stays on this screen and can press next
        // again.
        HttpRetrofitClientBase.getInstance().executePost("/retail/RecordDetail_over19", map, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject obj, String response) {
                if (activity != null) {
                    activity.runOnUiThread(() -> checkInSuccess(response));
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                if (isAddedActivity()) {
                    activity.runOnUiThread(() -> activity.hideWaiting());
                }
            }
        });
    }

    /**
     * The data-update event is posted before the response is checked, so subscribers are notified
     * even when the result is not "1".
     */
    private void checkInSuccess(String response) {
        try {
            EventBus.getDefault().post(new DataUpdateEvent());
            activity.hideWaiting();
            Log.d(TAG, "checkInSuccess");
            JSONObject json = new JSONObject(response);
            if (json.has("result") && json.optString("result").equals("1")) {
                // On success the current store, record id and checked-in flag are saved to
                // preferences, and checkout_time and request_id are reset.
                AppHelper.sp.edit().putString("curStoreLocationId", json.optString("storelocationid"))
                        .putBoolean("is_checkin", true)
                        .putString("checkout_time", "0")
                        .putString("record_id", json.optString("record_id"))
                        .putString("request_id", "")
                        .putString("storelocationid", json.optString("storelocationid"))
                        .apply();

                //For offline mode
                if (!AppHelper.isOnline() && selectedStore != null) {
                    AppHelper.sp.edit().putString("start_date", selectedStore.start_date).putString("end_date", selectedStore.end_date).apply();
                } else {
                    if (getStoreGroupListParser != null)
                        if (getStoreGroupListParser.pastdate_limit != null && getStoreGroupListParser.pastdate_limit.equals("1")) {
                            AppHelper.sp.edit().putString("start_date", getStoreGroupListParser.start_date).putString("end_date", getStoreGroupListParser.end_date)
                                    .putString("pastdate_limit", getStoreGroupListParser.pastdate_limit).apply();
                        }
                }

                JSONArray surveyid = json.optJSONArray("surveyid");

                // With a survey id from the task list, navigation follows that id; without one, it
                // follows the survey array returned by the server.
                if (surveyIdFromTaskList != null) {
                    // For this id, every returned entry whose verificationtype is "551" opens a
                    // customer-info screen, so several matches open several screens. With no
                    // match, or a missing array or customer-info id, the record screen opens and
                    // isNotTaskAfterCheckin is set.
                    if (surveyIdFromTaskList.equals("-10006")) {
                        if (surveyid != null && customerInfoSurveyId != null) {
                            boolean flag = false;
                            for (int i = 0; i < surveyid.length(); i++) {
                                JSONObject obj = surveyid.optJSONObject(i);
                                if (obj != null && obj.has("verificationtype")
                                        && obj.optString("verificationtype").equals("551")) {
                                    Bundle bundle = new Bundle();
                                    AppHelper.sp.edit().putString("client_time",
                                            String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                                    activity.createCustomerInfoFragment(null,
                                            null,
                                            null,
                                            json.optString("storelocationid"),
                                            obj.optString("customer_info_businessid"),
                                            bundle,
                                            json.has("record_id") ? json.optString("record_id") : null);
                                    flag = true;
                                }
                            }
                            //If not found any survey (id -10006)
                            if (!flag) {
                                try {
                                    AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                    activity.createRecordFragment();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                activity.createRecordFragment();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any other task-list id is opened directly as a survey, tied to the store
                        // and record ids the server returned.
                        AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
                        AppHelper.sp.edit().putString("client_time",
                                String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                        Bundle bundle = new Bundle();
                        bundle.putString("surveyid", surveyIdFromTaskList);
                        bundle.putString("storelocationid", json.optString("storelocationid"));
                        bundle.putString("record_id", json.optString("record_id"));
                        bundle.putString("request_id", "");
                        activity.openSurvey(bundle);
                    }

                } else {
                    // A missing survey array ends the method here, with no navigation, after
                    // preferences were already updated.
                    if (surveyid == null) {
                        return;
                    }
                    if (surveyid.length() == 0) {
                        try {
                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                            activity.createRecordFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (surveyid.length() == 1) {
                        JSONObject obj = surveyid.optJSONObject(0);
                        if (obj != null) {
                            if (obj.has("verificationtype")
                                    && obj.optString("verificationtype").equals("551")) {
                                Bundle bundle = new Bundle();
                                AppHelper.sp.edit().putString("client_time",
                                        String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                                activity.createCustomerInfoFragment(null,
                                        null,
                                        null,
                                        json.optString("storelocationid"),
                                        obj.optString("customer_info_businessid"),
                                        bundle,
                                        json.has("record_id") ? json.optString("record_id") : null);
                            } else {
                                if (obj.has("id") && !obj.optString("id").equals("") && !obj.optString("id").equals("0")) {
                                    AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
                                    AppHelper.sp.edit().putString("client_time",
                                            String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("surveyid", obj.optString("id"));
                                    bundle.putString("storelocationid", json.optString("storelocationid"));
                                    bundle.putString("record_id", json.optString("record_id"));
                                    bundle.putString("request_id", "");
                                    activity.openSurvey(bundle);
                                } else {
                                    try {
                                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                        activity.createRecordFragment();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            try {
                                AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                activity.createRecordFragment();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Two or more entries go to the task-list activity, which gets the whole
                        // array as a JSON string plus the store, record and time values.
                        AppHelper.sp.edit().putString("client_time",
                                String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                        Bundle bundle = new Bundle();
                        bundle.putString("client_time", "" + selectedCalendar.getTimeInMillis());
                        bundle.putString("storelocationid", json.optString("storelocationid"));
                        bundle.putString("record_id", json.optString("record_id"));
                        bundle.putString("taskListAfterCheckin", surveyid.toString());
                        Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name of the group with this id; if several groups match, the last one wins. A null
     * id, a null list or no match clears the group field.
     */
    public void setStoreGroup(String retail_id) {
        String storeGroupName = "";
        if (lstStoreGroup != null && retail_id != null)
            for (int i = 0; i < lstStoreGroup.size(); i++) {
                if (retail_id.equals(((RetailChannelNoGPS) lstStoreGroup.get(i)).retail_id)) {
                    storeGroupName = ((RetailChannelNoGPS) lstStoreGroup.get(i)).name;
                }
            }
        et_store_group.setText(storeGroupName);
        et_store_group.clearFocus();
    }


    /**
     * Shows the chosen day as dd/MM/yyyy whenever the fragment resumes, which is today's date
     * until the picker accepts another day.
     */
    @Override
    public void onResume() {
        super.onResume();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        if (selectedCalendar != null) {
            et_calendar.setText(dateFormat.format(selectedCalendar.getTime()));
        }
    }


}
