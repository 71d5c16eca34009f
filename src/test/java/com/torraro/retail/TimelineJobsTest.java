/*
 * Robolectric tests of the timeline footer on the main screen. Each test signs in and seeds
 * finished tasks, check-ins or orders by posting JSON straight to the test server under the stored
 * access key. It then opens the timeline and checks the lists, team actions, maps, dialogs and
 * launched activities. The helpers share the server's request log and its recorded runs: requests
 * counts calls to an endpoint, run finds a recorded task by panelist id, and the wait helpers poll
 * with waitFor and rethrow a time-out with what was shown and the request log. Fixtures must be
 * posted after login, because the access key is read from preferences, and before the timeline
 * opens, so that its first fetch sees them.
 */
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

/** Timeline, reached from the login screen through MainActivity's TIMELINE footer. */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp") // the stand-in layouts stack every view of a tab in one column
public class TimelineJobsTest extends AppTestBase {

    /**
     * The cast assumes the agent's login ends on MainActivity; any other landing activity fails
     * here with a ClassCastException rather than later in the test.
     */
    static MainActivity login() throws Exception {
        return (MainActivity) loginAsAgent().get();
    }

    /** The signed-in user's access key, as the app stored it at login. */
    static String accessKey() {
        // Mode 0 is MODE_PRIVATE. The key is only present after a login has stored it, so post
        // must not run before login.
        return app().getSharedPreferences("preference_file", 0).getString("accessKey", "");
    }

    /** Posts straight to the stand-in as the signed-in user (fixture set-up only), returns the JSON reply. */
    static com.google.gson.JsonObject post(String path, String... kv) throws Exception {
        // The body always carries the access key and version first; caller pairs come after, and
        // addProperty replaces a same-named key, so a caller could override either.
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("accessKey", accessKey());
        body.addProperty("version", "79");
        // kv is read as key, value pairs: post("/p", "a", "1", "b", "2") adds a=1 and b=2. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send the request as a POST with the written body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // For an HTTP error status, getInputStream throws an IOException, so a rejected fixture
        // post fails the test at once instead of returning a reply.
        String text = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The reply must be a single JSON object; an array or primitive reply makes
        // getAsJsonObject throw.
        return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
    }

    /** Finishes the e-learning quiz 401 (two single-choice questions): a finished task of the signed-in user. */
    static String finishTask() throws Exception {
        // TaskDetail opens a run of the survey; its reply gives the run id that the answers need
        // and the panelist id that the UI rows carry.
        com.google.gson.JsonObject first = post("/retail/TaskDetail", "surveyid", "401");
        String run = first.get("real_task_id").getAsString();
        // Both questions are answered under the same run id, one PostAnswer each; the nested
        // params value is sent as a JSON string, not as an object.
        post("/retail/PostAnswer", "real_task_id", run, "params",
                "{\"surveyid\":\"401\",\"questions\":{\"questionid\":\"4011\",\"answers\":[{\"answerid\":\"40112\"}]}}");
        post("/retail/PostAnswer", "real_task_id", run, "params",
                "{\"surveyid\":\"401\",\"questions\":{\"questionid\":\"4012\",\"answers\":[{\"answerid\":\"40122\"}]}}");
        // The panelist id is what row, run and detailTasks match on, so every finished task can be
        // found again in the list and on the server.
        return first.get("bz_panelistid").getAsString();
    }

    /** Answers the free-text survey 220 with two shelf photos: a finished task of the signed-in user with photos. */
    static String photoTask() throws Exception {
        com.google.gson.JsonObject first = post("/retail/TaskDetail", "surveyid", "220");
        // The two urlimage entries give the row its photo strip; recycledRowShowsNoPhotos checks
        // that strip is shown before it rebinds the row.
        post("/retail/PostAnswer", "real_task_id", first.get("real_task_id").getAsString(), "params", "{\"surveyid\":\"220\",\"questions\":"
                + "{\"questionid\":\"2200\",\"content\":\"Shelf photos\",\"urlimage\":[\"http://img.example/shelf-1.jpg\",\"http://img.example/shelf-2.jpg\"]}}");
        return first.get("bz_panelistid").getAsString();
    }

