/*
 * Page-change listener that, on each page selection, optionally hands the position and pager state
 * to PerformanceHelper.checkToGoNext, then refreshes the page indicator through
 * showIndicatorManually; the scroll callbacks do nothing.
 */
package com.torraro.retail.helpers

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.interfaces.OnSwipeAction
import com.rd.PageIndicatorView
import java.util.ArrayList

class ViewPagerPageChangeListener(
    private val enableSwipeToGoNext: Boolean,
    private val isTheFist: Boolean,
    private val isTheEnd: Boolean,
    private val sources: MutableList<Fragment>,
    private val onSwipeAction: OnSwipeAction,
    private val viewPager: ViewPager,
    private val indicatorCount: Int,
    private val indicator: PageIndicatorView
) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // checkToGoNext runs only when swiping to go next is enabled, and it receives this
        // listener along with the first and end flags, the fragments and the OnSwipeAction.
        if (enableSwipeToGoNext) {
            PerformanceHelper.checkToGoNext(
                isTheFist,
                isTheEnd,
                position,
                sources,
                onSwipeAction,
                viewPager,
                this
            )
        }
        // The indicator update runs on every selection, whether or not checkToGoNext ran.
        PerformanceHelper.showIndicatorManually(
            indicatorCount,
            sources,
            position,
            indicator
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
