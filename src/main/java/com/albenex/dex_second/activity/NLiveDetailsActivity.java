/*
 * Drives a live-TV detail page: it plays one channel in an embedded player, shows that channel's
 * playbill as a date list beside a per-day program list, and lets the user switch channels from a
 * lazily loaded popup. The channel id and name come from the launching intent, either as URI query
 * parameters or as extras, and flow into the player, the media controls and the playbill request.
 * Playbill responses are parsed on a background work thread. The results go back to the main
 * thread through MainHandler messages, which also drive a timer that moves the "now playing" mark
 * forward. Touch gestures on the player adjust brightness or volume, and a gravity or
 * accelerometer listener rotates to landscape.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.cibn.MediaControlView;
import com.albenex.bean.ItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.RightListAdapter;
import com.albenex.dex_second.bean.common.NLiveDetailEntity;
import com.albenex.dex_second.bean.common.NLiveSelChannelEntity;
import com.albenex.dex_second.bean.common.NPlayBillBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.DateUtil;
import com.albenex.dex_second.widget.ChannelPopup;
import com.albenex.dex_second.widget.PlayerLoadingView;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdViews;
import com.albenex.util.NetworkUtils;
import com.albenex.util.ScreenUtils;
import com.albenex.widget.CommDialog;
import com.albenex.widget.CommLoading;
import com.starschina.abs.media.ThinkoPlayerListener;
import com.starschina.media.ThinkoEnvironment;
import com.starschina.media.ThinkoPlayerView;
import com.pelvivia.log.Statistics;
import com.statusbar.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 直播播放页
 * 
 * 点击频道名称后弹出选择频道的下拉列表，选中某一频道后开播该频道直播
 */

@SuppressLint("HandlerLeak")
public class NLiveDetailsActivity extends BaseActivity implements View.OnClickListener, ChannelPopup.ChannelSelectListener {

	/**
	 * Player lifecycle states stored in playerState; onResume replays the channel when the state
	 * is STATE_PAUSED, which onPause sets after stopping the player.
	 */
	private static final int STATE_STARTED = 1;//正在播放
	private static final int STATE_PREPARING = 2;//正在加载
	private static final int STATE_RELEASED = 3;//释放
	private static final int STATE_PAUSED = 4;//暂停，调用stop()

	/**
	 * MSG_LOAD_FAILED, MSG_NEXT_PROGRAM and MSG_SHOW_LIST are handled by MainHandler, so their
	 * values must stay distinct from each other.
	 */
	private static final int MSG_LOAD_FAILED = 5055;//节目单加载失败
	private static final int MSG_NEXT_PROGRAM = 5059;//NEXT节目
	private static final int MSG_SHOW_LIST = 5069;//展示播放列表

	/**
	 * Handled only by WorkHandler, so handleDetailResult runs off the main thread.
	 */
	private static final int MSG_DETAIL_LOADED = 3059;// 3059直播详情消息跳转ID

	/**
	 * Keys read by parseIntent when the intent carries no data URI; the id extra is a string that
	 * is parsed to an int.
	 */
	public static String EXTRA_LIVE_ID = "liveID";// 直播ID包
	public static String EXTRA_LIVE_NAME = "liveName";// 直播名称包
	public static String EXTRA_LIVE_FLAG = "liveFlag";//直播来源标记

	public static int playMode = 1;

	private RelativeLayout.LayoutParams loadingLayoutParams;
	private RelativeLayout retryLayout;
	private TextView retryText;
	private Button retryButton;
	DateAdapter leftListAdapter;
	RightListAdapter rightListAdapter;
	RelativeLayout voiceLayout;
	private ImageView voiceIcon;
	RelativeLayout lightLayout;
	private AudioManager audioManager;
	GestureDetector gestureDetector;
	private int maxVolume;
	/**
	 * Day labels built by buildDateList; DateAdapter reads its count and text from this field, so
	 * it must stay index-aligned with programList.
	 */
	private List<String> dateList;// 节目单 左侧 日期list
	/**
	 * One entry per day, in the same order as dateList; entry 0 is the day treated as today and is
	 * the one the now-playing logic mutates.
	 */
	List<NLiveDetailEntity.InfoEntity.ItemsEntity> programList;// 节目单 右侧 每天的列表

	/**
	 * Current channel id; a value above 0 marks the page as already initialised, which parseIntent
	 * uses to choose between first setup and a channel change.
	 */
	int liveId;
	String liveName;

	private HandlerThread handlerThread;
	/**
	 * Handler on handlerThread's looper; it must exist before any playbill request returns,
	 * because onSuccess posts into it.
	 */
	WorkHandler workHandler;
	private int playerWidth;
	private int playerHeight;
	private SharedPreferences.Editor prefsEditor;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationSensorListener orientationListener;
	Uri dataUri;
	public SharedPreferences sharedPrefs;

	private TextView playbillDescText;
	private ListView leftList;//频道播放列表界面 左边列表
	ListView rightList;// 频道播放列表界面 右边列表
	private TextView selChannelText;// 频道名称
	private RelativeLayout playerContainer;
	private ChannelPopup channelPopup;
	private LinearLayout noPlaybillLayout;
	CommLoading loadingProgress; // 播放器加载进度条
	ThinkoPlayerView playerView;
	MediaControlView mediaControl;
	private PlayerLoadingView playerLoadingView; // 覆盖在全屏播放器上面的启动加载界面 

	protected ImageView lightIcon = null;
	protected ProgressBar lightProgress = null;
	protected ProgressBar voiceProgress = null;
	//声音
	private int savedVolume = -1;
	boolean gestureIdle = true;
	/**
	 * Index into today's program list (programList entry 0) of the program currently marked as
	 * playing; it is advanced by playNextProgram.
	 */
	int currentProgramIndex = 0;
	// 播放下一个节目 的时间间隔（秒数）
	private long nextProgramDelay = 0;
	/**
	 * Seconds until the next program starts, measured from the start of the current one;
	 * MSG_NEXT_PROGRAM is scheduled only when it is above zero.
	 */
	private Context context = NLiveDetailsActivity.this;
	private int liveFlag = 0;
	//播放状态
	private int playerState = 0;
	private boolean useBrightnessAdjust = false;
	boolean doubleTapped = false; // 标志是否双击触发
	private RelativeLayout adContainer = null;
	/**
	 * Created during field initialisation, which happens on the thread constructing the activity,
	 * so its messages run on the main thread.
	 */
	MainHandler mainHandler = new MainHandler(this);

