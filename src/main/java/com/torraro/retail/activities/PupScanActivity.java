/*
 * Hosts a sequence of fragments in the containerPup container for one task. On creation it takes
 * the TaskModel from the intent extras or the shared DataSingletonHelper, posts the task's survey
 * id to /Retail/OrderBarcode, and shows PupBarCodeButtonFragment with the parsed
 * OrderDetailResult. Later screens are switched by MessageEvents whose content names the fragment
 * to show. Each switch is pushed onto the back stack by changeFragment, and the title and the
 * close/back icon are updated to match. Back handling walks that stack and asks for confirmation
 * before leaving the first screen. Shared member info in the singleton is cleared whenever the
 * activity finishes or is destroyed.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog;
import com.torraro.retail.pup.fragment.PupBarCodeButtonFragment;
import com.torraro.retail.pup.fragment.PupBlueMemberConfirmFragment;
import com.torraro.retail.pup.fragment.PupCheckOutFragment;
import com.torraro.retail.pup.fragment.PupGenerateQRCodeFragment;
import com.torraro.retail.pup.fragment.PupInputPinCodeFragment;
import com.torraro.retail.pup.fragment.VerifyOtpFragment;
import com.torraro.retail.pup.model.BlueMemberQRCodeResult;
import com.torraro.retail.pup.model.OrderDetailResult;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PupScanActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Kept so that repeated disconnect events can check for an alert that is already visible
     * instead of stacking new ones.
     */
    private Dialog mLostNetworkDialog;
    private TaskModel taskModel;
    /**
     * Last /Retail/OrderBarcode result, reused when a PUP_FRAGMENT event asks for the barcode
     * screen again; it stays null until that request succeeds.
     */
    private OrderDetailResult orderFinderResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pup_scan);
        // Binding must happen before handleData, which writes to tv_title.
        ButterKnife.bind(this);

        handleData();
    }

    /**
     * Intent extras take precedence over the singleton. If neither supplies a task, the title
     * stays unset, no request is sent and the container stays empty.
     */
    private void handleData() {
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            taskModel = (TaskModel) bundle.getSerializable("task_model");
        }
        if (taskModel == null) {
            taskModel = DataSingletonHelper.getInstance().taskModel;
        }

        if (taskModel != null) {
            tv_title.setText(RVAdapterTaskList.getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
            DataSingletonHelper.getInstance().taskImage = taskModel.image;
            getOrderBarCodeInfo();
        }
    }

    /**
     * The waiting indicator stays up until one of the two callbacks hides it. When the task has no
     * survey id, survey_id is left out and an empty map is posted.
     */
    private void getOrderBarCodeInfo() {
        showWaiting();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(taskModel.surveyid))
            params.put("survey_id", taskModel.surveyid);

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject resultData, String errorMessage) {
                hideWaiting();
                // The whole JSON result is mapped onto OrderDetailResult by Gson. Its question,
                // when present, becomes the singleton's current question.
                orderFinderResult = new Gson().fromJson(resultData.toString(), OrderDetailResult.class);
                if (orderFinderResult != null && orderFinderResult.getQuestion() != null) {
                    DataSingletonHelper.getInstance().currentQuestionModel = orderFinderResult.getQuestion();
                }
                // Fragment transactions must run on the main thread, so the switch is posted
                // there.
                runOnUiThread(() -> handleQRCode(orderFinderResult));
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                // On failure only the indicator is hidden and no fragment is shown.
                hideWaiting();
            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/Retail/OrderBarcode", params, baseObserver);
    }

    private void handleQRCode(OrderDetailResult orderFinderResult) {
        PupBarCodeButtonFragment fragment = PupBarCodeButtonFragment.Companion.newInstance(orderFinderResult);
        // The first screen is also added to the back stack, so it counts as entry 1 in
        // onBackPressed.
        changeFragment(fragment);
    }

    @OnClick(R.id.iv_close)
    public void ivCloseClick() {

        // On the OTP screen the top-left button submits the code through verifyOTPCode instead of
        // navigating. On any other screen it acts like the back key.
        if (getSupportFragmentManager().findFragmentById(R.id.containerPup) instanceof VerifyOtpFragment) {
            VerifyOtpFragment fragment = (VerifyOtpFragment) getSupportFragmentManager().findFragmentById(R.id.containerPup);
            if (fragment != null) {
                fragment.verifyOTPCode();
            }
        } else {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // Every screen, the first one included, goes through addToBackStack, so a count of 1 means
        // only the first screen is showing. Example: barcode, then checkout gives 2, so back pops
        // to the barcode screen.
        int onBackStackFragments = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("Sang", "onBackStackFragments: " + onBackStackFragments);
        if (onBackStackFragments > 1) {
            // From the member-confirm or barcode screen, back closes the whole activity instead of
            // popping. The icon is reset to close and the member info is cleared first.
            if ((getSupportFragmentManager().findFragmentById(R.id.containerPup) instanceof PupBlueMemberConfirmFragment)
                    || (getSupportFragmentManager().findFragmentById(R.id.containerPup) instanceof PupBarCodeButtonFragment)) {
                setBackUI(false);
                DataSingletonHelper.getInstance().blueUserInfo = null;
                finish();
            } else {
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.containerPup);
                // Both are opened from the checkout screen, which keeps the task title and the back
                // icon.
                if (current instanceof PupInputPinCodeFragment || current instanceof PupGenerateQRCodeFragment) {
                    if (taskModel != null) {
                        setTitleChange(RVAdapterTaskList.getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
                    }
                }
                // Popping shows the previous fragment but does not restore the icon, and the title
                // only in the two cases above.
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // With one or zero entries, leaving needs confirmation. The negative button only
            // dismisses the dialog; the positive one clears the member info and finishes.
            String msg = this.getString(R.string.confirm_exit_pup_message);
            GeneralHelper.showConfirmAlertDialog(this, getString(R.string.confirm_exit_pup_title), msg, (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                DataSingletonHelper.getInstance().blueUserInfo = null;
                finish();
            });
        }
    }

    private void changeFragment(Fragment fragment) {
        // Each switch replaces the container's fragment and records the transaction on the back
        // stack. commitAllowingStateLoss lets the switch go through after state is saved, but then
        // it may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.containerPup, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onChildMessageEvent(MessageEvent messageEvent) {
        // Events without a type are ignored.
        if (messageEvent.messageEventEnum == null) return;
        // isShown is true only when the decor view and all its ancestors are visible. A hidden
        // window drops PUP_FRAGMENT navigation, but PUSH_PUP events are still handled.
        boolean isShowing = getWindow().getDecorView().getRootView().isShown();
        Log.d("Sang", "onChildMessageEvent onBackStackFragments: " + getSupportFragmentManager().getBackStackEntryCount());
        if (messageEvent.messageEventEnum == MessageEvent.MessageEventEnum.PUP_FRAGMENT && isShowing) {
            // content names the target fragment; an unknown name reaches default and nothing
            // changes.
            switch (messageEvent.content) {
                case "PupBarCodeButtonFragment":
                    // Rebuilds the barcode screen from the cached result, which is still null if
                    // the order request never succeeded.
                    changeFragment(PupBarCodeButtonFragment.Companion.newInstance(orderFinderResult));
                    break;
                case "PupInputPinCodeFragment":
                    setTitleChange(getString(R.string.pup_enter_pin_title));
                    setBackUI(true);
                    changeFragment(PupInputPinCodeFragment.Companion.newInstance(messageEvent.bundle));
                    break;
                case "PupGenerateQRCodeFragment":
                    setTitleChange(getString(R.string.pup_qr_code_title));
                    setBackUI(true);
                    changeFragment(PupGenerateQRCodeFragment.Companion.newInstance(messageEvent.bundle));
                    break;
                case "PupCheckOutFragment":
                    setBackUI(true);
                    DataSingletonHelper.getInstance().isInputBlue = false;
                    changeFragment(PupCheckOutFragment.Companion.newInstance(messageEvent.bundle));
                    break;
                case "PupBlueMemberConfirmFragment":
                    // The member info travels in serializableValue; if it is missing or of another
                    // type, the screen does not change.
                    if (messageEvent.serializableValue instanceof BlueMemberQRCodeResult.BlueMemberQRCodeInfo) {
                        changeFragment(PupBlueMemberConfirmFragment.Companion.newInstance(
                                (BlueMemberQRCodeResult.BlueMemberQRCodeInfo) messageEvent.serializableValue));
                    }
                    break;

                case "VerifyOtpFragment":
                    setTitleChange("");
                    setBackUI(true);
                    // The OTP screen gets the event's payload under the NO_MORE_DATA key, and the
                    // title is blanked while it shows.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NO_MORE_DATA", messageEvent.serializableValue);
                    changeFragment(VerifyOtpFragment.Companion.newInstance(bundle));
                    break;

                default:
                    break;
            }
            return;
        }

        // A PUSH_PUP event carries a JSON string. It opens a success dialog and clears the current
        // question and the member info.
        if (messageEvent.messageEventEnum == MessageEvent.MessageEventEnum.PUSH_PUP
                && !TextUtils.isEmpty(messageEvent.content)) {
            DataSingletonHelper.getInstance().currentQuestionModel = null;//Khi được push lên BluePlus thành công thì reset lại PuP2
            FragmentManager fragmentManager = getSupportFragmentManager();
            BluePaymentSuccessFragmentDialog BluePaymentSuccessFragmentDialog = com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog.Companion
                    .newInstance(messageEvent.content);
            if (!BluePaymentSuccessFragmentDialog.isAdded()) {
                try {
                    // task_id is optional. Malformed JSON only prints the stack trace, and the
                    // dialog is still shown without a task id.
                    JSONObject jsonObject = new JSONObject(messageEvent.content);
                    if (jsonObject.has("task_id"))
                        BluePaymentSuccessFragmentDialog.setTaskId(jsonObject.getString("task_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BluePaymentSuccessFragmentDialog.show(fragmentManager, "BluePaymentSuccessFragmentDialog");
                // When the dialog reports back through its listener, the activity finishes.
                BluePaymentSuccessFragmentDialog.setInputPinCodeDialogListener(phoneNumber -> finish());
            }

            DataSingletonHelper.getInstance().blueUserInfo = null;
        }

    }

    /**
     * EventBus delivers this on the main thread, so the dialog can be built directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent networkStateChangeEvent) {
        boolean isScreenOn = getWindow().getDecorView().getRootView().isShown();
        if (networkStateChangeEvent != null && isScreenOn) {
            if (!networkStateChangeEvent.isConnected()) {
                //Kiểm tra trường hợp alert dialog chưa được tạo thì mới show lên thông báo về internet
                if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
                    // Reconnect events are ignored and do not close an open alert.
                    mLostNetworkDialog = DialogUtils.showAlertDialog(PupScanActivity.this, this.getString(R.string.lost_network_message), (dialogInterface, i) -> dialogInterface.dismiss());
                    mLostNetworkDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The alert is dismissed so its window does not outlive the activity.
        if (mLostNetworkDialog != null && mLostNetworkDialog.isShowing()) {
            mLostNetworkDialog.dismiss();
        }
        // Both shared values are cleared, so the next launch must supply its task again through
        // the intent or the singleton.
        DataSingletonHelper.getInstance().blueUserInfo = null;
        DataSingletonHelper.getInstance().taskModel = null;
    }

    /**
     * true shows the back arrow and false shows the close icon. The icon is set as the view's
     * background, not its image source.
     */
    private void setBackUI(Boolean isShowBack) {
        if (isShowBack) {
            iv_close.setBackgroundResource(R.drawable.ic_back_arrow_white);
        } else {
            iv_close.setBackgroundResource(R.drawable.ic_close_white);
        }
    }

    private void setTitleChange(String title) {
        tv_title.setText(title);
    }
}
