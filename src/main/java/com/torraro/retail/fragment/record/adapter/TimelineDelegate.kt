/*
 * Callback contract that the timeline adapter passes to its PO and check-in holders. Row actions
 * such as status updates, filtering, load more, check-out, profile, task edits, translation and
 * signature are reported back through it with the row's DataModel.
 */
package com.torraro.retail.fragment.record.adapter

import android.content.Context
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.Timeline.DataModel

interface TimelineDelegate {
    fun onUpdateStatus(approveRejectButton: ApproveRejectButton, dataModel: DataModel)
    /**
     * Unlike the other methods, dataModel and searchText may be null here.
     */
    fun onTicketFilter(ticketFilterType: TicketFilterType, dataModel: DataModel?, searchText: String?)
    fun onLoadMore(dataModel: DataModel)
    fun checkOut(dataModel: DataModel)

    fun gotoProfile(dataModel: DataModel, context: Context)
    fun onReportToClick(dataModel: DataModel)
    fun summaryCheck(dataModel: DataModel)
    fun deleteTask(dataModel: DataModel)
    fun editTask(dataModel: DataModel)
    fun onTranslation(dataModel: DataModel)
    fun onSignatureClick(dataModel: DataModel)
}
