/*
 * Drives the app's performance screens and route tracking under Robolectric, checking both the
 * rows the user sees and the requests the app sends to the test server. Helpers log in as the
 * agent or the manager, open the PERFORMANCE footer and drain pending work with idle, and tests
 * use waitFor for anything loaded later. The row and cell helpers bind adapter items themselves,
 * so assertions see every member row and not only those laid out. Expected counts are read from
 * server.state(), so they stay right whatever earlier steps created. The last two tests check that
 * the tracking service starts only when the logged-in user's tracking settings cover the present.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.PerformanceDetailActivity;
import com.torraro.retail.dialog.PerformanceFilterSettingDialog;
import com.torraro.retail.fragment.performance.PerformanceFragment;
import com.torraro.retail.fragment.performance.RankingFragment;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.services.RouteTrackingService;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Performance (PERFORMANCE footer of MainActivity) and route tracking. */
public class PerformanceJobsTest extends AppTestBase {

    /**
     * Sums the request counters of every endpoint the dashboard may call, so a test can tell that
     * any of them was hit by comparing with a sum taken earlier.
     */
    private static int performanceRequests() {
        return TimelineJobsTest.requests("/retail/GetTimelinePerformance") + TimelineJobsTest.requests("/retail/GetTimelinePerformanceUser")
                + TimelineJobsTest.requests("/retail/GetTimelinePerformanceStore") + TimelineJobsTest.requests("/retail/GetTimelinePerformanceSurvey")
                + TimelineJobsTest.requests("/retail/GetUserWorkingHours");
    }

