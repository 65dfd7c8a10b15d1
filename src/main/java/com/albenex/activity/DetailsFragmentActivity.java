/*
 * Runs the video detail screen. It reads a video id and type from the launch Intent's data URI or
 * extras and builds a DetailModelHelper from them. It then reacts to that model's callbacks by
 * building the list adapters, starting the player and refreshing the bottom bar. Results that may
 * arrive off the main thread reach views through DetailsHandler messages, handler.post or
 * runOnUiThread. Playback requests pass a numeric code to detailModel.loadPlayUrlAsync, and
 * onActionRequested switches on the same numbers. Side panels are back-stacked fragments in one
 * container, and initAll's call order matters because later steps read detailModel, handler and
 * the views.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.ad.AdManager;
import com.albenex.base.BaseActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.common.DetailEntity;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.details.SohuEntity;
import com.albenex.dex_second.bean.details.VideoCommentEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.AdapterItemListener;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.detail.listener.DetailActionListener;
import com.albenex.dex_second.detail.listener.DetailPeriodListener;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.dex_second.detail.listener.VidSelectListener;
import com.albenex.dex_second.detail.model.AnthologyController;
import com.albenex.dex_second.detail.model.BriefFragment;
import com.albenex.dex_second.detail.model.CommentDialogFragment;
import com.albenex.dex_second.detail.model.DetailAppCooperationView;
import com.albenex.dex_second.detail.model.DetailListController;
import com.albenex.dex_second.detail.model.DetailPeriodFragment;
import com.albenex.dex_second.detail.model.RecommendFragment;
import com.albenex.dex_second.detail.model.SerialFragment;
import com.albenex.dex_second.detail.model.ShortVideoFragment;
import com.albenex.dex_second.detailsview.DetailsDefinitionView;
import com.albenex.dex_second.callback.Callback2;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.dex_second.navigation.GuideManager;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.TimeFormatUtil;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.coinspay.CoinPayPopup;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.event.ToggleBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.permission.PermissionUtil;
import com.albenex.player.BasePlayer;
import com.albenex.player.PlayRecordHelper;
import com.albenex.player.PlayerViewManager;
import com.albenex.report.RecommendReporter;
import com.albenex.util.AppUtils;
import com.albenex.util.DialogUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.AdViews;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;
import com.albenex.util.ScreenLayout;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StoragePaths;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommSourceView;
import com.albenex.widget.NetWarningDialog;
import com.albenex.wxapi.XListViewNoHeader;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is passed as the callback to detailModel, to the list controller and to the player
 * manager, so the overridden interface methods below are the entry points for their events.
 */
public class DetailsFragmentActivity extends BaseActivity implements DetailCallback, DetailActionListener {

	public static final int TYPE_VIP = 1;
	public static final int TYPE_NORMAL = 0;
	
	/**
	 * Message codes queued on DetailsHandler: 0x04 shows error page type 1, 0x05 shows error page
	 * type 5, and 0x06 runs onDetailParsed on the main thread.
	 */
	public static final int MSG_LOAD_ERROR = 0x04;
	public static final int MSG_NO_NETWORK = 0x05;
	public static final int MSG_PARSE_FINISH = 0x06;
	
	private static final String LOG_TAG = "info";
	
	/**
	 * Player returned by playerHelper.getCurrentPlayer() after each play call; it stays null until
	 * the first play and is cleared in onDestroy, so every use is null-checked.
	 */
	private BasePlayer playerController;					// 播放器接口封装
	/**
	 * Created in findViews and replaced in onResume when isReleased() reports true; onDestroy
	 * nulls it only when a player had been started.
	 */
	private PlayerViewManager playerHelper;				// 播放器接口封装
	/**
	 * Extras of the most recent activity result that carried extras; exitPage hands them back when
	 * the screen was opened with the "OrderAction" action.
	 */
	private Bundle lastExtras;
	/**
	 * Created on the first showPayDialog call and reused after that; isCommentShowing reports
	 * whether this popup is on screen.
	 */
	private CoinPayPopup payDialog;
	
	/**
	 * Static, so every instance shares the value; initAll rebuilds it and the pay, collect and
	 * share reports send it to RecommendReporter.
	 */
	public static String sessionId;
	private DetailAppCooperationView appCooperationView;	// 合作应用视图
	private TextView commentCountText;						// 评论总数
	private ImageView shareIcon;							// 分享
	private ImageView collectIcon;								// 收藏
	private XListViewNoHeader listView;
	/**
	 * Built only for film and clip sources in setupPhraseModel; for other sources it stays null
	 * (or keeps an earlier instance), which is why callers check it.
	 */
	private AnthologyController phraseAdapter;				// 选集适配器
	private DetailListController detailAdapter;
	private DetailModelHelper detailModel;					// 数据访问模型
	private ImageView downloadIcon;
	private RelativeLayout bottomOptionLayout;
	/**
	 * A non-null value marks a launch from a push message; exitPage then relaunches the app after
	 * a delay instead of just finishing.
	 */
	private String pushId; 									// 推送id
	/**
	 * Read from the "QcloudSource" extra and copied into commData when the detail finishes
	 * parsing.
	 */
	private String qcloudSource;
	private ImageView commentIcon;
	private ImageView playButton;
	/**
	 * The five panel fields hold the fragment last opened by activityListener, so later updates
	 * such as zyPanel.updateEpisode or shortVideoPanel.selectPosition can reach a panel that is
	 * still showing.
	 */
	private DetailPeriodFragment zyPanel;					// 综艺分期面板
	private BriefFragment anthologyPanel;					// 简介面板
	private RecommendFragment sohuPanel;
	private ShortVideoFragment shortVideoPanel;				// 短视频面板
	private SerialFragment customPanel;						// 剧集等自定面板
	/**
	 * Created in setupWindow; loadDetail and showLoading post to it, so setupWindow must run
	 * before either.
	 */
	private DetailsHandler handler;
	private CommentDialogFragment commentFragment;
	
	/**
	 * Passed to showExitConfirm to pick the action after confirmation: BACK_TYPE_KEY exits,
	 * TUIJIAN_TYPE_KEY reloads the detail for a newly chosen video.
	 */
	private final String BACK_TYPE_KEY = "back_type";
	private final String TUIJIAN_TYPE_KEY = "tuijian_type";
	/**
	 * Defaults to "" so the equals checks in exitPage work when the Intent has no action.
	 */
	private String action = "";
	/**
	 * Set when the chosen episode or duration is already downloaded, so startPlayer and action
	 * code 4 go ahead without a network; startPlayer clears it once it passes its checks.
	 */
	private boolean skipNetCheck = false;
	private RelativeLayout playerContainer = null;

	private CommDlgLoading loadingDialog;
	private CommErrorView errorView;
	private TextView commentEntry;
	
	
	/**
	 * True after a short video starts; the next episode or duration click first resets the source
	 * list and then clears it.
	 */
	private boolean shortClicked;
	
	/**
	 * Download states written by updateDownloadButton; downloadOrPrompt opens a download list only
	 * in DOWNLOAD_STATE_ING and otherwise picks a toast from the state.
	 */
	private final int DOWNLOAD_STATE_DONE = 1; // 已在下载列表中
	private final int DOWNLOAD_STATE_NONE = 2; // 无下载
	private final int DOWNLOAD_STATE_ING = 3; // 可下载
	private int downloadState = DOWNLOAD_STATE_ING; //下载状态

	/**
	 * Request code for TvBriefActivity; its RESULT_OK data carries the "phaseId" that
	 * onActivityResult plays.
	 */
	private final int REQUEST_CODE_BRIEF = 111;

	/**
	 * EventBus registration comes before initAll and is matched by the unregister call in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setStatusBarColor(this,R.color.black);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.ys_activity_detail);
		getWindow().setBackgroundDrawableResource(R.color.white);
		EventBus.getDefault().register(this);
		initAll();
	}

	/**
	 * The order is required: parseIntent creates detailModel, setupWindow creates handler,
	 * findViews and initSourceViews look up the views, and only then can bindListeners attach
	 * listeners and loadDetail use the model and handler.
	 */
	private void initAll() {
		// The id is the IMEI string with a random int appended; nextInt can be negative, so the
		// result may contain a '-'.
		sessionId = AppUtils.getImei(MyApplicationLike.mContext)
				+ new Random().nextInt();
		parseIntent();
		setupWindow();
		findViews();
		initSourceViews();
		bindListeners();
		loadDetail();
		showFloatAd();
		// Clears the flag that onSaveInstanceState sets, so removeFragment may pop the back stack
		// again.
		stateSaved = false;
	}

	/**
	 * Needs floatAdContainer, which findViews sets; the click listener does nothing beyond what
	 * AdViews does itself.
	 */
	private void showFloatAd() {
		AdViews.createFloatAd(this, floatAdContainer, "detail", null, new AdManager.AdClickListener() {
			
			@Override
			public void onAdClick(String result) {
			}
		});
	}

	/**
	 * Reuses this instance for another video: the old player and list are torn down first, then
	 * the new Intent is parsed, which replaces detailModel, and the detail is loaded again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before parseIntent, because parseIntent reads getIntent().
		setIntent(intent);
		resetPlayback();
		parseIntent();
		loadDetail();
		stateSaved = false;
		unregisterAppCooperation();
	}

	/**
	 * With SOFT_INPUT_ADJUST_PAN the window pans to keep the focused field visible when the
	 * keyboard opens, rather than being resized.
	 */
	private void setupWindow() {
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		handler = new DetailsHandler(this);
	}

	/**
	 * Prepared in findViews: the portrait params give the player the banner height, the landscape
	 * params fill the screen, and onConfigurationChanged swaps between them.
	 */
	private RelativeLayout.LayoutParams portraitLayoutParams = null;
	private RelativeLayout.LayoutParams landscapeLayoutParams = null;
	private RelativeLayout detailContainer = null;
	private RelativeLayout floatAdContainer;
	/**
	 * Handles rotation in place: it switches the player container's size, the guide and the system
	 * bars, tells the player about the new mode, and then updates the bottom bar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the source picker is dismissed first, because it belongs to the portrait
		// layout.
		if(isPortraitOrientation()){
			GuideManager.getInstance().hideGuide();
			playerContainer.setLayoutParams(portraitLayoutParams);
			StatusBarUtil.showStatusBar(this);
		} else {
			//切横屏的时候，sourceView 需要隐藏
			if(sourceView != null && sourceView.isShowing()){
				sourceView.dismiss();
			}
			playerContainer.setLayoutParams(landscapeLayoutParams);
			GuideManager.getInstance().attach(detailContainer).showLandscapeGuide();
			StatusBarUtil.hideStatusBar(this);
			StatusBarUtil.hideNavigationBar(this);
		}
		if (null != playerController) {
			// onFullscreenChanged gets true for portrait, the inverse of fullscreen, as reported
			// by isPortraitOrientation.
			playerController.onFullscreenChanged(isPortraitOrientation());
			playerController.onConfigurationChanged(newConfig);
		}
		updateLayoutForOrientation();
		// The extra requestLayout is posted so it runs after the current pass, once the new
		// container params are in place.
		detailContainer.post(new Runnable() {
			@Override
			public void run() {
				detailContainer.requestLayout();
			}
		});
	}
	
	/**
	 * Whenever the window regains focus while a landscape orientation is requested, the status and
	 * navigation bars are hidden again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && isLandscape(this)){
			StatusBarUtil.hideStatusBar(this);
			StatusBarUtil.hideNavigationBar(this);
		}
	}

	/**
	 * Reads the current configuration, unlike isLandscape below, which reads the requested
	 * orientation. With SCREEN_ORIENTATION_SENSOR requested, isLandscape is false even when the
	 * device is held sideways.
	 */
	private boolean isPortraitOrientation() {
		return Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;
	}
	public static boolean isLandscape(Activity context){
		return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == context.getRequestedOrientation() ||
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == context.getRequestedOrientation() ||
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == context.getRequestedOrientation();
	}

