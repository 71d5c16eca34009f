package com.torraro.retail.extension

import java.util.Calendar

class CalendarExtension {

    companion object {
        /**
         * Sets this calendar's time of day (hour to millisecond) to now and returns it. A date
         * parsed as midnight, e.g. 15/03/2024 00:00, becomes 15/03/2024 at the current time, so
         * "is this date within the schedule" checks compare against the present moment of that
         * day.
         */
        fun Calendar.updateCurrentTime(): Calendar {
            val now = Calendar.getInstance()
            set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, now.get(Calendar.MINUTE))
            set(Calendar.SECOND, now.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND))
            return this
        }

        /**
         * updateCurrentTime(calendar) is calendar.updateCurrentTime().
         */
        @JvmName("updateCurrentTimeOf")
        fun updateCurrentTime(calendar: Calendar): Calendar = calendar.updateCurrentTime()
    }
}
