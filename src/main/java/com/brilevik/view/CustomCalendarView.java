/*
 * Draws one month as a grid of 42 day cells that init builds once, after which refreshDays only
 * recolours and relabels them; every setter, tap and month change ends in refreshDays.
 * currentCalendar stays on the 1st of the shown month, and dateOfCell turns a cell index into a
 * date by counting back from that 1st to the nearest firstDayOfWeek. Taps on a day of the shown
 * month or on an arrow update selectedDate or currentCalendar, redraw, and then tell the
 * CalendarListener. Attendance requests choose a day's background through CalendarUtils, and
 * indicator models add up to four coloured dots below the day.
 */
package com.brilevik.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brilevik.view.models.AttendanceRequest;
import com.brilevik.view.models.IndicatorItem;
import com.brilevik.view.models.IndicatorModel;
import com.brilevik.view.utils.CalendarUtils;
import com.torraro.retail.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a header with the month and previous/next arrows, a row of weekday names and
 * six weeks of days. Days of the shown month can be tapped; the tapped day is marked and reported
 * to the CalendarListener. A day covered by an attendance request gets the request status colour
 * (as on the attendance screen), and a day with indicators gets one dot per indicator colour.
 */
public class CustomCalendarView extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEKS_SHOWN = 6;
    /**
     * addDots stops adding dots for a day once its dot row holds this many, whatever models
     * remain.
     */
    private static final int MAX_DOTS = 4;
    /**
     * Background the attendance screen uses for a change or cancel request (status 3 and 4).
     */
    private static final int DRAWABLE_CHANGE_REQUEST = R.drawable.shape_leave_day_red;

    /**
     * init and refreshCalendar move it to day 1 and changeMonth only adds whole months, so it
     * always holds the 1st of the shown month; the header, the grid and the same-month checks all
     * read it.
     */
    private final Calendar currentCalendar = Calendar.getInstance();
    /**
     * drawWeekDays and dateOfCell both read this value, so the weekday header and the day grid
     * stay aligned only if both are redrawn after it changes.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    /**
     * Null means no day is marked; refreshDays compares it by day with CalendarUtils.isSameDay, so
     * a selection reappears whenever its month is shown again.
     */
    private Date selectedDate;
    private List<AttendanceRequest> attendanceRequests;
    private List<IndicatorModel> indicatorModels;
    private CalendarListener calendarListener;

    private TextView tvMonth;
    private LinearLayout weekDaysRow;
    /**
     * The three arrays are filled together in init with index = week * 7 + day (0 to 41), so one
     * index picks a cell, its number and its dot row.
     */
    private final TextView[] dayTexts = new TextView[DAYS_IN_WEEK * WEEKS_SHOWN];
    private final LinearLayout[] dotRows = new LinearLayout[DAYS_IN_WEEK * WEEKS_SHOWN];
    private final LinearLayout[] cells = new LinearLayout[DAYS_IN_WEEK * WEEKS_SHOWN];

    public CustomCalendarView(Context context) {
        super(context);
        init();
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Colours the days covered by these requests; null clears the colours.
     */
    public void setAttendanceRequests(List<AttendanceRequest> attendanceRequests) {
        this.attendanceRequests = attendanceRequests;
        // refreshDays rebuilds the background and dots of every cell, so the new requests show at
        // once.
        refreshDays();
    }

    public void setIndicatorModels(List<IndicatorModel> indicatorModels) {
        this.indicatorModels = indicatorModels;
        refreshDays();
    }

    public void markDayAsSelectedDay(Date date) {
        this.selectedDate = date;
        refreshDays();
    }

    /**
     * A Calendar day constant, Calendar.SUNDAY (1) to Calendar.SATURDAY (7); other values are
     * ignored. Takes effect with the next refreshCalendar.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // Only the seven Calendar day constants are kept, because drawWeekDays and dateOfCell both
        // do their modulo arithmetic on this value.
        if (firstDayOfWeek >= Calendar.SUNDAY && firstDayOfWeek <= Calendar.SATURDAY) {
            this.firstDayOfWeek = firstDayOfWeek;
        }
    }

    /**
     * Shows the month of the given date.
     */
    public void refreshCalendar(Calendar calendar) {
        // Copies the time only, so later month changes here never move the caller's Calendar.
        currentCalendar.setTime(calendar.getTime());
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The header is redrawn here because setFirstDayOfWeek does not redraw it.
        drawWeekDays();
        refreshDays();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Until refreshCalendar is called, the view shows the current month starting from its 1st.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // Step -1 goes to the previous month and the right arrow's step 1 to the next, both
        // through changeMonth.
        ImageView ivPrevious = arrow(R.drawable.ic_arrow_left, -1);
        tvMonth = new TextView(getContext());
        tvMonth.setGravity(Gravity.CENTER);
        tvMonth.setTypeface(Typeface.DEFAULT_BOLD);
        tvMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMonth.setTextColor(color(R.color.text));
        ImageView ivNext = arrow(R.drawable.ic_arrow_right, 1);
        header.addView(ivPrevious, new LayoutParams(dp(40), dp(40)));
        // Width 0 with weight 1 gives the month label all the space left between the two 40dp
        // arrows.
        header.addView(tvMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(ivNext, new LayoutParams(dp(40), dp(40)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekDaysRow = new LinearLayout(getContext());
        weekDaysRow.setOrientation(HORIZONTAL);
        addView(weekDaysRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // All 42 cells are created once here; later months reuse them, and refreshDays changes
        // only their text, colours, clickability and dots.
        for (int week = 0; week < WEEKS_SHOWN; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int day = 0; day < DAYS_IN_WEEK; day++) {
                // For example week 2, day 3 gives index 17, the eighteenth cell counted row by
                // row.
                int index = week * DAYS_IN_WEEK + day;
                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(0, dp(4), 0, dp(4));

                TextView tvDay = new TextView(getContext());
                tvDay.setGravity(Gravity.CENTER);
                tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                cell.addView(tvDay, new LayoutParams(dp(34), dp(34)));

                LinearLayout dots = new LinearLayout(getContext());
                dots.setOrientation(HORIZONTAL);
                dots.setGravity(Gravity.CENTER);
                // The dot row has a fixed 6dp height, so a week with dots is as tall as one
                // without.
                cell.addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(6)));

                // The listener keeps only the index; onDayClicked turns it into a date at tap
                // time, so the same listener serves every month.
                cell.setOnClickListener(v -> onDayClicked(index));
                // Width 0 with weight 1 splits each week row into seven equal columns.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                cells[index] = cell;
                dayTexts[index] = tvDay;
                dotRows[index] = dots;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        drawWeekDays();
        // By now tvMonth is set, so refreshDays passes its null guard and fills the grid.
        refreshDays();
    }

    private ImageView arrow(int drawable, int monthStep) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(dp(10), dp(10), dp(10), dp(10));
        // Each arrow moves the shown month by its own step.
        imageView.setOnClickListener(v -> changeMonth(monthStep));
        return imageView;
    }

    private void changeMonth(int step) {
        // Because currentCalendar sits on the 1st, adding a month never skips one; from the 1st of
        // January, -1 gives the 1st of December of the year before.
        currentCalendar.add(Calendar.MONTH, step);
        refreshDays();
        if (calendarListener != null) {
            // The listener is told after the redraw and receives the 1st of the new month.
            calendarListener.onMonthChanged(currentCalendar.getTime());
        }
    }

    private void drawWeekDays() {
        weekDaysRow.removeAllViews();
        // getShortWeekdays returns an array indexed by the Calendar constants 1 to 7, with index 0
        // unused, so names[dayOfWeek] needs no shift.
        String[] names = new DateFormatSymbols(locale()).getShortWeekdays();
        // With firstDayOfWeek 2 (Monday): i = 0 gives 2, i = 5 gives 7 (Saturday), and i = 6 wraps
        // to (1 + 6) % 7 + 1 = 1 (Sunday).
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar day numbers run 1 (Sunday) to 7 (Saturday), starting at firstDayOfWeek.
            int dayOfWeek = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(names[dayOfWeek]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(color(R.color.colorGrayText));
            weekDaysRow.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * The date shown in cell index: the grid starts on the firstDayOfWeek on or before the 1st.
     */
    private Calendar dateOfCell(int index) {
        // Works on a clone so the shown month in currentCalendar is never moved.
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // offset counts the cells before the 1st: a month starting on Wednesday (4) with
        // firstDayOfWeek Sunday (1) gives (4 - 1 + 7) % 7 = 3, so cells 0 to 2 hold the previous
        // month's last days; starting on Sunday with Monday first gives 6.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        // index - offset may be negative or pass the month's end; Calendar.add rolls into the
        // neighbouring month, which fills the leading and trailing cells.
        calendar.add(Calendar.DAY_OF_MONTH, index - offset);
        return calendar;
    }

    private void onDayClicked(int index) {
        Calendar day = dateOfCell(index);
        // refreshDays already makes these cells non-clickable; this check also ensures a day of
        // another month is never selected.
        if (!CalendarUtils.isSameMonth(day, currentCalendar)) {
            return;
        }
        // Stored as a Date so the mark survives month changes and is found again by isSameDay.
        selectedDate = day.getTime();
        refreshDays();
        if (calendarListener != null) {
            calendarListener.onDateSelected(day.getTime());
        }
    }

    private void refreshDays() {
        // Guards against a call before init has created the views.
        if (tvMonth == null) {
            return;
        }
        // Full month name and four-digit year in the device's first locale.
        tvMonth.setText(new SimpleDateFormat("MMMM yyyy", locale()).format(currentCalendar.getTime()));
        // The selected date is turned into a Calendar once per refresh rather than once per cell.
        Calendar selected = null;
        if (selectedDate != null) {
            selected = Calendar.getInstance();
            selected.setTime(selectedDate);
        }
        for (int index = 0; index < dayTexts.length; index++) {
            Calendar day = dateOfCell(index);
            TextView tvDay = dayTexts[index];
            LinearLayout dots = dotRows[index];
            boolean inMonth = CalendarUtils.isSameMonth(day, currentCalendar);
            boolean isSelected = selected != null && CalendarUtils.isSameDay(day, selected);

            tvDay.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Clickability is reset on every refresh, because a given cell shows an in-month day
            // in one month and a neighbouring day in another.
            cells[index].setClickable(inMonth);
            // Cells are reused, so dots and background from the previous state are cleared before
            // anything new is drawn.
            dots.removeAllViews();
            tvDay.setBackground(null);
            tvDay.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (!inMonth) {
                // Days of the neighbouring months only fill the grid.
                tvDay.setTextColor(color(R.color.colorGrayText));
                tvDay.setAlpha(0.4f);
                continue;
            }
            tvDay.setAlpha(1f);
            // Today's number is drawn in the primary colour, other days in the normal text colour.
            tvDay.setTextColor(CalendarUtils.isToday(day) ? color(R.color.colorPrimary) : color(R.color.text));

            // A status background takes precedence; the selection ring is drawn only on days
            // without one.
            int statusBackground = statusBackground(day);
            if (statusBackground != 0) {
                tvDay.setBackgroundResource(statusBackground);
            } else if (isSelected) {
                tvDay.setBackground(ring());
            }
            if (isSelected && statusBackground != 0) {
                // A coloured day keeps its colour; the selection shows as the bold number.
                tvDay.setTextColor(color(R.color.colorPrimary));
            }
            // Only days of the shown month get dots, since neighbouring days left the loop
            // earlier.
            addDots(dots, day);
        }
    }

    private int statusBackground(Calendar day) {
        // 0 stands for no background; the caller tests for it before setting a resource.
        if (attendanceRequests == null || attendanceRequests.isEmpty()) {
            return 0;
        }
        // Codes 0 to 4 from CalendarUtils.getAttendantStatus each map to a drawable; any other
        // code leaves the day plain.
        switch (CalendarUtils.getAttendantStatus(attendanceRequests, day.getTime(), day.get(Calendar.DAY_OF_WEEK))) {
            case 0:
                return R.drawable.shape_ellipse_orange;
            case 1:
                return R.drawable.shape_ellipse_blue;
            case 2:
                return R.drawable.shape_leave_day_green;
            case 3:
            case 4:
                return DRAWABLE_CHANGE_REQUEST;
            default:
                return 0;
        }
    }

    private void addDots(LinearLayout dots, Calendar day) {
        // A null list means no dots for any day.
        if (indicatorModels == null) {
            return;
        }
        for (IndicatorModel model : indicatorModels) {
            // Several models can match the same day; their dots share one row and one MAX_DOTS
            // cap.
            if (model == null || model.date == null || model.sources == null
                    || !CalendarUtils.isSameDay(model.date, day)) {
                continue;
            }
            for (Object source : model.sources) {
                // Returns rather than continues, so reaching the cap also skips the remaining
                // models for this day.
                if (dots.getChildCount() >= MAX_DOTS) {
                    return;
                }
                // Sources that are not IndicatorItem are skipped and do not count toward the cap.
                if (!(source instanceof IndicatorItem)) {
                    continue;
                }
                // Each dot gets its own drawable because each can have a different colour.
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(((IndicatorItem) source).color);
                View dotView = new View(getContext());
                dotView.setBackground(dot);
                LayoutParams params = new LayoutParams(dp(5), dp(5));
                params.setMargins(dp(1), 0, dp(1), 0);
                dots.addView(dotView, params);
            }
        }
    }

    private GradientDrawable ring() {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(dp(2), color(R.color.colorPrimary));
        return ring;
    }

    private Locale locale() {
        // The first locale of the current configuration; the weekday names and the month title
        // both use it.
        return getResources().getConfiguration().getLocales().get(0);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds; at density 2.0, dp(34) gives 68 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
