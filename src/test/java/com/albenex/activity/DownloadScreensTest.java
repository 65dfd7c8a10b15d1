package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.db.VideoDbHelper;
import com.albenex.download.DownloadUtils;
import com.albenex.fragment.VideoLoadingFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The offline-cache screens over the download database: the downloading folders and their episode list, the
 * downloaded videos and their local play, a downloaded series' episodes and its episode chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    private ScreenServer server;
    private ActivityController<VideoLoadFragmentActivity> controller;
    private File movie;

    private static VideoInfo video(String id, String name, String type, String phase, int state, String file) {
        VideoInfo video = new VideoInfo();
        video.setVideoId(id);
        video.setVideoName(name);
        video.setType(type);
        video.setPhase(phase);
        video.setVideoLoadTime(100L);
        video.setVideoLogoUrl("");
        video.setVideoLocalUrl(file);
        CiDownloadInfo info = new CiDownloadInfo();
        info.setDownloadState(state);
        video.setLoadInfo(info);
        return video;
    }

    @Before
    public void setUp() throws Exception {
        server = new ScreenServer();
        movie = new File(RuntimeEnvironment.getApplication().getFilesDir(), "movie.mp4");
        Files.write(movie.toPath(), new byte[] {0, 0, 0, 24});
        DownloadUtils utils = DownloadUtils.getInstance();
        utils.insertVideo(VideoDbHelper.fileDownTable, video("5", "长河落日_3", "tv", "3", 3, ""));
        utils.insertVideo(VideoDbHelper.alreadyDownFileTable, video("6", "山海之间_1", "dy", "1", 4, movie.getPath()));
        utils.insertVideo(VideoDbHelper.alreadyDownFileTable, video("7", "星辰大海_1", "dy", "1", 4, movie.getPath() + ".gone"));
        utils.insertVideo(VideoDbHelper.alreadyDownFileTable, video("9", "远方_2", "tv", "2", 4, movie.getPath()));
        utils.insertVideo(VideoDbHelper.alreadyDownFileTable, video("9", "远方_1", "tv", "1", 4, movie.getPath()));
        utils.loadVideos();
        controller = Robolectric.buildActivity(VideoLoadFragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void downloadingFolderOpensItsEpisodeList() throws Exception {
        Activity activity = controller.get();
        assertTrue(texts(activity).contains("长河落日_3"));
        tapRow(activity, "长河落日_3");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLoadingFragmentActivity.class.getName(), next.getComponent().getClassName());

        Activity episodes = Robolectric.buildActivity(VideoLoadingFragmentActivity.class, next).setup().get();
        ScreenServer.waitFor(500);
        assertTrue(texts(episodes).toString(), texts(episodes).contains("长河落日_3"));
    }

    @Test
    public void downloadedMoviePlaysItsLocalFileAndAMissingFileIsSaid() throws Exception {
        Activity activity = controller.get();
        activity.findViewById(R.id.videoload_rgp_loaded).performClick();
        ScreenServer.waitFor(500);
        assertTrue(texts(activity).contains("山海之间_1"));

        tapRow(activity, "山海之间_1");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(movie.getPath(), play.getData().toString());
        assertEquals("山海之间_1", play.getStringExtra("title"));

        tapRow(activity, "星辰大海_1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("文件不存在，该视频无法播放！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedSeriesListsItsEpisodesPlaysOneAndAddsMore() throws Exception {
        Activity activity = controller.get();
        activity.findViewById(R.id.videoload_rgp_loaded).performClick();
        ScreenServer.waitFor(500);
        tapRow(activity, "远方_2");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.albenex.fragment.VideoLoadedFragmentActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<com.albenex.fragment.VideoLoadedFragmentActivity> episodesController =
                Robolectric.buildActivity(com.albenex.fragment.VideoLoadedFragmentActivity.class, next).setup();
        Activity episodes = episodesController.get();
        assertTrue(texts(episodes).toString(), texts(episodes).containsAll(java.util.Arrays.asList("远方_1", "远方_2")));
        tapRow(episodes, "远方_1");
        Intent play = shadowOf(episodes).getNextStartedActivity();
        assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("远方_1", play.getStringExtra("title"));
        assertEquals(movie.getPath(), play.getData().toString());

        // more episodes of the series: its episode chooser
        episodes.findViewById(R.id.add_acute).performClick();
        Intent more = shadowOf(episodes).getNextStartedActivity();
        assertEquals(TvPhaseLoadlistActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(9, more.getIntExtra("tvId", 0));
        episodesController.pause().stop().destroy();
    }

    @Test
    public void switchingEpisodeSavesTheOutgoingEpisodesRecordUnderItsOwnPhase() throws Exception {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), LocalVideoPlayerActivity.class)
                .setData(android.net.Uri.parse(movie.getPath())).putExtra("title", "远方_1").putExtra("basename", "远方_1")
                .putExtra("localphase", "1").putExtra("tvId", "9").putExtra("tvType", "tv");
        ActivityController<LocalVideoPlayerActivity> player = Robolectric.buildActivity(LocalVideoPlayerActivity.class, play).setup();
        android.widget.ListView phases = (android.widget.ListView) player.get().findViewById(R.id.select_phase_list);
        phases.performItemClick(null, 1, phases.getItemIdAtPosition(1));
        com.albenex.dex_second.bean.secondex.PlayRecordInfo record = com.albenex.db.dao.PlayRecordDao.getInstance(player.get()).findRecord(9, "tv", null);
        assertEquals("1", record.getLatest());
        assertEquals("远方_1", record.getvTitle());
        player.pause().stop().destroy();
    }

    @Test
    public void openedForTheDownloadedVideosItShowsThem() throws Exception {
        // as the own page and the details page open it: index 1 the downloaded, 2 the downloading
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLoadFragmentActivity.class).putExtra("index", 1);
        ActivityController<VideoLoadFragmentActivity> downloaded = Robolectric.buildActivity(VideoLoadFragmentActivity.class, intent).setup();
        ScreenServer.waitFor(500);
        assertTrue(texts(downloaded.get()).toString(), texts(downloaded.get()).contains("山海之间_1"));
        assertTrue(!texts(downloaded.get()).contains("长河落日_3"));
        downloaded.pause().stop().destroy();
    }

    @Test
    public void aDownloadingMovieOverTwoGigabytesShowsItsShare() throws Exception {
        VideoInfo big = video("8", "大片_1", "dy", "1", 3, "");
        big.getLoadInfo().setAppSize(3L << 30);
        big.getLoadInfo().setCurrentSize(3L << 29);
        DownloadUtils.getInstance().insertVideo(VideoDbHelper.fileDownTable, big);
        DownloadUtils.getInstance().loadVideos();
        ActivityController<VideoLoadFragmentActivity> screen = Robolectric.buildActivity(VideoLoadFragmentActivity.class).setup();
        ScreenServer.waitFor(500);
        View row = find(screen.get().getWindow().getDecorView(), "大片_1");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        assertEquals("50%", ((TextView) row.findViewById(R.id.load_state_percent)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void broughtToTheFrontByTheDownloadNotificationBackOpensTheMainScreen() throws Exception {
        VideoLoadFragmentActivity activity = controller.get();
        controller.newIntent(new Intent(activity, VideoLoadFragmentActivity.class).putExtra("isNotify", true));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
