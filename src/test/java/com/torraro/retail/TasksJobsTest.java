/*
 * Robolectric tests that drive the main screen's task, check-in, check-out, store and saved-work
 * flows and check the results in the server object's request log and stored state (visits, runs,
 * permissions, answers). Most tests log in, place the device with the shadow location manager, and
 * open a screen through the activity's own methods or by clicking views. Each then polls with
 * waitFor until the server shows the expected request or stored record, and asserts on its fields.
 * Helpers such as taskList, tapTask, openCheckIn and savedRow all read the static main field, so a
 * test must set it, usually through loginMain, before calling them. The @Before method clears main
 * and the survey singleton and grants every permission the manifest requests.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.ConsolidateActivity;
import com.torraro.retail.activities.CustomerInfoActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.ScanQRCodeActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.dialog.CheckInHistoryDialog;
import com.torraro.retail.dialog.DescriptionDialog;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.record.CreateRecordWithoutGPSFragment;
import com.torraro.retail.fragment.record.MapFragment;
import com.torraro.retail.fragment.record.StoreListDialogFragment;
import com.torraro.retail.fragment.selectStore.SelectStoreGroupFragment;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

/** Task list, saved work, library, check-in/out and stores. */
public class TasksJobsTest extends AppTestBase {

    /**
     * Activity under test, read by every helper. It is static, so it would outlive a test; setup
     * nulls it, and it stays null until a test logs in or builds an activity.
     */
    private static MainActivity main;

    /** The user has granted what the manifest asks (location among it), so no permission screen comes up. */
    @Before
    public void grantManifestPermissions() throws Exception {
        // Cleared so openCheckIn, which logs in only when main is null, never reuses an activity
        // left by an earlier test.
        main = null;
        // each test is a fresh app process: the app's in-memory singletons start afresh too
        resetStatic(SurveyQuestionSingleton.class, "instance");
        // GET_PERMISSIONS makes the package info carry requestedPermissions, the full list from
        // the manifest, and the whole list is granted in one call;
        // locationPermissionStateIsReported later denies the two location permissions for its own
        // run.
        String[] requested = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(requested);
    }

    /**
     * Sets a static field to null by reflection, whatever its visibility. getDeclaredField only
     * looks at fields declared on that type itself, so a wrong name throws NoSuchFieldException
     * and fails setup, not the test body.
     */
    private static void resetStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static MainActivity loginMain() throws Exception {
        // Stores the logged-in activity in main before returning it, so helpers called afterwards
        // see it; the cast throws if login ends on another activity.
        main = (MainActivity) loginAsAgent().get();
        return main;
    }

