/*
 * Shows coupons as list rows, each with the coupon name, an optional gray description under it,
 * and a delete icon. The base adapter gets a CouponHolder from getItemHolder around the inflated
 * item_coupon view, then passes each item to bindData, which casts it to CouponModel and fills the
 * row. A tap on the delete icon only hands the coupon to the listener given to setOnItemListener.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.pup.adapter.holder.CouponHolder
import com.torraro.retail.pup.model.CouponModel
import org.jetbrains.anko.append

class CouponAdapter : BaseRecyclerAdapter() {
    /**
     * Null until setOnItemListener is called, so delete taps before that do nothing because of the
     * safe call.
     */
    private var onItemListener: OnItemListener? = null

    override fun getItemView(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): View {
        return parent.inflate(R.layout.item_coupon)
    }

    override fun bindData(
        holder: RecyclerView.ViewHolder,
        data: ItemChangeAble,
        position: Int
    ) {
        // Every item given to this adapter must be a CouponModel, or this cast throws
        // ClassCastException.
        val mData = data as CouponModel
        when (holder) {
            is CouponHolder -> bindProductReceiptHolder(holder, mData)
        }
    }

    private fun bindProductReceiptHolder(
        holder: CouponHolder,
        mData: CouponModel
    ) {
        holder.tv_coupon_code?.apply {
            // With name "SAVE10" and description "Ten off", the text becomes "SAVE10\n(Ten off)",
            // and only "Ten off" is tinted gray.
            val builder = SpannableStringBuilder()
            builder.append(mData.name)
            // TextUtils.isEmpty treats null and "" alike, so either case shows the name alone.
            if(!TextUtils.isEmpty(mData.description)) {
                // Description goes on its own line, in parentheses and tinted gray
                builder.append("\n(")
                builder.append(
                    mData.description.toString(),
                    ForegroundColorSpan(ContextCompat.getColor(holder.tv_coupon_code?.context!!, R.color.textColorGray))
                )
                builder.append(")")
            }
            // The text is rebuilt on every bind, so a recycled row never keeps the previous
            // coupon's description.
            text = builder
        }
        // The listener is replaced on each bind, so a tap reports the coupon the row shows now.
        // The field is read at tap time, so a listener set after binding still gets the event.
        holder.iv_delete_coupon?.setOnClickListener {
            this@CouponAdapter.onItemListener?.onItemRemove(mData)
        }
    }

    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CouponHolder(getItemView(context,parent,viewType))
    }

    fun setOnItemListener(onItemListener: OnItemListener){
        this.onItemListener = onItemListener
    }

    /**
     * Receives the CouponModel of the row whose delete icon was tapped. This adapter always passes
     * a non-null model.
     */
    interface OnItemListener {
        fun onItemRemove(position: CouponModel?)
    }

}
