/*
 * Shows an order's products as rows with name, quantity, formatted price and an optional
 * thumbnail. It also styles a header row that reuses the same item layout as column titles.
 * getHeaderView inflates item_product_detail, and bindHeaderData restyles its three text views
 * with PopIndicator in capitals. Product rows go through getItemHolder, then bindData, then
 * bindProductReceiptHolder. setTimeLine only stores the isTimeLine flag.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.pup.adapter.holder.ProductDetailHolder
import com.torraro.retail.pup.model.OrderProductModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.view.TextViewWithImages
import com.bumptech.glide.Glide
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor

class PupProductDetailAdapter :
    BaseRecyclerAdapter()
{
    interface OnItemListener {

    }


    private var isTimeLine = false
    fun setTimeLine(timeLine: Boolean) {
        isTimeLine = timeLine
    }

    override fun getItemView(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): View {
        return parent.inflate(R.layout.item_product_detail)
    }

    override fun bindData(
        holder: RecyclerView.ViewHolder,
        data: ItemChangeAble,
        position: Int
    ) {
        // Every item must be an OrderProductModel, or this cast throws.
        val mData = data as OrderProductModel
        when (holder) {
            is ProductDetailHolder -> bindProductReceiptHolder(holder, mData)
        }
    }

    /**
     * The header view is an item_product_detail layout, so it has the same view ids as a product
     * row. Each lookup is null-safe in case a view is absent.
     */
    override fun bindHeaderData( itemView: View, position: Int) {

        val mTitle:TextView? = itemView.findViewById(R.id.tv_history_sub_product)
        mTitle?.apply {
            textAppearance = R.style.PopIndicator
            isAllCaps = true
        }
        val mTitleQty:AppCompatTextView? = itemView.findViewById(R.id.tv_history_sub_qty)
        mTitleQty?.apply {
            textAppearance = R.style.PopIndicator
            isAllCaps = true
        }

        val mTitlePrice:TextViewWithImages? = itemView.findViewById(R.id.tv_history_sub_price)
        mTitlePrice?.apply {
            textAppearance = R.style.PopIndicator
            isAllCaps = true
        }
    }

    private fun bindProductReceiptHolder(
        holder: ProductDetailHolder,
        mData: OrderProductModel
    ) {
        Log.d("","")
        holder.tv_history_sub_product?.text = mData.name
        // A non-empty quantity string wins. If quantity is null or "", qty is shown instead; for
        // example, quantity "" and qty 3 shows "3".
        holder.tv_history_sub_qty?.text = if (mData.quantity.isNullOrEmpty()) mData.qty.toString() else mData.quantity.toString()
        holder.tv_history_sub_price?.apply {
            text = mData.formatted_price
        }
        holder.tv_history_sub_price?.apply {
            // The price color is set on every bind, so a recycled row always shows textColor1.
            textColor = AppUtils.getColor(holder.itemView.context, R.color.textColor1)
        }
        // The sub-holder section is hidden for every product row.
        holder.ll_history_sub_holder?.visibility = View.GONE
        // Only the first thumbnail is loaded, center-cropped, with the placeholder drawable shown
        // if loading fails. A null or empty list starts no load.
        if(!mData.thumbnail.isNullOrEmpty()) {
            holder.iv_history_sub_image?.apply {
                Glide.with(holder.itemView.context)
                    .load(mData.thumbnail?.get(0))
                    .centerCrop()
                    .error(R.drawable.placeholder)

                    .into(this)
            }
        }
        // A null list counts as zero, so the image group shows only when there is at least one
        // thumbnail, the same condition as the load above.
        holder.group_sub_image?.isVisible = (mData.thumbnail?.size ?: 0) > 0
    }

    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProductDetailHolder(getItemView(context, parent, viewType))
    }

    override fun getHeaderView(
        context: Context,
        parent: ViewGroup
    ): View {
        // The header passes viewType 0, which getItemView ignores, so the header and the rows
        // share one layout.
        return getItemView(context, parent, 0)
    }


}
