/*
 * Hosts the matrix single-choice question within a multiple question, overriding layoutId to
 * question_fragment_multiple and isMultipleQuestion to true, with other behaviour inherited.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.matrixQuestion.MatrixSingleChoiceQuestionFragment

class MatrixSingleChoiceMultipleQuestionFragment : MatrixSingleChoiceQuestionFragment()  {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
