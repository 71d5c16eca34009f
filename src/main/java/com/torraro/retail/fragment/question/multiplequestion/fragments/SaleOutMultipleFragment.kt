package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.SaleOutFragment

class SaleOutMultipleFragment : SaleOutFragment() {

    /**
     * This is a fixed integer rather than an R.layout reference, so it must equal a generated
     * layout id.
     */
    override fun layoutId() = 2131493130
    override fun isMultipleQuestion() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
