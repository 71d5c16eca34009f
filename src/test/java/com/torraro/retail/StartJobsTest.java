/*
 * Robolectric tests drive the app from launch through login to the main screen against StubServer,
 * mostly the shared `server`. They share state through AppHelper.sp preferences,
 * AppHelper.dbHelper and DataSingletonHelper flags, and some flags are reset before each test.
 * Helpers type credentials, find the newest alert that has a message, and open the top-bar menu by
 * item title. Tests that change server data or settings start their own StubServer with
 * serverWithSetting and stop it in a finally block. Where a result depends on a server reply, the
 * condition is polled with waitFor instead of asserted at once.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torraro.retail.activities.LoginActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TechnicalSupportActivity;
import com.torraro.retail.fragment.commonMain.LanguageFragment;
import com.torraro.retail.fragment.notification.NotificationFragment;
import com.torraro.retail.fragment.user.UserActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Start, login and the main screen. */
public class StartJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers of this part

    /** DataSingletonHelper outlives a Robolectric test: clear the flags an earlier test's screens left set. */
    @org.junit.Before
    public void resetSessionFlags() {
        // Restores what the tests expect: no menu dialog marked as showing, and the manual network
        // switch on, which manualSwitchGoesOfflineAndBack relies on before its first toggle.
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = false;
        DataSingletonHelper.getInstance().netStatusByManual = true;
    }

    /** Starts a second backend stand-in whose seed settings differ, and points the app at it. */
    private static StubServer serverWithSetting(String key, Object value) throws Exception {
        // Reads stubs/server/seed.json from the working directory and edits only its "settings"
        // object, so the new server differs from the seed in at most one key.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject settings = seed.getAsJsonObject("settings");
        // Only Number and String values are written; for example ("min_app_version", 80) sets
        // settings.min_app_version to 80, and a null value writes nothing.
        if (value instanceof Number) settings.addProperty(key, (Number) value);
        else if (value instanceof String) settings.addProperty(key, (String) value); // key null: the seed as it is
        StubServer other = StubServer.start(seed);
        // The app now talks to the new server until something points it elsewhere; the caller owns
        // the returned server and stops it in finally.
        ServerSetting.pointAt(app(), other.baseUrl());
        return other;
    }

    /** Types the credentials on an open login screen and clicks login. */
    private static void typeAndLogin(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // After the click, idleFor(100 ms) runs the main-looper work it queued, so a toast raised
        // at once by the login check can be asserted right after this returns, as the offline test
        // does.
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * An entry must equal the whole string, for example "POST /retail/MemberVersion", because
     * contains matches elements and not substrings.
     */
    private static void waitForRequest(String path) throws InterruptedException {
        waitFor(() -> server.requestLog().contains("POST " + path));
    }

    /** The newest showing AlertDialog with a message (the loading spinner is an AlertDialog without one). */
    private static AlertDialog latestAlert() {
        // The list is scanned newest first, so a later alert wins over an older one that is still
        // showing; null means none yet, and callers poll for that.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // The loading spinner is skipped because alertMessage gives "" for it.
            if (d instanceof AlertDialog && d.isShowing() && !alertMessage((AlertDialog) d).isEmpty()) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * A missing message view yields "" rather than null, so latestAlert can call isEmpty without a
     * null check.
     */
    private static String alertMessage(AlertDialog dialog) {
        View message = dialog.findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : "";
    }

    /**
     * The activity must be a FragmentActivity or the cast fails; a missing tag returns null, which
     * tests poll on.
     */
    private static DialogFragment dialogFragment(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the top-bar menu and clicks the item with this title. */
    private static void clickMenu(Activity main, String title) throws InterruptedException {
        // The menu dialog lists the menu stored in the database after login, so opening it before
        // that would find no items.
        waitFor(() -> !AppHelper.dbHelper.getMenu().isEmpty()); // GetListMenu, fetched at login
        main.findViewById(R.id.ll_menu).performClick();
        idle();
        DialogFragment menu = dialogFragment(main, "MenuFragment");
        // Items sit in an ExpandableListView inside the dialog, not in the activity's own views.
        ExpandableListView list = menu.getDialog().findViewById(R.id.drawerListView);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Each group view is built from the adapter with a null convertView instead of being
            // read from the list's children, so groups that are not laid out are still found.
            View group = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            if (title.equals(((TextView) group.findViewById(R.id.tv_title)).getText().toString())) {
                // A click with group position i and its id acts like a tap: a group with children
                // expands and the menu stays, and a leaf runs its action.
                list.performItemClick(group, i, list.getExpandableListAdapter().getGroupId(i));
                idle();
                return;
            }
        }
        // Reached only when no group title matches exactly.
        throw new AssertionError("no menu item " + title);
    }

    // ----------------------------------------------------------------

    @Test
    public void appStartPreparesStateAndTracksTheNetwork() throws Exception {
        // On a fresh start the launcher opens the login screen.
        Activity login = launch().get();
        assertTrue(login instanceof LoginActivity);
        // prefs, language, DB and network state are set up before the first screen
        assertNotNull(AppHelper.sp);
        // A non-empty current_language shows that a language was set during startup.
        assertFalse(AppHelper.sp.getString("current_language", "").isEmpty());
        assertNotNull(AppHelper.dbHelper);
        assertTrue(AppHelper.hasInternetConnection());
        // the connection drops -> net_work_status follows
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection loss is simulated by clearing the active network and calling onLost on
        // each registered callback by hand.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        }
        // hasInternetConnection reads the status the callback stores, so it turns false only after
        // onLost has run.
        waitFor(() -> !AppHelper.hasInternetConnection());
    }

    /**
     * The country spinner decides both the stored host and the Retrofit base URL.
     */
    @Test
    public void countryChoicePicksTheBackend() throws Exception {
        Activity login = launch().get();
        Spinner country = login.findViewById(R.id.sp_country);
        // default is Vietnam
        assertEquals("Vietnam", country.getSelectedItem());
        // Spinner positions follow R.array.country, so an index in that array is the position to
        // select.
        String[] countries = login.getResources().getStringArray(R.array.country);
        int singapore = java.util.Arrays.asList(countries).indexOf("Singapore");
        // idle lets the selection listener run, and that listener stores the position, the name
        // and the host.
        country.setSelection(singapore);
        idle();
        assertEquals(singapore, AppHelper.sp.getInt("country", -1));
        assertEquals("Singapore", AppHelper.sp.getString("country_name", ""));
        assertEquals("https://api.retail.example/retail", AppHelper.sp.getString("url", ""));
        // the stored per-country address (api_url_Singapore) wins over the built-in host
        assertEquals(server.baseUrl() + "/", HttpRetrofitClientBase.getInstance().getBaseUrl());
        // Switching back changes url again, which shows the preference follows each selection and
        // not only the first.
        country.setSelection(java.util.Arrays.asList(countries).indexOf("Vietnam"));
        idle();
        assertEquals("https://api.field.example/retail", AppHelper.sp.getString("url", ""));
    }

    // ----------------------------------------------------------------

    @Test
    public void onlineLoginStoresSettingsAndOpensMainScreen() throws Exception {
        // loginAsAgent goes through the login screen and returns the screen it opened.
        Activity main = loginAsAgent().get();
        assertTrue(main instanceof MainActivity);
        assertEquals("1001", AppHelper.sp.getString("userid", ""));
        assertTrue(AppHelper.sp.getString("accessKey", "").length() > 0);
        // The stored encrypt_key must be the same key the server state holds.
        assertEquals(server.state().encryptKey(), AppHelper.sp.getString("encrypt_key", ""));
        assertEquals("An Nguyen", AppHelper.sp.getString("fullname", ""));
        assertTrue(PreferenceHelper.getInstance(app()).getIsLogin());
        // offline copy of the user and the server menu
        assertEquals(1, AppHelper.dbHelper.getUserInfoList().size());
        waitFor(() -> !AppHelper.dbHelper.getMenu().isEmpty());
        // the main screen checks that this login's member version is still valid
        waitForRequest("/retail/MemberVersion");
    }

    /**
     * A server refusal shows the reply's message in an alert and stores nothing.
     */
    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity login = launch().get();
        typeAndLogin(login, "agent@retail.example", "wrong-password");
        waitFor(() -> latestAlert() != null);
        assertEquals("Incorrect email or password.", alertMessage(latestAlert()));
        // No screen was started, so the user stays on login.
        assertNull(nextStartedScreen());
        // userid stays empty because the refused login stored nothing.
        assertEquals("", AppHelper.sp.getString("userid", ""));
    }

    /**
     * With the network gone, login is checked against what the online login stored, and nothing is
     * sent.
     */
    @Test
    public void offlineLoginChecksTheStoredHash() throws Exception {
        loginAsAgent();
        long logins = server.requestLog().stream().filter(r -> r.endsWith("/retail/login")).count();
        // no network now: hasInternetConnection reads net_work_status, kept by the connectivity watcher
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        waitFor(() -> !AppHelper.hasInternetConnection());

        // A new login screen is opened while the status is offline.
        Activity login = launch().get();
        typeAndLogin(login, "agent@retail.example", "not-the-password");
        // The wrong password fails the local check and shows a toast, which is already posted
        // because typeAndLogin idled for 100 ms.
        assertEquals(login.getString(R.string.login_fail_msg), ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedScreen());

        // The password used for the online login matches the stored data, so main opens without a
        // request.
        typeAndLogin(login, "agent@retail.example", "Retail#2024");
        Intent next = nextStartedScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", AppHelper.sp.getString("userid", ""));
        assertEquals("no login request while offline", logins, server.requestLog().stream().filter(r -> r.endsWith("/retail/login")).count());
    }

    // ----------------------------------------------------------------

    @Test
    public void newHireMustChangePasswordBeforeEntering() throws Exception {
        Activity login = launch().get();
        typeAndLogin(login, "newhire@retail.example", "Welcome#1");
        // The login reply asks for a password change, so the change form is shown before main.
        waitFor(() -> ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("fragment_change_pass") != null);
        idle();
        // Main must not open until the password is changed.
        assertNull(nextStartedScreen());
        View form = ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("fragment_change_pass").getView();
        ((EditText) form.findViewById(R.id.et_pass)).setText("Welcome#1");
        ((EditText) form.findViewById(R.id.et_new_pass)).setText("Fresh#2025");
        ((EditText) form.findViewById(R.id.et_confirm_pass)).setText("Fresh#2025");
        // The form takes the current password, then the new one twice.
        form.findViewById(R.id.btn_change_pass).performClick();
        Intent[] next = new Intent[1];
        // A lambda can only assign to an array element, so the intent found while polling is kept
        // in next[0].
        waitFor(() -> (next[0] = nextStartedScreen()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        // the new password is the one the server accepts now
        Activity again = loginAs("newhire@retail.example", "Fresh#2025").get();
        assertTrue(again instanceof MainActivity);
    }

    /**
     * The change must reach the server: afterwards the old password is refused and the new one
     * accepted.
     */
    @Test
    public void signedInUserChangesPasswordInTheDialog() throws Exception {
        // A null key and value keep the seed settings unchanged; only a separate server state is
        // needed.
        StubServer own = serverWithSetting(null, null); // the password change must not leak into other tests
        try {
            Activity main = loginAsAgent().get();
            clickMenu(main, "My profile"); // the own profile offers the change
            // The profile screen is built from the intent the menu item started.
            Activity profile = Robolectric.buildActivity(UserActivity.class, nextStartedScreen()).setup().visible().get();
            profile.findViewById(R.id.btn_change_pass).performClick();
            // The change dialog is the newest dialog shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_old_password)).setText("Retail#2024");
            ((EditText) dialog.findViewById(R.id.et_new_password)).setText("Retail#2025");
            ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("Retail#2025");
            dialog.findViewById(R.id.btn_change_password).performClick();
            // The dialog closes only after the change succeeds.
            waitFor(() -> !dialog.isShowing());
            assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
            // The saved local password is updated too, so an offline login still matches.
            assertEquals("Retail#2025", AppHelper.sp.getString("password", ""));
            // The old password is now refused with the server's message.
            typeAndLogin(launch().get(), "agent@retail.example", "Retail#2024");
            waitFor(() -> latestAlert() != null);
            assertEquals("Incorrect email or password.", alertMessage(latestAlert()));
            assertTrue(loginAs("agent@retail.example", "Retail#2025").get() instanceof MainActivity);
        } finally {
            // Runs even when an assertion fails, so the extra server never outlives the test.
            own.stop();
        }
    }

    // ----------------------------------------------------------------

    @Test
    public void newerVersionOffersAnUpdateThenContinues() throws Exception {
        // A latest version one above the app's own version code makes an update available while no
        // minimum forces it.
        StubServer newer = serverWithSetting("latest_android_version", AppHelper.getVersionCode() + 1);
        try {
            Activity login = launch().get();
            typeAndLogin(login, "agent@retail.example", "Retail#2024");
            waitFor(() -> latestAlert() != null);
            AlertDialog prompt = latestAlert();
            // The prompt appears before main opens, and login waits for the answer.
            assertEquals(login.getString(R.string.alert_ask_to_update), alertMessage(prompt));
            assertNull(nextStartedScreen());
            // The negative button declines the update, and login goes on to main.
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(MainActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        } finally {
            newer.stop();
        }
    }

    /**
     * A minimum version above the app's version code blocks login behind a dialog that cannot be
     * dismissed.
     */
    @Test
    public void outdatedVersionIsBlockedByForcedUpdate() throws Exception {
        // The test relies on the app's version code being below 80.
        StubServer strict = serverWithSetting("min_app_version", 80);
        try {
            Activity login = launch().get();
            typeAndLogin(login, "agent@retail.example", "Retail#2024");
            waitFor(() -> dialogFragment(login, "BaseWhiteDialog") != null);
            idle();
            DialogFragment blocker = dialogFragment(login, "BaseWhiteDialog");
            assertEquals("A new version of the app is required. Please update to continue.", text(blocker.getView(), R.id.tv_dialog_msg));
            assertEquals(login.getString(R.string.update_requires), text(blocker.getView(), R.id.btn_confirm));
            // Not cancelable, so back cannot dismiss it and skip the update.
            assertFalse(blocker.isCancelable());
            assertNull(nextStartedScreen());
            // Confirm opens the store page for this package, whose id appears as id=<package> in
            // the intent data.
            blocker.getView().findViewById(R.id.btn_confirm).performClick();
            idle();
            Intent store = shadowOf(app()).getNextStartedActivity();
            // The intent's string form is the failure message, so a wrong target shows up in the
            // report.
            assertTrue(String.valueOf(store), store.getDataString().contains("id=" + app().getPackageName()));
        } finally {
            strict.stop();
        }
    }

    // ----------------------------------------------------------------

    @Test
    public void forcedLogoutShowsWhy() throws Exception {
        // The two extras ask the login screen to explain a forced logout with the given text.
        Intent intent = new Intent(app(), LoginActivity.class)
                .putExtra("is_force_log_out", true).putExtra("message", "Signed in on another device.");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        idle();
        // The text is shown as an alert message as soon as the screen is set up.
        assertEquals("Signed in on another device.", alertMessage(latestAlert()));
    }

    /**
     * A push handed to login in push_model is forwarded to main, which opens it after login.
     */
    @Test
    public void trayNotificationOpensAfterLogin() throws Exception {
        String push = "{\"type\":\"0\",\"title\":\"Team meeting\",\"body\":\"At 9 in store 501\",\"url\":\"x\"}";
        Intent intent = new Intent(app(), LoginActivity.class).putExtra("push_model", push);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        idle();
        typeAndLogin(login, "agent@retail.example", "Retail#2024");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStartedScreen()) != null);
        // The extra keeps the push JSON, so its title is still in it.
        assertTrue(next[0].getStringExtra("push_model").contains("Team meeting"));
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        idle();
        // Main shows NotificationDialog for the forwarded push.
        assertNotNull(dialogFragment(main, "NotificationDialog"));
    }

    // ----------------------------------------------------------------

    @Test
    public void mainScreenHasFooterTabsAndBell() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertTrue(navigation.getMenu().size() >= 4);
        // Footer item ids are MenuType ordinal + 1, and TASK is selected at first.
        assertEquals(MenuType.TASK.ordinal() + 1, navigation.getSelectedItemId());
        navigation.setSelectedItemId(MenuType.MESSAGE.ordinal() + 1);
        idle();
        // Selecting MESSAGE's id moves the pager to index 2.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // bell -> notification list over the pages
        main.findViewById(R.id.fl_notification).performClick();
        idle();
        // The bell shows NotificationFragment in container_fragment over the pages.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof NotificationFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_fragment).getVisibility());
        // Back hides the container again instead of leaving main.
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.container_fragment).getVisibility());
    }

    @Test
    public void manualSwitchGoesOfflineAndBack() throws Exception {
        Activity main = loginAsAgent().get();
        // The switch is the ll_background view inside the ctv_yes_no view.
        View toggle = main.findViewById(R.id.ctv_yes_no).findViewById(R.id.ll_background);
        assertTrue(AppHelper.isOnline());
        toggle.performClick();
        idle();
        // isOnline turns false while the network is still up, so it depends on the manual flag as
        // well.
        assertFalse(DataSingletonHelper.getInstance().netStatusByManual);
        assertFalse(AppHelper.isOnline());
        // A second click switches back online.
        toggle.performClick();
        idle();
        assertTrue(AppHelper.isOnline());
    }

    /**
     * The shortcut dialog lists the shortcut_menu the login reply carried.
     */
    @Test
    public void attendanceButtonOffersLoginShortcuts() throws Exception {
        Activity main = loginAsAgent().get(); // the login reply carries shortcut_menu
        main.findViewById(R.id.ll_attendant).performClick();
        idle();
        androidx.recyclerview.widget.RecyclerView rows = dialogFragment(main, "ShortCutDialog").requireView().findViewById(R.id.rc_shortcut);
        // The RecyclerView is measured and laid out by hand in a 1080 x 2000 frame so its rows
        // exist before their texts are read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        assertEquals("[Attendance, Store visit check]", TimelineJobsTest.texts(rows).toString()); // the agent's shortcut_menu (seed)
    }

    // ----------------------------------------------------------------

    @Test
    public void menuLogoutReturnsToLogin() throws Exception {
        Activity main = loginAsAgent().get();
        // Logout is reached through the server menu like any other item.
        clickMenu(main, "Logout");
        assertEquals(LoginActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        // Main finishes, so back cannot return to it.
        assertTrue(main.isFinishing());
        assertFalse(PreferenceHelper.getInstance(app()).getIsLogin());
        // The agent never checked in, so logout sends no CheckOut.
        assertFalse("not checked in: nothing to check out", server.requestLog().contains("POST /retail/CheckOut"));
    }

    /**
     * After a long time in the background, the return to the foreground forces a logout through a
     * dialog that cannot be dismissed.
     */
    @Test
    public void idleTooLongForcesLogout() throws Exception {
        StubServer strict = serverWithSetting("max_idle_duration", "60");
        try {
            ActivityController<? extends Activity> controller = loginAsAgent();
            assertEquals("60", AppHelper.sp.getString("max_idle_duration", ""));
            // The process lifecycle (its manifest provider is not installed under Robolectric) is driven here
            // the way the platform drives it: background stamps idle_start, foreground checks the idle time.
            androidx.lifecycle.LifecycleRegistry process =
                    (androidx.lifecycle.LifecycleRegistry) androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle();
            // The process is moved to started first, so the ON_STOP below is a real transition.
            process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START);
            // The activity is paused and stopped before the process stop, as when the app goes to
            // the background.
            controller.pause().stop();
            process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
            // Going to the background stamps idle_start with a positive time.
            assertTrue(AppHelper.sp.getLong("idle_start", 0) > 0);
            // Moving the stamp back 3,600,000 ms (one hour) exceeds 60 whether that limit is read
            // as seconds or as minutes.
            AppHelper.sp.edit().putLong("idle_start", System.currentTimeMillis() - 3_600_000L).commit(); // an hour ago
            // The foreground check only sets a flag; the dialog waits for the activity to resume.
            process.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START);
            assertTrue(AppHelper.sp.getBoolean("should_show_idle_logout", false));
            // Resuming the activity shows the dialog the flag asks for.
            controller.start().resume();
            idle();
            DialogFragment dialog = dialogFragment(controller.get(), "IdleLogoutDialog");
            assertNotNull(dialog);
            assertFalse(dialog.isCancelable());
            assertEquals(app().getString(R.string.idle_logout_message), text(dialog.getView(), R.id.tv_message));
            // OK ends the session and returns to login.
            dialog.getView().findViewById(R.id.tv_ok).performClick();
            idle();
            assertEquals(LoginActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        } finally {
            strict.stop();
        }
    }

    /**
     * Menu items come from the server and each kind routes to its own target.
     */
    @Test
    public void menuComesFromTheServerAndRoutesItsItems() throws Exception {
        Activity main = loginAsAgent().get();
        waitFor(() -> !AppHelper.dbHelper.getMenu().isEmpty());
        // version and profile
        clickMenu(main, "Version");
        // Version shows its text in BaseWhiteDialog.
        assertNotNull(dialogFragment(main, "BaseWhiteDialog"));
        clickMenu(main, "My profile");
        Intent profile = nextStartedScreen();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        // a web item opens the in-app browser
        clickMenu(main, "Help center"); // a group: it opens, the menu stays
        ExpandableListView list = dialogFragment(main, "MenuFragment").getDialog().findViewById(R.id.drawerListView);
        // The test starts at the last group and walks back past groups without children, so it
        // finds the last expandable group.
        int group = list.getExpandableListAdapter().getGroupCount() - 1;
        while (list.getExpandableListAdapter().getChildrenCount(group) == 0) group--;
        assertTrue(list.isGroupExpanded(group));
        // performItemClick takes a flat list position, so child 0's packed position is converted
        // first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, 0, false, null, list), flat, 0);
        idle();
        // The in-app browser is a BrowserDialog added to the activity's fragments.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.torraro.retail.fragment.notification.BrowserDialog));
    }

    /**
     * The support form posts to the server, which records the request.
     */
    @Test
    public void technicalSupportRequestReachesSupport() throws Exception {
        Activity main = loginAsAgent().get();
        clickMenu(main, "Technical support");
        Intent intent = nextStartedScreen();
        // The menu item opens TechnicalSupportActivity, and its screen is built from that intent.
        assertEquals(TechnicalSupportActivity.class.getName(), intent.getComponent().getClassName());
        Activity support = Robolectric.buildActivity(TechnicalSupportActivity.class, intent).setup().visible().get();
        ((EditText) support.findViewById(R.id.et_email)).setText("agent@retail.example");
        ((EditText) support.findViewById(R.id.edit_title)).setText("Camera");
        ((EditText) support.findViewById(R.id.edit_content)).setText("The camera does not open.");
        support.findViewById(R.id.btn_submit).performClick();
        // The server's record list must reach exactly one entry.
        waitFor(() -> server.state().supportRequests().size() == 1);
        assertEquals("Camera", server.state().supportRequests().get(0).getAsJsonObject().get("title").getAsString());
        // The name is not typed; it comes from the signed-in user's stored full name, asserted in
        // onlineLoginStoresSettingsAndOpensMainScreen.
        assertEquals("An Nguyen", server.state().supportRequests().get(0).getAsJsonObject().get("name").getAsString());
    }

    /**
     * Choosing a language sends it to the server, stores it locally and restarts main so the menu
     * is refetched.
     */
    @Test
    public void languageChangeIsSentAndRestartsMain() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        clickMenu(main, "Language");
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(page instanceof LanguageFragment);
        // Tapping the Vietnam row sends ChangeLanguage.
        page.getView().findViewById(R.id.ll_vietnam).performClick();
        waitForRequest("/retail/ChangeLanguage");
        // The local language becomes "vi" only after the request.
        waitFor(() -> "vi".equals(AppHelper.sp.getString("current_language", "")));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStartedScreen()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The restart carries the flag that makes main refresh the menu in the new language.
        assertTrue(next[0].getBooleanExtra(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE, false));
    }
}