    /** The shown row of the task with photos, bound to the task without (as a recycled row is), shows none of its photos. */
    static void recycledRowShowsNoPhotos(com.torraro.retail.fragment.record.BaseTimelineFragment f, String photos, String bz) throws InterruptedException {
        // The plain row's adapter position is taken first, because the later row call scrolls the
        // list to the photo row and may take the plain row's view off screen.
        androidx.recyclerview.widget.RecyclerView list = f.requireView().findViewById(R.id.rv_me);
        int plain = list.getChildAdapterPosition(row(f, bz));
        View row = row(f, photos);
        // Precondition: the photo row really shows its photos, so the check after rebinding proves
        // they were cleared and were not simply never there.
        assertTrue(shown(row, R.id.rc_photo_flexbox) != null);
        ((androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), plain);
        // After binding the plain task into the photo row's holder, neither the multi-photo strip
        // nor the single-photo view may still be shown.
        assertTrue(shown(row, R.id.rc_photo_flexbox) == null && shown(row, R.id.iv_single_photo) == null);
    }

    /**
     * Linear scan of the server's recorded runs; the first run with the panelist id wins, and none
     * found is an AssertionError naming the id.
     */
    static com.google.gson.JsonObject run(String bz) {
        for (com.google.gson.JsonElement e : server.state().runs())
            if (e.getAsJsonObject().get("bz_panelistid").getAsString().equals(bz)) return e.getAsJsonObject();
        throw new AssertionError("no run " + bz);
    }

