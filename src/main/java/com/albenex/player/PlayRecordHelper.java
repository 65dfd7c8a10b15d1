/*
 * Static helpers that persist viewing state. saveWatchRecord turns the current position into a
 * play record, storing -1 near the end, and mirrors the position into the local-video table.
 * updateCollection and updateHeadlineCollection add or drop a favorite in the local database,
 * delete one stored favorite once 50 exist, and report each change through PlayHistoryUploader.
 * requestPlaySource posts an episode-list request; its PlaySourceCallback parses the reply, flags
 * episodes already downloaded and hands the list to an EpisodeListListener, which gets
 * onEpisodesEmpty on failure.
 */
package com.albenex.player;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.DbContract;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.common.ZongYiEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.ZyInfoEntity;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.player.callback.EpisodeListListener;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.PlayRecordUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @description 保存播放记录
 */
public class PlayRecordHelper {
    private static final String LOG_TAG = "info";

    /**
     * 保存播放记录
     *
     * @param itime 播放时间
     * @param maxValue 影片的最大长度
     */
    public static void saveWatchRecord(Context context, CommData mCommData, PlayerData mPlayerData, int itime, int maxValue) {
        // Without CommData nothing is written, including the local-video playedTime below.
        if (mCommData == null)
            return; // 不存储播放记录

        String media = mCommData.getType();
        Log.w(LOG_TAG, "maxValue = " + maxValue);
        Log.w(LOG_TAG, "curValue = " + itime);
        // A non-zero local id marks a locally stored video; its local type then replaces the
        // CommData type, both for the threshold choice and for the saved media.
        if (mPlayerData != null && mPlayerData.getLocalId() != 0) {
            media = mPlayerData.getLocalType();
            Log.w(LOG_TAG, "存储----本地视频----");
        }
        PlayRecordInfo record = new PlayRecordInfo();

        // 剧集处理
        if (mCommData.isSplitVideo()) {
            // Split videos always save position 0, whatever itime is.
            record.setItime(0);
        } else {
            // Seconds left before the end below which -1 is stored instead of the position: 0 for
            // special, other and short-video media, 60 for the rest. Example: maxValue 2700 and
            // itime 2650 leave 50, so a movie saves -1 while a short video keeps 2650.
            int threshold = (ContentType2.TYPE_SPECIAL.equals(media) || ContentType2.TYPE_OTHER.equals(media) || ContentType2.TYPE_SHORT_VIDEO.equals(media))
                    ? 0
                    : 60;
            // The zero checks keep an unknown length or an unstarted video from being treated as
            // near its end.
            if (itime != 0 && maxValue != 0 && maxValue - itime < threshold) {
                record.setItime(-1);
            } else {
                record.setItime(itime);
            }
        }

        // pid stays 0 for online content, which skips the local-video update at the end.
        int pid = 0;
        // Local videos take id, title and latest phase from PlayerData; otherwise these come from
        // CommData, also when PlayerData is null.
        if (mPlayerData != null) {
            if (mPlayerData.getLocalId() != 0) {
                pid = mPlayerData.getLocalId();
                record.setVid(mPlayerData.getLocalId());
                record.setvTitle(mPlayerData.getLocalBaseTitle());
                record.setLatest(mPlayerData.getLocalPhase());
            } else {
                record.setVid(mCommData.getId());
                record.setvTitle(mCommData.getTitle());
                record.setLatest(mCommData.getLatestPhase());
            }
        } else {
            record.setVid(mCommData.getId());
            record.setvTitle(mCommData.getTitle());
            record.setLatest(mCommData.getLatestPhase());
        }

        record.setZySubtitle(mCommData.getSubtitle());
        record.setvMedia(media);
        record.setPicUrl(mCommData.getPic());
        record.setvPlayUrl(mCommData.getHtmlUrl());
        record.setvScore(mCommData.getScore());
        record.setvActor(mCommData.getSecond());
        record.setIsVip(mCommData.isVip() ? 1 : 0);
        record.setIsVipFree(mCommData.isCheckPaySuccess() ? 1 : 0);

        Log.w(LOG_TAG, "保存时间 = " + record.getItime());
        Log.w(LOG_TAG, "保存getLatest = " + record.getLatest());
        Log.w(LOG_TAG, "保存对象 = " + record);
        // Only a return value of 1 is logged as a successful save.
        long recordStatus = PlayRecordDao.getInstance(context).saveRecord(record);
        Log.w(LOG_TAG, "更新播放记录: " + (recordStatus == 1 ? "保存成功" : "保存失败"));

        if (pid != 0) {
            // This mirror uses a fixed 60 whatever the media and, unlike the record, turns itime 0
            // with maxValue 0 into -1; it also reads the raw itime even for split videos. Example:
            // a local video with itime 0 and maxValue 0 stores -1.
            if ((maxValue != 0 && itime != 0 && maxValue - itime < 60) || (itime == 0 && maxValue == 0)) { // 剩余不足60时，或视频从未播放过
                itime = -1;
            }
            ContentValues cv = new ContentValues();
            cv.put("playedTime", itime);
            // Updates only the local-video row whose _id is the local id.
            context.getContentResolver().update(DbContract.LOCALVIDEOS_UPDATE_URI, cv, "_id = ?",
                    new String[]{String.valueOf(pid)});
        }
    }


