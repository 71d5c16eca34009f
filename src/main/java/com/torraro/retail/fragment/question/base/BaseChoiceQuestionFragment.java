/*
 * Builds the option lists that choice and matrix survey questions show, filtering them by "piping"
 * from answers already given to earlier questions. When the app is online and the task is not
 * being done offline, getListOptionModel turns every answer of the current question straight into
 * an option. Otherwise handlePiping, or handleMatrixPiping for matrix questions, parses the
 * question's piping JSON and loads the earlier question's saved answer, from the local database or
 * from an offline task record. It then keeps only the mapped options that match either the chosen
 * or the unchosen source answers. The piping fields are set during that pass and cleared through
 * disablePiping, and sendRequestELearning posts an answer and moves on to the next question when
 * the post succeeds.
 */
package com.torraro.retail.fragment.question.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PipingModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.random.RandomGroupQuestion;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.RandomHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base class for choice question fragments, in which getItemOptionModel, initDataQuestion,
 * checkAndSubmitResponse and isAnswerChanged return nothing useful; the option-building logic here
 * relies on getItemOptionModel being overridden to produce real options.
 */
public class BaseChoiceQuestionFragment extends BaseQuestionFragment {

    /**
     * Piping settings parsed from the current question's piping JSON; null when the question has
     * no piping or after disablePiping, and that null check decides whether the list builders
     * filter at all.
     */
    private PipingModel mPipingModel;
    /**
     * Assigned by handlePiping to the first locally saved question whose id equals the piping
     * question id, and by handleMatrixPiping only while it is still null.
     */
    private QuestionModel mPipingQuestionModel; // for Matrix: mPipingQuestionModel is V question

    // For Matrix
    private QuestionModel mHPipingQuestionModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With adjust-resize the window shrinks when the soft keyboard opens, so input fields in
        // the question stay visible above the keyboard.
        questionActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clear focus from the current view
        View view = this.questionActivity.getCurrentFocus();
        // getCurrentFocus may be null when nothing has focus, so focus is cleared only when a
        // focused view exists.
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * Returns a raw List of options. Online, no piping or random order is applied, and each
     * answer, null ones included, goes through getItemOptionModel in list order; for example,
     * three answers A, B and C give three options in that same order.
     */
    protected List getListOptionModel() {
        List listOptionModel = new ArrayList();
        // Piping and randomising both depend on locally stored answers, so they run only when
        // offline or when the task is being done offline.
        if (AppHelper.isOnline() && !isDoingTaskOffline()) {
            // online
            for (int i = 0; i < this.mQuestionModel.getLstAnswer().size(); i++) {
                listOptionModel.add(getItemOptionModel(this.mQuestionModel.getLstAnswer().get(i)));
            }
            return listOptionModel;
        } else {
            // Fills listOptionModel in place before any reordering, so randomising sees the
            // already filtered list.
            handlePiping(listOptionModel);
            RandomGroupQuestion randomGroupQuestion = this.mQuestionModel.randomGroupAnswers;
            if (randomGroupQuestion != null) {
                // Reordering happens only when the question defines a random answer group; the
                // helper's returned list replaces the filled one.
                return RandomHelper.Companion.randomAnswers(listOptionModel, randomGroupQuestion, questionActivity);
            }
            return listOptionModel;
        }
    }

