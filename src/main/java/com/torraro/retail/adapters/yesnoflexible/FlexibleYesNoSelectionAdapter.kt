/*
 * Shows a list of answer choices as checkboxes or radio buttons and reports the full selected set
 * through callback after every accepted tap. Selection state lives in each FlexibleAnswerModel's
 * isSelected, which both binding and tap handling read and write. enableSelect lets the owner
 * freeze taps without rebinding.
 */
package com.torraro.retail.adapters.yesnoflexible

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.YesNo.FlexibleAnswerModel

class FlexibleYesNoSelectionAdapter(val sources: List<FlexibleAnswerModel>,
                                    val isMultipleChoice: Boolean,
                                    private val isEnglishTitle: Boolean,
                                    val callback: (List<FlexibleAnswerModel>) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When false, taps are ignored entirely, but existing check marks still show.
     */
    var enableSelect = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout depends only on isMultipleChoice, so viewType is not used.
        val view = LayoutInflater.from(parent.context).inflate(if (isMultipleChoice) R.layout.item_flexible_selection_question_layout else R.layout.item_flexible_single_selection_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]
        // Uses englishContent only when isEnglishTitle is set and it is non-null; otherwise falls
        // back to content.
        holder.itemView.findViewById<TextView>(R.id.tv_selection_name)?.text = (if (isEnglishTitle) item.englishContent else null) ?: item.content
        if (isMultipleChoice) {
            holder.itemView.findViewById<CheckBox>(R.id.cb_selection)?.isChecked = item.isSelected
        } else {
            holder.itemView.findViewById<RadioButton>(R.id.rb_selection)?.isChecked = item.isSelected
        }

        holder.itemView.setOnclickSingle {
            if (enableSelect) {
                // In single-choice mode a tap on the already selected row is dropped, so the only
                // way to change the answer is to pick another row.
                if (isSingleChoiceAndUntick(isMultipleChoice, item)) {
                    return@setOnclickSingle
                } else {
                    item.isSelected = !item.isSelected

                    if (isMultipleChoice) {
                        holder.itemView.findViewById<CheckBox>(R.id.cb_selection)?.isChecked = item.isSelected
                    } else {
                        holder.itemView.findViewById<RadioButton>(R.id.rb_selection)?.isChecked =
                            item.isSelected
                        // Single choice keeps at most one selected: every other selected row is
                        // cleared and rebound via notifyItemChanged.
                        sources.filter { it.isSelected && it.id != item.id }
                            .forEach {
                                it.isSelected = false
                                notifyItemChanged(sources.indexOf(it))
                            }
                    }

                    // The callback gets a freshly filtered list, which is empty when the last
                    // ticked multi-choice row is unticked.
                    callback(sources.filter { it.isSelected })
                }
            }
        }
    }

    fun isSingleChoiceAndUntick(
        isMultipleChoice: Boolean,
        currentData: FlexibleAnswerModel
    ) = (!isMultipleChoice && currentData.isSelected)

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
