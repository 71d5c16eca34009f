/*
 * A lazy-loaded screen that only inflates its layout and never loads any data.
 */
package com.torraro.retail.ticket.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment

class FeatureDisabledFragment : LazyFragment() {


    /**
     * This is left empty, so when the lazy-load trigger fires it does nothing.
     */
    override fun startLoadingData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feature_disabled, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
