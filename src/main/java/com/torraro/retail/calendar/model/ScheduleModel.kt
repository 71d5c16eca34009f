/*
 * One calendar schedule entry deserialized by Gson, carrying display text and color plus optional
 * attendance, meeting or visit-planning payloads.
 */
package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import com.brilevik.view.models.AttendanceRequest
import java.io.Serializable

data class ScheduleModel(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description1")
    val description1: String? = null,
    @SerializedName("description2")
    val description2: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("attendance_request")
    val attendanceRequest: AttendanceRequest? = null,
    @SerializedName("meeting_data")
    val meetingModel: MeetingModel? = null,
    @SerializedName("visit_planning_data")
    val visitPlanningData: VisitPlanningData? = null,
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode, copy and toString leave it out, and entries that
     * differ only here compare equal.
     */
    var isHeader = false

    companion object {

    }
}
