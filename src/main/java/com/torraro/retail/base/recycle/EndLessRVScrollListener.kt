package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls onEndLessOfRV when the last visible position comes within visibleThreshold items of the
 * end. With withHeader, the count passed on leaves out one item.
 */
abstract class EndLessRVScrollListener(private val layoutManager: RecyclerView.LayoutManager, private var withHeader: Boolean = false) :
    RecyclerView.OnScrollListener() {

    private var visibleThreshold = 5
    private var previousTotalItemCount = 0
    private var loading = true

    init {
        if (layoutManager is GridLayoutManager) {
            // The threshold counts items, so it is scaled by span count. For example, 5 on a
            // 3-span grid becomes 15 items.
            visibleThreshold *= layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            visibleThreshold *= layoutManager.spanCount
        }
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {

        // Other layout managers report 0, so loading triggers only while the list holds fewer
        // items than the threshold.
        val lastVisibleItemPosition = when (layoutManager) {
            is StaggeredGridLayoutManager -> getLastVisibleItem(layoutManager.findLastVisibleItemPositions(null))
            is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }

        // A shrunk list resets the baseline. An empty list sets loading so the next items that
        // arrive count as a finished load.
        if (itemsWithoutHeaderTotalCount < previousTotalItemCount) {
            previousTotalItemCount = itemsWithoutHeaderTotalCount
            if (itemsWithoutHeaderTotalCount == 0) {
                loading = true
            }
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (itemsWithoutHeaderTotalCount > previousTotalItemCount)) {
            loading = false
            previousTotalItemCount = itemsWithoutHeaderTotalCount
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we call onEndLessOfRV to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > itemsTotalCount) {
            onEndLessOfRV(itemsWithoutHeaderTotalCount)
            // This stays set until the item count grows past previousTotalItemCount, so each page
            // triggers once.
            loading = true
        }
    }

    // Return the last visible item
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        // An empty array returns 0. Otherwise this returns the largest position across spans.
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    private val itemsTotalCount: Int get() = layoutManager.itemCount

    private val itemsWithoutHeaderTotalCount: Int get() = if (withHeader) itemsTotalCount - 1 else itemsTotalCount

    // Defines the process for actually loading more data
    abstract fun onEndLessOfRV(itemsTotalCount: Int)

}