	/**
	 * Takes the video id and type either from the data URI's query parameters or from the extras,
	 * then creates a new detailModel from them and records the Intent action.
	 */
	private void parseIntent() {

		Uri uri = getIntent().getData();
		String jumpType = "";
		String tvType;
		int videoId = 0;
		// The URI branch fills only videoId and tvType; pushId, jumpType and qcloudSource keep
		// their earlier or empty values.
		if (null != uri) {
			String videoIdStr = uri.getQueryParameter("");
			tvType = uri.getQueryParameter("tvType");
			if(!TextUtils.isEmpty(videoIdStr)){
				videoId = Integer.parseInt(videoIdStr);
			}
			String channel = uri.getQueryParameter("channel");
			Statistics.onEvent(DetailsFragmentActivity.this, ""+ContentType2.getTypeLabel(tvType)+""+ channel);
			Statistics.onEvent(DetailsFragmentActivity.this, ""+ContentType2.getTypeLabel(tvType)+""+videoId);

		} else {
			// With neither a data URI nor extras, it returns before any DetailModelHelper is
			// created.
			if (null == getIntent().getExtras()) {
				return;
			}
			// Bundle.getInt returns 0 when "TvId" is missing or holds a String, so a 0 here leads
			// to the String lookup below; for example "1234" becomes 1234.
			try {
				videoId = getIntent().getExtras().getInt("TvId");
			} catch (Exception e) {
				e.printStackTrace();
				videoId = 0;
			}

			if (0 == videoId) {
				try {
					String videoIdStr = getIntent().getExtras().getString("TvId");
					if(!TextUtils.isEmpty(videoIdStr)){
						videoId = Integer.parseInt(videoIdStr);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			tvType = getIntent().getExtras().getString("TvType");
			pushId = getIntent().getExtras().getString("pushid"); 
			jumpType = getIntent().getExtras().getString("Eposide");
			qcloudSource = getIntent().getExtras().getString("QcloudSource");
			if(null != pushId){
				Statistics.onEvent(this, "tuisong_click_"+ContentType2.getTypeLabel(tvType)+""+videoId);
			}
		}

		// Passes the activity both as context and as DetailCallback, so model events come back to
		// onParseFinish, onLoadError and the other overrides.
		detailModel = new DetailModelHelper().init(this, videoId, tvType, this);
		detailModel.customPhase = jumpType;
		Statistics.onEvent(MyApplicationLike.mContext, ""+ ContentType2.getTypeLabel(detailModel.type) + "" + videoId);


		// The action stays "" unless the Intent sets one; exitPage uses it to choose result codes
		// and whether to relaunch the main screen.
		if (getIntent().getAction() != null) {
			action = getIntent().getAction();
		}
	}

	/**
	 * Creates a fresh PlayerViewManager and looks up every view that later code uses; the player
	 * container starts with the portrait size.
	 */
	private void findViews() {
		playerHelper = new PlayerViewManager();

		// The portrait player height is ScreenLayout's banner height; showPayDialog subtracts the
		// same height when it sizes its popup.
		portraitLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenLayout.getBannerHeight(this));
		landscapeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		playerContainer = (RelativeLayout)findViewById(R.id.commplayer_view_player_container);
		playerContainer.setLayoutParams(portraitLayoutParams);

		loadingDialog = (CommDlgLoading) findViewById(R.id.ys_details_dlg_loading);

		errorView = (CommErrorView) findViewById(R.id.ys_detail_error_page);

		listView = (XListViewNoHeader) findViewById(R.id.detail_listview);

		bottomOptionLayout = (RelativeLayout)findViewById(R.id.ys_detail_bottom_option_ctl);
		commentIcon = (ImageView) findViewById(R.id.ys_detail_bottom_comment);
		commentEntry = (TextView) findViewById(R.id.ys_detail_bottom_comment_rly);
		collectIcon = (ImageView) findViewById(R.id.ys_detail_bottom_collect);
		shareIcon = (ImageView) findViewById(R.id.ys_detail_bottom_share);
		downloadIcon = (ImageView) findViewById(R.id.ys_detail_bottom_download);
		commentCountText = (TextView) findViewById(R.id.ys_detail_bottom_comment_count);
		floatAdContainer = (RelativeLayout) findViewById(R.id.ys_details_float_ad_container);

		// The loading view starts hidden with empty tips; showLoading shows it only in portrait.
		loadingDialog.dismiss();
		loadingDialog.setTips("");

		appCooperationView = (DetailAppCooperationView) findViewById(R.id.ys_details_app_cooperation);
		playButton = (ImageView) findViewById(R.id.commplayer_status_play_btn);
	}

	/**
	 * Shows the cover cached in SharedPrefs under the video id string, or the default drawable
	 * when nothing is stored, and wires the player's back button.
	 */
	private void loadCover() {
		if (null == detailModel) {
			return;
		}
		ImageView imgCover = (ImageView) findViewById(R.id.commplayer_status_bg);
		// The key is String.valueOf(videoId), so id 1234 reads the entry stored under "1234".
		String coverUrl = SharedPrefsUtil.readString(this, String.valueOf(detailModel.videoId));
		if(!StringUtils.isNullOrEmpty(coverUrl)){
			KmGlide.setImageUri(this, imgCover, Uri.parse(coverUrl), R.drawable.ys_palyer_image_default);
		}else{
			imgCover.setImageResource(R.drawable.ys_palyer_image_default);
		}
		imgCover.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView backButton = (ImageView)findViewById(R.id.ys_commplayer_top_back_rlyt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the cooperation view reports a running download, back asks for
				// confirmation through showExitConfirm instead of leaving at once.
				if (appCooperationView.getDownloadStatus()) {
					showExitConfirm(BACK_TYPE_KEY);
				} else {
					exitPage();
				}
				EventStatistics.reportDetailBack(MyApplicationLike.mContext,detailModel.type);
			}
		});
	}

