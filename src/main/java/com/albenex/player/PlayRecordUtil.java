/*
 * Persists what the user does with a video: play positions, favorites, and episode lists fetched
 * from the server. savePlayRecord builds a PlayRecordInfo from the CommData and stores it through
 * PlayRecordDao. When the cache has a nonzero local id, it takes that id, title and phase from the
 * cache and also writes the position to the content provider. The two collection methods add or
 * remove a favorite in CollectionDao, cap the list at 50, show a toast and report each change
 * through PlayHistoryUploader. loadDurationList sends an asynchronous request, and
 * DurationCallback parses the reply and flags cached episodes before handing them to the
 * AnthologyListener.
 */
package com.albenex.player;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.db.DataProviderContract;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.common.ZongYiEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.ZyInfoEntity;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.http.HttpClient;
import com.albenex.http.RequestBuilder;
import com.albenex.http.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.player.listener.AnthologyListener;
import com.albenex.util.CacheUtil;
import com.albenex.util.JsonUtil;
import com.albenex.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

public class PlayRecordUtil {

    private static final String LOG_TAG = "info";

    /**
     * 保存播放记录
     *
     * @param curValue :当前播放的位置
     * @param maxValue :视频的最大长度
     */
    public static void savePlayRecord(Context context, CommData video,
                                      PlayerData curCache, int curValue, int maxValue) {
        // A null video writes nothing at all.
        if (video == null) return;

        String mediaType = video.getType();
        Log.w(LOG_TAG, "maxValue = " + maxValue);
        Log.w(LOG_TAG, "curValue = " + curValue);
        // A nonzero local id marks a cached local video; its local type then replaces the video's
        // type, both for the itime rule below and for the stored vMedia.
        if (curCache != null && curCache.getLocalId() != 0) {// 本地视频使用本地类型
            mediaType = curCache.getLocalType();
            Log.w(LOG_TAG, "存储----本地视频----");
        }

        // Stays 0 unless the record is for a local video; a nonzero value later triggers the
        // content provider update.
        int vid = 0;
        PlayRecordInfo info = new PlayRecordInfo();
        // Split videos always store itime 0, whatever the position.
        if (video.isSplitVideo()) {
            info.setItime(0);
        } else {
            // 距离最大及播放时长差，用于判断何种情况，存储成已播放完毕的状态
            int latestRange = 60;
            if (VideoTypes.starType.equals(mediaType) || VideoTypes.otherType.equals(mediaType)) {
                latestRange = 0;
            }

            if (VideoTypes.shortVideoType.equals(mediaType))
                latestRange = 0;

            // 播放位置与时长都不为0且剩余不足latestRange时，itime = -1，否则itime = curValue
            if (((curValue != 0 && maxValue != 0) && (maxValue - curValue) < latestRange)) {
                info.setItime(-1);
            } else {
                info.setItime(curValue);
            }
        }

        // Identity fields come from the cache only for local videos; no cache, or a cache with
        // local id 0, falls back to the CommData.
        if (curCache != null) {
            if (curCache.getLocalId() != 0) {
                vid = curCache.getLocalId();
                info.setVid(curCache.getLocalId());
                info.setvTitle(curCache.getLocalBaseTitle());
                info.setLatest(curCache.getLocalPhase());
            } else {
                info.setVid(video.getId());
                info.setvTitle(video.getTitle());
                info.setLatest(video.getLatestPhase());
            }
        } else {
            info.setVid(video.getId());
            info.setvTitle(video.getTitle());
            info.setLatest(video.getLatestPhase());
        }
        // These fields always come from the CommData, even for local videos; the two VIP flags are
        // stored as 1 or 0.
        info.setZySubtitle(video.getSubtitle());
        info.setvMedia(mediaType);
        info.setPicUrl(video.getPic());
        info.setvPlayUrl(video.getHtmlUrl());
        info.setvScore(video.getScore());
        info.setvActor(video.getSecond());
        info.setIsVip(video.isVip() ? 1 : 0);
        info.setIsVipFree(video.isCheckPaySuccess() ? 1 : 0);

        Log.w(LOG_TAG, "保存时间 = " + info.getItime());
        Log.w(LOG_TAG, "保存getLatest = " + info.getLatest());
        Log.w(LOG_TAG, "保存对象 = " + info.toString());
        // The DAO result is only logged, with 1 read as success; the method continues either way.
        long ret = PlayRecordDao.getInstance(context).saveRecord(info);
        Log.w(LOG_TAG, "更新播放记录: " + (ret == 1 ? "保存成功" : "保存失败"));
        if (vid != 0) {// 本地视频，同时把播放位置写入本地数据
            // Unlike itime, this uses a fixed threshold of 60 for every type and also maps a zero
            // position with zero length to -1. For example, curValue 0 and maxValue 0 give a
            // record itime of 0 but a playedTime of -1.
            int position = curValue;
            // 剩余不足60，或播放位置与时长都为0时，记为-1
            if (((curValue != 0 && maxValue != 0) && (maxValue - curValue) < 60) || (curValue == 0 && maxValue == 0))
                position = -1;

            ContentValues values = new ContentValues();
            values.put("playedTime", position);
            // Sets only playedTime, on the provider row whose _id equals the local id.
            context.getContentResolver().update(DataProviderContract.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(vid)});
        }
    }

    /**
     * 更新收藏状态
     */
    public static void updateCollection(Context context, CommData video, boolean cancelCollection) {
        // A null video changes nothing.
        if (video == null) return;

        int vid = video.getId();
        String mediaType = video.getType();
        PlayHistoryUploader uploader = new PlayHistoryUploader(context);

        // Removal is keyed by id and media type; the toast and the delFav upload follow without
        // checking whether a row was removed.
        if (cancelCollection) {// 取消收藏
            CollectionDao.getInstance(context).removeCollection(vid,
                    mediaType);
            LogUtil.showToast(context,
                    context.getString(R.string.commplayer_collection_cancel));

            uploader.sendActionRecord(vid, "delFav",
                    mediaType, "");
        } else {// 收藏

            // The toast is shown before the row is built or stored.
            LogUtil.showToast(context,
                    context.getString(R.string.commplayer_collection_succeed));
            CollectionInfo info = new CollectionInfo();
            info.setVid(vid);
            info.setvMedia(mediaType);
            info.setPicUrl(video.getPic());
            info.setvTitle(video.getTitle());
            info.setCollectionTime(System.currentTimeMillis());
            // 电影保存主演，综艺把second存为描述，其余两者都保存
            if (VideoTypes.movieType.equals(mediaType)) {
                info.setvActor(video.getSecond());
            } else if (VideoTypes.varietyType.equals(mediaType)) {
                info.setDescription(video.getSecond());
            } else {
                info.setvActor(video.getSecond());
                info.setDescription(video.getDescription());
            }
            info.setvScore(video.getScore());
            // 有用户信息时标记为1
            if (UserInfoDao.getInstance(context).queryUserInfo() != null) {
                info.setLocal("1");
            }

            // 收藏限制最多50条
            if (CollectionDao.getInstance(context).getAll()
                    .size() >= 50) {
                CollectionInfo tmpInfo = CollectionDao.getInstance(context).getAll().get(
                        0);
                int tmpVid = tmpInfo.getVid();
                String tmpType = tmpInfo.getvMedia();
                CollectionDao.getInstance(context).removeCollection(tmpVid, tmpType);
                // 上传云端
                uploader.sendActionRecord(tmpVid, "delFav",
                        tmpType, "");
            }
            // The insert result is only logged; addCollect is uploaded regardless.
            long ret = CollectionDao.getInstance(context).addCollection(info);
            Log.e(LOG_TAG,
                    "更新收藏: " + (ret == 1 ? "收藏成功" : "收藏失败"));
            // 上传云端
            uploader.sendActionRecord(vid, "addCollect",
                    mediaType, "");
        }
    }

    /**
     * Follows the same flow as updateCollection, but takes its fields as separate strings instead
     * of a CommData. It stores the click url, the icon, a fixed HlType of "1" and a score of 0.0.
     */
    public static void updateHeadlineCollection(Context context, boolean cancelCollection, String vidStr,
                                                String mediaType, String clickUrl, String pic, String title, String HlIcon) {
        // vidStr must parse as an int; otherwise a NumberFormatException is thrown before any
        // change is made.
        int vid = Integer.parseInt(vidStr);
        PlayHistoryUploader uploader = new PlayHistoryUploader(context);
        if (cancelCollection) {// 取消收藏
            CollectionDao.getInstance(context).removeCollection(vid,
                    mediaType);
            LogUtil.showToast(context,
                    context.getString(R.string.commplayer_collection_cancel));
            uploader.sendActionRecord(vid, "delFav",
                    mediaType, "");
        } else {// 收藏
            LogUtil.showToast(context,
                    context.getString(R.string.commplayer_collection_succeed));
            CollectionInfo info = new CollectionInfo();
            info.setVid(vid);
            info.setvMedia(mediaType);
            info.setPicUrl(pic);
            info.setvTitle(title);
            info.setCollectionTime(System.currentTimeMillis());
            info.setHlUrl(clickUrl);
            info.setHlIcon(HlIcon);
            info.setHlType("1");
            // 有用户信息时标记为1
            if (UserInfoDao.getInstance(context).queryUserInfo() != null) {
                info.setLocal("1");
            }
            info.setvScore(0.0);

            // 收藏限制最多50条
            if (CollectionDao.getInstance(context).getAll()
                    .size() >= 50) {
                CollectionInfo tmpInfo = CollectionDao.getInstance(context).getAll().get(
                        0);
                int tmpVid = tmpInfo.getVid();
                String tmpType = tmpInfo.getvMedia();
                CollectionDao.getInstance(context).removeCollection(tmpVid, tmpType);
                // 上传云端
                uploader.sendActionRecord(tmpVid, "delFav",
                        tmpType, "");
            }
            long ret = CollectionDao.getInstance(context).addCollection(info);
            Log.e(LOG_TAG,
                    "头条号更新收藏: " + (ret == 1 ? "收藏成功" : "收藏失败"));
            // 上传云端
            uploader.sendActionRecord(vid, "addCollect",
                    mediaType, "");
        }
    }

    /**
     * Handles the reply for loadDurationList. It keeps the title used to build cache keys and the
     * episode to echo back. A null or non-200 parse, or a request failure, calls onListRefresh; a
     * null info returns with no callback at all.
     */
    private static class DurationCallback extends SimpleRequestListener {

        private String episode = "";
        private String title = "";
        private AnthologyListener callback = null;

        public DurationCallback(AnthologyListener callback, String t, String episode) {

            this.callback = callback;
            this.title = t;
            this.episode = episode;
        }

        @Override
        public void onStart() {


        }

        @Override
        public void onSuccess(Call call, int code, Object response) {

            // The response is cast to String, so the HTTP client must deliver the raw body text.
            String result = (String) response;
            JsonUtil util = new JsonUtil();
            ZongYiEntity entity = util.fromJson(result, ZongYiEntity.class);

            if (entity == null || entity.getStatus() != 200) {
                if (callback != null) {

                    callback.onListRefresh();
                }

                return;
            }

            ZyInfoEntity info = entity.getInfo();
            if (info == null) {
                return;
            }

            ArrayList<DurationListEntity> list = info.getDuration_list();

            // Marking happens before the list reaches the listener, so the listener already sees
            // the loaded flags.
            markLoadedEpisodes(list, title);

            if (callback != null) {

                callback.onEpisodesLoaded(list, episode);
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {

            if (callback != null) {
                callback.onListRefresh();
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Requests play-source episodes for the video's source, starting at the given episode with
     * perpage 50. The request is enqueued, so the result arrives later through DurationCallback.
     */
    public static void loadDurationList(CommData commData, String episode, AnthologyListener callback) {

        if (commData != null) {
            int vid = commData.getId();
            String source = commData.getSource();
            String t = commData.getTitle();

            // A LinkedHashMap keeps the query parameters in insertion order.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("id", "" + vid);
            map.put("act", "getPlaySource");
            map.put("playSource", source);
            map.put("perpage", "50");
            map.put("episode", "" + episode);
            map.put("is_next", "1");

            RequestBuilder builder = RequestFactory.createBuilder();
            builder.setApiVersion("v4.9");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(ApiConfig.PLAY_SOURCE_URL);
            builder.setParams(map);
            HttpClient.enqueue(builder, new DurationCallback(callback, t, episode));

        } else {
            // With no video, the listener is told to refresh right away, without a request.
            callback.onListRefresh();
        }
    }

    // 已有缓存的集数标记为已加载
    private static void markLoadedEpisodes(ArrayList<DurationListEntity> list, String t) {

        for (DurationListEntity lineItem : list) {
            // The key is the title, then the episode, then "zy"; for example, title "Show" and
            // episode "3" give "Show3zy". Entries with no cache hit keep their existing flag.
            String key = t + lineItem.getEpisode() + "zy";
            boolean isCache = CacheUtil.get(key) != null;
            if (isCache) {
                lineItem.setIsLoaded(true);
            }
        }
    }
}