    /** The rows of the task list tab once GetListAssignSurvey has answered. */
    private static RecyclerView taskList() throws Exception {
        // The list fills only after the server has answered, so this polls until the adapter has
        // an item and at least one row is laid out as a child; without the child check,
        // findViewHolderForAdapterPosition(0) in callers could return null.
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.rv_task_list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0;
        });
        return main.findViewById(R.id.rv_task_list);
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads laid-out children, not adapter items, so a task whose row is scrolled off screen
        // is missing from the returned titles.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.title);
            out.add(title.getText().toString());
        }
        return out;
    }

    /** The device stands at the given point: the last fix the GPS provider knows. */
    private static void standAt(double lat, double lon) {
        // Turns the GPS provider on and sets its last known fix to the point, with a 5 metre
        // accuracy and the current time; this call delivers no update to location listeners, so
        // only code that reads the last known fix sees the point.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Finds the task by exact title among adapter items, so rows off screen are found too; if none
     * matches, an AssertionError naming the title fails the test.
     */
    private static void tapTask(String title) throws Exception {
        RecyclerView rv = taskList();
        RVAdapterTaskList adapter = (RVAdapterTaskList) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (title.equals(adapter.getItem(i).title)) {
                // scrollToPosition only requests a layout pass; idling the looper runs it, so the
                // next line can get a holder for that position and click its row.
                rv.scrollToPosition(i);
                idle();
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                assertNotNull("row " + title + " laid out", holder);
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no task " + title);
    }

    /**
     * Waits until a fragment of the type is attached to main's support fragment manager, then
     * returns it; fragments held by child fragment managers are not searched.
     */
    private static <T extends Fragment> T shownFragment(Class<T> type) throws Exception {
        waitFor(() -> find(main, type) != null);
        return find(main, type);
    }

    /**
     * Returns the first fragment in the activity's top-level list that is an instance of the type
     * (subclasses match too), or null when none is attached.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Looks only at requests logged from index logged onward; for example with logged 5 and eight
     * entries, entries 5 to 7 are searched. The test is a substring match on the list's text, so a
     * path also matches inside any longer path that contains it.
     */
    private static boolean sentSince(int logged, String path) {
        List<String> log = server.requestLog();
        return log.subList(logged, log.size()).toString().contains(path);
    }

    /**
     * Returns the newest stored visit, or null when the server holds none; callers that chain get
     * on the result rely on a visit having been stored first.
     */
    private static JsonObject lastVisit() {
        JsonArray visits = server.state().visits();
        return visits.size() == 0 ? null : visits.get(visits.size() - 1).getAsJsonObject();
    }

    /**
     * Tapping the daily visit task while standing at store 501 opens the check-in page; once the
     * status request has been logged and the check-in button reports enabled, a click must store a
     * new visit for user 1001 at store 501.
     */
    @Test
    public void checkInTaskWithGpsRecordsVisitAtNearestStore() throws Exception {
        standAt(10.773374, 106.700981); // at Minh Chau Mart (501)
        loginMain();
        int before = server.state().visits().size();
        tapTask("Daily store visit");
        CreateRecordFragment record = shownFragment(CreateRecordFragment.class);
        waitFor(() -> server.requestLog().toString().contains("/retail/GetStatusInOutVer2")
                && record.getView() != null && record.getView().findViewById(R.id.btnCheckIn).isEnabled());
        idle();
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        // The visit count taken before the tap makes the wait see only the visit this click
        // creates, not visits left by earlier tests.
        waitFor(() -> server.state().visits().size() > before);
        JsonObject visit = lastVisit();
        assertEquals("1001", visit.get("user_id").getAsString());
        assertEquals("501", visit.get("storelocationid").getAsString());
    }

    /** Timeline check-in (no task) at a store with several tasks: the list of the store's tasks follows. */
    private static CreateRecordFragment openCheckIn(double lat, double lon) throws Exception {
        standAt(lat, lon);
        // Logs in only when no activity is held, so a test that first logs in as another user
        // through loginAs still uses that account here.
        if (main == null) loginMain();
        // The log size taken before opening lets sentSince see only the status request caused by
        // this opening.
        int logged = server.requestLog().size();
        main.onOpenCheckin();
        idle();
        CreateRecordFragment record = shownFragment(CreateRecordFragment.class);
        // The page counts as ready when the status request has gone out, its view exists, and no
        // child fragment tagged progressDialog is attached any more.
        waitFor(() -> sentSince(logged, "/retail/GetStatusInOutVer2") && record.getView() != null
                && record.getChildFragmentManager().findFragmentByTag("progressDialog") == null);
        idle();
        return record;
    }

    /**
     * After a check-in at store 501 the app starts TaskListAfterCheckinActivity with the store id;
     * the test builds that screen from the captured intent, picks the first task and submits, and
     * expects a new run for store 501 with the intent's record_id.
     */
    @Test
    public void checkInShowsTasksOfStoreAndOpensChosenOne() throws Exception {
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still takes it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(TaskListAfterCheckinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("storelocationid"));

        // Robolectric only records a started intent and does not launch it, so the next screen is
        // built by hand from that intent.
        Activity tasks = Robolectric.buildActivity(TaskListAfterCheckinActivity.class, next).setup().visible().get();
        idle();
        RecyclerView rv = tasks.findViewById(R.id.rv_task_list_after_checkin);
        assertTrue(rv.getAdapter().getItemCount() >= 2);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        int runsBefore = server.state().runs().size(); // earlier tests of the class may have left runs
        tasks.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> server.state().runs().size() > runsBefore);
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("501", run.get("storelocationid").getAsString());
        assertEquals(next.getStringExtra("record_id"), run.get("record_id").getAsString());
    }

    /** An offline check-in with no offline copy of the surveys on the device: the task list says so, and submit stays put. */
    @Test
    public void offlineCheckInWithoutStoredSurveysTellsTheTaskCouldNotBeLoaded() throws Exception {
        // The offline survey copy is removed only after it has been stored, so a reply arriving
        // after the removal cannot write it back; commit writes the change synchronously.
        loginMain();
        waitFor(() -> !AppHelper.sp.getString("default_survey", "").isEmpty());
        AppHelper.sp.edit().remove("default_survey").commit(); // the offline copy never came (GetDefaultSurvey unanswered)
        main.findViewById(R.id.ctv_yes_no).findViewById(R.id.ll_background).performClick(); // top-bar switch: offline
        idle();
        // The record is stored in the database directly instead of through the check-in screen,
        // then the offline check-in flag is set and main is asked to show what follows for that
        // record id.
        OfflineModel checkIn = new OfflineModel("1001", "10.773374", "106.700981", String.valueOf(System.currentTimeMillis()), "0", "", "", "0", "");
        long record = AppHelper.dbHelper.createRecord(checkIn); // as CreateRecordFragment.createCheckInRecord stores it
        AppHelper.sp.edit().putBoolean("isCheckinOffline", true).apply();
        main.showViewAfterCheckInOutOffline(1, record, null);
        idle();
        Intent next = nextStartedScreen();
        assertEquals(TaskListAfterCheckinActivity.class.getName(), next.getComponent().getClassName());
        Activity tasks = Robolectric.buildActivity(TaskListAfterCheckinActivity.class, next).setup().visible().get();
        idle();
        // With no survey available, submit must show a dialog whose message is the retry error
        // text, and the task screen must stay open.
        tasks.findViewById(R.id.tvSubmit).performClick(); // nothing to open
        idle();
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        assertEquals(tasks.getString(R.string.err_task_failure_retry),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(tasks.isFinishing());
    }

    /** Checks in at the store nearest to the given point, from the timeline's check-in button. */
    private static JsonObject checkInAt(double lat, double lon) throws Exception {
        // The wait ends only when the server holds one more visit and the check-in page is gone
        // from main, so the caller goes on from the main screen; the newest visit is returned.
        CreateRecordFragment record = openCheckIn(lat, lon);
        int before = server.state().visits().size();
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        waitFor(() -> server.state().visits().size() > before && find(main, CreateRecordFragment.class) == null);
        return lastVisit();
    }

    /** A saved check-in of store "0" counts as none: with nothing to check out, the new check-in is still sent. */
    @Test
    public void checkInIsSentWhenTheSavedCheckInHasNoStore() throws Exception {
        loginMain();
        // The saved check-in is keyed by the user id stored at login, for example
        // CheckInDataModel_1001 for the default agent; commit makes the value readable before the
        // check-in starts.
        AppHelper.sp.edit().putString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""),
                "{\"storelocationid\":\"0\",\"record_id\":\"\"}").commit();
        JsonObject visit = checkInAt(10.773374, 106.700981); // at Minh Chau Mart (501)
        assertEquals("501", visit.get("storelocationid").getAsString());
    }

    private static ConfirmCheckoutFragment openCheckOut() throws Exception {
        main.onOpenCheckin();
        idle();
        return shownFragment(ConfirmCheckoutFragment.class);
    }

    /**
     * A second agent checks in at store 504, where no task is needed first, then opens check-out
     * from the same timeline entry; the confirm button must be visible, and its click must give
     * the visit a checkout time and checkout_type 2.
     */
    @Test
    public void checkOutClosesTheVisit() throws Exception {
        main = (MainActivity) loginAs("sg.agent@retail.example", "Retail#2024").get();
        JsonObject visit = checkInAt(1.284453, 103.851121); // FairPrice Raffles (504), no task required there
        assertEquals("504", visit.get("storelocationid").getAsString());
        ConfirmCheckoutFragment confirm = openCheckOut();
        View button = confirm.getView().findViewById(R.id.rl_confirm);
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a device has been up for longer than a tap guard
        button.performClick();
        // checkout_time holds the string 0 until a check-out is stored, so waiting for any other
        // value waits for the server update.
        waitFor(() -> !"0".equals(lastVisit().get("checkout_time").getAsString()));
        assertEquals("2", lastVisit().get("checkout_type").getAsString());
    }

    /** With auto check-out on (the Singapore agent), fixes out of range after the check-in check the visit out. */
    @Test
    public void fixesOutOfRangeCheckTheVisitOut() throws Exception {
        main = (MainActivity) loginAs("sg.agent@retail.example", "Retail#2024").get();
        checkInAt(1.284453, 103.851121); // FairPrice Raffles (504), no task required there
        Intent started;
        // getNextStartedService removes each intent it returns, so this pops started services
        // until the location service appears, discarding any others; if none is found the loop
        // ends with null and the next assertion fails.
        do started = shadowOf(app()).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(LocationUpdateService.class.getName()));
        assertNotNull("the check-in starts the location service", started);
        // Robolectric does not run a started service by itself, so it is created from the captured
        // intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 1; i <= 3; i++) { // about 1 km off the store, one fix per update interval
            Location away = new Location(LocationManager.GPS_PROVIDER);
            // The three fixes lie at latitudes 1.2936, 1.2937 and 1.2938, longitude 103.8555, and
            // are stamped 901, 1802 and 2703 seconds ahead on both the wall clock and the
            // elapsed-realtime clock, so each one is the same span later than the last on both
            // clocks.
            away.setLatitude(1.2935 + i * 0.0001);
            away.setLongitude(103.8555);
            away.setTime(System.currentTimeMillis() + i * 901_000L);
            away.setElapsedRealtimeNanos(i * 901_000_000_000L);
            shadowOf(lm).simulateLocation(away);
            // Each fix is delivered and its main-looper work run before the next one, so the
            // service handles the fixes one at a time.
            idle();
        }
        waitFor(() -> !"0".equals(lastVisit().get("checkout_time").getAsString()));
        assertEquals("1", lastVisit().get("checkout_type").getAsString()); // by GPS
    }

    /** A check-out made while the connection is down is sent once it returns. */
    @Test
    public void offlineCheckOutIsSentWhenTheConnectionReturns() throws Exception {
        main = (MainActivity) loginAs("sg.agent@retail.example", "Retail#2024").get();
        checkInAt(1.284453, 103.851121);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo up = cm.getActiveNetworkInfo();
        // The active network is removed and onLost sent to every registered callback, so both code
        // that polls the connection and code that listens for changes see it go; waitFor then
        // confirms the app's own check agrees.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(ShadowNetwork.newInstance(1));
        waitFor(() -> !AppHelper.hasInternetConnection());
        ConfirmCheckoutFragment confirm = openCheckOut();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm.getView().findViewById(R.id.rl_confirm).performClick();
        idle();
        // Right after the tap the server must still show no checkout for the visit.
        assertEquals("0", lastVisit().get("checkout_time").getAsString());

        // The saved network info is restored and onAvailable sent to the same callbacks; the
        // pending check-out must then reach the server with no further tap, again as checkout_type
        // 2.
        shadowOf(cm).setActiveNetworkInfo(up);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(ShadowNetwork.newInstance(1));
        waitFor(() -> !"0".equals(lastVisit().get("checkout_time").getAsString()));
        assertEquals("2", lastVisit().get("checkout_type").getAsString());
    }

    @Test
    public void checkOutWaitsForTasksRequiredBeforeCheckout() throws Exception {
        loginMain();
        taskList(); // the task list (kept for offline use) says which tasks must be done before checkout
        // The stored list read by getTaskListWithout1Time for user 1001 must be filled before the
        // check-in, so the check-out screens have the saved task list to read.
        waitFor(() -> !AppHelper.dbHelper.getTaskListWithout1Time("1001", true).isEmpty());
        checkInAt(10.773374, 106.700981); // Minh Chau Mart: "Price check" must be done first
        int loads = server.requestLog().size();
        // Six reload events posted together start six list loads; the wait counts
        // GetListAssignSurvey requests logged after this point until there are six.
        for (int i = 0; i < 6; i++) org.greenrobot.eventbus.EventBus.getDefault().post(reloadEvent()); // loads that overlap
        waitFor(() -> server.requestLog().subList(loads, server.requestLog().size()).stream().filter(r -> r.endsWith("/GetListAssignSurvey")).count() >= 6);
        // their replies are stored off the main thread, each replacing the list: wait until it holds tasks and stays the same
        for (int last = -1, n = 0, tries = 0; (n == 0 || n != last) && tries < 30; last = n, tries++) {
            Thread.sleep(1000);
            idle();
            n = AppHelper.dbHelper.getTaskListWithout1Time("1001", true).size();
        }
        // The confirm button must be hidden, the required-task panel shown, and its list must hold
        // exactly one task even after the repeated loads, while the visit stays without a
        // checkout.
        ConfirmCheckoutFragment confirm = openCheckOut();
        assertEquals(View.GONE, confirm.getView().findViewById(R.id.rl_confirm).getVisibility());
        assertEquals(View.VISIBLE, confirm.getView().findViewById(R.id.ll_required_task).getVisibility());
        assertEquals("each required task once", 1, ((RecyclerView) confirm.getView().findViewById(R.id.rc_required_task)).getAdapter().getItemCount());
        assertEquals("0", lastVisit().get("checkout_time").getAsString());
        // the check-in page's own check-out (opened again from the task list) lists the same pending task
        confirm.dismiss();
        int logged = server.requestLog().size();
        tapTask("Daily store visit");
        CreateRecordFragment record = shownFragment(CreateRecordFragment.class);
        waitFor(() -> sentSince(logged, "/retail/GetStatusInOutVer2") && record.getView() != null
                && record.getChildFragmentManager().findFragmentByTag("progressDialog") == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the tap guard
        record.getView().findViewById(R.id.btnCheckOut).performClick();
        idle();
        // The check-in page's check-out dialog is found in that page's child fragment manager,
        // under the tag CheckInHelper provides, not in the activity's manager.
        Fragment required = record.getChildFragmentManager().findFragmentByTag(CheckInHelper.Companion.getConfirmCheckoutTimelineFragmentTag());
        assertEquals("no check-in time for a title", View.GONE, required.getView().findViewById(R.id.tvStoreName).getVisibility());
        assertEquals(View.GONE, required.getView().findViewById(R.id.rlConfirm).getVisibility());
        assertEquals(1, ((RecyclerView) required.getView().findViewById(R.id.rc_required_task)).getAdapter().getItemCount());
        assertEquals("0", lastVisit().get("checkout_time").getAsString());
    }

    @Test
    public void descriptionIconShowsTaskDescription() throws Exception {
        // The first row's description icon must be visible, and a click on it must attach a
        // DescriptionDialog to main's fragment manager.
        loginMain();
        RecyclerView rv = taskList();
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        View icon = row.itemView.findViewById(R.id.fl_description);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        idle();
        assertNotNull(find(main, DescriptionDialog.class));
    }

    @Test
    public void taskDescriptionClosesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<? extends Activity> controller = loginAsAgent();
        main = (MainActivity) controller.get();
        taskList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_description).performClick();
        idle();
        assertNotNull(find(main, DescriptionDialog.class));
        // Recreating through the controller replaces the activity, so main is read from the
        // controller again; the new activity must not have brought back the description dialog.
        controller.recreate(); // rotation
        idle();
        main = (MainActivity) controller.get();
        assertNull(find(main, DescriptionDialog.class));
    }

    @Test
    public void checkInHistoryAnswerAfterTheScreenIsRecreatedIsDropped() throws Exception {
        // Opens the check-in history dialog, recreates the activity while its reply is held, then
        // releases held work for about two seconds; the test passes when the dialog is attached to
        // the new activity and nothing throws on the way.
        ActivityController<? extends Activity> controller = loginAsAgent();
        main = (MainActivity) controller.get();
        taskList();
        // replies wait here until the test hands them on
        TestScheduler replies = new TestScheduler();
        // Every computation-scheduler request made after this call gets the TestScheduler, whose
        // actions run only on triggerActions; the reset in finally restores the default schedulers
        // even when an assertion fails, so later tests are not left with held work.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> replies);
        try {
            int logged = server.requestLog().size();
            new CheckInHistoryDialog().show(main.getSupportFragmentManager(), "");
            idle();
            waitFor(() -> sentSince(logged, "/retail/getListCheckinHistoryMap"));
            controller.recreate(); // rotation while the history is loading
            idle();
            long end = System.currentTimeMillis() + 2000;
            // Triggering in a loop with short sleeps, and idling the looper each time, also
            // releases actions that were scheduled by work run in an earlier pass.
            while (System.currentTimeMillis() < end) {
                replies.triggerActions();
                idle();
                Thread.sleep(20);
            }
            assertNotNull(find((MainActivity) controller.get(), CheckInHistoryDialog.class));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * The task tabs' pager on main; the tests use index 1 for the saved tab and index 2 for the
     * library tab.
     */
    private static ViewPager taskTabs() {
        return main.findViewById(R.id.vp_task);
    }

    @Test
    public void libraryTabListsLibraryGroups() throws Exception {
        loginMain();
        taskList();
        // Switching to index 2 must send a UserLibraries request and then fill the library list
        // with at least one group; either spelling of the path is accepted.
        int logged = server.requestLog().size();
        taskTabs().setCurrentItem(2);
        idle();
        waitFor(() -> sentSince(logged, "/Retail/UserLibraries") || sentSince(logged, "Retail/UserLibraries"));
        waitFor(() -> {
            ExpandableListView lv = main.findViewById(R.id.lv_library);
            return lv != null && lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0;
        });
    }

    @Test
    public void checkInWithoutGpsPicksGroupAndStore() throws Exception {
        loginMain();
        // With enable_gps set to the string 0, the test expects the timeline entry to open the
        // store-picking page, not the GPS page; commit stores the value before onOpenCheckin runs.
        AppHelper.sp.edit().putString("enable_gps", "0").commit();
        int logged = server.requestLog().size();
        int before = server.state().visits().size();
        main.onOpenCheckin();
        idle();
        CreateRecordWithoutGPSFragment record = shownFragment(CreateRecordWithoutGPSFragment.class);
        // The page is ready once the store group request has gone out and the group field's
        // adapter holds at least one entry.
        waitFor(() -> sentSince(logged, "/retail/StoreGroupList") && record.getView() != null
                && ((AutoCompleteTextView) record.getView().findViewById(R.id.et_store_group)).getAdapter() != null
                && ((AutoCompleteTextView) record.getView().findViewById(R.id.et_store_group)).getAdapter().getCount() > 0);
        AutoCompleteTextView group = record.getView().findViewById(R.id.et_store_group);
        AutoCompleteTextView store = record.getView().findViewById(R.id.et_store_name);
        assertEquals("District 1", group.getText().toString()); // first assigned group, preselected
        assertEquals("Ben Thanh Grocery", store.getText().toString()); // its first assigned store, preselected
        // Going on with the preselected group and store must store a visit at store 502 for user
        // 1001.
        record.getView().findViewById(R.id.tv_next).performClick();
        waitFor(() -> server.state().visits().size() > before);
        assertEquals("502", lastVisit().get("storelocationid").getAsString());
        assertEquals("1001", lastVisit().get("user_id").getAsString());
    }

    @Test
    public void storeClosedIsReportedWithReason() throws Exception {
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        int before = server.state().visits().size();
        record.getView().findViewById(R.id.btnStoreClose).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reason field is taken as the first child of the alert's custom view; the positive
        // button sends it, and the stored visit must carry location_closed 1, the typed reason as
        // comment, and store 501 where the device stands.
        EditText reason = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        reason.setText("Closed for renovation");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state().visits().size() > before);
        JsonObject visit = lastVisit();
        assertEquals("1", visit.get("location_closed").getAsString());
        assertEquals("Closed for renovation", visit.get("comment").getAsString());
        assertEquals("501", visit.get("storelocationid").getAsString());
    }

    @Test
    public void qrCodeCheckInChecksInAtTheScannedStore() throws Exception {
        standAt(10.778020, 106.693571);
        loginMain();
        RecyclerView rv = taskList();
        RVAdapterTaskList adapter = (RVAdapterTaskList) rv.getAdapter();
        TaskModel task = null;
        // Picks the item whose survey id is 204; when several match, the last one is kept.
        for (int i = 0; i < adapter.getItemCount(); i++) if ("204".equals(adapter.getItem(i).surveyid)) task = adapter.getItem(i);
        task.isQRCodeCheckin = "1"; // a check-in task that asks for the store's QR code
        // The adapter's static click handler is called directly instead of a row tap, so the task
        // object just changed is the one handled.
        RVAdapterTaskList.onClickItem(task, main);
        idle();
        // The scanner is started for a result; its intent is kept so the reply can be delivered
        // against it.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        // the store's QR code: its StoreModel JSON, encoded with the server's encrypt_key
        String qr = Base64Encoder.base64Encoder("{\"storelocationid\":\"505\",\"location_name\":\"Co.opmart Nguyen Dinh Chieu\"}",
                server.state().encryptKey());
        // The reply carries the encoded text under RESULT plus every extra of the request intent,
        // so values the app put on the request come back with the result.
        Intent result = new Intent().putExtra("RESULT", qr).putExtras(scan.getExtras());
        int before = server.state().visits().size();
        int logged = server.requestLog().size();
        // receiveResult hands the reply to main as a finished scan with RESULT_OK; a status
        // request must follow, and the visit must be stored for the scanned store 505.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        waitFor(() -> server.state().visits().size() > before);
        assertTrue(sentSince(logged, "/retail/GetStatusInOutVer2"));
        assertEquals("505", lastVisit().get("storelocationid").getAsString());
    }

    @Test
    public void qrCodeOfAnotherKeyIsRejected() throws Exception {
        // The same kind of store text encoded with another key is delivered as the result of a
        // scanner request with code 922; no check-in page may open and no status request may be
        // sent.
        loginMain();
        Intent scan = new Intent(main, ScanQRCodeActivity.class);
        main.startActivityForResult(scan, 922);
        String forged = Base64Encoder.base64Encoder("{\"storelocationid\":\"505\"}", "another-key");
        int logged = server.requestLog().size();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", forged));
        idle();
        assertNull(find(main, CreateRecordFragment.class));
        assertFalse(sentSince(logged, "/retail/GetStatusInOutVer2"));
    }

    private static TaskModel task(String surveyId) throws Exception {
        // Waits for the task list, then returns the first adapter item with the survey id; an id
        // not in the list fails with an AssertionError.
        RVAdapterTaskList adapter = (RVAdapterTaskList) taskList().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) if (surveyId.equals(adapter.getItem(i).surveyid)) return adapter.getItem(i);
        throw new AssertionError("no task " + surveyId);
    }

    /** Clicks the nearest view holding a click listener around the view showing the text. */
    private static void clickText(View root, int id, String text) {
        // Collects matching text views in layout order and clicks the first one, or the nearest
        // ancestor holding a click listener; an empty text matches every view with the id, since
        // contains of an empty string is always true.
        List<View> found = new ArrayList<>();
        collect(root, id, text, found);
        assertFalse(text + " shown", found.isEmpty());
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps are guarded against double taps
        v.performClick();
        idle();
    }

    private static void collect(View v, int id, String text, List<View> out) {
        // Depth-first in child order, so views placed earlier in the layout come first in out.
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, text, out);
    }

    @Test
    public void askStorePicksTheStoreTheTaskIsDoneFor() throws Exception {
        // Store selection for task 201 must list the stores; picking the store by its name and
        // confirming must create a run for survey 201 at store 502.
        loginMain();
        int runs = server.state().runs().size();
        main.showSelectStore(null, task("201"));
        idle();
        SelectStoreGroupFragment picker = shownFragment(SelectStoreGroupFragment.class);
        // Waits until more than one store is in the adapter and more than one row is laid out, so
        // clickText can find the named store among the rows.
        waitFor(() -> {
            RecyclerView rv = picker.getView() == null ? null : picker.getView().findViewById(R.id.rv_product_receipt);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 1;
        });
        clickText(picker.getView(), R.id.tv_select_store_name, "Ben Thanh Grocery");
        // An empty text makes clickText take the first confirm view, whatever its label.
        clickText(picker.getView(), R.id.tv_confirm, "");
        waitFor(() -> server.state().runs().size() > runs);
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("201", run.get("surveyid").getAsString());
        assertEquals("502", run.get("storelocationid").getAsString());
    }

    @Test
    public void consolidatedTaskOpensTheSurveyPickedInItsTable() throws Exception {
        loginMain();
        // Task 205 must start ConsolidateActivity for a result with request code 921.
        RVAdapterTaskList.onClickItem(task("205"), main);
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConsolidateActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(921, request.requestCode);

        // The table screen is built from the captured intent and is ready once the consolidate
        // request has been logged and the store spinner is visible.
        Activity table = Robolectric.buildActivity(ConsolidateActivity.class, request.intent).setup().visible().get();
        waitFor(() -> server.requestLog().toString().contains("/retail/GetConsolidateSurvey")
                && table.findViewById(R.id.sp_store).getVisibility() == View.VISIBLE);
        clickText(table.findViewById(R.id.table_view), R.id.tv_task_name, "Price check");
        // Picking a task name in the table must finish the screen; its result intent is then
        // delivered to main by hand, and main must create a run for survey 203.
        assertTrue(table.isFinishing());
        int runs = server.state().runs().size();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(table).getResultIntent());
        waitFor(() -> server.state().runs().size() > runs);
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("203", run.get("surveyid").getAsString());
    }

    @Test
    public void customerInfoFormIsLoadedAndSaved() throws Exception {
        loginMain();
        // Opens the customer form for store 501 straight from main, which must start
        // CustomerInfoActivity; that screen is then built from the captured intent.
        main.createCustomerInfoFragment("Minh Chau Mart", "12 Le Loi", null, "501", "", new Bundle(), "0");
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CustomerInfoActivity.class, next).setup().visible().get();
        RecyclerView rv = form.findViewById(R.id.rv_customer_info);
        // The submit button sits in the last row, so the test waits for more than one item, then
        // scrolls there so that row gets a view holder before it is clicked.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        int last = rv.getAdapter().getItemCount() - 1;
        rv.scrollToPosition(last);
        idle();
        int logged = server.requestLog().size();
        rv.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> sentSince(logged, "/retail/SaveCustomerInfo"));
    }

    /** Opens the store list of the check-in screen from its store option row. */
    private static StoreListDialogFragment openStoreList(CreateRecordFragment record) throws Exception {
        // Every option row is created and bound by hand, and the last one whose spinner area has a
        // click listener is kept; clicking it must attach the store list dialog to main.
        RecyclerView options = record.getView().findViewById(R.id.rcCheckInOptions);
        RecyclerView.Adapter adapter = options.getAdapter();
        View storeOption = null;
        for (int i = 0; i < adapter.getItemCount(); i++) { // the rows as the list binds them (the dialog is too small to lay them all out)
            RecyclerView.ViewHolder row = adapter.createViewHolder(options, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            View pick = row.itemView.findViewById(R.id.fl_spinner_click);
            if (pick != null && pick.hasOnClickListeners()) storeOption = pick;
        }
        assertNotNull("store option row", storeOption);
        storeOption.performClick();
        idle();
        return shownFragment(StoreListDialogFragment.class);
    }

    @Test
    public void storeNotFoundIsReportedToTheManager() throws Exception {
        // From the store list, store not found opens a dialog that asks for a name; confirming it
        // must store a visit with location_notfound 1 and the typed name as its comment.
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        StoreListDialogFragment stores = openStoreList(record);
        stores.getView().findViewById(R.id.btn_store_not_found).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_store_name)).setText("Tan Dinh Minimart");
        int before = server.state().visits().size();
        dialog.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> server.state().visits().size() > before);
        JsonObject visit = lastVisit();
        assertEquals("1", visit.get("location_notfound").getAsString());
        assertEquals("Tan Dinh Minimart", visit.get("comment").getAsString());
    }

    @Test
    public void checkInWithoutAnyLocationFixSendsNothing() throws Exception {
        loginMain(); // no location known to the device
        int logged = server.requestLog().size();
        main.onOpenCheckin();
        // Sixteen seconds of main-looper time pass with no fix; a dialog must be showing, and
        // neither the status request nor the record request may be logged after opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the fix never comes
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sentSince(logged, "/retail/GetStatusInOutVer2"));
        assertFalse(sentSince(logged, "/retail/RecordDetail_over19"));
    }

    @Test
    public void savedTabWithNothingSavedOffersNoUpload() throws Exception {
        loginMain();
        taskList();
        // With nothing saved, the saved tab must show its empty-state text and leave the upload
        // row unclickable.
        taskTabs().setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotSavedTask).getVisibility());
        assertFalse(main.findViewById(R.id.ll_upload_button).isClickable());
    }

    /** A user with route tracking today and no location permission tells the server precise location is off. */
    @Test
    public void locationPermissionStateIsReported() throws Exception {
        // Both location permissions are denied before a third agent logs in; the server must then
        // hold precise_location 0 for user 1005.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = (MainActivity) loginAs("ph.agent@retail.example", "Retail#2024").get(); // tracked every day, all day
        waitFor(() -> server.state().permissionsOf("1005").has("precise_location"));
        assertEquals("0", server.state().permissionsOf("1005").get("precise_location").getAsString());

        // Granting only fine location and calling updatePreciseLocation must change the stored
        // value to 1; the wait reads the server's stored permissions, not a new request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckInHelper.Companion.updatePreciseLocation(main); // as the check-in reports it once granted
        waitFor(() -> "1".equals(server.state().permissionsOf("1005").get("precise_location").getAsString()));
    }

    /** A chosen store out of range gives way to the map (store and user marked, route asked), whose report reaches the leader. */
    @Test
    public void outOfRangeStoreShowsMapAndSendsNotFoundReport() throws Exception {
        loginMain();
        AppHelper.sp.edit().putString("allow_checkin_out_of_scope", "0").commit(); // the user's permission, as login stores it
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        StoreListDialogFragment stores = openStoreList(record);
        RecyclerView rv = stores.getView().findViewById(R.id.rv_store);
        // Each store row is created and bound by hand, since the dialog does not lay them all out,
        // and the row whose name matches the store 1.2 km away is clicked.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(row, i);
            TextView name = row.itemView.findViewById(R.id.tv_store_name);
            if (name != null && name.getText().toString().equals("Circle K Vo Van Tan")) row.itemView.performClick(); // 1.2 km away
        }
        // 300 milliseconds of looper time let the row click's delayed work run before the map
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MapFragment map = shownFragment(MapFragment.class);
        String alert = ((TextView) map.getView().findViewById(R.id.tv_location_alert)).getText().toString();
        assertTrue(alert, alert.contains("1.2")); // km
        // The map arrives through a callback, and a lambda can capture only effectively final
        // locals, so a one-element array holds it.
        com.google.android.gms.maps.GoogleMap[] google = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapView) map.getView().findViewById(R.id.map)).getMapAsync(m -> google[0] = m);
        // the first fix marks the user; the route is then asked of the directions stand-in (setting url_google_maps)
        waitFor(() -> google[0] != null && google[0].getMarkers().size() == 2);
        // Marker index 1 is titled with the current-location text; the other marker is the chosen
        // store.
        assertEquals(main.getString(R.string.current_location), google[0].getMarkers().get(1).getTitle());
        waitFor(() -> !google[0].getPolylines().isEmpty()); // user -> store: along the meridian, then the parallel
        List<com.google.android.gms.maps.model.LatLng> route = google[0].getPolylines().get(0).getPoints();
        // The route printed to five decimals runs from the user at 10.77337 north to latitude
        // 10.7759 at fixed longitude, then west at 10.7759 to longitude 106.69003, with the
        // joining point listed twice.
        assertEquals("[lat/lng: (10.77337,106.70098), lat/lng: (10.7759,106.70098), lat/lng: (10.7759,106.70098), lat/lng: (10.7759,106.69003)]", route.toString());

        int before = server.state().visits().size();
        // One second of looper time passes before the OK tap; the report must then be stored and
        // the leader alert shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.getView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> server.state().visits().size() > before && leaderAlertShown());
        JsonObject report = lastVisit();
        assertEquals("1", report.get("location_notfound").getAsString());
        assertEquals("Circle K Vo Van Tan", report.get("comment").getAsString());
        assertTrue(report.get("distance").getAsDouble() > 300); // metres, beyond the allowed distance
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = nextStartedScreen(); // several tasks allowed: their list, for the leader's request
        assertEquals(TaskListAfterCheckinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(report.get("record_id").getAsString(), next.getStringExtra("request_id"));
    }

    /** A check-in option typed in keeps its answer when its row is bound again (scrolled away and back), and the check-in sends it. */
    @Test
    public void typedCheckInOptionSurvivesRebindingAndIsSent() throws Exception {
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981); // at Minh Chau Mart (501)
        RecyclerView options = record.getView().findViewById(R.id.rcCheckInOptions);
        RecyclerView.Adapter adapter = options.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(options, adapter.getItemViewType(0)); // option "1", Visit purpose (free text)
        adapter.bindViewHolder(row, 0);
        ((EditText) row.itemView.findViewById(R.id.et_free_text)).setText("Promotion setup");
        adapter.bindViewHolder(adapter.createViewHolder(options, adapter.getItemViewType(0)), 0);
        int before = server.state().visits().size();
        // The visit's checkin_option must contain the typed text; it is compared as its JSON text,
        // so its exact shape does not matter.
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        waitFor(() -> server.state().visits().size() > before);
        assertTrue(String.valueOf(lastVisit().get("checkin_option")), String.valueOf(lastVisit().get("checkin_option")).contains("Promotion setup"));
    }

    /** "Register new store" names the place by the geocoding stand-in (setting url_google_maps): the seed store nearest the user. */
    @Test
    public void registeredNewStoreGetsTheAddressOfThePlace() throws Exception {
        CreateRecordFragment record = openCheckIn(10.776, 106.6901); // at Circle K Vo Van Tan (503)
        // After the register tap, the test polls the option adapter's sources until the option
        // with id 3 holds the full expected address.
        record.getView().findViewById(R.id.tv_register_new_store).performClick();
        com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter options =
                (com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter) ((RecyclerView) record.getView().findViewById(R.id.rcCheckInOptions)).getAdapter();
        waitFor(() -> options.getSources().stream().anyMatch(o -> "3".equals(o.getId()) // the address option
                && "210 Vo Van Tan, District 3, Ho Chi Minh City".equals(o.getAnswered())));
    }

    private static boolean leaderAlertShown() {
        // True only when the latest dialog is showing and its standard message view holds exactly
        // the leader-alert text; no dialog, a closed one, or one without a message view gives
        // false.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d != null && d.isShowing() ? d.findViewById(android.R.id.message) : null;
        return message != null && message.getText().toString().equals(main.getString(R.string.i_send_an_alert_to_the_leader_please_wait_for_instructions));
    }

    /** An offline check-in (as the offline check-in stores it) shown in the Saved tab: its row there. */
    private static long savedCheckIn(String memo) throws Exception {
        // Stores an offline check-in for store 501 with checkout_type 2 directly in the database,
        // switches to the saved tab and posts a reload so the tab reads it; returns the new record
        // id.
        loginMain();
        taskList();
        OfflineModel checkIn = new OfflineModel("1001", "10.773374", "106.700981", String.valueOf(System.currentTimeMillis()), "0", "", "", "0", memo);
        checkIn.checkout_type = "2";
        checkIn.storelocationid = "501";
        long id = AppHelper.dbHelper.createRecord(checkIn);
        taskTabs().setCurrentItem(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(reloadEvent()); // as the offline check-in does
        idle();
        return id;
    }

    /** The row of the Saved tab whose text view (id) shows the text. */
    private static View savedRow(int id, String text) {
        // Searches only the laid-out rows of the saved tab's list and matches the text exactly;
        // the tall screen set on each test that calls it lets every row be laid out.
        RecyclerView rv = SurveyJobsTest.savedTab(main.getSupportFragmentManager()).getView().findViewById(R.id.rv_task_list_offline);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("not listed: " + text);
    }

    /** Picks an entry of the choice sheet (BottomSheetSaveTask) now shown. */
    private static void pickChoice(int which) {
        // Clicks item which of the latest dialog's list, passing which as both position and id;
        // that item's row must be laid out as a child of the list.
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(which), which, which);
        idle();
    }

    /** An offline check-in is removed from the saved list by a long press and a confirmation. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp") // room for the whole list
    public void savedOfflineCheckInIsDeletedAfterConfirmation() throws Exception {
        savedCheckIn("Shelf restocked");
        // A long press on the saved row and a positive confirmation must delete the offline record
        // and bring back the empty-state text.
        savedRow(R.id.tvMemo, "Shelf restocked").performLongClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppHelper.dbHelper.getAllRecordOffline().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotSavedTask).getVisibility());
    }

    /** The edit icon of an offline check-in, then "Continue task", reopens the check-in screen on that record. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    public void savedOfflineCheckInIsReopenedForEditing() throws Exception {
        long id = savedCheckIn("Shelf restocked");
        savedRow(R.id.tvMemo, "Shelf restocked").findViewById(R.id.iv_edit_icon).performClick();
        idle();
        // The first choice must open the check-in page in edit mode for that record, with the
        // record id passed as a string argument.
        pickChoice(0);
        CreateRecordFragment record = shownFragment(CreateRecordFragment.class);
        assertTrue(record.requireArguments().getBoolean("isEditRecordOffline"));
        assertEquals(String.valueOf(id), record.requireArguments().getString("offlineRecordId"));
    }

    /** An offline check-in with two tasks done names each of both tasks once on its row of the Saved tab. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    public void savedOfflineCheckInNamesEveryTaskDone() throws Exception {
        long id = savedCheckIn("Shelf restocked");
        // Three answers are stored for the record, two sharing a title; the row's survey text must
        // name both surveys, and indexOf equals lastIndexOf only when the repeated title appears
        // once.
        for (String survey : new String[]{"Store visit check", "Price check", "Price check"}) { // a row per question answered
            com.torraro.retail.database.bean.AnswerOfflineModel task = new com.torraro.retail.database.bean.AnswerOfflineModel(String.valueOf(id), "", "{}");
            task.survey_title = survey;
            task.survey_english_name = survey;
            AppHelper.dbHelper.createTaskAnswer(task);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(reloadEvent());
        idle();
        String shown = ((TextView) savedRow(R.id.tvMemo, "Shelf restocked").findViewById(R.id.tv_survey_title)).getText().toString();
        assertTrue(shown, shown.contains("Store visit check") && shown.contains("Price check"));
        assertEquals(shown, shown.indexOf("Price check"), shown.lastIndexOf("Price check"));
    }

    /** A task saved offline under a name is continued from the Saved tab: the survey reopens with its answers. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    public void savedTaskIsContinuedWithItsAnswers() throws Exception {
        // Answers one page of an offline survey, backs out and saves it under a name, then builds
        // a fresh MainActivity whose saved tab lists that name; continuing it must reopen the
        // survey with the typed answer.
        com.torraro.retail.activities.SurveyQuestionActivity a = SurveyJobsTest.openOffline("Offline shelf check");
        SurveyJobsTest.type(SurveyJobsTest.page(a), "Half empty");
        SurveyJobsTest.next(a);
        a.onBackPressed();
        idle();
        pickChoice(0); // save task and keep order
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.inputSaveTaskName)).setText("Minh Chau shelf");
        ask.findViewById(R.id.btnSaved).performClick();
        idle();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        savedRow(R.id.tv_task_name, "Minh Chau shelf").findViewById(R.id.iv_edit_icon).performClick();
        idle();
        pickChoice(0); // continue task
        com.torraro.retail.activities.SurveyQuestionActivity again = Robolectric.buildActivity(com.torraro.retail.activities.SurveyQuestionActivity.class,
                SurveyJobsTest.nextStarted(com.torraro.retail.activities.SurveyQuestionActivity.class)).setup().visible().get();
        SurveyJobsTest.settle();
        assertEquals("Half empty", SurveyJobsTest.text(SurveyJobsTest.page(again).getView(), R.id.edtFreeText));
    }

    /** A photo whose upload failed during sync is sent again from the Saved tab's upload button, then posted to its run. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    public void failedPhotoIsRetriedFromTheSavedTab() throws Exception {
        // Opening survey 210 gives the agent a run on the server; its bz_panelistid keys the retry
        // entry, so the upload can be posted to that run.
        SurveyJobsTest.openSurvey("210"); // the agent's run on the server
        String bz = SurveyJobsTest.run("210").get("bz_panelistid").getAsString();
        java.io.File photo = new java.io.File(app().getCacheDir(), "shelf.jpg");
        // A few bytes are written so the photo file exists with content in the cache folder.
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        retry(bz, "2100", photo); // as the sync stores a photo it could not upload
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        savedRow(R.id.tvContent, main.getString(R.string.image_retry_title));
        SurveyJobsTest.savedTab(main.getSupportFragmentManager()).getView().findViewById(R.id.ll_upload_button).performClick();
        // The upload tap must post the photo as question 2100's answer with an image URL and leave
        // the retry table empty.
        waitFor(() -> SurveyJobsTest.answer("210", "2100") != null && AppHelper.dbHelper.getImageRetry().isEmpty());
        assertTrue(SurveyJobsTest.answer("210", "2100").toString(), SurveyJobsTest.answer("210", "2100").has("urlimage"));
    }

    private static void retry(String bz, String questionId, java.io.File photo) {
        // Builds a failed-image entry for survey 210 with the question, the image-only flag 1, the
        // run's bz_panelistid and one file path, and inserts it under that bz_panelistid.
        com.torraro.retail.database.bean.ImageErrorModel failed = new com.torraro.retail.database.bean.ImageErrorModel();
        failed.setSurveyId("210");
        failed.setQuestionId(questionId);
        failed.setImageOnly("1");
        failed.setBusinessPaneListId(bz);
        failed.setPaths(new ArrayList<>(java.util.Collections.singletonList(photo.getAbsolutePath())));
        AppHelper.dbHelper.insertImageRetry(failed, bz);
    }

    /** A retry photo whose upload fails keeps its record when another record's photo is posted. */
    @Test
    public void retryPhotoThatFailsAgainStaysWhenAnotherIsPosted() throws Exception {
        SurveyJobsTest.openSurvey("210");
        String bz = SurveyJobsTest.run("210").get("bz_panelistid").getAsString();
        java.io.File photo = new java.io.File(app().getCacheDir(), "shelf.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        retry(bz, "2100", photo);
        // The second entry points at a file that is never written, so its upload fails while the
        // first one succeeds.
        retry(bz, "2101", new java.io.File(app().getCacheDir(), "gone.jpg")); // no file: the server refuses the upload
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        SurveyJobsTest.savedTab(main.getSupportFragmentManager()).getView().findViewById(R.id.ll_upload_button).performClick();
        // Waiting for fewer than two entries, then asserting exactly one for question 2101, shows
        // the posted entry was removed and the failed one kept.
        waitFor(() -> SurveyJobsTest.answer("210", "2100") != null && AppHelper.dbHelper.getImageRetry().size() < 2);
        assertEquals(1, AppHelper.dbHelper.getImageRetry().size());
        assertEquals("2101", AppHelper.dbHelper.getImageRetry().get(0).getQuestionId());
    }

    /**
     * Builds a new reload event on each call, set to RELOAD_TASK_LIST_TAB_FRAGMENT;
     * package-private, so other tests in this package can post it too.
     */
    static com.torraro.retail.helpers.MessageEvent reloadEvent() {
        com.torraro.retail.helpers.MessageEvent event = new com.torraro.retail.helpers.MessageEvent();
        event.messageEventEnum = com.torraro.retail.helpers.MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
        return event;
    }

    @Test
    public void taskListTabShowsAssignedTasks() throws Exception {
        // The task list tab must show a row titled with a seed task, and the request log must
        // include a GetListAssignSurvey request.
        loginMain();
        RecyclerView rv = taskList();
        assertTrue(titles(rv).toString(), titles(rv).contains("Store visit check"));
        assertTrue(server.requestLog().toString(), server.requestLog().toString().contains("/retail/GetListAssignSurvey"));
    }
}
