/*
 * Shows a list of surveys as single-choice rows, each with a title and a radio button, for the
 * given activity. The caller supplies the list through setSurveys and an optional listener through
 * setListener. onBindViewHolder draws each row from its SurveyIdModel and installs a click
 * handler. That handler makes the tapped survey the only chosen one, redraws just the rows it
 * changed, and passes the whole list to the listener. The isChosen flags inside the list are the
 * selection state that both binding and clicks read and write.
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

public class RVAdapterTaskListAfterCheckin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public TaskListAfterCheckinActivity activity;
    /**
     * The list is raw, so every read casts its element to SurveyIdModel. It starts empty, so
     * getItemCount returns 0 until setSurveys is called.
     */
    private ArrayList surveys;
    private TaskListAfterCheckinListener listener;

    public RVAdapterTaskListAfterCheckin(TaskListAfterCheckinActivity activity) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       TaskListAfterCheckinHolder viewHolder = (TaskListAfterCheckinHolder) holder;
        // The row text comes from RVAdapterTaskList.getSurveyTitle, given the survey's title and
        // survey_english_name.
        viewHolder.tv_content.setText(RVAdapterTaskList.getSurveyTitle(((SurveyIdModel) surveys.get(position)).title,
                ((SurveyIdModel) surveys.get(position)).survey_english_name));
        // The radio state is set on every bind because recycled holders can still show an earlier
        // row's state.
        viewHolder.rbCheckBox.setChecked(((SurveyIdModel) surveys.get(position)).isChosen);
        viewHolder.itemView.setOnClickListener(v -> {

            ((SurveyIdModel) surveys.get(position)).isChosen = true;
            viewHolder.rbCheckBox.setChecked(true);

            // For example, take rows 0 to 3 with row 1 chosen, and tap row 3. Only row 1 is reset
            // and notified; row 3 was already checked directly above.
            for (int i = 0; i < surveys.size(); i++) {
                if (i != position){
                    if (((SurveyIdModel) surveys.get(i)).isChosen){
                        ((SurveyIdModel) surveys.get(i)).isChosen = false;
                        notifyItemChanged(i);
                    }
                }
            }

            // The listener gets the full list, so it can find the single chosen entry by its flag.
            if (listener != null){
                listener.onChosen(surveys);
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
     * The reference is stored as given. Nothing here notifies the view, so a refresh has to be
     * requested separately.
     */
    public void setSurveys(ArrayList surveys) {
        this.surveys = surveys;
    }

    public void setListener(TaskListAfterCheckinListener listener) {
        this.listener = listener;
    }
}
