/*
 * Shows and controls video through an external player SDK inside the shared player view: initData
 * copies album, episode and source ids from commData and playerData into fields, and startPlay
 * then builds the title, the SDK surface, the SDK player and the ad manager. startPlayback either
 * shows a front ad, whose completion posts MSG_DO_PLAY, or posts MSG_DO_PLAY directly; the handler
 * then builds an SDK play item from playType and the stored ids and starts it. SDK monitor
 * callbacks post back to the same handler, which restores position and definitions when playback
 * is prepared. Episode switching, seeking and lifecycle methods rewrite the shared phaseId,
 * latestPhaseId, aid, vid, site and pendingSeekSec fields and re-enter startPlayback.
 */
package com.albenex.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.SohuEntity;
import com.albenex.player.BasePlayer2;
import com.albenex.player.PlayModeManager;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StoragePaths;
import com.albenex.util.StringUtils;
import com.qq.e.comm.util.StringUtil;
import com.valsaro.api.SohuPlayerError;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerLibLoadListener;
import com.valsaro.api.SohuPlayerLibManager;
import com.valsaro.api.SohuPlayerLoadFailure;
import com.valsaro.api.SohuPlayerMonitor;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.api.SohuPlayerSetting;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜狐播放器
 */
public class SohuPlayerView extends BasePlayer2 {
	private static final String TAG_SOHU = "sohu";
	private final int MSG_INIT = 1;
	private final int MSG_SHOW_LOADING = 2;
	private final int MSG_HIDE = 3;

	private final int MSG_SEEK = 4;
	/**
	 * Codes that the handler's switch dispatches on; each is sent through handler.obtainMessage or
	 * postHandlerMessage.
	 */
	private final int MSG_DO_PLAY = 1;
	private final int MSG_DOWNLOAD_START = 3;
	private final int MSG_DOWNLOAD_CANCEL = 4;
	private final int MSG_DOWNLOAD_PROGRESS = 5;
	private final int MSG_DOWNLOAD_DONE = 6;
	private final int MSG_PREPARED = 7;
	private final int MSG_ERROR = 8 ;

	/**
	 * Passed unchanged to initEpisodeAnthology when the episode list is built.
	 */
	private int isOver = 0;
	/**
	 * Size of vids. Episode numbers are 1-based, so episode n is played from vids.get(n - 1), and
	 * no number above this count is played.
	 */
	private int episodeCount = 0;
	private int albumId = 0;
	/**
	 * Selects how doPlay builds the play item: 1 from aid, vid and site, 2 from localUrl, 3 from
	 * liveType and liveUrl, 4 from downloadId. initData maps a 0 from playerData to 1.
	 */
	private int playType = 1;
	private int site = 1;
	/**
	 * Taken from the play record and attached to the play item in doPlay; onPrepared also hands it
	 * to seekTo, which works in seconds.
	 */
	private int startPosition = 0;
	/**
	 * Index into definitionNames of the definition now shown; -1 when the current label is not in
	 * the list.
	 */
	private int currentDefinitionPos = 0;
	/**
	 * A seek in seconds that seekTo stores while the user has paused. updateProgress applies it
	 * once playback resumes. 0 means no seek is pending.
	 */
	private int pendingSeekSec = 0; //寻址位置
	private String title = "";
	private String subtitle;
	private String baseTitle;
	private String linkSdk = "";
	/**
	 * Current episode or issue number as a string. It falls back to "1" when empty and is read by
	 * initAnthology, buildTitle and playNextEpisode.
	 */
	private String phaseId = "";
	/**
	 * Mirrored into commData.setLatestPhase. onComplete parses it to find the next episode number.
	 */
	private String latestPhaseId = "";
	private String sohuId = null;
	private String aid = null;
	private String vid = null;
	private int liveType = 0;
	private String liveUrl = null;
	private String localUrl = null;
	private String downloadId = null;
	private String playerHtml = "";
	/**
	 * Set by the lifecycle onPause and cleared by onResume. While it is true, resumeVideo will not
	 * start the SDK player.
	 */
	private boolean paused = false;
	private boolean downloadingLib = false;
	/**
	 * Maps each definition label back to the SDK definition code, so onDefinitionSelected can turn
	 * the chosen label into a code. Entries are overwritten but never cleared.
	 */
	private HashMap<String, Integer> definitionMap = new HashMap<>();
	/**
	 * Labels in the order getSupportDefinitions returned them; the indices match
	 * currentDefinitionPos and the list shown by showDefinitionList.
	 */
	private List<String> definitionNames = new ArrayList<String>();
	private List<SohuEntity.VidsBean> vids = new ArrayList<>();
	private SohuScreenView screenView = null;
	private ValsaRoPlayer sohuPlayer = null;
	private SohuEntity sohuEntity = null;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructs this view. SDK and ad callbacks post here so that UI and player calls happen on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_DO_PLAY:
					doPlay();
					break;

