/*
 * Shows POSellThroughFragment in a multiple question, supplying
 * question_fragment_multiple_sell_through through getLayoutId and true from isMultipleQuestion,
 * with all other behaviour inherited.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughFragment

/**
 * For multiple question of multiple sell through question
 */
class POSellThroughMultipleFragment : POSellThroughFragment() {
    override fun isMultipleQuestion(): Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.question_fragment_multiple_sell_through
    }

}
