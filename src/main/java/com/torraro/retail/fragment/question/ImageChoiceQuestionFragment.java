/*
 * Shows an image-based choice question, in single or multiple choice mode, and turns the user's
 * selection into an answer payload. initDataQuestion builds the view from the option list, and the
 * submit and save paths later read the selection back from it. submitSaveResponse validates the
 * selection, records in finalIsEndSurvey whether it ends the survey, and builds the payload
 * through createPostAnswerQuestionModel and createPostAnswerModel. continueNextQuestion then
 * stores the data and either navigates, posts it to the server, or, offline, picks the next
 * question from the answer-to-question map. The isSingleChoice flag chooses the single or multi
 * branch in nearly every method.
 */
package com.torraro.retail.fragment.question;

import android.os.Bundle;
import android.text.TextUtils;

import com.torraro.retail.R;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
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
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.ImageChoiceQuestionViewImprove;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the view's ItemActionChangeListener, so each selection change comes back
 * through onItemChanged for change tracking and scoring.
 */
public class ImageChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    /**
     * Created in initDataQuestion and null until then; checkAndSubmitResponse, submitSaveResponse
     * and saveData return early while it is still null.
     */
    private ImageChoiceQuestionViewImprove mImageChoiceView;
    private boolean isSingleChoice;
    /**
     * Holds the result of the last end-of-survey check made in submitSaveResponse. isEndSurvey
     * returns it and continueNextQuestion passes it to navigation. It stays false until a
     * submission reaches that check.
     */
    private boolean finalIsEndSurvey = false;

    /**
     * Stores the choice mode in the arguments bundle so it survives fragment re-creation; onCreate
     * reads it back under the same key.
     */
    public static ImageChoiceQuestionFragment newInstance(boolean isSingle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_IS_SINGLE_CHOICE", isSingle);
        ImageChoiceQuestionFragment fragment = new ImageChoiceQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, isSingleChoice keeps its default of false unless setSingleChoice is
        // called.
        if (getArguments() != null)
            isSingleChoice = getArguments().getBoolean("BUNDLE_IS_SINGLE_CHOICE");
    }

    /**
     * Shuffles the options only while working offline and only when randomanswer is exactly "1";
     * online the server order is kept. It then builds the view and adds it to the question box.
     */
    @Override
    protected void initDataQuestion() {
        List<ItemOptionModel> items = getListOptionModel();

        if (isDoingTaskOffline()) {
            if (!TextUtils.isEmpty(mQuestionModel.randomanswer) && mQuestionModel.randomanswer.equals("1")) {
                items = AppUtils.suffle(items);
            }
        }

        String title = mQuestionModel.getName();
        // The view gets the options, the choice mode, the question model and the singleton's
        // show-answer flag. It reports later selections back through the listener set on the next
        // line.
        mImageChoiceView = new ImageChoiceQuestionViewImprove(getActivity(), mQuestionModel.getQuestionId(),
                title, mQuestionModel.getQuestionImgs(), items, isSingleChoice,
                null, mQuestionModel.videoType, mQuestionModel, SurveyQuestionSingleton.getInstance().isShowAnswer(),
                isMultipleQuestion());
        mImageChoiceView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mImageChoiceView.getView());

        saveRedoData();
    }

    /**
     * Converts one stored answer into a view option. It copies id, content, others, mapping id,
     * image, mandatory and exclusive flags, score and the earlier choosen and correct_answer
     * values. It then passes the item, together with the question's prevData, to
     * SurveyHelper.notePreviousAnswer.
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel item = new ItemOptionModel();
        item.setId(answerModel.getAnswerId());
        item.setContent(answerModel.getContent());
        item.setOthers(answerModel.getOthers());
        item.mapping_id = answerModel.getMappingId();
        item.choosen = answerModel.choosen;
        item.correct_answer = answerModel.correct_answer;
        item.englishcontent = answerModel.englishcontent;
        item.setImageUrl(answerModel.getImageContent());
        item.mandatory = answerModel.getMandatory();
        item.setExclusive_answer(answerModel.getExclusive_answer());
        item.score = answerModel.score;
        SurveyHelper.Companion.notePreviousAnswer(item, mQuestionModel.prevData);

        return item;
    }

    /**
     * First check before submitting. An empty selection shows a toast unless skip is "1";
     * otherwise submitSaveResponse does the full validation. Returns null when the view is missing
     * or the check fails, and also whenever submitSaveResponse itself returns null.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        if (mImageChoiceView != null) {

            if (isSingleChoice) {
                if (TextUtils.isEmpty(mImageChoiceView.getAnswerSingleChoice()) && !"1".equals(mQuestionModel.skip)) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.no_response_selected));
                } else {
                    // Only the single-choice branch clears focus and hides the keyboard before
                    // submitting; the multi-choice branch submits directly.
                    AppUtils.clearFocusEditText(questionActivity);
                    AppHelper.hideKeyboard(questionActivity);
                    return submitSaveResponse(isNext);
                }
            } else {
                if (mImageChoiceView.getAnswerMultiChoice().size() == 0 && !"1".equals(mQuestionModel.skip)) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.no_response_selected));
                } else {
                    return submitSaveResponse(isNext);
                }
            }
        }
        return null;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel data, boolean isNext) {
        // Saves the answer locally before any navigation or network call, so the stored copy
        // exists whichever path follows.
        saveToDatabase(data);
        if (!isDoingTaskOffline()) {
            // Online there are three outcomes. When answers are being shown, it navigates
            // directly. In e-learning it sends the selected items (null in single mode) together
            // with the single answer. Otherwise it posts the answer to the server.
            if (SurveyQuestionSingleton.getInstance().isShowAnswer())
                goNextQuestion(data, mQuestionModel.index, null, finalIsEndSurvey, null);
            else {
                if (SurveyQuestionSingleton.getInstance().isFromELearningActivity())
                    sendRequestELearning(data, isSingleChoice ? null : mImageChoiceView.getItemMultiChoice(), mImageChoiceView.getAnswerSingleChoice(), finalIsEndSurvey);
                else
                    postAnswerQuestion(data);
            }

            // Explicit garbage-collection requests after the online paths; the JVM is free to
            // ignore them.
            System.gc();
            Runtime.getRuntime().gc();
        } else {
            // Offline navigation takes its next-question id from the local branching map instead
            // of from a server reply.
            goNextQuestion(data, mQuestionModel.index, null, finalIsEndSurvey, getNexQuestionId(data, mQuestionModel.nextquestionJson));
        }

    }

    /**
     * Only the first answer id in the payload is used as the key, so in multi choice the remaining
     * selections never decide the next question. Example: a map of {"12" -> "30"} with first
     * answer "12" returns "30"; no match, an empty map or no answers return null.
     */
    private String getNexQuestionId(PostAnswerModel data, Map<String, String> nextquestionJson) {
        if (nextquestionJson != null && nextquestionJson.size() > 0 && data.questions != null && data.questions.answers != null && data.questions.answers.size() > 0) {
            String key = data.questions.answers.get(0).answerid;
            if (nextquestionJson.containsKey(key))
                return nextquestionJson.get(key);
        }
        return null;
    }


    /**
     * End-of-survey check for multiple choice. A question-level nextquestion of "-1" ends the
     * survey whatever was chosen. Otherwise a selected id ends it if its answer has endSurvey "2"
     * or "4", or if the branching map sends that id to "-1". The first match returns true; an
     * empty selection or a missing answer list gives false.
     */
    private boolean isEndSurveyMulti(List<String> answers, QuestionModel questionModel) {
        if (questionModel != null) {
            if (questionModel.nextquestion != null && questionModel.nextquestion.equals("-1")) {
                return true;
            }

            if (answers == null || answers.size() == 0) {
                return false;
            }

            List<AnswerModel> model = questionModel.getLstAnswer();

            if (model == null) {
                return false;
            }


            // Every selected id is checked in turn, so a single ending choice among several is
            // enough to end the survey.
            for (String id : answers) {
                for (int i = 0; i < model.size(); i++) {
                    if (model.get(i).answerId != null
                            && model.get(i).answerId.equals(id)
                            && model.get(i).endSurvey != null
                            && (model.get(i).endSurvey.equals("2")
                            || model.get(i).endSurvey.equals("4")
                    )
                            ) {
                        return true;
                    }
                }
                if (questionModel.nextquestionJson != null && questionModel.nextquestionJson.get(id) != null && "-1".equals(questionModel.nextquestionJson.get(id))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Applies the same rules as isEndSurveyMulti to one selected id. A null id returns false
     * unless the question-level nextquestion is "-1", which is checked first.
     */
    private boolean isEndSurveySingle(String id, QuestionModel questionModel) {
        if (questionModel != null) {
            if ("-1".equals(questionModel.nextquestion)) {
                return true;
            }

            if (id == null) {
                return false;
            }

            List<AnswerModel> model = questionModel.getLstAnswer();

            if (model == null) {
                return false;
            }

            for (int i = 0; i < model.size(); i++) {
                if (model.get(i).answerId != null
                        && model.get(i).answerId.equals(id)
                        && model.get(i).endSurvey != null
                        && (model.get(i).endSurvey.equals("2")
                        || model.get(i).endSurvey.equals("4")
                )
                        ) {
                    return true;
                }
            }

            if (questionModel.nextquestionJson != null && questionModel.nextquestionJson.get(id) != null && "-1".equals(questionModel.nextquestionJson.get(id))) {
                return true;
            }


        }
        return false;
    }


    @Override
    public void goBackQuestion() {
        // Lets the base class handle going back first, then saves the current selection through
        // saveData, which skips the validation of a forward submit.
        super.goBackQuestion();
        saveData();
    }

    /**
     * Validates the selection and builds the answer payload. Returns null whenever it shows a
     * message: no selection without skip, a missing required comment, a wrong number of choices,
     * or a needed note or photo. isNext, the question's answer values and finalIsEndSurvey are set
     * along the way, so they can change even when null is returned.
     */
    private PostAnswerModel submitSaveResponse(boolean isNext) {
        if (mQuestionModel == null || mImageChoiceView == null) {
            return null;
        }
        this.isNext = isNext;
        // create post new answer params to call API, answer choices
        List<PostAnswerAnswerModel> listSelectedAnswer = new ArrayList<>();
        List<PostAnswerAnswerModel> listUnSelectedAnswer = new ArrayList<>();

        boolean isSkip = false;

        if (isSingleChoice) {
            // get single choice
            String answers = mImageChoiceView.getAnswerSingleChoice();

            if (TextUtils.isEmpty(answers)) {
                // Since && binds tighter than ||, an empty selection counts as a skip when skip is
                // "1" or when the view reports itself empty; either condition alone is enough.
                if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1") || mImageChoiceView.isEmpty()) {
                    isSkip = true;
                } else {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.no_response_selected));
                    return null;
                }
            }

            if (mImageChoiceView.checkSingleRequireComment()) {
                GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.msg_fill_all_required_comments));
                return null;
            }

            // When skipping, the empty selection still becomes one entry in the selected list,
            // with the id left empty.
            PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(answers);
            answerModel.setChoiceContent(mImageChoiceView.getAnswerContent(answers));

            mQuestionModel.setAnswerValues(answers);

            listSelectedAnswer.add(answerModel);

            finalIsEndSurvey = isEndSurveySingle(answers, mQuestionModel);

            // Every option other than the chosen one goes into the unselected list with its
            // content, so the payload carries both chosen and unchosen options.
            if (mImageChoiceView.getListAnswerSingleChoice() != null && !mImageChoiceView.getListAnswerSingleChoice().isEmpty()) {
                for (int i = 0; i < mImageChoiceView.getListAnswerSingleChoice().size(); i++) {
                    ItemOptionModel item = mImageChoiceView.getListAnswerSingleChoice().get(i);
                    if (item != null && !item.getId().equals(answers)) {
                        PostAnswerAnswerModel unSelect = new PostAnswerAnswerModel(item.getId());
                        unSelect.setChoiceContent(item.getContent());
                        listUnSelectedAnswer.add(unSelect);
                    }
                }
            }
        } else {
            boolean hasOther = false;
            // get multi choices
            List<String> answers = mImageChoiceView.getAnswerMultiChoice();

            if (answers.size() == 0) {
                if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1") || mImageChoiceView.isEmpty()) {
                    isSkip = true;
                } else {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.no_response_selected));
                    return null;
                }
            }

            mQuestionModel.setAnswerValues(StringHelper.convertListToString(answers, ";|;"));

            finalIsEndSurvey = isEndSurveyMulti(answers, mQuestionModel);

            // Each selected id becomes one answer entry. When the view knows the option, its
            // content and id are attached, and an others value of "3" or "4" sets hasOther, which
            // later switches off the count limits.
            for (int i = 0; i < answers.size(); i++) {
                PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(answers.get(i));

                String content = "";
                ItemOptionModel item = mImageChoiceView.getItemOptionModelById(answers.get(i));
                if (item != null) {
                    if (item.getOthers().equals("3") || item.getOthers().equals("4")) {
                        hasOther = true;
                    }

                    content = item.getContent();
                    answerModel.answerid = item.getId();

                    // A chosen option that needs a comment but has an empty one stops the whole
                    // submit before any later option is processed.
                    if (mImageChoiceView.checkMultiRequireComment(item.getId()) && TextUtils.isEmpty(mImageChoiceView.getOtherComment(item.getId()))) {
                        GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.msg_fill_all_required_comments));
                        return null;
                    }
                }

                answerModel.setChoiceContent(content);
                listSelectedAnswer.add(answerModel);
            }

            // Unselected ids come straight from the view, with their content looked up by id.
            for (int i = 0; i < mImageChoiceView.getUnAnswerMultiChoice().size(); i++) {
                PostAnswerAnswerModel unAnswer = new PostAnswerAnswerModel(mImageChoiceView.getUnAnswerMultiChoice().get(i));
                unAnswer.setChoiceContent(mImageChoiceView.getAnswerContent(mImageChoiceView.getUnAnswerMultiChoice().get(i)));
                listUnSelectedAnswer.add(unAnswer);
            }

            // Count limits apply only when maxanswer is set and no "other" option was chosen.
            // maxanswertype 1 means exactly, 2 at least and 3 at most; any other type skips the
            // check. Example: maxanswer "3" with type 2 and two choices shows the at-least message
            // and returns null.
            if (!TextUtils.isEmpty(mQuestionModel.maxanswer) && !hasOther) {

                switch (mQuestionModel.maxanswertype) {
                    case 1:
                        if (listSelectedAnswer.size() != Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.msg_please_select_exactly_choice, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;

                    case 2:
                        if (listSelectedAnswer.size() < Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.msg_please_select_at_least_choice, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;

                    case 3:
                        if (listSelectedAnswer.size() > Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.msg_please_select_most_choice, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;
                }
            }
        }

        // Adds the date, question metadata and comment contents to the selected list; the
        // unselected list and skip flag are attached afterwards.
        PostAnswerQuestionModel allAnswer = createPostAnswerQuestionModel(listSelectedAnswer);
        if (allAnswer == null)
            return null;

        allAnswer.setUnAnswer(listUnSelectedAnswer);

        // save isSkip here
        if (isSkip) {
            // The skip state is stored as the string "1" or "0" rather than a boolean.
            allAnswer.isSkiped = "1";
        } else {
            allAnswer.isSkiped = "0";
        }
        // check show dialog add note/ photos in case answer is less and scoring
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel) && mImageChoiceView != null) {
            allAnswer.sectionId = mQuestionModel.sectionId;
            allAnswer.score = getSelectedScore(mImageChoiceView.getAnswerSingleChoice());
            allAnswer.note = noteModel;

            if (AuditHelper.Companion.isRequiredAddNote(isSkip, allAnswer.note, allAnswer.score, mQuestionModel.scoring_require_and_less)) {
                showAddNote();
                return null;
            } else if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, allAnswer.score, mQuestionModel.scoring_require_and_less)) {
                showAddNotePhotoOnly();
                return null;
            }
        }

        PostAnswerModel data = createPostAnswerModel(allAnswer);
        // A forward submit passes the data to the contradiction check; otherwise it is saved to
        // the database at once. The data is returned either way.
        if (isNext)
            getContradictionMessage(mQuestionModel, data);
        else
            saveToDatabase(data);

        return data;
    }


    /**
     * Builds the same payload as submitSaveResponse but with no validation, messages or skip flag,
     * and does nothing when nothing is selected. In single mode the selected entry gets no choice
     * content, and the question's answer values are updated only in multi mode. Any exception is
     * logged and swallowed, so a failed save does not interrupt the caller.
     */
    @Override
    public void saveData() {
        try {
            if (mImageChoiceView == null || mQuestionModel == null )
                return;

            List<PostAnswerAnswerModel> listSelectedAnswer = new ArrayList<>();
            List<PostAnswerAnswerModel> listUnSelectedAnswer = new ArrayList<>();
            if (isSingleChoice) {
                String answers = mImageChoiceView.getAnswerSingleChoice();

                if (TextUtils.isEmpty(answers)) {
                    return;
                }

                if (mImageChoiceView.getListAnswerSingleChoice() != null && !mImageChoiceView.getListAnswerSingleChoice().isEmpty()) {
                    for (int i = 0; i < mImageChoiceView.getListAnswerSingleChoice().size(); i++) {
                        ItemOptionModel item = mImageChoiceView.getListAnswerSingleChoice().get(i);

                        if (item != null && !item.getId().equals(answers)) {
                            PostAnswerAnswerModel unSelect = new PostAnswerAnswerModel(item.getId());
                            unSelect.setChoiceContent(item.getContent());
                            listUnSelectedAnswer.add(unSelect);
                        }
                    }
                }

                PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(answers);
                listSelectedAnswer.add(answerModel);
            } else {
                List<String> answers = mImageChoiceView.getAnswerMultiChoice();

                if (answers == null || answers.isEmpty())
                    return;

                mQuestionModel.setAnswerValues(StringHelper.convertListToString(answers, ";|;"));

                for (int i = 0; i < answers.size(); i++) {
                    PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(answers.get(i));

                    String content = "";
                    ItemOptionModel item = mImageChoiceView.getItemOptionModelById(answers.get(i));
                    if (item != null) {
                        if (!item.getOthers().equals("3")) {
                            item.getOthers();
                        }
                        content = item.getContent();
                    }

                    if (content == null)
                        content = "";

                    answerModel.setChoiceContent(content);
                    listSelectedAnswer.add(answerModel);
                }

                for (int i = 0; i < mImageChoiceView.getUnAnswerMultiChoice().size(); i++) {
                    PostAnswerAnswerModel unAnswer = new PostAnswerAnswerModel(mImageChoiceView.getUnAnswerMultiChoice().get(i));
                    unAnswer.setChoiceContent(mImageChoiceView.getAnswerContent(mImageChoiceView.getUnAnswerMultiChoice().get(i)));
                    listUnSelectedAnswer.add(unAnswer);
                }
            }

            // Score and note are attached for scoring questions, as on submit, but no note or
            // photo dialog is shown here.
            PostAnswerQuestionModel allAnswer = createPostAnswerQuestionModel(listSelectedAnswer);
            allAnswer.setUnAnswer(listUnSelectedAnswer);

            if (BaseQuestionFragment.isScoringQuestion(mQuestionModel) && mImageChoiceView != null) {
                allAnswer.sectionId = mQuestionModel.sectionId;
                allAnswer.score = getSelectedScore(mImageChoiceView.getAnswerSingleChoice());
                allAnswer.note = noteModel;
            }

            PostAnswerModel data = createPostAnswerModel(allAnswer);
            saveToDatabase(data);

        } catch (Exception e) {
            Log.e(BaseQuestionFragment.TAG, "Exception: " + e);
        }
    }

    /**
     * create post new answer model
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel allAnswer) {
        // The survey id comes from the current task, falling back to the singleton's surveyId when
        // the task's value is empty.
        String surveyId = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
        if (TextUtils.isEmpty(surveyId)) {
            surveyId = DataSingletonHelper.getInstance().surveyId;
        }
        // Combines the question position, the user id from preferences, the current task's fields,
        // the store location (default "0"), the record ids, the repeat id and the question index.
        // A missing questionAnswered array is sent as an empty one.
        PostAnswerModel model = new PostAnswerModel(mQuestionModel.lastquestion,
                getSp().getString("userid", ""), mQuestionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                allAnswer, surveyId,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[0] : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId,
                mQuestionModel.index
        );

        return model;
    }

    /**
     * create post new answer question model
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> lstAnswers) {
        // Formats the fragment's calendar as day/month/year with zero padding. A day of 5 gives
        // "05". Calendar months start at 0, so month index 8 is padded and printed as "09", while
        // index 9 prints "10".
        PostAnswerQuestionModel answers = new PostAnswerQuestionModel(
                ((calendar.get(Calendar.DATE) < 10) ? ("0" + calendar.get(Calendar.DATE)) : calendar.get(Calendar.DATE)) + "/"
                        + ((calendar.get(Calendar.MONTH) < 9) ? "0" + (calendar.get(Calendar.MONTH) + 1) : calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.YEAR),
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid,
                mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "",
                lstAnswers, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless);

        // Adds the question's dynamic description to the answer through the yes/no fragment's
        // shared helper, before the comments are merged in.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(answers, mQuestionModel.dynamicDescription);

        // Single choice replaces answercontents with the view's comment list, but only when that
        // list is non-empty. Multi choice goes through each selected answer that the view treats
        // as an "other" comment option: it sets the answer's content to its comment and appends
        // any non-empty comment to answercontents.
        if (isSingleChoice) {
            if (mImageChoiceView.getOtherCommentArr().size() > 0) {
                answers.answercontents = mImageChoiceView.getOtherCommentArr();
            }
        } else {
            if (answers.answers != null) {
                if (answers.answercontents == null)
                    answers.answercontents = new ArrayList<>();

                for (PostAnswerAnswerModel answer : answers.answers) {
                    if (mImageChoiceView.isOtherComment(mQuestionModel, answer.answerid)) {
                        answer.content = mImageChoiceView.getOtherComment(answer.answerid);

                        if (!TextUtils.isEmpty(answer.content))
                            answers.answercontents.add(answer.content);
                    }
                }
            }
        }
        return answers;
    }

    @Override
    protected boolean isEndSurvey() {
        // Reflects the last submitSaveResponse; before any submit it is false.
        return finalIsEndSurvey;
    }

    /**
     * Compares the current selection with the answer stored for this survey, question and repeat
     * id; with no stored record the answer counts as unchanged. In single mode it is changed if
     * the first stored id differs from the selection or the view reports edited text. In multi
     * mode it is changed if the counts differ or any selected id is missing from the stored ids.
     * Example: stored {1,2} against selected {2,1} is unchanged.
     */
    @Override
    public boolean isAnswerChanged() {
        boolean isChanged = false;

        if (mQuestionModel != null) {
            QuestionDataModel qDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (qDataModel != null) {

                PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(qDataModel.useranswer, PostAnswerQuestionModel.class);
                List<PostAnswerAnswerModel> listAnswers = postAnswerQuestionModel.answers;

                if (isSingleChoice) {
                    String selectedAnswer = mImageChoiceView.getAnswerSingleChoice();

                    if (listAnswers != null && listAnswers.size() > 0 && selectedAnswer != null && postAnswerQuestionModel.answers.get(0).answerid != null) {
                        isChanged = !(postAnswerQuestionModel.answers.get(0).answerid.equals(selectedAnswer)) || mImageChoiceView.isChangeText();
                    } else {
                        // When either side has no answer, the result is "changed" if a stored
                        // answer exists or the current selection is a non-empty string.
                        isChanged = ((listAnswers != null && listAnswers.size() > 0) || (selectedAnswer != null && !selectedAnswer.isEmpty()));
                    }

                } else {
                    List<String> selectedAnswers = mImageChoiceView.getAnswerMultiChoice();
                    if (listAnswers != null && listAnswers.size() > 0 && selectedAnswers != null && selectedAnswers.size() > 0) {
                        if (listAnswers.size() != selectedAnswers.size()) {
                            isChanged = true;
                        } else {
                            for (String selectedAnswer : selectedAnswers) {
                                boolean isSame = false;
                                for (PostAnswerAnswerModel answerModel : listAnswers) {
                                    if (AppUtils.isSameStrValue(answerModel.answerid, selectedAnswer)) {
                                        isSame = true;
                                        break;
                                    }
                                }
                                // check
                                if (!isSame) {
                                    isChanged = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // When either side is empty, the answer counts as changed only if the
                        // other side has entries; both empty means unchanged.
                        isChanged = ((listAnswers != null && listAnswers.size() > 0) || (selectedAnswers != null && selectedAnswers.size() > 0));
                    }
                }
            }
        }

        return isChanged;
    }

    /**
     * Called by the view on each selection change. It marks the fragment as changed, notifies
     * answerChange and, for scoring questions, recalculates the score from the selected single
     * option.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;

        answerChange();

        // call scoring
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel) && mImageChoiceView != null) {
            BaseQuestionFragment.calculateScoring(mQuestionModel, getSelectedScore(mImageChoiceView.getAnswerSingleChoice()), true, questionActivity, txt_question);
        }
    }

    /**
     * The view takes the mode once, in initDataQuestion. Changing it later alters only which
     * branches this fragment follows, not how the existing view behaves.
     */
    public void setSingleChoice(boolean isSingleChoice) {
        this.isSingleChoice = isSingleChoice;
    }

    // get score of selected option
    private String getSelectedScore(String selectedOptionId) {
        String score = "";
        if (selectedOptionId != null && isSingleChoice && mImageChoiceView != null) {
            ItemOptionModel selectedOption = mImageChoiceView.getSelectedItem(selectedOptionId);

            if (selectedOption != null) {
                score = selectedOption.score;
            }
        }
        return score;
    }
}
