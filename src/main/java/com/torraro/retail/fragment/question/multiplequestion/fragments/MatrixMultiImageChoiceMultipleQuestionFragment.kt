/*
 * Fits the matrix multi image-choice question into a multiple question by returning
 * question_fragment_multiple_image_choice from getLayoutId rather than the shared
 * question_fragment_multiple.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.matrixImageChoice.MatrixMultiImageChoiceFragment

class MatrixMultiImageChoiceMultipleQuestionFragment : MatrixMultiImageChoiceFragment()  {

    override fun getLayoutId() = R.layout.question_fragment_multiple_image_choice
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
