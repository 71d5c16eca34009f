/*
 * Embeds the image-choice question in a multiple question by overriding layoutId with
 * question_fragment_multiple and returning true from isMultipleQuestion.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.ImageChoiceQuestionFragment

class ImageChoiceMultipleQuestionFragment : ImageChoiceQuestionFragment()  {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
