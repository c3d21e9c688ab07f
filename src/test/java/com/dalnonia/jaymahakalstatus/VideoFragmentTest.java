/*
 * Covers the video grid and fault cases. One test pages the grid, scrolls back to top with the
 * fab, refreshes, and opens the player. The other points paging at a missing URL, then destroys
 * the main activity. That test passes if no exception reaches it. Expected values come from the
 * static VideoFragment.videos, which the fragment fills.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.activity.PlayVideoActivity;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.ImageFragment;
import com.dalnonia.jaymahakalstatus.fragment.StatusFragment;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;
import com.dalnonia.jaymahakalstatus.model.StatusEntry;

import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;

public class VideoFragmentTest extends AppTestBase {

    @Test
    public void gridPagesBacksToTopRefreshesAndOpensPlayer() throws Exception {
        MainActivity activity = startMain();
        View page = pagesAgainAfterLeaving(VideoFragment.class, 1, 3);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recyclerView);
        View top = page.findViewById(R.id.fab);
        HashSet<String> videos = new HashSet<>();
        // Collects into a set, so the check below needs exactly 20 distinct video URLs, whatever
        // the list's raw size.
        for (StatusEntry video : VideoFragment.videos) {
            videos.add(video.video);
        }
        assertEquals(20, videos.size());
        // The fab must be visible after paging and hidden once the jump to the top has had 100 ms
        // of looper time to run.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, top.getVisibility());
        // findFirstVisibleItemPositions(null) returns one position per span; span 0 must show item
        // 0.
        assertEquals(0, ((StaggeredGridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPositions(null)[0]);

        pullToRefresh(page);
        waitForItems(grid, 10);

        // Reads the entry before the click, so its url, thumb and name are what the
        // PlayVideoActivity intent must carry.
        StatusEntry item = VideoFragment.videos.get(2);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(item.video, intent.getStringExtra("url"));
        assertEquals(item.image, intent.getStringExtra("thumb"));
        assertEquals(item.name, intent.getStringExtra("name"));
    }

    @Test
    public void pagesFailingAfterTheAppIsLeftDoNotCrashIt() {
        startMain();
        // Set after the first pages load, so only later page requests go to the missing path.
        AppConfig.mainUrl = server.baseUrl() + "missing/";
        RecyclerView[] lists = new RecyclerView[]{list(ImageFragment.class), list(VideoFragment.class), list(StatusFragment.class)};
        for (RecyclerView list : lists) {
            // Each list first gets its ten rows, then scrolls to row 9, the last one loaded.
            waitForItems(list, 10);
            list.scrollToPosition(9);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (RecyclerView list : lists) {
            // A one-pixel smooth scroll gives each list a scroll event while its last loaded row
            // is in view.
            list.smoothScrollBy(0, 1);
        }
        // Tears the activity down, then settle() lets the pending replies arrive after destroy.
        mainController.pause().stop().destroy();
        settle();
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        return (RecyclerView) page(type).getView().findViewById(R.id.recyclerView);
    }
}
