/*
 * Shows a single-choice survey question either as a list of options or, when the question
 * setting's showPlace is "2" or "3", as a cascading area/district/ward picker whose district and
 * ward lists are fetched from the server. initDataQuestion builds the view and restores any
 * earlier answer. submitSaveResponse checks the selection, any required comment and any scoring
 * notes, then getPostAnswer builds a PostAnswerModel from the question and the shared
 * DataSingletonHelper task data. continueNextQuestion saves that model to the local database and
 * then picks one of four navigation routes. The fields finalIsEndSurvey and nextQuestionId are
 * only set by a submit with a non-empty answer, so navigation depends on a submit having run
 * first.
 */
package com.torraro.retail.fragment.question;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.torraro.retail.R;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AddressResponse;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.AddressQuestionView;
import com.torraro.retail.view.SingleChoiceQuestionViewImprove;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the option view's listener, so each selection change flows into
 * onItemChanged, which marks the fragment changed and recomputes the live score.
 */
public class SingleChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {

    /**
     * Built in initDataQuestion even in address mode, where it is not added to the layout.
     * answerComment, getOtherComment and the mandatory-comment check still read it, so those calls
     * depend on initDataQuestion having run.
     */
    private SingleChoiceQuestionViewImprove mSingleChoiceView;
    /**
     * Written only by submitSaveResponse when the answer id is non-empty. A skipped submit keeps
     * whatever value the previous submit left.
     */
    private boolean finalIsEndSurvey = false;
    private AddressQuestionView addressQuestionView;
    /**
     * Branch target taken from getNextQuestionId; an empty string means no explicit jump. Only the
     * offline route in continueNextQuestion passes it on.
     */
    private String nextQuestionId;

    @Override
    protected void initDataQuestion() {
        List<ItemOptionModel> listOptionModel = getListOptionModel();
        // Options are shuffled only when working offline and randomanswer is exactly "1";
        // otherwise they keep the order from getListOptionModel.
        if (questionActivity.isDoingTaskOffline() && mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1")) {
            listOptionModel = AppUtils.suffle(listOptionModel);
        }

        // tu dong chon lai cau tra loi tu lan lam bai truoc
        String answer = mQuestionModel.getAnswerValues();
        // With no stored answer, the first redo entry's answerid is preselected. This assumes
        // data_redo is non-null.
        if (TextUtils.isEmpty(answer) && !mQuestionModel.data_redo.isEmpty()) {
            answer = mQuestionModel.data_redo.get(0).answerid;
        }
        String questionTitleCp = mQuestionModel.getName();

        Log.d("Minh", "getAnswerValues: " + mQuestionModel.getAnswerValues());
        mSingleChoiceView = new SingleChoiceQuestionViewImprove(questionActivity,
                mQuestionModel.getQuestionId(),
                questionTitleCp,
                mQuestionModel.getQuestionImgs(),
                listOptionModel,
                answer,
                mQuestionModel,
                null,
                mQuestionModel.videoType,
                SurveyQuestionSingleton.getInstance().isShowAnswer(),
                isMultipleQuestion());
        mSingleChoiceView.setItemActionChangeListener(this);
        // In address mode the address view takes the option view's place in the layout. setOldData
        // must run after addressQuestionView is assigned, because initDataRedoForDropDownAddress
        // does nothing while that field is null.
        if (isUseDropDownAddress()) {
            addressQuestionView = initAddressQuestionView(listOptionModel);
            setOldData();
            View view = addressQuestionView;
            mBoxQuestion.addView(view);
        } else {
            View view = mSingleChoiceView.getView();
            mBoxQuestion.addView(view);
        }
        saveRedoData();
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel model) {
        ItemOptionModel o = new ItemOptionModel();
        o.setId(model.getAnswerId());
        // A non-empty comment is appended to both texts, e.g. content "Other" with comment "shop"
        // becomes "Other: shop".
        if (TextUtils.isEmpty(model.comment)) {
            o.setContent(model.getContent());
            o.englishcontent = model.englishcontent;
        } else {
            o.setContent(model.getContent() + ": " + model.comment);
            o.englishcontent = model.englishcontent + ": " + model.comment;
        }
        o.setOthers(model.getOthers());
        o.choosen = model.choosen;
        o.correct_answer = model.correct_answer;
        o.mapping_id = model.getMappingId();
        o.mandatory = model.getMandatory();
        o.score = model.score;
        o.setGroupHeader(model.isGroupHeader());
        o.setGroupName(model.getGroupName());
        o.setGroupEnglishName(model.getGroupEnglishName());

        SurveyHelper.Companion.notePreviousAnswer(o, mQuestionModel.prevData);

        return o;
    }

