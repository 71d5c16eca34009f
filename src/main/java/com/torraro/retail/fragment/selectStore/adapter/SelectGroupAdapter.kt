/*
 * Shows store groups as rows, each with the group name and a radio button that mirrors the model's
 * check flag. A tapped row's model is passed to a registered listener. The holder built in
 * getItemHolder is the type bindData acts on. Clicks read the listener when they happen, so it can
 * be set at any time.
 */
package com.torraro.retail.fragment.selectStore.adapter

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
import com.torraro.retail.models.SelectGroupModel
import com.torraro.retail.pup.adapter.holder.ProductReceiptHolder

class SelectGroupAdapter() : BaseRecyclerAdapter() {
    private var onItemListener: OnItemListener? = null

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_unloading)
    }

    /**
     * The cast throws if an item that is not a SelectGroupModel reaches this adapter; holders of
     * any other type are left unbound.
     */
    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        data as SelectGroupModel
        when(holder){
            is ProductReceiptHolder ->{
                bindPOStatusHolder(holder, data)
            }
        }
    }
    private fun bindPOStatusHolder(holder: ProductReceiptHolder,data: SelectGroupModel){
        holder.itemView.findViewById<TextView>(R.id.tv_product_code)?.let {
            it.text = data.storeGroupName
            it
        }
        // The checked state only mirrors isCheck; tapping a row does not change the model here.
        holder.itemView.findViewById<RadioButton>(R.id.iv_select)?.let {
            it.isChecked = data.isCheck
            it
        }
        // If no listener has been set, a tap does nothing.
        holder.itemView.setOnClickListener {
            onItemListener?.onItemClick(data)
        }
    }
    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProductReceiptHolder(
            getItemView(
                context,
                parent,
                viewType
            )!!
        )
    }

    interface OnItemListener {
        fun onItemClick(model: SelectGroupModel?)
    }
}