	/**
	 * Routes the bottom-bar buttons through downloadListener: the collect icon calls onStop, which
	 * toggles collection; the share icon calls onPause, which opens the share sheet; and the
	 * download icon calls onStart or onResume.
	 */
	private void bindListeners() {
		bindSourceListeners();

		// 重试按钮
		errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
			@Override
			public void onRetry() {
				// The error view is hidden before reloading; a new failure shows it again through
				// the handler.
				errorView.setVisibility(View.GONE);
				loadDetail();
			}
		});

		commentEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showComment(null, null, null, 0);
				Statistics.onEvent(getApplicationContext(),""+ContentType2.getTypeLabel(detailModel.type)+"");
			}
		});

		// downloadListener.onStop reads the current collection state and flips it.
		collectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadListener.onStop();
			}
		});
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadListener.onPause();
			}
		});
		commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.onEvent(getApplicationContext(),""+ContentType2.getTypeLabel(detailModel.type)+"");
				// Toggles the list between the top and detailModel.flag: if the list reports
				// position 0 after the user had scrolled to item 12, the click jumps to 12; from
				// anywhere else it jumps back to 0.
				int pos = listView.getSelectionPos();
				if (pos == 0) {
					listView.setSelection(detailModel.flag);
				} else {
					listView.setSelection(0);
				}
			}
		});

		downloadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// updateDownloadButton writes a label string into the tag whenever it finds the
				// download map, so any non-empty tag sends the click to onResume, which opens the
				// download list, and an empty tag starts the download flow.
				String tag = "";
				try {
					if (null != downloadIcon.getTag()) {
						tag = (String) downloadIcon.getTag();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tag.equals("")) {
					downloadListener.onStart();
				} else {
					downloadListener.onResume();
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only lets flag grow, so it holds the furthest first-visible item reached, which
				// the comment icon jumps to.
				if (firstVisibleItem >= detailModel.flag) {
					detailModel.flag = firstVisibleItem;
				}
			}
		});
	}

	/**
	 * The bottom bar shows only in portrait; the comment badge is recomputed on every call.
	 */
	private void updateLayoutForOrientation() {
		updateCommentCount();
		if (isPortraitOrientation()) {
			bottomOptionLayout.setVisibility(View.VISIBLE);
		} else {
			bottomOptionLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Formats the comment badge: counts above 9999 are shown in units of ten thousand with one
	 * decimal (12345 becomes 1.2345, formatted with the "0.0" pattern), and smaller counts are
	 * shown as the raw string.
	 */
	private void updateCommentCount() {
		if(parseIntSafe(detailModel.getTotalComments()) > 9999){
			String text = "";
			try {
				text = TimeFormatUtil.roundDouble(parseIntSafe(detailModel.getTotalComments()) / 10000.0, "0.0") + "";
			} catch (Exception e) {
				e.printStackTrace();
			}
			commentCountText.setText(text);
		}else{
			commentCountText.setText(""+detailModel.getTotalComments());
		}


		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)commentCountText.getLayoutParams();
		// Counts from 1 to 99 get a fixed 15dp square with no padding; 0, 100 and above, or text
		// that does not parse, get wrap-content with 3dp side and 1dp vertical padding.
		if(parseIntSafe(detailModel.getTotalComments()) < 100 && parseIntSafe(detailModel.getTotalComments())>0){
			params.height = ScreenLayout.dipToPx(this,15);
			params.width = ScreenLayout.dipToPx(this,15);
			commentCountText.setPadding(0,0,0,0);
		} else {
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			int padding = ScreenLayout.dipToPx(this,3);
			int paddingTopAndBottom = ScreenLayout.dipToPx(this,1);
			commentCountText.setPadding(padding, paddingTopAndBottom, padding, paddingTopAndBottom);
		}
		commentCountText.setLayoutParams(params);
		commentCountText.setGravity(Gravity.CENTER);
		// Hidden when the total is the string "0" or when formatting produced empty text, for
		// example when roundDouble threw.
		commentCountText.setVisibility(detailModel.getTotalComments().equals("0") || TextUtils.isEmpty(commentCountText.getText().toString()) ? View.GONE : View.VISIBLE);
	}
	/**
	 * Returns 0 for null, blank or non-numeric input, so "abc" counts as no comments in the checks
	 * above.
	 */
	private int parseIntSafe(String from) {
		try{
			return Integer.parseInt(from);
		} catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Empties the model cache before every attempt, including retries; offline, it toasts and
	 * queues MSG_NO_NETWORK so the error page shows type 5.
	 */
	private void loadDetail() {
		clearCache();
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			ToastUtils2.showToast(MyApplicationLike.mContext, "没有可用网络");
			handler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
			return;
		}
		if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			detailModel.requestDetail();
		}
	}

	/**
	 * Posted through handler, so it can be called from any thread; the loading view is shown only
	 * in portrait, but hiding it works in either orientation.
	 */
	public void showLoading(final boolean show) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (show) {
					if (isPortraitOrientation()) {
						loadingDialog.show();
					}
				} else {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Also hides the loading view, because an error replaces any pending load.
	 */
	private void showErrorPage(int reason) {
		errorView.setErrorType(reason);
		showLoading(false);
	}
	
	private void hideErrorPage() {
		if (isErrorShowing()) {
			errorView.setVisibility(View.GONE);
		}
	}

	private boolean isErrorShowing() {
		return errorView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs on the main thread through MSG_PARSE_FINISH. It fills commData from the parsed detail
	 * and then either shows the cooperation view or starts loading a play URL, and in both cases
	 * builds the list views.
	 */
	private void onDetailParsed() {
		// commData gets qcloudSource from the Intent and a flag taken from hasLinks().
		detailModel.commData.setqCloudSource(qcloudSource);
        detailModel.commData.setNoneSource(detailModel.hasLinks());

		// Cooperation content locks the screen to portrait and shows app buttons instead of
		// playing; all other content unlocks rotation and hides those buttons.
		if (detailModel.isCooperApp()) {
			showAppCooperation();
		} else {
			unlockOrientation();
			if(GuideManager.shouldShowGuide(this)){
				GuideManager.getInstance().init(this);
				GuideManager.getInstance().attach(detailContainer).hideGuide();
			}
			hideAppCooperation();
			
			Logger.logError(LOG_TAG, "");
			// Code 11 matches the case in onActionRequested that starts the player and saves the
			// play record.
			detailModel.loadPlayUrlAsync(detailModel.phaseId, detailModel.source, 11);
			
			// Builds the download-map key: title plus type for special sources, and title plus
			// phaseId plus type for film, clip or live sources; title "A", phase "3" and type "tv"
			// give "A3tv". For other sources it stays "".
			String title = "";
			if (detailModel.isSpecialSource()) {
				title = detailModel.commData.getTitle() + detailModel.type;
			} else if (detailModel.isFilmSource() || detailModel.isClipSource()) {
				title = detailModel.commData.getTitle() + "" + detailModel.phaseId + "" + detailModel.type;
			} else if (detailModel.isLiveSource()) {
				title = detailModel.commData.getTitle() + "" + detailModel.phaseId + ""+ detailModel.type;
			}
			// A downloaded title switches commData's type to TYPE_OTHER, the same marker
			// onPhraseClicked uses for downloaded episodes.
			if (PlayRecordUtils.isDownloaded(title)) {
				detailModel.commData.setType(ContentType2.TYPE_OTHER);
			}
			

		}
		// Runs for both branches, so the list also appears for cooperation content, with its
		// episodes removed in setupDetailViews.
		setupDetailViews();
	}

	private void hideAppCooperation() {
		appCooperationView.setVisibility(View.GONE);
	}

	/**
	 * Forces portrait and playType 11 and hides the play button; the cooperation view itself is
	 * shown only when no player exists yet, otherwise the player is told onProgress(17).
	 */
	private void showAppCooperation() {
		lockPortrait();
		detailModel.playType = 11;
		playButton.setVisibility(View.GONE);
		if (null != playerController) {
			playerController.onProgress(17);
		} else {
			appCooperationView.setVisibility(View.VISIBLE);
		}

		// Apps are bound only while the view has no such children, so repeated calls do not add
		// the same buttons twice.
		if (!appCooperationView.hasHoverChildren()) {
			appCooperationView.bindApps(detailModel.cooApps,
					detailModel.isVipContent(), detailModel.videoId,
					detailModel.type, detailModel.commData.getTitle());
		}
	}

	private boolean isAppCooperationVisible() {
		return null != appCooperationView
				&& View.VISIBLE == appCooperationView.getVisibility();
	}

	/**
	 * Starts playback for the current model state. It returns early when offline (unless
	 * skipNetCheck is set), after destruction, or without commData; after a play it stores the new
	 * player and commits the record.
	 */
	private void startPlayer() {
		if (!NetworkUtils2.isNetworkAvailable(this) && !skipNetCheck) {
			ToastUtils2.showToast(MyApplicationLike.mContext, getResources().getString(R.string.no_net_warning));
			return;
		}
		if (isDestroy || detailModel.commData == null) {
			return;
		}
		// Reset only after both guards pass, so an aborted start keeps the offline exemption for
		// the next attempt.
		skipNetCheck = false;

		detailModel.updatePlayFlags();
		Logger.logWarn(LOG_TAG, "" + detailModel.playType+ " ##########################");
		// playerHelper.play may replace the player, so playerController is re-read right after,
		// and commitRecord runs last.
		playerHelper.play(this, playerContainer, detailModel, this);
		playerController = playerHelper.getCurrentPlayer();
		detailModel.commitRecord();
	}

	/**
	 * Builds the list for the parsed detail; phraseAdapter must exist before attachListView
	 * because it is passed in there.
	 */
	private void setupDetailViews() {
		if (detailModel.isFilmSource() || detailModel.isClipSource()) {
			setupPhraseModel();
		}
		detailAdapter = new DetailListController(this, detailModel.type, detailModel.videoId);
		detailAdapter.attachListView(listView, phraseAdapter);
		detailAdapter.setCallback(activityListener);
		detailAdapter.setPlayListener(this);
		
		// For cooperation content the duration list and phase count are removed before bindParams,
		// so the list shows no episodes.
		if (detailModel.isCooperApp()) {
			detailModel.info.duration_list = null;
			detailModel.totalPhases = 0;
		}
		detailAdapter.bindParams(detailModel);
		updateLayoutForOrientation();
		refreshSourceList();
		updateDownloadButton();
		refreshModelState();
	}

	/**
	 * Wires episode taps from the anthology grid into onPhraseClicked.
	 */
	private void setupPhraseModel() {
		phraseAdapter = new AnthologyController(this);
		phraseAdapter.bindInfo(detailModel.info, detailModel.totalPhases);
        phraseAdapter.setVidListener(new VidSelectListener() {
            @Override
            public void onVidSelected(PhraseEntity.VidEntity vid) {
                onPhraseClicked(vid);
            }
        });
	}

	/**
	 * Creates the comment dialog once and reuses it. Because && binds tighter than ||, a sent
	 * entity with actionType 1 is added to the list whatever its videoId, while actionType 0 needs
	 * a matching videoId.
	 */
	private void setupCommentModel() {
		if (null == commentFragment) {
			commentFragment = new CommentDialogFragment().setSentListener(new CommentDialogFragment.SentListener() {
				@Override
				public void onSent(VideoCommentEntity entity) {
					if (String.valueOf(detailModel.videoId).equals(entity.videoId) &&
							entity.actionType == 0 ||
							entity.actionType == 1) {
						detailAdapter.addVideoComment(entity);
					}
				}
			});
		}
	}
	@Override
	protected boolean isPortrait() {
		return super.isPortrait();
	}
	/**
	 * Only returns to sensor rotation when a player manager exists and reports no blocked gesture,
	 * and skips the call when sensor is already requested.
	 */
	private void unlockOrientation() {
		if (playerHelper != null && !playerHelper.hasBlockedGesture() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	/**
	 * Sets portrait only when it is not already requested, which avoids a redundant orientation
	 * request.
	 */
	private void lockPortrait() {
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * Opens the comment dialog in portrait and restores rotation when it is dismissed; any
	 * exception in setup is caught and logged.
	 */
	private void showComment(String target, String targetId, String targetName, int type) {
		try {
			Logger.logError("comment", "videoId.." + detailModel.videoId + "\nvideoType.." + detailModel.type + "\ntitle.." + detailModel.commData.getTitle() );

			// Type 2, which onCommentClick passes, may open without login; all other types send
			// the user to the login page.
			if(!detailModel.isLoggedIn() && type != 2){
				Navigator.showLoginPage(this);
				return;
			}
			lockPortrait();

			setupCommentModel();
			// The dialog is configured and shown only when it is not both added and showing, so a
			// second tap does not show it twice.
			if (!commentFragment.isAdded() || !commentFragment.isShowing()) {
				commentFragment.setActionType(type).setReplyInfo(target, targetId, targetName).setVideoInfo(detailModel.commData.getId(),detailModel.type, detailModel.commData.getTitle(), detailModel.commData.getSource(), detailModel.commData.getPhaseId(),detailModel.commData.getqCloudSource()).setVip(detailModel.isVipContent()).setUserInfo(detailModel.userInfo).show(getSupportFragmentManager(), "comment");
				commentFragment.setDismissListener(new CommentDialogFragment.DismissListener() {
					@Override
					public void onDismiss() {
						unlockOrientation();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The brief screen returns a chosen "phaseId" under REQUEST_CODE_BRIEF, which onActivityResult
	 * plays.
	 */
	private void openTvBrief() {
		Intent intent = new Intent(this, TvBriefActivity.class);
		intent.putExtra("isOver", detailModel.commData.getIsOver());
		intent.putExtra("title", detailModel.commData.getTitle());
		intent.putExtra("videoId", detailModel.videoId);
		intent.putExtra("videoType", detailModel.type);
		startActivityForResult(intent, REQUEST_CODE_BRIEF);
	}
	

	/**
	 * Plays the short video at the given list index, or shows the cooperation view when that entry
	 * is an app entry.
	 */
	private void playShortVideo(int shortIndex) {
		// The current player is released first, so a missing entry leaves only the onProgress(8)
		// state on it.
		if (null != playerController) {
			playerController.onRelease();
		}

		ShortVideoEntity entity = detailModel.getShortVideo(shortIndex);
		// indexOf returns -1 for an item not in shortVideos, which ends up here when getShortVideo
		// returns null.
		if (null == entity) {
			if (null != playerController) {
				playerController.onProgress(8);
			}
			return;
		}
		// App-cooperation entries release the player again and switch to the cooperation view
		// instead of playing.
		if (entity.isAppCooper) {
			if (null != playerController) {
				playerController.onRelease();
			}
			showAppCooperation();
		} else {
			if (isAppCooperationVisible()) {
				hideAppCooperation();
			}
			unlockOrientation();
			// Marks that a short video is active, so the next episode or duration click resets the
			// source list.
			shortClicked = true;
			shortIndex = detailModel.commData.getShortIndex();
			changeShortAnthology(String.valueOf(shortIndex));

            if (detailModel.isMediaSource()) {
                detailModel.commData.setTitle(entity.getTitle());
            }
			
			if (null != detailAdapter && detailModel.isLiveSource()) {
				detailAdapter.updatePlayRecord((PlayRecordInfo) null);
			}
			// -1 clears the episode highlight, because a short video, not an episode, is now
			// playing.
			if (null != phraseAdapter) {
				phraseAdapter.setCurrentPhase(-1);
			}
			
			Logger.logError(LOG_TAG, "onClickShortvideo ShortIndex: "+ shortIndex);
			// Code 4 matches the onActionRequested case that plays through playerHelper directly
			// and saves the short-video record.
			detailModel.loadPlayUrlAsync(detailModel.phaseId, entity.getSource(), 4);
		}

		// Reported for both app and normal entries; entity cannot be null here because of the
		// earlier return.
		Statistics.onEvent(this, String.format(getResources().getString(R.string.detai_play_segment_click),
				ContentType2.getTypeLabel(detailModel.commData.getType()), detailModel.isMediaSource() ? "" : "", "" + shortIndex, "" + entity.getId(), entity.getTitle()));
	}

	/**
	 * After a short video, the source list is reset before the episode is selected, so the episode
	 * plays from the first source.
	 */
	private void onPhraseClicked(PhraseEntity.VidEntity vid) {
		if (shortClicked) {
			refreshSourceList();
			shortClicked = false;
		}
		detailModel.selectPhrase(vid);
		// A download flag of "1" marks the episode as local: type TYPE_OTHER plus skipNetCheck
		// lets it play offline; otherwise the model's own type is restored.
		if ("1".equals(vid.getDownload())) {
			detailModel.commData.setType(ContentType2.TYPE_OTHER);
			skipNetCheck = true;
		} else {
			detailModel.commData.setType(detailModel.type);
		}
		detailModel.loadPlayUrlAsync(detailModel.phaseId, detailModel.source, 6);
		EventStatistics.reportDetailEpisodeClick(MyApplicationLike.mContext,detailModel.type, vid.getOrder(),detailModel.videoId, detailModel.info.getTitle());
	}

	/**
	 * Selects a period entry, refreshes the play record from the database, clears the short-video
	 * highlight and requests the URL with code 7.
	 */
	private void onDurationClicked(DurationListEntity entity) {
		if (shortClicked) {
			refreshSourceList();
			shortClicked = false;
		}
		
		detailModel.setDuration(entity);
		// Already-loaded periods set skipNetCheck, so startPlayer does not stop them when offline.
		if (entity.isLoaded()) {
			skipNetCheck = true;
		}
		if (null != detailAdapter) {
			detailAdapter.updatePlayRecord(PlayRecordDao.getInstance(MyApplicationLike.mContext)
							.findRecord(Integer.valueOf(detailModel.info.getId()), detailModel.info.getMedia(), null));
			detailAdapter.setShortVideoIndex(-1);
		}
		EventStatistics.reportDetailEpisodeClick(MyApplicationLike.mContext, detailModel.type, entity.getDuration(),entity.getId(), entity.getTitle());
		detailModel.loadPlayUrlAsync(entity.getEpisode(), detailModel.source, 7);
	}

	/**
	 * Points the model at another video and reloads, asking first while a cooperation download
	 * runs.
	 */
	private void onEpisodeSelected(String videoId, String videoType) {
		detailModel.setVideoAndType(Integer.parseInt(videoId), videoType);
		if (appCooperationView.getDownloadStatus()) {
			showExitConfirm(TUIJIAN_TYPE_KEY);
		} else {
			refreshDetail();
		}
	}

	/**
	 * Tears down cooperation state and playback before loading the cover and detail for the id
	 * that detailModel now holds; offline it only shows a toast.
	 */
	private void refreshDetail() {
		try {
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				unregisterAppCooperation();
				resetPlayback();
				loadCover();
				loadDetail();
			} else {
				ToastUtils2.showToast(MyApplicationLike.mContext, getResources().getString(R.string.no_net_warning));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces whatever panel is in detail_pop_container and adds it to the back stack, both under
	 * the class's simple name.
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.ys_bottom_in,R.anim.ys_bottom_out);
		ft.replace(R.id.detail_pop_container, fragment,fragment.getClass().getSimpleName());
		ft.addToBackStack(fragment.getClass().getSimpleName());
		// commitAllowingStateLoss lets panels open even after onSaveInstanceState has run, at the
		// cost of that transaction not being saved.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Hides the list (onDataRefreshed shows it again), destroys the player and sets player type 1,
	 * and releases the list controller with true.
	 */
	private void resetPlayback() {
		if (null != listView) {
			listView.setVisibility(View.INVISIBLE);
		}
		if (null != playerHelper) {
			playerHelper.destroy();
			playerHelper.setPlayerType(1);
			playerHelper.releasePlayer();
		}
		if (null != bottomOptionLayout) {
			bottomOptionLayout.setVisibility(View.GONE);
		}
		if (null != detailAdapter) {
			detailAdapter.release(true);
		}
	}
	
	/**
	 * Removes the given panel, then pops one back-stack entry unless the state is saved; onKeyDown
	 * passes null to pop only.
	 */
	private void removeFragment(Fragment fragment) {
		if (null != fragment) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.ys_bottom_in,R.anim.ys_bottom_out);
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
		// The stateSaved check exists because FragmentManager.popBackStack throws
		// IllegalStateException after onSaveInstanceState.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0 
				&& !stateSaved) {
			getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * When cooperation apps are showing, only their buttons are refreshed; otherwise it updates
	 * the download button and resumes or rebuilds the player, with all exceptions caught.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			EventStatistics.reportResume(this);
			MobclickAgent.onPageStart("detail_video_type_");
			if(appCooperationView.getVisibility() == View.VISIBLE){
				appCooperationView.refreshAllButtons();
			}else {
				stateSaved = false;
				updateDownloadButton();
				// While the pay popup is up, the player is left paused.
				if (isCommentShowing()) {
					return;
				}
				// A released manager is replaced, and playback restarts only once the model has
				// info; otherwise the existing player resumes.
				if(playerHelper.isReleased()){
					playerHelper = new PlayerViewManager();
					if (null != detailModel.info) {
						startPlayer();
					}
				} else {
					Logger.logError(LOG_TAG, "activity onResume");
					if (null != playerController && null != detailModel.info) {
						playerController.onResume();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the MobclickAgent page with the commData type when it exists and pauses the player.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
		if(detailModel.commData != null){
			MobclickAgent.onPageEnd("detail_video_type_" + detailModel.commData.getType());
		}
		if (null != playerController) {
			playerController.onPause();
		}

	}

	/**
	 * True between onSaveInstanceState and the next initAll, onNewIntent or onResume;
	 * removeFragment reads it before popping.
	 */
	boolean stateSaved = false;
	/**
	 * super is not called, so the framework stores no view or fragment state for this activity.
	 */
	@SuppressLint("MissingSuperCall") @Override
	protected void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
	}

	/**
	 * Stops the player, releases the controller, cooperation view and model, and then detaches
	 * everything that could call back into the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GuideManager.getInstance().release();
		if (null != playerController) {
			playerController.onStop();
			playerHelper.clearInstance();
			playerHelper = null;
			playerController = null;
		}
		if (null != detailAdapter) {
			detailAdapter.release(false);
		}
		// Set before the later releases; from then on onActionRequested and startPlayer return
		// early.
		isDestroy = true;

		if(appCooperationView != null){
			appCooperationView.destroy();
		}
		if (detailModel != null) {
			detailModel.release();
		}
		clearCache();
		setContentView(R.layout.ys_view_null);
		EventBus.getDefault().unregister(this);
		// Drops queued messages and runnables, so a pending MSG_PARSE_FINISH cannot reach a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		sourceView.setOnSourceListener(null);
		definitionView.setOnDifinationListener(null);
		definitionListener = null;
		sourceListener = null;
	}
	/**
	 * Back is handled in priority order: comment dialog, pay popup, open panel, player, and
	 * finally leaving the page. Only the first press counts, because repeat count must be 0.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if(commentFragment != null && commentFragment.isVisible()){
				Logger.logError("", "dismiss comment PopDialog");
				commentFragment.dismiss();
			}else if (isCommentShowing()) {
				// After dismissing the pay popup, onResume is called directly so its player-resume
				// logic runs again.
				payDialog.dismiss();
				unlockOrientation();
				onResume();
			} else if (getSupportFragmentManager().getBackStackEntryCount()> 0) {
				// Returns false right after starting the pop, leaving the event unconsumed.
				removeFragment(null);
				return false;
			} else if (null != playerHelper.getCurrentPlayer()) {
				// When a player exists, the player decides whether back is consumed.
				return playerHelper.getCurrentPlayer().onKeyDown(keyCode, event);
			} else {
				if (appCooperationView.getDownloadStatus()) {
					showExitConfirm(BACK_TYPE_KEY);
				} else {
					exitPage();
				}
				return true;
			}
		}
		return false;
	}

	

	/**
	 * Despite its name, this checks the coin pay popup; onResume and onKeyDown use it.
	 */
	private boolean isCommentShowing() {
		return null != payDialog && payDialog.isShowing();
	}

	/**
	 * Sets a result for the caller when needed, relaunches the main screen when it is not running
	 * and the launch source requires it, broadcasts finish actions and then finishes.
	 */
	public void exitPage() {

		Statistics.onEvent(getApplicationContext(),
				""+ detailModel.getTypeName()+ "");

		// "searchActivity" gets result code 1 with type 1, and "OrderAction" gets result code 3
		// with the last result extras.
		if (!StringUtils.isNullOrEmpty(action)
				&& action.equals("searchActivity")) {
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			setResult(1, intent);
		}
		if (!StringUtils.isNullOrEmpty(action)
				&& action.equals("OrderAction")) {
			Intent intent = new Intent();
			if (null != lastExtras) {
				intent.putExtras(lastExtras);
			}
			setResult(3, intent);
		}

		Logger.logWarn(LOG_TAG, "popStack Action = " + action);
		// Because && binds tighter than ||, relaunch happens when the main screen is inactive and
		// either the action is none of the five listed values or a pushId is present; action ""
		// with the main screen inactive relaunches at once.
		if (!action.equals("android.intent.action.VIEW")
				&& !action.equals("OrderAction")
				&& !action.equals("special")
				&& !action.equals("ChannelEntityFragment")
				&& !action.equals("custom")
				&& !MyApplicationLike.isMainActive()
				|| !StringUtils.isNullOrEmpty(pushId) && !MyApplicationLike.isMainActive()) {
			long delayTime = 0;
			final Intent intent;
			if (!StringUtils.isNullOrEmpty(pushId)) {
				Logger.logError(LOG_TAG, "2");
				// Push launches wait 1000 ms before starting the package launch Intent; other
				// launches start MainActivity with no delay.
				delayTime = 1000;
				Statistics.onEvent(MyApplicationLike.mContext,ContentType2.getTypeLabel(detailModel.type)+"");
				intent = getPackageManager().getLaunchIntentForPackage("com.albenex");
				if (intent != null) {
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
				}
			} else {
				intent = new Intent();
				intent.setClass(DetailsFragmentActivity.this,MainActivity.class);
			}
			// not on handler: onDestroy, which follows finishAc() below, clears its callbacks
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// When the package has no launch Intent, the main screen is opened through
					// Navigator with pendingAutoSelect set first.
					if(intent == null){
						MainActivity.pendingAutoSelect = true;
						Navigator.openMain(DetailsFragmentActivity.this);
					} else{
						startActivity(intent);
					}
					Navigator.sendBroadcastAction(DetailsFragmentActivity.this,"com.albenex.special.finishAc");
				}
			}, delayTime);

		} else {
			Navigator.sendBroadcastAction(this,
					"com.albenex.special.finishAc");
		}
		// The "play" finish broadcast is sent on every exit path, and isDestroy is set before
		// finishAc so pending actions stop.
		Navigator.sendBroadcastAction(this,"com.albenex.play.finishAc");
		isDestroy = true;
		finishAc();
	}

	/**
	 * Refreshes the user and then handles three cases: a brief-screen result, result code 2345
	 * (the login-related path), and any other result whose extras carry "pay_result".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		detailModel.loadUser();
		
		// Code 8 matches the onActionRequested case, which resets the short-video highlight to 0
		// and starts the player.
		if (requestCode == REQUEST_CODE_BRIEF) {
			if (resultCode == RESULT_OK && !detailModel.isCooperApp()) {
				String phaseId = data.getStringExtra("phaseId");
				detailModel.setPhase(phaseId);
				updateDownloadButton();
				if (null != phraseAdapter) {
					phraseAdapter.setCurrentPhase(Integer.parseInt(phaseId));
				}
				if (null != detailAdapter) {
					detailAdapter.setShortVideoIndex(-1);
				}
				detailModel.loadPlayUrlAsync(detailModel.phaseId,detailModel.source,8);
			}
		} else if(resultCode == 2345){
			// Continues only when the user is logged in and the info carries pay info; it then
			// hides the player state and re-checks the purchase with code 3.
			detailModel.commData.setIsUserLogin(detailModel.userInfo != null);
			if(!detailModel.isLoggedIn() || detailModel.info == null || detailModel.info.getPayinfo() == null){
				return;
			}
			ToastUtils2.showToast(MyApplicationLike.mContext, "");
			vipPaid();
			detailModel.checkPayAndLoad(3);
		} else if (data != null && data.getExtras() != null) {
			try {
				// The extras are kept even when the payment failed, and exitPage returns them for
				// "OrderAction".
				lastExtras = data.getExtras();
				String payResult = data.getExtras().getString("pay_result");
				String message;
				// Only "success" triggers the re-check; "cancel" only yields a log message.
				if (!StringUtils.isNullOrEmpty(payResult)
						&& payResult.equals("success")) {
					message = "";
					if (null != payDialog) {
						payDialog.dismiss();
					}
					vipPaid();
					detailModel.checkPayAndLoad(3);
				} else {
					message = !StringUtils.isNullOrEmpty(payResult)
							&& payResult.equalsIgnoreCase("cancel") ? "用户取消了支付" : "";
				}
				Logger.logError(LOG_TAG, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by the pay-success paths before checkPayAndLoad re-checks the purchase.
	 */
	private void vipPaid() {
		if (null != playerController) {
			playerController.onHidden();
			playerController.onProgress(13);
		}
	}

	/**
	 * sourceView is built in code while definitionView comes from the layout; onDestroy clears
	 * both listeners.
	 */
	private CommSourceView sourceView = null;
	private DetailsDefinitionView definitionView = null;
	/**
	 * Also sets detailContainer, which the guide and rotation handling use, and then loads the
	 * cover.
	 */
	private void initSourceViews() {
		detailContainer = (RelativeLayout)findViewById(R.id.ys_details_container);
		sourceView = new CommSourceView(this);
		definitionView = (DetailsDefinitionView)findViewById(R.id.details_definition_view);
		definitionView.setTitle(getResources().getString(R.string.details_selected_defination));
		definitionView.setBaseFragmentListener(new BaseFragmentListener() {
			@Override
			public void onClose() {
				definitionView.hide();
			}
		});
		loadCover();
	}

	/**
	 * Does nothing without play links; otherwise it reloads the list and selects the first entry.
	 */
	private void refreshSourceList() {
		if (detailModel.hasLinks()) {
			sourceView.setData(detailModel.playLinks);
			sourceView.setSelectedIndex(0);
		}
	}

	/**
	 * The listener fields are set by field initializers, which run before onCreate, so they are
	 * non-null here.
	 */
	private void bindSourceListeners() {
		sourceView.setOnSourceListener(sourceListener);
		definitionView.setOnDifinationListener(definitionListener);
	}

	/**
	 * Sets the download icon state, visibility and label. A title plus type found in the download
	 * map means done; unsupported content hides the icon; otherwise it is downloadable. It does
	 * nothing when there are no play links.
	 */
	private void updateDownloadButton() {
		if (detailModel.hasLinks()) {
			Map map = DownloadUtils.getInstance().getVideoMap();
			String text = getResources().getString(R.string.detail_ctl_download);
			if (map != null && detailModel.commData != null && detailModel.hasLinks()) {
				// The map key is title plus type, so title "A" and type "tv" look up "Atv".
				VideoInfo temp = (VideoInfo) map.get(detailModel.commData.getTitle()+detailModel.type);
				if (null != temp) {
					downloadState = DOWNLOAD_STATE_DONE;
					boolean downloadOK = DownloadManager2.STATE_FINISHED == temp.getLoadInfo().getDownloadState();
					text = downloadOK ? getResources().getString(R.string.detail_ctl_download_finish) : getResources().getString(R.string.detail_ctl_download_ing);
				} else if (detailModel.commData != null && !detailModel.commData.isSuportDownload()) {
					downloadState = DOWNLOAD_STATE_NONE;
					downloadIcon.setVisibility(View.GONE);
				} else {
					downloadState = DOWNLOAD_STATE_ING;
					downloadIcon.setVisibility(View.VISIBLE);
				}
				// The tag gets the label even when the icon is hidden; the download click handler
				// reads it.
				downloadIcon.setTag(text);
			} else {
				// noSouce
				downloadState = DOWNLOAD_STATE_NONE;
				downloadIcon.setVisibility(View.GONE);
			}
			// Unless the video is already in the download list, any pending definition choice is
			// cleared.
			if (downloadState != DOWNLOAD_STATE_DONE && detailModel.hasDefinitions() && definitionView != null) {
				definitionView.clearPendingSelection();
			}
		}
	}

	/**
	 * Skipped when there are no play links; otherwise the collect icon's selected state follows
	 * whether a collection row exists for this id and type.
	 */
	private void refreshModelState() {
		if (detailModel.getLinkCount() == 0) {
			return;
		}
		boolean collected = CollectionDao.getInstance(MyApplicationLike.mContext).findCollection(detailModel.commData.getId(), detailModel.commData.getType()) != null;
		collectIcon.setSelected(collected);
	}
	
	private void clearCache() {
		detailModel.clearCache();
	}

	/**
	 * Special sources go through a download dialog whose offline and decline choices either show
	 * the definition list or start a task with a fixed key; other sources use the current play
	 * link.
	 */
	private void onDownloadClicked() {
		if (detailModel.isSpecialSource()) {
			DialogUtils.showDownloadDialog(MyApplicationLike.mContext,
					new DialogUtils.DownloadCallback2() {

						@Override
						public void onOffline() {
							if (detailModel.hasDefinitions()) {
								showDefinitionList();
							} else {
								startDownloadTask("wasu", (DefinitionEntity) null);
							}
						}

						@Override
						public void onAlternateDecline() {
							Navigator.openSettings(DetailsFragmentActivity.this);
						}

						@Override
						public void onDecline() {
							if (detailModel.hasDefinitions()) {
								showDefinitionList();
							} else {
								startDownloadTask("wasu", (DefinitionEntity) null);
							}
						}

						@Override
						public void onAccept() {
						}

						@Override
						public void onAlternateAccept() {
						}
					}, 5);
		} else {
			// Without a current play link, the click does nothing.
			if (null != detailModel.currentPlayLink) {
				downloadOrPrompt(detailModel.currentPlayLink.getKey());
			}
		}
	}

	protected void openPlayerWeb(String playerM) {
		Navigator.openWebWithStats(this, playerM, detailModel.commData.getType(), detailModel.commData.getTitle());
	}

	/**
	 * The picker opens only with more than one link, since a single link leaves nothing to switch.
	 */
	private void showSourceMenu() {
		if (detailModel.getLinkCount() > 1) {
			sourceView.show();
		}
	}
	private void showDefinitionList() {
		definitionView.setData(detailModel.definitions);
		definitionView.show();
	}

	/**
	 * Starts one download, then opens the download list on tab 1 when that video has already
	 * finished or on tab 2 otherwise.
	 */
	private void startDownloadTask(String key, DefinitionEntity value) {
		// Without storage permission it stops here; the user has to tap again once permission is
		// granted.
		if (!PermissionUtil.requestStoragePermission(this)) {
			return;
		}
		
		VideoInfo videoInfo = detailModel.buildDownloadInfo(key, value);
		if (videoInfo == null) {
			return;
		}
		updateDownloadButton();
		Intent intent = new Intent();
		intent.setClass(DetailsFragmentActivity.this,VideoLoadFragmentActivity.class);
		// Looked up by getVideoSingleUnqine, after buildDownloadInfo has produced the VideoInfo.
		VideoInfo temp = DownloadUtils.getInstance().getVideoMap().get(videoInfo.getVideoSingleUnqine());
		if (null != temp && DownloadManager2.STATE_FINISHED == temp.getLoadInfo().getDownloadState()) {
			intent.putExtra("index", 1);
		} else {
			intent.putExtra("index", 2);
		}
        startActivity(intent);
	}

	/**
	 * Opens the per-episode download list when storage exists and the state is downloadable;
	 * otherwise it shows a toast chosen by state. Any exception shows the SD card toast.
	 */
	private void downloadOrPrompt(String key) {
		try {
            // Needs at least one storage path and DOWNLOAD_STATE_ING.
            if (StoragePaths.getInstance(MyApplicationLike.mContext).getPaths().size() != 0
                    && downloadState == DOWNLOAD_STATE_ING) {
                Intent intent = null;
                // Film and clip sources use the phase list and live sources the period list; any
                // other source returns without action.
                if (detailModel.isFilmSource() || detailModel.isClipSource()) {
                    intent = new Intent(this, TvPhaseLoadlistActivity.class);
                } else if (detailModel.isLiveSource()){
                    intent = new Intent(this, ZyLoadlistActivity.class);
                }

				if(intent == null){
					return;
				}

				// The ids from detailModel.sohuEntity are parsed as longs and stay 0 when blank; a
				// non-numeric value throws and ends in the catch below.
				long sohuvId = 0;
                long sohuaId = 0;
                boolean isSohuDownloadable = false;
                SohuEntity sohuEntity = detailModel.sohuEntity;
                if (sohuEntity != null) {
                    String sohuAlbumId = detailModel.sohuEntity.getAid();
                    String sohuId = detailModel.sohuEntity.getVid();
                    if (!TextUtils.isEmpty(sohuAlbumId)) {
                        sohuaId = Long.parseLong(sohuAlbumId);
                    }
                    if (!TextUtils.isEmpty(sohuId)) {
                        sohuvId = Long.parseLong(sohuId);
                    }
                    isSohuDownloadable = (1 == detailModel.sohuEntity.getIs_download());
                }
                intent.putExtra("tvId", detailModel.commData.getId());
                intent.putExtra("tvType", detailModel.type);
                intent.putExtra("tvTitle", detailModel.commData.getTitle());
                intent.putExtra("tvPic", detailModel.commData.getPic());
                intent.putExtra("tvLoadSource", key);
                intent.putExtra("sohuDefination", -1);
                intent.putExtra("sohuAid",sohuaId);
                // The count comes from the current play link, or is 0 when there is none.
                if (detailModel.currentPlayLink != null) {
                    intent.putExtra("sohuCount",detailModel.currentPlayLink.getTotal());
                } else {
                    intent.putExtra("sohuCount",0);
                }
                intent.putExtra("sohuVid",sohuvId);
                intent.putExtra("isWaSuLoad", false);
                intent.putExtra("isSoHuLoad",isSohuDownloadable);
                intent.putExtra("sohuSite", 1);
                startActivity(intent);
			} else {
				// Message priority: already downloaded gives no toast, NONE gives not found, no
				// storage paths gives the SD card message, and anything else gives the generic
				// one.
				String message;
                if (downloadState == DOWNLOAD_STATE_DONE) {
                    message = "";
				} else if (downloadState == DOWNLOAD_STATE_NONE) {
					message = "未找到下载资源!";
				} else if (StoragePaths.getInstance(MyApplicationLike.mContext).getPaths().size() == 0) {
					message = "没有检测到SD卡!";
				} else {
					message = "视频无法下载!";
				}
	            if(!TextUtils.isEmpty(message)){
	                ToastUtils2.showToast(MyApplicationLike.mContext, message);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils2.showToast(MyApplicationLike.mContext, "没有检测到SD卡");
		}
	}

	/**
	 * Syncs the picker selection and tells every panel about the new link after the model has
	 * switched source.
	 */
	private void onSourceChanged(PlayLinkEntity playLink) {
		if (null != sourceView) {
			// indexOf yields -1 when the link is not in commData's list.
			sourceView.setSelectedIndex(detailModel.commData.getPlayLinkList().indexOf(playLink));
		}
		// The bundle carries detailModel.currentPlayLink, not the playLink argument, so receivers
		// see the link that the model now holds.
		Bundle bundle = new Bundle();
		bundle.putSerializable("playLink", detailModel.currentPlayLink);
		dispatchBundle(bundle);
		Statistics.onEvent(getApplicationContext(), ""+ detailModel.getTypeName() + "" + playLink.getName());
	}

	/**
	 * Refreshes the user before deciding between the pay popup and the login page.
	 */
	@Override
	public void onVipPayRequired() {
		detailModel.loadUser();
		// Leaves landscape first, because the popup is anchored below the portrait player.
		if (!isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		if (detailModel.isLoggedIn()) {
			showPayDialog();
		} else {
			Navigator.showLoginPage(this);
		}
		String text = getString(R.string.detail_vip_pay);
		Statistics.onEvent(MyApplicationLike.mContext,String.format(text, ContentType2.getTypeLabel(detailModel.commData.getType()), ""));
	}

	/**
	 * Builds the coin pay popup once. Its callbacks retry playback after success or close code 3,
	 * open the pay screen or the exchange web page, and restore rotation.
	 */
	private void showPayDialog() {
		if (payDialog == null) {
			payDialog = new CoinPayPopup(this).setPayListener(new CoinPayPopup.PayListener() {
                @Override
                public void onPaySuccess() {
                    onPayRetry();
                    LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                    param.put("source", detailModel.commData.getqCloudSource());
                    param.put("money", "" + detailModel.commData.getPayInfo().getSale_coin());
                    RecommendReporter.reportAction(detailModel.commData.getType() + detailModel.commData.getId(), "", sessionId, param);
                }

                @Override
                public void onPayRequired(int payType) {
                    unlockOrientation();
                    Navigator.openPay(DetailsFragmentActivity.this, detailModel.commData.getTitle(), detailModel.commData.getType(), "" + detailModel.commData.getId(), detailModel.commData.getPayInfo().getPaysource(), payType);
                }

                @Override
                public void onExchange() {
                    unlockOrientation();
                    onPayWebRequired(detailModel.commData.getPayInfo().getPaysource());
                }

                @Override
                public void onClose(int code) {
                    unlockOrientation();
                    switch (code) {
                        case 3:
                            onPayRetry();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPayFailed() {

                }
            });
            // Height is screen height minus the player banner and the status bar, so the popup
            // fills the area under the player.
            payDialog.setHeight(ScreenLayout.getScreenHeight(this)
					- ScreenLayout.getBannerHeight(this)
					- ScreenLayout.getStatusBarHeight(this));
		}


        // Data is rebound on every show, so a reused popup reflects the current user and video.
        payDialog.bindData(detailModel.userInfo, detailModel.commData, detailModel.info)
                .setExchangeVisible(detailModel.commData.isSupportExchange())
                .showAsDropDown(playerContainer);
		// Rotation stays locked until one of the popup callbacks unlocks it.
		lockPortrait();
		EventStatistics.reportDetailBuyClick(MyApplicationLike.mContext,ContentType2.getTypeLabel(detailModel.type), "" + detailModel.videoId, detailModel.commData.getTitle());
	}

	/**
	 * Sets player type 13 and re-checks with code 2, which reaches the case that starts the player
	 * and updates the brief.
	 */
	private void onPayRetry() {
		playerHelper.setPlayerType(13);
		vipPaid();
		detailModel.checkPayAndLoad(2);
	}

	/**
	 * Logged-in users go straight to the pay check with code 2; others go to login.
	 */
	@Override
	public void onBuyVipClick() {
		if (!detailModel.isLoggedIn()) {
			Navigator.showLoginPage(this);
		} else {
			detailModel.checkPayAndLoad(2);
		}
	}

	/**
	 * Routes an episode change by content kind: media and live sources store the phase and update
	 * their own views, while film and clip sources tell short videos apart from episodes by the
	 * type argument.
	 */
	@Override
	public void onAnthologyChanged(String anthologyId, String type) {

		Logger.logError(LOG_TAG, "onChangeAnthology.." + anthologyId + "type = " + type);
		// Returns when either the model's type or the given type is empty.
		if (StringUtils.isNullOrEmpty(detailModel.type) 
				|| StringUtils.isNullOrEmpty(type)) {
			return;
		}
		
		// Media sources store the id as the phase and also treat it as a short-video index.
		if (detailModel.isMediaSource()) {
			detailModel.phaseId = anthologyId;
			changeShortAnthology(anthologyId);
		} else if (detailModel.isLiveSource()) {
			detailModel.phaseId = anthologyId;
			changeZyAnthology();
		} else if (detailModel.isFilmSource()
				|| detailModel.isClipSource()) {
			// Film and clip sources use the type argument to tell a short video from a regular
			// episode.
			if (type.equals(ContentType2.TYPE_SHORT_VIDEO)) {
				changeShortAnthology(anthologyId);
			} else {
				detailModel.phaseId = anthologyId;
				changeDmtvAnthology();
			}
		} else if (type.equals(ContentType2.TYPE_SHORT_VIDEO)) {
			changeShortAnthology(anthologyId);
		}
	}

	/**
	 * The index arrives as a string and is parsed before playShortVideo.
	 */
	@Override
	public void onShortVideoSelected(String index, String source) {
		playShortVideo((Integer.parseInt(index)));
	}

	/**
	 * Stores the short index, moves the highlights and saves the record; any exception, such as a
	 * non-numeric index, is caught and logged.
	 */
	private void changeShortAnthology(String index) {
		try {
			Logger.logWarn(LOG_TAG, "changeShortAnthology");
			int indexInt = Integer.parseInt(index);
			detailModel.commData.setShortIndex(indexInt);
			
			notifyEpisodeChange(indexInt);
			// Only media sources also load a separate detail for the chosen clip.
			if (detailModel.isMediaSource()) {
				selectShortVideo(indexInt);
			}
			detailModel.saveShortVideoRecord(indexInt);
			
			// The play count is reported only when hasShortVideoNext is true and the entry exists.
			if (detailModel.hasShortVideoNext() && detailModel.shortVideos.get(indexInt) != null) {
				ShortVideoEntity entity = detailModel.shortVideos.get(indexInt);
				EventStatistics.reportPlayCount(this, ContentType2.TYPE_SHORT_VIDEO,entity.getId(), entity.getSource());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the episode highlight to phaseId as an int, clears the short-video highlight and
	 * reports a play.
	 */
	private void changeDmtvAnthology() {
		Logger.logWarn("2345_statistics", "==>changeDMTVAnthology");		
		if (null != phraseAdapter) {
			phraseAdapter.setCurrentPhase(Integer.parseInt(detailModel.phaseId));
		}
		if (null != detailAdapter) {
			detailAdapter.setShortVideoIndex(-1);
		}
		EventStatistics.reportPlayCount(MyApplicationLike.mContext,detailModel.commData.getType(), detailModel.commData.getId(), detailModel.source);
	}

	/**
	 * Marks phaseId as the latest entry in the play record before pushing it to the list and the
	 * period panel.
	 */
	private void changeZyAnthology() {
		Logger.logWarn("", "==>changeZYAnthology"+detailModel.playRecord);

		if (detailAdapter != null) {
			if (null != detailModel.playRecord) {
				detailModel.playRecord.setLatest(detailModel.phaseId);
			}
			detailAdapter.updatePlayRecord(detailModel.playRecord);
		}
		if (zyPanel != null) {
			zyPanel.updateEpisode(detailModel.phaseId);
		}
		EventStatistics.reportPlayCount(MyApplicationLike.mContext,detailModel.commData.getType(), detailModel.commData.getId(), detailModel.source);
	}

	/**
	 * Keeps the list and any open short-video panel highlighting the same index; detailAdapter
	 * must already exist.
	 */
	private void notifyEpisodeChange(int episode) {
		detailAdapter.setShortVideoIndex(episode);
		if (null != shortVideoPanel) {
			shortVideoPanel.selectPosition(episode);
		}
	}

	/**
	 * Fetches the chosen clip's own detail by its id, which refreshes the brief and comments for
	 * it.
	 */
	private void selectShortVideo(int episode) {
		ShortVideoEntity entity = detailModel.shortVideos.get(episode);
		int videoId = entity.getId();

        detailAdapter.updateShortVideo(entity);

		requestDetailInfo(videoId);
	}

	@Override
	public void onBackRequested() {
		if (appCooperationView.getDownloadStatus()) {
			showExitConfirm(BACK_TYPE_KEY);
		} else {
			exitPage();
		}
	}

	@Override
	public void onDownloadStateRefresh() {
		refreshModelState();
	}

	/**
	 * Resets commData's source index to 0 before forwarding to the shared source listener;
	 * exceptions are caught.
	 */
	@Override
	public void onSourceSelected(PlayLinkEntity playLink, int selectedIndex, int sourceIndex) {
        if (null != sourceListener) {
			try {
				detailModel.commData.setSourceIndex(0);
				sourceListener.onSourceSelected(playLink, selectedIndex, sourceIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * Media sources have no source menu; other sources report the click and open the picker if
	 * there are several links.
	 */
	@Override
	public void onSourceMenuClick() {
		if(detailModel.isMediaSource()){
			return;
		}
		EventStatistics.reportDetailSwitchSourceClick(MyApplicationLike.mContext,detailModel.type, "" + detailModel.videoId,detailModel.commData.getTitle(), detailModel.commData.getSource());
        showSourceMenu();
	}

	/**
	 * Type 2 lets the comment list open without login.
	 */
	@Override
	public void onCommentClick() {
		if(null != detailModel.commData)
            EventStatistics.reportDetailAllClick(MyApplicationLike.mContext, detailModel.type, "评论");
		showComment(null, null, null, 2);
	}


	/**
	 * Opens the ticket web page when online and logged in; the page's result returns under request
	 * code 1 and is handled by onActivityResult's pay_result branch unless the result code is
	 * 2345.
	 */
	@Override
	public void onPayWebRequired(String source) {
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			ToastUtils2.showToast(MyApplicationLike.mContext, "");
			return;
		}

		if(!detailModel.isLoggedIn()){
			Navigator.showLoginPage(this);
		} else {
			Intent intent = new Intent(this,CiPayWebActivity.class);
			// The URL is the ticket URL with "&source=" and the given source appended.
			intent.putExtra("web_url", detailModel.info.getTicket_info().getTicket_url() + "&source=" + source);
			startActivityForResult(intent, 1);
		}

		String text = getString(R.string.detail_vip_pay);
		Statistics.onEvent(MyApplicationLike.mContext,String.format(text, ContentType2.getTypeLabel(detailModel.commData.getType()), ""));
	}


	/**
	 * When both are given, the duration wins.
	 */
	@Override
	public void onItemSelected(DurationListEntity duration,PhraseEntity.VidEntity phrase) {
		if(null != duration){
			onDurationClicked(duration);
		} else if(null != phrase){
			onPhraseClicked(phrase);
		}
	}

	@Override
	public void onLoginRequired() {
		Navigator.showLoginPage(this);
	}

	/**
	 * Reloads only while the error page is visible, so repeat calls during a load do nothing.
	 */
	@Override
	public void onRetry() {
		if (isErrorShowing()) {
			loadDetail();
		}
	}


	/**
	 * Sends the same bundle to every component that exists: anthology, list controller and period
	 * panel.
	 */
	private void dispatchBundle(Bundle bundle) {
		if (null != phraseAdapter) {
			phraseAdapter.restoreFromBundle(bundle);
		}
		if (null != detailAdapter) {
			detailAdapter.restoreState(bundle);
		}
		if (null != zyPanel) {
			zyPanel.reloadWithPlayLink(bundle);
		}
	}

	/**
	 * Clears comments first, even when offline, and then fetches the detail for one short video
	 * asynchronously; failures are ignored and the list keeps its state.
	 */
	private void requestDetailInfo(int videoId) {
		detailAdapter.clearComments();
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			ToastUtils2.showToast(MyApplicationLike.mContext, getResources().getString(R.string.no_net_warning));
			return;
		}
		if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			Logger.logError(LOG_TAG, ""+videoId);
			LinkedHashMap<String, String> oParams = new LinkedHashMap<String, String>();
			oParams.put("", "" + videoId);
			RequestBuilder builder = ApiRequests.buildRequest();
			builder.setMethod("");
			builder.setVersion(MyApplicationLike.versionName);
			// The request carries the model's statKey as session key and the app version.
			builder.setSessionKey(detailModel.statKey);
			builder.setParams(oParams);
			OkHttpManager.getAsync(builder, new SimpleCallback() {

				@Override
				public void onSuccess(Call call, int statusCode,Object response) {
					String info = (String) response;
					parseDetailResponse(info);
				}

				@Override
				public void onFailed(Call call, Exception error) {}

				@Override
				public void onFinish() {}

				@Override
				public void onStart() {}
			});
			
		}
	}


	/**
	 * Ignores empty bodies and bodies containing either error marker, and applies only a parsed
	 * entity with status 200; parse errors are caught.
	 */
	private void parseDetailResponse(String info) {
		if (TextUtils.isEmpty(info) || info.contains("DataBean Not Find")
				|| info.contains("Bad Request")) {
			return;
		}
		try {
			DetailEntity entity = (DetailEntity) JsonUtils.fromJson(info, DetailEntity.class);
			// After the new info reaches the list, the comment badge and collect icon are
			// refreshed from the model.
			if (null != entity
					&& 200 == entity.getStatus()) {
				InfoEntity entityInfo = entity.getInfo();
				detailAdapter.updateInfo(entityInfo);
				refreshAfterInfo();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void refreshAfterInfo() {
		updateCommentCount();
		refreshModelState();
	}


	/**
	 * Shows a non-cancelable confirmation; OK dismisses it and then exits or reloads according to
	 * the key, Cancel only dismisses. Nothing is shown while the activity is finishing.
	 */
	private void showExitConfirm(final String type) {
		if (isFinishing()) {
			return;
		}
		final NetWarningDialog dialog = new NetWarningDialog(this, false);
		dialog.setCancelable(false);
		dialog.setDescription(getResources().getString(R.string.detail_confirm_exit));
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (type) {
				case BACK_TYPE_KEY:
					exitPage();
					break;
				case TUIJIAN_TYPE_KEY:
					refreshDetail();
					break;
				default:
					break;
				}
			}
		});
		dialog.getCancelButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * Resets the cooperation view; called before loading another video.
	 */
	private void unregisterAppCooperation() {
		if (null != appCooperationView) {
			appCooperationView.reset();
		}
	}

	/**
	 * Handles actions raised by the detail list: opening panels, switching videos, playing items
	 * and showing comments or errors.
	 */
	DetailListController.DetailCallback activityListener = new DetailListController.DetailCallback() {
		@Override
		public void onBriefAllClick() {
			// Returns when isEnableClick reports false.
			if (!isEnableClick()) {
				return;
			}
			anthologyPanel = BriefFragment.newInstance(detailModel);
			anthologyPanel.setListener(new BaseFragmentListener() {
				@Override
				public void onClose() {
					removeFragment(anthologyPanel);
					EventStatistics.reportDetailIntroClose(MyApplicationLike.mContext,detailModel.type);
				}
			});
			showFragment(anthologyPanel);
		}

		@Override
		public void onShortVideoMore() {
			int shortIndex = detailModel.commData.getShortIndex();
			// The arguments carry the current short index, so the panel opens on the clip that is
			// playing.
			Bundle bundle = ShortVideoFragment.createArguments(detailModel.type, detailModel.info, shortIndex);

			shortVideoPanel = ShortVideoFragment.newInstance(bundle);
			shortVideoPanel.setBaseListener(new BaseFragmentListener() {
				@Override
				public void onClose() {
					removeFragment(shortVideoPanel);
				}
			});
			shortVideoPanel.setAdapterListener(new AdapterItemListener() {
				@Override
				public void onItemClick(ShortVideoEntity item) {
					playShortVideo(detailModel.shortVideos.indexOf(item));
				}
			});
			shortVideoPanel.setArguments(bundle);
			showFragment(shortVideoPanel);
			//播放
			String playString = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), detailModel.isMediaSource() ? "" : "", "");
			Statistics.onEvent(DetailsFragmentActivity.this, playString);
		}

		@Override
		public void onActorMore() {
			openTvBrief();
			//播放
			String playString2 = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), "", "");
			Statistics.onEvent(DetailsFragmentActivity.this, playString2);

		}

		@Override
		public void onDurationMore() {
			// The period panel loads data itself, so it is not opened offline; its load start and
			// end drive showLoading.
			if (!NetworkUtils2.isNetworkAvailable(DetailsFragmentActivity.this)) {
				ToastUtils2.showToast(MyApplicationLike.mContext,
						getResources().getString(R.string.no_net_warning));
				return;
			}
			zyPanel = DetailPeriodFragment.newInstance(detailModel.isMediaEntity(), detailModel.info);
			zyPanel.setBaseFragmentListener(new BaseFragmentListener() {
				@Override
				public void onClose() {
					removeFragment(zyPanel);
				}
			});
			zyPanel.setPeriodListener(new DetailPeriodListener() {
				@Override
				public void onDurationSelected(DurationListEntity duration) {
					if (null != duration) {
						onDurationClicked(duration);
					}
				}

				@Override
				public void onLoadStart() {
					showLoading(true);
				}

				@Override
				public void onLoadEnd() {
					showLoading(false);
				}
			});
			showFragment(zyPanel);

			String playString2 = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), "", "");
			Statistics.onEvent(DetailsFragmentActivity.this, playString2);

		
		}

		@Override
		public void onCustomVideoMore() {
			// The recommendation panel removes itself before onEpisodeSelected switches videos.
			sohuPanel = RecommendFragment.newInstance(detailModel.info);
			sohuPanel.setBaseListener(new BaseFragmentListener() {
				@Override
				public void onClose() {
					removeFragment(sohuPanel);
				}
			});
			sohuPanel.setItemListener(new RecommendCallback() {

				@Override
				public void onRecommendSelected(String videoId,
						String videoType) {
					removeFragment(sohuPanel);
					onEpisodeSelected(videoId, videoType);

					String playString = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), "", "");
					Statistics.onEvent(MyApplicationLike.mContext, playString);
				}
			});
			showFragment(sohuPanel);
		
		
		}

		@Override
		public void onCustomVideoClick(CustomVideoEntity entity) {
			// The title is copied into a final local so the inner callbacks can include it in
			// their reports.
			final String title = entity.getTitle();
			customPanel = SerialFragment.newInstance(entity);
			customPanel.setBaseListener(new BaseFragmentListener() {
				@Override
				public void onClose() {
					removeFragment(customPanel);
				}
			});
			customPanel.setItemListener(new RecommendCallback() {

				@Override
				public void onRecommendSelected(String videoId,
						String videoType) {
					onEpisodeSelected(videoId, videoType);
					String playString = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), title, "");
					Statistics.onEvent(MyApplicationLike.mContext, playString);
				}
			});
			showFragment(customPanel);

			String playString2 = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), title, "");
			Statistics.onEvent(MyApplicationLike.mContext, playString2);
		}

		@Override
		public void onTagClick(String videoId, String type) {
			onEpisodeSelected(videoId, type);

			String playString = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), "", "");
			Statistics.onEvent(MyApplicationLike.mContext, playString);
		}

		@Override
		public void onShortVideoClick(ShortVideoEntity item) {
			playShortVideo(detailModel.shortVideos.indexOf(item));
		}

		@Override
		public void onDurationClick(DurationListEntity entity) {
			if (null != entity) {
				onDurationClicked(entity);

				String playString = String.format(getResources().getString(R.string.detai_play_click),ContentType2.getTypeLabel(detailModel.type), "", "");
				Statistics.onEvent(MyApplicationLike.mContext, playString);
			}
		}

		// Hides error and loading at once but shows the list only after 300 ms; resetPlayback had
		// made it invisible.
		@Override
		public void onDataRefreshed() {
			hideErrorPage();
			showLoading(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setVisibility(View.VISIBLE);
					if (phraseAdapter != null) {
						phraseAdapter.reloadPhase();
					}
				}
			}, 300);

		}

		@Override
		public void onPlotMore() {
			showLoading(true);
		}

		@Override
		public void onDetailEvent(String commentId, String replyTo,
				String replyName, int actionType) {
			showComment(commentId, replyTo, replyName, actionType);
		}

		// Runs the record lookup on a ThreadUtil worker; live sources with info load the period
		// and phase and request the URL with code 5, and other content just hides the loading and
		// error views.
		@Override
		public void onPlayRecordClick() {
			showLoading(false);
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					if (detailModel.info != null && detailModel.isLiveSource()) {
						if (detailModel.loadDurationAndPhase()) {
							playerHelper.updateData(detailModel.commData,detailModel.playerData);
						}
						detailModel.loadPlayUrlAsync(detailModel.phaseId,detailModel.source, 5);
					} else {
						// Views are touched only through runOnUiThread from this worker.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoading(false);
								if (isErrorShowing()) {
									hideErrorPage();
								} 
							}
						});
					}
				}
			});
		}

		// Shows error page type 1, the same type as MSG_LOAD_ERROR.
		@Override
		public void onPlotClick() {
			showErrorPage(1);
			showLoading(false);
		}

		// A null list is ignored; otherwise commData takes the new list and the player refreshes
		// its copy.
		@Override
		public void onDurationListChanged(ArrayList<DurationListEntity> durationList) {
			if (null != durationList) {
				detailModel.commData.setDurationList(durationList);
				playerHelper.refreshDurationList();
			}
		}
	};

	/**
	 * Bottom-bar actions: onStart opens the download flow, onStop toggles collection, onPause
	 * shares, and onResume opens the download list.
	 */
	private Callback2 downloadListener = new Callback2() {

		@Override
		public void onStart() {
			onDownloadClicked();
			String countString = String.format(getResources().getString(R.string.detai_play_download_count),
					ContentType2.getTypeLabel(detailModel.type), String.valueOf(detailModel.videoId));
			Statistics.onEvent(MyApplicationLike.mContext, countString);
		}

		// Reads the current state from CollectionDao, flips the icon and passes the old state to
		// updateCollection; the report is sent only when the video becomes collected.
		@Override
		public void onStop() {
			if (detailModel.commData != null) {
				boolean collected = CollectionDao.getInstance(MyApplicationLike.mContext)
						.findCollection(detailModel.commData.getId(), detailModel.commData.getType()) != null;
				collectIcon.setSelected(!collected);
				PlayRecordHelper.updateCollection(MyApplicationLike.mContext, detailModel.commData, collected);
				if (!collected) {
					Statistics.onEvent(MyApplicationLike.mContext,
							String.format(getResources().getString(R.string.detai_play_collect),
									ContentType2.getTypeLabel(detailModel.type),
									CopyrightText.getSiteName(detailModel.commData.getSource()),
									"" + detailModel.videoId));
					LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
					param.put("source", detailModel.commData.getqCloudSource());
					RecommendReporter.reportAction(detailModel.commData.getType() + "" + detailModel.commData.getId(), "", sessionId, param);
				}
			}
		}

		@Override
		public void onPause() {
			try {
				if (detailModel.commData == null) {
					return;
				}
				String url = detailModel.isMediaSource() ? "http://share.example/yule/?from=appshare"
						: detailModel.commData.getPlayerM() + "?from=appshare";
				String text = String.format("最近在看《%s》，很给力，分享给你，请叫我雷锋",
						detailModel.info.getTitle()) + "\n" + url;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.putExtra("sms_body", text);
				intent.setType("text/plain");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The share text includes the info title, so a missing info ends in the catch with
				// no sheet shown.
				startActivity(Intent.createChooser(intent, ""));
				EventStatistics.reportDetailShareClick(MyApplicationLike.mContext, detailModel.type,
						"" + detailModel.videoId, detailModel.commData.getSource());
				LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
				param.put("source", detailModel.commData.getqCloudSource());
				RecommendReporter.reportAction(detailModel.commData.getType() + "" + detailModel.commData.getId(), "", sessionId, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Opens the download list on tab 1 when this title plus type has finished downloading,
		// otherwise on tab 2; nothing happens when the download map is null.
		@Override
		public void onResume() {
			Map map = DownloadUtils.getInstance().getVideoMap();
			if (map != null) {
				VideoInfo temp = (VideoInfo) map.get(detailModel.commData.getTitle() + detailModel.type);
				boolean downloadOK = temp != null && DownloadManager2.STATE_FINISHED == temp.getLoadInfo().getDownloadState();
				Intent intent = new Intent();
				intent.setClass(DetailsFragmentActivity.this, VideoLoadFragmentActivity.class);
				if (downloadOK) {
					intent.putExtra("index", 1);
				} else {
					intent.putExtra("index", 2);
				}
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Switches source on a worker thread, requests a new URL with code 9 except for live sources,
	 * and then updates the views on the UI thread.
	 */
	private CommSourceView.OnSourceListener sourceListener = new CommSourceView.OnSourceListener() {

		@Override
		public void onSourceSelected(final PlayLinkEntity playLink, int selectedIndex, final int sourceIndex) {
			// switchSource gets true only for sourceIndex 0, and also receives playerHelper.
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					if (null != playLink) {
						detailModel.switchSource(playLink, sourceIndex == 0, playerHelper);
						if (!detailModel.isLiveSource()) {
							detailModel.loadPlayUrlAsync(detailModel.phaseId,detailModel.source, 9);
						}
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								onSourceChanged(playLink);
								
							}});
					}
				}
				
			});
		}

		@Override
		public void onDismiss() {

		}
	};

	/**
	 * A chosen definition starts a download with that definition's key; onDefinitionChosen is left
	 * empty.
	 */
	private DetailsDefinitionView.DefinitionListener definitionListener = new DetailsDefinitionView.DefinitionListener() {

		@Override
		public void onDefinitionSelected(DefinitionEntity entity) {
			if (entity != null) {
				startDownloadTask(entity.getKey(), entity);
			}
		}

		@Override
		public void onDefinitionChosen(String first, String second, String third, String fourth) {
		}
	};

	/**
	 * Static with a WeakReference, so queued messages do not keep a finished activity in memory;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class DetailsHandler extends Handler {

		private WeakReference<DetailsFragmentActivity> activityRef;

		DetailsHandler(DetailsFragmentActivity activity) {
			activityRef = new WeakReference<DetailsFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			DetailsFragmentActivity thiz = activityRef.get();
			if (null == thiz) {
				return;
			}
			switch (what) {
			case MSG_LOAD_ERROR:
				thiz.showErrorPage(1);
				break;
				
			case MSG_NO_NETWORK:
				thiz.showErrorPage(5);
				break;
				
			case MSG_PARSE_FINISH:
				Logger.logInfo(LOG_TAG, "MSG_PARSE_FINISH");
				// Exceptions from onDetailParsed are caught so one bad parse does not crash the
				// main loop.
				try {
					thiz.onDetailParsed();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Forwards to showLoading, which posts to the main thread.
	 */
	@Override
	public void onLoadingChanged(boolean flag) {
		showLoading(flag);
	}

	/**
	 * Both callbacks may run off the main thread, so they only queue a handler message.
	 */
	@Override
	public void onParseFinish() {
		handler.obtainMessage(MSG_PARSE_FINISH).sendToTarget();
	}
	
	@Override
	public void onLoadError() {
		handler.obtainMessage(MSG_LOAD_ERROR).sendToTarget();
	}

	/**
	 * Acts on the numeric code from the model: most cases start the player and then move episode
	 * highlights or records. Every call is ignored once the activity is destroyed.
	 */
	@Override
	public void onActionRequested(int what) {
		if (isDestroy) {
			return;
		}
		switch (what) {
		// Codes 2 and 3 are the values this class passes to checkPayAndLoad.
		case 2:
			startPlayer();
			detailAdapter.updateBrief(detailModel.info);
			Statistics.onEvent(getApplicationContext(),
					String.format(getResources().getString(R.string.detai_play_vipcount),
							ContentType2.getTypeLabel(detailModel.type),
							String.valueOf(detailModel.videoId)));
			break;
			
		// When commData reports the pay check as not successful, the player gets onProgress(2)
		// instead of starting.
		case 3:
			// 购买成功重试
			if (detailModel.commData.isCheckPaySuccess()) {
				startPlayer();
				Statistics.onEvent(getApplicationContext(),
						String.format(getResources().getString(R.string.detai_play_vipcount),
								ContentType2.getTypeLabel(detailModel.type),
								String.valueOf(detailModel.videoId)));
				break;
			}
			if (null != playerController) {
				playerController.onProgress(2);
			}
			break;
			
		// Plays through playerHelper directly, skipping startPlayer's updatePlayFlags and
		// commitRecord, and then saves the short-video record.
		case 4:
			// 点击短片播放
			if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext) && !skipNetCheck) {
				ToastUtils2.showToast(MyApplicationLike.mContext, getResources().getString(R.string.no_net_warning));
				return;
			}
			Logger.logError("2345_statistics", "==>CLICK_SV_PLAY");
			Logger.logError(LOG_TAG, "" + detailModel.playType+ " ##########################");
			playerHelper.play(this, playerContainer, detailModel, this);
			Logger.logError(LOG_TAG, "onClickShortvideo CLICK_SV_PLAY ShortIndex: "+ detailModel.commData.getShortIndex());
			playerController = playerHelper.getCurrentPlayer();
			
			detailModel.saveShortVideoRecord(detailModel.commData.getShortIndex());
			break;
			
		// Starts the player, refreshes the list's play record from the database, then calls
		// onDestroyView on the player manager.
		case 5:
			startPlayer();
			detailAdapter.updatePlayRecord(PlayRecordDao.getInstance(MyApplicationLike.mContext)
					.findRecord(Integer.valueOf(detailModel.info.getId()), detailModel.info.getMedia(), null));
			playerHelper.onDestroyView();

			break;
			
		// Episodes that cannot play in the app open the player web page; either way the episode
		// highlight and the player's data are updated.
		case 6:
			// 点击剧集播放
			if (detailModel.commData.isPlayByVideo()) {
				startPlayer();
			} else {
				openPlayerWeb(detailModel.commData.getPlayerM());
			}
			changeDmtvAnthology();
			playerHelper.updateData(detailModel.commData,
					detailModel.playerData);
			break;
			
		// Periods that cannot play in the app open the player web page instead.
		case 7:
			// 点击时间段
			if (detailModel.commData.isPlayByVideo()) {
				startPlayer();
				break;
			}
			openPlayerWeb(detailModel.commData.getPlayerM());
			break;
			
		// A new brief phase resets the short-video highlight to the first item in the list and in
		// any open panel.
		case 8:
			if (detailAdapter != null) {
				detailAdapter.setShortVideoIndex(0);
			}
			if (null != shortVideoPanel) {
				shortVideoPanel.selectPosition(0);
			}
			startPlayer();
			break;
			
		case 9:
			// 点击换源播放
			startPlayer();
			Statistics.onEvent(MyApplicationLike.mContext,
					String.format(getResources().getString(R.string.detai_play_change_source),
							ContentType2.getTypeLabel(detailModel.type)));
			break;
			
		// Syncs highlights after playing: film and clip sources mark the phase (a non-numeric
		// phaseId is caught), and live sources mark the play record and the period panel.
		case 10:
			startPlayer();
			if (detailAdapter != null) {
				if ((detailModel.isFilmSource() || detailModel.isClipSource()) && phraseAdapter != null) {
					try {
						phraseAdapter.setCurrentPhase(Integer.parseInt(detailModel.phaseId));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} 
				if (detailModel.isLiveSource()) {
					detailModel.playRecord.setLatest(detailModel.phaseId);
					detailAdapter.updatePlayRecord(detailModel.playRecord);
					if (null != zyPanel) {
						zyPanel.updateEpisode(detailModel.phaseId);
					}
				}
			}
			// The short index comes from the model, but the list highlight is set to 0.
			detailModel.commData.setShortIndex(detailModel.getShortIndex());
			notifyEpisodeChange(0);

			break;
			
		// Used by onDetailParsed, the first play after a detail loads, which also saves the play
		// record.
		case 11:
			startPlayer();
			detailModel.savePlayRecord();
			
			break;

		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ToggleBean event) {
	}
}
