/*
 * Lists selectable date filters, each a POStatusModel shown with its status_name and a round check
 * icon. bindData casts each item and fills a POStatusHolder. Tapping the icon flips the model's
 * isCheck in place, redraws the icon and passes the model's id to the listener set by
 * setSelectedDateListener.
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

class POFilterDateAdapter : BaseRecyclerAdapter() {

    interface SelectedDateListener {
        fun selectedDate(id: String)
    }

    /**
     * Stays null until setSelectedDateListener is called; until then taps still toggle the model
     * but report to no one.
     */
    private var selectedDateListener: SelectedDateListener? = null

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.layout_item_filter)
    }

    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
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
            holder.iv_select?.setImageResource(R.drawable.rounded_check)
        } else {
            holder.iv_select?.setImageResource(R.drawable.rounded_uncheck)
        }

        // The click listener is set again on each bind, so a recycled holder always acts on the
        // model it currently shows. The id is read only on tap, so an unset lateinit id throws at
        // that moment.
        holder.iv_select?.setOnClickListener {
            model.isCheck = !model.isCheck
            holder.iv_select?.setImageResource(if (model.isCheck) R.drawable.rounded_check
            else R.drawable.rounded_uncheck)

            selectedDateListener?.selectedDate(model.id)
        }

        holder.iv_select?.setImageResource(if (model.isCheck) R.drawable.rounded_check
        else R.drawable.rounded_uncheck)
    }


    fun setSelectedDateListener(selectedDateListener: SelectedDateListener) {
        this.selectedDateListener = selectedDateListener
    }
}
