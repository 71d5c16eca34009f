package com.torraro.retail.fragment.record

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R

class TimelineDetailFragment(private val timelineId: String) : TeamTimelineFragment() {

    override fun isShowSearch(): Boolean = false

    /**
     * Shows the refresh spinner and fetches page 0 straight away, with search hidden.
     */
    override fun startLoadingData() {
        initView()
        setNewData(false)
        val swipe_container = requireView().findViewById(R.id.swipeContainer) as SwipeRefreshLayout
        swipe_container.isRefreshing = true
        beginFetchDataFromRemote(0)
    }

    override fun beginFetchDataFromRemote(page: Int, key: String?, size: Int) {
        // Page 0 clears the flat list so a reload replaces items rather than appending.
        if (page == 0) {
            delegate.clearFlat()
        }
        // Always scoped to this fragment's timelineId, with an empty key and no extra filter.
        viewModel.fetchData(page, size, null, "", false, taskId = timelineId)
    }
}
