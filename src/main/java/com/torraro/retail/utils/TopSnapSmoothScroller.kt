/*
 * Smooth scroller that aligns the target item with the list's top edge.
 */
package com.torraro.retail.utils

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class TopSnapSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
