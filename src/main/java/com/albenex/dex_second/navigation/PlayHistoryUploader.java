/*
 * Records video plays locally through PlayRecordDao and reports them to the server's history
 * endpoint. addPlayRecord sends an addHistory request, then creates or updates the local record
 * for the video. Each send method builds a parameter map, attaches the stored user's cookie and
 * posts asynchronously to AppConfig.FAV_NEW_URL, ignoring the response. The user is read once in
 * the constructor, so with no stored user nothing is sent, and a login after construction is not
 * seen by this instance.
 */
package com.albenex.dex_second.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * 播放历史记录上传
 */
public class PlayHistoryUploader {
	/**
	 * Created anew on each addPlayRecord call.
	 */
	private  PlayRecordDao db;
	private UserInfo userInfo;
	private Context context;
	/**
	 * Action value that sendActionRecord compares against to choose the extra parameters.
	 */
	public static String ACT_ADD_HISTORY = "addHistory";
	private static String ACT_DEL_FAV = "delFav";
	public PlayHistoryUploader(Context context) {
		this.context = context;
		userInfo = new UserInfoDao(context).queryUserInfo();
	}
	public void addPlayRecord(VideoInfo videoInfo) {
		db = new PlayRecordDao(context);
		try {
			//插入播放记录到数据库 用于记录最近播放
			//判断视频是否存在数据库
			int videoId = Integer.parseInt(videoInfo.getVideoId());
			// Looks up the existing record by id and type.
			PlayRecordInfo search = db.findRecord(videoId, videoInfo.getType(), null);
			boolean skipService = false;
			// The request goes out before the phase comparison, so it is sent even when the local
			// record is left unchanged; isVip and isVipFree are always reported as 0.
			sendAddHistory(videoId, videoInfo.getType(), videoInfo.getPhase(), skipService, false);
			if(search == null) {
				search = new PlayRecordInfo();
			} else {
				//如果两次的phrase一样 代表不需要更新用户的播放记录
				if(search.getLatest().equals(videoInfo.getPhase())) {
					return ;
				}
			}
			search.setVid(videoId);
			search.setvMedia(videoInfo.getType());
			search.setvPlayUrl(videoInfo.getVideoHtmlUrl());
			search.setPicUrl(videoInfo.getVideoLogoUrl());
			search.setvTitle(videoInfo.getVideoBaseName());
			search.setLatest(videoInfo.getPhase());
			search.setItime(0);
			// Saves a new record or overwrites the found one with the current title, urls and
			// phase, with itime reset to 0.
			db.saveRecord(search);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//录制播放记录
	public void sendActionRecord(int vid, String act, String media, String episode) {
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// With no stored user the map stays empty and nothing is posted.
		if(userInfo != null) {
			parameters.put("act", act);
			parameters.put("id", ""+vid);
			parameters.put("media", media);
			parameters.put("perpage", "7");
			// addHistory adds an empty source and the episode, and delFav adds channel "collect";
			// any other act sends only the four common fields.
			if(act.equals(ACT_ADD_HISTORY)) {
				parameters.put("source", "");
				parameters.put("episode", episode);
			} else if(act.equals(ACT_DEL_FAV)) {
				parameters.put("channel", "collect");
			}
			
			LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
			// The user's cookie is sent as a request header.
			header.put("cookie", userInfo.getCookie());
            RequestBuilder builder = ApiRequests.buildRequest();
            builder.setApiVersion("v5.4");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.FAV_NEW_URL);
            builder.setParams(parameters);
            builder.setHeaders(header);

            // All four callbacks are empty, so success and failure are both ignored.
            OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Call call, int statusCode, Object responseApi) {

                }

                @Override
                public void onFailed(Call call, Exception e) {

                }

                @Override
                public void onFinish() {

                }
            });
		}
	}

    /**
     * 添加到播放记录
     * @param vid
     * @param media
     * @param episode
     * @param isVip 是否vip视频
     * @param isFree 是否vip免费的视频
     */
	public void sendAddHistory(int vid, String media, String episode, boolean isVip, boolean isFree){
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        if(userInfo != null) {
            parameters.put("act", ACT_ADD_HISTORY);
            parameters.put("id", ""+vid);
            parameters.put("media", media);
            parameters.put("perpage", "7");
            parameters.put("source", "");
            parameters.put("episode", episode);
            // Booleans are sent as "1" or "0".
            parameters.put("isVip",isVip?"1":"0");
            parameters.put("isVipFree",isFree?"1":"0");
            LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
            header.put("cookie", userInfo.getCookie());
            RequestBuilder builder = ApiRequests.buildRequest();
            builder.setApiVersion("v5.4");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.FAV_NEW_URL);
            builder.setParams(parameters);
            builder.setHeaders(header);

            OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Call call, int statusCode, Object responseApi) {

                }

                @Override
                public void onFailed(Call call, Exception e) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
	}

	public void sendAddHistoryDetail(String id,String type,String title, String pic,String third_group_id, String hl_url){
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		if(userInfo != null) {
			parameters.put("act", ACT_ADD_HISTORY);
			// A null id is sent as the text "null".
			parameters.put("id", ""+id);
			parameters.put("media", type);
			parameters.put("perpage", "7");
			parameters.put("source", "");
			// Title, picture, group id and hl_url are only sent when third_group_id is non-empty;
			// unlike the other senders, no episode is included.
			if(!TextUtils.isEmpty(third_group_id)){
				parameters.put("title", title);
				parameters.put("pic", pic);
				parameters.put("third_group_id", third_group_id);
				parameters.put("hl_url",hl_url);
			}
			LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
			header.put("cookie", userInfo.getCookie());
			RequestBuilder builder = ApiRequests.buildRequest();
			builder.setApiVersion("v5.4");
			builder.setAppVersion(MyApplicationLike.versionName);
			builder.setUrl(AppConfig.FAV_NEW_URL);
			builder.setParams(parameters);
			builder.setHeaders(header);

			OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(Call call, int statusCode, Object responseApi) {

				}

				@Override
				public void onFailed(Call call, Exception e) {

				}

				@Override
				public void onFinish() {

				}
			});
		}
	}
	
}
