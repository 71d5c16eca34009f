package com.torraro.retail.calendar.model

import com.brilevik.view.models.AttendanceRequest
import com.google.gson.annotations.SerializedName

/**
 * A meeting on the schedule (meeting_data). It opens in the request dialog like an attendance
 * request, so it is one: id and start_time come from AttendanceRequest, endTime is the finish
 * time (HH:mm) and guestList the invited guests.
 */
data class MeetingModel(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("finish_time")
    val endTime: String? = null,
    @SerializedName("guests")
    val guestList: MutableList<GuestModel>? = null,
) : AttendanceRequest()
