/*
 * Plays one video from a vendor source inside the shared player base class. It reads item data
 * from playerData and commData, then builds a container holding a SurfaceView for the vendor ad
 * player and a CiVideoView for the content. Playback starts in startAdOrPlay: an optional front ad
 * plays first, then fetchToken gets an access token and startPlayback asks the FSPlayer to resolve
 * the stream. The URL comes back through funCallback.onReceiveUrl, and CiVideoView reports
 * readiness through videoViewListener.onPrepared. Work is funnelled through messageHandler, and
 * the shared flags isPrepared, hasError, adPlaying and destroyed decide what each callback does
 * next.
 */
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
import com.albenex.widget.PluginLoader;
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
	/**
	 * Message codes for messageHandler; they are compared only with each other, so they only need
	 * to stay distinct.
	 */
	private final int MSG_READY = 2;
	private final int MSG_PROGRESS = 4;
	private final int MSG_FETCH_TOKEN = 16;
	private final int MSG_SHOW_ERROR = 32;
	private final int MSG_DEFINITION = 64;
	private final int MSG_SET_URL = 128;

	private int playMode = 2;
	/**
	 * Passed as the first argument to videoView.setVideoLayout in onPrepared, while the
	 * full-screen and small-screen handlers pass 1 directly.
	 */
	private int volumeLevel = 1;
	/**
	 * Handed to initEpisodeAnthology along with totalEpisodes.
	 */
	private int isOver = 0;// 是否完结
	/**
	 * Size of the series entity's vid list, or 0 when there is no series entity; playNextEpisode
	 * and onCompletion treat it as the highest episode number that can be played.
	 */
	private int totalEpisodes = 0;// 总集
	private int videoId = 0;// 视频Id
	/**
	 * Position in definitionList of the definition the vendor reported as current; it is reset to
	 * 0 whenever a new episode or segment is chosen.
	 */
	private int definitionIndex = 0;// 清晰度下角标
	/**
	 * Seek target in seconds saved while the user is still dragging; updateProgress applies it
	 * once dragging ends, but only if it is above 0 and below totalTime.
	 */
	private int pendingSeekSec = 0;
	/**
	 * Id sent to the vendor player in FSVideoReqData; if it is empty or "0", startPlayback shows
	 * the error state instead of requesting.
	 */
	private String albumId = "";// 专辑Id
	private String mediaType = "";// 视频类型
	private String episode = "";// 集数
	private String linkSdk = "";// 链接来源
	private String title = "";// 标题
	private String mediaName = "";// 节目名称
	private String subtitle = "";// 副标题
	private String currentPhase = "";// 当前期数
	private String phaseId = "";// 期数
	/**
	 * Starts at "1" until initData replaces it with phaseId; onCompletion parses it as a number to
	 * find the next episode.
	 */
	private String latestPhase = "1";// 最近期数
	private String libDir = "";

	/**
	 * True between onPause and onResume, so resumeVideo cannot restart playback while the host is
	 * paused.
	 */
	private boolean paused = false;

	/**
	 * Page that onOpenSource opens for the user.
	 */
	private String playerHtml = null;// 播放地址

	private List<String> definitionNames = new ArrayList<>();// 清晰度名称
	private List<Definition> definitionList = new ArrayList<>();// 清晰度数组
	/**
	 * Episode N of a series is read from position N - 1 of this list.
	 */
	private List<ObrilorEntity.VidsEntity> episodeList = new ArrayList<>();
	private ObrilorEntity seriesEntity = null;

	private FrameLayout containerLayout = null;// 视频容器布局

	private CiVideoView videoView = null;
	private FSAdPlayer adPlayer = null;// 广告容器
	private FSIVideoPlayer funPlayer = null;// 视频控制对象
	/**
	 * Media player given to each FSAdPlayer; surfaceCallback attaches it to the SurfaceView and
	 * starts or pauses it as the surface comes and goes.
	 */
	private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper(2);

	private final String emptyValue = "";
	/**
	 * Filled by a successful fetchToken and passed with every vendor play request.
	 */
	private String accessToken = "";
	/**
	 * Pass id from the stored user, or taken from the user's cookie when the stored value is
	 * empty; it ends up as an empty string when neither yields one.
	 */
	private String passId = "";

	/**
	 * True from onAdsPlayStart until onAdsPlayEnd; while set, onPrepared leaves the video hidden
	 * and onResume does not resume the video.
	 */
	private boolean adPlaying = false;// 广告播放

	/**
	 * 处理消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		// Handler built with the no-argument constructor, so it runs on the looper of the thread
		// that constructs the view; vendor and network callbacks post here so that view changes
		// such as setVideoURI and error display happen on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by onPrepared once the video is ready: it enables the controls and starts the
			// progress loop.
			case MSG_READY:// 视频准备播放
				reportPlayStart();
				hideLoading();
				playButton.setEnabled(true);
				seekBar.setEnabled(true);
				updatePlayButton(true);
				onPlayStarted();
				// updateProgress re-posts MSG_PROGRESS every 1000 ms, so this single message keeps
				// the seek bar updating until something cancels MSG_PROGRESS.
				messageHandler.sendEmptyMessage(MSG_PROGRESS);
				reportStatus(2345, 8);
				break;
			case MSG_PROGRESS:
				updateProgress();
				break;
			case MSG_FETCH_TOKEN:
				fetchToken();
				break;
			case MSG_SHOW_ERROR:
				handlePlayError();
				break;
			case MSG_DEFINITION:
				String definition = (String) msg.obj;
				// The definition label is shown only when the current definition string is
				// non-empty and onDefinition collected at least one name; otherwise the label is
				// cleared and hidden.
				if (!TextUtils.isEmpty(definition) && definitionNames.size() > 0) {
					sendPlayInfo(true, definition);
				} else {
					sendPlayInfo(false, "");
				}
				break;
			case MSG_SET_URL:
				String playUrl = (String) msg.obj;
				// An empty URL is ignored, which leaves the view on its previous source.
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
	/**
	 * The SurfaceView carries the ad player's picture; resetAdPlayer shows it and onAdsPlayEnd or
	 * a vendor failure hides it, and onPrepared checks its visibility to decide whether the
	 * content may start.
	 */
	private SurfaceHolder surfaceHolder = null;

	private PluginLoader.ControlListener controlListener = new PluginLoader.ControlListener() {

		@Override
		public void onExit(int exitState) {
			Log.e(logTag, "onExit...");
			// Exit states 0 and 1 both restart the current item from the beginning; any other
			// state is ignored.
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
			showPluginProgress(progress, AppConfig.SOURCE_FUN);
		}

	};

	@Override
	protected void initViews() {
		super.initViews();
		// The user record is looked up once when the views are built, and its cookie serves as a
		// second source for the pass id.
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
	public void startPlay() {
		super.startPlay();
		initPlayer();
	}

	/**
	 * The order matters: initDataAndLibDir sets libDir before resetAdPlayer passes it to
	 * FSPlayer.create, and initSurface creates the container, SurfaceView and CiVideoView that
	 * later steps use. initAdController must run before startAdOrPlay checks adManager.
	 */
	private void initPlayer() {
		Log.e(logTag, "风行 updateData");
		FSLogcat.DEBUG = true;
		showState(4);
		initDataAndLibDir();
		initSurface();
		prepareEpisode();
		noop();
		initAdController();
		PlayModeManager.getInstance().setMode(2).dispatchPlay(MyApplicationLike.mContext,
				playModeCallback);
	}

	private void initAdController() {// 初始化广告管理器
		// Ads are switched on or off according to hasAd, and the listener routes front-ad,
		// after-play-ad and removal events back to this view.
		boolean enabled = hasAd();
		adManager = new PlayerAdManager(context, adContainer);
		adManager.setListener(playListener);
		adManager.setAdEnabled(enabled);
		adManager.setAdPlaceId(AppConfig.SOURCE_FUN);
	}

	private void initDataAndLibDir() {
		userInfo = new UserInfoDao(MyApplicationLike.mContext).queryUserInfo();
		// The app's private "lib" directory, whose path FSPlayer.create receives.
		libDir = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
	}

	@Override
	public void initData() {
		// Fields that stay empty are normalised. An empty episode becomes "1", and mediaType is
		// forced to "media" for every type except short video, which keeps the value from
		// playerData or gets "media" when that value is empty. For example, a TV item with
		// mediaType "clip" ends up with "media".
		super.initData();
		if (playerData != null) {
			albumId = playerData.getAid();
			episode = playerData.getEpisode();
			mediaType = playerData.getMediaType();
			seriesEntity = (ObrilorEntity) playerData.getEntity();
		}
		if (commData != null) {
			phaseId = commData.getPhaseId();
			videoId = commData.getId();
			type = commData.getType();
			title = commData.getTitle();
			subtitle = commData.getSubtitle();
			playerHtml = commData.getPlayerM();
			isOver = commData.getIsOver();
			linkSdk = commData.getLinkSdk();
			// Stores the old latestPhase (initially "1") on commData; a second call at the end of
			// this block stores phaseId once it is known.
			commData.setLatestPhase(latestPhase);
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
			if (!ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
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
			commData.setLatestPhase(latestPhase);
		}
	}

	private void initSurface() {
		// Children are stacked in the order they are added: the SurfaceView first and the
		// full-size CiVideoView above it. resetAdPlayer later adds the FSAdPlayer on top of both.
		containerLayout = new FrameLayout(context);
		addVideoView(containerLayout);
		surfaceView = new SurfaceView(context);
		surfaceView.setVisibility(View.GONE);
		containerLayout.addView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		videoView = new CiVideoView(context);
		videoView.setPlayerListener(videoViewListener);
		videoView.setKeepScreenOn(true);
		FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		containerLayout.addView(videoView, playerParams);
	}

	private void stopAndRestart() {
		// Drops the current content players before starting again through the ad-or-token path.
		if (videoView != null) {
			videoView.releasePlayers();
		}
		restartPlayback();
	}

	private void restartPlayback() {
		startAdOrPlay();
	}

	private void prepareEpisode() {// 期数
		// Seeking between episodes is enabled only for TV and anime. The collected flag is true
		// when CollectionDao has a record for this videoId and type.
		if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {// 电视剧，动漫
			setSeekEnabled(true);
		} else {
			setSeekEnabled(false);
		}
		updateTitle();
		CollectionDao collectionDao = CollectionDao.getInstance(MyApplicationLike.mContext);
		setCollected(collectionDao.findCollection(videoId, type) != null);
	}

	/**
	 * 播放控制面板信息提示
	 */
	private void sendPlayInfo(boolean isSuccess, String playInfo) {
		// isSuccess controls whether the definition label is visible, and playInfo is its text.
		setDefinitionText(playInfo);
		setDefinitionVisible(isSuccess);
	}

	/**
	 * 初始化VideoPlayer监听器
	 */
	private FSCallback funCallback = new FSCallback() {

		// Each vendor callback first checks destroyed and releases everything if the view is
		// already gone, so a late callback cannot touch dismantled views.
		@Override
		public void onFailed(FSError error) {
			if (destroyed) {
				release();
				return;
			}
			// Stops the progress loop and posts the error display, then removes the ad player from
			// the container and destroys it. The next resetAdPlayer builds a fresh one.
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
			// A null list from the vendor becomes empty. Names are collected for each non-null
			// entry, and definitionIndex points at the entry whose string matches the current
			// definition. The current string goes to the handler for the label.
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

		// Turns a definition string into the label shown in the definition list in two steps: a
		// slot is picked from the string, then the label for that slot is returned. Strings that
		// match no slot get the default label.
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
			// Clears hasError and passes the URL to the handler, which hands it to CiVideoView;
			// CiVideoView later reports back through videoViewListener.onPrepared.
			try {
				if (destroyed) {
					release();
					return;
				}
				Log.e(logTag, "path:" + url);
				hasError = false;
				postMessageWithString(MSG_SET_URL, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void fetchToken() {
		// resetAdPlayer runs before the request so that funPlayer exists by the time the token
		// callback reaches startPlayback.
		hasError = false;
		resetAdPlayer();
		RequestBuilder requestBuilder = ApiRequests.buildRequest();
		requestBuilder.setChannel("");
		requestBuilder.setVersion(MyApplicationLike.versionName);
		requestBuilder.setUrl(AppConfig.FUN_TOKEN_CHECK_URL);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The token request is an asynchronous GET whose only parameter is from=app.
		params.put("from", "app");
		requestBuilder.setParams(params);
		OkHttpManager.getAsync(requestBuilder, new SimpleCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Call call, int respCode, Object obj) {
				// The body is parsed with Gson; a missing entity, info block or access token shows
				// the error state instead of playing. A parsing exception leads to the same
				// result.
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
		// If there is a pre-roll ad, the ad manager shows it, and playListener.onFrontAdDone
		// continues with the token fetch. Without one, the token fetch is posted at once.
		showState(4);
		if (adManager != null && hasPreAd()) {
			adManager.showFrontAd();
		} else {
			postMessage(MSG_FETCH_TOKEN);
		}
	}

	private void resetAdPlayer() {
		// The previous ad player is taken out of the container before a new one is created around
		// the same media player wrapper. The new one joins the layout only when a pre-roll ad is
		// expected.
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
		if (hasPreAd()) {
			containerLayout.addView(adPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// The ad surface is shown and the content view hidden until onAdsPlayEnd or onPrepared
		// switches them back.
		surfaceView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		// The vendor player is created once and reused until release sets it to null. If creation
		// throws an Exception, the error is shown and the method returns. If it throws an Error,
		// funPlayer stays null, and the later requestAndPrepare call in startPlayback fails inside
		// its own catch and shows the error.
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
		// Without a usable album id, nothing is requested and the error state is shown.
		if (TextUtils.isEmpty(albumId) || "0".equals(albumId)) {
			cancelMessages(MSG_PROGRESS);
			Log.e(logTag, "doPlay Failed!...");
			postMessage(MSG_SHOW_ERROR);
			return;
		}
		// If a local play record exists, its time is shown on the loading screen.
		long recTime = getPlayRecord();// 本地播放记录进度
		if (0 < recTime) {// 根据播放记录显示时间
			controller.setLoadingRecordTime(formatTime((int) recTime));
			showState(14);
		} else {
			Log.i("", "没有播放记录");
			showState(5);
		}
		showState(5);
		// The JSON built here is only written to the log; the vendor request below is built from
		// albumId and accessToken.
		String playInfo = buildRequestJson();
		Log.e(logTag, "player postMapBody: " + playInfo);
		try {
			// The request always starts at Definition(1); the vendor answers through funCallback
			// with the definition list and the stream URL.
			FSVideoReqData fsVideoReqData = new FSVideoReqData(albumId, new Definition(1), "", accessToken);
			funPlayer.requestAndPrepare(fsVideoReqData, adPlayer);
		} catch (Exception e) {
			e.printStackTrace();
			postMessage(MSG_SHOW_ERROR);
		}
	}

	private void handlePlayError() {
		Logger.logWarn(logTag, "" + isAdPlaying());
		// Errors are not shown when the player is inactive or an ad is playing. Otherwise the
		// video is stopped and released, and the controls stay disabled until onRetry or
		// onPlayClick enables them.
		if (!isPlayerActive()) {
			return;
		}
		Logger.logWarn(logTag, "isShowError:  " + isAdPlaying());
		if (isAdPlaying()) {
			return;
		}
		pauseVideo();
		showState(9);
		cancelMessages(MSG_PROGRESS);
		stopVideo();// 播放失败，释放播放资源
		hasError = true;
		isPrepared = false;
		playButton.setEnabled(false);
		seekBar.setEnabled(false);
	}

	@Override
	public void stopPlay() {
		// Unlike handlePlayError, this only pauses the video and keeps the players, but it marks
		// the state as failed and unprepared so that the next play click goes through onRetry.
		super.stopPlay();
		setControlBarVisible(false);
		cancelMessages(MSG_PROGRESS);
		updatePlayButton(true);
		setPauseViewVisible(false);
		pauseVideo();
		hasError = true;
		isPrepared = false;
		playButton.setEnabled(false);
		seekBar.setEnabled(false);
	}

	@Override
	protected void replay() {
		Log.e(logTag, "");
		stopAndRestart();
	}

	@Override
	protected void onOpenSource() {
		super.onOpenSource();
		Log.e("info", "html: " + playerHtml);
		openSourcePage(playerHtml, AppConfig.SOURCE_FUN);
	}

	/**
	 * 构造请求参数
	 */
	private String buildRequestJson() {
		// Returns null if a JSON put fails.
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
		// For TV and anime, the title is built from mediaName and phaseId. For variety shows, it
		// is mediaName + currentPhase + subtitle, so "Show", "20" and " Part A" give "Show20 Part
		// A". Other types keep the title from initData.
		if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {// 电视剧，动漫排列
			title = mediaName + "" + phaseId + "";

		} else if (ContentType2.TYPE_VARIETY.equals(type)) {// 综艺
			title = mediaName + currentPhase + subtitle;
		}
		// The source label is shown only when linkSdk is non-empty.
		if (StringUtils.isNullOrEmpty(linkSdk)) {
			setSourceVisible(false);
		} else {
			setSourceVisible(true);
			setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
		}
		setTitle(title);

	}

	@Override
	protected void onVideoChanged() {
		super.onVideoChanged();
		// Resets the base class playback state when the base class reports a different video.
		resetPlayState();
	}

	@Override
	protected void initAnthology() {
		super.initAnthology();
		// Variety shows use a list of segments keyed by videoId and phaseId, while other types use
		// a numbered episode list of totalEpisodes.
		if (ContentType2.TYPE_VARIETY.equals(type)) {
			initVarietyAnthology(videoId, phaseId, "", mediaName);
		} else {
			initEpisodeAnthology(totalEpisodes, phaseId, isOver);
		}
	}

	/**
	 * 播放下一期
	 */
	@Override
	protected void playNextEpisode(int nextPhaseId) {
		// An argument of -1 means the episode after phaseId, and if phaseId is not a number this
		// falls back to 1. Any other argument is increased by one. For example, phaseId "3" with
		// -1 gives 4, and an argument of 2 gives 3. A result above totalEpisodes shows the
		// last-episode toast and does nothing else.
		super.playNextEpisode(nextPhaseId);
		if (-1 == nextPhaseId) {// 下一期
			try {
				int currentPhaseId = Integer.valueOf(phaseId);
				nextPhaseId = currentPhaseId + 1;
			} catch (Exception e) {
				e.printStackTrace();
				nextPhaseId = 1;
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
		showState(5);
		setControlBarVisible(false);
		// 切换视频、判断是否下载
		if (isDownloaded(mediaName + "" + nextPhaseId + "" + type)) {
			// A downloaded copy of that episode is played from local storage instead of the
			// network.
			PhraseEntity.VidEntity phraseEntity = new PhraseEntity.VidEntity();
			phraseEntity.setOrder("" + nextPhaseId);
			phraseEntity.setDownload("1");
			playDownloaded(phraseEntity);
			updateSelectedEpisode("" + nextPhaseId);
			return;
		}
		if (videoView != null) {
			videoView.releasePlayers();
		}
		updatePlayButton(false);
		// Clears the playback state and the definition state, updates the selection and title, and
		// saves a record of 0 for the new episode before the request starts.
		this.curTime = 0;
		isPrepared = false;
		phaseId = "" + nextPhaseId;
		latestPhase = phaseId;
		currentPhase = phaseId;
		definitionNames.clear();
		definitionIndex = 0;
		pendingSeekSec = 0;
		updateSelectedEpisode(phaseId);
		updateTitle();
		commData.setLatestPhase(latestPhase);
		savePlayRecord(commData, playerData, 0);
		pauseVideo();
		// 切换视频、播放
		ObrilorEntity.VidsEntity vidEntity = episodeList.get(nextPhaseId - 1);
		// albumId and episode come from the list entry at position nextPhaseId - 1. The earlier
		// check against totalEpisodes (the list size) keeps that position within the list.
		albumId = vidEntity.getAid();
		episode = vidEntity.getEpisode();
		startAdOrPlay();
	}

	/**
	 * 播放分集列表
	 */
	@Override
	protected void onDurationSelected(DurationListEntity durationEntity) {
		super.onDurationSelected(durationEntity);
		// With no segment given, the next phase after phaseId is played.
		if (durationEntity == null) {
			playNextPhase(phaseId);
		} else {
			playDuration(durationEntity);
		}
	}

	/**
	 * 切换分集视频
	 */
	@Override
	public void playDuration(DurationListEntity durationEntity) {
		super.playDuration(durationEntity);
		// A segment that is not yet loaded is requested through the vendor like a new episode,
		// with its aid, episode and duration label. A loaded segment is handed to
		// playLoadedDuration.
		if (durationEntity != null) {
			cancelMessages(MSG_PROGRESS);
			subtitle = durationEntity.getTitle();
			showState(5);
			if (!durationEntity.isLoaded()) {
				setControlBarVisible(false);
				updatePlayButton(false);
				phaseId = durationEntity.getEpisode();
				latestPhase = phaseId;
				this.curTime = 0;
				isPrepared = false;
				definitionIndex = 0;
				pendingSeekSec = 0;
				selectDuration(durationEntity);
				currentPhase = durationEntity.getDuration();
				updateTitle();
				commData.setLatestPhase(latestPhase);
				savePlayRecord(commData, playerData, 0);
				pauseVideo();
				// 切换视频
				albumId = durationEntity.getAid();
				episode = durationEntity.getEpisode();
				startAdOrPlay();
			} else {
				playLoadedDuration(durationEntity);
				selectDuration(durationEntity);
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
	protected void onRetry() {
		super.onRetry();
		// Without a network, only a toast is shown. Otherwise the controls are re-enabled and the
		// token fetch is posted; if release left funPlayer null, it is re-created first.
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			Logger.showToast(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
			return;
		}
		isCompleted = false;
		playButton.setEnabled(true);
		seekBar.setEnabled(true);
		showState(5);
		if (funPlayer == null) {// release() 后重新创建播放器
			resetAdPlayer();
		}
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
	protected void onReplay() {
		super.onReplay();
		Log.e("info", "-----风行onFinish-----mCommPluginUtils = " + controller);
		reloadPlayer();
	}

	private void resumeFromStart() {
		// Clears any pending seek and the prepared flag so that the reload starts at the
		// beginning.
		pendingSeekSec = 0;
		isPrepared = false;
		reloadPlayer();
	}

	@Override
	protected void onSeekStart() {
		super.onSeekStart();
		// The progress loop stops while the user drags and restarts when the drag ends, so the
		// seek bar is not overwritten mid-drag.
		cancelMessages(MSG_PROGRESS);
	}

	@Override
	protected void onSeekEnd() {
		super.onSeekEnd();
		postMessage(MSG_PROGRESS);
	}

	@Override
	protected void updateProgress() {
		// When the user is not dragging, a valid pending seek is applied once and then cleared;
		// otherwise the bar follows playback. While dragging, the pending position is shown. For
		// example, with pendingSeekSec 120 and totalTime 1800, the first tick after the drag ends
		// seeks to 120. The message is always re-posted 1000 ms later.
		super.updateProgress();
		if (!isSeeking()) {
			if (this.pendingSeekSec > 0 && this.pendingSeekSec < this.totalTime) {
				Log.e(logTag, "-- seekbar -- ");
				seekTo(this.pendingSeekSec);
				updateProgress(this.pendingSeekSec);
				this.pendingSeekSec = 0;
			} else {
				updateProgress(-1);
			}
		} else if (this.pendingSeekSec > 0 && this.pendingSeekSec < this.totalTime) {
			updateProgress(this.pendingSeekSec);
		}
		messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
	}

	/**
	 * These helpers check messageHandler for null before posting or cancelling messages.
	 */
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
		// Playback is not resumed while the user is seeking or the host is paused.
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
	protected void onPlayAd() {
		super.onPlayAd();
		if (adManager != null) {
			adManager.showFrontAd();
		}
	}

	@Override
	protected void onShowSpotAd() {
		super.onShowSpotAd();
		// The pause ad is shown through uiHandler, and only while both the video view and the ad
		// manager exist.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("info", "onShowSpotAd.....");
				if (videoView == null || adManager == null) {
					return;
				}
				adManager.showPauseAd();
			}
		});
	}

	@Override
	protected void onHideSpotAd() {
		super.onHideSpotAd();
		if (adManager != null) {
			adManager.closeAd();
		}
	}

	protected void setControlsVisible(boolean visible) {
		// Shows the play button as playing and hides the pause overlay, or the other way round.
		updatePlayButton(visible);
		setPauseViewVisible(!visible);
	}

	@Override
	protected void pausePlay() {
		super.pausePlay();
		// Pausing also stops the progress loop, and resuming restarts it; resuming does nothing
		// while the user is seeking.
		if (videoView == null || !videoView.isPlaying()) {
			return;
		}
		videoView.pausePlayback();
		updatePlayButton(false);
		cancelMessages(MSG_PROGRESS);
	}

	@Override
	protected void resumePlay() {
		super.resumePlay();
		if (videoView == null || videoView.isPlaying() || isSeeking()) {
			return;
		}
		videoView.startPlayback();
		updatePlayButton(true);
		postMessage(MSG_PROGRESS);
	}

	@Override
	protected void onPlayClick() {
		try {
			super.onPlayClick();
			if (videoView == null || videoView.isPlaying()) {
				return;
			}
			// If the video is prepared, it simply continues. Otherwise the timestamp is refreshed
			// and onRetry runs the full token-and-request path.
			if (isPrepared) {
				updatePlayButton(true);
				setPauseViewVisible(false);
				hasError = false;
				playButton.setEnabled(true);
				seekBar.setEnabled(true);
				postMessage(MSG_PROGRESS);
				videoView.startPlayback();
			} else {
				if (commData != null) {
					commData.setTimeStamp(System.currentTimeMillis());
				}
				onRetry();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void seekTo(int progress) {
		super.seekTo(progress);
		// The position is in seconds and CiVideoView expects milliseconds, so 90 becomes 90000.
		// While the user is dragging, the target is stored in pendingSeekSec instead.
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
	protected long getCurrentPosition() {
		if (videoView != null) {
			// Converts milliseconds to whole seconds by integer division, so 125999 becomes 125.
			return videoView.getCurrentPosition() / 1000L;
		}
		return super.getCurrentPosition();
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
	protected void onDefinitionClick(View anchor) {
		super.onDefinitionClick(anchor);
		cancelMessages(MSG_PROGRESS);
		showDefinitionList(anchor, definitionNames, definitionIndex);
	}

	@Override
	protected void onDefinitionSelected(int definitionIndex) {
		super.onDefinitionSelected(definitionIndex);
		// Saves a record first when curTime is above 3. The vendor is asked to switch only when
		// the index is within the collected names and funPlayer exists. The new definition then
		// comes back through onDefinition and onReceiveUrl.
		cancelMessages(MSG_PROGRESS);
		showState(5);
		this.definitionIndex = definitionIndex;
		isPrepared = false;
		updatePlayButton(false);
		if (this.curTime > 3) {
			savePlayRecord(commData, playerData, 0);
		}
		try {
			if (definitionIndex < definitionNames.size()) {
				if (funPlayer != null) {
					Log.e(logTag, "");
					setControlBarVisible(false);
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
		Log.e(logTag, "onResume " + curTime);
		paused = false;
		// While an ad view is present, only the ad resumes and the video is left alone.
		if (adManager != null && adManager.hasAdView()) {
			adManager.resumeAd();
			return;
		}
		Log.e(logTag, "onResume");
		// Cancelling before posting keeps a single progress loop running.
		cancelMessages(MSG_PROGRESS);
		postMessage(MSG_PROGRESS);
		// Without a network, a toast is shown and the video stays paused.
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			ToastUtils2.show(MyApplicationLike.mContext,
					MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
			return;
		}
		if (adPlayer != null) {
			adPlayer.onResume();
		}
		setPauseViewVisible(isSeeking());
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
		// Sets paused so that buffering callbacks cannot restart the video. Then the ad, the
		// video, the ad player and the vendor player are paused, and a record is saved when
		// curTime is above 3.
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
		if (curTime > 3) {
			savePlayRecord(commData, playerData, 0);
		}
	}

	@Override
	public void onSeekBarProgress() {
		int progress = seekBar.getProgress();
		onSeek(progress);
	}

	@Override
	protected void onFullScreen() {
		super.onFullScreen();
		if (videoView != null) {
			// Full screen and small screen both apply the same layout mode.
			videoView.setVideoLayout(1, 0.0F);
		}
	}

	@Override
	protected void onSmallScreen() {
		super.onSmallScreen();
		if (videoView != null) {
			videoView.setVideoLayout(1, 0.0F);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(logTag, "------ obrilor destroy ------");
		try {
			// release runs before the item data is cleared.
			release();
			pendingSeekSec = 0;
			commData = null;
			playerData = null;
			isPrepared = false;
			if (adManager != null) {
				adManager.destroyAd();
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
		// Stops the progress loop and frees the content players, the ad media player, the vendor
		// player (after detaching its ads listener) and the ads. Setting funPlayer to null is what
		// makes onRetry build a new one.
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
			adManager.destroyAd();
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
		public void onBehindAdDone(boolean show) {
			onPlayFinished(show);
		}

		@Override
		public void onFrontAdShown() {
			hideLoading();
		}

		@Override
		public void onFrontAdDone() {
			// After the front ad, playback that had already started resumes; otherwise the token
			// fetch starts the content.
			boolean hasRecord = getCurrentPosition() > 0L;
			if (hasRecord) {
				resumePlay();
			} else {
				postMessage(MSG_FETCH_TOKEN);
			}
		}

		@Override
		public void onFullWindowClick() {
			toggleFullScreen();
		}

		@Override
		public void onAdRemoved() {
			// Removing an ad also pauses the video.
			ObrilorPlayerView.this.pausePlay();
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
			// The isAdPlaying check below is the base class state and is separate from the
			// adPlaying field set here.
			adPlaying = true;
			if (!isAdPlaying()) {
				hideLoading();
				setVideoVisible(false);
			}
		}

		@Override
		public void onAdsPlayEnd() {
			Logger.logWarn(logTag, "AdsPlayListener onAdsPlayEnd ");
			// The SurfaceView is hidden and the content view shown again. A prepared video starts
			// playing now; otherwise the loading state is shown, unless an error has already been
			// recorded.
			adPlaying = false;
			surfaceView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			if (isPrepared) {
				setVideoVisible(true);
				Logger.logError(logTag, "AdsPlayListener mVideoPlayer start to play ");
				videoView.startPlayback();
			} else {
				if (hasError) {
					Logger.logWarn(logTag, "AdsPlayListener onAdsPlayEnd Error");
				} else {
					Logger.logWarn(logTag, "AdsPlayListener onAdsPlayEnd Play");
					showState(5);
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
			// The video is paused while buffering, and onBufferingEnd resumes it through
			// resumeVideo, which keeps its seeking and host-paused guards.
			if (isPlaying()) {
				showState(6);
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
			updatePlayButton(true);
			resumeVideo();
			hideLoading();
		}

		@Override
		public void onBufferingTime(long playTime) {

		}

		@Override
		public void onBufferingUpdate(int percent) {
		}

		@Override
		public void onPrepared() {
			// The video is shown unless an ad is still playing, the saved position is restored,
			// the flags are set, and MSG_READY is posted once. Playback starts only if the ad
			// surface is hidden; otherwise the video is paused and onAdsPlayEnd starts it.
			if (destroyed) {
				release();
				return;
			}
			Logger.logWarn(logTag, "onPrepared");
			if (0 >= curTime) {
				hideLoading();
			}
			Logger.logWarn(logTag, "------>>>>> Fun 上报 onPrepared");
			if (!adPlaying) {
				setVideoVisible(true);
			}
			restorePlayPosition();
			isPrepared = true;
			isCompleted = false;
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
				// Tells the vendor player that the media player is prepared.
				funPlayer.onMediaPlayerPrepared();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompletion() {
			Logger.logError(logTag, "-- OnCompletionListener --");
			// A trial play stops completely when it completes.
			if (isTrialPlay()) {
				onStop();
				return;
			}
			cancelMessages(MSG_PROGRESS);
			pendingSeekSec = 0;
			isPrepared = false;
			isCompleted = true;
			// Without a network, the no-network message is sent and a record is saved when curTime
			// is above 3.
			if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				Log.e(logTag, "--> complete error");
				uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
				if (curTime > 3) {
					savePlayRecord(commData, playerData, 0);
				}
				return;
			}
			if (isAdPlaying()) {
				return;
			}
			try {
				// Chooses what happens next. A series with another episode ends with a false
				// after-play ad, and a variety show also gets a false after-play ad. A short video
				// moves to the next item, or finishes if it was the last. Anything else gets a
				// true after-play ad. For example, latestPhase "5" with totalEpisodes 5 gives 6,
				// which fails the series test and reaches the last branch. A latestPhase that is
				// not a number falls to the catch, which also shows the after-play ad with true.
				int nextPhaseId = Integer.valueOf(latestPhase) + 1;
				boolean isSeries = ContentType2.TYPE_ANIME.equals(type)
						|| ContentType2.TYPE_TV.equals(type);
				if (isSeries && nextPhaseId <= totalEpisodes) {// 电视剧，动漫
					stopVideo();
					if (null != adManager) {
						adManager.showBehindAd(false);
					}
				} else if (ContentType2.TYPE_VARIETY.equals(type)) {
					if (null != adManager) {
						adManager.showBehindAd(false);
					}
				} else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
					if (commData.getShortIndex() + 1 < commData.getTotal()) {
						if (curTime > 3) {
							savePlayRecord(commData, playerData, 0);
						}
						selectItem(String.valueOf(commData.getShortIndex() + 1));
					} else {
						onPlayFinished(true);
					}
				} else {
					Logger.logError("info", "shortIndex playNextForDy  : " + "");
					if (null != adManager) {
						adManager.showBehindAd(true);
					}
					if (curTime > 3) {
						savePlayRecord(commData, playerData, 0);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				cancelMessages(MSG_PROGRESS);
				if (null != adManager) {
					adManager.showBehindAd(true);
				}
			}
		}

		@Override
		public void onError(int errorCode) {
			// If a network is available, the error is shown; otherwise the no-network message is
			// sent. In both cases a record is saved when curTime is above 3.
			cancelMessages(MSG_PROGRESS);
			Logger.logError(logTag, "onError");
			reportStatus(2345, 4);
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				Log.e(logTag, "onError onFailed! ");
				postMessage(MSG_SHOW_ERROR);
			} else {
				uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
			}
			if (curTime > 3) {
				savePlayRecord(commData, playerData, 0);
			}
		}

		@Override
		public void onSeekComplete() {
			Log.e(logTag, "---onSeekComplete---");
		}

		@Override
		public void onNoNetwork() {
		    Log.e(logTag, "onNoNetWork --- 无网络 ---");
			// Sends the no-network message and saves a record when curTime is above 3.
			uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
			if (curTime > 3) {
				savePlayRecord(commData, playerData, 0);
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
			// The ad media player draws on this surface once it exists and starts if it is not
			// already playing. When the surface is destroyed, the display is detached and the
			// player paused.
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
