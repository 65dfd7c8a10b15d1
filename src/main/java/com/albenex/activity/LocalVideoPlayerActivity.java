/*
 * Plays downloaded or externally opened video files in landscape full screen, with overlay bars,
 * an episode list and swipe gestures for seeking, brightness and volume. onCreate binds views,
 * reads the intent, loads sibling episodes and calls playUri, which rebuilds the CiVideoView, sets
 * the title and selection, then restores saved progress. A PeriodicTicker copies the player
 * position into the labels and seek bar in seconds, and the save methods read that seek bar on
 * pause and on episode switch. A main-looper Handler hides the bars after a delay, and the screen
 * lock flag gates gestures and the back key.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.config.ContentType2;
import com.albenex.db.DbContract;
import com.albenex.db.VideoDbHelper;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.download.DownloadUtils;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.widget.CiVideoView;
import com.albenex.player.PlayerViewManager;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.PeriodicTicker;
import com.albenex.util.PlayRecordUtils;
import com.albenex.util.ScreenUtils;
import com.albenex.widget.HorSeekBar;
import com.welnelio.StatusBarUtil;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地视频 播放器
 */

public class LocalVideoPlayerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CiVideoView.PlayerListener2, HorSeekBar.HorSeekTouchListener {

	/**
	 * Intent extra keys read by readIntentExtras; the video itself comes from the intent data URI,
	 * not from an extra.
	 */
	public static final String TITLE_KEY = "title";//标题头 
	public static final String BASENAME_KEY = "basename";//标题 
	public static final String LOCALPHASE_KEY = "localphase";//在本地的期数 
	public static final String EXTRA_TV_ID = "tvId";//电视id
	public static final String EXTRA_TV_TYPE = "tvType"; //电视类型
	public static final String EXTRA_PIC = "pic";
	public static final String SOURCE_KEY = "source";

	/**
	 * Row id in the local videos table; a non-zero value enables resuming from EXTRA_PLAY_TIME and
	 * writing playedTime back in savePlayRecordToDb.
	 */
	public static final String EXTRA_LOCAL_VIDEO_ID = "localvideoid";
	/**
	 * Read as a long and narrowed to int; only used by restorePlayRecord when no downloaded-video
	 * record matches the title.
	 */
	public static final String EXTRA_PLAY_TIME = "localvideo_playtime";
	
	/**
	 * tvType values compared by onCompletion and by the episode label in PhaseAdapter, where zy
	 * items end in 期 and all others in 集.
	 */
	public static final String TYPE_DY = "dy";
	public static final String TYPE_ZY = "zy";

	/**
	 * Message code posted with a delay to uiHandler; every showControls call removes any pending
	 * copy first, so the auto-hide timer restarts.
	 */
	private static final int MSG_HIDE_CONTROLS = 0x01;

	public static final int SEEK_STEP = 10;

	/**
	 * gestureType states: reset to GESTURE_NONE on each onDown and fixed by onScroll once the
	 * finger has moved more than 10 pixels along the dominant axis.
	 */
	public static final int GESTURE_NONE = -1;
	public static final int GESTURE_SEEK = 1;
	public static final int GESTURE_SET_VOLUME_GREY = 2;

	private RelativeLayout rootLayout;
	private ImageView centerPlayButton;// 视频中间的播放/暂停图标
	private ImageView screenLockButton;// 锁住屏幕按钮
	private RelativeLayout topBarLayout, controlBarLayout;// 视频的头部和底部
	private TextView phaseLogoView, titleView;// 选集 _头部集名称
	private ListView phaseListView;// 选集 _列表
	private HorSeekBar progressSeekBar;// 视频播放进度条
	private ImageView playButton;// 暂停/播放 按钮
	private ImageView nextButton;// 下一集
	private TextView currentTimeView, totalTimeView;// 已经播放时间,总时间
	private ImageView zoomButton;// 当前横竖屏切换按钮

	private CenterLayout vitamioContainer;// vitamio容器
	private CiVideoView videoView = null;// vitamio自定义view

	private TextView maskLayout;// 蒙层
	private RelativeLayout voiceLayout;// 左侧，音量显示布局
	private RelativeLayout lightLayout;// 右侧，亮度显示布局
	private PhaseAdapter phaseAdapter;

	/**
	 * Ticks progressListener; started by play, togglePlayPause, pauseForSeek and onBufferingEnd,
	 * stopped in playUri, and paused on user pause, buffering, errors, onPause and onDestroy.
	 */
	private PeriodicTicker playbackTicker;// 更新时间
	/**
	 * Set by onPause and cleared by onResume, so onResume only reloads or seeks after a real
	 * pause, or for ACTION_VIEW launches.
	 */
	private boolean wasPaused;// 是否暂停
	private Handler uiHandler;
	private String videoTitle;// 视频头部名称
	private String tvType;
	private String tvId;
	private String picUrl;
	private String baseName;
	private int localVideoId;
	private Uri videoUri;
	private String phase;
	private int pendingIndex;
	private String source;

	AnimationEndListener slideAnimationListener;
	Animation pushUpInAnim;
	Animation pushDownOutAnim;
	Animation pushDownInAnim;
	Animation pushUpOutAnim;

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 中间进度显示组件
	protected RelativeLayout centerProgressLayout = null;// 中间加减进度布局
	protected TextView centerDescView = null;// 中间总描述 时间。如：03:00 / 120:00
	protected ImageView centerProgressIcon = null;// 中间加减进度图标
	protected TextView centerTotalDescView = null;// 中间总时间。如：120:00
	protected ImageView lightIcon = null;// 右侧，亮度，图标
	protected ProgressBar lightProgress = null; // 右侧，亮度，进度条
	protected ProgressBar voiceProgress = null; // 左侧，音量，进度条
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int gestureCenterX = 150;
	/**
	 * X of the current touch-down; left of gestureCenterX a vertical swipe changes brightness, at
	 * or right of it the volume.
	 */
	private float touchDownX = 0;
	/**
	 * Target position in seconds computed during a horizontal swipe and applied on finger up by
	 * the root touch listener.
	 */
	private int seekTargetSeconds = 0;
	private int gestureType = GESTURE_NONE;
	/**
	 * While true, swipes are ignored, the bars stay hidden, and back presses do not reach
	 * finishAc.
	 */
	private boolean screenLocked = false;

