/*
 * Plays one title, episode or phase from a detail page, picking the stream from a given URL, a
 * pending Uri or the server. After initViews creates the main-thread uiHandler and a background
 * eventHandler, startPlay builds the title, request parameters and ad controller, then hands off
 * to PlayModeManager. Playback starts with a front ad when one exists and otherwise goes straight
 * to playVideo, which makes a fresh CiVideoView and resolves the URL. Server answers become
 * per-quality PlayInfo lists of URL segments, and currentIndex (quality) and subIndex (segment)
 * select the one URL in videoSourceUrl. The uiCallback messages then drive the steps: start
 * playing, begin the one-second progress loop, finish server parsing, or show the failure page.
 */
package com.albenex.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.CollectionDao;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.entity.ServerVSEntity;
import com.albenex.dex_second.bean.secondex.PlayInfo;
import com.albenex.dex_second.bean.secondex.playBean;
import com.albenex.dex_second.widget.CiVideoView;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.player.BasePlayer2;
import com.albenex.player.PlayModeManager;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.util.AppUtils;
import com.albenex.util.ConfigLoader;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.google.gson.internal.LinkedTreeMap;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * cinemaPlayer
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CinemaPlayer extends BasePlayer2 {

	/**
	 * Passed to PlayModeManager.setMode when playback is dispatched.
	 */
	private final int PLAY_MODE_SINGLE = 1;
	private final int PLAY_MODE_MULTI = 2;
	private String title = ""; // 标题
	private String subtitle = ""; // 副标题 综艺现实
	private String fullTitle = ""; // 完整影片名
	private String htmlUrl = ""; // 网页地址
	private String playerMode = null;
	/**
	 * Upper bound for playNextEpisode and for the next-episode check in onCompletion; a phase
	 * beyond it is not played.
	 */
	private int totalEpisodes = 0;// 该影片总集数
	private String source = ""; // 来源
	private String latestPhase = ""; // 当前播放集数

	/**
	 * Only passed on to initEpisodeAnthology.
	 */
	private int isOver = 0;// 是否完结
	private int videoId = 0; // 影片ID
	private String phaseId = ""; // 影片的当前集数

	private String isNews = "";// 判断该视频是否新闻
	private boolean paused = false; // 页面是否 pause
	/**
	 * Gates the periodic play-link report in updateProgress. startPlaybackFlow sets it to true; a
	 * parsed server answer, an episode or phase switch and a successful report set it to false.
	 */
	private boolean autoCheckEnabled = true;// 防卡顿 自动检测
	private boolean pendingResume = false;
	/**
	 * Passed into reportPlayError; reset to 0 before each new server or manual source is played.
	 */
	private int sourceIndex = 0;
	private final int MODE_ONE = 1;
	private final int MODE_TWO = 2;
	/**
	 * Index into playInfos, so it picks the quality; 0 is the first entry that parsePlayUrlMap
	 * added.
	 */
	private int currentIndex = 0; // 当前清晰度
	/**
	 * Segment within the selected PlayInfo. onCompletion advances it, while onError and
	 * onPlayFinished reset it to 0.
	 */
	private int subIndex = 0;// 当前块
	/**
	 * Seek target in seconds, stored by seekTo while the user has paused. updateProgress applies
	 * it once playback is running and the value lies inside (0, totalTime).
	 */
	private int pendingSeekTime = 0;
	private String videoSourceUrl = "";// 播放地址
	private String apiUrl = "";// 请求接口
	private boolean hasMultiSource = false; // 是否有几个片段
	/**
	 * Set by filterPlayInfos when the kept entries are the multi-segment ones;
	 * updateQualityOptions then shows a segment label instead of a quality name.
	 */
	private boolean hasSplitPlayInfos = false; // 是否有分段播放
	/**
	 * Set whenever selectPlayBean picks a URL and cleared on failure. onPrepared reads it to
	 * restart at 0 when the saved time is past the end of the new stream.
	 */
	private boolean needSeekOnPrepare = false;
	/**
	 * Set once playback has finished; onCompletion then stops offering the next episode.
	 */
	private boolean reachedEnd = false; // 视频是否完成标记
	/**
	 * Query for the play-link request. buildRequestParams writes the same keys each time, so
	 * repeated calls overwrite entries instead of adding more; onDestroy sets it to null.
	 */
	private LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
	/**
	 * One entry per quality, each holding its ordered URL segments; filled by parseVideoSources or
	 * parsePlayUrlMap and trimmed by filterPlayInfos.
	 */
	private List<PlayInfo> playInfos = new ArrayList<PlayInfo>();
	private List<playBean> playBeans = new ArrayList<playBean>();
	/**
	 * Its "failed" key holds the comma-joined contents of failedUrls, refreshed by onError.
	 */
	private LinkedHashMap<String, String> failedSources = new LinkedHashMap<String, String>();
	private CiVideoView videoView = null;

	/**
	 * Runs on eventThread; message 1 requests the play link and message 2 reports play URLs, so
	 * network work stays off the UI thread.
	 */
	private EventHandler eventHandler = null;
	private HandlerThread eventThread = null;
	/**
	 * The MSG_* codes below go to this class's uiHandler and are handled by uiCallback;
	 * eventHandler uses its own codes 1 and 2.
	 */
	private final int MSG_PREPARE = 0x02;
	private final int MSG_PLAY = 0x04;
	private final int MSG_PROGRESS = 0x08;
	private final int MSG_RETRY = 0x10;
	private final int MSG_FINISH = 0x20;
	/**
	 * Hides the base class field of the same name. MSG_NO_NETWORK is sent to super.uiHandler,
	 * while the codes declared here go to this handler.
	 */
	protected Handler uiHandler = null;// 绘制UI线程
	private boolean isVip = false;

	/**
	 * Handed to setDefinitionList by the override below, which passes this field rather than its
	 * argument.
	 */
	private ArrayList<DefinitionEntity> definitionList = new ArrayList<DefinitionEntity>();

	public CinemaPlayer(Context context) {
		super(context);
	}

	/**
	 * Handlers are created here, so initViews must run before startPlay or any code that posts
	 * messages.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		initEventThread();
	}

	/**
	 * 启动事件处理线程
	 */
	private void initEventThread() {
		// Bound to the main looper, so uiCallback may touch views.
		uiHandler = new Handler(context.getMainLooper(), uiCallback);
		// A background-priority looper thread; onDestroy quits it.
		eventThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
		eventThread.start();
		eventHandler = new EventHandler(eventThread.getLooper()); // 请求与上报事件处理线程
		// This field is null only after onDestroy, and it is recreated here so buildRequestParams
		// can put into it.
		if (requestParams == null) {
			requestParams = new LinkedHashMap<String, String>();
		}
	}

	@Override
	public void startPlay() {
		super.startPlay();
		initPlayerViews();
	}

	/**
	 * 初始化播放界面
	 */
	private void initPlayerViews() {
		// The order matters: the title and request parameters read the fields set in initData, and
		// the ad controller must exist before startPlaybackFlow checks adManager.
		showState(4);
		applyPlayerHtml();
		buildVideoTitle();
		buildRequestParams();
		initPlayerController();
		PlayModeManager.getInstance().setMode(PLAY_MODE_MULTI).dispatchPlay(MyApplicationLike.mContext, playModeCallback);
	}

	@Override
	public boolean hasAd() {
		// VIP users never get ads; for other users the result depends on type.
		// initPlayerController feeds it to setAdEnabled.
		if ((!isVip) && (type.equals("") || type.equals("") || type.equals("") || type.equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化广告控制器
	 */
	private void initPlayerController() {
		// The ad place id is the content source, SDK ads are off, and controllerListener resumes
		// or starts playback when the front ad ends.
		boolean isContainsAD = hasAd();
		adManager = new PlayerAdManager(context, adContainer);
		adManager.setListener(controllerListener);
		adManager.setAdEnabled(isContainsAD);
		adManager.setAdPlaceId(source);
		adManager.setSdkAdEnabled(false);
	}

	/**
	 * 装配播放信息
	 */
	@Override
	public void initData() {
		// Copies the play fields from commData and normalises null or empty phase strings to "" so
		// later equals and replace calls cannot throw.
		super.initData();
		if (commData != null) {
			title = commData.getTitle();
			subtitle = commData.getSubtitle();
			fullTitle = title;
			htmlUrl = commData.getHtmlUrl();
			totalEpisodes = commData.getTotal();
			source = commData.getSource();
			videoId = commData.getId();
			type = commData.getType();
			phaseId = commData.getPhaseId();
			latestPhase = commData.getLatestPhase();
			commData.getAdSouceList();
			isNews = commData.getIsNews();
			isVip = commData.getIsVip();
			playerMode = commData.getPlayerM();
			videoSourceUrl = commData.getPlayerUrl();
			isOver = commData.getIsOver();
			autoPlayLinkList = commData.getAutoPlayLinkList();
			if (autoPlayLinkList == null) {
				autoPlayLinkList = new ArrayList<>();
			}
			if (TextUtils.isEmpty(phaseId))
				phaseId = "";
			if (TextUtils.isEmpty(latestPhase))
				latestPhase = "";
			// For variety shows, phaseId is derived from latestPhase with dashes removed. For
			// other types, latestPhase mirrors phaseId. The result is written back to commData so
			// saved play records see it.
			if (ContentType2.TYPE_VARIETY.equals(type)) {
				latestPhase = latestPhase.replace("", "");
				phaseId = latestPhase.replace("-", "").replace("", "").replace("", "");
			} else {
				latestPhase = phaseId;
			}
			commData.setLatestPhase(latestPhase);
			definitionList = commData.getDefinitionList();
			if (definitionList == null) {
				definitionList = new ArrayList<DefinitionEntity>();
			}

			Logger.logWarn("info", "Cinema 播放器: mType = " + type);
			Logger.logWarn("info", "Cinema 播放器: phaseId = " + phaseId);
			Logger.logWarn("info", "Cinema 播放器: mLatestPhase = " + latestPhase);
			Logger.logWarn("info", "Cinema 播放器: mVideoSource = " + videoSourceUrl);
		}
	}

	/**
	 * 配置网址的显示控制
	 */
	private void applyPlayerHtml() {
		// An empty htmlUrl, or the literal text "null", counts as having no page. In that case
		// only migu and bestv show a source line, built from the video URL; any real page address
		// is always shown.
		Logger.logDebug("info", "Cinema html = " + htmlUrl);
		// 根据网址 是否有值来决定是否显示播放源部分
		if (TextUtils.isEmpty(htmlUrl) || htmlUrl.equals("null")) {
			if ("migu".equals(source) || ("bestv".equals(source))) {
				setSourceVisible(true);
				setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + videoSourceUrl);
			} else {
				setSourceVisible(false);
			}
		} else {
			setSourceVisible(true);
			setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + htmlUrl);
		}
	}

	/**
	 * 组合视频播放标题
	 */
	private void buildVideoTitle() {
		// Anime and TV append the episode unless phaseId is "0"; variety shows join title, phase
		// and subtitle; other types keep the title. A URL containing AppConfig.DEFAULT_CODE
		// overrides all of these.
		if (ContentType2.TYPE_ANIME.equals(type) || ContentType2.TYPE_TV.equals(type)) {
			if (!phaseId.equals("0")) {
				fullTitle = title + "" + phaseId + "";
			} else {
				fullTitle = title;
			}
		} else if (ContentType2.TYPE_VARIETY.equals(type)) {
			fullTitle = title + latestPhase + subtitle;
		}
		// Turns a null URL into "" so the contains check below and later isEmpty checks work.
		if (videoSourceUrl == null) {
			videoSourceUrl = "";
		}
		if (videoSourceUrl.contains(AppConfig.DEFAULT_CODE)) {
			fullTitle = title + AppConfig.DEFAULT_CODE + "1";
		}
		setTitle(fullTitle);
	}

	/**
	 * 构建请求参数
	 */
	private void buildRequestParams() {
		// The endpoint is chosen by type, and any other type keeps the previous apiUrl.
		if (ContentType2.TYPE_ANIME.equals(type)) {
			apiUrl = AppConfig.TV_DETAIL_PAGE_URL;
		} else if (ContentType2.TYPE_MOVIE.equals(type)) {
			apiUrl = AppConfig.DY_DETAIL_PAGE_URL;
		} else if (ContentType2.TYPE_TV.equals(type)) {
			apiUrl = AppConfig.DM_DETAIL_PAGE_URL;
		} else if (ContentType2.TYPE_VARIETY.equals(type)) {
			apiUrl = AppConfig.ZY_DETAIL_PAGE_URL;
		}
		requestParams.put("", videoId + "");
		requestParams.put("act", "getPlayLink");
		requestParams.put("playSource", source);
		if (ContentType2.TYPE_VARIETY.equals(type)) {
			requestParams.put("episode", phaseId);
		} else {
			// For non-variety types, playId is zero-based: phaseId "5" sends "4", and a phaseId
			// that cannot be parsed leaves i at 0, so "-1" is sent.
			int i = 0;
			try {
				i = Integer.parseInt(phaseId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			requestParams.put("playId", (i - 1) + "");
		}
		Logger.logDebug("info", "" + requestParams);
	}

	/**
	 * 释放媒体播放器资源
	 */
	private void releaseVideoView() {
		// Used by onReplay; it drops the current player and reruns the whole start sequence,
		// including the front ad.
		if (videoView != null) {
			videoView.releasePlayers();
			videoView = null;
		}
		startPlaybackFlow();
	}

	/**
	 * When adManager exists and hasPreAd is true, playback waits for the ad;
	 * controllerListener.onFrontAdDone later calls playVideo, or resumePlay if a position already
	 * exists.
	 */
	private void startPlaybackFlow() {
		autoCheckEnabled = true;
		Logger.logError("info", "channel : " + AppUtils.getMarketChannel(MyApplicationLike.mContext));
		// 显示loading页面
		showState(4);
		// 这里需要等待广告播放完毕才能播放
		if (adManager != null && hasPreAd()) {
			adManager.showFrontAd();
		} else {
			// 没有广告的话就直接播放
			playVideo();
		}
	}

	/**
	 * 播放实际操作
	 */
	private void playVideo() {
		Logger.logWarn("info", "-----> playVideo <-----");
		// createVideoView must come before prepareSource, because startPlaying sends MSG_FINISH
		// when videoView is null.
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
		createVideoView();
		clearPlayState();
		prepareSource();
		setupPlayState();
	}

	/**
	 * Releases any old player first, so only one CiVideoView holds decoder resources, then wires
	 * videoViewListener to receive its events.
	 */
	private void createVideoView() {
		if (videoView != null) {
			videoView.releasePlayers();
			videoView = null;
		}
		videoView = new CiVideoView(context);
		addVideoView(videoView);
		videoView.invalidate();
		videoView.requestFocus();
		videoView.setPlayerListener(videoViewListener);
		videoView.setKeepScreenOn(true);
	}

	/**
	 * fetchPlayUrl reads the videoSourceUrl that resolveSourceUrl may have just filled from
	 * pendingUri.
	 */
	private void prepareSource() {
		resolveSourceUrl();
		fetchPlayUrl();
	}

	private void resolveSourceUrl() {
		// A URL containing "http" starts playing immediately. Because fetchPlayUrl runs next and
		// sees a non-empty URL, it also queues MSG_RETRY, which calls startPlaying again with the
		// selected segment.
		if (videoSourceUrl != null && videoSourceUrl.contains("http")) {
			Logger.logWarn("info", "finish-----------------------------mVideoSource = " + videoSourceUrl);
			startPlaying();
		} else {
			if (pendingUri != null) {
				Logger.logError("info", "");
				String scheme = pendingUri.getScheme();
				String path = pendingUri.getPath();
				// A Uri with a scheme is kept whole; without one, only its path is used as a local
				// file path. The Uri is consumed so it is not reused on the next start.
				if (!TextUtils.isEmpty(scheme)) {
					videoSourceUrl = pendingUri.toString();
				} else {
					videoSourceUrl = path;
				}
				pendingUri = null;
			}
		}
	}

	/**
	 * With no URL, news items go straight to the failure handler. Otherwise, when connected, the
	 * link is requested from the server on the event thread; with no network, the base no-network
	 * state is shown.
	 */
	private void fetchPlayUrl() {
		Logger.logWarn("info", "准备获取播放地址: mVideoSource = " + videoSourceUrl);
		if (TextUtils.isEmpty(videoSourceUrl)) {
			if (!TextUtils.isEmpty(videoSourceUrl)) {
				Logger.logError("info", "mVideoSource != null");
				sourceIndex = 0;
				parseVideoSources();
				uiHandler.sendEmptyMessage(MSG_RETRY);
			} else {
				if (!TextUtils.isEmpty(isNews)) {
					Logger.logError("info", "getDataByPluginOrThrid");
					if (htmlUrl == null) {
						htmlUrl = "";
					}
					showState(4);
					sendMessage(MSG_FINISH);
				} else {
					Logger.logError("info", "by server");
					if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
						showState(4);
						eventHandler.sendEmptyMessage(1);
					} else {
						super.uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
					}
				}
			}
		} else {
			// A known URL is split into segments, and MSG_RETRY then plays the selected one on the
			// UI thread.
			buildVideoTitle();
			parseVideoSources();
			uiHandler.sendEmptyMessage(MSG_RETRY);
		}
	}

	/**
	 * Special and other types hide episode and download controls. Otherwise the episode list is
	 * highlighted at index phaseId - 1, so "3" selects 2; a non-numeric phaseId is caught and
	 * skipped.
	 */
	private void setupPlayState() {
		if ((ContentType2.TYPE_SPECIAL.equals(type) || ContentType2.TYPE_OTHER.equals(type))) {
			setEpisodeVisible(false);
			setDownloadEnabled(false);
		} else if (!"0".equals(phaseId)) {
			try {
				selectEpisode(Integer.parseInt(phaseId) - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The collected flag comes from a lookup by (videoId, type); a non-null record means
		// collected.
		boolean isCollected = CollectionDao.getInstance(MyApplicationLike.mContext).findCollection(videoId, type) != null;
		setCollected(isCollected);
	}

	/**
	 * The null checks let these helpers be called before initViews or after teardown without
	 * throwing.
	 */
	private void sendMessage(int msg) {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(msg);
		}
	}

	private void removeMessage(int msg) {
		if (uiHandler != null) {
			uiHandler.removeMessages(msg);
		}
	}

	/**
	 * Stops the one-second progress loop while the user drags, so the bar is not pulled back;
	 * onSeekEnd restarts it.
	 */
	@Override
	protected void onSeekStart() {
		super.onSeekStart();
		removeMessage(MSG_PLAY);
	}

	@Override
	protected void onSeekEnd() {
		super.onSeekEnd();
		sendMessage(MSG_PLAY);
	}

	/**
	 * 标记视频是否为分段视频
	 */
	private void updateSplitFlag() {
		// True only when the first PlayInfo has more than one segment. It is stored on commData
		// just before each savePlayRecord call.
		boolean isSplitted = playInfos != null && playInfos.size() > 0 && playInfos.get(0).getPlayBeans() != null && playInfos.get(0).getPlayBeans().size() > 1;
		if (commData != null) {
			commData.setSplitVideo(isSplitted);
		}
	}

	// 把多个地址进行拆分，拆分成一个地址
	private void parseVideoSources() {
		if (TextUtils.isEmpty(videoSourceUrl)) {
			return;
		}
		String[] split2 = videoSourceUrl.split(",");
		for (int i = 0; i < split2.length; i++) {
			if (i > 0) {
				if (split2[i].contains("http://")) {
					hasMultiSource = true;
					break;
				}
			}
		}
		if (hasMultiSource) {
			if (playBeans != null) {
				playBeans.clear();
			}
			if (playInfos != null) {
				playInfos.clear();
			}
			PlayInfo videoInfo = new PlayInfo();
			for (String url : split2) {
				playBean playBean = new playBean();
				playBean.setTime("");
				playBean.setUrl(url);
				playBeans.add(playBean);
			}
			videoInfo.setPlayBeans(playBeans);
			playInfos.add(videoInfo);
			// With several segments, the title gains a segment label; selectPlayBean then points
			// videoSourceUrl at segment subIndex.
			if (videoInfo.getPlayBeans().size() > 1) {
				refreshPlayTitle();
			}
			selectPlayBean(currentIndex);
		}
	}

	/**
	 * Keeps missing entries in reportPlayInfos as "" instead of null request values.
	 */
	private String nullToEmpty(String string) {
		if (string == null) {
			return "";
		} else {
			return string;
		}
	}

	/**
	 * Runs on the event thread; OkHttpManager delivers the result asynchronously to
	 * sourceCallback.
	 */
	private void requestPlayLink(final LinkedHashMap<String, String> linkedHashMap) {
		RequestBuilder builder = ApiRequests.buildRequest();
		builder.setUrl(apiUrl);
		builder.setEnv("");
		builder.setVersionName(AppUtils.getVersionName(MyApplicationLike.mContext));
		builder.setParams(linkedHashMap);
		OkHttpManager.getAsync(builder, sourceCallback);
	}

	/**
	 * Any status other than "200", a missing info block, or having neither a page URL nor a player
	 * URL all end in MSG_FINISH.
	 */
	private void handleServerResponse(ServerVSEntity postJsonBody) {
		if (postJsonBody != null && "200".equals(postJsonBody.getStatus())) {
			ServerVSEntity.InfoEntity info = postJsonBody.getInfo();
			if (info == null) {
				sendMessage(MSG_FINISH);
				return;
			}
			htmlUrl = info.getPlay_url();
			if (TextUtils.isEmpty(htmlUrl)) {
				if (!hasPlayUrl(info)) {
					sendMessage(MSG_FINISH);
					return;
				}
			}
			Logger.logError("info", "数据解析完成");
			Logger.logWarn("info", "postJsonBody = " + postJsonBody.toString());
			applyPlayerHtml();
			String playerUrl = info.getPlayer_url();
			String player_urlHeight = info.getPlayer_url_height();
			String player_urlSuper = info.getPlayer_url_super();
			// A normal player_url is required, except for bestv, where a super URL is enough.
			if (TextUtils.isEmpty(playerUrl) && !("bestv".equals(source) && !TextUtils.isEmpty(player_urlSuper))) {
				Logger.logWarn("info", "服务器获取地址无效");
				sendMessage(MSG_FINISH);
				return;
			}
			autoCheckEnabled = false;
			// This local map hides the playInfos field, which is reached below through this.
			// Insertion order sets the quality order, so bestv lists super first and other sources
			// list normal first; currentIndex 0 then picks that first one.
			LinkedTreeMap<String, String> playInfos = new LinkedTreeMap<String, String>();
			if ("bestv".equals(source)) {
				if (!TextUtils.isEmpty(player_urlSuper)) {
					playInfos.put("super", player_urlSuper);
				}
				if (!TextUtils.isEmpty(player_urlHeight)) {
					playInfos.put("heigh", player_urlHeight);
				}
				if (!TextUtils.isEmpty(playerUrl)) {
					playInfos.put("normal", playerUrl);
				}
			} else {
				if (!TextUtils.isEmpty(playerUrl)) {
					playInfos.put("normal", playerUrl);
				}
				if (!TextUtils.isEmpty(player_urlHeight)) {
					playInfos.put("heigh", player_urlHeight);
				}
				if (!TextUtils.isEmpty(player_urlSuper)) {
					playInfos.put("super", player_urlSuper);
				}
			}
			// The field is null after onDestroy, so it is recreated rather than cleared in that
			// case.
			if (!ListUtils.isEmpty(this.playInfos)) {
				this.playInfos.clear();
			} else {
				this.playInfos = new ArrayList<PlayInfo>();
			}
			if (playInfos.size() != 0) {
				parsePlayUrlMap(playInfos);
			}
			Logger.logWarn("info", "服务器获取地址成功");
			sourceIndex = 0;
			// Parsing finishes on the UI thread: MSG_PROGRESS runs onPlayInfoParsed, which
			// filters, selects and plays.
			uiHandler.sendEmptyMessage(MSG_PROGRESS);
		} else {
			sendMessage(MSG_FINISH);
		}

	}

	/**
	 * Both indexes are bounds-checked. For example, currentIndex 1 with subIndex 0 plays the first
	 * segment of the second quality; out of range gives "", and startPlaying turns that into
	 * MSG_FINISH.
	 */
	private void selectPlayBean(int currentIndex) {
		if ((playInfos != null) && currentIndex < playInfos.size() && playInfos.get(currentIndex).getPlayBeans() != null && subIndex < playInfos.get(currentIndex).getPlayBeans().size()) {
			hasMultiSource = playInfos.get(currentIndex).getPlayBeans().size() > 1;
			videoSourceUrl = playInfos.get(currentIndex).getPlayBeans().get(subIndex).getUrl();
			needSeekOnPrepare = true;
		} else {
			videoSourceUrl = "";
		}
	}

	/**
	 * Split sources show a segment label, a single quality disables the quality button, and
	 * several qualities show the current quality's name.
	 */
	private void updateQualityOptions() {
		if (playInfos == null || playInfos.size() == 0) {
			return;
		}
		if (hasSplitPlayInfos) {
			refreshPlayTitle();
		} else if (playInfos.size() == 1) {
			setDefinitionText("");
			setDefinitionEnabled(false);
		} else {
			if (currentIndex < playInfos.size()) {
				setDefinitionText(playInfos.get(currentIndex).getQuality());
			}
			setDefinitionEnabled(true);
		}
	}

	@Override
	protected void setDefinitionList(ArrayList<DefinitionEntity> definitionList2) {
		super.setDefinitionList(definitionList);
	}

	@Override
	protected void onRefreshUi() {
		super.onRefreshUi();

	}

	/**
	 * Resets the controls. For bestv and migu it asks the server again on the event thread; for
	 * other sources it goes to the failure handler.
	 */
	@Override
	protected void onRetry() {
		super.onRetry();
		if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
			isCompleted = false;
			playButton.setEnabled(true);
			seekBar.setEnabled(true);
			showState(4);
			if ("bestv".equals(source) || "migu".equals(source)) {
				eventHandler.sendEmptyMessage(1);
			} else {
				Logger.logError("info", "onRetry()");
				sendMessage(MSG_FINISH);
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext, "没有可用网络");
		}
	}

	@Override
	protected void playNextEpisode(int nextEpisode) {
		super.playNextEpisode(nextEpisode);
		// -1 means the phase after phaseId; otherwise nextEpisode is a zero-based index. For
		// example, phaseId "4" with -1 gives 5, and nextEpisode 6 gives 7.
		int nextPhase;
		if (-1 == nextEpisode) {
			nextPhase = parsePhase(phaseId) + 1;
		} else {
			nextPhase = nextEpisode + 1;
		}
		Logger.logError("info", nextPhase + "");
		if (nextPhase <= totalEpisodes) {
			removeMessage(MSG_PLAY);
			isCompleted = false;
			String latestPhaseStr = title + "" + nextPhase + "" + type;
			Logger.logWarn("info", "" + latestPhaseStr);
			setCompleteViewVisible(false);
			// The download lookup key is built from title, phase number and type; a downloaded
			// phase plays locally without any network request.
			if (isDownloaded(latestPhaseStr)) {
				PhraseEntity.VidEntity vidEntity = new PhraseEntity.VidEntity();
				vidEntity.setOrder(nextPhase + "");
				vidEntity.setDownload("1");
				playDownloaded(vidEntity);
				updateSelectedEpisode(nextPhase + "");
			} else {
				// Resets the position and parsed sources and releases the player before the
				// parameters and title are rebuilt. The record is saved at time 0 so the new phase
				// starts from the beginning.
				curTime = 0;
				isPrepared = false;
				phaseId = nextPhase + "";
				latestPhase = phaseId;
				videoSourceUrl = "";
				playInfos.clear();
				currentIndex = 0;
				if (videoView != null) {
					videoView.pausePlayback();
					videoView.setVisibility(View.INVISIBLE);
					videoView.releasePlayers();
				}
				autoCheckEnabled = false;
				updateSelectedEpisode(phaseId);
				buildRequestParams();
				buildVideoTitle();
				updateSplitFlag();
				commData.setLatestPhase(latestPhase);
				savePlayRecord(commData, playerData, 0);
				startPlaybackFlow();
			}
		} else {
			Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDurationSelected(DurationListEntity nextDuration) {
		super.onDurationSelected(nextDuration);
		// A null entry comes from the next-phase button and advances from phaseId; a list pick
		// plays that entry.
		if (nextDuration == null) {
			Logger.logWarn("info", "############# 点击按钮下一期");
			playNextPhase(phaseId);
		} else {
			Logger.logWarn("info", "############# 点击列表下一期");
			playDuration(nextDuration);
		}
	}

	@Override
	public void playDuration(DurationListEntity nextEpisode) {
		super.playDuration(nextEpisode);
		if (nextEpisode != null) {
			removeMessage(MSG_PLAY);
			isCompleted = false;
			subtitle = nextEpisode.getTitle();
			// An entry not yet loaded is fetched like a new phase, with its page URL, episode and
			// duration text, then the full flow restarts. A loaded entry is handed to
			// playLoadedDuration.
			if (!nextEpisode.isLoaded()) {
				htmlUrl = nextEpisode.getUrl();
				phaseId = nextEpisode.getEpisode();
				String duration = nextEpisode.getDuration();
				if (!TextUtils.isEmpty(duration)) {
					latestPhase = duration.replace("", "");
				} else {
					latestPhase = phaseId;
				}
				commData.setLatestPhase(latestPhase);
				curTime = 0;
				isPrepared = false;
				autoCheckEnabled = false;
				setCompleteViewVisible(false);
				videoSourceUrl = "";
				if (videoView != null) {
					videoView.pausePlayback();
					videoView.setVisibility(View.INVISIBLE);
					videoView.releasePlayers();
				}
				selectDuration(nextEpisode);
				buildRequestParams();
				buildVideoTitle();
				savePlayRecord(commData, playerData, 0);
				startPlaybackFlow();
			} else {
				playLoadedDuration(nextEpisode);
				buildVideoTitle();
				selectDuration(nextEpisode);
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
		}
	}

	// 点击下载
	@Override
	protected void onDownloadClick() {
		super.onDownloadClick();
		startDownload();
	}

	// 新版下载
	@Override
	protected void initAnthology() {
		super.initAnthology();
		// Variety shows list phases by video, phase, source and title; other types list numbered
		// episodes up to totalEpisodes.
		if (ContentType2.TYPE_VARIETY.equals(type)) {
			initVarietyAnthology(videoId, phaseId, source, title);
		} else {
			initEpisodeAnthology(totalEpisodes, phaseId, isOver);
		}
	}

	@Override
	protected void onDefinitionClick(View view) {
		super.onDefinitionClick(view);
		// Names are collected in playInfos order, so a picked position maps straight to
		// currentIndex.
		int size = playInfos.size();
		List<String> playInfoList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			PlayInfo playInfo = playInfos.get(i);
			if (playInfo != null) {
				playInfoList.add(playInfo.getQuality());
			}
		}
		Logger.logError("info", playInfoList.size() + "");
		showDefinitionList(view, playInfoList, currentIndex);
	}

	@Override
	protected void onDefinitionSelected(int position) {
		super.onDefinitionSelected(position);
		Logger.logError("CiView", "position..." + position);
		showState(5);
		videoView.pausePlayback();
		// Only saves progress when more than 3 seconds have played.
		if (curTime > 3) {
			updateSplitFlag();
			savePlayRecord(commData, playerData, 0);
		}
		Logger.logError("info", latestPhase + "" + " mPhaseId = " + phaseId);
		if (!ContentType2.TYPE_MOVIE.equals(type)) {
			latestPhase = phaseId;
		}
		// subIndex is kept, so the new quality resumes at the same segment number; MSG_RETRY then
		// restarts playback with the new URL.
		currentIndex = position;
		selectPlayBean(currentIndex);
		uiHandler.sendEmptyMessage(MSG_RETRY);
	}

	// 刷新播放进度，并按间隔上报播放地址
	@Override
	protected void updateProgress() {
		// Driven by MSG_PLAY, and it reposts MSG_PLAY 1000 ms later, so it forms a one-second loop
		// that lasts until MSG_PLAY is removed. While the user has paused, only the bar shows a
		// pending seek; once resumed, the seek is applied and cleared.
		super.updateProgress();
		if (isUserPaused()) {
			if (pendingSeekTime > 0 && pendingSeekTime < totalTime) {
				updateProgress(pendingSeekTime);
			}
		} else {
			if (pendingSeekTime > 0 && pendingSeekTime < totalTime) {
				seekTo(pendingSeekTime);
				updateProgress(pendingSeekTime);
				pendingSeekTime = 0;
			} else {
				updateProgress(-1);
			}
		}
		try {
			if (autoCheckEnabled && eventHandler != null && videoSourceUrl != null && !videoSourceUrl.contains("") && !isAdPlaying()) {
				long dexTime = System.currentTimeMillis();
				Logger.logError("CiView", "getCurTime()..." + getCurrentPosition() + "...dexTime....." + (dexTime - lastProgressCheckTime));
				// 防卡顿使用统计间隔
				if (getCurrentPosition() > 5 && dexTime - lastProgressCheckTime > 6000L) {
					lastProgressCheckTime = dexTime;
					eventHandler.sendEmptyMessage(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		uiHandler.sendEmptyMessageDelayed(MSG_PLAY, 1000);
	}

	private void refreshPlayTitle() {
		// Posted to the UI thread because it is also reached from parsing and completion paths.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setTitle(fullTitle + getEpisodeLabel());
			}
		});
	}

	/**
	 * 获得播放分段标记
	 */
	private String getEpisodeLabel() {
		// Uses the first PlayInfo's segment count; on the second of three segments it joins 2 and
		// 3 with the label text. It returns "" when there are no segments.
		return playInfos != null && playInfos.size() > 0 && playInfos.get(0).getPlayBeans() != null && !playInfos.get(0).getPlayBeans().isEmpty() ? "" + (subIndex + 1) + "" + playInfos.get(0).getPlayBeans().size() + "" : "";
	}

	// 判断视频地址的片段是多集还是一集
	private void filterPlayInfos() {
		// Keeps only entries shaped like the first: if the first has one segment, only
		// single-segment qualities stay; otherwise only split ones stay. For example, [normal:1,
		// heigh:3] keeps just normal. Entries with null segment lists are dropped.
		if (playInfos == null || playInfos.isEmpty()) {
			return;
		}
		List<PlayInfo> splitVideoBeans = new ArrayList<PlayInfo>();
		List<PlayInfo> singleVideoBeans = new ArrayList<PlayInfo>();
		PlayInfo videoInfo = playInfos.get(0);
		for (int i = 0; i < playInfos.size(); i++) {
			PlayInfo ci = playInfos.get(i);
			if (ci != null && ci.getPlayBeans() != null) {
				if (ci.getPlayBeans().size() == 1) {
					singleVideoBeans.add(ci);
				} else {
					splitVideoBeans.add(ci);
				}
			}
		}
		if (videoInfo != null && videoInfo.getPlayBeans() != null && videoInfo.getPlayBeans().size() == 1) {
			playInfos = singleVideoBeans;
			hasSplitPlayInfos = false;
		} else {
			playInfos = splitVideoBeans;
			hasSplitPlayInfos = true;
		}
	}

	/**
	 * 解析播放路径
	 *
	 * @param playInfos 清晰度与播放地址
	 */
	private void parsePlayUrlMap(final LinkedTreeMap<String, String> playInfos) {
		// Each quality's value becomes a list of segments, and its display name comes from
		// qualityMap by key (normal, heigh, super). hasMultiSource is not reset here, so once one
		// entry sets it, later comma-containing values are split as well.
		for (Map.Entry<String, String> entry : playInfos.entrySet()) {
			String source = playInfos.get(entry.getKey());
			List<playBean> playBeans = new ArrayList<playBean>();
			if (!TextUtils.isEmpty(source) && source.contains(",")) {
				String[] split2 = source.split(",");
				for (int i = 0; i < split2.length; i++) {
					if (i > 0) {
						if (split2[i].contains("http://")) {
							hasMultiSource = true;
							break;
						}
					}
				}
				if (hasMultiSource) {
					for (String url : split2) {
						if (url.startsWith("https://") || url.startsWith("http://")) {
							playBean playBean = new playBean();
							playBean.setUrl(url);
							playBean.setTime("");
							playBeans.add(playBean);
						}
					}
				} else {
					playBean playBean = new playBean();
					playBean.setUrl(source);
					playBean.setTime("");
					playBeans.add(playBean);
				}
			} else {
				playBean playBean = new playBean();
				playBean.setUrl(source);
				playBean.setTime("");
				playBeans.add(playBean);
			}
			PlayInfo playInfo = new PlayInfo();
			playInfo.setQuality(qualityMap.get(entry.getKey()));
			Logger.logError("info", "Quality...." + playInfo.getQuality());
			Logger.logError("info", "source...." + source);
			playInfo.setPlayBeans(playBeans);
			if (this.playInfos != null) {
				this.playInfos.add(playInfo);
			}
		}
	}

	/**
	 * Sends nothing when source is empty. The VIP flag is 0 or 1, or 2 for trial play. The log
	 * joins the page URL, video URL, device id, timestamp and codes, and is URL-encoded as UTF-8
	 * before ThreadUtil runs the call off this thread.
	 */
	private void reportPlayError(int sourceIndex, int errorCode, int catchErrorCode) {
		if (!StringUtils.isNullOrEmpty(source)) {
			int vipFlag = isVip ? 1 : 0;
			if ((isTrialPlay())) {
				vipFlag = 2;
			}
			try {
				if (commData == null) {
					Logger.logError("info", "sendMSG...mCommData is null");
				} else {
					String dataLog = "VideoError:{" + htmlUrl + "}|||VideoUrl={" + videoSourceUrl + "}|||imei={" + AppUtils.getImei(MyApplicationLike.mContext) + "}|||stamp={" + commData.getTimeStamp()
							+ "}|||vn={titleContent}|||vs={"
							+ source + "" + videoId + "" + type + "" + sourceIndex + "}|||err={" + errorCode + "}|||catchErrorCode={" + catchErrorCode + "}|||versionName={" + MyApplicationLike.versionName + // 版本号
							"}|||device={Android}}|||isVip={" + vipFlag + "}";
					String log;
					// Variety logs name the phase with title plus phaseId; other types use
					// fullTitle.
					if (type.equals(ContentType2.TYPE_VARIETY)) {
						log = dataLog.replace("titleContent", title + phaseId);
					} else {
						log = dataLog.replace("titleContent", fullTitle);
					}
					final String encoderLog = "" + URLEncoder.encode(log, "utf-8");
					Logger.logInfo("info", log);
					ThreadUtil.execute(new Runnable() {
						@Override
						public void run() {
							ConfigLoader.cancelRequest(encoderLog);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the UI thread through MSG_PROGRESS. Filtering must come before selectPlayBean so
	 * currentIndex indexes the trimmed list.
	 */
	private void onPlayInfoParsed() {
		filterPlayInfos();
		updateQualityOptions();
		selectPlayBean(currentIndex);
		Statistics.onEvent(MyApplicationLike.mContext, "插件解析视频地址成功" + source);
		uiHandler.sendEmptyMessage(MSG_RETRY);
	}

	/**
	 * Needs both a URL and a video view; otherwise it goes to the failure handler. When a saved
	 * position exists, its formatted time is shown while loading.
	 */
	private void startPlaying() {
		Logger.logWarn("info", "" + videoSourceUrl);
		Logger.logWarn("info", "mVideoView：" + videoView);
		if (!TextUtils.isEmpty(videoSourceUrl) && videoView != null) {
			hasError = false;
			videoView.setVisibility(View.VISIBLE);
			if (!"".equals(type) && !"".equals(type)) {
				setEpisodeVisible(false);
			} else {
				setEpisodeVisible(true);
			}
			setSourceVisible(false);// 设置播放来源隐藏
			if (playInfos != null && playInfos.size() == 1) {
				setDefinitionColor(R.color.color515151);
			}
			// 最后播放的时间：从本地获取
			long lastPosition = getPlayRecord();
			// 如果没有历史播放记录
			if (0 >= lastPosition) {
				Logger.logInfo("", "没有播放记录");
				showState(5);
			} else {
				Logger.logInfo("", "" + formatTime((int) lastPosition) + "");
				controller.setLoadingRecordTime(formatTime((int) lastPosition));
				showState(14);
			}
			// Every request carries this fixed mobile browser user-agent.
			Map<String, String> headers = new HashMap<String, String>();
			String userAgent = "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
			headers.put("user-agent", userAgent);
			Uri uri = Uri.parse(videoSourceUrl);
			videoView.setVideoUriWithHeaders(uri, headers);
			Logger.logError("info", "doPlay mCurTime: " + curTime);
		} else {
			uiHandler.sendEmptyMessage(MSG_FINISH);
		}
	}

	// isErrorState 是否播放错误
	private void handlePlayFailure() {
		// Does nothing unless the player is active. When connected, the current play URLs are
		// reported with type 2 and error events are logged. A migu source with no progress shows
		// the no-source view, and any progress offers retry.
		if (isPlayerActive()) {
			hasError = true;
			needSeekOnPrepare = false;
			playButton.setEnabled(false);
			seekBar.setEnabled(false);
			showState(9);
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
					try {
						Logger.logWarn("info", "");
						reportPlayInfos(2, playInfos);
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.clear();
					map.put("video_play_error", "video_play_error_" + source);
					MobclickAgent.onEvent(MyApplicationLike.mContext, "video_play_error", map);
					Statistics.onEvent(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.event_player_fault) + source);
				}
				Logger.logWarn("info", "");
				if (source.equals("migu") && seekBar.getProgress() == 0) {
					controller.showNoSource();
					Logger.logWarn("info", "");
				} else if (seekBar.getProgress() > 0) {
					controller.showRetry();
					Logger.logWarn("info", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当视频打不开的时候. 显示错误页面
	 */
	@Override
	protected void showErrorPage() {
		// Also stops the progress loop and disables the controls so the user cannot seek a stream
		// that failed to open.
		super.showErrorPage();
		removeMessage(MSG_PLAY);
		hasError = true;
		needSeekOnPrepare = false;
		playButton.setEnabled(false);
		seekBar.setEnabled(false);
	}

	@Override
	protected void onPlayClick() {
		try {
			super.onPlayClick();
			if (videoView != null) {
				if (!videoView.isPlaying()) {
					// A prepared player resumes and restarts the progress loop; an unprepared one
					// gets a new timestamp and goes through onRetry.
					if (isPrepared) {
						updatePlayButton(true);
						setPauseViewVisible(false);
						hasError = false;
						playButton.setEnabled(true);
						seekBar.setEnabled(true);
						sendMessage(MSG_PLAY);
						videoView.startPlayback();
					} else {
						if (commData != null) {
							commData.setTimeStamp(System.currentTimeMillis());
						}
						onRetry();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onReplay() {
		Logger.logDebug("info", "");
		releaseVideoView();
	}

	@Override
	protected void onOpenSource() {
		super.onOpenSource();
		Logger.logError("info", "html: " + playerMode);
		openSourcePage(playerMode, source);
	}

	/**
	 * True when any one of the three quality URLs is non-empty.
	 */
	private boolean hasPlayUrl(ServerVSEntity.InfoEntity info) {
		if (info == null) {
			return false;
		}
		String normalSource = info.getPlayer_url();
		String heightPixelSource = info.getPlayer_url_height();
		String superPixelSource = info.getPlayer_url_super();
		return !TextUtils.isEmpty(normalSource) || !TextUtils.isEmpty(heightPixelSource) || !TextUtils.isEmpty(superPixelSource);
	}

	@Override
	protected void seekTo(int time) {
		// time is in seconds. Trial play stops at 360 seconds; for example, a seek to 400 stops
		// playback instead of seeking.
		super.seekTo(time);
		if (isTrialPlay()) {
			if (time >= 360) {
				stopPlay();
				Logger.logError("", "seekTo : " + time);
				return;
			}
		}
		if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
			// While the user has paused, the target is stored in pendingSeekTime and applied by
			// updateProgress after resuming; otherwise it seeks in milliseconds and saves the
			// position.
			if (!isUserPaused()) {
				updateSplitFlag();
				Logger.logWarn("", "" + time);
				if (videoView != null) {
					videoView.seekTo(time * 1000L);
				}
				savePlayRecord(commData, playerData, time);
			} else {
				Logger.logWarn("info", "" + time);
				pendingSeekTime = time;
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
		}
	}

	/**
	 * Runs on eventThread, so the server request and the report upload never block the UI looper.
	 */
	private class EventHandler extends Handler {

		EventHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				requestPlayLink(requestParams);
				break;
			case 2:
				// 服务器播放地址统计限制在视频时长4分钟以上
				if (getDuration() > 240L) {
					reportPlayInfos(1, playInfos);
				}
				break;
			}
		}
	}

	/**
	 * Wall-clock time of the last periodic report, used for the 6-second spacing in
	 * updateProgress.
	 */
	private long lastProgressCheckTime = 0;

	/**
	 * The player reports milliseconds and this class works in seconds; for example, 90500 becomes
	 * 90.
	 */
	@Override
	protected long getCurrentPosition() {
		if (videoView != null) {
			return videoView.getCurrentPosition() / 1000L;
		}
		return super.getCurrentPosition();
	}

	@Override
	protected void onPlayAd() {
		super.onPlayAd();
		if (adManager != null) {
			adManager.showFrontAd();
		}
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
	public void onResume() {
		// A showing ad takes priority: it is resumed and the method returns without restarting
		// video.
		super.onResume();
		resumeTime = System.currentTimeMillis();
		Logger.logError("info", "Cinema onResume");
		paused = false;
		if (adManager != null) {
			if (adManager.hasAdView()) {
				adManager.resumeAd();
				return;
			}
		}
		if (videoView != null) {
			// Removing first keeps only one MSG_PLAY pending, so the one-second loop does not
			// double up.
			uiHandler.removeMessages(MSG_PLAY);
			uiHandler.sendEmptyMessage(MSG_PLAY);
			if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
				Logger.logError("info", "Cinema onResume " + isUserPaused());
				setPauseViewVisible(isUserPaused());
				if (!videoView.isBuffering() && !isUserPaused() && !gestureLocked) {
					videoView.startPlayback();
				}
				if (!isUserPaused()) {
					setLoadingState(true);
				}
			} else {
				ToastUtils2.show(MyApplicationLike.mContext, "没有可用网络!");
			}
		}
		EventStatistics.reportResume(context);
	}

	/**
	 * Set on resume so onPause can log how long the page was visible.
	 */
	private long resumeTime = 0;

	@Override
	public void onPause() {
		Logger.logWarn("time", "" + (System.currentTimeMillis() - resumeTime));
		Logger.logError("info", "default viedoplayer onPause");
		// Stops the progress loop and saves progress when more than 3 seconds have played, before
		// the player is paused.
		uiHandler.removeMessages(MSG_PLAY);
		if (curTime > 3) {
			updateSplitFlag();
			savePlayRecord(commData, playerData, 0);
		}
		paused = true;
		pausePlayerView();
		updatePlayButton(false);
		if (adManager != null) {
			adManager.pauseAd();
		}
		EventStatistics.reportPause(context);
	}

	// 释放资源
	@Override
	public void onDestroy() {
		// After release, the shared lists and maps are nulled; callbacks that arrive later rely on
		// the null checks in the methods they call.
		super.onDestroy();
		Logger.logWarn("info", "------ cinema destroy ------");
		release();
		commData = null;
		playerData = null;
		if (eventThread != null) {
			eventThread.quit();
		}
		requestParams = null;
		playBeans = null;
		playInfos = null;
		eventThread = null;
	}

	@Override
	public void stopPlay() {
		super.stopPlay();
		release();
	}

	@Override
	public void release() {
		super.release();
		removeMessage(MSG_PLAY);
		if (videoView != null) {
			videoView.releasePlayers();
		}
		if (adManager != null) {
			adManager.destroyAd();
		}
	}

	@Override
	protected void onShowSpotAd() {
		super.onShowSpotAd();
		// Posted to the base handler; the pause ad shows only while a video view exists.
		super.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.logError("info", "onShowSpotAd.....");
				if (videoView != null) {
					if (adManager != null) {
						adManager.showPauseAd();
					}
				}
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

	@Override
	protected void pausePlay() {
		super.pausePlay();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pausePlayback();
			updatePlayButton(false);
			removeMessage(MSG_PLAY);
		}
	}

	/**
	 * true shows the playing state and hides the pause view; false does the reverse.
	 */
	private void setLoadingState(boolean isShow) {
		updatePlayButton(isShow);
		setPauseViewVisible(!isShow);
	}

	@Override
	protected void resumePlay() {
		super.resumePlay();
		if (videoView != null) {
			if (!videoView.isPlaying() && !isUserPaused()) {
				videoView.startPlayback();
				updatePlayButton(true);
				sendMessage(MSG_PLAY);
			}
		}
	}

	private void pausePlayerView() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pausePlayback();
		}
	}

	/**
	 * Starts only when not playing, not paused by the user and the page is not paused, so
	 * buffering callbacks cannot restart a paused page.
	 */
	private void resumeVideoView() {
		if (videoView != null) {
			if (!videoView.isPlaying()) {
				if (!isUserPaused()) {
					if (!paused) {
						videoView.startPlayback();
						setLoadingState(true);
					}
				}
			}
		}
	}

	// 成功步骤
	@Override
	protected void onPlayFinished() {
		// subIndex goes back to the first segment, and reachedEnd stops onCompletion from offering
		// another episode.
		super.onPlayFinished();
		subIndex = 0;
		reachedEnd = true;
		finishPlayer();
	}

	/**
	 * 上报播放信息
	 *
	 * @param playType
	 *            播放方式 1=服务器，2=插件
	 * @param playInfos
	 *            播放信息
	 */
	private void reportPlayInfos(int playType, List<PlayInfo> playInfos) {
		// Each quality's segments are joined with commas and keyed by quality name; for example,
		// two segments u1 and u2 give "u1,u2". With no playInfos, videoSourceUrl is filed under
		// the normal quality name.
		Map<String, String> map = new HashMap<String, String>();
		LinkedHashMap<String, String> extraParams = new LinkedHashMap<String, String>();
		// 多分片的时候，解析出来，放在map上传
		if (!ListUtils.isEmpty(playInfos)) {
			try {
				for (int i = 0; i < playInfos.size(); i++) {
					PlayInfo playInfo = playInfos.get(i);
					if (playInfo != null && playInfo.getPlayBeans() != null) {
						StringBuilder urls = new StringBuilder();
						for (int j = 0; j < playInfo.getPlayBeans().size(); j++) {
							if (j < (playInfo.getPlayBeans().size() - 1)) {
								urls.append(playInfo.getPlayBeans().get(j).getUrl()).append(",");
							} else {
								urls.append(playInfo.getPlayBeans().get(j).getUrl());
							}
						}
						map.put(playInfo.getQuality(), urls.toString());
					}
				}
			} catch (Exception e) {
			}
		} else {
			String curQuality = qualityMap.get("normal");
			if (qualityMap != null && !TextUtils.isEmpty(curQuality)) {
				map.put(curQuality, videoSourceUrl);
			}
		}
		// Type 1, the periodic report, sends the URLs looked up through qualityMap by key. Type 2,
		// used on failure, sends the URL fields empty.
		if (playType == 1) {
			extraParams.put("play_url", nullToEmpty(map.get(qualityMap.get("normal"))));
			extraParams.put("url", htmlUrl);
			extraParams.put("play_url_height", nullToEmpty(map.get(qualityMap.get("heigh"))));
			extraParams.put("play_url_super", nullToEmpty(map.get(qualityMap.get("super"))));
		} else {
			extraParams.put("play_url", "");
			extraParams.put("url", "");
			extraParams.put("", "");
			extraParams.put("play_url_super", "");
		}
		extraParams.put("act", "addPlaylink");
		extraParams.put("", videoId + "");// 视频ID
		extraParams.put("media", type);
		extraParams.put("eposide", phaseId);
		extraParams.put("source", source);
		Logger.logWarn("info", "" + extraParams.toString());

		RequestBuilder builder = ApiRequests.buildRequest();
		builder.setUrl(AppConfig.PLAY_LINK_URL);
		builder.setEnv("");
		builder.setVersionName(AppUtils.getVersionName(MyApplicationLike.mContext));
		builder.setParams(extraParams);
		OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Call call, int statusCode, Object response) {
				// A stored report turns off further periodic reports until startPlaybackFlow turns
				// them on again.
				autoCheckEnabled = false;
				Logger.logWarn("info", "播放失败入库成功");
			}

			@Override
			public void onFailed(Call call, Exception e) {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void clearPlayState() {
	}

	/**
	 * 播放结束
	 */
	private void finishPlayer() {
		Logger.logError("info", "finish");
		finishPlay();
	}

	@Override
	protected void restorePlayPosition() {
		// For split sources the pending seek is cleared. The saved position is then read and, when
		// positive, shown and sought to.
		int next = 0;
		if (playInfos != null && playInfos.size() > 0 && playInfos.get(currentIndex).getPlayBeans() != null && playInfos.get(currentIndex).getPlayBeans().size() > 1) {
			pendingSeekTime = next;
		}
		curTime = getPlayRecord();
		Logger.logWarn("info", "上一次播放到: " + curTime);
		if (curTime > 0) {
			updateProgress((int) curTime);
			seekTo((int) curTime);
		}
	}

	@Override
	public void onFullScreen() {
		// Full and small screen both use the same layout arguments.
		super.onFullScreen();
		if (videoView != null) {
			Logger.logWarn("info", "");
			videoView.setVideoLayout(1, 0.0F);
		}
	}

	@Override
	public void onSmallScreen() {
		super.onSmallScreen();
		if (videoView != null) {
			videoView.setVideoLayout(1, 0.0F);
		}
	}

	@Override
	public void refreshTitle() {
		buildVideoTitle();
	}

	/**
	 * Runs on the main looper. MSG_PREPARE starts the progress loop, MSG_PLAY ticks it unless the
	 * page is paused, MSG_PROGRESS finishes server parsing, MSG_RETRY plays the selected URL, and
	 * MSG_FINISH handles failure.
	 */
	private Handler.Callback uiCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PREPARE:
				setCoverVisible(false);
				setControllerEnabled(true);
				onPlayStarted();
				uiHandler.sendEmptyMessage(MSG_PLAY);
				break;
			case MSG_PLAY:
				if (!paused) {
					updateProgress();
				}
				break;
			case MSG_PROGRESS:
				onPlayInfoParsed();
				break;
			case MSG_RETRY:
				if (pendingResume) {
					pendingResume = false;
					resumeVideoView();
				}
				startPlaying();
				break;
			case MSG_FINISH:
				handlePlayFailure();
				break;
			}
			return true;
		}
	};

	/**
	 * An empty body or one containing either error text is a failure; otherwise the JSON is parsed
	 * into ServerVSEntity and handed to handleServerResponse.
	 */
	private SimpleCallback sourceCallback = new SimpleCallback() {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Call call, int statusCode, Object response) {
			String mStringBuffer = (String) response;
			if (TextUtils.isEmpty(mStringBuffer) || mStringBuffer.contains("DataBean Not Find") || mStringBuffer.contains("Bad Request")) {
				sendMessage(MSG_FINISH);
				return;
			}
			ServerVSEntity postBoy = (ServerVSEntity) JsonUtils.fromJson(mStringBuffer, ServerVSEntity.class);
			handleServerResponse(postBoy);
		}

		@Override
		public void onFailed(Call call, Exception e) {
			sendMessage(MSG_FINISH);
		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * A front ad that ends with a position above 0 interrupted playback, so playback resumes; at
	 * position 0 playback starts from the beginning.
	 */
	private PlayerAdManager.AdEventListener controllerListener = new PlayerAdManager.AdEventListener() {

		@Override
		public void onFrontAdDone() {
			if (getCurrentPosition() > 0) {
				resumePlay();
			} else {
				playVideo();
			}
		}

		@Override
		public void onFrontAdShown() {
			hideLoading();
		}

		@Override
		public void onAdRemoved() {
			pausePlay();
		}

		@Override
		public void onBehindAdDone(boolean isFromAd) {
			onPlayFinished(isFromAd);
		}

		@Override
		public void onFullWindowClick() {
			Logger.logInfo("", "onClickFullWindow");
			toggleFullScreen();
		}
	};
	/**
	 * Collects the source value of each source that reported an error, without duplicates.
	 */
	private List<String> failedUrls = new ArrayList<String>();
	/**
	 * Receives player events from the CiVideoView created in createVideoView.
	 */
	private CiVideoView.PlayerListener2 videoViewListener = new CiVideoView.PlayerListener2() {

		/**
		 * 视频缓存
		 */
		@Override
		public void onBufferingUpdate(int percent) {
			// Progress strictly between 50 and 98 percent hides loading; outside that window the
			// buffering state is shown unless an overlay is already up. Nothing happens offline or
			// while a gesture lock is on.
			if (NetworkUtils2.isConnected(MyApplicationLike.mContext) && !gestureLocked) {
				if ((percent > 50) && (percent < 98)) {
					hideLoading();
				} else if (!controller.isAnyOverlayShowing()) {
					showState(6);
				}
			}
		}

		@Override
		public void onBufferingTime(long time) {
			// Buffered time arrives in milliseconds and is shown in seconds, but only while it is
			// below the duration.
			if ((time / 1000) < getDuration()) {
				seekBar.setSecondaryProgress((int) time / 1000);
			}
		}

		@Override
		public void onCompletion() {
			removeMessage(MSG_PLAY);
			isCompleted = true;
			pausePlayerView();
			Logger.logError("cinema", "-->> onCompletion <<--");
			if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
				// If more segments remain in the current quality, subIndex advances and the next
				// segment plays from 0; for example, after segment 1 of 3, segment 2 starts.
				if (playInfos != null && playInfos.size() > 0 && playInfos.get(currentIndex) != null && playInfos.get(currentIndex).getPlayBeans() != null && subIndex < (playInfos.get(currentIndex).getPlayBeans().size() - 1) && playInfos.get(currentIndex).getPlayBeans().size() > 1) {
					curTime = 0;
					pendingSeekTime = 0;
					subIndex++;
					selectPlayBean(currentIndex);
					refreshPlayTitle();
					showState(5);
					sendMessage(MSG_RETRY);
				} else {
					Logger.logError("info", "-->> onCompletion <<--");
					try {
						Logger.logWarn("info", "mCurTime = " + curTime);
						Logger.logWarn("info", "mTotalTime = " + totalTime);
						isPrepared = false;
						// Ending within 60 seconds of the total counts as finished; for example,
						// curTime 1390 with totalTime 1420 qualifies. Anime or TV with a next
						// phase, and variety shows, get the behind ad with false; other cases pass
						// true and save progress. Ending earlier is treated as an interruption and
						// goes through onRetry.
						if (curTime + 60 >= totalTime) {
							int msgs = Integer.valueOf(phaseId) + 1;
							boolean varietyPlay = ContentType2.TYPE_ANIME.equals(type) || ContentType2.TYPE_TV.equals(type);
							// 还有下一集且未播完全部
							boolean hasNextPhase = (msgs <= totalEpisodes) && !reachedEnd;
							if (varietyPlay && hasNextPhase) {
								if (adManager != null) {
									adManager.showBehindAd(false);
								}
							} else {
								if (ContentType2.TYPE_VARIETY.equals(type)) {
									if (adManager != null) {
										adManager.showBehindAd(false);
									}
								} else {
									if (adManager != null) {
										adManager.showBehindAd(true);
									}
									if (curTime > 3) {
										savePlayRecord(commData, playerData, 0);
									}
								}
							}
						} else {
							Logger.logWarn("info", "播放中途--切换到了完成页");
							onRetry();
						}
					} catch (Exception e) {
						// A non-numeric phaseId makes Integer.valueOf throw, and that case ends
						// with the behind ad with true.
						removeMessage(MSG_PLAY);
						if (adManager != null) {
							adManager.showBehindAd(true);
						}
					}
				}
			} else {
				Logger.logError("info", "--onCompletion 没有网络--");
				CinemaPlayer.super.uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
				// Offline, progress is still saved when more than 3 seconds have played.
				if (curTime > 3) {
					updateSplitFlag();
					savePlayRecord(commData, playerData, 0);
				}
			}
		}

		@Override
		public void onNoNetwork() {
		}

		@Override
		public void onError(int what) {
			// Stops playback and the progress loop and resets to the first segment. When connected
			// with a known URL, it logs events, reports the error only if nothing has played yet,
			// and reports the play URLs; then it goes to the failure handler.
			Logger.logError("cinema", "Cinema------ onError -----");
			pausePlayerView();
			uiHandler.removeMessages(MSG_PLAY);
			subIndex = 0;
			if (failedUrls != null) {
				if (!failedUrls.contains(source)) {
					failedUrls.add(source);
					String failedSource = failedUrls.toString().replace("[", "").replace("]", "");
					if (failedSources != null) {
						failedSources.put("failed", failedSource);
					}
				}
			}
			if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
				Logger.logError("info", "mVideoSource 1 = " + videoSourceUrl);
				if (!TextUtils.isEmpty(videoSourceUrl)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("video_downplay_error", "video_downplay_error_" + source);
					MobclickAgent.onEvent(MyApplicationLike.mContext, "video_downplay_error", map);
					Statistics.onEvent(MyApplicationLike.mContext, source + "--" + type + "--" + videoId);
					Logger.logError("info", "mCurTime = " + curTime);
					Logger.logError("info", "mVideoSource = " + videoSourceUrl);
					if (curTime == 0 && !StringUtils.isNullOrEmpty(videoSourceUrl)) {
						reportPlayError(sourceIndex, what, 4);
					}
					try {
						reportPlayInfos(2, playInfos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				uiHandler.obtainMessage(MSG_FINISH).sendToTarget();
			} else {
				CinemaPlayer.super.uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
			}
		}

		@Override
		public void onSeekComplete() {
		}

		@Override
		public void onPrepared() {
			// A player prepared after teardown is released at once.
			if (destroyed) {
				release();
				return;
			}
			Logger.logError("info", "onPrepared");
			isPrepared = true;
			isCompleted = false;
			setCoverVisible(false);
			// A saved time beyond this stream's duration, for example after switching to a shorter
			// segment, is first reset to 0, and then restorePlayPosition applies the saved record.
			if (needSeekOnPrepare && curTime > getDuration()) {
				seekTo(0);
			}
			restorePlayPosition();
			uiHandler.sendEmptyMessage(MSG_PREPARE);
			// 播放成功上报
			reportPlayError(sourceIndex, -2345, 8);
		}

		@Override
		public void onBufferingStart() {
			Logger.logError("info", "showloading");
			// Nothing happens while a gesture lock is on. If the page is paused, the player is
			// paused again so buffering cannot restart it.
			if (gestureLocked) {
				return;
			}
			if (!isUserPaused()) {
				setLoadingState(true);
			}
			if (paused) {
				pausePlayerView();
				Logger.logError("info", "");
			}
			showState(6);
			isBuffering = true;
		}

		@Override
		public void onBufferingEnd() {
			if (gestureLocked) {
				return;
			}
			setControllerEnabled(true);
			// Keeps a paused page paused, then lets resumeVideoView restart only when neither the
			// user nor the page has paused.
			if (paused) {
				videoView.pausePlayback();
				Logger.logError("info", "");
			}
			resumeVideoView();
			if (NetworkUtils2.isConnected(MyApplicationLike.mContext)) {
				hideLoading();
			}
		}
	};
}
