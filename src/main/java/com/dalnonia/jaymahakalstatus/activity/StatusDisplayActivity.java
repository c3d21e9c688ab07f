/*
 * Shows the text statuses one per page in a ViewPager, opening at the page index from the
 * "position" extra, or page 0 when the extra is absent. Copy and Share both read the page on
 * screen through currentStatus, so they act on whatever status the user has swiped to, not on the
 * one first opened.
 */
package com.dalnonia.jaymahakalstatus.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnonia.jaymahakalstatus.R;
import com.dalnonia.jaymahakalstatus.adapter.StatusPagerAdapter;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.StatusFragment;

/**
 * Shows the text statuses one a page, from the one tapped in StatusFragment ("position"), with
 * Copy and Share for the status on screen.
 */
public class StatusDisplayActivity extends AppCompatActivity {
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_display);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new StatusPagerAdapter(this, StatusFragment.statusList));
        // setCurrentItem comes after setAdapter because a pager with no adapter has no pages to
        // move to.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts plain text labelled "status" on the clipboard, then shows the confirmation
                // in a Snackbar over the pager.
                clipboard.setPrimaryClip(ClipData.newPlainText("status", currentStatus()));
                AppConfig.showMessage(StatusDisplayActivity.this, pager, "Status Copied");
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, currentStatus());
                startActivity(Intent.createChooser(share, "Share Status using"));
            }
        });
    }

    /**
     * Looks up the pager's current index in StatusPagerAdapter.statuses, so that list must hold at
     * least as many entries as the pager has pages.
     */
    String currentStatus() {
        return StatusPagerAdapter.statuses.get(pager.getCurrentItem()).status;
    }
}
