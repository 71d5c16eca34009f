/*
 * Calls onEndLessOfRV on each downward scroll event once the list can no longer scroll down. No
 * loading state is kept, so every later event at the bottom fires the callback again.
 */
package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener() {
    private var withHeader: Boolean = false
    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onScrolled(rcv: RecyclerView, dx: Int, dy: Int) {
        // This must run before the count getters, which read this lateinit field and would throw
        // if it had never been set.
        rcv.layoutManager?.let { layoutManager = it }
        if (dy > 0) {
            //check for scroll down
            if (!rcv.canScrollVertically(130)) {
                onEndLessOfRV(itemsWithoutHeaderTotalCount)
            }
        }
    }

    private val itemsTotalCount: Int get() = layoutManager.itemCount

    private val itemsWithoutHeaderTotalCount: Int get() = if (withHeader) itemsTotalCount - 1 else itemsTotalCount

    // Defines the process for actually loading more data
    abstract fun onEndLessOfRV(itemsTotalCount: Int)
}
