package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.PerformanceDetailActivity;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.services.RouteTrackingService;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Performance jobs 89-93 (PERFORMANCE footer of MainActivity) and route tracking 119. */
public class PerformanceJobsTest extends AppTestBase {

    private static int performanceRequests() {
        return TimelineJobsTest.requests("/retail/GetTimelinePerformance") + TimelineJobsTest.requests("/retail/GetTimelinePerformanceUser")
                + TimelineJobsTest.requests("/retail/GetTimelinePerformanceStore") + TimelineJobsTest.requests("/retail/GetTimelinePerformanceSurvey")
                + TimelineJobsTest.requests("/retail/GetUserWorkingHours");
    }

    private static MainActivity performancePage() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        main.footerClick(MenuType.PERFORMANCE, null);
        idle();
        return main;
    }

    @Test
    public void performanceFooterShowsTheTabsAndMyDashboard() throws Exception {
        int before = performanceRequests();
        MainActivity main = performancePage();
        // Job 89: performance, work status and ranking tabs
        TabLayout tabs = main.findViewById(R.id.tab_performance_management);
        assertEquals(3, tabs.getTabCount());
        // Job 90: the dashboard asks for my performance and heads it with my name
        waitFor(() -> performanceRequests() > before);
        waitFor(() -> TimelineJobsTest.shows(main, "An Nguyen"));
    }

    @Test
    public void workStatusTabLoadsTheTeamsWorkStatus() throws Exception {
        MainActivity main = performancePage();
        int before = TimelineJobsTest.requests("/retail/GetWorkStatus");
        ((ViewPager) main.findViewById(R.id.vp_performance_management)).setCurrentItem(1);
        idle();
        // Job 92
        waitFor(() -> TimelineJobsTest.requests("/retail/GetWorkStatus") > before);
    }

    @Test
    public void rankingTabShowsMyRank() throws Exception {
        MainActivity main = performancePage();
        TimelineJobsTest.finishTask();
        int before = TimelineJobsTest.requests("/retail/getPerformanceRanking");
        ((ViewPager) main.findViewById(R.id.vp_performance_management)).setCurrentItem(2);
        idle();
        // Job 93: the ranking of this month, with the user's own place
        waitFor(() -> TimelineJobsTest.requests("/retail/getPerformanceRanking") > before);
        com.google.gson.JsonObject ranking = TimelineJobsTest.post("/retail/getPerformanceRanking", "duration_type", "3");
        assertEquals("1", ranking.getAsJsonObject("user").get("ranking").getAsString());
    }

    @Test
    public void memberDrillDownShowsTheMembersPerformance() throws Exception {
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        int before = performanceRequests();
        // Job 91: PerformanceFragment.showPerformanceDetail's extras for one member
        Intent intent = new Intent(main, PerformanceDetailActivity.class);
        intent.putExtra("member_id", "1001");
        intent.putExtra("user_name", "An Nguyen");
        intent.putExtra("tab_type", "0");
        intent.putExtra("filter_by_type", "1");
        Robolectric.buildActivity(PerformanceDetailActivity.class, intent).setup().visible();
        idle();
        waitFor(() -> performanceRequests() > before);
    }

    @Test
    public void routeTrackingRecordsLocationsDuringTheConfiguredHours() throws Exception {
        // Android creates the manifest's startup provider (WorkManager's initialiser) at process start; Robolectric
        // creates providers on first use, so it is reached here as the process start would
        app().getContentResolver().acquireContentProviderClient("com.torraro.retail.androidx-startup").close();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(14.5547);
        here.setLongitude(121.0244);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Job 119: ph.agent's tracking days/hours cover now; MainActivity starts the tracking service
        loginAs("ph.agent@retail.example", "Retail#2024");
        Intent started = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RouteTrackingService.class.getName())) started = i;
        assertTrue(started != null);
        Robolectric.buildService(RouteTrackingService.class, started).create();
        idle();
        waitFor(() -> {
            try {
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
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(RouteTrackingService.class.getName()));
        assertTrue(!com.torraro.retail.helpers.RouteTrackingHelper.Companion.isEnableTracking());
    }
}
