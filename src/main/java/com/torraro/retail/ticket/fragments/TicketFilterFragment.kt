/*
 * Reuses the ticket overview screen with a fixed filter type, filter id and open-only flag, all
 * taken from the constructor. It hides the action bar and turns off the filter controls. Every
 * page fetch sends these three values to the view model.
 */
package com.torraro.retail.ticket.fragments

import android.os.Bundle
import android.view.View
import com.torraro.retail.enums.TicketFilterType

class TicketFilterFragment(
    ticketFilterType: TicketFilterType? = null,
    ticketFilterId: String? = null,
    isOpenTicketOnly: Boolean? = false
) : TicketOverviewFragment() {

    private var ticketFilterType: TicketFilterType? = null
    private var ticketFilterId: String? = null
    /**
     * This is a val, so the open-only flag is set once in init and cannot be changed later.
     */
    private val isOpenTicketOnly: Boolean?

    init {
        this.ticketFilterType = ticketFilterType
        this.ticketFilterId = ticketFilterId
        this.isOpenTicketOnly = isOpenTicketOnly
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionBar()
        events()
        enableFilter(false)
    }

    override fun beginFetchDataFromRemote(page: Int, keyword: String?, pageSize: Int) {
        // The list is cleared only on a fresh first page with no search text. For example, page 0
        // with keyword "abc" keeps the current items, and page 1 never clears.
        if (page == 0 && (keyword == null || keyword.isEmpty())) {
            delegate.clearFlat()
        }

        // Only the page, page size, keyword, isTicket and the three constructor values change
        // between calls, and the remaining arguments are fixed.
        viewModel.fetchData(
            page,
            pageSize,
            keyword,
            "",
            isTicket,
            null,
            ticketFilterType,
            ticketFilterId,
            null,
            null,
            isOpenTicketOnly,
            null,
            null
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
