/*
 * Shows the screen that follows a finished survey. onCreate reads the task once from
 * DataSingletonHelper and keeps the fields the buttons need; the message and order details come
 * from the intent extras. On first creation only, it starts the audio upload and, for tasks to
 * send at once, registers the sync receiver and shows the progress dialog; onChildMessageEvent
 * updates or closes that dialog, and onDestroy unregisters the receiver. Repeat, a single plain
 * next survey, close and back all end in goHome, which posts the reload events and brings
 * MainActivity back, optionally with a survey to open; otherwise next surveys go to
 * TaskListAfterCheckinActivity.
 */
package com.torraro.retail.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.fragment.commonMain.CheckOutAfterEndSurveyDialogFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.services.UploadAudioService;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Shown when a survey is finished: the end message, the order summary of an order task, and the
 * ways on (repeat the survey, next surveys, the consumer invitation QR code, close). It also
 * starts the upload of the finished offline record and of the recorded audio when asked to.
 */
public class EndActivity extends BaseActivityKt {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.rl_repeat_survey)
    RelativeLayout rl_repeat_survey;
    @BindView(R.id.rl_qrcode)
    RelativeLayout rl_qrcode;
    @BindView(R.id.rl_next_survey)
    RelativeLayout rl_next_survey;
    @BindView(R.id.tv_message)
    HtmlTextView tvMessage;
    @BindView(R.id.tv_order_id)
    TextView tv_order_id;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_delivery_on)
    TextView tv_delivery_on;
    @BindView(R.id.tv_title_order_id)
    TextView tv_title_order_id;
    @BindView(R.id.tv_title_amount)
    TextView tv_title_amount;
    @BindView(R.id.tv_title_delivery_on)
    TextView tv_title_delivery_on;
    @BindView(R.id.const_earned_blue)
    ConstraintLayout const_earned_blue;
    @BindView(R.id.tv_earned_blue)
    TextView tv_earned_blue;
    @BindView(R.id.tv_by_bank)
    TextView tv_by_bank;
    @BindView(R.id.tv_by_blue)
    TextView tv_by_blue;
    @BindView(R.id.tv_total_blue)
    TextView tv_total_blue;
    @BindView(R.id.tv_title_order_detail)
    TextView tv_title_order_detail;

    /**
     * Read once at start: SurveyQuestionActivity may clear the shared task afterwards.
     */
    private String surveyId;
    /**
     * Passed on as EXTRA_IS_OFFLINE_TASK when a survey is opened again from here.
     */
    private boolean isOfflineTask;
    private String inviteConsumer;
    /**
     * Null or empty hides the next-survey button and makes its click do nothing.
     */
    private List<NextSurvey> nextSurveys;
    private boolean isRepeatSurvey;

    /**
     * True when the task being finished is a ticket (verification type "561").
     */
    public static boolean isTicketType() {
        TaskQuestionModel task = DataSingletonHelper.getInstance().currentTaskQuestionModel;
        return task != null && KotlinHelper.Companion.isTicketType(task.verificationtype);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);
        ButterKnife.bind(this);
        Glide.with(this).load(AppHelper.sp.getString("logo", "")).into(ivLogo);

        // The bundled copy of the task is used when present, otherwise the current task.
        TaskQuestionModel task = DataSingletonHelper.getInstance().currentTaskQuestionModelBundle != null
                ? DataSingletonHelper.getInstance().currentTaskQuestionModelBundle
                : DataSingletonHelper.getInstance().currentTaskQuestionModel;
        if (task != null) {
            surveyId = task.surveyid;
            inviteConsumer = task.invite_consumer;
            nextSurveys = task.next_survey;
            isRepeatSurvey = "1".equals(task.repeat_survey);
        }
        // Falls back to the stored current survey id when there is no task or its surveyid is
        // empty.
        if (TextUtils.isEmpty(surveyId)) surveyId = DataSingletonHelper.getInstance().currentSurveyId;
        // Counts as offline when the survey ran as an offline task or when the device is offline
        // now.
        isOfflineTask = SurveyQuestionSingleton.getInstance().isOfflineTask() || !AppHelper.isOnline();

        // Without extras an empty Bundle is used, so every lookup below returns null or its
        // default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        showMessage(extras.getString("end_msg"));
        showOrder(extras);
        // Repeat needs repeat_survey "1" and a survey id that AppUtils.isValideId accepts.
        rl_repeat_survey.setVisibility(isRepeatSurvey && AppUtils.isValideId(surveyId) ? View.VISIBLE : View.GONE);
        rl_next_survey.setVisibility(nextSurveys != null && !nextSurveys.isEmpty() ? View.VISIBLE : View.GONE);
        rl_qrcode.setVisibility(!TextUtils.isEmpty(inviteConsumer) ? View.VISIBLE : View.GONE);

        // Only on first creation, so a recreated activity neither uploads again nor registers the
        // receiver twice.
        if (savedInstanceState == null) {
            uploadAudios(extras.getSerializable("audioFilePath"));
            uploadOfflineRecord(extras);
        }
    }

    private void showMessage(String endMessage) {
        if (!TextUtils.isEmpty(endMessage)) {
            // end_msg is rendered as HTML; without it the default end text is shown.
            tvMessage.setHtml(endMessage);
        } else {
            tvMessage.setText(R.string.end_survey_default_message);
        }
    }

    /**
     * The order block is shown only for an order task (order_id given); the Blue points block only
     * when points were earned.
     */
    private void showOrder(Bundle extras) {
        String orderId = extras.getString("order_id");
        boolean hasOrder = !TextUtils.isEmpty(orderId);
        // The order rows share one visibility, driven only by order_id.
        int orderVisibility = hasOrder ? View.VISIBLE : View.GONE;
        tv_title_order_detail.setVisibility(orderVisibility);
        tv_title_order_id.setVisibility(orderVisibility);
        tv_order_id.setVisibility(orderVisibility);
        tv_title_amount.setVisibility(orderVisibility);
        tv_amount.setVisibility(orderVisibility);
        String deliveryDate = extras.getString("ex_date");
        // The delivery rows need both an order and a delivery date.
        int deliveryVisibility = hasOrder && !TextUtils.isEmpty(deliveryDate) ? View.VISIBLE : View.GONE;
        tv_title_delivery_on.setVisibility(deliveryVisibility);
        tv_delivery_on.setVisibility(deliveryVisibility);
        String earnedBlue = extras.getString("earned_blue");
        const_earned_blue.setVisibility(hasOrder && !TextUtils.isEmpty(earnedBlue) ? View.VISIBLE : View.GONE);
        // Without an order the rows are hidden and nothing is filled in.
        if (!hasOrder) return;

        // For amount "150" and unit "EUR", withUnit gives "150 EUR"; an empty unit gives "150",
        // and an empty amount gives "".
        String unit = extras.getString("unit", "");
        tv_order_id.setText(orderId);
        tv_amount.setText(withUnit(extras.getString("total_amount"), unit));
        tv_delivery_on.setText(deliveryDate);
        tv_earned_blue.setText(earnedBlue);
        tv_by_bank.setText(withUnit(extras.getString("by_bank"), unit));
        // The two Blue figures are shown as given, without the unit.
        tv_by_blue.setText(extras.getString("by_blue"));
        tv_total_blue.setText(extras.getString("total_blue"));
    }

    private static String withUnit(String amount, String unit) {
        if (TextUtils.isEmpty(amount)) return "";
        return TextUtils.isEmpty(unit) ? amount : amount + " " + unit;
    }

    /**
     * The recordings of an online survey are handed to UploadAudioService. Offline, their paths
     * are already stored with the record and go up with the sync.
     */
    private void uploadAudios(Serializable audioFiles) {
        // The extra must be a Map; only its values are used as file paths and the keys are
        // ignored.
        if (!(audioFiles instanceof Map) || !AppHelper.isOnline()) return;
        ArrayList<String> paths = new ArrayList<>();
        for (Object path : ((Map<?, ?>) audioFiles).values()) {
            if (path != null && !TextUtils.isEmpty(path.toString())) paths.add(path.toString());
        }
        // No service is started when no usable path remains.
        if (paths.isEmpty()) return;
        Intent intent = new Intent(this, UploadAudioService.class);
        intent.putStringArrayListExtra("audio_file", paths);
        startService(intent);
    }

    /**
     * "Upload immediately" tasks send their offline record now (SyncRecordService), with the
     * progress dialog and the "syncdone" result of BaseActivity.
     */
    private void uploadOfflineRecord(Bundle extras) {
        if (!extras.getBoolean("IS_UPLOAD_OFFLINE_INMEDIATELY") || !AppHelper.isOnline()) return;
        // setUpSyncRecordServiceReceiver prepares receiverSync and mIntentFilterSync, which are
        // registered next.
        setUpSyncRecordServiceReceiver();
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiverSync, mIntentFilterSync, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverSync, mIntentFilterSync);
        }
        // -1 when the extra is missing; only a positive record id is passed, otherwise null.
        long recordId = extras.getLong("RECORD_ID_OFFLINE_NEED_TO_UPLOAD", -1);
        showProcessDialog(recordId > 0 ? String.valueOf(recordId) : null);
    }

    @Override
    public void onChildMessageEvent(MessageEvent event) {
        switch (event.messageEventEnum) {
            case UPDATE_SYNC_OFFLINE_PROGRESS:
                // Progress counts sent by the sync service update the dialog opened by
                // uploadOfflineRecord.
                updateProgressDialog(event.contentInt, event.totalRecord);
                break;
            case UPLOADING_PROBLEM_MESSAGE:
                // Closes the dialog as failed, using the event's text or a default failure text.
                dismissProgressDialog(false, TextUtils.isEmpty(event.content) ? getString(R.string.clean_data_result_fail) : event.content);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.rl_repeat_survey)
    void onRepeatButtonClick() {
        Bundle survey = new Bundle();
        survey.putString("surveyid", surveyId);
        survey.putString("storelocationid", getIntent().getStringExtra("storelocationid"));
        // record_id is read from shared preferences, "" when none is stored.
        survey.putString("record_id", AppHelper.sp.getString("record_id", ""));
        // Read by MainActivity when it opens this survey again.
        survey.putBoolean("delete_local_data", true);
        survey.putBoolean(MainActivity.EXTRA_IS_OFFLINE_TASK, isOfflineTask);
        goHome(survey);
    }

    /**
     * One ordinary next survey opens at once; several, or a special kind (customer info, news,
     * e-learning), go to the list screen, which routes each kind.
     */
    @OnClick(R.id.rl_next_survey)
    void rlNextSurveyClicked() {
        if (nextSurveys == null || nextSurveys.isEmpty()) return;
        // Only the first entry's type and id decide whether the survey can open directly.
        NextSurvey next = nextSurveys.get(0);
        String type = next.getVerificationtype();
        // One next survey of type "551", "552" or "9" goes to the list screen; one of any other
        // type with a valid id opens directly.
        if (nextSurveys.size() == 1 && !"551".equals(type) && !"552".equals(type) && !"9".equals(type)
                && AppUtils.isValideId(next.getSurveyid())) {
            Bundle survey = new Bundle();
            survey.putString("surveyid", next.getSurveyid());
            survey.putString("storelocationid", getIntent().getStringExtra("storelocationid"));
            survey.putString("record_id", AppHelper.sp.getString("record_id", ""));
            survey.putBoolean("delete_local_data", true);
            survey.putBoolean(MainActivity.EXTRA_IS_OFFLINE_TASK, isOfflineTask);
            goHome(survey);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", getIntent().getStringExtra("storelocationid"));
        bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
        bundle.putLong("recordIdOffline", -10L);
        // new ArrayList<Parcelable>(nextSurveys) compiles only because NextSurvey is Parcelable;
        // the copy satisfies the ArrayList type putParcelableArrayList requires.
        bundle.putParcelableArrayList("nextSurveys", new ArrayList<Parcelable>(nextSurveys));
        Intent intent = new Intent(this, TaskListAfterCheckinActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing keeps back navigation from returning to this screen.
        finish();
    }

    /**
     * Shows the consumer invitation as a QR code for the consumer to scan.
     */
    @OnClick(R.id.rl_qrcode)
    void rlQRCodeClicked() {
        // The invitation text is encoded as a 512 by 512 pixel image.
        Bitmap bitmap = qrCode(inviteConsumer, 512);
        // Null when there is no invitation text or encoding failed, in which case no dialog opens.
        if (bitmap == null) return;
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        new AlertDialog.Builder(this)
                .setView(imageView)
                .setPositiveButton(R.string.confirm_positive, null)
                .show();
    }

    static Bitmap qrCode(String text, int size) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // RGB_565 is enough for black and white pixels and uses half the memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // Each set module becomes a black pixel, every other pixel white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // On an encoding error the caller gets null and shows nothing.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When the task asks for a check-out after finishing and a store is checked in, the user is
     * asked first; either answer then returns to the main screen.
     */
    @OnClick(R.id.rl_close)
    void onCloseButtonClick() {
        // The check-out question appears only when the task asks for it with 1 and some store is
        // checked in; the dialog callback ignores the answer and always goes home.
        if (SurveyQuestionSingleton.getInstance().getCheckOutAfterFinish() == 1
                && CheckInHelper.Companion.hasCheckedInOnlineOrOffline()) {
            CheckOutAfterEndSurveyDialogFragment.instance(isCheckedOut -> goHome(null))
                    .show(getSupportFragmentManager(), "CheckOutAfterEndSurveyDialogFragment");
        } else {
            goHome(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button, so it does not skip the check-out
        // question.
        onCloseButtonClick();
    }

    /**
     * Back to the existing main screen, refreshed; surveyToOpen (may be null) is opened there.
     */
    private void goHome(Bundle surveyToOpen) {
        MessageEvent reload = new MessageEvent();
        reload.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
        // The reload events are posted before MainActivity is brought back, so its task lists
        // refresh.
        EventBus.getDefault().post(reload);
        EventBus.getDefault().post(new DataUpdateEvent());
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the screens above an existing MainActivity and hands it
        // this intent through onNewIntent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (surveyToOpen != null) intent.putExtra(MainActivity.EXTRA_OPEN_SURVEY, surveyToOpen);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when receiverSync exists but uploadOfflineRecord did not
        // register it.
        if (receiverSync != null) {
            try {
                unregisterReceiver(receiverSync);
            } catch (IllegalArgumentException ignore) {
                // not registered
            }
        }
        super.onDestroy();
    }
}
