/*
 * One check-in entry read from JSON. It holds the check-in/out info text and the location's name
 * and address, all as nullable strings.
 */
package com.torraro.retail.models.performance

import com.google.gson.annotations.SerializedName

class WorkStoreDataModel {
    @SerializedName("checkin_checkout_info")
    val checkInOutInfo : String? = null

    @SerializedName("location_name")
    val locationName : String? = null

    @SerializedName("location_address")
    val locationAddress : String? = null

    companion object {}
}
