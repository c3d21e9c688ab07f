/*
 * Drives the Downloads tab, the saved-status strip on the main screen and PlayDownloadActivity
 * with files written into Robolectric's external storage. APP is the folder the app lists and
 * saves into, and STATUSES is the folder it reads statuses from. Most files hold only their own
 * name, so a saved copy can be checked by reading it back. Playback is checked through
 * ShadowVideoView, started activities through the shadow of the activity that started them, and
 * messages through ShadowToast or the Snackbar that shownMessage finds.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.activity.PlayDownloadActivity;
import com.dalnonia.jaymahakalstatus.fragment.DownloadedImageFragment;
import com.dalnonia.jaymahakalstatus.fragment.DownloadedVideoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class DownloadsTest extends AppTestBase {

    /**
     * Both paths are relative to the external storage root.
     */
    static final String APP = "Jay Mahakal Status", STATUSES = "WhatsApp/Media/.Statuses";

    /**
     * Set by downloadsTab, or directly by startMain in tests that stay on the first tab.
     */
    MainActivity main;

    /** Writes files holding their own names into a folder of external storage. */
    static File put(String folder, String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        return dir;
    }

    /** Starts the app and moves to the Downloads tab; its grid. */
    RecyclerView downloadsTab() {
        main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        settle();
        return main.findViewById(R.id.rviewDownload);
    }

    /** Switches the Downloads tab to images; their grid. */
    RecyclerView images() {
        // button22 switches to images and button21 back to videos, each replacing the fragment in
        // R.id.linear.
        main.findViewById(R.id.button22).performClick();
        settle();
        return main.findViewById(R.id.rviewDownload);
    }

    /** Whether the player plays the file. */
    static boolean plays(PlayDownloadActivity player, File file) {
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoSurface));
        // Both the path and the START state must match, so a path that was set but never started
        // does not count.
        return file.getPath().equals(video.getVideoPath()) && video.getCurrentVideoState() == ShadowVideoView.START;
    }

    /** Taps share, then WhatsApp, of the player: both send the file playing. */
    static void assertSharesAndSendsToWhatsApp(PlayDownloadActivity player, File file) {
        for (int button : new int[]{R.id.imgShareAll, R.id.imgWhatsAppShare}) {
            player.findViewById(button).performClick();
            // Each button starts a chooser, and the send Intent is the chooser's EXTRA_INTENT.
            // Share leaves its package unset, while WhatsApp pins it to com.whatsapp.
            Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(button == R.id.imgWhatsAppShare ? "com.whatsapp" : null, send.getPackage());
        }
    }

    @Test
    public void downloadsTabSwitchesBetweenVideosAndImages() throws Exception {
        put(APP, "a.mp4", "b.png");
        downloadsTab();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.linear) instanceof DownloadedVideoFragment);
        images();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.linear) instanceof DownloadedImageFragment);
        main.findViewById(R.id.button21).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.linear) instanceof DownloadedVideoFragment);
    }

    @Test
    public void downloadedVideoPlaysWithTheOthersAndShares() throws Exception {
        File dir = put(APP, "a.mp4", "b.mp4");
        tap(downloadsTab(), 1);
        PlayDownloadActivity player = opened(main, PlayDownloadActivity.class);
        // The tapped file is taken from the fragment's own list, so the test does not depend on
        // the order in which the folder lists a.mp4 and b.mp4.
        File second = new File(dir, DownloadedVideoFragment.fileNames.get(1));
        assertTrue(plays(player, second));
        // A file already in the app's folder has no save button in the player.
        assertEquals(View.GONE, player.findViewById(R.id.imgDownloadVideo).getVisibility());
        RecyclerView others = player.findViewById(R.id.rviewRelated);
        // The related list holds every downloaded video, the tapped one included.
        assertEquals(2, others.getAdapter().getItemCount());

        // Tapping a related item switches playback within the same activity, and the share targets
        // follow it.
        tap(others, 0);
        File first = new File(dir, DownloadedVideoFragment.fileNames.get(0));
        assertTrue(plays(player, first));
        assertSharesAndSendsToWhatsApp(player, first);
    }

    @Test
    public void downloadedImageDialogPagesAndHandsOnTheShownImage() throws Exception {
        // Lets the app's insert into the media store succeed with a file path.
        useLegacyMediaStore();
        File dir = put(APP);
        // Two real PNG files of different colours, so the image on screen can be told apart by
        // colour.
        Files.copy(new File("stubs/server/media/red.png").toPath(), new File(dir, "a.png").toPath());
        Files.copy(new File("stubs/server/media/green.png").toPath(), new File(dir, "b.png").toPath());
        downloadsTab();
        final RecyclerView grid = images();
        tap(grid, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.viewPager);
        // Right, left, then right again ends on index 1, which checks that both arrows move the
        // pager and that left undoes right.
        dialog.findViewById(R.id.imgRight).performClick();
        dialog.findViewById(R.id.imgLeft).performClick();
        dialog.findViewById(R.id.imgRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        final ImageView shown = shownPage(pager).findViewById(R.id.imgPager);
        // Image loading is asynchronous, so the test waits until the second image's bitmap is on
        // screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getDrawable() instanceof BitmapDrawable;
            }
        });

        dialog.findViewById(R.id.imgInsta).performClick();
        Intent instagram = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        // The Instagram tap writes the shown image to abc.jpg in the external cache, and the test
        // waits until that file has bytes.
        final File copy = new File(main.getExternalCacheDir(), "abc.jpg");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return copy.length() > 0;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // A 1×1 image holding one pixel of the shown bitmap. sameColour reads the centre, which at
        // width 1 is x = 1 / 2 = 0, so it compares that pixel with the JPEG's centre within the
        // drift JPEG allows.
        BufferedImage screen = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        screen.setRGB(0, 0, bitmap.getPixel(1, 1));
        assertTrue(sameColour(screen, ImageIO.read(copy)));
        settle();
        // Once settled, the next started activity is a chooser whose inner Intent is
        // ACTION_ATTACH_DATA.
        Intent setAs = shadowOf(main).getNextStartedActivity();
        assertNotNull("no Set as... chooser", setAs);
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) setAs.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Opened on the first image and moved right: Share and WhatsApp send the one shown.
        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file must show the image moved to, the same colour as the one compared above,
        // not the image the dialog opened on.
        assertTrue(sameColour(screen, ImageIO.read(new File(shared.getPath()))));
        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgWhatsapp).performClick();
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // WhatsApp receives the same file Uri that Share sent.
        assertEquals(shared, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedStatusesShowAtTopSaveAndPlay() throws Exception {
        // Five videos in the status folder, so the strip fills and the app bar opens to a positive
        // height.
        File statuses = put(STATUSES, "s1.mp4", "s2.mp4", "s3.mp4", "s4.mp4", "s5.mp4");
        main = startMain();
        RecyclerView strip = main.findViewById(R.id.rviewSaveStatus);
        assertEquals(5, strip.getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.appbar).getLayoutParams().height > 0);

        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDownload).performClick();
        String saved = MainActivity.statusFiles.get(0);
        // The saved copy's contents equal its name, as put wrote them, so the check proves a byte
        // copy of the source.
        assertEquals(saved, new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), APP + "/" + saved).toPath())));
        // Saving from the strip reports by Toast; saving from the player reports by Snackbar.
        assertEquals("Status Saved Successfully", ShadowToast.getTextOfLatestToast());

        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgStatus).performClick();
        PlayDownloadActivity player = opened(main, PlayDownloadActivity.class);
        File status = new File(statuses, MainActivity.statusFiles.get(1));
        assertTrue(plays(player, status));
        // The player's related list holds all five statuses.
        assertEquals(5, ((RecyclerView) player.findViewById(R.id.rviewRelated)).getAdapter().getItemCount());
        player.findViewById(R.id.imgDownloadVideo).performClick();
        settle();
        assertEquals("Status Saved Successfully", shownMessage(player));
        assertTrue(new File(Environment.getExternalStorageDirectory(), APP + "/" + status.getName()).isFile());
        assertSharesAndSendsToWhatsApp(player, status);

        // A status gone before it is saved: nothing is saved, and it says so.
        tap(player.findViewById(R.id.rviewRelated), 2);
        File gone = new File(statuses, MainActivity.statusFiles.get(2));
        // The file is deleted after the player switched to it but before save is tapped, so the
        // copy fails.
        gone.delete();
        ImageView save = player.findViewById(R.id.imgDownloadVideo);
        save.performClick();
        settle();
        assertEquals("Something went wrong", shownMessage(player));
        // The save button keeps its download icon after the failure.
        assertEquals(R.drawable.ic_download_status, shadowOf(save.getDrawable()).getCreatedFromResId());
        assertFalse(new File(Environment.getExternalStorageDirectory(), APP + "/" + gone.getName()).exists());
    }

    @Test
    public void unreadableAppFolderListsNothingAndSavesNothing() throws Exception {
        put(STATUSES, "s1.mp4", "s2.mp4", "s3.mp4", "s4.mp4", "s5.mp4");
        // A plain file where the folder should be lists as null, as an unreadable folder does.
        put("", APP);
        // Both grids list nothing, and saving a status from the strip fails with a Toast.
        assertEquals(0, downloadsTab().getAdapter().getItemCount());
        assertEquals(0, images().getAdapter().getItemCount());
        RecyclerView strip = main.findViewById(R.id.rviewSaveStatus);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDownload).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileNameFiltersKeepVideosAndImagesApart() throws Exception {
        put(APP, "a.mp4", "b.jpg", "c.png", "d.txt", "e");
        put(STATUSES, "s1.mp4", "s2.mp4", "s3.mp4", "s4.mp4", "s5.mp4", "s6.jpg", "s7.txt");
        // Only a.mp4 counts as a video, and b.jpg and c.png as images. d.txt and e, which has no
        // extension, fall in neither list.
        assertEquals(1, downloadsTab().getAdapter().getItemCount());
        assertEquals(Arrays.asList("a.mp4"), DownloadedVideoFragment.fileNames);
        assertEquals(2, images().getAdapter().getItemCount());
        // The status strip keeps the five .mp4 files and drops s6.jpg and s7.txt.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rviewSaveStatus)).getAdapter().getItemCount());
        for (String name : MainActivity.statusFiles) {
            assertTrue(name.endsWith(".mp4"));
        }
    }

    @Test
    public void savedStatusStripStaysHiddenAtFourVideos() throws Exception {
        put(STATUSES, "s1.mp4", "s2.mp4", "s3.mp4", "s4.mp4", "s5.jpg");
        main = startMain();
        // Four .mp4 files with a .jpg beside them leave the strip with no items and the app bar at
        // height 0, while the five videos in savedStatusesShowAtTopSaveAndPlay show it.
        assertEquals(0, main.findViewById(R.id.appbar).getLayoutParams().height);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rviewSaveStatus)).getAdapter().getItemCount());
    }
}
