/*
 * Shows a scale question built from the question's answer options and turns the chosen value into
 * a PostAnswerModel that is checked for contradictions or saved as a QuestionDataModel row, then
 * posted to the server or, offline, used to move straight to the next question. Submission and
 * saveData, which also runs when going back, build the same request from mQuestionModel, the
 * DataSingletonHelper task state and shared preferences. Only submission applies the skip rule and
 * fills isSkiped. isAnswerChanged compares the view's answer with the first stored answer id for
 * the same survey, question and repeat id. The host must be a SurveyQuestionActivity, because
 * onAttach casts the context to it.
 */
package com.torraro.retail.fragment.question;

import android.content.Context;
import android.text.TextUtils;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.view.ScaleQuestionView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ScaleQuestionFragment extends BaseQuestionFragment implements ItemActionChangeListener {
    /**
     * Created in initDataQuestion; saveData and isAnswerChanged return early while it is still
     * null.
     */
    private ScaleQuestionView mScaleQuestionView;
    /**
     * Set in onAttach; both save paths hand it the current answer through setSaleQuestionAnswer.
     */
    SurveyQuestionActivity activity;

    /**
     * Returns the request, or null after a toast when there is no answer, skip is not "1" and the
     * view reports empty. Example: skip null, no answer, empty view gives null; skip "1" with no
     * answer gives a request with isSkiped "1". With checkContradiction true the request goes to
     * the contradiction lookup instead of being saved here.
     */
    private PostAnswerModel submitSaveResponse(boolean checkContradiction) {
        int isSkip = 0;
        if (mScaleQuestionView.getAnswer() == null || mScaleQuestionView.getAnswer().equals("")) {
            // An empty answer also passes when the view is not empty, and is then sent as skipped,
            // so getAnswer and isEmpty are separate tests.
            if ((mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) && mScaleQuestionView.isEmpty()) {
                GeneralHelper.showToastMessage(mContext,
                        this.getResources().getString(R.string.message_choose_one_option_at_least));
                return null;
            }
            isSkip = 1;
        }
        // Runs for skipped answers too, so the activity may receive null or an empty string.
        activity.setSaleQuestionAnswer(mScaleQuestionView.getAnswer());

        List<PostAnswerAnswerModel> listPostAnswerAnswerModels = new ArrayList<>();
        // The request carries the value read back through getAnswerValues after setAnswerValues,
        // not the raw text from the view.
        mQuestionModel.setAnswerValues(mScaleQuestionView.getAnswer());
        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(mQuestionModel.getAnswerValues());
        listPostAnswerAnswerModels.add(postAnswerAnswerModel);
        // Create list questions to submit to server & update to database
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "",
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "",
                listPostAnswerAnswerModels, mQuestionModel.getType(), mQuestionModel.currentAudioName,
                noteModel, photoRegardless);


        // The dynamic description is attached before isSkiped is set; saveData does not attach it.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel,
                mQuestionModel.dynamicDescription);
        if (isSkip == 1){
            postAnswerQuestionModel.isSkiped = "1";
        }else {
            postAnswerQuestionModel.isSkiped = "0";
        }

        // A null questionAnswered is replaced by an empty array; user id defaults to "" and store
        // location to "0" when the preferences lack them.
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""),
                mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
                , AppHelper.sp.getString("curStoreLocationId","0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,mQuestionModel.index);
        if (checkContradiction) {
            getContradictionMessage(this.mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }


    /**
     * The record is keyed by survey, panelist, question and repeat id, and useranswer holds the
     * Gson JSON of the questions object that isAnswerChanged later parses back. Online the answer
     * is posted; offline AppUtils.isEndSurvey decides whether the survey finishes before moving to
     * nextquestion.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean checkContradiction) {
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

    @Override
    public void goBackQuestion() {
        // The base handling runs first, then the current choice is stored; saveData writes nothing
        // if no answer is chosen.
        super.goBackQuestion();
        saveData();
    }

    /**
     * Copies each answer's id, englishcontent and content into an ItemOptionModel in list order,
     * builds the view with them, adds it to mBoxQuestion and then records redo data.
     */
    @Override
    protected void initDataQuestion() {
        List<ItemOptionModel> listOptionModel = new ArrayList<>();
        for (int i = 0; i < mQuestionModel.getLstAnswer().size(); ++i) {
            ItemOptionModel itemOptionModel = new ItemOptionModel();
            itemOptionModel.setId(mQuestionModel.getLstAnswer().get(i).getAnswerId());
            itemOptionModel.englishcontent = mQuestionModel.getLstAnswer().get(i).englishcontent;
            itemOptionModel.setContent(mQuestionModel.getLstAnswer().get(i).getContent());
            listOptionModel.add(itemOptionModel);
        }
        String name = mQuestionModel.getName();
        mScaleQuestionView = new ScaleQuestionView(getActivity(), mQuestionModel.getQuestionId(), name,
                mQuestionModel.getQuestionImgs(), listOptionModel, mQuestionModel, null, mQuestionModel.videoType, isMultipleQuestion());
        // Routes every selection change to onItemChanged.
        mScaleQuestionView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mScaleQuestionView.getView());
        saveRedoData();
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean checkContradiction) {
        return submitSaveResponse(checkContradiction);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SurveyQuestionActivity) context;
    }

    @Override
    public void onItemChanged() {
        // Flags the change before answerChange so the base class sees it as changed.
        isChanged = true;
        answerChange();
    }

    @Override
    public void saveData() {
        try {
            if (mScaleQuestionView == null || mScaleQuestionView.getAnswer() == null || mScaleQuestionView.getAnswer().equals("")) {
                return;
            }

            activity.setSaleQuestionAnswer(mScaleQuestionView.getAnswer());

            List<PostAnswerAnswerModel> listPostAnswerAnswerModels = new ArrayList<>();
            mQuestionModel.setAnswerValues(mScaleQuestionView.getAnswer());
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(mQuestionModel.getAnswerValues());
            listPostAnswerAnswerModels.add(postAnswerAnswerModel);
            // Create list questions to submit to server & update to database
            PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "",
                    mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                    mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "",
                    listPostAnswerAnswerModels, mQuestionModel.getType(), mQuestionModel.currentAudioName,
                    noteModel, photoRegardless);
            PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""),
                    mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    AppHelper.sp.getString("curStoreLocationId","0") , DataSingletonHelper.getInstance().recordId,
                    DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,mQuestionModel.index);
            QuestionDataModel questionRecord = new QuestionDataModel();
            questionRecord.pubdate = getPubDate();
            questionRecord.pubdate = postAnswerModel.questions.pubdate;
            // Survey, panelist and question id come from the task state, preferences and the
            // question model rather than from postAnswerModel as in continueNextQuestion.
            questionRecord.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
            questionRecord.panelistid = AppHelper.sp.getString("userid", "");
            questionRecord.questionid = mQuestionModel.getQuestionId();
            questionRecord.repeat_id = postAnswerModel.repeatId;
            questionRecord.real_task_id = postAnswerModel.businesspanelistid;
            questionRecord.postAnswerModel = postAnswerModel;
            questionRecord.useranswer = new Gson().toJson(postAnswerModel.questions);
            AppHelper.dbHelper.createQuestionRecord(questionRecord);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isAnswerChanged() {
        if (mScaleQuestionView != null && mQuestionModel != null) {
            QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (dataModel != null && !TextUtils.isEmpty(dataModel.useranswer)
                    && !dataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel answerQuestionModel = new Gson().fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                if (answerQuestionModel != null && answerQuestionModel.answers != null && answerQuestionModel.answers.size() > 0) {
                    if (answerQuestionModel.answers.get(0).answerid != null && !answerQuestionModel.answers.get(0).answerid.equals("")
                            && mScaleQuestionView.getAnswer() != null && !mScaleQuestionView.getAnswer().equals("")){
                        return !answerQuestionModel.answers.get(0).answerid.equals(mScaleQuestionView.getAnswer());
                    }else if (!(answerQuestionModel.answers.get(0).answerid == null || answerQuestionModel.answers.get(0).answerid.equals(""))
                            || !(mScaleQuestionView.getAnswer() == null || mScaleQuestionView.getAnswer().equals(""))){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
