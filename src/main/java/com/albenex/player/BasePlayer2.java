package com.albenex.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.callback.EpisodeClickListener;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.player.callback.PlayerListener2;
import com.albenex.player.callback.PlayerStatusListener;
import com.albenex.player.view.DefinitionPopup;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;
import com.albenex.widget.CommAnthologyForZyView;
import com.albenex.widget.CommStatusView;
import com.albenex.widget.EpisodePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放器界面基类：在详情页给出的容器里铺设播放界面（标题栏、控制条、状态层、广告层、选集与清晰度面板），
 * 负责控制条、进度刷新、手势锁、播放模式与网络检查、播放记录，具体的播放由子类完成。
 * 时间与进度一律以秒计。
 */
public class BasePlayer2 extends BasePlayer implements View.OnClickListener {

	/** uiHandler 的消息 */
	protected static final int MSG_HIDE_CONTROLS = 61;
	protected static final int MSG_NO_NETWORK = 62;
	protected static final int MSG_PLAY_END = 70;

	private static final int CONTROL_HIDE_DELAY = 6000;

	/** 状态层：与状态码对应 */
	public static final int STATE_LOADING = 4;
	public static final int STATE_PREPARING = 5;
	public static final int STATE_BUFFERING = 6;
	public static final int STATE_NO_NETWORK = 7;
	public static final int STATE_FINISH = 8;
	public static final int STATE_ERROR = 9;
	public static final int STATE_NETWORK_OPEN = 10;
	public static final int STATE_NETWORK_CONTINUE = 11;
	public static final int STATE_NETWORK_RETRY = 12;
	public static final int STATE_RECORD = 14;
	public static final int STATE_VIP = 15;
	public static final int STATE_NO_SOURCE = 16;

	/** 手势（锁屏）锁定 */
	public boolean gestureLocked = false;

	protected Activity activity;
	/** 详情页给出的播放器容器 */
	protected RelativeLayout parentView;
	protected View rootView;
	/** 视频控件所在的层 */
	protected RelativeLayout videoContainer;
	/** 广告层 */
	protected RelativeLayout adContainer;
	/** 状态层：加载、错误、完成、网络提示 */
	protected CommStatusView controller;

	protected View topBar, bottomBar;
	protected ImageView backButton, playButton, nextButton, fullscreenButton, lockButton;
	protected TextView titleView, sourceView, episodeView, definitionView, downloadView, collectView;
	protected TextView curTimeView, totalTimeView;
	protected SeekBar seekBar;
	protected View pauseView, coverView;

	/** 手势：横滑调进度，左侧竖滑调亮度，右侧竖滑调音量，单击显隐控制条，双击播放暂停 */
	protected PlayerGestureListener gestureListener;
	protected EpisodePanel episodePanel;
	protected CommAnthologyForZyView varietyPanel;
	protected DefinitionPopup definitionPopup;

	protected Handler uiHandler;
	protected PlayerAdManager adManager;
	protected PlayRecordDao playRecordDao;

	/** 媒体类型（ContentType2） */
	protected String type = "";

	protected boolean isPrepared = false;
	protected boolean isCompleted = false;
	protected boolean isBuffering = false;
	protected boolean hasError = false;
	protected boolean isStopped = false;
	protected boolean destroyed = false;
	protected boolean isFullScreen = false;
	protected boolean isExiting = false;
	/** 已开始播放过 */
	protected boolean started = false;
	/** 播完从头再播 */
	private boolean loopPlay = false;
	/** 用户点了暂停 */
	private boolean userPaused = false;
	private boolean controlsShown = false;
	private boolean seeking = false;

	/** 播放时长统计：本次开始、上次计时、首次开始的时间戳 */
	protected long startPlayTime = 0;
	protected long lastPlayTime = 0;
	protected long firstPlayTime = 0;
	private boolean adMode = false;

	/** 已播放秒数与总秒数，由进度刷新更新 */
	protected long curTime = 0;
	protected long totalTime = 0;

	/** 清晰度标识与显示名 */
	protected HashMap<String, String> qualityMap = new HashMap<String, String>();
	protected ArrayList<DefinitionEntity> definitionList = new ArrayList<DefinitionEntity>();
	/** 自动切换的备选播放源 */
	protected ArrayList<PlayLinkEntity> autoPlayLinkList = new ArrayList<PlayLinkEntity>();
	/** 待播放的地址，由外部交给播放器 */
	protected Uri pendingUri = null;

