/*
 * Lists stores with name, address and a radio button that mirrors each model's check flag, and
 * reports a tapped store to a registered listener. getItemHolder builds a SelectStoreHolder, and
 * bindData fills it from a SelectStoreModel. The listener field is read when the delayed callback
 * fires, not when the click happens.
 */
package com.torraro.retail.fragment.selectStore.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.models.SelectStoreModel

class SelectStoreAdapter() : BaseRecyclerAdapter() {


    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_unloading_group)
    }

    /**
     * Casting throws for any item that is not a SelectStoreModel; only SelectStoreHolder instances
     * get bound.
     */
    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        data as SelectStoreModel
        when(holder){
            is SelectStoreHolder ->{
                bindProductReceiptHolder(holder, data)
            }
        }
    }


    private fun bindProductReceiptHolder(holder: SelectStoreHolder,data : SelectStoreModel) {
        holder.itemView.findViewById<TextView>(R.id.tv_select_store_name)?.let {
            it.text = data.storeName
            it
        }
        holder.itemView.findViewById<TextView>(R.id.tv_select_store_address)?.let {
            it.text = data.address
            it
        }
        holder.itemView.findViewById<RadioButton>(R.id.iv_select)?.let {
            it.isChecked = data.isCheck
            it
        }

        // Notify after a short delay so the radio button state is visible first
        holder.itemView.setOnClickListener(View.OnClickListener {
            // The Handler is created on the click's thread, the main thread, so the callback also
            // runs there 200 ms later. A second tap within that time queues a second callback.
            Handler()
                .postDelayed(
                    kotlinx.coroutines.Runnable {
                        onItemListener?.onItemClick(data)
                    },
                    200
                )
        })

    }

    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SelectStoreHolder(
            getItemView(
                context,
                parent,
                viewType
            )!!
        )
    }

    /**
     * Holds no view references; views are looked up by id on every bind.
     */
    class SelectStoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    private var onItemListener: OnItemListener? = null
    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }
    interface OnItemListener {
        fun onItemClick(model: SelectStoreModel?)
    }
}
