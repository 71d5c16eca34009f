package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.SaleOutFragment

class SaleOutMultipleFragment : SaleOutFragment() {

    /**
     * Sale out uses its own multiple layout rather than the shared question_fragment_multiple.
     */
    override fun layoutId() = R.layout.question_fragment_multiple_sale_out
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
