/*
 * Shows the description question as one entry of a multiple question, where the layout,
 * question_fragment_multiple, and the isMultipleQuestion flag are what change.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.DescriptionQuestionFragment

class DescriptionMultipleQuestionFragment: DescriptionQuestionFragment() {

    override fun layoutId() = R.layout.question_fragment_multiple

    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
