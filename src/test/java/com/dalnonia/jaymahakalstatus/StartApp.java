/*
 * A single test drives the app end to end against a local StubServer. AppConfig.apiUrl must be set
 * before the launcher activity is built, so the first requests already go to the stub. The frame
 * delay and the idle loop let queued frames, network replies and posted main-thread work complete.
 * Only then is the decor view drawn and read. The server is stopped last, after all output is
 * written.
 */
package com.dalnonia.jaymahakalstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;
import com.dalnonia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the host's part only. Starts the server stand-in, points the app at it,
 * launches the launcher activity as Android does on a first run, lets the network answer, then
 * writes the rendered screen to target/start/screen.png and prints what it shows.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        AppConfig.apiUrl = server.baseUrl() + "main";
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher from the package manager's launch intent, so the test follows
        // whichever activity the manifest marks as launcher rather than naming one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Sets each frame to 16 ms, so frames advance with the idled time below instead of all at
        // once.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 150 rounds of 20 ms idle plus 20 ms real sleep give about 3 s of looper time and about 3
        // s of wall time, so replies from background threads can arrive and their posted callbacks
        // can run.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        // Sizes the bitmap from the laid-out decor view; this needs the layout pass from setup()
        // and the idling above, or width and height could be zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        // Creates target/start if it is missing, since FileOutputStream does not create parent
        // folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txtTitle)).getText());
        System.out.println("Selected tab: " + visibleLabel((ViewGroup) activity.findViewById(R.id.bottomNavigation)));
        // Prints an item count for each VideoFragment the fragment manager holds; with none, no
        // line is printed.
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoFragment) {
                RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
                System.out.println("Videos page: " + grid.getAdapter().getItemCount() + " items");
            }
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
        server.stop();
    }

    /** The bar shows the label of the selected tab only. */
    private static String visibleLabel(ViewGroup view) {
        // Depth-first search: returns the first TextView that isShown(), which also needs every
        // ancestor visible, and null when the subtree has none.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView && child.isShown()) {
                return ((TextView) child).getText().toString();
            }
            if (child instanceof ViewGroup) {
                String label = visibleLabel((ViewGroup) child);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
