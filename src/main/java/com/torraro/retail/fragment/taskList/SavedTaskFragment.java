/*
 * Shows the work saved on the device while offline and lets the user send it to the server.
 * initData reads check-in records, saved survey records, audio retries and image retries from
 * DataDBHelper and flattens them into one list of OfflineModel rows, with header rows, for the
 * timeline adapter. It also sets the two flags that decide whether the upload button is enabled.
 * The list is reloaded on swipe-to-refresh and on several EventBus messages, and the button state
 * follows connectivity through onSwitch. Pressing the button uploads each image retry record's
 * files, posts the resulting URLs as answers, and deletes that retry row once its post succeeds.
 */
package com.torraro.retail.fragment.taskList;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterTaskListOfflineTimeLine;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.ImageErrorModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AWSHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.LoadingDialog;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedTaskFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can already
     * read the database helper from it.
     */
    private MainActivity activity;

    @BindView(R.id.rv_task_list_offline)
    RecyclerView rv_task_list_offline;

    @BindView(R.id.ll_upload_button)
    LinearLayout ll_upload_button;

    @BindView(R.id.tvNotSavedTask)
    TextView tvNotSavedTask;

    private DataDBHelper dbHelper;

    private RVAdapterTaskListOfflineTimeLine rvAdapterTaskListOffline;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    /**
     * True when there are no check-in records. Only initData sets it, and onSwitch reads it.
     */
    private boolean isHaveNoCheckin;
    /**
     * True when there are no saved surveys and no audio or image retries; a retry row alone clears
     * it.
     */
    private boolean isHaveNoTask;

    /**
     * Image retry records from the last initData. synchronizedImageError uploads from this list,
     * so it matches the database only as of the last reload.
     */
    private List<ImageErrorModel> listImageOffline;
    private LoadingDialog loadingDialog;

    public SavedTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Relies on onAttach having cast the context to MainActivity; any other host activity
        // makes that cast throw ClassCastException.
        dbHelper = activity.getDBHelper();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saved_task, container, false);
        ButterKnife.bind(this, v);

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its bound widgets exist.
        EventBus.getDefault().register(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rv_task_list_offline.setLayoutManager(linearLayoutManager);

        rvAdapterTaskListOffline = new RVAdapterTaskListOfflineTimeLine(activity);
        rv_task_list_offline.setAdapter(rvAdapterTaskListOffline);

        // initData must run before onSwitch, because onSwitch reads the two flags that initData
        // sets.
        initData();

        onSwitch();


        // A pull runs initData again, and initData ends by clearing the refresh indicator.
        swipeContainer.setOnRefreshListener(this::initData);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // Returning true for the back key consumes it. With the two calls above, the dialog can
        // then only be closed by hideLoading.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the adapter list in this order: a check-in header and the check-in records, then an
     * other-saved-tasks header and one row per saved survey, then one audio retry row and one
     * image retry row. Each block is added only when its source is non-empty.
     */
    private void initData() {
        List<OfflineModel> listCheckIn = dbHelper.getAllCheckInRecordOffline();
        if (listCheckIn == null) {
            listCheckIn = new ArrayList<>();
        }
        for (int i = 0; i < listCheckIn.size(); i++) {
            List<AnswerOfflineModel> taskNames = dbHelper.getTaskByRecordId(listCheckIn.get(i).id);
            if (taskNames != null && taskNames.size() > 0) {
                // One row is stored per answered question, so each task's name is added once.
                List<String> named = new ArrayList<>();
                for (int j = 0; j < taskNames.size(); j++) {
                    if (named.contains(taskNames.get(j).survey_title)) {
                        continue;
                    }
                    named.add(taskNames.get(j).survey_title);
                    // For rows titled A, A, B, the first distinct title replaces whatever
                    // task_title held and later ones are appended, giving "A\nB\n". The English
                    // name is built the same way.
                    listCheckIn.get(i).task_title = (named.size() == 1 ? "" : listCheckIn.get(i).task_title) + taskNames.get(j).survey_title + "\n";
                    listCheckIn.get(i).surveyEnglishName = (named.size() == 1 ? "" : listCheckIn.get(i).surveyEnglishName) + taskNames.get(j).survey_english_name + "\n";
                }
            }
        }
        List<SurveyIdRecordModel> listSurvey = dbHelper.getAllSurveyIdRecord();
        List<AudioModel> listAudio = dbHelper.getAudioRetry();

        // Inserted at index 0 so the header sits above the check-in rows already in the list.
        if (listCheckIn.size() > 0) {
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.isTitle = true;
            offlineModel.title = getString(R.string.checked_in_tasks);
            listCheckIn.add(0, offlineModel);
            isHaveNoCheckin = false;
        } else {
            isHaveNoCheckin = true;
        }

        // Survey rows are copied field by field, with isCheckInOffline false, so the adapter can
        // tell them apart from check-in records.
        if (listSurvey != null && listSurvey.size() > 0) {
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.isTitle = true;
            offlineModel.title = getString(R.string.other_saved_tasks);
            listCheckIn.add(offlineModel);


            for (int i = 0; i < listSurvey.size(); i++) {
                offlineModel = new OfflineModel();
                offlineModel.isTitle = false;
                offlineModel.isCheckInOffline = false;
                offlineModel.task_title = listSurvey.get(i).taskname;
                offlineModel.surveyEnglishName = listSurvey.get(i).survey_english_name;
                offlineModel.task_description = listSurvey.get(i).taskdescription;
                offlineModel.task_surveyid = listSurvey.get(i).surveyid;
                offlineModel.task_pubdate = listSurvey.get(i).created_date;
                offlineModel.record_id = listSurvey.get(i).id;
                offlineModel.checkout_type = listSurvey.get(i).getCheckout_type();
                offlineModel.saved_task_name = listSurvey.get(i).saved_task_name;
                offlineModel.finished_task = listSurvey.get(i).finished_task;
                offlineModel.storelocationid = listSurvey.get(i).storelocationid;
                offlineModel.rd_id = listSurvey.get(i).rd_id;
                offlineModel.randomGroupQuestion = listSurvey.get(i).randomGroupQuestion;
                listCheckIn.add(offlineModel);
            }
            isHaveNoTask = false;
        } else {
            isHaveNoTask = true;
        }

        // All audio retries collapse into one summary row. Its count comes from
        // AppUtils.getAudioRetryNumber and its date from the first audio record.
        if (listAudio != null && !listAudio.isEmpty()) {
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.isTitle = false;
            offlineModel.isCheckInOffline = false;
            offlineModel.task_title = getString(R.string.audio_retry_title);
            offlineModel.task_description = String.format(getString(R.string.audio_retry_description), AppUtils.getAudioRetryNumber(listAudio));
            offlineModel.task_pubdate = listAudio.get(0).getTime();
            listCheckIn.add(offlineModel);
            isHaveNoTask = false;
        }
        listImageOffline = dbHelper.getImageRetry();
        if (listImageOffline != null && !listImageOffline.isEmpty()) {
            // Counts files, not records: two records holding 2 and 3 paths give 5. Null records
            // and records with no paths add nothing.
            int totalImages = 0;
            for (int i = 0; i < listImageOffline.size(); i++) {
                ImageErrorModel imageErrorModel = listImageOffline.get(i);
                if (imageErrorModel != null && !imageErrorModel.getPaths().isEmpty()) {
                    totalImages = totalImages + imageErrorModel.getPaths().size();
                }
            }
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.isTitle = false;
            offlineModel.isCheckInOffline = false;
            offlineModel.task_title = getString(R.string.image_retry_title);
            offlineModel.task_description = String.format(getString(R.string.image_retry_description), totalImages);
            offlineModel.task_pubdate = listImageOffline.get(0).getTime();
            listCheckIn.add(offlineModel);
            isHaveNoTask = false;
        }

        // The list is hidden only when both flags are set. Retry rows clear isHaveNoTask, so they
        // alone keep the list shown.
        if (isHaveNoCheckin && isHaveNoTask) {
            //hide list task, show empty notes
            rv_task_list_offline.setVisibility(View.GONE);
            tvNotSavedTask.setVisibility(View.VISIBLE);
            disableDownloadButton();
        } else {
            if (!isHaveNoCheckin) {
                //check out status
                try {
                    // Whether every record is checked out is judged from the last record only: a
                    // checkin_time other than "0" there means not all are checked out. Any
                    // exception here is printed and ignored, so the rest of the list still shows.
                    List<OfflineModel> temp2 = dbHelper.getAllRecordOffline();
                    if (!temp2.isEmpty()) {
                        rvAdapterTaskListOffline.setOfflineRecords(temp2);
                        if (!temp2.get(temp2.size() - 1).checkin_time.equals("0")) {
                            rvAdapterTaskListOffline.isAllCheckedOut(false);
                        } else {
                            rvAdapterTaskListOffline.isAllCheckedOut(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            rv_task_list_offline.setVisibility(View.VISIBLE);
            tvNotSavedTask.setVisibility(View.GONE);
            // Even with rows to show, the button stays off while offline.
            if (AppHelper.isOnline()) {
                enableDownloadButton();
            } else {
                disableDownloadButton();
            }
        }

        // The list is handed over even when it is hidden, so rows from an earlier load are
        // replaced.
        rvAdapterTaskListOffline.setTaskListOffline(listCheckIn);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    /**
     * Returns early while ll_upload_button is still null before binding. Runs from onCreateView
     * and on ONLINE_STATUS_SWITCH, using the flags from the last initData.
     */
    public void onSwitch() {
        if (ll_upload_button == null) {
            return;
        }

        // Enabled only when the device is online and there is at least one check-in or other saved
        // item.
        if (AppHelper.isOnline() && (!isHaveNoCheckin || !isHaveNoTask)) {
            enableDownloadButton();
        } else {
            disableDownloadButton();
        }
    }

    /**
     * Dims the button and stops clicks. uploadDataButtonClick still checks connectivity itself.
     */
    public void disableDownloadButton() {
        ll_upload_button.setAlpha(0.5f);
        ll_upload_button.setClickable(false);
    }

    public void enableDownloadButton() {
        ll_upload_button.setAlpha(1.0f);
        ll_upload_button.setClickable(true);
    }


    @OnClick(R.id.ll_upload_button)
    public void uploadDataButtonClick() {
        // Only the image retries are uploaded from here. The next call opens the activity's sync
        // dialog.
        if (AppHelper.isOnline() && activity != null) {
            synchronizedImageError();
            activity.showSyncDialog();
        }
    }

    /**
     * Runs on the main thread because initData touches views. Four event kinds reload the whole
     * list, while a connectivity change only recomputes the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageEventEnum == null) {
            return;
        }
        switch (event.messageEventEnum) {
            case RELOAD_TASK_LIST_TAB_FRAGMENT:
            case OFFLINE_SAVED_TASK_DELETED:
            case DELETED_OFFLINE_TASK_BY_TIMER:
            case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
                initData();
                break;
            case ONLINE_STATUS_SWITCH:
                onSwitch();
                break;
            default:
                break;
        }
    }

    /**
     * For each image retry record with files, looks up its survey in the "default_survey" JSON
     * held in shared preferences, then uploads the files by one of two routes. On success it
     * passes the server URLs to uploadErrorImageSuccess. Each record gets its own JSONArray, so
     * each post carries one answer. The uploads start one after another without waiting, and each
     * success or failure callback hides the one shared loading dialog.
     */
    private void synchronizedImageError() {
        synchronized (this) {
            if (listImageOffline == null || listImageOffline.isEmpty()) {
                return;
            }
            showLoading();
            synchronized (this) {
                for (int i = 0; i < listImageOffline.size(); i++) {
                    JSONArray jsonArray = new JSONArray();
                    ImageErrorModel offlineImg = listImageOffline.get(i);
                    if (offlineImg.getPaths().isEmpty()) {
                        continue;
                    }
                    TaskQuestionModel taskQuestionModel = null;
                    try {
                        // A missing or unparsable preference is caught here and leaves
                        // taskQuestionModel null. The answer is then posted with only questionid
                        // and imageonly.
                        JSONArray taskValue = new JSONObject(AppHelper.sp.getString("default_survey", "")).optJSONArray("survey");
                        if (taskValue != null) {
                            for (int m = 0; m < taskValue.length(); m++) {
                                // The first survey entry whose surveyid equals the record's survey
                                // id is parsed and used.
                                if (taskValue.optJSONObject(m) != null && taskValue.optJSONObject(m).has("surveyid") && taskValue.optJSONObject(m).optString("surveyid").equals(offlineImg.getSurveyId())) {
                                    taskQuestionModel = ApiHelper.parseTaskOffline("", taskValue.optJSONObject(m));
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An effectively final copy, so the callbacks below can capture it.
                    TaskQuestionModel finalTaskQuestionModel = taskQuestionModel;
                    // AWSHelper.Companion.isUseAWSS3() picks the route. Either way, the success
                    // path receives the list of server paths for this record's files.
                    if (AWSHelper.Companion.isUseAWSS3()) {
                        AWSHelper.Companion.uploadFiles(activity, offlineImg.getPaths(), (list) -> {
                            uploadErrorImageSuccess(offlineImg, list, finalTaskQuestionModel, jsonArray);
                            return null;
                        }, (error) -> {
                            hideLoading();
                            return null;
                        });
                    } else {
                        BaseObserver responseBodyBaseObserver = new BaseObserver<String>(false) {
                            @Override
                            public void onFailure(Throwable e, String errorResponse) {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(JSONObject object, String response) {
                                // With no activity it returns before hiding the loading dialog.
                                if (activity == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                try {
                                    SaveFileRetailAllowMultiple result = gson.fromJson(response, SaveFileRetailAllowMultiple.class);
                                    if (result != null) {
                                        // A result of 1 means the server stored the files. Any
                                        // other value shows the server's message instead. Parse
                                        // errors are swallowed, and the dialog is hidden in every
                                        // case except a null activity.
                                        if (result.getResult() == 1) {// success
                                            uploadErrorImageSuccess(offlineImg, result.getEncodeURLs(), finalTaskQuestionModel, jsonArray);
                                        } else {
                                            DialogUtils.showAlertDialogOneButton(activity, result.msg, null, true);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                hideLoading();
                            }
                        };
                        HttpRetrofitClientBase.getInstance().executeUploadMultiImages(offlineImg.getPaths(), responseBodyBaseObserver);
                    }
                }
            }
        }
    }

    /**
     * Builds one answer object for the record. It always has questionid and imageonly. When the
     * survey has a question with the same id, it also gets type, box count, free answer type,
     * input type and the uploaded URLs. The object is appended to the record's array and posted by
     * updateImage even if building it threw partway.
     */
    void uploadErrorImageSuccess(ImageErrorModel finalOfflineImg, List<String> list, TaskQuestionModel finalTaskQuestionModel, JSONArray jsonArray) {
        finalOfflineImg.setServerPaths(list);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionid", finalOfflineImg.getQuestionId());
            jsonObject.put("imageonly", finalOfflineImg.getImageOnly());
            JSONArray urlImageArray = new JSONArray(finalOfflineImg.getServerPaths());
            if (finalTaskQuestionModel != null && !finalTaskQuestionModel.arrQuestionModel.isEmpty()) {
                List<QuestionModel> arrQuestion = finalTaskQuestionModel.arrQuestionModel;
                for (QuestionModel questionItem : arrQuestion) {
                    if (questionItem == null) {
                        continue;
                    }
                    if (finalOfflineImg.getQuestionId().equals(questionItem.getQuestionId())) {
                        jsonObject.put("type", questionItem.type);
                        jsonObject.put("numberofbox", questionItem.numberofbox);
                        jsonObject.put("freeanswertype", questionItem.freeanswertype);
                        jsonObject.put("inputtype", questionItem.inputtype);
                        jsonObject.put("urlimage", urlImageArray);
                        break;
                    }
                }
            }
            jsonArray.put(jsonObject);
        } catch (Exception ignored) {

        }
        updateImage(jsonArray, finalOfflineImg);
    }

    /**
     * Posts the record's answers under its business panelist id. On success it also clears the
     * stored "businesspanelist_id" preference. On either outcome it reloads the list on the UI
     * thread, so the image count and the button reflect the new state.
     */
    private void updateImage(JSONArray jsonArray, ImageErrorModel offlineImg) {
        if (jsonArray == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("businesspanelistid", offlineImg.getBusinessPaneListId());
        params.put("data", jsonArray.toString());
        HttpRetrofitClientBase.getInstance().executePost("/retail/UpdatePostAnswer", params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject object, String response) {
                Log.e("Lam", "updateImage response: " + response);
                hideLoading();
                // Only this record's retry row is deleted, and only after its post succeeded, so
                // records whose upload or post failed can be retried from this screen.
                dbHelper.deleteImageRetry(offlineImg);
                AppHelper.sp.edit().putString("businesspanelist_id", "").apply();
                activity.runOnUiThread(() -> initData());
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                hideLoading();
                activity.runOnUiThread(() -> initData());
            }
        });
    }

    /**
     * Both loading helpers skip when the activity is null, destroyed or finishing. They post to
     * the UI thread, so network callbacks can call them.
     */
    private void showLoading() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            });
        }
    }

    private void hideLoading() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && loadingDialog != null) {
            activity.runOnUiThread(() -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
