/*
 * Adapts the number-input question to a multiple question with its own layout,
 * question_fragment_multiple_number_input, returned from getLayoutId, and with isMultipleQuestion
 * true.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.numberInputQuestion.NumberInputQuestionFragment

class NumberInputMultipleQuestionFragment : NumberInputQuestionFragment() {

    override fun getLayoutId(): Int {
        return R.layout.question_fragment_multiple_number_input
    }

    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
