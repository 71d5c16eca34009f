/*
 * Shows single-choice survey rows with the same layout and title logic as
 * RVAdapterTaskListAfterCheckin. Data comes in through setSurveys and an optional listener through
 * setListener. onBindViewHolder copies each SurveyIdModel's isChosen flag into its radio button
 * and attaches a click handler. That handler rewrites isChosen across the whole list, passes the
 * list to the listener, and asks for a full redraw.
 */
package com.torraro.retail.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.interfaces.TaskListAfterCheckinListener;
import com.torraro.retail.models.SurveyIdModel;

import java.util.ArrayList;

public class RVAdapterTaskListAfterCheckinOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public TaskListAfterCheckinActivity activity;
    /**
     * The list is raw and cast to SurveyIdModel on each read. It starts empty, so there are no
     * rows before setSurveys.
     */
    private ArrayList surveys;
    private TaskListAfterCheckinListener listener;

    public RVAdapterTaskListAfterCheckinOffline(TaskListAfterCheckinActivity activity) {
        this.activity = activity;
        surveys = new ArrayList();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_task_list_after_checkin, parent, false);
        return new TaskListAfterCheckinHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
       TaskListAfterCheckinHolder viewHolder = (TaskListAfterCheckinHolder) holder;
        viewHolder.tv_content.setText(RVAdapterTaskList.getSurveyTitle(((SurveyIdModel) surveys.get(position)).title,
                ((SurveyIdModel) surveys.get(position)).survey_english_name));
        // The radio state is set on every bind because recycled holders can still show an earlier
        // row's state.
        viewHolder.rbCheckBox.setChecked(((SurveyIdModel) surveys.get(position)).isChosen);
        viewHolder.itemView.setOnClickListener(v -> {


            for (int i = 0; i < surveys.size(); i++) {
                ((SurveyIdModel) surveys.get(i)).isChosen = i == position;
                if (listener != null){
                    listener.onChosen(surveys);
                }
                // notifyDataSetChanged rebinds every row, so each radio button reloads its flag
                // from the list.
                notifyDataSetChanged();
            }


        });

    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every position returns type 0.
        return 0;
    }

    class TaskListAfterCheckinHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_content;
        @BindView(R.id.iv_has_planned)
        ImageView iv_checkin;
        @BindView(R.id.rb_item)
        RadioButton rbCheckBox;

        TaskListAfterCheckinHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The reference is stored as given, and no notify is made here.
     */
    public void setSurveys(ArrayList surveys) {
        this.surveys = surveys;
    }

    public void setListener(TaskListAfterCheckinListener listener) {
        this.listener = listener;
    }
}
