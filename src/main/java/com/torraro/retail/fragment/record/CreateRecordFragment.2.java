package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.R;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import timber.log.Timber;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener{
    protected static final String TAG;
    private List storesToShow;
    private List firstListStoreModel = new ArrayList<>();
    private int selectedChannel;
    private int virtualNumberItem = 0; //Need this as reference for check not found item, need the number of temp_item
    private String storeInOutLat;
    private String storeInOutLong;
    private String record_detail_id;
    private OfflineModel offlineModel;
    private String offlineRecordId;
    private boolean isEdit = false;
    @BindView(R.id.btn_check_in) TextView btnCheckIn;
    @BindView(R.id.btn_check_out) TextView btnCheckOut;
    @BindView(R.id.btn_store_close) TextView btnStoreClose;
    @BindView(R.id.sp_channel) CustomSpinner spChannel;
    @BindView(R.id.et_comment) EditText etComment;
    @BindView(R.id.img_select) ImageView imgSelect;
    @BindView(R.id.tv_offline) TextView tvOffline;
    @BindView(R.id.rl_memo) RelativeLayout rlMemo;
    @BindView(R.id.hscrv) HorizontalScrollView horizontalScrollView;
    @BindView(R.id.rl_self) RelativeLayout rlSelf;
    private DataModel dataModel;
    private StatusInOutModel statusInOutModel;
    private boolean isEditRecordOffline;
    private StoreListDialogFragment storeListDialogFragment;
    private boolean isItemOnTaskList; //Check offline has task
    private String taskCorporateId = null;
    public static int MAX_DISTANCE = 500;
    private boolean isRequestingLocation = false;
    private boolean isQRCodeCheckIn = false;
    private String scannedStoreLocationId = null;

    private void displayData(boolean getStoreList) {

        // The store counts as in scope when out-of-scope check-in is allowed ("1"), or when it is
        // nearer than the "distance" setting (default 200). That setting must parse as an integer.
        if(dataModel != null
                && ("1".equals(AppHelper.sp.getString("allow_checkin_out_of_scope", "1"))
                || AppUtils.distanceFromCurLocation(dataModel.latitude, dataModel.longitude) < Integer.parseInt(AppHelper.sp.getString("distance", "200")))){

            if (isEditRecordOffline){
                //Edit offline record
                setDataForCheckinOutOfScrope();
                setDataForEditCheckInOutOfScope();
                return;
            }
            if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()){
                //Store in scope + online
                getRetailStore(dataModel.storelocationid);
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
            displayEditCheckInOffline();
        } else {

            //out of scope
            if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask() || AppHelper.allowSelectStoreOffline()) {
                dataModel = null;
                rlMemo.setVisibility(View.GONE);
                tvOffline.setVisibility(View.GONE);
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
     * Builds the offline form from the most recent offline record. Only the last entry of
     * getAllRecordOffline is examined.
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
        List<OfflineModel> lstOffline = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (lstOffline.size() == 0){
                btnCheckOut.setVisibility(View.GONE);
                isEdit = false;
            } else {
                offlineModel = lstOffline.get(lstOffline.size()-1);
                // If the last record has a check-in and the store is on the task list, a checkout
                // record with checkout_type "2" is written and the check-in flags are cleared,
                // instead of offering an edit.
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
        btnStoreClose.setVisibility(View.GONE);
    }

    /**
     * Fetches one page of stores near the last saved location. The first call starts from 0; later
     * calls continue from where the loaded list ends.
     */
    private void requestToServer() {

        // Once the server has reported noMoreData == 1, further paging calls do nothing.
        if(statusInOutModel!=null&&statusInOutModel.noMoreData==1) return;
        Map<String,String> params = new HashMap<>();
        params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
        params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
        storeInOutLat = params.get("latitude");
        storeInOutLong = params.get("longitude");
        params.put("record_detail_id", record_detail_id);
        String url = "";
        // The paging fields are only sent after a first page has been loaded. The busy indicator
        // is shown only for the first page.
        if((statusInOutModel!=null&&firstListStoreModel!=null&&firstListStoreModel.size()>0)){
            // Virtual rows are not counted in the offset. For example, 22 loaded entries with 2
            // virtual rows gives from=20.
            params.put("from",firstListStoreModel.size()-virtualNumberItem+"");
            params.put("nearby_type_index",statusInOutModel.nearby_type_index+"");
            params.put("next_page_token",statusInOutModel.nextPageToken+"");
        }else{
            setShowWaiting(true);
            params.put("from","0");
        }
        Log.e("Sang", "FROM: "+params.get("from"));
        params.put("limit","20");

        if(getArguments() != null && getArguments().getBoolean("isEdit")){
            url = "/GetInfoEditCheckin";
        }else {
            url = "/GetStatusInOutVer2";
            // For a QR check-in, the scanned store id is sent so the server can include that
            // store.
            if(isQRCodeCheckIn && scannedStoreLocationId != null){
                params.put("storelocationid", scannedStoreLocationId);
            };
        }
        if (taskCorporateId != null) params.put("corporate_id", taskCorporateId);

        BaseObserver baseObserver = new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                if (isAddedActivity()) {
                    setShowWaiting(false);
                    // An "ERROR" message first switches the screen to its offline display. The
                    // message dialog is then shown either way.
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
                if (!isAddedActivity()) return;
                setShowWaiting(false);
                // The response is handled on the UI thread because it changes views.
                activity.runOnUiThread(() -> responseRequestToServer(data));
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail" + url, params, baseObserver);

    }

    /**
     * A null statusInOutModel means this is the first page: it builds the list, the channel
     * spinner and the default selection. Otherwise the response is treated as a later page and
     * merged into the existing lists.
     */
    private void responseRequestToServer(final JSONObject data) {
        try{
            if(statusInOutModel == null){
                statusInOutModel = new Gson().fromJson(data.toString(), StatusInOutModel.class);
            } else {
                StatusInOutModel next = new Gson().fromJson(data.toString(), StatusInOutModel.class);
                if (next != null && next.checkInOptions != null && next.checkInOptions.size() > 0){
                    initCheckInOptionsRecyclerView(next.checkInOptions);
                }
                List<StoreModel> lstNew = new ArrayList<>();
                for (int i = 0; i < next.lstStore.size(); i++) {
                    StoreModel storeModel = next.lstStore.get(i);
                    if (storeModel.address == null) storeModel.original_address = "";
                    else storeModel.original_address = storeModel.address;
                    // Channel 0 keeps every store. Any other index is matched against
                    // retail_chanel at that index, and an index past the end of that list keeps no
                    // store.
                    if(selectedChannel==0){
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
                // The unfiltered lists get every new store, while storesToShow and the dialog get
                // only the channel-filtered ones.
                checkAndAddList(statusInOutModel.lstStore, next.lstStore);
                statusInOutModel.noMoreData = next.noMoreData;
                statusInOutModel.nearby_type_index = next.nearby_type_index;
                statusInOutModel.nextPageToken = next.nextPageToken;
                checkAndAddList(firstListStoreModel, next.lstStore);
                checkAndAddList(storesToShow, lstNew);
                storeListDialogFragment.updateData(lstNew, next.noMoreData == 1, virtualNumberItem);
                return;
            }

            if(statusInOutModel != null && statusInOutModel.checkInOptions != null && statusInOutModel.checkInOptions.size() > 0){
                initCheckInOptionsRecyclerView(statusInOutModel.checkInOptions);
            }
            if (statusInOutModel == null || statusInOutModel.lstStore == null) {
                setShowWaiting(false);
            } else {
                if (data.optInt("can_add_store") == 1) addCreateNewItemToStoreList();
                enableRegisterNewStore(data.optInt("can_add_store") == 1);
                addNotFoundStoreItemToStoreList();
                if (!statusInOutModel.show_capture_avatar.equals("1")) rlSelf.setVisibility(View.GONE);
                else  rlSelf.setVisibility(View.VISIBLE);
                if (!statusInOutModel.show_capture_store.equals("1")) imgSelect.setVisibility(View.GONE);
                else  imgSelect.setVisibility(View.VISIBLE);
                // This copy is taken before any channel filter, so filtering can later start again
                // from the full list.
                firstListStoreModel = new ArrayList<StoreModel>(statusInOutModel.lstStore); //Get list before user select channel

                for(int i = 0;i < statusInOutModel.lstStore.size();i++){
                    statusInOutModel.lstStore.get(i).original_address = statusInOutModel.lstStore.get(i).address;
                }
                storesToShow = new ArrayList<StoreModel>(firstListStoreModel);
                // The array has one more entry than the channels on each side: "---" at index 0,
                // then the channel names, then "all channels" last. For example, 3 channels give 5
                // entries, with "all channels" at index 4.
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

                // An empty list shows a dialog and returns early, so the QR validation below is
                // skipped.
                if (storesToShow.size() == 0) {
                    setShowWaiting(false);
                    showAlertDialogOneButton(getStringFromResource(R.string.lbl_create_from_store));
                    return;
                } else {
                    selectedStore(0); //By default display 1st store

                    CustomSpinnerIconAdapter dataAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, strChannels);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spChannel.setAdapter(dataAdapter);
                    spChannel.setOnItemSelectedListener(this);

                    setEditable(statusInOutModel, 0);

                    //Display items if list store has less than 3 items
                    if (statusInOutModel.lstStore.size() <= 2) {
                        displayView(statusInOutModel.lstStore.get(0));
                    }

                    if (statusInOutModel.show_popup.equals("1")) {
                        handleCloseDialogStoreSelected();
                    }

                }
            }

            // The scanned store is validated only after the store list has been built from this
            // response.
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
     * Reads the cached stores, options and channels on an io thread. It then serializes them to
     * JSON so the same responseRequestToServer path builds the screen. If the statusInOutModel
     * field is already set, that result is merged as a later page.
     */
    private void getDataFromDatabase(){
        try {
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe(db -> {
                        setShowWaiting(true);
                        // This local object shadows the field. The field itself is only filled
                        // inside responseRequestToServer.
                        StatusInOutModel statusInOutModel = new StatusInOutModel();
                        List<StatusInOutModel> lstStatusInOut = db.statusInOutModelDao().getAll();
                        if (lstStatusInOut != null && lstStatusInOut.size() > 0) {
                            statusInOutModel = lstStatusInOut.get(0);
                        }

                        List<CheckInOptionModel> checkInOptionModels = db.checkInOptionDao().getAll();
                        filterByCorporate(checkInOptionModels, taskCorporateId);
                        statusInOutModel.checkInOptions = checkInOptionModels;

                        List<StoreModel> lstStoreModel = new ArrayList<>();
                        // When editing an offline record, the list holds only that record's store,
                        // updated with the name, address, avatar and corporate values saved in the
                        // record.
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
                            List<StoreModel> storeModels = db.storeModelDao().getAll();
                            List<StoreModel> tmp = storeModels;
                            if (taskCorporateId != null) tmp = filterStoreByCorporate(tmp, taskCorporateId);
                            // When out-of-scope check-in is not allowed, cached stores are limited
                            // by MAX_DISTANCE rather than by the "distance" setting.
                            if (!AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) { //If out of scope not allow
                                tmp = filterStoreByDistance(tmp, MAX_DISTANCE);
                            }
                            sortNearest(tmp); //sort by distance
                            statusInOutModel.lstStore = tmp;
                        }
                        statusInOutModel.retail_chanel = db.retailChannelDao().getAll();
                        JSONObject response = new JSONObject(new Gson().toJson(statusInOutModel));

                        activity.runOnUiThread(() -> {
                            // While a location request is running, the busy indicator is left
                            // visible.
                            if(!isRequestingLocation){
                                setShowWaiting(false);
                            }
                            responseRequestToServer(response);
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
     * Inserts the new items before the last virtualNumberItem entries, so trailing virtual rows
     * (such as the not-found row) stay at the end. For example, with 12 items and
     * virtualNumberItem 2, the new items go in at index 10. If the list holds no more than
     * virtualNumberItem items, they go in at index 0.
     */
    private void checkAndAddList(List listCur, List listAdd) {
        int fromTmp = listCur.size()>virtualNumberItem?listCur.size()-virtualNumberItem:0;
        listCur.addAll(fromTmp,listAdd);
    }
}
