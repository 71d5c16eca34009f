package com.brilevik.view;

import java.util.Date;

/**
 * Told by CustomCalendarView when the user taps a day of the shown month or moves to another
 * month (with a date in that month).
 */
public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
