/*
 * Runs the app's calendar, visit planning, attendance, time-off approval, ticket and report-to
 * screens end to end under Robolectric. Each test logs in through the real login screen, then
 * checks both what the screens show and what the server recorded. The helpers walk view and
 * fragment trees by child position or tag, so they depend on the layouts' child order. waitFor and
 * settle keep the main looper running until network replies arrive. The server starts once per
 * class and its data can outlast a single test, so tests that post data pick days of the month
 * that the other cases leave free.
 */
package com.torraro.retail;

import static com.torraro.retail.NotificationsJobsTest.footer;
import static com.torraro.retail.NotificationsJobsTest.logged;
import static com.torraro.retail.NotificationsJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.AttendantActivity;
import com.torraro.retail.activities.TicketFilterActivity;
import com.torraro.retail.activities.UsersActivity;
import com.torraro.retail.calendar.fragments.MonthCalendarFragment;
import com.torraro.retail.calendar.fragments.SummaryCalendarFragment;
import com.torraro.retail.calendar.model.SummaryCellModel;
import com.torraro.retail.calendar.model.SummaryStoreModel;
import com.evrencoskun.tableview.TableView;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.ticket.dialog.ChangeStatusDialog;
import com.torraro.retail.ticket.fragments.TicketOverviewFragment;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Calendar, visit planning and leave, attendance calendar, time-off approval, tickets and report-to. */
public class CalendarJobsTest extends AppTestBase {

