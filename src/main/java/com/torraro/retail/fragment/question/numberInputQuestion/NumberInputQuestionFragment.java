/*
 * Shows a survey question in which the user types a number for each answer row, then checks,
 * stores and submits those numbers. onCreateView binds the layout, and initView fills the header
 * and the RecyclerView adapter. initView narrows the rows through piping and restores earlier
 * input from a local record, redo data or an offline task list. Each row edit comes back through
 * onItemChanged. Next runs checkAndSubmitResponse, which checks share totals, min/max bounds,
 * required input and email format before building a PostAnswerModel. That model goes to
 * contradiction checking or straight to the local database. Back runs saveData, which stores a
 * draft whenever at least one row has content.
 */
package com.torraro.retail.fragment.question.numberInputQuestion;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterNumberInputQuestion;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PipingModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.PhotoAttachmentView;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements ItemActionChangeListener so the row adapter can report each edit back to this
 * fragment. Views are bound with ButterKnife in onCreateView, so none of them exist before that
 * call.
 */
public class NumberInputQuestionFragment extends BaseQuestionFragment implements ItemActionChangeListener {
    /**
     * Created once with the fragment, so the dd/MM/yyyy date that saveData writes is the day the
     * fragment was built, not the moment of saving.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Only created in initView when a question model is found. checkAndSubmitResponse and
     * isAnswerChanged call it without a null check, so they expect initView to have built it.
     */
    private RVAdapterNumberInputQuestion rvAdapterNumberInputQuestion;
    /**
     * Kept pointing at the same object as the inherited mQuestionModel by initView, so the two
     * names are used interchangeably below.
     */
    public QuestionModel questionModel;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @BindView(R.id.iv_pic_survey)
    @Nullable
    ImageView iv_pic_survey;


    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.tvNumOfQuestions)
    @Nullable
    TextView tvNumOfQuestions;
    @BindView(R.id.pb_index_indicator)
    @Nullable
    ProgressBar pb_index_indicator;
    @BindView(R.id.ivDynamicDescription)
    ImageView ivDynamicDescription;
    @BindView(R.id.rv_indicator)
    @Nullable RecyclerView rv_indicator;
    @BindView(R.id.txt_descrition)
    HtmlTextView tvDescription;
    @BindView(R.id.linearAttachments) LinearLayout linearAttachments;
    @BindView(R.id.tvRemaining)
    @Nullable
    TextView tvRemaining;
    @BindView(R.id.llDescritionImages)
    LinearLayout llDescritionImages;
    @BindView(R.id.fl_copy)
    @Nullable FrameLayout flCopy;
    @BindView(R.id.ivAddNote)
    @Nullable protected ImageView ivAddNote;
    @BindView(R.id.fl_add_note)
    @Nullable protected FrameLayout flAddNote;
    @BindView(R.id.tvAddNote)
    @Nullable
    protected TextView tvAddNote;


    /**
     * Parsed from the question's piping JSON. It is null when the question has no piping or the
     * JSON does not parse, and that null is what makes initView show every answer.
     */
    private PipingModel mPipingModel;
    /**
     * Definition of the question that piping reads from, looked up in the locally stored task by
     * its question id.
     */
    private QuestionModel mPipingQuestionModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound before initView, because initView writes into them straight away.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        saveRedoData();
        // Runs after initView, because initData may have just copied a note and photos from an
        // offline answer into mQuestionModel, and initAddNote reads them from there.
        initAddNote(isScoringQuestion(mQuestionModel));
        return rootView;
    }

    /**
     * Left empty because all loading happens in initView, called from onCreateView.
     */
    @Override
    protected void initDataQuestion() {}

    /**
     * Layout hook; an override must still provide the non-optional view ids bound above, such as
     * rv_content and txt_question.
     */
    protected int getLayoutId() {
        return R.layout.fragment_number_input_question;
    }

    private void initView(){
        if (getArguments() != null && getArguments().getSerializable("question")!= null) {
            // A "question" argument takes priority; otherwise the model already held in
            // mQuestionModel is used.
            questionModel = (QuestionModel) getArguments().getSerializable("question");
        }
        // Makes both fields refer to one model; if neither is set, the question-specific setup
        // below is skipped.
        if (questionModel != null)
            mQuestionModel = questionModel;
        else if (mQuestionModel != null)
            questionModel = mQuestionModel;

        // The task image is loaded only when the singleton has one and the layout contains the
        // picture view.
        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null){
            Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
        }
        if(questionModel != null){

            // Display initial question label
            String label_question = questionModel.getName();
            if (label_question != null) {
                // "<=" is turned into character entities before Html.fromHtml so the "<" is not
                // read as the start of a tag. The parsed label is appended after the question
                // index prefix.
                txt_question.setText(TextUtils.concat(questionIndex(mQuestionModel.index), Html.fromHtml(label_question.replaceAll("<=", "&#60;&#61;"))));
            }

            // For question 3 of 10, the counter reads "3 / 10" and the progress bar is set to 3
            // out of a maximum of 10.
            int qPosition = questionModel.index;
            int qAmount =questionModel.totalquestion;

            if(tvNumOfQuestions != null)
                tvNumOfQuestions.setText(qPosition + " / " + qAmount);

            if(pb_index_indicator != null){
                pb_index_indicator.setMax(qAmount);
                pb_index_indicator.setProgress(qPosition);
            }


            // The adapter gets the unit, the model and this fragment as its listener, so each row
            // change calls onItemChanged.
            rvAdapterNumberInputQuestion = new RVAdapterNumberInputQuestion(questionActivity);
            rvAdapterNumberInputQuestion.unit = questionModel.unit;
            rvAdapterNumberInputQuestion.setQuestionModel(this.questionModel);
            rvAdapterNumberInputQuestion.setItemActionChangeListener(this);
            LinearLayoutManager llm = new LinearLayoutManager(questionActivity.getBaseContext());
            rv_content.setLayoutManager(llm);
            rv_content.setAdapter(rvAdapterNumberInputQuestion);

            // do piping
            mPipingModel = getPipingModel();
            // With a parsed piping model, only rows allowed by pipingFilter are shown; otherwise
            // every answer of the question is listed.
            if (mPipingModel != null) {
                List<AnswerModel> listAnswer = pipingFilter();
                rvAdapterNumberInputQuestion.setListAnswer(listAnswer);
            } else {
                rvAdapterNumberInputQuestion.setListAnswer(questionModel.lstAnswer);
            }

            // Called once the adapter has its answer list, because restored answers are handed to
            // that same adapter.
            initData();
            initLongDescription();
            rvAdapterNumberInputQuestion.setFreeText(isFreeText());
        }

        if (this.rv_indicator != null) {
            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }

        checkToEnableSearchQuestion();

        // The remaining-share label is only set up for share-percent questions that do not include
        // an "other" option.
        if(isShowRemaining()) {
            initRemainingSharePercent();
        }
        // Runs last because it reads the adapter's answer list, which is only filled above.
        initPreviousInput();
    }


    /**
     * Restores earlier input from the first source that exists. That is a saved local record for
     * this survey, question and repeat, then redo data on the question, then the offline task list
     * when editing offline.
     */
    private void initData() {

        // The local record is keyed by survey id, question id and the activity's repeat id, the
        // same key that saveData and saveToDatabase write.
        QuestionDataModel q_saved = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId(), questionActivity.repeatId);
        if(q_saved != null){
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
            }.getType();
            List<PostAnswerAnswerModel> userSaveAnswers;
            try {
                // useranswer holds a JSON array of answer models; if parsing fails, the stack
                // trace is printed and the rows keep whatever they had.
                userSaveAnswers = gson.fromJson(q_saved.useranswer, listType);
                rvAdapterNumberInputQuestion.setAnswer(userSaveAnswers);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // Check if have redo answers or not

            if(questionModel.data_redo != null && questionModel.data_redo.size() > 0){
                // Each redo entry is matched to answer rows by brandid against answerId. A match
                // copies number_unit into the row's text and parsed number.
                for(int i =0; i < questionModel.data_redo.size(); i++){
                    for(int j = 0; j < questionModel.lstAnswer.size(); j++){
                        if(questionModel.data_redo.get(i).brandid.equals(questionModel.lstAnswer.get(j).answerId)){
                            questionModel.lstAnswer.get(j).number = questionModel.data_redo.get(i).number_unit;
                            try {
                                // The amount is trimmed and cleaned before parsing. If parsing
                                // throws, the row keeps the copied text while numberD keeps its
                                // previous value.
                                Double numberD = Double.valueOf(AppUtils.cleanAmount(questionModel.lstAnswer.get(j).number.trim()));
                                questionModel.lstAnswer.get(j).numberD = numberD;
                            }catch (Exception e){}
                        }
                    }
                }
            }else {
                // Check if do Task and load from server list
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                    // For a multiple-question page, every answer of the offline record is fetched
                    // (question id null) and this question's answers are picked out. Otherwise the
                    // query asks for this question id directly.
                    List<AnswerOfflineModel> arrAnswerOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion() ? null : questionModel.getQuestionId());
                    if (isMultipleQuestion() && arrAnswerOffline != null)
                        arrAnswerOffline = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), arrAnswerOffline);
                    if (arrAnswerOffline != null && arrAnswerOffline.size() > 0) {
                        Gson gson = new Gson();
                        // Only the first offline record is used. Its answers fill the rows, and
                        // its note and photos are stored on mQuestionModel for initAddNote to pick
                        // up.
                        PostAnswerModel answerModel = gson.fromJson(arrAnswerOffline.get(0).answer_data, PostAnswerModel.class);
                        rvAdapterNumberInputQuestion.setAnswer(answerModel.questions.answers);
                        mQuestionModel.noteModel = answerModel.questions.note;
                        mQuestionModel.photoRegardless = answerModel.questions.photoRegardless;
                    }

                }
            }
        }
    }

    @OnClick(R.id.btn_back)
    @Optional
    public void onBackClick() {
        saveData();
        questionActivity.goBackQuestion();
    }

    /**
     * Acts only on multiple-question pages; for other questions this override does nothing.
     */
    @Override
    public void goBackQuestion() {
        if(isMultipleQuestion()){
            saveData();
            questionActivity.goBackQuestion();
        }
    }

    /**
     * Stores a draft record without any validation, and only when at least one row has non-blank
     * content. Any exception in building or writing it is caught and ignored, so nothing is saved
     * and no message is shown.
     */
    @Override
    public void saveData() {
        try {
            // Without an adapter the list is empty, which makes the check below skip saving.
            List<PostAnswerAnswerModel> answerModels = (rvAdapterNumberInputQuestion != null) ? rvAdapterNumberInputQuestion.getAnswers() : new ArrayList<>();
            if (answerModels != null && answerModels.size() != 0 && !isAllAnserEmpty(answerModels)) {
                // The pubdate string is built as dd/MM/yyyy from the calendar field. Day 5 of
                // month index 2 gives "05/03/" followed by the year, because Calendar.MONTH starts
                // at zero.
                PostAnswerQuestionModel answerQuestionModel;
                PostAnswerModel answerModel;
                // question info
                answerQuestionModel = new PostAnswerQuestionModel(""
                        + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                        + calendar.get(Calendar.DAY_OF_MONTH) : (calendar
                        .get(Calendar.DAY_OF_MONTH)))
                        + "/"
                        + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
                        + (calendar.get(Calendar.MONTH) + 1) : (calendar
                        .get(Calendar.MONTH) + 1)) + "/"
                        + (calendar.get(Calendar.YEAR)), questionModel.inputtype,
                        questionModel.imageonly + "", questionModel.categoryid,
                        questionModel.typeFilter, questionModel.getQuestionId(),
                        questionModel.endQuestion  + "",
                        answerModels, questionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);

                // answer info
                answerModel = new PostAnswerModel(questionModel.lastquestion,
                        AppHelper.sp.getString("userid", ""),
                        questionModel.totalquestion + "", DataSingletonHelper
                        .getInstance().currentTaskQuestionModel.basicquestionfilter,
                        answerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel
                                .questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                                : new String[] {}, DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId,
                        DataSingletonHelper.getInstance().rd_id,
                        questionActivity.repeatId,
                        questionModel.index);

                // Create history record
                QuestionDataModel questionDataModel = new QuestionDataModel();
                questionDataModel.pubdate = ""
                        + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                        + calendar.get(Calendar.DAY_OF_MONTH) : (calendar
                        .get(Calendar.DAY_OF_MONTH)))
                        + "/"
                        + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
                        + (calendar.get(Calendar.MONTH) + 1) : (calendar
                        .get(Calendar.MONTH) + 1)) + "/"
                        + (calendar.get(Calendar.YEAR));
                // The record takes the date string carried by the question model built above.
                questionDataModel.pubdate = answerModel.questions.pubdate;
                questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
                questionDataModel.questionid = questionModel.getQuestionId();
                questionDataModel.repeat_id = answerModel.repeatId;
                questionDataModel.real_task_id = answerModel.businesspanelistid;
                questionDataModel.postAnswerModel = answerModel;
                // Answers are stored as a JSON array, the same form that initData, isAnswerChanged
                // and pipingFilter parse back.
                questionDataModel.useranswer = new Gson().toJson(answerModel.questions.answers);
                AppHelper.dbHelper.createQuestionRecord(questionDataModel);

                // The keyboard is hidden only after a successful write, because this line is
                // inside the content check.
                AppHelper.hideKeyboard(getActivity());
            }
        } catch (Exception e) {
        }

    }

    @OnClick(R.id.btn_next)
    @Optional
    public void onNextClick() {
        AppHelper.hideKeyboard(getActivity());
        // True asks for a contradiction check; the model is then handed to getContradictionMessage
        // instead of being saved directly.
        checkAndSubmitResponse(true);
    }

    /**
     * Runs every check in order and returns null on the first failure, after showing a dialog or
     * toast. Only input that passes all of them produces a PostAnswerModel.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean checkContradiction) {
        double total;
        // For share questions, the parsed number of every row in the adapter's list is added up,
        // whether or not the row was filled.
        if(rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.isShare) {
            if(rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.lstAnswer != null) {
                total = 0;
                for(int i = 0; i < rvAdapterNumberInputQuestion.lstAnswer.size(); i++) {
                    total += rvAdapterNumberInputQuestion.lstAnswer.get(i).numberD;
                }
                // The shares, summed and rounded to two decimals, must add up to 100. For example,
                // 60 and 40 pass, while 60 and 30 show the alert and return null without saving.
                if(KotlinHelper.Companion.round(total, 2) != 100) {
                    DialogUtils.showAlertDialogOneButton(questionActivity, getString(R.string.number_input_must_be_100), null, true);
                    return null;
                }
            }
        }
        List<PostAnswerAnswerModel> answers = rvAdapterNumberInputQuestion.getAnswers();
        // Free-text questions skip the min/max check, so their rows can hold values outside the
        // configured bounds.
        if (!isFreeText()) {
            if (!isValidAnswers(answers))
                return null;
        }
        // isSkipQuestion stays true only when the answer list is empty and the question was
        // allowed through. Any non-empty list clears it.
        boolean isSkipQuestion = true;
        // hasEmptyAnswers returns true when every answer has content, so this branch covers an
        // empty list or a list with at least one blank answer.
        if (answers.size() == 0 || !hasEmptyAnswers(answers)) {
            // If the question may not be skipped, the adapter has rows and it is not a share
            // question, the user is asked to fill every field. For example, two rows with one left
            // blank and skip "0" show the toast and return null.
            if ((questionModel.skip == null || !questionModel.skip.equals("1")) && !rvAdapterNumberInputQuestion.isEmpty()) {
                if (questionModel.share_percent == null || !questionModel.share_percent.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.fill_fulfill), Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
            if (answers.size() != 0)
                isSkipQuestion = false;
        } else {
            isSkipQuestion = false;
        }

        // The email format check runs after the fill checks, so it applies even to input that was
        // let through as skipped.
        if(rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.isEmailInputButInValidEmailFormat()){
            showDialogMessage(questionActivity.getResources().getText(R.string.email_not_in_valid_format).toString());
            return null;
        }

        // Create data answer collection
        PostAnswerQuestionModel answerQuestionModel = new PostAnswerQuestionModel(""
                + getPubDate(), questionModel.inputtype,
                questionModel.imageonly + "", questionModel.categoryid,
                questionModel.typeFilter, questionModel.getQuestionId(), questionModel.endQuestion  + "",
                answers, questionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);

        // add description to model
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(answerQuestionModel, mQuestionModel.dynamicDescription);

        // For know user skip question or not
        if (isSkipQuestion) {
            // isSkiped is sent as the string "1" or "0".
            answerQuestionModel.isSkiped = "1";
        } else {
            answerQuestionModel.isSkiped = "0";
        }

        // Post server after choose answer
        PostAnswerModel postAnswer = new PostAnswerModel(questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion + "", DataSingletonHelper
                .getInstance().currentTaskQuestionModel.basicquestionfilter,
                answerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel
                        .questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                        : new String[]{}, DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId,
                questionModel.index);

        // The built model is returned in both cases. With checking off, it is written to the local
        // database at once.
        if (checkContradiction)
            getContradictionMessage(mQuestionModel, postAnswer);
        else
            saveToDatabase(postAnswer);
        return postAnswer;
    }

    /**
     * Writes the same local record as saveToDatabase, then moves on. When offline, it goes
     * straight to the next question, passing the index, the end-of-survey flag and nextquestion;
     * otherwise it posts the answer to the server.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isEndCheck) {

        // Create history record
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postAnswerModel.questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerModel.questions.questionid;
        questionDataModel.repeat_id = postAnswerModel.repeatId;
        questionDataModel.real_task_id = postAnswerModel.businesspanelistid;
        questionDataModel.postAnswerModel = postAnswerModel;
        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);

        if (isDoingTaskOffline()) {
            goNextQuestion(postAnswerModel, questionModel.index, null, AppUtils.isEndSurvey(questionModel), questionModel.nextquestion);
        } else
            postAnswerQuestion(postAnswerModel);

    }

    /**
     * Bounds count only when they parse to a value above zero. A missing, "null", unparsable, zero
     * or negative min or max is treated as absent. With min 5 and max 50, an entry of 60 shows a
     * toast naming "5.0" and "50.0" and returns false.
     */
    private boolean isValidAnswers(List<PostAnswerAnswerModel> answers) {
        double number_max = 0, number_min = 0;
        // The literal string "null" is treated the same as an empty value.
        if(questionModel.value_max != null && questionModel.value_max.trim().length() > 0 && !questionModel.value_max.equals("null")) {
            try {
                number_max = AppUtils.convertStringToDouble(questionModel.value_max.trim());
            } catch (Exception e) {
            }
        }
        if(questionModel.value_min != null && questionModel.value_min.trim().length() > 0 && !questionModel.value_min.equals("null")) {
            try {
                number_min = AppUtils.convertStringToDouble(questionModel.value_min.trim());
            } catch (Exception e) {
            }
        }
        // With both bounds set, rows without a parsed number are skipped, and the first row out of
        // range stops the loop.
        if(number_max > 0 && number_min > 0) {
            for (int i = 0; i < answers.size(); i++) {
                try{
                    if(answers.get(i).getNumberD() != null){
                        double number = answers.get(i).getNumberD();
                        if(number > number_max || number < number_min){
                            Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.total_value_need_value), ""+number_min, ""+number_max), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }catch (Exception e){}
            }
        } else if(number_max > 0) {
            // Only an upper bound is set, so only values above it are rejected.
            for (int i = 0; i < answers.size(); i++) {
                try{
                    if(answers.get(i).getNumberD() != null && answers.get(i).getNumberD() > number_max){
                        Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.total_value_smaller_value), ""+number_max), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }catch (Exception e){}
            }
        } else if(number_min > 0) {
            // Only a lower bound is set, so only values below it are rejected.
            for (int i = 0; i < answers.size(); i++) {
                try{
                    if(answers.get(i).getNumberD() != null && answers.get(i).getNumberD() < number_min){
                        Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.total_aswer_must_be_larger), ""+number_min), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }catch (Exception e){}
            }
        }


        return true;
    }

    /**
     * Returns false as soon as any answer has null or blank content. It returns true when every
     * answer has text, and also for a null or empty list.
     */
    private boolean hasEmptyAnswers(List<PostAnswerAnswerModel> answers) {
        if(answers != null && answers.size() > 0){
            for(int i =0; i < answers.size(); i++){
                if (answers.get(i).content == null)
                    return false;
                else if ((answers.get(i).content != null && answers.get(i).content.trim().length() == 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True for a null or empty list, or when no answer has non-blank content; a single filled
     * answer makes it false.
     */
    private boolean isAllAnserEmpty(List<PostAnswerAnswerModel> answers) {
        boolean isEmpty = true;
        if(answers != null && answers.size() > 0){
            for(int i =0; i < answers.size(); i++){
                if (answers.get(i).content != null && answers.get(i).content.trim().length() > 0)
                    isEmpty = false;
            }
        }
        return isEmpty;
    }

    @Override
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        // With a description, it is shown in a dialog; without one, the instruction icon hides
        // itself.
        if(questionModel != null && questionModel.description != null && questionModel.description.trim().length() > 0)
            DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true);
        else
            iv_instruction.setVisibility(View.GONE);
    }

    /**
     * When description_flg is "1", the description text and images are shown inline and the icon
     * is hidden. Otherwise they stay hidden and the icon appears only if there is description text
     * to open.
     */
    private void initLongDescription() {
        if(questionModel != null) {

            initDynamicDescription(mQuestionModel.dynamicDescription, ivDynamicDescription, questionActivity);

            if(questionModel.description_flg != null && questionModel.description_flg.equals("1")){
                iv_instruction.setVisibility(View.GONE);

                if(questionModel.description != null && questionModel.description.trim().length() > 0){
                    tvDescription.setHtml(questionModel.description);
                    tvDescription.setVisibility(View.VISIBLE);
                }else
                    tvDescription.setVisibility(View.GONE);

                // Description images are shown through a PhotoAttachmentView with its tip text
                // hidden. Its view is added to the container each time this runs.
                if(questionModel.description_images != null && questionModel.description_images.size() > 0) {
                    llDescritionImages.setVisibility(View.VISIBLE);
                    Bundle b = new Bundle();
                    b.putBoolean("hideTextTip", true);
                    b.putStringArrayList("images", questionModel.description_images);
                    PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity, null, b);
                    llDescritionImages.addView(photoAttachmentView.getView());
                }else {
                    llDescritionImages.setVisibility(View.GONE);
                }
            }else {
                tvDescription.setVisibility(View.GONE);
                llDescritionImages.setVisibility(View.GONE);
                if(questionModel.description != null && questionModel.description.trim().length() > 0)
                    iv_instruction.setVisibility(View.VISIBLE);
                else
                    iv_instruction.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isAnswerChanged() {
        // Compares the current rows against the saved local record. With no record, any input
        // counts as a change when a redo id exists or an offline task is being edited.
        if(mQuestionModel != null) {
            QuestionDataModel q_saved = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            List<PostAnswerAnswerModel> answerModels = rvAdapterNumberInputQuestion.getAnswers();
            if (q_saved != null) {
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {}.getType();
                ArrayList<PostAnswerAnswerModel> answerOldModels = null;
                try {
                    answerOldModels = gson.fromJson(q_saved.useranswer, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each current answer is matched to the first saved answer with the same answerid;
                // different content returns true at once. Current answers with no saved match are
                // not counted as changes.
                if (answerOldModels != null && answerOldModels.size() > 0 && answerModels != null && answerModels.size() > 0) {
                    for (PostAnswerAnswerModel postAnswerAnswerModel : answerModels) {
                        for (PostAnswerAnswerModel postAnswerAnswerModel1 : answerOldModels) {
                            if (AppUtils.isSameStrValue(postAnswerAnswerModel.answerid, postAnswerAnswerModel1.answerid)) {
                                if(!AppUtils.isSameStrValue(postAnswerAnswerModel.content, postAnswerAnswerModel1.content))
                                    return true;
                                else
                                    break;
                            }
                        }
                    }
                } else if ((answerOldModels != null && answerOldModels.size() > 0) || (answerModels != null && answerModels.size() > 0)) {
                    // When only one side, saved or current, has answers, that difference counts as
                    // a change.
                    return true;
                }
            }else if((AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id) || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) && answerModels != null && answerModels.size() > 0){
                // Check re-do
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemChanged() {
        // Marks the question as edited and lets the base class react before the remaining-share
        // label is recalculated from the new numbers.
        isChanged = true;
        answerChange();
        if(isShowRemaining())
            updateRemainingPercent(getRemainingPercent());
    }

    /**
     * Gson returns null for a null piping string, and malformed JSON is caught and printed, so
     * both give null and disable piping.
     */
    private PipingModel getPipingModel() {
        try {
            Gson gson = new Gson();
            return gson.fromJson(mQuestionModel.getPiping(), PipingModel.class);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Source answers are read from the local record of the piped question for the same survey and
     * repeat. If there is none and an offline task is being edited, they come from the offline
     * task list. Each candidate answer is then kept or dropped by comparing it with those source
     * answers.
     */
    private List<AnswerModel> pipingFilter() {

        // Answers without piping are always kept; piped answers are kept only when they match
        // the (un)selected answers of the referenced question
        List<AnswerModel> retVal = new ArrayList<>();

        PostAnswerQuestionModel pipingQuestionModel = null;
        if (!TextUtils.isEmpty(mQuestionModel.getPiping())) {
            Gson gson = new Gson();
            mPipingModel = gson.fromJson(mQuestionModel.getPiping(), PipingModel.class);
            // Piping only applies when the source question id appears in the activity's list of
            // managed question ids; otherwise no source answers are loaded.
            if (mPipingModel != null && !TextUtils.isEmpty(mPipingModel.getQuestionid()) && SurveyQuestionActivity.isExistQuestionId(mPipingModel.getQuestionid(), questionActivity.getListManagementQuestionId())) {
                QuestionDataModel pipingQuestion = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mPipingModel.getQuestionid(), questionActivity.repeatId);
                if (pipingQuestion == null) {
                    if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                        Gson gsonLoadList = new Gson();
                        List<AnswerOfflineModel> arrAnswerOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mPipingModel.getQuestionid());
                        if (arrAnswerOffline != null && arrAnswerOffline.size() > 0) {
                            PostAnswerModel answerModel = gsonLoadList.fromJson(arrAnswerOffline.get(0).answer_data, PostAnswerModel.class);
                            pipingQuestionModel = answerModel.questions;
                        }

                    }
                } else {
                    // A stored value starting with "[" is a bare answer array and is wrapped in a
                    // new question model; anything else is parsed as a whole question model.
                    if (!TextUtils.isEmpty(pipingQuestion.useranswer) && pipingQuestion.useranswer.charAt(0) == '[') {
                        pipingQuestionModel = new PostAnswerQuestionModel();
                        gson = new Gson();
                        Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
                        }.getType();
                        pipingQuestionModel.answers = gson.fromJson(pipingQuestion.useranswer, listType);
                    } else
                        pipingQuestionModel = new Gson().fromJson(pipingQuestion.useranswer, PostAnswerQuestionModel.class);
                }
                // Finds the source question's definition among the questions of the locally stored
                // task for this survey.
                for (QuestionModel questionModel : getTaskSavedOnLocal(mQuestionModel.getSurveyId())) {
                    if (mPipingModel.getQuestionid().equals(questionModel.getQuestionId())) {
                        mPipingQuestionModel = questionModel;
                        break;
                    }
                }
            }
        }

        // If the piping JSON parses to null here, every non-null answer is kept unfiltered.
        if (mPipingModel == null) {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null)
                    retVal.add(answerModel);

            }
        } else {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                if (answerModel == null) {
                    continue;
                }
                // Answers whose mapping type carries no piping are always kept, whatever the
                // source question holds.
                if (!BaseChoiceQuestionFragment.isHasPiping(answerModel.mappingType)) {
                    retVal.add(answerModel);
                } else {
                    // A piped answer is dropped when no source answers could be loaded.
                    if (pipingQuestionModel == null) {
                        continue;

                    } else {
                        // isSelected picks the source's chosen answers; otherwise its unchosen
                        // answers are used. A set hanswerid on the piping model switches to the
                        // matrix match.
                        if (mPipingModel.isSelected()) {
                            for (PostAnswerAnswerModel piping : pipingQuestionModel.answers) {
                                AnswerModel item;
                                if (TextUtils.isEmpty(mPipingModel.getHanswerid()))
                                    item = filterItemModel(piping, answerModel, pipingQuestionModel, true);
                                else
                                    item = filterItemModelWithMatrix(piping, answerModel, pipingQuestionModel, true);
                                if (item != null)
                                    retVal.add(item);
                            }
                        } else {
                            if (pipingQuestionModel.getUnAnswer() != null) {
                                for (PostAnswerAnswerModel piping : pipingQuestionModel.getUnAnswer()) {
                                    AnswerModel item;
                                    if (TextUtils.isEmpty(mPipingModel.getHanswerid()))
                                        item = filterItemModel(piping, answerModel, pipingQuestionModel, false);
                                    else
                                        item = filterItemModelWithMatrix(piping, answerModel, pipingQuestionModel, false);
                                    if (item != null)
                                        retVal.add(item);
                                }
                            }
                        }

                    }
                }
            }

        }
        return retVal;
    }

    /**
     * Returns an empty list when the stored task JSON cannot be parsed or yields no task, so the
     * caller's loop simply finds nothing.
     */
    private List<QuestionModel> getTaskSavedOnLocal(String surveyid) {
        List<QuestionModel> questionModels = new ArrayList<>();
        try {
            TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson(surveyid), null);
            if (taskQuestionModel != null) {
                questionModels = taskQuestionModel.arrQuestionModel;
            }

        } catch (Exception e) {
            Log.e("Sang", "ignored " + e);
        }
        return questionModels;
    }

    /**
     * Keeps the answer when the source answer's id equals this answer's mapping id, and returns
     * null otherwise.
     */
    private AnswerModel filterItemModel(PostAnswerAnswerModel piping, AnswerModel answerModel, PostAnswerQuestionModel pipingQuestionModel, boolean isSelected) {
        if (piping.answerid.equals(answerModel.getMappingId())) {
            return answerModel;
        }
        return null;
    }

    /**
     * For matrix sources, the source row id (hanswerid) must equal this answer's mapping id, and
     * the source column (answerid) must equal the piping model's hanswerid.
     */
    private AnswerModel filterItemModelWithMatrix(PostAnswerAnswerModel piping, AnswerModel answerModel, PostAnswerQuestionModel pipingQuestionModel, boolean isSelected) {
        if (TextUtils.isEmpty(piping.hanswerid))
            return null;
        if (piping.hanswerid.equals(answerModel.getMappingId()) && !TextUtils.isEmpty(piping.answerid) && piping.answerid.equals(mPipingModel.getHanswerid()))
            return answerModel;
        return null;
    }

    /**
     * No setting object means not free text; otherwise freeTextInput must be exactly "1".
     */
    private Boolean isFreeText() {
        if(questionModel.setting == null)
            return false;else
            return questionModel.setting.freeTextInput.equals("1");
    }

    /**
     * Same record shape as saveData. Because it is keyed by survey, question and repeat, it is the
     * record that initData and isAnswerChanged read back.
     */
    @Override
    protected void saveToDatabase(PostAnswerModel postAnswerModel) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postAnswerModel.questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerModel.questions.questionid;
        questionDataModel.repeat_id = postAnswerModel.repeatId;
        questionDataModel.real_task_id = postAnswerModel.businesspanelistid;
        questionDataModel.postAnswerModel = postAnswerModel;
        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }

    private void initRemainingSharePercent() {
        if(tvRemaining != null) {
            // isShowRemaining is checked again here, so the label's visibility follows the current
            // share settings.
            tvRemaining.setVisibility(isShowRemaining() ? View.VISIBLE : View.GONE);
            updateRemainingPercent(getRemainingPercent());
        }
    }

    /**
     * True only when share_percent is "1" and include_other is not "1".
     */
    private boolean isShowRemaining() {
        if(questionModel != null && questionModel.share_percent != null && questionModel.share_percent.equals("1")) {
            if((questionModel.include_other == null || !questionModel.include_other.equals("1"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subtracts the sum of all row numbers from 100 and rounds to two decimals; rows of 30 and
     * 45.5 leave 24.5.
     */
    private double getRemainingPercent() {
        double total = 0;
        if(rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.lstAnswer != null) {
            for(int i = 0; i < rvAdapterNumberInputQuestion.lstAnswer.size(); i++) {
                total += rvAdapterNumberInputQuestion.lstAnswer.get(i).numberD;
            }
        }
        total = 100 - total;
        return KotlinHelper.Companion.round(total, 2);
    }

    private void updateRemainingPercent(double total) {
        if(tvRemaining != null)
            tvRemaining.setText(getResources().getText(R.string.remaining_share_label) + ": " + NumberFormatHelper.Companion.convertUSFormatToCurrent("" + total));
    }

    private void initPreviousInput() {
        // The copy button appears only when the question's insertCopyButton setting allows it and
        // at least one row has a previous value.
        boolean showCopy = mQuestionModel != null && showCopyButton(mQuestionModel.insertCopyButton) && YesNoQuestionHelper.Companion.isHasAtLeastOnePreviousValue(rvAdapterNumberInputQuestion.lstAnswer);
        if(flCopy != null) {
            flCopy.setVisibility(showCopy ? View.VISIBLE : View.GONE);
            if(showCopy) {
                flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyInfoToValue();
                    }
                });
            }
        }
    }

    /**
     * Copies each row's previous value into its text and parsed number. A value that does not
     * parse keeps the new text but leaves the old number. The list is then redrawn and the
     * remaining share recalculated here.
     */
    private void copyInfoToValue() {
        if(rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.lstAnswer.size() > 0) {
            for(AnswerModel answer: rvAdapterNumberInputQuestion.lstAnswer) {
                String value = answer.getPrev_info();
                if(value != null && !value.isEmpty()) {
                    answer.number = value;
                    try {
                        answer.numberD = Double.parseDouble(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            rvAdapterNumberInputQuestion.notifyDataSetChanged();
            if(isShowRemaining())
                updateRemainingPercent(getRemainingPercent());
        }
    }

    @Override
    protected void initAddNote(boolean isShow) {
        // Shows the note control only when asked. It takes over any note or photos already stored
        // on mQuestionModel, such as those restored from an offline answer, into the fields used
        // when building answers.
        if (flAddNote != null) {
            flAddNote.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                flAddNote.setOnClickListener(view -> {
                    showAddNote();
                });
                if (mQuestionModel.noteModel != null) {
                    noteModel = mQuestionModel.noteModel;
                    enableAddNoteIcon(true);
                }
                if (mQuestionModel.photoRegardless != null && mQuestionModel.photoRegardless.size() > 0) {
                    photoRegardless = mQuestionModel.photoRegardless;
                }
            }
        }
    }

    @Override
    protected ViewGroup getQuestionContainerView() {
        // The RecyclerView of answer rows is what this fragment offers as its question container.
        return rv_content;
    }
}