				case MSG_DOWNLOAD_START:
					SohuPlayerLibManager.onDownloadLibComfirm(true);
					showPluginProgress(0, AppConfig.SOURCE_SOHU);
					break;

				case MSG_DOWNLOAD_CANCEL:
					hideLoading();
					break;

				case MSG_DOWNLOAD_PROGRESS:
					int progress = (Integer) msg.obj;
					showPluginProgress(progress, AppConfig.SOURCE_SOHU);
					break;

				case MSG_DOWNLOAD_DONE:
					EventStatistics.reportPluginInstallSuccess(MyApplicationLike.mContext, AppConfig.SOURCE_SOHU);
					showState(4);
					startPlayback();
					break;

				case MSG_PREPARED:
					// Restores the saved position before the flags and controls switch to the
					// prepared state.
					restorePlayPosition();
					isPrepared = true;
					isCompleted = false;
					updatePlayButton(true);
					setCoverVisible(false);
					// Must run before updateDefinitionDisplay, which reads the freshly filled
					// definitionNames.
					collectDefinitions();
					updateDefinitionDisplay();
					reportStatus(2345, 8);
					break;
				case MSG_ERROR:
					handleError();
					break;
			}
		}
	};

	/** 剩余缓存空间下限（字节） */
	private int minFreeSpace = 10485760;

	/**
	 * Bridges ad events into playback. Content playback starts only after the front ad finishes,
	 * the behind ad leads to the finished state, and removing an ad pauses the video.
	 */
	private PlayerAdManager.AdEventListener adListener = new PlayerAdManager.AdEventListener() {

		@Override
		public void onFrontAdDone() {
			// Routed through the handler instead of calling doPlay directly, so the SDK play call
			// runs on the handler's thread.
			postHandlerMessage(MSG_DO_PLAY);
		}

		@Override
		public void onBehindAdDone(boolean barVisible) {
			onPlayFinished(barVisible);
		}

		@Override
		public void onFrontAdShown() {
			hideLoading();
		}

		@Override
		public void onFullWindowClick() {
			toggleFullScreen();
		}

		@Override
		public void onAdRemoved() {
			pausePlay();
		}
	};

	private SohuPlayerLibLoadListener libLoadListener = new SohuPlayerLibLoadListener() {

		@Override
		public void onProgressUpdate(long curSize, long maxSize) {
			if (destroyed) {
				release();
				return;
			}

			int progress = 0;
			try {
				progress = (int) (curSize * 100 / maxSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progress >= 100) {
				progress = 100;
			}
			handler.obtainMessage(MSG_DOWNLOAD_PROGRESS, progress).sendToTarget();
		}

		@Override
		public void onLoadResult(boolean success) {
			Log.e(TAG_SOHU, "下载onLoadResult....");
		}

		@Override
		public void onFailed() {
			downloadingLib = false;
			Log.e(TAG_SOHU, "下载插件失败....");
			EventStatistics.reportPluginInstallFailed(MyApplicationLike.mContext, AppConfig.SOURCE_SOHU);
		}

		@Override
		public void onDownloadCancel() {
			downloadingLib = false;
			Log.e(TAG_SOHU, "下载插件取消....");
			handler.obtainMessage(MSG_DOWNLOAD_CANCEL).sendToTarget();
		}

		@Override
		public void onDownloadComplete() {
			Log.e(TAG_SOHU, "下载插件完成....");
			downloadingLib = false;
			handler.obtainMessage(MSG_DOWNLOAD_DONE).sendToTarget();
		}

		@Override
		public void onAskForDownload() {
			if (destroyed) {
				release();
				return;
			}

			Log.e(TAG_SOHU, "开始下载...");
			downloadingLib = true;
			handler.obtainMessage(MSG_DOWNLOAD_START).sendToTarget();
		}
	};

	private SohuPlayerStatCallback statCallback = new SohuPlayerStatCallback() {

		@Override
		public void onVV(SohuPlayerItemBuilder arg0) {

		}

		@Override
		public void onRealVV(SohuPlayerItemBuilder arg0, int arg1) {

		}

		@Override
		public void onHeartBeat(SohuPlayerItemBuilder arg0, int arg1) {

		}

		@Override
		public void onEnd(SohuPlayerItemBuilder arg0, int arg1, boolean arg2) {

		}
	};

	private void initHook() {
	}

	public SohuPlayerView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		super.initViews();
		initHook();
	}

	/**
	 * The base setup runs first, then updateData creates the SDK player and ad manager that later
	 * steps use.
	 */
	@Override
	public void startPlay() {
		super.startPlay();
		updateData();
		Log.e("info", "搜狐准备播放...");
	}

	/**
	 * The order matters: the player must exist before the ad manager can trigger MSG_DO_PLAY, and
	 * both before the play mode is dispatched with mode 2 and the inherited playModeCallback.
	 */
	public void updateData() {
		Log.e(TAG_SOHU, "updateData");
		updateTitle();
		createPlayer();
		setupAdManager();

		PlayModeManager.getInstance().setMode(2).dispatchPlay(MyApplicationLike.mContext, playModeCallback);
	}

	/**
	 * Creates a new PlayerAdManager each time it is called. Ads are enabled according to hasAd(),
	 * and the ad place is keyed by the source constant.
	 */
	private void setupAdManager() {
		boolean onlyDownload = hasAd();
		adManager = new PlayerAdManager(context, adContainer);
		adManager.setListener(adListener);
		adManager.setAdEnabled(onlyDownload);
		adManager.setAdPlaceId(AppConfig.SOURCE_SOHU);
	}

	/**
	 * Copies presentation and identity fields out of commData and playerData. It must run before
	 * doPlay, which otherwise sees playType 1 with null aid and vid and posts MSG_ERROR.
	 */
	@Override
	public void initData() {
		super.initData();
		if (commData != null) {
			title = commData.getTitle();
			subtitle = commData.getSubtitle();
			baseTitle = title;
			albumId = commData.getId();
			type = commData.getType();
			phaseId = commData.getPhaseId();
			latestPhaseId = phaseId;
			commData.setLatestPhase(latestPhaseId);
			playerHtml = commData.getPlayerM();
			isOver = commData.getIsOver();
			linkSdk = commData.getLinkSdk();
			commData.setLatestPhase(latestPhaseId);
			// latestPhaseId has already been copied above, so it keeps an empty value even when
			// phaseId falls back to "1".
			if (TextUtils.isEmpty(phaseId)) {
				phaseId = "1";
			}
		}

		// A missing type becomes "qt", which none of the branches in onComplete or buildTitle
		// match, so those fall to their default handling.
		if (type == null || StringUtil.isEmpty(type)) {
			type = "qt";
		}

		if (playerData != null) {
			Log.e("info", "播放器数据获取: " + playerData);
			if (playerData.getEntity() != null) {
				sohuEntity = (SohuEntity) playerData.getEntity();
				if (sohuEntity != null) {
					vids = sohuEntity.getVids();
					// A null list becomes empty, so episodeCount is 0 and playNextEpisode shows
					// the last-episode toast instead of indexing vids.
					if (vids == null) {
						vids = new ArrayList<SohuEntity.VidsBean>();
					}
					episodeCount = vids.size();
				}
			}

			sohuId = playerData.getSohuId();
			playType = playerData.getPlayType();
			site = playerData.getSite();
			aid = playerData.getAid();
			vid = playerData.getVid();
			localUrl = playerData.getLocalUrl();
			liveUrl = playerData.getLiveUrl();
			downloadId = playerData.getDownloadId();
			Log.e(TAG_SOHU, "mAid : " + aid + " mVid: " + vid + " mSohuId: " + sohuId + " mSite: " + site);
			if (playType == 0) {
				playType = 1;
			}
		} else {
			Log.e("info", "播放器数据获取 = null ");
		}

		// The saved position is read even when playerData is null.
		startPosition = getPlayRecord();
	}

	/**
	 * Wraps a new SDK screen view in a full-size FrameLayout for the base view. The SDK is
	 * initialised, and then a player is created and wired to this view's monitor and stat
	 * callback.
	 */
	private void createPlayer() {
		screenView = new SohuScreenView(context);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.addView(screenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addVideoView(frameLayout);
		Log.e(TAG_SOHU, "initPlayer");

		showState(4);

		// The SDK is initialised before the first ValsaRoPlayer is created.
		SohuPlayerSDK.init(MyApplicationLike.mContext);

		sohuPlayer = new ValsaRoPlayer();
		sohuPlayer.setSohuScreenView(screenView);
		sohuPlayer.setSohuPlayerMonitor(monitor);
		sohuPlayer.setSohuPlayerStatCallback(statCallback);
		// Auto-next and header skipping are turned off in the SDK, so advancing to the next
		// episode is decided in onComplete.
		SohuPlayerSetting.setNeedAutoNext(false);
		SohuPlayerSetting.setNeedSkipHeader(false);
	}

	/**
	 * Refills the labels from the player's supported codes. For example, codes [1, 3] give names
	 * [fluency label, super label] and map entries from each label to 1 and 3. A null list leaves
	 * the names empty.
	 */
	private void collectDefinitions() {
		definitionNames.clear();
		List<Integer> definitions = sohuPlayer.getSupportDefinitions();
		if (definitions != null) {
			for (Integer definition : definitions) {
				definitionNames.add(getDefinitionLabel(definition));
				definitionMap.put(getDefinitionLabel(definition), definition);
			}
		}

	}

	/**
	 * Codes 1 to 4 map to string resources. Any other code gives "", which updateDefinitionDisplay
	 * treats as unknown.
	 */
	private String getDefinitionLabel(int type) {
		String definitionLabel = "";
		if (type == 1) {
			definitionLabel = MyApplicationLike.mContext.getResources().getString(R.string.definition_fluency);
		} else if (type == 2) {
			definitionLabel = MyApplicationLike.mContext.getResources().getString(R.string.definition_high);
		} else if (type == 3) {
			definitionLabel = MyApplicationLike.mContext.getResources().getString(R.string.definition_super);
		} else if (type == 4) {
			definitionLabel = MyApplicationLike.mContext.getResources().getString(R.string.definition_original);
		}
		return definitionLabel;
	}

	/**
	 * There are three outcomes. A known label with two or more options enables the selector and
	 * records its index. A known label with exactly one option is shown disabled. An unknown label
	 * or an empty list shows a disabled selector with the fixed "标清" text.
	 */
	private void updateDefinitionDisplay() {
		String definitionLabel = getDefinitionLabel(sohuPlayer.getCurrentDefinition());
		Log.e(TAG_SOHU, "当前清晰度: " + definitionLabel);
		if (!TextUtils.isEmpty(definitionLabel) && definitionNames.size() > 0) {
			if (1 < definitionNames.size()) {
				setDefinitionState(true, definitionLabel);
				currentDefinitionPos = definitionNames.indexOf(definitionLabel);
			} else {
				setDefinitionState(false, definitionLabel);
			}
		} else {
			setDefinitionState(false, "标清");
		}
	}

	private void setDefinitionState(boolean enabled, String definition) {
		setDefinitionText(definition);
		setDefinitionEnabled(enabled);
	}

	/**
	 * Builds the SDK play item for the current playType and starts it. When no item is built, for
	 * example when aid or vid is empty or does not parse as a long, or the playType is unknown,
	 * nothing is played. Only the empty-id case posts MSG_ERROR.
	 */
	private void doPlay() {
		SohuPlayerItemBuilder item = null;
		switch (playType) {
		case 1: {
			if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(vid)) {
				handler.obtainMessage(MSG_ERROR).sendToTarget();
				break;
			}

			try {
				Long longAid = Long.parseLong(aid);
				Long longVid = Long.parseLong(vid);
				item = new SohuPlayerItemBuilder(sohuId, longAid, longVid, site);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 2: {
			item = new SohuPlayerItemBuilder(sohuId, localUrl);
		}
			break;
		case 3: {
			item = new SohuPlayerItemBuilder(sohuId, liveType, liveUrl);
			break;
		}
		case 4: {
			Long longDownloadId = Long.parseLong(downloadId);
			item = new SohuPlayerItemBuilder(sohuId, longDownloadId, MyApplicationLike.mContext);
			break;
		}
		default:

			break;
		}

		Log.e(TAG_SOHU, "mPlayType: " + playType);
		if (item != null) {
			Log.e(TAG_SOHU, "doPlayer: " + item.toString());
			Log.e(TAG_SOHU, "mStartPosition: " + startPosition);
			// The start position is attached to the item before play, so the SDK begins at the
			// saved point.
			sohuPlayer.setDataSource(item.setStartPosition(startPosition));
			sohuPlayer.play();
		}

	}

	/**
	 * Disables the controls and shows the error state only while isPlayerActive() reports true;
	 * otherwise the error is ignored.
	 */
	private void handleError() {
		Log.e("info", "doerror...");
		if (isPlayerActive()) {
			playButton.setEnabled(false);
			seekBar.setEnabled(false);
			showState(9);
		}
	}

	@Override
	protected void showErrorPage() {
		super.showErrorPage();
		hasError = true;
		playButton.setEnabled(false);
		seekBar.setEnabled(false);
	}

	@Override
	protected void replay() {
		Log.e("info", "---> 初始化播放器 <---");
		startPlayFlow();
	}

	@Override
	protected void onOpenSource() {
		super.onOpenSource();
		Log.e("info", "html: " + playerHtml);
		openSourcePage(playerHtml, AppConfig.SOURCE_SOHU);
	}

	/**
	 * Receives SDK playback events. Several of them only call super and log, while the others
	 * update loading state and controls or post messages to handler.
	 */
	private SohuPlayerMonitor monitor = new SohuPlayerMonitor() {

		@Override
		public void onPreparing() {
			super.onPreparing();
			Log.e(TAG_SOHU, "onPreparing");
			if (sohuPlayer.isAdvertInPlayback()) {
				setControlBarVisible(false);
			}

			showState(6);
		}

		@Override
		public void onPrepared() {
			super.onPrepared();
			if (destroyed) {
				release();
				return;
			}

			Log.e(TAG_SOHU, "onPrepared");
			Log.e(TAG_SOHU, "mValsaRoPlayer.isAdvertInPlayback() = " + sohuPlayer.isAdvertInPlayback());
			if (!sohuPlayer.isAdvertInPlayback()) {
				// The record is read again here rather than reusing the initData value. A positive
				// value is shown on the progress bar and sought to, and seekTo defers the seek
				// when the user has paused.
				startPosition = getPlayRecord();
				if (startPosition > 0) {
					updateProgress(startPosition);
					seekTo(startPosition);
				}
				Logger.logWarn("info", "sohu getRecord time = " + startPosition);
				setControlBarVisible(true);
			}

			handler.obtainMessage(MSG_PREPARED).sendToTarget();
		}

		@Override
		public void onPlay() {
			super.onPlay();
			Log.e(TAG_SOHU, "play");
			hideLoading();
		}

		@Override
		public void onPause() {
			super.onPause();
			Log.e(TAG_SOHU, "onPause");
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.e(TAG_SOHU, "onStop");
		}

		@Override
		public void onError(SohuPlayerError error) {
			super.onError(error);
			Log.e(TAG_SOHU, "onError " + error.toString());
			reportStatus(2345, 4);
			switch (error) {
			case INTERNAL:
				handler.obtainMessage(MSG_ERROR).sendToTarget();
				break;
			case NETWORK:
				// 无网络提示
				uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
				break;
			default:
				handler.obtainMessage(MSG_ERROR).sendToTarget();
				break;
			}
		}

		@Override
		public void onStartLoading() {
			super.onStartLoading();
			Log.e(TAG_SOHU, "onStartLoading");

			showState(6);
		}

		@Override
		public void onLoadSuccess() {
			super.onLoadSuccess();
			Log.e(TAG_SOHU, "onLoadSuccess");

		}

		@Override
		public void onLoadFail(SohuPlayerLoadFailure failType) {
			super.onLoadFail(failType);
			Log.e(TAG_SOHU, "onLoadFail " + failType.toString());
			handler.obtainMessage(MSG_ERROR).sendToTarget();
		}

		@Override
		public void onBuffering(int arg0) {
			super.onBuffering(arg0);

			showState(6);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			int currentNo;
			Log.e(TAG_SOHU, "onComplete ");
			pendingSeekSec = 0;
			isPrepared = false;
			isCompleted=true;
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				if (!gestureLocked) {
					try {
						// For example, latestPhaseId "3" with episodeCount 10 gives currentNo 4,
						// so a TV or anime title pauses and finishes with the bar hidden. At
						// episode 10 it falls through to the final else.
						currentNo = Integer.valueOf(latestPhaseId) + 1;
						if ((ContentType2.TYPE_ANIME.equals(type) || ContentType2.TYPE_TV.equals(type)) && currentNo <= episodeCount) {
							pauseVideo();
							onPlayFinished(false);
						} else if (ContentType2.TYPE_VARIETY.equals(type)) {
							onPlayFinished(false);
						} else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
							// For example, shortIndex 2 and total 5 give 3 < 5, so item "3" is
							// selected. At shortIndex 4 the list is finished.
							if (commData.getShortIndex() + 1 < commData.getTotal()) {
								// The record is saved with position 0 only when more than 3 units
								// of curTime have elapsed.
								if (curTime > 3L) {
									savePlayRecord(commData, playerData, 0);
								}
								selectItem(String.valueOf(commData.getShortIndex() + 1));
							} else {
								onPlayFinished(true);

								if (curTime > 3L) {
									savePlayRecord(commData, playerData, 0);
								}
							}
						} else {
							onPlayFinished(true);

							if (curTime > 3L) {
								savePlayRecord(commData, playerData, 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						onPlayFinished(true);
					}
				}
			} else {
				Log.e(TAG_SOHU, "--> complete error");
				uiHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
				if (curTime > 3L) {
					savePlayRecord(commData, playerData, 0);
				}
			}
		}

		@Override
		public void onPausedAdvertShown() {
			super.onPausedAdvertShown();
			Log.e(TAG_SOHU, "onPausedAdvertShown ");

		}

		@Override
		public void onPausedAdvertClosed() {
			super.onPausedAdvertClosed();
		}

		@Override
		public void onProgressUpdated(int allSecond, int downloadSecond) {
			super.onProgressUpdated(allSecond, downloadSecond);

			updateProgress();
		}

		@Override
		public void onPlayItemChanged(SohuPlayerItemBuilder playItemBuilder, int currentPlayIndex) {
			super.onPlayItemChanged(playItemBuilder, currentPlayIndex);
			Log.e(TAG_SOHU, "onPlayItemChanged i = " + currentPlayIndex);

		}

		@Override
		public void onSkipHeader() {
			super.onSkipHeader();
			Log.e(TAG_SOHU, "onSkipHeader ");

		}

		@Override
		public void onSkipTail() {
			super.onSkipTail();
			Log.e(TAG_SOHU, "onSkipTail ");

		}

		@Override
		public void onPreviousNextStateChange(boolean isPreviousAvailable, boolean isNextAvailable) {
			super.onPreviousNextStateChange(isPreviousAvailable, isNextAvailable);
			Log.e(TAG_SOHU, "onPreviousNextStateChange ");

		}

		@Override
		public void onDefinitionChanged() {
			super.onDefinitionChanged();
			Log.e(TAG_SOHU, "onDefinitionChanged ");

		}

		@Override
		public void onPlayOver(SohuPlayerItemBuilder playItemBuilder) {
			super.onPlayOver(playItemBuilder);
			Log.e(TAG_SOHU, "onPlayOver " + playItemBuilder.toString());

		}

		@Override
		public void onDecodeChanged(boolean isUsingHardWare, int width, int height) {
			super.onDecodeChanged(isUsingHardWare, width, height);
			Log.e(TAG_SOHU, "onDecodeChanged ");

		}

		@Override
		public void onAppPlayStart() {
			super.onAppPlayStart();
			Log.e(TAG_SOHU, "onAppPlayStart ");

		}

		@Override
		public void onAppPlayOver() {
			super.onAppPlayOver();
			Log.e(TAG_SOHU, "onAppPlayOver ");

		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			super.onVideoSizeChanged(width, height);
		}

	};

	@Override
	protected long getCurrentPosition() {
		if(sohuPlayer != null){
			return sohuPlayer.getCurrentPosition()/1000;
		}
		return super.getCurrentPosition();
	}

	@Override
	protected long getDuration() {
		if(sohuPlayer != null){
			return sohuPlayer.getDuration()/1000;
		}
		return super.getDuration();
	}

	@Override
	protected void updateProgress() {
		super.updateProgress();
		if (!isUserPaused()) {
			if (pendingSeekSec > 0 && pendingSeekSec < totalTime) {
				Log.e(TAG_SOHU, "-- seekbar -- ");
				seekTo(pendingSeekSec);
				updateProgress(pendingSeekSec);
				pendingSeekSec = 0;
			} else {
				updateProgress(-1);
			}
		} else {
			if (pendingSeekSec > 0 && pendingSeekSec < totalTime) {
				updateProgress(pendingSeekSec);
			}
		}
	}

	@Override
	protected void seekTo(int position) {
		super.seekTo(position);

		if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			if (!isUserPaused()) {
				Log.e(TAG_SOHU, "seekTo: " + position);
				sohuPlayer.seekTo(position * 1000);
				savePlayRecord(commData, playerData, position);
			} else {
				pendingSeekSec = position;
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
		}
	}

	@Override
	protected void onRetry() {
		super.onRetry();

		if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			isCompleted=false;
			playButton.setEnabled(true);
			seekBar.setEnabled(true);
			showState(4);
			startPlayFlow();
		} else {
			Logger.showToast(MyApplicationLike.mContext, "没有可用网络");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG_SOHU, "onResume");
		paused = false;
		if (adManager != null && adManager.hasAdView() && !isPrepared) {
			adManager.resumeAd();
		} else {
			resumeVideo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		if (curTime > 3L) {
			savePlayRecord(commData, playerData, 0);
		}

		if(adManager != null){
			adManager.pauseAd();
		}

		if (sohuPlayer != null) {
			sohuPlayer.stop(true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(TAG_SOHU, "------ sohu destroy ------");
		release();
		if (sohuPlayer != null) {
			sohuPlayer.setSohuScreenView(null);
			sohuPlayer.setSohuPlayerMonitor(null);
			sohuPlayer.setSohuPlayerStatCallback(null);
		}

		pendingSeekSec = 0;
		isPrepared = false;
		commData = null;
		playerData = null;
		screenView = null;
		monitor = null;
		statCallback = null;
	}

	@Override
	public void release() {
		super.release();
		try {
			SohuPlayerLibManager.initSohuPlayer(null);
			SohuPlayerLibManager.cancelDownloadLib();
		} catch (Exception e) {
			e.printStackTrace();
		}

		downloadingLib = false;
		if (sohuPlayer != null) {
			sohuPlayer.release();
		}

		if (adManager != null) {
			adManager.destroyAd();
		}
	}

	@Override
	protected void onDefinitionClick(View v) {
		super.onDefinitionClick(v);
		Log.e(TAG_SOHU, "显示清晰度: mCurDefitionPos = " + currentDefinitionPos);
		showDefinitionList(v, definitionNames, currentDefinitionPos);
	}

	@Override
	protected void onDefinitionSelected(int definitionPos) {
		super.onDefinitionSelected(definitionPos);
		showState(5);
		currentDefinitionPos = definitionPos;
		isPrepared = false;
		updatePlayButton(false);
		if (curTime > 3L) {
			savePlayRecord(commData, playerData, 0);
		}

		Log.e(TAG_SOHU, "点击清晰度 mCurDefitionPos = " + currentDefinitionPos);

		if (definitionPos < definitionNames.size()) {
			try {
				if (sohuPlayer != null) {
					Log.e(TAG_SOHU, "切换清晰度");
					String mCurDefitionName = definitionNames.get(definitionPos);
					// Unboxing a missing map entry would throw here; the surrounding catch logs
					// it.
					int mCurDefitionType = definitionMap.get(mCurDefitionName);
					SohuPlayerSetting.setPreferDefinition(mCurDefitionType);
					sohuPlayer.changeDefinition(mCurDefitionType);

					setCompleteViewVisible(false);
					updatePlayButton(true);
					setPauseViewVisible(false);
				}
			} catch (Exception e) {
				Log.e(TAG_SOHU, "清晰度异常");
				e.printStackTrace();
			}
		} else {
			Log.e(TAG_SOHU, "不存在此清晰度");
		}
	}

	@Override
	protected void onAnthologyClick() {
		super.onAnthologyClick();

		showAnthologyPanel();
	}

	@Override
	protected void initAnthology() {
		super.initAnthology();
		Log.e(TAG_SOHU, "选集选中项: mPhaseId = " + phaseId);
		if (ContentType2.TYPE_VARIETY.equals(type)) {
			initVarietyAnthology(albumId,phaseId,"sohu",baseTitle);
		} else {
			initEpisodeAnthology(episodeCount,phaseId,isOver);
		}
	}

	@Override
	protected void playNextEpisode(int type) {
		super.playNextEpisode(type);
		int currentNo,position;
		if (-1 == type) {
			position = parsePhase(phaseId);
			currentNo = position + 1;
		} else {
			currentNo = type + 1;
		}
		Log.e(TAG_SOHU, "下一集" + currentNo);
		if (currentNo <= episodeCount) {
			setCompleteViewVisible(false);
			String downLoadTitle = baseTitle + "第" + currentNo + "集" + this.type;
			Log.w("info", "电视剧下载: " + downLoadTitle);
			showState(5);
			// Downloaded episodes are found by the composed title, for example baseTitle + "第5集" +
			// the content type, and are handed to playDownloaded without touching the SDK ids.
			if (isDownloaded(downLoadTitle)) {
				PhraseEntity.VidEntity vidEntity = new PhraseEntity.VidEntity();
				vidEntity.setOrder(currentNo + "");
				vidEntity.setDownload("1");
				playDownloaded(vidEntity);
				updateSelectedEpisode(currentNo + "");

			} else {
				updatePlayButton(false);
				curTime = 0;
				isPrepared = false;
				// Per-episode state is reset and the new number saved to the record before the SDK
				// player is stopped and refilled with that episode's ids.
				phaseId = currentNo + "";
				latestPhaseId = phaseId;
				definitionNames.clear();
				currentDefinitionPos = 0;
				pendingSeekSec = 0;
				updateSelectedEpisode(phaseId);
				buildTitle();
				commData.setLatestPhase(latestPhaseId);
				savePlayRecord(commData, playerData, 0);
				if (sohuPlayer != null) {
					sohuPlayer.stop(false);
				}
				SohuEntity.VidsBean vidObj = vids.get(currentNo - 1);
				vid = vidObj.getVid();
				aid = vidObj.getAid();
				site = vidObj.getSite();
				startPlayback();
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last));
		}
	}

	@Override
	protected void onDurationSelected(DurationListEntity obj) {
		super.onDurationSelected(obj);
		// A null selection continues from the current phaseId.
		if (obj == null) {
			playNextPhase(phaseId);
		} else {
			playDuration(obj);
		}
	}

	@Override
	public void playDuration(DurationListEntity nextEntity) {
		super.playDuration(nextEntity);
		Log.w("info", "Sohu 综艺切换下一期: " + nextEntity);
		if (nextEntity != null) {
			subtitle = nextEntity.getTitle();
			showState(5);
			if (!nextEntity.isLoaded()) {
				setCompleteViewVisible(false);
				updatePlayButton(false);
				phaseId = nextEntity.getEpisode();
				latestPhaseId = phaseId;
				curTime = 0;
				isPrepared = false;
				currentDefinitionPos = 0;
				pendingSeekSec = 0;
				selectDuration(nextEntity);
				buildTitle();
				commData.setLatestPhase(latestPhaseId);
				savePlayRecord(commData, playerData, 0);

				if (sohuPlayer != null) {
					sohuPlayer.stop(false);
				}

				vid = nextEntity.getVid();
				aid = nextEntity.getAid();
				site = nextEntity.getSite();
				startPlayback();
			} else {
				playLoadedDuration(nextEntity);
				selectDuration(nextEntity);
			}
		} else {
			Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
		}
	}

	@Override
	protected void onShowSpotAd() {
		super.onShowSpotAd();
		// Posted to uiHandler, so the pause ad is shown on its thread. It is skipped when either
		// the player or the ad manager is missing.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("info", "onShowSpotAd.....");
				if (sohuPlayer != null && adManager != null) {
					adManager.showPauseAd();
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
		if (sohuPlayer != null && isPlaying()) {
			sohuPlayer.pause();
			updatePlayButton(false);
		}
	}

	@Override
	protected void resumePlay() {
		super.resumePlay();
		if (sohuPlayer != null && !isPlaying() && !isUserPaused()) {
			sohuPlayer.play();
			updatePlayButton(true);
		}
	}

	@Override
	protected void onPlayClick() {
		try {
			super.onPlayClick();

			if (sohuPlayer != null && !isPlaying()) {
				if (isPrepared) {
					updatePlayButton(true);
					setPauseViewVisible(false);
					hasError = false;
					playButton.setEnabled(true);
					seekBar.setEnabled(true);
					sohuPlayer.play();
				} else {
					if (commData != null) {
						commData.setTimeStamp(System.currentTimeMillis());
					}
					onRetry();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike pausePlay, this leaves the play button unchanged.
	 */
	private void pauseVideo() {
		if (sohuPlayer != null) {
			if (isPlaying()) {
				sohuPlayer.pause();
				Log.e("info", "暂停视频");
			}

		}
	}

	/**
	 * Plays only when nothing is playing, the user has not paused and the lifecycle is not paused.
	 */
	private void resumeVideo() {
		if (sohuPlayer != null) {
			if (!isPlaying() && !isUserPaused() && !paused) {
				sohuPlayer.play();
			}
		}
	}

	@Override
	protected void onBack() {
		super.onBack();

		if (downloadingLib) {
			SohuPlayerLibManager.cancelDownloadLib();
		}

		exitPlayer();
	}

	private void postHandlerMessage(int msg) {
		if (handler != null) {
			handler.obtainMessage(msg).sendToTarget();
		}
	}

	private void startPlayFlow() {
		Log.e(TAG_SOHU, "play..");
		startPlayback();
	}

	/**
	 * When a front ad applies, playback waits for onFrontAdDone to post MSG_DO_PLAY; otherwise it
	 * is posted at once.
	 */
	private void startPlayback() {
		showState(4);

		if (adManager != null && hasPreAd()) {
			adManager.showFrontAd();
		} else {
			postHandlerMessage(MSG_DO_PLAY);
		}
	}

	private boolean isCacheSpaceLow() {
		try {
			return StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir) < minFreeSpace;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void logChildViews(ViewGroup parent) {
		int childCount = parent.getChildCount();
		Logger.logInfo("sohun", "childCount: " + childCount);
		for (int i = 0; i < childCount; ++i) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				logChildViews((ViewGroup) child);
			}

			if (child instanceof ImageView) {
				Logger.logInfo("sohun", "getChildImage: " + child.getMeasuredHeight() + "   " + child.getMeasuredWidth());
			}
		}
	}

	private void initSohuLib() {
		SohuPlayerLibManager.initSohuPlayer(libLoadListener);
	}

	@Override
	public boolean isPlaying() {
		if (sohuPlayer != null) {
			Log.e(TAG_SOHU, "mValsaRoPlayer.isPlaybackState() = " + sohuPlayer.isPlaybackState());
			return sohuPlayer.isPlaybackState();
		}
		return super.isPlaying();
	}

	@Override
	public void refreshTitle() {
		buildTitle();
	}

	/**
	 * TV and anime use phaseId as an episode number, so baseTitle "X" with phaseId "3" gives
	 * "X第3集". Variety uses latestPhaseId plus the subtitle. Other types keep the current title.
	 * The source label is shown only when linkSdk is non-empty.
	 */
	private void buildTitle() {
		if (ContentType2.TYPE_TV.equals(type) || ContentType2.TYPE_ANIME.equals(type)) {
			title = baseTitle + "第" + phaseId + "集";
		} else if (ContentType2.TYPE_VARIETY.equals(type)) {
			title = baseTitle + "第" + latestPhaseId + "期" + subtitle;
		}

		setTitle(title);

		if (StringUtils.isNullOrEmpty(linkSdk)) {
			setSourceVisible(false);
		} else {
			setSourceVisible(true);
			setSourceText(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_from_source) + linkSdk);
		}

	}

	private void updateTitle() {
		buildTitle();
	}
}
