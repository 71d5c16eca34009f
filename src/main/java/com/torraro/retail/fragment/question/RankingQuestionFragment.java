/*
 * Shows a ranking question and turns the order the user gives the options into a saved or
 * submitted answer. initDataQuestion first loads any earlier answer through setOldAnswer, then
 * builds a RankingQuestionView from the options and that answer, and registers itself for reorder
 * events. On submit, submitSaveResponse reads one rank per option from the view, checks it against
 * the skip and choose rules, and wraps the result in a PostAnswerQuestionModel inside a
 * PostAnswerModel. continueNextQuestion and saveData write the answer as a local QuestionDataModel
 * record, and isAnswerChanged compares the view's current ranks with that stored record.
 */
package com.torraro.retail.fragment.question;

import android.content.Context;
import android.text.TextUtils;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.RandomHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.RankingQuestionView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RankingQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    private RankingQuestionView mRankingQuestionView;
    /**
     * Earlier answers, as PostAnswerAnswerModel entries, found by setOldAnswer; it stays null when
     * no source has any, and it is passed to the view so the old order is shown again.
     */
    private List answers;
    SurveyQuestionActivity activity;


    @Override
    protected void initDataQuestion() {
        List<AnswerModel> options = getListOptionModel();
        // Options are shuffled only for offline tasks and only when randomanswer is exactly "1";
        // the null check keeps a missing flag from throwing.
        if (isDoingTaskOffline() && mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1")) {
            options = RandomHelper.Companion.shuffledItems(options);
        }
        // The question's name is what the view receives in its video-URL argument.
        String videoUrl = mQuestionModel.getName();

        // This must run before the view is built, because the view's constructor receives the
        // answers field that this call fills.
        setOldAnswer();
        mRankingQuestionView = new RankingQuestionView(getActivity(), mContext, mQuestionModel.getQuestionId(),
                 videoUrl, mQuestionModel.getQuestionImgs(), options, answers, mQuestionModel,
                null,mQuestionModel.videoType, isMultipleQuestion());
        // Registering the fragment makes reorders in the view reach onItemChanged.
        mRankingQuestionView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mRankingQuestionView.getView());
        saveRedoData();
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        // The constructor takes only id, content and image, so the mapping id is copied on
        // separately.
        ItemOptionModel item = new ItemOptionModel(answerModel.getAnswerId(), answerModel.getContent(), answerModel.getImageContent());
        item.mapping_id = answerModel.getMappingId();
        return item;
    }

    /**
     * Picks the earlier answer from the first source that applies: the local record for this
     * survey, question and repeatId, then data_redo on the question model, then the offline task
     * list being edited, then redo data held in DataSingletonHelper. If a local record exists but
     * its useranswer is empty or "[]", answers stays null and the other sources are not checked.
     */
    private void setOldAnswer() {
        Gson gson = new Gson();
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),
                mQuestionModel.getQuestionId(), questionActivity.repeatId) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(),
                    questionActivity.repeatId);

            if(!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel modelRedo = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                this.answers = modelRedo.answers;
                mQuestionModel.noteModel = modelRedo.note;
                mQuestionModel.photoRegardless = modelRedo.photoRegardless;
            }

        } else {
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                this.answers = getAnswers(mQuestionModel.data_redo);
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // For a multiple question the lookup passes no question id, and the records for
                // this question are then picked out of the result by KotlinHelper.
                List<AnswerOfflineModel> list = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId()
                        , isMultipleQuestion() ? null : mQuestionModel.getQuestionId());
                if (isMultipleQuestion() && list != null) {
                    list = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), list);
                }
                if (list != null && list.size() > 0) {
                    // Only the first record is read; its answer_data is parsed as a whole
                    // PostAnswerModel and only its questions part is kept.
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson
                            (list.get(0).answer_data, PostAnswerModel.class).questions;
                    this.answers = postAnswerQuestionModel.answers;
                    mQuestionModel.noteModel = postAnswerQuestionModel.note;
                    mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
                }
            } else {
                List<AnswerSaleOut> dataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (dataRedo != null && !dataRedo.isEmpty()) {
                    this.answers = getAnswers(dataRedo);
                }
            }
        }
    }

    /**
     * Turns redo rows into answers, using brandid as the answer id and the row's position as its
     * rank. For example, rows [A, B, C] become A at "0", B at "1" and C at "2".
     */
    private ArrayList getAnswers(List<AnswerSaleOut> redo) {
        ArrayList<PostAnswerAnswerModel> listAnswer = new ArrayList<>();

        for (int i = 0; i < redo.size(); i++) {
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel();
            postAnswerAnswerModel.answerid = redo.get(i).brandid;
            postAnswerAnswerModel.posranking = String.valueOf(i);
            listAnswer.add(postAnswerAnswerModel);
        }

        return listAnswer;

    }



    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNextQuestion) {
        return submitSaveResponse(isNextQuestion);
    }

    /**
     * Returns null after showing a message when the ranking is incomplete and cannot be skipped,
     * so callers must handle a null result.
     */
    private PostAnswerModel submitSaveResponse(final boolean isNextQuestion) {
        isNext = isNextQuestion;
        boolean isSkip = false;

        // One rank per option, in the view's order, and null where the option has no rank.
        List ranking = new ArrayList();
        for (int i = 0; i < mRankingQuestionView.getAnswer().size(); i++) {
            ranking.add(mRankingQuestionView.getAnswer().get(i).getRank());
        }
        // The ranking counts as incomplete if any rank is null or "99", or if SurveyHelper finds
        // that not enough options were dragged for the choose setting. It is treated as a skip
        // only when the question allows skipping and the user has ranked nothing yet. Otherwise,
        // for example after ranking one option on a skippable question, the message names the
        // number of options that must be ranked.
        if (ranking.contains(null) || ranking.contains("99") || SurveyHelper.Companion.isNotDragAll(mRankingQuestionView.getAllAnswers(), mQuestionModel.choose)) {
            if (!SurveyHelper.Companion.isCanSkip(mQuestionModel.skip) || !mRankingQuestionView.isNotRankingYet()) {
                DialogHelper.Companion.showDialogMessage(mContext, String.format(getResources().getString(R.string.please_choose_ot_least_number), SurveyHelper.Companion.rankingMandatoryNumber(mQuestionModel.choose, mRankingQuestionView.getAnswer().size())));
                return null;
            } else {
                isSkip = true;
            }
        }
        // A skipped answer goes out with an empty answer list.
        ArrayList answer = new ArrayList();
        if (!isSkip) {
            answer = getAnswers();
        }
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(answer);
        if (isSkip) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }
        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        // Moving forward goes through the contradiction check with the built model. Any other
        // call, such as a plain save, writes the model to the database directly.
        if (isNextQuestion) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(final PostAnswerModel modelPost, boolean isSendPhotoOnServer) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = modelPost.questions.pubdate;
        questionDataModel.surveyid = modelPost.surveyid;
        questionDataModel.panelistid = modelPost.panelistid;
        questionDataModel.questionid = modelPost.questions.questionid;
        questionDataModel.repeat_id = modelPost.repeatId;
        questionDataModel.real_task_id = modelPost.businesspanelistid;
        questionDataModel.postAnswerModel = modelPost;
        Gson gson = new Gson();
        // Only the questions part is stored as JSON, which is the form setOldAnswer and
        // isAnswerChanged read back as PostAnswerQuestionModel.
        questionDataModel.useranswer = gson.toJson(modelPost.questions);
        // finalcheck falls back to "0" when the question has none or an empty one.
        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals("")) {
            questionDataModel.finalcheck = mQuestionModel.finalCheck;
        } else
            questionDataModel.finalcheck = "0";

        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(modelPost);
        } else {
            goNextQuestion(modelPost, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    /**
     * Reads the current ranking straight from the view without checking it: answer id, rank and
     * the option's display name as ranking content.
     */
    private ArrayList getAnswers() {
        ArrayList<PostAnswerAnswerModel> listAnswer = new ArrayList<>();
        for (int i = 0; i < mRankingQuestionView.getAnswer().size(); i++) {
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel();
            postAnswerAnswerModel.answerid = mRankingQuestionView.getAnswer().get(i).getId();
            postAnswerAnswerModel.posranking = mRankingQuestionView.getAnswer().get(i).getRank();
            postAnswerAnswerModel.setRankingContent(mRankingQuestionView.getAnswer().get(i).getName());
            listAnswer.add(postAnswerAnswerModel);
        }
        return listAnswer;
    }


    @Override
    public void goBackQuestion() {
        // The base class handles going back first, and the current ranking is saved afterwards.
        super.goBackQuestion();
        saveData();
    }

    @Override
    public void saveData() {
        // Saves without asking the user. Nothing is written when any rank is null, when not enough
        // options were dragged, or when two options share the same rank.
        List ranking = new ArrayList();
        if (mRankingQuestionView.getAnswer() != null) {
            for (int i = 0; i < mRankingQuestionView.getAnswer().size(); i++) {
                ranking.add(mRankingQuestionView.getAnswer().get(i).getRank());
            }
        }
        if (!ranking.contains(null) && !SurveyHelper.Companion.isNotDragAll(mRankingQuestionView.getAllAnswers(), mQuestionModel.choose)) {
            if (GeneralHelper.hasDuplicate(ranking)) {
                return;
            }
            ArrayList answer = getAnswers();
            // An empty ranking writes no record, so an earlier stored answer is left as it was.
            if (answer.size() != 0) {
                PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(answer);
                PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
                QuestionDataModel questionDataModel = new QuestionDataModel();
                questionDataModel.pubdate = postAnswerModel.questions.pubdate;
                questionDataModel.surveyid = postAnswerModel.surveyid;
                questionDataModel.panelistid = postAnswerModel.panelistid;
                questionDataModel.questionid = postAnswerModel.questions.questionid;
                questionDataModel.repeat_id = postAnswerModel.repeatId;
                questionDataModel.real_task_id = postAnswerModel.businesspanelistid;
                questionDataModel.postAnswerModel = postAnswerModel;
                Gson gson = new Gson();
                questionDataModel.useranswer = gson.toJson(postAnswerModel.questions);
                if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals("")) {
                    questionDataModel.finalcheck = mQuestionModel.finalCheck;
                } else
                    questionDataModel.finalcheck = "0";

                // The record has the same fields as the one continueNextQuestion writes, but the
                // view's ranks are saved without a skip flag.
                AppHelper.dbHelper.createQuestionRecord(questionDataModel);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SurveyQuestionActivity) context;
    }

    @Override
    public boolean isAnswerChanged() {
        if (mRankingQuestionView != null && mQuestionModel != null) {
            boolean isChanged = false;
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId()
                    , mQuestionModel.getQuestionId(), questionActivity.repeatId);
            List<PostAnswerAnswerModel> listAnswerOld;
            List<PostAnswerAnswerModel> listAnswerNew = getAnswers();

            if (questionDataModel != null) {
                PostAnswerQuestionModel postAnswerQuestionModelOld = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                listAnswerOld = postAnswerQuestionModelOld.answers;
                if (listAnswerOld != null && listAnswerOld.size() > 0 && listAnswerNew != null && listAnswerNew.size() > 0) {
                    for (PostAnswerAnswerModel answerNew : listAnswerNew) {
                        for (PostAnswerAnswerModel answerOld : listAnswerOld) {
                            if (AppUtils.isSameStrValue(answerNew.answerid, answerOld.answerid)) {
                                if (!AppUtils.isSameStrValue(answerNew.posranking, answerOld.posranking)) {
                                    isChanged = true;
                                }
                                // Answer ids are taken as unique, so the search stops at the first
                                // match.
                                break;
                            }
                        }
                    }
                } else if ((listAnswerOld != null && listAnswerOld.size() > 0) || (listAnswerNew != null && listAnswerNew.size() > 0)) {
                    isChanged = true;
                }
            }else if(AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id) || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()){
                if (listAnswerNew != null && listAnswerNew.size() > 0) {
                    isChanged = true;
                }
            }
            return isChanged;
        }
        return false;
    }

    /**
     * Builds the submission envelope from the question model, the stored user id (default ""), the
     * task model held in DataSingletonHelper, the current store location (default "0"), the record
     * id, rd_id, repeatId and the question index. currentTaskQuestionModel is read without a null
     * check, so it must be set before any answer is built. questionAnswered falls back to an empty
     * array when it is null.
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel questionModel) {
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""),
                mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, questionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, mQuestionModel.index);
        return postAnswerModel;
    }

    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> answers) {
        // pubdate is taken when the model is built. The note and photoRegardless values come from
        // the fragment's own noteModel and photoRegardless fields.
        PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel(AppUtils.getPubDate(), mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answers, mQuestionModel.getType() , mQuestionModel.currentAudioName, noteModel,photoRegardless);

        //add dynamic description
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(questionModel, mQuestionModel.dynamicDescription);
        return questionModel;
    }

    @Override
    public void onItemChanged() {
        // Called by the view when the ranking changes. It marks the answer as changed so the base
        // class can react through answerChange.
        isChanged = true;
        answerChange();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_ranking_question;
    }

}
