/*
 * Marks every calendar day that has at least one schedule entry with an orange dot: the calendar
 * view calls shouldDecorate for each day and applies decorate to the days that returned true.
 */
package com.torraro.retail.fragment.record

import android.content.Context
import com.torraro.retail.R
import com.torraro.retail.models.timelineschedule.TimelineSchedule
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

class CalendarScheduleDecorator(
    private val sources: List<TimelineSchedule>,
    private val context: Context
) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // Scans every source for each day checked, so an empty list decorates no day at all.
        return sources
            .stream()
            .anyMatch {
                TimelineFragment.isTheSameDay(
                    TimelineSchedule.getCalendar(it.date),
                    day?.calendar
                )
            }

    }

    override fun decorate(facade: DayViewFacade?) {
        facade?.addSpan(
            DotSpan(
                7F,
                context.resources.getColor(R.color.icon_color_orange_app)
            )
        )
    }
}
