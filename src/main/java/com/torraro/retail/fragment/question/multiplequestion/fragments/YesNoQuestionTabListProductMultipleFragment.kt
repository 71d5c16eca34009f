/*
 * Extends YesNoQuestionTabListProductFragment for a multiple question, returning
 * question_fragment_multiple_yes_no_question_tab_list_item from getLayoutId and true from
 * isMultipleQuestion, while onDestroyView just calls super.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment

class YesNoQuestionTabListProductMultipleFragment : YesNoQuestionTabListProductFragment(){
    override fun isMultipleQuestion() = true
    override fun getLayoutId() = R.layout.question_fragment_multiple_yes_no_question_tab_list_item

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
