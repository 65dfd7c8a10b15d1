package com.albenex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.ScreenServer;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.details.ObrilorEntity;
import com.albenex.dex_second.bean.details.PayInfo;
import com.albenex.dex_second.bean.details.QqEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.player.view.CinemaPlayer;
import com.albenex.player.view.ObrilorPlayerView;
import com.albenex.player.view.OfflinePlayerView;
import com.albenex.player.view.PptvPlayer;
import com.albenex.player.view.ShortVideoPlayer;
import com.albenex.player.view.SohuPlayerView;
import com.albenex.player.view.TencentPlayerView;
import com.albenex.player.view.TypeEightPlayerView;
import com.albenex.report.RecommendReporter;
import com.albenex.util.SharedPrefsUtil;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.valsaro.api.SohuPlayerSetting;
import com.zalnera.sdk.pplibrary.sender.UrlValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player views as the details page runs them through PlayerViewManager: each source's view playing (or failing
 * over to its error page where its play service can't be had), the controls, gestures, definition and episode
 * panels, network checks, pre-roll and pause ads, play records, the pay check and a local video played offline.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {

    private Activity activity;
    private RelativeLayout container;
    private final List<String> callbacks = new ArrayList<String>();
    private DetailCallback detailCallback;

    @Before
    public void setUp() {
        SohuPlayerSetting.setPreferDefinition(2);
        // a QQ video's start is reported to the recommendation server: nothing listens there on this machine
        RecommendReporter.SERVER_URL = "http://127.0.0.1:9";
        AdListEntity.getInstance().setInstance(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        detailCallback = (DetailCallback) Proxy.newProxyInstance(DetailCallback.class.getClassLoader(),
                new Class[]{DetailCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        callbacks.add(method.getName() + (args == null ? "" : " " + args[0]));
                        return null;
                    }
                });
    }

    @After
    public void tearDown() {
        // the details page releases its player when it closes; one left in the manager would be the next test's to release
        PlayerViewManager.getInstance().releasePlayer();
    }

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void localVideoPlaysOfflineWithControlsAndRecord() throws Exception {
        File video = new File(activity.getCacheDir(), "movie.flv");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[16]);
        out.close();

        DetailModelHelper detail = new DetailModelHelper();
        detail.commData = new CommData();
        detail.commData.setId(77);
        detail.commData.setTitle("Movie");
        detail.commData.setType(ContentType2.TYPE_MOVIE);
        detail.playerData = new PlayerData<Object>();
        detail.playerData.setLocalTitle("Movie");
        detail.playerData.setLocalType(ContentType2.TYPE_MOVIE);
        detail.playerData.setLocalUrl(video.getAbsolutePath());
        detail.playType = DetailModelHelper.PLAY_TYPE_LOCAL;

        PlayerViewManager manager = new PlayerViewManager();
        manager.play(activity, container, detail, detailCallback);
        idle(5);

        assertTrue(manager.getCurrentPlayer() instanceof OfflinePlayerView);
        OfflinePlayerView player = (OfflinePlayerView) manager.getCurrentPlayer();
        TextView title = (TextView) container.findViewById(R.id.player2_title);
        assertEquals("(已离线) Movie", title.getText().toString());
        View playButton = container.findViewById(R.id.player2_play);
        assertTrue(player.isPrepared);
        assertTrue(playButton.isEnabled());
        assertTrue("playing", playButton.isSelected());
        assertTrue(player.curTime >= 4);

        // the play button pauses, and the pause view shows
        playButton.performClick();
        assertFalse(playButton.isSelected());
        assertTrue(player.isUserPaused());
        assertEquals(View.VISIBLE, container.findViewById(R.id.player2_pause_view).getVisibility());

        // leaving the page keeps where it was
        manager.onPause();
        PlayRecordInfo record = PlayRecordDao.getInstance(activity).findRecord(77, ContentType2.TYPE_MOVIE, null);
        assertNotNull(record);
        assertTrue(record.getItime() >= 4);
    }

    @Test
    public void eachPlayTypeGetsThePlayerOfItsSource() {
        Class<?>[] expected = {CinemaPlayer.class, TencentPlayerView.class, ObrilorPlayerView.class,
                SohuPlayerView.class, ShortVideoPlayer.class, null, OfflinePlayerView.class, TypeEightPlayerView.class,
                PptvPlayer.class, null, null};
        for (int type = 1; type <= expected.length; type++) {
            BasePlayer player = new PlayerViewManager().createPlayer(activity, type);
            assertEquals("type " + type, expected[type - 1], player == null ? null : player.getClass());
        }
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** a Sohu film as the details page hands it to the player */
    private PlayerViewManager playSohuFilm(int id) {
        return playSohuFilm(id, false);
    }

    private PlayerViewManager playSohuFilm(int id, boolean showAd) {
        PlayerViewManager manager = startSohuFilm(id, showAd);
        idle(3);
        return manager;
    }

    /** the play handed over, before the main looper runs */
    private PlayerViewManager startSohuFilm(int id, boolean showAd) {
        DetailModelHelper detail = new DetailModelHelper();
        detail.commData = new CommData();
        detail.commData.setShowAd(showAd);
        detail.commData.setId(id);
        detail.commData.setTitle("Film");
        detail.commData.setPhaseId("1");
        detail.commData.setType(ContentType2.TYPE_MOVIE);
        detail.playerData = new PlayerData<Object>();
        detail.playerData.setAid("1001");
        detail.playerData.setVid("2002");
        detail.playType = DetailModelHelper.PLAY_TYPE_SOHU;
        PlayerViewManager manager = new PlayerViewManager();
        manager.play(activity, container, detail, detailCallback);
        return manager;
    }

    /** a variety show from the QQ source, playing its issue 20240101 */
    private BasePlayer2 playVarietyShow(int id) {
        DetailModelHelper detail = new DetailModelHelper();
        detail.commData = new CommData();
        detail.commData.setId(id);
        detail.commData.setTitle("Show");
        detail.commData.setPhaseId("20240101");
        detail.commData.setType(ContentType2.TYPE_VARIETY);
        detail.playerData = new PlayerData<Object>();
        detail.playerData.setAid("a");
        detail.playerData.setVid("v1");
        detail.playType = DetailModelHelper.PLAY_TYPE_QQ;
        PlayerViewManager manager = new PlayerViewManager();
        manager.play(activity, container, detail, detailCallback);
        idle(3);
        return (BasePlayer2) manager.getCurrentPlayer();
    }

    @Test
    public void sohuVideoPlaysToItsEndThroughTheSohuPlayer() {
        network(ConnectivityManager.TYPE_WIFI);
        PlayerViewManager manager = playSohuFilm(88);

        SohuPlayerView player = (SohuPlayerView) manager.getCurrentPlayer();
        assertTrue(player.isPrepared);
        assertTrue(player.isPlaying());
        TextView definition = (TextView) container.findViewById(R.id.player2_definition);
        assertEquals("高清", definition.getText().toString());
        assertTrue(definition.isEnabled());

        seekToEnd();
        assertTrue(player.isCompleted);
        assertEquals(View.VISIBLE, container.findViewById(R.id.commplayer_status_finish_rlyt).getVisibility());
        PlayRecordInfo record = PlayRecordDao.getInstance(activity).findRecord(88, ContentType2.TYPE_MOVIE, null);
        assertEquals(-1, (long) record.getItime());

        // the finish page's play button plays it again from the start
        container.findViewById(R.id.commplayer_status_finish_centerplay).performClick();
        idle(3);
        assertTrue(player.isPlaying());
        assertTrue(player.curTime < 60);
    }

    @Test
    public void withNoNetworkTheRetryPlaysOnceItIsBack() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SohuPlayerView player = (SohuPlayerView) playSohuFilm(102).getCurrentPlayer();
        assertFalse(player.isPrepared);
        assertEquals(View.VISIBLE, container.findViewById(R.id.commplayer_status_unnetwork_rlyt).getVisibility());

        network(ConnectivityManager.TYPE_WIFI);
        container.findViewById(R.id.commplayer_status_unnetwork_retry).performClick();
        idle(3);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aFilmGoesOnFromWhereItsRecordLeftItOnlyForTheSameEpisode() {
        network(ConnectivityManager.TYPE_WIFI);
        for (int id = 100; id <= 101; id++) {
            PlayRecordInfo record = new PlayRecordInfo();
            record.setVid(id);
            record.setvMedia(ContentType2.TYPE_MOVIE);
            record.setLatest(id == 100 ? "1" : "2");
            record.setItime(600);
            PlayRecordDao.getInstance(activity).saveRecord(record);
        }
        SohuPlayerView player = (SohuPlayerView) playSohuFilm(100).getCurrentPlayer();
        assertTrue(player.curTime >= 600);

        player = (SohuPlayerView) playSohuFilm(101).getCurrentPlayer();
        assertTrue(player.isPlaying());
        assertTrue(player.curTime < 600);
    }

    @Test
    public void leavingThePagePausesTheFilmAndComingBackGoesOn() {
        network(ConnectivityManager.TYPE_WIFI);
        PlayerViewManager manager = playSohuFilm(104);
        SohuPlayerView player = (SohuPlayerView) manager.getCurrentPlayer();
        idle(10);
        manager.onPause();
        idle(5);
        assertFalse(player.isPlaying());
        long at = player.curTime;
        assertTrue(PlayRecordDao.getInstance(activity).findRecord(104, ContentType2.TYPE_MOVIE, null).getItime() >= 10);

        manager.onResume();
        idle(3);
        assertTrue(player.isPlaying());
        assertTrue(player.curTime >= at);
    }

    @Test
    public void onMobileDataThePlayerWaitsForTheUsersGoAhead() {
        network(ConnectivityManager.TYPE_MOBILE);
        PlayerViewManager manager = playSohuFilm(89);
        SohuPlayerView player = (SohuPlayerView) manager.getCurrentPlayer();
        assertFalse(player.isPrepared);
        assertEquals(View.VISIBLE, container.findViewById(R.id.commplayer_status_network_rlyt).getVisibility());

        container.findViewById(R.id.commplayer_status_network_continue).performClick();
        idle(2);
        assertTrue(player.isPrepared);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aChosenDefinitionIsPlayedAndKeptAsPreferred() {
        network(ConnectivityManager.TYPE_WIFI);
        playSohuFilm(90);
        TextView definition = (TextView) container.findViewById(R.id.player2_definition);
        definition.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.commplayer_top_definition_lv);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        idle(1);
        assertEquals("超清", definition.getText().toString());
        assertEquals(3, SohuPlayerSetting.getPreferDefinition());
        assertFalse(popup.isShowing());
    }

    @Test
    public void theLockBlocksGesturesUntilOpened() {
        network(ConnectivityManager.TYPE_WIFI);
        PlayerViewManager manager = playSohuFilm(91);
        View lock = container.findViewById(R.id.player2_lock);
        lock.performClick();
        assertTrue(manager.hasBlockedGesture());
        lock.performClick();
        assertFalse(manager.hasBlockedGesture());
    }

    @Test
    public void aSlidingPanelReportsHiddenOnlyOnceItHasSlidOut() {
        final List<String> seen = new ArrayList<String>();
        SlidingOptionView panel = new SlidingOptionView(activity) {
            @Override
            public void onOptionShown() {
                seen.add("shown");
            }

            @Override
            public void onOptionHidden() {
                seen.add("hidden");
            }
        };
        panel.optionView = new RelativeLayout(activity);
        panel.addView(panel.optionView);
        container.addView(panel);
        panel.attachListeners();

        panel.showOption();
        idle(1);
        assertEquals("[shown]", seen.toString());
        assertTrue(panel.isOptionShown());

        panel.hideOption();
        idle(1);
        assertEquals("[shown, hidden]", seen.toString());
        assertEquals(View.GONE, panel.optionView.getVisibility());
    }

    @Test
    public void anOptionPanelReportsCollapsedOnlyOnceItHasSlidOut() {
        final List<String> seen = new ArrayList<String>();
        BaseOptionView panel = new BaseOptionView(activity) {
            @Override
            public void onExpanded() {
                seen.add("expanded");
            }

            @Override
            public void onCollapsed() {
                seen.add("collapsed");
            }
        };
        panel.panel = new RelativeLayout(activity);
        panel.addView(panel.panel);
        container.addView(panel);
        panel.bindAnimationListeners();

        panel.expand();
        idle(1);
        assertEquals("[expanded]", seen.toString());

        panel.collapse();
        idle(1);
        assertEquals("[expanded, collapsed]", seen.toString());
        assertEquals(View.GONE, panel.panel.getVisibility());
    }

    @Test
    public void theFullScreenButtonTurnsTheScreenAndBackTurnsItBack() {
        network(ConnectivityManager.TYPE_WIFI);
        SohuPlayerView player = (SohuPlayerView) playSohuFilm(98).getCurrentPlayer();
        View fullscreen = container.findViewById(R.id.player2_fullscreen);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // the details page hands the player the turned screen
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.onConfigurationChanged(landscape);
        assertTrue(fullscreen.isSelected());

        container.findViewById(R.id.player2_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(callbacks.contains("onBackRequested"));
    }

    @Test
    public void theCollectButtonKeepsTheFilmAndDropsItAgain() {
        network(ConnectivityManager.TYPE_WIFI);
        playSohuFilm(99);
        View collect = container.findViewById(R.id.player2_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(collect.isSelected());
        assertNotNull(CollectionDao.getInstance(activity).findCollection(99, ContentType2.TYPE_MOVIE));
        collect.performClick();
        assertFalse(collect.isSelected());
        assertEquals(null, CollectionDao.getInstance(activity).findCollection(99, ContentType2.TYPE_MOVIE));
    }

    private void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void swipesSetVolumeBrightnessAndPosition() {
        network(ConnectivityManager.TYPE_WIFI);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        SohuPlayerView player = (SohuPlayerView) playSohuFilm(95).getCurrentPlayer();
        View screen = container.getChildAt(0);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // (clear of the bars at the top and bottom and of the lock at the left)
        // up on the right half: louder
        swipe(screen, width - 30, height * 2 / 3, width - 30, height / 4);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // up on the left half: brighter
        swipe(screen, 60, height * 2 / 3, 60, height / 4);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.3f);

        // to the right: on in the film
        long before = player.curTime;
        swipe(screen, 60, height / 3, width - 10, height / 3);
        idle(1);
        assertTrue(player.curTime > before + 30);
    }

    @Test
    public void aVarietyIssueChosenInItsPanelPlays() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("detail/getPlaySource", "{'status':200,'info':{'year_list':"
                + "[{'year':'2024'}],'duration_list':[{'episode':'20240101','title':'First','duration':'45:00','vid':'v1','aid':'a'},"
                + "{'episode':'20240108','title':'Second','duration':'45:00','vid':'v2','aid':'a'}]}}");
        try {
            BasePlayer2 player = playVarietyShow(97);
            assertTrue(player.isPlaying());

            container.findViewById(R.id.player2_episode).performClick();
            ScreenServer.waitUntil(() -> {
                ListView list = (ListView) container.findViewById(R.id.commplayer_anthology_zy_listview);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            });
            ListView list = (ListView) container.findViewById(R.id.commplayer_anthology_zy_listview);
            list.performItemClick(null, 1, 1);
            idle(3);
            assertTrue(callbacks.contains("onAnthologyChanged 20240108"));
            assertTrue(player.isPlaying());
            assertTrue(server.asked("act", "getPlaySource"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aVarietyPanelWhoseLoadFailedLoadsAgainWhenReopened() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // no answer for getPlaySource yet: the server says status 404
        ScreenServer server = new ScreenServer();
        try {
            BasePlayer2 player = playVarietyShow(98);

            container.findViewById(R.id.player2_episode).performClick();
            ScreenServer.waitUntil(() -> server.asked("act", "getPlaySource")
                    && container.findViewById(R.id.commplayer_anthology_zy_commloading).getVisibility() == View.GONE);
            server.answer("detail/getPlaySource", "{'status':200,'info':{'year_list':[{'year':'2024'}],'duration_list':"
                    + "[{'episode':'20240101','title':'First','duration':'45:00','vid':'v1','aid':'a'},"
                    + "{'episode':'20240108','title':'Second','duration':'45:00','vid':'v2','aid':'a'}]}}");
            player.hideMenus();
            idle(1);
            container.findViewById(R.id.player2_episode).performClick();
            ScreenServer.waitUntil(() -> {
                ListView list = (ListView) container.findViewById(R.id.commplayer_anthology_zy_listview);
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPreRollWithNoAdGoesOnToTheFilm() throws Exception {
        ScreenServer server = new ScreenServer();
        AdListEntity.getInstance().setInstance(new Gson().fromJson("{\"status\":200,\"info\":{\"player\":{\"front\":"
                + "{\"adList\":[{\"name\":\"baidu\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"9\"}]}}}}",
                AdListEntity.class));
        network(ConnectivityManager.TYPE_WIFI);
        PlayerViewManager manager = startSohuFilm(96, true);
        SohuPlayerView player = (SohuPlayerView) manager.getCurrentPlayer();
        RelativeLayout ads = (RelativeLayout) container.findViewById(R.id.player2_ad_container);
        // the pre-roll is asked for first
        assertTrue(ads.getChildCount() > 0);
        assertFalse(player.isPrepared);

        ScreenServer.waitUntil(() -> player.isPlaying());
        assertEquals(0, ads.getChildCount());
        assertTrue(server.asked("act", "getSingleAd"));
        server.stop();
    }

    @Test
    public void pausingAsksForThePauseAdWhichFallsBackToThePausedFilm() throws Exception {
        AdListEntity.getInstance().setInstance(new Gson().fromJson("{\"status\":200,\"info\":{\"player\":{\"pause\":"
                + "{\"adList\":[{\"name\":\"baidu\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"9\"}]}}}}",
                AdListEntity.class));
        ScreenServer server = new ScreenServer();
        try {
            network(ConnectivityManager.TYPE_WIFI);
            PlayerViewManager manager = playSohuFilm(92, true);
            SohuPlayerView player = (SohuPlayerView) manager.getCurrentPlayer();
            // no pre-roll is set up, so the film starts at once
            assertTrue(player.isPlaying());
            RelativeLayout ads = (RelativeLayout) container.findViewById(R.id.player2_ad_container);
            View playButton = container.findViewById(R.id.player2_play);

            // the pause ad is asked for; its network has no ad, so the ad layer stays empty over the paused film
            playButton.performClick();
            ScreenServer.waitUntil(() -> server.asked("position", "pause") && ads.getChildCount() == 0);
            assertFalse(player.isPlaying());
            assertEquals(View.VISIBLE, container.findViewById(R.id.player2_pause_view).getVisibility());

            playButton.performClick();
            idle(1);
            assertTrue(player.isPlaying());
        } finally {
            server.stop();
        }
    }

    private PlayerViewManager play(int playType, String type, PlayerData<Object> data) {
        DetailModelHelper detail = new DetailModelHelper();
        detail.commData = new CommData();
        detail.commData.setId(93);
        detail.commData.setTitle("Show");
        detail.commData.setPhaseId("1");
        detail.commData.setType(type);
        detail.playerData = data;
        detail.playType = playType;
        PlayerViewManager manager = new PlayerViewManager();
        manager.play(activity, container, detail, detailCallback);
        idle(3);
        return manager;
    }

    /** the user drags the bar to this second */
    private void dragTo(int seconds) {
        SeekBar bar = (SeekBar) container.findViewById(R.id.player2_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(seconds);
        drag.onStopTrackingTouch(bar);
    }

    private void seekToEnd() {
        dragTo(((SeekBar) container.findViewById(R.id.player2_seekbar)).getMax() - 2);
        idle(5);
    }

    private TencentPlayerView playQqSeries(int episodes) {
        network(ConnectivityManager.TYPE_WIFI);
        QqEntity qq = new QqEntity();
        for (int i = 1; i <= episodes; i++) {
            QqEntity.VidsEntity vid = new QqEntity.VidsEntity();
            vid.setVid("v" + i);
            vid.setAid("a");
            vid.setVideo_order("" + i);
            qq.getVids().add(vid);
        }
        PlayerData<Object> data = new PlayerData<Object>();
        data.setAid("a");
        data.setVid("v1");
        data.setEntity(qq);
        PlayerViewManager manager = play(DetailModelHelper.PLAY_TYPE_QQ, ContentType2.TYPE_TV, data);
        TencentPlayerView player = (TencentPlayerView) manager.getCurrentPlayer();
        assertTrue(player.isPrepared);
        assertTrue(((BasePlayer2) player).isPlaying());
        return player;
    }

    /** Tencent's player plugin, not installed and failing to install, unless a test lets the next install work */
    @Implements(TVK_SDKMgr.class)
    public static class ShadowFailingPlugin {
        static boolean nextInstallWorks;

        @Implementation
        protected static boolean isInstalled(Context context) {
            return false;
        }

        @Implementation
        protected static void installPlugin(Context context, TVK_SDKMgr.InstallListener listener) {
            if (nextInstallWorks) {
                nextInstallWorks = false;
                listener.onInstalledSuccessed();
            } else {
                listener.onInstalledFailed(1);
            }
        }
    }

    @Test
    @Config(shadows = ShadowFailingPlugin.class, instrumentedPackages = "com.tencent.qqlive.mediaplayer.api")
    public void aQqFilmWhosePluginFailsToInstallShowsTheErrorPage() {
        network(ConnectivityManager.TYPE_WIFI);
        PlayerData<Object> data = new PlayerData<Object>();
        data.setAid("a");
        data.setVid("v1");
        PlayerViewManager manager = play(DetailModelHelper.PLAY_TYPE_QQ, ContentType2.TYPE_MOVIE, data);
        assertTrue(((BasePlayer2) manager.getCurrentPlayer()).hasError);
    }

    @Test
    @Config(shadows = ShadowFailingPlugin.class, instrumentedPackages = "com.tencent.qqlive.mediaplayer.api")
    public void aQqFilmWhosePluginInstallFailedPlaysWhenRetried() {
        network(ConnectivityManager.TYPE_WIFI);
        PlayerData<Object> data = new PlayerData<Object>();
        data.setAid("a");
        data.setVid("v1");
        BasePlayer2 player = (BasePlayer2) play(DetailModelHelper.PLAY_TYPE_QQ, ContentType2.TYPE_MOVIE, data).getCurrentPlayer();
        assertTrue(player.hasError);

        // the retry installs the plugin again and opens the film in the player that the error stopped
        ShadowFailingPlugin.nextInstallWorks = true;
        container.findViewById(R.id.commplayer_status_unnetwork_retry).performClick();
        idle(3);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aQqEpisodeGoesOnToTheNextAtItsEnd() {
        TencentPlayerView player = playQqSeries(2);
        seekToEnd();
        assertEquals("[onAnthologyChanged 2]", callbacks.toString());
        assertEquals("Show2", ((TextView) container.findViewById(R.id.player2_title)).getText().toString());
        assertTrue(((BasePlayer2) player).isPlaying());
    }

    @Test
    public void aQqFilmLeftWhileItIsPreparingWaitsUntilThePageIsBack() {
        network(ConnectivityManager.TYPE_WIFI);
        DetailModelHelper detail = new DetailModelHelper();
        detail.commData = new CommData();
        detail.commData.setId(107);
        detail.commData.setTitle("Film");
        detail.commData.setType(ContentType2.TYPE_MOVIE);
        detail.playerData = new PlayerData<Object>();
        detail.playerData.setAid("a");
        detail.playerData.setVid("v1");
        detail.playType = DetailModelHelper.PLAY_TYPE_QQ;
        PlayerViewManager manager = new PlayerViewManager();
        manager.play(activity, container, detail, detailCallback);
        BasePlayer2 player = (BasePlayer2) manager.getCurrentPlayer();

        // the page is left before the film is prepared: it is prepared in the background but does not play
        manager.onPause();
        idle(3);
        assertTrue(player.isPrepared);
        assertFalse(player.isPlaying());

        manager.onResume();
        idle(1);
        assertTrue(player.isPlaying());
    }

    @Test
    public void anEpisodeChosenInThePanelPlays() throws Exception {
        TencentPlayerView player = playQqSeries(3);
        container.findViewById(R.id.player2_episode).performClick();
        ScreenServer.waitUntil(() -> {
            RecyclerView list = (RecyclerView) container.findViewById(R.id.ys_vd_anthology_recyclerview);
            return list != null && list.isShown() && list.getChildCount() == 3;
        });
        RecyclerView list = (RecyclerView) container.findViewById(R.id.ys_vd_anthology_recyclerview);
        list.getChildAt(2).performClick();
        idle(3);
        assertEquals("[onAnthologyChanged 3]", callbacks.toString());
        assertEquals("Show3", ((TextView) container.findViewById(R.id.player2_title)).getText().toString());
        assertTrue(((BasePlayer2) player).isPlaying());
    }

    @Test
    public void aFilmOpenedOnItsDetailsPagePlaysInThePagesPlayer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':105,'title':'Film',"
                + "'media':'dy','description':'d','pic':'','source':'cdn','score':8.5}}")
                .answer("detail/getPlayLink", "{'status':'200','info':{'play_url':'http://127.0.0.1/page',"
                + "'player_url':'http://127.0.0.1/film.m3u8'}}");
        Intent intent = new Intent(activity, DetailsFragmentActivity.class).putExtra("TvId", 105).putExtra("TvType", "dy");
        ActivityController<DetailsFragmentActivity> details = Robolectric.buildActivity(DetailsFragmentActivity.class, intent);
        try {
            details.setup();
            // the page picks the player of the film's source and it plays the link the server gives
            ScreenServer.waitUntil(() -> PlayerViewManager.getInstance().getCurrentPlayer() instanceof CinemaPlayer
                    && ((BasePlayer2) PlayerViewManager.getInstance().getCurrentPlayer()).isPlaying());
            assertTrue(server.asked("act", "getPlayLink"));
        } finally {
            details.pause().stop().destroy();
            server.stop();
        }
    }

    @Test
    public void anUnpaidVipFilmStopsWhenSoughtPastItsTrial() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("detail/getPlayLink",
                "{'status':'200','info':{'play_url':'http://127.0.0.1/page','player_url':'http://127.0.0.1/vip.m3u8'}}");
        try {
            DetailModelHelper detail = new DetailModelHelper();
            detail.commData = new CommData();
            detail.commData.setId(103);
            detail.commData.setTitle("Vip");
            detail.commData.setType(ContentType2.TYPE_MOVIE);
            detail.commData.setPayInfo(new PayInfo());
            detail.playerData = new PlayerData<Object>();
            detail.playType = DetailModelHelper.PLAY_TYPE_DEFAULT;
            PlayerViewManager manager = new PlayerViewManager();
            manager.play(activity, container, detail, detailCallback);
            BasePlayer2 player = (BasePlayer2) manager.getCurrentPlayer();
            ScreenServer.waitUntil(() -> player.isPlaying());

            dragTo(400);
            idle(1);
            assertFalse(player.isPlaying());
            assertTrue(player.curTime < 360);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFilmWithAnEmptyNewsFlagPlaysTheLinkItsServerGives() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("detail/getPlayLink",
                "{'status':'200','info':{'play_url':'http://127.0.0.1/page','player_url':'http://127.0.0.1/film.m3u8'}}");
        try {
            DetailModelHelper detail = new DetailModelHelper();
            detail.commData = new CommData();
            detail.commData.setId(108);
            detail.commData.setTitle("Film");
            detail.commData.setType(ContentType2.TYPE_MOVIE);
            detail.commData.setIsNews("");
            detail.playerData = new PlayerData<Object>();
            detail.playType = DetailModelHelper.PLAY_TYPE_DEFAULT;
            PlayerViewManager manager = new PlayerViewManager();
            manager.play(activity, container, detail, detailCallback);
            ScreenServer.waitUntil(() -> ((BasePlayer2) manager.getCurrentPlayer()).isPlaying());
            assertTrue(server.asked("act", "getPlayLink"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBestvFilmStartsAtTheHighestDefinitionItsServerGivesAndSwitches() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("detail/getPlayLink", "{'status':'200','info':{'play_url':"
                + "'http://127.0.0.1/page','player_url':'http://127.0.0.1/sd.m3u8','player_url_super':'http://127.0.0.1/hd.m3u8'}}");
        try {
            DetailModelHelper detail = new DetailModelHelper();
            detail.commData = new CommData();
            detail.commData.setId(94);
            detail.commData.setTitle("Bestv");
            detail.commData.setSource("bestv");
            detail.commData.setType(ContentType2.TYPE_MOVIE);
            detail.playerData = new PlayerData<Object>();
            detail.playType = DetailModelHelper.PLAY_TYPE_BESTVIDEO;
            PlayerViewManager manager = new PlayerViewManager();
            manager.play(activity, container, detail, detailCallback);
            ScreenServer.waitUntil(() -> ((BasePlayer2) manager.getCurrentPlayer()).isPlaying());
            assertTrue(manager.getCurrentPlayer() instanceof TypeEightPlayerView);
            TextView definition = (TextView) container.findViewById(R.id.player2_definition);
            assertEquals("超清", definition.getText().toString());
            assertTrue(definition.isEnabled());

            // the other definition from the panel plays its link
            definition.performClick();
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView().findViewById(R.id.commplayer_top_definition_lv);
            assertEquals(2, list.getAdapter().getCount());
            list.performItemClick(null, 1, 1);
            ScreenServer.waitUntil(() -> ((BasePlayer2) manager.getCurrentPlayer()).isPlaying());
            assertEquals("标清", definition.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFunshionFilmWhosePlayServiceFailsShowsTheErrorPage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("funToken", "{'status':'200','info':{'access_token':'t'}}");
        try {
            PlayerData<Object> data = new PlayerData<Object>();
            data.setAid("5");
            data.setEpisode("1");
            PlayerViewManager manager = play(DetailModelHelper.PLAY_TYPE_OBRILOR, ContentType2.TYPE_MOVIE, data);
            ScreenServer.waitUntil(() -> ((BasePlayer2) manager.getCurrentPlayer()).hasError);
            assertTrue(server.asked("ctl", "funToken"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFunshionFilmIsAskedForAgainWhenRetriedAfterThePlayerStopped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("funToken", "{'status':'200','info':{'access_token':'t'}}");
        try {
            PlayerData<Object> data = new PlayerData<Object>();
            data.setAid("5");
            data.setEpisode("1");
            BasePlayer2 player = (BasePlayer2) play(DetailModelHelper.PLAY_TYPE_OBRILOR, ContentType2.TYPE_MOVIE, data).getCurrentPlayer();
            ScreenServer.waitUntil(() -> player.hasError);

            // stopping released the Funshion player: the retry asks for a token again
            player.onStop();
            server.requests.clear();
            container.findViewById(R.id.commplayer_status_unnetwork_retry).performClick();
            ScreenServer.waitUntil(() -> server.asked("ctl", "funToken"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theNextButtonOfAFunshionSeriesWithoutAnEpisodeNumberPlaysItsFirstEpisode() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ScreenServer server = new ScreenServer().answer("funToken", "{'status':'200','info':{'access_token':'t'}}");
        try {
            ObrilorEntity series = new ObrilorEntity();
            for (int i = 1; i <= 2; i++) {
                ObrilorEntity.VidsEntity vid = new ObrilorEntity.VidsEntity();
                vid.setAid("5");
                vid.setEpisode("" + i);
                series.getVids().add(vid);
            }
            DetailModelHelper detail = new DetailModelHelper();
            detail.commData = new CommData();
            detail.commData.setId(106);
            detail.commData.setTitle("Show");
            detail.commData.setType(ContentType2.TYPE_TV);
            detail.playerData = new PlayerData<Object>();
            detail.playerData.setAid("5");
            detail.playerData.setEntity(series);
            detail.playType = DetailModelHelper.PLAY_TYPE_OBRILOR;
            PlayerViewManager manager = new PlayerViewManager();
            manager.play(activity, container, detail, detailCallback);
            idle(3);

            container.findViewById(R.id.player2_next).performClick();
            assertTrue(callbacks.contains("onAnthologyChanged 1"));
            assertEquals("Show1", ((TextView) container.findViewById(R.id.player2_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** PPTV's SDK server on this machine: it lets the channel in, so the player SDK starts */
    private HttpServer startPptvSdkServer() throws Exception {
        HttpServer sdk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sdk.createContext("/sdk/channel", exchange -> {
            byte[] body = "{\"response\":{\"body\":{\"code\":\"100\",\"data\":{\"channelId\":\"c\",\"status\":1}}}}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sdk.start();
        return sdk;
    }

    @Test
    public void aPptvFilmWhosePlayServiceFailsShowsTheErrorPage() throws Exception {
        HttpServer sdk = startPptvSdkServer();
        String host = UrlValue.HOST;
        UrlValue.HOST = "http://127.0.0.1:" + sdk.getAddress().getPort();
        try {
            network(ConnectivityManager.TYPE_WIFI);
            PlayerData<Object> data = new PlayerData<Object>();
            data.setVid("300");
            PlayerViewManager manager = play(DetailModelHelper.PLAY_TYPE_PPTV, ContentType2.TYPE_MOVIE, data);
            ScreenServer.waitUntil(() -> ((BasePlayer2) manager.getCurrentPlayer()).hasError);
            assertEquals(View.VISIBLE, container.findViewById(R.id.commplayer_status_unnetwork_rlyt).getVisibility());
        } finally {
            UrlValue.HOST = host;
            sdk.stop(0);
        }
    }

    @Test
    public void aPptvFilmIsAskedForAgainWhenItsErrorPageIsRetried() throws Exception {
        HttpServer sdk = startPptvSdkServer();
        String host = UrlValue.HOST;
        UrlValue.HOST = "http://127.0.0.1:" + sdk.getAddress().getPort();
        try {
            network(ConnectivityManager.TYPE_WIFI);
            PlayerData<Object> data = new PlayerData<Object>();
            data.setVid("300");
            PlayerViewManager manager = play(DetailModelHelper.PLAY_TYPE_PPTV, ContentType2.TYPE_MOVIE, data);
            BasePlayer2 player = (BasePlayer2) manager.getCurrentPlayer();
            ScreenServer.waitUntil(() -> player.hasError);

            // the retry plays the film again: its play service still fails, so the error page comes back
            container.findViewById(R.id.commplayer_status_unnetwork_retry).performClick();
            assertFalse(player.hasError);
            ScreenServer.waitUntil(() -> player.hasError);
            assertEquals(View.VISIBLE, container.findViewById(R.id.commplayer_status_unnetwork_rlyt).getVisibility());
        } finally {
            UrlValue.HOST = host;
            sdk.stop(0);
        }
    }

    @Test
    public void aWaquShortVideoWithAnAidShowsTheErrorPage() {
        network(ConnectivityManager.TYPE_WIFI);
        DetailModelHelper detail = new DetailModelHelper();
        detail.commData = new CommData();
        detail.commData.setId(94);
        detail.commData.setTitle("Clip");
        detail.commData.setType(ContentType2.TYPE_SHORT_VIDEO);
        detail.commData.setSource("waqu");
        detail.playerData = new PlayerData<Object>();
        detail.playerData.setAid("7");
        detail.playType = DetailModelHelper.PLAY_TYPE_PLAYLINK;
        PlayerViewManager manager = new PlayerViewManager();
        manager.play(activity, container, detail, detailCallback);
        idle(3);
        // nothing here plays a waqu video by its aid: the error page shows instead of the loading one
        assertTrue(((BasePlayer2) manager.getCurrentPlayer()).hasError);
    }

    @Test
    public void shortVideosPlayOneAfterAnother() {
        network(ConnectivityManager.TYPE_WIFI);
        SharedPrefsUtil.putString(activity, "shortvideo_player", "clips");
        List<ShortVideoEntity> clips = new ArrayList<ShortVideoEntity>();
        for (int i = 1; i <= 2; i++) {
            ShortVideoEntity clip = new ShortVideoEntity();
            clip.id = 100 + i;
            clip.title = "Clip " + i;
            clip.source = "clips";
            clip.linkM = "http://127.0.0.1/clip" + i + ".flv";
            clips.add(clip);
        }
        PlayerData<Object> data = new PlayerData<Object>();
        data.setEntity(clips);
        PlayerViewManager manager = play(DetailModelHelper.PLAY_TYPE_PLAYLINK, ContentType2.TYPE_SHORT_VIDEO, data);
        BasePlayer2 player = (BasePlayer2) manager.getCurrentPlayer();
        assertTrue(player.isPlaying());
        TextView title = (TextView) container.findViewById(R.id.player2_title);
        assertEquals("Clip 1", title.getText().toString());

        // at its end the details page is asked for the next one
        seekToEnd();
        assertEquals("[onShortVideoSelected 1]", callbacks.toString());
    }
}
