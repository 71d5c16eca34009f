/*
 * Calls onEndLessOfRV with the total item count once the last visible position comes within a
 * threshold of the end of the list. isLoading blocks further calls until the owner clears it with
 * setLoading(false), so each page request fires once. The threshold is five rows, multiplied by
 * the span count for grid layouts.
 */
package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndLessManualListening(private val layoutManager: RecyclerView.LayoutManager) :
    RecyclerView.OnScrollListener() {
    private var visibleThreshold: Int = 5
    private var isLoading = false

    init {

        if (layoutManager is GridLayoutManager) {
            // E.g. a 3-span grid gives a threshold of 15 items.
            visibleThreshold *= layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            visibleThreshold *= layoutManager.spanCount
        }
    }

    fun setLoading(loading: Boolean) {
        this.isLoading = loading
    }

    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0

        for ((i,last) in lastVisibleItemPositions.withIndex()) {
            // Takes the largest of the per-span last positions; an empty array gives 0.
            if (i == 0) {
                maxSize = last
            } else if (last > maxSize) {
                maxSize = last
            }
        }
        return maxSize
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        var lastVisibleItem = 0
        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                // get maximum element within the list
                lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions)
            }
            is GridLayoutManager -> lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        }

        // E.g. 20 items, last visible position 15 and threshold 5: 20 <= 20 triggers a load; an
        // empty list never does.
        if (!isLoading && getItemsTotalCount() > 0 && getItemsTotalCount() <= lastVisibleItem + visibleThreshold) {
            isLoading = true
            onEndLessOfRV(getItemsTotalCount())
        }
    }


    private fun getItemsTotalCount(): Int {
        return layoutManager.itemCount
    }

    abstract fun onEndLessOfRV(itemsTotalCount: Int)
}
