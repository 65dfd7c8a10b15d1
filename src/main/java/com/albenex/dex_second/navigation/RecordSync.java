/*
 * Syncs the signed-in user's favourites and play history with the server in two phases, favourites
 * first. syncCollections uploads local rows or fetches the server list. The reply reaches a
 * SyncCallback tagged with its phase, and the favourites branch goes on to syncPlayRecords, whose
 * reply ends the run with onSyncEnd. The userInfo cookie is sent as a header on every request. The
 * listener is read both when a phase starts and when replies arrive, so setListener and any
 * setUserInfo call belong before syncCollections.
 */
package com.albenex.dex_second.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordSync {
    /**
     * Tags handed to SyncCallback so one callback class can tell a favourites reply from a history
     * reply.
     */
    private final int COLLECT_TYPE = 1;
    private final int HISTORY_TYPE = 2;
    /**
     * Used only to open the DAOs for the user, favourites and play-record tables.
     */
    private Context context;
    /**
     * A null value makes both phase methods return before building or sending anything.
     */
    private UserInfo userInfo;
    /**
     * Optional. Every call on it is null-checked.
     */
    private SyncListener listener;

    public RecordSync(Context context) {
        super();
        this.context = context;
        // The stored user is read once here, so a user saved later only reaches this object
        // through setUserInfo.
        UserInfoDao userInfoDao = new UserInfoDao(this.context);
        userInfo = userInfoDao.queryUserInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Phase one. A non-empty local list is uploaded with addCollectMulti, and an empty one only
     * fetches the server list with getCollect. Either reply is handled by saveCollectionResponse,
     * which replaces the local rows with the server list on status 200.
     */
    public void syncCollections() {
        if (userInfo == null)
            return;

        Log.e("login", "-->获取本地收藏");
        JSONArray collectionsArray = buildCollectionArray();
        // A null array means building it failed. The run stops here without onSyncBegin or
        // onSyncEnd, and play records are not synced.
        if (collectionsArray == null)
            return;

        // onSyncBegin fires only once the local data is ready, never for a run that stops above.
        if (listener != null)
            listener.onSyncBegin();

        String videos = collectionsArray.toString();
        if (collectionsArray.length() > 0) {
            Log.e("login", "-->提交多个收藏");
            //提交收藏数据的同时，提交服务器端收藏数据，然后保存服务器数据到本地
            postCollections(videos);
        } else {
            Log.e("login", "-->提交单个收藏");
            requestCollections();
        }
    }

    /**
     * Phase two. Within this class it is reached only from the favourites reply handling or from
     * the favourites failure path. It mirrors syncCollections with addHistoryMulti and getHistory,
     * and its reply ends the whole run.
     */
    private void syncPlayRecords() {
        if (userInfo == null)
            return;

        Log.e("login", "-->获取本地播放记录");
        JSONArray recordsArray = buildHistoryArray();
        // As in phase one, a null array returns with no request and no onSyncEnd call.
        if (recordsArray == null) {
            return;
        }

        if (listener != null)
            listener.onSyncBegin();

        System.out.println("record is submit length " + recordsArray.length());

        String videos = recordsArray.toString();
        if (recordsArray.length() > 0) {
            //提交播放记录数据的同时，提交服务器端播放记录数据，然后保存服务器数据到本地
            Log.e("login", "-->提交多个播放记录");
            postHistory(videos);
        } else {
            Log.e("login", "-->提交单个播放记录");
            requestHistory();
        }
    }

    /**
     * Uploads the local history JSON array text as video_data. When no user is set the headers
     * stay null and no cookie is sent.
     */
    private void postHistory(String data) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("act", "addHistoryMulti");
        getParams.put("video_data", data);

        LinkedHashMap<String, String> headers = null;
        if (userInfo != null) {
            headers = new LinkedHashMap<>();
            headers.put("cookie", userInfo.getCookie());
        }

        // All four sync requests use the same URL, API version and app version. Only the act
        // parameter and its extra values tell the server which operation to run.
        RequestBuilder requestBuilder = ApiRequests.buildRequest();
        requestBuilder.setApiVersion("v5.4");
        requestBuilder.setAppVersion(MyApplicationLike.versionName);
        requestBuilder.setUrl(AppConfig.FAV_NEW_URL);
        requestBuilder.setParams(getParams);
        requestBuilder.setHeaders(headers);
        OkHttpManager.postAsyncRaw(requestBuilder, new SyncCallback(HISTORY_TYPE));
    }

    /**
     * Fetches the server history without uploading anything. It is used when the local history is
     * empty.
     */
    private void requestHistory() {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("act", "getHistory");

        LinkedHashMap<String, String> headers = null;
        if (userInfo != null) {
            headers = new LinkedHashMap<>();
            headers.put("cookie", userInfo.getCookie());
        }

        RequestBuilder requestBuilder = ApiRequests.buildRequest();
        requestBuilder.setApiVersion("v5.4");
        requestBuilder.setAppVersion(MyApplicationLike.versionName);
        requestBuilder.setUrl(AppConfig.FAV_NEW_URL);
        requestBuilder.setParams(getParams);
        requestBuilder.setHeaders(headers);
        OkHttpManager.postAsyncRaw(requestBuilder, new SyncCallback(HISTORY_TYPE));
    }

    /**
     * On status 200 the local history is cleared first and every server entry written, so a
     * JSONException or a non-numeric id or score midway leaves only the entries saved so far.
     * Other statuses also return true unless parsing fails; the caller ignores the result.
     */
    private boolean saveHistoryResponse(JSONObject resultObject) {
        if (resultObject == null)
            return false;
        try {
            String status = resultObject.getString("status");
            PlayRecordDao playRecordDao = new PlayRecordDao(context);
            if (status.equals("200")) { // 保存数据到本地

                // 清空本地历史记录
                playRecordDao.clearRecords();

                // A missing info object throws after the local history has already been cleared,
                // so the history stays empty and false is returned.
                JSONObject infoArray = resultObject.getJSONObject("info");
                // Without a list the method still returns true, which leaves the history cleared
                // and empty.
                if (infoArray.has("list")) {
                    JSONArray myList = infoArray.getJSONArray("list");
                    // A single formatter serves the whole loop. It parses collect_time as
                    // "2020-01-31 08:05:00"-style text in the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    PlayRecordInfo playRecordInfo = null;
                    Logger.logWarn("info", "服务器数据： myList = " + myList.length());
                    for (int i = 0; i < myList.length(); i++) {
                        playRecordInfo = new PlayRecordInfo();
                        JSONObject v = (JSONObject) myList.get(i);
                        // media is read first because the episode rule below depends on it.
                        String media = v.getString("media");

                        // id and score must be numeric text; a NumberFormatException from them ends
                        // the save like a JSONException, keeping the entries saved so far.
                        playRecordInfo.setVid(new Integer(v.getString("id")));//每个视频的ID
                        playRecordInfo.setvMedia(v.getString("media"));//媒体来源
                        playRecordInfo.setvActor(v.getString("actor"));//演员名单
                        playRecordInfo.setvScore(new Double(v.getString("score")));//评分
                        playRecordInfo.setvTitle(v.getString("title"));//视频名称
                        playRecordInfo.setPicUrl(v.getString("pic"));//视频图片
                        playRecordInfo.setDescription(v.getString("latest"));//视频更新集数提示
                        playRecordInfo.setIslocal("1");

                        /**
                         * 大鱼的播放记录中可能会有一个没有集数的记录
                         */
                        String latest = media.equals("dy") ? (!v.getString("last_episode").equals("0") && v.getString("last_episode").length() != 0) ? v.getString("last_episode") : "--" : v.getString("last_episode");//视频播放的集数

                        // For example, media "dy" with last_episode "0" or "" gives "--", and any
                        // other media takes last_episode as it is. The prefix and suffix
                        // characters are then removed, so "第12期" becomes "12".
                        latest = latest.replace("第", "").replace("期", "");
                        // played must be integer text: "45" is stored as 45, while "4:30" or "" is
                        // stored as 0, so a bad value never aborts the save.
                        String itime = v.getString("played");//用户上次播放视频的时长
                        System.out.println(playRecordInfo.getvTitle() + "latest is " + latest + "; itime  is" + itime);
                        // An episode that ends up empty after stripping is stored as "0".
                        if (latest.length() > 0) {
                            playRecordInfo.setLatest(latest);
                        } else {
                            playRecordInfo.setLatest("0");
                        }
                        if (itime.length() > 0) {
                            int ltimeValue = 0;
                            try {
                                ltimeValue = Integer.valueOf(itime);
                            } catch (NumberFormatException e) {
                                ltimeValue = 0;
                            }
                            playRecordInfo.setItime(ltimeValue);
                        } else {
                            playRecordInfo.setItime(0);
                        }

                        try {
                            // A missing collect_time throws JSONException. The inner catch only
                            // takes ParseException, so the whole save ends there.
                            String playtime = v.getString("collect_time");
                            Date datetime = format.parse(playtime);
                            Long ltime = datetime.getTime();

                            System.out.println(" ltime is " + ltime);
                            // A time before the epoch, i.e. negative milliseconds, is replaced by
                            // a fixed constant. A non-negative time is kept as parsed.
                            if (ltime < 0) {
                                ltime = Long.valueOf("1403957289000");
                            }
                            playRecordInfo.setPlayTime(ltime);
                        } catch (ParseException e) {
                            // an unparsable time leaves the play time unset
                        }

                        //第三方视频的
                        if (v.has("hl_type")) {
                            // The third-party fields are optional and are copied only when
                            // present, so their absence never throws.
                            playRecordInfo.setHlType(v.getString("hl_type"));
                        }
                        if (v.has("hl_icon")) {
                            playRecordInfo.setHlIcon(v.getString("hl_icon"));
                        }
                        if (v.has("hl_url")) {
                            playRecordInfo.setHlUrl(v.getString("hl_url"));
                        }
                        if (v.has("third_group_id")) {
                            playRecordInfo.setThirdGroupId(v.getString("third_group_id"));
                        }

                        // 添加数据到本地数据库
                        playRecordDao.saveRecord(playRecordInfo);
                    }
                }
                return true;
            } else {
                // A missing notice throws and returns false. Only status 404 with this exact
                // notice clears the local history, and any other status keeps it.
                String notice = resultObject.getString("notice");
                if (status.equals("404")) {
                    if (notice.equals("暂时没有播放记录")) {
                        // 若数据在服务器为空，清空本地数据
                        playRecordDao.clearRecords();
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Turns every local favourite into an object with media, update_time and id. The stored
     * milliseconds are sent as seconds, so 1500000000123 becomes 1500000000.
     */
    private JSONArray buildCollectionArray() {
        //把本地所有的收藏记录都取出来
        ArrayList<CollectionInfo> collectionsData = new CollectionDao(context).getLocalCollections();
        JSONArray collectionsArray = new JSONArray();
        for (int i = 0; i < collectionsData.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                CollectionInfo collectionInfo = collectionsData.get(i);
                // The id goes into the JSON as text, not as a number.
                String vid = collectionInfo.getVid().toString();
                String vmedia = collectionInfo.getvMedia();
                Long ltime = collectionInfo.getCollectionTime();

                jsonObject.put("media", vmedia);
                jsonObject.put("update_time", ltime / 1000);
                jsonObject.put("id", vid);

                collectionsArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Null is the failure signal that syncCollections checks before sending anything.
                collectionsArray = null;
            }
        }

        return collectionsArray;
    }

    /**
     * Builds the same kind of array as buildCollectionArray, plus episode, played and the two VIP
     * flags. Records with a non-empty third_group_id also carry title, pic, third_group_id and
     * hl_url.
     */
    private JSONArray buildHistoryArray() {
        //把本地所有的播放记录都取出来
        ArrayList<PlayRecordInfo> PlayRecordData = new PlayRecordDao(context).getLocalRecords();
        JSONArray recordArray = new JSONArray();

        PlayRecordInfo playRecordInfo = null;
        // The list size is read once into j before the loop.
        for (int i = 0, j = PlayRecordData.size(); i < j; i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                playRecordInfo = PlayRecordData.get(i);
                String vid = playRecordInfo.getVid().toString();
                String vmedia = playRecordInfo.getvMedia();
                Long ltime = playRecordInfo.getPlayTime();

                jsonObject.put("id", vid);
                jsonObject.put("media", vmedia);
                jsonObject.put("episode", playRecordInfo.getLatest());
                jsonObject.put("played", playRecordInfo.getItime());
                // Milliseconds are turned into seconds here too, e.g. 1500000000999 becomes
                // 1500000000.
                jsonObject.put("update_time", ltime / 1000);

                jsonObject.put("isVip", playRecordInfo.getIsVip());
                jsonObject.put("isVipFree", playRecordInfo.getIsVipFree());

                //如果是第三方视频，手动组装视频数据

                if (!TextUtils.isEmpty(playRecordInfo.getThirdGroupId())) {
                    jsonObject.put("title", playRecordInfo.getvTitle());
                    jsonObject.put("pic", playRecordInfo.getPicUrl());
                    jsonObject.put("third_group_id", playRecordInfo.getThirdGroupId());
                    jsonObject.put("hl_url", playRecordInfo.getHlUrl());
                }
                recordArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Null is the failure signal that syncPlayRecords checks.
                recordArray = null;
            }
        }

        return recordArray;
    }

    /**
     * This method is public, so it can run with a null userInfo. The headers then stay null and no
     * cookie is sent.
     */
    public void requestCollections() {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("act", "getCollect");
        Log.w("login", "mUserInfo = " + userInfo);

        LinkedHashMap<String, String> headers = null;
        if (userInfo != null) {
            headers = new LinkedHashMap<>();
            headers.put("cookie", userInfo.getCookie());
        }

        RequestBuilder requestBuilder = ApiRequests.buildRequest();
        requestBuilder.setApiVersion("v5.4");
        requestBuilder.setAppVersion(MyApplicationLike.versionName);
        requestBuilder.setUrl(AppConfig.FAV_NEW_URL);
        requestBuilder.setParams(getParams);
        requestBuilder.setHeaders(headers);
        OkHttpManager.postAsyncRaw(requestBuilder, new SyncCallback(COLLECT_TYPE));
    }

    /**
     * nowtime is the current time in milliseconds as text, e.g. "1500000000123". Unlike
     * update_time, it is not divided by 1000.
     */
    public void postCollections(String json) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("act", "addCollectMulti");
        getParams.put("video_data", json);
        getParams.put("nowtime", System.currentTimeMillis() + "");

        LinkedHashMap<String, String> headers = null;
        if (userInfo != null) {
            headers = new LinkedHashMap<>();
            headers.put("cookie", userInfo.getCookie());
        }

        RequestBuilder requestBuilder = ApiRequests.buildRequest();
        requestBuilder.setApiVersion("v5.4");
        requestBuilder.setAppVersion(MyApplicationLike.versionName);
        requestBuilder.setUrl(AppConfig.FAV_NEW_URL);
        requestBuilder.setParams(getParams);
        requestBuilder.setHeaders(headers);
        OkHttpManager.postAsyncRaw(requestBuilder, new SyncCallback(COLLECT_TYPE));
    }

    /**
     * Returns true only for status 200 with a list, and true tells the caller to start the play
     * record sync. On other statuses, on 200 without a list, and when the reply fails to save (a
     * missing key, a non-numeric id or score), this method starts that sync itself and returns
     * false, so it does not run twice.
     */
    public boolean saveCollectionResponse(JSONObject resultObject) {
        if (resultObject == null)
            return false;

        try {
            String status = resultObject.getString("status");
            // The DAO is opened before the status check so that both the 200 branch and the 404
            // branch can clear favourites.
            CollectionDao collectionDao = new CollectionDao(context);

            if (status.equals("200")) {  // 保存数据到本地
                // 清空本地收藏记录
                collectionDao.clearCollections();

                // A missing info object throws after the clear, so the local favourites stay empty
                // and the catch starts the play records.
                JSONObject infoArray = resultObject.getJSONObject("info");
                if (infoArray.has("list")) {
                    JSONArray myList = infoArray.getJSONArray("list");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    CollectionInfo collectionInfo = null;

                    Logger.logWarn("info", "收藏记录大小：" + myList.length());
                    for (int i = 0; i < myList.length(); i++) {
                        collectionInfo = new CollectionInfo();
                        JSONObject v = (JSONObject) myList.get(i);

                        collectionInfo.setVid(Integer.valueOf(v.getString("id")));
                        collectionInfo.setvMedia(v.getString("media"));
                        collectionInfo.setvActor(v.getString("actor"));
                        collectionInfo.setvScore(Double.valueOf(v.getString("score")));
                        collectionInfo.setvTitle(v.getString("title"));
                        collectionInfo.setPicUrl(v.getString("pic"));
                        collectionInfo.setDescription(v.getString("latest"));
                        collectionInfo.setLocal("1");

                        // collect_time is read outside the inner try, so a missing key goes to the
                        // outer catch. The save then ends and the play records still start.
                        String collectTime = v.getString("collect_time");
                        try {
                            Date datetime = format.parse(collectTime);
                            Long ltime = datetime.getTime();
                            System.out.println(" ltime is " + ltime);
                            // This is the same pre-epoch fallback the history save uses.
                            if (ltime < 0) {
                                ltime = Long.valueOf("1403957289000");
                            }
                            collectionInfo.setCollectionTime(ltime);
                        } catch (ParseException e) {
                            // an unparsable time leaves the collection time unset
                        }

                        //第三方视频的
                        if (v.has("hl_icon")) {
                            collectionInfo.setHlIcon(v.getString("hl_icon"));
                        }
                        if (v.has("hl_url")) {
                            collectionInfo.setHlUrl(v.getString("hl_url"));
                        }
                        if (v.has("hl_type")) {
                            collectionInfo.setHlType(v.getString("hl_type"));
                        }
                        // 添加数据到本地数据库
                        collectionDao.saveCollection(collectionInfo);
                    }
                } else {
                    syncPlayRecords();
                    return false;
                }
                return true;
            } else {
                // A missing notice throws here, before syncPlayRecords; the catch below then
                // starts the play records.
                String notice = resultObject.getString("notice");
                // 若数据在服务器为空，清空本地数据
                if (status.equals("404")) {
                    // Only status 404 with this exact notice clears the local favourites.
                    if (notice.equals("暂时没有收藏记录")) {
                        collectionDao.clearCollections();
                    }
                }
                syncPlayRecords();
                return false;
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            syncPlayRecords();
            return false;
        }
    }

    /**
     * Handles each OkHttpManager reply by requestType. A favourites reply leads into the
     * play-record phase, and a history reply ends the run.
     */
    private class SyncCallback extends SimpleCallback {
        private int requestType;

        public SyncCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Call call, int respCode, Object result) {
            String response = (String) result;

            // Marker strings for a timeout, an error number and an HTML page end the run at once.
            // For a favourites reply this means the play-record phase is skipped as well.
            if (response.equals("time out")) {
                if (listener != null)
                    listener.onSyncEnd();
                return;
            } else if (response.startsWith("errno : ")) {
                if (listener != null)
                    listener.onSyncEnd();
                return;
            } else if (response.startsWith("<html") || response.startsWith("<html><META")) {
                if (listener != null) {
                    listener.onSyncEnd();
                }
                return;
            }

            // A body that is not a JSON object ends the run the same way as the marker strings.
            JSONObject resultObject = null;
            try {
                resultObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onSyncEnd();
                }
                return;
            }

            switch (requestType) {
                case COLLECT_TYPE:
                    if (true == saveCollectionResponse(resultObject)) {
                        syncPlayRecords();
                    }

                    break;
                case HISTORY_TYPE:
                    Log.e("login", "-->同步播放记录");
                    // The boolean result is ignored, so onSyncEnd fires whether or not the save
                    // worked.
                    saveHistoryResponse(resultObject);
                    if (listener != null) {
                        listener.onSyncEnd();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(Call call, Exception exception) {
            // A failed favourites request still moves on to the play records, while a failed
            // history request ends the run.
            switch (requestType) {
                case COLLECT_TYPE:
                    syncPlayRecords();
                    break;
                case HISTORY_TYPE:
                    if (listener != null)
                        listener.onSyncEnd();
                    break;
            }
        }

        @Override
        public void onFinish() {

        }

    }

    /**
     * The listener is read when each phase starts and when replies arrive, so a listener set
     * mid-run only sees the events after that point.
     */
    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    /**
     * onSyncBegin is called at the start of each phase that passes its checks, so up to twice per
     * run. onSyncEnd comes from a history reply, a failed history request, or a reply of either
     * phase that is rejected before parsing.
     */
    public interface SyncListener {
        void onSyncBegin();

        void onSyncEnd();
    }
}
