/*
 * Smooth scroller that, when scrolling vertically, aligns the target item's top with the top edge
 * of the list.
 */
package com.torraro.retail.fragment.record

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearSmoothScroller

class TimelineSmoothScroller(activity: FragmentActivity) : LinearSmoothScroller(activity) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
