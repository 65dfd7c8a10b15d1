package com.albenex.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.player.MediaPlayerWrapper;
import com.albenex.bean.FunTokenEntity;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.ObrilorEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CiVideoView;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.player.BasePlayer2;
import com.albenex.player.PlayModeManager;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.util.AccountHelper;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.ControlListener;
import com.fun.ad.FSAdPlayer;
import com.fun.xm.Definition;
import com.fun.xm.FSCallback;
import com.fun.xm.FSIVideoPlayer;
import com.fun.xm.FSPlayer;
import com.fun.xm.FSVideoReqData;
import com.obrilor.player.AdsPlayListener;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.util.FSError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ObrilorPlayerView extends BasePlayer2 {

	private static String logTag = "";
	private final int MSG_READY = 2;
	private final int MSG_PROGRESS = 4;
	private final int MSG_FETCH_TOKEN = 16;
	private final int MSG_SHOW_ERROR = 32;
	private final int MSG_DEFINITION = 64;
	private final int MSG_SET_URL = 128;

	private int playMode = 2;
	private int volumeLevel = 1;
	private int isOver = 0;// 是否完结
	private int totalEpisodes = 0;// 总集
	private int videoId = 0;// 视频Id
	private int definitionIndex = 0;// 清晰度下角标
	private int pendingSeekSec = 0;
	private String albumId = "";// 专辑Id
	private String mediaType = "";// 视频类型
	private String episode = "";// 集数
	private String linkSdk = "";// 链接来源
	private String title = "";// 标题
	private String mediaName = "";// 节目名称
	private String subtitle = "";// 副标题
	private String currentPhase = "";// 当前期数
	private String phaseId = "";// 期数
	private String latestPhase = "1";// 最近期数
	private String libDir = "";

	private boolean paused = false;

	private String playerHtml = null;// 播放地址

	private List<String> definitionNames = new ArrayList<>();// 清晰度名称
	private List<Definition> definitionList = new ArrayList<>();// 清晰度数组
	private List<ObrilorEntity.VidsEntity> episodeList = new ArrayList<>();
	private ObrilorEntity seriesEntity = null;

	private FrameLayout containerLayout = null;// 视频容器布局

	private CiVideoView videoView = null;
	private FSAdPlayer adPlayer = null;// 广告容器
	private FSIVideoPlayer funPlayer = null;// 视频控制对象
	private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper(2);

	private final String emptyValue = "";
	private String accessToken = "";
	private String passId = "";

	private boolean adPlaying = false;// 广告播放

	/**
	 * 处理消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_READY:// 视频准备播放
				reportPlayStart();
				setLoading(false);
				playButton.setEnabled(true);
				seekBar.setEnabled(true);
				setReady(true);
				onPlayerReady();
				messageHandler.sendEmptyMessage(MSG_PROGRESS);
				reportStatus(2345, 8);
				break;
			case MSG_PROGRESS:
				onProgressTick();
				break;
			case MSG_FETCH_TOKEN:
				fetchToken();
				break;
			case MSG_SHOW_ERROR:
				handlePlayError();
				break;
			case MSG_DEFINITION:
				String definition = (String) msg.obj;
				if (!TextUtils.isEmpty(definition) && definitionNames.size() > 0) {
					sendPlayInfo(true, definition);
				} else {
					sendPlayInfo(false, "");
				}
				break;
			case MSG_SET_URL:
				String playUrl = (String) msg.obj;
				if (videoView != null && !TextUtils.isEmpty(playUrl)) {
					Uri playUri = Uri.parse(playUrl);
					videoView.setVideoURI(playUri);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 播放器控制和监听 */
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;

	private ControlListener controlListener = new ControlListener() {

		@Override
		public void onExit(int exitState) {
			Log.e(logTag, "onExit...");
			switch (exitState) {
			case 0:
				resumeFromStart();
				break;
			case 1:
				resumeFromStart();
				break;
			default:
				break;
			}
		}

		@Override
		public void onReady() {
			Log.e(logTag, "onInit...");
			restartPlayback();
		}

		@Override
		public void onProgress(int progress) {
			updatePluginProgress(progress, AppConfig.SOURCE_FUN);
		}

	};

	@Override
	protected void onInit() {
		super.onInit();
		UserInfo userInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
		if (userInfo != null) {
			passId = userInfo.getPassId();
			Log.e(logTag, "mAid =userPassid  " + passId);
			if (StringUtils.isNullOrEmpty(passId)) {
				String cookie = userInfo.getCookie();
				passId = AccountHelper.extractPassId(cookie);
			}
		}
		if (StringUtils.isNullOrEmpty(passId)) {
			passId = "";
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initPlayer();
	}

	private void initPlayer() {
		Log.e(logTag, "风行 updateData");
		FSLogcat.DEBUG = true;
		setPlayState(4);
		initDataAndLibDir();
		initSurface();
		prepareEpisode();
		noop();
		initAdController();
		PlayModeManager.getInstance().setMode(2).dispatchPlay(MyApplicationLike.mContext,
				playModeCallback);
	}

	private void initAdController() {// 初始化广告管理器
		boolean enabled = isTypeUnset();
		adManager = new PlayerAdManager(context, parentView);
		adManager.setListener(playListener);
		adManager.setEnabled(enabled);
		adManager.setSource(AppConfig.SOURCE_FUN);
	}

	private void initDataAndLibDir() {
		userInfo = new UserInfoDao(MyApplicationLike.mContext).queryUserInfo();
		libDir = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
	}

	@Override
	public void loadData() {
		super.loadData();
		if (videoEntity != null) {
			albumId = videoEntity.getAid();
			episode = videoEntity.getEpisode();
			mediaType = videoEntity.getMediaType();
			seriesEntity = (ObrilorEntity) videoEntity.getEntity();
		}
		if (phrase != null) {
			phaseId = phrase.getPhaseId();
			videoId = phrase.getId();
			contentType = phrase.getType();
			title = phrase.getTitle();
			subtitle = phrase.getSubtitle();
			playerHtml = phrase.getPlayerM();
			isOver = phrase.getIsOver();
			linkSdk = phrase.getLinkSdk();
			phrase.setLatestPhase(latestPhase);
			if (seriesEntity != null) {
				episodeList = seriesEntity.getVids();
				if (episodeList == null) {
					episodeList = new ArrayList<>();
				}
				totalEpisodes = episodeList.size();
			}
			Log.e(logTag, "" + phaseId + "");
			if (TextUtils.isEmpty(albumId)) {
				albumId = "";
			}
			if (TextUtils.isEmpty(episode)) {
				episode = "1";
			}
			if (TextUtils.isEmpty(mediaType)) {
				mediaType = "media";
			}
			if (!ContentType2.TYPE_SHORT_VIDEO.equals(contentType)) {
				mediaType = "media";
			}
			if (TextUtils.isEmpty(phaseId)) {
				phaseId = "";
			}
			if (episodeList == null) {
				episodeList = new ArrayList<>();
			}
			mediaName = title;
			latestPhase = phaseId;
			currentPhase = phaseId;
			phrase.setLatestPhase(latestPhase);
		}
	}

	private void initSurface() {
		containerLayout = new FrameLayout(context);
		attachView(containerLayout);
		surfaceView = new SurfaceView(context);
		surfaceView.setVisibility(View.GONE);
		containerLayout.addView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		videoView = new CiVideoView(videoContext);
		videoView.setPlayerListener(videoViewListener);
		videoView.setKeepScreenOn(true);
		FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		containerLayout.addView(videoView, playerParams);
	}

	private void stopAndRestart() {
		if (videoView != null) {
			videoView.releasePlayers();
		}
		restartPlayback();
	}

	private void restartPlayback() {
		startAdOrPlay();
	}

	private void prepareEpisode() {// 期数
		if (ContentType2.TYPE_TV.equals(contentType) || ContentType2.TYPE_ANIME.equals(contentType)) {// 电视剧，动漫
			setSeekEnabled(true);
		} else {
			setSeekEnabled(false);
		}
		updateTitle();
		CollectionDao collectionDao = CollectionDao.getInstance(MyApplicationLike.mContext);
		setCollected(collectionDao.findCollection(videoId, contentType) != null);
	}

	/**
	 * 播放控制面板信息提示
	 */
	private void sendPlayInfo(boolean isSuccess, String playInfo) {
		setInfoText(playInfo);
		setInfoVisible(isSuccess);
	}

	/**
	 * 初始化VideoPlayer监听器
	 */
	private FSCallback funCallback = new FSCallback() {

		@Override
		public void onFailed(FSError error) {
			if (destroyed) {
				release();
				return;
			}
			cancelMessages(MSG_PROGRESS);
			Log.e(logTag, "mVideoFSCall onFailed! " + error.getErrorMessage());
			postMessage(MSG_SHOW_ERROR);
			if (adPlayer != null) {
				containerLayout.removeView(adPlayer);
				surfaceView.setVisibility(View.GONE);
				adPlayer.destroy();
				adPlayer = null;
			}
		}

		/**
		 * 获取清晰度
		 */
		@Override
		public void onDefinition(List<Definition> defArray, Definition currentDef) {
			if (destroyed) {
				release();
				return;
			}
			definitionList = defArray;
			if (definitionList == null) {
				definitionList = new ArrayList<>();
			}
			String definitionStr = "";
			if (currentDef != null) {
				definitionStr = currentDef.getStringDefinition();
			}
			definitionNames.clear();
			int size = definitionList.size();
			for (int i = 0; i < size; i++) {
				Definition def = definitionList.get(i);
				if (def != null) {
					if (definitionStr.equals(def.getStringDefinition())) {
						definitionIndex = i;
					}
					definitionNames.add(toDisplayName(def.getStringDefinition()));
				}
			}
			postMessageWithString(MSG_DEFINITION, definitionStr);
		}

		private String toDisplayName(String definition) {
			int index = -1;
			switch (definition.hashCode()) {
			case 3324:
				if (definition.equals("")) {
					index = 2;
				}
				break;
			case 3714:
				if (definition.equals("")) {
					index = 0;
				}
				break;
			case 99858:
				if (definition.equals("")) {
					index = 1;
				}
				break;
			case 3525823:
				if (definition.equals("")) {
					index = 3;
				}
				break;
			default:
				break;
			}
			switch (index) {
			case 0:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return "";
			default:
				return "";
			}
		}

		/**
		 * 获取播放地址
		 */
		@Override
		public void onReceiveUrl(String url) {
			try {
				if (destroyed) {
					release();
					return;
				}
				Log.e(logTag, "path:" + url);
				errorOccurred = false;
				postMessageWithString(MSG_SET_URL, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void fetchToken() {
		errorOccurred = false;
		resetAdPlayer();
		RequestBuilder requestBuilder = ApiRequests.buildRequest();
		requestBuilder.setChannel("");
		requestBuilder.setVersion(MyApplicationLike.versionName);
		requestBuilder.setUrl(AppConfig.FUN_TOKEN_CHECK_URL);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("from", "app");
		requestBuilder.setParams(params);
		OkHttpManager.getAsync(requestBuilder, new SimpleCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Call call, int respCode, Object obj) {
				try {
					if (destroyed) {
						release();
						return;
					}
					Gson gson = new Gson();
					FunTokenEntity funTokenEntity = gson.fromJson(obj.toString(), FunTokenEntity.class);
					if (funTokenEntity == null || funTokenEntity.getInfo() == null
							|| StringUtils.isNullOrEmpty(funTokenEntity.getInfo().getAccess_token())) {
						postMessage(MSG_SHOW_ERROR);
						Log.e(logTag, "1 onSuccess Get FunToken Failed!...");
						return;
					}
					accessToken = funTokenEntity.getInfo().getAccess_token();
					startPlayback();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "2 onSuccess Get FunToken Failed!...");
					postMessage(MSG_SHOW_ERROR);
				}
			}

			@Override
			public void onFailed(Call call, Exception e) {
				postMessage(MSG_SHOW_ERROR);
				Log.e(logTag, "Get FunToken Failed!...");
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private void startAdOrPlay() {
		setPlayState(4);
		if (adManager != null && hasAdContent()) {
			adManager.startAd();
		} else {
			postMessage(MSG_FETCH_TOKEN);
		}
	}

	private void resetAdPlayer() {
		if (adPlayer != null) {
			containerLayout.removeView(adPlayer);
		}
		Log.d(logTag, "");
		Log.e(logTag, "mAdPlayerListener = " + mMediaPlayerWrapper);
		if (adPlayer != null) {
			containerLayout.removeView(adPlayer);
		}
		adPlayer = new FSAdPlayer(context.getApplicationContext(), mMediaPlayerWrapper);
		adPlayer.setBackgroundColor(context.getResources().getColor(R.color.black));
		if (!isAdDisabled()) {
			containerLayout.addView(adPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		surfaceView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		if (funPlayer == null) {// 初始化播放器
			try {
				funPlayer = FSPlayer.create(context.getApplicationContext(), libDir, funCallback);
				funPlayer.setAdsPlayListener(adsListener);
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(logTag, "");
				postMessage(MSG_SHOW_ERROR);
				return;
			}
		}
	}

	private void startPlayback() {// 播放视频
		Log.e(logTag, "" + albumId);
		if (TextUtils.isEmpty(albumId) || "0".equals(albumId)) {
			cancelMessages(MSG_PROGRESS);
			Log.e(logTag, "doPlay Failed!...");
			postMessage(MSG_SHOW_ERROR);
			return;
		}
		long recTime = getRecordedPosition();// 本地播放记录进度
		if (0 < recTime) {// 根据播放记录显示时间
			controlView.setLoadingRecordTime(formatRecordTime((int) recTime));
			setPlayState(14);
		} else {
			Log.i("", "没有播放记录");
			setPlayState(5);
		}
		setLoading(true);
		String playInfo = buildRequestJson();
		Log.e(logTag, "player postMapBody: " + playInfo);
		try {
			FSVideoReqData fsVideoReqData = new FSVideoReqData(albumId, new Definition(1), "", accessToken);
			funPlayer.requestAndPrepare(fsVideoReqData, adPlayer);
		} catch (Exception e) {
			e.printStackTrace();
			postMessage(MSG_SHOW_ERROR);
		}
	}

	private void handlePlayError() {
		Logger.logWarn(logTag, "" + controlView.isAdPlaying());
		if (!isShowingError()) {
			return;
		}
		Logger.logWarn(logTag, "isShowError:  " + controlView.isAdPlaying());
		if (controlView.isAdPlaying()) {
			return;
		}
		pauseVideo();
		setPlayState(9);
		cancelMessages(MSG_PROGRESS);
		stopVideo();// 播放失败，释放播放资源
		errorOccurred = true;
		prepared = false;
		playButton.setEnabled(false);
		seekBar.setEnabled(false);
	}

	@Override
	protected void onPausePlayback() {
		super.onPausePlayback();
		setBuffering(false);
		cancelMessages(MSG_PROGRESS);
		setPauseVisible(true);
		setSeekable(false);
		pauseVideo();
		errorOccurred = true;
		prepared = false;
		playButton.setEnabled(false);
		seekBar.setEnabled(false);
	}

	@Override
	protected void onDetach() {
		Log.e(logTag, "");
		stopAndRestart();
	}

	@Override
	protected void onLoadHtml() {
		super.onLoadHtml();
		Log.e("info", "html: " + playerHtml);
		loadPlayerHtml(playerHtml, AppConfig.SOURCE_FUN);
	}

	/**
	 * 构造请求参数
	 */
	private String buildRequestJson() {
		try {
			JSONObject source = new JSONObject();
			source.put("", albumId);// 视频id aid
			source.put("", episode);
			source.put("medianame", mediaName);
			source.put("mediatype", mediaType);
			return source.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		if (ContentType2.TYPE_TV.equals(contentType) || ContentType2.TYPE_ANIME.equals(contentType)) {// 电视剧，动漫排列
			title = mediaName + "" + phaseId + "";

		} else if (ContentType2.TYPE_VARIETY.equals(contentType)) {// 综艺
			title = mediaName + currentPhase + subtitle;
		}
		if (StringUtils.isNullOrEmpty(linkSdk)) {
			setSourceVisible(false);
		} else {
			setSourceVisible(true);
			setSourceLabel(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
		}
		setTitle(title);

	}

	@Override
	protected void onVideoChanged() {
		super.onVideoChanged();
		resetPlayState();
	}

	@Override
	protected void onReport() {
		super.onReport();
		if (ContentType2.TYPE_VARIETY.equals(contentType)) {
			reportVideo(videoId, phaseId, "", mediaName);
		} else {
			reportPhase(totalEpisodes, phaseId, isOver);
		}
	}

	/**
	 * 播放下一期
	 */
	@Override
	protected void playNextPhase(int nextPhaseId) {
		super.playNextPhase(nextPhaseId);
		if (-1 == nextPhaseId) {// 下一期
			try {
				int currentPhaseId = Integer.valueOf(phaseId);
				nextPhaseId = currentPhaseId + 1;
			} catch (Exception e) {
				e.printStackTrace();
				nextPhaseId = 0;
			}
		} else {// 指定期数
			nextPhaseId = nextPhaseId + 1;
		}
		Log.e("", "" + nextPhaseId);
		if (nextPhaseId > totalEpisodes) {
			Logger.showToast(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getResources().getString(R.string.s_player_last));
			return;
		}
		cancelMessages(MSG_PROGRESS);
		setPlayState(5);
		setBuffering(false);
		// 切换视频、判断是否下载
		if (isDownloaded(mediaName + "" + nextPhaseId + "" + contentType)) {
			PhraseEntity.VidEntity phraseEntity = new PhraseEntity.VidEntity();
			phraseEntity.setOrder("" + nextPhaseId);
			phraseEntity.setDownload("1");
			addVideoEntity(phraseEntity);
			updateEpisodeTitle("" + nextPhaseId);
			return;
		}
		if (videoView != null) {
			videoView.releasePlayers();
		}
		setReady(false);
		this.playedSeconds = 0;
		prepared = false;
		phaseId = "" + nextPhaseId;
		latestPhase = phaseId;
		currentPhase = phaseId;
		definitionNames.clear();
		definitionIndex = 0;
		pendingSeekSec = 0;
		updateEpisodeTitle(phaseId);
		updateTitle();
		phrase.setLatestPhase(latestPhase);
		savePlayRecord(phrase, videoEntity, 0);
		pauseVideo();
		// 切换视频、播放
		ObrilorEntity.VidsEntity vidEntity = episodeList.get(nextPhaseId - 1);
		albumId = vidEntity.getAid();
		episode = vidEntity.getEpisode();
		startAdOrPlay();
	}

	/**
	 * 播放分集列表
	 */
	@Override
	protected void playEpisode(DurationListEntity durationEntity) {
		super.playEpisode(durationEntity);
		if (durationEntity == null) {
			playPhase(phaseId);
		} else {
			switchEpisode(durationEntity);
		}
	}

	/**
	 * 切换分集视频
	 */
	@Override
	public void switchEpisode(DurationListEntity durationEntity) {
		super.switchEpisode(durationEntity);
		if (durationEntity != null) {
			cancelMessages(MSG_PROGRESS);
			subtitle = durationEntity.getTitle();
			setPlayState(5);
			if (!durationEntity.isLoaded()) {
				setBuffering(false);
				setReady(false);
				phaseId = durationEntity.getEpisode();
				latestPhase = phaseId;
				this.playedSeconds = 0;
				prepared = false;
				definitionIndex = 0;
				pendingSeekSec = 0;
				bindEpisode(durationEntity);
				currentPhase = durationEntity.getDuration();
				updateTitle();
				phrase.setLatestPhase(latestPhase);
				savePlayRecord(phrase, videoEntity, 0);
				pauseVideo();
				// 切换视频
				albumId = durationEntity.getAid();
				episode = durationEntity.getEpisode();
				startAdOrPlay();
			} else {
				loadEpisode(durationEntity);
				bindEpisode(durationEntity);
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
		}
	}

	/**
	 * 重新播放
	 */
	@Override
	protected void onReplay() {
		super.onReplay();
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			Logger.showToast(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
			return;
		}
		completed = false;
		playButton.setEnabled(true);
		seekBar.setEnabled(true);
		setPlayState(5);
		if (funPlayer != null) {
			Log.e(logTag, "");
			Log.e(logTag, "installPlayer...play...");
			messageHandler.obtainMessage(MSG_FETCH_TOKEN).sendToTarget();
		} else {
			Log.e(logTag, "onRetry Failed!...");
			postMessage(MSG_SHOW_ERROR);
		}
	}

	@Override
	protected void onControlChange() {
		super.onControlChange();
		Log.e("info", "-----风行onFinish-----mCommPluginUtils = " + pluginUtils);
		reloadPlayer();
	}

	private void resumeFromStart() {
		pendingSeekSec = 0;
		prepared = false;
		reloadPlayer();
	}

	@Override
	protected void onDetachHook() {
		super.onDetachHook();
		cancelMessages(MSG_PROGRESS);
	}

	@Override
	protected void onResumeProgress() {
		super.onResumeProgress();
		postMessage(MSG_PROGRESS);
	}

	@Override
	protected void onProgressTick() {
		super.onProgressTick();
		if (!isSeeking()) {
			if (this.pendingSeekSec > 0 && this.pendingSeekSec < this.maxProgress) {
				Log.e(logTag, "-- seekbar -- ");
				seekTo(this.pendingSeekSec);
				updateSeekBar(this.pendingSeekSec);
				this.pendingSeekSec = 0;
			} else {
				updateSeekBar(-1);
			}
		} else if (this.pendingSeekSec > 0 && this.pendingSeekSec < this.maxProgress) {
			updateSeekBar(this.pendingSeekSec);
		}
		messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
	}

	private void postMessage(int what) {
		if (messageHandler != null) {
			messageHandler.obtainMessage(what).sendToTarget();
		}
	}

	private void postMessageWithString(int what, String text) {
		if (messageHandler != null) {
			messageHandler.obtainMessage(what, text).sendToTarget();
		}
	}

	private void cancelMessages(int what) {
		if (messageHandler != null) {
			messageHandler.removeMessages(what);
		}
	}

	private void pauseVideo() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pausePlayback();
			Log.e("info", "");
		}
	}

	private void resumeVideo() {
		if (videoView != null && !videoView.isPlaying() && !isSeeking() && !paused) {
			videoView.startPlayback();
		}
	}

	private void stopVideo() {
		if (videoView != null) {
			videoView.releasePlayers();
		}
	}

	@Override
	protected void onAdStart() {
		super.onAdStart();
		if (adManager != null) {
			adManager.startAd();
		}
	}

	@Override
	protected void showSpotAd() {
		super.showSpotAd();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("info", "onShowSpotAd.....");
				if (videoView == null || adManager == null) {
					return;
				}
				adManager.showSpotAd();
			}
		});
	}

	@Override
	protected void hideAd() {
		super.hideAd();
		if (adManager != null) {
			adManager.hideAd();
		}
	}

	protected void setControlsVisible(boolean visible) {
		setPauseVisible(visible);
		setSeekable(!visible);
	}

	@Override
	protected void onSuspend() {
		super.onSuspend();
		if (videoView == null || !videoView.isPlaying()) {
			return;
		}
		videoView.pausePlayback();
		setPauseVisible(false);
		cancelMessages(MSG_PROGRESS);
	}

	@Override
	protected void onResumeFromSuspend() {
		super.onResumeFromSuspend();
		if (videoView == null || videoView.isPlaying() || isSeeking()) {
			return;
		}
		videoView.startPlayback();
		setPauseVisible(true);
		postMessage(MSG_PROGRESS);
	}

	@Override
	protected void onResumePlayback() {
		try {
			super.onResumePlayback();
			if (videoView == null || videoView.isPlaying()) {
				return;
			}
			if (prepared) {
				setPauseVisible(true);
				setSeekable(false);
				errorOccurred = false;
				playButton.setEnabled(true);
				seekBar.setEnabled(true);
				postMessage(MSG_PROGRESS);
				videoView.startPlayback();
			} else {
				if (phrase != null) {
					phrase.setTimeStamp(System.currentTimeMillis());
				}
				onReplay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void seekTo(int progress) {
		super.seekTo(progress);
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			Logger.showToast(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
			return;
		}
		if (!isSeeking()) {
			Log.e(logTag, "-- seekToStart --");
			videoView.seekTo(progress * 1000);
		} else {
			this.pendingSeekSec = progress;
		}
	}

	@Override
	protected long getPosition() {
		if (videoView != null) {
			return videoView.getCurrentPosition() / 1000L;
		}
		return super.getPosition();
	}

	@Override
	protected long getDuration() {
		if (videoView != null) {
			return videoView.getDuration() / 1000L;
		}
		return super.getDuration();
	}

	@Override
	protected boolean isPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		}
		return super.isPlaying();
	}

	@Override
	protected void showDefinitionPopup(View anchor) {
		super.showDefinitionPopup(anchor);
		cancelMessages(MSG_PROGRESS);
		showDefinitionMenu(anchor, definitionNames, definitionIndex);
	}

	@Override
	protected void changeDefinition(int definitionIndex) {
		super.changeDefinition(definitionIndex);
		cancelMessages(MSG_PROGRESS);
		setPlayState(5);
		this.definitionIndex = definitionIndex;
		prepared = false;
		setReady(false);
		if (this.playedSeconds > 3) {
			savePlayRecord(phrase, videoEntity, 0);
		}
		try {
			if (definitionIndex < definitionNames.size()) {
				if (funPlayer != null) {
					Log.e(logTag, "");
					setBuffering(false);
					funPlayer.changeDefinition(new Definition(definitionIndex));
				}
			}
		} catch (Exception e) {
			Log.e(logTag, "");
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(logTag, "onResume " + playedSeconds);
		paused = false;
		if (adManager != null && adManager.isPaused()) {
			adManager.resumeAd();
			return;
		}
		Log.e(logTag, "onResume");
		cancelMessages(MSG_PROGRESS);
		postMessage(MSG_PROGRESS);
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			ToastUtils2.show(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
			return;
		}
		if (adPlayer != null) {
			adPlayer.onResume();
		}
		setSeekable(isSeeking());
		if (!isSeeking() && !adPlaying) {
			Logger.logWarn(logTag, "------resume startvideo-----");
			resumeVideo();
		}
		if (funPlayer != null) {
			funPlayer.onActivityResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(logTag, "onPause");
		paused = true;
		cancelMessages(MSG_PROGRESS);
		if (adManager != null) {
			adManager.pauseAd();
		}
		Log.e(logTag, "");
		pauseVideo();
		if (adPlayer != null) {
			adPlayer.onPause();
		}
		if (funPlayer != null) {
			try {
				funPlayer.onActivityPause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (playedSeconds > 3) {
			savePlayRecord(phrase, videoEntity, 0);
		}
	}

	@Override
	public void onSeekBarProgress() {
		int progress = seekBar.getProgress();
		seekToProgress(progress);
	}

	@Override
	protected void onLayoutChanged() {
		super.onLayoutChanged();
		if (videoView != null) {
			videoView.setVideoLayout(1, 0.0F);
		}
	}

	@Override
	protected void onLayoutReset() {
		super.onLayoutReset();
		if (videoView != null) {
			videoView.setVideoLayout(1, 0.0F);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		Log.w(logTag, "------ obrilor destroy ------");
		try {
			release();
			pendingSeekSec = 0;
			phrase = null;
			videoEntity = null;
			prepared = false;
			if (adManager != null) {
				adManager.release();
			}
			funCallback = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		release();
	}

	@Override
	public void release() {
		super.release();
		cancelMessages(MSG_PROGRESS);
		if (videoView != null) {
			videoView.releasePlayers();
		}
		if (mMediaPlayerWrapper != null) {
			mMediaPlayerWrapper.release();
		}
		if (funPlayer != null) {
			funPlayer.setAdsPlayListener(null);
			funPlayer.onActivityDestroy();
			funPlayer = null;
		}
		if (adManager != null) {
			adManager.release();
		}
	}

	/**
	 * 刷新标题
	 */
	@Override
	public void refreshTitle() {
		updateTitle();
	}

	private PlayerAdManager.AdEventListener playListener = new PlayerAdManager.AdEventListener() {// 播放监听

		@Override
		public void onAdVisibilityChanged(boolean show) {
			setPlaybackEnabled(show);
		}

		@Override
		public void onAdReady() {
			hideLoading();
		}

		@Override
		public void onAdFinished() {
			boolean hasRecord = getPosition() > 0L;
			if (hasRecord) {
				onResumeFromSuspend();
			} else {
				postMessage(MSG_FETCH_TOKEN);
			}
		}

		@Override
		public void onAdCancelled() {
			notifyAdFinished();
		}

		@Override
		public void onAdSuspend() {
			ObrilorPlayerView.this.onSuspend();
		}
	};

	private AdsPlayListener adsListener = new AdsPlayListener() {// 广告播放监听

		@Override
		public void onAdsTimeUpdate(int time) {
			Logger.logWarn(logTag, "AdsPlayListener onAdsTimeUpdate " + time);
		}

		@Override
		public void onAdsPlayStart() {
			if (destroyed) {
				release();
				return;
			}
			Logger.logWarn(logTag, "AdsPlayListener onAdsPlayStart ");
			adPlaying = true;
			if (!controlView.isAdPlaying()) {
				hideLoading();
				setVideoVisible(false);
			}
		}

		@Override
		public void onAdsPlayEnd() {
			Logger.logWarn(logTag, "AdsPlayListener onAdsPlayEnd ");
			adPlaying = false;
			surfaceView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			if (prepared) {
				setVideoVisible(true);
				Logger.logError(logTag, "AdsPlayListener mVideoPlayer start to play ");
				videoView.startPlayback();
			} else {
				if (errorOccurred) {
					Logger.logWarn(logTag, "AdsPlayListener onAdsPlayEnd Error");
				} else {
					Logger.logWarn(logTag, "AdsPlayListener onAdsPlayEnd Play");
					setPlayState(5);
				}
				Logger.logError(logTag, "");
			}
		}

		@Override
		public void onAdsDuration(int time) {
			Logger.logError(logTag, "AdsPlayListener onAdsDuration " + time);
		}
	};

	/**
	 * 视频播放器监听
	 */
	private CiVideoView.PlayerListener2 videoViewListener = new CiVideoView.PlayerListener2() {

		@Override
		public void onBufferingStart() {
			if (isPlaying()) {
				setPlayState(6);
			}
			if (!isSeeking()) {
				setControlsVisible(true);
			}
			pauseVideo();
			started = true;
		}

		@Override
		public void onBufferingEnd() {
			Log.e("info","hideLoading");
			setReady(true);
			resumeVideo();
			hideLoading();
		}

		@Override
		public void onBufferingTime(long playTime) {

		}

		@Override
		public void onBufferingUpdate2(int percent) {
		}

		@Override
		public void onPrepared2() {
			if (destroyed) {
				release();
				return;
			}
			Logger.logWarn(logTag, "onPrepared");
			if (0 >= playedSeconds) {
				hideLoading();
			}
			Logger.logWarn(logTag, "------>>>>> Fun 上报 onPrepared");
			if (!adPlaying) {
				setVideoVisible(true);
			}
			onPreparedHook();
			prepared = true;
			completed = false;
			started = true;
			cancelMessages(MSG_READY);
			postMessage(MSG_READY);
			videoView.setVideoLayout(volumeLevel, 0.0F);
			if (videoView != null) {
				if (surfaceView.getVisibility() == View.GONE) {
					videoView.startPlayback();
				} else {
					videoView.pausePlayback();
				}
			}
			try {
				funPlayer.onMediaPlayerPrepared();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompletion2() {
			Logger.logError(logTag, "-- OnCompletionListener --");
			if (isFinishing()) {
				onStop();
				return;
			}
			cancelMessages(MSG_PROGRESS);
			pendingSeekSec = 0;
			prepared = false;
			completed = true;
			if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				Log.e(logTag, "--> complete error");
				handler.obtainMessage(62).sendToTarget();
				if (playedSeconds > 3) {
					savePlayRecord(phrase, videoEntity, 0);
				}
				return;
			}
			if (controlView.isAdPlaying()) {
				return;
			}
			try {
				int nextPhaseId = Integer.valueOf(latestPhase) + 1;
				boolean isSeries = ContentType2.TYPE_ANIME.equals(contentType)
						|| ContentType2.TYPE_TV.equals(contentType);
				if (isSeries && nextPhaseId <= totalEpisodes) {// 电视剧，动漫
					stopVideo();
					if (null != adManager) {
						adManager.playAd(false);
					}
				} else if (ContentType2.TYPE_VARIETY.equals(contentType)) {
					if (null != adManager) {
						adManager.playAd(false);
					}
				} else if (ContentType2.TYPE_SHORT_VIDEO.equals(contentType)) {
					if (phrase.getShortIndex() + 1 < phrase.getTotal()) {
						if (playedSeconds > 3) {
							savePlayRecord(phrase, videoEntity, 0);
						}
						playShortAt(String.valueOf(phrase.getShortIndex() + 1));
					} else {
						setPlaybackEnabled(true);
					}
				} else {
					Logger.logError("info", "shortIndex playNextForDy  : " + "");
					if (null != adManager) {
						adManager.playAd(true);
					}
					if (playedSeconds > 3) {
						savePlayRecord(phrase, videoEntity, 0);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				cancelMessages(MSG_PROGRESS);
				if (null != adManager) {
					adManager.playAd(true);
				}
			}
		}

		@Override
		public void onError2(int errorCode) {
			cancelMessages(MSG_PROGRESS);
			Logger.logError(logTag, "onError");
			reportStatus(2345, 4);
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				Log.e(logTag, "onError onFailed! ");
				postMessage(MSG_SHOW_ERROR);
			} else {
				handler.obtainMessage(62).sendToTarget();
			}
			if (playedSeconds > 3) {
				savePlayRecord(phrase, videoEntity, 0);
			}
		}

		@Override
		public void onSeekComplete2() {
			Log.e(logTag, "---onSeekComplete---");
		}

		@Override
		public void onNoNetwork() {
		    Log.e(logTag, "onNoNetWork --- 无网络 ---");
			handler.obtainMessage(62).sendToTarget();
			if (playedSeconds > 3) {
				savePlayRecord(phrase, videoEntity, 0);
			}
		}
	};

	private void noop() {
	}

	public ObrilorPlayerView(Context context) {
		super(context);
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mMediaPlayerWrapper.setDisplay(holder);
			if (mMediaPlayerWrapper != null && !mMediaPlayerWrapper.isPlaying()) {
				mMediaPlayerWrapper.start();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mMediaPlayerWrapper.setDisplay(null);
			if (mMediaPlayerWrapper != null && mMediaPlayerWrapper.isPlaying()) {
				mMediaPlayerWrapper.pause();
			}
		}
	};

}
