/*
 * Shows a list of order ids. getItemHolder inflates layout_item_order_id through getItemView and
 * wraps it in an OrderIdHolder. bindData then writes each OrderIdModel's orderId into that
 * holder's text view.
 */
package com.torraro.retail.masan.questions.timelines.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.masan.questions.timelines.holder.OrderIdHolder
import com.torraro.retail.masan.questions.timelines.models.OrderIdModel

class OrderIdsAdapter : BaseRecyclerAdapter() {

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.layout_item_order_id)
    }

    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // The cast comes before the holder check, so every item given to this adapter must be an
        // OrderIdModel, or a ClassCastException is thrown.
        val model = data as OrderIdModel
        if (holder is OrderIdHolder) {
            bindOrderIdHolder(holder, model)
        }
    }

    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrderIdHolder(getItemView(context, parent, viewType))
    }

    private fun bindOrderIdHolder(holder: OrderIdHolder, model: OrderIdModel) {
        // A null orderId shows empty text.
        holder.tv_order_id?.text = model.orderId
    }
}
