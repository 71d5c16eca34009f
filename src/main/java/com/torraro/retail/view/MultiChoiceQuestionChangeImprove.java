/*
 * Shows a choice question as a RecyclerView of options the user can tick, where an option whose
 * getOthers() is "2" also carries a free-text comment. The constructor restores earlier selections
 * from exactly one source, tried in this order: a stored answer in the local database, an offline
 * task-list record being edited, the question's data_redo list, or redo answers held by
 * DataSingletonHelper. In learning mode it then appends answer ids from the activity's posted
 * answers. The collected ids and comment texts go to RVAdapterChoiceMulti, and every query method
 * afterwards reads the isChosen flags from the adapter's getLocationInfoList(). Item changes
 * reported by the adapter are passed on to an optional ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterChoiceMulti;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceQuestionChangeImprove extends BaseQuestionView implements OnItemChangeClickListener {
    private RVAdapterChoiceMulti adapterChoice;
    private RecyclerView recyclerView;
    private boolean isMultipleQuestion;

    /**
     * Options supplied by the caller; they are handed to the adapter and, when an offline task is
     * being edited, marked chosen by setIsChoosen before that.
     */
    private List lstItemOptions;
    /**
     * Reused buffer: getAnswerNoCheck clears and refills it on every call, so each call returns
     * the same list instance.
     */
    private List answer;
    /**
     * Ids of previously chosen options, gathered by the constructor and passed to the adapter as
     * the current answer.
     */
    private List arrAnsweredId = new ArrayList();
    /**
     * Restored comment texts for comment options. This stays null when the database row holds no
     * answer or the offline lookup finds no record.
     */
    private List answerContents;
    private View prevAnswerNote;
    private ItemActionChangeListener itemActionChangeListener;

    public MultiChoiceQuestionChangeImprove(Activity activity, String header, String subHeader, String code, List lstItemOptions,
                                            QuestionModel questionModel, String surveyId, String questionId, boolean needLearning, boolean isMultipleQuestion) {
        super(activity, R.layout.lay_question_choice_questions, header, subHeader, code, surveyId, questionId, questionModel);
        this.mQuestionModel = questionModel;
        this.isMultipleQuestion = isMultipleQuestion;
        prevAnswerNote = view.findViewById(R.id.prevAnswerNote);
        // Whether the previous-answer note is shown depends on show_prev_qty and prevData from the
        // question model.
        SurveyHelper.Companion.enableAnswerNote(mQuestionModel.show_prev_qty, prevAnswerNote, mQuestionModel.prevData);
        if (needLearning) {
            ((LinearLayout) view.findViewById(R.id.llLearnById)).setVisibility(View.VISIBLE);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        CustomEditText answerEditText = new CustomEditText(mActivity);
        this.lstItemOptions = lstItemOptions;
        this.answer = new ArrayList<>();

        String survey_id = mQuestionModel.getSurveyId();
        String question_id = mQuestionModel.getQuestionId();

        // In e-learning the model may carry empty ids, so the survey id and the current question
        // id are taken from DataSingletonHelper instead.
        if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            if (TextUtils.isEmpty(survey_id)) {
                survey_id = DataSingletonHelper.getInstance().surveyId;
            }
            if (TextUtils.isEmpty(question_id)) {
                question_id = DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId();
            }
        }

        // The lookup key includes the activity's repeat id, so each repetition of a repeated
        // question keeps its own stored answer.
        QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(survey_id, question_id, SurveyHelper.Companion.getRepeatId(activity));
        if (dataModel != null) {
            // The stored value is JSON for a PostAnswerQuestionModel, and "[]" counts the same as
            // no answer.
            if (!TextUtils.isEmpty(dataModel.useranswer) && !dataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                answerContents = postAnswerQuestionModel.answercontents;
                List<PostAnswerAnswerModel> postAnswerAnswerModels = postAnswerQuestionModel.answers;
                for (int i = 0; i < postAnswerAnswerModels.size(); i++) {
                    arrAnsweredId.add(postAnswerAnswerModels.get(i).answerid);
                }
                mQuestionModel.noteModel= postAnswerQuestionModel.note;
                mQuestionModel.photoRegardless=postAnswerQuestionModel.photoRegardless;
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            Gson gson = new Gson();
            String surveyIdRecordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
            // multiple questions load every answer of the record and filter afterwards
            String questionId1 = isMultipleQuestion ? null : this.mQuestionModel.getQuestionId();
            List<AnswerOfflineModel> modelList = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyIdRecordId, questionId1);
            if (isMultipleQuestion && modelList != null) {
                // Narrows the record's answers down to those of this question.
                modelList = KotlinHelper.Companion.getAnswersFromMultipleAnswers(this.mQuestionModel.getQuestionId(), modelList);
            }
            if (modelList != null && modelList.size() > 0) {
                // Only the first matching record is used. Its first comment text is also copied
                // into answerEditText.
                PostAnswerModel postAnswerModel = gson.fromJson((modelList.get(0)).answer_data, PostAnswerModel.class);
                answerContents = postAnswerModel.questions.answercontents;
                if (answerContents != null && answerContents.size() > 0) {
                    answerEditText.setText((CharSequence) answerContents.get(0));
                }
                List<PostAnswerAnswerModel> postAnswerAnswerModels = postAnswerModel.questions.answers;
                for (int i = 0; i < postAnswerAnswerModels.size(); i++) {
                    arrAnsweredId.add(postAnswerAnswerModels.get(i).answerid);
                }
                mQuestionModel.noteModel=postAnswerModel.questions.note;
                mQuestionModel.photoRegardless=postAnswerModel.questions.photoRegardless;
            }

        } else if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
            if (answerContents == null) {
                answerContents = new ArrayList<>();
            }
            for (int i = 0; i < mQuestionModel.data_redo.size(); i++) {
                arrAnsweredId.add(mQuestionModel.data_redo.get(i).brandid);
                if (isOtherComment(mQuestionModel, mQuestionModel.data_redo.get(i).brandid)) {
                    String content = mQuestionModel.data_redo.get(i).content;
                    answerContents.add(content);
                }
            }
        } else {
            if (answerContents == null) {
                answerContents = new ArrayList<>();
            }
            List<AnswerSaleOut> listTempRD = DataSingletonHelper.getInstance().getListAnswerDataRedo(question_id);

            if (listTempRD != null && !listTempRD.isEmpty() && listTempRD.get(0) != null) {
                for (int i = 0; i < listTempRD.size(); i++) {
                    arrAnsweredId.add(listTempRD.get(i).brandid);
                    if (isOtherComment(mQuestionModel, listTempRD.get(i).brandid)) {
                        String content = listTempRD.get(i).content;
                        answerContents.add(content);
                    }
                }
            }
        }
        // Learning mode requires the activity to be a SurveyQuestionActivity, otherwise the cast
        // throws. The size check skips questions that have no posted answer yet.
        if (needLearning) {
            SurveyQuestionActivity activity1 = (SurveyQuestionActivity) activity;
            int currentQuestion = activity1.currentQuestion;
            if (currentQuestion < activity1.arrPostAnswerModel.size()) {
                PostAnswerModel postAnswerModel = (PostAnswerModel) activity1.arrPostAnswerModel.get(currentQuestion);
                if (postAnswerModel != null && postAnswerModel.questions != null) {
                    List<PostAnswerAnswerModel> postAnswerAnswerModels = postAnswerModel.questions.answers;
                    for (int i = 0; i < postAnswerAnswerModels.size(); i++) {
                        arrAnsweredId.add(postAnswerAnswerModels.get(i).answerid);
                    }
                }
            }
        }
        // The chosen flags are set on lstItemOptions itself, and this happens before
        // addRecyclerView gives that list to the adapter.
        if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            SurveyHelper.Companion.setIsChoosen(arrAnsweredId, lstItemOptions, answerContents);
        }
        // Must run last, so the adapter receives the ids and comments collected above.
        addRecyclerView(needLearning);
    }


    /**
     * Called by the adapter, which registers this view as its listener in addRecyclerView.
     */
    @Override
    public void onItemChanged() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    private void addRecyclerView(boolean isLearning) {
        // Set the adapter to populate the RecyclerView with items
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        // The list takes focus ahead of its rows, and focus is not restored after a relayout.
        recyclerView.setPreserveFocusAfterLayout(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        adapterChoice = new RVAdapterChoiceMulti(mActivity, isMultipleQuestion);

        adapterChoice.setItemInfoList(lstItemOptions);

        adapterChoice.setQuestionModel(mQuestionModel);

        adapterChoice.setLearning(isLearning);
        // truyen cau tra loi hien tai
        adapterChoice.setArrAnsweredId(arrAnsweredId);

        // May be null when no restore source supplied comment texts.
        adapterChoice.setArrAnsweredOthers(answerContents);
        adapterChoice.setOnItemChangeClickListener(this);

        recyclerView.setAdapter(adapterChoice);
        // Sizing the cache to the option count keeps rows that scroll out of view cached instead
        // of rebinding them. A null or empty list leaves the default size.
        if (lstItemOptions != null && !lstItemOptions.isEmpty()) {
            recyclerView.setItemViewCacheSize(lstItemOptions.size());
        }
        // The list does not take part in nested scrolling, so an enclosing scroll container moves
        // it as a whole.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }


    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    /**
     * Collects chosen options in adapter order. Because the shared answer buffer is returned, a
     * result the caller already holds changes on the next call.
     */
    private List<ItemOptionModel> getAnswerNoCheck() {
        if (answer != null) {
            answer.clear();
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).isChosen) {
                    answer.add((ItemOptionModel) adapterChoice.getLocationInfoList().get(i));
                }
            }
        }
        return answer;
    }

    /**
     * Unlike getAnswer, builds a new list on each call, containing every option not chosen.
     */
    @Override
    public List<ItemOptionModel> getNoAnswer() {
        List answer = new ArrayList<>();
        for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
            if (!((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).isChosen) {
                answer.add((ItemOptionModel) adapterChoice.getLocationInfoList().get(i));
            }

        }
        return answer;
    }

    @Override
    public List<ItemOptionModel> getAnswer() {
        return getAnswerNoCheck();
    }

    /**
     * True when there is no adapter or no option is chosen.
     */
    @Override
    public boolean isEmpty() {
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).isChosen) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the comments of chosen comment options in list order. Every item's getOthers() must
     * be non-null, because equals is called on it.
     */
    public List<String> getOtherComment() {
        List<String> list = new ArrayList<>();
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if ((((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).isChosen && ((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).getOthers().equals("2"))) {
                    list.add(((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).othersComment);
                }
            }
        }
        return list;
    }

    /**
     * Returns true as soon as one option is chosen, is a comment option, has mandatory "1" and has
     * an empty othersComment. For example, a chosen item with others "2", mandatory "1" and
     * comment "" gives true.
     */
    public boolean checkRequireInputComment(){
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if ((((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).isChosen && ((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).getOthers().equals("2")
                        && "1".equals(((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).mandatory)&&TextUtils.isEmpty(((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).othersComment))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only reads: returns the comment of the option with this id if that option is chosen and is a
     * comment option, otherwise "". The id must be non-null.
     */
    public String saveOtherComment(String id) {
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (id.equals(((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).getId()) &&
                        ((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).isChosen && ((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).getOthers().equals("2")) {

                    return ((ItemOptionModel) adapterChoice.getLocationInfoList().get(i)).othersComment;
                }
            }
        }
        return "";
    }

    /**
     * The position must be within the adapter's list and the adapter must exist. A chosen comment
     * option yields its comment, any other chosen option yields content, and an unchosen one
     * yields "".
     */
    public String getAnswerContent(int position) {

        if (((ItemOptionModel) adapterChoice.getLocationInfoList().get(position)).isChosen) {
            if (((ItemOptionModel) adapterChoice.getLocationInfoList().get(position)).getOthers().equals("2")) {
                return ((ItemOptionModel) adapterChoice.getLocationInfoList().get(position)).othersComment;
            } else {
                return ((ItemOptionModel) adapterChoice.getLocationInfoList().get(position)).content;
            }
        }
        return "";
    }

    /**
     * The listener receives the onItemChanged calls forwarded from the adapter.
     */
    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }
}
