/*
 * Robolectric tests that take a logged-in agent through offline work and its sync to the base
 * class's fake server. A test goes offline with the top-bar switch, either writes OfflineModel
 * rows straight into AppHelper.dbHelper or finishes a survey offline, then goes online and taps
 * the Saved tab's upload button. After that it may walk the sync wizard, and it runs whichever
 * service the activity asked to start. Checks read the server's recorded visits, runs, upload keys
 * and request log. A sync counts as finished only once the server state grows and a result dialog
 * with a message is showing.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.EndActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.commonMain.SyncDialogFragment;
import com.torraro.retail.fragment.taskList.SavedTaskFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.retail.services.UploadAudioService;
import com.torraro.retail.services.UploadPhotoService;
import com.torraro.retail.utils.FolderUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Offline work synced to the server, uploads, offline data, clock changes. */
public class SyncJobsTest extends AppTestBase {

    /** Each test is a new app process: the survey singleton (its tap guard's clock) starts afresh too. */
    @org.junit.Before
    public void newProcessSingletons() throws Exception {
        // Reuses SurveyJobsTest's reset instead of a copy, so both test classes start each test
        // from the same singleton state.
        SurveyJobsTest.newProcessSingletons();
    }

    /** Taps the top-bar online switch of MainActivity (the manual flag AppHelper.isOnline needs). */
    private static void tapOnlineSwitch(Activity main) {
        // The click goes to ll_background inside the ctv_yes_no view. Each tap flips the mode, so
        // two taps in a row land back on the starting mode.
        main.findViewById(R.id.ctv_yes_no).findViewById(R.id.ll_background).performClick();
        // Lets the looper work queued by the toggle run, so callers can check AppHelper.isOnline
        // right away.
        idle();
    }

    /**
     * Depth-first search of the fragment tree in getFragments order, returning the first instance
     * of cls, or null if there is none.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            // Only added fragments are searched into; a fragment that is not added counts as
            // having no children.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** An offline check-in as CreateRecordWithoutGPSFragment.checkinOffline stores it, here at Minh Chau Mart's spot without a store. */
    private static void storeOfflineCheckIn(String memo, String listImg) {
        // One timestamp serves as both the check-in time and client_time, so the two fields agree.
        String now = String.valueOf(System.currentTimeMillis());
        // The fourth and fifth arguments are the check-in and check-out times, as in
        // syncOfflineVisitWithPhotos. Check-out "0" leaves this a bare check-in, and no
        // storelocationid is set, so the wizard must ask for a store.
        OfflineModel checkIn = new OfflineModel(AppHelper.sp.getString("userid", ""), "10.773374", "106.700981", now, "0", "", listImg, "0", memo);
        checkIn.client_time = now;
        checkIn.checkout_type = "2";
        // createRecord must return a positive value; otherwise the test stops here instead of
        // failing later at the sync.
        assertTrue(AppHelper.dbHelper.createRecord(checkIn) > 0);
    }

