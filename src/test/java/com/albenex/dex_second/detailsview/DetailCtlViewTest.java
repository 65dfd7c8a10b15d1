package com.albenex.dex_second.detailsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.albenex.R;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.listener.DetailCtlListener;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The details control bar (source, report, favourite, download, full episode): its buttons reach the listener and
 * its states show the right group of buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCtlViewTest {
    private DetailCtlView view;

    @Before
    public void setUp() {
        // the app's start-up (MyApplicationLike) has initialized Fresco, which the source logo needs
        view = new DetailCtlView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void buttonsReachTheListener() {
        final List<String> clicks = new ArrayList<>();
        view.setOnDetailCtlListener(new DetailCtlListener() {
            public void onSourceClick() { clicks.add("source"); }
            public void onDownloadClick() { clicks.add("download"); }
            public void onLeftClick() { clicks.add("left"); }
            public void onRightClick() { clicks.add("right"); }
            public void onFullEpisodeClick() { clicks.add("full"); }
            public void onDownloadFinishClick() { clicks.add("finished"); }
            public void onReportClick() { clicks.add("report"); }
        });
        int[] ids = {R.id.detail_ctl_source_layout, R.id.detail_ctl_download, R.id.detail_ctl_left,
                R.id.detail_ctl_right, R.id.detail_ctl_zhengpian, R.id.detail_ctl_download_finish,
                R.id.detail_ctl_report, R.id.detail_ctl_download_none};
        for (int id : ids) {
            view.findViewById(id).performClick();
        }
        // "no download" has no handler
        assertEquals("[source, download, left, right, full, finished, report]", clicks.toString());
    }

    @Test
    public void statesShowTheirButtons() {
        view.showNoDownloadState();
        assertEquals(View.VISIBLE, view.findViewById(R.id.detail_ctl_download_none).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.detail_ctl_right).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.detail_ctl_source_logo).getVisibility());

        view.setShowArrow(true);
        view.showSourceAndRight();
        assertEquals(View.VISIBLE, view.findViewById(R.id.detail_ctl_tip_arrow).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.detail_ctl_download).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.detail_ctl_download_none).getVisibility());

        view.showFullEpisodeState();
        assertTrue(view.isFullEpisodeVisible());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.detail_ctl_download).getVisibility());

        PlayLinkEntity link = new PlayLinkEntity();
        link.setKey("letv");
        link.setIcon("http://127.0.0.1/letv.png");
        view.setSourceLogo(link);
        assertNotNull(((SimpleDraweeView) view.findViewById(R.id.detail_ctl_source_logo)).getController());
    }
}
