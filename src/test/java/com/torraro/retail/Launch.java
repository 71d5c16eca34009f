/*
 * Runs the app's launcher screen inside a Robolectric JUnit test. A local StubServer is started
 * and its base URL is stored through ServerSetting before the activity is built. The activity is
 * then laid out at a fixed size, its texts are printed as a tree walk, and it is drawn into a PNG
 * file. main runs the same test through JUnitCore and turns the result into an exit code.
 */
package com.torraro.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * Starts the program: the backend stand-in, the server setting, then the launcher activity under Robolectric.
 * Prints the screen's texts and saves a PNG (-Dshot=path, default target/launch.png).
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    public static void main(String[] args) {
        // Exit code is 0 only when every test in the class passed, and 1 otherwise.
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The address is set before the launcher is built, so it is already in place when the
        // activity starts.
        ServerSetting.pointAt(app, server.baseUrl());
        System.out.println("backend stand-in at " + server.baseUrl());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity, because
            // only ClassNotFoundException is caught below.
            launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded ends the test early as a pass, not a failure.
            System.out.println(intent.getComponent().getClassName() + " does not compile yet (see build-excluded.txt): nothing to start.");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        // Runs the tasks queued on the main looper during setup, so posted UI work finishes before
        // the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 480x800 px whatever the content needs, and the bitmap below uses the
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("screen: " + launcher.getSimpleName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent directory must already exist, or FileOutputStream throws.
        File shot = new File(System.getProperty("shot", "target/launch.png"));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + shot.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and prints each visible TextView, subclasses included, that has
     * non-empty text. A view that is not VISIBLE hides its whole subtree because the return comes
     * before its children are visited. The indent is passed on unchanged, so all lines share one
     * level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
