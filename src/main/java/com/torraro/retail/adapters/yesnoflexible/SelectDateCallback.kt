/*
 * Handles a picked date. If it formats to a string, it stores it as item.value, redraws the date
 * text, notifies updateValueEvent and runs the message and related-item checks; a null format
 * leaves everything untouched.
 */
package com.torraro.retail.adapters.yesnoflexible

import com.torraro.retail.models.YesNoOptionModel

import java.util.Calendar

class SelectDateCallback(private val item: YesNoOptionModel,
                         private val holder: FlexibleYesNoAdapter.DateViewHolder,
                         private val sources: List<YesNoOptionModel>,
                         private val productExpirationDuration: String,
                         private val updateValueEvent: (() -> Unit)?,
                         private val notifyItemChanged: ((position: Int) -> Unit)?): (Calendar) -> Unit {
    override fun invoke(calendar: Calendar) {
        FlexibleYesNoAdapter.getSelectedDateFormat(calendar)?.let { date ->
            item.value = date
            FlexibleYesNoAdapter.updateDateText(holder, item, sources, productExpirationDuration)
            updateValueEvent?.invoke()
            FlexibleYesNoAdapter.checkToShowMessageCondition(holder, date, sources, productExpirationDuration, item)
            FlexibleYesNoAdapter.checkToNotifyRelatedItems(holder, item, sources, productExpirationDuration,
                notifyItemChanged)
        }
    }
}
