package com.albenex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.SearchRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.bean.secondex.SearchRecordInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.download.DownloadUtils;
import com.albenex.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The local database (DatabaseHelper's tables), its DAOs and CollectionProvider, which the play record and
 * collection DAOs reach through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the helpers and DAOs are one per process: they must not keep the database of an earlier test
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, PlayRecordDao.class, UserInfoDao.class,
                CollectionDao.class, VideoDbHelper.class, DownloadUtils.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field shared = DatabaseHelper.class.getDeclaredField("sharedDatabase");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    private static PlayRecordInfo record(int vid, String title, long playTime) {
        PlayRecordInfo record = new PlayRecordInfo();
        record.setVid(vid);
        record.setvMedia("dy");
        record.setvTitle(title);
        record.setIslocal("lc");
        record.setPlayTime(playTime);
        return record;
    }

    @Test
    public void playRecordIsInsertedThenUpdatedByVidAndCleared() {
        PlayRecordDao dao = PlayRecordDao.getInstance(context);
        assertTrue(dao.saveRecord(record(11, "First", 1000L)) > 0);
        dao.saveRecord(record(12, "Second", 2000L));
        // the same vid updates the row
        assertEquals(1, dao.saveRecord(record(11, "First again", 3000L)));

        assertEquals(2, dao.getLocalRecords().size());
        PlayRecordInfo latest = dao.getLatestRecord();
        assertEquals(11, (int) latest.getVid());
        assertEquals("First again", latest.getvTitle());
        assertEquals("Second", dao.findRecord(12, "dy", null).getvTitle());
        assertNull(dao.findRecord(12, "tv", null));

        dao.clearRecords();
        assertTrue(dao.getLocalRecords().isEmpty());
        assertNull(dao.getLatestRecord());
    }

    @Test
    public void localPlayRecordsStopAtFiftyDroppingTheFirst() {
        PlayRecordDao dao = PlayRecordDao.getInstance(context);
        for (int vid = 1; vid <= 51; vid++) {
            dao.saveRecord(record(vid, "v" + vid, vid));
        }
        List<PlayRecordInfo> records = dao.getLocalRecords();
        assertEquals(50, records.size());
        assertNull(dao.findRecord(1, "dy", null));
        assertNotNull(dao.findRecord(51, "dy", null));
    }

    @Test
    public void collectionsGoThroughTheProvider() {
        CollectionDao dao = CollectionDao.getInstance(context);
        CollectionInfo info = new CollectionInfo();
        info.setVid(7);
        info.setvMedia("tv");
        info.setvTitle("Show");
        info.setCollectionTime(5L);
        assertTrue(dao.saveCollection(info) > 0);
        // saving the same vid again updates the row
        info.setvTitle("Show 2");
        assertEquals(1, dao.saveCollection(info));

        assertEquals(1, dao.getLocalCollections().size());
        assertEquals("Show 2", dao.findCollection(7, "tv").getvTitle());
        assertEquals(1, dao.deleteCollection(7, "tv"));
        assertNull(dao.findCollection(7, "tv"));
    }

    @Test
    public void collectionOfAnotherMediaWithTheSameVidIsAddedBesideIt() {
        CollectionDao dao = CollectionDao.getInstance(context);
        CollectionInfo film = new CollectionInfo();
        film.setVid(7);
        film.setvMedia("dy");
        film.setvTitle("Film");
        dao.saveCollection(film);
        CollectionInfo show = new CollectionInfo();
        show.setVid(7);
        show.setvMedia("tv");
        show.setvTitle("Show");
        dao.saveCollection(show);

        assertEquals("Film", dao.findCollection(7, "dy").getvTitle());
        assertEquals("Show", dao.findCollection(7, "tv").getvTitle());
    }

    @Test
    public void searchRecordsKeepTheTenNewestWithoutRepeats() throws Exception {
        SearchRecordDao dao = new SearchRecordDao(context);
        for (int i = 1; i <= 12; i++) {
            dao.saveSearch("word" + i);
            Thread.sleep(2);
        }
        // searching a word again moves it to the front instead of adding it twice
        dao.saveSearch(" word3 ");
        List<SearchRecordInfo> records = dao.getSearchRecords();
        assertEquals(10, records.size());
        assertEquals("word3", records.get(0).getContent());
        assertEquals("word12", records.get(1).getContent());
        for (SearchRecordInfo record : records) {
            assertFalse(record.getContent().equals("word1") || record.getContent().equals("word2"));
        }
        dao.clearSearchRecords();
        assertTrue(dao.getSearchRecords().isEmpty());
    }

    @Test
    public void userInfoIsTheNewestRowAndALevelRiseIsFlagged() {
        UserInfoDao dao = UserInfoDao.getInstance(context);
        assertNull(dao.queryUserInfo());
        ContentValues values = new ContentValues();
        values.put("passid", "99");
        values.put("username", "tom");
        values.put("cookie", "I=i=99&m=1");
        values.put("level", 2);
        values.put("ucdate", "" + System.currentTimeMillis());
        dao.insert(values);

        UserInfo user = dao.queryUserInfo();
        assertEquals("99", user.getPassId());
        assertEquals("tom", user.getUserName());
        assertFalse(SharedPrefsUtil.getBoolean(context, SharedPrefsUtil.YS_OWN_SHOW_LEVEL_UPDATE, false));

        ContentValues higher = new ContentValues();
        higher.put("level", 3);
        higher.put("coinsNumber", 40);
        dao.updateByPassId(higher, "99");
        assertEquals(3, dao.queryUserInfo().getLevel());
        assertEquals(40, dao.queryUserInfo().getCoinNumber());
        assertTrue(SharedPrefsUtil.getBoolean(context, SharedPrefsUtil.YS_OWN_SHOW_LEVEL_UPDATE, false));
    }

    @Test
    public void downloadListsLiveInTheVideoDatabase() throws Exception {
        Field database = VideoDbHelper.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        VideoInfo video = new VideoInfo();
        video.setVideoId("5");
        video.setVideoName("Show_3");
        video.setType("tv");
        video.setPhase("3");
        video.setVideoLoadTime(100L);
        video.setLoadInfo(new CiDownloadInfo());
        DownloadUtils utils = DownloadUtils.getInstance();
        utils.insertVideo(VideoDbHelper.fileDownTable, video);
        // a video of the same name is not added twice
        utils.insertVideo(VideoDbHelper.fileDownTable, video);

        List<VideoInfo> downloading = DownloadUtils.queryVideoList(true, VideoDbHelper.fileDownTable);
        assertEquals(1, downloading.size());
        assertEquals("Show_3", downloading.get(0).getVideoName());
        assertTrue(DownloadUtils.queryVideoList(false, VideoDbHelper.alreadyDownFileTable).isEmpty());

        utils.deleteVideo(VideoDbHelper.fileDownTable, video);
        assertTrue(DownloadUtils.queryVideoList(true, VideoDbHelper.fileDownTable).isEmpty());
    }

    @Test
    public void aVideoWithItsLogoSetIsWrittenAndReadBackAsAStoredObject() {
        VideoInfo video = new VideoInfo();
        video.setVideoName("Show_3");
        video.setVideoLogo(new ColorDrawable(0xff3366cc));
        SharedPrefsUtil.putObject(context, "video", video);
        VideoInfo kept = (VideoInfo) SharedPrefsUtil.getObject(context, "video");
        assertNotNull(kept);
        assertEquals("Show_3", kept.getVideoName());
    }
}