    /**
     * Logs in as the agent, switches MainActivity to the performance footer and drains pending
     * work before returning the activity.
     */
    private static MainActivity performancePage() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        main.footerClick(MenuType.PERFORMANCE, null);
        idle();
        return main;
    }

    @Test
    public void performanceFooterShowsTheTabsAndMyDashboard() throws Exception {
        // Taken before the page opens, so the later comparison credits only requests made by
        // opening it.
        int before = performanceRequests();
        MainActivity main = performancePage();
        // performance, work status and ranking tabs
        TabLayout tabs = main.findViewById(R.id.tab_performance_management);
        assertEquals(3, tabs.getTabCount());
        // the dashboard asks for my performance and heads it with my name
        waitFor(() -> performanceRequests() > before);
        waitFor(() -> TimelineJobsTest.shows(main, "An Nguyen"));
    }

    @Test
    public void workStatusTabLoadsTheTeamsWorkStatus() throws Exception {
        MainActivity main = performancePage();
        // Counted after the page has opened, so only the switch to the work status page at index 1
        // is credited.
        int before = TimelineJobsTest.requests("/retail/GetWorkStatus");
        ((ViewPager) main.findViewById(R.id.vp_performance_management)).setCurrentItem(1);
        idle();
        waitFor(() -> TimelineJobsTest.requests("/retail/GetWorkStatus") > before);
    }

    /** The agent's visits or finished tasks in the stand-in's state (all made in this run, so in every range). */
    private static String count(JsonArray records, String status) {
        // Counts records of user 1001 whose status matches, or all of that user's records when
        // status is null; e.g. two finished and one other record for 1001 give "2" for "finished"
        // and "3" for null. The result is a string so it compares directly with cell text.
        int n = 0;
        for (com.google.gson.JsonElement e : records)
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1001") && (status == null || status.equals(e.getAsJsonObject().get("status").getAsString()))) n++;
        return String.valueOf(n);
    }

    /** The list's member rows (view type 11) in list order, each bound as the list binds it (the list shows only its head here). */
    @SuppressWarnings("unchecked")
    private static java.util.List<View> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        java.util.List<View> out = new java.util.ArrayList<>();
        // With no adapter attached yet the list comes back empty, so waitFor conditions just stay
        // false; other view types, such as the type 9 filter header, are skipped.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == 11) {
                // A fresh holder is created and bound for each member row, independent of which
                // rows the RecyclerView has actually laid out.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 11);
                adapter.bindViewHolder(holder, i);
                out.add(holder.itemView);
            }
        return out;
    }

    /** The texts of the row's visible cells. */
    private static java.util.List<String> cells(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A hidden view drops its whole subtree, and empty TextViews are skipped; the depth-first
        // walk yields the cells in layout order.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(cells(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Same steps as performancePage but as the manager, whose dashboard lists a row per team
     * member.
     */
    private static MainActivity managersPerformancePage() throws Exception {
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        main.footerClick(MenuType.PERFORMANCE, null);
        idle();
        return main;
    }

    @Test
    public void rankingTabRanksTheTeamByTasksDone() throws Exception {
        loginAsAgent();
        // The two finished tasks are made after the agent's login and before the manager logs in.
        TimelineJobsTest.finishTask();
        TimelineJobsTest.finishTask();
        MainActivity main = managersPerformancePage();
        ((ViewPager) main.findViewById(R.id.vp_performance_management)).setCurrentItem(2);
        idle();
        // this month's ranked list, most tasks first: the agent's tasks, then Binh Tran's one (seed)
        RecyclerView list = TimelineJobsTest.fragment(main.getSupportFragmentManager(), RankingFragment.class).requireView().findViewById(R.id.rc_performance);
        // More than one row means both members have been ranked.
        waitFor(() -> rows(list).size() > 1);
        // The agent's finished count comes from server state rather than a fixed 2, so seeded
        // tasks are counted as well.
        assertEquals(java.util.Arrays.asList("An Nguyen", count(server.state().runs(), "finished")), cells(rows(list).get(0)));
        assertEquals(java.util.Arrays.asList("Binh Tran", "1"), cells(rows(list).get(1)));
    }

    @Test
    public void dashboardListsTheTeamAndARowOpensTheMembersDrillDown() throws Exception {
        loginAsAgent();
        // Posts a record for store 502 with these coordinates while the agent is logged in, before
        // the manager's login.
        TimelineJobsTest.post("/retail/RecordDetail_over19", "params", "{\"storelocationid\":\"502\",\"latitude\":\"10.772215\",\"longitude\":\"106.698184\"}");
        MainActivity main = managersPerformancePage();
        // the manager's dashboard has a row per member with the last 7 days' visits and tasks
        RecyclerView list = TimelineJobsTest.fragment(main.getSupportFragmentManager(), PerformanceFragment.class).requireView().findViewById(R.id.rc_performance);
        waitFor(() -> !rows(list).isEmpty());
        View agent = rows(list).get(0);
        // Expected cells in order: name, visit count, finished task count.
        java.util.List<String> agentCells = java.util.Arrays.asList("An Nguyen", count(server.state().visits(), null), count(server.state().runs(), "finished"));
        assertEquals(agentCells, cells(agent));
        // a tap on the row opens that member's drill-down, which lists the member's own row
        agent.performClick();
        Intent next = TimelineJobsTest.waitStarted(PerformanceDetailActivity.class);
        // The drill-down is keyed by the same member id 1001 that count filters on.
        assertEquals("1001", next.getStringExtra("member_id"));
        PerformanceDetailActivity detail = Robolectric.buildActivity(PerformanceDetailActivity.class, next).setup().visible().get();
        RecyclerView own = TimelineJobsTest.fragment(detail.getSupportFragmentManager(), PerformanceFragment.class).requireView().findViewById(R.id.rc_performance);
        waitFor(() -> !rows(own).isEmpty());
        // containsAll rather than equality, so the detail row may carry cells beyond the
        // dashboard's three.
        assertTrue(cells(rows(own).get(0)).containsAll(agentCells));
    }

    @Test
    public void stackedChartKeepsItsDataWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller = loginAsAgent();
        // Two series, Visits and Tasks, over the same two labels.
        com.torraro.retail.models.performance.ChartData data = new com.google.gson.Gson().fromJson("{\"type\":\"stack_bar\",\"name\":\"Visits and tasks\","
                + "\"labels\":[\"01/05\",\"02/05\"],\"data\":[{\"label\":\"Visits\",\"color\":\"#4A90E2\",\"data\":[\"3\",\"1\"]},"
                + "{\"label\":\"Tasks\",\"color\":\"#7ED321\",\"data\":[\"2\",\"4\"]}]}", com.torraro.retail.models.performance.ChartData.class);
        ((MainActivity) controller.get()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.torraro.retail.fragment.performance.StackedChartFragment(data, "Activity"), "chart").commitNow();
        // a rotation re-creates the screen and the chart page with it
        controller.recreate();
        idle();
        // Looked up again by the "chart" tag because recreation builds a new activity and
        // fragment; the earlier references are no longer the ones shown.
        View chart = ((MainActivity) controller.get()).getSupportFragmentManager().findFragmentByTag("chart").requireView();
        // Expects 2, the number of labels, and the name check below shows the data itself came
        // back, not only the layout.
        assertEquals(2, ((com.github.mikephil.charting.charts.BarChart) chart.findViewById(R.id.stacked_chart)).getData().getEntryCount());
        assertEquals("Visits and tasks", ((TextView) chart.findViewById(R.id.tv_chart_name)).getText().toString());
    }

    @Test
    public void filterSettingDialogClosesWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller = loginAs("manager@retail.example", "Manager#2024");
        MainActivity main = (MainActivity) controller.get();
        main.footerClick(MenuType.PERFORMANCE, null);
        idle();
        RecyclerView list = TimelineJobsTest.fragment(main.getSupportFragmentManager(), PerformanceFragment.class).requireView().findViewById(R.id.rc_performance);
        // Position 0 must be bound as the type 9 filter header before its button can be tapped,
        // hence the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0).getItemViewType() == 9); // the filter header
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filter_setting).performClick();
        idle();
        // The dialog is shown before recreation, so the null check afterwards can only pass
        // because recreation closed it.
        assertNotNull(TimelineJobsTest.fragment(main.getSupportFragmentManager(), PerformanceFilterSettingDialog.class));
        controller.recreate(); // rotation
        idle();
        // Searched in the new activity's fragment manager, since recreate replaced the old one.
        assertNull(TimelineJobsTest.fragment(((MainActivity) controller.get()).getSupportFragmentManager(), PerformanceFilterSettingDialog.class));
    }

    @Test
    public void routeTrackingRecordsLocationsDuringTheConfiguredHours() throws Exception {
        // Android creates the manifest's startup provider (WorkManager's initialiser) at process start; Robolectric
        // creates providers on first use, so it is reached here as the process start would
        app().getContentResolver().acquireContentProviderClient("com.torraro.retail.androidx-startup").close();
        // Permissions and the simulated fix are set before login, so the service finds both when
        // it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(14.5547);
        here.setLongitude(121.0244);
        here.setTime(System.currentTimeMillis());
        // The later check looks for a latitude starting with "14.55", matching this fix at
        // 14.5547.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // ph.agent's tracking days/hours cover now; MainActivity starts the tracking service
        loginAs("ph.agent@retail.example", "Retail#2024");
        Intent started = null;
        // Drains the queue of started services, keeping the last intent aimed at
        // RouteTrackingService.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RouteTrackingService.class.getName())) started = i;
        assertTrue(started != null);
        // Robolectric only records the start request, so the service is created from that intent
        // here to make it run.
        Robolectric.buildService(RouteTrackingService.class, started).create();
        idle();
        waitFor(() -> {
            try {
                // Any failure of the request is rethrown as an AssertionError, ending the wait
                // instead of being polled again.
                JsonArray points = TimelineJobsTest.post("/retail/GetListLocationTrackingMap").getAsJsonArray("data");
                return points.size() > 0 && points.get(0).getAsJsonObject().get("latitude").getAsString().startsWith("14.55");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void noTrackingOutsideTheConfiguredDays() throws Exception {
        // the seed agent has no tracking setting: the service is not started
        loginAsAgent();
        // Every started service is checked; an intent without a component passes.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(RouteTrackingService.class.getName()));
        // The helper must also report tracking as disabled, not just leave the service unstarted.
        assertTrue(!com.torraro.retail.helpers.RouteTrackingHelper.Companion.isEnableTracking());
    }
}
