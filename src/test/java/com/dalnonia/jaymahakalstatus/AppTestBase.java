package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;
import com.dalnonia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Starts the server stand-in on a free port, points AppConfig.apiUrl at it and resets the
 * process-wide state the app keeps in static fields, as a fresh process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected ActivityController<MainActivity> mainController;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        AppConfig.apiUrl = server.baseUrl() + "main";
        AppConfig.mainUrl = null;
        AppConfig.isDownloading = false;
        AppConfig.adEnabled = AppConfig.showImageAd = AppConfig.showStatusAd = AppConfig.showDownloadAd = true;
        VideoFragment.page = 1;
    }

    @After
    public void resetPlayers() {
        com.dalnonia.jaymahakalstatus.videoplayer.core.VideoPlaybackManager.releaseAll();
    }

    /** Launches MainActivity as a returning user (guide already seen) and waits for the videos. */
    protected MainActivity startMain() {
        context().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("new", false).commit();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return VideoFragment.videos != null && !VideoFragment.videos.isEmpty();
            }
        });
        return mainController.get();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, letting network threads answer between. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Lets pending network answers and posted work run for a short while. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The Snackbar text AppConfig.showMessage put over the activity, or null. */
    protected static String shownMessage(Activity activity) {
        return findText(activity.getWindow().getDecorView(),
                android.support.design.R.id.snackbar_text);
    }

    private static String findText(View view, int id) {
        if (view.getId() == id && view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i), id);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
