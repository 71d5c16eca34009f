package com.torraro.retail.fragment.record

import android.content.Context
import com.torraro.retail.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * Draws the ic_today_2 background behind the current date in a MaterialCalendarView.
 */
class ToDayDayViewDecorator(context: Context) : DayViewDecorator {
    private var context: Context = context
    private val today: CalendarDay
    /**
     * Decide whether the decorator will be applied to this calendar day
     *
     * @param day calendar day to possibly decorate
     * @return true if this decorator should be applied to the provided day
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // A null day never equals today, so it is not decorated.
        return day == today
    }

    /**
     * Update a day to make it different from its siblings.
     *
     * @param view view to decorate
     */
    override fun decorate(view: DayViewFacade?) {
        if (view != null) {
            view.setBackgroundDrawable(context.resources.getDrawable(R.drawable.ic_today_2))
        }
    }

    /**
     * Today is captured once, when the decorator is created. A new decorator is needed to move the
     * mark to a later date.
     */
    init {
        today = CalendarDay.today()
    }
}
