package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.config.AppConfig;
import com.dalnonia.jaymahakalstatus.fragment.VideoFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startFetchesMainUrlAndOpensOnVideos() {
        MainActivity activity = startMain();
        assertEquals(server.baseUrl(), AppConfig.mainUrl);
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Mahakal Videos", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(10, VideoFragment.videos.size());
    }
}
