/*
 * Serves fragments from the caller's list to a ViewPager by position, and every element must be a
 * Fragment. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while
 * the other pages stop at STARTED.
 */
package com.torraro.retail.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(fm: FragmentManager, private val sources: MutableList<*>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getItem(position: Int): Fragment {
        return sources[position] as Fragment
    }

    override fun getCount(): Int {
        return sources.size
    }

}
