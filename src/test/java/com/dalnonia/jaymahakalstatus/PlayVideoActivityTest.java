/*
 * Robolectric tests of the video player activity that opens when a video is tapped in the Videos
 * grid: playback and titles, related-video paging, player controls and their logged events, the
 * states of the download button, and sharing. tapVideo starts the app and returns the intent the
 * tap started, and play builds the player from it and waits for ten related items. saved turns the
 * intent's "url" extra into the expected download path, and icon reads the resource id a button's
 * drawable was made from. A full download is recognised by comparing against VIDEO_BYTES, the size
 * of the stub video on disk.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.activity.PlayVideoActivity;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;
import com.dalnonia.jaymahakalstatus.videoplayer.VideoPLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

public class PlayVideoActivityTest extends AppTestBase {

    /**
     * File.length gives 0 for a file that does not exist, so this holds the stub's size only if
     * the stub is present.
     */
    private static final long VIDEO_BYTES = new File("stubs/server/media/video.mp4").length();

    @Test
    public void playsTitlesPagesRelatedPlaysRelatedAndGoesBack() {
        Intent intent = tapVideo(3);
        PlayVideoActivity player = play(intent);
        VideoPLayer video = (VideoPLayer) player.findViewById(R.id.videoPlayer);
        assertEquals(intent.getStringExtra("url"), video.getCurrentUrl());
        assertTrue(video.isPlaying());
        String name = intent.getStringExtra("name");
        // An empty "name" extra shows the default title instead.
        assertEquals(name.isEmpty() ? "Mahakal Video Status" : name, text(player, R.id.txtTitle));
        RecyclerView related = (RecyclerView) player.findViewById(R.id.rviewRelated);
        scrollToEnd(related);
        // Twenty items after scrolling to the end means a second page of ten was appended.
        waitForItems(related, 20);

        View row = related.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
        // Walks the rows from 0 until one has a title different from the one shown, so the click
        // below must visibly change the title.
        for (int i = 1; title.equals(text(player, R.id.txtTitle)); i++) {
            row = related.getChildAt(i);
            title = ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
        }
        row.performClick();
        assertEquals(title, text(player, R.id.txtTitle));
        assertNotEquals(intent.getStringExtra("url"), video.getCurrentUrl());
        assertTrue(video.isPlaying());

        // Outside full screen, back finishes the activity.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void controlsPauseResumeGoFullScreenAndLogEachEvent() {
        ActivityController<PlayVideoActivity> controller =
                Robolectric.buildActivity(PlayVideoActivity.class, tapVideo(1)).setup();
        PlayVideoActivity player = controller.get();
        VideoPLayer video = (VideoPLayer) player.findViewById(R.id.videoPlayer);
        View control = video.findViewById(R.id.txtVideoStart);
        // The same control pauses playback and then resumes it.
        control.performClick();
        assertFalse(video.isPlaying());
        control.performClick();
        assertTrue(video.isPlaying());
        video.findViewById(R.id.txtVideoFull).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Full screen is detected by the player filling the content view; back then leaves full
        // screen instead of finishing.
        assertEquals(player.findViewById(android.R.id.content).getHeight(), video.getHeight());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(player.findViewById(android.R.id.content).getHeight(), video.getHeight());
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("USER_EVENT")) {
            // Keeps the first word of each USER_EVENT log message, separated by spaces, so the
            // order of the four events is checked.
            log.append(item.msg.split(" ")[0]).append(' ');
        }
        assertEquals("ON_CLICK_PAUSE ON_CLICK_RESUME ON_ENTER_FULLSCREEN ON_QUIT_FULLSCREEN ", log.toString());
        // Pausing the activity stops playback; back then finishes it.
        controller.pause();
        assertFalse(video.isPlaying());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void relatedPagingStopsAfterPageShorterThanFirst() {
        PlayVideoActivity player = play(tapVideo(0));
        RecyclerView related = (RecyclerView) player.findViewById(R.id.rviewRelated);
        pageOnceAtTheEnd(related, player.findViewById(R.id.progressBar));
        scrollToEnd(related);
        // Twenty-three is not a multiple of ten, so the last page loaded held fewer items than the
        // first.
        waitForItems(related, 23);
        related.scrollToPosition(22);
        // From the last row, a one-pixel scroll must not show the progress bar, so no further page
        // is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        related.smoothScrollBy(0, 1);
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void downloadShowsProgressWritesFileAndShowsDone() {
        Intent intent = tapVideo(0);
        PlayVideoActivity player = play(intent);
        final ImageView button = (ImageView) player.findViewById(R.id.imgDownloadVideo);
        button.performClick();
        // While a download runs, the progress layout is shown and the button shows the cancel
        // icon.
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(R.drawable.download_cancel, icon(button));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return icon(button) == R.drawable.download_done;
            }
        });
        assertEquals(View.GONE, player.findViewById(R.id.layoutProgress).getVisibility());
        // The saved file must hold every byte of the stub video.
        assertEquals(VIDEO_BYTES, saved(intent).length());
        settle();
        assertEquals("Download Successfully", shownMessage(player));
    }

    @Test
    public void fileOfTheSameNameCountsAsDownloaded() throws Exception {
        Intent intent = tapVideo(0);
        saved(intent).getParentFile().mkdirs();
        // An empty file under the same name is created before the player opens.
        saved(intent).createNewFile();
        PlayVideoActivity player = play(intent);
        ImageView button = (ImageView) player.findViewById(R.id.imgDownloadVideo);
        assertEquals(R.drawable.download_done, icon(button));
        button.performClick();
        settle();
        assertEquals("Video has been already Downloaded", shownMessage(player));
        // The length stays 0, which proves the click did not download over the existing file.
        assertEquals(0, saved(intent).length());
    }

    @Test
    public void downloadCancelledOrFailedLeavesNoFile() {
        Intent intent = tapVideo(0);
        PlayVideoActivity player = play(intent);
        ImageView button = (ImageView) player.findViewById(R.id.imgDownloadVideo);
        button.performClick();
        // The second click cancels the running download.
        button.performClick();
        assertEquals(View.GONE, player.findViewById(R.id.layoutProgress).getVisibility());
        settle();
        assertEquals(R.drawable.ic_download, icon(button));
        assertFalse(saved(intent).exists());

        // The same intent, now pointing at an address that fails, opens a new player.
        intent.putExtra("url", server.baseUrl() + "media/missing.mp4");
        final PlayVideoActivity missing = play(intent);
        button = (ImageView) missing.findViewById(R.id.imgDownloadVideo);
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownMessage(missing) != null;
            }
        });
        assertEquals("Download Failed", shownMessage(missing));
        assertEquals(R.drawable.ic_download, icon(button));
        // A failed download resets the icon and leaves no file behind.
        assertFalse(saved(intent).exists());
    }

    @Test
    public void shareDownloadsFirstThenWhatsAppSharesTheSavedFile() throws Exception {
        Intent intent = tapVideo(0);
        final PlayVideoActivity player = play(intent);
        player.findViewById(R.id.imgShareAll).performClick();
        // Sharing first downloads the video, so progress is shown before any intent starts.
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutProgress).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(player).peekNextStartedActivity() != null;
            }
        });
        File file = saved(intent);
        assertEquals(VIDEO_BYTES, file.length());
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // An installed WhatsApp that takes video/*; an intent that nothing takes throws.
        ComponentName whatsAppShare = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        IntentFilter videos = new IntentFilter(Intent.ACTION_SEND);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataType("video/*");
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(whatsAppShare);
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(whatsAppShare, videos);
        shadowOf(player.getApplication()).checkActivities(true);
        player.findViewById(R.id.imgWhatsAppShare).performClick();
        Intent whatsApp = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        // The WhatsApp intent targets that package and reuses the file saved by the share above.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Uri.fromFile(file), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Starts the app and taps the video at this place in the grid: the intent it starts. */
    private Intent tapVideo(int position) {
        MainActivity main = startMain();
        RecyclerView grid = (RecyclerView) page(VideoFragment.class).getView().findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only positions on screen can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the player with this intent and waits for the first page of related videos. */
    private static PlayVideoActivity play(Intent intent) {
        // setup runs the activity through create, start and resume before the wait begins.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        waitForItems((RecyclerView) player.findViewById(R.id.rviewRelated), 10);
        return player;
    }

    private static File saved(Intent intent) {
        // The file name is the URL's last segment, so a URL ending in /media/video.mp4 maps to
        // "Jay Mahakal Status/video.mp4".
        return new File(Environment.getExternalStorageDirectory(),
                "Jay Mahakal Status/" + new File(intent.getStringExtra("url")).getName());
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(PlayVideoActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
