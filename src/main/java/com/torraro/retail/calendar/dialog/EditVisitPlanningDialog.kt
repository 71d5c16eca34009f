/*
 * Reuses RequestTimeOffDialog to edit a saved visit plan. The overrides give the base class a
 * single visit-planning type, the stored store, corporate, panelist and visit ids, and the plan's
 * start and finish times. After the base view is built, only the buttons change, to cancel and
 * update labels.
 */
package com.torraro.retail.calendar.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.VisitPlanningData
import com.torraro.retail.dialog.RequestTimeOffDialog
import java.util.Date

class EditVisitPlanningDialog(
    private var visitPlanningData: VisitPlanningData? = null,
    private var selectedDate: Date? = null,
    private var refreshEvent: ((String?) -> Unit)? = null
) : RequestTimeOffDialog(visitPlanningData, selectedDate = selectedDate, refreshAttendanceEvent = refreshEvent) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUI()
    }

    override fun getTypes(): MutableList<String> {
        return mutableListOf(resources.getString(R.string.visit_planning))
    }

    fun showUI() {
        buttons()
    }

    override fun setEditStartEndTime() {
        visitPlanningData?.start_time?.let {
            // A parse failure prints its stack trace and sets startTime to null, so a bad stored
            // time leaves no start value.
            try {
                simpleTimeFormat()?.parse(it)?.let {
                    startTime?.time = it
                }
            } catch (ve: Exception) {
                ve.printStackTrace()
                startTime = null
            }
        }
        visitPlanningData?.finishTime?.let {
            // The finish time is handled the same way and is written into endTime.
            try {
                simpleTimeFormat()?.parse(it)?.let { date ->
                    endTime?.time = date
                }
            } catch (ve: Exception) {
                ve.printStackTrace()
                endTime = null
            }
        }
    }

    override fun getSelectedStore() =
        visitPlanningData?.storeId

    override fun getVisitPlanningId() =
        visitPlanningData?.visitId

    override fun getMemberId() =
        visitPlanningData?.panelistId

    override fun getSelectedCorporate(): String? =
        visitPlanningData?.corporateId

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun buttons() {
        view?.findViewById<TextView?>(R.id.tv_cancel)?.visibility =
            View.VISIBLE
        view?.findViewById<TextView?>(R.id.tv_close)?.visibility =
            View.GONE
        // Unlike the meeting editor, this dialog also sets the cancel text.
        view?.findViewById<TextView?>(R.id.tv_cancel)?.setText(getString(R.string.cancel_label))
        view?.findViewById<TextView?>(R.id.tv_submit)?.setText(getText(R.string.update_label))
    }
}
