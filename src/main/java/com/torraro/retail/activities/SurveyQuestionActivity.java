/*
 * Runs one survey task on screen. It takes the task from DataSingletonHelper (or from JSON saved
 * in preferences after a restart), picks a question fragment by the question's type code, and
 * moves forward with goNextQuestion, backward with goBackQuestion, or straight to a question with
 * jumpToQuestion. Each move either calls the server or works from the downloaded question list
 * when offline. Answers build up in arrPostAnswerModel, visited steps in arrTaskQuestionModel, and
 * visited positions in jump_list; the offline branches use these to check show conditions and fill
 * in piping placeholders, then write records to the local database before handing over to
 * EndActivity. Alongside this the activity drives audio recording through AudioRecordManager, asks
 * for a location fix, rotates an image pager with the device, and listens for navigation
 * broadcasts.
 */
package com.torraro.retail.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.CustomPagerQuestionAdapter;
import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.dialog.RandomCheckDialog;
import com.torraro.retail.event.AudioEvent;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.event.OnActivityResult;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.fragment.notification.NotificationDialog;
import com.torraro.retail.fragment.notification.NotificationFragment;
import com.torraro.retail.fragment.question.ClickMapQuestionFragment;
import com.torraro.retail.fragment.question.ClickMapTextQuestionFragment;
import com.torraro.retail.fragment.question.DescriptionQuestionFragment;
import com.torraro.retail.fragment.question.FreeTextQuestionFragment;
import com.torraro.retail.fragment.question.ImageChoiceQuestionFragment;
import com.torraro.retail.fragment.question.MultiChoiceQuestionFragment;
import com.torraro.retail.fragment.question.RankingQuestionFragment;
import com.torraro.retail.fragment.question.SaleOutFragment;
import com.torraro.retail.fragment.question.ScaleQuestionFragment;
import com.torraro.retail.fragment.question.SingleChoiceQuestionFragment;
import com.torraro.retail.fragment.question.StoreActivationFragment;
import com.torraro.retail.fragment.question.addtags.AddTagsQuestionFragment;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.fragment.question.barcode.BarcodeQRCodeQuestionFragment;
import com.torraro.retail.fragment.question.custom.BottomSheetSaveTask;
import com.torraro.retail.fragment.question.custom.InputSaveTaskNameFragmentDialog;
import com.torraro.retail.fragment.question.custom.TextJustifyUtils;
import com.torraro.retail.fragment.question.freetextmultiple.FreeTextMultipleQuestionFragment;
import com.torraro.retail.fragment.question.matrixImageChoice.MatrixMultiImageChoiceFragment;
import com.torraro.retail.fragment.question.matrixImageChoice.MatrixSingleImageChoiceFragment;
import com.torraro.retail.fragment.question.matrixQuestion.MatrixMultiChoiceQuestionFragment;
import com.torraro.retail.fragment.question.matrixQuestion.MatrixSingleChoiceQuestionFragment;
import com.torraro.retail.fragment.question.multiplequestion.MultipleQuestionFragment;
import com.torraro.retail.fragment.question.numberInputQuestion.NumberInputQuestionFragment;
import com.torraro.retail.fragment.question.reward.RewardQuestionFragment;
import com.torraro.retail.fragment.question.sellThroughQuestion.SellProductDetailDialog;
import com.torraro.retail.fragment.question.slider.SliderQuestionFragment;
import com.torraro.retail.fragment.question.summaryQuestion.SummaryQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoConfirmListProductQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoConfirmQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoOneByOneQuestion;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.ContradictionHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.ContradictionCallBack;
import com.torraro.retail.interfaces.ISaveDataListener;
import com.torraro.retail.interfaces.MultipleQuestionCallback;
import com.torraro.retail.interfaces.PageSelectedListener;
import com.torraro.retail.masan.adapter.POFilterOption;
import com.torraro.retail.masan.questions.productReceipt.ProductReceiptFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiPriceConfirmFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiplePriceFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughConfirmFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughFragment;
import com.torraro.retail.models.AudioSettingModel;
import com.torraro.retail.models.DisplayCondition;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.models.parser.ShowCondition;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AudioRecordManager;
import com.torraro.retail.utils.ConditionHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.QuestionUtils;
import com.torraro.retail.utils.RECORD_TYPE;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomViewPager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import timber.log.Timber;

