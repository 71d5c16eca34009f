/*
 * Holds one map marker as Gson reads it, with every field nullable and most kept as raw strings.
 * Accessors turn that text into usable types: coordinates into a LatLng, status compared with
 * CheckInStatus, check-in text into a Calendar, and color through AuditHelper. Being Serializable,
 * it can be put into a Bundle or Intent extra.
 */
package com.torraro.retail.timelinemaps.model

import com.torraro.retail.enums.CheckInStatus
import com.torraro.retail.models.UserAvatarName
import com.torraro.retail.utils.AuditHelper
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class MarkerModel constructor(

    @SerializedName("storeId")
    val storeId: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("latitude")
    var latitude: String? = null,
    @SerializedName("longitude")
    var longitude: String? = null,
    @SerializedName("storeName")
    val storeName: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("visitedTime")
    val visitedTime: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("checkin_time")
    private val checkinTime: String? = null,
    @SerializedName("checkout_time")
    private val checkoutTime: String? = null,
    @SerializedName("user_avatar_name")
    val userAvatarName: UserAvatarName? = null,
    @SerializedName("color")
    private var color: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("surveyName")
    val surveyName: String? = null

) : Serializable {

    // Missing or unparsable coordinates fall back to 0.0
    fun latLng(): LatLng {
        return LatLng(
            this.latitude?.toDoubleOrNull() ?: 0.0,
            this.longitude?.toDoubleOrNull() ?: 0.0
        )
    }

    /**
     * Exact, case-sensitive comparison of status with the CHECKING_IN type value.
     */
    fun isCheckingIn(): Boolean {
        return status == CheckInStatus.CHECKING_IN.type
    }

    /**
     * Null when no check-in text was received; otherwise the text is parsed as a time in the
     * device's default time zone.
     */
    fun checkinTime(): Calendar? {
        val time = checkinTime ?: return null
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        // Text that does not match the pattern makes parse throw ParseException instead of
        // returning null.
        val date = format.parse(time)
        if (date != null) {
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            return calendar
        } else {
            return null
        }
    }

    fun color(): Int? {
        // The raw color text, which may be null, is handed to AuditHelper unchanged.
        return AuditHelper.parseColor(color)
    }

    companion object
}
