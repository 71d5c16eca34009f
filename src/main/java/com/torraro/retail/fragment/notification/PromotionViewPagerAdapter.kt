/*
 * Pages over a prebuilt list whose elements are used directly as the pages, with the count equal
 * to the list size.
 */
package com.torraro.retail.fragment.notification

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PromotionViewPagerAdapter(fm: FragmentManager, private val sources: List<Any>) : FragmentPagerAdapter(fm) {

    override fun getItem(i: Int): Fragment {
        // An element that is not a Fragment makes this cast throw.
        return sources[i] as Fragment
    }

    override fun getCount(): Int {
        return sources.size
    }
}
