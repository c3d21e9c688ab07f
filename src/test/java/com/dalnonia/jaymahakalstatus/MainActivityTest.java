/*
 * Robolectric tests of the main activity: start-up and the remote main URL, the first-run
 * tap-target guide, tab and swipe theming, the overflow menu's links and settings, double back to
 * exit, and the toasts and empty states on failure. Helpers search the view tree depth-first:
 * shownText returns the first visible TextView's text, and find returns the first view of a given
 * type. guide runs the main looper two seconds and then searches the window decor. menu clicks the
 * overflow button and picks the item by title from the ListView in the most recently added window.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.activity.SettingsActivity;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startFetchesMainUrlAndOpensOnVideos() {
        MainActivity activity = startMain();
        // After start-up, AppConfig.mainUrl holds the stub server's base URL.
        assertEquals(server.baseUrl(), AppConfig.mainUrl);
        // The pager opens on index 1, the Videos page, whose list is already filled with ten
        // items.
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Mahakal Videos", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(10, VideoFragment.videos.size());
    }

    @Test
    public void firstRunGuideTapsThroughEveryTargetOnce() throws Exception {
        // The status folder is filled with five files before the activity is built.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        for (int i = 1; i <= 5; i++) {
            new File(statuses, "s" + i + ".mp4").createNewFile();
        }
        // Built directly, without startMain, so this start sees the first-run state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The six targets are tapped in this order; after each tap a different guide view, or
        // none, must be showing.
        for (int id : new int[]{R.id.imgMore, R.id.imgWhatsapp, R.id.imgImage, R.id.imgVideo, R.id.imgStatusIntro, R.id.imgDownloadIntro}) {
            TapTargetView shown = guide(activity);
            tap(shown, activity.findViewById(id));
            assertNotSame(shown, guide(activity));
        }
        // After the last target, no guide remains.
        assertNull(guide(activity));
    }

    @Test
    public void guideRunsOnlyOnFirstStartThenFromMenu() {
        // Only the first activity built in this test shows the guide; the second one does not,
        // until the menu's Guide item brings it back.
        assertNotNull(guide(Robolectric.buildActivity(MainActivity.class).setup().get()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(guide(activity));
        menu(activity, "Guide");
        assertNotNull(guide(activity));
    }

    @Test
    public void tabsAndSwipesSwitchPageTabColoursAndTitle() {
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ((ViewGroup) activity.findViewById(R.id.bottomNavigation)).getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTheme(activity, "Images", R.color.firstColor, R.color.firstStatusbar);
        pager.setCurrentItem(2);
        assertTheme(activity, "Status", R.color.thirdColor, R.color.thirdStatusbar);
        // The WhatsApp button jumps to page 3, the Downloads tab.
        activity.findViewById(R.id.imgWhatsapp).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTheme(activity, "Downloads", R.color.fourthColor, R.color.fourthStatusbar);
    }

    @Test
    public void menuSettingsOpensInCurrentTabColours() {
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        menu(activity, "Settings");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Settings is opened from page 2, so its bar and status bar must use the third tab's
        // colours.
        assertEquals(color(R.color.thirdColor), ((android.graphics.drawable.ColorDrawable) settings.findViewById(R.id.settingsBar).getBackground()).getColor());
        assertEquals(color(R.color.thirdStatusbar), settings.getWindow().getStatusBarColor());
    }

    @Test
    public void menuLinksStartTheirIntents() {
        MainActivity activity = startMain();
        String pkg = activity.getPackageName();
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDeveloper&hl=en", menuIntent(activity, "More Apps").getDataString());
        assertEquals("market://details?id=" + pkg, menuIntent(activity, "Rate Us").getDataString());
        Intent instagram = menuIntent(activity, "Instagram");
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://www.instagram.com/sample_status_account/", instagram.getDataString());
        Intent share = menuIntent(activity, "Share App").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + pkg));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = startMain();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the second press does not exit; a third press 1900 ms after that one does,
        // so only two presses within the window exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConnectionSaysSoAndLoadsNoPages() {
        // With no active network, the activity must not fetch the main URL or build pages.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Written before the activity is built, so the start-up reads it.
        prefs().edit().putBoolean("new", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(AppConfig.mainUrl);
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void serverErrorSaysSomethingWentWrong() {
        AppConfig.mainUrl = server.baseUrl() + "missing/";
        prefs().edit().putBoolean("new", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // one from each page built: Images, Videos, Status
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait is for exactly three toasts before the text of the last one is checked.
                return ShadowToast.shownToastCount() == 3;
            }
        });
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // Failed fetches leave the video list empty rather than partly filled.
        assertTrue(VideoFragment.videos.isEmpty());
    }

    @Test
    public void failedMainUrlRequestSaysSomethingWentWrong() {
        // Only the request for the main URL is broken, so a single toast is expected and no pager
        // adapter is ever set.
        AppConfig.apiUrl = server.baseUrl() + "missing";
        prefs().edit().putBoolean("new", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 1;
            }
        });
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void unreadableStatusFolderShowsNoStatuses() throws Exception {
        // A plain file where the folder should be lists as null, as an unreadable folder does.
        DownloadsTest.put("WhatsApp/Media", ".Statuses");
        startMain();
        // The list exists but stays empty.
        assertTrue(MainActivity.statusFiles.isEmpty());
    }

    /**
     * The activity's preferences file, named mypref.
     */
    private static android.content.SharedPreferences prefs() {
        return context().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    private static int color(int res) {
        return ContextCompat.getColor(context(), res);
    }

    /**
     * Checks the four things a tab switch changes: the "Mahakal " title, the bar's visible label,
     * the header background and the status bar colour.
     */
    private static void assertTheme(MainActivity activity, String tab, int color, int statusBar) {
        assertEquals("Mahakal " + tab, ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(tab, shownText(activity.findViewById(R.id.bottomNavigation)));
        assertEquals(color(color), ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.relative).getBackground()).getColor());
        assertEquals(color(statusBar), activity.getWindow().getStatusBarColor());
    }

    /** The bar shows the label of the selected tab only. */
    private static String shownText(View view) {
        // Depth-first: the first visible TextView found wins, and null means no visible text
        // anywhere in the tree.
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = shownText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static <T> T find(View view, Class<T> type) {
        // The view itself is checked before its children, so the first match in pre-order is
        // returned, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tap target shown over the activity once it has opened, or null. */
    private static TapTargetView guide(MainActivity activity) {
        // Runs the main looper two seconds ahead so that a guide shown after a delay is in the
        // tree before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return find(activity.getWindow().getDecorView(), TapTargetView.class);
    }

    /** Taps the middle of target through the tap target view over it. */
    private static void tap(TapTargetView shown, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        shown.getLocationOnScreen(origin);
        // The point is relative to the guide view: the target's screen position minus the guide's,
        // plus half the target's size; a 40 by 60 target at (100, 200) under a guide at (0, 24)
        // gives (120, 206).
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap.
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the ... menu and picks the item with this title. */
    private static void menu(MainActivity activity, String title) {
        activity.findViewById(R.id.imgMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // The popup is taken as the last view added to the window manager.
        ListView list = find(windows.getViews().get(windows.getViews().size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(String.valueOf(list.getItemAtPosition(i)))) {
                // Clicked with a null view and the position used as the id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test if no item has this title.
        throw new AssertionError("no menu item " + title);
    }

    private static Intent menuIntent(MainActivity activity, String title) {
        menu(activity, title);
        // Returns and consumes the intent that the menu item started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
