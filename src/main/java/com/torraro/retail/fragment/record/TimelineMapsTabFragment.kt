/*
 * Hosts a two-page ViewPager of map fragments, a check-in page and a photo page. When the
 * LazyFragment hook startLoadingData runs, initViewPager fills the shared fragments list and
 * attaches the adapter and a page listener, then events wires the two buttons. Each child is
 * lazy-loaded through KotlinHelper only when its page is first shown or selected. Tapping the
 * button of the page already on screen refreshes that page instead of switching to it.
 */
package com.torraro.retail.fragment.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.fragment.notification.adapter.NotificationViewPagerAdapter
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_timeline_maps_tabs.*

class TimelineMapsTabFragment : LazyFragment() {
    // Shared by the adapter, the page listener and the refresh helpers. Index 0 must stay the
    // check-in page and index 1 the photo page, to match the titles and the indices used in
    // events.
    private val fragments: ArrayList<LazyFragment> = ArrayList()
    fun getFragments(): ArrayList<LazyFragment> {
        return fragments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_timeline_maps_tabs, container, false)
    }

    override fun startLoadingData() {
        initViewPager()
        events()
    }

    fun initViewPager() {
        // Cleared first so that a repeated call rebuilds two pages rather than appending more.
        fragments.clear()
        fragments.add(MapsCheckinFragment())
        fragments.add(MapsPhotoFragment())

        val titles: ArrayList<String> = ArrayList()
        titles.add(resources.getString(R.string.check_in))
        titles.add(resources.getString(R.string.photo))
        val adapter = NotificationViewPagerAdapter(childFragmentManager, fragments, titles)
        vp_maps.adapter = adapter

        val mOnPageChangeListener: ViewPager.OnPageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    i: Int,
                    v: Float,
                    i1: Int
                ) {
                }

                override fun onPageSelected(i: Int) {
                    try {
                        // The bounds check skips an index past the end of the list, and any
                        // exception from the lazy load is caught and printed instead of
                        // propagated.
                        if (!getFragments().isEmpty() && i < getFragments().size) {
                            KotlinHelper.startLazyLoad(getFragments()[i] as LazyFragment)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onPageScrollStateChanged(i: Int) {}
            }
        vp_maps.addOnPageChangeListener(mOnPageChangeListener)
        // Page 0 is loaded directly because the listener reacts only to selections made after it
        // is attached.
        if (!fragments.isEmpty()) {
            KotlinHelper.startLazyLoad(fragments[0] as LazyFragment)
        }
    }

    fun events(){
        mb_checkin?.setOnSingleClickListener {
            // currentItem is read before setCurrentItem, so the refresh runs only when this page
            // was already showing; checking after the switch would refresh on every tap.
            if (vp_maps?.currentItem == 0) {
                refreshCheckInMaps()
            }
            vp_maps?.setCurrentItem(0, true)
        }

        mb_photo?.setOnSingleClickListener {
            if (vp_maps?.currentItem == 1) {
                refreshPhotoMaps()
            }
            vp_maps?.setCurrentItem(1, true)
        }
    }

    private fun refreshCheckInMaps() {
        // Looked up by type rather than by index, and skipped silently if no such fragment is in
        // the list.
        val mapsCheckinFragment = fragments.firstOrNull { it is MapsCheckinFragment }
        mapsCheckinFragment?.let { (it as MapsCheckinFragment).onRefresh() }
    }

    private fun refreshPhotoMaps() {
        val mapsPhotoFragment = fragments.firstOrNull { it is MapsPhotoFragment }
        mapsPhotoFragment?.let { (it as MapsPhotoFragment).onRefresh() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
