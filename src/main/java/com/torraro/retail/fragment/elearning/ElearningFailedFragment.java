/*
 * Shows the result screen for a failed e-learning quiz. It displays two scores from the
 * "result_model" argument and offers four actions. Viewing answers and retaking are passed to the
 * host ElearningActivity. The do-task action brings MainActivity forward. Next-survey reads the
 * follow-up tasks that DataSingletonHelper holds in elearningSurveyModel. A single task is opened
 * directly by its verification type, either online through a TaskDetail POST or offline from its
 * stored JSON. Several tasks go to TaskListAfterCheckinActivity. Both survey paths store the
 * parsed model in the singleton, start SurveyQuestionActivity and then finish the host.
 */
package com.torraro.retail.fragment.elearning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ElearningFailedFragment extends Fragment {

    @BindView(R.id.tv_your_score)
    TextView tv_your_score;

    @BindView(R.id.tv_passing_score)
    TextView tv_passing_score;

    @BindView(R.id.btn_next_survey)
    Button btn_next_survey;

    private View rootview;

    /**
     * The host activity is cast to ElearningActivity in onCreateView, so attaching this fragment
     * to any other activity throws ClassCastException there.
     */
    ElearningActivity activity;

    /**
     * Read in onCreateView, so the fragment must be created with arguments that hold a
     * serializable GetResultModel under "result_model".
     */
    GetResultModel getResultModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootview = inflater.inflate(R.layout.fragment_connection_failed, container, false);
        ButterKnife.bind(this, rootview);
        activity = (ElearningActivity)getActivity();

        getResultModel = (GetResultModel)getArguments().getSerializable("result_model");

        // Each score string goes through AppUtils.convertStringToNumber and is followed by a space
        // and the localized "point" string.
        tv_your_score.setText(String.valueOf(AppUtils.convertStringToNumber(getResultModel.user_score)) + " " + activity.getResources().getString(R.string.point));
        tv_passing_score.setText(String.valueOf(AppUtils.convertStringToNumber(getResultModel.remain_score)) + " " + activity.getResources().getString(R.string.point));

        // The next-survey button stays INVISIBLE, which keeps its layout space, unless the
        // singleton holds at least one follow-up survey. btnNextSurveyClicked repeats the same
        // check before acting.
        if (DataSingletonHelper.getInstance().elearningSurveyModel != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null &&
                DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0 ) {
            btn_next_survey.setVisibility(View.VISIBLE);
        } else {
            btn_next_survey.setVisibility(View.INVISIBLE);
        }

        return rootview;
    }

    @OnClick(R.id.btn_view_answer)
    public void btnViewAnswerClicked() {
        activity.sendGetAnswerRequest();
    }

    @OnClick(R.id.btn_retake)
    public void btnRetakeClicked() {
        // The shared retake flag is set before activity.initData() runs, so it is already true for
        // anything that reads it during that call.
        DataSingletonHelper.getInstance().isRetakeTheQuiz = true;
        activity.initData();
    }

    @OnClick(R.id.btn_do_task)
    public void btnDoTaskClicked() {
        // The host's static state is reset first. CLEAR_TOP with NEW_TASK then brings MainActivity
        // forward and closes the activities above an existing MainActivity in its task.
        activity.resetStaticVariable();

        Intent myIntent = new Intent(activity, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    @OnClick(R.id.btn_next_survey)
    public void btnNextSurveyClicked() {
        if (DataSingletonHelper.getInstance().elearningSurveyModel != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null &&
                DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0 ) {
            // Exactly one follow-up task is opened directly. Two or more go to the task list with
            // a new ArrayList copy, so the offline filtering there cannot shrink the shared list.
            // Store location and record id default to "" when they are not stored.
            if (DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() == 1) {
                openTask();
            } else {
                startTaskListAfterCheckinActivity(AppHelper.sp.getString("storelocationid", ""),
                        AppHelper.sp.getString("record_id", ""),
                        new ArrayList<>(DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey));
            }
        }
    }

    /**
     * Dispatches on the task's verification type. "9" opens e-learning only when online, and
     * nothing happens offline. "552" opens news online, or the offline news list otherwise. "551"
     * does nothing. Any other type, including null, is handled as a survey.
     */
    private void openTask() {
        NextSurvey task = DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.get(0);

        if (task == null) return;

        if (task.getVerificationtype() == null || !task.getVerificationtype().equals("551")) {
            if (task.getVerificationtype() != null && task.getVerificationtype().equals("9")) {
                if (AppHelper.isOnline()) {
                    AppUtils.openElearning(activity, task);
                }
            } else if (task.getVerificationtype() != null && task.getVerificationtype().equals("552")) {
                if (AppHelper.isOnline()) {
                    AppUtils.openNewsActivity(activity, task.getSurveyid(), true, null);
                } else {
                    AppUtils.openTaskListNewsOffline(activity, task.getSurveyid(), null);
                }
            } else {
                String surveyId = task.getSurveyid();
                // An id that AppUtils.isValideId rejects stops here, before any saved answers are
                // deleted.
                if (!AppUtils.isValideId(surveyId)) return;

                // Answers saved for this survey are deleted before either path runs, so it starts
                // fresh. The offline path opens the survey's downloaded copy.
                AppHelper.dbHelper.deleteQuestion(surveyId);

                if (AppHelper.isOnline()) {
                    openSurveyOnline(surveyId);
                } else {
                    // If parsing the stored JSON yields null, no survey opens, even though the
                    // saved answers were already deleted above.
                    TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson(surveyId), null);
                    if (taskQuestionModel != null) {
                        // openSurveyOffline reads the survey only from these singleton fields, so
                        // they must be set before it is called.
                        DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                        openSurveyOffline();
                    }
                }
            }
        }
    }

    /**
     * Builds the TaskDetail parameters from shared preferences. An empty storelocationid or
     * record_id becomes "0". client_time is sent only when stored, after AppUtils.setTimeToDate.
     * rd_id is always "0". For example, with storelocationid unset and record_id "42", the request
     * carries storelocationid "0" and record_id "42". Any exception is shown in an alert instead
     * of sending.
     */
    private void openSurveyOnline(String surveyId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("surveyid", surveyId);

            if (!AppHelper.sp.getString("storelocationid", "").equals("")) {
                params.put("storelocationid", AppHelper.sp.getString("storelocationid", ""));
            } else {
                params.put("storelocationid", "0");
            }
            if (!AppHelper.sp.getString("record_id", "").equals("")) {
                params.put("record_id", AppHelper.sp.getString("record_id", ""));
            } else {
                params.put("record_id", "0");
            }

            if (!AppHelper.sp.getString("client_time", "").equals("")) {
                params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
            }
            params.put("rd_id", "0");

            // The "0" default applies only when userid is missing; a stored empty string is sent
            // as is.
            params.put("panelistid", AppHelper.sp.getString("userid", "0"));

            getTaskDetail(params);
        } catch (Exception ex) {
            GeneralHelper.showAlertDialog(activity, getResources().getString(R.string.note), String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Shows the waiting indicator, then POSTs the parameters to /retail/TaskDetail, and both
     * callbacks hide the indicator again. If
     * KotlinHelper.Companion.isRequiredCompleteELearning(result) is true, only its message dialog
     * is shown. Otherwise getTaskDetailSuccess runs on the UI thread. A failure only hides the
     * indicator.
     */
    private void getTaskDetail(Map params) {
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String response) {
                if (KotlinHelper.Companion.isRequiredCompleteELearning(result)) {
                    activity.hideWaiting();
                    activity.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(result, activity));
                } else {
                    activity.hideWaiting();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTaskDetailSuccess(result);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                activity.hideWaiting();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private void getTaskDetailSuccess(JSONObject response) {
        // The response can arrive after the host has begun finishing. Returning here avoids
        // showing dialogs or starting activities from a dying activity.
        if (activity.isFinishing() || activity.isDestroyed()) return;

        TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());
        // A result of 0 shows the model's message in an alert, which reads "null" when absent
        // because of the string concatenation. Otherwise the same model is stored in three
        // singleton fields before SurveyQuestionActivity starts with isOpenSurveyOnline true, and
        // the host finishes.
        if (taskQuestionModel.questionModel.result == 0) {
            GeneralHelper.showAlertDialog(activity, getResources().getString(R.string.note), ""+taskQuestionModel.questionModel.message);
        } else {
            DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;

            Intent myIntent = new Intent(activity, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOpenSurveyOnline", true);
            myIntent.putExtras(bundle);
            startActivity(myIntent);

            activity.finish();
        }
    }

    /**
     * Resets entered answers in the singleton's current model and makes its first question the
     * current question. It then starts SurveyQuestionActivity with isDoingTaskOffline true,
     * recordIdOffline -10 and the survey id. Any exception ends the method without starting the
     * survey or finishing the host.
     */
    private void openSurveyOffline() {
        Intent myIntent = null;
        try {
            myIntent = new Intent(activity, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();

            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {
                int totalQuestion = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size();
                for (int i = 0; i < totalQuestion; i++) {
                    QuestionModel quest = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(i);

                    // Null questions, questions with no type, questions with a summary and type
                    // "40" questions are left as they are.
                    if (quest == null || quest.getType() == null || quest.summary != null || quest.getType().equals("40")) continue;

                    // clear previously entered answers before starting the survey again
                    if (quest.getType().equals("1")) {
                        // For type "1" questions with input type "100", each answer's number is
                        // set back to null. For type "2", anserValues is dropped.
                        if (quest.inputtype.equals("100")) {
                            if (quest.lstAnswer != null && quest.lstAnswer.size() > 0) {
                                for (int j = 0; j < quest.lstAnswer.size(); j++) {
                                    quest.lstAnswer.get(j).number = null;
                                }
                            }
                        }
                    } else if (quest.getType().equals("2")) {
                        quest.anserValues = null;
                    } else if (!quest.getType().equals("3") && !quest.getType().equals("6")
                            && !quest.getType().equals("7") && !quest.getType().equals("8")
                            && !quest.getType().equals("9") && !quest.getType().equals("18")
                            && quest.getType().equals("30")) {
                        if (quest.list_in_product != null) {
                            quest.list_in_product.equals("1");
                        }
                    }
                }
            }

            // The first question becomes both the model's questionModel and the singleton's
            // currentQuestionModel, so the survey starts at its beginning.
            DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(0);
            DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;

            bundle.putBoolean("isDoingTaskOffline", true);
            // This is the same recordIdOffline value the task list path passes below.
            bundle.putLong("recordIdOffline", -10);
            bundle.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
            myIntent.putExtras(bundle);
            startActivity(myIntent);

            // Closes the e-learning screen only once the survey has been started.
            activity.finish();
        } catch (Exception ex) {}
    }

    /**
     * Packs the store location id, record id, recordIdOffline -10 and the task list into extras
     * for TaskListAfterCheckinActivity. Unlike the single-survey paths, the host activity is not
     * finished here.
     */
    private void startTaskListAfterCheckinActivity(final String storelocationid, final String record_id, List<NextSurvey> arrTask) {

        // in offline mode, hide e-learning tasks (verificationType 9)
        if (!AppHelper.isOnline()) {
            // arrTask is a copy of the singleton's nextSurvey list, so the shared list keeps its
            // type 9 tasks.
            Iterator<NextSurvey> iterator = arrTask.iterator();
            // Removal goes through the iterator, because removing from the list during a for-each
            // loop would throw ConcurrentModificationException.
            while(iterator.hasNext()){
                NextSurvey element = iterator.next();
                if (element.getVerificationtype() != null && element.getVerificationtype().equals("9")) {
                    iterator.remove();
                }
            }
        }

        final Bundle bundle = new Bundle();

        bundle.putString("storelocationid", storelocationid);
        bundle.putString("record_id", record_id);
        bundle.putLong("recordIdOffline", -10);
        // The cast holds because the caller always passes an ArrayList. When offline filtering
        // removes every task, an empty list is still sent.
        bundle.putParcelableArrayList("nextSurveys", (ArrayList<? extends Parcelable>) arrTask);

        Intent myIntent = new Intent(activity, TaskListAfterCheckinActivity.class);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }
}
