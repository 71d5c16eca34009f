/*
 * Shows POMultiplePriceFragment inside a multiple question by returning question_fragment_multiple
 * from layoutId and true from isMultipleQuestion, and nothing else is overridden.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiplePriceFragment

/**
 * Multiple price fragment shown inside a multiple question.
 */
class POMultiplePriceMultipleFragment : POMultiplePriceFragment() {
    override fun isMultipleQuestion():Boolean = true

    override fun layoutId() = R.layout.question_fragment_multiple

}
