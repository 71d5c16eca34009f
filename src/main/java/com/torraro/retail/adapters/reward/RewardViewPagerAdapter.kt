/*
 * Pages a ViewPager through a fixed list of fragments that are already built. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the resumed state.
 */
package com.torraro.retail.adapters.reward

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class RewardViewPagerAdapter(
    fragmentManager: FragmentManager,
    private var sources: List<Fragment>
) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = sources.size

    override fun getItem(position: Int): Fragment = sources[position]
}
