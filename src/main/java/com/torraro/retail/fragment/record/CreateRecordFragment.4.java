package com.torraro.retail.fragment.record;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Check-in screen for a store visit. It validates the selfie, the photos and the group, builds the
 * check-in JSON, and picks an online, offline or route-setting path. It also handles the
 * delete-image, cancel, no-visit and spinner-selection callbacks.
 */
public class CreateRecordFragment extends BaseRecordFragment
        implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();

    @BindView(R.id.imgSelf)
    ImageView imgSelf;

    @BindView(R.id.btnStoreClose)
    TextView btnStoreClose;

    @BindView(R.id.etComment)
    EditText etComment;

    @BindView(R.id.etMemo)
    EditText etMemo;

    @BindView(R.id.spChannel)
    CustomSpinner spChannel;
    @BindView(R.id.imgDelSelf)
    ImageView imgDelSelf;
    @BindView(R.id.imgSelectSelf)
    ImageView imgSelectSelf;
    private String strImgSelf;
    @BindView(R.id.lnHorizontal)
    LinearLayout lnHorizontal;
    @BindView(R.id.btnCheckIn)
    TextView btnCheckIn;

    @BindView(R.id.btnCheckOut)
    TextView btnCheckOut;

    @BindView(R.id.hsLinear)
    HorizontalScrollView horizontalScrollView;

    private Map params;
    private StoreModel currentStoreModel;

    /**
     * Forwards to the activity only while the fragment is attached; otherwise the request is
     * dropped.
     */
    private void createMapFragment(float distance, StoreModel currentStoreModel, StatusInOutModel statusInOutModel) {
        if (isAddedActivity()) {
            activity.createMapFragment(distance, currentStoreModel, statusInOutModel);
        }
    }

    /**
     * Only dismisses the dialog, and only while the fragment is attached.
     */
    private void createRecordFragment() {
        if (isAddedActivity()) {
            dismissDialog();
        }
    }

    /**
     * A null store gives 0. Missing saved coordinates default to "0", so the distance is then
     * measured from 0,0. A non-numeric or null store latitude or longitude makes parseDouble
     * throw.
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
     * The selfie is shown when an explicit path is given, or when statusInOutModel exists and the
     * store at position has a non-empty avatar. The delete icon appears only outside edit mode.
     */
    private void selfImage(StatusInOutModel statusInOutModel, int position, String imageSelf) {

        if ((imageSelf != null && !imageSelf.equals(""))
                || (statusInOutModel != null && firstListStoreModel.get(position).avatar != null && !firstListStoreModel.get(position).avatar.equals(""))) {
            imgSelf.setVisibility(View.VISIBLE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.VISIBLE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.GONE);


            if (imageSelf != null) {
                // Both callbacks return false, so Glide still applies the drawable or error
                // itself. A failed load switches the view back to the picker.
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
                // Uses the avatar from firstListStoreModel at position. There is no listener here,
                // so a failed load leaves imgSelf visible.
                Glide.with(activity).load(firstListStoreModel.get(position).avatar).into(imgSelf);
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
     * Neither branch shows the delete icon. strImgSelf is set only for a non-empty path, and that
     * is what the selfie check in btnCheckInClick reads.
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

    CheckInOptionAdapter checkInOptionAdapter;

    private boolean isEdit = false;
    private String record_detail_id;
    private StatusInOutModel statusInOutModel;
    private int selectedChannel;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    private DataModel dataModel;
    private String checkInTime;
    private int isChangeStoreAddress;
    private boolean isEditRecordOffline;
    private int selectedPosition;
    private String storeInOutLat;
    private String storeInOutLong;
    private final ArrayList<String> lstImage = new ArrayList<>();

    /**
     * Every validation failure makes btnCheckIn clickable again before returning. Checks run in
     * order: store selfie, preference selfie, photos; then one of three paths is taken:
     * route-setting offline, online or selectable-offline check-in, or memo-only offline.
     */
    public void btnCheckInClick() {
        try {
            // Blocks only when the avatar is an empty string; a null avatar passes this check.
            if (statusInOutModel != null && statusInOutModel.mandatory_upload_selfie.equals("1")
                    && statusInOutModel.lstStore.get(selectedPosition).avatar != null
                    && statusInOutModel.lstStore.get(selectedPosition).avatar.equals("")) {
                BaseActivity.customToast(activity, getStringFromResource(R.string.toast_missing_selfie), Toast.LENGTH_SHORT).show();
                btnCheckIn.setClickable(true);
                return;
            }
            // The preference-level selfie rule is skipped while editing.
            if (AppHelper.sp.getString("mandatory_upload_selfie", "0").equals("1")) {
                if (strImgSelf == null || strImgSelf.equals("")) {
                    if (isEdit == false) {
                        BaseActivity.customToast(activity, getStringFromResource(R.string.toast_missing_selfie), Toast.LENGTH_SHORT).show();
                        btnCheckIn.setClickable(true);
                        return;
                    }
                }
            }
            // Requires at least one captured photo when mandatory_capture is "1".
            if (AppHelper.sp.getString("mandatory_capture", "0").equals("1")) {
                if (lstImage.size() == 0) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.toast_missing_picture), Toast.LENGTH_SHORT).show();
                    btnCheckIn.setClickable(true);
                    return;
                }
            }
            // A non-null dataModel marks the route-setting flow. Offline, a new record first
            // checks out the online check-in, then stores an offline one with null params.
            if (dataModel != null && !AppHelper.isOnline()) {
                if (!isEditRecordOffline) {
                    checkOutOnlineCheckIn();
                    checkInOffline(null);
                } else {
                    editCheckInOfflineRouteSettingStore();
                }
            } else if ((AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask())
                    || AppHelper.allowSelectStoreOffline()) {
                if (dataModel != null) {
                    checkInFromRoutSetting();
                } else {
                    // A new store is recognised by its name matching the "other store" string
                    // resource, so the stored name must match that text exactly.
                    boolean isNewStore = statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.ortherStore));
                    String retailId;
                    // Group id priority: the store's own retail_id, then the selected channel if a
                    // group was picked and the index is in range, else "".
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
                    // A new store without a group is blocked only when checkin_group_require is
                    // "1".
                    if (isNewStore && TextUtils.isEmpty(retailId) && AppHelper.sp.getString("checkin_group_require",
                            "0").equals("1")) {
                        BaseActivity.customToast(activity, getStringFromResource(R.string.error_group_empty),
                                Toast.LENGTH_SHORT).show();
                        btnCheckIn.setClickable(true);
                        return;
                    }
                    // This local map shadows the params field; the field is not touched here.
                    Map params = new HashMap();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("checkout_time", "0");
                    // Coordinate priority: renew flag with store coordinates; then location_type
                    // "2" with store coordinates; then the captured check-in position when both
                    // parts are valid; else the last saved device position, default "0".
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

                    String address = this.getStoreAddress();
                    // An empty store address falls back to a lookup from the saved device
                    // position.
                    if (address.equals("")) {
                        jsonObject.put("address", getAddress(Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"))), Double.valueOf(Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")))));
                    } else {
                        jsonObject.put("address", address);
                    }
                    if(AppUtils.isValidStoreName(selectedPosition, statusInOutModel)){
                        jsonObject.put("original_address", statusInOutModel.lstStore.get(selectedPosition).original_address);
                    }
                    if (!TextUtils.isEmpty(retailId)) {
                        if (isExistGroupIdField()) {
                            jsonObject.put("retail_id", retailId);
                        }
                    }
                    // A record_detail_id of "0" counts as absent. Edit mode then takes the id from
                    // the selected store.
                    if (record_detail_id != null &&
                            !record_detail_id.equals("0")) {
                        jsonObject.put("record_detail_id", record_detail_id);
                    } else if (isEdit) {

                        jsonObject.put("record_detail_id", statusInOutModel.lstStore.get(selectedPosition).record_detail_id);
                    } else {
                        jsonObject.put("record_detail_id", "0");
                    }
                    // The list's toString is stripped of brackets; for example [a.jpg, b.jpg]
                    // becomes "a.jpg, b.jpg".
                    jsonObject.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
                    jsonObject.put("avatar", statusInOutModel.lstStore.get(selectedPosition).avatar);

                    if (isNewStore) {
                        jsonObject.put("new_store", 1);
                        jsonObject.put("storelocationid", "0");
                    } else {
                        // An existing store must have a storelocationid; an empty or null id stops
                        // the check-in.
                        String storelocationid = statusInOutModel.lstStore.get(selectedPosition).storelocationid;
                        if (storelocationid == null || storelocationid.isEmpty()) {
                            BaseActivity.customToast(activity, getStringFromResource(R.string.txt_checkIn_store_empty), Toast.LENGTH_SHORT).show();
                            btnCheckIn.setClickable(true);
                            return;
                        }
                        jsonObject.put("new_store", 0);
                        jsonObject.put("storelocationid", storelocationid);
                    }
                    // Editing keeps the original check-in time. A new check-in stamps the current
                    // time and also saves it under checkin_time in preferences.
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

                    // A null result from getResultJson returns without restoring btnCheckIn's
                    // clickable state and without calling updateStatusButton.
                    if (checkInOptionAdapter != null && checkInOptionAdapter.getSources().size() > 0) {

                        checkInOptionAdapter.addCorporateId(jsonObject);

                        String checkinOptionJson = checkInOptionAdapter.getResultJson(statusInOutModel.lstStore.get(selectedPosition), retailId, activity);
                        if (checkinOptionJson == null) {
                            return;
                        }
                        jsonObject.put("checkin_option", checkinOptionJson);
                    }
                    params.put("params", jsonObject.toString());
                    // Edits go straight to checkInOnline with check_in_existed_store "0". New
                    // check-ins go offline when there is no connection and offline selection is
                    // allowed; otherwise the previous visit is checked out first.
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
                // On this fallback path a non-blank memo is required.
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
            // Reached only by paths that did not return early.
            updateStatusButton();
        } catch (Exception e) {
            setShowWaiting(false);
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from a stored offline record and replaces any thumbnails already shown.
     */
    private void displayViewOffline(OfflineModel data) {
        etComment.setVisibility(View.GONE);
        etComment.setText(data.comment);
        checkInTime = data.checkin_time;

        // Thumbnails are found by their path tag, so they must be removed before lstImage is
        // cleared.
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
            // For example, "" splits to [""], which the empty-first-entry check handles; ","
            // splits to an empty list. A null listImg throws and is caught below, so no thumbnails
            // are added.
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

        // The preferences decide final visibility and override the VISIBLE set above; both default
        // to "1".
        if (AppHelper.sp.getString("show_capture_store", "1").equals("1") || AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            horizontalScrollView.setVisibility(View.GONE);
        }
    }


    /**
     * Requires a non-null statusInOutModel. currentStoreModel and its storelocationid,
     * location_name and address must also be non-null; a null there throws outside any catch.
     */
    private void displayView(StoreModel currentStoreModel) {
        Log.d(TAG, "displayView called: " + AppUtils.calledFrom());

        setShowWaiting(false);

        checkToShowNoStoreNearbyMessage(currentStoreModel, statusInOutModel);
        if (statusInOutModel.checkInOptions != null && statusInOutModel.checkInOptions.size() > 0) {
            setAnswers(currentStoreModel, statusInOutModel.checkInOptions);
            if (checkInOptionAdapter != null) {
                checkInOptionAdapter.notifyDataSetChanged();
            }
        }
        // Store id "0" has no store to close, so the close button is dimmed and disabled.
        if (currentStoreModel.storelocationid.equals("0")) {
            btnStoreClose.setAlpha(0.4f);
            btnStoreClose.setEnabled(false);
        } else {
            btnStoreClose.setAlpha(1f);
            btnStoreClose.setEnabled(true);
        }
        // A status of 0 means the store is already checked in, so the screen switches to edit
        // mode. The button and spinner setup below depends on this value.
        isEdit = (currentStoreModel.can_checkin_status == 0);
        addingSelfFieImage(currentStoreModel.avatar, null);

        // Status 1 shows an active check-in button and hides check-out.
        if (currentStoreModel.can_checkin_status == 1) {
            btnCheckIn.setBackgroundResource(R.drawable.border_xanh);
            btnCheckIn.setClickable(true);
            btnCheckOut.setBackgroundResource(R.drawable.border_xanhcho);
            btnCheckOut.setVisibility(View.GONE);
            btnStoreClose.setVisibility(View.VISIBLE);
        } else {
            btnCheckIn.setBackgroundResource(R.drawable.border_xanhcho);
            // Check-out is shown only in edit mode and when getFromCheckInMe is false; otherwise
            // its visibility is left as it was.
            if (isEdit && !PreferenceHelper.getInstance(activity).getFromCheckInMe()) {
                btnCheckOut.setBackgroundResource(R.drawable.border_xanh);
                btnCheckOut.setClickable(true);
                btnCheckOut.setVisibility(View.VISIBLE);

            }
            btnStoreClose.setVisibility(View.GONE);
        }
        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setClickable(true);
            btnCheckIn.setBackgroundResource(R.drawable.border_xanh);
            btnCheckIn.setText(getStringFromResource(R.string.button_edit));
            // In edit mode the edit button works only when can_edit_location is "1"; otherwise it
            // is disabled and dimmed to 0.5.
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


        // For "other store", channel index 0 clears the group name. An out-of-range index keeps
        // retailId "0" for the name lookup.
        if (currentStoreModel.location_name.equals(getStringFromResource(R.string.ortherStore))) {
            if (selectedChannel == 0) {
                setGroupName("");
            } else {
                String retailId = "0";
                if (statusInOutModel.retail_chanel.size() > 0 && (selectedChannel > 0 && selectedChannel < statusInOutModel.retail_chanel.size())) {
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

        // When editing an offline record, the thumbnails already shown are kept.
        if (!isEditRecordOffline) {
            for (int i = 0; i < lstImage.size(); i++) {
                lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(i)));
            }
            lstImage.clear();
            strImgSelf = null;

            // When images is null, this branch still runs if either capture flag is "1". The
            // length check then throws and is only logged, which leaves the strip visible but
            // empty.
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
        // Turns on the create-store mode only for the "other store" entry.
        setCreateStore(currentStoreModel.location_name.equals(getStringFromResource(R.string.ortherStore)));
    }

}
