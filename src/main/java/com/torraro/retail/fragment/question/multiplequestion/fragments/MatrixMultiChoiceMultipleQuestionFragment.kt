/*
 * Gives the matrix multi-choice question the multiple layout and isMultipleQuestion true, and
 * MatrixMultipleChoiceMultipleQuestionFragment extends the same base with identical overrides.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.matrixQuestion.MatrixMultiChoiceQuestionFragment

class MatrixMultiChoiceMultipleQuestionFragment : MatrixMultiChoiceQuestionFragment()  {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
