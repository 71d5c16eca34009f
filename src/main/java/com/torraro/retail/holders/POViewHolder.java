/*
 * Holds the views of one order row in a RecyclerView: text for the date, order id, totals, store
 * and state, icons for edit, delete, check-out and customer info, a nested RecyclerView for detail
 * lines, and views for audio, signature and translation. Each @BindView id ties a field to a view
 * in the row layout. The constructor calls ButterKnife.bind, so every field is filled before the
 * holder is returned, and a missing id makes binding throw.
 */
package com.torraro.retail.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.view.CircleAvatarName;

public class POViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_select)
    public ImageView iv_select;
    @BindView(R.id.tv_date_time)
    public TextView tv_date_time;
    @BindView(R.id.tv_no_of_task)
    public TextView tv_no_of_task;
    @BindView(R.id.tv_order_id)
    public TextView tv_order_id;
    @BindView(R.id.tv_total_amount)
    public TextView tv_total_amount;
    @BindView(R.id.tv_delivery_on)
    public TextView tv_delivery_on;
    @BindView(R.id.tv_view_more)
    public TextView tv_view_more;
    @BindView(R.id.tv_store_name)
    public TextView tv_store_name;
    @BindView(R.id.tv_store_address)
    public TextView tv_store_address;
    @BindView(R.id.iv_check_out_icon)
    public ImageView iv_check_out_icon;
    /**
     * This nested list gets no adapter or layout manager here, and a RecyclerView needs both
     * before it shows anything.
     */
    @BindView(R.id.rv_order_detail)
    public RecyclerView rv_order_detail;
    @BindView(R.id.ll_order_detail)
    public LinearLayout ll_order_detail;
    @BindView(R.id.ll_button_status)
    public LinearLayout ll_button_status;
    @BindView(R.id.iv_delete_task)
    public ImageView iv_delete_task;
    @BindView(R.id.iv_edit_icon)
    public ImageView iv_edit_icon;
    @BindView(R.id.iv_edit_task_icon)
    public ImageView iv_edit_task_icon;
    @BindView(R.id.iv_customer_info)
    public ImageView iv_customer_info;
    /**
     * This is a project view type, so the layout must declare a CircleAvatarName at this id.
     */
    @BindView(R.id.iv_checkin_icon)
    public CircleAvatarName iv_checkin_icon;
    @BindView(R.id.tv_state)
    public TextView tvState;
    @BindView(R.id.tv_p_o_for)
    public TextView tv_p_o_for;
    @BindView(R.id.ll_audio)
    public LinearLayout llAudio;
    @BindView(R.id.tv_audio_duration)
    public TextView tvAudioDuration;
    @BindView(R.id.tv_past_date)
    public TextView tvPastDate;
    @BindView(R.id.tv_reward_paid)
    public TextView tvRewardPaid;
    @BindView(R.id.tv_signature_tag)
    public TextView tvSignatureTag;
    @BindView(R.id.tv_photo_report_comment)
    public TextView tv_photo_report_comment;
    @BindView(R.id.tv_see_translation)
    public TextView tv_see_translation;

    /**
     * Fields stay null until ButterKnife.bind returns.
     */
    public POViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