public class SurveyQuestionActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        NumberPicker.OnValueChangeListener,
        PageSelectedListener {
    private static final String TAG = "SurveyQuestionActivity";
    /**
     * Step counter used as the key into arrTaskQuestionModel. Step 0 is the task loaded in
     * onCreate. goNextQuestion adds one before storing the next step, and goBackWhileDoingNewTask
     * subtracts one. When it reaches -1, going back opens the exit dialog instead.
     */
    public int currentQuestion = 0;
    public String mFileName = null;
    /**
     * Submitted answers keyed by question index minus one as Integer keys, so the answer to
     * question index 3 sits under key 2. removeFollowingAnswer adds the one back before comparing
     * keys with an index. Piping, show conditions and the offline save routines all read this map.
     */
    public Map arrPostAnswerModel;
    /**
     * TaskQuestionModel snapshots keyed by the currentQuestion step number.
     * goBackWhileDoingNewTask reads them back, and jumpToQuestion searches them by question index
     * to reuse an earlier step.
     */
    public Map arrTaskQuestionModel;
    RandomCheckDialog dialog;
    /**
     * Visited questions as JumpList entries (question id and position). addToJumpList keeps them
     * ordered by position. The list is used to step back when editing, to limit offline jumps, and
     * to build the questionid_list sent with jump requests.
     */
    public List jump_list;
    /**
     * Copy of the starting question's jump list, taken in onCreate before addToJumpList and
     * removeFollowingAnswer change jump_list.
     */
    public List jump_list_original;
    /**
     * Set on every goNextQuestion call. finishSurvey passes it as "ex_date" to EndActivity only
     * for delivery type 1.
     */
    public String expected_delivery_date;
    @BindView(R.id.pager)
    CustomViewPager pager;
    @BindView(R.id.tv_pager_slide_order)
    TextView tv_pager_slide_order;
    @BindView(R.id.iv_close_pager)
    ImageView iv_close_pager;
    @BindView(R.id.rl_pager)
    RelativeLayout rl_pager;
    private ISaveDataListener iSaveDataListener;
    private FreeTextQuestionFragment tmpFreeTextQuestionFragment;
    private MultipleQuestionFragment multipleQuestionFragment;
    private String audioQuestionId;
    private boolean isRegisterReceiver = false;
    /**
     * Action is this class's fully qualified name. mReceiver is registered for it and handles the
     * GO_NEXT and GO_PREV actions carried in the extras.
     */
    private final IntentFilter intentFilter = new IntentFilter(SurveyQuestionActivity.class.getName());
    /**
     * Action used by the product detail and checkout screens. productDetailFragmentReceiver uses
     * it to learn whether one of them is open.
     */
    private final IntentFilter productDetailFragmentFilter = new IntentFilter("sellThroughProductDetailFragment");
    private QuestionModel question;
    /**
     * Read from the launch extras. It is forwarded to EndActivity and picks the branch onStopTask
     * takes when the survey is abandoned.
     */
    private boolean isFromTaskListAfterCheckinActivity;
    private boolean isOpenSurveyOnline;
    /**
     * Comes from the launch extras through Bundle.getLong, which gives 0 when the key is absent.
     * finishSurveyOffline compares it with -10 to choose between updating a check-in record and
     * saving a task list record. saveTaskListOffline replaces it with the id of the record it
     * creates.
     */
    private Long recordIdOffline;
    /**
     * Stack of earlier questions. checkAndGoPrevious pops from it. initData creates it.
     */
    private List lstPreQuestion;
    /**
     * Ids of questions the user has reached. replacePipingName only fills a placeholder from a
     * question in this list, unless the placeholder is a matrix one.
     */
    private List listManagementQuestionId;
    private AlertDialog loadingDialog;
    private Dialog mLostNetworkDialog;
    private TaskQuestionModel tempTask = new TaskQuestionModel();
    private MediaRecorder mRecorder = null;
    /**
     * Set by setupSilentMode when any audio setting names specific questions.
     */
    private boolean isSilentMode = false;
    public POFilterOption filterOption = new POFilterOption();
    private final CompositeDisposable disposable = new CompositeDisposable();
    private String taskDate = null;
    private boolean isUploadOfflineImmediately = false;
    /**
     * Repeat identifier of the current pass through a repeated block. It is passed to piping
     * lookups and jump requests, and SurveyHelper updates it when going back.
     */
    public String repeatId = null;
    /**
     * Updated by productDetailFragmentReceiver. While true, onBackPressed forwards the back press
     * to that screen instead of opening the exit dialog.
     */
    private boolean isProductDetailOrCheckOutOpen;
    /**
     * Latest answer of the scale question on screen, handed over by ScaleQuestionFragment.
     */
    private String saleQuestionAnswer;

    public void setSaleQuestionAnswer(String saleQuestionAnswer) {
        this.saleQuestionAnswer = saleQuestionAnswer;
    }

    /**
     * Returns early once the activity is finishing or destroyed, because showing a dialog on a
     * window that is going away can throw.
     */
    public void showWaiting() {
        if (!isDestroyed() && !isFinishing()) {
            showLoading(true);
        }
    }

    /**
     * Runs on the UI thread. A dialog is built only when none is held, so repeated show calls
     * never stack dialogs. Hiding dismisses the dialog and drops the reference, so the next show
     * builds a fresh one. A dialog that is held but not showing is neither shown again nor
     * replaced.
     */
    private void showLoading(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                if (loadingDialog == null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setView(R.layout.layout_loading_dialog);
                    loadingDialog = dialogBuilder.create();
                    loadingDialog.setCancelable(false);
                    if (loadingDialog.getWindow() != null) {
                        // Removes the dimmed backdrop and the window background so only the
                        // loading layout is visible.
                        loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    loadingDialog.show();
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });

    }

    /**
     * Callable from any thread, including network and RxJava callbacks, because the work is posted
     * to the UI thread.
     */
    public void hideWaiting() {
        runOnUiThread(() -> showLoading(false));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerReceiver();
        super.onCreate(savedInstanceState);
        setBlackStatusBarForBelowAPI23();
        clearTokenPanelProductDB();
        RewardQuestionFragment.Companion.clearRewardPhoneNumber();
        Timber.d("Current screen: %s", getLocalClassName());
        audioRecordManager = new AudioRecordManager(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isFromTaskListAfterCheckinActivity = bundle.getBoolean("isFromTaskListAfterCheckinActivity", false);
                SurveyQuestionSingleton.getInstance().setFromELearningActivity(bundle.getBoolean("is_from_elearning_activity"));
                SurveyQuestionSingleton.getInstance().setShowAnswer(bundle.getBoolean("is_show_answer"));
                SurveyQuestionSingleton.getInstance().setEditTaskListOffline(bundle.getBoolean("isEditTaskListOffline"));
                recordIdOffline = bundle.getLong("recordIdOffline");
                isOpenSurveyOnline = bundle.getBoolean("isOpenSurveyOnline");
                SurveyQuestionSingleton.getInstance().setOfflineTask(bundle.getBoolean("isDoingTaskOffline"));
                mSurveyId = bundle.getString("surveyid");
                SurveyQuestionSingleton.getInstance().setTaskListSurveyId(bundle.getString("tasklistsurveyid"));
                SurveyQuestionSingleton.getInstance().setTaskListOfflineSurveyIdRecordId(bundle.getString("taskListOfflineSurveyIdRecordid"));
            }
            // Runs after the bundle block, so the "my_survey_id" extra always wins over
            // "surveyid". When it is absent, mSurveyId becomes null.
            mSurveyId = intent.getStringExtra("my_survey_id");
        }
        // Nothing can be shown without a task in the shared singleton, and later steps dereference
        // it, so the screen closes at once.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel == null) {
            finish();
            return;
        }
        setupSilentMode();
        try {
            duration = 0;
            // Answers saved earlier are loaded into the new map. This lets piping and show
            // conditions see them from the first question.
            HashMap answeredModels = new HashMap<>();
            arrPostAnswerModel = answeredModels;
            SurveyHelper.Companion.loadAnsweredPostAnswerModels(answeredModels);
            arrTaskQuestionModel = new HashMap<>();
            String json;
            // After a process restart the task comes from preferences, but only when the saved
            // state flags it. Otherwise json stays empty and the activity finishes just below.
            if (savedInstanceState != null) {
                json = "";
                if (savedInstanceState.getBoolean("jsonMyObject")) {
                    json = AppHelper.sp.getString("jsonMyObject", "");
                }
            } else {
                // Serialising and parsing again gives tempTask an object graph separate from the
                // singleton's. The singleton then points at the copy.
                json = new Gson().toJson(DataSingletonHelper.getInstance().currentTaskQuestionModel);
            }
            if (TextUtils.isEmpty(json)) {
                finish();
                return;
            }
            tempTask = new Gson().fromJson(json, TaskQuestionModel.class);
            if (tempTask != null) {
                SurveyHelper.Companion.addCurrentRepeatId(tempTask, repeatId);
                // The starting task becomes step 0, matching currentQuestion = 0.
                arrTaskQuestionModel.put(0, tempTask);
                if (tempTask.questionModel != null) {
                    question = tempTask.questionModel;
                }
                DataSingletonHelper.getInstance().currentTaskQuestionModel = tempTask;
            }
            currentQuestion = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.layout_survey_question);
        ButterKnife.bind(this);
        isVideoFullScreen = false;
        // Must exist before onResume, because initPager enables or disables it on every call.
        myOrientationEventListenerImage = new MyOrientationEventListenerImage(this);
        // Creates the id lists before the jump-list loop below adds to listManagementQuestionId.
        initData();
        if (DataSingletonHelper.getInstance().currentQuestionModel != null) {
            if (DataSingletonHelper.getInstance().currentQuestionModel != null
                    && DataSingletonHelper.getInstance().currentQuestionModel.jump_list != null) {
                jump_list_original = new ArrayList(DataSingletonHelper.getInstance().currentQuestionModel.jump_list);
            }
            // This refers to the model's own list rather than a copy. Until addToJumpList
            // reassigns jump_list, changes to it are seen through currentQuestionModel as well.
            jump_list = DataSingletonHelper.getInstance().currentQuestionModel.jump_list;
            if (jump_list != null) {
                for (JumpList item : (List<JumpList>) jump_list) {
                    listManagementQuestionId.add(item.getQuestionid());
                }
            }

            // Adds the starting question's id when the jump list did not include it, so it can
            // serve as a piping source.
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId()) && !isExistQuestionId(DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId(), listManagementQuestionId)) {
                listManagementQuestionId.add(DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId());
            }
            // isDoingTaskOffline can also switch the task into offline mode as a side effect.
            // Piping for the first question is filled in here only when the result is online.
            if (!isDoingTaskOffline()) {
                handlePipingOffline(DataSingletonHelper.getInstance().currentQuestionModel, arrPostAnswerModel, listManagementQuestionId, repeatId);
            }
            // When reopening a saved task, audio files recorded earlier are handed to the recorder
            // before the first fragment is built.
            loadAudioFilesWhenEditTask();
            showSelectedQuestionFragment(DataSingletonHelper.getInstance().currentQuestionModel);
        }
        System.gc();
        Runtime.getRuntime().gc();
        // Stores the start time under "starting_time". deletePrefValue sets it back to 0 in
        // onDestroy.
        saveStartingTime();
        PermissionUtil.checkAccessLocationPermissionGranted(this);
        setTaskDate(KotlinHelper.Companion.getTaskDate());

    }

    /**
     * Sets silent mode when any audio setting has a non-empty specified question list. The search
     * stops at the first match.
     */
    private void setupSilentMode() {
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.audioSetting != null) {
            for (AudioSettingModel model : DataSingletonHelper.getInstance().currentTaskQuestionModel.audioSetting) {
                if (!model.getSpecifiedList().isEmpty()) {
                    isSilentMode = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
        initPager();
    }

    @Override
    protected void onStart() {
        buildGoogleApiClient();
        super.onStart();
        EventBus.getDefault().register(this);
    }

    private void saveStartingTime() {
        AppHelper.sp.edit()
                .putLong("starting_time", Calendar.getInstance().getTimeInMillis())
                .apply();
    }

    /**
     * Clears the per-task preference values, the check-in model and the selected store. Runs from
     * onDestroy, so these keys do not carry over into the next task.
     */
    private void deletePrefValue() {
        AppHelper.sp.edit().putLong("starting_time", 0)
                .putString("rd_id", "0")
                .putString("tracking_no", "")
                .putString("real_task_id", "")
                .apply();
        SurveyQuestionSingleton.getInstance().setCheckInDataModel(null);
        DataSingletonHelper.getInstance().selectStoreModel = null;
    }

    @Override
    public void onDestroy() {
        hideWaiting();
        if (myOrientationEventListenerImage != null) {
            myOrientationEventListenerImage.disable();
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        DataSingletonHelper.getInstance().taskImage = null;
        DataSingletonHelper.getInstance().repeat = null;
        unregisterReceiver();
        deletePrefValue();
        disposable.clear();
        if (mLostNetworkDialog != null && mLostNetworkDialog.isShowing()) {
            mLostNetworkDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        pauseRecording();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumeRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.messageEventEnum != null) {
            switch (messageEvent.messageEventEnum) {
                case REQUEST_ERROR: {
                    hideWaiting();
                    showDialogMessage(messageEvent.content);
                    break;
                }

                case UNSUCCESSFUL_MSG: {
                    hideWaiting();
                    showDialogMessage(messageEvent.content);
                    break;
                }

                case PUSH_PROMOTION: {
                    NotificationFragment.Companion.getDetailThenShowPromotion(messageEvent.pushModel, this, this.getSupportFragmentManager(), true);
                    break;
                }

                case LIBRARY: {
                    NotificationFragment.Companion.getDetailThenShowPromotion(messageEvent.pushModel, this, this.getSupportFragmentManager(), true);
                    break;
                }
                case PUSH_NOTIFICATION_SHOW_DIALOG: {
                    NotificationDialog dialog = new NotificationDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("push_model", new Gson().toJson(messageEvent.pushModel));
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "NotificationDialog");
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioStateChange(AudioEvent audioEvent) {
        if (audioEvent != null) {
            switch (audioEvent.getState()) {
                case START_RECORD:
                    startRecording(audioEvent.getQuestionId(), audioEvent.getFilename(), audioEvent.isSingleMode(), audioEvent.isBackground());
                    break;
                case STOP_RECORD:
                    stopRecording();
                    break;
                case RESET_RECORD:
                    resetRecording();
                    break;

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent networkStateEvent) {
        if (networkStateEvent != null && !networkStateEvent.isConnected()) {
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type.equals("3")) {
                return;
            }

            if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
                mLostNetworkDialog = AppUtils.showPopupLostNetwork(this, (dialog, which) -> {
                    dialog.dismiss();
                    setIsDoingTaskOffline(true);
                });
                mLostNetworkDialog.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRandomCheck(ShowRandomCheckEvent showRandomCheckEvent) {
        Timber.d("SHOW_RANDOM_CHECK---> onShowRandomCheck Survey Activity");
        showRandomCheck();
        RandomCheckActivity.Companion.setReadRandomCheckNotification(showRandomCheckEvent);
    }

    private AudioRecordManager audioRecordManager;
    private boolean isUpdatedLocation = false;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private boolean isVideoFullScreen;

    private void pauseRecording() {
        if (audioRecordManager != null) {
            audioRecordManager.pauseRecorder();
        }
    }

    private void resumeRecording() {
        if (audioRecordManager != null) {
            audioRecordManager.resumeRecorder();
        }
    }

    private void resetRecording() {
        if (audioRecordManager != null) {
            audioRecordManager.resetRecorder();
        }
    }

    private int duration = 0;

    /**
     * Resets duration and starts recording to the given path. isSingeMode is not passed on.
     */
    public void startRecording(String questionId, String fileName, boolean isSingeMode, boolean isBackground) {
        duration = 0;
        audioRecordManager.startRecording(questionId, fileName, isBackground);
    }

    /**
     * Same stop as the end-of-survey path, but it also notifies the UI and never opens
     * EndActivity. Exceptions are only logged.
     */
    private void stopRecording() {
        try {
            asyncStopRecording(false, "");
        } catch (Exception e) {
            Log.e(TAG, "stopRecording: " + e.getMessage());
        }
    }

    /**
     * Stops the recorder first. When recording produced several pieces, they are merged on an io
     * thread while the loading dialog shows. Both the success and error callbacks return to the
     * main thread, close the dialog and, when ending the survey, open EndActivity. A failed merge
     * therefore still finishes the survey. With a single file, the end screen opens straight away.
     */
    private void asyncStopRecording(boolean isEndSurvey, String endMessage) {
        audioRecordManager.stopRecorder();
        if (!isEndSurvey) {
            EventBus.getDefault().post(new AudioEvent(AudioEvent.AudioEventState.UPDATE_UI_WHEN_STOP_RECORD));
        }
        if (!audioRecordManager.isSingleFile()) {
            disposable.addAll(Single
                    .just(isEndSurvey)
                    .map(aBoolean -> {
                        // Runs on the subscribing thread, because observeOn only applies to the
                        // operators after it.
                        showWaiting();
                        return aBoolean;
                    })
                    .observeOn(Schedulers.io())
                    .map(aBoolean -> {
                        audioRecordManager.mergerFileRecorded();
                        return aBoolean;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            aBoolean -> {
                                hideWaiting();
                                if (isEndSurvey) {
                                    startEndActivity(endMessage);
                                }
                            },
                            throwable -> {
                                hideWaiting();
                                if (isEndSurvey) {
                                    startEndActivity(endMessage);
                                }
                                Log.e(TAG, "Error -> " + throwable.getMessage());
                            }
                    )
            );
        } else {
            if (isEndSurvey) {
                startEndActivity(endMessage);
            }
        }
    }

    /**
     * Recording stops if the user is leaving the question being recorded. A pending
     * "remove_following_answer" flag is cleared and answers after the current index are dropped.
     * Editing an existing record moves along jump_list, unless the task shows all questions at
     * once; new tasks step back through arrTaskQuestionModel.
     */
    public void goBackQuestion() {

        checkToStopAudioRecording();

        if (AppHelper.sp.getBoolean("remove_following_answer", false)) {
            AppHelper.sp.edit().putBoolean("remove_following_answer", false).apply();
            removeFollowingAnswer(DataSingletonHelper.getInstance().currentQuestionModel.index);
        }

        if (AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id) || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            if (isMultipleQuestionAtOne()) {
                goBackWhileDoingNewTask();
            } else {
                goBackWhenEditTask();
            }
        } else {
            goBackWhileDoingNewTask();
        }
    }

    /**
     * Walks jump_list from its end. Because the list is sorted by position, the first entry with a
     * position above 0 and below the current index is the nearest earlier question. For positions
     * 1, 3 and 5 with the current index 5, it jumps to 3. With none found, the exit dialog opens.
     */
    private void goBackWhenEditTask() {
        if (jump_list == null || DataSingletonHelper.getInstance().currentQuestionModel == null) {
            onBackPressed();
            return;
        }
        int index = DataSingletonHelper.getInstance().currentQuestionModel.index;
        for (int i = jump_list.size() - 1; i >= 0; i--) {
            JumpList item = (JumpList) jump_list.get(i);
            if (item.getPosition() > 0 && item.getPosition() < index) {
                if (!isDoingTaskOffline()) {
                    requestJumpToQuestion(item.getPosition());
                } else {
                    requestJumpToQuestionOffline(item.getPosition());
                }
                return;
            }
        }
        onBackPressed();
    }

    /**
     * Steps the counter back and restores that step's snapshot. From step 0 the counter becomes
     * -1, which opens the exit dialog instead. A restored type "31" question has isCheckIgnore
     * cleared. Piping is recomputed and the repeat id may be updated before the fragment is shown.
     * If no snapshot exists for the step, nothing is shown.
     */
    private void goBackWhileDoingNewTask() {
        if (currentQuestion >= 0) {
            currentQuestion--;
        }
        if (currentQuestion != -1) {
            if (arrTaskQuestionModel != null) {
                TaskQuestionModel task = (TaskQuestionModel) arrTaskQuestionModel.get(currentQuestion);
                if (task != null && task.questionModel != null) {
                    if (task.questionModel.type != null && task.questionModel.type.equals("31")) {
                        task.questionModel.isCheckIgnore = false;
                    }

                    DataSingletonHelper.getInstance().currentQuestionModel = task.questionModel;
                    initPager();
                    handlePipingOffline(task.questionModel, arrPostAnswerModel, listManagementQuestionId, repeatId);

                    SurveyHelper.Companion.checkToUpdateRepeatIdWhenBack(task, repeatId, (id) -> {
                        repeatId = id;
                        return null;
                    });


                    showSelectedQuestionFragment(task.questionModel);

                }
            }
        } else {
            onBackPressed();
        }

    }

    /**
     * Looks up questionIndex as a key of arrTaskQuestionModel, whose keys are step numbers. A null
     * map counts as not answered.
     */
    private boolean checkQuestionAnswered(int questionIndex) {
        if (arrTaskQuestionModel == null) {
            return false;
        }
        return arrTaskQuestionModel.containsKey(questionIndex);
    }

    /**
     * Finds the first audio setting whose specified list contains this question id and remembers
     * the id as the audio question. If the recorder is already recording that question, it returns
     * null so the recording is not restarted. Otherwise it starts a new file named from the survey
     * and question ids and returns that name for the fragment.
     */
    private String checkAudioSpecifiedMode(String surveyId, String questionId) {
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.audioSetting != null) {
            for (AudioSettingModel model : DataSingletonHelper.getInstance().currentTaskQuestionModel.audioSetting) {
                if (model != null && !TextUtils.isEmpty(model.getSpecifiedList()) && questionId != null && model.getSpecifiedList().contains(questionId)) {
                    audioQuestionId = questionId;
                    if (audioRecordManager.isRecording() && questionId.equals(audioRecordManager.getCurrentQuestionId())) {
                        return null;
                    }
                    String fileName = AudioRecordFragment.Companion.generateAudioName(surveyId, questionId);
                    startRecording(questionId, generateFileRecording(fileName), false, model.isBackground());
                    return fileName;
                }
            }
        }
        return null;
    }

    public String generateFileRecording(String fileName) {
        // Full path inside the recorder's private album directory.
        return AudioRecordManager.Companion.getPrivateAlbumStorageDir(SurveyQuestionActivity.this).getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Adds the question to jump_list, sets the shared answered flag, and may start recording
     * before choosing a fragment. A summary always wins over the type code. A question without a
     * type shows either a summary or the all-at-once fragment.
     */
    private void showSelectedQuestionFragment(QuestionModel questionModel) {
        if (questionModel == null)
            return;

        addToJumpList(questionModel, false);
        DataSingletonHelper.getInstance().isQuestionAnswered = checkQuestionAnswered(questionModel.index);
        Log.e(TAG, "showSelectedQuestionFragment:" + DataSingletonHelper.getInstance().isQuestionAnswered);
        String audioFileName = checkAudioSpecifiedMode(questionModel.getSurveyId(), questionModel.questionid);
        if (audioFileName != null) {
            questionModel.currentAudioName = audioFileName;
        }
        question = questionModel;

        Log.e(TAG, "type:" + questionModel.getType());

        if (questionModel.getType() != null) {
            switch (questionModel.getType()) {
                // Rewrites these type codes in place, either to "1" (free-text branch) or to "2"
                // (single-choice branch). Later calls therefore see only the rewritten type.
                case "1107":
                case "1101":
                case "1108":
                case "1106":
                    questionModel.setType("1");
                    break;
                case "1100":
                case "1102":
                case "1109":
                case "1110":
                    questionModel.setType("2");
                    break;
                case "1103":
                    questionModel.setType("2");
                    break;
                case "1111":
                case "1104":
                    questionModel.setType("2");
                    break;
                case "1112":
                case "1105":
                    questionModel.setType("2");
                    break;
            }
            if (questionModel.summary != null) {
                showSummaryFragment(questionModel);
            } else if (questionModel.getType().equals("40")) {

                showRecordAudioQuestion(questionModel);

            } else if (questionModel.getType().equals("1")) {
                // Inside type "1", inputtype picks the screen: 67 shows a click map (the text
                // variant depends on the setting), 68 shows a reward, and 100 shows number input.
                // For any other value, the name "BarCode" shows the scanner, inputtype 101 shows
                // multiple free-text fields, and the rest show a single free-text field.
                if (questionModel.inputtype.equals("67")) {
                    if (SurveyHelper.Companion.isClickMapText(questionModel.setting)) {
                        showClickMapTextFragment();
                    } else {
                        showClickMapFragment();
                    }
                } else if (questionModel.inputtype.equals("68")) {
                    showRewardFragment();
                } else if (!questionModel.inputtype.equals("100")) {
                    if (questionModel.getName().equals("BarCode")) {
                        showBarCodeFragment();
                    } else if (isFreeTextMultiple(questionModel.inputtype)) {
                        showFreeTextMultipleFragment();
                    } else {
                        showFreeTextFragment();
                    }
                } else {
                    showNumberInputQuestionFragment(questionModel);
                }
            } else if (questionModel.getType().equals("5")) {
                showMatrixMultiChoiceFragment();
            } else if (questionModel.getType().equals("4")) {
                showMatrixSingleChoiceFragment();
            } else if (questionModel.getType().equals("28")) {
                showMatrixSingleImageChoiceFragment(questionModel);
            } else if (questionModel.getType().equals("29")) {
                showMatrixMultiImageChoiceFragment(questionModel);
            } else if (questionModel.getType().equals("2")) {
                // Questionid "-2" is routed to the product receipt screen instead of plain single
                // choice.
                if (questionModel.questionid.equals("-2")) {
                    showProductReceiptFragment(questionModel);
                } else {
                    showSingleChoiceFragment();
                }
            } else if (questionModel.getType().equals("3")) {
                showMultiChoiceFragment();
            } else if (questionModel.getType().equals("6")) {
                showRankingItemFragment();
            } else if (questionModel.getType().equals("7")) {
                showSingleChoiceHorizontalFragment();
            } else if (questionModel.getType().equals("8")) {
                showImageSingleChoiceFragment();
            } else if (questionModel.getType().equals("9")) {
                showImageMultiChoiceFragment();
            } else if (questionModel.getType().equals("18")) {
                showStoreActivationFragment();
            } else if (questionModel.getType().equals("31")) {
                showDescriptionFragment();
            } else if (questionModel.getType().equals("30")) {
                // Type "30" shows a list-product variant when products are listed, one item at a
                // time if items are added by the user. Otherwise it shows the plain yes/no tabs.
                if (KotlinHelper.Companion.isListInProduct(questionModel.list_in_product)) {
                    if (SurveyHelper.Companion.isItemAddedByUser(questionModel.setting)) {
                        showYesNoOneByOneQuestionFragment(questionModel);
                    } else {
                        showYesNoQuestionListProductFragment(questionModel);
                    }
                } else {
                    showYesNoQuestionFragment(questionModel);
                }

            } else if (questionModel.isPOQuestion()) {
                showPOQuestion(questionModel, 0);
            } else if (questionModel.isSellStockOrder()) {
                // Sell-stock questions with delivery_type 1 reuse the PO screen. Any other
                // delivery type shows the sale-out screen.
                if (questionModel.delivery_type == 1) {
                    showPOQuestion(questionModel, 0);
                } else {
                    showSaleOutFragment();
                }
            } else if (questionModel.getType().equals("10004")) {
                showAddTagsQuestion();
            } else if (questionModel.getType().equals("10005")) {
                showSliderQuestion();
            }
        } else {
            if (questionModel.summary != null) {
                showSummaryFragment(questionModel);
            } else if (isMultipleQuestionAtOne()) {
                showMultipleQuestionFragment();
            }
        }

    }

    private void initData() {
        // The intent's "question" extra is used only if onCreate did not already take one from the
        // task.
        if (question == null && getIntent() != null) {
            question = (QuestionModel) getIntent().getSerializableExtra("question");
        }
        lstPreQuestion = new ArrayList();
        listManagementQuestionId = new ArrayList();
    }

    private void getTaskList() {
        // Asks the task list tab to reload unless the shared isPreventTaskList flag is set.
        if (!DataSingletonHelper.getInstance().isPreventTaskList) {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
            EventBus.getDefault().post(messageEvent);
        }
    }


    /**
     * On the first step with no answers, the activity closes without asking. Otherwise a bottom
     * sheet offers save or stop choices. The list is the ordered variant when returning to a saved
     * offline task; it is the standard list for finished tasks or when AppHelper.isMeatDeli() is
     * true; and it is the single-choice list when the task already has a saved name.
     */
    public void showConfirmExitDialog(boolean isPressedBackButton) {
        Log.d("Sang", "DataSingletonHelper.getInstance().arrPostAnswerModel: " + arrPostAnswerModel);

        if (currentQuestion <= 0 && (arrPostAnswerModel == null || arrPostAnswerModel.size() == 0)) {
            resetStaticVariable();
            finish();
            return;
        }

        boolean isShowSavedTaskInOrder = SurveyQuestionSingleton.getInstance().isCloseToSavedOfflineTask();
        int choiceList = isShowSavedTaskInOrder ? R.array.lable_bottom_sheet_choice_order : R.array.lable_bottom_sheet_choice;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            boolean finishedTask = bundle.getBoolean("finished_task");
            if (finishedTask) {
                choiceList = R.array.lable_bottom_sheet_choice;
            } else if (!TextUtils.isEmpty(bundle.getString("saved_task_name"))) {
                choiceList = R.array.lable_bottom_sheet_single_choice;
            }
        }

        if (AppHelper.isMeatDeli()) {
            choiceList = R.array.lable_bottom_sheet_choice;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("CHOICE_LIST", choiceList);
        BottomSheetSaveTask saveTask = BottomSheetSaveTask.Companion.newInstance(bundle);
        if (!saveTask.isAdded()) {
            saveTask.show(getSupportFragmentManager(), "BottomSheetSaveTask");
            // Copied into a final local so the listener below can compare it.
            int finalChoice = choiceList;
            saveTask.setOnApplyListener(new BottomSheetSaveTask.OnForceCloseSurveyListener() {
                @Override
                public void onSavedTask() {
                    // The single-choice list saves over the existing offline task without asking
                    // for a name. Otherwise a name is required: an empty name shows an error and
                    // keeps the screen open.
                    if (finalChoice == R.array.lable_bottom_sheet_single_choice) {
                        finishedAndSaveOffline(isPressedBackButton, "", true);
                        finish();
                    } else {
                        InputSaveTaskNameFragmentDialog inputSaveTaskNameFragmentDialog = new InputSaveTaskNameFragmentDialog();
                        if (!inputSaveTaskNameFragmentDialog.isAdded()) {
                            inputSaveTaskNameFragmentDialog.show(getSupportFragmentManager(), "InputSaveTaskNameFragmentDialog");
                            inputSaveTaskNameFragmentDialog.setInputPinCodeDialogListener(name -> {
                                if (TextUtils.isEmpty(name)) {
                                    DialogUtils.showAlertDialogOneButton(
                                            SurveyQuestionActivity.this,
                                            getString(R.string.error_you_must_input_task_name)
                                    ).show();
                                    return;
                                }
                                finishedAndSaveOffline(isPressedBackButton, name, false);
                                getTaskList();
                                finish();
                            });
                        }
                    }
                }

                @Override
                public void onStopTask() {
                    if (isPressedBackButton) {
                        currentQuestion++;
                    }
                    stopRecording();
                    if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null && !TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid)) {
                        String businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid;
                        if (Integer.valueOf(AppHelper.sp.getString("rd_id", "0")) > 0 && !isDoingTaskOffline() && !TextUtils.isEmpty(businesspanelistid)) {
                            HttpRetrofitClientBase.getInstance().removeDataOnServer(businesspanelistid);
                        }
                    }
                    if (isFromTaskListAfterCheckinActivity) {
                        if (iSaveDataListener != null) {
                            iSaveDataListener.saveData();
                        }
                        resetStaticVariable();
                    } else if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
                        DataSingletonHelper.getInstance().taskModel = null;
                        DataSingletonHelper.getInstance().elearningSurveyModel = null;
                        DataSingletonHelper.getInstance().getElearningAnswerModel = null;
                        DataSingletonHelper.getInstance().totalquestion = null;
                        DataSingletonHelper.getInstance().surveyId = null;
                        DataSingletonHelper.getInstance().getResultModel = null;
                        SurveyQuestionActivity.this.startActivity(new Intent(SurveyQuestionActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        if (iSaveDataListener != null) {
                            iSaveDataListener.saveData();
                        }
                        resetStaticVariable();
                        // Flags read by other screens after this one closes.
                        AppHelper.sp.edit().putBoolean("isFromEndActivity", true).apply();
                        AppHelper.sp.edit().putBoolean("isFinishTask", true).apply();
                    }
                    finish();
                }

                @Override
                public void onCanCel() {
                }
            });
        }
    }

    /**
     * Shows loading, removes server-side data for records with a positive rd_id while online, and
     * flushes the fragment through saveData. It then saves either over the existing offline task
     * (answers after the current index dropped first) or as a new named task, with finished flag
     * "0". Afterwards it stops recording, deletes the cached questions and resets shared state.
     */
    private void finishedAndSaveOffline(boolean isPressedBackButton, String taskName, boolean isEditTaskListOffline) {
        showLoading(true);
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null && !TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid)) {
            String businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid;
            if (Integer.valueOf(AppHelper.sp.getString("rd_id", "0")) > 0 && !isDoingTaskOffline() && !TextUtils.isEmpty(businesspanelistid)) {
                HttpRetrofitClientBase.getInstance().removeDataOnServer(businesspanelistid);
            }
        }
        if (isPressedBackButton) {
            currentQuestion++;
        }
        if (iSaveDataListener != null) {
            iSaveDataListener.saveData();
        }
        if (isEditTaskListOffline) {
            removeFollowingAnswer(DataSingletonHelper.getInstance().currentQuestionModel.index);
            editTaskListOffline("0");
        } else {
            saveTaskListOffline(taskName, "0");
        }
        if (audioRecordManager.isAudioFileAvailable()) {
            stopRecording();
        }
        mSurveyId = DataSingletonHelper.getInstance().currentSurveyId;
        AppHelper.dbHelper.deleteQuestion(mSurveyId);
        resetStaticVariable();
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(false);
        showLoading(false);
    }

    /**
     * Clears the task, question, store and record id held in the singleton, and removes "rd_id"
     * from preferences, so isEditTaskOnlineThenSaveOffline reads the default "0" afterwards.
     */
    private void resetStaticVariable() {
        DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = null;
        DataSingletonHelper.getInstance().currentTaskQuestionModel = null;
        DataSingletonHelper.getInstance().currentQuestionModel = null;
        DataSingletonHelper.getInstance().storeLocationId = null;
        DataSingletonHelper.getInstance().pastDateSelectedInCheckin = null;
        DataSingletonHelper.getInstance().rd_id = null;
        AppHelper.sp.edit().remove("rd_id").apply();
    }

    private String mSurveyId;

    /**
     * setArguments replaces any earlier bundle, so only BUNDLE_IS_SINGLE_CHOICE is carried over
     * from arguments set before this call. Every fragment passed in must implement
     * ISaveDataListener or the cast throws. The commit allows state loss, so a replace after
     * onSaveInstanceState does not throw.
     */
    private void showQuestionFragment(Fragment fragment) {
        Log.d("Current screen: %s", fragment.toString());
        AppHelper.firebaseAnalyticsCurrentScreen(fragment.getClass().getSimpleName());
        if (isFinishing()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("my_survey_id", mSurveyId);
        extras.putInt("curr_num_question", 0);
        if (question != null)
            extras.putInt("size_num_question", question.totalquestion);

        if (fragment.getArguments() != null)
            extras.putBoolean("BUNDLE_IS_SINGLE_CHOICE", fragment.getArguments().getBoolean("BUNDLE_IS_SINGLE_CHOICE"));
        fragment.setArguments(extras);
        iSaveDataListener = (ISaveDataListener) fragment;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_right)
                .replace(R.id.fragContainer, fragment)
                .commitAllowingStateLoss();
    }

    private void showSingleChoiceFragment() {
        showQuestionFragment(new SingleChoiceQuestionFragment());
    }

    private void showSingleChoiceHorizontalFragment() {
        showQuestionFragment(new ScaleQuestionFragment());
    }

    private void showMultiChoiceFragment() {
        showQuestionFragment(new MultiChoiceQuestionFragment());
    }

    private void showMatrixMultiChoiceFragment() {
        showQuestionFragment(new MatrixMultiChoiceQuestionFragment());
    }

    private void showMatrixSingleChoiceFragment() {
        showQuestionFragment(new MatrixSingleChoiceQuestionFragment());
    }

    private void showMatrixMultiImageChoiceFragment(QuestionModel questionModel) {
        Fragment fragment = new MatrixMultiImageChoiceFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("question", questionModel);
        fragment.setArguments(extras);
        showFragment(fragment);
    }

    /**
     * Keeps the caller's arguments, unlike showQuestionFragment. Slide animations are applied only
     * below API 29. The same ISaveDataListener cast rule applies.
     */
    private void showFragment(Fragment fragment) {
        Log.d("Current screen: %s", fragment.toString());
        AppHelper.firebaseAnalyticsCurrentScreen(fragment.getClass().getSimpleName());
        iSaveDataListener = (ISaveDataListener) fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT < 29) {
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        fragmentTransaction.replace(R.id.fragContainer, fragment).commitAllowingStateLoss();
    }

    private void showMatrixSingleImageChoiceFragment(QuestionModel questionModel) {
        Fragment fragment = new MatrixSingleImageChoiceFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("question", questionModel);
        fragment.setArguments(extras);
        showFragment(fragment);
    }

    /**
     * Keeps a reference so onActivityResult can forward results to this fragment. The container's
     * views are removed before the replace.
     */
    private void showFreeTextFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.fragContainer);
        fragmentContainer.removeAllViews();
        tmpFreeTextQuestionFragment = new FreeTextQuestionFragment();
        showQuestionFragment(tmpFreeTextQuestionFragment);
    }

    private void showFreeTextMultipleFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.fragContainer);
        fragmentContainer.removeAllViews();
        showQuestionFragment(new FreeTextMultipleQuestionFragment());
    }

    private void showRewardFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.fragContainer);
        fragmentContainer.removeAllViews();
        showQuestionFragment(new RewardQuestionFragment());
    }

    private void showBarCodeFragment() {
        // Without camera permission the call returns and no fragment replaces the current one.
        if (!CameraActivity.checkCameraPermission(this)) {
            return;
        }
        FrameLayout fragmentContainer = findViewById(R.id.fragContainer);
        fragmentContainer.removeAllViews();
        showQuestionFragment(new BarcodeQRCodeQuestionFragment());
    }

    private void showRankingItemFragment() {
        showQuestionFragment(new RankingQuestionFragment());
    }

    /**
     * Called from fragments that need a confirm step. The callback is attached so the confirm
     * screen can report back.
     */
    public void showYesNoQuestionListProductConfirm(QuestionModel questionModel, Bundle bundle, MultipleQuestionCallback multipleQuestionCallback) {
        YesNoConfirmListProductQuestionFragment fragment = new YesNoConfirmListProductQuestionFragment();
        fragment.setmQuestionModel(questionModel);
        fragment.setArguments(bundle);
        fragment.setMultipleQuestionCallback(multipleQuestionCallback);
        showFragment(fragment);
    }

    public void showYesNoQuestionConfirm(QuestionModel questionModel, Bundle bundle, MultipleQuestionCallback multipleQuestionCallback) {
        YesNoConfirmQuestionFragment fragment = new YesNoConfirmQuestionFragment();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        fragment.setMultipleQuestionCallback(multipleQuestionCallback);
        showFragment(fragment);
    }

    public void showYesNoQuestionFragment(QuestionModel questionModel) {
        Fragment fragment = new YesNoQuestionTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    public void showYesNoQuestionListProductFragment(QuestionModel questionModel) {
        YesNoQuestionTabListProductFragment fragment = new YesNoQuestionTabListProductFragment();
        Bundle bundle = new Bundle();
        fragment.setmQuestionModel(questionModel);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    public void showYesNoOneByOneQuestionFragment(QuestionModel questionModel) {
        YesNoOneByOneQuestion fragment = new YesNoOneByOneQuestion();
        fragment.setmQuestionModel(questionModel);
        showFragment(fragment);
    }

    /**
     * Multi-price questions get the multi-price screen with the question in the bundle. Others get
     * the sell-through screen with the model set directly. Both receive scrollPos so the list can
     * reopen at the same row.
     */
    public void showPOQuestion(QuestionModel questionModel, int scrollPos) {
        if (questionModel.isMultiplePrice()) {
            Fragment fragment = new POMultiplePriceFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("question", questionModel);
            bundle.putInt("scrollPos", scrollPos);
            fragment.setArguments(bundle);
            showFragment(fragment);

        } else {
            POSellThroughFragment fragment = new POSellThroughFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("scrollPos", scrollPos);
            fragment.setmQuestionModel(questionModel);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

    }

    public void showProductReceiptFragment(QuestionModel questionModel) {
        Fragment fragment = new ProductReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Confirm counterpart of showPOQuestion, chosen by the same multi-price check.
     */
    public void showSellThroughConfirmQuestion(QuestionModel questionModel, MultipleQuestionCallback multipleQuestionCallback) {

        if (questionModel.isMultiplePrice()) {
            Fragment fragment = new POMultiPriceConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("question", questionModel);
            fragment.setArguments(bundle);
            ((POMultiPriceConfirmFragment) fragment).setMultipleQuestionCallback(multipleQuestionCallback);
            showFragment(fragment);


        } else {
            POSellThroughConfirmFragment fragment = new POSellThroughConfirmFragment();
            Bundle bundle = new Bundle();
            fragment.setmQuestionModel(questionModel);
            fragment.setArguments(bundle);
            fragment.setMultipleQuestionCallback(multipleQuestionCallback);
            showFragment(fragment);

        }


    }

    public void showSellProductDetailQuestion(QuestionModel questionModel, SubCategoryChild
            subCategoryModel, int position) {
        SellProductDetailDialog fragment = new SellProductDetailDialog(subCategoryModel, questionModel.order_pricing_separately, getTaskDate());
        fragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Returns without a fragment until audio permission is granted. For the "up to" record type,
     * the audio question id is switched to the question named in audioquestion, so recording stops
     * when that question is left. The fragment receives the files already recorded, whether
     * recording is running, and the background setting.
     */
    private void showRecordAudioQuestion(QuestionModel questionModel) {
        Log.d(TAG, "showRecordAudioQuestion be called: " + AppUtils.calledFrom());
        boolean checkAccessAudioPermissionGranted = PermissionUtil.checkAccessAudioPermissionGranted(this);
        if (!checkAccessAudioPermissionGranted) {
            Log.d(TAG, "check permission");

            return;
        }
        if (questionModel.audiotype.equals(RECORD_TYPE.UP_TO.getValue())) {
            audioQuestionId = questionModel.audioquestion;
        }

        Fragment fragment = AudioRecordFragment.newInstance(questionModel, audioRecordManager.getAudioRecorded(question.questionid), audioRecordManager.isRecording(), checkRecordBackground(questionModel.questionid));
        showFragment(fragment);
    }

    /**
     * Returns the background flag of the first audio setting with this question id, or false when
     * there is none.
     */
    private boolean checkRecordBackground(String currentQuestionId) {
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.audioSetting != null) {
            for (AudioSettingModel audioSetting : DataSingletonHelper.getInstance().currentTaskQuestionModel.audioSetting) {
                if (audioSetting.getQuestionId().equals(currentQuestionId)) {
                    return audioSetting.isBackground();
                }
            }
        }
        return false;
    }

    private void showNumberInputQuestionFragment(QuestionModel questionModel) {
        Fragment fragment = new NumberInputQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void showSummaryFragment(QuestionModel questionModel) {
        Fragment fragment = new SummaryQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void showImageSingleChoiceFragment() {
        showQuestionFragment(ImageChoiceQuestionFragment.newInstance(true));
    }

    private void showImageMultiChoiceFragment() {
        showQuestionFragment(ImageChoiceQuestionFragment.newInstance(false));
    }

    private void showSaleOutFragment() {
        showQuestionFragment(new SaleOutFragment());
    }

    private void showStoreActivationFragment() {
        showQuestionFragment(new StoreActivationFragment());
    }

    private void showDescriptionFragment() {
        showQuestionFragment(new DescriptionQuestionFragment());
    }

    private void showAddTagsQuestion() {
        showQuestionFragment(new AddTagsQuestionFragment());
    }

    private void showSliderQuestion() {
        showQuestionFragment(new SliderQuestionFragment());
    }

    /**
     * While a product detail or checkout screen is open, the back press is sent as a broadcast
     * limited to this package.
     */
    @Override
    public void onBackPressed() {
        if (isProductDetailOrCheckOutOpen) {
            Intent productDetailIntent = new Intent("productDetailBackButtonClicked");
            productDetailIntent.setPackage(getPackageName());
            sendBroadcast(productDetailIntent);
        } else {
            showConfirmExitDialog(true);
        }
    }

    /**
     * The free-text and multiple-question fragments receive results directly. Every other fragment
     * gets them through an OnActivityResult event.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        if (null != tmpFreeTextQuestionFragment) {
            tmpFreeTextQuestionFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (multipleQuestionFragment != null) {
            multipleQuestionFragment.onActivityResult(requestCode, resultCode, data);

        }

        EventBus.getDefault().post(new OnActivityResult(requestCode, resultCode, data));
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showEndSurveyFragment() {
        checkFakeAnswered();
    }

    private void checkFakeAnswered() {
    }


    private void goNext() {
    }

    /**
     * END_SURVEY "2" moves on at once. Otherwise, when both reward and next point are non-zero, a
     * dialog fills {0} and {1} with them. Confirming stores the question as the bad-code question;
     * declining moves on.
     */
    private void checkAndGoNext(String end_survey) {
        if (end_survey.equals("2")) {
            goNext();
        } else {
            if (question.RewardPoint != 0 && question.NextPoint != 0) {
                GeneralHelper.showConfirmAlertDialog(this, getString(R.string.confirm),
                        getString(R.string.prompt_increase_reward_point).replace("{0}",
                                Integer.toString(question.RewardPoint)).replace("{1}",
                                Integer.toString(question.NextPoint)),
                        (dialog, which) -> {
                            DataSingletonHelper.getInstance().badCodeQuestionModel = question;
                            showEndSurveyFragment();
                        }, (dialog, which) -> {
                            goNext();
                        });
            } else {
                goNext();
            }
        }
    }

    /**
     * Pops the last stored earlier question and shows it. An empty stack does nothing.
     */
    private void checkAndGoPrevious() {
        if (lstPreQuestion.size() > 0) {
            QuestionModel qsModel = (QuestionModel) lstPreQuestion.get(lstPreQuestion.size() - 1);
            lstPreQuestion.remove(lstPreQuestion.size() - 1);

            showSelectedQuestionFragment(qsModel);
        }
    }

    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        AppUtils.connectGoogleApiClient(mGoogleApiClient);
    }

    /**
     * Does nothing unless the "enable_gps" preference is "1", which is also its default. Both
     * location permissions are required. If the client is not connected yet, it only connects, and
     * onConnected calls back here to make the request.
     */
    private void startLocationUpdates() {
        if (!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
            return;
        }

        createLocationRequest();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // request updates once the client is connected, otherwise connect it first
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                AppUtils.connectGoogleApiClient(mGoogleApiClient);
            }

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Only the first fix counts: the client is disconnected and the callbacks are removed, so no
     * more updates arrive. The flag is never reset, so fixes from clients built in later onStart
     * calls are ignored. The location itself is not stored here.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (!isUpdatedLocation) {
                isUpdatedLocation = true;
                try {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ten-minute interval (600000 ms) at high accuracy. Updates need at least 100 m of movement.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(600000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(100);    //to set the minimum displacement between location updates in meters
    }

    /**
     * Set when answers after the current question were dropped and the answer sends the user to a
     * specific next question. Once true, it stays true. editTaskListOffline reads it.
     */
    boolean isChange = false;

    /**
     * Saves the answer, then takes the next question from one of four sources: the e-learning
     * answer list, an e-learning reply, a server reply, or the downloaded list when offline. It
     * either finishes the survey or stores the next step and shows it. Any exception is reported
     * to FireBaseEvent.
     */
    public void goNextQuestion(PostAnswerModel postAnswerModel, int currentQuestionIndex, JSONObject objectOnline, boolean isEndSurvey, String nextQuestionId, String expectedDeliveryDate, boolean isFinishTaskSO) {
        expected_delivery_date = expectedDeliveryDate;
        Log.i(TAG, "goNextQuestion index " + currentQuestionIndex + " currentQuestion " + currentQuestion + ", nextQuestion: " + nextQuestionId + ", arrPostAnswerModel.size(): " + arrPostAnswerModel.size());

        // A pending flag drops every answer after the current index before the new one is saved. A
        // saved offline task marked finished is set back to not finished.
        if (AppHelper.sp.getBoolean("remove_following_answer", false)) {
            AppHelper.sp.edit().putBoolean("remove_following_answer", false).apply();
            if (DataSingletonHelper.getInstance().currentQuestionModel != null) {
                removeFollowingAnswer(DataSingletonHelper.getInstance().currentQuestionModel.index);
                Log.i(TAG, "removeFollowingAnswer goNextQuestion isChange " + isChange + " isEndSurvey:" + isEndSurvey);
                if (!isChange) {
                    // An empty id or "-1" does not count as a change of route.
                    isChange = !TextUtils.isEmpty(nextQuestionId) && !nextQuestionId.equals("-1");
                }
                if (SurveyQuestionSingleton.getInstance() != null && SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId() != null && SurveyQuestionSingleton.getInstance().getTaskListSurveyId() != null) {
                    AppHelper.dbHelper.updatedSurveyIdRecordForFinishedTaskChangeToNotFinishedYet(
                            SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                            SurveyQuestionSingleton.getInstance().getTaskListSurveyId(),
                            "0"
                    );
                }
            }
        }

        // A null answer still clears the pending flag above but goes no further.
        if (postAnswerModel == null) {
            return;
        }

        Log.i(TAG, "goNextQuestion isChange " + isChange + " isEndSurvey:" + isEndSurvey);

        if (postAnswerModel.questions != null) {
            String questionId = postAnswerModel.questions.questionid;
            if (questionId != null) {
                checkToStopAudioRecording(questionId);
            }
        }


        try {
            // In show-answer mode the result screen opens once currentQuestionIndex equals the
            // number of e-learning questions.
            if (SurveyQuestionSingleton.getInstance().isShowAnswer() &&
                    DataSingletonHelper.getInstance().getElearningAnswerModel != null &&
                    DataSingletonHelper.getInstance().getElearningAnswerModel.questions.size() == currentQuestionIndex) {
                SurveyQuestionSingleton.getInstance().setShowAnswer(false);
                showResultScreen();
                return;
            }

            if (SurveyQuestionSingleton.getInstance().isFromELearningActivity() && objectOnline != null) {
                if (objectOnline.has("endsurvey") && objectOnline.optString("endsurvey").equals("1")) {
                    SurveyQuestionSingleton.getInstance().setFromELearningActivity(false);
                    resultRequest();
                    return;
                }
            }

            // Key is the index minus one, so answering index 4 stores under key 3.
            arrPostAnswerModel.put(currentQuestionIndex - 1, postAnswerModel);
            Log.d(TAG, "next index question: " + currentQuestionIndex);
            Log.d(TAG, "next question single ton: " + DataSingletonHelper.getInstance().recordId);

            // Without a server reply, the offline survey ends on the last question (index equals
            // totalquestion) or when the answer ends the survey.
            if ((objectOnline == null && DataSingletonHelper.getInstance().currentQuestionModel != null && DataSingletonHelper.getInstance().currentQuestionModel.totalquestion == currentQuestionIndex)
                    || (objectOnline == null && isEndSurvey)) {
                finishSurveyOffline(postAnswerModel);

                return;
            }

            // With a reply, the survey ends when it holds no next question, reports is_finish "1",
            // or the answer ends the survey. Cached questions are deleted and the survey is marked
            // completed before finishing.
            if (!(hasNextQuestion(objectOnline) && !endSurveyResponse(objectOnline) && !isEndSurvey)) {
                AppHelper.dbHelper.deleteQuestion(postAnswerModel.surveyid);
                CheckInHelper.Companion.insertCompletedSurvey(postAnswerModel.surveyid);
                checkAudioQuestionAndFinish(objectOnline);
                return;
            }

            TaskQuestionModel taskQuestionModel = null;
            // In show-answer mode, currentQuestionIndex is used directly as the zero-based
            // position of the next question in the e-learning list.
            if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
                taskQuestionModel = ApiHelper.parseElearningNextQuestion(DataSingletonHelper.getInstance().getElearningAnswerModel.questions.get(currentQuestionIndex), currentQuestionIndex);
                if (taskQuestionModel.questionModel != null) {
                    taskQuestionModel.questionModel.totalquestion = DataSingletonHelper.getInstance().getElearningAnswerModel.questions.size();
                }
            } else if (SurveyQuestionSingleton.getInstance().isFromELearningActivity() && objectOnline != null) {
                taskQuestionModel = ApiHelper.parseElearningNextQuestion(objectOnline.toString());
            } else if (!isDoingTaskOffline() && objectOnline != null) {
                // An online reply may carry a new jump list, which SurveyHelper merges for the
                // current repeat id.
                taskQuestionModel = ApiHelper.parseNextQuestion(objectOnline.toString());
                SurveyHelper.Companion.checkToUpdateJumpList(repeatId, taskQuestionModel.questionModel.jump_list, this);
            } else {
                try {
                    // Offline, a clone of the downloaded task is used so the shared task's fields
                    // are not overwritten.
                    taskQuestionModel = (TaskQuestionModel) DataSingletonHelper.getInstance().currentTaskQuestionModel.clone();
                    if (taskQuestionModel.arrQuestionModel.size() == 0) {
                        DialogUtils.showAlertDialogOneButton(this, getString(R.string.message_no_data_offline), null, true);
                        return;
                    }

                    // Searches from list position currentQuestionIndex. Because answers are keyed
                    // by index minus one, that is the entry after the answered question, and
                    // getQuestion skips entries whose conditions fail.
                    QuestionModel questionModel = getQuestion(taskQuestionModel.arrQuestionModel, currentQuestionIndex, postAnswerModel);

                    // A reason-for-no-order question (type "2", input "99") is skipped unless the
                    // answered question is an order question (type "21") with no items. For
                    // example, after ordering items at index 5 with list position 5 being that
                    // reason question, the search resumes at position 6 or finishes if 6 is past
                    // the end.
                    if ((!isOrderQuestion(postAnswerModel.questions.type) || postAnswerModel.questions.answers.size() > 0)
                            && isReasonOfNoOrderQuestion(questionModel)) {
                        currentQuestionIndex++;
                        if (currentQuestionIndex >= taskQuestionModel.arrQuestionModel.size()) {
                            finishSurveyOffline(postAnswerModel);
                            return;
                        }

                        questionModel = getQuestion(taskQuestionModel.arrQuestionModel, currentQuestionIndex, postAnswerModel);
                        if (questionModel == null) {
                            finishSurveyOffline(postAnswerModel);
                            return;

                        }
                        taskQuestionModel.questionModel = questionModel;
                    } else {
                        // An explicit next question id is found by a linear search, and
                        // getQuestion starts from its position, so its conditions still apply.
                        // Entries that don't match keep the default found above; the loop stops at
                        // the first match.
                        if (nextQuestionId != null && !nextQuestionId.equals("")) {
                            for (int i = 0; i < taskQuestionModel.arrQuestionModel.size(); i++) {
                                if (taskQuestionModel.arrQuestionModel.get(i) != null
                                        && taskQuestionModel.arrQuestionModel.get(i).getQuestionId() != null
                                        && taskQuestionModel.arrQuestionModel.get(i).getQuestionId().equals(nextQuestionId)) {
                                    questionModel = getQuestion(taskQuestionModel.arrQuestionModel, i, postAnswerModel);
                                    if (questionModel == null) {
                                        finishSurveyOffline(postAnswerModel);
                                        return;
                                    }
                                    taskQuestionModel.questionModel = questionModel;
                                    break;
                                } else {
                                    taskQuestionModel.questionModel = questionModel;
                                }
                            }
                        } else {
                            // Without a target id the default is used. If no question passes its
                            // conditions, the survey finishes.
                            taskQuestionModel.questionModel = questionModel;
                            if (questionModel == null) {
                                finishSurveyOffline(postAnswerModel);
                                return;
                            }

                        }
                    }

                    if (taskQuestionModel.questionModel != null) {
                        handlePipingOffline(taskQuestionModel.questionModel, arrPostAnswerModel, listManagementQuestionId, repeatId);
                    }
                } catch (CloneNotSupportedException e) {
                    taskQuestionModel = new TaskQuestionModel();
                    e.printStackTrace();
                }
            }

            if (taskQuestionModel != null) {
                // A counter left at -1 by going back is clamped first, so the new step is never
                // stored below 1.
                if (currentQuestion < 0) {
                    currentQuestion = 0;
                }
                currentQuestion++;

                SurveyHelper.Companion.addCurrentRepeatId(taskQuestionModel, repeatId);
                arrTaskQuestionModel.put(currentQuestion, taskQuestionModel);
                DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
                initPager();
                question = taskQuestionModel.questionModel;
            }

            QuestionModel questionModel = DataSingletonHelper.getInstance().currentQuestionModel;

            // Answers saved for redoing this question are attached before the fragment reads the
            // model.
            List listData = DataSingletonHelper.getInstance().getListAnswerDataRedo(questionModel.getQuestionId());
            if (listData != null && !listData.isEmpty()) {
                questionModel.data_redo = listData;
            }

            showSelectedQuestionFragment(questionModel);
            if (!TextUtils.isEmpty(questionModel.getQuestionId())) {
                // The id is added after the fragment is shown, so piping for later questions can
                // draw on it.
                listManagementQuestionId.add(questionModel.getQuestionId());
            }
        } catch (Exception e) {
            FireBaseEvent.recordTryCatchNextButtonClickException(e.getLocalizedMessage());
        }
    }

    /**
     * A question id already in jump_list is not added again. A missing list is created. The new
     * entry takes the question's index as its position, and the list is re-sorted by position.
     */
    private void addToJumpList(QuestionModel questionModel, boolean isAudio) {
        if (jump_list != null) {
            for (JumpList item : (List<JumpList>) jump_list) {
                if (item.getQuestionid() != null && item.getQuestionid().equals(questionModel.questionid)) {
                    return;
                }
            }
        } else {
            jump_list = new ArrayList<>();
        }
        JumpList jumpList = new JumpList();
        jumpList.setQuestionid(questionModel.questionid);
        jumpList.setPosition(questionModel.index);
        jumpList.setEnglishName(SurveyHelper.Companion.getEnglishName(questionModel));
        jumpList.setName(SurveyHelper.Companion.getName(questionModel));
        jumpList.isAudio = isAudio;
        jump_list.add(jumpList);
        jump_list = KotlinHelper.Companion.orderJumpListByPosition(jump_list);
    }

    /**
     * Removes answers, step snapshots and jump entries that come after curIndex. Answer keys have
     * one added back before comparing. With curIndex 4, key 4 (index 5) goes and key 3 stays.
     * Removal goes through the iterators to avoid ConcurrentModificationException, and each
     * structure has its own try block so one failure does not stop the others.
     */
    public void removeFollowingAnswer(int curIndex) {
        Log.i(TAG, " removeFollowingAnswer curIndex: " + curIndex + " currentQuestion " + currentQuestion + " size: " + arrPostAnswerModel.size());
        if (arrPostAnswerModel != null) {
            try {
                Iterator it = arrPostAnswerModel.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    int index = (int) pair.getKey() + 1;
                    Log.e(TAG, " removeFollowingAnswer arrPostAnswerModel index: " + index);
                    if (index > curIndex) {
                        it.remove();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception PostAnswerModel: " + e);
            }
        }
        if (arrTaskQuestionModel != null) {
            try {
                Iterator it2 = arrTaskQuestionModel.entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry pair = (Map.Entry) it2.next();
                    if (((TaskQuestionModel) pair.getValue()).questionModel.index > curIndex) {
                        it2.remove();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
        }
        try {
            if (jump_list != null && jump_list.size() > 0) {
                Iterator it3 = jump_list.iterator();
                while (it3.hasNext()) {
                    JumpList item = (JumpList) it3.next();
                    if (item.getPosition() > curIndex) {
                        it3.remove();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception jump_list: " + e);
        }
    }

    private boolean isOrderQuestion(String type) {
        return "21".equals(type);
    }

    private boolean isReasonOfNoOrderQuestion(QuestionModel questionModel) {
        return questionModel != null
                && questionModel.type != null
                && questionModel.type.equals("2")
                && questionModel.inputtype != null
                && questionModel.inputtype.equals("99");
    }

    public static boolean isPiping(String questionName) {
        // Detects placeholders that begin with {Q, {R or {MQ anywhere in the text.
        return questionName.contains("{Q") || questionName.contains("{R") || questionName.contains("{MQ");
    }

    /**
     * Static so other screens can reuse it. It always starts from the original name, so a name
     * with values already filled in is never processed twice. Each key returned by splitWithRegex
     * is replaced, braces included, with a space and the resolved value, and the result goes to
     * name_piping. Contradiction rule text gets the same treatment into rulesTextPiping.
     */
    public static void handlePipingOffline(QuestionModel questionModel, Map arrPostAnswerModel, List listQuestionId, String repeatId) {
        if (questionModel == null) {
            return;
        }
        String questionName = questionModel.getQuestionNameOriginal();
        if (isPiping(questionName)) {
            String[] valuesSplit = TextJustifyUtils.splitWithRegex(questionName);
            if (valuesSplit != null) {
                for (String str : valuesSplit) {
                    if (str != null) {
                        String nameReplaced = replacePipingName(str, questionModel, arrPostAnswerModel, listQuestionId, repeatId);
                        questionName = questionName.replace("{" + str + "}", " " + nameReplaced);
                    }
                }
                questionModel.setName_piping(questionName);
            }
        }
        if (questionModel.contradictionSettingModel != null
                && questionModel.contradictionSettingModel.getRulesText() != null
                && isPiping(questionModel.contradictionSettingModel.getRulesText())) {
            String questionNameContradiction = questionModel.contradictionSettingModel.getRulesText();
            String[] valuesSplitContradiction = TextJustifyUtils.splitWithRegex(questionNameContradiction);
            if (valuesSplitContradiction != null) {
                for (String str : valuesSplitContradiction) {
                    if (str != null) {
                        String nameReplaced = replacePipingName(str, questionModel, arrPostAnswerModel, listQuestionId, repeatId);
                        questionNameContradiction = questionNameContradiction.replace("{" + str + "}", " " + nameReplaced);
                        questionModel.contradictionSettingModel.setRulesTextPiping(questionNameContradiction);
                    }
                }
            }
        }
    }

    /**
     * Splits a piping key on "/"; when there are more than three parts, the leading
     * parts are joined back into the first element so the result has three parts.
     */
    public static String[] splitForSpecialCase(String str) {
        // For "a//b/c/d" the parts are a, "", b, c, d, which gives "a/b/", "c" and "d". The joined
        // first part keeps a trailing slash and drops empty parts. Keys with three or fewer parts
        // are returned unchanged.
        String[] array = str.split("/");
        if (array.length > 3) {
            String[] newArray = new String[3];
            newArray[2] = array[array.length - 1];
            newArray[1] = array[array.length - 2];
            newArray[0] = "";
            for (int i = 0; i < array.length - 2; i++) {
                if (!TextUtils.isEmpty(array[i])) {
                    newArray[0] += array[i] + "/";
                }
            }
            return newArray;
        }
        return array;
    }

    /**
     * Part [0] is the prefix and part [1] the referenced question id. Non-matrix placeholders that
     * point at a question not yet reached resolve to an empty string. The stored answer comes from
     * the local database by survey, question and repeat id; when editing a saved offline task, it
     * falls back to that task's record. A useranswer starting with "[" is a bare answer list;
     * anything else is a full question model. A parse failure is reported and leaves an empty
     * model.
     */
    public static String replacePipingName(String nameKey, QuestionModel questionModel, Map arrPostAnswerModel, List listQuestionId,
                                           String repeatId) {
        String[] nameSplit = splitForSpecialCase(nameKey);
        if (!nameSplit[0].contains("MQ") && !nameSplit[0].startsWith("MQ") && !isExistQuestionId(nameSplit[1], listQuestionId)) {
            return "";
        }
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), nameSplit[1], repeatId);

        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel();
        if (questionDataModel == null) {
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                Gson gson = new Gson();
                List postAnswerModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), nameSplit[1]);
                if (postAnswerModel != null && postAnswerModel.size() > 0) {
                    postAnswerQuestionModel = gson.fromJson(((AnswerOfflineModel) postAnswerModel.get(0)).answer_data, PostAnswerModel.class).questions;
                }
            }
        } else {
            try {
                if (questionDataModel.useranswer != null && questionDataModel.useranswer.startsWith("[")) {
                    Type type = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    postAnswerQuestionModel.answers = new Gson().fromJson(questionDataModel.useranswer, type);
                } else {
                    postAnswerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                }
            } catch (Exception e) {
                FireBaseEvent.recordException(e.getLocalizedMessage());
            }
        }
        String pipedText = "";
        if (postAnswerQuestionModel != null) {
            // Q placeholders: for a single answer, typed content wins (with a leading space);
            // otherwise the choice text is used, followed by ": content" when content exists. For
            // several answers, non-empty entries are joined with ", ", and the text is rebuilt
            // after each one without the last separator. A choice "Red" plus "Other" with content
            // "Teal" gives "Red, Other: Teal".
            if (nameSplit[0].contains("Q") && nameSplit[0].startsWith("Q")) {
                List<PostAnswerAnswerModel> answers = postAnswerQuestionModel.answers;
                StringBuilder sb = new StringBuilder();
                String typedContent = postAnswerQuestionModel.content;
                if (answers != null && !answers.isEmpty()) {
                    if (answers.size() == 1) {
                        if (!TextUtils.isEmpty(typedContent)) {
                            pipedText = " " + typedContent;
                        } else if (TextUtils.isEmpty(answers.get(0).content)) {
                            pipedText = answers.get(0).getChoiceContent();
                        } else {
                            pipedText = answers.get(0).getChoiceContent() + ": " + answers.get(0).content;
                        }
                        if (SurveyHelper.Companion.isAddAnswerImageToQuestionImage(questionModel.setting)) {
                            SurveyHelper.Companion.addAnswerImageToQuestionImages(questionModel, nameSplit[1], answers.get(0).answerid, DataSingletonHelper.getInstance().currentTaskQuestionModel);
                        }
                    } else {
                        for (PostAnswerAnswerModel answer : answers) {
                            if (TextUtils.isEmpty(answer.content) && TextUtils.isEmpty(answer.getChoiceContent())) {
                                continue;
                            }
                            sb.append(TextUtils.isEmpty(answer.content) ? answer.getChoiceContent() : getContentTitle(answer,nameSplit[1]) + ": " + answer.content);
                            sb.append(", ");

                            if (sb.length() > 0) {
                                pipedText = sb.substring(0, sb.length() - 2);
                            }
                            if (SurveyHelper.Companion.isAddAnswerImageToQuestionImage(questionModel.setting)) {
                                SurveyHelper.Companion.addAnswerImageToQuestionImages(questionModel, nameSplit[1], answer.answerid, DataSingletonHelper.getInstance().currentTaskQuestionModel);
                            }
                        }
                    }
                } else {
                    pipedText = " " + typedContent;
                }
            } else if (nameSplit[0].contains("R") && nameSplit[0].startsWith("R")) {
                List<PostAnswerAnswerModel> answers = postAnswerQuestionModel.answers;
                if (answers != null && !answers.isEmpty()) {
                    String subResult = nameSplit[nameSplit.length - 1];
                    int value = Integer.parseInt(subResult.substring(subResult.length() - 1));
                    if (value <= answers.size()) {
                        pipedText = answers.get(value - 1).getRankingContent();
                        if (SurveyHelper.Companion.isAddAnswerImageToQuestionImage(questionModel.setting)) {
                            SurveyHelper.Companion.addAnswerImageToQuestionImages(questionModel, nameSplit[1], answers.get(value - 1).answerid, DataSingletonHelper.getInstance().currentTaskQuestionModel);
                        }
                    }
                }
            } else if (arrPostAnswerModel != null) {
                pipedText = replaceMatrixPipingName(nameSplit[1], questionModel, arrPostAnswerModel);
            }
        } else if (nameSplit[0].contains("MQ") && nameSplit[0].startsWith("M")) {
            if (arrPostAnswerModel != null) {
                pipedText = replaceMatrixPipingName(nameSplit[1], questionModel, arrPostAnswerModel);
            }
        }
        return pipedText;
    }

    /**
     * Scans all stored answers across questions for the given answer id and joins their matrix
     * text, adding ":content" when content exists. Rows "Taste:Good" and "Price" give "Taste:Good,
     * Price". Each match can also add its image to the question when the setting asks for it.
     */
    public static String replaceMatrixPipingName(String nameSplitValue, QuestionModel questionModel, Map arrPostAnswerModel) {
        StringBuilder sb = new StringBuilder();
        List<PostAnswerAnswerModel> answers;
        String newName = "";
        Iterator it = arrPostAnswerModel.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            PostAnswerModel post = (PostAnswerModel) pair.getValue();
            if (post.questions != null && (answers = post.questions.answers) != null) {
                for (PostAnswerAnswerModel answer : answers) {
                    if (answer.answerid.equals(nameSplitValue)) {
                        sb.append(TextUtils.isEmpty(answer.content) ? answer.getMatrixContent() : answer.getMatrixContent() + ":" + answer.content);
                        sb.append(", ");
                        if (sb.length() > 0) {
                            newName = sb.substring(0, sb.length() - 2);
                        }
                        if (SurveyHelper.Companion.isAddAnswerImageToQuestionImage(questionModel.setting)) {
                            SurveyHelper.Companion.addAnswerImageToQuestionImages(questionModel,
                                    post.questions.questionid, answer.hanswerid,
                                    DataSingletonHelper.getInstance().currentTaskQuestionModel);
                        }
                    }
                }
            }
        }
        return newName;
    }

    /**
     * Runs the saving on an io thread. recordIdOffline other than -10, with the survey not opened
     * online, updates the check-in record; otherwise the saved task is edited or a new one is
     * created, marked finished "1". Recording stops, cached questions are deleted and the survey
     * is marked completed before the end screen opens. The loading dialog is closed on error here,
     * and otherwise by onDestroy's hideWaiting.
     */
    private void finishSurveyOffline(PostAnswerModel postAnswerModel) {
        showWaiting();
        Observable.just(this).subscribeOn(Schedulers.io()).subscribe((activity) -> {
            Log.d(TAG, "finishSurveyOffline jump_list.size(): " + jump_list.size());
            if (recordIdOffline != -10 && !isOpenSurveyOnline) {
                saveTaskAfterCheckinOffline(postAnswerModel);
            } else {
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                    editTaskListOffline("1");
                } else {
                    saveTaskListOffline(getSavedTaskName(), "1");
                }
            }
            if (audioRecordManager.isAudioFileAvailable()) {
                stopRecording();
            }
            AppHelper.dbHelper.deleteQuestion(postAnswerModel.surveyid);
            CheckInHelper.Companion.insertCompletedSurvey(postAnswerModel.surveyid);
            PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
            finishSurvey(postAnswerQuestionModel.delivery_type, postAnswerQuestionModel.order_id, StringHelper.convertPriceFromDouble(calTotalAmount(postAnswerQuestionModel)), postAnswerModel.questions.unit, "", "", "", "", "");
        }, throwable -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaiting();
                showDialogMessage(throwable.getMessage());
            }
        }));

    }

    /**
     * Adds (number + number_box) × real_price for each answer, using AppUtils to convert the
     * strings. Number 2, box 1 and price 10 give 30.
     */
    private double calTotalAmount(PostAnswerQuestionModel questions) {
        double totalAmount = 0;
        if (questions != null && questions.answers != null) {
            for (PostAnswerAnswerModel answer : questions.answers) {
                double realPrice = AppUtils.convertStringToDouble(answer.real_price);
                totalAmount += AppUtils.convertStringToDouble(answer.number) * realPrice + realPrice * AppUtils.convertStringToDouble(answer.number_box);
            }
        }
        return totalAmount;
    }

    /**
     * True only when the reply has is_finish set to "1". A null reply is never finished.
     */
    private boolean endSurveyResponse(JSONObject objectOnline) {
        return objectOnline != null && objectOnline.has("is_finish") && objectOnline.optString("is_finish").equals("1");
    }

    /**
     * A null reply counts as having a next question. Otherwise the reply needs a "question" or
     * "questions" object, and a "question" must not have id "0" or "-1" unless it carries a
     * summary. {"question":{"questionid":"-1"}} gives false; adding a summary object gives true.
     */
    private boolean hasNextQuestion(JSONObject objectOnline) {
        return (objectOnline == null || objectOnline.optJSONObject("question") != null || objectOnline.optJSONObject("questions") != null)
                && (objectOnline == null
                || objectOnline.optJSONObject("question") == null
                || objectOnline.optJSONObject("question").optString("questionid") == null
                || (!objectOnline.optJSONObject("question").optString("questionid").equals("0")
                && !objectOnline.optJSONObject("question").optString("questionid").equals("-1"))
                || objectOnline.optJSONObject("question").optJSONObject("summary") != null);
    }

    /**
     * Updates the check-in record with task duration and the random group order, and stores audio
     * paths. Each answer is stamped with rd_id, tracking number and real task id from preferences,
     * has userAnswerAll cleared, and is saved as a finished answer row. HTML escaping is off, so
     * characters like < and & stay literal in the stored JSON.
     */
    private void saveTaskAfterCheckinOffline(PostAnswerModel postAnswerModel) {
        long timeDoneTask = AppUtils.getTaskDoneDuration();
        AppHelper.dbHelper.updateRecordData(recordIdOffline, timeDoneTask, postAnswerModel.surveyid, getRandomGroupQuestion());

        if (audioRecordManager.isAudioFileAvailable()) {
            audioRecordManager.saveAudioPathToDB(recordIdOffline, postAnswerModel.surveyid);
        }

        Gson gs = new GsonBuilder().disableHtmlEscaping().create();

        for (Map.Entry postAnswerModelEntry : (Set<Map.Entry>) arrPostAnswerModel.entrySet()) {
            ((PostAnswerModel) postAnswerModelEntry.getValue()).rd_id = AppHelper.sp.getString("rd_id", "0");
            ((PostAnswerModel) postAnswerModelEntry.getValue()).tracking_no = AppHelper.sp.getString("tracking_no", "");
            ((PostAnswerModel) postAnswerModelEntry.getValue()).real_task_id = AppHelper.sp.getString("real_task_id", "");
            ((PostAnswerModel) postAnswerModelEntry.getValue()).userAnswerAll = "";

            AnswerOfflineModel answerOffline = new AnswerOfflineModel(
                    recordIdOffline + "",
                    ((PostAnswerModel) postAnswerModelEntry.getValue()).questions.urlimage != null ? ((PostAnswerModel) postAnswerModelEntry.getValue()).questions.urlimage.toString() : "",
                    gs.toJson(postAnswerModelEntry.getValue()));
            answerOffline.survey_title = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyname;
            answerOffline.survey_english_name = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyEnglishName;

            answerOffline.surveyid = ((PostAnswerModel) postAnswerModelEntry.getValue()).surveyid;
            Log.d("Sang", "saveTaskAfterCheckinOffline: " + ((PostAnswerModel) postAnswerModelEntry.getValue()).questions);
            answerOffline.finished_task = "1";
            AppHelper.dbHelper.createTaskAnswer(answerOffline);
        }

    }

    /**
     * Reached from goNextQuestion only with a non-null reply, because the case of a null reply
     * that ends the survey returns earlier. When audio exists, the end screen opens after the
     * recording stops and merges. Otherwise the order and point fields of the reply go straight to
     * finishSurvey.
     */
    private void checkAudioQuestionAndFinish(JSONObject object) {
        if (audioRecordManager.isAudioFileAvailable()) {
            asyncStopRecording(true, object.optString("end_msg"));
        } else {
            finishSurvey(object.optInt("delivery_type"),
                    object.optString("order_id"),
                    object.optString("total_amount"),
                    object.optString("unit"),
                    object.optString("earn_point"),
                    object.optString("pay_amt"),
                    object.optString("redeem_point"),
                    object.optString("member_point"),
                    object.optString("end_msg")
            );
        }
    }

    /**
     * Finishes this screen before starting EndActivity and passes the recorded audio file path.
     * The record id is added only when an immediate single upload is due.
     */
    private void startEndActivity(String endMsg) {
        Bundle extras = new Bundle();
        extras.putBoolean("isFromTaskListAfterCheckinActivity", isFromTaskListAfterCheckinActivity);
        extras.putBoolean("IS_UPLOAD_OFFLINE_INMEDIATELY", isUploadOfflineImmediately);
        if (shouldUploadOneRecord()) {
            extras.putLong("RECORD_ID_OFFLINE_NEED_TO_UPLOAD", recordIdOffline);
        }

        extras.putSerializable("audioFilePath", audioRecordManager.getAudiRecordFile());
        extras.putString("end_msg", endMsg);
        extras.putString("storelocationid", CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(true));
        Intent intent = new Intent(this, EndActivity.class);
        intent.putExtras(extras);
        finish();
        startActivity(intent);
    }

    /**
     * Order figures are passed only for delivery type 1. NO_HISTORY keeps EndActivity off the back
     * stack once the user leaves it.
     */
    private void finishSurvey(int delivery_type, String order_id, String total_amount, String unit, String earn_point, String pay_amt, String redeem_point, String member_point, String endMsg) {
        Bundle extras = new Bundle();
        extras.putBoolean("isFromTaskListAfterCheckinActivity", isFromTaskListAfterCheckinActivity);
        if (delivery_type == 1) {
            extras.putString("order_id", order_id);
            extras.putString("total_amount", total_amount);
            extras.putString("earned_blue", earn_point);
            extras.putString("ex_date", expected_delivery_date);
            extras.putString("unit", unit);
            extras.putString("by_bank", pay_amt);
            extras.putString("by_blue", redeem_point);
            extras.putString("total_blue", member_point);
        }
        Intent intent = new Intent(this, EndActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        extras.putString("end_msg", endMsg);
        extras.putString("storelocationid", CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(true));
        extras.putBoolean("IS_UPLOAD_OFFLINE_INMEDIATELY", isUploadOfflineImmediately);

        if (shouldUploadOneRecord()) {
            extras.putLong("RECORD_ID_OFFLINE_NEED_TO_UPLOAD", recordIdOffline);
        }

        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    /**
     * Audio counts as present when the saved audio paths mention any question in jump_list, or an
     * entry is flagged as audio. Without it the stored path string is cleared. Paths from new
     * recordings replace the saved ones. When isChange is set, stored question ids missing from
     * the new save are collected and logged. The record is then updated with the finished flag and
     * paths.
     */
    private void editTaskListOffline(String finished_task) {
        String audioFilePaths = AppHelper.dbHelper.getAudioPathOfSavedTask(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), SurveyQuestionSingleton.getInstance().getTaskListSurveyId());
        boolean hasAudioFile = false;
        try {
            if (jump_list != null && jump_list.size() > 0) {
                Iterator it = jump_list.iterator();
                while (it.hasNext()) {
                    JumpList item = (JumpList) it.next();
                    Log.d("Sang", "question item.getPosition(): " + item.getPosition() + " item.getPosition(): " + item.getQuestionid());

                    if ((!TextUtils.isEmpty(audioFilePaths) && audioFilePaths.contains(item.getQuestionid())) || item.isAudio) {
                        hasAudioFile = true;
                    }
                    if (hasAudioFile) {
                        break;
                    }
                    Log.e("Sang", ", hasAudio: " + hasAudioFile);


                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception jump_list: " + e);
        }

        List listQuestionId = saveOfflineData(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), getSavedTaskName(), finished_task, arrPostAnswerModel);
        Log.d("Sang", "question: " + question + "- finished_task: " + finished_task);
        if (audioRecordManager.isAudioFileAvailable()) {
            Log.e("Sang", "surveyIdRecordModel.audioFilePath: " + audioRecordManager.convertAudioFileToString());
            audioFilePaths = audioRecordManager.convertAudioFileToString();

        }
        if (!hasAudioFile) {
            if (!TextUtils.isEmpty(finished_task) && "1".equals(finished_task) && !TextUtils.isEmpty(audioFilePaths)) {
            }
            audioFilePaths = "";

        }
        Log.d("Sang", "audioFilePaths: " + audioFilePaths);
        if (isChange) {
            List questionsExist = AppHelper.dbHelper.getTaskRecordOfflineExist(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId());
            List listRemoveQuestionId = new ArrayList();
            listRemoveQuestionId.addAll(0, questionsExist);
            int size = questionsExist.size();
            for (String newQuestion : (List<String>) listQuestionId) {
                Log.d("Sang", "newQuestion: " + newQuestion);
                for (int i = 0; i < size; i++) {
                    if (newQuestion.equals(questionsExist.get(i))) {
                        listRemoveQuestionId.remove(newQuestion);
                    }
                }
            }

            for (String q : (List<String>) listRemoveQuestionId) {
                Log.d("Sang", "newQuestion q: " + q);
            }
        }
        AppHelper.dbHelper.updatedSurveyIdRecordForFinishedTask(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                SurveyQuestionSingleton.getInstance().getTaskListSurveyId(),
                finished_task, audioFilePaths);
    }

    /**
     * Uses the "saved_task_name" extra and, when it is empty, the name stored for the saved task
     * in the database.
     */
    private String getSavedTaskName() {
        String saved_task_name = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            saved_task_name = getIntent().getExtras().getString("saved_task_name");
        }
        if (TextUtils.isEmpty(saved_task_name)) {
            saved_task_name = AppHelper.dbHelper.getNameOfSavedTask(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), SurveyQuestionSingleton.getInstance().getTaskListSurveyId());
        }
        return saved_task_name;
    }

    /**
     * With no offline check-in records, the record id and server id come from preferences with
     * checkout type "2". Otherwise the last record is used, or the one before it when the last has
     * checkin_time "0". If that record has no store location or store selection is allowed
     * offline, its local id is used; otherwise its store location and server record id are. A
     * survey opened online takes these from the check-in data or from preferences instead.
     */
    private void saveTaskListOffline(String saved_task_name, String finished_task) {
        SurveyIdRecordModel surveyIdRecordModel = new SurveyIdRecordModel();
        List offlineModels = AppHelper.dbHelper.getAllRecordOffline();
        Log.d(TAG, "saveTaskListOffline: " + finished_task + " size: " + arrPostAnswerModel.size());

        if (offlineModels.size() == 0) {
            surveyIdRecordModel.record_id = AppHelper.sp.getString("curStoreLocationId", "");
            surveyIdRecordModel.setCheckout_type("2");
            surveyIdRecordModel.server_record_id = AppHelper.sp.getString("record_id", "");
        } else {
            OfflineModel offlineModel = (OfflineModel) offlineModels.get(offlineModels.size() - 1);
            if (offlineModel.checkin_time.equals("0")) {
                try {
                    if (offlineModels.size() >= 2) {
                        offlineModel = (OfflineModel) offlineModels.get(offlineModels.size() - 2);
                    }
                } catch (Exception ex) {
                }
            }
            if(TextUtils.isEmpty(offlineModel.storelocationid)|| AppHelper.allowSelectStoreOffline()){
                surveyIdRecordModel.record_id = offlineModel.id;
            }else {
                surveyIdRecordModel.record_id = offlineModel.storelocationid;
                surveyIdRecordModel.server_record_id = offlineModel.record_id;
            }
            surveyIdRecordModel.corporateId = offlineModel.corporateId;
            surveyIdRecordModel.setCheckout_type(offlineModel.checkout_type);
        }

        if (isOpenSurveyOnline) {
            CheckInDataModel checkInDataModel = SurveyQuestionSingleton.getInstance().getCheckInDataModel();
            if (checkInDataModel != null) {
                surveyIdRecordModel.record_id = checkInDataModel.storelocationid;
                surveyIdRecordModel.server_record_id = checkInDataModel.record_Id;
                surveyIdRecordModel.request_id = checkInDataModel.request_id;
                if (checkInDataModel.offlineModel != null && checkInDataModel.offlineModel.corporateId != null) {
                    surveyIdRecordModel.corporateId = checkInDataModel.offlineModel.corporateId;
                }
            } else {
                surveyIdRecordModel.record_id = AppHelper.sp.getString("curStoreLocationId", "");
                surveyIdRecordModel.server_record_id = AppHelper.sp.getString("record_id", "");
                surveyIdRecordModel.request_id = AppHelper.sp.getString("request_id", "");
            }


        }
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            surveyIdRecordModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
            surveyIdRecordModel.taskname = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyname;
            surveyIdRecordModel.survey_english_name = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyEnglishName;

            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.randomGroupQuestion != null) {
                surveyIdRecordModel.randomGroupQuestion = new Gson().toJson(DataSingletonHelper.getInstance().currentTaskQuestionModel.randomGroupQuestion);
            }
        }
        // Coordinates default to "0" when no location was written to preferences.
        surveyIdRecordModel.latitude = AppHelper.sp.getString("current_latitude", "0");
        surveyIdRecordModel.longitude = AppHelper.sp.getString("current_longitude", "0");
        surveyIdRecordModel.rd_id = AppHelper.sp.getString("rd_id", "0");
        surveyIdRecordModel.tracking_no = AppHelper.sp.getString("tracking_no", "");
        surveyIdRecordModel.real_task_id = AppHelper.sp.getString("real_task_id", "");

        if (audioRecordManager.isAudioFileAvailable()) {
            Log.d("Sang", "surveyIdRecordModel.audioFilePath: " + audioRecordManager.convertAudioFileToString());
            surveyIdRecordModel.audioFilePath = audioRecordManager.convertAudioFileToString();
        }

        if (!AppHelper.sp.getString("client_time", "").equals("")) {
            surveyIdRecordModel.client_time = AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", ""));
        }

        surveyIdRecordModel.saved_task_name = saved_task_name;
        surveyIdRecordModel.finished_task = finished_task;

        String storeLocationId = CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(true);
        if (storeLocationId != null && !storeLocationId.isEmpty()) {
            surveyIdRecordModel.storelocationid = storeLocationId;
        }
        // The new record's id replaces recordIdOffline, so a later upload refers to this record.
        recordIdOffline = AppHelper.dbHelper.createSurveyIdRecord(surveyIdRecordModel);
        Log.d(TAG, "saveTaskListOffline arrPostAnswerModel: " + arrPostAnswerModel.size());
        // HashMap's copy constructor is shallow: the map is new, but saveOfflineData still changes
        // the same answer objects.
        Map clone = new HashMap(arrPostAnswerModel);
        saveOfflineData(recordIdOffline + "", saved_task_name, finished_task, clone);

    }

    /**
     * Each answer is stamped from preferences and stored as a task record row with its image.
     * Multiple-question answers take the image from their sub-questions. The question ids are
     * returned in map iteration order. When editing an online record (rd_id not "0"), questions in
     * jump_list with no row get a placeholder.
     */
    private List saveOfflineData(String recordId, String saved_task_name, String finished_task, Map postAnswerModel) {
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        String surveyId = "";
        List listQuestionId = new ArrayList();

        for (Map.Entry postAnswerModelEntry : (Set<Map.Entry>) postAnswerModel.entrySet()) {
            ((PostAnswerModel) postAnswerModelEntry.getValue()).rd_id = AppHelper.sp.getString("rd_id", "0");
            ((PostAnswerModel) postAnswerModelEntry.getValue()).tracking_no = AppHelper.sp.getString("tracking_no", "");
            ((PostAnswerModel) postAnswerModelEntry.getValue()).real_task_id = AppHelper.sp.getString("real_task_id", "");


            String imageUrl = "";
            if (((PostAnswerModel) postAnswerModelEntry.getValue()).questions.urlimage != null) {
                imageUrl = ((PostAnswerModel) postAnswerModelEntry.getValue()).questions.urlimage.toString();
            }

            if (KotlinHelper.Companion.isMultipleQuestion(((PostAnswerModel) postAnswerModelEntry.getValue()))) {
                imageUrl = KotlinHelper.Companion.getImageFromMultipleQuestion(((PostAnswerModel) postAnswerModelEntry.getValue()).questions);

            }


            AnswerOfflineModel answerOffline = new AnswerOfflineModel(
                    recordId,
                    imageUrl,
                    gs.toJson(postAnswerModelEntry.getValue()));
            Log.d(TAG, "saveOfflineData 2454: " + ((PostAnswerModel) postAnswerModelEntry.getValue()).questions.urlimage);
            answerOffline.questionid = ((PostAnswerModel) postAnswerModelEntry.getValue()).questions.questionid;
            listQuestionId.add(answerOffline.questionid);
            answerOffline.finished_task = finished_task;
            AppHelper.dbHelper.createTaskRecordOffline(answerOffline, saved_task_name, finished_task);

            surveyId = ((PostAnswerModel) postAnswerModelEntry.getValue()).surveyid;
        }
        if (isEditTaskOnlineThenSaveOffline()) {
            inputQuestionsWithoutStep(recordId, surveyId, saved_task_name, finished_task);
        }
        return listQuestionId;
    }

    /**
     * Each jump_list question with no stored row gets a record whose JSON holds surveyid, rd_id,
     * and a questions object with is_keep_old_data 1 and the question id. The check compares
     * against every stored row for each entry.
     */
    private void inputQuestionsWithoutStep(String recordId, String surveyId, String saved_task_name, String finished_task) {
        List postAnswerModelQuestions = AppHelper.dbHelper.getTaskListOfflineByRecordId(recordId);
        if (jump_list != null) {
            for (int i = 0; i < jump_list.size(); i++) {
                boolean jumpQuestion = false;
                for (int j = 0; j < postAnswerModelQuestions.size(); j++) {
                    if (((AnswerOfflineModel) postAnswerModelQuestions.get(j)).questionid.equals(((JumpList) jump_list.get(i)).getQuestionid())) {
                        jumpQuestion = true;
                        break;
                    }
                }
                Log.d(TAG, "inputQuestionsWithoutStep jump_list: " + jumpQuestion);
                if (!jumpQuestion) {
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject innerjson = new JSONObject();
                        String rd_id = AppHelper.sp.getString("rd_id", "0");
                        innerjson.put("is_keep_old_data", 1);
                        innerjson.put("questionid", ((JumpList) jump_list.get(i)).getQuestionid());
                        json.put("surveyid", surveyId);
                        json.put("rd_id", rd_id);
                        json.put("questions", innerjson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "inputQuestionsWithoutStep: " + finished_task);
                    AnswerOfflineModel answerOffline = new AnswerOfflineModel(recordId, "", json.toString());
                    answerOffline.finished_task = finished_task;
                    answerOffline.questionid = ((JumpList) jump_list.get(i)).getQuestionid();
                    AppHelper.dbHelper.createTaskRecordOffline(answerOffline, saved_task_name, finished_task);
                }
            }
        }
    }

    /**
     * Acts only when system auto-rotate is on. Angles strictly between 60 and 120 request reverse
     * landscape (2), and between 240 and 300 landscape (1). Every other value, including the -1
     * reported for a flat device, requests portrait.
     */
    class MyOrientationEventListenerImage extends OrientationEventListener {

        MyOrientationEventListenerImage(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int i) {
            if (android.provider.Settings.System.getInt(
                    getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                if (i > 60 && i < 120)
                    setImageOrientation(2);
                else if (i > 240 && i < 300)
                    setImageOrientation(1);
                else
                    setImageOrientation(0);
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The explicit offline and edit-offline flags win. When online, the answer is false. When
     * offline, the answer is always true, and if questions are already downloaded the offline flag
     * is also set, so the task stays offline after reconnecting.
     */
    public boolean isDoingTaskOffline() {
        if (SurveyQuestionSingleton.getInstance().isOfflineTask() || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            return true;
        }
        if (AppHelper.isOnline()) {
            return false;
        }
        if (isTaskReadyDownloaded()) {
            setIsDoingTaskOffline(true);
        }
        return true;
    }

    public void setIsDoingTaskOffline(boolean isDoingTaskOffline) {
        SurveyQuestionSingleton.getInstance().setOfflineTask(isDoingTaskOffline);
    }

    private boolean isTaskReadyDownloaded() {
        return DataSingletonHelper.getInstance().currentTaskQuestionModel != null
                && DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel != null
                && !DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.isEmpty();
    }

    /**
     * Returns a clone of the first entry from position i onward that passes its display condition
     * and, if it has one, its show condition. Type rewrites and piping therefore never touch the
     * downloaded list. Entries without a show condition are returned unless they are
     * reason-for-no-order questions after an answered order; in that case the loop moves on.
     * Returns null when nothing qualifies.
     */
    private QuestionModel getQuestion(List arrQuestionModel, int i, PostAnswerModel postAnswerModel) {
        for (int index = i; index < arrQuestionModel.size(); index++) {
            QuestionModel questionModel = (QuestionModel) arrQuestionModel.get(index);
            DisplayCondition displayCondition = questionModel.displayCondition;
            if (displayCondition != null && !SurveyHelper.Companion.isValidDisplayCondition(displayCondition)) {
                continue;
            }
            if (questionModel.showCondition != null) {
                if (enableQuestion(questionModel.showCondition, true)) {
                    try {
                        return (QuestionModel) questionModel.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    continue;
                }
            } else {
                if (postAnswerModel == null
                        || (isOrderQuestion(postAnswerModel.questions.type) && postAnswerModel.questions.answers.size() <= 0)
                        || !isReasonOfNoOrderQuestion(questionModel)) {

                    try {
                        return (QuestionModel) questionModel.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    getQuestion(arrQuestionModel, i + 1, postAnswerModel);
                }

            }
        }
        return null;

    }

    /**
     * A compound rule evaluates its children left to right. "AND" stops evaluating once false and
     * "OR" once true, and any other operator keeps the first child's result. For rules A, B, C
     * with AND, A true and B false, C is never evaluated. An empty rule list returns flag: true
     * when choosing questions, false for contradictions. A leaf rule finds its answer by question
     * id ("Q") or "questionid-answerid" ("Q&A"), first in memory and then in the saved offline
     * task. Failing both, the not-answered setting decides, and otherwise the result is false.
     */
    private boolean enableQuestion(ShowCondition showCondition, boolean flag) {
        if (showCondition != null && showCondition.rules != null) {
            if (showCondition.rules.size() > 0) {
                boolean enabled = enableQuestion(showCondition.rules.get(0), flag);
                for (int i = 1; i < showCondition.rules.size(); i++) {
                    switch (showCondition.condition) {
                        case "AND":
                            enabled = enabled ? enableQuestion(showCondition.rules.get(i), flag) : false;
                            break;
                        case "OR":
                            enabled = enabled ? true : enableQuestion(showCondition.rules.get(i), flag);
                            break;
                    }
                }
                flag = enabled;
            }
            return flag;

        }

        for (Map.Entry entry : (Set<Map.Entry>) arrPostAnswerModel.entrySet()) {
            PostAnswerModel postAnswerModel = (PostAnswerModel) entry.getValue();
            if (showCondition != null && showCondition.field != null && showCondition.field.equals("Q")) {
                if (postAnswerModel.questions.questionid.equals(showCondition.id)) {
                    return isSufficientAnswers(postAnswerModel, showCondition);
                }
            } else if (showCondition != null && showCondition.field != null && showCondition.field.equals("Q&A")) {
                String[] ids = showCondition.id.split("-");
                if (ids.length == 2 && postAnswerModel.questions.questionid.equals(ids[0])) {
                    return isSufficientAnswers(postAnswerModel, showCondition);

                }
            }
        }

        if (showCondition != null && showCondition.id != null &&
                SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId() != null) {
            PostAnswerModel postAnswerModel = KotlinHelper.Companion.getPostAnswerModelEditOffline(isMultipleQuestionAtOne(), showCondition.id, SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId());
            if (postAnswerModel != null) {
                if (showCondition.field != null && showCondition.field.equals("Q")) {
                    if (postAnswerModel.questions.questionid.equals(showCondition.id)) {
                        return isSufficientAnswers(postAnswerModel, showCondition);
                    }
                } else if (showCondition.field != null && showCondition.field.equals("Q&A")) {
                    String[] ids = showCondition.id.split("-");
                    if (ids.length == 2 && postAnswerModel.questions.questionid.equals(ids[0])) {
                        return isSufficientAnswers(postAnswerModel, showCondition);

                    }
                }
            }
        }
        if (ConditionHelper.Companion.isNotAnsweredCondition(showCondition)) {
            return ConditionHelper.Companion.isNotAnsweredCaseDoNotShowConditionQuestion();
        }

        return false;
    }

    /**
     * Routes to a checker by the answered question's type. Free text compares numbers against the
     * first value. Type "1" with input "100", and types not listed, return false.
     */
    private boolean isSufficientAnswers(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {
        switch (postAnswerModel.questions.type) {
            case "1":
                if (!postAnswerModel.questions.inputtype.equals("100")) {
                    String value = "";
                    if (showCondition.valueArr.size() > 0) {
                        value = showCondition.valueArr.get(0) + "";
                    }
                    return getConditionResultNumberInput(postAnswerModel, value, showCondition);
                }
                break;
            case "2":
            case "8":
                return getConditionResult(postAnswerModel, showCondition, showCondition.operator);
            case "3":
            case "9":
                return getConditionResultForMultichoice(postAnswerModel, showCondition, showCondition.operator);
            case "4":
            case "28":
                return getConditionResultForMatrix(postAnswerModel, showCondition, showCondition.operator);
            case "5":
            case "29":
                return getConditionResultForMatrixMultiChoice(postAnswerModel, showCondition, showCondition.operator);

        }
        return false;
    }

    /**
     * Contradiction rules on matrix scores or contents are checked before the plain operators.
     * Unknown operators return false.
     */
    private boolean getConditionResultForMatrixMultiChoice(PostAnswerModel
                                                                   postAnswerModel, ShowCondition showCondition, String operator) {
        if (ContradictionHelper.Companion.isMatrixScoreContradiction(showCondition)) {
            return ContradictionHelper.Companion.matrixScoreContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel);
        }
        if (ContradictionHelper.Companion.isMatrixContainsContradiction(showCondition)) {
            return ContradictionHelper.Companion.matrixContainsContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel);
        }
        switch (operator) {
            case "equal":
            case "equal_and":
                return ifEqualAndForMatrix(postAnswerModel, showCondition);
            case "not_equal":
            case "not_in":
                return ifNotInForMatrix(postAnswerModel, showCondition);
            case "in":
                return ifInForMatrix(postAnswerModel, showCondition);
            case "is_not_null":
                return isNotNullForMatrix(postAnswerModel, showCondition);
            case "is_null":
                return ifNullForMatrix(postAnswerModel, showCondition);
        }
        return false;
    }

    /**
     * The condition id is "question-row". For every value, it returns false when the row or the
     * value is missing from the answers, or when the row holds that value. So true needs each
     * value chosen somewhere but not in this row. An empty value list returns true.
     */
    private boolean ifNotInForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {

        String[] ids = showCondition.id.split("-");
        for (int valueId : showCondition.valueArr) {
            String hanswerId = String.valueOf(valueId);
            if (!KotlinHelper.Companion.isAnswerIdExistInTheList(postAnswerModel, ids[1])
                    || !KotlinHelper.Companion.isHAnswerIdExistInTheList(postAnswerModel, hanswerId)) {
                return false;
            }
            if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                    if (answer.answerid.equals(ids[1])) {
                        if (answer.hanswerid != null && answer.hanswerid.equals(hanswerId)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;

    }

    /**
     * True when the row named in the condition id holds any listed value.
     */
    private boolean ifInForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {

        String[] ids = showCondition.id.split("-");
        for (int valueId : showCondition.valueArr) {
            String hanswerId = String.valueOf(valueId);
            if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                    if (answer.answerid.equals(ids[1])) {
                        if (answer.hanswerid != null && answer.hanswerid.equals(hanswerId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * True only when the row holds every listed value. An empty value list returns true.
     */
    private boolean ifEqualAndForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {
        String[] ids = showCondition.id.split("-");

        for (int valueId : showCondition.valueArr) {
            String hanswerId = String.valueOf(valueId);
            boolean isExit = false;
            if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                    if (answer.answerid.equals(ids[1])) {
                        if (answer.hanswerid != null && answer.hanswerid.equals(hanswerId)) {
                            isExit = true;
                            break;
                        }
                    }
                }
            }
            if (!isExit) {
                return false;
            }

        }
        return true;
    }

    /**
     * Score contradictions are checked first. "equal" and "equal_and" need every value chosen, and
     * "not_equal" and "not_in" need none. Count operators compare the number of chosen answers
     * with the first value, or 0 when there is none: three chosen with
     * "number_answer_greater_or_equal" and [2] gives true.
     */
    private boolean getConditionResultForMultichoice(PostAnswerModel postAnswerModel, ShowCondition
            showCondition, String operator) {
        if (ContradictionHelper.Companion.isScoreContradiction(showCondition)) {
            return ContradictionHelper.Companion.scoreContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel);
        }
        switch (operator) {
            case "equal":
                return ifEqualAnd(postAnswerModel, showCondition.valueArr);
            case "equal_and":
                return ifEqualAnd(postAnswerModel, showCondition.valueArr);
            case "in":
                return ifIn(postAnswerModel, showCondition.valueArr);
            case "not_in":
                return ifNotIn(postAnswerModel, showCondition.valueArr);
            case "not_equal":
                return ifNotIn(postAnswerModel, showCondition.valueArr);
            case "number_answer_equal":
                return numberOfChosenAnswer(postAnswerModel) == (showCondition.valueArr != null && showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : 0);
            case "number_answer_greater_or_equal":
                return numberOfChosenAnswer(postAnswerModel) >= (showCondition.valueArr != null && showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : 0);
            case "number_answer_less_or_equal":
                return numberOfChosenAnswer(postAnswerModel) <= (showCondition.valueArr != null && showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : 0);
            case "number_answer_less":
                return numberOfChosenAnswer(postAnswerModel) < (showCondition.valueArr != null && showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : 0);
            case "number_answer_greater":
                return numberOfChosenAnswer(postAnswerModel) > (showCondition.valueArr != null && showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : 0);
            case "number_answer_not_equal":
                return numberOfChosenAnswer(postAnswerModel) != (showCondition.valueArr != null && showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : 0);
            case "is_not_null":
                return isNotNull(postAnswerModel);
            case "is_null":
                return ifNull(postAnswerModel);
        }
        return false;
    }

    /**
     * True when none of the values is a chosen answer id, and also when nothing is chosen.
     */
    private boolean ifNotIn(PostAnswerModel postAnswerModel, List valueArr) {
        for (int valueId : (List<Integer>) valueArr) {
            String hanswerId = String.valueOf(valueId);
            if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                    if (answer.answerid != null && answer.answerid.equals(hanswerId)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when any value is a chosen answer id.
     */
    private boolean ifIn(PostAnswerModel postAnswerModel, List valueArr) {
        for (int valueId : (List<Integer>) valueArr) {
            String hanswerId = String.valueOf(valueId);
            if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                    if (answer.answerid != null && answer.answerid.equals(hanswerId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Order does not matter and extra answers are allowed: chosen ids 4, 7, 9 with values [4, 9]
     * give true.
     */
    private boolean ifEqualAnd(PostAnswerModel postAnswerModel, List valueArr) {
        for (int valueId : (List<Integer>) valueArr) {
            String hanswerId = String.valueOf(valueId);
            boolean isExit = false;
            if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                    if (answer.answerid != null && answer.answerid.equals(hanswerId)) {
                        isExit = true;
                        break;
                    }
                }
            }
            if (!isExit) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-choice matrix: "equal" and "not_equal" use only the first value. Other operators go
     * to the multi-choice matrix rules, which check contradictions again.
     */
    private boolean getConditionResultForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition, String operator) {
        if (ContradictionHelper.Companion.isMatrixScoreContradiction(showCondition)) {
            return ContradictionHelper.Companion.matrixScoreContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel);
        }
        if (ContradictionHelper.Companion.isMatrixContainsContradiction(showCondition)) {
            return ContradictionHelper.Companion.matrixContainsContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel);
        }
        switch (operator) {
            case "equal":
                return ifEqualForMatrix(postAnswerModel, showCondition);
            case "not_equal":
                return ifNotEqualForMatrix(postAnswerModel, showCondition);
            case "is_not_null":
                return isNotNullForMatrix(postAnswerModel, showCondition);
            case "is_null":
                return ifNullForMatrix(postAnswerModel, showCondition);
            default: {
                return getConditionResultForMatrixMultiChoice(postAnswerModel, showCondition, showCondition.operator);
            }
        }
    }

    /**
     * True when the row named in the condition has any non-empty column answer.
     */
    private boolean isNotNullForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {
        String[] ids = showCondition.id.split("-");
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid.equals(ids[1])) {
                    String hanswerId = String.valueOf(showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : "");
                    if (answer.hanswerid != null && !answer.hanswerid.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True unless the named row has a non-empty column answer. No answers at all counts as null.
     */
    private boolean ifNullForMatrix(PostAnswerModel postAnswerModel, ShowCondition showCondition) {
        String[] ids = showCondition.id.split("-");
        boolean isNull = true;
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid.equals(ids[1])) {
                    String hanswerId = String.valueOf(showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : "");
                    if (answer.hanswerid != null && !answer.hanswerid.isEmpty()) {
                        isNull = false;
                    }
                }
            }
        }
        return isNull;
    }

    /**
     * True unless the named row holds the first value. An unanswered row counts as not equal.
     */
    private boolean ifNotEqualForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {
        String[] ids = showCondition.id.split("-");
        boolean isEquals = true;
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid.equals(ids[1])) {
                    String hanswerId = String.valueOf(showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : "");
                    if (answer.hanswerid != null && answer.hanswerid.equals(hanswerId)) {
                        isEquals = false;
                    }
                }
            }
        }
        return isEquals;
    }

    /**
     * True when the named row holds the first value.
     */
    private boolean ifEqualForMatrix(PostAnswerModel postAnswerModel, ShowCondition
            showCondition) {
        String[] ids = showCondition.id.split("-");
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid.equals(ids[1])) {
                    String hanswerId = String.valueOf(showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) : "");
                    if (answer.hanswerid != null && answer.hanswerid.equals(hanswerId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Number-compare contradictions are handled first. The other comparisons trim both strings,
     * convert them with AppUtils, and compare the doubles exactly, so " 5 " against 5 is equal. A
     * null text makes every comparison false. "is_null" is true for null or blank text.
     */
    private boolean getConditionResultNumberInput(PostAnswerModel postAnswerModel, String
            value, ShowCondition showCondition) {
        String txt = postAnswerModel.questions.content;
        if (ContradictionHelper.Companion.isNumberCompareContradiction(showCondition)) {
            return ContradictionHelper.Companion.numberCompareContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel);
        }
        switch (showCondition.operator) {
            case "equal":
                try {
                    if (txt != null && value != null) {
                        return AppUtils.convertStringToDouble(txt.trim()) == AppUtils.convertStringToDouble(value.trim());
                    }
                } catch (Exception ex) {
                }
                return false;
            case "not_equal":
                try {
                    if (txt != null && value != null) {
                        return AppUtils.convertStringToDouble(txt.trim()) != AppUtils.convertStringToDouble(value.trim());
                    }
                } catch (Exception ex) {
                }
                return false;
            case "greater_or_equal":
                try {
                    if (txt != null && value != null) {
                        return AppUtils.convertStringToDouble(txt.trim()) >= AppUtils.convertStringToDouble(value.trim());
                    }
                } catch (Exception ex) {
                }
                return false;
            case "greater":
                try {
                    if (txt != null && value != null) {
                        return AppUtils.convertStringToDouble(txt.trim()) > AppUtils.convertStringToDouble(value.trim());
                    }
                } catch (Exception ex) {
                }
                return false;
            case "less_or_equal":
                try {
                    if (txt != null && value != null) {
                        return AppUtils.convertStringToDouble(txt.trim()) <= AppUtils.convertStringToDouble(value.trim());
                    }
                } catch (Exception ex) {
                }
                return false;
            case "less":
                try {
                    if (txt != null && value != null) {
                        return AppUtils.convertStringToDouble(txt.trim()) < AppUtils.convertStringToDouble(value.trim());
                    }
                } catch (Exception ex) {
                }
                return false;
            case "is_not_null":
                return txt != null && txt.trim().length() > 0;
            case "is_null":
                return !(txt != null && txt.trim().length() != 0);
        }
        return false;
    }

    /**
     * Only the first value is used. "equal" needs a chosen answer with that id and "not_equal"
     * needs none. Other operators follow the multi-choice rules.
     */
    private boolean getConditionResult(PostAnswerModel postAnswerModel, ShowCondition
            showCondition, String operator) {
        String value = showCondition.valueArr.size() > 0 ? showCondition.valueArr.get(0) + "" : "";
        if (ContradictionHelper.Companion.isScoreContradiction(showCondition)) {
            return ContradictionHelper.Companion.scoreContradictionResult(showCondition, postAnswerModel, arrPostAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel);
        }
        switch (operator) {
            case "equal":
                return ifEqual(postAnswerModel, value);
            case "not_equal":
                return ifNotEqual(postAnswerModel, value);
            case "is_not_null":
                return isNotNull(postAnswerModel);
            case "is_null":
                return ifNull(postAnswerModel);
            default:
                return getConditionResultForMultichoice(postAnswerModel, showCondition, showCondition.operator);
        }
    }

    /**
     * True when any answer carries a non-empty answer id.
     */
    private boolean isNotNull(PostAnswerModel postAnswerModel) {
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid != null && !answer.answerid.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private int numberOfChosenAnswer(PostAnswerModel postAnswerModel) {
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            return KotlinHelper.Companion.countAnswerHasAnswerId(postAnswerModel.questions.answers);
        }
        return 0;
    }

    /**
     * True when no answer carries a non-empty answer id, including when there are no answers.
     */
    private boolean ifNull(PostAnswerModel postAnswerModel) {
        boolean isNull = true;
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid != null && !answer.answerid.isEmpty()) {
                    isNull = false;
                }
            }
        }
        return isNull;
    }

    private boolean ifNotEqual(PostAnswerModel postAnswerModel, String value) {
        boolean isEquals = true;
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid != null && answer.answerid.equals(value)) {
                    isEquals = false;
                }
            }
        }
        return isEquals;
    }

    private boolean ifEqual(PostAnswerModel postAnswerModel, String value) {
        if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer.answerid != null && answer.answerid.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List getQuestionIds() {
        return listManagementQuestionId;
    }

    /**
     * Linear search. An empty id never matches.
     */
    public static boolean isExistQuestionId(String questionId, List listQuestionIds) {
        if (!TextUtils.isEmpty(questionId)) {
            for (String id : (List<String>) listQuestionIds) {
                if (questionId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when either matrix id is among the question ids reached so far.
     */
    public boolean isExistMatrixQuestionId(String matrix1, String matrix2) {
        if (getQuestionIds() != null && (!TextUtils.isEmpty(matrix1) || !TextUtils.isEmpty(matrix2))) {
            for (String id : (List<String>) getQuestionIds()) {
                if (matrix1.equals(id) || matrix2.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the answer first, under index minus one, so the rules see it. Actions "1", "2" and
     * "3" count, and an empty rule list is evaluated as not triggered. Returns the piped rule
     * text, or null when there is no alert.
     */
    public String getContradictionAlert(QuestionModel questionModel, PostAnswerModel
            postAnswerModel) {
        if (postAnswerModel == null) {
            return null;
        }
        arrPostAnswerModel.put(questionModel.index - 1, postAnswerModel);
        if (questionModel.contradictionSettingModel != null && questionModel.contradictionSettingModel.getAction() != null &&
                (questionModel.contradictionSettingModel.getAction().equals("2") ||
                        questionModel.contradictionSettingModel.getAction().equals("1") ||
                        questionModel.contradictionSettingModel.getAction().equals("3")
                )
                && questionModel.contradictionSettingModel.getRules() != null && enableQuestion(questionModel.contradictionSettingModel.getRules(), false)) {
            return questionModel.contradictionSettingModel.getRulesTextPiping();
        }
        return null;
    }

    /**
     * Not cancelable. The continue button shows only for skippable contradiction types and passes
     * the answer back through the callback; close just dismisses. The description is rendered as
     * HTML.
     */
    public void showContradictionAlert(PostAnswerModel postAnswerModel, String description,
                                       ContradictionCallBack contradictionCallBack, String contradictionType) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View layout = inflater.inflate(R.layout.dialog_wrong_code_msg, null);
            TextView tv_ctn = layout.findViewById(R.id.tv_ctn);
            HtmlTextView tv_contradiction_description = layout.findViewById(R.id.tv_contradiction_description);
            TextView tv_close = layout.findViewById(R.id.tv_close);
            dialogBuilder.setView(layout);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCancelable(false);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            tv_ctn.setOnClickListener(view -> {
                alertDialog.dismiss();
                contradictionCallBack.onContinue(postAnswerModel);
            });

            tv_ctn.setVisibility(KotlinHelper.Companion.isSkipContradiction(contradictionType) ? View.VISIBLE : View.GONE);
            tv_contradiction_description.setHtml(description);
            tv_close.setOnClickListener(view -> {
                alertDialog.dismiss();

            });
            alertDialog.show();
        }
    }

    /**
     * Collects ids of jump entries at or before the position. With positions 1, 2, 4, 6 and
     * position 4, it returns the ids for 1, 2 and 4.
     */
    private List getQuestionId(int position) {
        List questionIds = new ArrayList();
        if (jump_list != null && jump_list.size() > 0) {
            for (JumpList item : (List<JumpList>) jump_list) {
                if (item.getPosition() <= position) {
                    questionIds.add(item.getQuestionid());
                }
            }
        }
        return questionIds;
    }

    /**
     * True when a jump entry has exactly this position.
     */
    private boolean isInJumpList(int index) {
        if (jump_list != null && jump_list.size() > 0) {
            for (JumpList item : (List<JumpList>) jump_list) {
                if (item.getPosition() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops recording if leaving the recorded question and flushes the current fragment through
     * saveData(null). A visited step with this index, and the same repeat id in repeat tasks, has
     * its step number reused. Unvisited questions are requested online. Offline, they are shown
     * only if their position is in jump_list; otherwise nothing happens.
     */
    public void jumpToQuestion(int index) {
        checkToStopAudioRecording();
        if (iSaveDataListener != null) {
            iSaveDataListener.saveData(null);
        }

        for (Map.Entry entryTask : (Set<Map.Entry>) arrTaskQuestionModel.entrySet()) {
            TaskQuestionModel taskQuestionModel = (TaskQuestionModel) entryTask.getValue();
            if (taskQuestionModel.questionModel.index == index) {
                if (!SurveyHelper.Companion.isRepeatTask(repeatId) || SurveyHelper.Companion.isTheSameRepeatId(repeatId, taskQuestionModel.selectedRepeatId)) {
                    currentQuestion = (int) entryTask.getKey();
                    if (!isDoingTaskOffline()) {
                        requestJumpToQuestion(index);
                    } else {
                        requestJumpToQuestionOffline(index);
                    }
                    return;
                }
            }
        }

        if (!isDoingTaskOffline()) {
            requestJumpToQuestion(index);
        } else if (isInJumpList(index)) {
            requestJumpToQuestionOffline(index);
        }
    }

    /**
     * Finds the question by index in a clone of the downloaded task, fills in piping, and stores
     * the task under the current step before showing it. An empty list shows the no-data alert.
     */
    private void requestJumpToQuestionOffline(int index) {
        try {
            TaskQuestionModel taskQuestionModel = (TaskQuestionModel) DataSingletonHelper.getInstance().currentTaskQuestionModel.clone();
            if (taskQuestionModel.arrQuestionModel.size() == 0) {
                DialogUtils.showAlertDialogOneButton(this, getString(R.string.message_no_data_offline), null, true);
                return;
            }
            QuestionModel questionModel;
            for (int i = 0; i < taskQuestionModel.arrQuestionModel.size(); i++) {
                questionModel = taskQuestionModel.arrQuestionModel.get(i);
                if (questionModel.index == index) {
                    handlePipingOffline(questionModel, arrPostAnswerModel, listManagementQuestionId, repeatId);
                    DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
                    initPager();
                    SurveyHelper.Companion.addCurrentRepeatId(taskQuestionModel, repeatId);
                    arrTaskQuestionModel.put(currentQuestion, taskQuestionModel);
                    showSelectedQuestionFragment(questionModel);
                    break;
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the survey, panelist, ids up to the target position (as a list string such as "[a,
     * b]"), the random order and the repeat id. Store location falls back to a second preference
     * key when the current one is empty. If the server returns the requested index, that question
     * is shown and stored under the current step. Otherwise visited snapshots with that index are
     * searched and shown; each match with the right repeat id is shown in turn, so the last one
     * stays on screen.
     */
    private void requestJumpToQuestion(int index) {
        List questionIds = getQuestionId(index);
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
        params.put("businesspanelistid", DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid);
        params.put("questionid_list", questionIds.toString());

        String orderRandonQuestion = KotlinHelper.Companion.getOrderRandomQuestion();
        if (orderRandonQuestion != null && !orderRandonQuestion.isEmpty()) {
            params.put("order_random_question", orderRandonQuestion);
        }

        if (repeatId != null && !repeatId.isEmpty()) {
            params.put("repeat_id", repeatId);
        }

        String curStoreLocationId = AppHelper.sp.getString("curStoreLocationId", "");
        params.put("storelocationid", TextUtils.isEmpty(curStoreLocationId) ? AppHelper.sp.getString("kaoStoreLocationId", "") : curStoreLocationId);
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/JumpToQuestion", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String res) {
                hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String res) {
                runOnUiThread(() -> {
                    hideWaiting();
                    TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(res);
                    taskQuestionModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                    taskQuestionModel.questionModel.setSurveyId(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                    Log.d(TAG, "requestJumpToQuestion taskQuestionModel: " + taskQuestionModel);
                    if (taskQuestionModel.questionModel.index == index) {
                        if (taskQuestionModel.questionModel.type.equals("31")) {
                            taskQuestionModel.questionModel.isCheckIgnore = false;
                        }
                        DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
                        initPager();
                        QuestionModel item = DataSingletonHelper.getInstance().currentQuestionModel;
                        question = item;
                        SurveyHelper.Companion.addCurrentRepeatId(taskQuestionModel, repeatId);
                        arrTaskQuestionModel.put(currentQuestion, taskQuestionModel);
                        showSelectedQuestionFragment(item);
                    } else {
                        Iterator it = arrTaskQuestionModel.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pair = (Map.Entry) it.next();
                            TaskQuestionModel task = (TaskQuestionModel) pair.getValue();
                            if (task.questionModel.index == index) {
                                if (SurveyHelper.Companion.isRepeatTask(repeatId)
                                        && !SurveyHelper.Companion.isTheSameRepeatId(repeatId, task.selectedRepeatId)) {
                                    continue;
                                }
                                currentQuestion = (int) pair.getKey();
                                if (taskQuestionModel.questionModel.type != null && taskQuestionModel.questionModel.type.equals("31")) {
                                    taskQuestionModel.questionModel.isCheckIgnore = false;
                                }
                                DataSingletonHelper.getInstance().currentQuestionModel = task.questionModel;
                                initPager();
                                QuestionModel item = task.questionModel;
                                showSelectedQuestionFragment(item);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setBlackStatusBarForBelowAPI23() {
        // Below API 23 the status bar is set to black.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    public void showDialogMessage(String message) {
        new BaseWhiteDialog(null, message, null, null, true, null, null).show(getSupportFragmentManager(), "BaseWhiteDialog");
    }

    private void clearTokenPanelProductDB() {
        DataSingletonHelper.getInstance().setTokenPanelProductDb(null);
    }

    /**
     * Restores audio files recorded for a saved task. Nothing happens when the saved path string
     * is empty or cannot be parsed into entries.
     */
    private void loadAudioFilesWhenEditTask() {
        if (SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId() != null && SurveyQuestionSingleton.getInstance().getTaskListSurveyId() != null) {
            String audioFilePathString = AppHelper.dbHelper.getAudioPathOfSavedTask(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), SurveyQuestionSingleton.getInstance().getTaskListSurveyId());
            if (audioFilePathString == null || audioFilePathString.isEmpty()) {
                return;
            }

            HashMap mapAudio = AppUtils.convertAudioFilePathFromString(audioFilePathString);
            if (mapAudio != null && mapAudio.size() > 0) {
                if (audioRecordManager != null) {
                    audioRecordManager.setAudioRecordFiles(mapAudio);
                }
            }
        }
    }

    private void showClickMapFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.fragContainer);
        fragmentContainer.removeAllViews();
        showQuestionFragment(new ClickMapQuestionFragment());
    }

    private void showClickMapTextFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.fragContainer);
        fragmentContainer.removeAllViews();
        showQuestionFragment(new ClickMapTextQuestionFragment());
    }

    /**
     * rd_id defaults to "0", which marks a task that is not an edit of a server record.
     */
    private boolean isEditTaskOnlineThenSaveOffline() {
        String rdId = AppHelper.sp.getString("rd_id", "0");
        return !rdId.equals("0");
    }

    /**
     * Stops recording only when the question on screen is the audio question and the recorder is
     * running.
     */
    private void checkToStopAudioRecording() {
        if (DataSingletonHelper.getInstance().currentQuestionModel != null) {
            if (DataSingletonHelper.getInstance().currentQuestionModel.questionid != null && DataSingletonHelper.getInstance().currentQuestionModel.questionid.equals(audioQuestionId)) {
                if (audioRecordManager.isRecording()) {
                    stopRecording();
                    Timber.d("Audio -> STOP");
                }
            }
        }
    }

    private void checkToStopAudioRecording(String currentQuestionId) {
        if (currentQuestionId != null && currentQuestionId.equals(audioQuestionId)) {
            if (audioRecordManager.isRecording()) {
                stopRecording();
                Timber.d("Audio -> STOP");

            }
        }
    }

    /**
     * True only when multipleQuestionAtOnce is "1".
     */
    public boolean isMultipleQuestionAtOne() {
        return DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.multipleQuestionAtOnce != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.multipleQuestionAtOnce.equals("1");
    }

    /**
     * Keeps a reference so onActivityResult can forward results to it.
     */
    public void showMultipleQuestionFragment() {
        multipleQuestionFragment = new MultipleQuestionFragment();
        showQuestionFragment(multipleQuestionFragment);
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public String getTaskDate() {
        return taskDate;
    }


    @Override
    public void onPageSelected(int i) {

    }

    public void setUploadOfflineImmediately(boolean uploadOfflineImmediately) {
        isUploadOfflineImmediately = uploadOfflineImmediately;
    }

    /**
     * True only when an immediate upload was asked for and an offline record id exists.
     */
    private boolean shouldUploadOneRecord() {
        return isUploadOfflineImmediately && recordIdOffline != null;
    }

    /**
     * Any dialog already open is dismissed first, so only one random-check dialog exists.
     */
    public void showRandomCheck() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new RandomCheckDialog();
            dialog.show(getSupportFragmentManager(), "random_check_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFreeTextMultiple(String inputtype) {
        return inputtype != null && inputtype.equals("101");
    }

    /**
     * Uses the choice text when present. Otherwise QuestionUtils looks up a title by answer id and
     * question id.
     */
    public static String getContentTitle(PostAnswerAnswerModel answer, String questionId) {
        return answer != null && answer.getChoiceContent() != null ? answer.getChoiceContent() : QuestionUtils.Companion.getContentTitle(answer.answerid, questionId, DataSingletonHelper.getInstance().currentTaskQuestionModel);
    }

    public List getListManagementQuestionId() {
        return listManagementQuestionId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
    }

    /**
     * JSON of the random group order, or null when the task has none.
     */
    String getRandomGroupQuestion() {
        return DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.randomGroupQuestion != null
                ? new Gson().toJson(DataSingletonHelper.getInstance().currentTaskQuestionModel.randomGroupQuestion) : null;
    }

    private void showResultScreen() {
        Intent intent = new Intent(this, ElearningActivity.class);
        Bundle resultBundle = new Bundle();
        resultBundle.putSerializable("result_model", DataSingletonHelper.getInstance().getResultModel);
        intent.putExtras(resultBundle);
        startActivity(intent);
    }

    /**
     * Posts the survey id. On success the result is cached in the singleton and shown in
     * ElearningActivity. This activity stays open underneath.
     */
    private void resultRequest() {
        showWaiting();
        Map<String, String> params = new HashMap<>();
        String surveyid = DataSingletonHelper.getInstance().surveyId;
        params.put("surveyid", surveyid);
        HttpRetrofitClientBase.getInstance().executePost("/RetailElearning/GetResult", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String res) {
                runOnUiThread(() -> hideWaiting());
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String res) {
                hideWaiting();
                GetResultModel getResultModel = new Gson().fromJson(res, GetResultModel.class);
                DataSingletonHelper.getInstance().getResultModel = getResultModel;
                Intent intent = new Intent(SurveyQuestionActivity.this, ElearningActivity.class);
                Bundle resultModel = new Bundle();
                resultModel.putSerializable("result_model", getResultModel);
                intent.putExtras(resultModel);
                startActivity(intent);
            }
        });
    }

    /**
     * landscape holds 0 (portrait), 1 (landscape) or 2 (reverse landscape). Once it is 2, further
     * landscape readings are ignored until a portrait reading resets it: 0, then 270° gives 1,
     * then 90° gives 2, then 270° stays 2, then 0° gives 0. The image pager is visible in
     * landscape and hidden in portrait.
     */
    private void setImageOrientation(int i) {
        if (i == 1) {
            if (landscape != 2) {
                landscape = 1;
                rl_pager.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (i == 2) {
            if (landscape != 2) {
                landscape = 2;
                rl_pager.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            if (landscape != 0) {
                landscape = 0;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_pager.setVisibility(View.GONE);
            }
        }
    }

    private List images;
    private int currentImage, totalImages;
    private String num;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * With no images for the current question, orientation sensing stops and the pager hides.
     * Otherwise the image string is split on ";|;", the counter is reset to "1/N", and a fresh
     * adapter is set. The previous page listener is removed so listeners don't pile up across
     * questions.
     */
    private void initPager() {
        if (DataSingletonHelper.getInstance().currentQuestionModel == null
                || DataSingletonHelper.getInstance().currentQuestionModel.getQuestionImgs() == null
                || DataSingletonHelper.getInstance().currentQuestionModel.getQuestionImgs().equals("")) {
            myOrientationEventListenerImage.disable();
            rl_pager.setVisibility(View.GONE);
            return;
        }
        myOrientationEventListenerImage.enable();

        images = StringHelper.convertStringToListByStringTokenizer(DataSingletonHelper.getInstance().currentQuestionModel.getQuestionImgs(), ";|;");
        currentImage = 0;
        totalImages = images.size();
        num = currentImage + 1 + "/" + totalImages;
        tv_pager_slide_order.setText(num);

        CustomPagerQuestionAdapter customPagerQuestionAdapter = new CustomPagerQuestionAdapter(this, images);
        pager.setAdapter(customPagerQuestionAdapter);
        if (pageChangeListener != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes are compared with currentImage to step by one image. The setCurrentItem
                // in displayImage calls back with the same position, which does nothing.
                if (position < currentImage)
                    btnPreClick();
                else if (position > currentImage)
                    btnNextClick();
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

    }

    private void btnPreClick() {
        if (currentImage > 0) {
            currentImage--;
            displayImage(currentImage);
        }
    }

    private void btnNextClick() {
        if (currentImage < images.size() - 1) {
            currentImage++;
            displayImage(currentImage);
        }
    }

    private void displayImage(int currIndex) {
        pager.setCurrentItem(currIndex);
        num = currIndex + 1 + "/" + totalImages;
        tv_pager_slide_order.setText(num);
    }

    /**
     * Hides the pager and forces portrait. landscape keeps its value until the sensor reports a
     * new angle.
     */
    @OnClick(R.id.iv_close_pager)
    public void ivClosePagerClicked() {
        rl_pager.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The flag makes a second call do nothing and lets unregisterReceiver run only after a
     * registration. From API 26 the receivers are registered as not exported, so broadcasts from
     * other apps are not delivered to them.
     */
    private void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            if (Build.VERSION.SDK_INT >= 26) {
                registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(productDetailFragmentReceiver, productDetailFragmentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(productDetailFragmentReceiver, productDetailFragmentFilter);
                registerReceiver(mReceiver, intentFilter);
            }
        }
    }

    private void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            unregisterReceiver(mReceiver);
            unregisterReceiver(productDetailFragmentReceiver);
        }
    }
    private int landscape = 0;
    private OrientationEventListener myOrientationEventListenerImage;
    /**
     * A missing "isOpenFragment" extra counts as closed.
     */
    private final BroadcastReceiver productDetailFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isProductDetailOrCheckOutOpen = intent.getBooleanExtra("isOpenFragment",false);
        }
    };

    /**
     * A "question" extra replaces the current question before the action runs. GO_NEXT needs a
     * non-empty END_SURVEY; GO_PREV pops the earlier-question stack.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent
                    .getStringExtra("ACTION_RECEIVER");
            if (intent.getSerializableExtra("question") != null) {
                question = (QuestionModel) intent.getSerializableExtra("question");
            }
            if ("GO_NEXT".equals(action)) {
                String end_survey = intent.getStringExtra("END_SURVEY");
                if (!TextUtils.isEmpty(end_survey)) {
                    checkAndGoNext(end_survey);
                }
            } else if ("GO_PREV".equals(action)) {
                checkAndGoPrevious();
            }
        }
    };
}
