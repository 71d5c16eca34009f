package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torraro.retail.activities.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** Jobs 19-35 and 116: task list, saved work, library, check-in/out and stores. */
public class TasksJobsTest extends AppTestBase {

    private static MainActivity main;

    /** The user has granted what the manifest asks (location among it), so no permission screen comes up. */
    @Before
    public void grantManifestPermissions() throws Exception {
        String[] requested = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(requested);
    }

    private static MainActivity loginMain() throws Exception {
        main = (MainActivity) loginAsAgent().get();
        return main;
    }

    /** The rows of the task list tab once GetListAssignSurvey has answered. */
    private static RecyclerView taskList() throws Exception {
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.rv_task_list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0;
        });
        return main.findViewById(R.id.rv_task_list);
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.title);
            out.add(title.getText().toString());
        }
        return out;
    }

    @Test
    public void taskListTabShowsAssignedTasks() throws Exception {
        loginMain();
        RecyclerView rv = taskList();
        assertTrue(titles(rv).toString(), titles(rv).contains("Store visit check"));
        assertTrue(server.requestLog().toString(), server.requestLog().toString().contains("/retail/GetListAssignSurvey"));
    }
}
