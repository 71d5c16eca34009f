/*
 * Shows the tasks (surveys) available after a store check-in and sends the one the user picked to
 * the screen that handles it. initData builds the list from one of three sources: NextSurvey
 * parcelables in the intent, a JSON list in the intent for an online check-in, or the
 * "default_survey" JSON in shared preferences for an offline check-in. Whichever adapter is
 * installed reports the user's selection back through onChosen, which replaces the surveys field.
 * tvSubmit reads the chosen entry's verificationtype or delivery_type and opens customer info,
 * e-learning, news or a question flow. The online question flow runs openSurvey, then
 * getTaskDetailApi, getTaskDetail and getTaskDetailSuccess, writing shared state into
 * DataSingletonHelper before SurveyQuestionActivity starts, while offline flows parse task JSON
 * stored on the device and go through openTaskOffline.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterTaskListAfterCheckin;
import com.torraro.retail.adapters.RVAdapterTaskListAfterCheckinOffline;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.TaskListAfterCheckinListener;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SurveyIdModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.RandomHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the adapters' TaskListAfterCheckinListener, so selection changes made in a row
 * come back to this activity through onChosen.
 */
public class TaskListAfterCheckinActivity extends BaseTaskListAfterCheckinActivity  implements TaskListAfterCheckinListener {

    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null until that call has run.
     */
    @BindView (R.id.rv_task_list_after_checkin)     	RecyclerView rv_task_list_after_checkin;

