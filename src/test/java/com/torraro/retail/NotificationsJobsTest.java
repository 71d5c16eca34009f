package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.torraro.retail.helpers.AppHelper;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 94-102: push, notification popup and list, promotion, news, random check, messages tab, e-learning. */
public class NotificationsJobsTest extends AppTestBase {

    /** Delivers a push the way the system does: the manifest service answering MESSAGING_EVENT gets the payload as extras. */
    private static void push(Bundle payload) throws Exception {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app().getPackageName());
        List<ResolveInfo> services = app().getPackageManager().queryIntentServices(intent, 0);
        assertEquals("one service answers " + intent.getAction(), 1, services.size());
        Class<? extends android.app.Service> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(android.app.Service.class);
        intent.putExtras(payload);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        idle();
    }

    private static Bundle payload(String type, String historyId, String title, String body) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("notification_history_id", historyId);
        b.putString("title", title);
        b.putString("body", body);
        return b;
    }

    private static Fragment dialog(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean logged(String path) {
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) return true;
        return false;
    }

    @Test
    public void foregroundPushShowsPopupAndMarksItRead() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        push(payload("0", "7002", "New task assigned", "Price check has been assigned to you."));
        assertNotNull("NotificationDialog shown", dialog(main, "NotificationDialog"));
        waitFor(() -> logged("/UpdateNotificationHistory"));
    }

    @Test
    public void bellOpensNotificationListFromServer() throws Exception {
        Activity main = loginAsAgent().get();
        main.findViewById(R.id.fl_notification).performClick();
        idle();
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.rc_notification);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3;
        });
        assertTrue(logged("/UserNotifications"));
    }
}
