/*
 * Plays a headline video inside the web page provided by CiWebShowActivity. When the Intent has
 * extras, onCreate reads the video data, stores a local play record if none exists, reports a
 * statistics event and uploads a history entry; without extras none of this runs. The base hooks
 * are overridden here. collection passes the current local favourite state to PlayRecordHelper,
 * and share adds a ShareUtil share with the video title. commentToApp stores a flag that finishAc
 * checks, so it hides the comment box instead of leaving.
 */
package com.albenex.dex_second.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.activity.CiWebShowActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.player.PlayRecordHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;

/**
 * 头条号二级网页播放页面
 */
public class HeadlineWebActivity extends CiWebShowActivity{

	/** 视频缩略图 */
	private String picUrl = "";
	/** 视频id */
	private String headlineId = "";
	/** 头条号头像url */
	private String iconUrl = "";
	/** 头条号标题 */
	private String title = "";
	/** 底部评论框发布评论之后，是否点击手机返回键会关闭评论框， */
	private String commentFlag = "0";

	/**
	 * Only created inside the extras branch of onCreate, which is also the only caller of
	 * savePlayRecord.
	 */
	private PlayRecordDao playRecordDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getIntent().getExtras() != null) {
			picUrl = getIntent().getExtras().getString("hl_pic");
			headlineId = getIntent().getExtras().getString("hl_id");
			title = getIntent().getExtras().getString("hl_title");
			iconUrl = getIntent().getExtras().getString("hl_icon");
			String hlType = getIntent().getExtras().getString("hl_type");
			String thirdGroupId = getIntent().getExtras().getString("third_group_id");
			
			// The avatar is set on the title bar only when an icon url was passed.
			if(!TextUtils.isEmpty(iconUrl)) mWebTitle.setLeftIcon(iconUrl);

			playRecordDao = new PlayRecordDao(MyApplicationLike.mContext);
			
			// defaultUrl, inherited from CiWebShowActivity, serves as the play url for both the
			// local record and the uploaded history.
			savePlayRecord(defaultUrl, picUrl, headlineId, hlType, title, iconUrl, thirdGroupId);

			//头条号播放统计
			EventStatistics.reportHeadlineDetail(this, title, headlineId);
			
			//添加播放记录
			PlayHistoryUploader historyUploader = new PlayHistoryUploader(MyApplicationLike.mContext);
			// The uploaded history uses the same TYPE_SHORT_VIDEO media type as the local record.
			historyUploader.sendAddHistoryDetail(headlineId, ContentType2.TYPE_SHORT_VIDEO, title, picUrl, thirdGroupId, defaultUrl);

		}
	}
	
	@Override
	protected void collection(){
		Log.w("info","#########");
		// Any parse or database failure is caught inside updateCollectionState, so this hook never
		// throws.
		updateCollectionState(); //收藏操作及记录本地收藏情况
	}
	
	@Override
	protected void share(String shareUrl) {
		// The base share runs first, then ShareUtil shares again with this page's title.
		super.share(shareUrl);
		
		ShareUtil.shareVideo(this, title, shareUrl);
	}
	@Override 
	protected void onResume() {
		mWebView.setNeedReload(true);
		super.onResume();
	}
	
	@Override
	protected void commentToApp(String flag){
		super.commentToApp(flag);
		// The flag comes from the page; "1" makes finishAc hide the comment box instead of closing
		// the activity.
		this.commentFlag = flag;
	}

	/**
	 * @param url         播放视频链接
	 * @param picUrl      视频缩略图
	 * @param headlineId  视频id
	 * @param hlType      视频分类
	 * @param title       头条号标题
	 * @param iconUrl     头条号头像
	 * @param thirdGroupId       第三方id
     */
	private void savePlayRecord(String url, String picUrl, String headlineId, String hlType, String title, String iconUrl, String thirdGroupId) {
		//本地记录
		try {
			
			// headlineId must parse as an int; a null or non-numeric id throws
			// NumberFormatException, which is caught below, and no record is saved.
			int vid = Integer.parseInt(headlineId);
			
			// A record that already matches vid, hlType and thirdGroupId is left unchanged, so
			// repeated plays add no duplicates.
			PlayRecordInfo recordInfo = playRecordDao.findRecord(vid, hlType, thirdGroupId);
			if(recordInfo == null){
				recordInfo = new PlayRecordInfo();
				recordInfo.setVid(vid);
				recordInfo.setvMedia(ContentType2.TYPE_SHORT_VIDEO);
				recordInfo.setvTitle(title);
				recordInfo.setPicUrl(picUrl);
				recordInfo.setHlIcon(iconUrl);
				recordInfo.setHlUrl(url);
				recordInfo.setHlType("1");
				recordInfo.setThirdGroupId(thirdGroupId);

				Logger.logWarn("info", "mPlayRecordInfo = " + recordInfo.toString());
				playRecordDao.saveRecord(recordInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新收藏状态，作用在：
	 * 1、记录视频收藏状态;
	 * 2、进行收藏操作；
	 * */
	private void updateCollectionState(){
		try {
			boolean collectionState = false;
			// Same parse rule: on failure the favourite action is skipped and only a warning is
			// logged.
			int vid = Integer.parseInt(headlineId);
			// collectionState is true when a local favourite already exists for this vid as a
			// short video, and that prior state goes to PlayRecordHelper.
			if (CollectionDao.getInstance(MyApplicationLike.mContext).findCollection(vid, ContentType2.TYPE_SHORT_VIDEO) != null) {
				collectionState = true;
			}
			Logger.logWarn("info", "头条号收藏：" + collectionState);
			PlayRecordHelper.updateHeadlineCollection(MyApplicationLike.mContext, collectionState, headlineId, ContentType2.TYPE_SHORT_VIDEO, defaultUrl, picUrl, title, iconUrl);
			// The collect event is reported only when no favourite existed before the action.
			if(!collectionState)EventStatistics.reportHeadlineDetailCollect(this);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logWarn("info", "--- 收藏 error---");
		}
	}
	
	@Override
	protected void finishAc() {
		// While the flag is "1", back only runs the page's hide_comment_to_app script and the
		// activity stays open; the flag is not reset here.
		if("1".equals(commentFlag))  mWebView.loadUrl("javascript:hide_comment_to_app()");
		else{
			super.finishAc();
			EventStatistics.reportHeadlineDetailBack(this);
		}
	}

}
