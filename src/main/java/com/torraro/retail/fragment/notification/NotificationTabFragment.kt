/*
 * Builds a pager of notification tabs whose pages depend on the time-off and ticket-timeline flags
 * read from MainActivity, and starts each page's lazy loading when it is selected. The flags
 * produce two parallel lists, pages and titles, which feed NotificationViewPagerAdapter, and the
 * tab strip is then bound to the pager. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, so the two subscriber methods can switch tabs for that whole span.
 * initViewPager runs from startLoadingData, the LazyFragment hook.
 */
package com.torraro.retail.fragment.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.event.ScrollToTicketEvent
import com.torraro.retail.event.ShowTimeOffRequestEvent
import com.torraro.retail.fragment.notification.adapter.NotificationViewPagerAdapter
import com.torraro.retail.ticket.fragments.FeatureDisabledFragment
import com.torraro.retail.ticket.fragments.TicketOverviewFragment
import com.torraro.retail.utils.KotlinHelper
import kotlinx.android.synthetic.main.fragment_notification_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationTabFragment : LazyFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_tab, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so events can arrive while no view exists, which is
        // why the handlers use safe calls on vp_notification.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun startLoadingData() {
        initViewPager()
    }

    fun initViewPager() {
        // fragments and titles stay index-aligned: each branch below adds one title per page, in
        // the same order.
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        if (MainActivity.isShowTimeOff()) {
            titles.add(resources.getString(R.string.time_off_title))
            fragments.add(TimeOffFragment())
        }
        if (MainActivity.isShowTicketTimeline()) {
            titles.add(resources.getString(R.string.ticket_title))
            fragments.add(TicketOverviewFragment())
        }
        // Both features off: still show both tabs, each with a "feature disabled" page
        if (!MainActivity.isShowTimeOff() && !MainActivity.isShowTicketTimeline()) {
            titles.add(resources.getString(R.string.time_off_title))
            titles.add(resources.getString(R.string.ticket_title))
            // Every page here is later cast to LazyFragment in onPageSelected, and the try there
            // catches any page for which that cast fails.
            fragments.add(FeatureDisabledFragment())
            fragments.add(FeatureDisabledFragment())
        }

        vp_notification.adapter =
            NotificationViewPagerAdapter(this.childFragmentManager, fragments, titles)
        tab_notification.setupWithViewPager(vp_notification)
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                try {
                    if (fragments.isNotEmpty() && position < fragments.size) {
                        // Pages load only when selected, so the first page is loaded by calling
                        // this listener directly further down.
                        KotlinHelper.startLazyLoad(fragments[position] as LazyFragment)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        vp_notification.addOnPageChangeListener(onPageChangeListener)
        // A single page needs no tab strip, for example time off only or tickets only.
        tab_notification?.visibility = if (fragments.size >= 2) View.VISIBLE else View.GONE
        // Ticket-only gives one page, so page 0, the ticket overview, is loaded directly; with
        // both flags off there are two disabled pages and index 1 is selected.
        if (isTicketAsDefault()) {
            if (fragments.size >= 2) {
                // Moving away from page 0 triggers onPageSelected through the listener, so no
                // direct call is needed here.
                vp_notification.currentItem = fragments.size - 1
            } else {
                onPageChangeListener.onPageSelected(0)
            }
        } else {
            onPageChangeListener.onPageSelected(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAttendanceRequestEvent(event: ShowTimeOffRequestEvent) {
        // Index 0 is the time-off page only when time off is shown; otherwise it holds the ticket
        // page or a disabled page.
        vp_notification?.currentItem = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollToTicket(event: ScrollToTicketEvent) {
        // Index 1 exists only when there are two pages.
        vp_notification?.currentItem = 1
    }

    fun isTicketAsDefault(): Boolean {
        // True whenever time off is hidden, whatever the ticket flag says.
        return false == MainActivity.isShowTimeOff()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
