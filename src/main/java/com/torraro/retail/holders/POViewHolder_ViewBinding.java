package com.torraro.retail.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.view.CircleAvatarName;

/**
 * Assigns all view fields of one POViewHolder and clears them on unbind. A field added to the
 * constructor must also be cleared in unbind, or it keeps its view after unbinding.
 */
public class POViewHolder_ViewBinding implements Unbinder {
    private POViewHolder target;

    @UiThread
    public POViewHolder_ViewBinding(POViewHolder target, View source) {
        this.target = target;

        // Each lookup is required. The first missing or mistyped view throws
        // IllegalStateException, and the fields after it stay unset. Lookups are independent, so
        // their order does not matter.
        target.tv_date_time = Utils.findRequiredViewAsType(source, 2131297905, "field 'tv_date_time'", TextView.class);
        target.tv_no_of_task = Utils.findRequiredViewAsType(source, 2131298016, "field 'tv_no_of_task'", TextView.class);
        target.tv_order_id = Utils.findRequiredViewAsType(source, 2131298022, "field 'tv_order_id'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, 2131298183, "field 'tv_total_amount'", TextView.class);
        target.tv_delivery_on = Utils.findRequiredViewAsType(source, 2131297916, "field 'tv_delivery_on'", TextView.class);
        target.tv_view_more = Utils.findRequiredViewAsType(source, 2131298208, "field 'tv_view_more'", TextView.class);
        target.tv_store_name = Utils.findRequiredViewAsType(source, 2131298148, "field 'tv_store_name'", TextView.class);
        target.tv_store_address = Utils.findRequiredViewAsType(source, 2131298144, "field 'tv_store_address'", TextView.class);
        target.iv_check_out_icon = Utils.findRequiredViewAsType(source, 2131296960, "field 'iv_check_out_icon'", ImageView.class);
        target.rv_order_detail = Utils.findRequiredViewAsType(source, 2131297563, "field 'rv_order_detail'", RecyclerView.class);
        target.ll_order_detail = Utils.findRequiredViewAsType(source, 2131297149, "field 'll_order_detail'", LinearLayout.class);
        target.ll_button_status = Utils.findRequiredViewAsType(source, 2131297085, "field 'll_button_status'", LinearLayout.class);
        target.iv_delete_task = Utils.findRequiredViewAsType(source, 2131296972, "field 'iv_delete_task'", ImageView.class);
        target.iv_edit_icon = Utils.findRequiredViewAsType(source, 2131296976, "field 'iv_edit_icon'", ImageView.class);
        target.iv_edit_task_icon = Utils.findRequiredViewAsType(source, 2131296977, "field 'iv_edit_task_icon'", ImageView.class);
        target.iv_customer_info = Utils.findRequiredViewAsType(source, 2131296968, "field 'iv_customer_info'", ImageView.class);
        // The type check requires a CircleAvatarName, so an ImageView with this id would fail.
        target.iv_checkin_icon = Utils.findRequiredViewAsType(source, 2131296962, "field 'iv_checkin_icon'", CircleAvatarName.class);
        target.tvState = Utils.findRequiredViewAsType(source, 2131297823, "field 'tvState'", TextView.class);
        target.iv_select = Utils.findRequiredViewAsType(source, 2131297019, "field 'iv_select'", ImageView.class);
        target.tv_p_o_for = Utils.findRequiredViewAsType(source, 2131298033, "field 'tv_p_o_for'", TextView.class);
        target.llAudio = Utils.findRequiredViewAsType(source, 2131297079, "field 'llAudio'", LinearLayout.class);
        target.tvAudioDuration = Utils.findRequiredViewAsType(source, 2131297849, "field 'tvAudioDuration'", TextView.class);
        target.tvPastDate = Utils.findRequiredViewAsType(source, 2131298041, "field 'tvPastDate'", TextView.class);
        target.tvRewardPaid = Utils.findRequiredViewAsType(source, 2131297822, "field 'tvRewardPaid'", TextView.class);
        target.tvSignatureTag = Utils.findRequiredViewAsType(source, 2131298131, "field 'tvSignatureTag'", TextView.class);
        target.tv_photo_report_comment = Utils.findRequiredViewAsType(source, 2131298051, "field 'tv_photo_report_comment'", TextView.class);
        target.tv_see_translation = Utils.findRequiredViewAsType(source, 2131298112, "field 'tv_see_translation'", TextView.class);
    }

    @Override
    public void unbind() {
        POViewHolder target = this.target;
        // A second unbind throws. Nulling the target first means a repeat call never reaches the
        // field clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
