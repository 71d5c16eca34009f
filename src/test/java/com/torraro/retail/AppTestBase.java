package com.torraro.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import stubserver.StubServer;

/** Runs the app under Robolectric against the backend stand-in, started once for a test class. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        // Each test is a new app process: no subscriber of an earlier test's screens hears this test's events.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ... and FileProvider resolves its roots in this test's data folders, not in an earlier test's.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        if (server == null) server = StubServer.start();
        ServerSetting.pointAt(app(), server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the launcher starts. */
    protected static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        idle();
        return controller;
    }

    /** Logs in as the seed agent (agent@retail.example, Vietnam) and returns the started MainActivity. */
    protected static ActivityController<? extends Activity> loginAsAgent() throws Exception {
        return loginAs("agent@retail.example", "Retail#2024");
    }

    /** Logs in through the real LoginActivity with the country the seed gives this user (else Vietnam). */
    protected static ActivityController<? extends Activity> loginAs(String email, String password) throws Exception {
        return loginAs(countryOf(email), email, password);
    }

    /**
     * Launches LoginActivity, picks the country on the spinner, types email/password, clicks login, waits for
     * AppSetting + login, then builds the activity LoginActivity started (MainActivity) with its intent.
     */
    protected static ActivityController<? extends Activity> loginAs(String country, String email, String password) throws Exception {
        ActivityController<? extends Activity> login = launch();
        Activity activity = login.get();
        String[] countries = activity.getResources().getStringArray(R.array.country);
        ((Spinner) activity.findViewById(R.id.sp_country)).setSelection(Arrays.asList(countries).indexOf(country));
        idle();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // loginClick posts with a 50 ms delay
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedScreen()) != null);
        Intent next = started[0];
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> main = Robolectric.buildActivity(cls, next).setup().visible();
        idle();
        return main;
    }

    /** Takes started intents until one names an activity of the app (skips e.g. permission requests). */
    protected static Intent nextStartedScreen() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** The seed user's country (stubs/server/seed.json), Vietnam when unknown. */
    protected static String countryOf(String email) {
        try {
            Path seed = Paths.get(System.getProperty("stubserver.seed", Paths.get("stubs", "server", "seed.json").toString()));
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement u : root.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.has("email") && email.equalsIgnoreCase(user.get("email").getAsString()) && user.has("country")) {
                    return user.get("country").getAsString();
                }
            }
        } catch (Exception ignored) {
            // no seed file: default below
        }
        return "Vietnam";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: network replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }
}
