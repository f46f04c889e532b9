/*
 * Drives a manual run of the app under Robolectric. It builds the launcher activity, waits for the
 * next activity that screen asks to start, builds that one, and repeats for up to ten screens.
 * Each screen's decor view is drawn into a PNG. Only a server it started itself is stopped at the
 * end.
 */
package com.dalrifen.xiangjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalrifen.xiangjia.stubserver.PhotoServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part of running the app. It starts the stub photo server (unless -Dxiangjia.server
 * points at one), launches the manifest's launcher activity from its launcher intent as a tap on the icon would,
 * lets the app run, follows each screen the app starts, prints it and saves a PNG of it under target/screens/.
 * Run: mvn -B test -Dtest=StartApp   (not a test: Surefire's default patterns leave it out)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PhotoServer server = null;
        // A server given on the command line is used as is and left running.
        if (System.getProperty("xiangjia.server") == null) {
            server = new PhotoServer();
            server.start(0);
            System.setProperty("xiangjia.server", server.getBaseUrl());
        }
        System.out.println("photo server: " + System.getProperty("xiangjia.server"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Capped at ten screens so an app that keeps starting activities cannot loop forever; the
        // loop also ends when a screen starts nothing.
        for (int n = 1; intent != null && n <= 10; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Waits up to 30 rounds of 100 ms looper time, 3 s in all, with 20 ms of real sleep
            // each. If nothing is started, intent stays null and the outer loop ends after this
            // screen is saved.
            for (int i = 0; i < 30 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            // The picture is taken after the wait, so it shows what the screen drew during those
            // rounds.
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + n + ": " + type.getName() + " -> " + png);
        }
        if (server != null) {
            server.stop();
        }
    }

    private static void save(View root, File png) throws Exception {
        // A view that was never laid out has size 0, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
