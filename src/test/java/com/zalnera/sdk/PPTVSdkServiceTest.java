package com.zalnera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalnera.sdk.pplibrary.mobile.old.sdk.PPTVSdk;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PPTVSdkServiceTest {

    private static final String URL = "http://127.0.0.1/old.mp4";

    private final List<String> events = new ArrayList<>();
    private Context context;
    private PPTVSdkService service;
    /** the SDK holds the video view weakly, as a page's layout holds it: the test holds it for the page */
    private PPTVVideoView videoView;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PPTVSdkService created = Robolectric.buildService(PPTVSdkService.class).create().get();
        service = ((PPTVSdkService.PPTVSdkBinder) created.onBind(new Intent())).getService();
    }

    private BasePlayerStatusListener recorder() {
        return (BasePlayerStatusListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BasePlayerStatusListener.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("onStatus") && !method.getName().equals("onLoading")) {
                        events.add(method.getName() + (method.getName().equals("onError") ? Arrays.toString(args) : ""));
                    }
                    return null;
                });
    }

    private void idleUntil(String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.toString().contains(event) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void initializedServicePlaysInTheVideoView() throws Exception {
        assertEquals(-1, service.getPlayState());

        service.init(context, "tunnel=3302", "aph", "app.demo", "1.0");
        videoView = new PPTVVideoView(context);
        service.initVideoView(context, videoView, null);
        service.setOnPlayerStatusListener(recorder());
        assertTrue(service.play(context, URL));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[onPrepared, onStarted]", events.toString());
        assertEquals(PPTVVideoView.STATE_PLAYING, service.getPlayState());
        assertEquals(5000, service.getDuration());
        service.pause();
        assertEquals(PPTVVideoView.STATE_PAUSED, service.getPlayState());
    }

    @Test
    public void playLinkWithoutThePlayServiceReportsAStreamingError() throws Exception {
        service.init(context, "tunnel=3302", "aph", "app.demo", "1.0");
        videoView = new PPTVVideoView(context);
        service.initVideoView(context, videoView, null);
        service.setOnPlayerStatusListener(recorder());

        assertTrue(service.play(context, PPTVSdk.Play_Prefix + "type=ppvod2&vid=100&ft=1&playType=1"));
        idleUntil("onError");

        assertEquals("[onError[" + PPTVSdk.ERROR_STREAMINGSDK + ", " + PPStreamingSDK.ERROR_NO_SERVICE + ", 0]]",
                events.toString());
    }

    @Test
    public void networkChangeCannotStartTheMissingP2PEngine() throws Exception {
        service.init(context, "tunnel=3302", "aph", "app.demo", "1.0");
        service.enableP2PEngine(false);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.context != null);
        assertFalse(service.p2pEnabled);
    }

    @Test
    public void thirdPartyLoginAnswersCancelled() throws Exception {
        List<Integer> codes = new ArrayList<>();
        service.init(context, "tunnel=3302", "aph", "app.demo", "1.0");

        service.Account3rd_login("pptv://player/?vid=1", "partner", (url, errorcode) -> codes.add(errorcode));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(PPTVSdk.ACCOUNT_CANCELLED), codes);
    }
}
