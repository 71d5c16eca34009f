/*
 * Shows one matrix single-choice survey question and turns the user's picks into a saved or posted
 * answer. drawQuestion builds the row and column option lists, restores earlier answers into
 * mQuestionModel.postAnswerAnswerModels and then creates the MatrixSingleChoiceQuestionView that
 * the other methods read. checkAndSubmitResponse checks mandatory rows and completeness, then
 * submitSaveResponse builds the answer models from both answered and unanswered rows and may
 * demand a note before it saves or runs a contradiction check. finalIsEndSurvey is shared state:
 * submitSaveResponse sets it, and isEndSurvey and the offline branch of continueNextQuestion read
 * it.
 */
package com.torraro.retail.fragment.question.matrixQuestion;

import android.text.TextUtils;

import com.torraro.retail.R;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.MatrixChoiceBaseQuestionView;
import com.torraro.retail.view.MatrixSingleChoiceQuestionView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MatrixSingleChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    /**
     * Set only in drawQuestion and null until initDataQuestion has run. While it is null,
     * checkAndSubmitResponse returns null, getAnswers returns an empty list and getScore returns
     * "".
     */
    private MatrixChoiceBaseQuestionView mMatrixChoiceView;
    /**
     * Stays false until submitSaveResponse computes it from the selected answers. It is computed
     * before the note checks, so a submit stopped by a note prompt still updates it.
     */
    private boolean finalIsEndSurvey = false;

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel optionModel = new ItemOptionModel();
        optionModel.setId(answerModel.getAnswerId());
        optionModel.setContent(answerModel.getContent());
        optionModel.setOthers(answerModel.getOthers());
        optionModel.mapping_id = answerModel.getMappingId();
        optionModel.choosen = answerModel.choosen;
        optionModel.correct_answer = answerModel.correct_answer;
        optionModel.englishcontent = answerModel.englishcontent;
        optionModel.setImageUrl(answerModel.getImageContent());
        optionModel.mandatory = answerModel.getMandatory();
        optionModel.vquestionid = answerModel.vquestionid;
        optionModel.vis_selected = answerModel.vis_selected;
        optionModel.vhanswerid = answerModel.vhanswerid;

        optionModel.hhanswerid = answerModel.hhanswerid;
        optionModel.hquestionid = answerModel.hquestionid;
        optionModel.his_selected = answerModel.his_selected;
        optionModel.score = answerModel.score;
        return optionModel;
    }


    /**
     * Row and column lists are filled in place by the loader methods, then optionally shuffled,
     * and then passed to the view together with any restored answers.
     */
    private void drawQuestion() {
        List<ItemOptionModel> lstItemRows = new ArrayList<>();
        List lstColumn = new ArrayList<>();

        // The online loader runs only when the device is online and no offline task list is being
        // edited; in every other case the lists come from handleMatrixPiping.
        if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            getListMatrixOnline(lstItemRows, lstColumn);
        } else {
            handleMatrixPiping(lstItemRows, lstColumn);
        }

        // Shuffling happens only while the task is done offline. Columns follow randomanswer and
        // rows follow randomHAnswer, each on its own flag. Only the exact string "1" shuffles;
        // null or any other value keeps the loaded order.
        if (questionActivity.isDoingTaskOffline()) {
            // Random answer
            String randomanswer = mQuestionModel.randomanswer;
            if (randomanswer != null) {
                if (randomanswer.equals("1")) {
                    lstColumn = AppUtils.suffle(lstColumn);
                }
            }

            String randomRowAnswer = mQuestionModel.randomHAnswer;
            if (randomRowAnswer != null){
                if (randomRowAnswer.equals("1")) {
                    lstItemRows = AppUtils.suffle(lstItemRows);
                }
            }
        }

        // This must run before the view is built, because the view receives
        // mQuestionModel.postAnswerAnswerModels as its preselected answers.
        setAnswersForTotalList();
        MatrixSingleChoiceQuestionView view = new MatrixSingleChoiceQuestionView(getActivity()
                , mQuestionModel.getQuestionId()
                , mQuestionModel.getName()
                , mQuestionModel.getQuestionImgs()
                , lstItemRows
                , lstColumn
                , mQuestionModel.postAnswerAnswerModels
                , mQuestionModel
                , null
                , mQuestionModel.videoType
                , isMultipleQuestion()
        );
        mMatrixChoiceView = view;
        // The fragment listens to the view so that each selection reaches onItemChanged.
        view.setItemActionChangeListener(this);
        mBoxQuestion.addView(mMatrixChoiceView.getView());
    }

    /**
     * Restores earlier answers in priority order: first the locally saved answer for this survey,
     * question and repeatId; then redo data from the question model, used only when no local
     * record exists; and last, only while editing an offline task list, the stored offline record.
     * If none applies, postAnswerAnswerModels is left as it was.
     */
    private void setAnswersForTotalList(){
        Gson gson = new Gson();
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            // A stored answer that is empty or exactly "[]" counts as no answer, so note and
            // photoRegardless are not overwritten in that case.
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel questionAnswer = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                setPostAnswerAnswers(questionAnswer.answers);
                mQuestionModel.noteModel = questionAnswer.note;
                mQuestionModel.photoRegardless = questionAnswer.photoRegardless;
            }
        } else {
            List<AnswerSaleOut> data_redo = mQuestionModel.data_redo;
            if (data_redo != null && data_redo.size() > 0) {
                setAnswers(mQuestionModel.data_redo);
            } else{
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                    // For a multiple question the record is fetched with a null question id and
                    // then narrowed to this question's answers by KotlinHelper.
                    List<AnswerOfflineModel> listAnswerOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion() ? null : mQuestionModel.getQuestionId());
                    if (isMultipleQuestion() && listAnswerOffline != null) {
                        listAnswerOffline = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId() , listAnswerOffline);
                    }
                    // Only the first record's answer_data is parsed. Records whose answer_data is
                    // empty are ignored.
                    if (listAnswerOffline != null && listAnswerOffline.size() > 0 && !TextUtils.isEmpty(listAnswerOffline.get(0).answer_data)){
                        PostAnswerModel postAnswerModel = gson.fromJson(listAnswerOffline.get(0).answer_data, PostAnswerModel.class);
                        setPostAnswerAnswers(postAnswerModel.questions.answers);
                        mQuestionModel.noteModel = postAnswerModel.questions.note;
                        mQuestionModel.photoRegardless = postAnswerModel.questions.photoRegardless;
                    }
                }
            }
        }
    }

    public void setPostAnswerAnswers(List<PostAnswerAnswerModel> postAnswerAnswerModels) {
        mQuestionModel.postAnswerAnswerModels = postAnswerAnswerModels;
    }

    /**
     * Each redo entry becomes one answer built from its brandid, productid and number_unit with
     * the flag set to true. Null or empty input stores an empty list, which replaces any earlier
     * answers.
     */
    private void setAnswers(List<AnswerSaleOut> data_redo) {
        List<PostAnswerAnswerModel> postAnswerModels = new ArrayList<>();

        if (data_redo != null && data_redo.size() > 0){
            for (int i = 0; i < data_redo.size(); i++){
                PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(data_redo.get(i).brandid, data_redo.get(i).productid, data_redo.get(i).number_unit, true);
                postAnswerModels.add(answerModel);
            }
        }

        mQuestionModel.postAnswerAnswerModels = postAnswerModels;
    }

    @Override
    protected void initDataQuestion() {
        // The view and the restored answers must exist before saveRedoData runs.
        drawQuestion();
        saveRedoData();
    }

    /**
     * True when the view has no rows; checkAndSubmitResponse then treats the question as
     * skippable.
     */
    private boolean isEmpty(){
        if (mMatrixChoiceView.getLstItemRows().size() > 0) return false;
        return true;
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean checkContradiction) {
        if (mMatrixChoiceView == null) {
            return null;
        }
        // Each answered row is encoded as "id-answer" and the parts are joined with ";|;". For
        // example, row 5 answered 2 and row 7 answered 1 give "5-2;|;7-1".
        List<String> lstAnswer = new ArrayList<>();

        List<ItemOptionMatrixSingleChoiceModel> lstAnswers = mMatrixChoiceView.getAnswer();
        int score = AuditHelper.Companion.getScore(lstAnswers);

        for (int i = 0; i < lstAnswers.size(); i++) {
            lstAnswer.add(lstAnswers.get(i).getId() + "-" + lstAnswers.get(i).getAnswer());
            // Any answered row whose content is empty and whose mandatory flag is "1" stops the
            // submit with a toast, before the answer string is stored on the question model.
            if (TextUtils.isEmpty(lstAnswers.get(i).content) && "1".equals(lstAnswers.get(i).getMandatory())) {
                GeneralHelper.showToastMessage(questionActivity, getString(R.string.err_matrix));
                return null;
            }
        }

        String strAnswer = StringHelper.convertListToString(lstAnswer, ";|;");
        mQuestionModel.setAnswerValues(strAnswer);

        // Skippable when the question's skip flag is "1" or the view has no rows at all.
        boolean isSkippable = (mQuestionModel.skip != null && mQuestionModel.skip.equals("1") || isEmpty()) ? true : false;
        // Having fewer answered rows than total rows is rejected unless the question is skippable.
        // The view then jumps to the first unanswered row and nothing is saved.
        if (lstAnswers.size() < mMatrixChoiceView.getLstItemRows().size() && !isSkippable) {
            GeneralHelper.showToastMessage(questionActivity, getString(R.string.err_matrix_combination));
            int position = mMatrixChoiceView.getUnAnswerQuestionIndex();
            mMatrixChoiceView.showQuestion(position, true, false);
            return null;
        }

        return submitSaveResponse(checkContradiction, score, isSkippable);
    }

    /**
     * When choose is true this gives the answered rows; when false it gives the unanswered ones.
     * The cast relies on drawQuestion always creating a MatrixSingleChoiceQuestionView. The result
     * may be empty but is never null.
     */
    private List<PostAnswerAnswerModel> getAnswers(boolean choose){
        List<PostAnswerAnswerModel> data = new ArrayList<>();
        if (mMatrixChoiceView != null) {
            List<ItemOptionMatrixSingleChoiceModel> dataAnswer = choose ? mMatrixChoiceView.getAnswer() : ((MatrixSingleChoiceQuestionView) mMatrixChoiceView).getUnAnswer();
            for (int i = 0; i < dataAnswer.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(dataAnswer.get(i).getId(), dataAnswer.get(i).getAnswer());
                postAnswerAnswerModel.content = dataAnswer.get(i).content;
                postAnswerAnswerModel.setMatrixContent(dataAnswer.get(i).matrixContent);

                data.add(postAnswerAnswerModel);
            }
        }
        return data;
    }

    private PostAnswerModel submitSaveResponse(boolean checkContradiction, int score, boolean isSkippable) {
        List<PostAnswerAnswerModel> postAnswerAnswerModels = getAnswers(true);
        if (postAnswerAnswerModels == null) return null;

        // Computed from the answered rows only, so unanswered rows cannot trigger the end of the
        // survey.
        finalIsEndSurvey = isEndSurvey(postAnswerAnswerModels, mQuestionModel, true);
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerAnswerModels);
        postAnswerQuestionModel.setUnAnswer(getAnswers(false));

        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        // For scoring questions a note can be required, depending on skippability, the existing
        // note, the score and the scoring_require_and_less setting. In that case the note prompt
        // opens and the method returns null without saving.
        if (isScoringQuestion(mQuestionModel) && AuditHelper.Companion.isRequiredAddNote(isSkippable, noteModel, postAnswerQuestionModel.score, mQuestionModel.scoring_require_and_less)) {
            showAddNote();
            return null;
        }

        // A photo-only note can also be demanded from the question setting and the score, and it
        // stops the submit in the same way.
        if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, postAnswerQuestionModel.score, mQuestionModel.scoring_require_and_less)) {
            showAddNotePhotoOnly();
            return null;
        }

        // With a contradiction check the method does not save here; it hands the answer to
        // getContradictionMessage. Without one the answer is written to the local database at
        // once. In both cases the built model is returned.
        if (checkContradiction) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }

        return postAnswerModel;
    }

    protected PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> answers) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(""
                + getPubDate(),
                mQuestionModel.inputtype,
                "" + mQuestionModel.imageonly,
                mQuestionModel.categoryid,
                mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(),
                "" + mQuestionModel.endQuestion,
                answers,
                mQuestionModel.getType(),
                mQuestionModel.currentAudioName,
                noteModel,
                photoRegardless);

        // The score, section id and note are attached only for scoring questions. The score is
        // recomputed from the view, so it reflects the current selections rather than the answers
        // passed in.
        if (isScoringQuestion(mQuestionModel)) {
            String score = "" + AuditHelper.Companion.getScore(mMatrixChoiceView.getAnswer());
            postAnswerQuestionModel.score = score;
            postAnswerQuestionModel.sectionId = mQuestionModel.sectionId;
            postAnswerQuestionModel.note = noteModel;
        }

        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);
        return postAnswerQuestionModel;
    }

    /**
     * Request context comes from the current task in DataSingletonHelper and from shared
     * preferences. A null questionAnswered becomes an empty array, a missing userid becomes "" and
     * a missing store location becomes "0".
     */
    protected PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        PostAnswerModel postAnswerModel = new PostAnswerModel(
                mQuestionModel.lastquestion
                , AppHelper.sp.getString("userid", "")
                , "" + mQuestionModel.totalquestion
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                , postAnswerQuestionModel
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{}
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
                , AppHelper.sp.getString("curStoreLocationId", "0")
                , DataSingletonHelper.getInstance().recordId
                , DataSingletonHelper.getInstance().rd_id
                , questionActivity.repeatId
                , mQuestionModel.index
        );
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean canNext) {
        // The answer is always stored locally first. It is then posted when the task is not
        // offline; otherwise navigation uses finalIsEndSurvey and the question's nextquestion.
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index,  null, finalIsEndSurvey, mQuestionModel.nextquestion);
        }
    }

    @Override
    public void goBackQuestion() {
        // The base navigation runs first, and the current selections are then kept as a draft.
        super.goBackQuestion();
        saveData();
    }

    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> lstAnswer = getAnswers(true);
            if (lstAnswer == null || lstAnswer.size() == 0) return;
            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(lstAnswer);
            postAnswerQuestionModel.setUnAnswer(getAnswers(false));
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            saveToDatabase(postAnswerModel);
            AppHelper.hideKeyboard(questionActivity);
        } catch (Exception e) {

        }

    }

    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null ) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel != null) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel questionAnswer = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);


                    List<PostAnswerAnswerModel> previousAnswers = questionAnswer.answers;
                    List<PostAnswerAnswerModel> currentAnswers = getAnswers(true);
                    if ((currentAnswers != null && currentAnswers.size() > 0) && (previousAnswers != null && previousAnswers.size() > 0)) {
                        if (currentAnswers.size() != previousAnswers.size()){
                            return true;
                        } else {
                            for (PostAnswerAnswerModel currentProduct : currentAnswers) {
                                boolean isSameProduct = false;
                                for (PostAnswerAnswerModel previousProduct : previousAnswers) {
                                    if (AppUtils.isSameProduct(currentProduct, previousProduct)) {
                                        isSameProduct = true;
                                    }
                                }

                                if (!isSameProduct) return true;
                            }
                        }
                    } else return !((currentAnswers == null || currentAnswers.size() <= 0) && (previousAnswers == null || previousAnswers.size() <= 0));
                }
            }
        }
        return false;
    }

    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();

        if (isScoringQuestion(mQuestionModel)) {
            calculateScoring(mQuestionModel, getScore(), true, questionActivity, txt_question);
        }
    }

    /**
     * The score is returned as a string computed from the view's current answers, or "" before the
     * view exists.
     */
    String getScore(){
        if (mMatrixChoiceView != null) {
            return "" + AuditHelper.Companion.getScore(mMatrixChoiceView.getAnswer());
        } else return "";
    }
}
