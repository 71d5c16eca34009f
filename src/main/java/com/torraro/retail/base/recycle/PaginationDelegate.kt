/*
 * Sets up a RecyclerView with a linear or grid layout, an adapter and an EndLessRVScrollListener,
 * then turns that listener's end-of-list callbacks into page requests. Each approved request
 * increments currentPage, appends a loading item to the adapter and calls loadNextPage.
 * isLoadMoreAble makes the decision from the item count and the isEndByManual flag, which
 * onRefresh clears.
 */
package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R
import com.torraro.retail.utils.Log

class PaginationDelegate(
    private val paginationListener: PaginationListener?,
    private val fixSize: Boolean
) : SwipeRefreshLayout.OnRefreshListener {
    companion object {}

    interface PaginationListener {
        fun loadNextPage(page: Int, perPageCount: Int, currentListSize: Int)
        fun onPagingRefresh()
    }

    private var adapter: BaseRecyclerAdapter? = null

    var endScroll: EndLessRVScrollListener? = null
        private set
    var currentPage = 0
        private set
    var isEndByManual = true
        private set

    /**
     *
     * setupRecyclerView
     *
     * @param recyclerView :RecyclerView
     * @param adapter :BaseRecyclerAdapter
     * @param isGrid :Boolean
     * @param perPageCount :Int
     * @param spanCount :Int
     */
    fun setupRecyclerView(recyclerView: RecyclerView?, adapter: BaseRecyclerAdapter, isGrid: Boolean, perPageCount: Int, spanCount: Int = 2) {
        // With a null view the delegate is left unconfigured: adapter stays null, so isLoading
        // returns false, and endScroll stays null.
        if (recyclerView != null) {
            this.adapter = adapter
            val context = recyclerView.context
            val layoutManager: LinearLayoutManager
            if (isGrid) {
                layoutManager = GridLayoutManager(context, spanCount)
                val columnSpacing = context.resources.getDimensionPixelSize(R.dimen.mrgnpdng_vertical_grid_recycle)
                val spaceItemDecoration = GridSpaceDecoration(columnSpacing, spanCount)
                recyclerView.addItemDecoration(spaceItemDecoration)
            } else {
                layoutManager = LinearLayoutManagerWrapper(context)
            }
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            recyclerView.setHasFixedSize(fixSize)
            endScroll = object : EndLessRVScrollListener(recyclerView.layoutManager!!, false) {
                override fun onEndLessOfRV(itemsTotalCount: Int) {
                    Log.e(
                        "MANDB", ":" +
                        "onEndLessOfRV" +
                        "" +
                        " [$currentPage]" +
                        " [$itemsTotalCount]" +
                        " [$isEndByManual]"
                    )
                    // With perPageCount 20 and currentPage 1, page 2 is allowed once
                    // itemsTotalCount reaches 40.
                    if (isLoadMoreAble(currentPage + 1, perPageCount, itemsTotalCount)) {
                        // With no listener, currentPage is not incremented and no loading item is
                        // added.
                        paginationListener?.let {
                            currentPage += 1
                            adapter.addLoading()
                            it.loadNextPage(currentPage, perPageCount, itemsTotalCount)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(endScroll!!)
        }
    }

    fun isLoadMoreAble(currentPage: Int, pageSize: Int, recycleItemCount: Int): Boolean {
        // This is true when the list holds at least currentPage full pages, for example 40 items
        // for page 2 at size 20. It is also true when isEndByManual is false and the last item is
        // not the loading row.
        return recycleItemCount >= currentPage * pageSize || (!isEndByManual && !isLoading(recycleItemCount - 1))
    }

    fun isLoading(position: Int): Boolean {
        return adapter?.getCurrentItem(position) is BaseRecyclerAdapter.LoadingItem
    }

    override fun onRefresh() {
        clearFlat()
        paginationListener?.onPagingRefresh()
    }


    fun clearFlat(){
        currentPage = 0
        // isEndByManual starts true and is cleared only here, which enables the second branch of
        // isLoadMoreAble.
        isEndByManual = false
    }

}