    /** A shown dialog fragment with this tag anywhere under the activity (screens show them from child managers). */
    static DialogFragment findDialog(FragmentManager fm, String tag) {
        // The tag is looked up in this manager first. Only when nothing under that tag is a
        // DialogFragment does the search go into each added child's own manager, depth first,
        // returning the first hit.
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment) return (DialogFragment) f;
        for (Fragment child : fm.getFragments()) {
            // A fragment that is not added has no usable child manager, so it is skipped rather
            // than searched.
            if (!child.isAdded()) continue;
            DialogFragment d = findDialog(child.getChildFragmentManager(), tag);
            if (d != null) return d;
        }
        return null;
    }

    static JsonObject attendance(String id) {
        // Scans the attendance requests recorded by the server for the one with this id, and
        // returns null when none matches.
        for (JsonElement e : server.state().attendanceRequests()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(id)) return a;
        }
        return null;
    }

    static JsonObject attendanceWithComment(String comment) {
        for (JsonElement e : server.state().attendanceRequests()) {
            JsonObject a = e.getAsJsonObject();
            // Requests without a comment field are skipped instead of failing on get. The first
            // request whose comment equals the text is returned.
            if (a.has("comment") && a.get("comment").getAsString().equals(comment)) return a;
        }
        return null;
    }

    /** Taps a day of the month shown by CustomCalendarView (rows of day cells below the header and the weekday row). */
    static void tapDay(View calendar, String day) {
        ViewGroup cal = (ViewGroup) calendar;
        // Rows start at index 2, past the month header and the weekday row. Cells that are not
        // clickable are passed over, so a day number shown in a non-clickable cell is never
        // tapped.
        for (int r = 2; r < cal.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) cal.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                ViewGroup cell = (ViewGroup) row.getChildAt(c);
                // A cell's first child holds its day number, and the text must match exactly: "5"
                // matches, "05" does not.
                if (cell.isClickable() && day.equals(((TextView) cell.getChildAt(0)).getText().toString())) {
                    cell.performClick();
                    idle();
                    return;
                }
            }
        }
        // Reaching this point means no clickable cell carries the day, so the test fails here with
        // the day in the message.
        throw new AssertionError("day " + day + " not shown");
    }

    /** Opens the member's attendance calendar and moves it to next month once this month's requests are in. */
    static AttendantActivity nextMonthOf(String memberId) throws Exception {
        // The memberid extra chooses whose attendance calendar the activity loads.
        Intent intent = new Intent(app(), AttendantActivity.class).putExtra("memberid", memberId);
        AttendantActivity a = Robolectric.buildActivity(AttendantActivity.class, intent).setup().visible().get();
        waitFor(() -> logged("/retail/GetRequestByMonth"));
        // The pause gives the first month's reply time to be applied before the page turns, so a
        // late reply cannot overwrite the next month's data.
        Thread.sleep(300); // this month's reply first
        idle();
        View calendar = a.findViewById(R.id.calendar_view);
        ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(2).performClick(); // next month
        return a;
    }

    static AttendantActivity attendantOf(String memberId) throws Exception {
        Intent intent = new Intent(app(), AttendantActivity.class).putExtra("memberid", memberId);
        AttendantActivity a = Robolectric.buildActivity(AttendantActivity.class, intent).setup().visible().get();
        waitFor(() -> logged("/retail/GetRequestByMonth"));
        // Paging forward before tapping the 15th makes the tapped day lie in the future, whatever
        // today's date is.
        View calendar = a.findViewById(R.id.calendar_view);
        ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(2).performClick(); // next month: a future day
        idle();
        tapDay(calendar, "15");
        return a;
    }

    @Test
    public void calendarTabRequestsLeaveAndShowsItInTheWeek() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        // Only the comment is filled, so the type sent is the dialog's default. That default is
        // "1", the code that membersLeaveShowsOnTheAttendanceMonth posts and sees shown as annual
        // leave.
        DialogFragment dialog = openRequestDialog(main);
        ((EditText) dialog.requireView().findViewById(R.id.et_comment)).setText("Dentist");
        dialog.requireView().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> attendanceWithComment("Dentist") != null);
        assertEquals("1", attendanceWithComment("Dentist").get("request_type_id").getAsString());
        // This wait passes once the week list's adapter holds at least one row, showing that the
        // new request reached the tab.
        waitFor(() -> {
            RecyclerView week = main.findViewById(R.id.rc_schedules_week);
            return week.getAdapter() != null && week.getAdapter().getItemCount() > 0;
        });
        // Switching to the summary view must send the summary request, and that request is all
        // this last step checks.
        main.findViewById(R.id.mb_summary).performClick();
        waitFor(() -> logged("/retail/getScheduleSummary"));
    }

    /** The calendar tab's request dialog, opened by its add button. */
    static DialogFragment openRequestDialog(FragmentActivity main) throws InterruptedException {
        // The calendar tab is reached through the footer's NOTICE entry. Waiting for its schedule
        // request makes sure the tab has started loading before the add button is pressed.
        footer(main, MenuType.NOTICE);
        waitFor(() -> logged("/retail/getScheduleInfo"));
        main.findViewById(R.id.fab_add_new).performClick();
        idle();
        DialogFragment dialog = findDialog(main.getSupportFragmentManager(), "RequestTimeOffDialog");
        assertNotNull("RequestTimeOffDialog shown", dialog);
        // The dialog's root view becomes visible only once the dialog has set itself up, so the
        // wait checks for that and not just for a view existing.
        waitFor(() -> dialog.getView() != null && dialog.requireView().findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Waits for the list's row whose text view shows the text. */
    static View rowShowing(RecyclerView list, int textId, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> {
            // Each pass rescans every attached child and keeps the last one whose text matches.
            // Rows scrolled off screen are not children, so they cannot be found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && text.equals(t.getText().toString())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Idles until no request has reached the server for a second and a half, then lets the page's frames run. */
    static void settle() throws InterruptedException {
        // seen holds the last request count and the time it changed; starting the count at -1
        // makes the first pass record the start time. For example, if the log last grows at 0.2 s
        // and then stays still, the wait ends at about 1.7 s.
        long[] seen = {-1, 0};
        waitFor(() -> {
            long n = server.requestLog().size(), now = System.currentTimeMillis();
            if (n != seen[0]) { seen[0] = n; seen[1] = now; }
            return now - seen[1] >= 1500;
        });
        // One more second of looper time runs the delayed posts and frames that came due during
        // the quiet period.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger's tap at the centre of the view as drawn: the touch goes to whatever the window gives it to. */
    static void touch(View window, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The coordinates are relative to the window. A 100 by 40 view at (30, 200) is touched at
        // (80, 220).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The touch goes through the window instead of the target, so the real hit test decides
        // where it lands. A view that is covered, or lies outside the window, does not get the
        // tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A guest ticked with a finger on the guest's box is saved with the meeting and shows when it is opened again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone-sized screen: the guest's box lies inside the window
    public void meetingKeepsTheGuestTickedOnTheBox() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        DialogFragment dialog = openRequestDialog(main);
        Spinner type = dialog.requireView().findViewById(R.id.sp_type);
        // The meeting type is picked by its localised label. If several entries matched, the last
        // one would stay selected.
        for (int i = 0; i < type.getCount(); i++) if (main.getString(R.string.meeting_request).equals(type.getItemAtPosition(i))) type.setSelection(i);
        idle();
        ((EditText) dialog.requireView().findViewById(R.id.et_title)).setText("Planogram review");
        dialog.requireView().findViewById(R.id.ll_guest_selection).performClick();
        // The guest picker is shown from the request dialog's child manager, and its view must
        // exist before its list is read.
        waitFor(() -> findDialog(dialog.getChildFragmentManager(), "") != null && findDialog(dialog.getChildFragmentManager(), "").getView() != null);
        DialogFragment guests = findDialog(dialog.getChildFragmentManager(), "");
        RecyclerView list = guests.requireView().findViewById(R.id.rc_guest);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the tap guard, as a person reads the list first
        // The checkbox is tapped through the picker's decor view. The tap counts only if the box
        // lies inside the window, which the phone-sized qualifier arranges.
        touch(guests.getDialog().getWindow().getDecorView(), rowShowing(list, R.id.tv_user_name, "Chi Le").findViewById(R.id.cb_select));
        guests.requireView().findViewById(R.id.fl_done).performClick();
        idle();
        // Done copies the chosen guest's name into the request dialog's guest field.
        assertEquals("Chi Le", ((TextView) dialog.requireView().findViewById(R.id.tv_guest)).getText().toString());
        dialog.requireView().findViewById(R.id.tv_submit).performClick();
        RecyclerView week = main.findViewById(R.id.rc_schedules_week);
        // The row is looked up twice. The first lookup proves the meeting was added; after settle
        // the list may have been rebuilt, so the row is fetched again before it is clicked.
        rowShowing(week, R.id.tv_duration, "Planogram review");
        settle(); // the refreshes that the new meeting started have all come back
        View row = rowShowing(week, R.id.tv_duration, "Planogram review");
        row.performClick();
        try {
            waitFor(() -> findDialog(main.getSupportFragmentManager(), "EditMeetingRequestDialog") != null
                    && findDialog(main.getSupportFragmentManager(), "EditMeetingRequestDialog").getView() != null);
        } catch (AssertionError e) {
            // On failure the message says whether the row was still attached and gives the clock,
            // the row count and the request log, which shows whether a refresh replaced the row.
            throw new AssertionError("no edit dialog: row attached " + row.isAttachedToWindow() + ", clock " + android.os.SystemClock.elapsedRealtime()
                    + ", rows " + week.getAdapter().getItemCount() + ", requests " + server.requestLog(), e);
        }
        DialogFragment editor = findDialog(main.getSupportFragmentManager(), "EditMeetingRequestDialog");
        View edit = editor.requireView();
        assertEquals("Chi Le", ((TextView) edit.findViewById(R.id.tv_guest)).getText().toString());
        // the meeting's guest is ticked in "Choose guests" and kept by Update
        edit.findViewById(R.id.ll_guest_selection).performClick();
        waitFor(() -> findDialog(editor.getChildFragmentManager(), "") != null && findDialog(editor.getChildFragmentManager(), "").getView() != null);
        View again = findDialog(editor.getChildFragmentManager(), "").requireView();
        // Reopening the picker must show the saved guest already ticked, so the editor starts from
        // what the server stored.
        assertTrue("guest ticked", ((CheckBox) rowShowing(again.findViewById(R.id.rc_guest), R.id.tv_user_name, "Chi Le").findViewById(R.id.cb_select)).isChecked());
        again.findViewById(R.id.fl_done).performClick();
        idle();
        edit.findViewById(R.id.tv_submit).performClick();
        // The editor removing itself is the sign that Update got its reply, and only after that is
        // the server state read.
        waitFor(() -> !editor.isAdded()); // Update's reply came back
        String stored = "";
        // The guests are compared as serialized JSON, so the check looks for the name field inside
        // that text.
        for (JsonElement m : server.state().meetings()) if ("Planogram review".equals(m.getAsJsonObject().get("title").getAsString())) stored = m.getAsJsonObject().get("guests").toString();
        assertTrue("stored guests " + stored, stored.contains("\"name\":\"Chi Le\""));
    }

    static String day(Calendar c) {
        // Formatting with the US locale keeps the digits ASCII whatever the device's default
        // locale is.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }

    static TextView dayText(View calendar, String day) {
        ViewGroup cal = (ViewGroup) calendar;
        for (int r = 2; r < cal.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) cal.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                ViewGroup cell = (ViewGroup) row.getChildAt(c);
                if (cell.isClickable() && day.equals(((TextView) cell.getChildAt(0)).getText().toString())) return (TextView) cell.getChildAt(0);
            }
        }
        throw new AssertionError("day " + day + " not shown");
    }

    /** The dots drawn under a day of the month shown by CustomCalendarView. */
    static int dots(View calendar, String day) {
        // The dot row is the second child of the day cell, and its number of children is the
        // number of dots.
        return ((ViewGroup) ((ViewGroup) dayText(calendar, day).getParent()).getChildAt(1)).getChildCount();
    }

    /** The view of a summary cell (column = day index, row = store index) in the stand-in TableView's grid. */
    static View cell(TableView table, int column, int row) {
        // Three first-child steps lead from the table to the grid. Row 0 and column 0 of the grid
        // are headers, hence the +1 on both: column 14 (the 15th) and row 2 give grid child 3,
        // child 15.
        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
        return ((ViewGroup) grid.getChildAt(row + 1)).getChildAt(column + 1);
    }

    static int storeRow(TableView table, String storeId) {
        List<?> rows = table.getAdapter().getRowHeaderItems();
        // Row headers are in table order, so the index found here is the row argument that cell
        // expects. -1 means the store is not in the table.
        for (int i = 0; i < rows.size(); i++) if (storeId.equals(((SummaryStoreModel) rows.get(i)).getStoreId())) return i;
        return -1;
    }

    /**
     * The month's dots sit on the planned day; the summary has a column a day of the month with the
     * store's plan on its day (a tap opens the plan), a long press on an empty day plans a visit, and the store
     * filter keeps the stores of the chosen group.
     */
    @Test
    public void monthDotsAndSummaryFollowThePlans() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        Calendar planned = Calendar.getInstance();
        int today = planned.get(Calendar.DAY_OF_MONTH);
        // The 15th is used unless today is the 15th; on that day the plan goes on the 16th.
        planned.set(Calendar.DAY_OF_MONTH, today == 15 ? 16 : 15); // not today, which may hold another test's leave
        int p = planned.get(Calendar.DAY_OF_MONTH);
        // The plan is posted straight to the server, so the month and summary views must pick it
        // up on their own.
        TimelineJobsTest.post("/retail/createVisitPlanning", "store_id", "503", "date", day(planned), "start_time", "09:00", "finish_time", "10:00");
        footer(main, MenuType.NOTICE);
        main.findViewById(R.id.mb_month).performClick();
        idle();
        View month = findFragment(main.getSupportFragmentManager(), MonthCalendarFragment.class).requireView().findViewById(R.id.calendar_view);
        // The planned day must show exactly one dot. The 1st, or the 2nd when today is the 1st,
        // must show none.
        waitFor(() -> dots(month, String.valueOf(p)) == 1);
        assertEquals(0, dots(month, today == 1 ? "2" : "1"));

        main.findViewById(R.id.mb_summary).performClick();
        TableView table = findFragment(main.getSupportFragmentManager(), SummaryCalendarFragment.class).requireView().findViewById(R.id.tableView);
        waitFor(() -> table.getAdapter() != null && storeRow(table, "503") >= 0);
        // There is one column per day, so a 30-day month gives 30 column headers.
        assertEquals(planned.getActualMaximum(Calendar.DAY_OF_MONTH), table.getAdapter().getColumnHeaderItems().size());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the tap guard
        // Columns count from the 1st at index 0, so column p - 1 is the planned day.
        cell(table, p - 1, storeRow(table, "503")).performClick();
        idle();
        assertNotNull("the plan opens", findDialog(main.getSupportFragmentManager(), "PlanningDetailDialog"));
        findDialog(main.getSupportFragmentManager(), "PlanningDetailDialog").dismiss();
        idle();
        // A long press on the same day for store 501, which has no plan there, creates a plan. The
        // wait sees it when the cell model gains a plan model.
        cell(table, p - 1, storeRow(table, "501")).performLongClick();
        waitFor(() -> ((SummaryCellModel) table.getAdapter().getCellItem(p - 1, storeRow(table, "501"))).getPlanModel() != null);

        main.findViewById(R.id.fl_filter).performClick();
        waitFor(() -> findDialog(main.getSupportFragmentManager(), "") != null && findDialog(main.getSupportFragmentManager(), "").getView() != null);
        View filter = findDialog(main.getSupportFragmentManager(), "").requireView();
        idle();
        RecyclerView groups = filter.findViewById(R.id.rc_users);
        // The group spinner sits in the first row of the filter's list.
        Spinner group = groups.getChildAt(0).findViewById(R.id.sp_filter);
        for (int i = 0; i < group.getCount(); i++) if ("District 3".equals(group.getItemAtPosition(i))) group.setSelection(i);
        idle();
        filter.findViewById(R.id.tv_save).performClick();
        // After saving, the table must hold exactly two rows, and they must be stores 503 and 505.
        waitFor(() -> table.getAdapter().getRowHeaderItems().size() == 2 && storeRow(table, "503") >= 0 && storeRow(table, "505") >= 0);
    }

    @Test
    public void ownAttendanceCalendarOffersLeaveOnAFutureDay() throws Exception {
        loginAsAgent();
        AttendantActivity a = attendantOf("1001");
        // On the member's own calendar, with a future day selected, the leave button is shown and
        // opens the same request dialog tag that the calendar tab uses.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_request_leave).getVisibility());
        a.findViewById(R.id.tv_request_leave).performClick();
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("RequestTimeOffDialog"));
    }

    @Test
    public void attendanceCalendarOfAnotherMemberIsReadOnly() throws Exception {
        loginAs("manager@retail.example", "Manager#2024");
        AttendantActivity a = attendantOf("1001");
        // When a manager views another member's calendar, the leave button is GONE, not just
        // invisible.
        assertEquals(View.GONE, a.findViewById(R.id.tv_request_leave).getVisibility());
    }

    /** A member's leave next month shows on that month of the member's attendance calendar. */
    @Test
    public void membersLeaveShowsOnTheAttendanceMonth() throws Exception {
        loginAsAgent();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 20);
        // The leave is posted while the agent is logged in, so it belongs to member 1001. The
        // manager then logs in to view it.
        TimelineJobsTest.post("/retail/CreateAttendance", "request_type", "1", "start_date", day(next), "end_date", day(next), "comment", "Wedding", "repeat_day", "-1");
        loginAs("manager@retail.example", "Manager#2024");
        AttendantActivity a = nextMonthOf("1001");
        View calendar = a.findViewById(R.id.calendar_view);
        // The day's background appears only once the request has been applied, so it also signals
        // that the month's data has arrived.
        waitFor(() -> dayText(calendar, "20").getBackground() != null); // the day is coloured by the request's state
        tapDay(calendar, "20");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_request_status).getVisibility());
        // The status line joins the type name with the localised open state in parentheses.
        assertEquals("Annual leave (" + a.getString(R.string.requested_open) + ")", ((TextView) a.findViewById(R.id.tv_request_status)).getText().toString());
    }

    /** A weekly office day with no end still shows on later weeks when a leave listed before it has ended. */
    @Test
    public void weeklyRequestShowsAfterAnEarlierLeaveEnds() throws Exception {
        loginAsAgent();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 2);
        TimelineJobsTest.post("/retail/CreateAttendance", "request_type", "1", "start_date", day(next), "end_date", day(next), "comment", "Moving", "repeat_day", "-1");
        next.set(Calendar.DAY_OF_MONTH, 24); // not the 15th or 20th of the other cases
        // DAY_OF_WEEK counts Sunday as 1, so subtracting one gives the 0-based weekday: a
        // Wednesday (4) posts "3".
        String weekday = String.valueOf(next.get(Calendar.DAY_OF_WEEK) - 1); // repeat_day: 0 is Sunday
        next.set(Calendar.DAY_OF_MONTH, 1);
        // The weekly request starts on the 1st and has no end date. It must therefore appear on
        // each matching weekday, including the 24th, after the leave on the 2nd has ended.
        TimelineJobsTest.post("/retail/CreateAttendance", "request_type", "3", "start_date", day(next), "comment", "Office", "repeat_day", weekday);
        AttendantActivity a = nextMonthOf("1001");
        View calendar = a.findViewById(R.id.calendar_view);
        waitFor(() -> dayText(calendar, "2").getBackground() != null); // next month's requests are in
        tapDay(calendar, "24");
        assertEquals("Work from office (" + a.getString(R.string.requested_open) + ")", ((TextView) a.findViewById(R.id.tv_request_status)).getText().toString());
        // The 17th is one week before the 24th and falls on the same weekday, so it must be
        // coloured as well.
        assertNotNull("the week before is coloured too", dayText(calendar, "17").getBackground());
    }

    @Test
    public void managerApprovesPendingLeaveFromTimeOffList() throws Exception {
        Activity main = loginAs("manager@retail.example", "Manager#2024").get();
        footer(main, MenuType.MESSAGE);
        ExpandableListView list = main.findViewById(R.id.lv_attendance_request);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The first group's first child is built straight from the adapter, so the test does not
        // depend on any group being expanded.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        RecyclerView buttons = child.findViewById(R.id.rc_buttons);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) buttons.getAdapter();
        // The approve button is the first item of the child's button list. It is created and bound
        // by hand so that it can be clicked.
        RecyclerView.ViewHolder approve = adapter.createViewHolder(buttons, adapter.getItemViewType(0));
        adapter.bindViewHolder(approve, 0);
        approve.itemView.performClick();
        waitFor(() -> "2".equals(attendance("9001").get("status").getAsString()));
        assertEquals("1003", attendance("9001").get("approved_by").getAsString());
    }

    @Test
    public void ticketTabLoadsActionList() throws Exception {
        Activity main = loginAs("manager@retail.example", "Manager#2024").get();
        footer(main, MenuType.MESSAGE);
        ((ViewPager) main.findViewById(R.id.vp_notification)).setCurrentItem(1);
        idle();
        waitFor(() -> logged("/retail/GetActionList"));
        Fragment tickets = findFragment(((FragmentActivity) main).getSupportFragmentManager(), TicketOverviewFragment.class);
        waitFor(() -> listsTicket(tickets, "t2600")); // newhire's Open cooler ticket (seed run 2600), under the default Open filter
        // the company's statuses come with TicketStatus codes ("11", "13", "14"): the default one names the filter card,
        // and each checkbox of the status filter is labelled
        assertEquals(main.getString(R.string.open), ((TextView) tickets.requireView().findViewById(R.id.tv_status_filter)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the tap guard
        tickets.requireView().findViewById(R.id.cv_status_filter).performClick();
        idle();
        RecyclerView statuses = findDialog(tickets.getChildFragmentManager(), "").requireView().findViewById(R.id.rc_status_filter);
        // The status filter must list exactly three statuses, in the order the assertions below
        // check.
        waitFor(() -> statuses.getChildCount() == 3);
        assertEquals(main.getString(R.string.in_progress), ((TextView) statuses.getChildAt(1).findViewById(R.id.cb_status)).getText().toString());
        assertEquals(main.getString(R.string.closed), ((TextView) statuses.getChildAt(2).findViewById(R.id.cb_status)).getText().toString());
        // In progress alone (filter_delivery_status ["13"]): the Open ticket is no longer listed
        statuses.getChildAt(1).findViewById(R.id.cb_status).performClick();
        // Clicking the first box unticks Open, which is ticked by default, so only In progress
        // stays selected.
        statuses.getChildAt(0).findViewById(R.id.cb_status).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        findDialog(tickets.getChildFragmentManager(), "").requireView().findViewById(R.id.tv_submit).performClick();
        // The empty view showing and the ticket being absent together prove the list was reloaded
        // with the new filter.
        waitFor(() -> tickets.requireView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE && !listsTicket(tickets, "t2600"));
        assertEquals(main.getString(R.string.in_progress), ((TextView) tickets.requireView().findViewById(R.id.tv_status_filter)).getText().toString());
    }

    static boolean listsTicket(Fragment tickets, String timelineId) {
        // Only DataModel rows carry a timeline id; any other kind of row is skipped.
        for (Object row : ((TicketOverviewFragment) tickets).getTimelineAdapter().getCurrentData())
            if (row instanceof DataModel && timelineId.equals(((DataModel) row).timeline_id)) return true;
        return false;
    }

    static Fragment findFragment(FragmentManager fm, Class<?> cls) {
        for (Fragment f : fm.getFragments()) {
            // The search is depth first: a match at this level wins before any child is searched,
            // and children that are not added are not entered.
            if (cls.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? findFragment(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void ticketFilterOpensListOfOneUser() throws Exception {
        Activity main = loginAsAgent().get();
        // Opens the ticket filter for a single user id. The test then expects a
        // TicketFilterActivity, whose ticket list shows the empty view.
        TicketOverviewFragment.Companion.showTicketFilter(
                com.torraro.retail.enums.TicketFilterType.USER, "1001", null, main, true);
        TicketFilterActivity filter = next(TicketFilterActivity.class);
        waitFor(() -> logged("/retail/GetActionList"));
        Fragment tickets = findFragment(filter.getSupportFragmentManager(), TicketOverviewFragment.class);
        assertNotNull("ticket list of the user shown", tickets);
        waitFor(() -> tickets.requireView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    /** The pen: a stroke across the signature pad. */
    static void sign(View pad) {
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Six moves, 20 ms apart, each go 25 px right and 8 px down, taking the stroke from (20,
        // 20) to (170, 68), where it is lifted.
        for (int i = 1; i <= 6; i++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 25 * i, 20 + 8 * i, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 170, 68, 0));
    }

    static JsonObject ticket(String bz) {
        // Finds a run by its bz_panelistid and returns null when none matches.
        for (JsonElement e : server.state().runs())
            if (e.getAsJsonObject().get("bz_panelistid").getAsString().equals(bz)) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void managerSignsOffTicketWithCommentPhotoAndSignature() throws Exception {
        // The camera feature and permission are granted up front, so the photo step is not stopped
        // by a missing camera or permission.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity main = (FragmentActivity) loginAs("manager@retail.example", "Manager#2024").get();
        footer(main, MenuType.MESSAGE);
        ((ViewPager) main.findViewById(R.id.vp_notification)).setCurrentItem(1);
        idle();
        // newhire's open cooler ticket (seed run 2600) is in the manager's action list; tapping it opens the status change
        TicketOverviewFragment tickets = (TicketOverviewFragment) findFragment(main.getSupportFragmentManager(), TicketOverviewFragment.class);
        int[] pos = {-1};
        waitFor(() -> {
            List<?> rows = tickets.getTimelineAdapter().getCurrentData();
            for (int i = 0; i < rows.size(); i++)
                if (rows.get(i) instanceof DataModel && "t2600".equals(((DataModel) rows.get(i)).timeline_id)) pos[0] = i;
            return pos[0] >= 0;
        });
        RecyclerView rv = tickets.requireView().findViewById(R.id.rv_me);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The row is created and bound by hand at the position found, so the click does not depend
        // on the list having laid the row out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(pos[0]));
        adapter.bindViewHolder(row, pos[0]);
        row.itemView.performClick();
        idle();
        ChangeStatusDialog change = (ChangeStatusDialog) findDialog(main.getSupportFragmentManager(), "ChangeStatusDialog");
        View v = change.requireView();
        v.findViewById(R.id.tv_submit).performClick();
        idle();
        // Submitting before a status is chosen must send nothing to the server.
        assertFalse("no status chosen: nothing is sent", logged("/Retail/ChangeActionStatus"));
        Spinner status = v.findViewById(R.id.sp_status);
        for (int i = 0; i < status.getCount(); i++) if ("Signed off".equals(status.getItemAtPosition(i))) status.setSelection(i);
        idle();
        // Choosing the sign-off status must show the signature pad before the stroke is drawn on
        // it.
        assertEquals("signing off asks for a signature", View.VISIBLE, v.findViewById(R.id.fl_signature).getVisibility());
        sign(v.findViewById(R.id.signature_pad));
        // a photo from the album: the chooser starts the album screen, its result comes back to the main screen
        v.findViewById(R.id.fl_add_photo).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_library).performClick();
        // The album screen never runs. Its result is handed back to the main screen with one file
        // path in selectedItems, and the dialog must then hold one photo.
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedItems",
                new java.util.ArrayList<>(java.util.Arrays.asList(PhotosJobsTest.photoFile("cooler.jpg")))));
        waitFor(() -> change.getPhotos().size() == 1);
        ((EditText) v.findViewById(R.id.et_comment)).setText("Door seal replaced");
        v.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ticket("2600").has("action_history"));
        // After submit, the run's action_status must be "14", and its first history entry must
        // hold the comment and the URLs of the uploaded files.
        assertEquals("14", ticket("2600").get("action_status").getAsString());
        JsonObject change0 = ticket("2600").getAsJsonArray("action_history").get(0).getAsJsonObject();
        assertEquals("Door seal replaced", change0.get("comment").getAsString());
        // The photo URL only has to contain the server's files path, while the signature URL must
        // start with it.
        assertTrue(change0.get("img_url").getAsString().contains(server.baseUrl() + "/files/"));
        assertTrue(change0.get("signature_url").getAsString().startsWith(server.baseUrl() + "/files/"));
    }

    /** Rotated while a ticket's status change is shown, the screen comes back without it, which lost its ticket and statuses. */
    @Test
    public void statusChangeClosesWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = loginAsAgent();
        FragmentActivity main = (FragmentActivity) controller.get();
        // The dialog is opened directly through the helper with an empty list, without going
        // through the ticket list.
        com.torraro.retail.utils.KotlinHelper.Companion.showChangeStatusDialog(main.getSupportFragmentManager(), "2600", new java.util.ArrayList<>(), null);
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ChangeStatusDialog"));
        // recreate destroys and rebuilds the activity as a rotation would, and the dialog must
        // then be missing from the new activity's manager.
        controller.recreate(); // rotation
        idle();
        assertEquals(null, ((FragmentActivity) controller.get()).getSupportFragmentManager().findFragmentByTag("ChangeStatusDialog"));
    }

    @Test
    public void reportToPickerListsManagers() throws Exception {
        Activity main = loginAsAgent().get();
        // manager_list is an empty JSON array, yet the picker must still list the seed's single
        // manager once the server replies.
        Intent intent = new Intent(main, UsersActivity.class)
                .putExtra("manager_list", "[]").putExtra("task_id", "1");
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, intent).setup().visible().get();
        waitFor(() -> {
            RecyclerView rv = users.findViewById(R.id.rc_users);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1; // the one manager of the seed
        });
    }
}
