/*
 * Shows one row per answer in a group, with the answer content as a title and its number in an
 * editable field. Tapping the title opens a dialog with the full content. Every edit is written
 * straight back to the number of the matching AnswerModel, so the shared list holds the latest
 * input without any save step.
 */
package com.torraro.retail.adapters.freetextmultiple

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.utils.DialogHelper

class FreeTextMultipleChildAdapter(val sources: List<AnswerModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_free_text_multiple_child, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = sources[position]

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = source.content

        holder.itemView.findViewById<TextView>(R.id.tv_title).setOnClickListener {
            DialogHelper.showDialogMessage(holder.itemView.context, source.content)
        }

        holder.itemView.findViewById<EditText>(R.id.et_value).setText(source.number)

        addTextChangeListener(holder)
    }

    override fun getItemCount() = sources.size

    /**
     * Keeps one watcher per EditText. The watcher from an earlier bind is read from the view's tag
     * under the et_value id and removed, then a new one is added and stored there, so a recycled
     * field does not write into several answers.
     */
    fun addTextChangeListener(holder: RecyclerView.ViewHolder) {
        val editText = holder.itemView.findViewById<EditText>(R.id.et_value)
        (editText.getTag(R.id.et_value) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let { editable ->
                    editable.toString()?.let {
                        // The index is read from the holder when the text changes rather than
                        // captured at bind time, so the edit goes to whichever answer the holder
                        // is bound to now.
                        sources[holder.absoluteAdapterPosition].number = it
                    }

                }
            }

        }
        editText.addTextChangedListener(watcher)
        editText.setTag(R.id.et_value, watcher)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
