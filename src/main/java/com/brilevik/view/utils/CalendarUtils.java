/*
 * Matches a calendar day against a list of attendance requests and compares Calendar and Date
 * values at day or month granularity. getAttendantStatus and getAttendantRequest walk the list in
 * order and stop at the first request that covers the day. They match either a weekly repeat rule
 * or an inclusive start–end range, parsed from yyyy-MM-dd strings, and switch to the nested
 * change's dates when status2 is "3". Both rely on equalDate, isAfterEndDate and compareDates. The
 * only shared state is a per-thread formatter used by compareDates.
 */
package com.brilevik.view.utils;

import com.brilevik.view.models.AttendanceRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtils {

    /**
     * Only era, year and month are compared, so any two days of the same month match; a null
     * argument gives false here instead of the exception isSameDay throws.
     */
    public static boolean isSameMonth(final Calendar cal1, final Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
    }

    /**
     * Calendar.getInstance() reads the clock and default time zone at call time, so the answer
     * changes at local midnight.
     */
    public static boolean isToday(final Calendar cal) {
        return isSameDay(cal, Calendar.getInstance());
    }

    /**
     * Era, year and day of year are compared, so hours and minutes never affect the result; a null
     * argument throws IllegalArgumentException.
     */
    public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Returns the status of the first request covering date, taking status2 over status when
     * status2 is set, or -1 when none matches. day_of_week uses Calendar.DAY_OF_WEEK numbering,
     * Sunday being 1. When requests overlap, list order decides which one wins.
     */
    public static int getAttendantStatus(List<AttendanceRequest> list, Date date, int day_of_week) {

        Date dateStart = null;
        Date dateEnd = null;
        if (date != null && list != null && list.size() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < list.size(); i++) {
                int repeatDay = -1;
                // Reset for each request so an open-ended repeat is not cut short by the previous
                // request's end date.
                dateEnd = null;
                // repeat_day is parsed outside any try, so it must be numeric whenever it is
                // present.
                if (list.get(i).repeat_day != null)
                    repeatDay = Integer.parseInt(list.get(i).repeat_day);
                // Weekly repeat branch: taken only when request_type_repeat is "1" and repeat_day
                // is present.
                if (list.get(i).request_type_repeat != null && list.get(i).request_type_repeat.equals("1")
                        && repeatDay != -1) {
                    try {
                        // repeat_day counts from 0 while DAY_OF_WEEK counts from 1, hence the +1;
                        // for example, repeat_day "2" gives 3, which is Calendar.TUESDAY.
                        int day_number = Integer.parseInt(list.get(i).repeat_day) + 1;
                        // With status2 "3" the start and repeat end come from change, otherwise
                        // from the request itself; a missing repeat end leaves dateEnd null.
                        if (list.get(i).status2 != null) {
                            if (list.get(i).status2.equals("3")) {
                                dateStart = simpleDateFormat.parse(list.get(i).change.start_date);
                                if(list.get(i).change.repeat_end_date!=null)
                                dateEnd = simpleDateFormat.parse(list.get(i).change.repeat_end_date);
                            } else {
                                dateStart = simpleDateFormat.parse(list.get(i).start_date);
                                if(list.get(i).repeat_end_date!=null)
                                    dateEnd = simpleDateFormat.parse(list.get(i).repeat_end_date);
                            }
                        } else {
                            dateStart = simpleDateFormat.parse(list.get(i).start_date);
                            if(list.get(i).repeat_end_date!=null)
                                dateEnd = simpleDateFormat.parse(list.get(i).repeat_end_date);
                        }
                        // Matches when the weekday agrees, date is on or after the start day and
                        // not past the end day; with dateEnd null isAfterEndDate is false, so the
                        // repeat never ends.
                        if (day_number == day_of_week&& equalDate(date,dateStart)&&!isAfterEndDate(date,dateEnd)) {
                            if (list.get(i).status2 != null)
                                return Integer.valueOf(list.get(i).status2);
                            return Integer.valueOf(list.get(i).status);
                        }
                    } catch (Exception e) {
                        // A parse or number failure only skips this request, and the loop goes on
                        // to the next one.
                        e.printStackTrace();
                    }
                }else if (list.get(i).status2 != null&&list.get(i).status2.equals("3")&&list.get(i).change.request_type_repeat.equals("1")){
                    int day_number = Integer.parseInt(list.get(i).change.repeat_day) + 1;
                    try {
                        dateStart = simpleDateFormat.parse(list.get(i).change.start_date);
                    } catch (Exception e) {
                    }
                    if (day_number == day_of_week&& equalDate(date,dateStart)) {
                            if (list.get(i).status2 != null)
                                return Integer.valueOf(list.get(i).status2);
                            return Integer.valueOf(list.get(i).status);
                        }
                } else {
                    // Range branch: the request covers every day from start to end inclusive,
                    // reading the change's dates when status2 is "3".
                    try {
                        if (list.get(i).status2 != null) {
                            if (list.get(i).status2.equals("3")) {
                                dateStart = simpleDateFormat.parse(list.get(i).change.start_date);
                                dateEnd = simpleDateFormat.parse(list.get(i).change.end_date);
                            } else {
                                dateStart = simpleDateFormat.parse(list.get(i).start_date);
                                dateEnd = simpleDateFormat.parse(list.get(i).end_date);
                            }
                        } else {
                            dateStart = simpleDateFormat.parse(list.get(i).start_date);
                            dateEnd = simpleDateFormat.parse(list.get(i).end_date);
                        }
                        // index1 <= 0 means the start day is on or before date, and index2 <= 0
                        // means date is on or before the end day; time of day plays no part.
                        int index1 = compareDates(dateStart, date);
                        int index2 = compareDates(date, dateEnd);
                        if (index1 <= 0 && index2 <= 0) {
                            if (list.get(i).status2 != null)
                                return Integer.valueOf(list.get(i).status2);
                            return Integer.valueOf(list.get(i).status);
                        }
                    } catch (Exception e) {
                        // When this request's dates cannot be parsed, a date later than now ends
                        // the whole search with 5 instead of trying the remaining requests.
                        if (date.after(Calendar.getInstance().getTime()))
                            return 5;
                    }
                }
            }
        } else if (date != null) {
            // With a null or empty list, a future date yields 5 and any other date falls through
            // to -1; a null date always gives -1.
            if (date.after(Calendar.getInstance().getTime()))
                return 5;
        }
        return -1;
    }

    /**
     * Applies the same three matching branches as getAttendantStatus but returns the first
     * matching request itself, or null. The weekday is derived from date rather than passed in,
     * and there is no 5 fallback.
     */
    public static AttendanceRequest getAttendantRequest(List<AttendanceRequest> list, Date date) {
        AttendanceRequest attendanceRequest = null;
        Date dateStart = null;
        Date dateEnd = null;
        if (date != null && list != null && list.size() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Sunday is 1 through Saturday 7, the same scale as repeat_day + 1 in the weekly
            // branches.
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < list.size(); i++) {
                int repeatDay = -1;
                dateEnd = null;
                if (list.get(i).repeat_day != null)
                    repeatDay = Integer.parseInt(list.get(i).repeat_day);
                if (list.get(i).request_type_repeat != null && list.get(i).request_type_repeat.equals("1")
                        && repeatDay != -1) {
                    try {
                        int day_number = Integer.parseInt(list.get(i).repeat_day) + 1;
                        if (list.get(i).status2 != null) {
                            if (list.get(i).status2.equals("3")) {
                                dateStart = simpleDateFormat.parse(list.get(i).change.start_date);
                                if(list.get(i).change.repeat_end_date!=null)
                                    dateEnd = simpleDateFormat.parse(list.get(i).change.repeat_end_date);
                            } else {
                                dateStart = simpleDateFormat.parse(list.get(i).start_date);
                                if(list.get(i).repeat_end_date!=null)
                                    dateEnd = simpleDateFormat.parse(list.get(i).repeat_end_date);
                            }
                        } else {
                            dateStart = simpleDateFormat.parse(list.get(i).start_date);
                            if(list.get(i).repeat_end_date!=null)
                                dateEnd = simpleDateFormat.parse(list.get(i).repeat_end_date);
                        }

                        if (day_number == day_of_week&& equalDate(date,dateStart)&&!isAfterEndDate(date,dateEnd)) {
                           return list.get(i);
                        }
                    } catch (Exception e) {
                        // Failures are printed and the request is skipped, as in
                        // getAttendantStatus.
                        e.printStackTrace();
                    }
                }else if (list.get(i).status2 != null&&list.get(i).status2.equals("3")&&list.get(i).change.request_type_repeat.equals("1")){
                    int day_number = Integer.parseInt(list.get(i).change.repeat_day) + 1;
                    try {
                        dateStart = simpleDateFormat.parse(list.get(i).change.start_date);
                    } catch (Exception e) {
                    }
                    if (day_number == day_of_week&& equalDate(date,dateStart)) {
                        return list.get(i);
                    }
                } else {
                    // A range whose dates fail to parse is skipped with no output and no fallback.
                    try {
                        if (list.get(i).status2 != null) {
                            if (list.get(i).status2.equals("3")) {
                                dateStart = simpleDateFormat.parse(list.get(i).change.start_date);
                                dateEnd = simpleDateFormat.parse(list.get(i).change.end_date);
                            } else {
                                dateStart = simpleDateFormat.parse(list.get(i).start_date);
                                dateEnd = simpleDateFormat.parse(list.get(i).end_date);
                            }
                        } else {
                            dateStart = simpleDateFormat.parse(list.get(i).start_date);
                            dateEnd = simpleDateFormat.parse(list.get(i).end_date);
                        }
                        int index1 = compareDates(dateStart, date);
                        int index2 = compareDates(date, dateEnd);
                        if (index1 <= 0 && index2 <= 0) {
                            return list.get(i);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return attendanceRequest;
    }

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread lazily gets its
     * own instance on its first get().
     */
    private static final ThreadLocal dateFormatThreadLocal      =
            new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    return new SimpleDateFormat("yyyyMMdd");
                }
            };
    /**
     * Both dates become fixed-width, zero-padded yyyyMMdd strings, so string order equals day
     * order. The sign is negative, zero or positive as date1's day is before, equal to or after
     * date2's, and time of day is dropped.
     */
    public static int compareDates(Date date1, Date date2) {
        DateFormat dateFormat = (DateFormat) dateFormatThreadLocal.get();
        String d1 = dateFormat.format(date1);
        String d2 = dateFormat.format(date2);
        return d1.compareTo(d2);
    }

    // True when date1 falls on the same calendar day as date2 or later.
    public static boolean equalDate(Date date1, Date date2) {
        // Compares year, then month, then day of month, returning as soon as one differs; for
        // example, month index 2 against 1 in the same year returns true without looking at the
        // days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int datefrom = calendar1.get(Calendar.DATE);
        int monthfrom = calendar1.get(Calendar.MONTH);
        int yearfrom = calendar1.get(Calendar.YEAR);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int dateto = calendar2.get(Calendar.DATE);
        int monthto = calendar2.get(Calendar.MONTH);
        int yearto = calendar2.get(Calendar.YEAR);
        if (yearfrom > yearto)
            return true;
        else if (yearfrom < yearto)
            return false;
        else {
            if (monthfrom > monthto)
                return true;
            if (monthfrom < monthto)
                return false;
            else {
                if (datefrom >= dateto)
                    return true;
                else
                    return false;
            }
        }
    }

    // Moves date1's time of day onto date2's calendar day and checks whether date1 lies after it.
    private static boolean isAfterEndDate(Date date1, Date date2) {
        // Stays false when date2 is null, which the callers treat as "no end date".
        boolean value = false;
        if (date2 != null) {
            Calendar date2Calendar = Calendar.getInstance();
            date2Calendar.setTime(date2);

            Calendar date1Calendar = Calendar.getInstance();
            date1Calendar.setTime(date1);
            // Calendar.set(year, month, date) leaves date1's hour, minute, second and millisecond
            // untouched, so only the day moves.
            date1Calendar.set(date2Calendar.get(Calendar.YEAR), date2Calendar.get(Calendar.MONTH), date2Calendar.get(Calendar.DATE));

            long startDate = date1Calendar.getTime().getTime();
            long checkDate = date1.getTime();
            // If moving date1 onto date2's day makes it earlier, date1 lay on a later day. For
            // example, 10:00 the day after the end becomes 10:00 on the end day, a day earlier, so
            // true; any time on the end day itself stays equal, so false.
            if (startDate < checkDate) value = true;
        }

        return value;
    }
}
