package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A calendar day (date, yyyy-MM-dd) with the coloured dots to draw under it.
 */
data class CalendarIndicator(
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("data")
    val data: List<CalendarAnnotationModel>? = null,
) : Serializable
