/*
 * Lists the answer options of one question as tappable rows, any number of which can be chosen at
 * once. setAnswerOption supplies the AnswerModel list, and setListener supplies the callback and
 * the question's index. Each tap flips isChosen on the tapped option in that same list. It then
 * hands the whole list and questionPosition to the listener and redraws every row, so the styling
 * follows the new state.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class RVAdapterMultipleChoiceCustomerInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public CustomerMultiChoiceListener listener;
    /**
     * Held by reference, so toggles made here change the caller's AnswerModel objects directly.
     */
    List answerOption;
    int questionPosition;

    public RVAdapterMultipleChoiceCustomerInfo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type; onCreateViewHolder ignores viewType and always builds a
        // SingleChoiceHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating recycle view item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_choice_option, parent, false);
        //Creating and returning ViewHolder class object to access item view's objects
        return new SingleChoiceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleChoiceHolder) {
            SingleChoiceHolder singleChoiceHolder = (SingleChoiceHolder) holder;
            // Both branches set background, text color and icon, so a recycled row never keeps the
            // look of its previous option. Resource 0 removes the selected background.
            if (((AnswerModel)answerOption.get(position)).isChosen) {
                singleChoiceHolder.rl_item_view.setBackgroundResource(R.drawable.bg_choice_selected);
                singleChoiceHolder.tv_content.setTextColor(activity.getResources().getColor(R.color.white));
                Glide.with(activity).load(Integer.valueOf(R.drawable.ic_answer_chosen)).fitCenter().into(singleChoiceHolder.iv_check_box);
            } else {
                singleChoiceHolder.rl_item_view.setBackgroundResource(0);
                singleChoiceHolder.tv_content.setTextColor(activity.getResources().getColor(R.color.choice_unselected_text));
                Glide.with(activity).load(Integer.valueOf(R.drawable.ic_answer_unchosen)).fitCenter().into(singleChoiceHolder.iv_check_box);
            }
            singleChoiceHolder.tv_content.setText(((AnswerModel)answerOption.get(position)).content);
            singleChoiceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AnswerModel)answerOption.get(position)).isChosen = !((AnswerModel)answerOption.get(position)).isChosen;
                    listener.setAnswerOption(answerOption, questionPosition);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setAnswerOption runs, yields no rows.
        return answerOption != null ? answerOption.size() : 0;
    }

    public void setAnswerOption(List answerOption) {
        this.answerOption = answerOption;
        notifyDataSetChanged();
    }

    /**
     * questionPosition plays no part in display; it is only passed back so the listener knows
     * which question's options changed.
     */
    public void setListener(CustomerMultiChoiceListener listener, int questionPosition) {
        this.listener = listener;
        this.questionPosition = questionPosition;
    }

    public class SingleChoiceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item_view) RelativeLayout rl_item_view;
        @BindView(R.id.iv_check_box) ImageView iv_check_box;
        @BindView(R.id.tv_content) TextView tv_content;

        SingleChoiceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
