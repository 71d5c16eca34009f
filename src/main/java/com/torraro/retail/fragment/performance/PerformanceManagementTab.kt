/*
 * Hosts the performance, work status and ranking pages in a ViewPager with a tab strip. The pages
 * are built only when this fragment's own startLoadingData runs. Each page selection passes that
 * page to KotlinHelper.startLazyLoad. The first page is triggered by hand, since ViewPager doesn't
 * report its initial page to the listener.
 */
package com.torraro.retail.fragment.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.fragment.notification.adapter.NotificationViewPagerAdapter
import com.torraro.retail.utils.KotlinHelper
import kotlinx.android.synthetic.main.fragment_performance_management_tab.*

class PerformanceManagementTab : LazyFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_performance_management_tab, container, false)
    }

    override fun startLoadingData() {
        initViewPager()
    }

    fun initViewPager() {
        // pages and titles are parallel lists; the same index means the same tab.
        val pages = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        titles.add(resources.getString(R.string.report_summary_tab_performance))
        pages.add(PerformanceFragment())
        titles.add(resources.getString(R.string.page_title_work_status))
        pages.add(WorkStatusFragment())
        titles.add(resources.getString(R.string.ranking))
        pages.add(RankingFragment())
        vp_performance_management.apply {
            // childFragmentManager is used because the pages are nested inside this fragment.
            setAdapter(
                NotificationViewPagerAdapter(childFragmentManager, pages, titles)
            )
        }
        // The tabs take their titles from the adapter, so the adapter must be set before this
        // call.
        tab_performance_management.setupWithViewPager(vp_performance_management)

        val onPageChangeListener: ViewPager.OnPageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // The cast throws for any page that isn't a LazyFragment.
                    KotlinHelper.startLazyLoad(pages[position] as LazyFragment)
                }

                override fun onPageScrollStateChanged(i: Int) {}

                override fun onPageScrolled(
                    i: Int,
                    v: Float,
                    i1: Int
                ) {
                }
            }
        vp_performance_management.addOnPageChangeListener(onPageChangeListener)

        // A limit of 3 keeps every page alive, so switching tabs doesn't recreate pages that have
        // already loaded.
        vp_performance_management?.offscreenPageLimit = pages.size

        // Starts the lazy load of the first page.
        onPageChangeListener.onPageSelected(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
