/*
 * Small date helpers for calendar cells: the day-of-month number, a localized short weekday name,
 * today and past checks, and whether a summary cell has an actualModel.
 */
package com.torraro.retail.utils

import android.text.format.DateUtils
import com.torraro.retail.calendar.model.SummaryCellModel
import com.yariksoffice.lingver.Lingver
import java.text.SimpleDateFormat
import java.util.Calendar

class CalendarUtil {

    companion object {
        /**
         * Returns null for a null calendar.
         */
        fun day(calendar: Calendar?) = calendar?.get(Calendar.DAY_OF_MONTH)
        fun dayOfWeek(calendar: Calendar?): String {
            // The short weekday name follows the locale held by Lingver.
            val df = SimpleDateFormat("EEE", Lingver.getInstance().getLocale())
            return df.format(calendar?.time)
        }

        fun isToday(calendar: Calendar?): Boolean {
            // A null calendar is checked as time 0, which is not today.
            return DateUtils.isToday(calendar?.timeInMillis ?: 0)
        }

        fun isThePast(calendar: Calendar?): Boolean {
            val yesterday = Calendar.getInstance()
            yesterday.add(Calendar.DAY_OF_MONTH, -1)
            // HOUR_OF_DAY is the 24-hour field, so the cutoff is yesterday at midnight.
            // Milliseconds are not cleared. A null calendar counts as past.
            yesterday.set(Calendar.HOUR_OF_DAY, 0)
            yesterday.set(Calendar.MINUTE, 0)
            yesterday.set(Calendar.SECOND, 0)
            return calendar?.time?.before(yesterday.time) ?: true
        }

        fun hasCheckedIn(summaryCellModel: SummaryCellModel?): Boolean {
            return summaryCellModel?.actualModel != null
        }
    }
}
