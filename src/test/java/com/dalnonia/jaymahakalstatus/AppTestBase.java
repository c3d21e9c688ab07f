package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.ImageFragment;
import com.dalnonia.jaymahakalstatus.fragment.StatusFragment;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.time.Duration;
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
        VideoFragment.videos = null;
    }

    @Before
    public void resetPaging() {
        ImageFragment.page = StatusFragment.page = 1;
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

    /** The page of MainActivity's pager of the given class. */
    protected <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : mainController.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Taps the item at the position of a laid-out list. */
    protected static void tap(View list, int position) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Builds the activity the given one started last, with the Intent it started it with. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pulls the list on a page's SwipeRefreshLayout down by touch, then ends the spinner's
     * animation as its last drawn frame would: Robolectric draws no frames, and the layout calls
     * its refresh listener only from that animation's end. Waits until the reload has answered.
     */
    protected static void pullToRefresh(final View page) throws Exception {
        View swipe = page.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            View child = ((ViewGroup) swipe).getChildAt(i);
            if (child.getAnimation() != null) {
                end.invoke(child);
            }
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
    }

    /** The page a pager shows once its scroll has run (frames, which Robolectric does not draw, run it). */
    protected static View shownPage(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /** Whether two images show the same colour at their centre, within what JPEG changes. */
    protected static boolean sameColour(BufferedImage a, BufferedImage b) {
        int x = a.getRGB(a.getWidth() / 2, a.getHeight() / 2);
        int y = b.getRGB(b.getWidth() / 2, b.getHeight() / 2);
        int difference = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            difference += Math.abs((x >> shift & 255) - (y >> shift & 255));
        }
        return difference < 24;
    }

    /**
     * Robolectric's media store acts as a new Android's and refuses a file path (_data); the app
     * targets API 22, whose media store takes it. Installs such a store for the test.
     */
    protected static void useLegacyMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            int rows;

            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return ContentUris.withAppendedId(uri, ++rows);
            }

            public String getType(Uri uri) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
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

    /** Flings the list to its last item, as a person would, and lets it come to rest there. */
    protected static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits until the list holds count items and has laid them out. */
    protected static void waitForItems(final RecyclerView list, final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Brings the tenth and last item of a list into view, then starts and stops a scroll there:
     * two scroll state changes at its end before the next page answers. One page is asked for.
     */
    protected static void pageOnceAtTheEnd(RecyclerView list, final View progressBar) {
        waitForItems(list, 10);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progressBar.getVisibility() == View.GONE;
            }
        });
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /**
     * Pages the list on the main pager's page at index on to its second page, goes two pages away,
     * which drops that view, and back: the new view starts a new listing at page 1 and pages on to
     * a second page again. Returns the new view. The pager jumps without its scroll animation,
     * which keeps the old views until it ends, and Robolectric draws no frames to end it.
     */
    protected View pagesAgainAfterLeaving(Class<? extends Fragment> type, int index, int away) {
        ViewPager pager = (ViewPager) mainController.get().findViewById(R.id.pager);
        for (int pass = 0; pass < 2; pass++) {
            View view = page(type).getView();
            pageOnceAtTheEnd((RecyclerView) view.findViewById(R.id.recyclerView), view.findViewById(R.id.progressBar));
            if (pass == 0) {
                pager.setCurrentItem(away, false);
                settle();
                pager.setCurrentItem(index, false);
                settle();
            }
        }
        return page(type).getView();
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
