package com.torraro.retail.models.timelineschedule

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A day of the timeline calendar that has something scheduled; it gets a dot.
 */
data class TimelineSchedule(
    @SerializedName("date")
    val date: String? = null
) : Serializable {

    companion object {
        /**
         * Dates come from the server as yyyy-MM-dd (a trailing time part is ignored).
         */
        const val DATE_FORMAT = "yyyy-MM-dd"

        /**
         * Calendar at the start of the given day, or null for a null, blank or unparseable text.
         */
        @JvmStatic
        fun getCalendar(date: String?): Calendar? {
            if (date.isNullOrBlank()) return null
            return try {
                val format = SimpleDateFormat(DATE_FORMAT, Locale.US)
                format.isLenient = false
                val parsed = format.parse(date.trim()) ?: return null
                Calendar.getInstance().apply { time = parsed }
            } catch (e: ParseException) {
                null
            }
        }
    }
}
