/*
 * Shows a matrix question where several options can be picked per row, restores any earlier answer
 * into the question model, and validates and submits the user's picks. drawQuestion collects rows
 * and columns, shuffles them for offline tasks when asked, and restores prior answers before it
 * builds the view, because the view is handed mQuestionModel.postAnswerAnswerModels. On submit,
 * checkAndSubmitResponse runs the mandatory, completeness and max-answer checks.
 * submitSaveResponse then builds the payload from the view's answered and unanswered items and
 * stores the end-survey result in finalIsEndSurvey, which continueNextQuestion and isEndSurvey
 * read later. saveData writes a draft when going back, and isAnswerChanged compares the view with
 * the stored answer.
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
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.MatrixMultiChoiceQuestionView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MatrixMultiChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    /**
     * Stays null until drawQuestion runs. While it is null, checkAndSubmitResponse returns null,
     * getAnswersData returns an empty list and isSkipQuestionHasNoAnswer returns false.
     */
    private MatrixMultiChoiceQuestionView mMatrixMultiChoiceView;
    // Result of the last end-survey check made on submit
    private boolean finalIsEndSurvey = false;

    /**
     * Copies an AnswerModel into a new ItemOptionModel field by field, including the v- and
     * h-prefixed question, answer and selection fields and the exclusive-answer flag.
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answer) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(answer.getAnswerId());
        itemOptionModel.setContent(answer.getContent());
        itemOptionModel.setOthers(answer.getOthers());
        itemOptionModel.mapping_id = answer.getMappingId();
        itemOptionModel.choosen = answer.choosen;
        itemOptionModel.correct_answer = answer.correct_answer;
        itemOptionModel.englishcontent = answer.englishcontent;
        itemOptionModel.setImageUrl(answer.getImageContent());
        itemOptionModel.mandatory = answer.getMandatory();
        itemOptionModel.vquestionid = answer.vquestionid;
        itemOptionModel.vis_selected = answer.vis_selected;
        itemOptionModel.vhanswerid = answer.vhanswerid;
        itemOptionModel.hhanswerid = answer.hhanswerid;
        itemOptionModel.hquestionid = answer.hquestionid;
        itemOptionModel.his_selected = answer.his_selected;
        itemOptionModel.setExclusive_answer(answer.getExclusive_answer());
        return itemOptionModel;
    }

    /**
     * Both lists start empty and are filled in place by the online or piping helper; the shuffle
     * step below may replace them with new lists.
     */
    private void drawQuestion() {
        List<ItemOptionModel> matrixRows = new ArrayList<>();
        List<ItemOptionModel> matrixCOlumns = new ArrayList<>();
        // The online fetch runs only with a connection and while no offline task list is being
        // edited. Editing an offline task list always takes the metadata piping path, even when
        // online.
        if ((AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline())) {
            getListMatrixOnline(matrixRows, matrixCOlumns);
        } else { //get question piping descriptions from metadata
            handleMatrixPiping(matrixRows, matrixCOlumns);
        }
        // Shuffling happens only for offline tasks. randomanswer "1" shuffles the columns and
        // randomHAnswer "1" shuffles the rows; any other value, or null, keeps the order.
        if (isDoingTaskOffline()) {
            if (mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1"))
                matrixCOlumns = AppUtils.suffle(matrixCOlumns);
            if (mQuestionModel.randomHAnswer != null && mQuestionModel.randomHAnswer.equals("1"))
                matrixRows = AppUtils.suffle(matrixRows);
        }
        // Must run before the view is created, since the view is given the restored answer list.
        setAnswersForTotalList();
        // If no earlier answer source set the list, an empty list is used so the view gets a
        // non-null one.
        if (mQuestionModel.postAnswerAnswerModels == null) {
            mQuestionModel.postAnswerAnswerModels = new ArrayList<>();
        }
        mMatrixMultiChoiceView = new MatrixMultiChoiceQuestionView(questionActivity, mQuestionModel.getQuestionId(), mQuestionModel.getName(),
                mQuestionModel.getQuestionImgs(), matrixRows, matrixCOlumns, mQuestionModel.postAnswerAnswerModels, mQuestionModel,
                null, mQuestionModel.videoType, isMultipleQuestion());
        mMatrixMultiChoiceView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mMatrixMultiChoiceView.getView());
    }

    /**
     * Picks the answer source in priority order. First the locally saved answer for this survey,
     * question and repeat; else, when editing an offline task list, that record; else data_redo.
     * Each source overwrites postAnswerAnswerModels only when it actually holds data.
     */
    private void setAnswersForTotalList() {
        Gson gson = new Gson();
        if (AppHelper.dbHelper != null &&
                AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId()
                    , mQuestionModel.getQuestionId(), questionActivity.repeatId);
            // An empty string and "[]" both count as no saved answer, leaving the list unchanged.
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                setPostAnswerAnswers(postAnswerQuestionModel.answers);
                mQuestionModel.noteModel = postAnswerQuestionModel.note;
                mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            // For a multiple question the whole record is fetched (question id null) and then
            // narrowed to this question by KotlinHelper; otherwise the query itself filters by
            // question id.
            List<AnswerOfflineModel> answerOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                    isMultipleQuestion() ? null : mQuestionModel.getQuestionId());
            if (isMultipleQuestion() && answerOfflineModels != null) {
                answerOfflineModels = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(),
                        answerOfflineModels);
            }
            // Only the first returned record is used, and only when its answer_data is non-empty.
            if (answerOfflineModels != null && answerOfflineModels.size() > 0 &&
                    !TextUtils.isEmpty(answerOfflineModels.get(0).answer_data)) {
                PostAnswerModel postAnswerModelEdit = gson.fromJson(answerOfflineModels.get(0).answer_data,
                        PostAnswerModel.class);
                setPostAnswerAnswers(postAnswerModelEdit.questions.answers);
                mQuestionModel.noteModel = postAnswerModelEdit.questions.note;
                mQuestionModel.photoRegardless = postAnswerModelEdit.questions.photoRegardless;
            }
        } else {
            // Used only outside offline-task editing when no saved answer exists; an empty or null
            // data_redo leaves the list as it was.
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                setAnswers(mQuestionModel.data_redo);
            }
        }
    }

    /**
     * Assigns the given list reference to the question model, so later edits to that list show up
     * there too.
     */
    public void setPostAnswerAnswers(List<PostAnswerAnswerModel> answers) {
        mQuestionModel.postAnswerAnswerModels = answers;
    }

    /**
     * Each AnswerSaleOut becomes one PostAnswerAnswerModel built from brand id, product id and
     * unit count with the flag true. The result is always a non-null list, empty when the input is
     * null or empty.
     */
    private void setAnswers(List<AnswerSaleOut> arrData) {
        List<PostAnswerAnswerModel> postAnswerAnswerModels = new ArrayList<>();
        if (arrData != null && arrData.size() > 0) {
            for (int i = 0; i < arrData.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(arrData.get(i).brandid, arrData.get(i).productid,
                        arrData.get(i).number_unit, true);
                postAnswerAnswerModels.add(postAnswerAnswerModel);
            }
        }
        mQuestionModel.postAnswerAnswerModels = postAnswerAnswerModels;
    }

    /**
     * drawQuestion runs first, so the view and any restored answers are in place when saveRedoData
     * is called.
     */
    @Override
    protected void initDataQuestion() {
        drawQuestion();
        saveRedoData();
    }


    /**
     * Returns null after a toast whenever a check fails; otherwise returns the model built by
     * submitSaveResponse.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isSaveToPostAnswerModel) {
        if (mMatrixMultiChoiceView == null) return null;
        List<ItemOptionMatrixSingleChoiceModel> listAnswerCheckMandatory = mMatrixMultiChoiceView.getAnswer();
        // An answered item with empty content and mandatory "1" blocks submit. For example, an
        // item with content "" and mandatory "1" shows the toast and returns null.
        for (int i = 0; i < listAnswerCheckMandatory.size(); i++) {
            if (TextUtils.isEmpty(listAnswerCheckMandatory.get(i).content) &&
                    ("1").equals(listAnswerCheckMandatory.get(i).getMandatory())) {
                GeneralHelper.showToastMessage(questionActivity, getString(R.string.mes_alert_must_enter_multi_choice_question));
                return null;
            }
        }
        // Blocks when the row list is null or fewer rows are answered than exist, unless skip is
        // "1" or the view is entirely empty. Example: 5 rows, 3 answered, skip null, view not
        // empty gives a toast, a jump to the first unanswered row and null. A fully empty matrix
        // passes here and is marked skipped in submitSaveResponse.
        if ((mMatrixMultiChoiceView.getLstItemRows() == null || mMatrixMultiChoiceView.getNumOfAnswerQuestion() < mMatrixMultiChoiceView.getLstItemRows().size())
                && !(mQuestionModel.skip != null && mQuestionModel.skip.equals("1"))
                && !mMatrixMultiChoiceView.isEmpty()) {
            GeneralHelper.showToastMessage(questionActivity, getString(R.string.mes_alert_answer_all_matrix_multi_choice));
            int firstUnanswerQuestionIndex = mMatrixMultiChoiceView.getUnAnswerQuestionIndex();
            mMatrixMultiChoiceView.showQuestion(firstUnanswerQuestionIndex, true);
            return null;
        }
        // The limit check runs only when a max-answer limit is set and at least one row is
        // answered. On failure the callback shows the message and focuses the offending row.
        if (KotlinHelper.Companion.isLimitAnswer(mQuestionModel.maxanswer) && mMatrixMultiChoiceView.getNumOfAnswerQuestion() > 0) {
            if (!KotlinHelper.Companion.isLitmitMatrixAnswerValidation(questionActivity, mMatrixMultiChoiceView.getLstItemRows(), mMatrixMultiChoiceView.getLstItemOptions()
                    , mQuestionModel.maxanswertype, mQuestionModel.maxanswer, mMatrixMultiChoiceView.getLinearContent(), (message, focusRowIndex) -> {
                GeneralHelper.showToastMessage(mContext, message);
                mMatrixMultiChoiceView.showQuestion(focusRowIndex, true);
                return null;
            })) {
                return null;
            }
        }
        return submitSaveResponse(isSaveToPostAnswerModel);

    }

    /**
     * Computes finalIsEndSurvey from the answered items before anything else, because
     * continueNextQuestion depends on it. A fully empty view marks the question skipped with "1",
     * and unanswered items are attached as well. With isSaveToPostAnswerModel the model goes to
     * the contradiction check; otherwise it is saved straight to the database. It is returned in
     * both cases.
     */
    private PostAnswerModel submitSaveResponse(boolean isSaveToPostAnswerModel) {
        List<PostAnswerAnswerModel> postAnswerAnswerModels = getAnswersData(true);
        finalIsEndSurvey = isEndSurvey(postAnswerAnswerModels, mQuestionModel, true);
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerAnswerModels);
        if (isSkipQuestionHasNoAnswer()) postAnswerQuestionModel.isSkiped = "1";
        postAnswerQuestionModel.setUnAnswer(getAnswersData(false));
        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        if (isSaveToPostAnswerModel) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else saveToDatabase(postAnswerModel);
        return postAnswerModel;
    }

    /**
     * Always saves locally first. Online it posts the answer; offline it moves on using
     * finalIsEndSurvey, so submitSaveResponse must have run before this.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isSkipWithNoAnswer) {
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, mQuestionModel.nextquestion);
    }

    /**
     * true selects the view's answered items and false its unanswered ones. Each item becomes a
     * PostAnswerAnswerModel carrying id, answer, content and matrixContent. Returns an empty list
     * when the view is not built.
     */
    private List<PostAnswerAnswerModel> getAnswersData(boolean isAnswerData) {
        List<PostAnswerAnswerModel> postAnswerAnswerModels = new ArrayList<>();
        if (mMatrixMultiChoiceView != null) {
            List<ItemOptionMatrixSingleChoiceModel> listAnswers = isAnswerData ? mMatrixMultiChoiceView.getAnswer() : mMatrixMultiChoiceView.getUnAnswer();
            for (int i = 0; i < listAnswers.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(listAnswers.get(i).getId(), listAnswers.get(i).getAnswer());
                postAnswerAnswerModel.content = listAnswers.get(i).content;
                postAnswerAnswerModel.setMatrixContent(listAnswers.get(i).matrixContent);
                postAnswerAnswerModels.add(postAnswerAnswerModel);
            }
        }
        return postAnswerAnswerModels;
    }


    /**
     * The parent's back handling runs first; the current answers are then saved as a draft.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        saveData();
    }

    /**
     * Numeric and flag fields are turned into strings with "" + value. The dynamic description is
     * then added to the model by the YesNoQuestionTabFragment helper.
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> answers) {
        PostAnswerQuestionModel PostAnswerQuestionModel = new PostAnswerQuestionModel("" + getPubDate(), mQuestionModel.inputtype
                , "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(),
                "" + mQuestionModel.endQuestion, answers, mQuestionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(PostAnswerQuestionModel, mQuestionModel.dynamicDescription);
        return PostAnswerQuestionModel;
    }

    /**
     * Task-level ids come from DataSingletonHelper's current task model, which must not be null
     * here. A null questionAnswered becomes an empty array, and the store location defaults to "0"
     * when no value is saved.
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel PostAnswerQuestionModel) {
        return new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""),
                "" + mQuestionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                , PostAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,
                mQuestionModel.index);
    }

    /**
     * Writes a draft only when at least one item is answered. Clearing every answer and going back
     * therefore leaves the earlier stored answer untouched. Any exception is logged and swallowed,
     * so going back never fails on a save error.
     */
    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> postAnswerAnswerModels = getAnswersData(true);
            if (postAnswerAnswerModels == null || postAnswerAnswerModels.size() == 0) {
                return;
            }
            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerAnswerModels);
            postAnswerQuestionModel.setUnAnswer(getAnswersData(false));
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            saveToDatabase(postAnswerModel);
            AppHelper.hideKeyboard(questionActivity);
        } catch (Exception e) {
            Log.e("Sang", "Exception " + e);
        }
    }

    /**
     * Returns the value set by the last submitSaveResponse; it is false before any submit.
     */
    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    /**
     * Returns true when the answered items differ from the stored answer. A different count
     * returns true at once; otherwise each current item must match some stored item by
     * AppUtils.isSameProduct. Example: 3 stored, 3 current, one without a match gives true. One
     * side empty and the other not also gives true. No stored record, a stored "[]" or both sides
     * empty gives false.
     */
    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId()
                    , mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel != null) {
                Log.d("Sang", "questionDataModel.useranswer " + questionDataModel.useranswer);
                if ((!TextUtils.isEmpty(questionDataModel.useranswer)) && !questionDataModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    List<PostAnswerAnswerModel> postAnswerModels = postAnswerQuestionModel.answers;
                    List<PostAnswerAnswerModel> currentAnswerModels = getAnswersData(true);
                    if (currentAnswerModels != null && currentAnswerModels.size() > 0 && postAnswerModels != null
                            && postAnswerModels.size() > 0) {
                        if (currentAnswerModels.size() != postAnswerModels.size()) return true;
                        for (PostAnswerAnswerModel currentAnswerModel : currentAnswerModels) {
                            boolean isRemain = false;
                            for (PostAnswerAnswerModel postAnswerModel : postAnswerModels) {
                                if (AppUtils.isSameProduct(currentAnswerModel, postAnswerModel)) {
                                    isRemain = true;
                                }
                            }
                            if (!isRemain) {
                                return true;
                            }
                        }
                    } else if ((currentAnswerModels != null && currentAnswerModels.size() > 0)
                            || (postAnswerModels != null && postAnswerModels.size() > 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called by the view on each change; marks the question changed before notifying the base
     * class.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }

    /**
     * True only when the view exists and reports no answers; a view that is not built yet counts
     * as not skipped.
     */
    boolean isSkipQuestionHasNoAnswer() {
        return mMatrixMultiChoiceView != null && mMatrixMultiChoiceView.isEmpty();
    }
}
