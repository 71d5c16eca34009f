/*
 * Shows a scale question as a star RatingBar in which star n stands for the nth item option, and
 * restores an earlier choice while constructing. It builds one PostAnswerAnswerModel per option in
 * option order and sets the star count to the largest numeric option content. It then checks four
 * sources in turn: the saved answer in the local database, the question's data_redo, the offline
 * task list when editing offline, and the redo data in DataSingletonHelper. Only the first source
 * that exists is read, and its answer id is matched to a 1-based option position that becomes the
 * rating. getAnswer maps the current rating back to that option's answer id.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torraro.retail.R;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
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

public class ScaleQuestionView extends BaseQuestionView {

    //region properties
    public RatingBar rating;
    /**
     * Holds one PostAnswerAnswerModel per item option, in option order; index i corresponds to
     * star i + 1.
     */
    private ArrayList lstAnswer;
    private List lstItemOptions;
    private String questionId, questionName;
    private TextView tvPreviousInput;
    private ItemActionChangeListener itemActionChangeListener;
    //endregion

    //region constructor
    public ScaleQuestionView(Activity mContext, String questionId, String questionName, String subtitle,
                             List itemOptions, QuestionModel mQuestionModel, String description, String note, Boolean isMuitlpleType) {
        // The multiple-question form inflates the facial-emoji layout; the other form inflates the
        // plain scale layout.
        super(mContext, isMuitlpleType ? R.layout.template_scale_question_by_facial_emoji : R.layout.template_scale_question, questionId, questionName, subtitle, description, note, mQuestionModel);

        lstAnswer = new ArrayList();

        this.mQuestionModel = mQuestionModel;
        this.isMultipleQuestion = isMuitlpleType;

        rating = (RatingBar) view.findViewById(R.id.rbQua1);

        tvPreviousInput = (TextView) view.findViewById(R.id.tvPreviousInput);

        SurveyHelper.Companion.enablePreviousRating(tvPreviousInput, mQuestionModel.prevData, itemOptions);


        // Any rating change, including the restore at the end of the constructor, calls
        // handleItemChange. No listener can be set during construction, so the restore notifies
        // nobody.
        rating.setOnRatingBarChangeListener((ratingBar, v, b) -> handleItemChange());

        LayerDrawable ad = (LayerDrawable) rating.getProgressDrawable();
        // Layer 0 of the progress drawable is tinted white and layer 2 yellow; SRC_ATOP keeps each
        // layer's shape and replaces its colour.
        ad.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ad.getDrawable(2).setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);


        if (isMuitlpleType) {
            removeMargin();
            rating.setElevation(5);
        }

        this.questionId = questionId;
        this.questionName = (questionName == null) ? "" : questionName;
        this.lstItemOptions = (itemOptions == null) ? new ArrayList() : itemOptions;

        int totalValue = 0;

        for (int i = 0; i < lstItemOptions.size(); i++) {
            // Option content must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. The largest value becomes the star count, so contents 1 to 5
            // give five stars.
            int value = Integer.valueOf(((ItemOptionModel) itemOptions.get(i)).getContent());
            if (totalValue < value) {
                totalValue = value;
            }
            PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((ItemOptionModel) itemOptions.get(i)).getId());
            lstAnswer.add(answerModel);
        }

        // With no options, totalValue stays 0 and the bar shows no stars.
        rating.setNumStars(totalValue);
        rating.setStepSize(1);


        // This is the 1-based position of the restored option; 0 means there is nothing to
        // restore.
        int selectAnswerId = 0;
        QuestionDataModel mQuestionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),
                mQuestionModel.getQuestionId(),
                SurveyHelper.Companion.getRepeatId(mContext));
        if (mQuestionDataModel != null) {
            Gson mGson = new Gson();
            PostAnswerQuestionModel answerQuestionModel = mGson.fromJson(mQuestionDataModel.useranswer,
                    PostAnswerQuestionModel.class);

            // A saved multiple-question record holds several questions, so the part for this
            // question id is extracted first.
            if (KotlinHelper.Companion.isMultipleQuestion(answerQuestionModel)) {
                answerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(this.questionId, answerQuestionModel);
            }

            if (answerQuestionModel != null && answerQuestionModel.answers != null && answerQuestionModel.answers.size() > 0) {
                // An empty first answer id leaves no star selected, but note and photoRegardless
                // are still copied back below.
                if (!answerQuestionModel.answers.get(0).answerid.equals("")) {
                    // If several options match, the last one wins. For example, ids a,b,c with
                    // saved id b give selectAnswerId 2.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        if (((PostAnswerAnswerModel) lstAnswer.get(i)).answerid
                                .equals(answerQuestionModel.answers.get(0).answerid))
                            selectAnswerId = i + 1;
                    }
                }
                this.mQuestionModel.noteModel = answerQuestionModel.note;
                this.mQuestionModel.photoRegardless = answerQuestionModel.photoRegardless;
            }
        } else if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
            for (int i = 0; i < lstAnswer.size(); i++) {
                if (((PostAnswerAnswerModel) lstAnswer.get(i)).answerid
                        .equals(mQuestionModel.data_redo.get(0).brandid))
                    selectAnswerId = i + 1;
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            Gson mGson = new Gson();

            List<AnswerOfflineModel> list = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                    SurveyQuestionSingleton.getInstance()
                            .getTaskListOfflineSurveyIdRecordId(),
                    isMultipleQuestion ? null : mQuestionModel.getQuestionId());

            if (isMultipleQuestion && list != null) {
                list = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), list);
            }

            if (list != null && list.size() > 0) {
                PostAnswerModel answerModel = mGson.fromJson(list.get(0).answer_data,
                        PostAnswerModel.class);

                // Only the first answer entry is used, and an empty id leaves the selection at 0.
                if (answerModel.questions.answers != null && answerModel.questions.answers.size() > 0
                        && !answerModel.questions.answers.get(0).answerid.equals("")) {
                    int selectedIndexAnswerId = 0;
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        if (((PostAnswerAnswerModel) lstAnswer.get(i)).answerid
                                .equals(answerModel.questions.answers.get(0).answerid))
                            selectedIndexAnswerId = i + 1;

                    }
                    selectAnswerId = selectedIndexAnswerId;
                }
                this.mQuestionModel.noteModel = answerModel.questions.note;
                this.mQuestionModel.photoRegardless = answerModel.questions.photoRegardless;
            }
        } else {
            // The last fallback is the redo answers kept in DataSingletonHelper for this question
            // id.
            List<AnswerSaleOut> data_redo = DataSingletonHelper.getInstance().getListAnswerDataRedo(this.questionId);
            if (data_redo != null && !data_redo.isEmpty() && data_redo.get(0) != null) {
                int selectedIndexAnswerId = 0;
                for (int i = 0; i < lstAnswer.size(); i++) {
                    if (((PostAnswerAnswerModel) lstAnswer.get(i)).answerid
                            .equals(data_redo.get(0).brandid))
                        selectedIndexAnswerId = i + 1;
                }
                selectAnswerId = selectedIndexAnswerId;
            }
        }

        // setRating(2) fills two stars; isHaveChoose is set only when a previous answer was
        // matched.
        if (selectAnswerId > 0) {
            rating.setRating(selectAnswerId);
            isHaveChoose = true;
        }
    }
    //endregion

    //region public methods
    @Override
    public View getView() {
        return view;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    public String getAnswer() {
        int starIndex = (int) rating.getRating();
        // Truncates the rating to a whole star and maps star n to lstAnswer[n - 1]; no stars gives
        // the empty string. For example, a rating of 3 returns the third option's answer id.
        return starIndex == 0 ? "" : ((PostAnswerAnswerModel) lstAnswer.get(starIndex - 1)).answerid;
    }

    public boolean isEmpty() {
        return lstAnswer != null && lstAnswer.size() > 0;
    }
    //endregion

    //region util methods
    boolean isMultipleQuestion = false;

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        // Rating changes made before a listener is set notify nobody.
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

}