    /** Runs the service the activity asked for, as the system would. */
    private static <S extends Service> S runStartedService(Activity from, Class<S> cls) {
        // getNextStartedService pops intents in start order. Intents for other services are thrown
        // away, so a later call cannot find them again.
        Intent intent = shadowOf(from).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(cls.getName())) {
            intent = shadowOf(from).getNextStartedService();
        }
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        // Creates the service from the same intent the app sent and delivers one start command
        // with flags 0 and startId 1. Callers then waitFor the work it begins.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    /** The text of the newest showing dialog with a message: the sync's result (a loading dialog has none). */
    private static String resultMessage() {
        // Dialogs are listed in the order they were shown, so the loop walks backwards to reach
        // the newest first.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Only AlertDialogs that are still showing are read; other dialogs and dismissed ones
            // yield null and are skipped.
            View message = shown.get(i) instanceof AlertDialog && shown.get(i).isShowing() ? shown.get(i).findViewById(android.R.id.message) : null;
            // An empty message view is skipped, which passes over a loading dialog still on
            // screen.
            if (message instanceof TextView && ((TextView) message).length() > 0) return ((TextView) message).getText().toString();
        }
        // Null means no result yet; callers poll it with waitFor.
        return null;
    }

    private static int savedTasks() {
        java.util.List<?> saved = AppHelper.dbHelper.getAllSurveyIdRecord();
        // A null list from the database counts as zero saved tasks.
        return saved == null ? 0 : saved.size();
    }

    private static JsonObject lastVisit() {
        JsonElement last = null;
        // Walks the whole iterable to keep its final element. With no visits the method returns
        // null.
        for (JsonElement v : server.state().visits()) last = v;
        return last == null ? null : last.getAsJsonObject();
    }

    @Test
    public void offlineCheckInIsMatchedToStoreInWizardThenUploadedWithPhotos() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // The first tap after login takes the agent offline, as the assert below confirms.
        tapOnlineSwitch(main);
        assertFalse(AppHelper.isOnline());

        storeOfflineCheckIn("Shelf restocked", "");
        // The photo goes into the auto-upload folder that UploadPhotoService empties later. Its
        // bytes begin with the JPEG start marker 0xFF 0xD8, followed by filler.
        File photo = new File(FolderUtil.Companion.getPhotoAutoUploadDir(main), "201_9001_1001__shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        SavedTaskFragment saved = find(main.getSupportFragmentManager(), SavedTaskFragment.class);
        assertNotNull(saved);
        // The reload event makes the Saved tab read the record just written to the database.
        saved.onMessageEvent(TasksJobsTest.reloadEvent());
        idle();
        View upload = saved.getView().findViewById(R.id.ll_upload_button);
        // The upload button is kept unclickable while offline.
        assertFalse("upload is disabled while offline", upload.isClickable());

        // Going back online makes the same button view clickable without another reload.
        tapOnlineSwitch(main);
        assertTrue(AppHelper.isOnline());
        assertTrue("upload is enabled once online", upload.isClickable());
        upload.performClick();
        idle();

        SyncDialogFragment wizard = find(main.getSupportFragmentManager(), SyncDialogFragment.class);
        assertNotNull("offline check-ins go through the sync wizard", wizard);
        View wizardView = wizard.getView();
        // Stores load asynchronously. The first store sits at position 1, so the list is ready
        // once it holds more than one entry.
        waitFor(() -> ((Spinner) wizardView.findViewById(R.id.rb_selection)).getCount() > 1);
        // "1/1" shows this is the first of one offline record waiting for a store.
        assertEquals("1/1", ((TextView) wizardView.findViewById(R.id.tv_num_per_total)).getText().toString());
        Spinner stores = wizardView.findViewById(R.id.rb_selection);
        assertEquals("Minh Chau Mart", stores.getItemAtPosition(1));
        stores.setSelection(1);
        idle();
        // Submitting the chosen store makes the app start SyncRecordService; runStartedService
        // fails if it was not started.
        wizardView.findViewById(R.id.rl_update).performClick();
        idle();

        runStartedService(main, SyncRecordService.class);
        waitFor(() -> resultMessage() != null);
        assertEquals(main.getString(R.string.clean_data_result_success), resultMessage());
        // A successful sync leaves no rows in the offline table.
        assertTrue(AppHelper.dbHelper.getAllRecordOffline().isEmpty());
        JsonObject visit = lastVisit();
        // The server marks the visit as offline, takes store 501 from the spinner choice, and
        // keeps the memo as its comment.
        assertEquals("1", visit.get("offline").getAsString());
        assertEquals("501", visit.get("storelocationid").getAsString());
        assertEquals("Shelf restocked", visit.get("comment").getAsString());
        assertTrue(server.requestLog().contains("POST /Retail/RecordOffline"));

        // After the sync the auto-upload folder goes up one file at a time.
        runStartedService(main, UploadPhotoService.class);
        // The photo file is deleted once its upload is done, which is what the wait watches for.
        waitFor(() -> !photo.exists());
        assertTrue(server.requestLog().contains("POST /retail/FileUploadTaskImage"));
        assertTrue(server.state().uploadKeys().toString(), server.state().uploadKeys().stream().anyMatch(k -> k.endsWith("201_9001_1001__shelf.jpg") || k.endsWith("shelf.jpg")));
    }

    /** A visit whose store photos an earlier sync partly sent keeps the sent photo's URL and gets the new one's. */
    @Test
    public void offlineVisitWithOnePhotoAlreadySentKeepsBothUrls() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        File photo = new File(main.getFilesDir(), "store_front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The listed images mix a local path with a URL on the fake server. After the sync the URL
        // must remain and the local path must be gone from images.
        String sent = server.baseUrl() + "/files/1/store_side.jpg";
        // listImg uses the bracketed, comma-and-space form that List.toString produces.
        String images = syncOfflineVisitWithPhotos(main, "[" + photo.getPath() + ", " + sent + "]").get("images").toString();
        assertTrue(images, images.contains(sent));
        assertFalse(images, images.contains(photo.getPath()));
    }

    /** A store photo gone from the device does not hold up the sync of its visit. */
    @Test
    public void offlineVisitWithPhotoGoneFromDeviceStillSyncs() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        String sent = server.baseUrl() + "/files/1/store_side.jpg";
        // gone.jpg is never written, so one listed path points at no file. The sync must still
        // reach the server with the URL entry.
        String images = syncOfflineVisitWithPhotos(main, "[" + new File(main.getFilesDir(), "gone.jpg").getPath() + ", " + sent + "]").get("images").toString();
        assertTrue(images, images.contains(sent));
    }

    /** Stores a visit made offline at Minh Chau Mart (checked in and out) with these store photos, syncs it and gives the visit made. */
    private static JsonObject syncOfflineVisitWithPhotos(MainActivity main, String listImg) throws Exception {
        // This tap takes the agent offline; uploadFromSaved's tap brings it back online.
        tapOnlineSwitch(main);
        long now = System.currentTimeMillis();
        // Check-in is 600000 ms (ten minutes) before check-out, making this a finished visit.
        OfflineModel visit = new OfflineModel(AppHelper.sp.getString("userid", ""), "10.773374", "106.700981", String.valueOf(now - 600000), String.valueOf(now), "", listImg, "0", "");
        // With the store already set, the upload goes straight to SyncRecordService; this helper
        // takes no wizard step.
        visit.storelocationid = "501";
        visit.store_name = "Minh Chau Mart";
        visit.store_address = "12 Le Loi, District 1, Ho Chi Minh City";
        visit.client_time = String.valueOf(now);
        visit.checkout_type = "2";
        assertTrue(AppHelper.dbHelper.createRecord(visit) > 0);
        uploadFromSaved(main);
        // The count is taken before the sync so the wait below needs a new visit, not one left by
        // earlier work.
        int visits = server.state().visits().size();
        runStartedService(main, SyncRecordService.class);
        waitFor(() -> server.state().visits().size() > visits && resultMessage() != null);
        assertTrue(AppHelper.dbHelper.getAllRecordOffline().isEmpty());
        return lastVisit();
    }

    /** The wizard shows the offline check-in's store photos in a row under the store it asks for. */
    @Test
    public void wizardShowsTheOfflineCheckInsStorePhotos() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // These files are never written. The wizard still shows one thumbnail per listed path.
        File aisle = new File(main.getFilesDir(), "aisle.jpg"), till = new File(main.getFilesDir(), "till.jpg");
        View wizardView = openWizardOn(main, "[" + aisle.getPath() + ", " + till.getPath() + "]");
        waitFor(() -> ((Spinner) wizardView.findViewById(R.id.rb_selection)).getCount() > 1);
        ViewGroup photos = wizardView.findViewById(R.id.iv_selfie); // the thumbnails' row
        assertEquals(2, photos.getChildCount());
        assertTrue(photos.getParent() instanceof HorizontalScrollView);
        // The second thumbnail lies to the right of the first, so the row is laid out
        // horizontally.
        assertTrue(photos.getChildAt(1).getLeft() > photos.getChildAt(0).getLeft());
    }

    /** Goes offline, stores an offline check-in with these store photos, goes online and opens the sync wizard from the Saved tab's upload button. */
    private static View openWizardOn(MainActivity main, String listImg) {
        // Goes offline before storing; uploadFromSaved's tap then brings the agent online.
        tapOnlineSwitch(main);
        storeOfflineCheckIn("", listImg);
        uploadFromSaved(main);
        // The wizard is looked up only after the upload click has added it.
        return find(main.getSupportFragmentManager(), SyncDialogFragment.class).getView();
    }

    /** Reloads the Saved tab with what is stored offline, goes online and taps the tab's upload button. */
    private static void uploadFromSaved(MainActivity main) {
        // The caller must be offline here: the tap below flips the mode, so calling this while
        // online would tap upload while offline.
        SavedTaskFragment saved = find(main.getSupportFragmentManager(), SavedTaskFragment.class);
        saved.onMessageEvent(TasksJobsTest.reloadEvent());
        idle();
        tapOnlineSwitch(main);
        saved.getView().findViewById(R.id.ll_upload_button).performClick();
        idle();
    }

    /** "Store not found" in the wizard reports the typed name and address through NotFoundLocation. */
    @Test
    public void storeNotFoundInWizardReportsTheTypedName() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // An empty listImg gives the check-in no photos.
        View wizardView = openWizardOn(main, "");
        Spinner stores = wizardView.findViewById(R.id.rb_selection);
        waitFor(() -> stores.getCount() > 1);
        // The "store not found" choice is always the spinner's last entry.
        assertEquals(main.getString(R.string.location_store_not_found), stores.getItemAtPosition(stores.getCount() - 1));
        stores.setSelection(stores.getCount() - 1);
        TextView name = wizardView.findViewById(R.id.et_location_name), address = wizardView.findViewById(R.id.iv_back_icon); // the address box's id
        waitFor(() -> address.length() > 0); // the looked-up address arrives first, then the user types over it
        name.setText("Corner kiosk");
        address.setText("12 Le Loi, District 1");
        wizardView.findViewById(R.id.rl_update).performClick();
        idle();

        // The visit count is taken before the sync so the wait below sees the report arrive.
        int visits = server.state().visits().size();
        runStartedService(main, SyncRecordService.class);
        waitFor(() -> server.state().visits().size() > visits && resultMessage() != null);
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /Retail/NotFoundLocation"));
        JsonObject report = lastVisit();
        // The server records the report as location_notfound "1", with the typed name as its
        // comment and the typed address as its address.
        assertEquals("1", report.get("location_notfound").getAsString());
        assertEquals("Corner kiosk", report.get("comment").getAsString());
        assertEquals("12 Le Loi, District 1", report.get("address").getAsString());
    }

    @Test
    public void endOfOnlineSurveyUploadsItsRecordings() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // The bytes begin like an MP4 "ftyp" box, enough to make a non-empty audio file.
        File audio = new File(main.getFilesDir(), "1001_201_9001.m4a");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // EndActivity takes the recordings as a map of key to file path under the audioFilePath
        // extra.
        HashMap<String, String> recordings = new HashMap<>();
        recordings.put("9001", audio.getPath());
        Intent end = new Intent(main, EndActivity.class).putExtra("audioFilePath", recordings).putExtra("end_msg", "Thank you");
        // setup runs the activity through create, start and resume, and along the way it asks for
        // UploadAudioService.
        Activity endActivity = Robolectric.buildActivity(EndActivity.class, end).setup().get();
        idle();

        runStartedService(endActivity, UploadAudioService.class);
        // The recording is deleted once its upload is done.
        waitFor(() -> !audio.exists());
        assertTrue(server.requestLog().contains("POST /retail/FileUploadAudio"));
        assertTrue(server.state().uploadKeys().toString(), server.state().uploadKeys().stream().anyMatch(k -> k.endsWith("1001_201_9001.m4a")));
    }

    /** Logging in online fetches what offline work needs; going back online refreshes the route stores. */
    @Test
    public void loginDownloadsOfflineDataAndGoingOnlineRefreshesRouteStores() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // Waits for three downloads to finish: the default survey JSON, four route stores for user
        // "1001", and a non-empty menu.
        waitFor(() -> AppHelper.sp.getString("default_survey", "").contains("\"survey\"")
                && AppHelper.dbHelper.getRouteSettingStores("1001").size() == 4 && !AppHelper.dbHelper.getMenu().isEmpty());
        assertTrue("the survey's offline copy", AppHelper.dbHelper.getTaskListQuestionJson("201").contains("Is the store open?"));
        // The last mapping id saved for the user is "4".
        assertEquals("4", AppHelper.sp.getString(com.torraro.retail.utils.URLUtil.Companion.LAST_MAPPING_ID_BY_USER_ID(), ""));
        assertTrue(server.requestLog().contains("POST /retail/GetListMenu"));

        // Two taps go offline and then online again. Going online records a route update time and
        // reloads the route stores.
        tapOnlineSwitch(main);
        tapOnlineSwitch(main);
        waitFor(() -> !AppHelper.sp.getString(com.torraro.retail.utils.URLUtil.Companion.UPDATE_DATE_TIME_ROUTE_BY_USER_ID(), "").isEmpty());
        waitFor(() -> AppHelper.dbHelper.getRouteSettingStores("1001").size() == 4);
        assertTrue(AppHelper.dbHelper.getRouteSettingStores("1001").stream().anyMatch(s -> "501".equals(s.storelocationid)));
    }

    /** A task done offline from the downloaded copy is saved, then sync sends its answers. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    public void taskDoneOfflineIsSavedThenSyncSendsItsAnswers() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // Going offline is safe only once survey 201's offline copy is stored.
        waitFor(() -> !AppHelper.dbHelper.getTaskListQuestionJson("201").isEmpty());
        tapOnlineSwitch(main);
        // Opens survey 201 from its offline copy. The SurveyQuestionActivity is then built from
        // the intent this call started.
        main.openTaskListQuestionOffline("201");
        com.torraro.retail.activities.SurveyQuestionActivity survey = Robolectric.buildActivity(
                com.torraro.retail.activities.SurveyQuestionActivity.class, SurveyJobsTest.nextStarted(com.torraro.retail.activities.SurveyQuestionActivity.class)).setup().visible().get();
        SurveyJobsTest.settle();
        SurveyJobsTest.choose(SurveyJobsTest.page(survey), "No, closed today"); // ends the survey
        SurveyJobsTest.next(survey);
        // Finishing offline saves the task locally instead of sending it.
        waitFor(() -> savedTasks() == 1);
        // The counts are taken now so the checks below can tell new runs apart and show that no
        // visit was added.
        int runs = server.state().runs().size(), visits = server.state().visits().size();

        // Back online, the Saved tab's upload sends the saved task through SyncRecordService.
        tapOnlineSwitch(main);
        SavedTaskFragment saved = find(main.getSupportFragmentManager(), SavedTaskFragment.class);
        saved.onMessageEvent(TasksJobsTest.reloadEvent());
        idle();
        saved.getView().findViewById(R.id.ll_upload_button).performClick();
        idle();
        runStartedService(main, SyncRecordService.class);
        waitFor(() -> server.state().runs().size() > runs && resultMessage() != null);
        assertEquals(main.getString(R.string.clean_data_result_success), resultMessage());
        // The newest run must be survey 201, and its answers object must hold key "2011".
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("201", run.get("surveyid").getAsString());
        assertTrue(run.toString(), run.getAsJsonObject("answers").has("2011"));
        assertEquals("a task done on its own makes up no visit", visits, server.state().visits().size());
        // Sent tasks are removed from the saved list.
        assertEquals("sent tasks leave the saved list", 0, savedTasks());
    }

    @Test
    public void clockChangeIsRememberedForTheNextChange() throws Exception {
        loginAsAgent();
        // Seeds "1000" as the previously stored value so a replaced value can be told from the
        // seed.
        AppHelper.sp.edit().putString("request_time_change", "1000").commit();
        // The broadcast is the system's time-changed intent, sent to the app's context.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        long stored = Long.parseLong(AppHelper.sp.getString("request_time_change", "0"));
        // The handler replaces the stored value with a larger one.
        assertTrue("new time saved: " + stored, stored > 1000);
    }

    @Test
    public void goingOnlineWithoutConnectionIsRefused() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // Goes offline first, so the later tap is an attempt to go back online.
        tapOnlineSwitch(main);
        // The connection drops: the network callback of NetworkConnectionStatus re-checks after 1 s.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Clears the active network and calls onLost on every registered network callback, the way
        // a real connection drop would.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (android.net.ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        waitFor(() -> !AppHelper.hasInternetConnection());
        // With no connection, this tap must leave the agent offline and show the notice dialog
        // tagged "BaseWhiteDialog".
        tapOnlineSwitch(main);
        assertFalse(AppHelper.isOnline());
        assertNotNull("the offline notice is shown", main.getSupportFragmentManager().findFragmentByTag("BaseWhiteDialog"));
    }

    @Test
    public void taskListStoredOnlineIsShownOffline() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // Waits until the task list for user "1001" is stored, so there is something to show
        // offline.
        waitFor(() -> !AppHelper.dbHelper.getTaskListWithout1Time("1001", true).isEmpty());
        tapOnlineSwitch(main);
        assertFalse(AppHelper.isOnline());
        com.torraro.retail.fragment.taskList.TaskListFragment tasks =
                find(main.getSupportFragmentManager(), com.torraro.retail.fragment.taskList.TaskListFragment.class);
        androidx.recyclerview.widget.RecyclerView list = tasks.getView().findViewById(R.id.rv_task_list);
        // Offline, the task list is filled from the stored copy and stays visible.
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
