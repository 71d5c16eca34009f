/*
 * Lists status filters as POStatusModel rows with a square check icon, using the same row layout
 * and POStatusHolder as the date filter list. Taps only flip isCheck on the model and redraw the
 * icon, and nothing outside the adapter is told, so any selection has to be read from the models
 * themselves.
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
import com.torraro.retail.masan.questions.timelines.holder.POStatusHolder
import com.torraro.retail.masan.questions.timelines.models.POStatusModel

class POStatusAdapter : BaseRecyclerAdapter() {

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.layout_item_filter)
    }

    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // Items must be POStatusModel; any other type throws ClassCastException here.
        val model = data as POStatusModel
        if (holder is POStatusHolder) {
            bindPOStatusHolder(holder, model)
        }
    }

    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return POStatusHolder(getItemView(context, parent, viewType))
    }

    private fun bindPOStatusHolder(holder: POStatusHolder, model: POStatusModel) {
        holder.tv_filter_status?.text = model.status_name

        if (model.isCheck) {
            holder.iv_select?.setImageResource(R.drawable.square_check)
        } else {
            holder.iv_select?.setImageResource(R.drawable.square_uncheck)
        }
        // Rebinding replaces the listener, so the toggle always hits the model now shown. The flip
        // happens in place, so the adapter's own list is changed directly.
        holder.iv_select?.setOnClickListener {
            model.isCheck = !model.isCheck
            holder.iv_select?.setImageResource(if (model.isCheck) R.drawable.square_check
            else R.drawable.square_uncheck)
        }

        holder.iv_select?.setImageResource(if (model.isCheck) R.drawable.square_check
        else R.drawable.square_uncheck)
    }

}
