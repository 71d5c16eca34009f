package com.torraro.retail.fragment.record;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.dialog.ProgressDialog;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckInOfflineStatus;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.NoVisitDialog;
import com.torraro.retail.utils.SendNotFoundStoreNotificationDialog;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for recording a store visit or reporting a closed store. It keeps the selected store, a
 * selfie path and a strip of store images, and sends the close-store request.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener,
        NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getCanonicalName();

    private StatusInOutModel statusInOutModel;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();

    @BindView(R.id.imgSelect)
    ImageView imgSelect;

    @BindView(R.id.linear_horizontal)
    LinearLayout lnHorizontal;

    private boolean isEdit = false;
    private String strImgSelf;
    private LatLng storeLocation;
    private int selectedPosition;
    /**
     * Holds the path or URL of every image in the strip, in the order added. Each entry is also
     * the tag of its view in lnHorizontal, so the list and the strip must change together.
     */
    private final ArrayList lstImage = new ArrayList();

    private int getCurrentAddressCounter = 0;
    private int getCurrentAddressForCreateNewCounter = 0;
    private String verificationtype;
    private String surveyIdFromTaskList;
    private DataModel dataModel;
    private boolean isEditRecordOffline;
    private Map params;

    @Override
    public void onCancelClickListener() {
        // The form is rebuilt only while the fragment is attached to its activity.
        if (isAddedActivity()) {
            activity.createRecordFragment();
        }
    }

    /**
     * Shows the waiting dialog and sends the prepared map to the close-store endpoint. On success
     * it resets the form before showing the confirmation.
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
                // Response callbacks may not run on the UI thread, so the reset and the dialog are
                // posted to it.
                activity.runOnUiThread(() -> {
                    setShowWaiting(false);
                    createRecordFragment();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The dialog cannot be dismissed by back or outside taps, and OK only closes
                    // it.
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
     * With no dataModel, the store and its avatar come from the list entry at selectedPosition.
     * With a dataModel, they come from dataModel and strImgSelf, and panelistid is added to the
     * map.
     */
    private void closeStore(String reason) {
        if (dataModel == null) {
            Map map = new HashMap<>();
            // Turns the list into a comma-separated string, e.g. [a.jpg, b.jpg] becomes "a.jpg,
            // b.jpg". Brackets are removed anywhere in the text, not only at the ends.
            String stringImg = lstImage.toString().replace("[", "").replace("]", "");
            JSONObject jsonObject = new JSONObject();
            try {
                // Coordinates are sent as the stored strings, and are empty when no location has
                // been saved.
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
                // Unlike the other branch, reason is always put here. With org.json, putting a
                // null value removes the key, so a null reason is left out in both cases.
                jsonObject.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("params", jsonObject.toString());
            setStoreCloseRequest(map);
        }
    }

    /**
     * Checks run in this order: double tap, required tasks, mandatory selfie, mandatory image. The
     * no-visit dialog opens only if every check passes.
     */
    @OnClick
    public void storeClosed() {
        if (isMultiClicked()) {
            return;
        }

        CheckInHelper.Companion checkInHelper = CheckInHelper.Companion;
        boolean isCompletedAllRequired = checkInHelper.isCompletedEntireRequiredTask(checkInHelper.getCurrentCheckedInTime());
        if (!isCompletedAllRequired) {
            // The callback is a Kotlin function type, so it has to return a value, and null is
            // given.
            checkInHelper.showCheckoutRequiredTaskDialog(checkInHelper.getCurrentCheckedInTime(), getChildFragmentManager(), () -> {
                dismiss();
                return null;
            });
            return;
        }

        // The flags count only when they are exactly "1". A missing flag defaults to "0", which
        // means not mandatory. When editing, both checks are skipped.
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

    ProgressDialog progressDialog = null;

    /**
     * Only one progress dialog is tracked. Showing a new one dismisses the previous one first.
     * Hiding is skipped while a location request is running. Exceptions from showing or dismissing
     * are caught.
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
        // While the strip has images it is aligned to the end. removeStoreImage centres it again
        // once the list is empty.
        params.gravity = Gravity.END;
        lnHorizontal.setLayoutParams(params);
        lnHorizontal.addView(frameLayout);

        //remove old add button
        View addImage = lnHorizontal.findViewWithTag("imageAdd");
        // The add button is removed and, if allowed, added again, so it always stays after the
        // newest image.
        lnHorizontal.removeView(addImage);

        // Adding more images is allowed when capture is enabled for the store, when offline, when
        // editing offline, when editing an existing record, or for an offline task.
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

        if (imagePath != null) {
            lstImage.add(imagePath);
            frameLayout.setTag(imagePath);
            Glide.with(activity).load(imagePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // If an image fails to load, it is removed from the list and the
                            // strip. Returning false leaves Glide's own error handling on the
                            // target unchanged.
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
     * ArrayList.remove and findViewWithTag each act on the first match only. If the same path was
     * added twice, one list entry and one view remain.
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
     * imagePath is written into both lstStore and firstListStoreModel at selectedPosition, so the
     * two lists must line up by index. imagePath2 updates only strImgSelf and the preview. An
     * index out of range is caught.
     */
    public void addingSelfFieImage(String imagePath, String imagePath2) {
        try {
            if (imagePath != null) {
                strImgSelf = imagePath;
                if (statusInOutModel != null) {
                    statusInOutModel.lstStore.get(selectedPosition).avatar = strImgSelf;
                    firstListStoreModel.get(selectedPosition).avatar = strImgSelf;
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

    private LatLng tempLocation;

    private void setAddress(String address) {
        try {
            if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
                    // Matches the create-new entry by location_name, while setCreateAddress
                    // matches by store_name.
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
     * From the map, the selected store gets any picked location and non-empty address, and
     * storeLocation is rebuilt from it. Its latitude and longitude must be parseable decimal
     * strings, or Double.valueOf throws.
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

    private boolean isRequestingLocation = false;

    private void finishGetCurrentAddress() {
        getCurrentAddressCounter = 0;
        setShowWaiting(false);
    }

    /**
     * getCurrentAddressCounter counts retries, and finishGetCurrentAddress puts it back to 0.
     */
    private void regetCurrentAddress(String type, String latLon, boolean isFromMap) {
        getCurrentAddressCounter++;
        getCurrentAddress(type, latLon, isFromMap);
    }


    /**
     * Looks up the address of the given coordinates for the create-new store entry, retrying once on failure.
     */
    private void getCurrentAddressForCreateNew(Double latitude, Double longitude) {
        Log.e(TAG, "2553 getCurrentAddressForCreateNew ");
        setShowWaiting(true);
        Map map = new HashMap<>();
        // Format is "lat,lng", e.g. 10.7769 and 106.7009 give "10.7769,106.7009".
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
                // Allows exactly one retry. The first failure raises the counter from 0 to 1 and
                // retries, and a second failure ends the lookup and resets it to 0. An empty
                // successful response leaves the counter as it is.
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
            // This check is inside the loop, so when the selected store is the create-new entry,
            // setStoreAddress is posted once for every entry in the list.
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

    private SendNotFoundStoreNotificationDialog chooseDialog;
    private void showStoreNotFoundDialog() {
        chooseDialog = new SendNotFoundStoreNotificationDialog(activity);
        // The offline check-in callback is set only when offline store selection is allowed and
        // the device is offline.
        if(AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline()){
            chooseDialog.setCheckInOfflineStatus(new ICheckInOfflineStatus() {
                @Override
                public void onSuccess(long time) {
                    if(RVAdapterTaskList.isConsolidatedTask(verificationtype)){
                        // A consolidated task is opened from a TaskModel that carries only the
                        // survey id, and then the form is reset.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes belong to chooseDialog and are forwarded only while the fragment is
        // attached and the dialog exists. Any other result clears the shared photo path.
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

    @OnClick
    public void ivMapInstruction() {
        if (isMultiClicked()) {
            return;
        }

        showAlertDialogOneButton(getStringFromResource(R.string.message_map_instruction));
    }

    /**
     * If several channels match, the last one wins. With no match, "0" maps to the "other" label
     * and any other id gives "". retailId must not be null, and retail_chanel must not be null
     * when statusInOutModel is set.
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

    private void getStoreLocationStatus(String storelocationId, String id) {
        Log.d(TAG, "getStoreLocationStatus storeLocationId: " + storelocationId);
        // An empty id only hides the waiting dialog. A non-numeric id makes Integer.valueOf throw.
        if (TextUtils.isEmpty(storelocationId)) {
            setShowWaiting(false);
            return;
        }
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
                            // A failure with the message "unsuccessful" skips the fallback, so the
                            // store view is not refreshed.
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
            // Ids of 0 or less, e.g. "0" for a new store, skip the request and show the selected
            // store as it is.
            StoreModel storeModel = statusInOutModel.lstStore.get(selectedPosition);
            displayView(storeModel);
        }
    }

    private void setDefaultStoreStatus() {
        Log.d(TAG, "setDefaultStoreStatus : " + this.selectedPosition);
        List<StoreModel> lstStore;
        // Returns without drawing when the list is missing or selectedPosition is outside
        // 0..size-1.
        if (statusInOutModel == null || (lstStore = statusInOutModel.lstStore) == null
                || selectedPosition <= -1 || selectedPosition >= lstStore.size()) {
            return;
        }
        StoreModel storeModel = statusInOutModel.lstStore.get(selectedPosition);
        displayView(storeModel);
    }
}