    /**
     * Fills listOptionModel with the current question's options, filtered by piping. The saved
     * answer of the source question comes first from the database (by survey id, question id and
     * the activity's repeatId) and otherwise from an offline task record. Options whose
     * mappingType is not "3" are always kept. Each mappingType "3" option is added once for every
     * selected or unselected source answer it matches, following the piping's selected flag.
     */
    protected void handlePiping(List listOptionModel) {
        // Piping
        PostAnswerQuestionModel postAnswerQuestionPiping = null;
        if (!TextUtils.isEmpty(this.mQuestionModel.getPiping())) {
            this.mPipingModel = new Gson().fromJson(mQuestionModel.getPiping(), PipingModel.class);
            // Piping is applied only when the source question id is non-empty and appears in the
            // activity's list of question ids.
            if (mPipingModel != null && !TextUtils.isEmpty(this.mPipingModel.getQuestionid()) && SurveyQuestionActivity.isExistQuestionId(this.mPipingModel.getQuestionid(), this.questionActivity.getListManagementQuestionId())) {
                QuestionDataModel pipingQuestionDataModel = AppHelper.dbHelper.getQuestionAnswer(this.mQuestionModel.getSurveyId(), this.mPipingModel.getQuestionid(), this.questionActivity.repeatId);
                // A null row means nothing is stored for that survey, question and repeat, so the
                // offline task record is tried instead, but only in offline edit mode.
                if (pipingQuestionDataModel == null) {
                    if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                        Gson gson = new Gson();
                        // Get PostAnswerModel from the offline saved answer
                        List<AnswerOfflineModel> answerOfflineList = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mPipingModel.getQuestionid());
                        if(answerOfflineList != null && answerOfflineList.size() > 0) {
                            // Only the first offline record found for the question is used; its
                            // answer_data holds a whole PostAnswerModel, whose questions part is
                            // the source answer.
                            PostAnswerModel savedAnswerDanish = gson.fromJson(answerOfflineList.get(0).answer_data, PostAnswerModel.class);
                            postAnswerQuestionPiping = savedAnswerDanish.questions;
                            mQuestionModel.noteModel = postAnswerQuestionPiping.note;
                            mQuestionModel.photoRegardless = postAnswerQuestionPiping.photoRegardless;
                        }
                    }
                } else {
                    // A leading '[' means useranswer holds only the answer array, so it is wrapped
                    // in a new PostAnswerQuestionModel; note and photoRegardless then come from
                    // that new object rather than from stored data.
                    if (!TextUtils.isEmpty(pipingQuestionDataModel.useranswer) && pipingQuestionDataModel.useranswer.charAt(0) == '[') {
                        postAnswerQuestionPiping = new PostAnswerQuestionModel();
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
                        }.getType();
                        postAnswerQuestionPiping.answers = gson.fromJson(pipingQuestionDataModel.useranswer, listType);

                        mQuestionModel.noteModel = postAnswerQuestionPiping.note;
                        mQuestionModel.photoRegardless = postAnswerQuestionPiping.photoRegardless;
                    } else {
                        // Gson returns null for an empty string, so the following null check also
                        // covers an empty useranswer.
                        postAnswerQuestionPiping = new Gson().fromJson(pipingQuestionDataModel.useranswer, PostAnswerQuestionModel.class);
                        if (postAnswerQuestionPiping != null) {
                            mQuestionModel.noteModel = postAnswerQuestionPiping.note;
                            mQuestionModel.photoRegardless = postAnswerQuestionPiping.photoRegardless;
                        }
                    }
                }

                // The loop stops at the first saved question whose id matches; if nothing matches,
                // mPipingQuestionModel keeps its previous value.
                List<QuestionModel> taskQuestionModels = getTaskSavedOnLocal(this.mQuestionModel.getSurveyId());

