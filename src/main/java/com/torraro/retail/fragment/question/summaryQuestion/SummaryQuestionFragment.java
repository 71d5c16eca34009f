/*
 * Shows a summary question. It reads the QuestionModel from the fragment arguments, shows the
 * question position, fills the order list and the cash, voucher, total and gap amounts, and draws
 * the indicator list. Next hides the keyboard and builds a PostAnswerModel that carries the
 * summary but no answers, combining question fields with the current task held in
 * DataSingletonHelper. continueNextQuestion stores that model as a local question record, then
 * either posts it or, when working offline, moves to the next question. The static questionModel
 * and the base mQuestionModel both point at the same model after initView.
 */
package com.torraro.retail.fragment.question.summaryQuestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterShowSummaryQuestion;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every submit path here reads the static questionModel, so it must have been set by initView
 * before any button is pressed.
 */
public class SummaryQuestionFragment extends BaseQuestionFragment {

    private View rootView;

    private LinearLayoutManager llm;
    /**
     * Static, so it is shared by all instances: the model from the most recently created summary
     * fragment is the one every instance submits.
     */
    public static QuestionModel questionModel;

    @BindView(R.id.et_cash)
    TextView et_cash;
    @BindView(R.id.et_voucher)
    TextView et_voucher;
    @BindView(R.id.et_total)
    TextView et_total;
    @BindView(R.id.et_gap)
    TextView et_gap;
    RVAdapterShowSummaryQuestion rvAdapterShowSummaryQuestion;

    /**
     * Captured once when the fragment is created, so every pubdate built below stamps that moment
     * rather than the time of the click.
     */
    public Calendar calendar = Calendar.getInstance();

