/*
 * Binds one purchase-order entry of a timeline list into a recycled row view. bindData is the only
 * entry point: it sets the status badge and the shared header parts through helper objects. When
 * the entry has responses, it builds the product list, comment lines, totals and delivery-progress
 * view from them; otherwise it hides every order section. Which optional fields appear is read on
 * each bind from DataSingletonHelper's mobileOtherSetting through the small isShow* checks. Click
 * handlers are set again on every bind, each guarded by SurveyQuestionSingleton's isMultiClicked
 * flag, and they pass edits, deletions and selections to the delegate and listener given to the
 * constructor.
 */
package com.torraro.retail.fragment.record.holder

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SelectedOrderListener
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.pup.adapter.PupProductDetailAdapter
import com.torraro.retail.pup.model.OrderProductModel
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.utils.TimelineUtils
import com.torraro.retail.view.CircleAvatarName
import com.torraro.retail.view.DeliveryStatusView

import org.jetbrains.anko.append

/**
 * isTeamTab chooses between the selection icon (team tab) and the edit/delete icons, and it
 * decides whether the poster's name leads the title line. The listener and delegate are nullable,
 * so their calls are skipped when they are absent.
 */
class TimelinePOHolder(itemView: View, private val isTeamTab: Boolean, private val selectedOrderListener: SelectedOrderListener?, private val delegate: TimelineDelegate?) : BaseTimeLineViewHolder(itemView) {
    /**
     * Because the row is recycled, every view whose visibility or text can change is set in both
     * branches below. If a view were left out of one branch, state from the entry bound earlier
     * would still show. isQuestionOnly is applied at the very end so that it works on the finished
     * layout.
     */
    fun bindData(model: DataModel, isQuestionOnly: Boolean) {
        // A null profile_status hides the badge. Otherwise the badge shows profile_status_name,
        // and its background comes from the raw code: "0", "2" and "14" share one drawable, "1"
        // has another, "-1", "11" and "12" have a third, and any other code falls to the gray one.
        if (model.profile_status != null) {
            itemView.findViewById<TextView>(R.id.tvState).visible()
            itemView.findViewById<TextView>(R.id.tvState).text = model.profile_status_name
            // Status badge background depends on the order's profile status
            when (model.profile_status) {
                "0", "2" -> itemView.findViewById<TextView>(R.id.tvState).setBackgroundResource(
                    R.drawable.bg_status_order_preview
                )
                "1" -> itemView.findViewById<TextView>(R.id.tvState).setBackgroundResource(
                    R.drawable.bg_status_order_invoice
                )
                "-1", "11", "12" -> itemView.findViewById<TextView>(R.id.tvState).setBackgroundResource(
                    R.drawable.bg_status_order_reject
                )
                "14" -> itemView.findViewById<TextView>(R.id.tvState).setBackgroundResource(
                    R.drawable.bg_status_order_preview
                )
                else -> itemView.findViewById<TextView>(R.id.tvState).setBackgroundResource(
                    R.drawable.bg_status_order_gray
                )
            }
        } else {
            itemView.findViewById<TextView>(R.id.tvState).visibility = View.GONE
        }

        // The safe call skips the avatar when this layout has no iv_checkin_icon view.
        itemView.findViewById<CircleAvatarName>(R.id.iv_checkin_icon)?.loadPhoto(model.user_avatar, model.userAvatarName)
        itemView.findViewById<TextView>(R.id.tv_date_time).text =
            TimelineUtils.getTimelineDateTimeText(model, itemView.context)
        // The task count, audio, past-date, reward, signature, photo-comment and scoring parts are
        // bound by static helpers that take the target views and the matching model fields, so the
        // rules for each tag live in those helpers rather than here.
        TimelineCheckinHolder.noOfTask(itemView.findViewById<TextView>(R.id.tv_no_of_task), model, itemView.context)
        TimelineCheckinHolder.enableAudioDuration(itemView.findViewById(R.id.ll_audio), itemView.findViewById(R.id.tv_audio_duration), model)
        TimelineCheckinHolder.enablePastDate(itemView.findViewById(R.id.tv_past_date), model.isPastDate)
        TimelineCheckinHolder.enableRewardPaid(itemView.findViewById(R.id.tvRewardPaid), model.hasReward)
        TimelineCheckinHolder.enableSignatureTag(itemView.findViewById(R.id.tv_signature_tag), model.hasSignature)
        KotlinHelper.photoComment(itemView.findViewById(R.id.tv_photo_report_comment), model.responses)
        AuditHelper.scoringHeader(
            itemView.findViewById(R.id.ll_scoring_header), itemView.findViewById(R.id.tv_total_score), itemView.findViewById(R.id.fl_report),
            model.totalScore, model, context
        )

        // All order details below are bound only when there is at least one response. With null or
        // empty responses these views are cleared or hidden instead.
        if ((model.responses?.size ?: 0) > 0) {
            // Comment lines are added below as new TextViews, so the holder is emptied first;
            // without this, each rebind of a recycled row would append another copy.
            itemView.findViewById<LinearLayout>(R.id.ll_order_comment_holder).removeAllViews()
            // The date is taken from the first response only: expected_delivery_date when it is
            // non-empty, otherwise delivery_date, and an empty string when that is null.
            val delivery_date =
                if (TextUtils.isEmpty(model.responses?.get(0)?.expected_delivery_date)) (model.responses?.get(0)?.delivery_date
                    ?: "") else (model.responses?.get(0)?.expected_delivery_date
                    ?: "")

            // A null or empty status name hides tv_delivery_on in both modes, even when a date
            // exists. With the delivery-date setting on, the text is the label, date and status
            // separated by spaces; with it off, it is the label and status only.
            val deliver_status = if (TextUtils.isEmpty(model.delivery_status_name)) "" else model.delivery_status_name
            if (isShowDeliveryOn()) {
                if (TextUtils.isEmpty(deliver_status)) {
                    itemView.findViewById<TextView>(R.id.tv_delivery_on).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_delivery_on).text =
                        itemView.context.getString(R.string.delivery_status) + " " + delivery_date + " " + deliver_status
                    itemView.findViewById<TextView>(R.id.tv_delivery_on).visibility = View.VISIBLE
                }
            } else {
                if (TextUtils.isEmpty(deliver_status)) {
                    itemView.findViewById<TextView>(R.id.tv_delivery_on).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_delivery_on).text =
                        itemView.context.getString(R.string.delivery_status) + " " + deliver_status
                    itemView.findViewById<TextView>(R.id.tv_delivery_on).visibility = View.VISIBLE
                }
            }
            // The order id comes from the first response, and only the show_order_id setting
            // decides whether it is visible.
            if (isShowOrderId()) {
                itemView.findViewById<TextView>(R.id.tv_order_id).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_order_id).text =
                    itemView.context.getString(R.string.order_pack_id) + " " + model.responses?.get(0)?.order_id
            } else {
                itemView.findViewById<TextView>(R.id.tv_order_id).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_order_pup_id).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_order_pup_id).text =
                itemView.context.getString(R.string.order_pup_id) + " " + model.responses?.get(0)?.order_pup_id
            // Unlike the other ids, pack_id is read from the model itself and not from a response.
            if (isShowPackId()) {
                itemView.findViewById<TextView>(R.id.tv_pack_id).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_pack_id).text =
                    itemView.context.getString(R.string.msg_pack_id) + " " + model.pack_id
            } else {
                itemView.findViewById<TextView>(R.id.tv_pack_id).visibility = View.GONE
            }
            // Each label/value pair is shown or hidden together, and its value is filled only when
            // it is shown; the name value is delivery_user_id. When all three settings are off,
            // the whole rl_personal_info block is hidden instead.
            if (isShowName() || isShowPhone() || isShowAddress()) {
                showAndSetText(itemView.findViewById<TextView>(R.id.tv_name_value), itemView.findViewById<TextView>(R.id.tv_name), isShowName())
                if (isShowName()) {
                    itemView.findViewById<TextView>(R.id.tv_name_value).text = model.delivery_user_id
                }
                showAndSetText(itemView.findViewById<TextView>(R.id.tv_phone_value), itemView.findViewById<TextView>(R.id.tv_phone), isShowPhone())
                if (isShowPhone()) {
                    itemView.findViewById<TextView>(R.id.tv_phone_value).text = model.delivery_phone
                }
                showAndSetText(itemView.findViewById<TextView>(R.id.tv_address_value), itemView.findViewById<TextView>(R.id.tv_address), isShowAddress())
                if (isShowAddress()) {
                    itemView.findViewById<TextView>(R.id.tv_address_value).text = model.delivery_formated_address
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_personal_info).visibility = View.GONE
            }
            // Flattens the data2 items of every response into one product list for the adapter.
            // Products get name, quantity, a "price unit" text and a thumbnail only when
            // delivery_type is 1; for any other type an OrderProductModel with no fields set is
            // still added, so the number of rows always follows the number of data2 items.
            // Example: two responses with 3 and 0 data2 items give 3 products.
            var AllData: MutableList<OrderProductModel>? = ArrayList()
            for (data in model.responses!!) {
                if ((data.data2?.size ?: 0) > 0) {
                    for (response in data.data2!!) {
                        var product = OrderProductModel()
                        if (model.delivery_type == 1) {
                            product.name = response.product_name
                            product.quantity = response.qty
                            product.formatted_price = response.price + " " + response.unit
                            product.thumbnail = response.thumbnail
                        }
                        AllData?.add(product)
                    }
                }
                // Each response with a non-empty commentContent adds one padded TextView to
                // ll_order_comment_holder, in response order.
                if ((data.commentContent?.length ?: 0) > 0) {
                    var commentView = TextView(context)
                    commentView.setPadding(0, 5, 5, 5)
                    commentView.text =
                        itemView.context.getResources().getString(R.string.msg_comment) + ": " + data.commentContent
                    itemView.findViewById<LinearLayout>(R.id.ll_order_comment_holder).addView(commentView)
                }
            }
            // AllData starts as an empty list and is never reassigned, so this branch depends only
            // on whether any response had data2 items. A response carrying only a comment still
            // leaves the order detail, other-info and view-more views hidden.
            if (AllData != null && AllData.size > 0) {
                // Totals are taken from the first response alone and are not summed across
                // responses; the amount line reads as the amount label, then total_amount, then
                // unit.
                itemView.findViewById<TextView>(R.id.tv_total_amount).text =
                    context.getString(R.string.amount) + " " + model.responses?.get(0)?.total_amount + " " + model.responses?.get(
                        0
                    )?.unit
                // Example: unit_label "Kg" and total_unit "5" render as the total_count label
                // followed by "Kg(s): 5 ". The box line below follows the same pattern with
                // box_label and total_box, and it is hidden when total_box is empty.
                if (!TextUtils.isEmpty(model.responses?.get(0)?.total_unit)) {
                    itemView.findViewById<TextView>(R.id.tv_total_kgs).text =
                        itemView.context.getString(R.string.total_count) + " " + model.responses?.get(0)?.unit_label + "(s): " + model.responses?.get(
                            0
                        )?.total_unit + " "
                    itemView.findViewById<TextView>(R.id.tv_total_kgs).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_total_kgs).visibility = View.GONE
                }
                if (!TextUtils.isEmpty(model.responses?.get(0)?.total_box)) {
                    itemView.findViewById<TextView>(R.id.tv_total_packs).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_total_packs).text =
                        itemView.context.getString(R.string.total_count) + " " + model.responses?.get(0)?.box_label + "(s): " + model.responses?.get(
                            0
                        )?.total_box
                } else {
                    itemView.findViewById<TextView>(R.id.tv_total_packs).visibility = View.GONE
                }
                // A new adapter and layout manager are created on each bind, so no product rows
                // carry over from the entry bound earlier to this row.
                val adapter = PupProductDetailAdapter()
                adapter.setTimeLine(true)
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemView.findViewById<RecyclerView>(R.id.rv_order_detail).layoutManager = layoutManager
                itemView.findViewById<RecyclerView>(R.id.rv_order_detail).adapter = adapter
                adapter.updateData(AllData)
                adapter.setIsHeader(true)
                // The progress view gets the size of profile_status_list as its step count,
                // currentStep as the active step, and listStatusView cast to a list of strings as
                // its labels.
                val statusViews = model.listStatusView as List<String>?
                itemView.findViewById<DeliveryStatusView>(R.id.pg_order_status)
                    .updateData(model.profile_status_list.size, model.currentStep, statusViews)
                itemView.findViewById<DeliveryStatusView>(R.id.pg_order_status).visibility = View.VISIBLE
                // ll_order_detail is made visible here, so a freshly bound entry with products
                // opens expanded, and the view-more label set further down reads as hide.
                itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rl_other_info).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_view_more).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rl_other_info).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_view_more).visibility = View.GONE
            }

        } else {
            // Without responses, the comment holder is emptied and every order section is hidden,
            // undoing whatever the other branch may have shown for an earlier entry in this row.
            itemView.findViewById<LinearLayout>(R.id.ll_order_comment_holder).removeAllViews()
            itemView.findViewById<TextView>(R.id.tv_delivery_on).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_order_id).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_order_pup_id).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_pack_id).visibility = View.GONE
            showAndSetText(itemView.findViewById<TextView>(R.id.tv_name_value), itemView.findViewById<TextView>(R.id.tv_name), false)
            showAndSetText(itemView.findViewById<TextView>(R.id.tv_phone_value), itemView.findViewById<TextView>(R.id.tv_phone), false)
            showAndSetText(itemView.findViewById<TextView>(R.id.tv_address_value), itemView.findViewById<TextView>(R.id.tv_address), false)
            itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_other_info).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_view_more).visibility = View.GONE
        }

        // userName is non-empty only on the team tab. On other tabs the spans below cover an empty
        // range, so the line begins directly with the place-order text.
        val userName = if (isTeamTab) model.user_name + " " else ""
        itemView.findViewById<TextView>(R.id.tv_p_o_for).apply {
            val builder = SpannableStringBuilder()
            // anko's append applies all three spans to the name: bold, clickable and colored.
            // Clicking the name opens that user's activity through MainActivity.showUserActivity
            // with the tab's current dateIndicator.
            builder.append(userName, StyleSpan(Typeface.BOLD), object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MainActivity.showUserActivity(
                        model, TimelineTabFragment.dateIndicator, context,
                        false
                    )
                }

                // Keeps the color from ForegroundColorSpan but removes the underline that
                // ClickableSpan draws by default.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }

            }, ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_p_o_for)))
            builder.append(context.getResources().getString(R.string.msg_place_order_for) + " ")

            // The survey name is appended last, in purple, with no trailing space.
            builder.append(
                model.surveyname, ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.color_purple)
                )
            )
            text = builder
        }

        itemView.findViewById<TextView>(R.id.tv_store_name).text = model.name
        // An explicit empty text for a null address keeps a recycled row from showing the previous
        // store's address.
        if (model.address != null) {
            itemView.findViewById<TextView>(R.id.tv_store_address).text = model.address
        } else {
            itemView.findViewById<TextView>(R.id.tv_store_address).text = ""
        }

        // A tap toggles only ll_order_detail and the label; the progress view and totals in
        // rl_other_info stay visible. The isMultiClicked check ignores taps while that shared flag
        // is set, and every handler in this holder uses the same guard.
        itemView.findViewById<TextView>(R.id.tv_view_more).setOnClickListener {
            if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                return@setOnClickListener
            }
            if (itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility == View.VISIBLE) {
                itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_view_more).text = context.getString(R.string.key_show_order_details)
            } else {
                itemView.findViewById<TextView>(R.id.tv_view_more).text = context.getString(R.string.hide)
                itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility = View.VISIBLE
            }
        }
        // After binding, the label is matched to the current visibility, so it agrees with
        // whatever the response branch left: hide when details are shown, and show-details
        // otherwise.
        itemView.findViewById<TextView>(R.id.tv_view_more).text =
            if (itemView.findViewById<LinearLayout>(R.id.ll_order_detail).visibility == View.VISIBLE) {
                context.getString(R.string.hide)
            } else {
                context.getString(R.string.key_show_order_details)
            }
        // These three icons are always hidden for purchase-order rows.
        itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE

        // On the team tab the selection state is stored in model.isSelected, so it survives
        // recycling. Each tap flips it, redraws the icon and notifies selectedOrderListener.
        if (isTeamTab) {
            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility = View.GONE

            itemView.findViewById<ImageView>(R.id.iv_select).setOnClickListener(View.OnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                    return@OnClickListener
                }
                model.isSelected = !model.isSelected
                itemView.findViewById<ImageView>(R.id.iv_select)
                    .setImageResource(if (model.isSelected) R.drawable.filled else R.drawable.new_select)
                selectedOrderListener?.onSelected()
            })
            // The icon is redrawn from the model on every bind because the recycled view may still
            // show another entry's state.
            itemView.findViewById<ImageView>(R.id.iv_select)
                .setImageResource(if (model.isSelected) R.drawable.filled else R.drawable.new_select)

            // Only entries whose approval_item equals "1" show the selection icon.
            itemView.findViewById<ImageView>(R.id.iv_select).visibility =
                if (model.approval_item == "1") View.VISIBLE else View.GONE

        } else {
            // The edit and delete icons are shown only when isEditTask or isShowButtonDelete
            // accepts this model. A hidden icon may keep a listener from an earlier bind, but
            // while GONE it cannot be tapped.
            if (isEditTask(model)) {
                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                        return@setOnClickListener
                    }
                    delegate?.editTask(model)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.GONE
            }

            if (isShowButtonDelete(model)) {
                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility = View.VISIBLE
                // Deletion asks for confirmation first. delegate.deleteTask runs from the first
                // callback passed to showDialogMessage, and the second callback is empty.
                itemView.findViewById<ImageView>(R.id.iv_delete_task).setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                        return@setOnClickListener
                    }
                    KotlinHelper.showDialogMessage(
                        itemView.context.getResources().getString(R.string.text_delete),
                        itemView.context.getResources().getString(R.string.delete_msg),
                        itemView.context.getResources().getString(R.string.yes_label),
                        true, itemView.context, {
                            delegate?.deleteTask(model)
                        }, {}
                    )
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility = View.GONE
            }
        }

        // This runs last so that its changes to the row take precedence over everything bound
        // above.
        if (isQuestionOnly)
            AuditHelper.showQuestionOnly(itemView)
    }

    /**
     * itemView never changes for a holder, so its context is read once on first use and reused
     * after that.
     */
    private val context: Context by lazy { itemView.context }

    /**
     * Each isShow* check reads mobileOtherSetting again on every call, so a settings change takes
     * effect at the next bind. The flag must equal the string "1", and a null settings object
     * means the field is hidden.
     */
    private fun isShowOrderId(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_order_id
        } else false
    }

    private fun isShowPackId(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_order_pack_id
        } else false
    }

    private fun isShowName(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_member_loginid
        } else false
    }

    private fun isShowPhone(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_member_phone
        } else false
    }

    private fun isShowAddress(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_member_address
        } else false
    }

    private fun isShowDeliveryOn(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_order_delivery_date
        } else false
    }

    /**
     * Gives the value view and its label the same visibility. The text is left to the caller,
     * which fills the value only when it is shown.
     */
    private fun showAndSetText(view1: TextView, view2: TextView, isVisible: Boolean) {
        if (isVisible) {
            view1.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
        } else {
            view1.visibility = View.GONE
            view2.visibility = View.GONE
        }
    }
}
