/*
 * Serializable settings block that Gson fills from JSON. It carries a tracking duration string, a
 * member-tracking value and a list of route tracking settings, and every field stays null when its
 * key is absent.
 */
package com.torraro.retail.models.login

import com.torraro.retail.models.routetracking.RouteTrackingSetting
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseMobileOtherSetting : Serializable {
    @SerializedName("duration_tracking")
    val durationTracking: String? = null

    @SerializedName("enable_tracking_member")
    private val enableTrackingMember: String? = null

    @SerializedName("tracking_setting")
    val routeTrackingSettings: List<RouteTrackingSetting>? = null

}
