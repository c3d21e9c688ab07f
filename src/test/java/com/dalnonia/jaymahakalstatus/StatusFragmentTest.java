/*
 * Covers the status tab: the first page of ten statuses, pull-to-refresh, and opening a tapped row
 * in StatusDisplayActivity, which pages, copies and shares. Expected texts come from the static
 * StatusFragment.statusList, which the fragment fills. The list must have laid-out rows before it
 * is read or tapped.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.activity.StatusDisplayActivity;
import com.dalnonia.jaymahakalstatus.fragment.StatusFragment;
import com.dalnonia.jaymahakalstatus.model.StatusResponse;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StatusFragmentTest extends AppTestBase {

    View page;
    RecyclerView list;

    /**
     * Selects pager item 2, the status tab. It then waits until the RecyclerView has child rows,
     * because the adapter count alone does not mean rows are laid out.
     */
    void openStatusTab() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        page = page(StatusFragment.class).getView();
        list = page.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
    }

    String text(View row) {
        return ((TextView) row.findViewById(R.id.txtStatus)).getText().toString();
    }

    @Test
    public void listShowsAPageRefreshesAndOpensTheTappedStatus() throws Exception {
        openStatusTab();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(StatusFragment.statusList.get(0).status, text(list.getChildAt(0)));
        StatusResponse first = StatusFragment.statusList.get(0);

        pullToRefresh(page);
        assertEquals(10, list.getAdapter().getItemCount());
        // Refresh keeps ten items but replaces the entry objects: assertNotSame compares identity,
        // so the first entry must be a new object, even if its text is unchanged.
        assertNotSame(first, StatusFragment.statusList.get(0));

        settle();
        tap(list, 2);
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
        Intent intent = shadowOf(mainController.get()).peekNextStartedActivity();
        assertEquals(StatusDisplayActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped row's adapter position is passed as the "position" extra; -1 would mean the
        // extra is missing.
        assertEquals(2, intent.getIntExtra("position", -1));
        pagesAgainAfterLeaving(StatusFragment.class, 2, 0);
    }

    @Test
    public void pagerShowsTheTappedStatusThenCopiesAndSharesTheOneShown() {
        openStatusTab();
        tap(list, 3);
        StatusDisplayActivity display = opened(mainController.get(), StatusDisplayActivity.class);
        ViewPager pager = display.findViewById(R.id.pager);
        // The display pager opens on the tapped index, 3, and then must follow setCurrentItem(4),
        // so copy and share work on status 4.
        assertEquals(StatusFragment.statusList.get(3).status, text(shownPage(pager)));
        pager.setCurrentItem(4);
        String shown = StatusFragment.statusList.get(4).status;
        assertEquals(shown, text(shownPage(pager)));

        display.findViewById(R.id.btnCopy).performClick();
        // Lets posted work run before the clipboard and the message are read.
        settle();
        ClipboardManager clipboard = (ClipboardManager) display.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Status Copied", shownMessage(display));

        display.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(display).getNextStartedActivity();
        // The share button starts a chooser; the actual send intent is wrapped in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
