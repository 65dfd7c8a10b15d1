/*
 * Drives the on-screen controls of an Android video player built on BasePlayer: the top title bar,
 * centre play/lock/seek overlays, bottom seek bar, VIP pay panel and the slide-in episode, source
 * and definition panels. onViewBound stores the root view, and onDataChanged then builds layout
 * params, a main-looper Handler, animations, view lookups and listeners in a fixed order, because
 * later steps read what earlier ones create. Worker threads and callbacks hand UI work to that
 * Handler as MSG_* codes, which handlerCallback turns into status, orientation and playback
 * actions. Watch time lives in shared timestamp fields: recordPlayStart, markPlaybackResumed,
 * markPlaybackPaused and onPause advance them, and uploadPlayStats and resetPlayViews clear them.
 * Moving to the next item goes through isLastEpisode, tryPlayNextShort and playNextDuration, which
 * ask detailCallback to load it; many protected hooks here are empty or return 0 or false.
 */
package com.albenex.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.activity.SuggestFragmentActivity;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.util.FloatWindowManager;
import com.albenex.dex_second.util.IntentRouter;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.dex_second.widget.CiMarqueeTextView;
import com.albenex.http.HttpClient;
import com.albenex.http.RequestBuilder;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.listener.PhraseListener;
import com.albenex.player.ad.AdManager;
import com.albenex.player.listener.AnthologyListener;
import com.albenex.player.listener.PlayerEventListener;
import com.albenex.player.listener.StatusListener;
import com.albenex.player.popup.DefinitionPopup;
import com.albenex.report.EventReporter;
import com.albenex.util.CacheUtil;
import com.albenex.util.DensityUtil;
import com.albenex.util.DeviceUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.ResourceUtils;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils;
import com.albenex.widget.CommAnthologyForZyView;
import com.albenex.widget.CommMoreView;
import com.albenex.widget.CommStatusView;
import com.albenex.widget.FloatAdController;
import com.albenex.widget.HorSeekBar;
import com.albenex.widget.LockTipManager;
import com.albenex.widget.PhrasePanel;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommPlayerView extends BasePlayer implements View.OnClickListener, PlayerEventListener, AnthologyListener {

	private final String logTag = "info";
	/**
	 * Delay in milliseconds before MSG_HIDE_CONTROLS fires; showControls, restartHideTimer, the
	 * play button and the seek bar's finish callback each re-arm it with this value.
	 */
	private final int controlHideDelay = 6000;// 6秒钟后隐藏浮动标题和控制条

	/**
	 * Message codes handled by handlerCallback on the main looper; each sender goes through
	 * handler, so handler must exist (onDataChanged) before any of them is sent.
	 */
	protected final int MSG_HIDE_CONTROLS = 61;// 隐藏控制条
	protected final int MSG_SHOW_NO_NETWORK = 62;// 没网络
	protected final int MSG_PORTRAIT_RESET = 63;// 恢复方向并重置状态
	protected final int MSG_START_PLAY = 64;
	protected final int MSG_OPEN_DETAIL = 65;
	protected final int MSG_RESUME_VIDEO = 66;
	protected final int MSG_STATUS_10 = 67;
	protected final int MSG_STATUS_11 = 68;
	protected final int MSG_STATUS_12 = 69;
	protected final int MSG_FINISH = 70;
	protected final int MSG_CONFIG_CHANGED = 80;
	/**
	 * 1 << 13 is 8192, well apart from the 61–80 codes above. Posting it releases the requested
	 * orientation back to the full sensor; switchToPortrait and scheduleHideAfterUnlock post it
	 * 5000 ms late.
	 */
	public final int MSG_PORTRAIT_ORIENTATION = 1 << 13;// 恢复重力感应方向

	private View rootView;

	/**
	 * All of these are built once in initLayoutParams and reused: the video child, the root in
	 * full or portrait size, the right-hand side panels, the large and small centre button and the
	 * saved title params.
	 */
	private RelativeLayout.LayoutParams videoLayoutParams;// 视频显示控件布局
	private RelativeLayout.LayoutParams fullLayoutParams;
	private RelativeLayout.LayoutParams portraitLayoutParams;
	private RelativeLayout.LayoutParams rightPanelLayoutParams;
	private RelativeLayout.LayoutParams centerPlayLargeParams;// 中央播放按钮
	private RelativeLayout.LayoutParams centerPlayParams;// 中央播放按钮
	private RelativeLayout.LayoutParams topTitleParams;

	protected Uri videoUri;

	/**
	 * Zero-based index of the phase shown in the phrase panel; showPhrasePanel sets it to the
	 * phase number minus one, and phraseListener ignores taps on this same index.
	 */
	private int curPhasePosition = 0;// 当前播放期position

	/**
	 * Filled by initScreenSize from the display metrics; screenMax is the larger side and sizes
	 * the right panels at 46 percent of it.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int screenMax = 0;
	private int centerWidth = 0;

	/**
	 * Copied from getDuration in updateProgressAndTips and used as the seek bar maximum and the
	 * clamp in seekToPosition; formatTime reads it as seconds.
	 */
	protected long videoDuration = 0;//总时长

	/**
	 * playStartTime, segmentStartTime and resumeTime are all set to the same instant by
	 * recordPlayStart; a zero value means "not running" throughout the statistics methods.
	 */
	public long playStartTime = 0;// 播放统计：播放的开始时间戳
	public long segmentStartTime = 0;// 播放统计：当前播放段开始时间
	public long resumeTime = 0;
	/**
	 * Stamped by stampPlayTick just before a segment is closed; accumulateWatchTime adds the span
	 * from segmentStartTime to this value.
	 */
	private long playTickTime = 0;// 播放统计：当前播放段结束时间
	/**
	 * Whole seconds watched across closed segments; uploadPlayStats sends it only when it is above
	 * zero, and only resetPlayViews clears it.
	 */
	private long totalWatchSeconds = 0;// 播放统计：所看播放时间
	/**
	 * Seconds of real playing time, written to preferences by the portrait report button;
	 * markPlaybackPaused either replaces it (after a fresh start) or adds to it.
	 */
	private long realPlaySeconds = 0;
	/**
	 * Start of the current playing stretch used for realPlaySeconds; markPlaybackResumed and
	 * onResume set it, and the pause paths reset it to 0.
	 */
	private long pauseStartTime = 0;

	/**
	 * Playback position: updateProgressAndTips copies the current position here and
	 * updateRecordPosition loads the saved resume point; several paths save a play record only
	 * when it is above 3.
	 */
	protected long recordPosition = 0;
	protected String playType = "";
	protected boolean screenLocked = false;
	protected boolean controlsShown = false;// 控制工具条是否正在显示
	protected boolean reloading = false;
	/**
	 * True while playback waits behind the centre play button (set when an ad is showing);
	 * showControls shows that button again while it is true.
	 */
	protected boolean playPending = false;// 等待播放
	protected boolean destroyed = false;
	protected boolean playing = false;// 是否正在播放
	protected boolean networkLost = false;
	protected boolean seekBlocked = false;
	protected boolean lastZyPending = false;
	protected boolean sourceChecked = false;

	/**
	 * Filled by initDefinitionMap with definition keys; subclasses read it.
	 */
	protected Map<String, String> definitionMap = new HashMap<String, String>();

	private ImageView topBackButton = null;
	private RelativeLayout topTitleLayout = null;

	protected CiMarqueeTextView topTitleText = null;
	private CiMarqueeTextView topSubtitleText = null;
	private TextView definitionText = null;
	private TextView anthologyText = null;
	private TextView topMoreText = null;
	private RelativeLayout topLayout = null;
	private ImageView topBackLayout = null;
	private TextView collectionText = null;
	private ImageView collectionSelectedIcon = null;
	private TextView downloadText = null;
	private ImageView downloadSelectedIcon = null;
	// 中心控制层
	private RelativeLayout playerRootLayout = null;
	private ImageView centerPlayIcon = null;// 中央播放按钮
	private RelativeLayout centerProgressLayout = null;// 快进快退布局
	private TextView centerDescText = null;// 快进快退显示当前播放时间
	private ImageView centerProgressIcon = null;// 快进快退显示图标
	private TextView centerTotalDescText = null;// 快进快退显示总播放时间
	private ImageView lockIcon = null;
	// 声音控制层
	private RelativeLayout voiceLayout = null;
	private ImageView voiceIcon = null;
	private ProgressBar voiceProgress = null;
	// 亮度控制层
	private RelativeLayout lightLayout = null;
	private ImageView lightIcon = null;
	private ProgressBar lightProgress = null;

	private PhrasePanel phrasePanel = null;
	// 选集view
	private CommAnthologyForZyView zyAnthologyView = null;
	private CommMoreView moreView = null;
	// 底部控制工具条
	protected RelativeLayout bottomLayout = null;
	protected HorSeekBar progressSeekBar = null;
	protected ImageView playIcon = null;
	protected ImageView nextIcon = null;
	protected TextView curTimeText = null;
	protected TextView totalTimeText = null;
	protected ImageView fullscreenIcon = null;
	protected RelativeLayout adContainer = null;
	protected TextView localText = null;
	protected PlayRecordDao playRecordStore = null;
	protected FloatAdController floatAdController;

	private TextView portraitReportText;// 报错
	private TextView sourceSwitchText;// 切换解析源

	// 状态栏
	private RelativeLayout statusParent;
	private ImageView netStatusIcon; // 网络
	private ImageView powerIcon;// 电池
	private TextView timeText;// 时间

	private GestureController gestureController = null;// 手势

	private DefinitionPopup definitionPopup = null;
	protected CommStatusView statusView = null;

	private Animation slideUpOutAnim;// 向上滑出动画
	private Animation slideDownOutAnim;// 向下滑出动画
	private Animation slideDownInAnim;// 向下滑入动画
	private Animation slideRightOutAnim;// 向右滑出动画

	private TextView nextTipText;
	private RelativeLayout nextTipLayout;
	private String nextTipMessage = "";
	private TextView vipFreePlayText;
	private RelativeLayout vipPanel;
	private TextView curPriceText;
	private TextView originalPriceText;
	private TextView vipPayButton;
	private TextView vipLoginButton;
	private TextView topReportText;

	public AdManager adManager = null;

	protected ArrayList<DurationListEntity> durationList = new ArrayList<DurationListEntity>();
	protected ArrayList<PlayLinkEntity> autoPlayLinkList = new ArrayList<PlayLinkEntity>();

	/**
	 * Created on the main looper in initHandler, so messages sent from worker threads or callbacks
	 * run their UI work on the UI thread. It is null until onDataChanged runs.
	 */
	protected Handler handler = null;// 处理播放控制枢纽

	protected Context context;
	protected Activity activity;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException; the
	 * activity is needed for orientation requests, runOnUiThread and addContentView.
	 */
	public CommPlayerView(Context context) {
		super(context);
		this.context = context;
		activity = (Activity) context;
	}

	/**
	 * Calls super first, stores the root, then removePlayerView, which also sets playerRootLayout
	 * to the root when it is still null, so both are ready before onDataChanged.
	 */
	@Override
	public void onViewBound(View rootView_) {
		super.onViewBound(rootView_);
		rootView = rootView_;// 获取播放器根视图
		removePlayerView();
	}

	/**
	 * May run before findTopViews has found powerIcon, hence the null check; ResourceUtils maps
	 * the plugged state to a battery drawable.
	 */
	@Override
	public void onBatteryChanged(int plugged) {
		if (powerIcon != null) {
			int imageResource = ResourceUtils.getBatteryIcon(plugged);
			powerIcon.setImageResource(imageResource);
		}
	}

	/**
	 * A network icon id of 0 means there is no icon to show, so the view is hidden; any other id
	 * is shown. initStatusBar also calls this once so the icon is correct from the start.
	 */
	@Override
	protected void onNetworkChanged() {
		if (netStatusIcon != null) {
			if (NetworkUtils.getNetworkIcon(MyApplicationLike.mContext) == 0) {
				netStatusIcon.setVisibility(View.GONE);
			} else {
				netStatusIcon.setVisibility(View.VISIBLE);
				netStatusIcon.setImageResource(NetworkUtils.getNetworkIcon(MyApplicationLike.mContext));
			}
		}
	}

	/**
	 * Order matters: screen size feeds the right-panel width, layout params are applied while
	 * views are looked up, findCenterViews sets playerRootLayout for initController, and
	 * bindListeners needs every view, popup and the gesture controller. findTopViews reads
	 * commData and detailInfo without null checks, so both must be set first. Controls start
	 * disabled, and the portrait layout is applied before onFullscreenChanged picks the layout for
	 * the real orientation.
	 */
	@Override
	protected void onDataChanged() {
		playRecordStore = new PlayRecordDao(MyApplicationLike.mContext);
		initScreenSize();
		initLayoutParams();
		initHandler();
		initAnimations();
		findTopViews();
		findCenterViews();
		findBottomViews();
		prepareDefinitions();
		initController();
		initExtraViews();
		bindListeners();
		setControlsEnabled(false);
		initPortraitLayout();
		onFullscreenChanged(isPortraitScreen());
	}

	/**
	 * Copies the episode and auto-play link lists out of commData and replaces null with empty
	 * lists, so later size() and get() calls never meet null. onPlay and refreshEpisodeList run it
	 * on a ThreadUtil worker.
	 */
	public void registerReceivers(){
		if(commData != null) {
			durationList = commData.getDurationList();
			if (durationList == null) {
				durationList = new ArrayList<DurationListEntity>();
			}
			autoPlayLinkList = commData.getAutoPlayLinkList();
			if (autoPlayLinkList == null) {
				autoPlayLinkList = new ArrayList<PlayLinkEntity>();
			}
		}
	}

	/**
	 * Loads the lists off the UI thread, then posts the decision back through handler. A
	 * cooperating-app item shows status 17; direct video or short items go to playVipOrFree;
	 * anything else asks isLastEpisode, which may already have requested the next item, and
	 * otherwise shows status 16 (no source) or switches to portrait and shows the source error
	 * status 9.
	 */
	@Override
	public void onPlay() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				registerReceivers();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(commData != null) {

							if (commData.isCooperApp) {
								showStatus(17);
							} else if (commData.isPlayByVideo() || VideoTypes.TYPE_SHORT.equals(commData.getType())) {

								playVipOrFree();

							} else {
								if (!isLastEpisode()) {
									return;
								}

								if (commData.isNoneSource()) {
									showStatus(16);
								} else {
									switchToPortrait();
									refreshEpisodeList();
									showStatus(9);
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * True for a non-VIP item whose playType is series, TV, anthology or cartoon, or for a short
	 * item whose commData has isShowAd set. playType starts as "", so the equals calls are never
	 * made on null.
	 */
	public boolean unregisterReceivers(){
		return (commData != null && !commData.isVip()
				&& (playType.equals(VideoTypes.TYPE_SERIES)
				|| playType.equals(VideoTypes.TYPE_TV)
				|| playType.equals(VideoTypes.TYPE_ANTHOLOGY)
				|| playType.equals(VideoTypes.TYPE_CARTOON)))
				|| (playType.equals(VideoTypes.TYPE_SHORT)&& commData.isShowAd());
	}

	/**
	 *
	 * @return true:没有下一个资源了，停止播放 false：有下一个资源了，继续播放
	 */
	protected boolean isLastEpisode() {
		// Not a pure query: it may save progress and call requestEpisode, which stops and resets
		// the current item. Short items move to shortIndex + 1 when below getTotal. Other types
		// drop the current source from the auto-play link list and count the links left. A
		// user-started, isPlayByM item stops even when links remain, and series may fall back to
		// the next related short item.
		if (commData == null) return true;
		boolean isSupportNext = false;
		if (VideoTypes.TYPE_SHORT.equals(commData.getType())) {

			// Example: shortIndex 2 and total 5 gives 3 < 5, so episode "3" is requested and the
			// method returns false.
			if (commData != null && commData.getShortIndex() + 1 < commData.getTotal()) {
				// Progress is saved only past position 3; onDataLoaded with 0 takes the seek bar's
				// progress as the position to save.
				if(recordPosition > 3) {
					onDataLoaded(commData,playerData,0);
				}
				isSupportNext = true;
				requestEpisode(String.valueOf(commData.getShortIndex() + 1));

			}

		} else {
			// Runs only when more than one play link exists; with a single link there is no other
			// source to fall back to, so isSupportNext stays false.
			if (commData != null && autoPlayLinkList != null && commData.getPlayLinkList() != null && commData.getPlayLinkList().size() > 1) {
				autoPlayLinkList = commData.getAutoPlayLinkList();
				if (autoPlayLinkList == null) {
					autoPlayLinkList = new ArrayList<PlayLinkEntity>();
				}
				// Removes the entry whose key equals the current source and writes the shortened
				// list back to commData. Example: keys A, B, C with source B leaves A and C, so
				// two sources remain and the next one is playable.
				String key = commData.getSource();
				int size = autoPlayLinkList.size();
				PlayLinkEntity temp = null;
				for (int i = 0; i < size; i++) {
					PlayLinkEntity moreEntity = autoPlayLinkList.get(i);
					if (moreEntity != null && key.equals(moreEntity.getKey())) {
						temp = moreEntity;
						break;
					}
				}
				if (temp != null) {
					autoPlayLinkList.remove(temp);
					commData.setAutoPlayLinkList(autoPlayLinkList);
				}
				LogUtil.logInfo(logTag, "mAutoPlayLinkList " + autoPlayLinkList.size());
				isSupportNext = autoPlayLinkList.size() > 0;
			}
			if (isSupportNext) {
				// A user-started item flagged isPlayByM ends here with true even when other
				// sources remain, so no automatic source switch happens for it.
				if (commData.isUserClick()) {
					if(commData.isPlayByM()){
						return true;
					}
				}
			}
			// Series items with no alternative source can still continue: tryPlayNextShort shows
			// the switching status and requests the next related short item.
			if (VideoTypes.TYPE_SERIES.equals(commData.getType())) {
				if (tryPlayNextShort()) {
					isSupportNext = true;
				}
			}
		}
		LogUtil.logInfo(logTag, "isSupportNext = " + isSupportNext);

		if (!isSupportNext) {
			return true;
		}
		return false;
	}


	/**
	 * Forwards to detailCallback with index 0 and a third argument of 1; moreListener calls the
	 * same method with the clicked index and 0.
	 */
	public void onPlayLinkSelected(PlayLinkEntity playLink){
		detailCallback.onSourceSelected(playLink,0,1);
	}

	/**
	 * Only VIP series items are gated: a confirmed payment plays, an unpaid isPayVip item shows
	 * status 13, and any other VIP series item plays for free. Every other item plays directly.
	 * The two playing VIP paths also log a statistics event built from type label, id and title.
	 */
	private void playVipOrFree() {
		// VIP 视频
		if (commData.isVip() && VideoTypes.TYPE_SERIES.equals(commData.getType())) {

			if (commData.isCheckPaySuccess()) {
				Statistics.onEvent(MyApplicationLike.mContext, ""+VideoTypes.getTypeLabel(commData.getType())+""+ commData.getId()+"_"+(commData.getTitle() == null ? "" : commData.getTitle()));
				startPlay();
			} else {

				if (commData.isPayVip()) {
					LogUtil.logDebug(logTag, "no order vip");
					showStatus(13);
				}else{
					Statistics.onEvent(MyApplicationLike.mContext, ""+VideoTypes.getTypeLabel(commData.getType())+""+ commData.getId()+"_"+(commData.getTitle() == null ? "" : commData.getTitle()));
					startPlay();
					LogUtil.logDebug(logTag, "free vip play ");
				}
			}
		} else {
			LogUtil.logDebug(logTag, "");
			startPlay();
		}

	}

	/**
	 * In this class starting play only unlocks gestures (lock mode off); the player calls come
	 * from elsewhere.
	 */
	public void startPlay() {
		setGestureEnabled(true);
	}

	/**
	 * Reloads the lists on a worker thread and posts nothing back; callers read durationList and
	 * autoPlayLinkList afterwards.
	 */
	public void refreshEpisodeList(){
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				registerReceivers();
			}
		});
	}

	/**
	 * Right panel width is 46 percent of the larger screen side with integer division: a
	 * 1920-pixel side gives 1920 * 46 / 100 = 883 pixels. The large centre button is a square of
	 * the commplayer_center_width dimension; the small one wraps its content.
	 */
	private void initLayoutParams() {
		videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		portraitLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getBannerHeight(MyApplicationLike.mContext));
		rightPanelLayoutParams = new RelativeLayout.LayoutParams(screenMax * 46 / 100, RelativeLayout.LayoutParams.MATCH_PARENT);
		rightPanelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		centerWidth = MyApplicationLike.mContext.getResources().getDimensionPixelSize(R.dimen.commplayer_center_width);
		centerPlayLargeParams = new RelativeLayout.LayoutParams(centerWidth, centerWidth);
		centerPlayLargeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		centerPlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerPlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	}

	/**
	 * Uses the main looper so handlerCallback always runs on the UI thread. For VIP series items
	 * the stored user info is read up front.
	 */
	private void initHandler() {
		handler = new Handler(context.getMainLooper(), handlerCallback);
		if (isVipMovie()) {
			userInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
		}
	}

	/**
	 * The metrics depend on the orientation at the moment of the call; screenMax keeps the larger
	 * side (1080 x 1920 gives 1920), so panel widths come out the same either way.
	 */
	private void initScreenSize() {
		DisplayMetrics display = new DisplayMetrics();
		WindowManager manager = (WindowManager) MyApplicationLike.mContext.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(display);
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		if (screenWidth > screenHeight) {
			screenMax = screenWidth;
		} else {
			screenMax = screenHeight;
		}
	}

	/**
	 * The three slide animations share animationListener, which disables the controls while they
	 * run; the right slide-out of the lock icon has no listener.
	 */
	private void initAnimations() {
		slideUpOutAnim = AnimationUtils.loadAnimation(MyApplicationLike.mContext, R.anim.ys_push_up_out);
		slideDownOutAnim = AnimationUtils.loadAnimation(MyApplicationLike.mContext, R.anim.ys_push_down_out);
		slideDownInAnim = AnimationUtils.loadAnimation(MyApplicationLike.mContext, R.anim.ys_push_down_in);
		slideRightOutAnim = AnimationUtils.loadAnimation(MyApplicationLike.mContext, R.anim.ys_push_left_to_right_out);
		slideDownInAnim.setAnimationListener(animationListener);
		slideUpOutAnim.setAnimationListener(animationListener);
		slideDownOutAnim.setAnimationListener(animationListener);
		slideDownInAnim.setAnimationListener(animationListener);
	}

	/**
	 * Needs rootView, rightPanelLayoutParams, detailInfo and a non-null commData. Besides lookups
	 * it adds the phrase panel to the activity content, fills the VIP price texts when payment is
	 * needed, starts with the VIP panel hidden, keeps the title's layout params for later rule
	 * changes, and shows the source arrow only when more than one source exists and the item is
	 * not short.
	 */
	private void findTopViews() {
		statusView = (CommStatusView) rootView.findViewById(R.id.commplayer_commstatusview);
		topLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_top_rlyt);
		nextTipText = (TextView) rootView.findViewById(R.id.commplayer_next_video_playing_tips);
		nextTipLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_next_video_playing_tips_lay);
		topBackLayout = (ImageView) rootView.findViewById(R.id.ys_commplayer_top_back_rlyt);
		portraitReportText = (TextView) rootView.findViewById(R.id.commplayer_protrait_top_report);
		sourceSwitchText = (TextView) rootView.findViewById(R.id.commplayer_protrait_top_chsource);
		topBackButton = (ImageView) rootView.findViewById(R.id.commplayer_top_back);
		topTitleLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_top_title_rlyt);
		topTitleText = (CiMarqueeTextView) rootView.findViewById(R.id.commplayer_top_title);
		topSubtitleText = (CiMarqueeTextView) rootView.findViewById(R.id.commplayer_top_subtitle);
		topReportText = (TextView) rootView.findViewById(R.id.commplayer_top_report);
		topMoreText = (TextView) rootView.findViewById(R.id.commplayer_top_more);
		statusParent = (RelativeLayout) rootView.findViewById(R.id.status_parent);
		netStatusIcon = (ImageView) rootView.findViewById(R.id.status_sys_net);
		powerIcon = (ImageView) rootView.findViewById(R.id.status_sys_power);
		timeText = (TextView) rootView.findViewById(R.id.status_sys_time);
		initStatusBar();
		collectionText = (TextView) rootView.findViewById(R.id.commplayer_top_collection);
		collectionSelectedIcon = (ImageView) rootView.findViewById(R.id.commplayer_top_collection_selected);
		downloadText = (TextView) rootView.findViewById(R.id.commplayer_top_download);
		downloadSelectedIcon = (ImageView) rootView.findViewById(R.id.commplayer_top_download_selected);
		zyAnthologyView = (CommAnthologyForZyView) rootView.findViewById(R.id.commplayer_anthology_zy_view);
		// The episode and source side panels both take the right-aligned params at 46 percent of
		// the larger screen side.
		zyAnthologyView.setLayoutParams(rightPanelLayoutParams);
		moreView = (CommMoreView) rootView.findViewById(R.id.commplayer_more_view);
		moreView.setLayoutParams(rightPanelLayoutParams);
		moreView.setmAudioManager(detailInfo.audioManager);
		definitionPopup = new DefinitionPopup(context);
		phrasePanel = new PhrasePanel(context);
		// 选集面板靠右显示
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(screenMax * 46 / 100, Math.min(screenWidth, screenHeight));
		// The phrase panel sits over the activity content on the right, 46 percent of the larger
		// side wide and as tall as the smaller side: 1080 x 1920 gives 883 x 1080 pixels.
		panelParams.gravity = Gravity.RIGHT;
		((Activity) context).addContentView(phrasePanel.getView(), panelParams);
		vipFreePlayText = (TextView) rootView.findViewById(R.id.commplayer_vip_freeplay_txt);
		curPriceText = (TextView) rootView.findViewById(R.id.commplayer_vip_cur_price);
		originalPriceText = (TextView) rootView.findViewById(R.id.commplayer_vip_original_price);
		// The original price is drawn struck through; it is hidden when sale and original price
		// are equal, so a single price shows.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		vipPayButton = (TextView) rootView.findViewById(R.id.commplayer_bottom_vip_pay_btn);
		vipLoginButton = (TextView) rootView.findViewById(R.id.commplayer_bottom_vip_pay_login_btn);
		vipPanel = (RelativeLayout) rootView.findViewById(R.id.commplayer_vip_protait_rlty);
		if (isVipNeedPay()) {
			curPriceText.setText(commData.getPayInfo().getSale_coin() + "");
			originalPriceText.setText(commData.getPayInfo().getOriginal_coin() + "");
			if (commData.getPayInfo().getSale_coin() == commData.getPayInfo().getOriginal_coin()) {
				originalPriceText.setVisibility(View.INVISIBLE);
			} else {
				originalPriceText.setVisibility(View.VISIBLE);
			}
		}
		updateVipView();
		hideVipPanel();
		playRecordStore = new PlayRecordDao(MyApplicationLike.mContext);
		// Kept as the same object: initPortraitLayout and initLandscapeLayout change its LEFT_OF
		// rule and set it back on the title layout.
		topTitleParams = (RelativeLayout.LayoutParams) topTitleLayout.getLayoutParams();
		sourceSwitchText.setText(commData.getSourceName());
		Drawable drawable = ResourceUtils.getDrawable(MyApplicationLike.mContext, R.drawable.ys_detail_ic_arrow_down);
		if (detailInfo.getSourceCount() > 1 && !isShortVideo()) {
			sourceSwitchText.setCompoundDrawables(null, null, drawable, null);
		} else {
			sourceSwitchText.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Runs each MSG_* code on the main looper and returns true for every message, so the handler's
	 * own handleMessage is not called. Codes with no case, such as MSG_CONFIG_CHANGED, fall to
	 * default and are consumed.
	 */
	Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HIDE_CONTROLS: {
					hideControls();
					break;
				}
				case MSG_SHOW_NO_NETWORK: {
					showNoNetwork();
					break;
				}
				case MSG_PORTRAIT_RESET: {
					restoreSensorOrientation();
					resetFlags();
					break;
				}
				case MSG_START_PLAY: {
					startPlayInternal();
					break;
				}
				case MSG_OPEN_DETAIL: {
					onReadyToPlay();
					break;
				}
				case MSG_RESUME_VIDEO: {
					hideStatusView();
					LogUtil.logDebug(logTag, "onResumeVideo " + playerMode);
					restartHideTimer();
					break;
				}
				case MSG_STATUS_10: {
					showStatus(10);
					break;
				}
				case MSG_STATUS_11: {
					showStatus(11);
					break;
				}
				case MSG_STATUS_12: {
					showStatus(12);
					break;
				}
				case MSG_FINISH: {
					finishPlayer();
					break;
				}
				// Hands rotation back to the full sensor after a pinned portrait or landscape,
				// unless the floating window is enabled.
				case MSG_PORTRAIT_ORIENTATION: {
					if (!FloatWindowManager.getInstance().isEnabled()) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					break;
				}
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * Returns to portrait first so the finished screen shows in the small layout, hides the
	 * overlays, then shows status 8, which also hides the controls and shows the back button.
	 */
	private void finishPlayer() {
		LogUtil.logDebug(logTag, "doFinish");
		if (!isPortraitScreen()) {// 横屏切换到竖屏
			switchToPortrait();
		}
		hideControls();
		showStatus(8);
	}

	/**
	 * Empty hook; handleBack calls it when back is pressed in portrait.
	 */
	protected void onPortraitBack() {

	}

	/**
	 * Hands the back request to the detail page; nothing happens when no callback is set.
	 */
	protected void requestBack() {
		LogUtil.logDebug(logTag, "detailsMethodsCallBack = " + detailCallback);
		if (detailCallback != null) {
			detailCallback.onBackRequested();
		}
	}
	/**
	 * Play Control Button Clicked
	 * */
	protected void togglePlayState() {
		// With an ad showing, playback is held: playPending is set, a landscape ad gets its hook,
		// the watch segment is closed and the centre play button appears. With a status screen and
		// no network only a toast is shown. Otherwise pending is cleared and the status screen's
		// play action, or resumePlayback plus a new watch segment, runs.
		if (isAdShowing()) {// 广告显示
			playPending = true;
			if (!isPortraitScreen()) {// 横屏广告
				onLandscapeAdPlay();
			}
			hideStatusView();
			markPlaybackPaused();
			setCenterPlayVisible(true);
		} else if (statusView.isStatusShowing() && !NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
			ToastUtils.showNoNetworkToast(MyApplicationLike.mContext);
		} else {
			playPending = false;
			if (statusView.isStatusShowing()) {
				onStatusPlayClicked();
			} else {
				resumePlayback();
				markPlaybackResumed();
				setCenterPlayVisible(false);

			}
		}
	}

	/**
	 * Same test as isVipNeedPay without the isPayVip check; initHandler uses it to preload user
	 * info.
	 */
	protected boolean isVipMovie() {
		return commData != null && commData.isVip() && commData.getType().equals(VideoTypes.TYPE_SERIES);
	}

	protected void onLandscapeAdPlay() {

	}

	protected void resumePlayback() {
	}


	/**
	 * Only re-arms while the bottom bar is visible; removing first leaves a single pending hide
	 * 6000 ms later.
	 */
	protected void restartHideTimer() {
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
		}
	}

	/**
	 * Opens a new watch segment at now and marks now as the start of the real-play stretch.
	 */
	protected void markPlaybackResumed() {
		stampSegmentStart();
		pauseStartTime = System.currentTimeMillis();
	}

	/**
	 * Closes the open segment: stamp the tick, then add its whole seconds. A nonzero resumeTime,
	 * set at play start, makes realPlaySeconds equal the time since then; otherwise the stretch
	 * since pauseStartTime is added, e.g. 10,000 ms adds 10. Zeroing all four stamps makes a
	 * second call add nothing, because accumulateWatchTime needs both stamps above zero.
	 */
	protected void markPlaybackPaused() {
		stampPlayTick();
		accumulateWatchTime();
		if(resumeTime != 0){
			realPlaySeconds = (System.currentTimeMillis() - resumeTime) / 1000;

		} else if(pauseStartTime != 0){
			realPlaySeconds += (System.currentTimeMillis() - pauseStartTime) / 1000;
		}
		pauseStartTime = 0;
		resumeTime = 0;
		segmentStartTime = 0;
		playTickTime = 0;
	}

	/**
	 * Same bookkeeping as markPlaybackPaused, run after the base class pause so the watch segment
	 * ends when the host is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stampPlayTick();
		accumulateWatchTime();
		if(resumeTime != 0){
			realPlaySeconds = (System.currentTimeMillis() - resumeTime) / 1000;

		} else if(pauseStartTime != 0){
			realPlaySeconds += (System.currentTimeMillis() - pauseStartTime) / 1000;
		}
		pauseStartTime = 0;
		resumeTime = 0;
		segmentStartTime = 0;
		playTickTime = 0;
	}

	/**
	 * Status 2 is the pay prompt with prices; updateProgressAndTips calls this when an unpaid VIP
	 * preview reaches its limit.
	 */
	@Override
	public void onHidden() {
		super.onHidden();
		showStatus(2);
	}

	/**
	 * Statistics are uploaded before resetPlayViews clears them; in the other order
	 * totalWatchSeconds would be 0 and nothing would be sent.
	 */
	@Override
	public void onStopped() {
		super.onStopped();
		uploadPlayStats();
		hideVipPanel();
		topLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
		lockIcon.setVisibility(View.INVISIBLE);
		floatAdController.hide();
		resetPlayViews();
	}
	//当前播放视频上传数据
	public void uploadPlayStats(){
		// Closes any open segment, then sends one record only when time was watched and a start
		// time exists. The record is a "|||"-separated text with the start time, type, id, state,
		// user id ("0" without a user), device id, seconds and version code, posted URL-encoded as
		// "data"; an event with source and watch time is reported too. Any exception is printed
		// and ignored.
		try {
			if (segmentStartTime > 0) {
				stampPlayTick();
				accumulateWatchTime();
			}
			if (commData != null && totalWatchSeconds > 0 && playStartTime > 0) {
				// State is 1 for VIP, 2 when payment is still needed, and always 0 for short
				// items, since that check runs last.
				int videoState = commData.isVip() ? 1 : 0;
				if (isVipNeedPay()){
					videoState = 2;
				}
				if (commData.getType().equals(VideoTypes.TYPE_SHORT)){
					videoState = 0;
				}
                UserInfo info = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
                String userId = info != null ? info.getPassId() : "0";
				String stringbuffer = ""
						+ new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(playStartTime))
						+ "}|||VideoType={" + commData.getType() + "}|||VideoId={" + commData.getId() + "}|||VideoState={"
						+ videoState + "}|||UserId={" + userId + "}|||DeviceId={" + DeviceUtils.getDeviceId(hostContext) + "}|||Time={"
						+ totalWatchSeconds + "}|||VersionCode={" +
								DeviceUtils.getVersionCode(MyApplicationLike.mContext) + "}";

				LogUtil.logDebug("paramJson", stringbuffer);

				RequestBuilder requestBuilder = new RequestBuilder();
				requestBuilder.setUrl("");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("data", URLEncoder.encode(stringbuffer, "utf-8"));
				requestBuilder.setParams(params);
				HttpClient.post(requestBuilder, null);

				LinkedHashMap<String, String> params0 = new LinkedHashMap<String, String>();
				params0.put("source", commData.getqCloudSource()); // 数据源
				params0.put("watch", "" + totalWatchSeconds); // 观看时长
				EventReporter.reportEvent(commData.getType() + "" + commData.getId(), "", DetailsFragmentActivity.sessionId, params0);

				// Clearing playStartTime is what stops a second upload of the same session;
				// totalWatchSeconds stays until resetPlayViews.
				playTickTime = 0;
				segmentStartTime = 0;
				playStartTime = 0;
				videoDuration = 0;
				pauseStartTime = 0;
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	// 同期切换时执行的逻辑清空工作
	protected void onPhaseChanged(int phase) {
		// Hides the overlays and uploads the old item's statistics, closes any open side panel,
		// and resets nextTipShown so the next-item tip can show again for the new phase.
		hideControls();
		uploadPlayStats();
		if (phrasePanel.isShowing()) {
			phrasePanel.hide();
		}

		if (zyAnthologyView.isShowing()) {
			zyAnthologyView.hide();
		}

		if (moreView.isShowing()) {
			moreView.hide();
		}

		resumePlayback();

		nextTipShown = false;
		playing = false;// 表示刚刚切换播放资源，未处于播放状态
	}

	/**
	 * Short items keep their phaseId, since they move by shortIndex; non-local items get a fresh
	 * timestamp before detailCallback is asked for the next episode.
	 */
	protected void notifyNextEpisode(String nextPhase) {
		resetPlayViews();
		if (commData != null && !commData.getType().equals(VideoTypes.TYPE_SHORT)) {
			commData.setPhaseId(nextPhase);
		}
		if (commData != null && !commData.isLocalVideo()) {
			commData.setTimeStamp(System.currentTimeMillis());
		}
		LogUtil.logInfo(logTag, "通知更新下一集: " + nextPhase);
		if (detailCallback != null) {
			detailCallback.onNextEpisode(nextPhase,playType);
		}
	}

	/**
	 * The stored resume point is dropped for unpaid VIP items so a preview always starts at 0;
	 * only a positive position moves the bar and seeks.
	 */
	protected void updateRecordPosition() {
		recordPosition = getRecordPosition();
		LogUtil.logInfo(logTag, "" + recordPosition);

		if (isVipNeedPay()) {
			recordPosition = 0;
		}

		if (recordPosition > 0) {
			updateProgress((int) recordPosition);
			onSeekPosition((int) recordPosition);
		}
	}

	/* 播放完毕的回调函数 */
	protected void handlePlayEnd(boolean supportNext) {
		// Called at the end of playback with the result of the next-item check.
		if (supportNext){
			playNextEpisode();
		} else {
			stopPlayOnComplete();
		}
	}

	/**
	 * Runs on the UI thread. When no related short item follows and some position was reached,
	 * progress past 3 is saved and MSG_FINISH shows the finished screen; at position 0 with no
	 * next item nothing happens.
	 */
	protected void playNextEpisode() {
		LogUtil.logDebug(logTag, "shortIndex playNextForDy  : ");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!tryPlayNextShort() && recordPosition > 0){
					LogUtil.logDebug(logTag, "");
					if(recordPosition > 3){
						onDataLoaded(commData,playerData,0);
					}
					handler.obtainMessage(MSG_FINISH).sendToTarget();
				}
			}
		});
	}

	/**
	 * Shows the switching status (4) before requesting the next index, e.g. shortIndex 0 requests
	 * "1".
	 */
	private boolean tryPlayNextShort(){
		if (hasNextShortVideo()) {
			showStatus(4);
			requestEpisode(String.valueOf((commData.getShortIndex() + 1)));
			return true;
		}
		return false;
	}

	/**
	 * True only when a short list exists and the next index is inside it: shortIndex 4 with 5
	 * items gives 5 < 5, false.
	 */
	private boolean hasNextShortVideo(){
		int shortIndex = commData.getShortIndex() + 1;
		LogUtil.logDebug(logTag, "shortIndex : " + shortIndex);
		return detailInfo.hasShortList() && shortIndex < detailInfo.getShortCount();
	}

	/**
	 * Runs on the UI thread: anthology items take the duration path with a null entry, all others
	 * the phase path with -1.
	 */
	protected void stopPlayOnComplete() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (VideoTypes.TYPE_ANTHOLOGY.equals(playType)) {
					onDurationSelected((DurationListEntity)null);
				} else {
					onPhaseChanged(-1);
				}
			}
		});
	}

	/**
	 * onStopped uploads statistics and hides the overlays before the views are reset again and
	 * detailCallback is asked for the given phase.
	 */
	protected void requestEpisode(String phase) {
		onStopped();
		resetPlayViews();
		if (commData != null && !commData.isLocalVideo()) {
			commData.setTimeStamp(System.currentTimeMillis());
		}
		LogUtil.logInfo(logTag, "通知更新下一集: " + phase);
		if (detailCallback != null) {
			detailCallback.onRequestEpisode(phase,playType);
		}
	}

	/**
	 * Base behaviour ignores the entity: it hides the controls and calls the resume hook.
	 */
	protected void onDurationSelected(DurationListEntity entity){
		hideControls();
		resumePlayback();
	}

	/**
	 * selectDuration and selectVid share one detailCallback method, each passing its value and
	 * null for the other.
	 */
	protected void selectDuration(DurationListEntity entity){
		if (detailCallback != null) {
			detailCallback.onItemSelected(entity,null);
		}
	}
	protected void selectVid(PhraseEntity.VidEntity vidEntity){
		if (detailCallback != null) {
			detailCallback.onItemSelected(null,vidEntity);
		}
	}


	/**
	 * Looks up the current episode in durationList. Example: episodes a, b, c with current b gives
	 * index 1 < 2, so c is selected and returned. For c or an unknown episode,
	 * PlayRecordUtil.loadDurationList loads the list and answers through onEpisodesLoaded, and
	 * null is returned. An exception ends in onListRefresh.
	 */
	protected DurationListEntity playNextDuration(String curPhase){
		int size = durationList.size();

		int index = findEpisodeIndex(curPhase);

		try {
			LogUtil.logInfo(logTag,"" + curPhase);
			LogUtil.logInfo(logTag,"curIndex = " + index);

			if(index != -1 && index < size -1 && size > 0){
				//读取本地数据
				LogUtil.logInfo(logTag,"读取本地-->>>下一期");
				DurationListEntity entity = durationList.get(index + 1);
				onEpisodeSelected(entity);
				return entity;
			}
			//服务器请求
			if(this.commData != null){
				LogUtil.logInfo(logTag,"服务器请求-->>>下一期");
			    PlayRecordUtil.loadDurationList(this.commData,curPhase,this);
			}

		}catch (Exception e){
			e.printStackTrace();
			onListRefresh();
		}

		return null;
	}

	/**
	 * Linear search for the first entry whose episode equals curPhase; -1 when none matches or the
	 * list is empty.
	 */
	private int findEpisodeIndex(String curPhase){
		LogUtil.logInfo(logTag,"size = " + durationList.size());
		int index = -1;
		for (int i = 0; i < durationList.size(); i++) {
			if(curPhase.equals(durationList.get(i).getEpisode())){
				index = i;
			 	break;
			}
		}

	    return index;
	}

	/**
	 * Unlike notifyNextEpisode, it stamps any non-null commData, including local videos, and sends
	 * nothing when the entity is null.
	 */
	protected void notifyDurationChanged(DurationListEntity entity) {
		resetPlayViews();
		if (commData != null) {
			commData.setTimeStamp(System.currentTimeMillis());
		}
		if (entity != null && detailCallback != null) {
			detailCallback.onNextEpisode(entity.getEpisode(),playType);
		}
	}

	protected void onDownloadClicked() {}

	protected void onSeriesDownload(ArrayList<DefinitionEntity> definitions) {
	}

	protected void onEpisodeDownload() {
	}

	protected void onAnthologyDownload() {
	}

	/**
	 * The button flips before the database is updated, and PlayRecordUtil.updateCollection
	 * receives the state from before the toggle.
	 */
	protected void toggleCollection() {
		if (commData == null) {
			return;
		}
		boolean inCollection = (CollectionDao.getInstance(MyApplicationLike.mContext).findCollection(
				commData.getId(), commData.getType()) != null);
		setCollectionSelected(!inCollection);
		PlayRecordUtil.updateCollection(MyApplicationLike.mContext, commData, inCollection);
		if (detailCallback != null) {
			detailCallback.onCollectionChanged();
		}
	}

	/**
	 * Clears every statistics field including totalWatchSeconds, so uploadPlayStats must run
	 * before this when the watch time is to be sent, as onStopped does.
	 */
	protected void resetPlayViews() {
		curTimeText.setText(formatTime(0));
		totalTimeText.setText(formatTime(0));
		playIcon.setImageResource(R.drawable.ys_player_pause);
		fullscreenIcon.setImageResource(R.drawable.ys_player_full);
		centerPlayIcon.setVisibility(View.GONE);
		playPending = false;
		reloading = false;
		playing = false;
		recordPosition = 0;
		playStartTime = 0;
		playTickTime = 0;
		segmentStartTime = 0;
		totalWatchSeconds = 0;
		pauseStartTime = 0;
		progressSeekBar.setProgress(0);
	}

	protected void onDefinitionSelected(int position) {
		resumePlayback();
	}

	protected void onDefinitionClicked(View anchor) {
	}

	/**
	 * Other side panels close first so they never stack. The popup appears only while the controls
	 * are shown, since it is placed on bottomLayout at the anchor's left edge with its height as
	 * offset.
	 */
	public void showDefinitionList(View anchor, List<String> phrases, int curPhase) {
		if (phrasePanel != null && phrasePanel.isShowing()) {
			phrasePanel.hide();
		}

		if (zyAnthologyView != null && zyAnthologyView.isShowing()) {
			zyAnthologyView.hide();
		}
		if (controlsShown) {
			LogUtil.logDebug("info", "");
			definitionPopup.setDefinitions(phrases);
			definitionPopup.setSelectedIndex(curPhase);
			definitionPopup.showAt(bottomLayout, anchor.getLeft(), anchor.getHeight());
		}
	}

	protected void onAnthologyClicked() {
		hideControls();
	}

	/**
	 * A positive phase number moves curPhasePosition to number minus one ("3" gives 2). A
	 * non-numeric phase keeps the old position, is printed as an exception and shows as 0 in the
	 * panel. The definition popup is dismissed before the panel is reset and shown.
	 */
	protected void showPhrasePanel(int phases, String curPhase, int category) {
		if (playerRootLayout == null) {
			return;
		}

		LogUtil.logInfo(logTag, "curPhasePosition = " + curPhasePosition);
		LogUtil.logInfo(logTag, "total = " + phases + " , curPhase = " + curPhase);

		try {
			int phaseNumber = Integer.parseInt(curPhase);
			if (phaseNumber > 0) {
				setPhasePosition(phaseNumber - 1);

			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}

		LogUtil.logInfo(logTag, "curPhasePosition = " + curPhasePosition);

		if (definitionPopup != null) {
			definitionPopup.dismiss();
		}
		phrasePanel.reset();
		if (commData != null) {
			phrasePanel.show(phases, parseIntOrZero(curPhase), category, commData.getTitle(), commData.getType());
		} else {
			phrasePanel.show(phases, parseIntOrZero(curPhase), category, "", "");
		}

		onPhaseSelected(curPhasePosition);
	}

	// 显示选集列表
	protected void showZyAnthology(int episode, String curPhase, String title, String subtitle) {
		// Without a network only a toast is shown; otherwise the panel is filled, shown, and the
		// current phase selected after it is visible.
		if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
			LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.no_net_warning));
			return;
		}

		zyAnthologyView.setData(episode, title, subtitle);
		zyAnthologyView.show();
		zyAnthologyView.setSelected(curPhase);
	}

	/**
	 * Saves when either argument is non-null. A seekProgress of 0 means "use the seek bar's
	 * progress", and unpaid VIP items save 0 so a preview never resumes mid-way; the maximum comes
	 * from the seek bar.
	 */
	@Override
	public void onDataLoaded(CommData commData, PlayerData playerData, int seekProgress) {
		if (commData != null || playerData != null) {
			if (seekProgress == 0) {
				seekProgress = getSeekProgress();
			}

			if(isVipNeedPay()){
				seekProgress = 0;
			}
			LogUtil.logInfo(logTag, "" + seekProgress);
			PlayRecordUtil.savePlayRecord(MyApplicationLike.mContext, commData, playerData, seekProgress,
					getSeekMax());
		}
	}

	/**
	 * Rereads the episode list from commData, with null turned into an empty list, after the base
	 * class handles completion.
	 */
	@Override
	public void onCompletion() {
		super.onCompletion();
		durationList = commData.getDurationList();
		if (durationList == null) {
			durationList = new ArrayList<DurationListEntity>();
		}
	}


	/**
	 * Locking hides the controls, shows the lock tip and pins the current orientation; unlocking
	 * shows the controls and releases the orientation after 5 s. Gestures follow the new lock
	 * state either way.
	 */
	protected void toggleScreenLock() {
		if (!screenLocked) {
			screenLocked = !screenLocked;
			lockIcon.setImageResource(R.drawable.ys_player_lock_open);
			hideControls();

			LockTipManager.getInstance(MyApplicationLike.mContext).show();

			setFullscreenOrientation();
		} else {
			screenLocked = !screenLocked;
			lockIcon.setImageResource(R.drawable.ys_player_lock_nor);
			showControls();
			// 5秒后恢复重力感应方向
			scheduleHideAfterUnlock();
		}
		gestureController.setLockMode(screenLocked);
	}

	/**
	 * Any pending orientation release is removed first; otherwise it would undo the lock within 5
	 * s.
	 */
	private void setFullscreenOrientation() {
		handler.removeMessages(MSG_PORTRAIT_ORIENTATION);
		if (isPortraitScreen()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			fullscreenIcon.setImageResource(R.drawable.ys_player_full);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	/**
	 * Schedules MSG_PORTRAIT_ORIENTATION, which frees rotation, 5000 ms later; removing first
	 * leaves one pending message.
	 */
	public void scheduleHideAfterUnlock() {
		handler.removeMessages(MSG_PORTRAIT_ORIENTATION);
		handler.sendEmptyMessageDelayed(MSG_PORTRAIT_ORIENTATION, 5000);
	}

	protected void onStatusPlayClicked() {}

	protected void onMoreClicked() {
			hideControls();
	}

	/**
	 * Closes the other panels, then shows all play links with the current source selected; a null
	 * link list shows as empty.
	 */
	public void showSourceList() {
		if (phrasePanel != null && phrasePanel.isShowing()) {
			phrasePanel.hide();
		}

		if (zyAnthologyView != null && zyAnthologyView.isShowing()) {
			zyAnthologyView.hide();
		}
		if (commData != null) {
			List<PlayLinkEntity> playLinkList = commData.getPlayLinkList();
			if (playLinkList == null) {
				playLinkList = new ArrayList<PlayLinkEntity>();
			}
			LogUtil.logDebug(logTag, "更多切源列表: " + playLinkList.size());
			moreView.setData(playLinkList);
			moreView.show();
			moreView.setSelected(commData.getSourceIndex());
		}
	}

	protected void toggleFullscreen() {
		if (isPortraitScreen()) {
			switchToLandscape();
		} else {
			switchToPortrait();
		}
	}

	/**
	 * No release follows, so landscape stays pinned until switchToPortrait, an unlock or
	 * MSG_PORTRAIT_ORIENTATION.
	 */
	protected void switchToLandscape() {
		LogUtil.logDebug(logTag, "手动切换到横屏");
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/**
	 * Pins portrait now and, unless the screen is locked, frees rotation 5 s later so the device
	 * can be turned back to landscape.
	 */
	protected void switchToPortrait() {
		LogUtil.logInfo(logTag, "--->>> portrait");
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		if (!screenLocked) {
			handler.removeMessages(MSG_PORTRAIT_ORIENTATION);
			handler.sendEmptyMessageDelayed(MSG_PORTRAIT_ORIENTATION, 5000);
		}
	}

	/**
	 * Frees rotation immediately, and only while in portrait.
	 */
	protected void restoreSensorOrientation() {
		if (isPortraitScreen()) {
			handler.removeMessages(MSG_PORTRAIT_ORIENTATION);
			handler.obtainMessage(MSG_PORTRAIT_ORIENTATION).sendToTarget();
		}
	}

	/**
	 * Used on detach: any pending release is cancelled so the page stays in portrait.
	 */
	protected void lockPortraitOrientation() {
		if (isPortraitScreen()) {
			handler.removeMessages(MSG_PORTRAIT_ORIENTATION);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * Anything other than ORIENTATION_PORTRAIT, including undefined, counts as landscape.
	 */
	protected boolean isPortraitScreen() {
		boolean isScreenPortrait = true;
		if (Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation) {
			LogUtil.logDebug(logTag, "");
		} else {
			isScreenPortrait = false;
			LogUtil.logDebug(logTag, "");
		}
		return isScreenPortrait;
	}

	//控制手势可用性
	protected void setGestureEnabled(boolean enabled) {
		// The controller works in terms of lock mode, so enabling gestures means turning lock mode
		// off.
		gestureController.setLockMode(!enabled);
	}

	/**
	 * With controls on and not in detail mode, the back icon is hidden in landscape; otherwise it
	 * is shown.
	 */
	protected void setControlsVisible(boolean enabled) {
		gestureController.setStatusMode(enabled);
		if(enabled && !detailInfo.isDetailMode()){
			hideTopBackIfLandscape();
		} else {
			topBackLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the UI thread because animation callbacks call it. The seek bar is left alone while
	 * a status screen shows, so a status screen cannot be seeked through.
	 */
	protected void setControlsEnabled(final boolean enabled) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playIcon.setEnabled(enabled);
				nextIcon.setEnabled(enabled);
				if (!statusView.isStatusShowing()) {
					progressSeekBar.setEnabled(enabled);
				}
				fullscreenIcon.setEnabled(enabled);
				lockIcon.setEnabled(enabled);
				collectionText.setEnabled(enabled);
			}
		});
	}

	/**
	 * Without a controller yet, gestures count as enabled.
	 */
	protected boolean isGestureEnabled() {
		if (gestureController != null) {
			return gestureController.isGestureEnabled();
		}
		return true;
	}

	protected void hideTopBackIfLandscape() {
		if (!isPortraitScreen()) {
			topBackLayout.setVisibility(View.GONE);
		}
	}

	protected void hideBackIcon() {
		topBackLayout.setVisibility(View.GONE);
	}

	protected void showBackIcon() {
		if (isPortraitScreen()) {
			topBackLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 初始化竖屏布局 */
	private void initPortraitLayout() {
		// Sets portrait margins of 6 dp and 12 dp on the subtitle, places the title left of the
		// source switch and uses the large centre button. The source switch ends hidden whether or
		// not a source name exists. playerMode 1, 2, 5, 6 and 7 each pick their visibility set,
		// unknown modes use the default, and all are hidden here before the fullscreen button is
		// shown.
		int topMargin,rightMargin, bottomMargin;
		int rightSourceMargin = DensityUtil.dpToPx(context, 12);
		topMargin = rightMargin = bottomMargin = DensityUtil.dpToPx(context, 6);

		topTitleParams.addRule(RelativeLayout.LEFT_OF, R.id.commplayer_protrait_top_chsource);
		topTitleLayout.setLayoutParams(topTitleParams);

		centerPlayIcon.setLayoutParams(centerPlayLargeParams);

		topBackLayout.setVisibility(View.VISIBLE);
		portraitReportText.setVisibility(View.VISIBLE);

		topBackButton.setVisibility(View.INVISIBLE);
		topTitleText.setVisibility(View.GONE);
		topSubtitleText.setPadding(rightMargin, topMargin, rightSourceMargin, bottomMargin);
		topSubtitleText.setBackgroundResource(R.drawable.ys_comm_player_subtitle_bg);

		if (commData != null && !StringUtils.isEmpty(commData.getSourceName())) {
			sourceSwitchText.setVisibility(View.GONE);
		} else {
			sourceSwitchText.setVisibility(View.GONE);
		}
		switch (playerMode) {
		case 1:
			applyDefaultVisibility(View.GONE);
			break;
		case 2:
			applyDetailVisibility(View.GONE);
			break;
		case 5:
			applyVipVisibility(View.GONE);
			break;
		case 6:
			applyMinimalVisibility(View.GONE);
			break;
		case 7:
			applyShortVisibility(View.GONE);
			break;
		default:
			applyDefaultVisibility(View.GONE);
			break;
		}
		applyFullscreenVisibility(View.VISIBLE);
	}

	/** 初始化横屏布局 */
	@TargetApi(16)
	private void initLandscapeLayout() {
		// Short items and screens with a status view keep the portrait-style title and show the
		// source switch only when it has text. Otherwise the title moves left of the download
		// button and the mode's landscape set is shown; modes 5 and 6 stay hidden even here, and
		// the fullscreen button is hidden.
		if (!isShortVideo() && !statusView.isStatusShowing()) {
			topTitleParams.addRule(RelativeLayout.LEFT_OF, R.id.commplayer_top_download);
			portraitReportText.setVisibility(View.GONE);
			sourceSwitchText.setVisibility(View.GONE);
			switch (playerMode) {
				case 1:
					applyDefaultVisibility(View.VISIBLE);
					break;
				case 2:
					applyDetailVisibility(View.VISIBLE);
					break;
				case 5:
					applyVipVisibility(View.GONE);
					break;
				case 6:
					applyMinimalVisibility(View.GONE);
					break;
				case 7:
					applyShortVisibility(View.VISIBLE);
					break;
				default:
					applyDefaultVisibility(View.VISIBLE);
					break;
			}
			applyFullscreenVisibility(View.GONE);
		} else {
			topTitleParams.addRule(RelativeLayout.LEFT_OF, R.id.commplayer_protrait_top_chsource);
			portraitReportText.setVisibility(View.VISIBLE);
			String chSource =sourceSwitchText.getText().toString();
			if (TextUtils.isEmpty(chSource)) {
				sourceSwitchText.setVisibility(View.GONE);
			} else {
				sourceSwitchText.setVisibility(View.VISIBLE);
			}

			applyVipVisibility(View.GONE);
		}

		topTitleLayout.setLayoutParams(topTitleParams);
		centerPlayIcon.setLayoutParams(centerPlayParams);

		// With gestures enabled the back icon hides in landscape, matching hideTopBackIfLandscape.
		if (gestureController.isGestureEnabled()) {
			topBackLayout.setVisibility(View.GONE);
		}

		topBackButton.setVisibility(View.VISIBLE);
		topTitleText.setVisibility(View.VISIBLE);
		int rightMargin = DensityUtil.dpToPx(context, 6);
		topSubtitleText.setPadding(0, 0, rightMargin, 0);
		topSubtitleText.setBackgroundColor(Color.parseColor(""));
	}


	/**
	 * Download is always hidden here; the episode list and next buttons are touched only for TV,
	 * cartoon and anthology playTypes.
	 */
	private void applyDefaultVisibility(int visibility) {
		definitionText.setVisibility(visibility);
		downloadText.setVisibility(View.GONE);
		collectionText.setVisibility(visibility);
		topReportText.setVisibility(visibility);
		topMoreText.setVisibility(visibility);
		statusParent.setVisibility(visibility);
		moreView.setVisibility(visibility);
		if (VideoTypes.TYPE_TV.equals(playType) || VideoTypes.TYPE_CARTOON.equals(playType) || VideoTypes.TYPE_ANTHOLOGY.equals(playType)) {
			anthologyText.setVisibility(visibility);
			nextIcon.setVisibility(visibility);
		}
	}

	/**
	 * Hides or shows the whole top and bottom button set, including the episode list and next
	 * buttons.
	 */
	private void applyVipVisibility(int visibility) {
		LogUtil.logDebug("vip", "visible  : " + visibility );
		definitionText.setVisibility(visibility);
		downloadText.setVisibility(visibility);
		collectionText.setVisibility(visibility);
		topReportText.setVisibility(visibility);
		topMoreText.setVisibility(visibility);
		statusParent.setVisibility(visibility);
		anthologyText.setVisibility(visibility);
		nextIcon.setVisibility(visibility);
	}

	/**
	 * Also hides the time texts and seek bar, leaving only play and fullscreen in the bottom bar.
	 */
	private void applyMinimalVisibility(int visibility) {
		nextIcon.setVisibility(visibility);
		definitionText.setVisibility(visibility);
		curTimeText.setVisibility(visibility);
		progressSeekBar.setVisibility(visibility);
		totalTimeText.setVisibility(visibility);
		anthologyText.setVisibility(visibility);
		downloadText.setVisibility(visibility);
		collectionText.setVisibility(visibility);
		topReportText.setVisibility(visibility);
		topMoreText.setVisibility(visibility);
		statusParent.setVisibility(visibility);
	}

	/**
	 * Definition, download, collection and more are always hidden for this mode; report and the
	 * status bar follow the argument.
	 */
	private void applyShortVisibility(int visibility) {
		if (VideoTypes.TYPE_TV.equals(playType) || VideoTypes.TYPE_CARTOON.equals(playType) || VideoTypes.TYPE_ANTHOLOGY.equals(playType)) {
			anthologyText.setVisibility(visibility);
			nextIcon.setVisibility(visibility);
		}

		definitionText.setVisibility(View.GONE);
		downloadText.setVisibility(View.GONE);
		collectionText.setVisibility(View.GONE);
		topReportText.setVisibility(visibility);
		statusParent.setVisibility(visibility);
		topMoreText.setVisibility(View.GONE);
	}

	/**
	 * TV and cartoon show both the episode list and next buttons, anthology only the episode list.
	 */
	private void applyDetailVisibility(int visibility) {
		if (View.GONE == visibility){
			definitionText.setVisibility(visibility);
			downloadText.setVisibility(View.GONE);
			collectionText.setVisibility(visibility);
			topReportText.setVisibility(visibility);
			topMoreText.setVisibility(visibility);
			statusParent.setVisibility(visibility);
			moreView.setVisibility(visibility);
		}else {
			definitionText.setVisibility(visibility);
			downloadText.setVisibility(View.GONE);
			collectionText.setVisibility(visibility);
			topReportText.setVisibility(visibility);
			topMoreText.setVisibility(visibility);
			statusParent.setVisibility(visibility);
			moreView.setVisibility(visibility);
		}

		if(VideoTypes.TYPE_TV.equals(playType) || VideoTypes.TYPE_CARTOON.equals(playType)){
			anthologyText.setVisibility(visibility);
			nextIcon.setVisibility(visibility);
		}

		if(VideoTypes.TYPE_ANTHOLOGY.equals(playType)){
			anthologyText.setVisibility(visibility);
		}
	}

	/**
	 * The local label shows only when the fullscreen button is hidden (landscape) and playerMode
	 * is 7.
	 */
	private void applyFullscreenVisibility(int visibility) {
		fullscreenIcon.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			localText.setVisibility(View.GONE);
		} else {
			if (playerMode == 7) {
				localText.setVisibility(View.VISIBLE);
			} else {
				localText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing while a status screen is shown. When locked only the lock icon appears;
	 * otherwise the bars, the collection mark (only when selected and visible) and a pending
	 * centre play button show and any side panel closes. The auto-hide is re-armed in every case.
	 */
	protected void showControls() {
		LogUtil.logDebug(logTag, "--->> show <<-- : " + statusView.isStatusShowing());
		if (!statusView.isStatusShowing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					controlsShown = true;
					handler.removeMessages(MSG_HIDE_CONTROLS);
					if (screenLocked) {
						lockIcon.setVisibility(View.VISIBLE);
					} else {
						if (collectionText.isSelected() && collectionText.getVisibility() == View.VISIBLE) {
							collectionSelectedIcon.setVisibility(View.VISIBLE);
						} else {
							collectionSelectedIcon.setVisibility(View.GONE);
						}

						lockIcon.clearAnimation();
						lockIcon.setVisibility(View.VISIBLE);
						showTopLayout();
						showBottomLayout();
						hideVipPanel();
						if(phrasePanel != null && phrasePanel.isShowing()){
							phrasePanel.hide();
						}
						if(zyAnthologyView != null && zyAnthologyView.isShowing()){
							zyAnthologyView.hide();
						}
						if(moreView != null && moreView.isShowing()){
							moreView.hide();
						}
						if(playPending){
							setCenterPlayVisible(true);
						}
					}
					handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
				}
			});
		}
	}

	private void showTopLayout() {
		topLayout.clearAnimation();
		topLayout.setVisibility(View.VISIBLE);
	}

	private void showBottomLayout() {
		bottomLayout.clearAnimation();
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing while a status screen is shown. The bars go invisible, the system status bar is
	 * hidden in landscape, and when unlocked the slide-out animations run, whose listener disables
	 * the buttons until they finish.
	 */
	private void hideControls() {
		if (!statusView.isStatusShowing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					controlsShown = false;
					handler.removeMessages(MSG_HIDE_CONTROLS);
					lockIcon.setVisibility(View.GONE);
					hideTopLayout();
					hideBottomLayout();
					if (!isPortraitScreen()) {
						StatusBarHelper.setVisibility(activity);
					}
					voiceLayout.setVisibility(View.GONE);
					lightLayout.setVisibility(View.GONE);
					if (definitionPopup != null) {
						definitionPopup.dismiss();
					}
					// 锁屏状态下隐藏控制层不执行动画
					if (!screenLocked) {
						topLayout.clearAnimation();
						bottomLayout.clearAnimation();
						lockIcon.clearAnimation();
						topLayout.startAnimation(slideUpOutAnim);
						bottomLayout.startAnimation(slideDownOutAnim);
						lockIcon.startAnimation(slideRightOutAnim);
					}
				}
			});
		}
	}

	private void hideTopLayout() {
		topLayout.setVisibility(View.INVISIBLE);
	}

	private void hideBottomLayout() {
		bottomLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Preview for a gesture seek: the direction picks the forward or backward icon, and the target
	 * and total times are shown; nothing shows over a status screen or while seeking is blocked.
	 */
	@Override
	public void onPlayStateChanged(boolean gestureUpDown, int position) {
		if (!statusView.isStatusShowing() && !seekBlocked) {
			hideStatusView();
			// 手势快进快退
			if (gestureUpDown) {
				centerProgressIcon.setImageResource(R.drawable.ys_player_fastforward);
			} else {
				centerProgressIcon.setImageResource(R.drawable.ys_player_backward);
			}
			centerProgressLayout.setVisibility(View.VISIBLE);
			centerDescText.setText(formatTime(position));
			centerTotalDescText.setText(formatTime((int) getDuration()));
		}
	}

	/**
	 * Shows the brightness overlay: 0.1 is shown as 0, and other values are scaled to 0–100, e.g.
	 * 0.55 gives 55.
	 */
	@Override
	public void onVolumeChanged(float value) {
		voiceLayout.setVisibility(View.GONE);
		lightLayout.setVisibility(View.VISIBLE);
		float progress = (0.1F == value ? 0.0F : value);
		lightProgress.setMax(100);
		lightProgress.setProgress((int) (progress * 100));
	}

	/**
	 * Shows the volume overlay, with volume written straight into a bar whose maximum is 100.
	 */
	@Override
	public void onProgressChanged(int maxVolume, int volume) {
		lightLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.VISIBLE);
		voiceProgress.setMax(100);
		voiceProgress.setProgress(volume);
	}

	/**
	 * Gives the gesture controller the duration and recorded position so a swipe seek starts from
	 * the right place.
	 */
	@Override
	public void onBufferingStart() {
		gestureController.setDuration((int) videoDuration);
		gestureController.setPosition((int) recordPosition);
	}

	protected void syncGesturePosition(int playPosition) {
		gestureController.setDuration((int) videoDuration);
		gestureController.setPosition(playPosition);
	}

	/**
	 * 单击事件处理逻辑.
	 */
	@Override
	public void onBufferingEnd() {
		// Single-tap handling: the first open panel in the order phrase, source, episode closes;
		// with none open the controls toggle based on whether the top bar is hidden.
		if (phrasePanel != null && phrasePanel.isShowing()) {
			phrasePanel.hide();
		} else if (moreView != null && moreView.isShowing()) {
			moreView.hide();
		} else if (zyAnthologyView != null && zyAnthologyView.isShowing()) {
			zyAnthologyView.hide();
		} else if (topLayout.getVisibility() == View.INVISIBLE || topLayout.getVisibility() == View.GONE) {
			LogUtil.logInfo(logTag, "show-control");
			showControls();
		} else {
			LogUtil.logInfo(logTag, "hide-control");
			hideControls();
		}
	}

	/* 快进，快退操作 */
	@Override
	public void onSeek(int seekPosition) {
		// Gesture seeks are ignored while a status screen is shown.
		if (!statusView.isStatusShowing()) {
			LogUtil.logInfo(logTag, "--->>>>> seekPosition = " + seekPosition);
			seekToPosition(seekPosition);
		}
	}

	/**
	 * Clears the volume, brightness and seek-preview overlays.
	 */
	@Override
	public void onPlayPause() {
		voiceLayout.setVisibility(View.GONE);
		lightLayout.setVisibility(View.GONE);
		centerProgressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPlayResume() {
		if (!statusView.isStatusShowing()) {
			togglePlayState();
		}
	}

	/**
	 * 将秒数转换成时分秒
	 * */
	@SuppressLint("DefaultLocale")
	public String formatTime(int totalSeconds) {
		// Splits seconds into hours, minutes and seconds before formatting: 3725 gives 1, 2 and 5;
		// 59 gives 0, 0 and 59.
		int hour;
		int minute;
		int seconds;
		String retTime;
		hour = totalSeconds / 3600;
		minute = totalSeconds % 3600 / 60;
		seconds = totalSeconds % 60;
		retTime = String.format("", hour, minute, seconds);
		return retTime;
	}

	protected void setNextEnabled(boolean enabled) {
		if (enabled) {
			nextIcon.setEnabled(true);
		} else {
			nextIcon.setEnabled(false);
		}
	}

	protected void setDownloadEnabled(boolean enabled) {
		if (enabled) {
			downloadText.setEnabled(true);
		} else {
			downloadText.setEnabled(false);
		}
	}

	protected void setDefinitionClickable(boolean clickable) {
		if (clickable) {
			definitionText.setClickable(true);
			definitionText.setEnabled(true);
		} else {
			definitionText.setClickable(false);
			LogUtil.logDebug(logTag, "清晰度不可用");
			definitionText.setEnabled(false);
		}
	}

	protected void setPlayIcon(boolean playing) {
		if (playing) {
			playIcon.setImageResource(R.drawable.ys_player_pause);
		} else {
			playIcon.setImageResource(R.drawable.ys_player_play);
		}
	}

	protected void setDefinitionVisible(boolean visible) {
		if (visible) {
			definitionText.setVisibility(View.VISIBLE);
		} else {
			definitionText.setVisibility(View.GONE);
		}
	}

	protected void setFullscreenVisible(boolean visible) {
		if (visible) {
			fullscreenIcon.setVisibility(View.VISIBLE);
		} else {
			fullscreenIcon.setVisibility(View.GONE);
		}
	}

	protected void setCenterPlayVisible(boolean visible) {
		if (visible) {
			centerPlayIcon.setVisibility(View.VISIBLE);
		} else {
			centerPlayIcon.setVisibility(View.GONE);
		}
	}

	protected void setCollectionVisible(boolean visible) {
		if (true == visible) {
			collectionText.setVisibility(View.VISIBLE);
		} else {
			collectionText.setVisibility(View.GONE);
			collectionSelectedIcon.setVisibility(View.GONE);
		}

	}

	protected void setCollectionSelected(boolean collected) {
		if (collected) {
			collectionText.setSelected(true);
			collectionSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			collectionText.setSelected(false);
			collectionSelectedIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题，并重置清晰度文字颜色
	 *
	 * @param titles
	 */
	protected void setTitleAndColor(String titles) {
		// Setting a title also puts the definition text back to its default colour.
		topTitleText.setText(titles);
		definitionText.setTextColor(MyApplicationLike.mContext.getResources().getColor(R.color.color515151));
	}

	protected void setDefinitionColor(int color) {
		definitionText.setTextColor(MyApplicationLike.mContext.getResources().getColor(color));
	}

	protected void onPhaseSelected(int position) {
	}

	protected void setPhasePosition(int curPosition) {
		curPhasePosition = curPosition;
	}

	protected boolean isAdShowing() {
		return false;// default implement
	}

	protected boolean isTransitioning() {
		return reloading;
	}

	protected long getCurrentPosition() {
		return 0;// default implement
	}

	protected long getDuration() {
		return 0;// default implement
	}

	/**
	 * Copies position and duration, shows the VIP panel after 10 seconds, and once an unpaid VIP
	 * item reaches 6 * 60 = 360 seconds on a source outside SourceWhitelist, shows the pay prompt
	 * through onHidden. The slow-network and next-item tips are checked on each call.
	 */
	protected void updateProgressAndTips() {
		recordPosition = getCurrentPosition();
		videoDuration = getDuration();
		if (getCurrentPosition() > 10 && vipPanel.getVisibility() != View.VISIBLE) {
			showVipPanel();
		}

		if(getCurrentPosition() >= 6 * 60 && isVipNeedPay() && !SourceWhitelist.supportedSources.contains(commData.getSource())){
			onHidden();
		}
		showSlowNetTip();
		showNextTip();
	}

	/**
	 * The slow-network tip shows at most once until showStatus(6) re-enables it 30 minutes later;
	 * nextTipShown limits the next-item tip to once per item and is reset on phase changes.
	 */
	boolean slowNetTipEnabled = true;
	boolean nextTipShown = false;
	long slowNetTipTime = 0;
	private void showSlowNetTip() {
		// Shows only while playing and when the status view reports a slow network; the time is
		// stored for the 30-minute re-enable.
		if (slowNetTipEnabled && playing && statusView.isNetworkSlow()) {
			ToastUtils.showToast(MyApplicationLike.mContext, "当前网速较慢，暂停一会观看更流畅");
			slowNetTipEnabled = false;
			slowNetTipTime = System.currentTimeMillis();
		}
	}

	private void showNextTip() {
		// Fires once in the last 5 units: duration 300 at position 296 gives 4 <= 5. The tip
		// slides in and a runnable hides it 3000 ms later through the handler.
		if (playing && (getDuration() - getCurrentPosition()) <= 5 && !nextTipShown) {
			if (computeNextTip()) {
				nextTipShown = true;
				nextTipLayout.setVisibility(View.VISIBLE);
				nextTipLayout.clearAnimation();
				nextTipLayout.startAnimation(slideDownInAnim);
				nextTipText.setText(nextTipMessage);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						nextTipLayout.setVisibility(View.GONE);
						nextTipLayout.clearAnimation();
						nextTipLayout.startAnimation(slideUpOutAnim);
					}
				}, 3000);
			}
		}
	}

	/**
	 * Short and series items announce the next related short item. Anthology items name the next
	 * episode from durationList; with no next episode but a next short item the message is set
	 * while showTip stays false. Other types parse phaseId as a number: phase 3 of 10 announces
	 * the next episode, the last phase falls back to the related short item.
	 */
	private boolean computeNextTip() {
		boolean showTip = false;
		nextTipMessage = "";

		if (isShortVideo() || isSeries()) {
			if (hasNextShortVideo()) {
				nextTipMessage = "即将播放下一个相关视频";
				showTip = true;
			}
		} else {
			if (isAnthology()) {
				int index = findEpisodeIndex(commData.getPhaseId());
				LogUtil.logDebug("", "zy index: " + index + "  mDurationList.size: " + durationList.size());
				if (index + 1 < durationList.size()) {
					nextTipMessage = "" + durationList.get(index + 1).getEpisode() + "";
					showTip = true;
				} else if (hasNextShortVideo()) {
					nextTipMessage = "即将播放下一个相关视频";
				}
			} else {
				int phaseId = Integer.parseInt(commData.getPhaseId());
				if (phaseId < commData.getTotal()) {
					nextTipMessage = "即将播放下一集";
					showTip = true;
				} else if (hasNextShortVideo()) {
					nextTipMessage = "即将播放下一个相关视频";
					showTip = true;
				}
			}
		}
		return showTip;
	}

	/**
	 *  更新进度条
	 * @param rPosition 为-1时使用当前记录位置
	 */
	protected void updateProgress(int rPosition) {
		// Skipped while the user drags the seek bar so the thumb is not pulled back. -1 means "use
		// recordPosition"; the maximum is reset to videoDuration on each update.
		if (!progressSeekBar.seeking) {
			int progress = rPosition;
			if (progress == -1) {
				progress = (int) recordPosition;
			}
			progressSeekBar.setProgress(progress);
			progressSeekBar.setMax((int) videoDuration);
			curTimeText.setText(formatTime(progress));
			totalTimeText.setText(formatTime((int) videoDuration));
		}
	}

	protected void onSeekPosition(int playposition) {
	}

	protected void setTitle(String title) {
		topTitleText.setText(title);
	}

	public void setSubtitle(String subtitle) {
		topSubtitleText.setText(subtitle);
	}
	
	public void setDefinitionText(String text){
		definitionText.setText(text);
	}

	/**
	 * Hiding the subtitle centres the title vertically with 13 dp padding on the left and 5 dp on
	 * the right.
	 */
	protected void setSubtitleVisible(boolean tag) {
		if (!tag) {
			topSubtitleText.setVisibility(View.GONE);
			topTitleText.setGravity(Gravity.CENTER_VERTICAL);

			int tbmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, MyApplicationLike.mContext
					.getResources().getDisplayMetrics());
			int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, MyApplicationLike.mContext
					.getResources().getDisplayMetrics());
			topTitleText.setPadding(rightMargin, 0, tbmargin, 0);
		} else {
			topSubtitleText.setVisibility(View.VISIBLE);
		}
	}

	protected boolean isPlayPending() {
		return playPending;
	}

	protected void setPlayPending(boolean pending) {
		playPending = pending;
	}

	protected int getSeekProgress() {
		return progressSeekBar.getProgress();
	}

	protected int getSeekMax() {
		return progressSeekBar.getMax();
	}


	/**
	 * 滑动进度条
	 */
	protected void seekToPosition(int seekTo) {
		// A pending start is resumed first and progress saved. Targets at or below 0 become 1, and
		// targets at or past the end step back from it: duration 45 with target 50 seeks to 40,
		// duration 600 with target 700 seeks to 590.
		if (isPlayPending()) {
			resumePlayback();
			setPlayPending(false);
			setCenterPlayVisible(isPlayPending());
			markPlaybackResumed();
			onDataLoaded(commData,playerData,(int)getCurrentPosition());
		}
		if (seekTo <= 0) {
			seekTo = 1;
		}

		try {
			long temp = (long) seekTo;
			if (temp >= videoDuration) {
				// 超出总时长时退到结尾前
				int gotoSoon = (int) videoDuration;
				if(videoDuration < 60){
					gotoSoon = gotoSoon - 5;
					onSeekPosition(gotoSoon);
				}else{
					gotoSoon = gotoSoon - 10;
					onSeekPosition(gotoSoon);
				}

			} else {
				onSeekPosition(seekTo);
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	/**
	 * Empty hooks tied to the seek bar's touch start and stop.
	 */
	protected void onSeekStart() {

	}

	protected void onSeekStop() {

	}

	//播放器点击事件实现
	@Override
	public void onClick(View view) {
		// Dispatches on view id; the first match wins. Back, title and back area share handleBack,
		// and play re-arms the 6 s auto-hide. Next shows a toast when offline for non-local items,
		// otherwise takes the anthology or phase path. Download picks the handler for the type and
		// then calls onDownloadClicked for every type.
		int buttonId = view.getId();
		LogUtil.logDebug(logTag, "click btn");

		if (buttonId == topBackButton.getId() || buttonId == topBackLayout.getId()
				|| buttonId == topTitleText.getId()) {
			handleBack();
		} else if (buttonId == definitionText.getId()) {
			onDefinitionClicked(view);
		} else if (buttonId == anthologyText.getId()) {
			onAnthologyClicked();
		} else if (buttonId == playIcon.getId()) {
			togglePlayState();
			// 重发定时器，6S后隐藏界面UI
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
		} else if (buttonId == nextIcon.getId()) {
			if(commData != null){
				if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext) && !commData.isLocalVideo()) {
					LogUtil.showToast(MyApplicationLike.mContext,MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
				}else if(VideoTypes.TYPE_ANTHOLOGY.equals(commData.getType())){
					onDurationSelected((DurationListEntity)null);
				}else{
					onPhaseChanged(-1);
				}
			}
		} else if (buttonId == collectionText.getId()) {
			toggleCollection();
		} else if (buttonId == downloadText.getId()) {
			if (commData != null) {
				String videoType = commData.getType();
				if (VideoTypes.TYPE_SERIES.equals(videoType)) {
					onSeriesDownload((ArrayList<DefinitionEntity>)null);
				} else if (VideoTypes.TYPE_CARTOON.equals(videoType) || VideoTypes.TYPE_TV.equals(videoType)) {
					onEpisodeDownload();
				} else if (VideoTypes.TYPE_ANTHOLOGY.equals(videoType)) {
					onAnthologyDownload();
				}
			}
			onDownloadClicked();
		} else if (buttonId == fullscreenIcon.getId()) {
			toggleFullscreen();
		} else if (buttonId == centerPlayIcon.getId()) {
			// The centre play button clears the pending flag and opens a watch segment without
			// calling resumePlayback.
			playPending = false;
			markPlaybackResumed();
			setCenterPlayVisible(false);
		} else if (buttonId == lockIcon.getId()) {
			toggleScreenLock();
		} else if (buttonId == topMoreText.getId()) {
			onMoreClicked();
		} else if (buttonId == topReportText.getId()) {
			openSuggestPage();
		} else if (buttonId == portraitReportText.getId()) {
			if (detailCallback != null){
				// Before the report page opens, real play time is brought up to the tick: example,
				// resumeTime 0 with pauseStartTime 30,000 ms before the tick adds 30 seconds. When
				// both stamps are set none of the branches writes it. Traffic bytes and the
				// current position are saved alongside.
				stampPlayTick();
				if(resumeTime == 0 && pauseStartTime == 0){
					PreferenceUtil.put(MyApplicationLike.mContext,"key_video_real_play_time",realPlaySeconds);
				} else if(resumeTime == 0 && pauseStartTime != 0){
					realPlaySeconds+= (playTickTime - pauseStartTime)/1000;
					PreferenceUtil.put(MyApplicationLike.mContext,"key_video_real_play_time",realPlaySeconds);
				}else if(resumeTime != 0 && pauseStartTime == 0){
					realPlaySeconds = (playTickTime - resumeTime)/1000;
					PreferenceUtil.put(MyApplicationLike.mContext,"key_video_real_play_time",realPlaySeconds);
				}
				PreferenceUtil.put(MyApplicationLike.mContext,"key_video_pause_play_net_data", NetworkUtils.getTrafficBytes());
				PreferenceUtil.put(MyApplicationLike.mContext,"key_video_play_time", getCurrentPosition());
				detailCallback.onReportRequested();
			}
		} else if (buttonId == sourceSwitchText.getId()) {
			if (detailCallback != null && !isShortVideo()) {
				detailCallback.onSourceSwitchRequested();
			}
		} else if(buttonId == vipPayButton.getId() || buttonId == vipFreePlayText.getId()) {
			statusListener.onPayClicked();
		} else if(buttonId == vipLoginButton.getId()) {
			statusListener.onLoginClicked();
		} else if(buttonId == topSubtitleText.getId()) {
			// A non-empty subtitle is opened as a web page from a substring of its text.
			String string = topSubtitleText.getText().toString();
			if(!TextUtils.isEmpty(string)) {
				String url = string.substring("".length());
				IntentRouter.openWebPage(context, url);
			}
		}
	}

	private void openSuggestPage() {
		Intent intent = new Intent(context, SuggestFragmentActivity.class);
		context.startActivity(intent);
	}

    /**
     * The argument is true for portrait, as onDataChanged passes isPortraitScreen(). Landscape
     * applies the collection and ad state and the landscape layout, with exceptions printed;
     * portrait applies the portrait layout and resumes. The gesture controller gets the current
     * display size. Nothing happens without commData.
     */
    @Override
	public void onFullscreenChanged(boolean fullscreen) {// 横竖屏时界面的切换
		LogUtil.logInfo(logTag, "------>>> onSizeChanged <<<------");
		LogUtil.logDebug("vip", "isPortrait : "+ fullscreen);
		if (commData != null) {
			DisplayMetrics display = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) MyApplicationLike.mContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(display);
			int maxWidth = display.widthPixels;
			int maxHeight = display.heightPixels;

			// 横屏
			if (!fullscreen) {
				try {
					applyPortraitAdState();
					initLandscapeLayout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 竖屏
			else {
				LogUtil.logDebug("vip", "isPortrait111 : "+ fullscreen);
				initPortraitLayout();
				applyLandscapeAdState();
			}
			if (gestureController != null) {
				gestureController.setScreenSize(maxWidth, maxHeight);
			}
		}
	}


	@Override
	public void onConfigChanged(Configuration configuration) {
		super.onConfigChanged(configuration);
		LogUtil.logInfo(logTag, "------>>> onConfigurationChanged <<<------");
		if(isPortraitScreen()){
			LogUtil.logDebug(logTag, "");
			if (phrasePanel != null && phrasePanel.isShowing()) {
				phrasePanel.refresh();
			}

			if (zyAnthologyView != null && zyAnthologyView.isShowing()) {
				zyAnthologyView.refresh();
			}

			StatusBarHelper.setVisibility(activity, View.VISIBLE);

			initPortraitLayout();
			applyLandscapeAdState();
		}else{
			LogUtil.logDebug(logTag, "");
			StatusBarHelper.setVisibility(activity, View.GONE);
			zyAnthologyView.setLayoutParams(rightPanelLayoutParams);
			moreView.setLayoutParams(rightPanelLayoutParams);

			applyPortraitAdState();
			initLandscapeLayout();
			if (playing) {
				handler.obtainMessage(MSG_CONFIG_CHANGED).sendToTarget();
			}
		}

		playerRootLayout.requestLayout();
		if (isGestureEnabled()) {
			LogUtil.logInfo(logTag, "");
			showControls();
		}
	}

	/**
	 * Sets ad orientation 0 and restores the collection mark from the database, false without
	 * commData.
	 */
	protected void applyPortraitAdState() {
		if (adManager != null) {
			adManager.setAdOrientation(0);
		}
		setCollectionSelected(commData != null
				&& CollectionDao.getInstance(MyApplicationLike.mContext).findCollection(commData.getId(),
						commData.getType()) != null);
	}

	/**
	 * Sets ad orientation 1 and calls the resume hook.
	 */
	protected void applyLandscapeAdState() {
		if (adManager != null) {
			adManager.setAdOrientation(1);
		}
		resumePlayback();
	}

	/**
	 * Sets the clock text and network icon once so they are correct before the first tick.
	 */
	private void initStatusBar() {
		timeText.setText(DeviceUtils.getTimeString());
		onNetworkChanged();
	}

	@Override
	protected void onTimeTick() {
		if (timeText != null) {
			timeText.setText(DeviceUtils.getTimeString());
		}
	}

	private void findBottomViews() {
		anthologyText = (TextView) rootView.findViewById(R.id.commplayer_bottom_anthology);
		bottomLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_bottom_rlyt);
		progressSeekBar = (HorSeekBar) rootView.findViewById(R.id.commplayer_bottom_seekbar);
		playIcon = (ImageView) rootView.findViewById(R.id.commplayer_bottom_play);
		nextIcon = (ImageView) rootView.findViewById(R.id.commplayer_bottom_next);
		curTimeText = (TextView) rootView.findViewById(R.id.commplayer_bottom_curtime);
		totalTimeText = (TextView) rootView.findViewById(R.id.commplayer_bottom_totaltime);
		fullscreenIcon = (ImageView) rootView.findViewById(R.id.commplayer_bottom_fullscreen);
		definitionText = (TextView) rootView.findViewById(R.id.commplayer_bottom_definition);
		localText = (TextView) rootView.findViewById(R.id.commplayer_bottom_local);
	}

	/**
	 * The root itself is the player layout, sized to the banner height in portrait or filling the
	 * parent otherwise. On screens with a cutout the lock icon moves right by the cutout height
	 * plus 10 dp: a cutout of 80 pixels at density 3 gives 80 + 30 = 110 pixels.
	 */
	private void findCenterViews() {
		playerRootLayout = (RelativeLayout) rootView;
		centerPlayIcon = (ImageView) rootView.findViewById(R.id.commplayer_center_play);
		lockIcon = (ImageView) rootView.findViewById(R.id.commplayer_center_lock);
		centerProgressLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_center_progress_rlyt);
		centerDescText = (TextView) rootView.findViewById(R.id.commplayer_center_desc);
		centerTotalDescText = (TextView) rootView.findViewById(R.id.commplayer_center_total_desc);
		centerProgressIcon = (ImageView) rootView.findViewById(R.id.commplayer_center_progress_iv);
		lockIcon.setImageResource(R.drawable.ys_player_lock_nor);
		voiceLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_center_voice_rlyt);
		voiceIcon = (ImageView) rootView.findViewById(R.id.commplayer_center_voice_iv);
		voiceProgress = (ProgressBar) rootView.findViewById(R.id.commplayer_center_voice_progress);
		lightLayout = (RelativeLayout) rootView.findViewById(R.id.commplayer_center_light_rlyt);
		lightIcon = (ImageView) rootView.findViewById(R.id.commplayer_center_light_iv);
		lightProgress = (ProgressBar) rootView.findViewById(R.id.commplayer_center_light_progress);
		adContainer = (RelativeLayout) rootView.findViewById(R.id.video_ad_container);
		floatAdController = new FloatAdController(context);
		centerPlayIcon.setLayoutParams(centerPlayParams);
		if (isPortraitScreen()) {
			playerRootLayout.setLayoutParams(portraitLayoutParams);
		} else {
			playerRootLayout.setLayoutParams(fullLayoutParams);
		}
		LogUtil.logDebug("", "------------------------------------------------------------------");
		// 有刘海时锁屏按钮右移
		if (DensityUtil.hasCutout(hostContext)) {
			LogUtil.logDebug("", "");
			RelativeLayout.LayoutParams lockParams = (RelativeLayout.LayoutParams) lockIcon.getLayoutParams();
			lockParams.leftMargin = DensityUtil.getCutoutHeight(hostContext) + DensityUtil.dpToPx(hostContext, 10);
			lockIcon.setLayoutParams(lockParams);
		}
	}

	private void prepareDefinitions() {
		initDefinitionMap();
	}

	/**
	 * Empty hook run from onDataChanged after the controller exists and before listeners are
	 * bound.
	 */
	protected void initExtraViews() {

	}

	/**
	 * Needs playerRootLayout from findCenterViews, since the controller listens on that view.
	 */
	private void initController() {
		gestureController = new GestureController(context, playerRootLayout);
		gestureController.setAudioManager(detailInfo.audioManager);
	}

	private void bindListeners() {
		gestureController.setGestureListener(this);
		topBackButton.setOnClickListener(this);
		topTitleText.setOnClickListener(this);
		topSubtitleText.setOnClickListener(this);
		definitionText.setOnClickListener(this);
		anthologyText.setOnClickListener(this);
		topBackLayout.setOnClickListener(this);
		// The seek bar has two listeners: HorSeekListener for drag begin and finish, and the
		// standard one for live time text.
		progressSeekBar.setHorSeekListener(seekListener);
		progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
		playIcon.setOnClickListener(this);
		nextIcon.setOnClickListener(this);
		downloadText.setOnClickListener(this);
		collectionText.setOnClickListener(this);
		fullscreenIcon.setOnClickListener(this);
		centerPlayIcon.setOnClickListener(this);
		lockIcon.setOnClickListener(this);
		definitionPopup.setDefinitionListener(definitionListener);
		phrasePanel.setPhraseListener(phraseListener);
		moreView.setOnMoreClickListener(moreListener);
		topReportText.setOnClickListener(this);
		topMoreText.setOnClickListener(this);
		statusView.setOnStatusListener(statusListener);
		zyAnthologyView.setOnItemClickForZyListener(zyItemListener);
		portraitReportText.setOnClickListener(this);
		sourceSwitchText.setOnClickListener(this);
		vipPayButton.setOnClickListener(this);
		vipFreePlayText.setOnClickListener(this);
		vipLoginButton.setOnClickListener(this);
	}

	/**
	 * Keys for original, normal, heigh, super and an empty key.
	 */
	private void initDefinitionMap() {
		definitionMap.put("original", "");
		definitionMap.put("normal", "");
		definitionMap.put("heigh", "");
		definitionMap.put("super", "");
		definitionMap.put("", "");
	}

	/**
	 * 添加播放视图
	 */
	protected void addPlayerView(View playerView) {
		// Any previous player view is removed so only one exists. The tag lets removePlayerView
		// find it, and inserting at index 1 puts it above child 0 and below the overlays; the root
		// needs at least one child, since ViewGroup.addView throws IndexOutOfBoundsException for
		// an index past the child count.
		removePlayerView();
		playerView.setTag("player");
		playerView.setKeepScreenOn(true);
		// 插入到根布局索引1的位置
		playerRootLayout.addView(playerView, 1, videoLayoutParams);
	}

	/**
	 * 移除播放视图
	 */
	public void removePlayerView() {
		// Only a child at index 1 tagged "player" is removed, so overlays at that index are left
		// alone; playerRootLayout is filled from rootView when still null.
		if (playerRootLayout == null) {
			playerRootLayout = (RelativeLayout) rootView;
		}
		View view = playerRootLayout.getChildAt(1);
		if (view != null && view.getTag() != null && view.getTag().equals("player")) {
			playerRootLayout.removeView(view);
		}
	}

	/**
	 * Back in landscape only returns to portrait; back in portrait goes to the hook.
	 */
	protected void handleBack() {
		if (!isPortraitScreen()) {
			// 横屏时返回竖屏
			switchToPortrait();
		} else {
			LogUtil.logDebug(logTag, "!isScreenLock = " + !screenLocked);
			onPortraitBack();
		}
	}

	/**
	 * Status 7 plus a toast; reached through MSG_SHOW_NO_NETWORK.
	 */
	protected void showNoNetwork() {
		showStatus(7);
		Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.no_net_warning), Toast.LENGTH_SHORT)
				.show();
	}

	protected void resetFlags() {
		nextTipShown = false;
		playing = false;
	}

	/**
	 * With more than one related short item and the list not ended, the first item ("0") is
	 * requested. Otherwise a record at position 0 is saved and the network check in mode 2
	 * decides, through networkCallback, whether to play, warn or show a status.
	 */
	protected void startPlayInternal() {
		if(detailInfo.getShortCount() > 1 && !detailInfo.isShortListEnd()){
			requestEpisode("0");
		}else{
			PlayRecordUtil.savePlayRecord(MyApplicationLike.mContext, commData, playerData, 0, 0);
			NetworkPlayChecker.getInstance().setMode(2).checkNetworkAndPlay(MyApplicationLike.mContext, networkCallback);
			// 更新播放记录的时间戳
			if (commData != null) {
				commData.setTimeStamp(System.currentTimeMillis());
			}
		}
	}

	protected void onReadyToPlay() {}

	/**
	 * An empty URL is only logged; otherwise the topic page opens and a statistics event with
	 * type, source name, id and title is recorded when commData exists.
	 */
	protected void onJumpToH5Page(int errorCode, String url, String title, String sourceName) {
		if (!TextUtils.isEmpty(url)) {
			if (commData != null) {
				IntentRouter.openTopicPage(context,url,commData.getType(),commData.getTitle());
				String format = String.format(context.getResources().getString(R.string.detai_play_h5_count),
						VideoTypes.getTypeLabel(commData.getType()), sourceName, "" + commData.getId(), commData.getTitle());
				Statistics.onEvent(MyApplicationLike.mContext,format );
			}
		} else {
			LogUtil.logDebug(logTag, "跳转错误页地址为空");
		}
	}

	public void showStatusMessage(int pos, int status, String message) {
		statusView.showMessage(status, message);
	}

	/**
	 * 将播放错误上报到统计平台
	 * errorType 错误码
	 * catchErrorCode 自定义错误码
	 * */
	public void reportPlayError(int errorType, int catchErrorCode) {
		// Builds a "|||"-separated report with page URL, device, timestamp, source, id, play type,
		// error codes, version and VIP state (1 VIP, 2 payment needed, else 0). The placeholder
		// titleContent is swapped for the title, plus latest phase for anthology. The text is
		// URL-encoded, sent by GET only when online, and logged as a statistics event. Exceptions
		// are printed and ignored.
		try {
			if (!StringUtils.isEmpty(commData.getSource())) {
				int vipState = commData.isVip() ? 1 : 0;
				if (isVipNeedPay()){
					vipState = 2;
				}
				if (commData != null) {
					String url = commData.getHtmlUrl();
					String str = ""
							+ url
							+ "}|||VideoUrl={}|||imei={"
							+ DeviceUtils.getImei(MyApplicationLike.mContext)
							+ "}|||stamp={"
							+ commData.getTimeStamp()
							+ "}|||vn={titleContent}|||vs={"
							+ commData.getSource()
							+ ""
							+ commData.getId()
							+ ""
							+ playType
							+ "}|||ct={4}|||err={"
							+ errorType
							+ "}|||catchErrorCode={"
							+ catchErrorCode
							+ "}|||versionName={"
							+ MyApplicationLike.versionName
							+ "}|||device={Android}}|||isVip={"+vipState+"}";

					if (playType.equals(VideoTypes.TYPE_ANTHOLOGY)) {
						str = str.replace("titleContent", commData.getTitle() + commData.getLatestPhase());
					} else {
						str = str.replace("titleContent", commData.getTitle());
					}

					str = URLEncoder.encode(str, "utf-8");
					String baseUrl = "";
					baseUrl = baseUrl + str;
					if (NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext)) {
						HttpClient.get(baseUrl,
								(SimpleRequestListener) null);
					}

					String pre="";
					if (vipState==0){
						pre="";
					}else if (vipState==1){
						pre="";
					}else if (vipState==2){
						pre="";
					}else {
						pre="";
					}
					LogUtil.logDebug("",""+ VideoTypes.getTypeLabel(commData.getType())
							+ ""+CopyrightText.getSiteName(commData.getSource()) +""+ (catchErrorCode==8?"" : "") +pre+ "_"
							+ commData.getId()+ "_"+ commData.getTitle());
					Statistics.onEvent(MyApplicationLike.mContext, ""+ VideoTypes.getTypeLabel(commData.getType())
							+ ""+CopyrightText.getSiteName(commData.getSource()) +""+(catchErrorCode==8?"" : "") +pre+ "_"
							+ commData.getId()+ "_"+ commData.getTitle());
				}
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	@Override
	public void showStatus(int status) {
		String message;

		// Maps status codes to status-view screens; unknown codes only log.
		switch (status) {
		// Loading hides both bars so nothing sits over the spinner.
		case 1:
			statusView.showLoading();
			hideTopLayout();
			hideBottomLayout();
			message = "";
			break;

		// Pay prompt: the VIP panel hides and the stored user is reread so commData's login flag
		// is current before the prices show; without pay info the prices are 0.
		case 2:
			hideVipPanel();
		    if(commData.getPayInfo() != null) {
				userInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
				commData.setIsUserLogin(userInfo != null);
				if (userInfo != null) {
					statusView.setPriceInfo(commData.getPayInfo().getSale_coin(), commData.getPayInfo().getOriginal_coin());
				} else {
					statusView.setPriceInfo(commData.getPayInfo().getSale_coin(), commData.getPayInfo().getOriginal_coin());
				}
			}else {
				statusView.setPriceInfo(0, 0);
			}
			message = "";
			break;

		// Switching: a VIP item that has not started playing shows the status-view screen 2
		// instead.
		case 4:
			message = "";
			if (commData != null && commData.isVip() && !playing) {
				statusView.showStatus(2);
			} else {
				statusView.showSwitching();
			}
			break;

		// Statuses 5 and 14 turn the controls on and pass 0 or 1 to the VIP or source status
		// screen.
		case 5:
			setControlsVisible(true);
			if (commData != null && commData.isVip()) {
				statusView.showStatus(0);
			} else {
				statusView.showSourceStatus(0);
			}
			message = "";
			break;

		// Buffering: a VIP item that has not started shows screen 2 instead.
		case 6:
			message = "";
			if (commData != null && commData.isVip() && !playing) {
				statusView.showStatus(2);
			} else {
				statusView.showBuffering();
				statusView.setPlaying(playing);
				// 超过30分钟后重新允许网速慢提示
				if (!slowNetTipEnabled && System.currentTimeMillis() - slowNetTipTime >= 1800000L) {
					// 1,800,000 ms is 30 minutes after the last slow-network tip.
					slowNetTipEnabled = true;
				}
			}
			break;

		case 7:
			message = "";
			LogUtil.logDebug(logTag, "STATUS_UNNETWORK " + playerMode);
			statusView.showNoNetworkStatus();
			break;

		case 8:
			setControlsVisible(false);
			message = "";
			statusView.showFinished();
			break;

		// Source error: switches to portrait and shows the top bar so back works. Items with a
		// playerM link that are not short get the source error screen, the rest the no-source
		// screen.
		case 9:
			if (!isPortraitScreen()) {
				switchToPortrait();
			}
			showTopLayout();
			setControlsVisible(false);
			message = "";
			if (commData != null && !TextUtils.isEmpty(commData.getPlayerM()) && !VideoTypes.TYPE_SHORT.equals(commData.getType())) {
				LogUtil.logDebug(logTag, "--->> error << 1 --- " + "");
				statusView.showSourceError(commData.isPlayByVideo());
			} else {
				LogUtil.logDebug(logTag, "--->> error << 2 --- " + "");
				statusView.showNoSource();
			}
			break;

		case 10:
			setControlsVisible(false);
			message = "";
			statusView.showNetworkNotAllowed();
			break;

		case 11:
			setControlsVisible(false);
			message = "";
			statusView.showMobileNetworkTip();
			break;

		case 12:
			message = "";
			statusView.showMobileNetworkVipTip();
			break;

		case 13:
			message = "";
			statusView.showVipNoOrder();
			break;

		case 14:
			setControlsVisible(true);
			if (commData != null && commData.isVip()) {
				statusView.showStatus(1);
			} else {
				statusView.showSourceStatus(1);
			}
			message = "";
			break;

		// VIP screen, with isVip passed as its argument.
		case 15:
			showTopLayout();
			{
				boolean isPayLogin = false;
				if (commData != null) {
					isPayLogin = commData.isVip();
				}
				statusView.showVipStatus(isPayLogin);
			}
			message = "";
			break;

		case 16:
			showTopLayout();
			message = "";
			statusView.showNoneSource();
			break;

		case 17:
			message = "";
			statusView.showCooperApp();
			break;

		default:
			message = "";
			break;
		}

		LogUtil.logDebug(logTag, "player status :" + message);
	}

	public void hideStatusView() {
		if (statusView.getVisibility() == View.VISIBLE) {
			statusView.hide();
		}

	}

	protected boolean isCached(String tag) {
		return CacheUtil.get(tag) != null;
	}

	/**
	 * Answer to PlayRecordUtil.loadDurationList: the list is stored in commData and here (null
	 * becomes empty), and the link list is reread. The entry after curPhase is selected; when
	 * curPhase is last, missing or the search throws, onListRefresh reports the end.
	 */
	@Override
	public void onEpisodesLoaded(ArrayList<DurationListEntity> thirtynineEntityList, String curPhase) {
		if(commData != null){
			commData.setDurationList(thirtynineEntityList);
			durationList = thirtynineEntityList;
			if (durationList == null) {
				durationList = new ArrayList<DurationListEntity>();
			}

			autoPlayLinkList = commData.getAutoPlayLinkList();
			if (autoPlayLinkList == null) {
				autoPlayLinkList = new ArrayList<PlayLinkEntity>();
			}
		}
		int size = durationList.size();

		try {
			int index = -1;
			for (int i = 0; i < size; i++) {
				if(curPhase.equals(durationList.get(i).getEpisode())){
					index = i;
					break;
				}
			}

			if(index != -1 && index < size -1 && size > 0){
				DurationListEntity entity = durationList.get(index + 1);
				onEpisodeSelected(entity);
			}else {
				onListRefresh();
			}

		}catch (Exception e){
			e.printStackTrace();
			onListRefresh();
		}
	}

	/**
	 * Resets the tip and playing flags and uploads the previous item's statistics; only anthology
	 * items record the new episode as their phaseId.
	 */
	@Override
	public void onEpisodeSelected(DurationListEntity entity) {
		nextTipShown = false;
		playing = false;
		uploadPlayStats();
		if(commData != null && isAnthology()){
			commData.setPhaseId(entity.getEpisode());
		}
	}

	/**
	 * The toast shows on every call; MSG_FINISH is posted only when lastZyPending is set.
	 */
	@Override
	public void onListRefresh() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(lastZyPending){
					handler.obtainMessage(MSG_FINISH).sendToTarget();
				}
			}
		});
		Toast.makeText(MyApplicationLike.mContext,MyApplicationLike.mContext.getResources().getString(R.string.s_player_last_zy),Toast.LENGTH_SHORT).show();
	}

	/**
	 * Any exception, including a null commData, means no ad is requested.
	 */
	protected boolean isRequestAd() {
		boolean needAd;
		try {
			needAd = commData.isRequestAd();
		} catch (Exception ce) {
			ce.printStackTrace();
			needAd = false;
		}
		return needAd;
	}

	@Override
	public void onRelease() {
	}

	/**
	 * Ignored in playerMode 7. Otherwise the watch segment closes, play and seek are disabled, the
	 * no-network screen is posted, and progress past 3 is saved so it can resume.
	 */
	@Override
	public void onNetworkLost() {
	    if (playerMode != 7) {
	        super.onNetworkLost();
            markPlaybackPaused();
            networkLost = true;
            playIcon.setEnabled(false);
            progressSeekBar.setEnabled(false);
            handler.obtainMessage(MSG_SHOW_NO_NETWORK).sendToTarget();
            if(recordPosition > 3){
				onDataLoaded(commData,playerData,0);
			}
        }
	}
	
	public void stampSegmentStart() {
		segmentStartTime = System.currentTimeMillis();
	}
	
	/**
	 * The three stamps share one instant, and a nonzero resumeTime makes the next pause replace
	 * realPlaySeconds rather than add to it. Traffic bytes are saved as the start baseline and a
	 * start event with the source and start time is reported.
	 */
	protected void recordPlayStart() {
		if (commData != null) {
			// 播放统计
			playStartTime=System.currentTimeMillis();
			segmentStartTime = playStartTime;
			resumeTime = System.currentTimeMillis();
			PreferenceUtil.put(MyApplicationLike.mContext,"key_video_start_play_net_data", NetworkUtils.getTrafficBytes());

			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("source", commData.getqCloudSource()); // 数据源
			params.put("stime", "" + System.currentTimeMillis()); // 开始播放时间
			EventReporter.reportEvent(commData.getType() + "" + commData.getId(), "", DetailsFragmentActivity.sessionId, params);
		}
	}
	
	protected void stampPlayTick() {
		playTickTime = System.currentTimeMillis();
	}
	
	/**
	 * Adds only when both stamps are set, in whole seconds with negatives clamped to 0: a segment
	 * from 12,000 to 47,500 ms adds 35.
	 */
	protected void accumulateWatchTime() {
		if (playTickTime > 0 && segmentStartTime > 0) {
			long duration = (playTickTime - segmentStartTime) / 1000 > 0 ? (playTickTime - segmentStartTime) / 1000 : 0; // 避免叠加负数
			totalWatchSeconds += duration;
		}
	}

	/**
	 * Only when the status view is not idle: a new real-play stretch and watch segment start, VIP
	 * texts refresh, a login-needing screen reruns the network check, and the tip preference is
	 * cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!statusView.isIdle()) {
			pauseStartTime = System.currentTimeMillis();
			updateVipView();
			if (statusView.needsLogin()) {
				NetworkPlayChecker.getInstance().checkNetworkAndPlay(MyApplicationLike.mContext, networkCallback);
			}
			PreferenceUtil.putBoolean(MyApplicationLike.mContext, PreferenceUtil.KEY_TIP_SHOWN, false);
			stampSegmentStart();
		}
	}

	/**
	 * Any of these may arrive off the UI thread, so each goes through handler. Free play mode 1
	 * resumes and mode 2 resets to portrait; play mode 1 shows status 12 and mode 2 status 11;
	 * other modes are ignored. The mode attached to the message is not read by handlerCallback.
	 */
	protected NetworkPlayChecker.NetworkCallback networkCallback = new NetworkPlayChecker.NetworkCallback() {

		@Override
		public void onNoNetwork() {
			handler.obtainMessage(MSG_SHOW_NO_NETWORK).sendToTarget();
			Statistics.onEvent(MyApplicationLike.mContext, ""+ VideoTypes.getTypeLabel(playType) +"");
		}

		@Override
		public void onFreePlay(int mode) {
			switch (mode) {
				case 1:
					handler.obtainMessage(MSG_RESUME_VIDEO).sendToTarget();
					break;
				case 2:
					handler.obtainMessage(MSG_PORTRAIT_RESET).sendToTarget();
					break;
				default:
					break;
			}

		}

		@Override
		public void onNotAllowed() {
			handler.obtainMessage(MSG_STATUS_10).sendToTarget();
		}
		
		@Override
		public void onPlayWithMode(int mode) {
			switch (mode) {
			case 1:
				handler.obtainMessage(MSG_STATUS_12, Integer.valueOf(mode)).sendToTarget();
				break;

			case 2:
				handler.obtainMessage(MSG_STATUS_11, Integer.valueOf(mode)).sendToTarget();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Type checks that treat a null commData as false.
	 */
	protected boolean isShortVideo() {
		return commData != null && commData.getType().equals(VideoTypes.TYPE_SHORT);
	}

	protected boolean isSeries() {
		return commData != null && commData.getType().equals(VideoTypes.TYPE_SERIES);
	}

	protected boolean isAnthology() {
		return commData != null && commData.getType().equals(VideoTypes.TYPE_ANTHOLOGY);
	}

	/**
	 * Logged-in users lose the login buttons and get the plain free-play text; others see both
	 * login buttons and the login wording.
	 */
	public void updateVipView(){
		if(commData != null && statusView != null) {
	        if(commData.isUserLogin()) {
				statusView.setVipLoginBtnVisibale(View.GONE);
				vipLoginButton.setVisibility(View.GONE);
				vipFreePlayText.setText(Html.fromHtml(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_vip_freeplay_txt)));
	        } else {
				statusView.setVipLoginBtnVisibale(View.VISIBLE);
				vipLoginButton.setVisibility(View.VISIBLE);
				vipFreePlayText.setText(Html.fromHtml(MyApplicationLike.mContext.getResources().getString(R.string.commplayer_vip_freeplay_login_txt)));
			}
		}
	}

	/**
	 * Skipped while the status view is idle or the top bar is visible, so it never overlaps the
	 * controls. For unpaid VIP items the free-play text shows during the first 10 seconds (enabled
	 * only while playing); after that the pay panel shows with an enabled pay button.
	 */
	protected void showVipPanel(){
		if(statusView.isIdle() || topLayout.getVisibility() == View.VISIBLE){
			return;
		}
		if(isVipNeedPay()){
			if(getCurrentPosition() <= 10){
				vipFreePlayText.setVisibility(View.VISIBLE);
				if(playing) {
					vipFreePlayText.setEnabled(true);
					vipPayButton.setEnabled(true);
				} else {
					vipFreePlayText.setEnabled(false);
					vipPayButton.setEnabled(false);
				}
			}else {
				vipPayButton.setEnabled(true);
				vipFreePlayText.setVisibility(View.GONE);
				vipPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True only for a VIP series item that has not been paid for.
	 */
	protected boolean isVipNeedPay(){ // 判断是否会员付费视频
		return commData != null && VideoTypes.TYPE_SERIES.equals(commData.getType()) && commData.isVip() && !commData.isPayVip();
	}

	/**
	 * Disables the free-play text as well as hiding it, so a hidden panel cannot receive a click.
	 */
	protected void hideVipPanel(){
		vipFreePlayText.setEnabled(false);
		vipFreePlayText.setVisibility(View.INVISIBLE);
		vipPanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Works out where to resume from the stored record, stepping back 5 so a few seconds replay.
	 * Series use it only when the record's video id matches: a stored 125 in a 2700 duration gives
	 * 120, while -1 or a time past the end gives duration minus 10. Unpaid VIP items always start
	 * at 0.
	 */
	protected int getRecordPosition() {
		int position =0;
		LogUtil.logInfo(logTag, "getRecordPosition mType = " + playType);
		if(commData != null){
			PlayRecordInfo playRecordInfo = playRecordStore.findRecord(Integer.valueOf(commData.getId()), commData.getType(), null);
			int recordTime;
			if (playRecordInfo != null) {
				if (VideoTypes.TYPE_SERIES.equals(playType)){
					if (commData.getId() == playRecordInfo.getVid().intValue()) {
						recordTime = playRecordInfo.getItime();
						if (recordTime < getDuration() && recordTime != -1) {
							recordTime -= 5;
							if (recordTime <= 0) {
								recordTime = 0;
							}
						} else {
							recordTime = (int) getDuration() - 10;
						}
					} else {
						recordTime = 0;
					}
					LogUtil.logInfo(logTag, "getRecordPosition mType = " + playType + " recordPosition : " + recordTime);
				} else if (VideoTypes.TYPE_ANTHOLOGY.equals(playType)||VideoTypes.TYPE_TV.equals(playType)||VideoTypes.TYPE_CARTOON.equals(playType)){
					LogUtil.logError(logTag, "读播放记录 mPlayRecordInfo.getLatest() = " + playRecordInfo.getLatest());
					// Both phase strings go through the same character removals, including "-", so
					// differently written phases still compare equal.
					String temp = playRecordInfo.getLatest();
					if(!TextUtils.isEmpty(temp)) {
						temp = temp.replace("", "").replace("-", "").replace("", "");
					}

					String detailPhase = commData.getLatestPhase();
					if(!TextUtils.isEmpty(detailPhase)) {
						detailPhase = detailPhase.replace("", "").replace("-", "").replace("", "");
					}
					//期相等，需要seek
					if(TextUtils.equals(detailPhase, temp)){
						// Matching phase: a valid stored time steps back 5; otherwise the last
						// phase (number at or above the total) jumps to duration minus 10, and any
						// other case keeps the stored value, so -1 ends as 0 below.
						recordTime = playRecordInfo.getItime();
						if(recordTime < getDuration() && recordTime != -1){
							recordTime -= 5;
						}else if(parseIntOrZero(temp) >= commData.getTotal()){
			 				recordTime = (int) getDuration()- 10;
			 			}
					}else{
						recordTime = 0;
					}
				} else if (VideoTypes.TYPE_SINGLE.equals(playType) || VideoTypes.TYPE_CLIP.equals(playType) || VideoTypes.TYPE_SHORT.equals(playType)) {
					// Single, clip and short items resume the same way as series, without the id
					// check.
					recordTime = playRecordInfo.getItime();
					if (recordTime < getDuration() && recordTime != -1) {
						recordTime -= 5;
					} else {
						recordTime = (int) getDuration() - 10;
					}
				} else {
					recordTime = 0;
				}

				// Negative results from any branch become 0.
				if (recordTime < 0) {
					recordTime = 0;
				}
			} else {
				recordTime = 0;
			}
			LogUtil.logInfo(logTag, "" + getDuration());
			LogUtil.logInfo(logTag, "" + recordTime);

			if (!isVipNeedPay()){
				position = recordTime;
			}
		}
		return position;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as non-numeric text, so both
	 * give 0: "12" gives 12, "abc" gives 0.
	 */
	public int parseIntOrZero(String value) {
		int phase;
		try {
			phase = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			phase = 0;
		}
		return phase;
	}

	/**
	 * Pins portrait, drops all pending messages and runnables (auto-hide, orientation release,
	 * next-item tip), releases the status view and clears the ad listener and titles, so nothing
	 * runs against the detached views.
	 */
	@Override
	public void onDetached() {
		super.onDetached();
		lockPortraitOrientation();
		LogUtil.logInfo("info","------- comm destroy -------");
		destroyed = true;
		if (centerPlayIcon != null) {
			centerPlayIcon.setImageResource(0);
		}

		if (definitionText != null) {
			definitionText.setBackgroundResource(0);
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (statusView != null) {
			statusView.release();
		}

		floatAdController.setControlListener((FloatAdController.ControlListener) null);
		setSubtitle("");
		setTitle("");
	}

	/**
	 * Back is handled, but false is returned so the event is not marked consumed here.
	 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		super.onKeyEvent(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

	/**
	 * Shared by the slide animations: buttons are disabled while one runs and re-enabled at the
	 * end only while playing; after a hide animation the VIP panel may show once playback has
	 * started.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			setControlsEnabled(false);// 动画开始时禁用控制层操作
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (playing) {
				setControlsEnabled(true);
			}
			if(getCurrentPosition() > 0){
				showVipPanel();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}
	};

	/**
	 * Dragging cancels the auto-hide so the bar stays; on release the thumb's position is seeked
	 * and the hide is re-armed.
	 */
	private HorSeekBar.HorSeekListener seekListener = new HorSeekBar.HorSeekListener() {
		@Override
		public void onSeekBegin() {
			handler.removeMessages(MSG_HIDE_CONTROLS);// 清除隐藏控制工具条
		}

		@Override
		public void onSeekFinish() {
			int seekPosition = progressSeekBar.getProgress();
			LogUtil.logInfo("info", "--->>>> seek end <<<<----");
			seekToPosition(seekPosition);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
		}
	};

	/**
	 * Keeps the current time text in step with the thumb while it moves.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			curTimeText.setText(formatTime(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			onSeekStart();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			onSeekStop();
		}
	};

	private DefinitionPopup.DefinitionListener definitionListener = new DefinitionPopup.DefinitionListener() {

		@Override
		public void onDefinitionPicked(int definition, String definitionName) {
			LogUtil.logDebug("info", "definition " + definition + definitionName);
			// Picking the definition already shown does nothing, so the current stream is not
			// reloaded.
			if (!definitionName.equals(definitionText.getText().toString())) {
				definitionText.setText(definitionName);
				onDefinitionSelected(definition);
			}
		}
	};

	private CommAnthologyForZyView.OnItemClickForZyListener zyItemListener = new CommAnthologyForZyView.OnItemClickForZyListener() {
		@Override
		public void onZyItemClick(DurationListEntity entity) {
			onDurationSelected(entity);
		}
	};
	
	/**
	 * Tapping the current phase is ignored. Otherwise the panel closes; offline non-local items
	 * get a toast, and in the other case the position, hook and flags are updated before
	 * onPhaseChanged switches the phase.
	 */
	private PhraseListener phraseListener = new PhraseListener() {

		@Override
		public void onPhraseClicked(View phrase, int position, int category) {
			if (curPhasePosition != position) {// 判断是否点击了当前期
				if (phrasePanel != null) {
					phrasePanel.hide();
				}
				LogUtil.logDebug("", "player phase :" + position);
				if (!NetworkUtils.isNetworkAvailable(MyApplicationLike.mContext) && !commData.isLocalVideo()) {
					LogUtil.showToast(MyApplicationLike.mContext,MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
				} else {
					if (curPhasePosition != position) {
						curPhasePosition = position;
						onPhaseSelected(position);
						playing = false;
						playPending = false;
						onPhaseChanged(position);
					} else {
						LogUtil.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.commplayer_anthology_warning));
					}
				}
			}
		}

		@Override
		public void onVideoSelected(PhraseEntity.VidEntity data) {

		}

		@Override
		public void onPhraseSelected(int category, int episodes, int currentEpisode) {

		}
	};

	private CommMoreView.OnMoreClickListener moreListener = new CommMoreView.OnMoreClickListener() {

		@Override
		public void onMoreClick(int index,PlayLinkEntity moreEntity) {
			if (detailCallback != null) {
				// The source label updates before the detail page is asked to switch, so it shows
				// the choice at once.
				sourceSwitchText.setText(moreEntity.getName());
				detailCallback.onSourceSelected(moreEntity, index,0);
			}
		}
	};

	/**
	 * Actions from the status view's buttons: pay, login, refresh and detail go to detailCallback,
	 * retry reruns the network check in mode 1, and start, open-detail and resume are queued on
	 * handler.
	 */
	private StatusListener statusListener = new StatusListener() {

		@Override
		public void onPayClicked() {
			if(detailCallback != null) {
				detailCallback.onPayRequested();
			}
		}

		@Override
		public void onLoginClicked() {
			if(detailCallback != null) {
				detailCallback.onLoginRequested();
			}
		}

		@Override
		public void onRefreshClicked() {
			if (detailCallback != null) {
				detailCallback.onRefreshRequested();
			} else {
				ToastUtils.showToast(MyApplicationLike.mContext, "");
			}
		}

		@Override
		public void onNetworkRetry() {
			LogUtil.logWarn("");
			NetworkPlayChecker.getInstance().setMode(1).checkNetworkAndPlay(MyApplicationLike.mContext,networkCallback);
			if(commData!=null){
				Statistics.onEvent(MyApplicationLike.mContext, "" + VideoTypes.getTypeLabel(commData.getType()) + ""+ commData.getSource()+(commData.isCooperApp ? "" : ""));
			}
		}

		@Override
		public void onStartPlayRequested() {
			handler.obtainMessage(MSG_START_PLAY).sendToTarget();
		}

		@Override
		public void onOpenDetailRequested() {
			handler.obtainMessage(MSG_OPEN_DETAIL).sendToTarget();
		}

		@Override
		public void onOpenVipRequested() {
			IntentRouter.openVipCenter(context);
		}

		@Override
		public void onEmptyAction(){

		}

		@Override
		public void onResumeRequested() {
			handler.obtainMessage(MSG_PORTRAIT_RESET).sendToTarget();
			if (commData != null) {
				Statistics.onEvent(MyApplicationLike.mContext, "" + VideoTypes.getTypeLabel(commData.getType()) + ""+ commData.getSource() + (commData.isCooperApp ? "" : ""));
			}
		}

		@Override
		public void onResumePlayRequested() {
			handler.obtainMessage(MSG_RESUME_VIDEO).sendToTarget();
		}

		@Override
		public void onCoinHelpClicked() {
			if(context != null) {
				IntentRouter.openWebPage(context, ApiConfig.coinHelpUrl);
			}
		}

		@Override
		public void onDetailInfoRequested() {
			if(detailCallback != null) {
				detailCallback.onDetailRequested();
			}
		}

		// Opens the item's playerM link as a topic page with its type and title.
		@Override
		public void onReportClicked() {
			if(context != null) {
				IntentRouter.openTopicPage(context, commData.getPlayerM(), commData.getType(), commData.getTitle());
			}
		}
	};

}
