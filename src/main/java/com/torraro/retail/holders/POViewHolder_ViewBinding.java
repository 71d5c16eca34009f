/*
 * Performs the view lookups for POViewHolder. The constructor finds each child of the row by id,
 * checks its class and stores it in the matching public holder field. unbind sets every one of
 * those fields back to null. The constructor runs once per holder before any field is read, and
 * unbind may run only once after it; a second call throws IllegalStateException.
 */
package com.torraro.retail.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CircleAvatarName;

public class POViewHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder being filled, and it is set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private POViewHolder target;

    /**
     * UiThread marks that these lookups touch views and belong on the main thread.
     */
    @UiThread
    public POViewHolder_ViewBinding(POViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent from the row, and also when the view found is not of the given class.
        target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
        target.tv_no_of_task = Utils.findRequiredViewAsType(source, R.id.tv_no_of_task, "field 'tv_no_of_task'", TextView.class);
        target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        target.tv_delivery_on = Utils.findRequiredViewAsType(source, R.id.tv_delivery_on, "field 'tv_delivery_on'", TextView.class);
        target.tv_view_more = Utils.findRequiredViewAsType(source, R.id.tv_view_more, "field 'tv_view_more'", TextView.class);
        target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
        target.tv_store_address = Utils.findRequiredViewAsType(source, R.id.tv_store_address, "field 'tv_store_address'", TextView.class);
        target.iv_check_out_icon = Utils.findRequiredViewAsType(source, R.id.iv_check_out_icon, "field 'iv_check_out_icon'", ImageView.class);
        // The nested RecyclerView is looked up like any other view and is given no adapter here.
        target.rv_order_detail = Utils.findRequiredViewAsType(source, R.id.rv_order_detail, "field 'rv_order_detail'", RecyclerView.class);
        target.ll_order_detail = Utils.findRequiredViewAsType(source, R.id.ll_order_detail, "field 'll_order_detail'", LinearLayout.class);
        target.ll_button_status = Utils.findRequiredViewAsType(source, R.id.ll_button_status, "field 'll_button_status'", LinearLayout.class);
        target.iv_delete_task = Utils.findRequiredViewAsType(source, R.id.iv_delete_task, "field 'iv_delete_task'", ImageView.class);
        target.iv_edit_icon = Utils.findRequiredViewAsType(source, R.id.iv_edit_icon, "field 'iv_edit_icon'", ImageView.class);
        target.iv_edit_task_icon = Utils.findRequiredViewAsType(source, R.id.iv_edit_task_icon, "field 'iv_edit_task_icon'", ImageView.class);
        target.iv_customer_info = Utils.findRequiredViewAsType(source, R.id.iv_customer_info, "field 'iv_customer_info'", ImageView.class);
        // The cast checks for CircleAvatarName itself, so a plain view at this id fails.
        target.iv_checkin_icon = Utils.findRequiredViewAsType(source, R.id.iv_checkin_icon, "field 'iv_checkin_icon'", CircleAvatarName.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
        // Each lookup is independent of the others, so the order of these assignments does not
        // affect the result.
        target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
        target.tv_p_o_for = Utils.findRequiredViewAsType(source, R.id.tv_p_o_for, "field 'tv_p_o_for'", TextView.class);
        target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
        target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'tvAudioDuration'", TextView.class);
        target.tvPastDate = Utils.findRequiredViewAsType(source, R.id.tv_past_date, "field 'tvPastDate'", TextView.class);
        target.tvRewardPaid = Utils.findRequiredViewAsType(source, R.id.tvRewardPaid, "field 'tvRewardPaid'", TextView.class);
        target.tvSignatureTag = Utils.findRequiredViewAsType(source, R.id.tv_signature_tag, "field 'tvSignatureTag'", TextView.class);
        target.tv_photo_report_comment = Utils.findRequiredViewAsType(source, R.id.tv_photo_report_comment, "field 'tv_photo_report_comment'", TextView.class);
        target.tv_see_translation = Utils.findRequiredViewAsType(source, R.id.tv_see_translation, "field 'tv_see_translation'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared first; the holder's view fields are then
        // dropped so it no longer references the row's children.
        POViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list must match the constructor's: a field bound there and not cleared here would
        // keep its view reference after unbind.
        target.tv_date_time = null;
        target.tv_no_of_task = null;
        target.tv_order_id = null;
        target.tv_total_amount = null;
        target.tv_delivery_on = null;
        target.tv_view_more = null;
        target.tv_store_name = null;
        target.tv_store_address = null;
        target.iv_check_out_icon = null;
        target.rv_order_detail = null;
        target.ll_order_detail = null;
        target.ll_button_status = null;
        target.iv_delete_task = null;
        target.iv_edit_icon = null;
        target.iv_edit_task_icon = null;
        target.iv_customer_info = null;
        target.iv_checkin_icon = null;
        target.tvState = null;
        target.iv_select = null;
        target.tv_p_o_for = null;
        target.llAudio = null;
        target.tvAudioDuration = null;
        target.tvPastDate = null;
        target.tvRewardPaid = null;
        target.tvSignatureTag = null;
        target.tv_photo_report_comment = null;
        target.tv_see_translation = null;
    }

}