	private ThinkoPlayerListener playerListener = new ThinkoPlayerListener() {

		@Override
		public void onError(int type, int errCode, String extra) {
			if(playerView != null) {
				playerLoadingView.reset(); 
			}
		}

		@Override
		public void onComplete() {
			if(playerView != null) {
				playerLoadingView.reset();
			}
		}

		@Override
		public void onBufferingUpdate(int percent) {
			// The loading overlay is visible only while buffering is partway, from 1 to 99
			// percent; at 0 or 100 it is hidden.
			if (percent > 0 && percent < 100) {
				playerLoadingView.show();
			}else {				
				playerLoadingView.hide();
			}
		}

		@Override
		public boolean i_onLoadingSoFarLoaded(long time) {
			if(time != 0) 
				playerLoadingView.showLoadTime(time, 1);
			return true;
		}

		@Override
		public boolean i_onSpeedChecked(int speed) {
			if(speed != 0)
			playerLoadingView.showSpeed(speed, 1);
			return true;
		}

		// For an ad the overlay stays as it is; for real content it is shown until the first frame
		// arrives.
		@Override
		public boolean i_onPrepared(boolean isAD) {
			if (!isAD) {
				playerLoadingView.show();
			}
			return false;
		}

		@Override
		public boolean i_onFirstFrame(boolean isAD) {
			if(!isAD) {
				playerLoadingView.hide();
			}
			return false;
		}

		@Override
		public boolean i_onChangedTVStation(long time) {
			playerLoadingView.showLoadTime(time, 2);
			return true;
		}

		@Override
		public boolean i_onChangedSpeed(long time) {
			playerLoadingView.showSpeed(time, 2);
			return true;
		}
	};

	private MediaControlView.MediaControlListener mediaCtrlListener = new MediaControlView.MediaControlListener() {

		@Override
		public void onShow() {
		}

		@Override
		public void onHide() {
		}

		@Override
		public void onBackClick() {
			toggleOrientation();
		}

		@Override
		public void onScreenChange() {
			switchOrientation();
		}

		@Override
		public void onError() {
		}

		@Override
		public boolean onBufferingSoFar(int percent) {
			return false;
		}

		@Override
		public boolean onPositionChanged(int position) {
			return false;
		}

		@Override
		public boolean onPlayerReset(int playerId) {
			return false;
		}

		// Cancelling from the control view restarts the current channel from scratch.
		@Override
		public boolean onCanceled() {
			playChannel(liveId, liveName);
			return false;
		}

	};