                for (QuestionModel tempTaskQuestionModel : taskQuestionModels) {
                    if (this.mPipingModel.getQuestionid().equals(tempTaskQuestionModel.getQuestionId())) {
                        this.mPipingQuestionModel = tempTaskQuestionModel;
                        break;
                    }
                }
            } else if (this.mPipingModel != null && !this.mPipingModel.isSelected() && !SurveyQuestionActivity.isExistQuestionId(this.mPipingModel.getQuestionid(), this.questionActivity.getListManagementQuestionId())) {
                disablePiping();
            }
        }

        // No piping: every non-null answer becomes an option, and null entries in the answer list
        // are skipped.
        if (this.mPipingModel == null) {
            for (int i = 0; i < this.mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = this.mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    listOptionModel.add(getItemOptionModel(answerModel));
                }
            }
        } else {
            // used for Piping question
            for (int i = 0; i < this.mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = this.mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    // Options that are not mapped from another question keep their place in the
                    // list whatever the source answers are.
                    if (!isHasPiping(answerModel.mappingType)) {
                        listOptionModel.add(getItemOptionModel(answerModel));
                    } else {
                        // Without a loaded source answer a mapped option produces nothing, so it
                        // is omitted.
                        if (postAnswerQuestionPiping != null) {
                            if (this.mPipingModel.isSelected()) {
                                // One option is added for each matching source answer. For
                                // example, an option mapped to "12" with selected source answers
                                // "12" and "15" yields a single option.
                                for (PostAnswerAnswerModel sourceAnswer : postAnswerQuestionPiping.answers) {
                                    ItemOptionModel filterModel = null;
                                    // An empty H answer id means the source is a plain choice
                                    // question, matched on answerid; otherwise it is treated as a
                                    // matrix, matched on the H answer id together with the
                                    // piping's answer id.
                                    if (TextUtils.isEmpty(this.mPipingModel.getHanswerid())) {
                                        filterModel = filterItemModel(sourceAnswer, answerModel, postAnswerQuestionPiping, true);
                                    } else {
                                        filterModel = filterItemModelWithMatrix(sourceAnswer, answerModel, postAnswerQuestionPiping, true);
                                    }
                                    if (filterModel != null) {
                                        listOptionModel.add(filterModel);
                                    }
                                }
                            } else if (postAnswerQuestionPiping.getUnAnswer() != null) {
                                // With the unselected flag, the candidates are the source answers
                                // the user did not pick, and the same matching rules apply.
                                for (PostAnswerAnswerModel sourceAnswer : postAnswerQuestionPiping.getUnAnswer()) {
                                    ItemOptionModel filterModel = null;
                                    if (TextUtils.isEmpty(this.mPipingModel.getHanswerid())) {
                                        filterModel = filterItemModel(sourceAnswer, answerModel, postAnswerQuestionPiping, false);
                                    } else {
                                        filterModel = filterItemModelWithMatrix(sourceAnswer, answerModel, postAnswerQuestionPiping, false);
                                    }
                                    if (filterModel != null) {
                                        listOptionModel.add(filterModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the saved answers of the matrix piping's H and V source questions. When both ids
     * are set and differ, one matrix query fetches both; when they are equal, a single lookup is
     * made; otherwise each non-empty id is looked up on its own. Rows that come back null are
     * skipped unless an offline record can stand in for them.
     */
    private List getPostAnswerQuestionModel() {
        List<PostAnswerQuestionModel> listAnswers = new ArrayList<PostAnswerQuestionModel>();
        List<QuestionDataModel> questionDataModels = new ArrayList<>();
        if (!TextUtils.isEmpty(this.mPipingModel.getHquestionid()) && !TextUtils.isEmpty(this.mPipingModel.getVquestionid())) {
            if (!this.mPipingModel.getHquestionid().equals(this.mPipingModel.getVquestionid())) {
                // Uses the activity's repeatId only in the single-question lookups; the matrix
                // query is keyed by survey and both question ids.
                questionDataModels.addAll(AppHelper.dbHelper.getQuestionAnswerForMatrixPiping(this.mQuestionModel.getSurveyId(), this.mPipingModel.getHquestionid(), this.mPipingModel.getVquestionid()));
            } else {
                questionDataModels.add(AppHelper.dbHelper.getQuestionAnswer(this.mQuestionModel.getSurveyId(), this.mPipingModel.getHquestionid(), this.questionActivity.repeatId));
            }
        } else {
            if (!TextUtils.isEmpty(this.mPipingModel.getHquestionid())) {
                questionDataModels.add(AppHelper.dbHelper.getQuestionAnswer(this.mQuestionModel.getSurveyId(), this.mPipingModel.getHquestionid(), this.questionActivity.repeatId));
            }
            if (!TextUtils.isEmpty(this.mPipingModel.getVquestionid())) {
                questionDataModels.add(AppHelper.dbHelper.getQuestionAnswer(this.mQuestionModel.getSurveyId(), this.mPipingModel.getVquestionid(), this.questionActivity.repeatId));
            }
        }

        Gson gson = new Gson();
        for (QuestionDataModel questionDataModel : questionDataModels) {
            PostAnswerQuestionModel postAnswerQuestionModel = null;
            // A null row in offline edit mode is replaced by the offline record of the piping's
            // general question id, not the H or V id that was looked up.
            if (questionDataModel == null) {
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                    if (mPipingModel != null && mPipingModel.getQuestionid() != null && !mPipingModel.getQuestionid().isEmpty()) {
                        List<AnswerOfflineModel> answerOfflineList = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), this.mPipingModel.getQuestionid());
                        if (answerOfflineList != null && answerOfflineList.size() > 0) {
                            PostAnswerModel savedAnswerDanish = gson.fromJson(answerOfflineList.get(0).answer_data, PostAnswerModel.class);
                            postAnswerQuestionModel = savedAnswerDanish.questions;
                        }
                    }
                }
            } else {
                // Same storage rule as in handlePiping: a leading '[' means a bare answer array,
                // anything else is a whole question object.
                if (!TextUtils.isEmpty(questionDataModel.useranswer) && questionDataModel.useranswer.charAt(0) == '[') {
                    postAnswerQuestionModel =  new PostAnswerQuestionModel();
                    Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    postAnswerQuestionModel.answers = gson.fromJson(questionDataModel.useranswer, listType);
                } else {
                    postAnswerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                }
            }
            // Null results are dropped, so the list holds only parsed answers from this loop.
            if (postAnswerQuestionModel != null) {
                listAnswers.add(postAnswerQuestionModel);
            }
        }
        // When nothing was found and the task is edited offline, offline records are read for V
        // first and then H, so V's answers come earlier in the returned list.
        if (listAnswers.isEmpty() && SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            if (!TextUtils.isEmpty(this.mPipingModel.getVquestionid())) {
                List<AnswerOfflineModel> answerOfflineList = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), this.mPipingModel.getVquestionid());
                if(answerOfflineList != null && answerOfflineList.size() > 0) {
                    PostAnswerModel savedAnswerDanish = gson.fromJson(answerOfflineList.get(0).answer_data, PostAnswerModel.class);
                    listAnswers.add(savedAnswerDanish.questions);
                }
            }
            if (!TextUtils.isEmpty(this.mPipingModel.getHquestionid())) {
                List<AnswerOfflineModel> answerOfflineList = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), this.mPipingModel.getHquestionid());
                if(answerOfflineList != null && answerOfflineList.size() > 0) {
                    PostAnswerModel savedAnswerDanish = gson.fromJson(answerOfflineList.get(0).answer_data, PostAnswerModel.class);
                    listAnswers.add(savedAnswerDanish.questions);
                }
            }
        }
        Log.d("Sang", " questionDataModels answers size " + listAnswers.size());
        return listAnswers;
    }

    /**
     * Fills listOptionModelFirst with horizontal ("h") options and listOptionModelSecond with
     * vertical ("v") options, filtered by piping. V-mapped options are matched against the saved
     * source answers and go to the second list; H-mapped options do the same and go to the first
     * list.
     */
    protected void handleMatrixPiping(List listOptionModelFirst, List listOptionModelSecond) {
        boolean isVRepeatId = false;
        boolean isHRepeatId = false;
        List<PostAnswerQuestionModel> postAnswerQuestionModels = null;
        if (!TextUtils.isEmpty(this.mQuestionModel.getPiping())) {
            this.mPipingModel = new Gson().fromJson(mQuestionModel.getPiping(), PipingModel.class);
            // Piping applies when at least one of the V and H ids is set and the activity confirms
            // them; null ids are passed to that check as empty strings.
            if (mPipingModel != null && (!TextUtils.isEmpty(this.mPipingModel.getVquestionid()) || !TextUtils.isEmpty(this.mPipingModel.getHquestionid())) && questionActivity.isExistMatrixQuestionId(this.mPipingModel.getVquestionid() == null ? "" : this.mPipingModel.getVquestionid(), this.mPipingModel.getHquestionid() == null ? "" : this.mPipingModel.getHquestionid())) {
                // postAnswerQuestionModels is assigned only here, so the V and H branches below,
                // which need isVRepeatId or isHRepeatId, only run after this load.
                postAnswerQuestionModels = getPostAnswerQuestionModel();
                List<QuestionModel> questionModels = getTaskSavedOnLocal(this.mQuestionModel.getSurveyId());
                Log.e("Sang", "questionModels " + questionModels.size());
                // The scan marks whether the V id and the H id each appear among the local
                // questions and stops once both are found. For example, with V "q2", H "q5" and
                // questions q1, q2, q3, q5, V is found at q2, H at q5, and the loop ends at q5; an
                // empty H id lets it run to the end.
                for (QuestionModel tempTaskQuestionModel : questionModels) {
                    if (!isVRepeatId) {
                        if (tempTaskQuestionModel.getQuestionId() != null && tempTaskQuestionModel.getQuestionId().equals(this.mPipingModel.getVquestionid())) {
                            isVRepeatId = true;
                        }
                    }

                    if (!isHRepeatId) {
                        if (tempTaskQuestionModel.getQuestionId() != null && tempTaskQuestionModel.getQuestionId().equals(this.mPipingModel.getHquestionid())) {
                            isHRepeatId = true;
                        }
                    }

                    if (isVRepeatId && this.mPipingQuestionModel == null) {
                        this.mPipingQuestionModel = tempTaskQuestionModel;
                    }

                    if (isHRepeatId && this.mHPipingQuestionModel == null) {
                        this.mHPipingQuestionModel = tempTaskQuestionModel;
                    }

                    if (isVRepeatId && isHRepeatId) {
                        break;
                    }
                }
            } else if (mPipingModel != null && !this.questionActivity.isExistMatrixQuestionId(this.mPipingModel.getVquestionid() == null ? "" : this.mPipingModel.getVquestionid(), this.mPipingModel.getHquestionid() == null ? "" : this.mPipingModel.getHquestionid())
                    && !this.mPipingModel.isVSelected() && !this.mPipingModel.isHSelected()) {
                disablePiping();
            }
        }
        // Without piping, answers are split by content type; answers that are neither "h" nor "v"
        // are not shown.
        if (this.mPipingModel == null) {
            // Non Piping
            for (int i = 0; i < this.mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = this.mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    if (answerModel.getContentType().equals("h")) {
                        listOptionModelFirst.add(getItemOptionModel(answerModel));
                    } else if (answerModel.getContentType().equals("v")) {
                        listOptionModelSecond.add(getItemOptionModel(answerModel));
                    }
                }
            }
        } else {
            for (int i = 0; i < this.mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = this.mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    // Normal option, does not have piping
                    if (!isHasPiping(answerModel.mappingType)) {
                        // Constant-first equals keeps a null content type from throwing here,
                        // unlike the non-piping loop above.
                        if ("h".equals(answerModel.getContentType())) {
                            listOptionModelFirst.add(getItemOptionModel(answerModel));
                        } else if ("v".equals(answerModel.getContentType())) {
                            listOptionModelSecond.add(getItemOptionModel(answerModel));
                        }
                        continue;
                    }

                    // Filter by original Question
                    // Đáp án V
                    if (isVRepeatId) {
                        for (PostAnswerQuestionModel questionModel : postAnswerQuestionModels) {
                            if (this.mPipingModel.isVSelected()) {
                                if (questionModel != null && questionModel.answers != null) {
                                    for (PostAnswerAnswerModel sourceAnswer : questionModel.answers) {
                                        ItemOptionModel itemOptionModel = null;
                                        if (TextUtils.isEmpty(this.mPipingModel.getHanswerid()) && TextUtils.isEmpty(this.mPipingModel.getVhanswerid())) {
                                            itemOptionModel = filterItemModelWithMatrixTemp(sourceAnswer, answerModel);
                                        } else if (!TextUtils.isEmpty(this.mPipingModel.getVhanswerid())) {
                                            itemOptionModel = filterItemModelWithMatrixToMatrix(sourceAnswer, answerModel, this.mPipingModel.getVhanswerid());
                                        } else {
                                            itemOptionModel = filterItemModelWithMatrix(sourceAnswer, answerModel, questionModel, true);
                                        }
                                        // Results are kept only for vertical options, so an
                                        // H-typed mapped option produces nothing in this branch.
                                        if (itemOptionModel != null && "v".equals(answerModel.getContentType())) {
                                            Log.w("Sang", "For V selected optionModel.getId(): " + itemOptionModel.getId());
                                            listOptionModelSecond.add(itemOptionModel);
                                        }
                                    }
                                }
                            } else if (questionModel.getUnAnswer() != null) {
                                // The unselected case uses filterItemModel instead of
                                // filterItemModelWithMatrixTemp for the plain match, so the saved
                                // other comment is not copied.
                                for (PostAnswerAnswerModel sourceAnswer : questionModel.getUnAnswer()) {
                                    ItemOptionModel itemOptionModel = null;
                                    if (TextUtils.isEmpty(this.mPipingModel.getHanswerid()) && TextUtils.isEmpty(this.mPipingModel.getVhanswerid())) {
                                        itemOptionModel = filterItemModel(sourceAnswer, answerModel, questionModel, false);
                                    } else if (!TextUtils.isEmpty(this.mPipingModel.getVhanswerid())) {
                                        itemOptionModel = filterItemModelWithMatrixToMatrix(sourceAnswer, answerModel, this.mPipingModel.getVhanswerid());
                                    } else {
                                        itemOptionModel = filterItemModelWithMatrix(sourceAnswer, answerModel, questionModel, false);
                                    }
                                    if (itemOptionModel != null && "v".equals(answerModel.getContentType())) {
                                        listOptionModelSecond.add(itemOptionModel);
                                    }
                                }
                            }
                        }
                    }

                    // Đáp án H
                    if (isHRepeatId) {
                        // Mirrors the V branch using the HH answer id, and adds only horizontal
                        // results to the first list.
                        for (PostAnswerQuestionModel questionModel : postAnswerQuestionModels) {
                            if (this.mPipingModel.isHSelected()) {
                                if (questionModel != null && questionModel.answers != null) {
                                    for (PostAnswerAnswerModel sourceAnswer : questionModel.answers) {
                                        ItemOptionModel itemOptionModel = null;
                                        if (TextUtils.isEmpty(this.mPipingModel.getHanswerid()) && TextUtils.isEmpty(this.mPipingModel.getHhanswerid())) {
                                            itemOptionModel = filterItemModelWithMatrixTemp(sourceAnswer, answerModel);
                                        } else if (!TextUtils.isEmpty(this.mPipingModel.getHhanswerid())) {
                                            itemOptionModel = filterItemModelWithMatrixToMatrix(sourceAnswer, answerModel, this.mPipingModel.getHhanswerid());
                                        } else {
                                            itemOptionModel = filterItemModelWithMatrix(sourceAnswer, answerModel, questionModel, true);
                                        }
                                        if (itemOptionModel != null && "h".equals(answerModel.getContentType())) {
                                            listOptionModelFirst.add(itemOptionModel);
                                        }
                                    }
                                }
                            } else {
                                if (questionModel.getUnAnswer() != null) {
                                    for (PostAnswerAnswerModel sourceAnswer : questionModel.getUnAnswer()) {
                                        ItemOptionModel itemOptionModel = null;
                                        if (TextUtils.isEmpty(this.mPipingModel.getHanswerid()) && TextUtils.isEmpty(this.mPipingModel.getHhanswerid())) {
                                            itemOptionModel = filterItemModel(sourceAnswer, answerModel, questionModel, false);
                                        } else if (!TextUtils.isEmpty(this.mPipingModel.getHhanswerid())) {
                                            itemOptionModel = filterItemModelWithMatrixToMatrix(sourceAnswer, answerModel, this.mPipingModel.getHhanswerid());
                                        } else {
                                            itemOptionModel = filterItemModelWithMatrix(sourceAnswer, answerModel, questionModel, false);
                                        }
                                        if (itemOptionModel != null && "h".equals(answerModel.getContentType())) {
                                            listOptionModelFirst.add(itemOptionModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches a source answer to an option by comparing answerid with the option's mapping id. On
     * a selected match, the saved other comment is written into the shared answerModel before
     * getItemOptionModel builds the returned option, so the comment stays on the question's answer
     * model.
     */
    private ItemOptionModel filterItemModel(PostAnswerAnswerModel sourceAnswer, AnswerModel answerModel, PostAnswerQuestionModel questionDataModel, boolean isSelected) {
        if (sourceAnswer.answerid.equals(answerModel.getMappingId())) {
            ItemOptionModel filterModel = new ItemOptionModel();
            if (isSelected) {
                filterModel.othersComment = sourceAnswer.getSaveOtherComment();
                answerModel.comment = sourceAnswer.getSaveOtherComment();
            }
            return getItemOptionModel(answerModel);
        }
        return null;
    }

    /**
     * Matrix match: the source answer's H answer id must equal the option's mapping id, and its
     * answerid must equal the piping's H answer id. For example, with piping H answer "7", a
     * source {hanswerid "3", answerid "7"} matches the option mapped to "3"; on selection, the
     * answer's content becomes the comment.
     */
    private ItemOptionModel filterItemModelWithMatrix(PostAnswerAnswerModel sourceAnswer, AnswerModel answerModel, PostAnswerQuestionModel questionDataModel, boolean isSelected) {
        if (!TextUtils.isEmpty(sourceAnswer.hanswerid) && sourceAnswer.hanswerid.equals(answerModel.getMappingId())) {
            if (!TextUtils.isEmpty(sourceAnswer.answerid) && sourceAnswer.answerid.equals(this.mPipingModel.getHanswerid())) {
                ItemOptionModel filterModel = new ItemOptionModel();
                if (isSelected) {
                    filterModel.othersComment = sourceAnswer.content;
                    answerModel.comment = sourceAnswer.content;
                }
                return getItemOptionModel(answerModel);
            }
        }
        return null;
    }

    /**
     * Plain match on answerid for selected matrix piping. The built option always gets the saved
     * other comment, and answerModel is left unchanged.
     */
    private ItemOptionModel filterItemModelWithMatrixTemp(PostAnswerAnswerModel sourceAnswer, AnswerModel answerModel) {
        if (!TextUtils.isEmpty(sourceAnswer.answerid) && sourceAnswer.answerid.equals(answerModel.getMappingId())) {
            String otherComment = sourceAnswer.getSaveOtherComment();
            Log.e("Sang", "other: " + otherComment);
            ItemOptionModel filterModel = getItemOptionModel(answerModel);
            filterModel.othersComment = otherComment;
            return filterModel;
        }
        return null;
    }

    /**
     * Like filterItemModelWithMatrix, but the answerid is compared with the given id (the piping's
     * VH or HH answer id), and the saved other comment is set on the returned option instead of on
     * answerModel.
     */
    private ItemOptionModel filterItemModelWithMatrixToMatrix(PostAnswerAnswerModel sourceAnswer, AnswerModel answerModel, String mappingId) {
        if (!TextUtils.isEmpty(sourceAnswer.hanswerid) && sourceAnswer.hanswerid.equals(answerModel.getMappingId())) {
            if (!TextUtils.isEmpty(sourceAnswer.answerid) && sourceAnswer.answerid.equals(mappingId)) {
                String otherComment = sourceAnswer.getSaveOtherComment();
                ItemOptionModel filterModel = getItemOptionModel(answerModel);
                filterModel.othersComment = otherComment;
                return filterModel;
            }
        }
        return null;
    }

    /**
     * Parses the task's questions from the JSON stored for the survey. A null parse result or any
     * exception gives an empty list, so callers can loop without a null check.
     */
    private List<QuestionModel> getTaskSavedOnLocal(String surveyId) {
        try {
            String jsonObject = AppHelper.dbHelper.getTaskListQuestionJson(surveyId);
            TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(jsonObject, null);
            if (taskQuestionModel != null) {
                return taskQuestionModel.arrQuestionModel;

            }
        } catch (Exception ignored) {
            Log.e("Sang", "ignored " + ignored);
        }
        return new ArrayList<>();
    }

    /**
     * Posts the chosen answer ids, or a single free-text comment when the list is null, to the
     * e-learning endpoint. A non-null but empty list sends no answers entry at all.
     */
    protected void sendRequestELearning(PostAnswerModel postModel, List listAnswerId, String otherComment, boolean isFinishingSurvey) {
        this.questionActivity.showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
        params.put("questionid", this.mQuestionModel.questionid);

        if (listAnswerId != null) {
            for (int i = 0; i < listAnswerId.size(); i++) {
                // Each element must be an ItemOptionModel; for options with ids "4" and "9", the
                // keys are answers[0]=4 and answers[1]=9.
                params.put("answers[" + i + "]", ((ItemOptionModel) listAnswerId.get(i)).getId());
            }
        } else if (!TextUtils.isEmpty(otherComment)) {
            params.put("answers[0]", otherComment);
        }

        HttpRetrofitClientBase.getInstance().executePost("/RetailElearning/AnswerElearning", params, new BaseObserver<String>(true) {

            @Override
            public void onSuccess(JSONObject jsonObject, String msg) {
                // The response may arrive after the fragment leaves its activity; in that case
                // nothing is touched, and the waiting indicator is not hidden by this callback.
                if (!isAddedActivity()) {
                    return;
                }
                questionActivity.hideWaiting();
                // Navigation is posted to the activity's UI thread, and the question model is
                // checked again inside the posted task.
                questionActivity.runOnUiThread(() -> {
                    if (mQuestionModel != null) {
                        goNextQuestion(postModel, mQuestionModel.index, jsonObject, isFinishingSurvey, null);
                    } else {

                        Toast.makeText(AppHelper.getAppContext(), R.string.cannot_save_answer, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, String errorMsg) {
                // A failure only hides the waiting indicator, leaving the user on the same
                // question.
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                }
            }
        });
    }

    /**
     * Splits the answers by "h" and "v" content type with no piping or random order; it does
     * nothing when no question model is set.
     */
    protected void getListMatrixOnline(List listOptionModelFirst, List listOptionModelSecond) {
       if (this.mQuestionModel != null) {
            for (int i = 0; i < this.mQuestionModel.getLstAnswer().size(); i++) {
                if (("h").equals(mQuestionModel.getLstAnswer().get(i).getContentType())) {
                    listOptionModelFirst.add(getItemOptionModel(mQuestionModel.getLstAnswer().get(i)));
                } else if ("v".equals(mQuestionModel.getLstAnswer().get(i).getContentType())) {
                    listOptionModelSecond.add(getItemOptionModel(mQuestionModel.getLstAnswer().get(i)));
                }
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_question_base;
    }

    @Override
    protected void initDataQuestion() {

    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isSubmitSurvey) {
        return null;
    }

    /**
     * Returns null in this class; the builders above add whatever an overriding subclass returns,
     * and the non-piping loops add a null result as is.
     */
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        return null;
    }

    @Override
    protected Gson getGSonBuilder() {
        // Passes these field names to the parent's getGSonBuilder(String[]) for building the Gson
        // used with answers.
        return getGSonBuilder(new String[]{"unAnswer", "choiceContent", "content3", "numberD", "saveOtherComment", "unit_box"});
    }

    @Override
    public boolean isAnswerChanged() {
        // Always reports no change in this base class.
        return false;
    }

    /**
     * Only the exact string "3" marks a piped option; null or any other value means the option is
     * shown unfiltered.
     */
    public static boolean isHasPiping(String mappingType) {
        return mappingType != null && mappingType.equals("3");
    }

    /**
     * Clearing the piping model makes the rest of the current handlePiping or handleMatrixPiping
     * call take its non-piping branch.
     */
    public void disablePiping() {
        mPipingModel = null;
    }
}
