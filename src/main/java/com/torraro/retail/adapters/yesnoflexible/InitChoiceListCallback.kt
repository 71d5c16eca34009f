/*
 * Rebuilds an option's selectedAnswers from the answers flagged isSelected (an empty list when
 * listAnswers is null), then fires updateValueEvent.
 */
package com.torraro.retail.adapters.yesnoflexible

import com.torraro.retail.models.YesNoOptionModel

class InitChoiceListCallback(private val item: YesNoOptionModel,
                             private val updateValueEvent: (() -> Unit)?): () -> Unit {
    override fun invoke() {
        item.selectedAnswers.clear()
        val answers = item.listAnswers?.filter { it.isSelected }
        item.selectedAnswers.addAll(answers ?: listOf())
        updateValueEvent?.invoke()
    }
}
