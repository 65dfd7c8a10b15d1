/*
 * Finds finished local downloads and stores and reads the playback position and total time for
 * them. getDownloadedVideo consults the in-memory map from DownloadUtils and checks the file on
 * disk. savePlayRecord and queryPlayRecord write and read columns of
 * VideoDbHelper.alreadyDownFileTable, matching rows by video name and type.
 */
package com.albenex.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.albenex.bean.VideoInfo;
import com.albenex.db.VideoDbHelper;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;

import java.io.File;
import java.util.Map;

/** 播放记录工具类 **/
public class PlayRecordUtils {
    /** 播放记录 **/
    public static final String PLAY_RECORD_KEY = "playRecord";
    /** 视频总时长 **/
    public static final String TOTAL_TIME_KEY = "totalTime";

    /** 获取已下载的视频 **/
    public static VideoInfo getDownloadedVideo(String videoUrl) {
        // Returns a video only when its URL is in the download map, its state is STATE_FINISHED
        // and its local file exists. An empty URL, an unfinished download or a deleted file gives
        // null.
        VideoInfo videoInfo = null;
        if (!TextUtils.isEmpty(videoUrl)) {
            Map<String, VideoInfo> videoInfoMap = DownloadUtils.getInstance().getVideoMap();
            videoInfo = videoInfoMap.containsKey(videoUrl) ? videoInfoMap.get(videoUrl) : null;
            if (videoInfo != null && videoInfo.getLoadInfo().getDownloadState() != DownloadManager2.STATE_FINISHED) {
                videoInfo = null;
            }
        }
        if (videoInfo != null && videoInfo.getVideoLocalUrl() != null) {
            File file = new File(videoInfo.getVideoLocalUrl());
            if (file.exists()) {
                return videoInfo;
            }
        }
        return null;
    }

    /** 是否有下载 **/
    public static boolean isDownloaded(String videoUrl) {
        VideoInfo videoInfo = getDownloadedVideo(videoUrl);
        return videoInfo != null;
    }

    /** 保存播放记录 **/
    public static void savePlayRecord(String key, VideoInfo videoInfo) {
        // Rows are matched on videoName = key and videoType = info.getType(). queryPlayRecord
        // matches on info.getVideoName(), so key must equal the video name for the record to be
        // read back.
        updatePlayRecord(VideoDbHelper.alreadyDownFileTable, key, videoInfo);
    }


    /** 格式化时长 00:00:00 **/
    public static String formatDuration(int duration) {
        // Splits whole seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, printed as
        // "01:02:05". Hours above 99 print more digits, so 360000 gives "100:00:00".
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int secondes = duration % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, secondes);
    }

    /** 更新播放记录 **/
    private static synchronized void updatePlayRecord(String tableName, String studyId, VideoInfo info) {
        // Only updates existing rows, so with no matching row nothing is written and nothing is
        // reported. The method is synchronized on the class, so concurrent saves run one at a
        // time, and any database error is printed and dropped.
        try {
            ContentValues cv = new ContentValues();
            cv.put(VideoDbHelper.videoLocalRecode, info.getPlayRecode());
            cv.put(VideoDbHelper.videoLocalTotalTime, info.getTotalTime());
            VideoDbHelper.getDatabase().update(tableName, cv, VideoDbHelper.videoName + "=? and " + VideoDbHelper.videoType + " =?",
                    new String[]{"" + studyId, info.getType()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 查询播放记录 **/
    public static Bundle queryPlayRecord(VideoInfo info) {
        if (info == null) return null;
        long duration = 0, totalTime = 0;
        Cursor cursor = VideoDbHelper.getDatabase().query(VideoDbHelper.alreadyDownFileTable,
                new String[]{VideoDbHelper.videoName, VideoDbHelper.videoType, VideoDbHelper.videoLocalRecode, VideoDbHelper.videoLocalTotalTime},
                VideoDbHelper.videoName + "=? and " + VideoDbHelper.videoType + " =?",
                new String[]{info.getVideoName(), info.getType()}, null, null, null);
        // If several rows match, the last one read wins; with no match, both values stay 0.
        while (cursor.moveToNext()) {
            duration = cursor.getLong(cursor
                    .getColumnIndex(VideoDbHelper.videoLocalRecode));
            totalTime = cursor.getLong(cursor
                    .getColumnIndex(VideoDbHelper.videoLocalTotalTime));
        }
        if (cursor != null) cursor.close();
        // Results go under PLAY_RECORD_KEY and TOTAL_TIME_KEY, so callers read them with getLong
        // on those keys.
        Bundle bundle = new Bundle();
        bundle.putLong(PLAY_RECORD_KEY, duration);
        bundle.putLong(TOTAL_TIME_KEY, totalTime);
        return bundle;
    }
}
