/*
 * Builds a survey question whose options are images in a RecyclerView, answered either as single
 * choice or multiple choice. The constructor restores any earlier answer from the first source
 * that has one: the saved answer in the local database, the question's redo data, an offline
 * task-list record when editing offline, or the redo answers held by DataSingletonHelper. It marks
 * matching options isChosen and gathers restored other-comment texts, then gives the options,
 * comments and selection to one of two adapters. The public getters read the live selection and
 * comments back from whichever adapter was built, and adapter changes are forwarded to the
 * ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterChoiceImage;
import com.torraro.retail.adapters.RVAdapterChoiceMultiImage;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.OnRemoveAnswer;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ImageChoiceQuestionViewImprove extends BaseQuestionView implements OnItemChangeClickListener, OnRemoveAnswer {
    /**
     * Receives a call whenever an option changes; while it is null, changes are not reported.
     */
    private ItemActionChangeListener itemActionChangeListener;
    private RecyclerView recyclerView;
    /**
     * Only one of these two adapters is created in addRecyclerView, chosen by isSingleChoice; the
     * other stays null for the life of the view.
     */
    private RVAdapterChoiceImage adapterSingleChoice;
    private RVAdapterChoiceMultiImage adapterChoiceMultiImage;
    /**
     * Raw list of ItemOptionModel, cast at each use; the constructor sets isChosen on these same
     * objects before the list is passed to the adapter.
     */
    private List lstItemOptions;
    /**
     * Id of the restored single answer: "" when no earlier answer was found, and null after
     * onRemoveAnswer.
     */
    private String answerSingleChoice;
    /**
     * Both lists are cleared and refilled on every getAnswerMultiChoice call.
     */
    private List answerMultiChoice;
    private List unAnswerMultiChoice = new ArrayList<>();
    private boolean isSingleChoice;
    private boolean isMultipleQuestion;
    /**
     * Other-comment texts restored from earlier answers and passed to the adapter; a deserialized
     * answer can replace this list, including with null.
     */
    private List answerContents;
    private View prevAnswerNote;
    /**
     * Option ids restored for multiple choice, in the order they were found; the same id can be
     * added more than once.
     */
    private List lstAnswerValues = new ArrayList<>();


    public ImageChoiceQuestionViewImprove(Activity activity, String title, String hint, String otherQuestionById,
                                          List lstItemOptions, boolean isSingleChoice,
                                          String required, String mandatory, QuestionModel questionModel,
                                          boolean isLearning,
                                          boolean isMultipleQuestion) {
        super(activity, R.layout.itemview_question_all_image, title, hint, otherQuestionById, required, mandatory,
                questionModel);
        this.isSingleChoice = isSingleChoice;
        this.isMultipleQuestion = isMultipleQuestion;
        // Shows or hides the previous-answer note from the question's show_prev_qty flag and
        // prevData.
        prevAnswerNote = view.findViewById(R.id.tv_answer_note);
        SurveyHelper.Companion.enableAnswerNote(questionModel.show_prev_qty, prevAnswerNote, questionModel.prevData);
        // In learning mode a header becomes visible whose icon tells single choice from multiple
        // choice.
        if (isLearning) {
            LinearLayout itemICLPhoto = view.findViewById(R.id.itemICLPhoto);
            itemICLPhoto.setVisibility(View.VISIBLE);
            ImageView imageView = view.findViewById(R.id.ivTypeQuestion);
            if (isSingleChoice) {
                imageView.setImageResource(R.drawable.ic_type_question);
            } else {
                imageView.setImageResource(R.drawable.ic_type_question_multiple);
            }
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        this.lstItemOptions = lstItemOptions;
        answerSingleChoice = "";
        answerMultiChoice = new ArrayList<>();
        // The field has no initializer, so at this point it is still null and this always creates
        // an empty list.
        if (answerContents == null) {
            answerContents = new ArrayList<>();
        }
        //Edit image question
        String surveyId = mQuestionModel.getSurveyId(), questionId = mQuestionModel.getQuestionId();
        // In the e-learning flow, an empty survey or question id falls back to the survey and
        // current question held by DataSingletonHelper.
        if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            if (TextUtils.isEmpty(surveyId)) {
                surveyId = DataSingletonHelper.getInstance().surveyId;
            }
            if (TextUtils.isEmpty(questionId)) {
                questionId = DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId();
            }
        }
        // Looks up the saved answer by survey, question and the activity's repeat id; null means
        // nothing is stored, and the later sources are tried instead.
        QuestionDataModel questionDataModel = AppHelper.dbHelper
                .getQuestionAnswer(surveyId, questionId, SurveyHelper.Companion.getRepeatId(activity));
        if (isSingleChoice) {//Is single choice
            if (questionDataModel != null) {
                // An empty string and "[]" both mean an empty stored answer, so nothing is parsed
                // for them.
                if (!TextUtils.isEmpty(questionDataModel.useranswer)
                        && !questionDataModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel postAnswerQuestionModel = new Gson()
                            .fromJson(questionDataModel.useranswer,
                                    PostAnswerQuestionModel.class);
                    // A stored answer that bundles several questions is narrowed to the part for
                    // this question id before its fields are read.
                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                        postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(questionId, postAnswerQuestionModel);
                    }
                    // This replaces the list built above, so a stored answer without contents
                    // leaves answerContents null.
                    answerContents = postAnswerQuestionModel.answercontents;
                    if (postAnswerQuestionModel.answers != null
                            && postAnswerQuestionModel.answers.size() > 0) {
                        // Only the first answer is used, since a single-choice question keeps one
                        // selection.
                        answerSingleChoice = postAnswerQuestionModel.answers.get(0).answerid;
                    }
                    mQuestionModel.noteModel = postAnswerQuestionModel.note;
                    mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
                }
            } else if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                // With redo data, the first entry's brandid is taken as the answer, and its
                // number_unit is kept as a comment when that option is an other-comment option.
                answerSingleChoice = mQuestionModel.data_redo.get(0).brandid;
                if (isOtherComment(mQuestionModel, mQuestionModel.data_redo.get(0).brandid)) {
                    answerContents.add(mQuestionModel.data_redo.get(0).number_unit);
                }
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {// Edit task list offline
                // For a multiple-question record the id filter is null, so every answer of the
                // record is loaded and then narrowed to this question by
                // getAnswersFromMultipleAnswers.
                Gson gson = new Gson();
                String questionIdTemp = isMultipleQuestion ? null : mQuestionModel.getQuestionId();
                List<AnswerOfflineModel> taskListOfflineByRecordId = AppHelper.dbHelper
                        .getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                                questionIdTemp);
                if (isMultipleQuestion && taskListOfflineByRecordId != null) {
                    taskListOfflineByRecordId = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), taskListOfflineByRecordId);
                }
                if (taskListOfflineByRecordId != null && taskListOfflineByRecordId.size() > 0) {
                    // Only the first matching offline record is parsed; its questions part carries
                    // the answers, contents, note and photo flag.
                    PostAnswerModel postAnswerModel = gson.fromJson(taskListOfflineByRecordId.get(0).answer_data, PostAnswerModel.class);
                    PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                    answerContents = postAnswerQuestionModel.answercontents;
                    if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {

                        answerSingleChoice = postAnswerModel.questions.answers.get(0).answerid;
                    }
                    mQuestionModel.noteModel = postAnswerQuestionModel.note;
                    mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
                }
            } else{
                // Last source: the redo answers kept in DataSingletonHelper for this question id,
                // again using only the first entry.
                List<AnswerSaleOut> listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(questionId);
                if (listAnswerDataRedo != null && !listAnswerDataRedo.isEmpty()
                        && listAnswerDataRedo.get(0) != null) {
                    answerSingleChoice = listAnswerDataRedo.get(0).brandid;
                    if (isOtherComment(mQuestionModel, listAnswerDataRedo.get(0).brandid)) {
                        answerContents.add(listAnswerDataRedo.get(0).number_unit);
                    }
                }
            }
            // Marks only the option whose id equals the restored answer and clears every other
            // flag; for example, with the answer "12" and options "11" and "12", only the second
            // ends up chosen. When the answer is null, the flags are left as they were.
            for (int i = 0; i < lstItemOptions.size(); i++) {
                if (answerSingleChoice != null){
                    ((ItemOptionModel) lstItemOptions.get(i)).isChosen = answerSingleChoice.equals(((ItemOptionModel) lstItemOptions.get(i)).getId());
                }
            }

            // The redo entry's content is appended whichever source supplied the answer, so after
            // the redo branch above the list can hold both number_unit and content.
            if (questionModel.data_redo != null && !questionModel.data_redo.isEmpty()
                    && questionModel.data_redo.get(0) != null) {
                if (answerContents != null) {
                    if (!TextUtils.isEmpty(questionModel.data_redo.get(0).content)) {
                        answerContents.add(questionModel.data_redo.get(0).content);
                    }
                }
            }
        } else {//Is Multi choice
            // The multiple-choice path restores from the same sources in the same order, but keeps
            // every answer id instead of only the first.
            if (questionDataModel != null) {
                if (!TextUtils.isEmpty(questionDataModel.useranswer)
                        && !questionDataModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel postAnswerQuestionModel = new Gson()
                            .fromJson(questionDataModel.useranswer,
                                    PostAnswerQuestionModel.class);
                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                        postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(questionId, postAnswerQuestionModel);
                    }
                    answerContents = postAnswerQuestionModel.answercontents;
                    if (postAnswerQuestionModel.answers != null
                            && postAnswerQuestionModel.answers.size() > 0) {
                        // Each stored answer id is added in order; none are checked against the
                        // option list here.
                        for (int i = 0; i < postAnswerQuestionModel.answers.size(); i++) {
                            lstAnswerValues.add(postAnswerQuestionModel.answers.get(i).answerid);
                        }
                    }
                }
            } else if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
                if (answerContents == null) {
                    answerContents = new ArrayList<>();
                }
                for (int i = 0; i < questionModel.data_redo.size(); i++) {
                    lstAnswerValues.add(questionModel.data_redo.get(i).brandid);
                    if (isOtherComment(mQuestionModel, questionModel.data_redo.get(i).brandid)) {
                        String content = questionModel.data_redo.get(i).content;
                        answerContents.add(content);
                    }
                }

            }else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()){// Edit task list offline
                // Same offline lookup as the single-choice path, but all answer ids of the first
                // record are collected.
                Gson gson = new Gson();
                String questionIdTemp = isMultipleQuestion ? null : mQuestionModel.getQuestionId();
                List<AnswerOfflineModel> taskListOfflineByRecordId = AppHelper.dbHelper
                        .getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                                questionIdTemp);
                if (isMultipleQuestion && taskListOfflineByRecordId != null) {
                    taskListOfflineByRecordId = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), taskListOfflineByRecordId);
                }
                if (taskListOfflineByRecordId != null  && taskListOfflineByRecordId.size() > 0){
                    PostAnswerModel postAnswerModel = gson.fromJson(taskListOfflineByRecordId.get(0).answer_data, PostAnswerModel.class);
                    PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                    answerContents = postAnswerQuestionModel.answercontents;
                    if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size()>0) {
                        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
                            lstAnswerValues.add(postAnswerModel.questions.answers.get(i).answerid);
                        }
                    }
                }
            } else {
                // Final fallback: every entry of the DataSingletonHelper redo list contributes its
                // brandid, plus its content for other-comment options.
                if (answerContents == null) {
                    answerContents = new ArrayList<>();
                }
                List<AnswerSaleOut> listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(questionId);
                if (listAnswerDataRedo != null && !listAnswerDataRedo.isEmpty()
                        && listAnswerDataRedo.get(0) != null) {
                    for (int i = 0; i < listAnswerDataRedo.size(); i++) {
                        lstAnswerValues.add(listAnswerDataRedo.get(i).brandid);
                        if (isOtherComment(mQuestionModel, listAnswerDataRedo.get(i).brandid)) {
                            String content = listAnswerDataRedo.get(i).content;
                            answerContents.add(content);
                        }
                    }
                }
            }

            // Redo ids are added a second time here, from data_redo or else the singleton list, so
            // an id found above can appear twice; for example, data_redo with brandid "5" gives
            // ["5", "5"]. Marking below only ever sets flags to true, so the repeats do not change
            // which options end up chosen.
            if (questionModel.data_redo != null && !questionModel.data_redo.isEmpty()
                    && questionModel.data_redo.get(0) != null) {
                for (int i = 0; i < questionModel.data_redo.size(); i++) {
                    lstAnswerValues.add(questionModel.data_redo.get(i).brandid);
                }
            } else {
                List<AnswerSaleOut> listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(questionId);
                if (listAnswerDataRedo != null && !listAnswerDataRedo.isEmpty()
                        && listAnswerDataRedo.get(0) != null) {
                    for (int i = 0; i < listAnswerDataRedo.size(); i++) {
                        lstAnswerValues.add(listAnswerDataRedo.get(i).brandid);
                    }
                }
            }

            // Marks an option chosen when its id appears anywhere in lstAnswerValues; unlike the
            // single-choice path, it never clears a flag that is already set.
            for (int i = 0; i < lstItemOptions.size(); i++) {
                for (int j = 0; j < lstAnswerValues.size(); j++) {
                    if (lstAnswerValues.get(j) != null && ((String) lstAnswerValues.get(j))
                            .equals(((ItemOptionModel) lstItemOptions.get(i)).getId())) {
                        ((ItemOptionModel) lstItemOptions.get(i)).isChosen = true;
                    }
                }
            }
        }

        // Must run last, because the adapters read the restored selection, ids and comments when
        // they are created.
        addRecyclerView(isSingleChoice, isLearning);
    }

    /**
     * Called by either adapter when an option changes; it is passed on to the outer listener.
     */
    @Override
    public void onItemChanged() {
        handleItemChange();
    }

    /**
     * Prefers the adapter's live selection, where -1 means none; for example, current position 2
     * of 4 items returns the id of the third option. Without a valid position, it falls back to
     * the restored id, which can be "" or null.
     */
    public String getAnswerSingleChoice() {
        String answers = null;
        if (adapterSingleChoice != null
                && adapterSingleChoice.getCurrentPos() != -1
                && adapterSingleChoice.getCurrentPos() < adapterSingleChoice.getItemCount()) {
            answers = adapterSingleChoice.getLocationInfoList().get(adapterSingleChoice.getCurrentPos()).getId();
            return answers;
        }
        return answerSingleChoice;
    }

    /**
     * Returns every option, chosen or not, with isChosen showing the state.
     */
    public List<ItemOptionModel> getListAnswerSingleChoice() {
        return lstItemOptions;
    }

    /**
     * True only when a single-choice adapter has no selection; a multiple-choice view always
     * reports false.
     */
    public boolean isEmpty() {
        if (adapterSingleChoice != null && adapterSingleChoice.getCurrentPos() == -1) {
            return true;
        }
        return false;
    }

    /**
     * Needs the multiple-choice adapter. It rebuilds both lists from the adapter's isChosen flags;
     * for example, options A chosen and B not give ["A"], with ["B"] kept for
     * getUnAnswerMultiChoice.
     */
    public List<String> getAnswerMultiChoice() {
        if (answerMultiChoice != null) {
            answerMultiChoice.clear();
            unAnswerMultiChoice.clear();
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).isChosen) {
                    answerMultiChoice.add(adapterChoiceMultiImage.getLocationInfoList().get(i).getId());
                } else {
                    unAnswerMultiChoice.add(adapterChoiceMultiImage.getLocationInfoList().get(i).getId());
                }
            }
            return answerMultiChoice;
        }
        return new ArrayList<>();
    }

    /**
     * Reflects the last getAnswerMultiChoice call, so that method must be called first for this to
     * be current.
     */
    public List<String> getUnAnswerMultiChoice() {
        return unAnswerMultiChoice;
    }

    /**
     * Needs the multiple-choice adapter; returns the chosen option objects in list order.
     */
    public List<ItemOptionModel> getItemMultiChoice() {
        List<ItemOptionModel> itemMultiChoiceList = new ArrayList<>();
        for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
            if (adapterChoiceMultiImage.getLocationInfoList().get(i).isChosen) {
                itemMultiChoiceList.add(adapterChoiceMultiImage.getLocationInfoList().get(i));
            }
        }
        return itemMultiChoiceList;
    }

    /**
     * Returns the option with this id only if it is also chosen; otherwise, or on a single-choice
     * view, it returns null.
     */
    public ItemOptionModel getItemOptionModelById(String id) {
        if (adapterChoiceMultiImage != null && adapterChoiceMultiImage.getLocationInfoList() != null) {
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).isChosen && id.equals(adapterChoiceMultiImage.getLocationInfoList().get(i).getId())) {
                    return adapterChoiceMultiImage.getLocationInfoList().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Holds at most one entry: the comment of the selected option, added only when that option is
     * of other type "2" and its comment is not empty.
     */
    public List<String> getOtherCommentArr() {
        List<String> otherCommentArr = new ArrayList<>();
        if (adapterSingleChoice != null
                && adapterSingleChoice.getCurrentPos() != -1
                && adapterSingleChoice.getCurrentPos() < adapterSingleChoice.getLocationInfoList().size()) {
            ItemOptionModel itemOption = adapterSingleChoice.getLocationInfoList().get(adapterSingleChoice.getCurrentPos());
            if (itemOption != null && itemOption.getOthers().equals("2") && !TextUtils.isEmpty(itemOption.othersComment)) {
                otherCommentArr.add(itemOption.othersComment);
            }
        }
        return otherCommentArr;
    }

    /**
     * Method used to check, if single choice is required to fill comment
     */
    public boolean checkSingleRequireComment() {
        // True only when the selected option is of other type "2", its comment is still empty, and
        // its mandatory value is "1"; with no valid selection, it returns false.
        if (adapterSingleChoice != null
                && adapterSingleChoice.getCurrentPos() != -1
                && adapterSingleChoice.getCurrentPos() < adapterSingleChoice.getLocationInfoList().size()) {
            ItemOptionModel itemOption = adapterSingleChoice.getLocationInfoList().get(adapterSingleChoice.getCurrentPos());
            if (itemOption != null
                    && itemOption.getOthers().equals("2")
                    && TextUtils.isEmpty(itemOption.othersComment)) {
                if ("1".equals(itemOption.mandatory)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the comment of the first option with this id that is of other type "2", whether or
     * not it is chosen; otherwise it returns "", including on a single-choice view.
     */
    public String getOtherComment(String idOption) {
        if (adapterChoiceMultiImage != null) {
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).getId().equals(idOption)
                        && adapterChoiceMultiImage.getLocationInfoList().get(i).getOthers().equals("2")) {
                    return adapterChoiceMultiImage.getLocationInfoList().get(i).othersComment;
                }
            }
        }

        return "";
    }

    /**
     * Method used to check, if multi choice is required to fill comment
     */
    public boolean checkMultiRequireComment(String idOption) {
        // An option that matches the id but is not of type "2" is skipped and the search goes on,
        // so only an other-type option with this id decides the result.
        if (adapterChoiceMultiImage != null) {
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).getId().equals(idOption)) {
                    ItemOptionModel itemOptionModel = adapterChoiceMultiImage.getLocationInfoList().get(i);
                    if (!"2".equals(itemOptionModel.getOthers())) {
                        continue;
                    }
                    return "1".equals(itemOptionModel.mandatory);
                }
            }
        }
        return false;
    }

    /**
     * Searches the full option list rather than the adapter and returns the content of the first
     * option whose id matches, or "" when none does.
     */
    public String getAnswerContent(String idOption) {
        if (lstItemOptions != null && !lstItemOptions.isEmpty()) {
            for (ItemOptionModel option : (List<ItemOptionModel>) lstItemOptions) {
                if (option.getId() != null && option.getId().equals(idOption)) {
                    return option.getContent();
                }

            }
        }
        return "";
    }

    /**
     * Both adapters get the options, question and restored comments; the single-choice one also
     * gets the selected id and the remove-answer callback, and the multiple-choice one gets the
     * restored id list.
     */
    private void addRecyclerView(boolean isSingleChoice, boolean isLearning) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (isSingleChoice) {
            adapterSingleChoice = new RVAdapterChoiceImage(mActivity);
            adapterSingleChoice.setLearning(isLearning);
            adapterSingleChoice.setItemInfoList(lstItemOptions);
            adapterSingleChoice.setQuestionModel(mQuestionModel);
            adapterSingleChoice.setGetOtherComment(answerContents);
            adapterSingleChoice.setCurrentSelected(answerSingleChoice);
            adapterSingleChoice.setOnRemoveAnswer(this);
            adapterSingleChoice.setOnItemChangeClickListener(this);
            recyclerView.setAdapter(adapterSingleChoice);
        } else {
            adapterChoiceMultiImage = new RVAdapterChoiceMultiImage(mActivity);
            adapterChoiceMultiImage.setLearning(isLearning);
            adapterChoiceMultiImage.setItemInfoList(lstItemOptions);
            adapterChoiceMultiImage.setQuestionModel(mQuestionModel);
            adapterChoiceMultiImage.setGetOtherComment(answerContents);
            adapterChoiceMultiImage.setArrAnsweredId(lstAnswerValues);
            adapterChoiceMultiImage.setOnItemChangeClickListener(this);
            recyclerView.setAdapter(adapterChoiceMultiImage);
        }

        // A cache as large as the option count keeps the row views built, so off-screen rows are
        // kept rather than rebound.
        if (lstItemOptions != null && !lstItemOptions.isEmpty()) {
            recyclerView.setItemViewCacheSize(lstItemOptions.size());
        }

        recyclerView.setPreserveFocusAfterLayout(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Nested scrolling is turned off so the list scrolls as part of its parent instead of on
        // its own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * Asks whichever adapter this view built whether a note was edited.
     */
    public boolean isChangeText() {
        return isSingleChoice ? adapterSingleChoice.isChangeNote() : adapterChoiceMultiImage
                .isChangeNote();
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * A missing listener means the change is ignored.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }


    /**
     * Finds the option by id in the full list, whether or not it is chosen; null when no id
     * matches or the list is empty.
     */
    public ItemOptionModel getSelectedItem(String selectedItemId) {
        if (lstItemOptions != null && lstItemOptions.size() > 0) {
            for (Object item : lstItemOptions) {
                ItemOptionModel itemOptionModel = (ItemOptionModel) item;
                if (itemOptionModel.getId() != null && itemOptionModel.getId().equals(selectedItemId)) {
                    return itemOptionModel;
                }
            }
        }
        return null;
    }

    @Override
    public void onRemoveAnswer() {
        // Null stops getAnswerSingleChoice from falling back to the earlier answer once the
        // adapter has no selection.
        this.answerSingleChoice = null;
    }
}
