/*
 * Builds, validates and stores the answer to a multiple-choice survey question shown through a
 * MultiChoiceQuestionChangeImprove view. initDataQuestion builds the view from option models made
 * by getItemOptionModel and registers the fragment as its change listener. checkAndSubmitResponse
 * runs submitSaveResponse, which checks count, skip and comment rules and packs selected and
 * unselected options into a PostAnswerModel filled from DataSingletonHelper's current task. That
 * model then goes to a contradiction check or is saved. continueNextQuestion writes a local record
 * and routes the answer onward, saveData stores a draft when going back, and isAnswerChanged
 * compares the view with the stored record.
 */
package com.torraro.retail.fragment.question;

import android.text.TextUtils;

import com.torraro.retail.R;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.MultiChoiceQuestionChangeImprove;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MultiChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    /**
     * Holds the options and the user's selection; null until initDataQuestion runs, which is why
     * submitSaveResponse and isAnswerChanged check it before use.
     */
    private MultiChoiceQuestionChangeImprove mMultiChoiceView;
    /**
     * Written by submitSaveResponse only after all validation passes, then read by
     * continueNextQuestion and isEndSurvey(), so it reflects the latest accepted answer.
     */
    private boolean isEndSurvey;

    /**
     * Returns null after a toast when a validation rule fails, and also returns null silently when
     * the question model, the view or the current task model is missing; otherwise returns the
     * built PostAnswerModel after starting the contradiction check or saving it.
     */
    private PostAnswerModel submitSaveResponse(boolean checkContradiction) {
        PostAnswerModel postModel = null;
        if (mQuestionModel != null && mMultiChoiceView != null) {
            List<PostAnswerAnswerModel> lstAnswer = new ArrayList<>();
            List<ItemOptionModel> listModels = mMultiChoiceView.getAnswer();
            PostAnswerAnswerModel answer;
            // Becomes 1 when any selected option has an others code of "3" or "4", and then the
            // count rules below are skipped entirely; for example, with maxanswertype 1 and
            // maxanswer "2", a single selected option with code "3" still passes.
            int flagAnswerSpecial = 0;
            for (int i = 0; i < listModels.size(); i++) {
                ItemOptionModel answerModel = listModels.get(i);
                String dummyComment = "";
                // The option's comment is sent only for code "2" options or options with a
                // non-empty othersComment; every other option sends an empty string, and a null
                // comment is also turned into "".
                if (answerModel.getOthers().equals("2") || hasComment(answerModel.othersComment)) {
                    dummyComment = answerModel.othersComment;
                }
                if (dummyComment == null)
                    dummyComment = "";
                if (answerModel.getOthers().equals("3") || answerModel.getOthers().equals("4"))
                    flagAnswerSpecial = 1;
                answer = new PostAnswerAnswerModel(answerModel.getId(), dummyComment, true);
                if (answerModel.getOthers().equals("2")) {
                    if (answerModel.content != null) {
                        answer.setChoiceContent(answerModel.content);
                    } else {
                        answer.setChoiceContent("");
                    }
                } else {
                    if (answerModel.content != null) {
                        answer.setChoiceContent(answerModel.content);
                    } else {
                        answer.setChoiceContent("");
                    }
                }
                answer.setSaveOtherComment(dummyComment);
                lstAnswer.add(answer);
            }
            int flagSkip = 0;
            // maxanswertype picks the comparison against maxanswer (1 exact, 2 at least, 3 at
            // most); any other type applies no limit, and a non-numeric maxanswer makes
            // Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(mQuestionModel.maxanswer) && flagAnswerSpecial == 0) {
                switch (mQuestionModel.maxanswertype) {
                    case 1:
                        // In the case of Min needs to be equal to maxAnswer,
                        if (lstAnswer.size() != Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.select_exactly_format, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;
                    case 2:
                        // In the case of Min needs to be equal at least maxAnswer,
                        if (lstAnswer.size() < Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.choose_equal_atleast, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;
                    case 3:
                        // In case of Min needs not to be larger than maxAnswer
                        if (lstAnswer.size() > Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.choose_equal_largest, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;
                }
            }

            // With nothing selected, the answer is marked skipped when the question allows
            // skipping ("1"); otherwise it is rejected only when the view reports isEmpty, and in
            // the remaining case it is also marked skipped.
            if (lstAnswer.size() == 0) {
                if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1")) {
                    flagSkip = 1;
                } else if (mMultiChoiceView.isEmpty()) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.choose_answer));
                    return null;
                } else {
                    flagSkip = 1;
                }
            }
            // Runs after the skip logic, so even a skipped answer is rejected when the view
            // reports that a required comment is missing.
            if (mMultiChoiceView.checkRequireInputComment()) {
                GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.input_at_lease_an_answer));
                return null;
            }

            // Unselected options are sent with their id only and attached through setUnAnswer, so
            // the posted question lists both chosen and unchosen options.
            List<PostAnswerAnswerModel> listNoAnswer = new ArrayList<>();
            for (int i = 0; i < mMultiChoiceView.getNoAnswer().size(); i++) {
                listNoAnswer.add(new PostAnswerAnswerModel(mMultiChoiceView.getNoAnswer().get(i).getId()));
            }

            // The date comes from getPubDate(), while saveData formats its own dd/MM/yyyy string
            // from calendar.
            PostAnswerQuestionModel postAnswerQuestion = new PostAnswerQuestionModel(getPubDate() + "", mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                    mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", lstAnswer, mQuestionModel.getType(),
                    mMultiChoiceView.getOtherComment(), mQuestionModel.currentAudioName, noteModel, photoRegardless);
            postAnswerQuestion.setUnAnswer(listNoAnswer);

            if (flagSkip == 1) {
                postAnswerQuestion.isSkiped = "1";
            } else {
                postAnswerQuestion.isSkiped = "0";
            }
            // checking end survey
            if (isEndSurvey(lstAnswer, mQuestionModel, false)) {
                isEndSurvey = true;
            } else {
                isEndSurvey = false;
            }
            // Without a current task model no PostAnswerModel is built and the method returns null
            // without any message.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
                // Null or empty basicquestionfilter and surveyid become "", and a null
                // questionAnswered becomes an empty array, so the model never carries null for
                // these.
                String basicquestionfilter = TextUtils.isEmpty(DataSingletonHelper.getInstance()
                        .currentTaskQuestionModel.basicquestionfilter) ? "" : DataSingletonHelper
                        .getInstance().currentTaskQuestionModel.basicquestionfilter;
                String surveyId = TextUtils.isEmpty(DataSingletonHelper.getInstance()
                        .currentTaskQuestionModel.surveyid) ? "" : DataSingletonHelper
                        .getInstance().currentTaskQuestionModel.surveyid;
                postModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString(
                        "userid", ""), mQuestionModel.totalquestion + "",
                        basicquestionfilter, postAnswerQuestion, surveyId,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId,
                        DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,
                        mQuestionModel.index);

                // True hands the model to getContradictionMessage instead of saving it here; false
                // saves it directly through saveToDatabase.
                if (checkContradiction) {
                    getContradictionMessage(mQuestionModel, postModel);
                } else {
                    saveToDatabase(postModel);
                }
            }

        }
        return postModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postModel, boolean checkContradiction) {
        Log.d("DevLog", "continueNextQuestion");
        AppUtils.clearFocusEditText(questionActivity);

        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postModel.questions.pubdate;
        questionDataModel.surveyid = postModel.surveyid;
        questionDataModel.panelistid = postModel.panelistid;
        questionDataModel.questionid = postModel.questions.questionid;
        questionDataModel.repeat_id = postModel.repeatId;
        questionDataModel.real_task_id = postModel.businesspanelistid;
        questionDataModel.postAnswerModel = postModel;
        questionDataModel.useranswer = new Gson().toJson(postModel.questions);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);

        // Branch order matters: show-answer mode wins over e-learning, and only a normal flow
        // chooses between posting online and advancing offline to nextquestion.
        if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
            goNextQuestion(postModel, mQuestionModel.index, null, isEndSurvey, null);
        } else if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            // The e-learning request receives the view's current selection again rather than the
            // answers inside postModel.
            sendRequestELearning(postModel, mMultiChoiceView.getAnswer(), "", isEndSurvey);
        } else {
            if (!isDoingTaskOffline()) {
                postAnswerQuestion(postModel);
            } else {
                goNextQuestion(postModel, mQuestionModel.index, null, isEndSurvey, mQuestionModel.nextquestion);
            }
        }
    }

    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        saveData();
    }

    @Override
    protected void initDataQuestion() {
        // Options are shuffled only when the task runs offline and randomanswer is "1"; otherwise
        // their given order is kept.
        List<ItemOptionModel> listModels = getListOptionModel();

        if (questionActivity.isDoingTaskOffline()
                && mQuestionModel.randomanswer != null
                && mQuestionModel.randomanswer.equals("1")) {
            listModels = AppUtils.suffle(listModels);
        }

        String name = mQuestionModel.getName();
        // The show-answer flag from SurveyQuestionSingleton is passed in, the same flag
        // continueNextQuestion uses to pick its route.
        mMultiChoiceView = new MultiChoiceQuestionChangeImprove(getActivity(), mQuestionModel
                .getQuestionId(), name,
                mQuestionModel.getQuestionImgs(), listModels,
                mQuestionModel, null, mQuestionModel.videoType, SurveyQuestionSingleton.getInstance().isShowAnswer(),
                isMultipleQuestion());
        // Registering this fragment lets onItemChanged mark the answer as changed on every option
        // change.
        mMultiChoiceView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mMultiChoiceView.getView());
        saveRedoData();
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel model) {
        ItemOptionModel item = new ItemOptionModel();
        item.setId(model.getAnswerId());
        if(TextUtils.isEmpty(model.comment)) {
            item.setContent(model.getContent());
            item.englishcontent = model.englishcontent;
        }
        else {
            item.setContent(model.getContent() + ": " + model.comment);
            item.englishcontent = model.englishcontent + ": " + model.comment;
            item.othersComment = model.comment;
        }
        item.setOthers(model.getOthers());
        item.mapping_id = model.getMappingId();
        item.choosen = model.choosen;
        item.correct_answer = model.correct_answer;
        item.mandatory = model.getMandatory();
        item.setExclusive_answer(model.getExclusive_answer());
        item.setGroupHeader(model.isGroupHeader());
        item.setGroupName(model.getGroupName());
        item.setGroupEnglishName(model.getGroupEnglishName());
        SurveyHelper.Companion.notePreviousAnswer(item,mQuestionModel.prevData);
        return item;
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean checkContradiction) {
        return submitSaveResponse(checkContradiction);
    }

    @Override
    public void saveData() {
        try {
            List<ItemOptionModel> lstAnswer = mMultiChoiceView.getAnswer();
            if (lstAnswer.size() > 0 && mQuestionModel != null) {
                PostAnswerAnswerModel answer;
                List<PostAnswerAnswerModel> lstAnswerPostAnswer = new ArrayList<>();
                for (int i = 0; i < lstAnswer.size(); i++) {
                    ItemOptionModel model = lstAnswer.get(i);
                    answer = new PostAnswerAnswerModel(model.getId());
                    // Choice content is read from the view by list position, while the other
                    // comment is looked up by option id; unselected options below also keep their
                    // comments.
                    answer.setChoiceContent(mMultiChoiceView.getAnswerContent(i));
                    answer.setSaveOtherComment(mMultiChoiceView.saveOtherComment(model.getId()));
                    lstAnswerPostAnswer.add(answer);
                }

                List<PostAnswerAnswerModel> listNoAnswer = new ArrayList<>();
                for (int i = 0; i < mMultiChoiceView.getNoAnswer().size(); i++) {
                    ItemOptionModel itemModel = mMultiChoiceView.getNoAnswer().get(i);
                    PostAnswerAnswerModel postAnswerAnswerModel =
                            new PostAnswerAnswerModel(itemModel.getId());
                    postAnswerAnswerModel.setSaveOtherComment(
                            mMultiChoiceView.saveOtherComment(itemModel.getId()));
                    listNoAnswer.add(postAnswerAnswerModel);
                }

                // Builds a zero-padded day/month/year string; Calendar months start at 0, so day 5
                // in month index 2 gives "05/03/" followed by the year.
                PostAnswerQuestionModel postAnswerQuestion = new PostAnswerQuestionModel(
                        (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH)
                                : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))) + "/"
                                + (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1)
                                : String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR),
                        mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                        mQuestionModel.categoryid, mQuestionModel.typeFilter,
                        mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", lstAnswerPostAnswer,
                        mQuestionModel.getType(),
                        mMultiChoiceView.getOtherComment(), mQuestionModel.currentAudioName,
                        noteModel, photoRegardless);
                postAnswerQuestion.setUnAnswer(listNoAnswer);

                PostAnswerModel postModel = new PostAnswerModel(
                        mQuestionModel.lastquestion, getSp().getString("userid", ""),
                        mQuestionModel.totalquestion + "",
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                        postAnswerQuestion,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId,
                        DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, mQuestionModel.index);

                QuestionDataModel questionDataModel = new QuestionDataModel();

                // The value kept is postModel.questions.pubdate, which holds the same formatted
                // string built above.
                questionDataModel.pubdate = (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH)
                        : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))) + "/"
                        + (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR);
                questionDataModel.pubdate = postModel.questions.pubdate;
                questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                // The panelist id comes from the "userid" preference, the same key used when
                // building postModel.
                questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
                questionDataModel.questionid = mQuestionModel.getQuestionId();
                questionDataModel.repeat_id = postModel.repeatId;
                questionDataModel.real_task_id = postModel.businesspanelistid;
                questionDataModel.postAnswerModel = postModel;
                questionDataModel.useranswer = new Gson().toJson(postModel.questions);
                // Uses the same createQuestionRecord call as continueNextQuestion, keyed by
                // survey, question and repeat id.
                AppHelper.dbHelper.createQuestionRecord(questionDataModel);

            }
        } catch (Exception e) {
            Log.e(BaseQuestionFragment.TAG, "Exception: " + e);
        }
    }

    @Override
    protected boolean isEndSurvey() {
        return isEndSurvey;
    }

    @Override
    public boolean isAnswerChanged() {
        if (mMultiChoiceView == null || mQuestionModel == null) {
            return false;
        } else {
            QuestionDataModel item = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (item == null || TextUtils.isEmpty(item.useranswer) || item.useranswer.equals("[]"))
                return false;
            else {
                PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(item.useranswer, PostAnswerQuestionModel.class);
                List<String> listAnswerComment = postAnswerQuestionModel.answercontents;
                List<String> listAnswerCommentInView = mMultiChoiceView.getOtherComment();
                if ((listAnswerComment != null && listAnswerComment.size() > 0)
                        && (listAnswerCommentInView != null && !listAnswerCommentInView.isEmpty())) {
                    // Only the first comment of each list is compared; later comments do not
                    // affect the result.
                    if (listAnswerComment.get(0).equals(listAnswerCommentInView.get(0))) {
                        // go to check answer
                    } else {
                        return true;
                    }
                } else {
                    // Reached when at least one side has no comments; a change is reported only if
                    // the other side has some.
                    if ((listAnswerComment != null && listAnswerComment.size() > 0)
                            || (listAnswerCommentInView != null && !listAnswerCommentInView.isEmpty())) {
                        return true;
                    } else {
                        // go to check answer
                    }
                }
                List<PostAnswerAnswerModel> listAnswer = postAnswerQuestionModel.answers;
                List<ItemOptionModel> listAnswerInView = mMultiChoiceView.getAnswer();
                if ((listAnswer != null && listAnswer.size() > 0)
                        && (listAnswerInView != null && listAnswerInView.size() > 0)) {
                    // Lists of equal size are compared by membership: each stored answer id must
                    // appear in the view. Example: stored [a, b] against view [b, a] is unchanged,
                    // while view [a, c] is changed because b is not found.
                    if (listAnswer.size() == listAnswerInView.size()) {
                        for (int i = 0; i < listAnswer.size(); i++) {
                            boolean isFound = false;
                            for (ItemOptionModel itemInView : listAnswerInView) {
                                if (itemInView.getId().equals(listAnswer.get(i).answerid)) {
                                    isFound = true;
                                    break;
                                }
                            }
                            if (isFound) {
                                // go to check next element of listAnswer
                            } else {
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    // When either side has no answers, it is a change only if the other side has
                    // some.
                    return (listAnswer != null && listAnswer.size() > 0)
                            || (listAnswerInView != null && listAnswerInView.size() > 0);
                }
            }
        }
        return false;
    }

    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }

    /**
     * True for any non-null, non-empty string, so a comment of only spaces still counts.
     */
    boolean hasComment(String currentComment) {
        return currentComment != null && !currentComment.isEmpty();
    }
}
