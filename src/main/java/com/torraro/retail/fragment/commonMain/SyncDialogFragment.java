/*
 * Lets the user assign a store to each offline check-in record, one record per page of a dialog.
 * When the view is created, the ids and coordinates of the activity's offline records go to the
 * server, which returns candidate stores for each record. The success callback reloads the records
 * from the local database and shows the first one. Each page fills the spinner with candidates and
 * shows the check-in time, memo and image thumbnails. Picking a candidate fills the name and
 * address fields, and the update button saves the choice or checks a new store name, then moves to
 * the next record or closes the dialog.
 */
package com.torraro.retail.fragment.commonMain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.DataOfflineModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.parser.RecordDetailOver19Parser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page state lives in lstLocalModel, selectedPositionLocal, selectedAddressList and
 * curStoreLocation. These are read and written both by UI handlers and by network callbacks that
 * post back to the UI thread.
 */
public class SyncDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Address field. It is filled from the chosen store's address, from a reverse-geocoding reply
     * or from the device geocoder, and it is read when a new store is saved.
     */
    @BindView(R.id.iv_back_icon) EditText etAddress;
    @BindView(R.id.et_location_name) EditText etLocationName;
    @BindView(R.id.et_memo) EditText etMemo;
    @BindView(R.id.iv_edit_task_icon) HorizontalScrollView horizontalScrollView;
    @BindView(R.id.iv_selfie) LinearLayout lnHorizontal;
    /**
     * Assigned in onAttach. Network callbacks check it for null before touching the UI.
     */
    MainActivity mActivity;
    @BindView(R.id.pb_sync_progress) ProgressBar progressBar;
    @BindView(R.id.rl_update) RelativeLayout rlUpdate;
    @BindView(R.id.rb_selection) Spinner spLocationName;
    /**
     * Record built by setCurStoreLocation from the spinner choice or from the duplicate-store
     * dialog, and saved by RlUpdateClicked. It stays null until a real candidate is picked.
     */
    private OfflineModel curStoreLocation;

    private DataOfflineModel dataOfflineModel;
    /**
     * Side length in pixels of each square thumbnail, set in onCreateView from 120dp.
     */
    private int dimensionInDp;
    @BindView(R.id.rl_personal_info) TextView tvButton;
    @BindView(R.id.tv_checkin_time) TextView tvCheckinTime;
    @BindView(R.id.tv_num_per_total) TextView tvNumPerTotal;

    /**
     * Address the server sent with a duplicate-name answer. The confirm button of the duplicate
     * alert reads it when tapped, after it has been assigned.
     */
    private String dupAddress;

    /**
     * Candidate stores for the current record. Spinner index n maps to element n-1, because index
     * 0 holds the prompt.
     */
    private List selectedAddressList;

    /**
     * Formats check-in times as day/month, a literal bar, then 24-hour time, using US locale
     * rules.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd/MM | HH:mm", Locale.US);

    /**
     * True while the last record is shown. goNextStoreOrEnd then closes the dialog instead of
     * showing another page.
     */
    private boolean isEnd = false;

    /**
     * Offline records taken from the activity and replaced after the server reply. onDialogDismiss
     * sets it to null.
     */
    private List lstLocalModel;
    /**
     * Index of the record being edited. goNextStoreOrEnd increments it, and onDialogDismiss resets
     * it to 0.
     */
    private int selectedPositionLocal;

    /**
     * Set by displayView so that the next spinner selection callback only shows the prompt instead
     * of loading a store.
     */
    private boolean isFirsTime = false;
    /**
     * Number of retries used for the current coordinates. Retries happen while it is below 2, so
     * at most three requests are sent before the fallback; finishGetCurrentAddress resets it.
     */
    private int getCurrentAddressCounter;

    /**
     * onAttach must already have set mActivity. Each record becomes an object with a numeric id,
     * longitude and latitude, so every id has to parse as an integer. For example, id "12" becomes
     * {"id":12,...}.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SyncDialogFragment", "onCreateView ");
        setHasOptionsMenu(true);
        View inflate = inflater.inflate(R.layout.fragment_sync_dialog, container, false);
        ButterKnife.bind(this, inflate);
        if (getDialog().getWindow() != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before the dialog's
            // content is installed.
            getDialog().getWindow().requestFeature(1);
            // Colour 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().setCanceledOnTouchOutside(false);
        }
        JSONArray jSONArray = new JSONArray();
        List<OfflineModel> list = this.mActivity.getLstOfflineModel();
        this.lstLocalModel = list;
        for (int i = 0; i < list.size(); i++) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("id", Integer.parseInt(((OfflineModel) this.lstLocalModel.get(i)).id));
                jSONObject.put("longitude", ((OfflineModel) this.lstLocalModel.get(i)).longitude);
                jSONObject.put("latitude", ((OfflineModel) this.lstLocalModel.get(i)).latitude);
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The request starts before the view is returned. Its reply, not this method, shows the
        // first page or closes the dialog.
        getLocationOffline(jSONArray.toString());
        // Unit 1 is COMPLEX_UNIT_DIP. For example, on a screen with density 2.0, 120dp becomes 240
        // pixels.
        this.dimensionInDp = (int) TypedValue.applyDimension(1, 120.0f, this.mActivity.getResources().getDisplayMetrics());
        return inflate;
    }

    /**
     * Leaves out the superclass call, so the dialog state handled by DialogFragment is not written
     * into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("SyncDialogFragment", "onSaveInstanceState Please not remove");
    }

    /**
     * Posts the change to the UI thread so network callbacks can call it. It does nothing once the
     * activity is finishing or the progress bar is not bound.
     */
    private void dismissLoading() {
        if (!this.mActivity.isFinishing() && this.progressBar != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showLoading() {
        if (!this.mActivity.isFinishing() && this.progressBar != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Each image path gets its own wrapper in the horizontal strip. Glide loads the file into the
     * view asynchronously, so the thumbnail may appear after this method returns.
     */
    public void addingImageToList(String file) {
        LinearLayout linearLayout = new LinearLayout(this.mActivity);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        linearLayout.setMinimumWidth(100);
        ImageView imageView = new ImageView(this.mActivity);
        int dimensionInDp2 = this.dimensionInDp;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(dimensionInDp2, dimensionInDp2));
        imageView.setPadding(5, 0, 5, 0);
        imageView.setAdjustViewBounds(true);
        Glide.with(this.mActivity).load(file).into(imageView);
        linearLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1);
        // 8388611 is Gravity.START, which pins the strip to the leading edge inside the scroll
        // view.
        layoutParams.gravity = 8388611;
        this.lnHorizontal.setLayoutParams(layoutParams);
        this.lnHorizontal.addView(linearLayout);
    }

    /**
     * Sends the JSON array as the "locations" form field and shows progress until a callback
     * arrives.
     */
    private void getLocationOffline(String locations) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("locations", locations);
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetLocationOffline", params, new BaseObserver<String>(true) {
            public void onFailure(Throwable e, String errorResponse) {
                if (mActivity == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    public final void run() {
                        dismissLoading();
                        Log.d("SyncDialogFragment", "onFailure: ");
                    }
                });
            }

            public void onSuccess(JSONObject result, final String response) {
                if (mActivity == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    public final void run() {
                        try {
                            dismissLoading();
                            dataOfflineModel = (DataOfflineModel) new Gson().fromJson(response, DataOfflineModel.class);
                            // When enabled, appends a "-100" placeholder labelled with the
                            // not-found string to each record's candidates. Because it is
                            // appended, it is always the last spinner entry.
                            if (AppUtils.canAddNotFoundStore() && dataOfflineModel != null && dataOfflineModel.data != null) {
                                for (int i = 0; i < dataOfflineModel.data.size(); i++) {
                                    dataOfflineModel.data.get(i).lstStore.add(
                                        new StoreModel(
                                                "-100",
                                                "",
                                                "",
                                                "",
                                                "",
                                                new String[0],
                                                "",
                                                "",
                                                1,
                                                "1",
                                                "",
                                                "",
                                                getResources().getString(R.string.location_store_not_found),
                                                "0",
                                                "",
                                                "",
                                                ""
                                        )
                                    );
                                }
                            }
                            // Reloads the records from the database so the pages reflect stored
                            // state. If no records remain, the dialog closes without showing a
                            // page.
                            mActivity.setLstOfflineModel(mActivity.getDBHelper().getAllCheckInRecordOffline());
                            lstLocalModel = mActivity.getLstOfflineModel();
                            if (lstLocalModel.size() != 0) {
                                displayView(0);
                            } else {
                                dismiss();
                            }
                        } catch (IllegalStateException ex){
                            Log.e("SyncDialogFragment", "IllegalStateException: " + ex);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the page for one record. On every path shown, position equals selectedPositionLocal:
     * it is 0 at the start, and goNextStoreOrEnd increments the index before calling this method.
     * Positions past the end are ignored.
     */
    private void displayView(int position) {
        if (position >= this.lstLocalModel.size()) {
            return;
        }
        this.lnHorizontal.removeAllViews();
        this.isFirsTime = true;
        this.isEnd = false;

        TextView textView = this.tvNumPerTotal;
        // For example, position 0 of 3 records shows "1/3".
        textView.setText((position + 1) + "/" + this.lstLocalModel.size());
        if (position == this.lstLocalModel.size() - 1) {
            this.isEnd = true;
        }
        TextView textView2 = this.tvCheckinTime;
        // checkin_time must be a string of epoch milliseconds. Long.parseLong throws on any other
        // value.
        textView2.setText(getResources().getString(R.string.checkin_time_label) + " " + this.format.format(new Date(Long.parseLong(((OfflineModel) this.lstLocalModel.get(position)).checkin_time))));
        DataOfflineModel dataOfflineModel = this.dataOfflineModel;
        if (!(dataOfflineModel == null || dataOfflineModel.data == null)) {
            this.selectedAddressList = new ArrayList();
            for (int k = 0; k < this.dataOfflineModel.data.size(); k++) {
                // Matches server entries to the local record by id, and the last match wins. If
                // nothing matches, selectedAddressList is empty and only the prompt is shown.
                if (this.dataOfflineModel.data.get(k).id.equals(((OfflineModel) this.lstLocalModel.get(position)).id)) {
                    this.selectedAddressList = this.dataOfflineModel.data.get(k).lstStore;
                }
            }
        }
        try {
            // A record that already has a store shows that store's name and address and writes its
            // id back to the database. The spinner stays usable unless the record comes from route
            // settings.
            if (position < this.lstLocalModel.size() && ((OfflineModel) this.lstLocalModel.get(position)).storelocationid != null) {
                this.etLocationName.setText(((OfflineModel) this.lstLocalModel.get(position)).store_name);
                this.etAddress.setText(((OfflineModel) this.lstLocalModel.get(position)).store_address);
                AppHelper.dbHelper.updateCheckoutStoreLocationId(((OfflineModel) this.lstLocalModel.get(this.selectedPositionLocal)).id, ((OfflineModel) this.lstLocalModel.get(position)).storelocationid);
                if (!((OfflineModel) this.lstLocalModel.get(position)).isRouteSetting) {
                    enableSpLocationName();
                }
            } else {
                enableSpLocationName();
                this.etLocationName.setText("");
                this.etAddress.setText("");
                this.spLocationName.setVisibility(View.VISIBLE);
            }
        } catch (Exception unused) {
        }
        if (this.selectedAddressList != null) {
            // One extra slot holds the prompt. For example, stores A and B give the entries
            // prompt, A, B.
            String[] strArr = new String[(this.selectedAddressList.size() + 1)];
            strArr[0] = getString(R.string.select_location_name);
            int i = 1;
            while (i < this.selectedAddressList.size() + 1) {
                strArr[i] = ((StoreModel) this.selectedAddressList.get(i - 1)).store_name;
                i++;
            }
            CustomSpinnerIconAdapter arrayAdapter = new CustomSpinnerIconAdapter(this.mActivity, android.R.layout.simple_spinner_item, strArr);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            this.spLocationName.setAdapter(arrayAdapter);
        }
        this.tvButton.setText(getResources().getString(R.string.save_label));
        this.etMemo.setText(((OfflineModel) this.lstLocalModel.get(position)).memo);
        try {
            // listImg is a bracketed, comma-separated list. For example, "[a.jpg, b.jpg]" becomes
            // "a.jpg" and " b.jpg", and each path is trimmed before it is added. "[]" leaves a
            // single empty string, which hides the strip. A null listImg throws, and the catch
            // only prints the stack trace.
            String replace = ((OfflineModel) this.lstLocalModel.get(position)).listImg.replace("[", "").replace("]", "");
            ArrayList arrayList = new ArrayList(Arrays.asList(replace.split(",")));
            if (arrayList.size() == 0) {
                this.horizontalScrollView.setVisibility(View.GONE);
            } else if (((String) arrayList.get(0)).equals("")) {
                this.horizontalScrollView.setVisibility(View.GONE);
            } else {
                this.horizontalScrollView.setVisibility(View.VISIBLE);
                for (int j = 0; j < arrayList.size(); j++) {
                    addingImageToList(((String) arrayList.get(j)).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableSpLocationName() {
        this.spLocationName.setAlpha(1.0f);
        this.spLocationName.setClickable(true);
    }

    /**
     * Half alpha and no click handling mark the address as not editable when new addresses may not
     * be registered.
     */
    private void disableAddress() {
        this.etAddress.setAlpha(0.5f);
        this.etAddress.setClickable(false);
    }

    private void enableAddress() {
        this.etAddress.setAlpha(1.0f);
        this.etAddress.setClickable(true);
    }

    /**
     * Reverse-geocodes the coordinates through executeGetGoogle, using the map key stored in
     * preferences. An empty reply is retried while the counter is below 2, and after that the
     * device geocoder is used instead. A failure whose message is "unsuccessful" is retried the
     * same way, but ends without any address. Any other failure only hides the waiting and loading
     * indicators.
     */
    private void getCurrentAddress(final Double d, final Double d2) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Uses Double's string form, so latitude 10.5 and longitude 106.7 become "10.5,106.7".
        params.put("latlng", d + "," + d2);
        params.put("key", AppHelper.sp.getString("google_map_key", ""));
        HttpRetrofitClientBase.getInstance().executeGetGoogle(params, new BaseObserver<String>(false) {
            public void onSuccess(JSONObject result, String response) {
                dismissLoading();
                if (!TextUtils.isEmpty(response)) {
                    // The reply text is written to the address field as it is.
                    setAddress(response);
                    finishGetCurrentAddress();
                } else if (getCurrentAddressCounter < 2) {
                    regetCurrentAddress(d, d2);
                } else {
                    // For example, an empty reply with counter 0 leads to retries with counter 1
                    // and then 2. The third empty reply reaches this branch and falls back to the
                    // device geocoder.
                    setAddress(getCurrentPhoneAddress(d, d2));
                    finishGetCurrentAddress();
                }
            }

            public void onFailure(Throwable e, String errorResponse) {
                mActivity.hideWaiting();
                dismissLoading();
                if ("unsuccessful".equals(e.getMessage())) {
                    if (getCurrentAddressCounter < 2) {
                        regetCurrentAddress(d, d2);
                    } else {
                        finishGetCurrentAddress();
                    }
                }
            }
        });
    }

    /**
     * Resets the counter so the next selection gets a full set of retries again.
     */
    private void finishGetCurrentAddress() {
        this.getCurrentAddressCounter = 0;
        this.mActivity.hideWaiting();
        dismissLoading();
    }

    private void regetCurrentAddress(Double d, Double d2) {
        this.getCurrentAddressCounter++;
        getCurrentAddress(d, d2);
    }

    /**
     * Posts the update to the UI thread so that network callbacks can call it.
     */
    private void setAddress(final String str) {
        this.mActivity.runOnUiThread(new Runnable() {
            public final void run() {
                etAddress.setText(str);
            }
        });
    }

    /**
     * Clears state before the superclass handles the dismissal.
     */
    public void onDismiss(DialogInterface dialog) {
        onDialogDismiss();
        super.onDismiss(dialog);
    }

    /**
     * Runs from both dismiss() and onDismiss, so it can run twice for one close. Each assignment
     * gives the same result when repeated. Clearing the shared flag lets show() open the dialog
     * again.
     */
    public void onDialogDismiss() {
        this.lstLocalModel = null;
        this.dataOfflineModel = null;
        this.selectedPositionLocal = 0;
        DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = false;
        Log.d("SyncDialogFragment", "onDialogDismiss: ");
    }

    private String getCurrentPhoneAddress(Double lat, Double lon) {
        Geocoder geocoderKR;
        List<Address> listAddressKR;
        String sAddressKR = "";
        try {
            geocoderKR = new Geocoder(this.mActivity, Locale.getDefault());
            listAddressKR = geocoderKR.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            return sAddressKR;
        }
        try {
            if (listAddressKR.get(0).getAddressLine(4) != null) {
                sAddressKR = listAddressKR.get(0).getAddressLine(0) + ", " + listAddressKR.get(0).getAddressLine(1) + ", " + listAddressKR.get(0).getAddressLine(2) + ", " + listAddressKR.get(0).getAddressLine(3) + ", " + listAddressKR.get(0).getAddressLine(4);
            } else if (listAddressKR.get(0).getAddressLine(3) != null) {
                sAddressKR = listAddressKR.get(0).getAddressLine(0) + ", " + listAddressKR.get(0).getAddressLine(1) + ", " + listAddressKR.get(0).getAddressLine(2) + ", " + listAddressKR.get(0).getAddressLine(3);
            } else if (listAddressKR.get(0).getAddressLine(2) != null) {
                sAddressKR = listAddressKR.get(0).getAddressLine(0) + ", " + listAddressKR.get(0).getAddressLine(1) + ", " + listAddressKR.get(0).getAddressLine(2);
            } else if (listAddressKR.get(0).getAddressLine(1) != null) {
                sAddressKR = listAddressKR.get(0).getAddressLine(0) + ", " + listAddressKR.get(0).getAddressLine(1);
            } else {
                sAddressKR = listAddressKR.get(0).getAddressLine(0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return sAddressKR;
    }

    /**
     * Asks the server whether a typed store name can be used. Result 1 creates the store. Result
     * 1001 means a store of that name already exists nearby: the user can reuse it or go back and
     * edit the name. Any other result only hides the progress bar, and an empty name sends
     * nothing.
     */
    public void checkStoreName(final String str) {
        if (!TextUtils.isEmpty(str)) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("store_name", str);
            HttpRetrofitClientBase.getInstance().executePost("/retail/CheckStoreName", params, new BaseObserver<String>(true) {
                public void onFailure(Throwable e, String errorResponse) {
                    if (mActivity == null) {
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        public final void run() {
                            dismissLoading();
                        }
                    });
                }

                public void onSuccess(JSONObject result, final String response) {
                    if (mActivity == null) {
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        public final void run() {
                            dismissLoading();
                            final RecordDetailOver19Parser over19 = (RecordDetailOver19Parser) new Gson().fromJson(response, RecordDetailOver19Parser.class);
                            if (over19.getResult() == 1) {
                                updateNewCreatedStore(str);
                            } else if (over19.getResult() == 1001 && mActivity != null) {
                                String message = getResources().getString(R.string.store_exists_nearby_message) + "\n\n" + str + " (" + over19.getAddress() + ")";
                                DialogUtils.showAlertDialog(mActivity, message, new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dlg, int which) {
                                        // A store id of 0 means there is no existing store to
                                        // reuse, so a failure alert is shown instead.
                                        int storeid = over19.getStoreLocationId();
                                        if (storeid != 0) {
                                            StoreModel im = new StoreModel();
                                            im.storelocationid = String.valueOf(storeid);
                                            im.store_name = str;
                                            im.address = dupAddress;
                                            // Reuses the existing store for the current record,
                                            // saves it, replaces the list entry and moves on.
                                            curStoreLocation = setCurStoreLocation(im, ((OfflineModel) lstLocalModel.get(selectedPositionLocal)).id);
                                            mActivity.getDBHelper().updateStoreLocationId(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).id, curStoreLocation, true);
                                            lstLocalModel.set(selectedPositionLocal, curStoreLocation);
                                            goNextStoreOrEnd();
                                            return;
                                        }
                                        DialogUtils.showAlertDialog(mActivity, getResources().getString(R.string.sync_store_failed_message), new Handler(), true);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dlg, int which) {
                                        etLocationName.requestFocus();
                                    }
                                }, false);
                                // Assigned after the alert is built. The confirm listener reads it
                                // only later, when the user taps.
                                dupAddress = over19.getAddress();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Saves a new store under the typed name and address. It is reached only from RlUpdateClicked,
     * which has already checked that curStoreLocation is non-null. An empty store id is stored as
     * "0".
     */
    private void updateNewCreatedStore(String str) {
        int i = this.selectedPositionLocal;
        if (i < this.lstLocalModel.size()) {
            StoreModel storeModel = new StoreModel();
            if (TextUtils.isEmpty(this.curStoreLocation.storelocationid)) {
                storeModel.storelocationid = "0";
            } else {
                storeModel.storelocationid = this.curStoreLocation.storelocationid;
            }
            storeModel.store_name = str;
            storeModel.address = this.etAddress.getText().toString();
            OfflineModel curStoreLocation = setCurStoreLocation(storeModel, ((OfflineModel) this.lstLocalModel.get(this.selectedPositionLocal)).id);
            this.mActivity.getDBHelper().updateStoreWithNew(((OfflineModel) this.lstLocalModel.get(this.selectedPositionLocal)).id, curStoreLocation);
            this.lstLocalModel.set(this.selectedPositionLocal, curStoreLocation);
            goNextStoreOrEnd();
        }
    }

    /**
     * Increments the index before checking isEnd. For example, with 3 records the tap on index 2
     * moves it to 3, shows the activity's process dialog and closes; dismiss then resets the index
     * to 0.
     */
    private void goNextStoreOrEnd() {
        int i = this.selectedPositionLocal;
        this.selectedPositionLocal = i + 1;
        if (this.isEnd) {
            this.mActivity.showProcessDialog(null);
            dismiss();
            return;
        }
        displayView(i + 1);
    }

    /**
     * Opens the dialog unless the shared flag says a copy is already showing. Any dialog already
     * added under the same tag is dismissed first.
     */
    public void show(FragmentManager manager, String tag) {
        if (DataSingletonHelper.getInstance().isSyncDialogFragmentShowing) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            Log.d("SyncDialogFragment", "dismiss");
            dialogFragment.dismiss();
        }
        // Set DialogFragment's internal state as a regular show() would
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. addToBackStack lets the back key pop the dialog.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e4) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception " + e4);
        }
        DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = true;
    }

    public void dismiss() {
        super.dismiss();
        onDialogDismiss();
    }

    /**
     * The host must be MainActivity, because the cast throws ClassCastException for any other
     * context.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (MainActivity) context;
    }

    public void onClick(View v) {
        dismiss();
    }

    /**
     * Reports every menu item as handled without acting on it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * The isMultiClicked guard ignores repeated taps. A name that is empty or still the prompt
     * blocks saving. An index past the list, or a null entry, only advances. A record with no
     * store whose choice is a store to be registered gets its name checked. Every other case saves
     * curStoreLocation and advances.
     */
    @OnClick({R.id.rl_update})
    public void RlUpdateClicked() {
        if (!SurveyQuestionSingleton.getInstance().isMultiClicked()) {
            if (this.etLocationName.getText().toString().equals("") || this.etLocationName.getText().toString().equals(getString(R.string.select_location_name))) {
                BaseActivity.customToast(this.mActivity, getString(R.string.select_location_name), 0).show();
                return;
            }

            if (this.selectedPositionLocal >= this.lstLocalModel.size() || this.lstLocalModel.get(this.selectedPositionLocal) == null) {
                goNextStoreOrEnd();
                return;
            }
            if (((OfflineModel) this.lstLocalModel.get(this.selectedPositionLocal)).storelocationid == null && (this.curStoreLocation != null && (this.curStoreLocation.storelocationid.equals("0") || TextUtils.isEmpty(this.curStoreLocation.storelocationid)))) {
                if (!TextUtils.isEmpty(this.etLocationName.getText().toString().trim())) {
                    // Compares the typed name with the store names of all local records, the
                    // current one included. A match stops the check before the server is asked.
                    for (OfflineModel offlineModel : (List<OfflineModel>) this.lstLocalModel) {
                        if (offlineModel != null && !TextUtils.isEmpty(offlineModel.store_name) && offlineModel.store_name.equals(this.etLocationName.getText().toString().trim())) {
                            Dialog dialog = DialogUtils.showAlertDialog(this.mActivity, String.format(getString(R.string.store_name_used_offline_format), this.etLocationName.getText().toString().trim()), new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            if (dialog != null) {
                                dialog.show();
                                return;
                            }
                            return;
                        }
                    }
                    checkStoreName(this.etLocationName.getText().toString().trim());
                    return;
                }
                return;
            }
            // The "-100" not-found entry keeps its id (SyncRecordService reports it through
            // NotFoundLocation) and takes the typed name and address.
            if (this.curStoreLocation != null && "-100".equals(this.curStoreLocation.storelocationid)) {
                this.curStoreLocation.store_name = this.etLocationName.getText().toString().trim();
                this.curStoreLocation.store_address = this.etAddress.getText().toString();
            }
            this.mActivity.getDBHelper().updateStoreLocationId(((OfflineModel) this.lstLocalModel.get(this.selectedPositionLocal)).id, this.curStoreLocation, true);
            goNextStoreOrEnd();
        }
    }

    /**
     * Fills the name and address for the chosen spinner entry. Index 0, or an index beyond the
     * candidates, resets both fields to the prompt state.
     */
    @OnItemSelected({R.id.rb_selection})
    public void spinnerItemSelected(int position) {
        int i;
        Log.d("Sang", "position: " + position + ", isFirsTime: " + isFirsTime);
        try {
            if (this.isFirsTime) {
                this.isFirsTime = false;
                etLocationName.setFocusable(false);
                etAddress.setFocusable(false);
                etLocationName.setText(getString(R.string.select_location_name));
                return;
            }
            if (position == 0 || position > selectedAddressList.size()) {
                etLocationName.setFocusable(false);
                etAddress.setFocusable(false);
                etAddress.setText("");
                etLocationName.setText(getString(R.string.select_location_name));
                return;
            }
            // The record's own id goes in as uniqueKey, so a later save updates this record.
            curStoreLocation = setCurStoreLocation((StoreModel) selectedAddressList.get(position - 1), ((OfflineModel) lstLocalModel.get(selectedPositionLocal)).id);
            String storelocationid = curStoreLocation.storelocationid;
            // "-100" is the added not-found store, "0" a store to be registered
            switch (storelocationid.hashCode()) {
                case 48:
                    i = storelocationid.equals("0") ? 1 : -1;
                    break;
                case 1389220:
                    if (storelocationid.equals("-100")) {
                        i = 0;
                        break;
                    }
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                // Placeholder branch: the address is fetched for the record's coordinates, and the
                // placeholder label becomes a hint over an empty, editable name field.
                case 0:
                    // Latitude and longitude are stored as strings. If they fail to parse, the
                    // outer catch prints the stack trace and the fields stay as they were.
                    getCurrentAddress(Double.parseDouble(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).latitude), Double.parseDouble(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).longitude));
                    etLocationName.setHint(((StoreModel) selectedAddressList.get(position - 1)).store_name);
                    etLocationName.setText("");
                    etLocationName.setFocusable(true);
                    etLocationName.setFocusableInTouchMode(true);
                    etLocationName.setClickable(true);
                    break;
                // The name is always editable here, but the address is editable only when the
                // server data allows address registration.
                case 1:
                    etLocationName.setFocusableInTouchMode(true);
                    etLocationName.setClickable(true);
                    etLocationName.setFocusable(true);
                    if (dataOfflineModel != null && dataOfflineModel.canRegisterAddress()) {
                        enableAddress();
                    } else {
                        disableAddress();
                    }
                    getCurrentAddress(Double.parseDouble(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).latitude), Double.parseDouble(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).longitude));
                    etLocationName.setHint(((StoreModel) selectedAddressList.get(position - 1)).store_name);
                    etLocationName.setText("");
                    break;
                // Existing store: its stored address is shown and both fields are locked. When
                // that address is empty, one is fetched from the coordinates and the fields are
                // not locked.
                default:
                    if (TextUtils.isEmpty(((StoreModel) selectedAddressList.get(position - 1)).address)) {
                        getCurrentAddress(Double.parseDouble(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).latitude), Double.parseDouble(((OfflineModel) lstLocalModel.get(selectedPositionLocal)).longitude));
                    } else {
                        etAddress.setText(((StoreModel) selectedAddressList.get(position - 1)).address);
                        etLocationName.setFocusable(false);
                        etAddress.setFocusable(false);
                    }
                    etLocationName.setText(((StoreModel) selectedAddressList.get(position - 1)).store_name);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the store's id, name and address into a new record. The panelist id comes from the
     * "userid" preference, and the id is set to the given local key.
     */
    public OfflineModel setCurStoreLocation(StoreModel storeModel, String uniqueKey) {
        OfflineModel offlineModel = new OfflineModel();
        offlineModel.storelocationid = storeModel.storelocationid;
        offlineModel.store_name = storeModel.store_name;
        offlineModel.store_address = storeModel.address;
        offlineModel.panelistid = AppHelper.sp.getString("userid", "");
        offlineModel.id = uniqueKey;
        return offlineModel;
    }
}
