package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The schedules of one member for the asked day(s) (schedule_detail).
 */
data class ScheduleDataModel(
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("user_name")
    val userName: String? = null,
    @SerializedName("schedules")
    val schedules: List<ScheduleModel>? = null,
) : Serializable
