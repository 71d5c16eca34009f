/*
 * Shows a single timeline by reusing the team timeline screen: search is hidden, loading starts
 * with the refresh spinner shown, and every remote fetch is narrowed to the stored timeline id.
 */
package com.torraro.retail.fragment.record

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R

class TimelineDetailFragment(timelineId: String = "") : TeamTimelineFragment() {

    init {
        // Kept in the arguments, so a fragment the system re-creates shows the same timeline.
        arguments = Bundle().apply { putString("timeline_id", timelineId) }
    }

    /**
     * This is read back from the arguments on each access and yields an empty string when the
     * arguments or the key are missing.
     */
    private val timelineId: String get() = arguments?.getString("timeline_id").orEmpty()

    override fun isShowSearch(): Boolean = false

    /**
     * initView and setNewData run before the fetch, and the spinner is set by hand because no
     * swipe gesture triggered it.
     */
    override fun startLoadingData() {
        initView()
        setNewData(false)
        val swipe_container = requireView().findViewById(R.id.swipeContainer) as SwipeRefreshLayout
        swipe_container.isRefreshing = true
        beginFetchDataFromRemote(0)
    }

    override fun beginFetchDataFromRemote(page: Int, key: String?, size: Int) {
        // Page 0 means a fresh load, so the delegate's flat list is cleared first.
        if (page == 0) {
            delegate.clearFlat()
        }
        // The key argument goes unused and the search text passed is always empty, so results are
        // filtered only by taskId.
        viewModel.fetchData(page, size, null, "", false, taskId = timelineId)
    }
}
