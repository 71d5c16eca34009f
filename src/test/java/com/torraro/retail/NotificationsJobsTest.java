/*
 * Robolectric tests that drive the app's notification screens against a stub server: pushes,
 * popups, the notification list, promotions, news, random checks, the messages tab and e-learning.
 * `push` finds the service the manifest registers for messaging events and starts it with a
 * payload, the way the system would deliver one. The other helpers find the resulting dialogs by
 * tag, find started activities and build them, or search the server's request log by path. Each
 * test signs in first, then pushes a payload or taps a task, and asserts on dialogs, screens or
 * logged requests. The tests share the static server, the `AppHelper.sp` preferences and the
 * `DataSingletonHelper` singleton.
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
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.ElearningVideoActivity;
import com.torraro.retail.activities.NewsActivity;
import com.torraro.retail.activities.RandomCheckActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.base.recycle.BaseRecyclerAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.models.NotificationData;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.services.RandomCheckCountDownService;
import com.torraro.retail.utils.AppUtils;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubserver.StubServer;

/** Push, popup, notification list, promotion, news, random check, messages tab, e-learning. */
public class NotificationsJobsTest extends AppTestBase {

    /** Delivers a push as the system does: the service the manifest registers for MESSAGING_EVENT gets the payload as extras. */
    static void push(Bundle payload, String action) throws Exception {
        // The intent carries the caller's action (MESSAGING_EVENT or NEW_TOKEN), but the service
        // is looked up through MESSAGING_EVENT alone, so both kinds of delivery reach the same
        // class.
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        // The query is limited to the app's own package, so only services from this app's manifest
        // are counted.
        List<ResolveInfo> services = app().getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app().getPackageName()), 0);
        // Exactly one service must match: with none, get(0) below would throw, and with two the
        // choice would be arbitrary.
        assertEquals("one service answers MESSAGING_EVENT", 1, services.size());
        // The class is loaded by its manifest name, so the test never names the service class;
        // asSubclass fails at once if the name is not a Service.
        Class<? extends Service> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        intent.putExtras(payload);
        // create followed by startCommand(flags 0, startId 1) plays one delivery; the idle that
        // follows lets the work the service posted, such as dialogs or requests, run.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        idle();
    }

    /**
     * Builds the usual payload, where "type" selects the kind of notification. The body is derived
     * from the title, so "Summer promotion" gets the body "Summer promotion - details".
     */
    static void push(String type, String historyId, String title) throws Exception {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("notification_history_id", historyId);
        b.putString("title", title);
        b.putString("body", title + " - details");
        push(b, FirebaseMessagingService.ACTION_MESSAGING_EVENT);
    }

    /**
     * Returns null when no fragment has the tag; the cast throws if the tag belongs to a fragment
     * that is not a DialogFragment.
     */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Matches the end of each logged line without regard to case, so "/retail/GetMessageTask"
     * matches a line ending in "/Retail/GetMessageTask". One match is enough; matches are not
     * counted.
     */
    static boolean logged(String path) {
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) return true;
        return false;
    }

    /**
     * Relies on each bottom-navigation item id being the MenuType ordinal plus one, so a type with
     * ordinal 2 selects item id 3.
     */
    static void footer(Activity main, MenuType type) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(type.ordinal() + 1);
        idle();
    }

    /** Builds the activity the screen under test asked for. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        // getNextStartedActivity removes the intent from the application's queue, so a second call
        // returns the next started activity or null.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        // Compares the component's class name; an intent started without a component would make
        // getComponent() null here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the app actually sent, so that intent's extras
        // reach it; setup runs the lifecycle up to resume and visible attaches the window.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        idle();
        return c.get();
    }

    /**
     * Searches the view tree depth first. It returns the first RecyclerView whose adapter is an
     * RVAdapterTaskList, or null when there is none.
     */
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
        // A one-element array lets the lambda record the position it finds.
        int[] pos = {-1};
        // Polls until the list exists and contains a row for the survey, since the rows can arrive
        // only after the task reply.
        waitFor(() -> {
            RecyclerView rv = findTaskList(main.getWindow().getDecorView());
            if (rv == null) return false;
            RVAdapterTaskList a = (RVAdapterTaskList) rv.getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                TaskModel t = a.getItem(i);
                // The loop does not break, so if the survey appears more than once the last
                // position is used.
                if (t != null && surveyId.equals(t.surveyid)) pos[0] = i;
            }
            return pos[0] >= 0;
        });
        RecyclerView rv = findTaskList(main.getWindow().getDecorView());
        RVAdapterTaskList a = (RVAdapterTaskList) rv.getAdapter();
        // The row is created and bound by hand instead of being laid out, so the click listener
        // set in bind can run without the list being measured.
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
        // The new token is stored under "registration_id", and "isGCMUpdated" is reset to "0" so
        // the token counts as not yet sent at the next login.
        assertEquals("fcm-token-42", AppHelper.sp.getString("registration_id", ""));
        assertEquals("0", AppHelper.sp.getString("isGCMUpdated", ""));
    }

    @Test
    public void foregroundPushShowsPopupAndMarksItRead() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        // Type "0" is the plain popup kind; history id 7002 is the entry the server is then asked
        // to update.
        push("0", "7002", "New task assigned");
        DialogFragment popup = dialog(main, "NotificationDialog");
        assertNotNull("NotificationDialog shown", popup);
        assertTrue(popup.getDialog().isShowing());
        // Showing the popup is enough to report the entry as read; nothing is tapped.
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
        // measure(0, 0) leaves both sides unspecified; the fixed 1080x4000 layout then creates the
        // view holders, and without them findViewHolderForAdapterPosition(0) returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        idle();
        // The click goes to the inner R.id.constraint view of the row, which is where the tap is
        // handled.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraint).performClick();
        waitFor(() -> logged("/UserNotificationDetail"));
    }

    /** A row swiped away on the second page leaves the list, even when a page reply lands as it goes. */
    @Test
    public void rowSwipedOnTheSecondPageLeavesTheList() throws Exception {
        // Reads the seed file relative to the working directory and extends a copy of it for a
        // private server, so the shared server keeps its usual data.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each copy of the second seeded notification gets the id "76" + day (day 10 gives "7610")
        // and its own created_at, so no two rows share an id or a time.
        for (int day = 10; day < 28; day++) { // 18 more for the agent: 22 rows, two pages of 20
            JsonObject n = seed.getAsJsonArray("notifications").get(1).getAsJsonObject().deepCopy();
            n.addProperty("id", "76" + day);
            n.addProperty("created_at", "2024-05-" + day + " 07:30:00");
            seed.getAsJsonArray("notifications").add(n);
        }
        // The private server replaces the shared one through pointAt; the finally block stops it
        // even when an assertion fails.
        StubServer own = StubServer.start(seed);
        ServerSetting.pointAt(app(), own.baseUrl());
        try {
            Activity main = loginAsAgent().get();
            main.findViewById(R.id.fl_notification).performClick();
            waitFor(() -> main.findViewById(R.id.rc_notification) != null && ((RecyclerView) main.findViewById(R.id.rc_notification)).getAdapter().getItemCount() > 0);
            RecyclerView rv = main.findViewById(R.id.rc_notification);
            // The concrete adapter is needed to read the loaded items by position and to read the
            // whole current list at the end.
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) rv.getAdapter();
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000); // the end of page 1 is shown: page 2 is asked for
            // 22 rows means page 2 (2 rows) has been appended to page 1 (20 rows).
            waitFor(() -> adapter.getItemCount() == 22);
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000); // and again at the end: one more page is asked for
            // Polls up to 500 times, 10 ms apart (about 5 s), until the third /UserNotifications
            // request appears; if the request never comes, the loop ends without failing.
            for (int i = 0; i < 500 && own.requestLog().stream().filter(r -> r.endsWith("/UserNotifications")).count() < 3; i++) Thread.sleep(10);
            Thread.sleep(300); // its reply waits on the main thread
            // Position 21 is the last of the 22 rows. Its id is kept so the final check can look
            // for it by id rather than by position.
            String id = ((NotificationData) adapter.getCurrentItem(21)).getNotificationHistoryId();
            // ItemTouchHelper keeps its callback in the private field mCallback; reading it by
            // reflection lets the test deliver the swipe without simulating a gesture.
            java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
            callback.setAccessible(true);
            // An ItemTouchHelper attaches itself to the list as an item decoration, which is how
            // the loop finds it.
            for (int i = 0; i < rv.getItemDecorationCount(); i++) if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper)
                ((ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(i))).onSwiped(rv.findViewHolderForAdapterPosition(21), ItemTouchHelper.LEFT);
            // Waits for both signs of the delete: the server request and the adapter shrinking
            // from 22 to 21.
            waitFor(() -> own.requestLog().toString().contains("/Retail/DeleteNotificationHistory") && adapter.getItemCount() == 21);
            // A further second of main-looper time lets the late page reply land, so the check
            // below sees whether that reply brought the row back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(adapter.getCurrentData().stream().anyMatch(n -> id.equals(((NotificationData) n).getNotificationHistoryId())));
        } finally {
            own.stop();
        }
    }

    @Test
    public void promotionPushShowsPromotionFromDetail() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        // Type "10" carries a promotion, which opens the promotion detail dialog instead of the
        // plain popup.
        push("10", "7004", "Summer promotion");
        waitFor(() -> dialog(main, "NotificationPromotionDetailDialog") != null);
        DialogFragment promo = dialog(main, "NotificationPromotionDetailDialog");
        idle();
        assertEquals("Summer promotion", ((TextView) promo.requireView().findViewById(R.id.tv_title)).getText().toString());
        List<androidx.fragment.app.Fragment> pages = promo.getChildFragmentManager().getFragments();
        assertEquals(3, pages.size()); // the seed's video, then its two photos
        // The first page must be the video page, holding the video code from the seed.
        assertEquals("tRrNoodle24x", ((com.torraro.retail.fragment.notification.VideoPromotionFragment) pages.get(0)).getCode());
        // Each photo page counts as loaded once its ImageView has a drawable.
        for (androidx.fragment.app.Fragment photo : pages.subList(1, 3))
            waitFor(() -> ((android.widget.ImageView) photo.requireView().findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void newsTaskOpensMessageFromServer() throws Exception {
        Activity main = loginAsAgent().get();
        // Survey 301 is the news task in the agent's list; tapping it must start NewsActivity.
        tapTask(main, "301");
        NewsActivity news = next(NewsActivity.class);
        waitFor(() -> "New summer promotion".equals(((TextView) news.findViewById(R.id.txt_survey_title)).getText().toString()));
        assertTrue(logged("/retail/GetMessageTask"));
    }

    /** An offline news attachment is handed to the viewer app through the app's file provider, readable by that app. */
    @Test
    public void offlineNewsAttachmentOpensThroughTheFileProvider() throws Exception {
        // The message is passed as an extra rather than fetched, and an empty file named after the
        // last segment of the attachment URL is created in the app's storage path, so the
        // attachment is found on the device.
        com.torraro.retail.models.MessageModel message = new com.torraro.retail.models.MessageModel();
        message.title = "Shelf plan";
        message.attachment = "https://files.example/docs/plan.pdf";
        new java.io.File(AppUtils.getStoragePath(), "plan.pdf").createNewFile();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app(), NewsActivity.class).putExtra("messageModel", message)).setup().visible().get();
        news.findViewById(R.id.ll_attachment).performClick();
        idle(); // ButterKnife's click guard opens again
        Intent view = shadowOf(news).getNextStartedActivity();
        // The viewer gets a content: URI rather than a file path, together with a read grant flag
        // for that URI.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The activity's message dialog (BaseWhiteDialog) shows the text. */
    static boolean shows(FragmentActivity a, String text) {
        // getView() stays null until the dialog has created its view; TimelineJobsTest.texts
        // gathers the text shown under that view.
        DialogFragment d = dialog(a, "BaseWhiteDialog");
        return d != null && d.getView() != null && TimelineJobsTest.texts(d.getView()).toString().contains(text);
    }

    /** A random-check push (notification 7001) shows the starter dialog, whose start button opens the check. */
    static RandomCheckActivity openRandomCheck(FragmentActivity main) throws Exception {
        // The ids and "param" put here are checked again later, on the random check that the
        // server saves.
        Bundle b = new Bundle();
        b.putString("type", "1");
        b.putString("notification_history_id", "7001");
        b.putString("notification_id", "7001");
        b.putString("param", "rc-42");
        b.putString("title", "Random check");
        push(b, FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        DialogFragment check = dialog(main, "random_check_dialog");
        assertNotNull("RandomCheckDialog shown", check);
        // Tapping start must dismiss the starter dialog and start RandomCheckActivity, which
        // next() then builds.
        check.requireView().findViewById(R.id.tv_start).performClick();
        idle();
        return next(RandomCheckActivity.class);
    }

    @Test
    public void randomCheckSelfieAndCommentAreSubmitted() throws Exception {
        // Declaring a camera and granting its permission makes opening the check ask for a capture
        // at once.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        RandomCheckActivity check = openRandomCheck((FragmentActivity) loginAsAgent().get());
        // The capture request was started for a result when the check opened; it is kept so the
        // result can be returned to the same request.
        ShadowActivity.IntentForResult camera = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        check.findViewById(R.id.tv_submit).performClick();
        idle();
        assertTrue(shows(check, check.getString(R.string.random_check_photo_required_message)));
        // The first submit without a selfie only shows the required-photo message; no save request
        // may be logged.
        assertFalse("no selfie yet: nothing is sent", logged("/retail/SaveMobileChecking"));
        // the device camera writes the selfie where it was asked to, then returns OK
        Bitmap selfie = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The app asked the camera to write to AppHelper.mCurrentPhotoPath, so the test writes a
        // 64x48 JPEG there before reporting RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(AppHelper.mCurrentPhotoPath)) {
            selfie.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Passing the original capture intent matches the result to the request code the activity
        // used.
        shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ((EditText) check.findViewById(R.id.et_reason)).setText("At the noodle shelf");
        check.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> server.state().randomChecks().size() > 0);
        JsonObject saved = server.state().randomChecks().get(0).getAsJsonObject();
        assertEquals("At the noodle shelf", saved.get("comment").getAsString());
        assertEquals("7001", saved.get("notification_id").getAsString());
        assertEquals("rc-42", saved.get("param").getAsString());
        // The selfie is uploaded first; the saved check must point at a file under the server's
        // /files/ path.
        assertTrue(saved.get("image_url").getAsString().startsWith(server.baseUrl() + "/files/"));
        waitFor(() -> shows(check, "Thank you, your photo has been sent."));
        // A successful submit clears the flag that asks for the random check again.
        assertFalse(RandomCheckActivity.Companion.isShouldSubmitRandomCheck());
    }

    @Test
    public void randomCheckLeftByBackIsAskedAgainWhenCountdownEnds() throws Exception {
        FragmentActivity main = (FragmentActivity) loginAsAgent().get();
        RandomCheckActivity check = openRandomCheck(main);
        assertNull(dialog(main, "random_check_dialog"));
        // Leaving with back and without submitting starts the countdown service.
        check.onBackPressed();
        Intent countdown = shadowOf(app()).getNextStartedService();
        assertEquals(RandomCheckCountDownService.class.getName(), countdown.getComponent().getClassName());
        // The test runs the service by hand from the intent it captured, because Robolectric does
        // not run started services by itself.
        Robolectric.buildService(RandomCheckCountDownService.class, countdown).create().startCommand(0, 1);
        // After 59 s the dialog must still be absent, and after 2 s more (61 s in all) it must be
        // back, so the countdown ends between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(dialog(main, "random_check_dialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull("asked again after 60 s", dialog(main, "random_check_dialog"));
    }

    @Test
    public void messagesFooterShowsTimeOffAndTicketTabs() throws Exception {
        Activity main = loginAsAgent().get();
        footer(main, MenuType.MESSAGE);
        ViewPager pager = main.findViewById(R.id.vp_notification);
        // The messages tab has exactly two pages, time off and tickets.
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
        // The start button only becomes clickable once the training detail has loaded.
        waitFor(() -> elearning.findViewById(R.id.btn_start).isClickable());
        assertEquals("Product training: noodles", ((TextView) elearning.findViewById(R.id.tvTtile)).getText().toString());
        elearning.findViewById(R.id.btn_start).performClick();
        idle();
        assertTrue("slides shown", ((ViewGroup) elearning.findViewById(R.id.ll_container)).getChildCount() > 0);
    }

    /** ph.agent's video training (seed 260 YouTube, 261 Vimeo) opened from the task list, then "start". */
    static ElearningActivity startTraining(String surveyId) throws Exception {
        // Signs in as a second seeded user, whose task list holds video trainings 260 and 261.
        Activity main = loginAs("ph.agent@retail.example", "Retail#2024").get();
        tapTask(main, surveyId);
        ElearningActivity elearning = next(ElearningActivity.class);
        waitFor(() -> elearning.findViewById(R.id.btn_start).isClickable());
        elearning.findViewById(R.id.btn_start).performClick();
        idle();
        return elearning;
    }

    /** The quiz follows: the first question from AnswerElearning goes to SurveyQuestionActivity. */
    static void waitForQuiz(String questionId) throws Exception {
        waitFor(() -> {
            // The intent must target SurveyQuestionActivity with the e-learning flag set, which
            // separates the quiz from other survey openings.
            Intent i = nextStartedScreen();
            return i != null && i.getComponent().getClassName().equals(SurveyQuestionActivity.class.getName())
                    && i.getBooleanExtra("is_from_elearning_activity", false);
        });
        // The first question is read from the shared singleton, where the quiz puts the current
        // question.
        assertEquals(questionId, DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel.questionid);
    }

    @Test
    public void youtubeTrainingUnlocksQuizWhenTheVideoEnds() throws Exception {
        startTraining("260");
        ElearningVideoActivity video = next(ElearningVideoActivity.class);
        assertEquals("Video training: tea brewing", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        assertFalse("next stays locked while the video plays", video.findViewById(R.id.btn_next).isClickable());
        // the YouTube player (a stand-in that never loads the web player) reports the end of the video
        java.lang.reflect.Field listeners = YouTubePlayerView.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object l : new java.util.ArrayList<>((java.util.Set<?>) listeners.get(video.findViewById(R.id.youtubePlayerView))))
            ((YouTubePlayerListener) l).onStateChange(null, PlayerConstants.PlayerState.ENDED);
        video.findViewById(R.id.btn_next).performClick();
        idle();
        // Next leads back to ElearningActivity, which then opens the quiz.
        next(ElearningActivity.class);
        waitForQuiz("2600");
    }

    @Test
    public void vimeoTrainingPlaysTheFileOfItsVimeoConfigThenOffersTheQuiz() throws Exception {
        // ELearningFragment asks the Vimeo stand-in (setting url_vimeo_player) for video/260261/config and hands the
        // first progressive file of the reply, which the stand-in serves, to the player
        org.robolectric.shadows.util.DataSource file = org.robolectric.shadows.util.DataSource.toDataSource(server.baseUrl() + "/video/260261/file.mp4");
        // Registers the URL with a duration of 95,000 ms, so Robolectric's player can accept this
        // data source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(file, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(95000, -1));
        org.robolectric.shadows.ShadowMediaPlayer[] player = new org.robolectric.shadows.ShadowMediaPlayer[1];
        // The create listener captures the shadow of each new MediaPlayer; the one-element array
        // lets the lambda store it.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        ElearningActivity elearning = startTraining("261");
        View page = elearning.getSupportFragmentManager().findFragmentByTag("fragment_elearning").requireView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_container).getVisibility());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // playback starts 1 s after the reply
            // Done once a player exists and has been given exactly the served file.
            return player[0] != null && file.equals(player[0].getDataSource());
        });
        // This page marks an unlocked next button by its selected state, not by clickable.
        assertFalse("next stays locked while the video plays", page.findViewById(R.id.btn_next).isSelected());
        // the served file has no picture: the player reports an error, which Android ends as a completion
        player[0].invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_MALFORMED);
        // The error has ended playback, so next is now selected, which means unlocked.
        assertTrue(page.findViewById(R.id.btn_next).isSelected());
        page.findViewById(R.id.btn_next).performClick();
        waitForQuiz("2610");
    }

    @Test
    public void failedQuizResultShowsScoreAndRetakeReloadsTraining() throws Exception {
        Activity main = loginAsAgent().get();
        tapTask(main, "401");
        // Takes the activity that the tap started off the queue, so it is not mistaken for a later
        // start.
        shadowOf(app()).getNextStartedActivity();
        GetResultModel result = new GetResultModel();
        // Status "0" is a failed result, with a score of 50 and 20 points still missing.
        result.status = "0";
        result.user_score = "50";
        result.remain_score = "20";
        Intent intent = new Intent(app(), ElearningActivity.class).putExtra("result_model", result);
        ElearningActivity elearning = Robolectric.buildActivity(ElearningActivity.class, intent).setup().visible().get();
        idle();
        assertTrue(((TextView) elearning.findViewById(R.id.tv_your_score)).getText().toString().startsWith("50"));
        // Keeps the log size before the retake, so that only later requests are searched for
        // GetElearningDetail.
        int before = server.requestLog().size();
        elearning.findViewById(R.id.btn_retake).performClick();
        waitFor(() -> server.requestLog().subList(before, server.requestLog().size()).toString().contains("GetElearningDetail"));
        waitFor(() -> elearning.findViewById(R.id.btn_start).isClickable());
    }

    /** Offline, a passed or failed training's next survey opens from that survey's downloaded copy, not the task run before. */
    @Test
    public void offlineNextSurveyAfterTheTrainingOpensThatSurvey() throws Exception {
        Activity main = loginAsAgent().get();
        tapTask(main, "401");
        shadowOf(app()).getNextStartedActivity();
        // "default_survey" is filled in after the tap; switching offline before that would leave
        // it empty.
        waitFor(() -> !AppHelper.sp.getString("default_survey", "").isEmpty());
        // The yes/no switch on the main screen turns offline mode on.
        main.findViewById(R.id.ctv_yes_no).findViewById(R.id.ll_background).performClick(); // offline
        idle();
        // Both a passed result ("1") and a failed one ("0") must lead to the same next survey.
        for (String status : new String[]{"1", "0"}) {
            // Survey 211's offline copy is made the current task, so the check below shows that
            // 210 replaced it rather than the earlier task being reused.
            DataSingletonHelper.getInstance().currentTaskQuestionModel = com.torraro.retail.helpers.ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestionJson("211"), null);
            DataSingletonHelper.getInstance().elearningSurveyModel = new com.google.gson.Gson().fromJson(
                    "{\"surveyid\": \"401\", \"next_survey\": [{\"surveyid\": \"210\", \"verificationtype\": \"0\"}]}", com.torraro.retail.models.ElearningSurveyModel.class);
            GetResultModel result = new GetResultModel();
            result.status = status;
            result.user_score = "80";
            result.remain_score = "0";
            ElearningActivity done = Robolectric.buildActivity(ElearningActivity.class, new Intent(app(), ElearningActivity.class).putExtra("result_model", result)).setup().visible().get();
            idle();
            done.findViewById(R.id.btn_next_survey).performClick();
            next(SurveyQuestionActivity.class);
            assertEquals("210", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
        }
    }
}