    /**
     * Returns "" rather than null when the active view is missing, so callers can test the result
     * with TextUtils.isEmpty.
     */
    protected String getAnswerId() {
        if (isUseDropDownAddress()) {
            // The address view needs an answer unless skip is "1". A null skip requires an answer.
            boolean isRequireAnswer = !"1".equals(mQuestionModel.skip);
            return addressQuestionView != null ? addressQuestionView.getAnswerId(isRequireAnswer) : "";
        }
        return mSingleChoiceView != null ? mSingleChoiceView.getAnswerId() : "";
    }

    /**
     * submitSaveResponse checks this even in address mode, so a missing option view aborts the
     * submit with null in both modes.
     */
    protected boolean checkSingleChoiceViewNull() {
        return mSingleChoiceView == null;
    }

    protected String answerContent() {
        return mSingleChoiceView != null ? mSingleChoiceView.getAnswerContent() : "";
    }

    protected String answerComment() {
        // Passes the stored answer values to the view and does not check the view for null.
        return mSingleChoiceView.saveOtherComment(mQuestionModel.getAnswerValues());
    }

    protected List getOtherComment() {
        return mSingleChoiceView.getOtherComment();
    }

    /**
     * Returns null whenever submitting must stop: missing question or view, an empty answer on a
     * question that cannot be skipped, a missing mandatory comment, or a required note or photo.
     * Each of these except a missing question or view first shows a toast or a note dialog.
     * Otherwise it returns the result of getPostAnswer.
     */
    protected PostAnswerModel submitSaveResponse(boolean isNext) {
        String answerId = "";
        List otherCommentCp = null;
        PostAnswerModel postAnswerModel = null;
        boolean isSkip = false;
        if (mQuestionModel != null) {
            if (checkSingleChoiceViewNull()) {
                return null;
            }
            answerId = getAnswerId();
            if (TextUtils.isEmpty(answerId)) {
                // Only skip "1" lets an empty answer through. isSkip is then set, and
                // finalIsEndSurvey and nextQuestionId are left as they were, because the block
                // below needs a non-empty answerId.
                if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1")) {
                    isSkip = true;
                } else {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.enter_answer_message));

                    return null;
                }
            }
            otherCommentCp = getOtherComment();

            // Stored on the inherited field so getPostAnswer can choose between the contradiction
            // check and saving directly.
            this.isNext = isNext;
            if (!TextUtils.isEmpty(answerId)) {
                // An option whose mandatory is "1" needs a non-empty first other-comment. An empty
                // list, or a first entry of "", shows the toast and returns null.
                if (mSingleChoiceView != null && mSingleChoiceView.getItemOptionModelSelected() != null
                        && "1".equals(mSingleChoiceView.getItemOptionModelSelected().mandatory)
                        && (otherCommentCp.isEmpty() || TextUtils.isEmpty((CharSequence) otherCommentCp.get(0)))) {

                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.comment_required_message));
                    return null;
                }
                // The answer values are written before the end and branch lookups, and both
                // lookups use the same answerId.
                mQuestionModel.setAnswerValues(answerId);
                finalIsEndSurvey = isEndSurvey(answerId, mQuestionModel);
                nextQuestionId = getNextQuestionId(answerId, mQuestionModel);

            }

            String comment = answerComment();

            List<PostAnswerAnswerModel> lstAnswer = new ArrayList<PostAnswerAnswerModel>();
            // Built from getAnswerValues rather than answerId, so on a skip the previously stored
            // value is what gets posted.
            PostAnswerAnswerModel a = new PostAnswerAnswerModel(mQuestionModel.getAnswerValues());
            a.setChoiceContent(answerContent());
            a.setSaveOtherComment(comment);
            a.content = comment;
            // Score is "" in address mode or when no option matches. Scoring questions still
            // receive that "" as their score.
            String score = getSelectedScore(answerId);
            if (isScoringQuestion(mQuestionModel)) {
                a.setScore(score);


                // The note check runs before the photo-only check. Either one opens its dialog and
                // returns null, so the user has to submit again after adding the note or photo.
                if (AuditHelper.Companion.isRequiredAddNote(isSkip, noteModel, score, mQuestionModel.scoring_require_and_less)) {
                    showAddNote();
                    return null;
                }

                if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, score, mQuestionModel.scoring_require_and_less)) {
                    showAddNotePhotoOnly();
                    return null;
                }
            }
            // District and ward ids use the same slots that setOldData reads back. The district id
            // goes into content only when the comment is empty, e.g. comment "" and district "12"
            // gives content "12"; the ward id goes into content2.
            if (isUseDropDownAddress()) {
                String districtId = addressQuestionView.getDistrictId();
                String wardId = addressQuestionView.getWardId();
                if (!districtId.isEmpty() && a.content.isEmpty()) {
                    a.content = districtId;
                }
                if (!wardId.isEmpty()) {
                    a.content2 = wardId;
                }
            }
            lstAnswer.add(a);

            postAnswerModel = getPostAnswer(lstAnswer, isSkip, score);
        }

        return postAnswerModel;
    }

    /**
     * Returns null, and saves nothing, when DataSingletonHelper has no current task. Otherwise it
     * either starts the contradiction check or saves the answer at once, depending on the isNext
     * field.
     */
    protected PostAnswerModel getPostAnswer(List<PostAnswerAnswerModel> lstAnswer, boolean isSkip, String score) {

        PostAnswerQuestionModel questions = new PostAnswerQuestionModel(getPubDate() + "",
                mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                mQuestionModel.categoryid,
                mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion + "",
                lstAnswer,
                mQuestionModel.getType(), getOtherComment(),
                mQuestionModel.currentAudioName,
                mQuestionModel.sectionId,
                score,
                noteModel,
                photoRegardless);

        // The question's dynamic description is attached through the static helper of the yes/no
        // tab fragment.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(questions, mQuestionModel.dynamicDescription);

        List<PostAnswerAnswerModel> posOtherAnswer = new ArrayList<>();
        // Each option reported by getNoAnswers becomes an unanswered entry carrying only its id.
        // The loop tests the view for null on every pass, so a missing view gives an empty list.
        for (int i = 0; mSingleChoiceView != null && i < mSingleChoiceView.getNoAnswers().size(); i++) {
            PostAnswerAnswerModel a = new PostAnswerAnswerModel(mSingleChoiceView.getNoAnswers().get(i).getId());
            posOtherAnswer.add(a);
        }

        questions.setUnAnswer(posOtherAnswer);

        if (isSkip) {
            questions.isSkiped = "1";
        } else {
            questions.isSkiped = "0";
        }

        PostAnswerModel _mPostAnswer = null;

        // For repeat-id selector questions the activity's repeatId is updated from these answers
        // before it is read into the PostAnswerModel below, so the new repeat id travels with this
        // answer.
        if (SurveyHelper.Companion.isSelectRepeatIdQuestion(mQuestionModel.questionid))
            questionActivity.setRepeatId(SurveyHelper.Companion.getRepeatId(lstAnswer));

        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            // An empty basicquestionfilter becomes "", a null questionAnswered becomes an empty
            // array, and the store location defaults to "0".
            _mPostAnswer = new PostAnswerModel(mQuestionModel.lastquestion,
                    getSp().getString("userid", ""),
                    mQuestionModel.totalquestion + "",
                    TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter) ? "" : DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                    questions,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[]{} : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    AppHelper.sp.getString("curStoreLocationId", "0"),
                    DataSingletonHelper.getInstance().recordId,
                    DataSingletonHelper.getInstance().rd_id,
                    questionActivity.repeatId
                    , mQuestionModel.index);
            // Moving forward goes through the contradiction check; any other call saves locally
            // right away.
            if (isNext) {
                getContradictionMessage(mQuestionModel, _mPostAnswer);
            } else {
                saveToData(_mPostAnswer);
            }


        }
        return _mPostAnswer;
    }

    /**
     * Always saves locally first, then takes the first matching route: show-answer mode,
     * e-learning, online posting, or offline. Only the offline route passes nextQuestionId; the
     * show-answer route passes null.
     */
    @Override
    public void continueNextQuestion(PostAnswerModel mPostAnswerModel, boolean isLastQuestion) {
        AppUtils.clearFocusEditText(questionActivity);
        saveToData(mPostAnswerModel);
        if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
            goNextQuestion(mPostAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, null);
        } else if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            sendRequestELearning(mPostAnswerModel, null, getAnswerId(), finalIsEndSurvey);
        } else if (!isDoingTaskOffline()) { //trong truong hop dang lam task online
            postAnswerQuestion(mPostAnswerModel);
        } else {
            goNextQuestion(mPostAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, nextQuestionId);
        }
    }

    /**
     * The per-answer map wins, but a missing value or "-1" or "0" falls through to the
     * question-level nextquestion. That value is rejected if it is "-1", "0", blank, or its
     * trimmed text begins with '{'. Example: map {"a1":"q7"} with answer a1 gives "q7"; map value
     * "-1" with nextquestion "q9" gives "q9"; with neither usable the result is "".
     */
    private String getNextQuestionId(String answerId, QuestionModel mQuestionModel) {
        Map<String, String> nextquestionJson = mQuestionModel.nextquestionJson;

        if (nextquestionJson != null) {
            if ((nextquestionJson.get(answerId) != null) && !("-1".equals(mQuestionModel.nextquestionJson.get(answerId))) && !("0".equals(mQuestionModel.nextquestionJson.get(answerId)))) {
                return mQuestionModel.nextquestionJson.get(answerId);
            }
        }
        if (mQuestionModel.nextquestion != null) {
            if (!mQuestionModel.nextquestion.equals("-1") && !mQuestionModel.nextquestion.equals("0") && mQuestionModel.nextquestion.trim().length() > 0 && mQuestionModel.nextquestion.trim().charAt(0) != '{') {
                return mQuestionModel.nextquestion;
            }
        }
        return "";
    }

    /**
     * Kiem tra cau hoi nay co ket thuc khong
     */
    private boolean isEndSurvey(String answerId, QuestionModel mQuestionModel) {
        // The survey ends when the chosen option's endSurvey is "2" or "4", when the
        // question-level nextquestion is "-1" whatever the answer, or when the per-answer map
        // gives "-1". A null answerId or option list returns false.
        boolean isEndQuestion = false;
        if (mQuestionModel != null) {
            List<AnswerModel> listAnswer = mQuestionModel.getLstAnswer();
            if (answerId == null) {
                return false;
            }
            if (listAnswer == null) {
                return false;
            }
            // Returns on the first option that matches the id and has endSurvey "2" or "4"; other
            // options do not stop the scan.
            for (int i = 0; i < listAnswer.size(); i++) {
                if (listAnswer.get(i).answerId != null) {
                    if (listAnswer.get(i).answerId.equals(answerId)
                            && listAnswer.get(i).endSurvey != null
                            && (listAnswer.get(i).endSurvey.equals("2")
                            || listAnswer.get(i).endSurvey.equals("4"))) {
                        return true;
                    }
                }
            }

            if (mQuestionModel.nextquestion != null) {
                if (mQuestionModel.nextquestion.equals("-1")) {
                    return true;
                }
            }
            if (mQuestionModel.nextquestionJson != null) {
                if ((mQuestionModel.nextquestionJson.get(answerId) != null) && "-1".equals(mQuestionModel.nextquestionJson.get(answerId))) {
                    return true;
                }
            }
        }
        return isEndQuestion;
    }

    /**
     * Marks the answer as changed, notifies the base class, and for scoring questions recomputes
     * the score from the current selection.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
        if (isScoringQuestion(mQuestionModel)) {
            String score = getSelectedScore(getAnswerId());
            calculateScoring(mQuestionModel, score, true, questionActivity, txt_question);
        }
    }

    /**
     * Runs the base behaviour first. Repeat-id selector questions are not saved on the way back.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        boolean isSelectRepeatIdQuestion = SurveyHelper.Companion.isSelectRepeatIdQuestion(mQuestionModel.questionid);
        if (!isSelectRepeatIdQuestion) {
            saveData();
        }
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        return submitSaveResponse(isNext);
    }

    /**
     * Saves a draft locally, only when an answer id exists. Unlike submitSaveResponse it runs no
     * checks and records only the answer id, choice content and comment, with no skip flag,
     * district or ward. Any exception, such as from a null current task in DataSingletonHelper, is
     * printed and swallowed, and nothing is saved.
     */
    @Override
    public void saveData() {
        try {
            String answerId = getAnswerId();
            if (!TextUtils.isEmpty(answerId)) {
                if (mQuestionModel == null) return;
                mQuestionModel.setAnswerValues(answerId);

                List<PostAnswerAnswerModel> lstAnswer = new ArrayList<>();
                PostAnswerAnswerModel a = new PostAnswerAnswerModel(mQuestionModel.getAnswerValues());
                a.setChoiceContent(answerContent());
                a.setSaveOtherComment(answerComment());
                lstAnswer.add(a);

                PostAnswerQuestionModel questions = new PostAnswerQuestionModel(getPubDate() + "",
                        mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                        mQuestionModel.categoryid,
                        mQuestionModel.typeFilter,
                        mQuestionModel.getQuestionId(),
                        mQuestionModel.endQuestion + "",
                        lstAnswer,
                        mQuestionModel.getType(),
                        getOtherComment(),
                        mQuestionModel.currentAudioName,
                        mQuestionModel.sectionId,
                        getSelectedScore(getAnswerId()),
                        noteModel,
                        photoRegardless);
                List<PostAnswerAnswerModel> posOtherAnswer = new ArrayList<>();

                for (int i = 0; mSingleChoiceView != null && i < mSingleChoiceView.getNoAnswers().size(); i++) {
                    PostAnswerAnswerModel data = new PostAnswerAnswerModel(mSingleChoiceView.getNoAnswers().get(i).getId());
                    posOtherAnswer.add(data);
                }
                questions.setUnAnswer(posOtherAnswer);

                PostAnswerModel _mPostAnswer = new PostAnswerModel(mQuestionModel.lastquestion,
                        getSp().getString("userid", ""),
                        mQuestionModel.totalquestion + "",
                        TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter) ? "" : DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                        questions,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[]{} : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId,
                        DataSingletonHelper.getInstance().rd_id,
                        questionActivity.repeatId
                        , mQuestionModel.index);
                saveToData(_mPostAnswer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one question record. useranswer holds only the JSON of the questions part, which
     * isAnswerChanged and setOldData later parse back as PostAnswerQuestionModel. This needs a
     * non-null current task in DataSingletonHelper.
     */
    private void saveToData(PostAnswerModel _mPostAnswer) {
        QuestionDataModel record = new QuestionDataModel();
        record.pubdate = _mPostAnswer.questions.pubdate;
        record.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
        record.panelistid = AppHelper.sp.getString("userid", "");
        record.questionid = mQuestionModel.getQuestionId();
        record.useranswer = new Gson().toJson(_mPostAnswer.questions);
        record.section_id = _mPostAnswer.questions.sectionId;
        record.score = _mPostAnswer.questions.score;
        record.repeat_id = _mPostAnswer.repeatId;
        record.real_task_id = _mPostAnswer.businesspanelistid;
        record.postAnswerModel = _mPostAnswer;
         AppHelper.dbHelper.createQuestionRecord(record);
    }

    /**
     * Returns the value from the last submit with an answer, and false before any such submit.
     */
    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    /**
     * Compares the current state with the locally stored row for this survey, question and repeat
     * id. Repeat-id selector questions, a missing view or question, and a missing or empty stored
     * row all count as unchanged.
     */
    @Override
    public boolean isAnswerChanged() {
        boolean isSelectRepeatIdQuestion = SurveyHelper.Companion.isSelectRepeatIdQuestion(mQuestionModel.questionid);
        if (isSelectRepeatIdQuestion) return false;
        if (mSingleChoiceView == null || mQuestionModel == null) return false;
        QuestionDataModel question = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
        if (question != null) {
            if (!TextUtils.isEmpty(question.useranswer) && !question.useranswer.equals("[]")) {
                Gson gson = new Gson();
                PostAnswerQuestionModel questionsAnswer = gson.fromJson(question.useranswer, PostAnswerQuestionModel.class);
                List<String> answerCp = questionsAnswer.answercontents;
                List otherCommentCp = getOtherComment();

                // When both sides have entries, only the first entries are compared. When exactly
                // one side has an entry, the answer counts as changed, e.g. stored ["abc"] against
                // no current comments returns true.
                if ((answerCp != null && answerCp.size() > 0) && (otherCommentCp != null && otherCommentCp.size() > 0)) {
                    if (!answerCp.get(0).equals(otherCommentCp.get(0))) return true;
                } else {
                    if (((answerCp != null && answerCp.size() > 0) ||
                            (otherCommentCp != null && otherCommentCp.size() > 0)))
                        return true;
                }
                List<PostAnswerAnswerModel> answers = questionsAnswer.answers;

                // Otherwise the answer ids decide, e.g. stored "a1" against current "a2" returns
                // true.
                if (answers != null && answers.size() > 0 && questionsAnswer.answers.get(0).answerid != null) {
                    return !getAnswerId().equals(questionsAnswer.answers.get(0).answerid);
                } else {
                    return (answers != null && answers.size() > 0) || getAnswerId() != null;
                }

            }
        }
        return false;
    }

    /**
     * The options act as the area list. An area change gives an index into that list, and its
     * mapping_id is used to fetch districts; a district change passes its id on to fetch wards.
     * The callbacks return null because their listener type expects a return value.
     */
    private AddressQuestionView initAddressQuestionView(List<ItemOptionModel> listProvince) {
        AddressQuestionView addressQuestionView = new AddressQuestionView(mContext);
        addressQuestionView.setAreas(listProvince);
        addressQuestionView.setShowPlace(mQuestionModel.setting.getShowPlace());
        addressQuestionView.setOnAreaChange(provinceId -> {
            getListAddressItem(listProvince.get(provinceId).mapping_id, true);
            return null;
        });
        addressQuestionView.setOnDistrictChange(s -> {
            getListAddressItem(s, false);
            return null;
        });
        return addressQuestionView;

    }

    //API lấy Response trả về danh sách District, Ward
    private void getListAddressItem(final String item_id, final boolean isDistrictItem) {
        // The waiting indicator is only shown and hidden while the activity is attached. Results
        // arriving after the fragment is detached are dropped.
        if (isAddedActivity()) {
            questionActivity.showWaiting();
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", item_id);
        BaseObserver observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject statusObject, String s) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    Activity activity = questionActivity;
                    // The view is updated through runOnUiThread. An empty address list leaves the
                    // current district or ward list unchanged, and parse errors are printed and
                    // ignored.
                    activity.runOnUiThread(() -> {
                        try {
                            AddressResponse addressResponse = new Gson().fromJson(s, AddressResponse.class);

                            if (addressResponse != null && (addressResponse.getAddress().size() > 0) && addressQuestionView != null) {
                                if (isDistrictItem) {
                                    addressQuestionView.setDistricts(addressResponse.getAddress());
                                } else {
                                    addressQuestionView.setWards(addressResponse.getAddress());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Throwable e, String s) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    // Only a failure whose message is exactly "ERROR" shows a dialog; any other
                    // failure just hides the waiting indicator.
                    if ("ERROR".equals(e.getMessage())) {
                        questionActivity.runOnUiThread(() -> showDialogMessage(e.getMessage()));
                    }
                }
            }
        };
        // Posts the single "id" parameter to "/retail/GetDistricts" or "/retail/GetWards",
        // depending on which level is being filled.
        HttpRetrofitClientBase.getInstance().executePost("/retail" + (isDistrictItem ? "/GetDistricts" : "/GetWards"), params, observer);

    }

    /**
     * showPlace "2" or "3" turns on address mode; a null setting or null showPlace keeps the
     * option list.
     */
    private boolean isUseDropDownAddress() {
        final QuestionSetting settings = mQuestionModel.setting;
        if (settings == null) return false;
        String showPlace = settings.getShowPlace();
        return showPlace != null && (showPlace.equals("2") || showPlace.equals("3"));
    }

    /**
     * Uses the same slot mapping as submitSaveResponse: answerid is the area, content the
     * district, content2 the ward.
     */
    private void initDataRedoForDropDownAddress(AnswerSaleOut answerSaleOut) {
        if (addressQuestionView != null) {
            addressQuestionView.setSelectedArea(answerSaleOut.answerid);
            addressQuestionView.setSelectedDistrict(answerSaleOut.content);
            addressQuestionView.setSelectedWard(answerSaleOut.content2);
        }
    }

    /**
     * The same mapping for answers already stored in the PostAnswerAnswerModel shape.
     */
    private void initDataRedoForDropDownAddress(PostAnswerAnswerModel postAnswerAnswerModel) {
        if (addressQuestionView != null) {
            addressQuestionView.setSelectedArea(postAnswerAnswerModel.answerid);
            addressQuestionView.setSelectedDistrict(postAnswerAnswerModel.content);
            addressQuestionView.setSelectedWard(postAnswerAnswerModel.content2);
        }
    }

    /**
     * Restores only the first stored answer, taken from the first source found: the local question
     * record, then in offline-edit mode the offline task-list record, then the question's redo
     * data, then DataSingletonHelper's redo list. If a local record exists but its useranswer is
     * empty or "[]", the later sources are not tried.
     */
    private void setOldData() {
        String surveyId = mQuestionModel.getSurveyId();
        String questionId = mQuestionModel.questionid;
        QuestionDataModel questionAnswer = AppHelper.dbHelper.getQuestionAnswer(surveyId, questionId, questionActivity.repeatId);
        Gson gson = new Gson();
        if (questionAnswer != null) {
            String useranswer = questionAnswer.useranswer;
            if (!TextUtils.isEmpty(useranswer) && !useranswer.equals("[]")) {
                PostAnswerQuestionModel questionsAnswer = gson.fromJson(useranswer, PostAnswerQuestionModel.class);
                List<PostAnswerAnswerModel> answers = questionsAnswer.answers;
                if (answers != null && answers.size() > 0) {
                    initDataRedoForDropDownAddress(questionsAnswer.answers.get(0));
                }
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            surveyId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
            // For a multiple question, the query runs with a null question id and the helper then
            // filters the results to this question.
            questionId = isMultipleQuestion() ? null : mQuestionModel.getQuestionId();
            List<AnswerOfflineModel> selectedAnswersBySurveyId = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyId, questionId);
            if (isMultipleQuestion() && selectedAnswersBySurveyId != null) {
                selectedAnswersBySurveyId = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), selectedAnswersBySurveyId);
            }
            if (selectedAnswersBySurveyId != null && selectedAnswersBySurveyId.size() > 0) {
                AnswerOfflineModel answerOfflineModel = selectedAnswersBySurveyId.get(0);
                PostAnswerModel postAnswerModel = gson.fromJson(answerOfflineModel.answer_data, PostAnswerModel.class);
                List<PostAnswerAnswerModel> answers = postAnswerModel.questions.answers;
                if (answers != null && answers.size() > 0) {
                    initDataRedoForDropDownAddress(postAnswerModel.questions.answers.get(0));
                }
            }
        } else {
            List<AnswerSaleOut> oldData = mQuestionModel.data_redo;
            if (oldData != null && !oldData.isEmpty() && mQuestionModel.data_redo.get(0) != null) {
                initDataRedoForDropDownAddress(mQuestionModel.data_redo.get(0));
            } else {
                oldData = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (oldData != null && !oldData.isEmpty() && oldData.get(0) != null) {
                    initDataRedoForDropDownAddress(oldData.get(0));
                }
            }
        }
    }

    /**
     * Returns "" in address mode, for a null answer id, or when no option view exists; otherwise
     * it returns the score of the option matching answerId, or "" if none matches.
     */
    private String getSelectedScore(String answerId) {
        if (answerId != null && !isUseDropDownAddress() && mSingleChoiceView != null) {
            ItemOptionModel item = mSingleChoiceView.getSelectedItem(answerId);
            return item != null ? item.score : "";
        }
        return "";

    }
}
