/*
 * Opens the Images tab and tests its grid: the first page size, image loading, pull-to-refresh,
 * and opening the full-screen display at the tapped position. imagesPage is static and takes the
 * running test, so ImageDisplayActivityTest reuses it to reach the grid. It returns only once the
 * RecyclerView has laid out at least one child.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalnonia.jaymahakalstatus.activity.ImageDisplayActivity;
import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.fragment.ImageFragment;
import com.dalnonia.jaymahakalstatus.model.ImageRef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class ImageFragmentTest extends AppTestBase {

    /** Opens the Images tab and waits for its first page. */
    static View imagesPage(AppTestBase test) {
        MainActivity main = test.startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        // Declared final so the anonymous Callable can read it.
        final View page = test.page(ImageFragment.class).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildCount() > 0;
            }
        });
        return page;
    }

    @Test
    public void gridShowsAPageRefreshesAndOpensTheTappedImage() throws Exception {
        final View page = imagesPage(this);
        final RecyclerView grid = page.findViewById(R.id.recyclerView);
        // A first page holds ten images.
        assertEquals(10, grid.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Cell 0 counts as loaded only once its ImageView holds a BitmapDrawable.
                return ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView2)).getDrawable() instanceof BitmapDrawable;
            }
        });
        ImageRef first = ImageFragment.imageList.get(0);

        pullToRefresh(page);
        assertEquals(10, grid.getAdapter().getItemCount());
        // This is an identity check: the refresh must put new objects into the list, even if their
        // content is the same.
        assertNotSame(first, ImageFragment.imageList.get(0));

        settle();
        tap(grid, 3);
        // The display is built from the intent that the tap recorded on the main activity's
        // shadow.
        ActivityController<ImageDisplayActivity> display = Robolectric.buildActivity(ImageDisplayActivity.class,
                shadowOf(mainController.get()).getNextStartedActivity()).setup();
        // The display opens at the tapped index, 3.
        assertEquals(3, ((ViewPager) display.get().findViewById(R.id.pager)).getCurrentItem());
        // Back to the grid: the display, which pages the same list, is gone.
        display.pause().stop().destroy();
        pagesAgainAfterLeaving(ImageFragment.class, 0, 2);
    }
}
