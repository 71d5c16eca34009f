/*
 * Shows two scores from a finished e-learning result and offers three actions: view the answers,
 * return to MainActivity, or move on to the next survey. The next-survey path reads the list held
 * in DataSingletonHelper. A single entry is opened in place according to its verification type,
 * and two or more entries go to a task list screen. A survey is opened either by posting to the
 * server and starting SurveyQuestionActivity with the parsed reply, or offline by loading its
 * stored copy into the singleton first; on success, both paths finish the hosting
 * ElearningActivity.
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

public class ElearningSuccessFragment extends Fragment {

    @BindView(R.id.tv_your_score)
    TextView tv_your_score;
    @BindView(R.id.tv_passing_score)
    TextView tv_passing_score;
    @BindView(R.id.btn_next_survey)
    Button btn_next_survey;

    /**
     * Result read from the "result_model" argument; it stays null when no arguments are given, and
     * the score labels are then left unchanged.
     */
    GetResultModel getResultModel;

    /**
     * Host activity, cast once in onCreateView; the click handlers and network callbacks all go
     * through it.
     */
    ElearningActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_elearning_success, container, false);
        ButterKnife.bind(this, view);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // ElearningActivity.
        activity = (ElearningActivity) getActivity();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            getResultModel = (GetResultModel) bundle.getSerializable("result_model");
        }
        if (getResultModel != null) {
            // Each score is converted by AppUtils.convertStringToNumber and followed by a space
            // and the localized points unit.
            String userScore = AppUtils.convertStringToNumber(getResultModel.user_score)
                    + " " + activity.getResources().getString(R.string.points_unit);
            tv_your_score.setText(userScore);
            String passScore = AppUtils.convertStringToNumber(getResultModel.remain_score)
                    + " " + activity.getResources().getString(R.string.points_unit);
            tv_passing_score.setText(passScore);
        }
        // elearningSurveyModel itself is read without a null check here, so it has to be set
        // before this view is created.
        if (DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0) {
            btn_next_survey.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            btn_next_survey.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @OnClick(R.id.btnViewAnswer)
    public void btnViewAnswerClicked() {
        activity.sendGetAnswerRequest();
    }

    @OnClick(R.id.btnDoTask)
    public void btnDoTaskClicked() {
        // Resets the activity's state before leaving; CLEAR_TOP finishes any activities above an
        // existing MainActivity in the back stack, so the e-learning screens are dropped.
        activity.resetStaticVariable();
        Intent i = new Intent(activity, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @OnClick(R.id.btn_next_survey)
    public void btnNextSurveyClicked() {
        if (DataSingletonHelper.getInstance().elearningSurveyModel != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0) {
            // Exactly one next survey is opened directly by openTask; two or more are passed to
            // TaskListAfterCheckinActivity as a new ArrayList.
            if (DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() == 1) {
                openTask();
            } else {
                // Stored store location and record ids, or empty strings when none are stored.
                startTaskListAfterCheckinActivity(AppHelper.sp.getString("storelocationid", ""), AppHelper.sp.getString("record_id", ""),
                        new ArrayList<>(DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey));
            }
        }
    }

    /**
     * Opens the first next survey by its verification type: "9" opens e-learning only when online,
     * "552" opens the news screen online or its offline list otherwise, and any other type except
     * "551" is treated as a survey whose id must pass AppUtils.isValideId. Nothing happens for a
     * null entry, for "551", or for type "9" when offline.
     */
    private void openTask() {
        NextSurvey nextSurvey = DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.get(0);
        if (nextSurvey != null) {
            if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("551")) {
                // verification type 551 is not opened from here
            } else if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9")) {
                if (AppHelper.isOnline()) {
                    AppUtils.openElearning(activity, nextSurvey);
                }
            } else {
                // "552".equals is null-safe, so an entry whose verification type is null falls
                // through to the survey branch.
                if ("552".equals(nextSurvey.getVerificationtype())) {
                    if (AppHelper.isOnline()) {
                        AppUtils.openNewsActivity(activity, nextSurvey.getSurveyid(), true, null);
                    } else {
                        AppUtils.openTaskListNewsOffline(activity, nextSurvey.getSurveyid(), null);
                    }
                } else {
                    if (AppUtils.isValideId(nextSurvey.getSurveyid())) {
                        // Answers saved for this survey are deleted before either path opens it,
                        // so it starts fresh. Offline, its downloaded copy is opened.
                        AppHelper.dbHelper.deleteQuestion(nextSurvey.getSurveyid());
                        if (AppHelper.isOnline()) {
                            openSurveyOnline(nextSurvey.getSurveyid());
                        } else {
                            // Parses the survey's stored question JSON; if this yields null,
                            // nothing is opened.
                            TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson(nextSurvey.getSurveyid()), null);
                            if (taskQuestionModel != null) {
                                // The offline survey reaches openSurveyOffline through these
                                // singleton fields rather than intent extras, so both must be set
                                // before the call.
                                DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel.surveyid;
                                DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                                openSurveyOffline();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the TaskDetail request from stored preferences. Empty storelocationid or record_id
     * are sent as "0", client_time is added only when stored and goes through
     * AppUtils.setTimeToDate, rd_id is always "0", and panelistid is "0" only when no userid is
     * stored. Any exception while building is shown in an alert with its message.
     */
    private void openSurveyOnline(String surveyId) {
        try {
            Map<String, String> params = new HashMap<>();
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
            params.put("panelistid", AppHelper.sp.getString("userid", "0"));

            getTaskDetail(params);

        } catch (Exception ex) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            GeneralHelper.showAlertDialog(activity, getResources().getString(R.string.notice_title), String.valueOf(ex.getMessage()));
        }
    }

    private void getTaskDetail(Map<String, String> params) {
        // The waiting indicator shown here is hidden in each callback branch.
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject jsonObject, final String message) {
                // When the reply says an e-learning must be completed first, its message is shown
                // and the survey is not opened.
                if (KotlinHelper.Companion.isRequiredCompleteELearning(jsonObject)) {
                    activity.hideWaiting();
                    activity.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(jsonObject, activity));
                    return;
                }
                activity.hideWaiting();
                // Parsing and navigation run on the UI thread because they show dialogs and start
                // an activity.
                activity.runOnUiThread(() -> getTaskDetailSuccess(jsonObject));
            }

            @Override
            public void onFailure(final Throwable t, final String error) {
                activity.hideWaiting();
                activity.runOnUiThread(() -> {
                });
            }
        });
    }

    /**
     * Does nothing if the host activity is finishing or destroyed, since the reply can arrive
     * after the user has left. A result of 0 in the parsed question model shows its message in an
     * alert. Any other value stores the model in three singleton fields, starts
     * SurveyQuestionActivity with isOpenSurveyOnline set, and finishes the e-learning screen.
     */
    private void getTaskDetailSuccess(JSONObject jsonObject) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(jsonObject.toString());
            if (taskQuestionModel.questionModel.result == 0) {
                GeneralHelper.showAlertDialog(activity, getResources().getString(R.string.notice_title),
                        taskQuestionModel.questionModel.message + "");
            } else {
                DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
                DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
                Intent i = new Intent(activity, SurveyQuestionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOpenSurveyOnline", true);
                i.putExtras(bundle);
                startActivity(i);
                activity.finish();
            }
        }
    }

    /**
     * Starts SurveyQuestionActivity on the survey that openTask placed in
     * currentTaskQuestionModel. It first clears earlier answers on some question types, then makes
     * the first question current and passes an offline flag, a recordIdOffline of -10 and the
     * survey id. If the question list is empty, nothing is started.
     */
    private void openSurveyOffline() {
        try {
            Intent i = new Intent(activity, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {
                for (int j = 0; j < DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size(); j++) {
                    QuestionModel questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(j);
                    // Questions that are null, have no type, already have a summary, or have type
                    // "40" are left as they are.
                    if (questionModel != null && questionModel.getType() != null
                            && questionModel.summary == null && !questionModel.getType().equals("40")) {
                        if (questionModel.getType().equals("1")) {
                            // For type "1" with input type "100", the number on every answer is
                            // cleared.
                            if (questionModel.inputtype.equals("100")) {
                                if (questionModel.lstAnswer != null && questionModel.lstAnswer.size() > 0) {
                                    for (int index = 0; index < questionModel.lstAnswer.size(); index++) {
                                        questionModel.lstAnswer.get(index).number = null;
                                    }
                                }
                            }
                        } else if (questionModel.getType().equals("2")) {
                            // Type "2" drops its stored answer values.
                            questionModel.anserValues = null;
                        } else if (questionModel.getType().equals("3")) {

                        } else if (questionModel.getType().equals("6")) {

                        } else if (questionModel.getType().equals("7")) {

                        } else if (questionModel.getType().equals("8")) {

                        } else if (questionModel.getType().equals("9")) {

                        } else if (questionModel.getType().equals("18")) {

                        } else if (questionModel.getType().equals("30")) {
                            if (questionModel.list_in_product != null) {
                                if (questionModel.list_in_product.equals("1")) {
                                }
                            }
                        }
                    }
                }
                // The first question becomes the current one in both the task model and the
                // singleton.
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(0);
                DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;
                bundle.putBoolean("isDoingTaskOffline", true);
                // Same recordIdOffline value that startTaskListAfterCheckinActivity passes.
                bundle.putLong("recordIdOffline", -10L);
                bundle.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                i.putExtras(bundle);
                startActivity(i);
                // Closes the e-learning screen only once the survey has been started.
                activity.finish();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * When offline, entries with verification type "9" are dropped first, matching openTask, which
     * opens that type only online. For example, the list [type 9, type 1] offline becomes [type
     * 1].
     */
    private void startTaskListAfterCheckinActivity(String storelocationid, String recordId, final List<NextSurvey> nextSurvey) {
        if (!AppHelper.isOnline()) {
            Iterator i = nextSurvey.iterator();
            while (i.hasNext()) {
                NextSurvey nextSurvey1 = (NextSurvey) i.next();
                if (nextSurvey1.getVerificationtype() != null && nextSurvey1.getVerificationtype().equals("9")) {
                    // Removes from the list passed in, a copy of the shared singleton list, so
                    // the list may end up empty before the screen opens.
                    i.remove();
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", storelocationid);
        bundle.putString("record_id", recordId);
        bundle.putLong("recordIdOffline", -10L);
        // The cast holds because btnNextSurveyClicked, the only caller, passes a new ArrayList of
        // NextSurvey entries.
        bundle.putParcelableArrayList("nextSurveys", (ArrayList<? extends Parcelable>) nextSurvey);
        Intent i = new Intent(activity, TaskListAfterCheckinActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }
}
