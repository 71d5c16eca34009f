/*
 * Visit-planning payload parsed by Gson, with visit, panelist, store and corporate ids plus a
 * finish time, all nullable strings. Because it is an AttendanceRequest, it can be passed wherever
 * one is accepted, and its private date string is not exposed.
 */
package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import com.brilevik.view.models.AttendanceRequest

data class VisitPlanningData (
    @SerializedName("visit_id")
    val visitId: String? =null,
    @SerializedName("panelist_id")
    val panelistId: String? =null,
    @SerializedName("store_id")
    val storeId: String? =null,
    @SerializedName("corporate_id")
    val corporateId: String? =null,
    @SerializedName("finish_time")
    val finishTime: String? =null,
    @SerializedName("date")
    private val date: String? =null,

    ):AttendanceRequest()
{

    companion object {

    }
}
