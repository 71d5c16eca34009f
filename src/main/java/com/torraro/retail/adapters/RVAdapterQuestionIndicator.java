/*
 * Draws a row of numbered indicators, one per survey question, and decides for each whether it is
 * the current question, a reachable answered one, or an unreached one. The host activity supplies
 * the repeat id and handles jumps. The task-question map and the jump list decide which questions
 * are reachable. setData and setAnswerQuestion update that state, and the question count and
 * current index are fixed when the adapter is built.
 */
package com.torraro.retail.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RVAdapterQuestionIndicator extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sets the row count directly, whatever the map holds.
     */
    private int totalQuestion;
    /**
     * The 1-based number of the question being shown.
     */
    private int index;
    private Map<String, TaskQuestionModel> arrTaskQuestionModel;
    private SurveyQuestionActivity activity;
    private List jump_list;

    public RVAdapterQuestionIndicator(SurveyQuestionActivity activity, int totalQuestion, int index, Map<String, TaskQuestionModel> arrTaskQuestionModel) {
        this.totalQuestion = totalQuestion;
        this.index = index;
        // A null map becomes an empty one, so answeredQuestion can always iterate it.
        this.arrTaskQuestionModel = arrTaskQuestionModel == null ? new HashMap<>() : arrTaskQuestionModel;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator_question, parent, false);
        return new QuestionIndicatorHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof QuestionIndicatorHolder) {
            QuestionIndicatorHolder questionIndicatorHolder = (QuestionIndicatorHolder) holder;
            questionIndicatorHolder.tv_question_indicator.setText(position + 1 + "");

            // The current question gets a solid highlight and no click handler. Any other question
            // becomes clickable only if it is either answered or in the jump list, and also has an
            // answer for the activity's repeat id according to SurveyHelper. All remaining
            // questions are drawn grey and cannot be clicked.
            if (position + 1 == index) {
                questionIndicatorHolder.tv_question_indicator.setBackground(AppHelper.getAppContext().getResources().getDrawable(R.drawable.bg_solid_blue_corner_4dp));
                questionIndicatorHolder.tv_question_indicator.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.color_ffffff));
                questionIndicatorHolder.itemView.setOnClickListener(null);
            } else if ((answeredQuestion(position + 1, activity.repeatId) || isInJumpList(position))
                    && SurveyHelper.Companion.hasAnswerByRepeatId(activity.repeatId, position + 1, arrTaskQuestionModel)) {
                questionIndicatorHolder.tv_question_indicator.setBackground(AppHelper.getAppContext().getResources().getDrawable(R.drawable.bg_stroke_blue_corner_4dp));
                questionIndicatorHolder.tv_question_indicator.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.cyan));
                // Listeners are set on each bind, and cleared in the other branches, because holders
                // are reused for other positions.
                questionIndicatorHolder.itemView.setOnClickListener((v) -> {
                    // Jumping is skipped if the activity is gone or closing, because a click can
                    // arrive after it starts finishing.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        Log.d("", "setOnClickListener jumpToQuestion position: " + position);
                        activity.jumpToQuestion(position + 1);
                    }
                });
            } else {
                questionIndicatorHolder.tv_question_indicator.setBackground(AppHelper.getAppContext().getResources().getDrawable(R.drawable.bg_stroke_gray_corner_4dp));
                questionIndicatorHolder.tv_question_indicator.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.color_999999));
                questionIndicatorHolder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Returns false until setAnswerQuestion has given a list. Every element is cast to JumpList.
     */
    private boolean isInJumpList(int position) {
        if (jump_list != null) {
            for (Object o : jump_list) {
                JumpList j = (JumpList) o;
                // Jump-list positions are 1-based and adapter positions are 0-based. For example,
                // getPosition() == 3 matches row 2, which is labelled "3".
                if (j.getPosition() - 1 == position)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any stored entry's question index equals questionNumber. Entries with no
     * model or no question model are skipped. The match uses only the index, not repeatId.
     */
    private boolean answeredQuestion(int questionNumber, String repeatId) {
        for (Map.Entry task : arrTaskQuestionModel.entrySet()) {
            TaskQuestionModel taskQuestionModel = (TaskQuestionModel) task.getValue();
            if (taskQuestionModel != null && taskQuestionModel.questionModel != null && taskQuestionModel.questionModel.index == questionNumber)
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return totalQuestion;
    }

    /**
     * A null list is stored as an empty list, so isInJumpList finds no matches. No refresh is
     * triggered here, so visible rows change only on their next bind.
     */
    public void setAnswerQuestion(List jump_list) {
        if (jump_list != null)
            this.jump_list = jump_list;
        else this.jump_list = new ArrayList();
    }

    /**
     * Null is ignored and the previous map is kept. A non-null map replaces the old one and
     * redraws every row.
     */
    public void setData(Map<String, TaskQuestionModel> arrTaskQuestionModel) {
        if (arrTaskQuestionModel != null) {
            this.arrTaskQuestionModel = arrTaskQuestionModel;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class QuestionIndicatorHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_question_indicator)
        TextView tv_question_indicator;

        QuestionIndicatorHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
