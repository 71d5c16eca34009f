/*
 * Feeds a pager from two parallel lists. Each sources entry must be a Fragment and each titles
 * entry a CharSequence, or the casts throw, and titles needs at least as many entries as sources.
 */
package com.torraro.retail.fragment.notification.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class NotificationViewPagerAdapter (fragmentManager: FragmentManager, private var sources: List<Any>,
                                    private val titles: List<Any>
): FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    override fun getCount() = sources.size
    override fun getItem(position: Int) = (sources[position] as Fragment)

    override fun getPageTitle(position: Int) =  titles[position] as CharSequence
}
