/*
 * Reuses RequestTimeOffDialog to edit an existing meeting: after the base view is built, it fills
 * in the title, description and guests from meetingModel and relabels the buttons for an update.
 * The overrides hand the base class the meeting's data when it asks for it: a single
 * meeting-request type, the meeting id, the meeting's guest list and its start and end times.
 * Guests are matched against the base's guest groups by id, type and linked member id.
 */
package com.torraro.retail.calendar.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.GuestModel
import com.torraro.retail.calendar.model.MeetingModel
import com.torraro.retail.dialog.RequestTimeOffDialog
import java.util.Date

class EditMeetingRequestDialog(
    private var meetingModel: MeetingModel?=null,
    private var selectedDate: Date?=null,
    private var refreshEvent:((String?)-> Unit)?=null
) : RequestTimeOffDialog(meetingModel, selectedDate = selectedDate, refreshAttendanceEvent = refreshEvent){

    companion object {
        /**
         * Two nulls compare equal in each field, so two null guests, or two guests with all three
         * fields null, count as the same.
         */
        fun isTheSameGuest(g1: GuestModel?, g2: GuestModel?) =
            (g1?.id == g2?.id
                    && g1?.type == g2?.type
                    && g1?.linkToMemberId == g2?.linkToMemberId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUI()
    }

    override fun getTypes(): MutableList<String> {
        return mutableListOf(resources.getString(R.string.meeting_request))
    }

    fun showUI() {

        meetingModel?.title?.let {
            view?.findViewById<EditText?>(R.id.et_title)?.setText(it)
        }

        meetingModel?.description?.let {
            view?.findViewById<EditText?>(R.id.et_description)?.setText(it)
        }

        // The existing guests are wrapped in one GuestGroupModel before being passed to
        // updateGuestSelected.
        meetingModel?.guestList?.let {
            // auto check
            it.forEach {
                it.isChecked = true
            }

            updateGuestSelected(listOf(
                GuestGroupModel().apply {
                    this.list = it
                }
            ))
        }

        buttons()
    }

    /**
     * Only sets flags: for each existing guest, the first matching entry in each group is checked,
     * and entries with no match are left as they are.
     */
    override fun setCurrentCheckedItem(modelList: List<GuestGroupModel>?) {

        meetingModel?.guestList?.forEach { oldGuest ->
            modelList?.forEach {
                it.list?.find {
                    isTheSameGuest(it, oldGuest)
                }?.let {
                    it.isChecked = true
                }
            }
        }
    }

    override fun getSelectedGuestEdit(): MutableList<GuestModel>?
    = meetingModel?.guestList

    override fun getEditMeetingId(): String? {
        return meetingModel?.id
    }

    override fun setEditStartEndTime() {
        // Parsed values are written into the existing startTime and endTime objects; if either one
        // is null, nothing is written for it.
        meetingModel?.start_time?.let {
            simpleTimeFormat()?.parse(it)?.let { date->
                startTime?.time = date
            }
        }
        meetingModel?.endTime?.let {
            simpleTimeFormat()?.parse(it)?.let { date->
                endTime?.time = date

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun buttons() {
        view?.findViewById<TextView?>(R.id.tv_cancel)?.visibility = View.VISIBLE
        view?.findViewById<TextView?>(R.id.tv_close)?.visibility = View.GONE
        view?.findViewById<TextView?>(R.id.tv_submit)?.setText(getText(R.string.update_label))
    }

}
