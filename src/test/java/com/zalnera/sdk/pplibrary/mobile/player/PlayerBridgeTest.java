package com.zalnera.sdk.pplibrary.mobile.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAdStatusCallback;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.init.SDKMgrHelper;
import com.zalnera.streamingsdk.PPStreamingSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest {

    private static final String URL = "http://127.0.0.1/movie.mp4";

    private final List<String> events = new ArrayList<>();
    private final List<ErrMsg> errors = new ArrayList<>();
    private Context context;
    private FrameLayout container;

    private final AbsPlayingCallback callback = new AbsPlayingCallback() {
        @Override
        public void onStartPlay(PlayCallBackInfo info) {
            events.add("start");
        }

        @Override
        public void onFirstFramePrepare(int ft, SNStatsStartPlayParams params) {
            events.add("prepared");
        }

        @Override
        public void onSeekComplete() {
            events.add("seek");
        }

        @Override
        public void onCompletion(PlayCallBackInfo info) {
            events.add("complete");
        }

        @Override
        public void onError(ArrayList<ErrMsg> errMsgs) {
            errors.addAll(errMsgs);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SDKMgrHelper.initBridge(context, "", "", "");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        container = new FrameLayout(context);
    }

    private PlayerBridge bridge(SampleIAppInfoProvider provider, SampleIAdStatusCallback preAd) {
        PlayerParam.Builder builder = PlayerSDKHelper.getPlayerParamBuilder();
        builder.playerType(2);
        builder.viewType(1);
        builder.codec(1);
        builder.playingCallback(callback);
        builder.outerInfoProvider(provider);
        builder.preAd(preAd);
        return PlayerInitialize.initialize(container, builder.build());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(List<?> list) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (list.isEmpty() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void urlPlaysSeeksPausesAndCompletes() {
        PlayerBridge bridge = bridge(new SampleIAppInfoProvider(), null);
        bridge.setAdEnable(false);

        bridge.playUrl(URL);
        idle();

        assertEquals("[prepared, start]", events.toString());
        assertTrue(bridge.isPlaying());
        assertEquals(10000, bridge.getDuration());
        assertEquals(1, container.getChildCount());

        bridge.vodSeek(4000);
        idle();
        assertTrue(events.contains("seek"));
        assertEquals(4000, bridge.getCurrentPosition());

        bridge.pause();
        assertFalse(bridge.isPlaying());
        bridge.resume();
        assertTrue(bridge.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("complete", events.get(events.size() - 1));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void preAdWithoutAnAdGoesOnToTheProgramme() {
        final List<String> adEvents = new ArrayList<>();
        SampleIAppInfoProvider provider = new SampleIAppInfoProvider() {
            @Override
            public boolean preAdEnable() {
                return true;
            }
        };
        PlayerBridge bridge = bridge(provider, new SampleIAdStatusCallback() {
            @Override
            public void onAdFinished() {
                adEvents.add("finished");
            }
        });
        bridge.setAdEnable(true);

        bridge.playUrl(URL);
        idle();

        assertEquals("[finished]", adEvents.toString());
        assertFalse(bridge.isAdPlaying(1));
        assertEquals("[prepared, start]", events.toString());
        assertTrue(bridge.isPlaying());
    }

    @Test
    public void vodWithoutThePlayServiceReportsTheStreamError() throws InterruptedException {
        PlayerBridge bridge = bridge(new SampleIAppInfoProvider(), null);

        bridge.playVod("123456");
        waitFor(errors);

        assertEquals(1, errors.size());
        assertEquals(PPStreamingSDK.ERROR_NO_SERVICE, errors.get(0).getWhat());
        assertEquals(3, errors.get(0).getType());
        assertFalse(bridge.isPlaying());
        assertTrue(events.isEmpty());
    }

    @Test
    public void requestBoxplayBeforeAnyPlayAsksForTheGivenVid() throws InterruptedException {
        PlayerBridge bridge = bridge(new SampleIAppInfoProvider(), null);
        VodRequest request = new VodRequest();
        request.vid = "123456";

        bridge.requestBoxplay(request);
        waitFor(errors);

        assertEquals(1, errors.size());
        assertEquals(PPStreamingSDK.ERROR_NO_SERVICE, errors.get(0).getWhat());
        assertEquals(3, errors.get(0).getType());
    }

    @Test
    public void playStatisticsFollowThePlay() {
        PlayerBridge bridge = bridge(new SampleIAppInfoProvider(), null);
        bridge.setAdEnable(false);

        bridge.playUrl(URL);
        idle();
        bridge.vodSeek(2000);
        idle();

        assertNotNull(bridge.getPlayStats());
        assertEquals("1", bridge.getPlayStats().getDragCount());
        assertEquals("127.0.0.1", bridge.getPlayStats().getCdnIp());
        assertEquals(String.valueOf(4), bridge.getPlayStats().getStatus());
    }

    @Test
    public void urlThatCannotBeOpenedReportsAPlayerError() {
        PlayerBridge bridge = bridge(new SampleIAppInfoProvider(), null);
        bridge.setAdEnable(false);

        bridge.playUrl("http://127.0.0.1/missing.mp4");
        idle();

        assertEquals(1, errors.size());
        assertEquals(android.media.MediaPlayer.MEDIA_ERROR_IO, errors.get(0).getWhat());
        assertEquals(2, errors.get(0).getType());
        assertTrue(events.isEmpty());
        assertEquals(-1, bridge.getCurrentState());
    }
}
