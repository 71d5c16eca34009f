/*
 * Connects manual pagination to TimelineFragment: a next-page request fetches from the given
 * index, and a refresh resets selection before fetching from index 0.
 */
package com.torraro.retail.fragment.record

import android.text.TextUtils
import com.torraro.retail.R
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.helpers.AppHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class FragmentPaginationListener(private val fragment: TimelineFragment) : PaginationDelegateManual.PaginationListener {
    override fun loadNextPage(index: Int, speed: Int, wait: Int) {
        // Only index reaches the fetch; speed and wait are not used.
        fragment.beginFetchDataFromRemote(index)
    }

    override fun onPagingRefresh() {
        // Counts as offline only when both AppHelper checks return false; then the swipeContainer
        // spinner stops and no fetch starts.
        if (!AppHelper.isOnline() && !AppHelper.hasInternetConnection()) {
            fragment.requireView()
                .findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            return
        }
        // Select-all is cleared before updateButtonUi so the buttons redraw from the cleared
        // state.
        fragment.viewModel.selectAll = false
        fragment.updateButtonUi()
        fragment.updateFilterBackground()
        if(!TextUtils.isEmpty(fragment.searchKey)) {
            fragment.beginFetchDataFromRemote(0)
        } else {
            fragment.beginFetchDataFromRemote(0)
        }
    }
}