	/**
	 * Mirrors the last value passed to showControls.
	 */
	boolean controlsVisible = true;
	/**
	 * Guards the one-time setup of the total label and seek bar max; reset by playPhase so the
	 * next episode's duration is picked up.
	 */
	private boolean durationShown = false;
	/**
	 * User-requested pause; onBufferingEnd and onResume only restart playback when this is false.
	 */
	private boolean isPaused = false;
	/**
	 * Tracks the last mode passed to setVideoLayout, 1 or 2, so the zoom button can toggle between
	 * them.
	 */
	private int screenMode = 1;
	private int localPlayTime = 0;// 传入的已播放时间(秒)

	/**
	 * Runs on each ticker tick: the current position every time, the duration only once it is
	 * above 0, since it reads 0 before the player knows it. Example: at 125000 ms played of
	 * 3600000 ms the labels read 00:02:05 and 01:00:00 and the bar max becomes 3600.
	 */
	private PeriodicTicker.TickListener progressListener = new PeriodicTicker.TickListener() {

		@Override
		public void onTick() {
			setTimeText(currentTimeView, getCurrentSecond());// 当前时间
			if (!durationShown && getDurationSecond() > 0) {
				setTimeText(totalTimeView, getDurationSecond());// 总时间

				progressSeekBar.setMax(getDurationSecond());// seekbar
				durationShown = true;
			}
			progressSeekBar.setProgress(getCurrentSecond());// seekbar
		}

	};

