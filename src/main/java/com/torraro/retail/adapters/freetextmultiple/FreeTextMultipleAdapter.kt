/*
 * Lists groups of free-text answers, one row per group, and shows each group's answers through a
 * nested FreeTextMultipleChildAdapter. Add and delete buttons appear only on the last row. Both
 * buttons just report the row's position through addAction and deleteAction. This adapter never
 * changes sources itself, so the caller must update the list and notify the adapter.
 */
package com.torraro.retail.adapters.freetextmultiple

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.utils.DialogHelper

class FreeTextMultipleAdapter(
    private val sources: List<List<AnswerModel>>,
    val addAction: (Int) -> Unit,
    val deleteAction: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_free_text_multiple,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = sources[position]

        // A new child adapter is created on every bind, so a recycled row always shows the group
        // at its current position.
        val freeTextMultipleChildAdapter = FreeTextMultipleChildAdapter(source)

        holder.itemView.findViewById<RecyclerView>(R.id.rc_free_text_multiple_child).adapter = freeTextMultipleChildAdapter

        holder.itemView.findViewById<TextView>(R.id.tv_add).isVisible = isTheLastItem(position, sources)
        holder.itemView.findViewById<TextView>(R.id.tv_add).setOnclickSingle {
            // The position is captured at bind time, so the callback gets the index this row had
            // when it was last bound.
            addAction(position)
        }

        // Only the last group can be deleted, and never the first one
        holder.itemView.findViewById<TextView>(R.id.tv_delete).isVisible = isTheLastItem(position, sources) && position >= 1
        holder.itemView.findViewById<TextView>(R.id.tv_delete).setOnclickSingle {
            showConfirmMessage(holder.itemView.context, position)
        }

    }

    override fun getItemCount(): Int = sources.size

    fun isTheLastItem(position: Int, sources: List<List<AnswerModel>>): Boolean {
        return position == sources.size - 1
    }

    fun showConfirmMessage(context: Context, position: Int) {
        val message = String.format(context.getString(R.string.key_remove_item), "")
        val cancelButtonText = context.getString(R.string.cancel_label)
        val okButtonText = context.getString(R.string.remove_label)

        // Cancel does nothing, and only confirming calls deleteAction with the position captured
        // at bind.
        DialogHelper.showDialogMessage(context, message, okButtonText, cancelButtonText, noAction = {}) {
            deleteAction(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