    /**
     * 更新收藏
     */
    public static void updateCollection(Context context, CommData mCommData, boolean isFavorate) {
        // A null CommData leaves favorites untouched and shows no toast.
        if (mCommData == null)
            return;

        int favId = mCommData.getId();
        String favType = mCommData.getType();
        PlayHistoryUploader uploader = new PlayHistoryUploader(context);

        // isFavorate is the current state: true means the item is already a favorite, so this call
        // removes it locally and reports delFav.
        if (isFavorate) {// 取消收藏
            CollectionDao.getInstance(context).deleteCollection(favId, favType);

            Logger.showToast(context, context.getString(R.string.commplayer_collection_cancel));

            uploader.sendActionRecord(favId, "delFav", favType, "");

        } else {// 添加收藏
            // The success toast is shown before saving, whatever saveCollection later returns.
            Logger.showToast(context, context.getString(R.string.commplayer_collection_succeed));

            // 收藏个数不超过50个
            CollectionInfo collection = new CollectionInfo();
            collection.setVid(favId);
            collection.setvMedia(favType);
            collection.setPicUrl(mCommData.getPic());
            collection.setvTitle(mCommData.getTitle());
            collection.setCollectionTime(System.currentTimeMillis());
            // Movies store the second line as actor and variety shows store it as description;
            // every other type stores it as actor plus the CommData description.
            if (ContentType2.TYPE_MOVIE.equals(favType)) {
                collection.setvActor(mCommData.getSecond());
            } else if (ContentType2.TYPE_VARIETY.equals(favType)) {
                collection.setDescription(mCommData.getSecond());
            } else {
                collection.setvActor(mCommData.getSecond());
                collection.setDescription(mCommData.getDescription());
            }
            collection.setvScore(mCommData.getScore());
            // When a user info row exists, the favorite is flagged local "1".
            if (UserInfoDao.getInstance(context).queryUserInfo() != null) {
                collection.setLocal("1");
            }

            // Cap of 50: at 50 or more, one entry, the first that getLocalCollections returns, is
            // deleted locally and on the server before the new one is saved, so a full list stays
            // at 50.
            if (CollectionDao.getInstance(context).getLocalCollections().size() >= 50) {
                CollectionInfo last = CollectionDao.getInstance(context).getLocalCollections().get(0);
                int lid = last.getVid();
                String lmedia = last.getvMedia();
                CollectionDao.getInstance(context).deleteCollection(lid, lmedia);
                uploader.sendActionRecord(lid, "delFav", lmedia, "");
            }
            long recordStatus = CollectionDao.getInstance(context).saveCollection(collection);
            Log.e(LOG_TAG, "更新收藏: " + (recordStatus == 1 ? "收藏成功" : "收藏失败"));


            // 服务端记录
            uploader.sendActionRecord(favId, "addCollect", favType, "");
        }
    }

    /**
     * 更新收藏 头条
     *
     */

