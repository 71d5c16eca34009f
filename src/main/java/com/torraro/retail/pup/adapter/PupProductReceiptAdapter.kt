/*
 * Lists receipt options as rows, each with a name and a radio button that mirrors the model's
 * isCheck. Views are looked up by id on each bind rather than taken from the holder. A row tap
 * reports the model to the listener from setOnItemListener, then marks that model checked. The
 * radio buttons reflect isCheck only when rows are bound again.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.pup.adapter.holder.ProductReceiptHolder
import com.torraro.retail.pup.model.OrderFinderReceiptModel

class PupProductReceiptAdapter : BaseRecyclerAdapter(){
    /**
     * Null until setOnItemListener is called. Taps still mark the model checked when no listener
     * is set.
     */
    private var onItemListener: OnItemListener? = null

    override fun getItemView(
        context: Context,
        parent: ViewGroup,
        viewType: Int
        ): View {
            // Every row uses the item_project_address layout, whatever the viewType.
            return parent.inflate(R.layout.item_project_address)
        }

    override fun bindData(
        holder: RecyclerView.ViewHolder,
        data: ItemChangeAble,
        position: Int
    ) {
        // Any item that is not an OrderFinderReceiptModel throws on this cast.
        val mData = data as OrderFinderReceiptModel
        when (holder) {
            is ProductReceiptHolder -> bindProductReceiptHolder(holder, mData)
        }
    }

    private fun bindProductReceiptHolder(
        holder: ProductReceiptHolder,
        mData: OrderFinderReceiptModel
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_product_code)?.text = mData.name
        // The checked state is read from the model on each bind, so recycled rows show their own
        // model's state.
        holder.itemView.findViewById<RadioButton>(R.id.iv_select)?.isChecked = mData.isCheck
        holder.itemView.setOnClickListener {
            // The listener runs before isCheck is set, so during onItemClick the tapped model
            // still holds its old value.
            this.onItemListener?.onItemClick(mData)
            // Only the tapped model changes here; clearing isCheck on the other models, if needed,
            // is left to the listener.
            mData.isCheck = true
        }

    }

    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductReceiptHolder(getItemView(context,parent,viewType))
    }



    fun setOnItemListener(onItemListener: OnItemListener){
        this.onItemListener = onItemListener
    }

    interface OnItemListener{
        /**
         * Receives the model of the tapped row. This adapter never passes null.
         */
        fun onItemClick(position: OrderFinderReceiptModel?)
    }

}
