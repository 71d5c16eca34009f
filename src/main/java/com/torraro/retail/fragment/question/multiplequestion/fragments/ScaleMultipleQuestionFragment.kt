/*
 * Uses the scale question inside a multiple question, where block-bodied overrides return
 * question_fragment_multiple and true, and onDestroyView only calls the base.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.ScaleQuestionFragment

class ScaleMultipleQuestionFragment: ScaleQuestionFragment(){


    override fun layoutId(): Int {
        return R.layout.question_fragment_multiple
    }

    override fun isMultipleQuestion(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
