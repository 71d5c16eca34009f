/*
 * Shares its name with the freetextmultiple package class but extends FreeTextQuestionFragment,
 * giving it the multiple layout and isMultipleQuestion true.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.FreeTextQuestionFragment

class FreeTextMultipleQuestionFragment : FreeTextQuestionFragment() {
    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
