package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The merged resources: the code's numeric ids are pinned to the values the code uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void numericLiteralsFindTheAppsOwnViews() {
        // RVAdapterShowSummaryQuestion inflates 2131492964 and finds 2131297903 and 2131298066 in it.
        assertEquals(2131492964, R.layout.item_show_summary_question);
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(2131492964, null);
        assertNotNull(root.findViewById(2131297903));
        assertNotNull(root.findViewById(2131298066));
    }
}
