/*
 * Shows a confirm-checkout dialog for the current store and carries out the checkout when the user
 * confirms. newInstance packs the store's name, address, location id and check-in time into
 * arguments. onViewCreated fills the header from those arguments, or from the check-in JSON in
 * shared preferences when there are none, then shows either the required tasks still open or the
 * confirm button. Confirming dismisses the dialog and runs checkoutFeature, which checks out
 * online through the host activity or records an offline checkout, then posts an EventBus event.
 */
package com.torraro.retail.fragment.taskList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.taskList.adapter.RequiredTaskAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.Log;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmCheckoutFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvStoreName)
    TextView tvStoreName;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tv_confirm_store_title)
    TextView tv_confirm_store_title;

    @BindView(R.id.ll_required_task)
    LinearLayout llRequiredTask;
    @BindView(R.id.rc_required_task)
    RecyclerView rcRequiredTask;
    @BindView(R.id.rl_confirm)
    RelativeLayout rlConfirm;

    /**
     * Created only when required tasks remain; otherwise it stays null.
     */
    RequiredTaskAdapter adapter;


    /**
     * Gives 24-hour hours and minutes, and Locale.US keeps the digits ASCII; it is used only for
     * the time in the header.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Elapsed realtime of the last accepted confirm tap, read and updated only by isMultiClicked.
     */
    private long lastClickTime = 0;
    /**
     * Set in onAttach; the confirm click casts it to MainActivity and BaseActivity and
     * initRequiredTask casts it to AppCompatActivity, so the host must be all three.
     */
    protected Activity activity;
    /**
     * Taken from the arguments; stays null when the dialog has none, and goes unchanged to the
     * CheckInHelper calls.
     */
    String checkInTime;

    private View rootView;

    /**
     * Stores only the four store fields that onViewCreated reads back; a null storeModel throws
     * here.
     */
    public static ConfirmCheckoutFragment newInstance(StoreModel storeModel) {
        ConfirmCheckoutFragment fragment = new ConfirmCheckoutFragment();
        Bundle args = new Bundle();
        args.putString("store_name", storeModel.location_name);
        args.putString("address", storeModel.address);
        args.putString("curStoreLocationId", storeModel.storelocationid);
        args.putString("checkin_time", storeModel.checkin_time);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.confirm_checkout_required_task, container, false);
        ButterKnife.bind(this, rootView);
        // requestFeature has to run before the dialog's content is set. The transparent background
        // lets the layout's own shape show, and touches outside the dialog do not close it.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.menu_close_confirm).setOnClickListener(v -> {
            dismissDialog();
        });
        rootView.findViewById(R.id.rl_confirm).setOnClickListener(v -> {
            // A second tap within 850 ms of the last accepted one is dropped, so checkout cannot
            // run twice.
            if (isMultiClicked()) return;
            dismissDialog();
            // The casts throw if the host is not a MainActivity.
            checkoutFeature(((MainActivity) activity).mGoogleApiClient, (BaseActivity) activity, "2");
        });
        BaseBundle args = getArguments();
        if (args != null) {
            // An empty or missing name or address hides its view instead of leaving a blank line.
            if (!args.getString("store_name", "").equals("")) {
                tvStoreName.setText(args.getString("store_name", ""));
            } else {
                tvStoreName.setVisibility(View.GONE);
            }
            if (!args.getString("address", "").equals("")) {
                tvAddress.setText(args.getString("address", ""));
            } else {
                tvAddress.setVisibility(View.GONE);
            }
            // With no store location id, or no network, the offline string is appended to the
            // title in parentheses.
            if (TextUtils.isEmpty(args.getString("curStoreLocationId", ""))
                    || !AppHelper.isOnline()) {
                tv_confirm_store_title
                        .setText(tv_confirm_store_title.getText() + " (" + getString(R.string.offline) + ")");
            }
            checkInTime = args.getString("checkin_time");
        } else {
            tvStoreName.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
            // Without arguments, the user's saved check-in JSON, stored under a key built from the
            // user id, decides the offline label. An empty or missing storelocationid, unparsable
            // JSON or no saved check-in each adds the label; any other exception adds nothing.
            String jsonCheckInStr = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(jsonCheckInStr)) {
                try {
                    JSONObject json = new JSONObject(jsonCheckInStr);
                    if (TextUtils.isEmpty(json.getString("storelocationid"))) {
                        tv_confirm_store_title
                                .setText(tv_confirm_store_title.getText() + " (" + getString(R.string.offline) + ")");
                    }

                } catch (JSONException e) {
                    tv_confirm_store_title
                            .setText(tv_confirm_store_title.getText() + " (" + getString(R.string.offline) + ")");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                tv_confirm_store_title
                        .setText(tv_confirm_store_title.getText() + " (" + getString(R.string.offline) + ")");
            }
        }

        tvTime.setText(dateFormat.format(Calendar.getInstance().getTime()));
        // Exactly one of the task list and the confirm button is visible, and the button only once
        // every required task is done.
        boolean isCompletedEntireRequiredTask = CheckInHelper.Companion.isCompletedEntireRequiredTask(checkInTime);
        enableRequiredTask(!isCompletedEntireRequiredTask);
        enableConfirm(isCompletedEntireRequiredTask);

        // The adapter is built only when its list is visible.
        if (!isCompletedEntireRequiredTask) {
            initRequiredTask();
        }
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    /**
     * A tap counts only if at least 850 ms have passed since the last accepted tap, and rejected
     * taps do not move the window. E.g. accepted at 1000: a tap at 1500 is rejected (500 < 850),
     * one at 1900 is accepted (900).
     */
    private boolean isMultiClicked() {
        long currTime = SystemClock.elapsedRealtime();
        if (currTime - lastClickTime < 850) return true;
        lastClickTime = currTime;
        return false;
    }

    public static void checkoutFeature(GoogleApiClient mGoogleApiClient, BaseActivity activity, String checkout_type) {
        if (AppHelper.isOnline()) {
            List<OfflineModel> listOffline = AppHelper.dbHelper.getAllRecordOffline();
            // Only the last record of the offline list is checked.
            if (listOffline.isEmpty()
                    || listOffline.get(listOffline.size() - 1).checkin_time.equals("0")) {
                activity.manualCheckOut(mGoogleApiClient, checkout_type);
            } else {
                // a pending offline record is closed offline, without logging or notifying
                checkOutOffline(checkout_type);
                return;
            }

            FireBaseEvent.sendEvent("/CheckOut", "Confirm Checkout in dialog ", ", Email: " + AppHelper.sp.getString("email", "") +
                    ", panelistId: " + AppHelper.sp.getString("userid", ""));
        } else {

            String jsonCheckInStr = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(jsonCheckInStr)) {
                try {
                    JSONObject json = new JSONObject(jsonCheckInStr);
                    // Both ids must pass isValideId; then the stored online check-in is saved with
                    // this checkout type and cleared.
                    if (AppUtils.isValideId(json.getString("storelocationid")) && AppUtils.isValideId(json.getString("record_id"))) {
                        AppUtils.saveOnlineCheckIn(checkout_type);
                        AppUtils.clearOnlineCheckedIn();

                    } else {
                        checkOutOffline(checkout_type);
                    }

                } catch (JSONException e) {
                    // A malformed stored check-in falls back to an offline checkout record.
                    e.printStackTrace();
                    checkOutOffline(checkout_type);
                } catch (Exception e) {
                    // Any other failure skips the checkout, yet the event below is still sent and
                    // subscribers are still notified.
                    e.printStackTrace();
                }

            } else {
                checkOutOffline(checkout_type);
            }

            FireBaseEvent.sendEvent("/CheckOut", "Confirm Checkout in dialog Offline",
                    ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));

        }

        // Reached after the online manual checkout and after every offline branch.
        notifyCheckingOut();

    }

    private static void checkOutOffline(String checkout_type) {
        // The record carries the user id, the last stored coordinates (default "0") and the
        // current epoch millis as a string.
        long current_time = Calendar.getInstance().getTimeInMillis();
        OfflineModel model = new OfflineModel(AppHelper.sp.getString("userid", ""),
                AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"),
                "0", current_time + "", "", "", "0", "");

        model.checkout_type = checkout_type;

        // The online check-in is cleared only when createRecord returns more than -1, so a failed
        // insert leaves it in place.
        if (AppHelper.dbHelper.createRecord(model) > -1) {
            AppUtils.clearOnlineCheckedIn();
        }

    }

    /**
     * Posted on the default EventBus, where subscribers tell it apart by its enum value.
     */
    public static void notifyCheckingOut() {
        MessageEvent msg = new MessageEvent();
        msg.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
        EventBus.getDefault().post(msg);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;

    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    public void show(FragmentManager manager, String tag) {
        // Dismisses any dialog already added under this tag first, so repeated show calls do not
        // stack dialogs.
        Fragment prevFragment = manager.findFragmentByTag(tag);
        if (prevFragment instanceof DialogFragment) {
            DialogFragment prevDailogFrag = ((DialogFragment) prevFragment);
            Log.d("ConfirmCheckOut", "dismiss");
            prevDailogFrag.dismiss();
        }
        // super.show is not called, so the two private DialogFragment flags it would set are set
        // here by reflection. If the fields are absent, the error is only printed and the
        // transaction still runs.
        try {
            Field dismissed = DialogFragment.class
                    .getDeclaredField("mDismissed");
            Field shown = DialogFragment.class
                    .getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            // commitAllowingStateLoss lets this commit after the host has saved its state, where
            // commit would throw; the back stack entry lets Back remove the dialog.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("SyncDialogFragment",
                    "IllegalStateException Exception " + e);
        }
    }
    public void dismissDialog() {
        // getDialog returns null before the dialog exists, and the call is skipped then.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    void enableRequiredTask(Boolean enable) {
        // The bound views are null before binding and after unbind, and these helpers then do
        // nothing.
        if (llRequiredTask != null) {
            llRequiredTask.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    void initRequiredTask() {
        if (rcRequiredTask != null) {
            // The adapter gets the tasks not yet completed for this check-in time, and its
            // callback closes this dialog.
            adapter = new RequiredTaskAdapter(CheckInHelper.Companion.getTaskNotCompletedYet(checkInTime), (AppCompatActivity) activity, () -> {
                dismissDialog();
                return null;
            });
            rcRequiredTask.setAdapter(adapter);
        }
    }

    void enableConfirm(boolean enable) {
        if (rlConfirm != null) {
            rlConfirm.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }


}
