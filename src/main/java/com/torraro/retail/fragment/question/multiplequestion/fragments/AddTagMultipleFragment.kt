/*
 * Reuses the add-tags question fragment inside a multiple question by returning the shared
 * multiple layout and answering true to isMultipleQuestion.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.addtags.AddTagsQuestionFragment

open class AddTagMultipleFragment : AddTagsQuestionFragment() {

    override fun layoutId() = R.layout.question_fragment_multiple
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