	/**
	 * Back handling for both the back key and the control view's back button: in portrait it
	 * leaves the page, and in any other orientation it returns to portrait first.
	 */
	final void toggleOrientation() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			goBack();
		} else {
			switchOrientation();
		}
	}

	public void goBack() {
		// When the page was opened from a data URI and the main screen is not active, the app's
		// launcher intent is started before finishing, so the user lands in the app instead of
		// leaving it. The start and finish run one second later on the work thread's handler.
		if (dataUri != null && !MyApplicationLike.isMainActive()) {
			final Intent i = getPackageManager().getLaunchIntentForPackage("com.albenex");
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			workHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(i);
					finish();
				}
			}, 1000);
		} else {
			Navigator.finishWithSlideAnimation(NLiveDetailsActivity.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 沉浸式状态栏
		 */
		StatusBarUtils.setStatusBarColor(this, R.color.black);
		setContentView(R.layout.ys_activity_nlive_details);

		// maxVolume scales vertical swipe distance into volume steps in adjustVolume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		gestureDetector = new GestureDetector(this, new GestureListener());
		playerWidth = ScreenUtils.getScreenWidth(this);
		// The portrait player height is the layout dimension plus 5 pixels; it is reused when
		// returning from landscape.
		playerHeight = getResources().getDimensionPixelSize(R.dimen.live_details_videoplayer_height)+5;

		// The player environment is set up only above API 10, and any failure from it is swallowed
		// so the page still opens.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				ThinkoEnvironment.setUp(this);
			} catch (Exception e) {
			}
		}

		initViews();
		regiserNetChangedReceiver();
		Statistics.onEvent(getApplicationContext(), "直播_播放_cibn源");
	}
	
	/**
	 * Playback is attempted only with a network, but the playbill request goes out in either case,
	 * so the list can still fail or succeed on its own.
	 */
	private void playVideo() {
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			playChannel(liveId, liveName);
		}else {
			this.showNetworkTip(false);
		}
		Log.e("cibn", "playVideo()..liveID.." + liveId + "..liveName.." + liveName);
		loadPlaybill(liveId);
	}

	private void initViews() {
		// Order matters. parseIntent sets liveId and liveName, which initPlayer passes to the
		// control view. The work thread must exist before playVideo because a loaded playbill is
		// posted to workHandler.
		findViews();
		parseIntent();
		initWorkThread();
		initPlayer();
		applyBrightness();
		initPrefs();
		setListeners();
		playVideo();
		showAd();
	}

	/**
	 * On mobile data a confirmation dialog asks before playing. With no network, the retry panel
	 * shows instead and its button calls playChannel again.
	 */
	public void showNetworkTip(boolean isMobileNetwork) {
		try {
			if (isMobileNetwork) {
				CommDialog dialog = new CommDialog(NLiveDetailsActivity.this);
				dialog.setDialogType(CommDialog.CONTINUE_PLAY);
				dialog.setCallback(new CommDialog.DialogCallback() {

					@Override
					public void onConfirm() {
						playChannel(liveId, liveName);
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.show();
			} else {
				retryText.setText("没有可用网络,无法继续播放");
				retryLayout.setVisibility(View.VISIBLE);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		Log.e("cibn", "onNewIntent()....");

		// parseIntent calls changeChannel when a channel is already set, which reloads the
		// playbill and switches the stream; playVideo then plays and loads the playbill again for
		// the resulting liveId.
		parseIntent();
		playVideo();

		// Marks the program after currentProgramIndex with flag 3 in today's list, and refreshes
		// the right list only when today is the selected date.
		highlightCurrentProgram();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(playerView != null) {
			// After onPause has stopped the player, the state is STATE_PAUSED, so the channel is
			// prepared again rather than simply resumed.
			if (playerState == STATE_STARTED) {
				playerView.start();
				mediaControl.onPlayStart();
			} else if(playerState == STATE_PAUSED) {
				playChannel(liveId, liveName);
			}
		}
		/**
		 * 注册传感器，以让屏幕旋转
		 */
		registerSensor();
		MobclickAgent.onPageStart("Cibn_Live_player_Page"); // 统计页面
		EventStatistics.reportResume(this);
		
	    Statistics.onEvent(this, "直播_" +liveName +"_访问量");
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (playerView != null) {
				// Stopping here is what makes onResume restart the stream via playChannel.
				playerView.stop();
				playerState = STATE_PAUSED;
			}
			unregisterSensor();
			MobclickAgent.onPageEnd("Cibn_Live_player_Page");
			EventStatistics.reportPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player, ends the work thread and removes any pending next-program timer, so
	 * playNextProgram cannot fire on a destroyed page.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(playerView != null) {
			playerView.release();
			playerState = STATE_RELEASED;
									
		}
		if (handlerThread != null)
			handlerThread.quit();
		if(mainHandler != null) 
			mainHandler.removeMessages(MSG_NEXT_PROGRAM);
		if (channelPopup != null)
			channelPopup.dismiss();
		unRegiserNetChangedReceiver();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateScreenSize();
		try {
			// Landscape: the window goes fullscreen (or drops the force-not-fullscreen flag,
			// depending on StatusBarUtils), the status bar is hidden, and the container and player
			// fill the screen. Portrait restores the fixed-height player and the size captured in
			// onCreate.
			if (!isPortrait()) {
				if (StatusBarUtils.useForceNotFullscreen()) {
					this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				} else {
					this.getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				StatusBarUtils.setStatusBarVisibility(this, View.GONE);
				playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// The player size is passed as zero here, while portrait passes the measured width
				// and height.
				playerView.setPlayerSize(0, 0);
				playerView.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mediaControl.setLandscape();
			} else
			// 切换到竖版 设置正常模式
			{
				if (StatusBarUtils.useForceNotFullscreen()) {
					this.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				} else {
					this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				StatusBarUtils.setStatusBarVisibility(this, View.VISIBLE);
				playerContainer
						.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								getResources()
										.getDimensionPixelSize(
												R.dimen.live_details_videoplayer_height)));
				playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.live_details_videoplayer_height)));
				playerView.setPlayerSize(playerWidth, playerHeight);
				mediaControl.setPortrait();
			}
			// The popup is anchored below the channel label, so it is dismissed whenever the
			// layout changes.
			if (channelPopup != null && channelPopup.isShowing()) {
				channelPopup.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private void findViews() {
		playerContainer = (RelativeLayout) findViewById(R.id.nlive_details_player_container);
		selChannelText = (TextView) findViewById(R.id.nlive_details_sel_channel);
		rightList = (ListView) findViewById(R.id.nlive_details_right_list);
		leftList = (ListView) findViewById(R.id.nlive_details_left_list);
		playbillDescText = (TextView) findViewById(R.id.nlive_details_playbill_dec);

		noPlaybillLayout = (LinearLayout) findViewById(R.id.nlive_details_no_playbill);
		loadingProgress = (CommLoading) findViewById(R.id.nlive_details_progress);
		playerView = (ThinkoPlayerView) findViewById(R.id.nlive_details_thinkoplayer);

		retryLayout = (RelativeLayout) findViewById(R.id.click_retry);
		retryText = (TextView) findViewById(R.id.click_retry_txt);
		retryButton = (Button) findViewById(R.id.click_retry_btn);

		// Both the retry button and its text register this activity, but onClick has a case only
		// for the button id.
		retryButton.setOnClickListener(this);
		retryText.setOnClickListener(this);

		// Both adapters are created before parseIntent and playVideo, so playbill results always
		// find an adapter to fill.
		leftListAdapter = new DateAdapter();
		leftList.setAdapter(leftListAdapter);

		rightListAdapter = new RightListAdapter(this);
		rightList.setAdapter(rightListAdapter);

		voiceLayout = (RelativeLayout) findViewById(R.id.commplayer_center_voice_rlyt);
		voiceIcon = (ImageView) findViewById(R.id.commplayer_center_voice_iv);
		voiceProgress = (ProgressBar) findViewById(R.id.commplayer_center_voice_progress);

		lightLayout = (RelativeLayout) findViewById(R.id.commplayer_center_light_rlyt);
		lightIcon = (ImageView) findViewById(R.id.commplayer_center_light_iv);
		lightProgress = (ProgressBar) findViewById(R.id.commplayer_center_light_progress);

		adContainer = (RelativeLayout) findViewById(R.id.detail_live_adcontainer);
	}

	/**
	 * 展示广告
	 */
	private void showAd() {
		// 详情页的广告
		List<ItemEntity.AdEntity> adEntityList = AdDataHelper.getDetailBriefAds();
		// The ad view is added only when the detail ads list is non-empty; any previous ad view is
		// removed first.
		if (null != adEntityList && adEntityList.size() > 0) {
			View adView = AdViews.createSimpleAdView(this, adEntityList, null, "detail", "detail");
			adContainer.removeAllViews();
			adContainer.addView(adView);
		}
	}

	/**
	 * 数据解析
	 */
	private void parseIntent() {
		// -1 and null act as "not provided"; if either survives to the first-time branch, a
		// built-in default channel is used.
		int newLiveId = -1;
		String newLiveName = null;
		// A data URI takes priority over extras; its tvId and title query parameters supply the
		// channel, and a tvId that is not a number leaves the id at -1.
		dataUri = getIntent().getData();
		if (dataUri != null) {
			String tvidStr = dataUri.getQueryParameter("tvId");
			newLiveName = dataUri.getQueryParameter("title");
			try {
				newLiveId = Integer.parseInt(tvidStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Statistics.onEvent(this, "_直播页_访问量_扫码_" + dataUri.getQueryParameter("channel"));
			Statistics.onEvent(this, "_直播页_访问量_扫码_" + tvidStr +"_频道_" + newLiveName);
		} else {
			try {
				newLiveId = Integer.parseInt(getIntent().getStringExtra(
						EXTRA_LIVE_ID));
				newLiveName = getIntent().getStringExtra(EXTRA_LIVE_NAME);
				liveFlag = getIntent().getIntExtra(EXTRA_LIVE_FLAG, 0);
				// Only the extras path reports a push statistic, and only when a pushid extra is
				// present.
				if (getIntent().getExtras().getString("pushid") != null)
					Statistics.onEvent(this, "tuisong_zb_"+newLiveName+"_id_"+newLiveId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// When a channel is already set, the new values go through changeChannel, which ignores
		// invalid or unchanged input; otherwise they become the initial channel.
		if (liveId > 0)
			changeChannel(newLiveId, newLiveName);
		else {
			liveId = newLiveId;
			liveName = newLiveName;
			if (liveId < 0 || liveName == null) {
				liveId = 264721;
				liveName = "湖南卫视";
			}
		}
	}

	/**
	 * Creates the background thread whose looper backs workHandler; onDestroy quits it.
	 */
	private void initWorkThread() {
		handlerThread = new HandlerThread("com.work");
		handlerThread.start();
		workHandler = new WorkHandler(handlerThread.getLooper(), this);

	}

	/**
	 * 初始化播放器信息
	 */
	private void initPlayer() {
		// The loading view, control view, listener and size are all attached before the first
		// prepareToPlay in playVideo; mediaControl.init needs liveId and liveName from
		// parseIntent.
		playerLoadingView = new PlayerLoadingView(this);
		loadingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		playerView.setVisibility(View.VISIBLE);
		playerView.disableAdBack();
		mediaControl = new MediaControlView(this);
		// The native player library path is built from the app's package directory under
		// /data/data.
		String mPackageDir = "/data/data/" + this.getPackageName()
				+ File.separator + "lib" + File.separator + "libthinkoplayer.so";
		Log.e("info", "mPackageDir = " + mPackageDir);
		playerView.setPlayerLibPath(mPackageDir);
		playerView.setMediaCtrlView(mediaControl);
		playerView.setPlayerListener(playerListener);
		playerView.setLoadingView(playerLoadingView, loadingLayoutParams);
		Log.e("info", "videoProtratHeight..." + playerHeight);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				playerWidth, playerHeight);
		playerView.setLayoutParams(layoutParams);
		playerView.setPlayerSize(playerWidth, playerHeight);
		mediaControl.init(String.valueOf(liveId), liveName, mediaCtrlListener);
		mediaControl.setPortrait();
	}

	/**
	 * Besides opening the preferences editor, this routes every player touch to gestureDetector,
	 * which drives taps, double taps and swipes.
	 */
	private void initPrefs() {
		prefsEditor = this.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		if (playerView != null) {
			playerView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	/** 播放频道直播,无论是新启动的还是重复启动的 */
	private void playChannel(int liveId, String liveName) {
		// Starts the given channel without stopping first; each failure, including a missing
		// network, is caught or answered with a toast and the retry panel.
		try {
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				if (playerView != null) {
					retryLayout.setVisibility(View.GONE);
					playerView.prepareToPlay(String.valueOf(liveId), liveName);
					mediaControl.onPlayStart();
					mediaControl.setTitle(liveName);
					playerState = STATE_PREPARING;
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有可用网络", Toast.LENGTH_SHORT).show();
				// 没网情况
				showNetworkTip(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 播放频道直播,正在直播时 且切换频道
	 */
	private void switchChannel(int liveId, String liveName) {
		// Unlike playChannel, this stops the running stream before preparing the new one and shows
		// no toast when offline.
		try {
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				if (playerView != null) {
					retryLayout.setVisibility(View.GONE);
					playerView.stop();
					playerView.prepareToPlay(String.valueOf(liveId), liveName);
					mediaControl.onPlayStart();
					mediaControl.setTitle(liveName);
					playerState = STATE_PREPARING;
				}
			} else {
				showNetworkTip(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListeners() {
		selChannelText.setOnClickListener(this);
		/**
		 * 左侧日期列表的点击
		 */
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the already selected date does nothing; otherwise the right list shows
				// the programs for that day, provided the playbill holds that many days.
				if (position != leftListAdapter.selectedIndex) {
					leftListAdapter.setSelectedIndex(position);
					leftListAdapter.notifyDataSetChanged();
				
					if (programList != null && position < programList.size()) {
						rightListAdapter.setPrograms(programList.get(position).getItem());
					}
				}
			}
		});
	}

	/**
	 * 播放 直播源 选择
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nlive_details_sel_channel:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "无可用网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// The popup is created only after the station list has loaded once. Until a load
			// succeeds, each tap issues a new request.
			if (channelPopup == null)
				loadChannelList();
			else
				showChannelPopup();
			break;
		case R.id.click_retry_btn:
			playChannel(liveId, liveName);
			break;
		}
	}

	/**
	 * 换台
	 */
	@Override
	public void onChannelSelected(NLiveSelChannelEntity.InfoEntity entity) {
		// A tvid that is not a number leaves liveId at -1, which changeChannel rejects.
		int liveId = -1;
		String liveName = null;
		try {
			liveId = Integer.parseInt(entity.getTvid());
			liveName = entity.getTv_name();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		changeChannel(liveId, liveName);
	}

	@Override
	public void onPopupDismissed() {
		selChannelText.setTextColor(getResources().getColor(
				R.color.color3097fd));
		selChannelText
				.setBackgroundResource(R.drawable.ys_live_details_sel_channel_nomal);
	}

	/**
	 * Touches the entry after the current program only if today's list is long enough; for
	 * example, with currentProgramIndex 4 a list needs at least 6 items.
	 */
	private void highlightCurrentProgram() {
		if (programList != null && programList.size() > 0
				&& currentProgramIndex + 1 < programList.get(0).getItem().size()) {
			programList.get(0).getItem().get(currentProgramIndex + 1)
					.setFlag(3);
			if (leftListAdapter.selectedIndex == 0)
				rightListAdapter.notifyDataSetChanged();
		}
	}

     
	/**
	 * Refreshed by updateScreenSize; the gesture code uses them to split left and right halves and
	 * to scale swipe distance.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float brightness = 255.0f;// 亮度
	/**
	 * Cleared when switchOrientation forces landscape, and set again by the sensor listener when
	 * the device is held upright, so the sensor does not rotate again immediately.
	 */
	private boolean autoRotate = true;

	final void switchOrientation() {
		if (isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			autoRotate = false;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 横竖屏切换
	 * 
	 * @ClassName: OrientationSensorListener
	 */
	class OrientationSensorListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			/*
			 * 从UP跃到0,则允许自动旋转
			 */
			if (event.values[1] > 7.0f) {
				// values[1] above 7 means gravity lies mostly along the device's vertical axis, so
				// it is held upright and automatic rotation is allowed again.
				autoRotate = true;
			}
			/*
			 * 在允许自动旋转情况下,倾斜角度大于一个值就旋转
			 */
			if (autoRotate && (event.values[0] > 8.0f || event.values[0] < -8.0f)) {
				// A sideways tilt with more than 8 on the x axis either way rotates to landscape,
				// but only from portrait; the sensor never rotates back.
				if (isPortrait()) {
					switchOrientation();
				}
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	private void registerSensor() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// Prefers the gravity sensor and falls back to the accelerometer; if neither exists,
			// no listener is registered and orientation changes only by user action.
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			if (sensor == null) { // 使用加速传感器代替重力传感器
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if (sensor != null) {
				orientationListener = new OrientationSensorListener();
				sensorManager.registerListener(orientationListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	private void unregisterSensor() {
		// Called from onPause; registerSensor creates a new listener on each resume, so each
		// registered listener is removed before a fresh one is made.
		if (sensorManager != null && sensor != null && orientationListener != null) {
			sensorManager.unregisterListener(orientationListener);
		}
	}

	/**
	 * Returns without change when the id is below 1, the name is null, or the id or name equals
	 * the current one. Otherwise it updates the controls and popup, reloads the playbill and
	 * switches the stream, in that order.
	 */
	final void changeChannel(int newLiveId, String newLiveName) {
		if (newLiveId < 1 || newLiveName == null || newLiveId == liveId || newLiveName.equals(liveName)) {
			return;
		}
		liveId = newLiveId;
		liveName = newLiveName;

		mediaControl.setChannel(String.valueOf(liveId), liveName);
		updateChannelPopup();
		loadPlaybill(liveId);
		switchChannel(liveId, liveName);
		
	}

	private void updateChannelPopup() {
		if (channelPopup != null) {
			// Channel picking is disabled until the new playbill either loads or fails;
			// updatePlaybillUi and onLoadFailed both enable it again.
			channelPopup.setSelectable(false);
			channelPopup.setSelectedTvId(Integer.toString(liveId));
		}
	}

	/**
	 * 具体频道的播放列表 网络请求配置
	 */
	private void loadPlaybill(int tvId) {
		// Posts tvid to the live API; success hands the parsed entity to the work thread, and
		// failure sends MSG_LOAD_FAILED to hide the playbill.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("tvid", "" + tvId);

		RequestBuilder req = ApiRequests.buildRequest();
		req.setVersion("v4.5");
		req.setUrl(AppConfig.LIVE_API_URL);
		req.setParams(params);
		OkHttpManager.postAsyncAs(req, NLiveDetailEntity.class,
				new SimpleCallback() {

					@Override
					public void onFailed(Call call, Exception e) {
						mainHandler.sendEmptyMessage(MSG_LOAD_FAILED);
						if(!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							showNetworkTip(false);
						}else {
							Toast.makeText(NLiveDetailsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onSuccess(Call call, int code, Object entity) {
						// The parsed entity is passed as the message object; WorkHandler casts it
						// back to NLiveDetailEntity.
						workHandler.obtainMessage(MSG_DETAIL_LOADED, entity).sendToTarget();
					}
				});
	}

	/**
	 * 解析节目单 详情列表
	 * 
	 */
	private void handleDetailResult(NLiveDetailEntity result) {
		// Runs on the work thread. It needs a success status, non-null info and at least one day;
		// anything else ends in MSG_LOAD_FAILED.
		boolean success = false;
		NLiveDetailEntity.InfoEntity info = null;
		long firstDate = 0;
		if (result != null
                && NLiveDetailEntity.STATUS_SUCCESS.equals(result.getStatus())
                && (info = result.getInfo()) != null) {
			List<NLiveDetailEntity.InfoEntity.ItemsEntity> oriDates = info.getItems();
			if (oriDates != null && oriDates.size() >= 1) {
				firstDate = oriDates.get(0).getDate();
				/**
				 * 校验当前时间，若跨天，则处理
				 */
				if (!DateUtil.isSameDay(firstDate * 1000, System.currentTimeMillis())) {
					// Dates are in seconds, so they are multiplied by 1000 for the comparison. If
					// the first day is not today, it is dropped and the next day becomes day 0;
					// for example, a list of yesterday, today and tomorrow becomes today and
					// tomorrow.
					oriDates = oriDates.subList(1, oriDates.size());
				}
				for (int i = 0; i < oriDates.size(); i++) {
					if (i == 0) {
						firstDate = oriDates.get(0).getDate();
						applyProgramStatus(
								oriDates.get(i).getItem(), null, firstDate);
					} else {
						markLiveReminders(oriDates.get(i).getItem(), null);
					}

				}
				// The label count follows the remaining days, capped at seven by buildDateList.
				final List<String> newDates = buildDateList(firstDate, oriDates.size());
				// dateList is set on the main thread through a runnable posted before
				// MSG_SHOW_LIST, so the main queue assigns it before updatePlaybillUi reads it.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						dateList = newDates;
					}
				});
				Message msg = mainHandler.obtainMessage(MSG_SHOW_LIST);
				msg.obj = oriDates;
				mainHandler.sendMessage(msg);

				success = true;
			}
		}
		if (!success) {
			mainHandler.sendEmptyMessage(MSG_LOAD_FAILED);
		}
	}

	private void applyProgramStatus(List<NPlayBillBean> oriList, 
			List<Long> lives, long date) {
		// Resets the timer state first, so a day that is not today, or one where the last program
		// has started, schedules no next-program message.
		nextProgramDelay = 0;
		if (mainHandler != null)
			mainHandler.removeMessages(MSG_NEXT_PROGRAM);
		if (oriList != null) {
			long currentTime = System.currentTimeMillis();

			// Timestamps are in seconds, so the current time is converted to seconds after the
			// same-day check.
			if (DateUtil.isSameDay(date * 1000, currentTime)) {
				currentTime /= 1000;

				// Marks started programs with flag 1 and the last started one with flag 2. For
				// example, with starts 100, 200 and 300 and a time of 250, programs 0 and 1 get
				// flag 1, then program 1 gets flag 2, currentProgramIndex becomes 1 and the delay
				// is 50 seconds. If the first program has not started, nothing is marked and
				// currentProgramIndex keeps its old value.
				for (int i = 0; i < oriList.size(); i++) {
					NPlayBillBean current = oriList.get(i);
					if (current.getTimestamp() < currentTime) {
						current.setFlag(1);
						if (i == oriList.size() - 1) {
							oriList.get(i).setFlag(2);
							currentProgramIndex = i;
							nextProgramDelay = 0;
						}
						continue;
					} else {
						if (i > 0) {
							oriList.get(i - 1).setFlag(2);
							currentProgramIndex = i - 1;
							nextProgramDelay = current.getTimestamp()
									- currentTime;
						}
					}
					break;
				}

				// Programs after the current one get flag 4 when lives holds a timestamp 300
				// seconds before their start.
				for (int i = currentProgramIndex + 1; i < oriList.size(); i++) {
					NPlayBillBean current = oriList.get(i);
					long timestamp = current.getTimestamp() - 300;
					if (lives != null && lives.contains(timestamp)) {
						current.setFlag(4);
					}
				}
			} else {
				markLiveReminders(oriList, lives);
			}
		}
	}

	private void markLiveReminders(List<NPlayBillBean> oriList,
			List<Long> lives) {
		// With a null list or null lives there is nothing to mark.
		if (oriList == null || lives == null)
			return;
		for (int j = 0; j < lives.size(); j++) {
			// Each entry in lives is matched to programs that start exactly 300 seconds later;
			// every matching program gets flag 4.
			long timestamp = lives.get(j) + 300;
			for (int i = 0; i < oriList.size(); i++) {
				NPlayBillBean current = oriList.get(i);
				if (timestamp == current.getTimestamp()) {
					current.setFlag(4);
				}
			}
		}
	}

	private List<String> buildDateList(long firstDate, int count) {
		// Labels are fixed: "today" and "tomorrow", then dates for days 2 to 6 after the base,
		// formatted as month and day. The list is cut to count; for example, count 3 gives today,
		// tomorrow and the date two days on.
		if (count < 0)
			return null;
		long date = 0;
		// A firstDate of zero or less falls back to the current time; otherwise the seconds value
		// is converted to milliseconds.
		if (firstDate <= 0) {
			date = System.currentTimeMillis();
		} else {
			date = firstDate * 1000;
		}

		List<String> dates = new ArrayList<String>();
		dates.add("今天");
		dates.add("明天");

		SimpleDateFormat f = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		Date d = new Date(date);
		// Day offsets are plain multiples of 86,400,000 ms; the largest, six days, is 518,400,000
		// and fits in an int.
		d.setTime(date + 24 * 3600 * 1000 * 2);
		dates.add(f.format(d));

		d.setTime(date + 24 * 3600 * 1000 * 3);
		dates.add(f.format(d));

		d.setTime(date + 24 * 3600 * 1000 * 4);
		dates.add(f.format(d));

		d.setTime(date + 24 * 3600 * 1000 * 5);
		dates.add(f.format(d));

		d.setTime(date + 24 * 3600 * 1000 * 6);
		dates.add(f.format(d));

		return dates.subList(0, count > dates.size() ? dates.size() : count);
	}

	private void loadChannelList() {
		// The station list request is only the act parameter; a failure is ignored, so the popup
		// simply does not open.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("act", "getStation");

		RequestBuilder req = ApiRequests.buildRequest();
		req.setVersion("v4.5");
		req.setUrl(AppConfig.LIVE_API_URL);
		req.setParams(params);

		OkHttpManager.postAsyncAs(req, NLiveSelChannelEntity.class,
				new SimpleCallback() {

					@Override
					public void onFailed(Call call, Exception e) {

					}

					@Override
					public void onSuccess(Call call, int code, Object entity) {
						handleChannelList((NLiveSelChannelEntity) entity);
					}
				});
	}

	private void handleChannelList(NLiveSelChannelEntity result) {
		if (result != null) {
			// Builds the popup only for status "200" with at least one station, preselecting the
			// current channel id, and shows it immediately.
			if (result.getStatus().equals("200") && result.getInfo().size() > 0) {
				channelPopup = new ChannelPopup(NLiveDetailsActivity.this,
						Integer.toString(liveId), 
						result.getInfo());
				channelPopup.setChannelSelectListener(this);
				showChannelPopup();
			} 
		}
	}

	private void showChannelPopup() {
		// Does nothing while loadingProgress is visible; otherwise each call toggles the popup,
		// and opening it switches the label to its pressed style, which onPopupDismissed reverts.
		if (channelPopup != null
				&& loadingProgress.getVisibility() != View.VISIBLE) {
			if (channelPopup.isShowing()) {
				channelPopup.dismiss();
			} else {
				channelPopup.showAsDropDown(selChannelText, 0, 11);
				selChannelText
						.setTextColor(getResources().getColor(R.color.color_fff));
				selChannelText
						.setBackgroundResource(R.drawable.ys_live_details_sel_channel_press);
			}
		}
	}

	private void onLoadFailed() {
		// Shows the empty playbill layout and lets the user pick a channel again.
		setPlaybillVisible(false);
		if (channelPopup != null)
			channelPopup.setSelectable(true);
	}

	private void updatePlaybillUi(List<NLiveDetailEntity.InfoEntity.ItemsEntity> oriList) {
		// Day 0 is selected and dateList, already set by the posted runnable, is pushed into the
		// adapter.
		if (leftListAdapter != null) {
			leftListAdapter.setSelectedIndex(0);
			leftListAdapter.setDates(dateList);
			leftList.setSelection(0);

			// Starts the next-program timer from the delay computed by applyProgramStatus,
			// converted from seconds to milliseconds.
			if (nextProgramDelay > 0)
				mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PROGRAM,
						nextProgramDelay * 1000);
		}
		if (rightListAdapter != null && oriList != null && oriList.size() > 0) {
			// programList is replaced only on the main thread, here, so the click handler and
			// timer read a list that is not being built.
			programList = oriList;
			rightListAdapter.setChannel(liveId, liveName);
			rightListAdapter.setPrograms(programList.get(0).getItem());
			// Scrolls the right list to the program currently marked as playing.
			rightList.setSelection(currentProgramIndex);
		}

		setPlaybillVisible(true);
		if (channelPopup != null)
			channelPopup.setSelectable(true);
	}

	private void playNextProgram() {
		// Fired by MSG_NEXT_PROGRAM: today's current program becomes flag 1 and the next becomes
		// flag 2. The next delay is the gap between their start times; for example, starts of 3600
		// and 5400 give 1800 seconds.
		if (programList == null || programList.size() < 1)
			return;
		try {
			List<NPlayBillBean> oriList = programList.get(0).getItem();
			NPlayBillBean current = oriList.get(currentProgramIndex);
			// On the last program the get fails and the exception is caught, so no further timer
			// is scheduled.
			NPlayBillBean next = oriList.get(++currentProgramIndex);
			current.setFlag(1);
			next.setFlag(2);
			nextProgramDelay = next.getTimestamp() - current.getTimestamp();
			if (leftListAdapter.selectedIndex == 0)
				rightListAdapter.notifyDataSetChanged();
			if (nextProgramDelay > 0)
				mainHandler.sendEmptyMessageDelayed(MSG_NEXT_PROGRAM,
						nextProgramDelay * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPlaybillVisible(boolean visible) {
		// Toggles between the two-column playbill and the empty placeholder.
		if (visible) {
			noPlaybillLayout.setVisibility(View.GONE);
			leftList.setVisibility(View.VISIBLE);
			rightList.setVisibility(View.VISIBLE);
		} else {
			noPlaybillLayout.setVisibility(View.VISIBLE);
			leftList.setVisibility(View.GONE);
			rightList.setVisibility(View.GONE);
		}
	}

	// 按键返回时
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the control view locked, back is not consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && mediaControl != null) {
			if (!mediaControl.isLocked()) {
				toggleOrientation();
				return true;
			}
		}
		return false;
	}

	private int getSystemBrightness() {
		// Returns 0 if the system setting cannot be read.
		int systemBrightness = 0;
		ContentResolver contentResolver = getContentResolver();
		try {
			systemBrightness = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemBrightness;
	}

	private void applyBrightness() {
		// Does nothing while useBrightnessAdjust is false. Otherwise it maps the 0–255 system
		// value to the window's 0–1 scale, so 128 becomes about 0.502.
		if (!useBrightnessAdjust)
			return;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = (float) (getSystemBrightness() / 255.0);
		getWindow().setAttributes(lp);
	}

	private void updateScreenSize() {
		// Called on each configuration change and when the gesture listener is built, so the
		// half-screen split and swipe scaling follow rotation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * GestureDetector.OnGestureListener 手势监听
	 * 
	 * @ClassName: GestureListener
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		/**
		 * Per-gesture state: onDown resets the deltas and records the start point, brightness and
		 * volume, and onScroll measures from those.
		 */
		private float deltaX = 0;
		private float deltaY = 0;
		private float downY = 0;
		private float startBrightness = 0;
		public static final int SCROLL_THRESHOLD = 10;

		// 中间值
		// 用于区分左右半边屏幕
		public int halfScreenX = 150;

		public float downX = 0;

		/**
		 * Screen size is read once here; after that, onConfigurationChanged keeps it current.
		 */
		public GestureListener() {
			updateScreenSize();
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Recomputed on each touch-down, so the left and right split follows the current
			// screen width.
			halfScreenX = screenWidth / 2;
			Log.w("info", "xDex = " + halfScreenX);
			deltaX = 0;
			deltaY = 0;
			downX = e.getX();
			downY = e.getY();
			// Brightness and volume are captured at touch-down, so a swipe sets an absolute level
			// from that start instead of adding up each scroll step.
			startBrightness = ScreenUtils.getScreenBrightness(NLiveDetailsActivity.this);
			// 记录按下的音量
			savedVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (savedVolume < 0) {
				savedVolume = 0;
			}
			gestureIdle = true;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean handled = false;
			// deltaY is positive for an upward swipe, because it is down minus current.
			deltaX = e2.getX() - downX;
			deltaY = downY - e2.getY();
			if (savedVolume < 0) {
				savedVolume = 0;
			}

			// Only a mostly vertical move of more than 10 pixels counts. A start on the left half
			// adjusts brightness and the right half adjusts volume; horizontal drags are not
			// handled.
			if (Math.abs(deltaY) > SCROLL_THRESHOLD
					&& Math.abs(deltaY) > Math.abs(deltaX)) {
				// 亮度调节
				if (downX < halfScreenX) {
					adjustBrightness(deltaY);
					gestureIdle = false;
					
				}// 音量调节
				else if (downX >= halfScreenX) {
					adjustVolume(deltaY);
					gestureIdle = false;
				}
				handled = true;
			}

			return handled;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Log.w("info", "---> onSingleTapUp");
			// A single tap clears the double-tap flag; onSingleTapConfirmed then toggles the
			// controls only once the detector rules out a double tap.
			doubleTapped = false;
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			mediaControl.toggleShow();
			return super.onSingleTapConfirmed(event);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap toggles play and pause instead of showing the controls.
			doubleTapped = true;
			if (mediaControl != null) {
				mediaControl.togglePlay();
			}
			return true;
		}

		private void adjustBrightness(float deltaY) {
			lightLayout.setVisibility(View.VISIBLE);
			// The new level is the start fraction plus the swipe as a share of screen height,
			// clamped to 0.1–1. For example, start 128, a swipe of 480 and a height of 1920 give
			// about 0.50 + 0.25 = 0.75, which sets 191 and shows progress 75. The 0.1 floor shows
			// as zero progress.
			float temp = startBrightness / (float) 255 + deltaY * 1.0f / screenHeight;
			if (temp < 0.1f) {
				temp = 0.1f;
			} else if (temp > 1.0f) {
				temp = 1.0f;
			}
			ScreenUtils.setScreenBrightness(NLiveDetailsActivity.this, (int) (temp * 255));
			if (Float.floatToIntBits(temp) == Float.floatToIntBits(0.1f)) {
				lightProgress.setProgress(0);
			} else {
				lightProgress.setProgress((int) (100 * temp));
			}
			lightProgress.setMax(100);
		}

		private void adjustVolume(float deltaY) {
			voiceLayout.setVisibility(View.VISIBLE);
			// The swipe share of screen height is scaled by maxVolume and truncated. For example,
			// max 15, a swipe of 960 and a height of 1920 give 7.5, so 7 steps are added to the
			// saved volume, clamped to 0..max.
			float delta = maxVolume * deltaY / screenHeight;
			int currentVolume = savedVolume + (int) delta;
			if (currentVolume < 0) {
				currentVolume = 0;
			} else if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
			if (currentVolume == 0) {
				voiceProgress.setProgress(0);
			} else {
				voiceProgress.setProgress(currentVolume);
			}
			voiceProgress.setMax(maxVolume);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}

	}

	/**
	 * Left date column. Its count and labels come from the activity's dateList, and selectedIndex
	 * chooses the highlighted row.
	 */
	class DateAdapter extends BaseAdapter {
		private int selectedIndex = 0;
		private List<String> dates;

		public void setSelectedIndex(int i) {
			this.selectedIndex = i;
		}

		public void setDates(List<String> dates) {
			this.dates = dates;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With dateList still null before a playbill arrives, the list is empty.
			return dateList == null ? 0 : dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew, and the selected row gets a blue background with white
			// text.
			View itemView = LayoutInflater.from(NLiveDetailsActivity.this.context).inflate(
					R.layout.ys_nlive_details_left_listview_item, parent, false);
			TextView itemTxt = (TextView) itemView
					.findViewById(R.id.nlive_details_left_list_item_txt);
			itemTxt.setText(dateList.get(position));
			if (position == selectedIndex) {
				itemTxt.setBackgroundColor(context.getResources().getColor(
						R.color.color3097fd));
				itemTxt.setTextColor(context.getResources()
						.getColor(R.color.white));
			} else
				itemTxt.setTextColor(context.getResources().getColor(
						R.color.color_999));
			return itemView;
		}
	}

	/**
	 * Runs on the work thread and holds the activity weakly, so queued messages do not keep it
	 * alive; a message is dropped once the activity is gone.
	 */
	static class WorkHandler extends Handler {

		private WeakReference<NLiveDetailsActivity> activityRef;

		public WorkHandler(Looper looper, NLiveDetailsActivity activity) {
			super(looper);
			activityRef = new WeakReference<NLiveDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity has been collected, the message is ignored.
			if (activityRef.get() == null)
				return;
			switch (msg.what) {
			case MSG_DETAIL_LOADED:
				activityRef.get().handleDetailResult(
						(NLiveDetailEntity) msg.obj);
				break;
			}

		}
	}

	/**
	 * Main-thread counterpart of WorkHandler: it routes load failure, list display and the
	 * next-program timer to the activity, held weakly.
	 */
	static class MainHandler extends Handler {

		private WeakReference<NLiveDetailsActivity> activityRef;

		public MainHandler(NLiveDetailsActivity activity) {
			activityRef = new WeakReference<NLiveDetailsActivity>(activity);

		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null)
				return;
			switch (msg.what) {
			case MSG_LOAD_FAILED:
				activityRef.get().onLoadFailed();
				break;
			case MSG_SHOW_LIST:
				activityRef.get().updatePlaybillUi(
						(List<NLiveDetailEntity.InfoEntity.ItemsEntity>) msg.obj);
				break;
			case MSG_NEXT_PROGRAM:
				activityRef.get().playNextProgram();
				break;
			}
		}
	}

	/**
	 * 网络监听
	 */
	@Override
	public void netWorkUnConnect() {
		super.netWorkUnConnect();
		// Network-loss and mobile-data reactions apply only while the window has focus; the player
		// is stopped and the matching tip is shown.
		if (playerView != null && hasWindowFocus) {
			playerView.stop();
			showNetworkTip(false);
		}
	}

	@Override
	public void netMobileWorkConnected() {
		super.netMobileWorkConnected();
		// On switching to mobile data, playback stops and resumes only if the user confirms in the
		// dialog.
		if (playerView != null && hasWindowFocus) {
			playerView.stop();
			showNetworkTip(true);
		}
	}

	/**
	 * Kept current by onWindowFocusChanged; it limits the network callbacks to a page the user is
	 * looking at.
	 */
	boolean hasWindowFocus = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hasWindowFocus = hasFocus;
	}

	@Override
	public void netWifiWorkConnected() {
		super.netWifiWorkConnected();
	}

}
