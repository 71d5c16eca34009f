/*
 * Fits the matrix single image-choice question into a multiple question, returning
 * question_fragment_multiple_image_choice from getLayoutId and true from isMultipleQuestion.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.matrixImageChoice.MatrixSingleImageChoiceFragment

class MatrixSingleImageChoiceMultipleQuestionFragment : MatrixSingleImageChoiceFragment() {

    override fun getLayoutId() = R.layout.question_fragment_multiple_image_choice
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