    /** Waits for the app to start the activity; other intents started meanwhile are passed over. */
    static android.content.Intent waitStarted(Class<? extends Activity> cls) throws InterruptedException {
        // One-element array, because the waitFor lambda cannot assign a local variable.
        android.content.Intent[] found = new android.content.Intent[1];
        List<String> others = new ArrayList<>();
        try {
            waitFor(() -> {
                // Each poll drains Robolectric's queue of started intents until the wanted class
                // appears; intents after the match stay queued, because the loop condition stops
                // once found[0] is set.
                for (android.content.Intent i; found[0] == null && (i = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()) != null; ) {
                    // Intents with no component (implicit ones) and those for other classes are
                    // consumed and kept only for the failure message.
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
                    else others.add(String.valueOf(i));
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // A waitFor time-out is rethrown with the intents seen in the meantime and the
            // server's request log, which shows whether the app ever called the server.
            throw new AssertionError(cls.getSimpleName() + " not started; started: " + others + " log " + server.requestLog());
        }
        return found[0];
    }

    /**
     * Counts log lines that end with the path, ignoring case. "/retail/GetTimeline" does not count
     * "/retail/GetTimelineStore" lines, because those end differently.
     */
    static int requests(String path) {
        int n = 0;
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) n++;
        return n;
    }

    /**
     * Pre-order list of the texts of shown TextViews under the view, including the view itself;
     * buttons count because Button extends TextView.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown requires the view and all its ancestors to be visible and attached, so hidden
        // rows or views in GONE containers add nothing.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Waits until the activity's window shows the text; on time-out the failure lists what it shows. */
    static void waitShows(Activity a, String text) throws InterruptedException {
        try {
            // shows is polled each time, so the text may come from a later network reply or
            // redraw.
            waitFor(() -> shows(a, text));
        } catch (AssertionError e) {
            // The failure lists every shown text in the window and the request log, so a wrong
            // wording can be told apart from a missing fetch.
            throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(a.getWindow().getDecorView()) + " log " + server.requestLog());
        }
    }

    /** The first fragment of the class under the manager, searching child managers too. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // Depth first: a fragment of the class at this level is returned before any match nested
        // deeper under an earlier sibling's children. Null if none matches.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            // Only added fragments are searched further; a fragment not yet attached has no child
            // fragments to offer.
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), cls);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** Waits until the timeline's list holds a row naming the store or task. */
    static void waitLists(Activity a, Class<? extends com.torraro.retail.fragment.record.BaseTimelineFragment> cls, String name) throws InterruptedException {
        try {
            waitFor(() -> {
                // The fragment is looked up on each poll, because the pager may not have created
                // the tab when waiting starts.
                com.torraro.retail.fragment.record.BaseTimelineFragment f = fragment(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager(), cls);
                if (f == null) return false;
                // Rows match on store name or survey name, so the same helper waits for store
                // cards and task rows. Other row types in the adapter's data are skipped.
                for (Object o : f.getTimelineAdapter().getCurrentData())
                    if (o instanceof com.torraro.retail.models.Timeline.DataModel
                            && (name.equals(((com.torraro.retail.models.Timeline.DataModel) o).storename) || name.equals(((com.torraro.retail.models.Timeline.DataModel) o).surveyname))) return true;
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(name + " not listed; log " + server.requestLog());
        }
    }

    /** The row of the task (its panelistid) in the tab's list, scrolled into view; taps are past the tap guard. */
    static View row(com.torraro.retail.fragment.record.BaseTimelineFragment f, String bz) throws InterruptedException {
        // A one-element array carries the found view out of the lambda.
        androidx.recyclerview.widget.RecyclerView rv = f.requireView().findViewById(R.id.rv_me);
        View[] row = {null};
        waitFor(() -> {
            List<?> rows = f.getTimelineAdapter().getCurrentData();
            // rows may be null before the first load; the loop then ends at once and waitFor polls
            // again.
            for (int i = 0; rows != null && i < rows.size(); i++)
                if (rows.get(i) instanceof com.torraro.retail.models.Timeline.DataModel && bz.equals(((com.torraro.retail.models.Timeline.DataModel) rows.get(i)).panelistid)) {
                    // Scrolling to the row and idling lets RecyclerView lay it out; without this,
                    // findViewHolderForAdapterPosition returns null for an off-screen row.
                    rv.scrollToPosition(i);
                    idle();
                    androidx.recyclerview.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                    // If several rows share the panelist id, the last one laid out wins; a null
                    // holder leaves row[0] unchanged for the next poll.
                    row[0] = h == null ? null : h.itemView;
                }
            return row[0] != null;
        });
        // Advances the paused main looper a second past the lookup, so a click made right after is
        // past the tap guard instead of being dropped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return row[0];
    }

    /** The first shown view with the id under the root, or null. */
    static View shown(View v, int id) {
        // The root is checked before its children, so the first match in pre-order is returned; a
        // matching id that is not shown is passed over.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        // Substring match on each shown text: "Visits" also matches a longer label that contains
        // it.
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    @Test
    public void timelineFooterShowsMeTeamStoreTabsAndMyDay() throws Exception {
        MainActivity main = login();
        // Ten finished tasks plus the two below make twelve task rows, more than the ten rows of
        // one page.
        for (int i = 0; i < 10; i++) finishTask(); // more than a page (10 rows) of the day
        String bz = finishTask(), photos = photoTask();
        // The count before the footer tap lets the next wait prove that opening the timeline made
        // a new GetTimeline call.
        int before = requests("/retail/GetTimeline");
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        waitFor(() -> requests("/retail/GetTimeline") > before);
        // the three tabs; my day lists the stores not yet visited today
        waitLists(main, com.torraro.retail.fragment.record.TimelineFragment.class, "Minh Chau Mart");
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The pager has three tabs: me, team and store.
        assertEquals(3, tabs.getTabCount());
        // ... once: the second page, scrolled in, adds tasks and no store card again
        com.torraro.retail.fragment.record.TimelineFragment me = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class);
        androidx.recyclerview.widget.RecyclerView rv = me.requireView().findViewById(R.id.rv_me);
        List<String> cards = new ArrayList<>();
        waitFor(() -> {
            // Each poll scrolls to the current last row, which should make the list load the next
            // page; waiting ends once more than ten task rows are held.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            cards.clear();
            int tasks = 0;
            for (Object o : me.getTimelineAdapter().getCurrentData())
                if (o instanceof com.torraro.retail.models.Timeline.DataModel) {
                    // Store cards are collected by location id; every other data row counts as a
                    // task.
                    if ("store".equals(((com.torraro.retail.models.Timeline.DataModel) o).type)) cards.add(((com.torraro.retail.models.Timeline.DataModel) o).storelocationid);
                    else tasks++;
                }
            return tasks > 10;
        });
        assertTrue(!cards.isEmpty());
        // A LinkedHashSet of the ids as large as the list means no store card was added twice when
        // the second page arrived.
        assertEquals(new java.util.LinkedHashSet<>(cards).size(), cards.size());
        // ... and a row recycled from a task with photos shows no photo for a task without
        recycledRowShowsNoPhotos(me, photos, bz);
    }

    @Test
    public void teamTabOfManagerApprovesTheAgentsTaskAndSearches() throws Exception {
        // The fixtures are recorded under the agent; the manager's login that follows replaces the
        // session, so the manager sees them as team activity.
        loginAsAgent();
        String bz = finishTask(), photos = photoTask();
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.viewPager);
        // Page index 1 is the team tab; the pager must be idled before its fragment exists.
        pager.setCurrentItem(1);
        idle();
        // the team tab lists what the team recorded, with approve/reject for the manager
        com.torraro.retail.fragment.record.TeamTimelineFragment team = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TeamTimelineFragment.class);
        View row = row(team, bz);
        // ... and the order actions the manager may take on selected orders (button_status_list) in the filter bar
        assertTrue(texts(team.requireView().findViewById(R.id.rl_filter)).containsAll(java.util.Arrays.asList("Approve", "Reject")));
        androidx.recyclerview.widget.RecyclerView buttons = row.findViewById(R.id.rc_approve_reject);
        // A team member's task row carries its own approve and reject buttons, in that order.
        assertEquals("[Approve, Reject]", texts(buttons).toString());
        // Tapping Approve opens a confirmation dialog; nothing is sent until its confirm button is
        // tapped.
        buttons.getChildAt(0).performClick();
        idle();
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BaseWhiteDialog");
        confirm.requireView().findViewById(R.id.btn_confirm).performClick();
        // The server records the approval asynchronously, so the run is polled until it gains
        // approval_status.
        waitFor(() -> run(bz).has("approval_status"));
        assertEquals("0", run(bz).get("approval_status").getAsString()); // ApproveRejectStatus.APPROVE
        // approved_by must hold the manager's user id as the server knows it.
        assertEquals("1003", run(bz).get("approved_by").getAsString());
        recycledRowShowsNoPhotos(team, photos, bz); // a recycled row shows no photo of the task it showed before
        // ... and searches stores, tasks and users: a store row opens the store's timeline
        ((androidx.appcompat.widget.SearchView) team.requireView().findViewById(R.id.search_view)).setQuery("Ben Thanh", false);
        androidx.recyclerview.widget.RecyclerView results = team.requireView().findViewById(R.id.rc_search);
        // Polls until the first search result row shows the store's full name.
        waitFor(() -> results.getChildCount() > 0 && texts(results.getChildAt(0)).contains("Ben Thanh Grocery"));
        results.getChildAt(0).performClick();
        // Tapping a store result should start TimelineActivity; other intents started before it
        // are passed over.
        android.content.Intent store = waitStarted(com.torraro.retail.activities.TimelineActivity.class);
        // The intent carries the store as a serializable DataModel extra, checked by its location
        // id.
        assertEquals("502", ((com.torraro.retail.models.Timeline.DataModel) store.getSerializableExtra("dataModel")).storelocationid);
    }

    @Test
    public void teamActionAfterSelectAllAndOneOrderToggledFindsNothingSelected() throws Exception {
        login();
        // A check-in at the store comes before the order, which is placed under it.
        post("/retail/RecordDetail_over19", "params", "{\"storelocationid\":\"503\",\"latitude\":\"10.775901\",\"longitude\":\"106.690034\"}");
        com.google.gson.JsonObject order = post("/retail/TaskDetail", "surveyid", "241");
        post("/retail/PostAnswer", "real_task_id", order.get("real_task_id").getAsString(), "params", "{\"surveyid\":\"241\",\"questions\":{\"questionid\":\"2410\","
                + "\"delivery_type\":1,\"expected_delivery_date\":\"2030-05-20\",\"answers\":[{\"hanswerid\":\"9002\",\"number_box\":\"1\"}]}}");
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        com.torraro.retail.fragment.record.TeamTimelineFragment team = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TeamTimelineFragment.class);
        row(team, order.get("bz_panelistid").getAsString());
        // Select-all, then the manager toggles the order row: every row is deselected, select-all included ...
        team.requireView().findViewById(R.id.tv_select_all).performClick();
        idle();
        row(team, order.get("bz_panelistid").getAsString()).findViewById(R.id.iv_select).performClick();
        idle();
        // ... so Approve finds nothing selected and only says so
        ViewGroup bar = team.requireView().findViewById(R.id.rl_filter);
        // Every direct child of the filter bar that is a TextView reading Approve is tapped;
        // nested views are not searched.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView && "Approve".equals(((TextView) bar.getChildAt(i)).getText().toString())) bar.getChildAt(i).performClick();
        idle();
        // getLatestDialog returns the last dialog shown; the notice is read through the standard
        // message id of an AlertDialog.
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_tasks_have_been_selected_yet), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void storeTabMapsShowTheTeamsCheckInHistoryAndPhotos() throws Exception {
        login();
        // checkin_time is read as epoch milliseconds, the form java.util.Date takes below.
        long in = post("/retail/RecordDetail_over19", "params", "{\"storelocationid\":\"501\",\"latitude\":\"10.773374\","
                + "\"longitude\":\"106.700981\",\"listImg\":\"http://img.example/501-shelf.jpg\"}").get("checkin_time").getAsLong();
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        // the store tab's check-in map has a marker at the agent's last check-in; a tap opens the member sheet
        com.torraro.retail.fragment.record.MapsCheckinFragment checkins = waitFragment(main, com.torraro.retail.fragment.record.MapsCheckinFragment.class);
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) checkins.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        map[0].performMarkerClick(map[0].getMarkers().get(0));
        idle();
        View sheet = checkins.getChildFragmentManager().findFragmentByTag("MarkerUserBottomSheet").requireView();
        // The expected time is formatted in the JVM's default zone and locale, which must agree
        // with how the app formats the check-in time.
        assertEquals("Checked in @Minh Chau Mart (" + new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(in)) + ")",
                ((TextView) sheet.findViewById(R.id.tv_checkin_info)).getText().toString());
        // ... whose check-in history opens on that day and lists the visit
        sheet.findViewById(R.id.tv_checkin_history).performClick();
        idle();
        com.torraro.retail.dialog.CheckInHistoryDialog history = fragment(main.getSupportFragmentManager(), com.torraro.retail.dialog.CheckInHistoryDialog.class);
        // The history list loads asynchronously; its last entry must be the store visited.
        waitFor(() -> !history.getSources().isEmpty());
        assertEquals("Minh Chau Mart", history.getSources().get(history.getSources().size() - 1).getStoreName());
        // The dialog is dismissed so the photo map's button below can be reached.
        history.dismiss();
        // the photo map shows the check-in's photo
        fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineMapsTabFragment.class).requireView().findViewById(R.id.mb_photo).performClick();
        idle();
        com.torraro.retail.fragment.record.MapsPhotoFragment photos = waitFragment(main, com.torraro.retail.fragment.record.MapsPhotoFragment.class);
        waitFor(() -> !photos.getSources().isEmpty());
        // The photo map's first source is the image posted with the check-in.
        assertEquals("http://img.example/501-shelf.jpg", photos.getSources().get(0).getUrl());
    }

    /**
     * Polls until the fragment exists, then looks it up again to return it; the lambda cannot hand
     * the value out.
     */
    static <T extends Fragment> T waitFragment(androidx.fragment.app.FragmentActivity a, Class<T> cls) throws InterruptedException {
        waitFor(() -> fragment(a.getSupportFragmentManager(), cls) != null);
        return fragment(a.getSupportFragmentManager(), cls);
    }

    @Test
    public void taskDetailFromNotificationShowsTheTask() throws Exception {
        MainActivity main = login();
        String bz = finishTask();
        // NotificationFragment.showTaskDetail (push type 7) opens the task's detail
        com.torraro.retail.fragment.notification.NotificationFragment.Companion.showTaskDetail(bz, main.getSupportFragmentManager());
        idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TaskDetailDialog");
        // The dialog's own window is searched, because a dialog's views are not in the activity's
        // view tree.
        waitFor(() -> texts(dialog.requireDialog().getWindow().getDecorView()).toString().contains("Product training: noodles"));
    }

    @Test
    public void taskDetailKeepsItsTaskWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = loginAsAgent();
        // A second finished task exists only to prove that the detail shows the chosen task and
        // not another.
        String other = finishTask(), bz = finishTask();
        com.torraro.retail.fragment.notification.NotificationFragment.Companion.showTaskDetail(bz, ((MainActivity) controller.get()).getSupportFragmentManager());
        idle();
        // a rotation re-creates the screen, and with it the shown dialog and its timeline, still of that one task
        controller.recreate();
        idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) ((MainActivity) controller.get()).getSupportFragmentManager().findFragmentByTag("TaskDetailDialog");
        waitFor(() -> detailTasks(dialog).contains(bz));
        // Checked after the wait: once the right task is listed, the other task must not be listed
        // with it.
        assertTrue(!detailTasks(dialog).contains(other));
    }

    /** The tasks (panelistid) that the task detail dialog lists. */
    private static List<String> detailTasks(androidx.fragment.app.DialogFragment dialog) {
        // Empty while the detail fragment is not attached or its data is not loaded, so waitFor
        // can keep polling without an exception.
        List<String> out = new ArrayList<>();
        com.torraro.retail.fragment.record.TimelineDetailFragment detail = fragment(dialog.getChildFragmentManager(), com.torraro.retail.fragment.record.TimelineDetailFragment.class);
        if (detail != null && detail.getTimelineAdapter().getCurrentData() != null)
            for (Object o : detail.getTimelineAdapter().getCurrentData())
                if (o instanceof com.torraro.retail.models.Timeline.DataModel) out.add(((com.torraro.retail.models.Timeline.DataModel) o).panelistid);
        return out;
    }

    @Test
    public void saleOutTotalNamesTheQuantity() throws Exception {
        MainActivity main = login();
        com.google.gson.JsonObject task = post("/retail/TaskDetail", "surveyid", "231");
        // The sale-out answer gives a quantity; the row should sum it into a total line.
        post("/retail/PostAnswer", "real_task_id", task.get("real_task_id").getAsString(), "params",
                "{\"surveyid\":\"231\",\"questions\":{\"questionid\":\"2310\",\"answers\":[{\"hanswerid\":\"9001\",\"number\":\"3\",\"content\":\"3\"}]}}");
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        // the sale-out question's total line (show_timeline_total) gives the summed quantity and amount
        View row = row(fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class), task.get("bz_panelistid").getAsString());
        // The row's texts are passed as the assertion message, so a failure shows what the row did
        // show.
        assertTrue(texts(row).toString(), texts(row).toString().contains("Total: Quantity = "));
    }

    @Test
    public void commentOnATaskAnswerIsStored() throws Exception {
        MainActivity main = login();
        String bz = finishTask();
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        // the task's row has a comment box; the comment goes on the task's first answered question
        androidx.recyclerview.widget.RecyclerView comments = row(fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class), bz).findViewById(R.id.rv_comment);
        // The last child of the comment list is the input row, after any existing comments.
        View input = comments.getChildAt(comments.getChildCount() - 1);
        ((TextView) input.findViewById(R.id.ed_input_chat)).setText("Checked with the store owner");
        input.findViewById(R.id.btn_send).performClick();
        // Comments are sent asynchronously; the run is polled until it holds a comments array.
        waitFor(() -> run(bz).has("comments"));
        com.google.gson.JsonObject stored = run(bz).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("Checked with the store owner", stored.get("content").getAsString());
        // The comment is stored on the survey's first question, not on the last one answered.
        assertEquals("4011", stored.get("question_id").getAsString());
    }

    @Test
    public void storeTimelineScreenListsTheStoresTimeline() throws Exception {
        login();
        post("/retail/RecordDetail_over19", "params", "{\"storelocationid\":\"503\",\"latitude\":\"10.775901\",\"longitude\":\"106.690034\"}");
        // ... and an order placed there (a box of product 9002, delivery picked for 2030-05-20)
        String order = post("/retail/TaskDetail", "surveyid", "241").get("real_task_id").getAsString();
        post("/retail/PostAnswer", "real_task_id", order, "params", "{\"surveyid\":\"241\",\"questions\":{\"questionid\":\"2410\","
                + "\"delivery_type\":1,\"expected_delivery_date\":\"2030-05-20\",\"answers\":[{\"hanswerid\":\"9002\",\"number_box\":\"1\"}]}}");
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        // A DataModel built by hand with only the fields the store screen reads stands in for a
        // tapped store row.
        com.torraro.retail.models.Timeline.DataModel store = new com.torraro.retail.models.Timeline.DataModel();
        store.storelocationid = "503";
        store.storename = "Circle K Vo Van Tan";
        store.name = "Circle K Vo Van Tan";
        int before = requests("/retail/GetTimelineStore");
        MainActivity.showTimelineActivity(store, 0, com.torraro.retail.models.TimelineType.TIMELINE_BY_STORE, main, false);
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent by hand.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, and visible attaches the window, which isShown
        // needs for texts and waitShows to see anything.
        Activity timeline = org.robolectric.Robolectric.buildActivity(com.torraro.retail.activities.TimelineActivity.class, next).setup().visible().get();
        // the store is named on the screen, its timeline lists the team's activity there (the agent's
        // check-in, seen by the manager), and (an assigned store) its performance
        assertEquals("Circle K Vo Van Tan", ((TextView) timeline.findViewById(R.id.tv_store_name)).getText().toString());
        // Proves the store screen made a new store-timeline call before its rows are checked.
        waitFor(() -> requests("/retail/GetTimelineStore") > before);
        waitRow(waitFragment((androidx.fragment.app.FragmentActivity) timeline, com.torraro.retail.fragment.store.StoreMapFragment.class), "An Nguyen", "Circle K Vo Van Tan");
        waitShows(timeline, "Visits");
        // the order's card reads its delivery date, id and total from the order
        waitShows(timeline, "Order ID: PO-" + order);
        waitShows(timeline, "Delivery on: 2030-05-20");
        waitShows(timeline, "Total amount: 135000 VND");
    }

    /** Waits until the timeline list of the store or user screen holds a row of the user naming the store or task. */
    static void waitRow(Fragment screen, String user, String name) throws InterruptedException {
        waitFor(() -> {
            // read again each time: the pager may give the screen a new view
            androidx.recyclerview.widget.RecyclerView list = screen.getView() == null ? null : screen.getView().findViewById(R.id.rv_timeline_action);
            if (list == null || list.getAdapter() == null) return false;
            // Store and user screens use different adapters with their own data lists; any adapter
            // that is not the store adapter is cast to the user adapter.
            List<?> rows = list.getAdapter() instanceof com.torraro.retail.adapters.RVAdapterStoreMap
                    ? ((com.torraro.retail.adapters.RVAdapterStoreMap) list.getAdapter()).datas : ((com.torraro.retail.adapters.RVAdapterUserMap) list.getAdapter()).datas;
            // A row must match both the user name and the store or survey name, so another
            // member's activity at the same store does not count.
            if (rows != null) for (Object o : rows)
                if (o instanceof com.torraro.retail.models.Timeline.DataModel && user.equals(((com.torraro.retail.models.Timeline.DataModel) o).user_name)
                        && (name.equals(((com.torraro.retail.models.Timeline.DataModel) o).storename) || name.equals(((com.torraro.retail.models.Timeline.DataModel) o).surveyname))) return true;
            return false;
        });
    }

    @Test
    public void userProfileScreenListsTheMembersTimeline() throws Exception {
        login();
        finishTask();
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        com.torraro.retail.models.Timeline.DataModel agent = new com.torraro.retail.models.Timeline.DataModel();
        agent.user_id = "1001";
        agent.user_name = "An Nguyen";
        // As in the store test, the started intent is taken from Robolectric and the user activity
        // is built from it, since it is not launched.
        MainActivity.showUserActivity(agent, 0, main, false);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        Activity user = org.robolectric.Robolectric.buildActivity(com.torraro.retail.fragment.user.UserActivity.class, next).setup().visible().get();
        // the manager sees the team member's day (the task the agent finished)
        waitRow(waitFragment((androidx.fragment.app.FragmentActivity) user, com.torraro.retail.fragment.user.UserMapFragment.class), "An Nguyen", "Product training: noodles");
    }

    @Test
    public void signaturesAreSubmittedForTheTask() throws Exception {
        MainActivity main = login();
        String bz = finishTask();
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        // the signature icon (the survey names a trainer's signature) opens the task's signature screen
        View icon = row(fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class), bz).findViewById(R.id.iv_signature);
        // The signature icon is shown only for tasks whose survey asks for a signature; it must be
        // visible before it is tapped.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        android.content.Intent next = waitStarted(com.torraro.retail.activities.TimelineActivity.class);
        androidx.fragment.app.FragmentActivity screen = (androidx.fragment.app.FragmentActivity) org.robolectric.Robolectric.buildActivity(com.torraro.retail.activities.TimelineActivity.class, next).setup().visible().get();
        waitShows(screen, "Trainer");
        // Moves the looper clock past the tap guard before the signature name is tapped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shown(screen.getWindow().getDecorView(), R.id.tv_signature_name).performClick();
        idle();
        // The name dialog is found under the screen's fragment manager; typing and saving there
        // renames the signature before it is submitted.
        com.torraro.retail.signature.SignatureNameChangeDialog dialog = fragment(screen.getSupportFragmentManager(), com.torraro.retail.signature.SignatureNameChangeDialog.class);
        ((TextView) dialog.requireView().findViewById(R.id.et_signature_name)).setText("Trainer Hoa Pham");
        dialog.requireView().findViewById(R.id.tv_save).performClick();
        idle();
        shown(screen.getWindow().getDecorView(), R.id.tvSubmitSignatures).performClick();
        // Submission reaches the server asynchronously; the run is polled until it holds a
        // signature list.
        waitFor(() -> run(bz).has("signature_list"));
        com.google.gson.JsonObject signed = run(bz).getAsJsonArray("signature_list").get(0).getAsJsonObject();
        assertEquals("1", signed.get("id").getAsString());
        assertEquals("Trainer Hoa Pham", signed.get("name").getAsString());
    }

    @Test
    public void timelineListsArePagedByPageNumber() throws Exception {
        loginAsAgent();
        finishTask();
        finishTask();
        // The app sends the page index as "offset" (TimelineViewModel.fetchData): page 1 of size 1 is the second row
        String first = post("/retail/GetTimeline", "offset", "0", "limit", "1", "type", "0").getAsJsonArray("data").get(0).getAsJsonObject().get("timeline_id").getAsString();
        com.google.gson.JsonObject second = post("/retail/GetTimeline", "offset", "1", "limit", "1", "type", "0");
        assertEquals(1, second.getAsJsonArray("data").size());
        // Different timeline ids for pages 0 and 1 prove that offset 1 skipped one page rather
        // than repeating the first row.
        assertTrue(!first.equals(second.getAsJsonArray("data").get(0).getAsJsonObject().get("timeline_id").getAsString()));
    }

    @Test
    public void translateAskedOnAFreeTextAnswerGivesItInTheTargetLanguage() throws Exception {
        MainActivity main = login();
        String run = post("/retail/TaskDetail", "surveyid", "220").get("real_task_id").getAsString();
        post("/retail/PostAnswer", "real_task_id", run, "params",
                "{\"surveyid\":\"220\",\"questions\":{\"questionid\":\"2200\",\"content\":\"Hai goi mi ga\"}}");
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        waitLists(main, com.torraro.retail.fragment.record.TimelineFragment.class, "Free text multiple");
        // the translate target is picked on the timeline's "Translation language" chooser
        main.findViewById(R.id.tv_translate_language).performClick();
        idle();
        com.torraro.retail.dialog.ChangeTranslateLanguageDialog chooser = fragment(main.getSupportFragmentManager(), com.torraro.retail.dialog.ChangeTranslateLanguageDialog.class);
        androidx.recyclerview.widget.RecyclerView languages = chooser.requireView().findViewById(R.id.rc_language);
        assertEquals("English", texts(languages.getChildAt(0)).get(0));
        languages.getChildAt(0).performClick();
        idle();
        com.torraro.retail.fragment.record.TimelineFragment me = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class);
        List<?> rows = me.getTimelineAdapter().getCurrentData();
        // Linear search for the free-text row; waitLists above guarantees it is present, otherwise
        // the loop would run past the end and throw.
        int pos = 0;
        while (!(rows.get(pos) instanceof com.torraro.retail.models.Timeline.DataModel
                && "Free text multiple".equals(((com.torraro.retail.models.Timeline.DataModel) rows.get(pos)).surveyname))) pos++;
        com.torraro.retail.models.Timeline.DataModel row = (com.torraro.retail.models.Timeline.DataModel) rows.get(pos);
        androidx.recyclerview.widget.RecyclerView rv = me.requireView().findViewById(R.id.rv_me);
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) rv.getAdapter();
        // A fresh holder is made and bound directly, so the check does not depend on the row being
        // laid out on screen.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        TextView translate = holder.itemView.findViewById(R.id.tv_see_translation);
        assertEquals(View.VISIBLE, translate.getVisibility());
        // The clock is moved past the tap guard, or the click below would be ignored.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the tap guard
        // the tap sends the answer to language/translate/v2 (q, target=en, key) of the translation stand-in
        // (setting url_google_translation), which puts it into English from the seed's word list
        translate.performClick();
        // The label switches at once to the show-original text, before the translation reply comes
        // back.
        assertEquals(main.getString(R.string.word_origin_text), translate.getText().toString());
        // The first response's first answer is the one sent for translation; its translated fields
        // are set when the reply arrives.
        com.torraro.retail.models.Timeline.TimelineResponseAnswer answer = row.responses.get(0).data2.get(0);
        // Waiting on the target language makes sure the reply has been applied before its content
        // is read.
        waitFor(() -> "en".equals(answer.translated_target));
        assertEquals("Two packs of chicken noodles", answer.translated_content);
    }

    @Test
    public void summaryCheckOpensTheTaskSummary() throws Exception {
        MainActivity main = login();
        String bz = finishTask();
        main.footerClick(MenuType.TIMELINE, null);
        idle();
        // the summary icon of a task row (its survey has summary_check) asks for its summary and opens
        // TaskSummaryActivity; an own task has no approve/reject buttons
        View row = row(fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class), bz);
        // An own task has no approve or reject buttons, whatever its survey.
        assertEquals(View.GONE, row.findViewById(R.id.fl_approve_reject).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_summary).getVisibility());
        row.findViewById(R.id.iv_summary).performClick();
        // The summary intent names the task by panelist id and survey name.
        android.content.Intent next = waitStarted(com.torraro.retail.activities.TaskSummaryActivity.class);
        assertEquals(bz, next.getStringExtra("SUMMARY_TASK_ID"));
        assertEquals("Product training: noodles", next.getStringExtra("SUMMARY_TASK_NAME"));
        Activity summary = org.robolectric.Robolectric.buildActivity(com.torraro.retail.activities.TaskSummaryActivity.class, next).setup().visible().get();
        // Waits until a summary cell shows the answered value before cells are searched.
        waitShows(summary, "75g");
        // a tap on a cell opens its detail, found by the cell's vid/hid alone: the survey with its answers
        View cell = null;
        // Of the touchable views whose texts contain the value, the last one found is used; if
        // none matches, cell stays null and the click throws.
        for (View v : summary.getWindow().getDecorView().getTouchables()) if (texts(v).toString().contains("75g")) cell = v;
        cell.performClick();
        Activity detail = org.robolectric.Robolectric.buildActivity(com.torraro.retail.activities.TaskSummaryDetailActivity.class,
                waitStarted(com.torraro.retail.activities.TaskSummaryDetailActivity.class)).setup().visible().get();
        // The detail activity is reached from the cell alone and must show the survey and its
        // answer.
        waitShows(detail, "Product training: noodles");
        assertTrue(texts(detail.getWindow().getDecorView()).toString().contains("75g"));
    }
}
