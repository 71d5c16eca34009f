/*
 * Ranks answers by the integer value of their first option that YesNoQuestionHelper.isYesNoType
 * accepts.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import com.torraro.retail.models.AnswerModel
import kotlin.comparisons.compareValues
import kotlin.text.toIntOrNull

// Orders answers descending by the numeric value of their yes/no option
class YesOnTopComparator : java.util.Comparator<AnswerModel> {
    override fun compare(first: AnswerModel, second: AnswerModel): Int {
        val secondValue = second.flexibleYesNo?.yesNoOptions
            ?.find { YesNoQuestionHelper.isYesNoType(it) }
            ?.value
            ?.toIntOrNull()

        val firstValue = first.flexibleYesNo?.yesNoOptions
            ?.find { YesNoQuestionHelper.isYesNoType(it) }
            ?.value
            ?.toIntOrNull()

        // Swapped arguments give descending order; compareValues puts null lowest, so missing or
        // non-numeric values sort last, e.g. 1, 0, null.
        return compareValues(secondValue, firstValue)
    }
}