    public static void updateHeadlineCollection(Context context, boolean isFavorate, String detailId, String detailType, String detailLink, String picUrl, String title, String detailIcon) {
        // 头条与原有收藏逻辑一致

        int favId = Integer.parseInt(detailId);
        String favType = detailType;

        // Reached only after detailId has parsed as an int; a non-numeric id throws
        // NumberFormatException before any toast or database change.
        PlayHistoryUploader uploader = new PlayHistoryUploader(context);
        if (isFavorate) {// 取消收藏
            CollectionDao.getInstance(context).deleteCollection(favId, favType);

            Logger.showToast(context, context.getString(R.string.commplayer_collection_cancel));

            // 服务端记录
            uploader.sendActionRecord(favId, "delFav", favType, "");

        } else {// 添加收藏
            Logger.showToast(context, context.getString(R.string.commplayer_collection_succeed));

            // 收藏个数不超过50个

            CollectionInfo collection = new CollectionInfo();
            collection.setVid(favId);
            collection.setvMedia(favType);

            collection.setPicUrl(picUrl);
            collection.setvTitle(title);
            collection.setCollectionTime(System.currentTimeMillis());
            // Headline favorites carry their link, icon, hlType "1" and a fixed score of 0.0 in
            // place of the CommData fields used by updateCollection.
            collection.setHlUrl(detailLink);
            collection.setHlIcon(detailIcon);
            collection.setHlType("1");

            if (UserInfoDao.getInstance(context).queryUserInfo() != null) {
                collection.setLocal("1");
            }
            collection.setvScore(0.0);

            // Same 50-entry cap and eviction as updateCollection.
            if (CollectionDao.getInstance(context).getLocalCollections().size() >= 50) {
                CollectionInfo last = CollectionDao.getInstance(context).getLocalCollections().get(0);
                int lid = last.getVid();
                String lmedia = last.getvMedia();
                CollectionDao.getInstance(context).deleteCollection(lid, lmedia);
                // 服务端记录
                uploader.sendActionRecord(lid, "delFav", lmedia, "");
            }
            long recordStatus = CollectionDao.getInstance(context).saveCollection(collection);
            Log.e(LOG_TAG, "头条号更新收藏: " + (recordStatus == 1 ? "收藏成功" : "收藏失败"));

            // 服务端记录
            uploader.sendActionRecord(favId, "addCollect", favType, "");
        }
    }

    /**
     * 通过接口来实现获取到本剧、综艺、动漫的选集列表
     */
    static void requestPlaySource(CommData mCommData, String requestState, EpisodeListListener listener){
        // A null CommData answers onEpisodesEmpty at once, so listener must be non-null on that
        // path.
        if (mCommData != null) {
            int cid = mCommData.getId();
            String playSource = mCommData.getSource();
            final String videoTitle = mCommData.getTitle();
            // LinkedHashMap keeps the parameters in the order they are put.
            Map<String , String> params = new LinkedHashMap<>();
            params.put("id", "" + cid);
            params.put("act", "getPlaySource");
            params.put("playSource", playSource);
            params.put("perpage", "50");
            // requestState is sent as the episode parameter and later handed back to the listener
            // unchanged.
            params.put("episode", "" + requestState);
            params.put("is_next", "1");
            RequestBuilder request = ApiRequests.buildRequest();
            request.setApiVersion("v4.9");
            request.setAppVersion(MyApplicationLike.versionName);
            request.setUrl(AppConfig.ZY_DETAIL_PAGE_URL);
            request.setParams(params);
            // The reply arrives asynchronously in PlaySourceCallback, which also needs the title
            // to look up downloaded episodes.
            OkHttpManager.postAsyncRaw(request, new PlaySourceCallback(listener, videoTitle, requestState));
        } else {
            listener.onEpisodesEmpty();
        }
    }

    /**
     * 标记已离线缓存的视频
     */
    private static void markLoadedEpisodes(ArrayList<DurationListEntity> list, String videoTitle) {
        // Each entry is looked up by title plus episode plus "zy"; a hit sets it loaded, and a
        // miss leaves its flag as it was.
        for (DurationListEntity entity : list) {
            if (PlayRecordUtils.getDownloadedVideo(videoTitle + entity.getEpisode() + "zy") != null) {
                entity.setIsLoaded(true);
            }
        }
    }

    /**
     * 获取选集列表回调
     */
    private static class PlaySourceCallback extends SimpleCallback {

        /**
         * Listener, title and requested episode, captured from requestPlaySource for use when the
         * reply comes back.
         */
        private EpisodeListListener listener;
        private String title;
        private String episode;

        PlaySourceCallback(EpisodeListListener callback, String title, String episode) {
            this.listener = callback;
            this.title = title;
            this.episode = episode;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {

        }

        /**
         * 获取选集列表信息
         *
         */
        @Override
        public void onSuccess(Call call, int code, Object response) {
            // The raw response is cast to String and parsed as ZongYiEntity; only status 200
            // counts as success.
            ZongYiEntity entity = (ZongYiEntity) JsonUtils.fromJson((String) response, ZongYiEntity.class);
            if (entity != null && 200 == entity.getStatus()) {
                ZyInfoEntity zyInfoEntity = entity.getInfo();
                // With status 200 but no info, neither listener method is called.
                if (zyInfoEntity != null) {
                    ArrayList<DurationListEntity> entities = zyInfoEntity.getDuration_list();
                    // Downloaded episodes are flagged before the list reaches the listener, so its
                    // isLoaded values are already current.
                    markLoadedEpisodes(entities, title);
                    if (listener != null) {
                        listener.onEpisodesLoaded(entities, episode);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onEpisodesEmpty();
                }
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            // A failed request is reported the same way as an empty reply.
            if (listener != null) {
                listener.onEpisodesEmpty();
            }
        }
    }

}