    @BindView(R.id.rv_order)
    RecyclerView rv_order;
    @BindView(R.id.tvNumOfQuestions)
    TextView tvNumOfQuestions;
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_summary_question, container, false);
        // Binding must come before initView, because initView writes straight into the bound
        // views.
        ButterKnife.bind(this, rootView);
        initView();
        saveRedoData();
        return rootView;
    }

    @Override
    protected void initDataQuestion() {
    }

    private void initView() {
        try {
            // If there are no arguments, or the "question" entry is not a QuestionModel, the
            // exception is caught below and a toast is shown.
            questionModel = (QuestionModel) (getArguments()).getSerializable("question");
            mQuestionModel = questionModel;
            if (questionModel != null) {
                int curIndex = questionModel.index;
                int totalQuestion = questionModel.totalquestion;
                // Example: index 3 of totalquestion 10 shows "3 / 10" and sets the bar to max 10
                // and progress 3, which draws it 30% full.
                tvNumOfQuestions.setText(curIndex + " / " + totalQuestion);
                pb_index_indicator.setMax(totalQuestion);
                pb_index_indicator.setProgress(curIndex);

                // The adapter starts empty and only receives orders when summary.order is present.
                llm = new LinearLayoutManager(questionActivity.getBaseContext());
                rvAdapterShowSummaryQuestion = new RVAdapterShowSummaryQuestion(questionActivity);
                rv_order.setLayoutManager(llm);
                rv_order.setAdapter(rvAdapterShowSummaryQuestion);
                // Each level is null-checked separately, so a missing block or amount just leaves
                // that field showing the layout's default text.
                if (questionModel.summary != null) {
                    if (questionModel.summary.order != null) {
                        rvAdapterShowSummaryQuestion.setOrderSummaries(questionModel.summary.order);
                    }
                    if (questionModel.summary.collection != null) {
                        if (questionModel.summary.collection.cash != null) {
                            if (questionModel.summary.collection.cash.amt != null) {
                                et_cash.setText(questionModel.summary.collection.cash.amt);
                            }
                        }
                        if (questionModel.summary.collection.voucher != null) {
                            if (questionModel.summary.collection.voucher.amt != null) {
                                et_voucher.setText(questionModel.summary.collection.voucher.amt);
                            }
                        }
                        if (questionModel.summary.collection.total != null) {
                            if (questionModel.summary.collection.total.amt != null) {
                                et_total.setText(questionModel.summary.collection.total.amt);
                            }
                        }
                        if (questionModel.summary.collection.gap != null) {
                            if (questionModel.summary.collection.gap.amt != null) {
                                et_gap.setText(questionModel.summary.collection.gap.amt);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while reading or displaying the model ends here. Set-up still continues
            // to the indicator call below.
            Toast.makeText(AppHelper.getAppContext(), R.string.survey_fatal_error_message, Toast.LENGTH_SHORT).show();
        }
        // Runs even after a failure, in which case mQuestionModel may still hold whatever the base
        // class had.
        setQuestionIndicatorData(mQuestionModel, rv_indicator);
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // Saves before navigating so that the back step happens whether or not a record was
        // written.
        saveData();
        questionActivity.goBackQuestion();
    }

    @Override
    public boolean isAnswerChanged() {
        // Always false, so nothing on this screen is ever reported as an edited answer.
        return false;
    }

    @Override
    public void saveData() {
        // Every exception from building the model or writing the record is swallowed here, so
        // onBackClick always goes on to goBackQuestion.
        try {
            ArrayList answerModels = new ArrayList<>();
            if (answerModels.size() > 0) {
                PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel("" + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE)) + "/" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR),
                        questionModel.inputtype, "" + questionModel.imageonly, questionModel.categoryid, questionModel.typeFilter,
                        questionModel.getQuestionId(), "" + questionModel.endQuestion, answerModels, questionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);
                postAnswerQuestionModel.summary = questionModel.summary;
                PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, questionModel.index);
                QuestionDataModel data = new QuestionDataModel();
                data.pubdate = "" + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE)) + "/" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR);
                data.pubdate = postAnswerModel.questions.pubdate;
                data.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                data.panelistid = AppHelper.sp.getString("userid", "");
                data.questionid = questionModel.getQuestionId();
                data.repeat_id = postAnswerModel.repeatId;
                data.real_task_id = postAnswerModel.businesspanelistid;
                data.postAnswerModel = postAnswerModel;
                data.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
                AppHelper.dbHelper.createQuestionRecord(data);
                AppHelper.hideKeyboard(getActivity());
            }
        } catch (Exception ex) {

        }
    }

    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // The keyboard is hidden first, then the response is built with the contradiction check
        // turned on.
        AppHelper.hideKeyboard(getActivity());
        checkAndSubmitResponse(true);
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isConfirmContradiction) {
        // pubdate is zero-padded dd/MM/yyyy, where Calendar.MONTH is zero-based and gets +1.
        // Example: day 5 and month index 2 give "05/03/" followed by the year. Answers are passed
        // as null, and the question's summary is attached next.
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel("" + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE)) + "/" + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR),
                questionModel.inputtype, "" + questionModel.imageonly, questionModel.categoryid, questionModel.typeFilter,
                questionModel.getQuestionId(), "" + questionModel.endQuestion, null, questionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);
        postAnswerQuestionModel.summary = questionModel.summary;
        // Combines the question with the current task from DataSingletonHelper. A null
        // questionAnswered becomes an empty array, and a missing store location defaults to "0".
        PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, questionModel.index);

        // The base contradiction check is called only when the flag is set. With false, the model
        // is built and returned without it.
        if (isConfirmContradiction) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        }

        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isConfirmContradiction) {
        // Every field of the record is copied from the submitted model, so the local row matches
        // what is posted.
        QuestionDataModel data = new QuestionDataModel();
        data.pubdate = postAnswerModel.questions.pubdate;
        data.surveyid = postAnswerModel.surveyid;
        data.panelistid = postAnswerModel.panelistid;
        data.questionid = postAnswerModel.questions.questionid;
        data.repeat_id = postAnswerModel.repeatId;
        data.real_task_id = postAnswerModel.businesspanelistid;
        data.postAnswerModel = postAnswerModel;
        data.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
        // The record is written before the branch, so it exists locally whether the answer is
        // posted now or handled offline.
        AppHelper.dbHelper.createQuestionRecord(data);

        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            // Offline, this goes straight to the next question. It uses the end-of-survey test
            // from AppUtils and the model's nextquestion.
            goNextQuestion(postAnswerModel, questionModel.index,
                    null, AppUtils.isEndSurvey(questionModel),
                    questionModel.nextquestion);
        }
    }
}
