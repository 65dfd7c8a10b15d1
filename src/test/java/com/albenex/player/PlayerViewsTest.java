package com.albenex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.PlayRecordDao;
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
import com.valsaro.api.SohuPlayerSetting;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player views as the details page runs them through PlayerViewManager: the view for each source, and a
 * local video played offline with its controls and play record.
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
        AdListEntity.getInstance().setInstance(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        detailCallback = (DetailCallback) Proxy.newProxyInstance(DetailCallback.class.getClassLoader(),
                new Class[]{DetailCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        callbacks.add(method.getName());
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
        idle(3);
        return manager;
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

        // the user drags the bar to near the end
        SeekBar bar = (SeekBar) container.findViewById(R.id.player2_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1795);
        drag.onStopTrackingTouch(bar);
        idle(10);
        assertTrue(player.isCompleted);
        assertEquals(View.VISIBLE, container.findViewById(R.id.commplayer_status_finish_rlyt).getVisibility());
        PlayRecordInfo record = PlayRecordDao.getInstance(activity).findRecord(88, ContentType2.TYPE_MOVIE, null);
        assertEquals(-1, (long) record.getItime());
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
    public void pausingShowsThePauseAdAndPlayingClosesIt() {
        AdListEntity.getInstance().setInstance(new Gson().fromJson("{\"status\":200,\"info\":{\"player\":{\"pause\":"
                + "{\"adList\":[{\"name\":\"baidu\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"9\"}]}}}}",
                AdListEntity.class));
        network(ConnectivityManager.TYPE_WIFI);
        PlayerViewManager manager = playSohuFilm(92, true);
        SohuPlayerView player = (SohuPlayerView) manager.getCurrentPlayer();
        // no pre-roll is set up, so the film starts at once
        assertTrue(player.isPlaying());
        RelativeLayout ads = (RelativeLayout) container.findViewById(R.id.player2_ad_container);
        View playButton = container.findViewById(R.id.player2_play);

        playButton.performClick();
        idle(1);
        assertFalse(player.isPlaying());
        assertTrue(ads.getChildCount() > 0);

        playButton.performClick();
        idle(1);
        assertTrue(player.isPlaying());
        assertEquals(0, ads.getChildCount());
    }
}
