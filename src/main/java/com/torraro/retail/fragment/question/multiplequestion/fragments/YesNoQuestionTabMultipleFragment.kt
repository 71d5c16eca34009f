/*
 * Reuses the yes/no tab question fragment as a multiple-question variant: it reports itself as a
 * multiple question and inflates its own tab layout instead of the parent's.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment

open class YesNoQuestionTabMultipleFragment : YesNoQuestionTabFragment() {
    override fun isMultipleQuestion(): Boolean? = true
    override fun getLayoutId(): Int = R.layout.fragment_yes_no_question_multiple_tab

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
