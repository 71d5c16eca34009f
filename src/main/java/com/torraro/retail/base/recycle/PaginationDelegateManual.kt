/*
 * Sets up a RecyclerView the same way as PaginationDelegate, but end-of-list callbacks come from
 * EndLessManualListening and paging restarts at a configurable startPage. Each approved request
 * increments currentPage and calls loadNextPage. A loading item is added only while the public,
 * writable isEndByManual is false. clearFlat resets the page, passes false to the listener's
 * setLoading and clears isEndByManual; onRefresh does all this before calling onPagingRefresh.
 */
package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R
import com.torraro.retail.utils.Log

class PaginationDelegateManual(
    private val paginationListener: PaginationListener?,
    private val fixSize: Boolean = true,
    private val startPage: Int = 0
) :
    SwipeRefreshLayout.OnRefreshListener {
    companion object {}

    interface PaginationListener {
        fun loadNextPage(page: Int, perPageCount: Int, currentListSize: Int)
        fun onPagingRefresh()
    }

    private var adapter: BaseRecyclerAdapter? = null

    private var endScroll: EndLessManualListening? = null
    var currentPage = startPage
        private set
    var isEndByManual = true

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
        // With a null view nothing is set up, so endScroll stays null and setLoaded does nothing.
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
            endScroll = object : EndLessManualListening(recyclerView.layoutManager!!) {
                override fun onEndLessOfRV(itemsTotalCount: Int) {
                    Log.e(
                        "MANDB", ":" +
                        "onEndLessOfRV" +
                        "" +
                        " [$currentPage]" +
                        " [$itemsTotalCount]" +
                        " [$isEndByManual]"
                    )
                    // With startPage 0 and perPageCount 10, the first check is for page 1. It
                    // passes once itemsTotalCount is at least 10, or whenever isEndByManual is
                    // false.
                    if (isLoadMoreAble(currentPage + 1, perPageCount, itemsTotalCount)) {
                        paginationListener?.let {
                            currentPage += 1
                            if (!isEndByManual) {
                                adapter.addLoading()
                            }
                            it.loadNextPage(currentPage, perPageCount, itemsTotalCount)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(endScroll!!)
        }
    }

    /**
     * Registers this object as the refresh handler, so a pull gesture calls onRefresh; a null
     * layout is ignored.
     */
    fun setupSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout?){
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setOnRefreshListener(this)
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        }
    }


    fun isLoadMoreAble(currentPage: Int, pageSize: Int, recycleItemCount: Int): Boolean {
        // There is no check for a trailing loading row here, so while isEndByManual is false every
        // end-of-list callback passes.
        return recycleItemCount >= currentPage * pageSize || (!isEndByManual)
    }

    override fun onRefresh() {
        clearFlat()
        paginationListener?.onPagingRefresh()
    }


    fun clearFlat() {
        // The page resets to startPage, not 0, so the next request asks for startPage + 1.
        currentPage = startPage
        setLoaded()
        isEndByManual = false
    }

    /**
     * This has no effect before setupRecyclerView has created the scroll listener.
     */
    fun setLoaded() {
        endScroll?.setLoading(false)
    }
}
