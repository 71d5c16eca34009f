/*
 * Runs the slider question inside a multiple question, returning true from isMultipleQuestion and
 * question_fragment_multiple as its layout from layoutId.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.slider.SliderQuestionFragment

class SliderMultipleQuestion : SliderQuestionFragment() {
    override fun isMultipleQuestion() = true

    override fun layoutId() = R.layout.question_fragment_multiple

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