	public BasePlayer2(Context context) {
		super(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		uiHandler = new Handler(Looper.getMainLooper(), uiCallback);
		playRecordDao = PlayRecordDao.getInstance(MyApplicationLike.mContext);
		qualityMap.put("normal", "标清");
		qualityMap.put("heigh", "高清");
		qualityMap.put("super", "超清");
	}

	// ======================================== 生命周期 ===================================================

	@Override
	public void onViewAttached(View view) {
		super.onViewAttached(view);
		parentView = (RelativeLayout) view;
	}

	@Override
	protected void onBind() {
		super.onBind();
		initViews();
		initData();
		initAnthology();
	}

	@Override
	public void onPlay() {
		super.onPlay();
		startPlay();
	}

	@Override
	public void onDataChanged(final CommData commData, final PlayerData playerData, final int autoPlaySite) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 详情页在工作线程换来源：播放器的部分交给主线程
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					onDataChanged(commData, playerData, autoPlaySite);
				}
			});
			return;
		}
		super.onDataChanged(commData, playerData, autoPlaySite);
		this.commData = commData;
		this.playerData = playerData;
		release();
		onVideoChanged();
		initData();
		startPlay();
	}

	/**
	 * 铺设播放界面
	 */
	protected void initViews() {
		if (parentView == null) {
			return;
		}
		parentView.removeAllViews();
		rootView = LayoutInflater.from(context).inflate(R.layout.ys_player_base2, parentView, false);
		parentView.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoContainer = (RelativeLayout) rootView.findViewById(R.id.player2_video_container);
		adContainer = (RelativeLayout) rootView.findViewById(R.id.player2_ad_container);
		controller = (CommStatusView) rootView.findViewById(R.id.player2_status_view);
		topBar = rootView.findViewById(R.id.player2_top_bar);
		bottomBar = rootView.findViewById(R.id.player2_bottom_bar);
		backButton = (ImageView) rootView.findViewById(R.id.player2_back);
		titleView = (TextView) rootView.findViewById(R.id.player2_title);
		sourceView = (TextView) rootView.findViewById(R.id.player2_source);
		collectView = (TextView) rootView.findViewById(R.id.player2_collect);
		downloadView = (TextView) rootView.findViewById(R.id.player2_download);
		playButton = (ImageView) rootView.findViewById(R.id.player2_play);
		nextButton = (ImageView) rootView.findViewById(R.id.player2_next);
		curTimeView = (TextView) rootView.findViewById(R.id.player2_cur_time);
		totalTimeView = (TextView) rootView.findViewById(R.id.player2_total_time);
		seekBar = (SeekBar) rootView.findViewById(R.id.player2_seekbar);
		definitionView = (TextView) rootView.findViewById(R.id.player2_definition);
		episodeView = (TextView) rootView.findViewById(R.id.player2_episode);
		fullscreenButton = (ImageView) rootView.findViewById(R.id.player2_fullscreen);
		lockButton = (ImageView) rootView.findViewById(R.id.player2_lock);
		pauseView = rootView.findViewById(R.id.player2_pause_view);
		coverView = rootView.findViewById(R.id.player2_cover);

		View[] clickable = {backButton, playButton, nextButton, definitionView, episodeView, fullscreenButton,
				lockButton, downloadView, collectView, sourceView};
		for (View v : clickable) {
			v.setOnClickListener(this);
		}
		seekBar.setOnSeekBarChangeListener(seekListener);
		controller.setOnStatusListener(statusListener);
		gestureListener = new PlayerGestureListener(context, (ViewGroup) rootView);
		gestureListener.setListener(gestureCallback);
		if (detailData != null && detailData.audioManager != null) {
			gestureListener.setAudioManager(detailData.audioManager);
		} else {
			gestureListener.setAudioManager((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		}
		setControllerEnabled(false);
	}

	/**
	 * 读取影片信息
	 */
	public void initData() {
		if (commData != null && commData.getType() != null) {
			type = commData.getType();
		}
		if (commData != null && commData.getDefinitionList() != null) {
			setDefinitionList(commData.getDefinitionList());
		}
	}

	/** 影片提供的清晰度 */
	protected void setDefinitionList(ArrayList<DefinitionEntity> definitions) {
		definitionList = definitions;
	}

	/**
	 * 开始播放流程
	 */
	public void startPlay() {
		isStopped = false;
		destroyed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopPlay();
	}

	@Override
	public void onRelease() {
		super.onRelease();
		destroyed = true;
		release();
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (controller != null) {
			controller.release();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		onFullscreenChanged(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onFullscreenChanged(boolean fullscreen) {
		super.onFullscreenChanged(fullscreen);
		isFullScreen = fullscreen;
		if (fullscreenButton != null) {
			fullscreenButton.setSelected(fullscreen);
		}
		if (fullscreen) {
			onFullScreen();
		} else {
			onSmallScreen();
		}
		onRefreshUi();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (gestureLocked) {
				return true;
			}
			if (isFullScreen) {
				toggleFullScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNetworkUnavailable() {
		super.onNetworkUnavailable();
		if (isPlaying()) {
			uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}

	// ======================================== 子类实现的播放操作 ===================================================

	protected boolean isPlaying() {
		return false;
	}

	/** 当前播放位置（秒） */
	protected long getCurrentPosition() {
		return 0;
	}

	/** 总时长（秒） */
	protected long getDuration() {
		return 0;
	}

	protected void seekTo(int seconds) {
	}

	protected void pausePlay() {
	}

	protected void resumePlay() {
	}

	/** 停止播放（如移动网络未授权） */
	public void stopPlay() {
		isStopped = true;
	}

	/** 释放播放资源 */
	public void release() {
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
	}

	/** 网络允许后开始（或重新开始）播放 */
	protected void replay() {
		onReplay();
	}

	protected void onReplay() {
	}

	/** 出错后重试 */
	protected void onRetry() {
		hasError = false;
	}

	/** 点击播放按钮，从暂停恢复 */
	protected void onPlayClick() {
		userPaused = false;
		setPauseViewVisible(false);
	}

	/** 打开来源网页播放 */
	protected void onOpenSource() {
	}

	/** 播放下一集；-1 表示当前集的下一集 */
	protected void playNextEpisode(int episode) {
	}

	/** 综艺：从选集面板选了一期；null 表示下一期 */
	protected void onDurationSelected(DurationListEntity entity) {
	}

	/** 综艺：播放一期 */
	public void playDuration(DurationListEntity entity) {
	}

	protected void onDefinitionClick(View anchor) {
	}

	protected void onDefinitionSelected(int position) {
	}

	protected void onDownloadClick() {
		startDownload();
	}

	/** 下载在详情页进行：全屏时先回到详情页 */
	protected void startDownload() {
		if (isFullScreen) {
			toggleFullScreen();
		}
		if (detailCallback != null) {
			detailCallback.onDownloadStateRefresh();
		}
	}

	/** 切换到横屏全屏后 */
	protected void onFullScreen() {
		updateVideoLayout();
	}

	/** 回到竖屏小窗后 */
	protected void onSmallScreen() {
		updateVideoLayout();
	}

	/** 播放区大小变了，视频控件重新布局 */
	public void updateVideoLayout() {
	}

	/** 横竖屏切换后刷新界面 */
	protected void onRefreshUi() {
	}

	/** 播放器准备好后回到上次的播放位置 */
	protected void restorePlayPosition() {
	}

	/** 播放片头广告 */
	protected void onPlayAd() {
	}

	/** 该片是否带广告 */
	public boolean hasAd() {
		return commData != null && commData.isShowAd();
	}

	/** 是否要先播前贴片广告 */
	protected boolean hasPreAd() {
		return adManager != null && adManager.isAdEnabled();
	}

	/** 付费片未购买时只能试看 */
	protected boolean isTrialPlay() {
		return commData != null && commData.isVip() && !commData.isCheckPaySuccess();
	}

	/** 播放器还在用（没有被释放） */
	protected boolean isPlayerActive() {
		return !destroyed;
	}

	/** 广告正在显示 */
	protected boolean isAdPlaying() {
		return adManager != null && adManager.hasAdView();
	}

	/** 开始播放时记下时间 */
	protected void reportPlayStart() {
		startPlayTime = System.currentTimeMillis();
		lastPlayTime = startPlayTime;
		if (firstPlayTime == 0) {
			firstPlayTime = startPlayTime;
		}
	}

	/** 重新检查网络与播放模式，允许后播放 */
	protected void reloadPlayer() {
		PlayModeManager.getInstance().dispatchPlay(MyApplicationLike.mContext, playModeCallback);
	}

	/** 没有网络 */
	protected void onNoNetwork() {
	}

	/** 自动收起控制条 */
	protected void onHideControls() {
		setControlBarVisible(false);
	}

	/** 读取总时长 */
	protected void updateDuration() {
		totalTime = getDuration();
	}

	/** 付费片 */
	protected boolean isVip() {
		return commData != null && commData.isVip();
	}

	/** 检查播放器是否正在放广告 */
	protected void onCheckAdState() {
	}

	/** 广告播放中：收起控制条 */
	protected void enterAdMode() {
		adMode = true;
		setControlBarVisible(false);
	}

	protected void exitAdMode() {
		adMode = false;
	}

	/** 界面还在详情页上 */
	protected boolean isAttached() {
		return rootView != null && rootView.getParent() != null;
	}

	/** 换了片子 */
	protected void onVideoChanged() {
		resetPlayState();
	}

	/** 准备选集面板 */
	protected void initAnthology() {
	}

	/** 点了返回 */
	protected void onBack() {
	}

	/** 已交出播放地址，开始加载 */
	protected void onStartLoading() {
		hasError = false;
		isCompleted = false;
	}

	/** 视频开始播放 */
	protected void onPlayStarted() {
		isPrepared = true;
		userPaused = false;
		hideLoading();
		setCoverVisible(false);
		setPauseViewVisible(false);
		updatePlayButton(true);
		showController();
	}

	/** 换片或换集前重置播放状态 */
	protected void resetPlayState() {
		isPrepared = false;
		isCompleted = false;
		curTime = 0;
		updateProgress(0);
	}

	public void refreshTitle() {
	}

	protected void onShowSpotAd() {
	}

	protected void onHideSpotAd() {
	}

	protected void onSeekStart() {
		seeking = true;
	}

	protected void onSeekEnd() {
		seeking = false;
	}

	/** 拖动进度条结束 */
	protected void onSeek(int seconds) {
		seekTo(seconds);
	}

	/** 进度条拖动完成 */
	public void onSeekBarProgress() {
		onSeek(seekBar.getProgress());
	}

	/** 每秒的进度刷新 */
	protected void updateProgress() {
		curTime = getCurrentPosition();
		totalTime = getDuration();
	}

	// ======================================== 界面 ===================================================

	/**
	 * 显示状态层
	 */
	protected void showState(int state) {
		if (controller == null) {
			return;
		}
		controller.setVisibility(View.VISIBLE);
		switch (state) {
			case STATE_LOADING:
			case STATE_PREPARING:
			case STATE_BUFFERING:
				controller.showLoading(CommStatusView.LOADING_NORMAL);
				break;
			case STATE_RECORD:
				controller.showLoading(CommStatusView.LOADING_RECORD);
				break;
			case STATE_NO_NETWORK:
				// 重试按钮在出错页上
				controller.showError();
				controller.showRetry();
				break;
			case STATE_FINISH:
				setControlBarVisible(false);
				controller.showFinish();
				break;
			case STATE_ERROR:
				setControlBarVisible(false);
				showErrorPage();
				break;
			case STATE_NETWORK_OPEN:
				controller.showNetworkOpen();
				break;
			case STATE_NETWORK_CONTINUE:
				controller.showNetworkContinue();
				break;
			case STATE_NETWORK_RETRY:
				controller.showNetworkContinueRetry();
				break;
			case STATE_VIP:
				controller.showVipLoading(CommStatusView.LOADING_NORMAL);
				break;
			case STATE_NO_SOURCE:
				controller.showNoSource();
				break;
			default:
				break;
		}
	}

	/** 播放出错页 */
	protected void showErrorPage() {
		hasError = true;
		controller.showError();
	}

	/** 播放插件下载进度 */
	protected void showPluginProgress(int percent, String source) {
		if (controller != null) {
			controller.setVisibility(View.VISIBLE);
			controller.showPluginProgress(percent, source);
		}
	}

	/** 视频层显示与否（广告时隐藏） */
	protected void setVideoVisible(boolean visible) {
		if (videoContainer != null) {
			videoContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected void hideLoading() {
		if (controller != null) {
			controller.hideAll();
		}
	}

	protected void setControllerEnabled(boolean enabled) {
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
			playButton.setEnabled(enabled);
		}
	}

	protected void setControlBarVisible(boolean visible) {
		controlsShown = visible;
		if (topBar != null) {
			topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
			bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
		if (visible) {
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY);
		}
	}

	protected void showController() {
		setControlBarVisible(true);
	}

	protected void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	protected void setTitleVisible(boolean visible) {
		if (titleView != null) {
			titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** 收藏、下载等更多操作 */
	protected void setMoreVisible(boolean visible) {
		if (collectView != null) {
			collectView.setVisibility(visible ? View.VISIBLE : View.GONE);
			downloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setSeekEnabled(boolean enabled) {
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
	}

	protected void setSourceText(String text) {
		if (sourceView != null) {
			sourceView.setText(text);
		}
	}

	protected void setSourceVisible(boolean visible) {
		if (sourceView != null) {
			sourceView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setEpisodeVisible(boolean visible) {
		if (episodeView != null) {
			episodeView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setDefinitionText(String text) {
		if (definitionView != null) {
			definitionView.setText(text);
		}
	}

	protected void setDefinitionVisible(boolean visible) {
		if (definitionView != null) {
			definitionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** 离线播放时隐藏只在线才有的按钮 */
	protected void setOnlineViewsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		if (sourceView != null) {
			sourceView.setVisibility(visibility);
			downloadView.setVisibility(visibility);
			collectView.setVisibility(visibility);
			definitionView.setVisibility(visibility);
		}
	}

	protected void setDefinitionEnabled(boolean enabled) {
		if (definitionView != null) {
			definitionView.setEnabled(enabled);
		}
	}

	protected void setDefinitionColor(int colorId) {
		if (definitionView != null) {
			definitionView.setTextColor(context.getResources().getColor(colorId));
		}
	}

	/** 完成页 */
	protected void setCompleteViewVisible(boolean visible) {
		if (visible) {
			showState(STATE_FINISH);
		} else if (isCompleted) {
			hideLoading();
		}
	}

	protected void setDownloadEnabled(boolean enabled) {
		if (downloadView != null) {
			downloadView.setEnabled(enabled);
		}
	}

	protected void setCollected(boolean collected) {
		if (collectView != null) {
			collectView.setSelected(collected);
		}
	}

	/** 播放按钮：true 为播放中 */
	protected void updatePlayButton(boolean playing) {
		if (playButton != null) {
			playButton.setSelected(playing);
		}
	}

	protected void setPauseViewVisible(boolean visible) {
		if (pauseView != null) {
			pauseView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setCoverVisible(boolean visible) {
		if (coverView != null) {
			coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setErrorVisible(boolean visible) {
		if (visible) {
			showState(STATE_ERROR);
		} else {
			hideLoading();
		}
	}

	protected void addVideoView(View videoView) {
		if (videoContainer != null) {
			videoContainer.removeAllViews();
			videoContainer.addView(videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 刷新进度条与时间；position 为 -1 时取当前播放位置
	 */
	protected void updateProgress(int position) {
		long pos = position >= 0 ? position : curTime;
		if (seekBar != null && !seeking) {
			seekBar.setMax((int) totalTime);
			seekBar.setProgress((int) pos);
			curTimeView.setText(formatTime((int) pos));
			totalTimeView.setText(formatTime((int) totalTime));
		}
	}

	protected void enterFullScreen() {
		if (!isFullScreen) {
			toggleFullScreen();
		}
	}

	protected void exitFullScreen() {
		if (isFullScreen) {
			toggleFullScreen();
		}
	}

	protected void toggleFullScreen() {
		if (activity == null) {
			return;
		}
		if (isFullScreen) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	protected void exitPlayer() {
		if (isExiting) {
			return;
		}
		isExiting = true;
		if (detailCallback != null) {
			detailCallback.onBackRequested();
		} else if (activity != null) {
			activity.finish();
		}
	}

	// ======================================== 暂停状态 ===================================================

	protected boolean isUserPaused() {
		return userPaused;
	}

	protected void setUserPaused(boolean paused) {
		userPaused = paused;
	}

	protected boolean isSeeking() {
		return seeking;
	}

	// ======================================== 选集 ===================================================

	/** 剧集选集面板 */
	protected void initEpisodeAnthology(int total, String phaseId, int isOver) {
		if (episodePanel == null) {
			episodePanel = new EpisodePanel(context);
			episodePanel.setSourceListener(episodeListener);
			if (parentView != null) {
				parentView.addView(episodePanel.getView());
			}
			episodePanel.hideImmediately();
		}
		String albumId = commData != null ? String.valueOf(commData.getId()) : "";
		String albumTitle = commData != null ? commData.getTitle() : "";
		episodePanel.updateEpisodes(total, parsePhase(phaseId), isOver, albumId, albumTitle);
	}

	/** 综艺选集面板 */
	protected void initVarietyAnthology(int videoId, String phaseId, String source, String title) {
		if (varietyPanel == null) {
			varietyPanel = new CommAnthologyForZyView(context);
			varietyPanel.setOnItemClickForZyListener(new CommAnthologyForZyView.OnEpisodeClickListener() {
				@Override
				public void onEpisodeClick(DurationListEntity episode) {
					onDurationSelected(episode);
				}
			});
			if (parentView != null) {
				parentView.addView(varietyPanel);
			}
		}
		varietyPanel.setPlayParams(videoId, source, title);
		varietyPanel.setSelected(phaseId);
	}

	/** 点了选集 */
	protected void onAnthologyClick() {
		showAnthologyPanel();
	}

	protected void showAnthologyPanel() {
		if (varietyPanel != null && ContentType2.TYPE_VARIETY.equals(type)) {
			varietyPanel.expand();
		} else if (episodePanel != null) {
			episodePanel.expand();
		}
	}

	protected void hideMenus() {
		if (episodePanel != null && episodePanel.isShowing()) {
			episodePanel.collapse();
		}
		if (varietyPanel != null && varietyPanel.getVisibility() == View.VISIBLE) {
			varietyPanel.collapse();
		}
		if (definitionPopup != null) {
			definitionPopup.dismiss();
		}
	}

	/** 选中的集数变了，告诉详情页 */
	protected void updateSelectedEpisode(String phase) {
		if (detailCallback != null) {
			detailCallback.onAnthologyChanged(phase, type);
		}
	}

	protected void selectDuration(DurationListEntity entity) {
		if (entity != null) {
			if (varietyPanel != null) {
				varietyPanel.setSelected(entity.getEpisode());
			}
			updateSelectedEpisode(entity.getEpisode());
		}
	}

	/** 在剧集面板中选中第 index 集（从 0 起） */
	protected void selectEpisode(int index) {
		if (episodePanel != null && commData != null) {
			episodePanel.updateEpisodes(commData.getTotal(), index + 1, commData.getIsOver(), String.valueOf(commData.getId()), commData.getTitle());
		}
	}

	/** 用网页打开来源页面 */
	protected void openSourcePage(String url, String source) {
		if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
			Navigator.openWebPage(context, url);
		}
	}

	/** 综艺：播放 phase 之后的一期 */
	protected void playNextPhase(String phase) {
		ArrayList<DurationListEntity> durations = commData != null ? commData.getDurationList() : null;
		if (durations != null && phase != null) {
			for (int i = 0; i < durations.size() - 1; i++) {
				if (phase.equals(durations.get(i).getEpisode())) {
					playDuration(durations.get(i + 1));
					return;
				}
			}
		}
		Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning), Toast.LENGTH_SHORT).show();
	}

	/** 详情页换了综艺期数列表 */
	public void refreshDurationList() {
		if (varietyPanel != null && commData != null) {
			varietyPanel.setSelected(commData.getPhaseId());
		}
	}

	/** 短视频：换到第 index 个 */
	protected void selectItem(String index) {
		if (detailCallback != null) {
			detailCallback.onShortVideoSelected(index, commData != null ? commData.getSource() : "");
		}
	}

	/** 播放已下载的一集：交给详情页用本地播放器打开 */
	protected void playDownloaded(PhraseEntity.VidEntity vidEntity) {
		if (detailCallback != null) {
			detailCallback.onItemSelected(null, vidEntity);
		}
	}

	/** 播放已下载的一期 */
	protected void playLoadedDuration(DurationListEntity entity) {
		if (detailCallback != null) {
			detailCallback.onItemSelected(entity, null);
		}
	}

	/** 已下载：key 为下载名（片名与集数）加媒体类型 */
	protected boolean isDownloaded(String key) {
		return PlayRecordUtils.isDownloaded(key);
	}

	protected int parsePhase(String phase) {
		try {
			return Integer.parseInt(phase);
		} catch (Exception e) {
			return 0;
		}
	}

	// ======================================== 清晰度 ===================================================

	protected void showDefinitionList(View anchor, List<String> definitions, int selected) {
		if (definitionPopup == null) {
			definitionPopup = new DefinitionPopup(context);
			definitionPopup.setOnDefinitionSelectListener(new DefinitionPopup.DefinitionSelectListener() {
				@Override
				public void onDefinitionSelected(int position, String name) {
					setDefinitionText(name);
					BasePlayer2.this.onDefinitionSelected(position);
				}
			});
		}
		definitionPopup.setDefinitions(definitions);
		definitionPopup.setSelectedIndex(selected);
		definitionPopup.showAt(anchor, 0, 0);
	}

	// ======================================== 播放记录 ===================================================

	/** 上次播放到的位置（秒），没有记录或已看完为 0 */
	protected int getPlayRecord() {
		if (commData == null) {
			return 0;
		}
		PlayRecordInfo record = playRecordDao.findRecord(commData.getId(), type, null);
		if (record == null || record.getItime() <= 0) {
			return 0;
		}
		String latest = commData.getLatestPhase();
		if (!TextUtils.isEmpty(record.getLatest()) && !TextUtils.isEmpty(latest) && !record.getLatest().equals(latest)) {
			return 0;
		}
		return record.getItime();
	}

	protected void savePlayRecord(CommData commData, PlayerData playerData, int seconds) {
		int position = seconds > 0 ? seconds : (int) curTime;
		PlayRecordHelper.saveWatchRecord(MyApplicationLike.mContext, commData, playerData, position, (int) totalTime);
	}

	/** 播放完毕：isLast 为 true 时没有下一集，显示完成页，否则播放下一集 */
	protected void onPlayFinished(boolean isLast) {
		if (loopPlay) {
			replay();
		} else if (isLast) {
			onPlayFinished();
		} else {
			playNextEpisode(-1);
		}
	}

	protected void setLoopPlay(boolean loop) {
		loopPlay = loop;
	}

	/** 播放成功或失败的统计 */
	protected void reportStatus(int extra, int status) {
		Log.i("info", "play status " + status + " extra " + extra + " " + type);
	}

	protected void onPlayFinished() {
		finishPlay();
	}

	protected void finishPlay() {
		isCompleted = true;
		updatePlayButton(false);
		showState(STATE_FINISH);
	}

	// ======================================== 播放模式与网络 ===================================================

	protected PlayModeManager.PlayModeCallback playModeCallback = new PlayModeManager.PlayModeCallback() {
		@Override
		public void onNoNetwork() {
			showState(STATE_NO_NETWORK);
			BasePlayer2.this.onNoNetwork();
		}

		@Override
		public void onAuthorizedPlay(int mode) {
			replay();
		}

		@Override
		public void onUnauthorized() {
			showState(STATE_NETWORK_CONTINUE);
		}

		@Override
		public void onMobileData(int mode) {
			replay();
		}
	};

	public String formatTime(int totalSeconds) {
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds % 3600) / 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	// ======================================== 事件 ===================================================

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			if (isFullScreen) {
				toggleFullScreen();
			} else {
				onBack();
				exitPlayer();
			}
		} else if (v == playButton) {
			togglePlay();
		} else if (v == nextButton) {
			playNextEpisode(-1);
		} else if (v == definitionView) {
			onDefinitionClick(v);
		} else if (v == episodeView) {
			onAnthologyClick();
		} else if (v == fullscreenButton) {
			toggleFullScreen();
		} else if (v == lockButton) {
			gestureLocked = !gestureLocked;
			lockButton.setSelected(gestureLocked);
			gestureListener.setGestureBlocked(gestureLocked);
			setControlBarVisible(!gestureLocked);
		} else if (v == downloadView) {
			onDownloadClick();
		} else if (v == sourceView) {
			onOpenSource();
		} else if (v == collectView) {
			if (commData != null) {
				boolean collected = collectView.isSelected();
				PlayRecordHelper.updateCollection(MyApplicationLike.mContext, commData, collected);
				setCollected(!collected);
			}
		}
	}

	/** 播放与暂停之间切换 */
	private void togglePlay() {
		if (isPlaying()) {
			userPaused = true;
			pausePlay();
			updatePlayButton(false);
			setPauseViewVisible(true);
			onShowSpotAd();
		} else {
			onHideSpotAd();
			onPlayClick();
		}
	}

	private PlayerListener2 gestureCallback = new PlayerListener2() {
		@Override
		public void onPlayStart() {
			gestureListener.setDuration((int) totalTime * 1000);
			gestureListener.setStartProgress((int) getCurrentPosition() * 1000);
		}

		@Override
		public void onPlayPause() {
			onCheckAdState();
			if (!adMode && !gestureLocked) {
				setControlBarVisible(!controlsShown);
			}
		}

		@Override
		public void onPlayStop() {
			seeking = false;
		}

		@Override
		public void onPlayComplete() {
			if (!gestureLocked && isPrepared) {
				togglePlay();
			}
		}

		@Override
		public void setSpeed(float brightness) {
			if (activity != null) {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = brightness;
				activity.getWindow().setAttributes(lp);
			}
		}

		@Override
		public void onVideoSizeChanged(int maxVolume, int volumePercent) {
		}

		@Override
		public void onLoadingChanged(boolean rewinding, int positionMs) {
			seeking = false;
			updateProgress(positionMs / 1000);
			seeking = true;
			setControlBarVisible(true);
		}

		@Override
		public void onSeek(int positionMs) {
			seeking = false;
			BasePlayer2.this.onSeek(positionMs / 1000);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (fromUser && curTimeView != null) {
				curTimeView.setText(formatTime(progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			onSeekStart();
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			onSeekEnd();
			onSeekBarProgress();
		}
	};

	private EpisodeClickListener episodeListener = new EpisodeClickListener() {
		@Override
		public void onPhaseClick(int phase, int page, int type) {
		}

		@Override
		public void onItemClick(View v, int phase, int type) {
			hideMenus();
			playNextEpisode(phase);
		}

		@Override
		public void onVidClick(PhraseEntity.VidEntity vidEntity) {
			hideMenus();
			playNextEpisode(parsePhase(vidEntity.getOrder()) - 1);
		}
	};
	private Handler.Callback uiCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HIDE_CONTROLS:
					if (isPlaying()) {
						onHideControls();
					}
					break;
				case MSG_NO_NETWORK:
					pausePlay();
					showState(STATE_NO_NETWORK);
					onNoNetwork();
					break;
				case MSG_PLAY_END:
					onPlayFinished(true);
					break;
				default:
					break;
			}
			return true;
		}
	};

	// ======================================== 状态层按钮 ===================================================

	private PlayerStatusListener statusListener = new PlayerStatusListener() {
		@Override
		public void onVipPayClick() {
			if (detailCallback != null) {
				detailCallback.onVipPayRequired();
			}
		}

		@Override
		public void onVipLoginClick() {
			if (detailCallback != null) {
				detailCallback.onLoginRequired();
			}
		}

		@Override
		public void onUnreceivedOrderClick() {
			if (detailCallback != null) {
				detailCallback.onBuyVipClick();
			}
		}

		@Override
		public void onRetryClick() {
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				hideLoading();
				onRetry();
			}
		}

		@Override
		public void onFinishPlayClick() {
			hideLoading();
			isCompleted = false;
			replay();
		}

		@Override
		public void onErrorPlayClick() {
			hideLoading();
			onRetry();
		}

		@Override
		public void onNetworkOpenClick() {
			hideLoading();
			replay();
		}

		@Override
		public void onNetworkContinueClick() {
			hideLoading();
			replay();
		}

		@Override
		public void onNetworkContinueRetryClick() {
			hideLoading();
			onRetry();
		}

		@Override
		public void onContactQqClick() {
		}

		@Override
		public void onPlayClick() {
			hideLoading();
			BasePlayer2.this.onPlayClick();
		}

		@Override
		public void onNoSourceClick() {
			onOpenSource();
		}
	};
}
