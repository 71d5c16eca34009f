/*
 * Pages the search result list: both refresh and next-page requests call getSearchData with the
 * fragment's current searchKey, but only when a connection is available. Otherwise the
 * swipe_search spinner is stopped instead.
 */
package com.torraro.retail.fragment.record

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.helpers.AppHelper

internal class TeamTimelineFragmentSearchPaginationListener21(
    private val owner: TeamTimelineFragment
) : PaginationDelegateManual.PaginationListener {

    override fun onPagingRefresh() {
        if (AppHelper.hasInternetConnection()) {
            // A refresh restarts from page 1, whereas the timeline listener refreshes from page 0.
            owner.getSearchData(page = 1, searchKey = owner.searchKey)
        } else {
            val pagingSearch = owner.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_search)
            pagingSearch.isRefreshing = false
        }
    }

    override fun loadNextPage(
        page: Int,
        pageSize: Int,
        total: Int,
    ) {
        if (AppHelper.hasInternetConnection()) {
            // The page number from the pagination delegate is passed through as is.
            owner.getSearchData(page, owner.searchKey)
        } else {
            val pagingSearch = owner.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_search)
            pagingSearch.isRefreshing = false
        }
    }
}
