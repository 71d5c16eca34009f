package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A legend entry of the schedule calendar (legend_list), and a coloured dot of a CalendarIndicator
 * day: name is the label, color a "#RRGGBB" text.
 */
data class CalendarAnnotationModel(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("color")
    val color: String? = null,
) : Serializable
