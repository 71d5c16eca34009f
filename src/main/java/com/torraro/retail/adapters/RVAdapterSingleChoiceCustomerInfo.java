/*
 * Shows a question's answer options as rows, and at most one option can be chosen. Each row's
 * colours and check icon follow its option's isChosen flag. Tapping a row sets isChosen on that
 * option, clears it on all the others, and passes the whole list and the question position to the
 * listener. The list is then redrawn. Call setAnswerOption to supply the data and setListener
 * before any row is tapped, because the click handler calls the listener directly.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class RVAdapterSingleChoiceCustomerInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * A raw list: onBindViewHolder casts every element to AnswerModel, so each element must be
     * one.
     */
    List answerOption;
    public CustomerSingleChoiceListener listener;
    public int questionPosition;

    public RVAdapterSingleChoiceCustomerInfo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_info_choice_option, parent, false);
        return new SingleChoiceHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * ButterKnife.bind fills these fields through the generated ViewBinding class.
     */
    public class SingleChoiceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_check_box)
        ImageView iv_check_box;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.rl_item_view)
        RelativeLayout rl_item_view;

        SingleChoiceHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleChoiceHolder) {
            SingleChoiceHolder holder1 = ((SingleChoiceHolder) holder);

            // A chosen option gets white text, the selected background and the checked icon.
            if (((AnswerModel) answerOption.get(position)).isChosen) {
                holder1.tv_content.setTextColor(activity.getResources().getColor(R.color.white));
                holder1.rl_item_view.setBackgroundResource(R.drawable.bg_choice_selected);
                Glide.with(activity).load(R.drawable.ic_customer_choice_checked).fitCenter().into(holder1.iv_check_box);
            } else {
                // Resource 0 removes the background, so a recycled row that showed a chosen option
                // does not keep its highlight.
                holder1.rl_item_view.setBackgroundResource(0);
                holder1.tv_content.setTextColor(activity.getResources().getColor(R.color.choice_unselected_text));
                Glide.with(activity).load(R.drawable.ic_customer_choice_unchecked).fitCenter().into(holder1.iv_check_box);
            }
            holder1.tv_content.setText(((AnswerModel) answerOption.get(position)).content);

            // The handler keeps the position from bind time. notifyDataSetChanged rebinds every
            // row, so each handler gets a current position.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with three options, tapping position 1: the flags become false,
                    // true, false.
                    for (int i = 0; i < answerOption.size(); i++) {

                        if (i == position) {
                            ((AnswerModel) answerOption.get(i)).isChosen = true;
                        } else {
                            ((AnswerModel) answerOption.get(i)).isChosen = false;
                        }
                        // These calls sit inside the loop, so they run once for each option. Only
                        // the last run sees every flag updated.
                        listener.setAnswerOption(answerOption, questionPosition);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * There is only one view type, so every row uses SingleChoiceHolder.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public int getItemCount() {
        // A null list gives zero rows until setAnswerOption is called.
        if (answerOption != null) {
            return answerOption.size();
        }
        return 0;
    }

    /**
     * The list is kept as given, and taps change isChosen on its elements in place.
     */
    public void setAnswerOption(List answerOption) {
        this.answerOption = answerOption;
        notifyDataSetChanged();
    }

    /**
     * questionPosition is sent back with every selection so the listener can tell which question
     * was answered.
     */
    public void setListener(CustomerSingleChoiceListener listener, int questionPosition) {
        this.listener = listener;
        this.questionPosition = questionPosition;
    }
}
