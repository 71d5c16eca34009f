/*
 * Extends YesNoOneByOneQuestion for a multiple question, returning its own
 * question_fragment_multiple_yes_no_one_by_one layout from getLayoutId and true from
 * isMultipleQuestion.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoOneByOneQuestion

/**
 * Also it is Yes No One by One Question
 * */
class YesNoOneByeOneMultipleFragment : YesNoOneByOneQuestion(){
    override fun isMultipleQuestion() = true
    override fun getLayoutId() = R.layout.question_fragment_multiple_yes_no_one_by_one

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
