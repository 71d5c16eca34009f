/*
 * Subclasses MatrixMultiChoiceQuestionFragment exactly as
 * MatrixMultiChoiceMultipleQuestionFragment does, returning question_fragment_multiple and
 * reporting true from isMultipleQuestion inside a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.matrixQuestion.MatrixMultiChoiceQuestionFragment

class MatrixMultipleChoiceMultipleQuestionFragment : MatrixMultiChoiceQuestionFragment()  {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
