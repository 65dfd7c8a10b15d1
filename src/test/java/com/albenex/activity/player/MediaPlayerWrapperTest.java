package com.albenex.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.obrilor.player.IMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The Funshion players hand their media player to FSPlayer through MediaPlayerWrapper: the prepared event
 * reaches the listener before the callback, and player errors reach them only for the wrapper made without a
 * player type.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerWrapperTest {

    private static final String URL = "http://127.0.0.1/video.mp4";
    private final List<String> events = new ArrayList<String>();
    private final List<ShadowMediaPlayer> shadows = new ArrayList<ShadowMediaPlayer>();

    private final IMediaPlayer.PlaybackCallback callback = new IMediaPlayer.PlaybackCallback() {
        @Override
        public void onDataSourceSet(String path) {
            events.add("source " + path);
        }

        @Override
        public void onPlayerPrepared(IMediaPlayer mp) {
            events.add("callback prepared");
        }

        @Override
        public void onError(IMediaPlayer mp, int what, int extra) {
            events.add("callback error " + what);
        }
    };

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadows.add(shadow);
            }
        });
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.setCreateListener(null);
        MediaPlayerWrapper.prepared = false;
    }

    private MediaPlayerWrapper wrapper(MediaPlayerWrapper w) {
        w.setCallback(callback);
        w.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                events.add("listener prepared");
            }
        });
        w.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                events.add("listener error " + what);
                return true;
            }
        });
        return w;
    }

    @Test
    public void preparedAndErrorsReachListenerThenCallback() throws Exception {
        MediaPlayerWrapper w = wrapper(new MediaPlayerWrapper());
        w.setDataSource(URL);
        w.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayerWrapper.prepared);

        shadows.get(shadows.size() - 1).invokeErrorListener(100, 0);
        assertEquals("[source " + URL + ", listener prepared, callback prepared, callback error 100, listener error 100]",
                events.toString());
    }

    @Test
    public void typedWrapperKeepsPlayerErrorsToItself() throws Exception {
        MediaPlayerWrapper w = wrapper(new MediaPlayerWrapper(2));
        w.setDataSource(URL);
        shadows.get(shadows.size() - 1).invokeErrorListener(100, 0);
        assertEquals("[source " + URL + "]", events.toString());
    }
}
