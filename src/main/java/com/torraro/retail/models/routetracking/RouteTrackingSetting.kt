/*
 * A Gson-mapped route tracking setting: a day, a start and end time and a tracking value, all kept
 * as nullable strings.
 */
package com.torraro.retail.models.routetracking

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RouteTrackingSetting : Serializable {
    @SerializedName("day")
    val day: String? = null

    @SerializedName("end_time")
    val endTime: String? = null

    @SerializedName("start_time")
    val startTime: String? = null

    @SerializedName("tracking")
    val tracking: String? = null

    companion object
}
