package com.torraro.retail.fragment.question;

import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for a description "question" (type "31"). The base class shows the description itself
 * (HTML in a WebView, images, video); the page has nothing to answer, so Next always posts an
 * answer with no options, which only records that the page was passed.
 */
public class DescriptionQuestionFragment extends BaseQuestionFragment {

    /**
     * Builds the empty answer. It never returns null, because there is nothing the user could have
     * left out. With checkContradiction the payload goes to the contradiction check and on to the
     * next question; without it (auto-save, multiple question page) it is only stored.
     */
    private PostAnswerModel submitSaveResponse(boolean checkContradiction) {
        List<PostAnswerAnswerModel> listPostAnswerAnswerModels = new ArrayList<>();
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "",
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "",
                listPostAnswerAnswerModels, mQuestionModel.getType(), mQuestionModel.currentAudioName,
                noteModel, photoRegardless);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel,
                mQuestionModel.dynamicDescription);
        postAnswerQuestionModel.isSkiped = "0";

        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""),
                mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
                , AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, mQuestionModel.index);
        if (checkContradiction) {
            getContradictionMessage(this.mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    /**
     * The page is stored locally first, then posted online, or offline the next question is
     * worked out from the question model.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isConditionalJump) {
        QuestionDataModel questionRecord = new QuestionDataModel();
        questionRecord.pubdate = postAnswerModel.questions.pubdate;
        questionRecord.surveyid = postAnswerModel.surveyid;
        questionRecord.panelistid = postAnswerModel.panelistid;
        questionRecord.questionid = postAnswerModel.questions.questionid;
        questionRecord.repeat_id = postAnswerModel.repeatId;
        questionRecord.real_task_id = postAnswerModel.businesspanelistid;
        questionRecord.postAnswerModel = postAnswerModel;
        questionRecord.useranswer = new Gson().toJson(postAnswerModel.questions);
        AppHelper.dbHelper.createQuestionRecord(questionRecord);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            boolean isFinished = AppUtils.isEndSurvey(mQuestionModel);
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, isFinished, mQuestionModel.nextquestion);
        }
    }

    /**
     * The description itself is laid out by the base class; only the redo snapshot is kept here.
     */
    @Override
    protected void initDataQuestion() {
        saveRedoData();
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean checkContradiction) {
        return submitSaveResponse(checkContradiction);
    }

    /**
     * There is no answer to change.
     */
    @Override
    public boolean isAnswerChanged() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
