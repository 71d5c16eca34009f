package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The visit actually made (act_info): check-in and check-out times as texts.
 */
data class ActualModel(
    @SerializedName("checkin_time")
    val checkinTime: String? = null,
    @SerializedName("checkout_time")
    val checkoutTime: String? = null,
) : Serializable