	/**
	 * Only MSG_HIDE_CONTROLS is handled; returning true stops the Handler from dispatching the
	 * message any further.
	 */
	private Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_CONTROLS:
				showControls(false);
				break;
			default:
				Log.d("info", "不支持的参数, what : " + msg.what);
				break;
			}
			return true;
		}
	};

	/**
	 * Order matters: views and the ticker must exist before the intent is read, tvType and tvId
	 * from the intent select the episode list in loadPhaseList, and playUri runs last because it
	 * uses phaseAdapter and the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOrientation();

		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ys_activity_local_video);

		// 时间更新
		playbackTicker = new PeriodicTicker(this, progressListener);
		uiHandler = new Handler(getMainLooper(), handlerCallback);

		bindViews();
		loadAnimations();
		setupGestures();

		readIntentExtras();

		loadPhaseList();

		// Starts with all bars hidden; this also clears any pending hide message.
		showControls(false);
		
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		StatusBarUtil.setStatusBarMode(this, 8);
		
		// For ACTION_VIEW launches videoUri may already have been replaced by a plain file path in
		// readIntentExtras.
		playUri(videoTitle, videoUri);
	}

	private void bindViews() {

		rootLayout = (RelativeLayout) findViewById(R.id.root1);
		RelativeLayout videoViewHolder = (RelativeLayout) findViewById(R.id.videoviewholder);
		centerPlayButton = (ImageView) findViewById(R.id.video_play_center_btn);
		screenLockButton = (ImageView) findViewById(R.id.video_screen_lock);
		topBarLayout = (RelativeLayout) findViewById(R.id.sec_videoview_top);
		Button backButton = (Button) findViewById(R.id.videoview_arr_button);
		phaseLogoView = (TextView) findViewById(R.id.select_phase_logo);
		titleView = (TextView) findViewById(R.id.videoview_topbar_title);
		phaseListView = (ListView) findViewById(R.id.select_phase_list);
		controlBarLayout = (RelativeLayout) findViewById(R.id.controlbar);
		progressSeekBar = (HorSeekBar) findViewById(R.id.media_progress);
		playButton = (ImageView) findViewById(R.id.play_btn);
		nextButton = (ImageView) findViewById(R.id.id_player_next);
		currentTimeView = (TextView) findViewById(R.id.time_current);
		totalTimeView = (TextView) findViewById(R.id.time_total);
		zoomButton = (ImageView) findViewById(R.id.player_zoom);

		// The video view lives inside an inflated CenterLayout added to the holder at full size.
		// The CiVideoView created here is replaced by resetPlayer before any playback, and only
		// that replacement gets the player listener.
		LayoutInflater i = LayoutInflater.from(this);
		View videoHolderView = i.inflate(R.layout.ys_vitramio, null);
		vitamioContainer = (CenterLayout) videoHolderView.findViewById(R.id.vitamio_container);
		videoView = new CiVideoView(this);
		vitamioContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		videoViewHolder.addView(videoHolderView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		maskLayout = (TextView) findViewById(R.id.mask_layout);
		centerProgressLayout = (RelativeLayout) findViewById(R.id.commplayer_center_progress_rlyt);
		centerDescView = (TextView) findViewById(R.id.commplayer_center_desc);
		centerTotalDescView = (TextView) findViewById(R.id.commplayer_center_total_desc);
		centerProgressIcon = (ImageView) findViewById(R.id.commplayer_center_progress_iv);
		
		voiceLayout = (RelativeLayout) findViewById(R.id.commplayer_center_voice_rlyt);
		voiceProgress = (ProgressBar) findViewById(R.id.commplayer_center_voice_progress);
		lightLayout = (RelativeLayout) findViewById(R.id.commplayer_center_light_rlyt);
		lightIcon = (ImageView) findViewById(R.id.commplayer_center_light_iv);
		lightProgress = (ProgressBar) findViewById(R.id.commplayer_center_light_progress);

		// Click controls route to onClick, episode rows to onItemClick, and seek bar drags to
		// onTouchDown and onTouchUp.
		phaseLogoView.setOnClickListener(this);
		phaseListView.setOnItemClickListener(this);
		progressSeekBar.setHorSeekListener(this);
		screenLockButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		centerPlayButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
	}

	/**
	 * Fills the playback fields from the intent; any missing extra leaves its field null or 0.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			videoTitle = intent.getStringExtra(TITLE_KEY);
			videoUri = intent.getData();
			tvId = intent.getStringExtra(EXTRA_TV_ID);
			tvType = intent.getStringExtra(EXTRA_TV_TYPE);
			picUrl = intent.getStringExtra(EXTRA_PIC);

			baseName = intent.getStringExtra(BASENAME_KEY);
			phase = intent.getStringExtra(LOCALPHASE_KEY);
			localVideoId = intent.getIntExtra(EXTRA_LOCAL_VIDEO_ID, 0);
			source = intent.getStringExtra(SOURCE_KEY);

			localPlayTime = (int) intent.getLongExtra(EXTRA_PLAY_TIME, 0);

			// For ACTION_VIEW launches the data URI is resolved to a filesystem path: content URIs
			// through the media DATA column, other schemes through getPath. If resolving throws or
			// yields an empty path, the original URI is kept.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				if (videoUri != null) {
					String scheme = videoUri.getScheme();
					String path = null;
					if (scheme != null && scheme.equals("content")) {
						try {
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Cursor cursor = managedQuery(getIntent().getData(),
									filePathColumn, null, null, null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							path = cursor.getString(column_index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						path = videoUri.getPath();
					}
					if (!TextUtils.isEmpty(path)) {
						videoUri = Uri.parse(path);
					}
				}
			}
		}
	}

	// 调用播放器，播放视频文件
	private void playUri(String title, Uri uri) {
		// A fresh player is built on every call, so switching episodes never reuses the previous
		// CiVideoView.
		resetPlayer();
		Log.e("info", "....playUri..." + uri);
		setTitleFromUri(title);
		// Selects the row whose video name equals the title; with duplicate names the last match
		// wins because the loop does not stop early.
		if (phaseAdapter != null) {
			for (int i = 0; i < phaseAdapter.getItems().size(); i++) {
				if (title.equals(phaseAdapter.getItems().get(i).getVideoName())) {
					phaseAdapter.setSelectedIndex(i);
				}
			}
			
			if (ListUtils.isEmpty(phaseAdapter.getItems()) || ContentType2.TYPE_LOCAL.equals(tvType)) {
				//无剧集 或 本地文件都不需要显示更多期数
				phaseLogoView.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}
		}
		// Stops the ticker before loading so labels are not updated from the old player; play,
		// togglePlayPause or onBufferingEnd start it again.
		playbackTicker.stop();
		// 播放器加载新的视频资源
		videoView.setVideoLocalUri(uri);
		// Must follow setVideoLocalUri, and relies on setTitleFromUri having set the title text it
		// looks up.
		restorePlayRecord();
	}

	// 主要功能:设置播放标题
	private void setTitleFromUri(String str) {
		// For ACTION_VIEW the argument is ignored: the title becomes the last path segment of the
		// intent data and tvType is forced to the local type, which also makes playUri hide the
		// episode controls. Example: a path ending in /Movies/clip.mp4 shows clip.mp4.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			String path = null;
			if (uri != null) {
				String scheme = uri.getScheme();

				if (scheme != null && scheme.equals("content")) {
					try {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(getIntent().getData(), filePathColumn, null, null,
								null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					path = uri.getPath();
				}
			}
			if (path != null) {
				int position = path.lastIndexOf("/");
				String substring = path.substring(position + 1);
				titleView.setText(substring);
			}
			tvType = ContentType2.TYPE_LOCAL;
		} else {
			titleView.setText(str);
		}
	}

	// 从数据库里 获取到记录的时间
	private void restorePlayRecord() {
		// Looks up the downloaded video by title text plus tvType, the same key savePlayRecord
		// writes. With a match, playback resumes at the saved second only if more than 5 seconds
		// remain, else at 0. Example: totalTime 1200 and playRecord 1196 leave 4, so it starts at
		// 0. Without a match, the intent's play time is used only for a non-zero local video id.
		VideoInfo downloaded = PlayRecordUtils.getDownloadedVideo(titleView.getText()
				.toString() + tvType);
		if (downloaded != null) {
			Bundle pRecord = PlayRecordUtils.queryPlayRecord(downloaded);
			long record = pRecord.getLong("playRecord", 0);
			long totalTime = pRecord.getLong("totalTime", 0);
			if (0 < totalTime && 5 < (totalTime - record)) {
				seekTo((int) record);
			} else {
				seekTo(0);
			}
		} else if (localVideoId != 0 && localPlayTime > 0) {
			seekTo(localPlayTime);
		}
	}

	// 销毁并重建播放器
	private void resetPlayer() {
		// Removes the old view first, releases the shared PlayerViewManager player if it is still
		// held, then releases this activity's view before creating and attaching a new one with
		// this activity as listener.
		vitamioContainer.removeAllViews();
		if (!PlayerViewManager.getInstance().isReleased()) {
			PlayerViewManager.getInstance().releasePlayer();
		}
		if (videoView != null) {
			videoView.releasePlayers();
		}

		videoView = new CiVideoView(this);
		videoView.setPlayerListener(this);
		vitamioContainer.setVisibility(View.VISIBLE);
		vitamioContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		videoView.invalidate();
		videoView.requestFocus();

		videoView.setKeepScreenOn(true);
	}

	/**
	 * Queries downloaded videos of the same type and id; the episode list and next button appear
	 * only with two or more results, so a single file plays without them.
	 */
	private void loadPhaseList() {
		// 取到本地期数
		List<VideoInfo> downloadeds = DownloadUtils.queryVideoListByType(false,
				VideoDbHelper.alreadyDownFileTable, this, tvType, tvId);
		if (downloadeds != null && downloadeds.size() > 1) {
			phaseLogoView.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);

			// Sorts numerically by phase so 10 follows 9. If the first phase fails to parse, both
			// values stay 0; if only the second fails, it counts as 0. Example: "3" against "x"
			// yields 3 - 0.
			Collections.sort(downloadeds, new Comparator() {
				@Override
				public int compare(Object firstObj, Object secondObj) {
					VideoInfo first = (VideoInfo) firstObj;
					VideoInfo second = (VideoInfo) secondObj;
					return comparePhase(first, second);
				}

				public int comparePhase(VideoInfo first, VideoInfo second) {
					int firstPhase = 0;
					int secondPhase = 0;
					try {
						firstPhase = Integer.parseInt(first.getPhase());
						secondPhase = Integer.parseInt(second.getPhase());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					return firstPhase - secondPhase;// 正需要升序
				}

			});
			phaseAdapter = new PhaseAdapter(this, downloadeds);
			phaseListView.setAdapter(phaseAdapter);
		} else {
			phaseLogoView.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Called before setContentView in onCreate; fixes the activity to landscape, letting the
	 * sensor choose between the two landscape directions.
	 */
	@SuppressLint("NewApi")
	private void setOrientation() {
		//设置横屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	/**
	 * All four slide animations share one listener whose callbacks do nothing.
	 */
	private void loadAnimations() {
		slideAnimationListener = new AnimationEndListener();
		pushUpInAnim = AnimationUtils.loadAnimation(this, R.anim.ys_push_up_in);
		pushUpOutAnim = AnimationUtils.loadAnimation(this, R.anim.ys_push_up_out);
		pushDownOutAnim = AnimationUtils.loadAnimation(this, R.anim.ys_push_down_out);
		pushDownInAnim = AnimationUtils.loadAnimation(this, R.anim.ys_push_down_in);
		pushUpInAnim.setAnimationListener(slideAnimationListener);
		pushUpOutAnim.setAnimationListener(slideAnimationListener);
		pushDownOutAnim.setAnimationListener(slideAnimationListener);
		pushDownInAnim.setAnimationListener(slideAnimationListener);
	}

	// 处理各种手势事件
	private void setupGestures() {
		// The detector sees every touch on the root layout; the listener also acts on finger up or
		// cancel, where a horizontal swipe is committed and all three overlays are hidden.
		final GestureHandler gestureHandler = new GestureHandler(this);
		final GestureDetector gestureDetector = new GestureDetector(this, gestureHandler);

		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					if (gestureType == GESTURE_NONE && !isDoubleTap) {
						isDoubleTap = false;
					} else if (gestureType == GESTURE_SEEK && !screenLocked) {
						// pauseForSeek resumes playback if it was paused, then the position chosen
						// during the swipe is applied.
						pauseForSeek();
						seekTo(seekTargetSeconds);
					}
					lightLayout.setVisibility(View.GONE);
					centerProgressLayout.setVisibility(View.GONE);
					voiceLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
	}

	/**
	 * Uses the lock button's visibility as the shown flag, since showControls makes it visible
	 * whenever the bars are shown, locked or not.
	 */
	private void toggleControls() {
		if (screenLockButton.getVisibility() == View.GONE) {
			showControls(true);
		} else {
			showControls(false);
		}
	}

	/**
	 * Any call cancels a pending auto-hide; showing schedules a new hide after 4 seconds. When
	 * locked only the lock button appears, and the slide-in animations run only while the episode
	 * list is closed.
	 */
	public void showControls(boolean show) {
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);

		// 当前是否锁住
		if (show) {
			screenLockButton.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 4000);
		} else {
			screenLockButton.setVisibility(View.GONE);
		}

		if (show && !screenLocked) {
			// 先显示 显示顶部组件
			controlBarLayout.setVisibility(View.VISIBLE);
			topBarLayout.setVisibility(View.VISIBLE);
			if (this.phaseListView.getVisibility() == View.GONE) {
				// 从上面进
				topBarLayout.startAnimation(pushDownInAnim);
				// 从底部进
				controlBarLayout.startAnimation(pushUpInAnim);
			}
		} else {
			// 隐藏
			hideControls();
		}
		controlsVisible = show;
	}

	// 隐藏控制组件
	public void hideControls() {
		// Slide-out animations run only when unlocked and with the episode list closed; in every
		// case the bars, the episode list and both gesture overlays end hidden.
		controlBarLayout.setVisibility(View.GONE);
		topBarLayout.setVisibility(View.GONE);
		if (!screenLocked && phaseListView.getVisibility() == View.GONE) {
			controlBarLayout.startAnimation(pushDownOutAnim);
			topBarLayout.startAnimation(pushUpOutAnim);
		}
		// 在显示控制组件的时候，先把声音和音量的布局回到原来的位置
		phaseListView.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		lightLayout.setVisibility(View.GONE);
		hidePhaseList();
	}

	public void hidePhaseList() {
		phaseListView.setVisibility(View.GONE);
	}

	/**
	 * Takes seconds and passes milliseconds, so seekTo(90) requests 90000.
	 */
	private void seekTo(int seekTo) {
		Log.w("info", "本地视频seekto : " +  seekTo);
		if (videoView != null) {
			videoView.seekTo(seekTo * 1000L);
		}
	}

	// 设置全屏
	private void setFullScreen() {
		// setFullScreen and setNormalScreen pass layout modes 2 and 1 and record the same value in
		// screenMode for the zoom toggle.
		videoView.setVideoLayout(2, 0.0F);
		screenMode = 2;
		zoomButton.setImageResource(R.drawable.ys_player_full);
	}

	// 设置正常屏幕
	private void setNormalScreen() {
		videoView.setVideoLayout(1, 0.0F);
		screenMode = 1;
		zoomButton.setImageResource(R.drawable.ys_player_full);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_play_center_btn:
			// 播放
			play();
			break;
		case R.id.play_btn:
			// 播放/暂停 按钮
			togglePlayPause();
			break;
		case R.id.video_screen_lock:
			// 锁住屏幕按钮
			toggleScreenLock();
			break;
		case R.id.id_player_next:
			//判断一下是否有多期自动播放
			if (phaseAdapter != null && phaseAdapter.getSelectedIndex() < phaseAdapter.getCount() - 1) {
				int nextPlayIndex = phaseAdapter.getSelectedIndex() + 1;
				if (nextPlayIndex <= phaseAdapter.getCount() - 1) {
					playPhase(nextPlayIndex,
							phaseAdapter.getItems().get(nextPlayIndex));
				} else {
					Toast.makeText(this, "没有更多剧集了!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "没有更多剧集了!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.player_zoom:
			// 屏幕横竖切换
			if (screenMode == 1) {
				setFullScreen();
			} else {
				setNormalScreen();
			}
			break;
		case R.id.videoview_arr_button:
		case R.id.videoview_topbar_title:
			// 播放界面退出
			exitPlayer();
			break;
		case R.id.select_phase_logo:
			showPhaseList();
            break;
		}
	}
	
	/**
	 * Releases the player before finishing; onDestroy releases it again through the same field.
	 */
	private void exitPlayer() {
		if (videoView != null) {
			videoView.releasePlayers();
		}
		this.finish();
	}
	
	/**
	 * super.onBackPressed finishes the activity; exitPlayer then releases the player as well.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitPlayer();
	}

	private void showPhaseList() {
		phaseListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 处理 播放,暂停,中间播放/暂停图标显示
	 */
	private void play() {
		// Used by the center button. While buffering, playback and the ticker are left to
		// onBufferingEnd, which starts them because isPaused is cleared here.
		playButton.setImageResource(R.drawable.ys_pause_btn_style);
		if (!videoView.isBuffering()) {
			videoView.startPlayback();
			playbackTicker.start();
		}
		isPaused = false;

		centerPlayButton.setVisibility(View.GONE);
	}
	
	/**
	 * The center button's visibility doubles as the paused flag: hidden means playing, so the
	 * press pauses, shows it and swaps the bar icon; visible means paused, so it resumes.
	 */
	private void togglePlayPause() {
		// 播放/暂停 按钮
		if (centerPlayButton.getVisibility() == View.GONE) {
			if (videoView.isBuffering() || videoView.isPlaying()) {
				videoView.pausePlayback();
				playbackTicker.pause();
			}

			isPaused = true;

			centerPlayButton.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.ys_play_btn_style);
		} else {
			if (!videoView.isBuffering()) {
				videoView.startPlayback();
				playbackTicker.start();
			}

			isPaused = false;

			centerPlayButton.setVisibility(View.GONE);
			playButton.setImageResource(R.drawable.ys_pause_btn_style);
		}
	}

	/**
	 * Does nothing until a duration is known. Locking hides the bars and the center button;
	 * unlocking restores the center button if paused and shows the bars.
	 */
	private void toggleScreenLock() {
		if (getDurationSecond() > 0) {
			if (!screenLocked) {
				screenLocked = true;

				// 设置为锁屏 图标
				screenLockButton.setImageResource(R.drawable.ys_player_lock_open);
				// 隐藏控制组件
				hideControls();
				// 当前中间暂停是否显示，如果显示中间图标，则先隐藏
				if (centerPlayButton.getVisibility() == View.VISIBLE) {
					centerPlayButton.setVisibility(View.GONE);
				}
			} else {
				screenLocked = false;
				//设置为未锁屏 图标
				screenLockButton.setImageResource(R.drawable.ys_player_lock_nor);
				
				if (centerPlayButton.getVisibility() == View.GONE && isPaused) {
					centerPlayButton.setVisibility(View.VISIBLE);
				}
				showControls(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the list items being the VideoInfo objects held by phaseAdapter.
		Object itemAtPosition = parent.getItemAtPosition(position);
		VideoInfo downloadInfo = (VideoInfo) itemAtPosition;
		playPhase(position, downloadInfo);
	}
	
	private void playPhase(int position, VideoInfo downloadInfo) {
		// A null item shows a toast and leaves the current episode playing.
		if (downloadInfo != null) {
			phaseAdapter.setSelectedIndex(position);
			isPaused = false;
			durationShown = false;
			setTimeText(currentTimeView, 0);
			setTimeText(totalTimeView, 0);
			// Both saves run before playUri, so the title, seek bar, phase and name still hold the
			// outgoing episode's progress. They are reset right after.
			savePlayRecordToDb();
			savePlayRecord();
			phase = downloadInfo.getPhase();
			baseName = downloadInfo.getVideoBaseName();
			// Zeroed after the saves, so the next episode shows an empty bar until the ticker sets
			// its new max.
			progressSeekBar.setProgress(0);
			progressSeekBar.setMax(0);
			playButton.setImageResource(R.drawable.ys_player_pause);
			centerPlayButton.setVisibility(View.GONE);
			playUri(downloadInfo.getVideoName(), Uri.parse(downloadInfo.getVideoLocalUrl()));
		} else {
			Toast.makeText(this, "没有更多剧集!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTouchDown() {
		// While the user drags the seek bar, the auto-hide is cancelled so the bars stay up.
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
	}

	@Override
	public void onTouchUp() {
		// On release, resumes if paused, then seeks to the bar value; a drag to the very end is
		// clamped and backed off 15 seconds. Example: duration 600 and release at 600 seeks to
		// 585. The bars hide 2 seconds later.
		pauseForSeek();
		if (progressSeekBar.getProgress() >= getDurationSecond()) {
			progressSeekBar.setProgress(getDurationSecond());
			seekTo(progressSeekBar.getProgress() - 15);
		} else {
			seekTo(progressSeekBar.getProgress());
		}
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 2000);
	}

	// 拖动结束时，若处于暂停状态则恢复播放
	private void pauseForSeek() {
		// Keeps isPaused, both buttons and the ticker in step with the restart.
		if (isPaused) {
			updatePlayButtons(false);
			isPaused = false;
			videoView.startPlayback();
			playbackTicker.start();
		}
	}

	// vitamio 播发buffer开始 回调方法
	@Override
	public void onBufferingStart() {
		// The ticker pauses even when the view was not playing, so labels freeze during buffering.
		if (videoView.isPlaying()) {
			videoView.pausePlayback();
		}
		playbackTicker.pause();
	}

	// vitamio 播发buffer结束 回调方法
	@Override
	public void onBufferingEnd() {
		// A user pause made during buffering wins: playback is not restarted.
		if (!isPaused) {
			videoView.startPlayback();
			playbackTicker.start();
		}
	}

	// vitamio 更新buffer 回调方法
	@Override
	public void onBufferingUpdate(int percent) {

	}

	@Override
	public void onBufferingTime(long totalTime) {

	}

	@Override
	public void onPrepared() {
		Log.e("DownLoad", "local OnPrepared");
		// Reports a successful offline play with source and tvType each time the player becomes
		// ready.
		EventStatistics.reportOfflinePlaySuccess(getApplicationContext(), source, tvType);
	}

	// vitamio 连接没有网络 回调方法
	@Override
	public void onNoNetwork() {
		
	}

	// vitamio 播发错误 回调方法
	@Override
	public void onError(int error) {
		//播放错误
		onPlayError();
	}

	// vitamio 更新seek 回调方法
	@Override
	public void onSeekComplete() {
		
	}

	// vitamio 播发完成 回调方法
	@Override
	public void onCompletion() {
		// 电影 与 本地视频 不能有自动播放下一集逻辑
		if (TYPE_DY.equals(tvType) && ContentType2.TYPE_LOCAL.equals(tvType)) {
			exitPlayer();
		} else if (phaseAdapter == null || phaseAdapter.getSelectedIndex() == phaseAdapter.getCount() - 1) {
			exitPlayer();
		} else {
			// Otherwise continues with the next row through playPhase, which saves the finished
			// episode's progress first.
			int nextPlayIndex = phaseAdapter.getSelectedIndex() + 1;
			if (nextPlayIndex <= phaseAdapter.getCount() - 1) {
				playPhase(nextPlayIndex, phaseAdapter.getItem(nextPlayIndex));
			} else {
				exitPlayer();
			}
		}
	}

	/**
	 * Formats seconds as hh:mm:ss; 3725 gives 01:02:05. Hours are not wrapped, so 360000 seconds
	 * shows 100:00:00.
	 */
	public String formatTime(int time) {
		int hours = time / 3600;
		int minutes = (time % 3600) / 60;
		int seconds = time % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	private int getCurrentSecond() {
		// The millisecond position is cast to int before dividing, so 125999 becomes 125 seconds.
		return (int) videoView.getCurrentPosition() / 1000;
	}

	private int getDurationSecond() {
		return (int) videoView.getDuration() / 1000;
	}

	@Override
	protected void onResume() {
		// Returns early until Vitamio is initialized. After a real pause, or always for
		// ACTION_VIEW, it reloads from scratch when no progress was recorded, otherwise seeks to
		// the seek bar's second and restores the play or pause look, restarting playback only if
		// the user had not paused.
		super.onResume();
		EventStatistics.reportResume(this);
		// 没有初始化就不能播放
		if (!Vitamio.isInitialized(this)) {
			return;
		}
		if ((videoView != null && wasPaused)|| Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			if (progressSeekBar.getProgress() == 0) {
				playUri(videoTitle, videoUri);
			} else {
				seekTo(progressSeekBar.getProgress());
				showControls(true);
				// 暂停？
				if (isPaused) {
					centerPlayButton.setVisibility(View.VISIBLE);
					playButton.setImageResource(R.drawable.ys_play_btn_style);
				} else {
					centerPlayButton.setVisibility(View.GONE);
					playButton.setImageResource(R.drawable.ys_pause_btn_style);
					videoView.startPlayback();
				}
			}
			wasPaused = false;
		}
	}

	/**
	 * true shows the center play button and the play icon; false hides it and shows the pause
	 * icon.
	 */
	private void updatePlayButtons(boolean paused) {
		if (paused) {
			centerPlayButton.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.ys_play_btn_style);
		} else {
			centerPlayButton.setVisibility(View.GONE);
			playButton.setImageResource(R.drawable.ys_pause_btn_style);
		}
	}
	
	@Override
	protected void onPause() {
		// Pauses playback and the ticker, then saves both records only when the seek bar shows at
		// least one second.
		super.onPause();
		EventStatistics.reportPause(this);
		playbackTicker.pause();

		if (videoView != null) {
			videoView.pausePlayback();
		}

		// 保存播放进度
		if (progressSeekBar.getProgress() >= 1) {
			savePlayRecordToDb();
			savePlayRecord();
		}
		wasPaused = true;
	}

	/**
	 * Set on the first back press and cleared by a 2-second timer; a second press within that
	 * window finishes the activity.
	 */
	private boolean exitPending = false;
	@Override
	public void finishAc() {
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(this, "再按一次退出播放", Toast.LENGTH_SHORT).show();
			if (uiHandler != null) {
				uiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
			}
		} else {
			this.finish();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to finishAc unless the screen is locked; super is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (screenLocked) {
				return false;
			} else {
				finishAc();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the player and pauses the ticker; the view reference itself is left in place.
		super.onDestroy();
		if (videoView != null) {
			videoView.releasePlayers();
		}
		if (playbackTicker != null) {
			playbackTicker.pause();
		}
	}

	/**
	 * 按标题保存本地播放进度
	 */
	public void savePlayRecord() {
		// Keyed by title plus tvType, the same key restorePlayRecord reads; stores the bar's
		// progress and max in seconds, and does nothing if no downloaded video matches.
		String name = titleView.getText().toString();
		VideoInfo pr = PlayRecordUtils.getDownloadedVideo(name + tvType);
		if (pr != null) {
			pr.setPlayRecode(progressSeekBar.getProgress());
			pr.setTotalTime(progressSeekBar.getMax());
			PlayRecordUtils.savePlayRecord(name, pr);
		}
	}

	/**
	 * 保存播放记录到数据库
	 */
	public void savePlayRecordToDb() {
		// Local files update the playedTime column of the row with localVideoId; other types save
		// a play record whose id is parsed from tvId, or 0 if it is not numeric.
		int playedTime = progressSeekBar.getProgress();
		if (ContentType2.TYPE_LOCAL.equals(tvType)) {
			if (localVideoId != 0) {
				int itime = playedTime;

				// && binds tighter than ||, so -1 is stored when under 60 seconds remain or when
				// both progress and max are 0. Example: max 1500 and progress 1460 leave 40,
				// stored as -1; progress 0 with max 1500 stores 0.
				if (0 != playedTime && 0 != progressSeekBar.getMax() && (progressSeekBar.getMax() - playedTime) < 60
						|| (0 == playedTime && 0 == progressSeekBar.getMax())) {
					// 剩余不足60秒或没有进度时记为-1
					itime = -1;
				}

				ContentValues values = new ContentValues();
				values.put("playedTime", itime);
				getContentResolver().update(DbContract.LOCALVIDEOS_UPDATE_URI, values,
						"_id = ?", new String[] { String.valueOf(localVideoId) });
			}
		} else {
			PlayRecordInfo record = new PlayRecordInfo();
			int vid = 0;
			try {
				vid = Integer.parseInt(tvId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			record.setVid(vid);
			if ((0 != playedTime && 0 != progressSeekBar.getMax() && (progressSeekBar.getMax() - playedTime) < 60)
					|| (0 == playedTime && 0 == progressSeekBar.getMax())) {
				// 剩余不足60秒或没有进度时记为-1
				record.setItime(-1);
			} else {
				record.setItime(playedTime);
			}
			record.setvTitle(baseName);
			record.setLatest(phase);
			record.setvMedia(tvType);
			record.setPicUrl(picUrl);
			PlayRecordDao.getInstance(getApplicationContext()).saveRecord(record);
		}
	}

	// 设置控制组件是否可用
	private void setControlsEnabled(boolean enabled) {
		// Called only with false, from onPlayError.
		progressSeekBar.setEnabled(enabled);
		playButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		phaseLogoView.setEnabled(enabled);
		zoomButton.setEnabled(enabled);
	}

	// 播放出错处理
	private void onPlayError() {
		// Clears progress and shows the mask. With the bar at 0 a later onPause skips saving, and
		// the visible mask stops the seek overlay from updating.
		if (videoView != null) {
			videoView.pausePlayback();
			playbackTicker.pause();
			setTimeText(currentTimeView, 0);
			setTimeText(totalTimeView, 0);
			progressSeekBar.setProgress(0);
			progressSeekBar.setMax(0);
			maskLayout.setVisibility(View.VISIBLE);
			setControlsEnabled(false);
			Log.e("DownLoad", "local errorHandler");
			try {
				String name = titleView != null ? titleView.getText().toString() : "unKnow";
				EventStatistics.reportOfflinePlayFail(getApplicationContext(), source, tvType, tvId, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Listener attached to all four slide animations; each callback is empty.
	 */
	static class AnimationEndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	// 设置时间文本框
	private void setTimeText(TextView view, int duration) {
		// Same hh:mm:ss format as formatTime; 0 shows 00:00:00.
		int hours = duration / 3600, minutes = (duration % 3600) / 60, seconds = duration % 60;
		view.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
	}

	/**
	 * Set by onDoubleTap and cleared by onSingleTapUp; read by the root touch listener on finger
	 * up.
	 */
	boolean isDoubleTap = false;
	// 对各种手势事件的处理
	class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		private static final int DURATION_90_MIN = 90 * 60 * 1000;
		private static final int DURATION_45_MIN = 45 * 60 * 1000;
		private static final int DURATION_5_MIN = 5 * 60 * 1000;

		private final Context context;

		private float deltaX = 0f;
		private float velocityX = 0f;
		private float deltaY = 0f;

		private float startTouchY = 0f;

		private int startVolume = -1;
		private int maxVolume = 0;
		private final AudioManager audioManager;

		/**
		 * Duration in whole seconds captured at touch-down, so one swipe uses a fixed scale.
		 */
		private int durationSeconds = 0;
		private int startPosition = -1;
		/**
		 * Divides the swipe-to-seconds ratio in onScroll; a larger value makes the same swipe move
		 * less.
		 */
		private int seekSpeedFactor = 1;

		private float startBrightness = 0.0f;

		private int screenWidth;
		private int screenHeight;

		/**
		 * Reads the screen size once; if the window service is missing, both sizes stay 0.
		 */
		GestureHandler(Context context) {
			this.context = context;

			WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				this.screenWidth = metrics.widthPixels;
				this.screenHeight = metrics.heightPixels;
			}
			this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		}

		/**
		 * Resets per-gesture state on each touch: the center line at half the screen width, the
		 * start point, the gesture type, and the brightness, volume and position baselines.
		 * Returning true lets the detector deliver scroll and tap events.
		 */
		public boolean onDown(MotionEvent event) {
			gestureCenterX = (this.screenWidth / 2);
			deltaY = deltaX = 0;
			touchDownX = event.getX();
			startTouchY = event.getY();
			gestureType = GESTURE_NONE;
			this.startBrightness = ScreenUtils.getScreenBrightness(this.context);
			resetGestureState();
			return true;
		}

		/**
		* touchDownX 和 startTouchY 是刚触摸的位置, e2 是当前手指所在的位置
		*/
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			deltaX = e2.getX() - touchDownX;
			velocityX = distanceX;
			// Start minus current, so deltaY is positive for an upward swipe.
			deltaY = startTouchY - e2.getY();
			// The type is chosen once per gesture: the first move beyond 10 pixels along the
			// dominant axis decides vertical or horizontal, and later moves keep it.
			if (gestureType == GESTURE_NONE) { // 判断手势
				if (Math.abs(deltaY) > 10 && (Math.abs(deltaY) > Math.abs(deltaX))) { // 竖直滑动
					gestureType = GESTURE_SET_VOLUME_GREY;
				} else if (Math.abs(deltaX) > 10 && (Math.abs(deltaX) > Math.abs(deltaY))) { // 水平滑动
					gestureType = GESTURE_SEEK;
				} else {
					gestureType = GESTURE_NONE;
				}
			}
			// 屏幕锁住后不允许滑动
			if (!screenLocked) {
				if (gestureType == GESTURE_SEEK) {
					if (getDurationSecond() > 0) {
						// Start second plus a share of the duration proportional to the horizontal
						// distance. Example: start 0, duration 3000, width 1920, factor 1, and a
						// 960-pixel swipe give 0.2 * 960 * 3000 / 1920 = 300 seconds.
						seekTargetSeconds = startPosition + (int) (0.2 * deltaX * durationSeconds / (screenWidth * seekSpeedFactor));
						showSeekOverlay();
					}
				} else if (gestureType == GESTURE_SET_VOLUME_GREY) {
					if (touchDownX < gestureCenterX) { // 调节亮度
						adjustBrightness(deltaY);
					} else if (touchDownX >= gestureCenterX) { // 调节音量
						adjustVolume(deltaY);
					}
				} else {
					// 其他情况不处理
					return false;
				}
			}
			return true;
		}

		/**
		 * Confirmed only when no double tap follows, so a double tap toggles playback without also
		 * toggling the bars.
		 */
		public boolean onSingleTapConfirmed(MotionEvent e1) {
			// 处理 点击事件
			toggleControls();
			return super.onSingleTapConfirmed(e1);
		}

		public boolean onSingleTapUp(MotionEvent e1) {
			// 处理 点击事件
			isDoubleTap = false;
			return true;
		}

		/**
		 * Marks the gesture so the finger-up handler knows a double tap happened.
		 */
		public boolean onDoubleTap(MotionEvent e1) {
			// 双击事件,处理播放/暂停事件
			isDoubleTap = true;
			togglePlayPause();
			return super.onDoubleTap(e1);
		}

		/**
		 * Takes the volume baseline from the music stream, clamped at 0, and the position and
		 * duration from the player; startPosition never stays below 0.
		 */
		private void resetGestureState() {
			startVolume = -1;
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (startVolume < 0) {
				startVolume = 0;
			}
			startPosition = -1;
			if (videoView != null) {
				startPosition = getCurrentSecond();
				durationSeconds = getDurationSecond();// 单位是秒

				// 时间越大,滑动相同距离前进的越多
				if (durationSeconds > DURATION_90_MIN) {
					// 大于90min,加权8
					seekSpeedFactor = 8;
				} else if (durationSeconds > DURATION_45_MIN) {
					// 大于45min,加权7
					seekSpeedFactor = 7;
				} else if (durationSeconds <= DURATION_5_MIN) {
					// 小于5min,加权1,精细调整
					seekSpeedFactor = 1;
				} else {
					// 剩下的加权5
					seekSpeedFactor = 5;
				}
			}
			if (startPosition < 0) {
				startPosition = 0;
			}
		}

		// 调节亮度
		private void adjustBrightness(float downY) {
			// 向下滑动亮度降低,向上滑动则提高亮度
			lightLayout.setVisibility(View.VISIBLE);
			// Adds the vertical distance, as a fraction of screen height, to the starting
			// brightness and clamps to 0.1..1.0. Example: a start of 128 gives about 0.50; an
			// upward swipe of half a 1080-pixel screen adds 0.5, clamped to 1.0, so brightness
			// becomes 255 and the bar 100.
			float degree = startBrightness / 255f;// 原来的亮度值
			float changeValue = (downY * 1.0f / this.screenHeight) + degree;
			if (changeValue < 0.1f) {
				changeValue = 0.1f;
			} else if (changeValue > 1.0f) {
				changeValue = 1.0f;
			}

			ScreenUtils.setScreenBrightness(context, (int) (changeValue * 255f));

			// At the lower clamp the bar shows 0 rather than 10.
			if (Float.floatToIntBits(changeValue) == Float.floatToIntBits(0.1f)) {
				lightProgress.setProgress(0);
			} else {
				lightProgress.setProgress((int) (changeValue * 100));
			}
			lightProgress.setMax(100);
		}

		//调节音量
		private void adjustVolume(float deltaYValue) {
			// 向下滑动音量降低,向上滑动则提高音量
			voiceLayout.setVisibility(View.VISIBLE);

			// Scales the vertical distance to volume steps and adds the starting volume, clamped
			// to 0..max. Example: max 15 and height 1080, a 360-pixel upward swipe adds 5, so from
			// 4 the volume becomes 9.
			int changeVolume = (int) (deltaYValue * maxVolume / this.screenHeight) + startVolume;
			if (changeVolume < 0) {
				changeVolume = 0;
			} else if (changeVolume > maxVolume) {
				changeVolume = maxVolume;
			}
			if (changeVolume == 0) {
				voiceProgress.setProgress(0);
			} else {
				voiceProgress.setProgress(changeVolume);
			}
			voiceProgress.setMax(maxVolume);
			// Flags 0 set the volume without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, changeVolume, 0);
		}

		// 快进/快退
		private void showSeekOverlay() {
			// Skipped while the error mask is visible.
			if (maskLayout.getVisibility() != View.VISIBLE) {
				// The detector's distanceX is previous minus current x, so a negative value means
				// the finger last moved right, shown as fast forward.
				boolean showForward = velocityX < 0f;
				// Clamps the target at 0 below; above the duration it becomes two seconds before
				// the end. The clamped value is what finger up seeks to.
				if (seekTargetSeconds < 0) {
					seekTargetSeconds = 0;
				} else if (seekTargetSeconds > getDurationSecond()) {
					seekTargetSeconds = getDurationSecond() - 2;
				}

				if (showForward) {
					centerProgressIcon.setImageResource(R.drawable.ys_player_fastforward);
				} else {
					centerProgressIcon.setImageResource(R.drawable.ys_player_backward);
				}
				centerProgressLayout.setVisibility(View.VISIBLE);
				centerDescView.setText(formatTime(seekTargetSeconds));
				centerTotalDescView.setText(formatTime(progressSeekBar.getMax()));
			}
		}

	}

	/**
	 * Shows the sorted episodes and highlights selectedIndex; -1 means none selected, and each
	 * setSelectedIndex call redraws the list.
	 */
	class PhaseAdapter extends BaseListAdapter<VideoInfo> {

		private int selectedIndex = -1;

		public PhaseAdapter(Context context, List<VideoInfo> dataList) {
			super(context, dataList);
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
			notifyDataSetChanged();
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LocalVideoPlayerActivity.this).inflate(
						R.layout.ys_video_phase_listitem, null);
				holder = new ViewHolder();
				holder.phaseText = (TextView) convertView.findViewById(R.id.video_phase_play_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the colors because rows are recycled through convertView and would
			// otherwise keep an old highlight.
			if (position == selectedIndex) {
				holder.phaseText.setBackgroundColor(Color.parseColor("#00a0e9"));
				holder.phaseText.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.phaseText.setBackgroundColor(Color.parseColor("#90000000"));
				holder.phaseText.setTextColor(Color.parseColor("#ffffff"));
			}

			VideoInfo videoInfo = getItem(position);
			holder.phaseText.setText("第" + videoInfo.getPhase()
					+ (TYPE_ZY.equals(videoInfo.getType()) ? "期" : "集"));

			return convertView;
		}

		class ViewHolder {
			private TextView phaseText;
		}
	}
}
