/*
 * Robolectric tests of the full-screen image display, reached by tapping a cell in the Images grid
 * and then driving its buttons. open must run first: it sets the shared display field, which act,
 * chosen and shownUrl all read. shownUrl looks up the static ImageFragment.imageList at the
 * pager's current index, so every comparison follows whatever that list holds at the moment of the
 * call. The tests check that paging loads more images, that a download is written once, that the
 * wallpaper and share intents are built, and that a share that fails reports it.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalnonia.jaymahakalstatus.activity.ImageDisplayActivity;
import com.dalnonia.jaymahakalstatus.fragment.ImageFragment;

import org.junit.Test;

import javax.imageio.ImageIO;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

public class ImageDisplayActivityTest extends AppTestBase {

    /**
     * Null until open runs; the helpers below and every test read it after that.
     */
    ImageDisplayActivity display;

    /** Taps the image at the position in the Images grid. */
    void open(int position) {
        tap(ImageFragmentTest.imagesPage(this).findViewById(R.id.recyclerView), position);
        display = opened(mainController.get(), ImageDisplayActivity.class);
    }

    /** Taps an action button and waits until its task has finished. */
    void act(int button) {
        display.findViewById(button).performClick();
        // The wait ends as soon as the progress bar is GONE, so if the bar is already hidden when
        // polling starts, the wait returns at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return display.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
    }

    /** The Intent inside the chooser the display started last. */
    Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started intent or null.
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertNotNull("nothing started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, and the callers assert on that inner
        // intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    String shownUrl() {
        // The pager index doubles as the index into the shared list, which is why the tests
        // compare against this URL and not a fixed one.
        return ImageFragment.imageList.get(((ViewPager) display.findViewById(R.id.pager)).getCurrentItem()).image;
    }

    @Test
    public void reachingTheLastImageLoadsTheNextPage() {
        open(2);
        ViewPager pager = display.findViewById(R.id.pager);
        // open(2) taps cell 2, and the pager starts on that same index.
        assertEquals(2, pager.getCurrentItem());
        // Index 9 is the last of the ten items in the first page; reaching it must grow the list
        // to 20, and the adapter count must follow.
        pager.setCurrentItem(9);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ImageFragment.imageList.size() == 20;
            }
        });
        assertEquals(20, pager.getAdapter().getCount());
    }

    @Test
    public void downloadSavesTheImageOnceThenSaysItIsThere() throws Exception {
        open(1);
        act(R.id.btnDownload);
        // The expected name is the URL's last path segment, so a URL ending in /x.png maps to "Jay
        // Mahakal Status/x.png" on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Jay Mahakal Status/" + Uri.parse(shownUrl()).getLastPathSegment());
        assertTrue(sameColour(ImageIO.read(file), ImageIO.read(new URL(shownUrl()))));
        assertEquals("Download Successfully", shownMessage(display));
        // The main looper is run five seconds ahead so that work queued by the first download has
        // finished before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Stamping a known modification time lets the final assert prove that the second download
        // left the file untouched.
        file.setLastModified(1000);

        act(R.id.btnDownload);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Image has already Downloaded", shownMessage(display));
        assertEquals(1000, file.lastModified());
    }

    @Test
    public void setAsWallpaperOffersTheShownImage() throws Exception {
        useLegacyMediaStore();
        open(3);
        display.findViewById(R.id.btnWallpaper).performClick();
        // The wait needs both a non-empty copy and a hidden progress bar, because either one alone
        // may come before the other.
        final File copy = new File(display.getExternalCacheDir(), "abc.jpg");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return copy.length() > 0 && display.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        assertTrue(sameColour(ImageIO.read(copy), ImageIO.read(new URL(shownUrl()))));
        Intent setAs = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The set-as target receives a file Uri of that cached copy, not the web URL.
        assertEquals(Uri.fromFile(copy), setAs.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOfAnImageThatFailsToLoadSaysSo() {
        open(0);
        // The URL is swapped after the display opens; since the display pages the same static
        // list, the share then loads the broken address.
        ImageFragment.imageList.get(0).image = server.baseUrl() + "media/missing.png";
        act(R.id.btnShare);
        assertEquals("Something went wrong", shownMessage(display));
        // Nothing may be started when the image fails to load.
        assertNull(shadowOf(display).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheImageWithTheStoreLink() throws Exception {
        open(0);
        act(R.id.btnShare);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + display.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is read back through the content resolver and compared pixel by pixel
        // with the image at the URL.
        assertTrue(sameColour(ImageIO.read(display.getContentResolver().openInputStream(stream)), ImageIO.read(new URL(shownUrl()))));
    }
}
