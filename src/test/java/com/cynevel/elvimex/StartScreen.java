package com.cynevel.elvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.bank.BankServer;

/**
 * The start command (README): runs the stand-in bank server on the port that the asset
 * endpoint.txt names, has Robolectric create the App and launch the launcher activity, follows the
 * screens it opens until one waits for the user, and writes what that screen shows: its visible
 * texts to standard output and target/start-screen.txt, and a picture to target/start-screen.png.
 * Not part of the test run; started with -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // Started on the port from endpoint.txt, the same file the app reads, so the app reaches
        // this server.
        BankServer server = BankServer.start(endpointPort());
        try {
            // The launcher activity is looked up, not named, so the run follows whatever the
            // manifest launches.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            screen = follow(screen, 20000);
            report(screen);
        } finally {
            server.stop();
        }
    }

    /** The port of the server URL that the app reads from its asset endpoint.txt. */
    static int endpointPort() throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("endpoint.txt"), "UTF-8"))) {
            // Only the first line is read; a URL with no port gives -1.
            return new URL(reader.readLine().trim()).getPort();
        }
    }

    /** Runs the main looper while the app works in the background, and moves on to each activity it starts. */
    static Activity follow(Activity screen, long millis) throws Exception {
        // settled stays at MAX_VALUE until an activity starts; each start then gives the new
        // screen 2 s to start another, always capped by end. With millis 20000 and a start at 5 s,
        // the loop ends at 7 s unless another start follows.
        long end = System.currentTimeMillis() + millis, settled = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settled)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settled = System.currentTimeMillis() + 2000;
                continue;
            }
            // The sleep lets background threads progress between looper runs.
            Thread.sleep(50);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) texts.add(text.getText().toString());
            else if (view instanceof EditText && text.getHint() != null) texts.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(visibleTexts(group.getChildAt(i)));
        }
        return texts;
    }

    static void report(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        for (String text : visibleTexts(root)) out.append("  ").append(text).append('\n');
        System.out.print(out);
        // Relative to the working directory.
        new File("target").mkdirs();
        try (FileOutputStream file = new FileOutputStream("target/start-screen.txt")) {
            file.write(out.toString().getBytes("UTF-8"));
        }
        // Falls back to 480x800 when the root has no size yet, since a bitmap needs positive
        // dimensions.
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
