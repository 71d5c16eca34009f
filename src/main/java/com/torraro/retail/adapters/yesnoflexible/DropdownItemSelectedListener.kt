/*
 * Mirrors a spinner's selection into the option model: the first selection event is skipped, and
 * later ones replace selectedAnswers with the chosen answer or clear it, refresh the holder's text
 * through FlexibleYesNoAdapter, then fire updateValueEvent.
 */
package com.torraro.retail.adapters.yesnoflexible

import android.view.View
import android.widget.AdapterView

import com.torraro.retail.models.YesNoOptionModel

import kotlin.jvm.internal.Ref

/**
 * isInitialize is a Ref.BooleanRef, so clearing it here is seen by any other code holding the same
 * reference.
 */
class DropdownItemSelectedListener(private val isInitialize: Ref.BooleanRef,
                                   private val item: YesNoOptionModel,
                                   private val holder: FlexibleYesNoAdapter.DropdownViewHolder,
                                   private val updateValueEvent: (() -> Unit)?): AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first selection event comes from the initial setup and is ignored
        if (isInitialize.element) {
            isInitialize.element = false
        } else {
            item.selectedAnswers.clear()
            // Position 0 is the placeholder row, so answers sit one lower: position 3 maps to
            // listAnswers[2].
            if (position <= 0) {
                FlexibleYesNoAdapter.clearSelectedText(holder)
            } else {
                val selectedItem = item.listAnswers?.get(position - 1)
                if (selectedItem != null) {
                    item.selectedAnswers.add(selectedItem)
                    FlexibleYesNoAdapter.updateSelectedText(holder, selectedItem)
                }
            }
            updateValueEvent?.invoke()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