    /**
     * surveys is a raw list of SurveyIdModel that is cast at every use and is swapped wholesale by
     * onChosen. nextSurveys holds the NextSurvey parcelables from the intent, and when it is
     * non-null tvSubmit also treats it as the cue to load a stored task while the device is
     * offline.
     */
    private ArrayList surveys, nextSurveys;
    private String recordId, storeLocationId, surveyId, rd_id, request_id;
    private String customer_info_businessid;
    /**
     * Raw "survey" array read from the default_survey preference, set only on the offline check-in
     * path; tvSubmit searches it by surveyid to build the offline task.
     */
    private JSONArray arrSurveys;
    private boolean isCheckinOffline;
    /**
     * Comes from the intent with a default of 0, is set to -10 when the user accepts the offline
     * fallback after a failed TaskDetail call, and is forwarded to SurveyQuestionActivity.
     */
    private long recordIdOffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_after_checkin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Binding has to happen before initData, because initData sets the layout manager and
        // adapter on the bound RecyclerView.
        ButterKnife.bind(this);
        initData();

    }

    private void initData() {
        String json = this.getIntent().getStringExtra("taskListAfterCheckin");
        storeLocationId = this.getIntent().getStringExtra("storelocationid");
        request_id = this.getIntent().getStringExtra("request_id");
        customer_info_businessid = this.getIntent().getStringExtra("customer_info_businessid");
        recordId = this.getIntent().getStringExtra("record_id");
        isCheckinOffline = getIntent().getBooleanExtra("isCheckinOffline", false);
        recordIdOffline = getIntent().getLongExtra("recordIdOffline", 0);
        // Stays null when the extra is absent, which sends initData down one of the other two
        // branches.
        nextSurveys = this.getIntent().getParcelableArrayListExtra("nextSurveys");
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(this);
        rv_task_list_after_checkin.setLayoutManager(linearLayoutManager);

        // nextSurveys takes priority over the check-in mode, so an offline check-in that also
        // carries nextSurveys uses the online-style adapter.
        if(this.nextSurveys != null){
            setNextSurveys(this.nextSurveys);
        }else if(!isCheckinOffline) {
            Type type;
            type = new TypeToken<List<SurveyIdModel>>() {
            }.getType();
            // Gson returns null for a null json string; setSurveys then installs no adapter and
            // tvSubmit exits early.
            surveys = new Gson().fromJson(json, type);
            setSurveys(surveys);
        } else {
            try {
                // An empty or missing preference makes the JSONObject constructor throw, and a
                // missing "survey" key leaves arrSurveys null so length() throws; the catch below
                // turns both cases into the retry dialog.
                JSONObject jsonObject = new JSONObject(AppHelper.sp.getString("default_survey", ""));
                arrSurveys = jsonObject.optJSONArray("survey");
                surveys = new ArrayList<SurveyIdModel>();
                // optString yields an empty string for any missing key, so every model gets
                // non-null fields even from sparse entries.
                for(int i=0; i<arrSurveys.length(); i++){
                    JSONObject surveyJson = arrSurveys.getJSONObject(i);
                    SurveyIdModel model = new SurveyIdModel();
                    model.title = surveyJson.optString("survey_name");
                    model.survey_english_name = surveyJson.optString("survey_english_name");
                    model.id = surveyJson.optString("surveyid");
                    model.repeat = surveyJson.optString("repeat");
                    model.corporateId = surveyJson.optString("corporate_id");
                    surveys.add(model);
                }
                RVAdapterTaskListAfterCheckinOffline adapter = new RVAdapterTaskListAfterCheckinOffline(this);
                // When filterByCorporate returns null, the adapter is still installed but never
                // receives a survey list.
                List filterList = filterByCorporate(surveys);
                if(filterList != null)
                    adapter.setSurveys(new ArrayList<>(filterList));
                adapter.setListener(this);
                rv_task_list_after_checkin.setAdapter(adapter);
            } catch (Exception e){
                Dialog errorUnknown = DialogUtils.showAlertDialog(this, getString(R.string.err_task_failure_retry),
                        (dialog, which) -> dialog.dismiss());
                if (errorUnknown != null) {
                    errorUnknown.show();
                }
            }
        }
    }

    /**
     * Copies each NextSurvey into a SurveyIdModel and stamps the intent's recordId on it; an
     * element of any other type throws ClassCastException during the cast.
     */
    private void setNextSurveys (ArrayList surveyList){
        surveys = new ArrayList();
        SurveyIdModel model;
        for(int i=0; i<surveyList.size(); i++){
            NextSurvey task = (NextSurvey) surveyList.get(i);
            model = new SurveyIdModel();
            model.id = task.getSurveyid();
            model.title = task.getTitle();
            model.survey_english_name = task.getSurveyEnglishName();
            model.recordId = recordId;
            model.repeat = task.getRepeat();
            model.verificationtype = task.getVerificationtype();
            surveys.add(model);
        }
        setSurveys(surveys);
    }

    /**
     * Normalises each model before binding it. recordId is always overwritten, id falls back to
     * surveyid when id is null, and the intent's business id fills customer_info_businessid only
     * when the model has none. A null list installs no adapter.
     */
    private void setSurveys (ArrayList surveys){
        if(surveys != null){
            for(int i=0 ; i<surveys.size() ; i++){
                ((SurveyIdModel) surveys.get(i)).recordId = recordId;
                if(((SurveyIdModel) surveys.get(i)).id == null && ((SurveyIdModel) surveys.get(i)).surveyid != null)
                    ((SurveyIdModel) surveys.get(i)).id = ((SurveyIdModel) surveys.get(i)).surveyid;
                if(((SurveyIdModel) surveys.get(i)).customer_info_businessid == null)
                    ((SurveyIdModel) surveys.get(i)).customer_info_businessid = customer_info_businessid;
            }
            RVAdapterTaskListAfterCheckin adapter = new RVAdapterTaskListAfterCheckin(this);
            adapter.setSurveys(surveys);
            adapter.setListener(this);
            rv_task_list_after_checkin.setAdapter(adapter);
        }
    }

    @OnClick(R.id.tvSubmit)
    public void tvSubmit(){
        if (surveys == null)
            return;
        for (int i=0 ; i<surveys.size() ; i++){
            if(((SurveyIdModel) surveys.get(i)).isChosen){
                // This test comes first, so a model with delivery_type "3" opens customer info
                // even when its verificationtype is "9" or "552". Customer info and e-learning
                // silently do nothing while the device is offline.
                if((((SurveyIdModel) surveys.get(i)).verificationtype != null && ((SurveyIdModel) surveys.get(i)).verificationtype.equals("551"))||
                        (((SurveyIdModel) surveys.get(i)).delivery_type !=null &&((SurveyIdModel) surveys.get(i)).delivery_type.equals("3")
                        )){
                    if (!AppHelper.isOnline())
                        return;
                    openCustomerInfoActivity(((SurveyIdModel) surveys.get(i)));
                    break;
                } else if (((SurveyIdModel) surveys.get(i)).verificationtype != null && ((SurveyIdModel) surveys.get(i)).verificationtype.equals("9")){
                    if (!AppHelper.isOnline())
                        return;
                    openElearning(((SurveyIdModel) surveys.get(i)));
                    break;
                } else if(((SurveyIdModel) surveys.get(i)).verificationtype != null && ((SurveyIdModel) surveys.get(i)).verificationtype.equals("552")){
                    // News is the only routed type that has an offline variant, which receives the
                    // same survey id.
                    if (AppHelper.isOnline())
                        AppUtils.openNewsActivity(this, ((SurveyIdModel) surveys.get(i)).id, true,null);
                    else
                        AppUtils.openTaskListNewsOffline(TaskListAfterCheckinActivity.this, ((SurveyIdModel) surveys.get(i)).id, null);
                    break;
                } else {
                    // This flag is set before any of the three question sub-paths, including the
                    // case where no task ends up opening.
                    SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                    // With nextSurveys present and no connection, the task is rebuilt from the
                    // JSON stored in the database under the chosen id; if that parse yields null,
                    // nothing opens.
                    if(nextSurveys != null && !AppHelper.isOnline()){
                        TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson(((SurveyIdModel) surveys.get(i)).id), null);
                        if(taskQuestionModel != null){
                            openTaskOffline(taskQuestionModel);
                        }
                    } else if(!isCheckinOffline)
                        openSurvey(((SurveyIdModel) surveys.get(i)).id, storeLocationId, recordId, "0", request_id);
                    else {
                        // For an offline check-in the matching entry is found in arrSurveys by
                        // comparing surveyid with the model id. Only the first match is used, and
                        // the method returns right after handling it.
                        if(arrSurveys == null)
                            return;
                        for(int i1=0; i1<arrSurveys.length(); i1++){
                            if(arrSurveys.optJSONObject(i1) != null && arrSurveys.optJSONObject(i1).has("surveyid") && arrSurveys.optJSONObject(i1).optString("surveyid").equals(((SurveyIdModel) surveys.get(i)).id))
                            {
                                TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline("", arrSurveys.optJSONObject(i1));
                                if(taskQuestionModel != null){
                                    // Outstanding e-learning prerequisites block the task here,
                                    // and the dialog lists them instead of opening the questions.
                                    if(taskQuestionModel.listElearning != null && !taskQuestionModel.listElearning.isEmpty()){
                                        showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(taskQuestionModel.listElearning, this));
                                    }else
                                        openTaskOffline(taskQuestionModel);
                                }
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds a minimal TaskModel carrying only the survey id and title, and hands it over both as
     * a serializable extra and through DataSingletonHelper. The clear-top flags and finish()
     * remove this list from the back stack.
     */
    private void openElearning(SurveyIdModel model) {
        Intent i = new Intent(this, ElearningActivity.class);
        TaskModel taskModel = new TaskModel();
        taskModel.surveyid = model.id;
        taskModel.displaytitle = model.title;
        Bundle ba = new Bundle();
        ba.putSerializable("task_model", taskModel);
        DataSingletonHelper.getInstance().taskModel = taskModel;
        i.putExtras(ba);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so back always closes this screen.
        this.finish();
    }

    @Override
    public void onChosen(ArrayList surveys) {
        this.surveys = surveys;
    }

    /**
     * Copies the arguments into fields that getTaskDetailApi reads. When a saved survey exists,
     * the user is asked whether to resume it: resuming keeps the saved answers, while restarting
     * deletes them and clears jump_list first. Both choices then fetch the task detail.
     */
    public void openSurvey(String surveyId, String storeLocationId, String recordId, String rd_id, String requestId) {
        this.surveyId = surveyId;
        this.storeLocationId = storeLocationId;
        this.recordId = recordId;
        this.rd_id = rd_id;
        this.request_id = requestId;
        if (getDBHelper().isSurveyExist(surveyId)) {
            DialogUtils.showAlertDialog(this, getString(R.string.title_resume_task), getString(R.string.title_resume_content),
                    getString(R.string.title_btn_resume_task),
                    (dialog, i) -> {
                        getTaskDetailApi();
                    }, (dialog, i) -> {
                        getDBHelper().deleteQuestion(surveyId);
                        DataSingletonHelper.getInstance().jump_list = null;
                        getTaskDetailApi();
                    }, false);
        } else {
            // With no saved survey, stale questions are still deleted and jump_list cleared, so
            // the fetch always starts from a clean state.
            getDBHelper().deleteQuestion(surveyId);
            DataSingletonHelper.getInstance().jump_list = null;
            getTaskDetailApi();
        }
    }

    /**
     * Returns the question list parsed from the task JSON stored for surveyId, and as a side
     * effect sets currentSurveyId. Empty storage, a null parse result or any exception all produce
     * a new empty list.
     */
    public List getTaskSavedOnLocal(String surveyId) {
        try {
            String queryTaskOfflineSaved = AppHelper.dbHelper.getTaskListQuestionJson(surveyId);
            if (!TextUtils.isEmpty(queryTaskOfflineSaved)) {
                TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(queryTaskOfflineSaved, null);
                if (taskQuestionModel != null) {
                 DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel.surveyid;
                    return taskQuestionModel.arrQuestionModel;
                } else {
                    return new ArrayList();
                }

            }
        } catch (Exception e) {
        }
        return new ArrayList();
    }

    private void getTaskDetailApi() {
        Log.d("Vinh", "getTaskDetailApi recordId: " + recordId
                + " recordIdOffline: " + recordIdOffline + " storeLocationId: " + storeLocationId);

        // These values are written to the singleton before the request, so SurveyQuestionActivity
        // can read them after getTaskDetailSuccess opens it.
        DataSingletonHelper.getInstance().recordId = recordId;
        DataSingletonHelper.getInstance().rd_id = rd_id;
        DataSingletonHelper.getInstance().currentSurveyId = surveyId;
        DataSingletonHelper.getInstance().storeLocationId = storeLocationId;
        Map params = new HashMap<>();
        params.put("surveyid", surveyId);
        // client_time is sent only when the preference holds a non-empty value, after conversion
        // by setTimeToDate.
        if (!AppHelper.sp.getString("client_time", "").equals(""))
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));

        // Null or empty ids are sent as "0"; for example, a null recordId becomes record_id "0",
        // and rd_id and storelocationid are handled the same way.
        if (storeLocationId != null && !storeLocationId.equals(""))
            params.put("storelocationid", storeLocationId);
        else
            params.put("storelocationid", "0");
        if (recordId != null && !recordId.equals(""))
            params.put("record_id", recordId);
        else
            params.put("record_id", "0");

        if (rd_id != null && !rd_id.equals(""))
            params.put("rd_id", rd_id);
        else
            params.put("rd_id", "0");

        params.put("panelistid", AppHelper.sp.getString("userid", "0"));
        // request_id is left out entirely when it is null, empty or "0", unlike the ids above,
        // which are sent as "0".
        if (request_id != null && !request_id.equals("") && !request_id.equals("0")) {
            params.put("request_id", request_id);
        }
        getTaskDetail(params);
    }

    /**
     * Adds isStoreTask=1, shows the waiting indicator and posts to /retail/TaskDetail. Each
     * outcome hides the indicator: the e-learning branch hides it directly, the success path hides
     * it in getTaskDetailSuccess unless the activity is finishing, and the failure path hides it
     * on the UI thread.
     */
    private void getTaskDetail(Map params) {
        params.put("isStoreTask", "1");
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String stringData) {
                // A response that flags required e-learning shows that message and does not open
                // the survey.
                if (KotlinHelper.Companion.isRequiredCompleteELearning(json)) {
                    hideWaiting();
                    showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(json, TaskListAfterCheckinActivity.this));
                } else {
                    // Parsing and navigation run on the UI thread, because the result starts an
                    // activity and may show dialogs.
                    runOnUiThread(() -> {
                        getTaskDetailSuccess(stringData);
                    });
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                TaskListAfterCheckinActivity.this.runOnUiThread(() -> {
                    hideWaiting();
                });
                // When the user confirms the failure popup, the flow switches to offline mode: the
                // offline flag is set, recordIdOffline becomes -10, and the task stored locally
                // under the same surveyid param is opened. If no stored task parses, nothing
                // opens.
                AppUtils.showPopupCallApiFailure(TaskListAfterCheckinActivity.this, errorMessage, (dialog, which) -> {
                    dialog.dismiss();
                    SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                    recordIdOffline = -10;
                    String queryTaskOfflineSaved = AppHelper.dbHelper.getTaskListQuestionJson((String) params.get("surveyid"));
                    TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(queryTaskOfflineSaved, null);
                    if (taskQuestionModel != null) {
                        openTaskOffline(taskQuestionModel);
                    }
                });
            }
        });
    }

    /**
     * Starts the question screen from a locally parsed task. A required update blocks it, groups
     * are randomised when configured, and pending e-learning stops it with a message. Previously
     * saved answers are then deleted, and the task begins at its first question.
     */
    private void openTaskOffline(TaskQuestionModel taskQuestionModel) {
        if (taskQuestionModel.require_update == AppConstant.ENABLE_INT) {
            DialogUtils.showAlertDialogOneButton(TaskListAfterCheckinActivity.this, getResources().getString(R.string.s_msg_update_invalid), null, true);
        } else {
            if (taskQuestionModel.randomGroupQuestion != null) {
                RandomHelper.Companion.randomQuestion(taskQuestionModel);
            }
            if (taskQuestionModel.listElearning != null && !taskQuestionModel.listElearning.isEmpty()) {
                showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(taskQuestionModel.listElearning, this));
                return;
            }

            if (taskQuestionModel.surveyid != null) {
                getDBHelper().deleteQuestion(taskQuestionModel.surveyid);
            }
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
            DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel.surveyid;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            // At least one question is needed; an empty or null list shows a retry dialog that
            // finishes this activity when dismissed.
            if (taskQuestionModel.arrQuestionModel != null && taskQuestionModel.arrQuestionModel.size() > 0) {
                SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                Intent i = new Intent(TaskListAfterCheckinActivity.this, SurveyQuestionActivity.class);
                Bundle ba = new Bundle();
                // start from the first question
                taskQuestionModel.questionModel = taskQuestionModel.arrQuestionModel.get(0);
                DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
                ba.putBoolean("isDoingTaskOffline", true);
                ba.putLong("recordIdOffline", recordIdOffline);
                i.putExtras(ba);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                Dialog errorUnknown = DialogUtils.showAlertDialog(TaskListAfterCheckinActivity.this,
                        getString(R.string.err_task_failure_retry),
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                if (errorUnknown != null) {
                    errorUnknown.show();
                }
            }
        }
    }

    /**
     * Passes the model's business id under two keys, customer_info_businessid and
     * businesspanelistid, together with the recordId that setSurveys stamped on the model. The
     * address extra is the literal text "address".
     */
    private void openCustomerInfoActivity(SurveyIdModel model) {
        Bundle ba = new Bundle();
        try {
            ba.putString("customer_info_businessid", model.customer_info_businessid);
            ba.putString("storelocationid", storeLocationId);
            ba.putString("address", "address");
            ba.putString("customer_surveyid", model.id);
            ba.putString("record_id", model.recordId);
            ba.putString("businesspanelistid", model.customer_info_businessid);
        } catch (Exception ignore) {
        }
        Intent myIntent = new Intent(this, CustomerInfoActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtras(ba);
        startActivity(myIntent);
        finish();
    }

    private void getTaskDetailSuccess(String stringData) {
        // Skips all work when the activity is already closing, for example after the user left
        // while the request was running.
        if (this.isFinishing()) {
            return;
        }
        hideWaiting();
        try {
            TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(stringData);
            QuestionModel questionModel = taskQuestionModel.questionModel;

            // A result of 0 shows the server's message in an alert and leaves this screen open.
            if (questionModel.result == 0) {
                GeneralHelper.showAlertDialog(
                        getBaseContext(),
                        getResources().getString(R.string.err),
                        "" + taskQuestionModel.questionModel.message);
            } else {

                // The parsed task is stored in currentTaskQuestionModel and in
                // currentTaskQuestionModelBundle as the same object, so the locally loaded
                // questions assigned below appear through both references.
                SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
                DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
                DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                // attach the questions saved locally for this survey
                DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel = getTaskSavedOnLocal(taskQuestionModel.surveyid);
                // thêm task để truyền sang taasksingleton
                DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
                Intent myIntent = new Intent(this, SurveyQuestionActivity.class);
                Bundle ba = new Bundle();
                // isOpenSurveyOnline tells SurveyQuestionActivity that the task came from the
                // server and not from offline storage.
                ba.putBoolean("isOpenSurveyOnline", true);
                ba.putString("request_id", request_id);
                myIntent.putExtras(ba);
                startActivity(myIntent);
                finish();
            }
        } catch (Exception e) {
            // Any parse failure, including a null questionModel, ends in a retry dialog and keeps
            // this screen open.
            Dialog errorUnknown = DialogUtils.showAlertDialog(this, getString(R.string.err_task_failure_retry),
                    (dialog, which) -> dialog.dismiss());
            if (errorUnknown != null) {
                errorUnknown.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back and simply finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
