/*
 * Adapts the click-map question to a multiple question by supplying question_fragment_multiple as
 * its layout and reporting true from isMultipleQuestion.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.ClickMapQuestionFragment

class ClickMapMultipleFragment : ClickMapQuestionFragment() {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
