/*
 * Places FreeTextMultipleQuestionFragment inside a multiple question, returning
 * question_fragment_multiple from layoutId and true from isMultipleQuestion, while teardown goes
 * to the base class.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.freetextmultiple.FreeTextMultipleQuestionFragment

class FreeTextMultipleMultipleQuestionFragment : FreeTextMultipleQuestionFragment() {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
