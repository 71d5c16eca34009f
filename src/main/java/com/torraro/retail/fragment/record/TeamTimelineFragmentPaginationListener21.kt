/*
 * Drives paging for the team timeline list: a pull-to-refresh reloads from page 0, and each
 * next-page request fetches that page. Both choose the plain timeline fetch when searchKey is
 * empty and the search fetch otherwise.
 */
package com.torraro.retail.fragment.record

import android.text.TextUtils

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.helpers.AppHelper

internal class TeamTimelineFragmentPaginationListener21(
    private val owner: TeamTimelineFragment
) : PaginationDelegateManual.PaginationListener {
    override fun onPagingRefresh() {
        // When offline, nothing is fetched and the swipeContainer spinner is stopped so it does
        // not keep spinning.
        if (AppHelper.isOnline()) {
            // Selection is cleared and the button and filter UI redrawn before the reload starts.
            owner.viewModel.setSelectAll(false)
            owner.updateButtonUi()
            owner.updateFilterBackground()
            if (TextUtils.isEmpty(owner.searchKey)) {
                owner.beginFetchDataFromRemote(0)
            } else {
                owner.beginFetchDataSearch(0, owner.searchKey)
            }
        }else {
            val pagingSearch = owner.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            pagingSearch.isRefreshing = false
        }
    }

    override fun loadNextPage(
        page: Int,
        pageSize: Int,
        total: Int,
    ) {
        // Unlike a refresh, no online check is made before loading the next page.
        if (TextUtils.isEmpty(owner.searchKey)) {
            owner.beginFetchDataFromRemote(page)
        } else {
            owner.beginFetchDataSearch(page, owner.searchKey)
        }
    }
}
