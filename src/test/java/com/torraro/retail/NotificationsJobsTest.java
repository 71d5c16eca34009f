package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.NewsActivity;
import com.torraro.retail.activities.RandomCheckActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.parser.GetResultModel;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 94-102: push, popup, notification list, promotion, news, random check, messages tab, e-learning. */
public class NotificationsJobsTest extends AppTestBase {

    /** Delivers a push as the system does: the service the manifest registers for MESSAGING_EVENT gets the payload as extras. */
    static void push(Bundle payload, String action) throws Exception {
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        List<ResolveInfo> services = app().getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app().getPackageName()), 0);
        assertEquals("one service answers MESSAGING_EVENT", 1, services.size());
        Class<? extends Service> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        intent.putExtras(payload);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        idle();
    }

    static void push(String type, String historyId, String title) throws Exception {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("notification_history_id", historyId);
        b.putString("title", title);
        b.putString("body", title + " - details");
        push(b, FirebaseMessagingService.ACTION_MESSAGING_EVENT);
    }

    static DialogFragment dialog(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static boolean logged(String path) {
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) return true;
        return false;
    }

    static void footer(Activity main, MenuType type) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(type.ordinal() + 1);
        idle();
    }

    /** Builds the activity the screen under test asked for. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        idle();
        return c.get();
    }

    static RecyclerView findTaskList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof RVAdapterTaskList) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findTaskList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Taps the row of a survey in the task list of the main screen. */
    static void tapTask(Activity main, String surveyId) throws Exception {
        int[] pos = {-1};
        waitFor(() -> {
            RecyclerView rv = findTaskList(main.getWindow().getDecorView());
            if (rv == null) return false;
            RVAdapterTaskList a = (RVAdapterTaskList) rv.getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                TaskModel t = a.getItem(i);
                if (t != null && surveyId.equals(t.surveyid)) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        RecyclerView rv = findTaskList(main.getWindow().getDecorView());
        RVAdapterTaskList a = (RVAdapterTaskList) rv.getAdapter();
        RecyclerView.ViewHolder row = a.createViewHolder(rv, a.getItemViewType(pos[0]));
        a.bindViewHolder(row, pos[0]);
        row.itemView.performClick();
        idle();
    }

    @Test
    public void newTokenIsKeptForTheNextLogin() throws Exception {
        loginAsAgent();
        Bundle b = new Bundle();
        b.putString(FirebaseMessagingService.EXTRA_TOKEN, "fcm-token-42");
        push(b, FirebaseMessagingService.ACTION_NEW_TOKEN);
        assertEquals("fcm-token-42", AppHelper.sp.getString("registration_id", ""));
        assertEquals("0", AppHelper.sp.getString("isGCMUpdated", ""));
    }

    @Test
    public void foregroundPushShowsPopupAndMarksItRead() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        push("0", "7002", "New task assigned");
        DialogFragment popup = dialog(main, "NotificationDialog");
        assertNotNull("NotificationDialog shown", popup);
        assertTrue(popup.getDialog().isShowing());
        waitFor(() -> logged("/UpdateNotificationHistory"));
    }

    @Test
    public void bellOpensNotificationListAndTapMarksRead() throws Exception {
        Activity main = loginAsAgent().get();
        main.findViewById(R.id.fl_notification).performClick();
        idle();
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.rc_notification);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        RecyclerView rv = main.findViewById(R.id.rc_notification);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        idle();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraint).performClick();
        waitFor(() -> logged("/UserNotificationDetail"));
    }

    @Test
    public void promotionPushShowsPromotionFromDetail() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        push("10", "7004", "Summer promotion");
        waitFor(() -> dialog(main, "NotificationPromotionDetailDialog") != null);
        DialogFragment promo = dialog(main, "NotificationPromotionDetailDialog");
        idle();
        assertEquals("Summer promotion", ((TextView) promo.requireView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void newsTaskOpensMessageFromServer() throws Exception {
        Activity main = loginAsAgent().get();
        tapTask(main, "301");
        NewsActivity news = next(NewsActivity.class);
        waitFor(() -> "New summer promotion".equals(((TextView) news.findViewById(R.id.txt_survey_title)).getText().toString()));
        assertTrue(logged("/retail/GetMessageTask"));
    }

    @Test
    public void randomCheckPushAsksForSelfie() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        push("1", "7001", "Random check");
        DialogFragment check = dialog(main, "random_check_dialog");
        assertNotNull("RandomCheckDialog shown", check);
        check.requireView().findViewById(R.id.tv_start).performClick();
        idle();
        next(RandomCheckActivity.class);
    }

    @Test
    public void messagesFooterShowsTimeOffAndTicketTabs() throws Exception {
        Activity main = loginAsAgent().get();
        footer(main, MenuType.MESSAGE);
        ViewPager pager = main.findViewById(R.id.vp_notification);
        assertEquals(2, pager.getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.tab_notification);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(main.getString(R.string.time_off_title), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.ticket_title), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void elearningTaskShowsIntroThenStartsQuiz() throws Exception {
        Activity main = loginAsAgent().get();
        tapTask(main, "401");
        ElearningActivity elearning = next(ElearningActivity.class);
        waitFor(() -> elearning.findViewById(R.id.btn_start).isClickable());
        assertEquals("Product training: noodles", ((TextView) elearning.findViewById(R.id.tvTtile)).getText().toString());
        elearning.findViewById(R.id.btn_start).performClick();
        idle();
        assertTrue("slides shown", ((ViewGroup) elearning.findViewById(R.id.ll_container)).getChildCount() > 0);
    }

    @Test
    public void failedQuizResultShowsScoreAndRetakeReloadsTraining() throws Exception {
        Activity main = loginAsAgent().get();
        tapTask(main, "401");
        shadowOf(app()).getNextStartedActivity();
        GetResultModel result = new GetResultModel();
        result.status = "0";
        result.user_score = "50";
        result.remain_score = "20";
        Intent intent = new Intent(app(), ElearningActivity.class).putExtra("result_model", result);
        ElearningActivity elearning = Robolectric.buildActivity(ElearningActivity.class, intent).setup().visible().get();
        idle();
        assertTrue(((TextView) elearning.findViewById(R.id.tv_your_score)).getText().toString().startsWith("50"));
        int before = server.requestLog().size();
        elearning.findViewById(R.id.btn_retake).performClick();
        waitFor(() -> server.requestLog().subList(before, server.requestLog().size()).toString().contains("GetElearningDetail"));
        waitFor(() -> elearning.findViewById(R.id.btn_start).isClickable());
    }
}
