package com.albenex.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.albenex.dex_second.bean.entity.PlayEntity;
import com.albenex.player.view.ObrilorSmallVideoPlayer;
import com.albenex.player.view.SmallVideoPlayerView;
import com.albenex.widget.KmTextureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The small-video tab's player: one player is kept per source type and reused, another type replaces it,
 * and a video set on it plays once its stream is prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallPlayerManagerTest {

    @After
    public void tearDown() {
        SmallPlayerManager.getInstance().release();
    }

    @Test
    public void oneSmallPlayerPerSourcePlaysTheVideoSetOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);

        SmallVideoPlayerView player = SmallPlayerManager.getInstance().obtainPlayer(activity, "");
        assertSame(player, SmallPlayerManager.getInstance().obtainPlayer(activity, ""));
        page.addView(player);

        player.setPlay(new PlayEntity("http://127.0.0.1/clip.m3u8", null, "5", ""));
        // the platform hands the video view its surface once it is laid out
        KmTextureView video = (KmTextureView) player.getChildAt(0);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.isPlaying());

        SmallVideoPlayerView fun = SmallPlayerManager.getInstance().obtainPlayer(activity, "fun");
        assertNotSame(player, fun);
        assertTrue(fun instanceof ObrilorSmallVideoPlayer);
        assertTrue(player.isReleased());
        assertFalse(player.isPlaying());
    }
}
