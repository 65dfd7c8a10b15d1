/*
 * Adapts the shared player view to a native playback SDK singleton: it copies album and episode
 * data into fields, then runs the SDK through initialization, login, ad display and playback.
 * Control moves in stages. startPlay lays out the views and attaches listeners. The control
 * listener's bindData starts SDK init and login. Login binds the video view and either shows a
 * front ad or posts MSG_PLAY. SDK status callbacks come back as messages on PptvHandler, which
 * marks the player prepared, drives the one-second progress tick, and routes errors and
 * completion. The fields isQuitScreen, prepared, playFinished and savedSeekPosition are read and
 * written by the lifecycle callbacks, the handler and the seek logic.
 */
package com.albenex.player.cinema;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PPTVEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.player.CommPlayerView;
import com.albenex.player.PlayerFactory;
import com.albenex.player.ad.AdManager;
import com.albenex.player.account.AccountLogin;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.albenex.widget.control.ControlListener;
import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.sdk.pplibrary.mobile.old.sdk.PPTVSdkMgr;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.pelvivia.log.Statistics;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PptvPlayer extends CommPlayerView {

	private final String logTag = "pptvplayer";

	/**
	 * Message codes are 4, 2, 8 and 32 (2 << 4), and the handler's own codes are 64, 128 and 256,
	 * so all seven stay distinct within one switch.
	 */
	private static final int MSG_PROGRESS = 4;
	private static final int MSG_PREPARED = 2;
	private static final int MSG_PLAY = 8;
	private static final int MSG_ERROR = 2 << 4;

	/**
	 * Root of the inflated SDK layout; every view lookup in initScreenSize depends on
	 * onDataChanged having set it first.
	 */
	View rootView2;

	/**
	 * Copied from commData and passed to reportPlayInfo for non-variety sources.
	 */
	private int isOver = 0;
	private int albumId = 0;
	/**
	 * Equals vidsList.size(); onPhaseChanged and initPortraitLayout compare 1-based episode
	 * numbers against it.
	 */
	private int totalEpisodes = 0;
	/**
	 * Seek target in milliseconds, held while the player is paused or in the background;
	 * onProgressTick applies it once playback runs and clears it to 0.
	 */
	private int savedSeekPosition = 0;
	
	/**
	 * Position of the current definition in definitionNames; findCenterViews sets it to -1 when
	 * the current name is not in the list.
	 */
	private int definitionIndex = 0;

	/**
	 * True once the screen is left (onPause, onStopped); prepared and started callbacks then pause
	 * instead of showing video, and position and duration read as 0.
	 */
	private boolean isQuitScreen = false;

	/**
	 * Checked against "2" in doPlay to choose vid-based playback over URL playback;
	 * registerReceivers defaults it to "1" when it is empty.
	 */
	private String playMode = "1";
	private String url = "";
	private String vid = "";
	
	private String linkSdk = "";
	private String phaseId ="";
	private String latestPhase = "0";
	
	private String title = null;
	private String albumTitle = null;
	private String subtitle = null;

	/**
	 * Set only by onStatus, true just while the last status type was 7; exposed through
	 * isPausedByStatus().
	 */
	private boolean isPausedByStatus = false;

	/**
	 * Episode entries in order, so 1-based episode n is read at index n - 1.
	 */
	private List<PPTVEntity.VidsEntity> vidsList = new ArrayList<PPTVEntity.VidsEntity>();
	private List<String> definitionNames = new ArrayList<String>();

	private PPTVVideoView videoView = null;
	private View adView;
	private ImageView adImageView;
	private TextView adSkipView;

	private PptvHandler handler = null;

	/**
	 * Maps each display name to the first SDK definition code seen for it, so changeFt gets the
	 * code back from a chosen name.
	 */
	private HashMap<String, Integer> definitionMap = new HashMap<String, Integer>();

	/**
	 * A click on the skip label does nothing. A click on the ad view opens the ad detail, but only
	 * while playback is not blocked.
	 */
	private View.OnClickListener adClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == adSkipView.getId()) {
			} else if (id == adView.getId()) {
				try {
					if (!playBlocked) {
						PPTVSdkMgr.getInstance().playAdDetail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Bridges ad manager events into playback: a closed front ad triggers the delayed MSG_PLAY
	 * that updateVipView held back.
	 */
	private AdManager.AdListener adListener = new AdManager.AdListener() {

		@Override
		public void onFrontAdClosed() {
			postMessage(MSG_PLAY);
		}

		@Override
		public void onBehindAdClosed(boolean isFinished) {
			handlePlayEnd(isFinished);
		}

		@Override
		public void onPauseAdClosed() {
			hideStatusView();
		}

		@Override
		public void onFullWindowClick() {
			toggleFullWindow();
		}
	};

	/**
	 * Indices 0 and 1 both restart playback. bindData is the step that begins SDK init and login
	 * through findTopViews.
	 */
	private ControlListener controlListener = new ControlListener() {
		@Override
		public void onControlAction(int index) {
			switch (index) {
			case 0:
				restartPlay();
				break;
			case 1:
				restartPlay();
				break;
			default:
				break;
			}
		}

		@Override
		public void bindData() {
			Log.e(logTag, "--->> bindData << ---");
			setState(4);
			findTopViews();
		}

		@Override
		public void onPlayWithSource(int playPosition) {
			reportError(3, playPosition, ApiConfig.pptvSourceName);
		}
	};

	/**
	 * SDK callbacks may arrive off the UI thread, so view work is posted to or messaged through
	 * handler. That means handler must already exist, which onDataChanged ensures.
	 */
	private BasePlayerStatusListener statusListener = new PPTVPlayerStatusListener() {

		@Override
		public void onSizeChanged(int width, int height) {
			Log.e(logTag, "-->视频--大小变化  " + width + "" + height);
		}

		// Progress is only used to detect lost network: it then shows the no-network state
		// (message 62) once, and saves the record through onDataLoaded once recordPosition is past
		// 3.
		@Override
		public void onProgressUpdate(int cur, int total) {
			if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
				Log.e(logTag, "");
				if (!statusView.isShowing()) {
					uiHandler.obtainMessage(62).sendToTarget();
					if (recordPosition > 3) {
						onDataLoaded(commData, playerData, 0);
					}
				}
			}
		}

		@Override
		public void onAdError(int what, int extra) {
			Log.e(logTag, "" + what + ", " + extra + " )");
		}

		// After the SDK's own ad ends, the video view is shown and, when online, the state becomes
		// 14 with the saved resume time, or 5 when there is no record.
		@Override
		public void onAdFinished() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(logTag, "");
					adView.setVisibility(View.GONE);
					setPlayerVisible(true);
					if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
						long record_time = getRecordPosition();
						if (0 >= record_time) {
							Log.i("", "没有播放记录");
							setState(5);
						} else {
							Log.i("", "" + formatTime((int) record_time) + "");
							statusView.setLoadingRecordTime(formatTime((int) record_time));
							setState(14);
						}
					}
				}
			});
		}

		// Fills the skip label with the localized countdown text for the given seconds, rendered
		// as HTML.
		@Override
		public void onAdCountDown(final int seconds) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String text = String.format(MyApplicationLike.mContext.getString(R.string.commplayer_ad_time), String.valueOf(seconds));
					adSkipView.setText(Html.fromHtml(text));
				}
			});
		}

		@Override
		public void onAdSizeChanged(int i, int i1) {
			Log.e(logTag, "广告--切换大小i = " + i + "" + i1);
		}

		@Override
		public void onAdLoading() {
			Log.e(logTag, "onAdLoading");
		}

		@Override
		public void onAdStarted() {
			Log.e(logTag, "");
			handler.post(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(View.VISIBLE);
					adSkipView.setVisibility(View.VISIBLE);
					setPlayerVisible(false);
					hideStatusView();
				}
			});
		}

		@Override
		public void onAdWebViewVisibleChanged(int i) {
			Log.e(logTag, "广告--onAdWebViewVisibleChangedi = " + i);
		}

		@Override
		public void onBufferingUpdate(int percent) {
		}

		// Buffering UI is not shown while the user has paused; the handler maps this to
		// setState(6).
		@Override
		public void onBufferStart() {
			Log.e(logTag, "---> onBufferStart");
			if (!isPaused()) {
				handler.sendEmptyMessage(handler.msgBufferStart);
			}
		}

		@Override
		public void onBufferEnd() {
			Log.e(logTag, "---> onBufferEnd");
			handler.sendEmptyMessage(handler.msgBufferEnd);
		}

		@Override
		public void onCompletion() {
			handler.sendEmptyMessage(handler.msgCompletion);
		}

		// With network, the error goes through MSG_ERROR to initController; without it, the
		// no-network message 62 is sent instead.
		@Override
		public void onError(int type, int a, int b) {
			Log.e(logTag, "" + type + "" + a + "" + b);
			if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
				postMessage(MSG_ERROR);
			} else {
				uiHandler.obtainMessage(62).sendToTarget();
			}
			if (recordPosition > 3) {
				onDataLoaded(commData, playerData, 0);
			}
		}

		@Override
		public void onLoading(boolean isLoading) {
			Log.e(logTag, "");
		}

		@Override
		public void onPrepared() {
			handler.sendEmptyMessage(MSG_PREPARED);
		}

		@Override
		public void onPaused() {
			Log.e(logTag, "");
		}

		// A start that arrives after the screen was left is paused at once instead of being shown.
		@Override
		public void onStarted() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e(logTag, "");

					if (isQuitScreen) {
						finishPlayer();
					} else {
						hideStatusView();
						setPlayerVisible(true);
					}
				}
			});
		}

		@Override
		public void onStoped() {
			Log.e(logTag, "" + getDuration());
			if (handler != null) {
				handler.removeMessages(MSG_PROGRESS);
			}
		}

		// Status 7 marks a status-driven pause and, if the player is paused, pauses the SDK too.
		// Other types only log. When offline, the no-network state is shown unless a status view
		// is already up.
		@Override
		public void onStatus(final int type) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
						String message = "";
						if (type == 7) {
							isPausedByStatus = true;
						} else {
							isPausedByStatus = false;
						}
						switch (type) {
						case 7:
							message = "";
							try {
								if (isPaused()) {
									Log.e(logTag, "");
									PPTVSdkMgr.getInstance().pause();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 8:
							message = "";
							break;
						case 10:
							message = "";
							break;
						case 11:
							message = "";
							break;
						default:
							break;
						}
						Log.w(logTag, "" + message);
					} else {
						Log.e(logTag, "");

						if (!statusView.isShowing()) {
							uiHandler.obtainMessage(62).sendToTarget();
						}
					}
				}
			});
		}

		@Override
		public void onSeekStartFromUser() {
		}

		@Override
		public void onSeekComplete(int arg0, int arg1) {
			Log.e(logTag, "onSeekComplete ");
			if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
				uiHandler.obtainMessage(62).sendToTarget();
				if (recordPosition > 3) {
					onDataLoaded(commData, playerData, 0);
				}
			}
		}

		@Override
		public void onResolutionChanged(int ft) {
			Log.e(logTag, "" + ft);
		}
	};

	public PptvPlayer(Context context) {
		super(context);
	}

	/**
	 * Inflates the SDK layout and creates the handler; every later step that posts to handler
	 * depends on this running first.
	 */
	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		rootView2 = LayoutInflater.from(context).inflate(R.layout.ys_player_for_pptv, null);
		bindPlayerView(rootView2);
		playVipOrFree();
	}

	private void playVipOrFree() {
			handler = new PptvHandler(this);
	}

	@Override
	public void startPlay() {
		super.startPlay();
		playFinished = false;
		initLayoutParams();
	}

	/**
	 * Order matters: initScreenSize must find adView and adSkipView before initAnimations attaches
	 * click listeners to them. findBottomViews reads the fields that registerReceivers filled in.
	 */
	private void initLayoutParams() {
		setState(4);
		initScreenSize();
		findBottomViews();
		initAnimations();
		initAdManager();
		PlayerFactory.getInstance().create(2).init(MyApplicationLike.mContext, playerInfo);
	}

	/**
	 * The ad manager is rebuilt on each start with the current full-screen flag and the shared
	 * source name.
	 */
	private void initAdManager() {
		boolean fullScreen = isFullScreen();
		adManager = new AdManager(context, adContainer);
		adManager.setAdListener(adListener);
		adManager.setFullScreen(fullScreen);
		adManager.setSourceName(ApiConfig.pptvSourceName);
	}

	/**
	 * Copies URL, vid and entity from playerData and album data from commData. Empty strings then
	 * replace missing vid, url and phaseId, and playMode falls back to "1", but only when commData
	 * is present. A missing vid list becomes an empty list so totalEpisodes is 0.
	 */
	@Override
	public void registerReceivers() {
		super.registerReceivers();
		PPTVEntity entity = null;
		if (playerData != null) {
			url = playerData.getUrl();
			vid = playerData.getVid();
			entity = (PPTVEntity) playerData.getEntity();
		}
		if (commData != null) {
			albumId = commData.getId();
			sourceType = commData.getType();
			phaseId = commData.getPhaseId();
			title = commData.getTitle();
			isOver = commData.getIsOver();
			linkSdk = commData.getLinkSdk();
			albumTitle = title;
			subtitle = commData.getSubtitle();
			latestPhase = phaseId;
			commData.setLatestPhase(latestPhase);
			if (entity != null) {
				playMode = entity.getPlaymode();
				vidsList = entity.getVids();
				if (vidsList == null) {
					vidsList = new ArrayList<PPTVEntity.VidsEntity>();
				}
				totalEpisodes = vidsList.size();
			}
			Log.e(logTag, "" + phaseId + "");
			if (TextUtils.isEmpty(vid)) {
				vid = "";
			}
			if (TextUtils.isEmpty(url)) {
				url = "";
			}
			if (TextUtils.isEmpty(phaseId)) {
				phaseId = "";
			}
			if (TextUtils.isEmpty(playMode)) {
				playMode = "1";
			}
		}
	}

	private void initScreenSize() {
		videoView = (PPTVVideoView) rootView2.findViewById(R.id.pptv_player);
		adView = rootView2.findViewById(R.id.pptv_player_adview);
		adImageView = (ImageView) rootView2.findViewById(R.id.pptv_player_adview_iv);
		adSkipView = (TextView) rootView2.findViewById(R.id.pptv_player_adview_skip);
	}

	private void initAnimations() {
		adSkipView.setOnClickListener(adClickListener);
		adView.setOnClickListener(adClickListener);
		pluginManager.setControlListener(controlListener);
	}

	/**
	 * On the first call the SDK is initialized with the app-private lib directory and the global
	 * flag is set, so later calls skip straight to login through hasRelatedVideo. An init
	 * exception is logged, and login still proceeds.
	 */
	private void findTopViews() {
		if (ApiConfig.vipFlag) {
			ApiConfig.vipFlag = true;
			hasRelatedVideo();
		} else {
			Log.e(logTag, "");
			String loadPath = String.format("", "tunnel", "");
			String libPath = MyApplicationLike.mContext.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
			Log.e(logTag, "" + libPath);
			try {
				PPTVSdkMgr.getInstance().init(MyApplicationLike.mContext, null, loadPath, libPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiConfig.vipFlag = true;
			hasRelatedVideo();
		}
	}

	/**
	 * Non-VIP users with ads requested see the front ad first and playback waits for
	 * onFrontAdClosed. Everyone else posts MSG_PLAY directly.
	 */
	private void updateVipView() {
		Log.e(logTag, "isRequestAd(): " + isRequestAd() + " isVip(): " + isVip()
				+ " mPlayerAdManager: " + adManager + "" + isFullScreen());
		if (adManager != null && isRequestAd() && !isVip()) {
			adManager.showFrontAd();
		} else {
			postMessage(MSG_PLAY);
		}
	}

	/**
	 * Registers the download of the dynamic SDK library under the same key that onResume, onPause
	 * and retryPlayback test with isLoaded, then starts it.
	 */
	private void initStatusBar() {
		pluginManager.setDownloadInfo("dynamic_link_library_pptv.json",
				"https://download.example/tv/appmovie/java/pptv_slks_542.zip", "");
		pluginManager.startDownload();
	}

	/**
	 * The title row is shown only for TV and anime. Those combine the album title with phaseId,
	 * variety adds latestPhase and subtitle, and other types keep the title as it is. The source
	 * label shows only when linkSdk is non-empty.
	 */
	private void findBottomViews() {
		if (VideoTypes.tvType.equals(sourceType) || VideoTypes.animeType.equals(sourceType)) {
			setTitleVisible(true);
		} else {
			setTitleVisible(false);
		}
		if (VideoTypes.tvType.equals(sourceType) || VideoTypes.animeType.equals(sourceType)) {
			title = albumTitle + "" + phaseId + "";
		} else if (VideoTypes.varietyType.equals(sourceType)) {
			title = albumTitle + "" + latestPhase + "" + subtitle;
		}
		setTitleText(title);
		if (StringUtils.isEmpty(linkSdk)) {
			setSourceVisible(false);
		} else {
			setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
			setSourceVisible(true);
		}
	}

	/**
	 * Rebuilds the definition picker from the SDK's code list after preparation. Codes that map to
	 * a name already present are dropped, so the first code wins. If the SDK throws, list stays
	 * null and the picker is hidden.
	 */
	private void findCenterViews() {
		definitionNames.clear();
		definitionMap.clear();
		int ft = 0;
		List<Integer> list = null;
		try {
			/** 获取当前清晰度 */
			ft = PPTVSdkMgr.getInstance().getCurrentFt();
			/** 获取清晰度列表 */
			list = PPTVSdkMgr.getInstance().getFtList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null) {
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				int item_ft = list.get(i);
				String definitionName = getDefinitionName(item_ft);
				if (!definitionNames.contains(definitionName)) {
					definitionNames.add(definitionName);
					definitionMap.put(definitionName, item_ft);
				}
			}
		}
		String definitionName = getDefinitionName(ft);
		if (definitionNames.size() > 0) {
			definitionIndex = definitionNames.indexOf(definitionName);
			setDefinitionText(definitionName);
			setDefinitionVisible(true);
		} else {
			setDefinitionText("");
			setDefinitionVisible(false);
		}
		Log.e(logTag, "当前清晰度值 = " + ft);
		Log.e(logTag, "list = " + list);
		Log.e(logTag, "mDefiList = " + definitionNames.toString());
	}

	/**
	 * In mode "2" with a vid, playback starts from an SDK parameter string built around the vid.
	 * Otherwise the URL is UTF-8 encoded into the parameters. An empty URL, an encode failure or a
	 * play exception each posts MSG_ERROR.
	 */
	private void doPlay() {
		Log.e(logTag, "doPlay..." + url);
		if (!TextUtils.isEmpty(vid) && "2".equals(playMode)) {
			String loadPath = String.format("",
					"", "1",
					"ppType", "phone.android.vip",
					"userType", "1",
					"source", "0",
					"cataId", "YOUR_CATA_ID",
					"", vid,
					"", vid,
					"", "1",
					"playType", 2,
					"playProtocol", "");
			try {
				PPTVSdkMgr.getInstance().play(context, loadPath);
			} catch (Exception e) {
				e.printStackTrace();
				postMessage(MSG_ERROR);
			}
		} else {
			Log.e(logTag, "" + url);
			if (!TextUtils.isEmpty(url)) {
				String encodeurl = url;
				try {
					encodeurl = URLEncoder.encode(url, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					postMessage(MSG_ERROR);
					return;
				}
				String loadPath = String.format("",
						"", "0",
						"playerType", "1",
						"encodeurl", encodeurl);
				try {
					PPTVSdkMgr.getInstance().play(context, loadPath);
				} catch (Exception e) {
					e.printStackTrace();
					postMessage(MSG_ERROR);
				}
			} else {
				postMessage(MSG_ERROR);
			}
		}
	}

	/**
	 * 播放错误
	 * */
	private void initController() {
		// Runs on MSG_ERROR and acts only when a video view exists and isLastEpisode holds. If
		// neither the status nor the error view is already showing, it stops and shows state 9.
		if (videoView != null && isLastEpisode()) {
			Log.w(logTag, "---->>> doError <<<-----");
			if (!statusView.isShowing() && !statusView.isErrorShowing()) {
				stopWithPlayerState();
				setState(9);
			}
		}
	}

	/**
	 * 播放失败
	 * */
	private void bindListeners() {
		// Used when login fails for a paid VIP: under the same isLastEpisode check it stops
		// playback and shows state 15, unless a status view is already showing.
		if (isLastEpisode()) {
			Log.w(logTag, "---->>> doError <<<-----");
			if (!statusView.isShowing()) {
				stopWithPlayerState();
				setState(15);
			}
		}
	}

	/**
	 * Pauses, then stops, the SDK. It blocks playback, clears prepared and disables the play icon
	 * and seek bar, so controls stay inert until restartHideTimer or the next prepare enables them
	 * again.
	 */
	private void stopWithPlayerState() {
		setStateWithCode(2345, 4);
		finishPlayer();
		stopPlayer(false);
		playBlocked = true;
		prepared = false;
		playIcon.setEnabled(false);
		progressSeekBar.setEnabled(false);
		onDataLoaded(commData, playerData, 0);
	}

	/**
	 * Leaves the controls disabled and playback blocked; restartHideTimer or retryPlayback must
	 * re-enable them.
	 */
	@Override
	protected void showNoNetwork() {
		super.showNoNetwork();
		Log.e(logTag, "onNoNetwrok");
		setPauseState(false);
		cancelMessages(MSG_PROGRESS);
		setPlayingState(true);
		setDisplayState(false);
		finishPlayer();
		playBlocked = true;
		playIcon.setEnabled(false);
		progressSeekBar.setEnabled(false);
	}

	@Override
	protected boolean isPausedByStatus() {
		return isPausedByStatus;
	}

	/**
	 * Reschedules itself every 1000 ms until MSG_PROGRESS is cancelled. Example: seeking to 30000
	 * while paused stores 30000. The first tick after resuming, with videoDuration above 30000,
	 * seeks there and resets the stored value to 0. While paused, only the display is moved to the
	 * stored position.
	 */
	@Override
	protected void onProgressTick() {
		super.onProgressTick();
		if (!isPaused()) {
			if (savedSeekPosition > 0 && savedSeekPosition < videoDuration) {
				seekTo(savedSeekPosition);
				setDisplayState(savedSeekPosition);
				savedSeekPosition = 0;
			} else {
				setDisplayState(-1);
			}
		} else {
			if (savedSeekPosition > 0 && savedSeekPosition < videoDuration) {
				setDisplayState(savedSeekPosition);
			}
		}
		handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
	}

	/**
	 * The pause ad is shown from the handler and only if both the video view and ad manager still
	 * exist.
	 */
	@Override
	protected void showSpotAd() {
		super.showSpotAd();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.e(logTag, "onShowSpotAd.....");
				if (videoView != null && adManager != null) {
					adManager.showPauseAd();
				}
			}
		});
	}

	@Override
	protected void hideSpotAd() {
		super.hideSpotAd();
		if (adManager != null) {
			adManager.closeAd();
		}
	}

	/**
	 * Pauses the SDK after the base class has handled its accounting; a failing SDK call leaves
	 * the playing state unchanged.
	 */
	@Override
	protected void accumulatePlayTime() {
		super.accumulatePlayTime();
		try {
			PPTVSdkMgr.getInstance().pause();
			setPlayingState(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void markPlayStart() {
		super.markPlayStart();
		try {
			if (!isPaused() && !playFinished) {
				PPTVSdkMgr.getInstance().resume();
				setPlayingState(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When prepared, this re-enables controls, restarts the progress tick and resumes the SDK.
	 * When not prepared, it stamps the time on commData and starts over through retryPlayback.
	 * After playback has finished it does nothing beyond the base class.
	 */
	@Override
	protected void restartHideTimer() {
		try {
			super.restartHideTimer();
			if (playFinished) {
				return;
			}
			if (prepared) {
				setPlayingState(true);
				setDisplayState(false);
				playBlocked = false;
				playIcon.setEnabled(true);
				progressSeekBar.setEnabled(true);
				postMessage(MSG_PROGRESS);
				PPTVSdkMgr.getInstance().resume();
			} else {
				if (commData != null) {
					commData.setTimeStamp(System.currentTimeMillis());
				}
				retryPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs network: it shows a toast when offline. While paused, the target is stored for
	 * onProgressTick instead of sent to the SDK. Otherwise it seeks and reports the new position
	 * through onDataLoaded.
	 */
	@Override
	protected void seekTo(int msec) {
		super.seekTo(msec);
		if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
			if (!isPaused()) {
				try {
					Log.e(logTag, "seekTo: " + msec);
					PPTVSdkMgr.getInstance().seek(msec);
					onDataLoaded(commData, playerData, msec);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				savedSeekPosition = msec;
			}
		} else {
			LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
		}
	}

	/**
	 * Falls back to the base class value if the SDK throws, and returns 0 once the screen has been
	 * left.
	 */
	@Override
	protected long getCurrentPosition() {
		long position = 0;
		try {
			if (isQuitScreen) {// 退出则返回0
				position = 0;
			} else {
				position = PPTVSdkMgr.getInstance().getRelTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
			position = super.getCurrentPosition();
		}
		return position;
	}

	@Override
	protected long getDuration() {
		long position = 0;
		try {
			if (isQuitScreen) {// 退出则返回0
				position = 0;
			} else {
				position = PPTVSdkMgr.getInstance().getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
			position = super.getDuration();
		}
		return position;
	}

	/**
	 * The flag is passed straight to the SDK stop call; every caller in this class passes false.
	 */
	private void stopPlayer(boolean isSurfaceDestroyed) {
		try {
			PPTVSdkMgr.getInstance().stop(isSurfaceDestroyed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Despite finishing semantics at call sites, this only pauses the SDK, swallowing any
	 * exception.
	 */
	private void finishPlayer() {
		try {
			PPTVSdkMgr.getInstance().pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes only when not user-paused, still on screen, and not finished.
	 */
	private void tryPlayNextShort() {
		try {
			if (!isPaused() && !isQuitScreen && !playFinished) {
				PPTVSdkMgr.getInstance().resume();
				Log.e(logTag, "----resumeVideo---");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the SDK library is loaded and an ad is still showing before preparation, the ad resumes.
	 * Otherwise the progress tick restarts and playback resumes unless the user paused. When
	 * offline, only a toast is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e(logTag, "onResume");
		isQuitScreen = false;
		boolean initialized = pluginManager.isLoaded("dynamic_link_library_pptv.json");
		if (!initialized) {
			Log.e(logTag, "");
		} else {
			if (adManager != null && adManager.hasAdView() && !prepared) {
				adManager.resumeAd();
				if (!isPaused() && NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
					Log.w(logTag, "");
					tryPlayNextShort();
				}
			} else {
				cancelMessages(MSG_PROGRESS);
				postMessage(MSG_PROGRESS);
				boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext);
				if (isNetworkAvailable) {
					setDisplayState(isPaused());
					if (!isPaused()) {
						Log.e(logTag, "----onResume----");
						tryPlayNextShort();
					}
				} else {
					ToastUtils.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
				}
			}
		}
	}

	/**
	 * Marks the screen as left before anything else so late SDK callbacks pause instead of showing
	 * video. With the library loaded, it keeps the current position in savedSeekPosition for the
	 * next tick to restore.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.e(logTag, "onPause");
		isQuitScreen = true;
		cancelMessages(MSG_PROGRESS);
		finishPlayer();
		boolean isInitializeSuccessed = pluginManager.isLoaded("dynamic_link_library_pptv.json");

		if (!isInitializeSuccessed) {
			Log.e(logTag, "");
		} else {
			if (adManager != null) {
				adManager.pauseAd();
			}
			savedSeekPosition = (int) getCurrentPosition();
			Log.e(logTag, "");
			if (recordPosition > 3) {
				onDataLoaded(commData, playerData, 0);
			}
		}
	}

	@Override
	public void onDetached() {
		super.onDetached();
		try {
			Log.w(logTag, "");
			onStopped();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHidden() {
		super.onHidden();
		onStopped();
	}

	/**
	 * Releases the ads, the SDK video view and listener, the login callback, all handler work and
	 * the plugin manager. It sets isQuitScreen last so any later prepared message only pauses.
	 */
	@Override
	public void onStopped() {
		super.onStopped();
		if (adManager != null) {
			adManager.release();
		}
		if (videoView != null) {
			videoView = null;
		}
		LogUtil.log(logTag, "pptvplayer release()");
		finishPlayer();
		stopPlayer(false);
		PPTVSdkMgr.getInstance().unInitVideoView();
		PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
		AccountLogin.clearCallback();
		cancelMessages(MSG_PROGRESS);
		cancelMessages(MSG_PLAY);
		cancelMessages(MSG_PREPARED);
		cancelMessages(MSG_ERROR);
		handler.removeCallbacksAndMessages(null);
		pluginManager.setControlListener(null);
		if (pluginManager != null) {
			pluginManager.release();
		}
		isQuitScreen = true;
	}

	@Override
	protected void updateRecordPosition() {
		super.updateRecordPosition();
		resetPlayerState();
	}

	/**
	 * Variety shows report by album id and title; other types report episode count and completion
	 * flag.
	 */
	@Override
	protected void onPlayPhase() {
		super.onPlayPhase();
		if (VideoTypes.varietyType.equals(sourceType)) {
			reportPlayInfo(albumId, phaseId, ApiConfig.pptvSourceName, albumTitle);
		} else {
			reportPlayInfo(totalEpisodes, phaseId, isOver);
		}
	}

	/**
	 * A value of -1 means the next episode: phaseId "3" gives index 4. Otherwise it is 0-based, so
	 * 2 gives index 3. Cached episodes are handed off as downloaded. Others reset progress, stop,
	 * then take vid, URL and seq from vidsList at index - 1 and go through the ad or play step. An
	 * index past totalEpisodes shows the last-episode toast.
	 */
	@Override
	protected void onPhaseChanged(int which) {
		super.onPhaseChanged(which);
		int index = -1 == which ? (parseIntOrZero(phaseId) + 1) : (which + 1);
		Log.e(logTag, "" + index);
		if (index <= totalEpisodes) {
			setPauseState(false);
			cancelMessages(MSG_PROGRESS);
			setState(4);

			String cacheKey = albumTitle + "" + index + "" + sourceType;
			Log.w(logTag, "" + cacheKey);
			if (hasCachedPhase(cacheKey)) {
				PhraseEntity.VidEntity downloadedEntity = new PhraseEntity.VidEntity();
				downloadedEntity.setOrder("" + index);
				downloadedEntity.setDownload("1");
				recordVid(downloadedEntity);
				notifyNextEpisode("" + index);
			} else {
				recordPosition = 0;
				prepared = false;
				phaseId = "" + index;
				latestPhase = phaseId;

				notifyNextEpisode(phaseId);
				findBottomViews();
				commData.setLatestPhase(latestPhase);
				onDataLoaded(commData, playerData, 0);
				stopPlayer(false);
				if (vidsList != null) {
					PPTVEntity.VidsEntity vidsEntity = vidsList.get(index - 1);
					vid = vidsEntity.getVid();
					url = vidsEntity.getUrl();
					phaseId = vidsEntity.getSeq();
					updateVipView();
				}
			}
		} else {
			Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null selection reselects the current phaseId; otherwise it handles the episode like a
	 * direct selection.
	 */
	@Override
	protected void onChooseEpisode(DurationListEntity episodeItem) {
		super.onChooseEpisode(episodeItem);
		if (null == episodeItem) {
			selectPhase(phaseId);
		} else {
			onEpisodeSelected(episodeItem);
		}
	}

	/**
	 * An episode that is not loaded resets the record and seek state, stops the SDK and plays its
	 * vid, using getAid as the URL. A loaded one goes to loadEpisode. A null entry only shows a
	 * warning toast.
	 */
	@Override
	public void onEpisodeSelected(DurationListEntity entity) {
		super.onEpisodeSelected(entity);
		Log.w(logTag, "" + entity);
		if (entity != null) {
			cancelMessages(MSG_PROGRESS);
			setState(5);

			subtitle = entity.getTitle();
			if (!entity.isLoaded()) {
				setPauseState(false);
				setLoadingVisible(false);
				phaseId = entity.getEpisode();
				latestPhase = phaseId;

				recordPosition = 0;
				prepared = false;
				savedSeekPosition = 0;
				setEpisodeEntity(entity);
				findBottomViews();
				commData.setLatestPhase(latestPhase);
				onDataLoaded(commData, playerData, 0);
				stopPlayer(false);
				vid = entity.getVid();
				url = entity.getAid();
				updateVipView();
			} else {
				loadEpisode(entity);
				setEpisodeEntity(entity);
			}
		} else {
			LogUtil.showToast(context.getApplicationContext(), MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
		}
	}

	/**
	 * Needs network. If the SDK library is not loaded it starts the download. If the library is
	 * loaded and the video view exists it reruns init and login through findTopViews; if the view
	 * is gone it posts MSG_ERROR.
	 */
	@Override
	protected void retryPlayback() {
		super.retryPlayback();
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext);
		if (networkAvailable) {
			Log.e(logTag, "");
			playFinished = false;
			playIcon.setEnabled(true);
			progressSeekBar.setEnabled(true);
			setState(5);
			boolean initialized = pluginManager.isLoaded("dynamic_link_library_pptv.json");
			if (!initialized) {
				initStatusBar();
			} else {
				if (videoView != null) {
					findTopViews();
					Log.e(logTag, "");
				} else {
					postMessage(MSG_ERROR);
				}
			}
		} else {
			LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
		}
	}

	@Override
	protected void showDefinitionList(View parentView) {
		super.showDefinitionList(parentView);
		bindDefinitionView(parentView, definitionNames, definitionIndex);
	}

	/**
	 * Turns an SDK definition code into the name shown in the picker. A code outside the listed
	 * cases keeps the initial value.
	 */
	private String getDefinitionName(int definition) {
		String quality = "";
		switch (definition) {
		case -1:
			quality = "";
			break;
		case 0:
			quality = "";
			break;
		case 1:
			quality = "";
			break;
		case 2:
			quality = "";
			break;
		case 3:
			quality = "";
			break;
		case 5:
			quality = "";
			break;
		case 6:
			quality = "";
			break;
		}
		return quality;
	}

	/**
	 * Returns 0 whenever the map is empty, for example before the first prepare.
	 */
	private int getDefinitionId(String definition) {
		return (null != definitionMap && definitionMap.size() > 0) ? definitionMap.get(definition) : 0;
	}

	/**
	 * Clears prepared, saves the record once recordPosition is past 3, then asks the SDK to switch
	 * to the code mapped from the chosen name. An index beyond the list is ignored, and an SDK
	 * exception posts MSG_ERROR.
	 */
	@Override
	protected void onDefinitionSelected(int index) {
		super.onDefinitionSelected(index);
		setState(5);
		definitionIndex = index;
		prepared = false;
		setLoadingVisible(false);
		if (recordPosition > 3) {
			onDataLoaded(commData, playerData, 0);
		}
		if (index < definitionNames.size()) {
			try {
				Log.e(logTag, "");
				String definition = definitionNames.get(index);
				int currentFt = getDefinitionId(definition);
				Log.e(logTag, "当前清晰度选择: " + currentFt + " " + definition);
				PPTVSdkMgr.getInstance().changeFt(currentFt);
			} catch (Exception e) {
				Log.e(logTag, "");
				e.printStackTrace();
				postMessage(MSG_ERROR);
			}
		}
	}

	@Override
	protected void resetFlags() {
		Log.d(logTag, "");
		initStatusBar();
	}

	@Override
	protected void openWebPage() {
		super.openWebPage();
		if (commData != null) {
			startWebPlay(albumId, commData.getPlayerM(), albumTitle, ApiConfig.pptvSourceName);
		}
	}

	@Override
	protected void refreshState() {
		super.refreshState();
		restartPlay();
	}

	/**
	 * Removes any pending copy first, so at most one message of each kind is queued. It does
	 * nothing until onDataChanged has created the handler.
	 */
	private void postMessage(int what) {
		if (handler != null) {
			handler.removeMessages(what);
			handler.obtainMessage(what).sendToTarget();
		}
	}

	private void postMessageWithText(int what, String text) {
		if (handler != null) {
			handler.obtainMessage(what, text).sendToTarget();
		}
	}

	private void cancelMessages(int what) {
		if (handler != null) {
			handler.removeMessages(what);
		}
	}

	/**
	 * A VIP on a paid title logs in with the stored pass id when not already logged in, and goes
	 * straight to the video view if no id is stored. Free play or non-VIP logs in with an empty
	 * pass id. Any exception still proceeds to the video view.
	 */
	private void hasRelatedVideo() {
		try {
			if (!isFreePlay() && isVip()) {// 是vip
				Log.e("", "" + ApiConfig.loginFlag);
				if (!ApiConfig.loginFlag) {
					UserInfo loginInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
					if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getPassId())) {
						loginWithPassId(loginInfo.getPassId());
					} else {
						setFullscreenOrientation();
					}
				} else {
					setFullscreenOrientation();
				}
			} else {// 免费播放 或者 不是vip
				Log.e("", "doLoginPPTV VipFreePlay ");
				loginWithPassId("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			setFullscreenOrientation();
		}
	}

	/**
	 * pptv登陆接口 passid
	 * */
	private void loginWithPassId(final String passId) {
		// Skipped after release. On code 0 the global login flag is set only if a pass id was
		// given, the video view is bound, and the JSON reply is parsed just for logging. On
		// failure a paid VIP gets the failure state, and anyone else continues to playback.
		if (!released) {
			Log.e("", "passid : " + passId);
			AccountLogin.login(passId, new AccountLogin.LoginCallback() {
				@Override
				public void onLoginResult(String message, int code) {
					Log.e("", "message : " + (TextUtils.isEmpty(message) ? "" : "***"));
					if (code == 0) {// 登陆成功
						if (!StringUtils.isEmpty(passId)) {
							ApiConfig.loginFlag = true;
						} else {
							ApiConfig.loginFlag = false;
						}
						setFullscreenOrientation();
						try {
							JSONObject object = new JSONObject(message);
							String username = object.getString("username");
							String token = object.getString("token");
							String vipType = object.getString("vipType");
							Log.e("", "username : " + username);
							Log.e("", "token : " + (TextUtils.isEmpty(token) ? "" : "***"));
							Log.e("", "vipType : " + vipType);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {// 登录失败
						if (isVip() && commData.isCheckPaySuccess()) {
							Statistics.onEvent(MyApplicationLike.mContext, "");
							bindListeners();
						} else {
							setFullscreenOrientation();
						}
						ApiConfig.loginFlag = false;
					}
				}
			});
		}
	}

	/**
	 * Binds the SDK to the video and ad image views and installs statusListener before
	 * updateVipView, so prepare and error callbacks reach the handler. It is skipped once the
	 * screen has been left.
	 */
	private void setFullscreenOrientation() {
		if (null != context && !isQuitScreen) {
			PPTVSdkMgr.getInstance().initVideoView(context, videoView, adImageView);
			PPTVSdkMgr.getInstance().setOnPlayerStatusListener(statusListener);
			updateVipView();
		}
	}

	/**
	 * 播放完成
	 * */
	private void initPortraitLayout() {
		// Runs on completion. Example: latestPhase "5" with 10 TV episodes gives 6, which is at
		// most 10, so handlePlayEnd(false). For short videos, shortIndex 2 of 5 requests index
		// "3". A non-numeric latestPhase throws, and the catch ends play with handlePlayEnd(true).
		// Free play is released through onHidden instead.
		cancelMessages(MSG_PROGRESS);
		savedSeekPosition = 0;
		prepared = false;
		playFinished = true;
		Log.e(logTag, "onCompletion");
		if (isFreePlay()) {
			Log.e(logTag, "releaseFreePlay");
			onHidden();
		} else {
			Log.e(logTag, "视频-1-播放完成");
			if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
				try {
					int nextIndex = Integer.valueOf(latestPhase) + 1;
					if ((VideoTypes.animeType.equals(sourceType) || VideoTypes.tvType.equals(sourceType)) && nextIndex <= totalEpisodes) {
						handlePlayEnd(false);
					} else if (VideoTypes.varietyType.equals(sourceType)) {
						handlePlayEnd(true);
					} else if (VideoTypes.shortVideoType.equals(sourceType)) {
						if (commData.getShortIndex() + 1 < commData.getTotal()) {
							if (recordPosition > 3) {
								onDataLoaded(commData, playerData, 0);
							}
							requestNextEpisode(String.valueOf(commData.getShortIndex() + 1));
						} else {
							handlePlayEnd(true);
						}
					} else {
						handlePlayEnd(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cancelMessages(MSG_PROGRESS);
					handlePlayEnd(true);
				}
			} else {
				Log.e(logTag, "视频--播放完成-无网络");
				uiHandler.obtainMessage(62).sendToTarget();
				if (recordPosition > 3) {
					onDataLoaded(commData, playerData, 0);
				}
			}
		}
	}

	/**
	 * Holds the player through a WeakReference so queued messages do not keep it alive; messages
	 * that arrive after it is collected are dropped.
	 */
	private static class PptvHandler extends Handler {
		public final int msgBufferStart = 2 << 5;
		public final int msgBufferEnd = 2 << 6;
		public final int msgCompletion = 2 << 7;
		private WeakReference<PptvPlayer> playerRef;

		public PptvHandler(PptvPlayer playerView) {
			playerRef = new WeakReference<PptvPlayer>(playerView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PptvPlayer player = playerRef.get();
			if (player == null) {
				return;
			}
			// In case MSG_PREPARED, notifyPrepared always runs first. A released player is then
			// torn down and one off screen is paused. Only a visible player is marked prepared,
			// gets its controls enabled, starts the progress tick and builds the definition list.
			switch (msg.what) {
			default:
				break;
			case PptvPlayer.MSG_PLAY:
				player.doPlay();
				break;
			case PptvPlayer.MSG_ERROR:
				player.initController();
				break;
			case PptvPlayer.MSG_PROGRESS:
				player.onProgressTick();
				break;
			case PptvPlayer.MSG_PREPARED:
				/** 准备完成 */
				player.notifyPrepared();
				if (player.released) {
					player.onStopped();
					return;
				}
				Log.e(player.logTag, "视频--准备完成 isQuitScreen : " + player.isQuitScreen);
				if (player.isQuitScreen) {
					player.finishPlayer();
					return;
				}

				player.prepared = true; // 视频初始化完成
				player.playFinished = false;

				if (player.adView != null) {
					player.adView.setVisibility(View.GONE);
				}

				player.setLoadingVisible(true);
				player.setBuffering(false);
				player.setPlayerVisible(true);
				player.playIcon.setEnabled(true);
				player.progressSeekBar.setEnabled(true);

				player.showController();
				player.updateVipHint();
				player.cancelMessages(MSG_PROGRESS);
				player.handler.sendEmptyMessage(MSG_PROGRESS);
				player.setStateWithCode(2345, 8);
				player.findCenterViews();
				break;

			// Code 128 is msgBufferEnd, 64 is msgBufferStart and 256 is msgCompletion, matching
			// the values sent by statusListener.
			case 128:
				if (player.statusView == null || !player.statusView.isShowing()) {
					player.hideStatusView();
				}
				break;
			case 64:
				player.setState(6);
				break;
			case 256:
				player.initPortraitLayout();
				break;
			}
		}
	}

	/**
	 * Only refreshes the title and source labels from the current fields.
	 */
	@Override
	public void unregisterReceivers() {
		findBottomViews();
	}
}
