package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.models.MenuType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Timeline jobs 78-88, reached from the login screen through MainActivity's TIMELINE footer. */
public class TimelineJobsTest extends AppTestBase {

    static MainActivity login() throws Exception {
        try {
            return (MainActivity) loginAsAgent().get();
        } catch (NullPointerException e) {
            throw new AssertionError("started: " + org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity() + " log " + server.requestLog(), e);
        }
    }

    static int requests(String path) {
        int n = 0;
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) n++;
        return n;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    @Test
    public void timelineFooterShowsMeTeamStoreTabsAndMyDay() throws Exception {
        MainActivity main = login();
        int before = requests("/retail/GetTimeline");
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        waitFor(() -> requests("/retail/GetTimeline") > before);
        // Job 78: the three tabs; job 79: my day lists the stores not yet visited today
        waitFor(() -> shows(main, "Minh Chau Mart"));
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
    }
}
