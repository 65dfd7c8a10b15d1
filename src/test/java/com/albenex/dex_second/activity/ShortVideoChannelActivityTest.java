package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.R;
import com.albenex.activity.ScreenServer;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.player.SmallPlayerManager;
import com.albenex.player.view.SmallVideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The short-video channel against a server on this machine: the channel's tabs, the visible tab's videos played in
 * the list, the player paused when the screen goes off, another tab loaded when chosen, and the title's refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoChannelActivityTest {
    private ScreenTests screens;
    private ActivityController<ShortVideoChannelActivity> controller;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
        SmallPlayerManager.getInstance().release();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SmallPlayerManager.getInstance().release();
        screens.stop();
    }

    private static SmallVideoPlayerView player(View view) {
        if (view instanceof SmallVideoPlayerView) {
            return (SmallVideoPlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SmallVideoPlayerView found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int listRequests() {
        return screens.requestsWith("ctl=shortVideo&act=list").split("\n").length;
    }

    @Test
    public void channelShowsItsTabsPlaysTheVisibleTabAndMovesBetweenTabs() throws Exception {
        screens.answers.put("shortVideoChannel", "{\"status\":\"200\",\"info\":[{\"title\":\"热门\",\"type\":\"rm\"},"
                + "{\"title\":\"萌宠\",\"type\":\"mc\"}]}");
        screens.answers.put("shortVideo", "{\"status\":\"200\",\"info\":{\"lists\":[{\"id\":\"7\",\"title\":\"小猫学走路\","
                + "\"name\":\"阿猫\",\"tab\":\"rm\",\"cloud_video_path\":\"http://127.0.0.1:1/v.mp4\"}]}}");
        Intent intent = ScreenTests.intent(ShortVideoChannelActivity.class).putExtra("py", "gaoxiao").putExtra("title", "搞笑");
        controller = Robolectric.buildActivity(ShortVideoChannelActivity.class, intent).setup();
        ShortVideoChannelActivity channel = controller.get();
        CommTitle title = (CommTitle) channel.findViewById(R.id.svideo_commtitle);
        assertEquals("搞笑", title.getTitle());

        ViewPager pager = (ViewPager) channel.findViewById(R.id.svideo_viewpager);
        waitUntil(() -> pager.getAdapter() != null && ScreenServer.texts(channel).contains("小猫学走路"));
        String asked = screens.requestsWith("ctl=shortVideoChannel");
        assertTrue(asked, asked.contains("act=getCategory") && asked.contains("unique=gaoxiao"));
        assertTrue(ScreenServer.texts(channel).containsAll(java.util.Arrays.asList("热门", "萌宠")));
        // only the tab in sight asks for its videos
        assertEquals(1, listRequests());

        // on a mobile network the video waits for the user's go-ahead
        waitUntil(() -> player(pager) != null && player(pager).findViewById(R.id.player_status_interript_btn).isShown());
        player(pager).findViewById(R.id.player_status_interript_btn).performClick();
        // the platform hands the video view its surface once it is laid out
        player(pager).videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        waitUntil(() -> player(pager).isPlaying());
        SmallVideoPlayerView playing = player(pager);
        channel.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitUntil(() -> !playing.isPlaying());

        pager.setCurrentItem(1);
        waitUntil(() -> listRequests() == 2);
        assertFalse(playing.prepared);

        title.getRightBtn().performClick();
        waitUntil(() -> listRequests() == 3);
    }
}
