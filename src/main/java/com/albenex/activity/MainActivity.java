/*
 * Runs the app's bottom-tab home screen, where each radio-button click goes through onClick to a
 * show*Tab method that finds that tab's fragment by tag in the support FragmentManager, adds it on
 * first use, hides whatever currentFragment names and shows it. onCreate wires the views and
 * handler, then processIntent picks the first screen from the launch Intent, either a small-video
 * deep link or the first tab, and onNewIntent repeats that for later intents. A delayed runnable
 * starts the SDKs and account helpers and queues the update check. The main-thread Handler hides
 * the recent-playback bar after eight seconds and runs the update check once storage permission is
 * present. The back key returns to the first tab, offers a dialog while downloads run, or needs a
 * second press within two seconds before exitApp tears state down, and on the kill path onDestroy
 * ends the process.
 */
package com.albenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.bestv.tracker.Entry;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.AnimationHelper;
import com.albenex.dex_second.navigation.DateUtil;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.event.AdapterRefreshEvent;
import com.albenex.event.FlagHolder;
import com.albenex.event.LoginEvent;
import com.albenex.event.NewsRefreshEvent;
import com.albenex.event.TabRefreshEvent;
import com.albenex.fragment.DiscoverFragment;
import com.albenex.fragment.FreeFragment;
import com.albenex.fragment.MainNewsFragment;
import com.albenex.fragment.OwnFragment;
import com.albenex.fragment.SmallVideoFragment2;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.permission.PermissionUtil;
import com.albenex.player.account.LoginHelper;
import com.albenex.player.state.PlayFlag;
import com.albenex.service.NetworkReceiver;
import com.albenex.service.UpdateManager;
import com.albenex.util.AccountHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.widget.NetWarningDialog;
import com.albenex.widget.PrivacyDialog;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({"NewApi", "HandlerLeak"})
public class MainActivity extends BaseActivity implements OnClickListener {
    // Static flag read and cleared in onResumeFragments; when it is true the next resume clicks
    // the first tab, once for each time the flag is set.
    public static boolean pendingAutoSelect = false;
	// Values of the "index" extra; processIntent only tests INDEX_PUSH_MESSAGE, and reads -1 when
	// the extra is absent.
	public static final int INDEX_PUSH_MESSAGE  = 1;
	public static final int INDEX_OTHER = 2;

	// Message codes for messageCallback: the update check is sent 1000 ms after the startup
	// runnable runs, and the bar hide 8000 ms after the play-record bar appears.
	private final int MSG_CHECK_UPDATE = 8;
	private final int MSG_HIDE_RECORD = 4;
	private RadioGroup tabGroup;
	private RadioButton recommendTab;
	private RadioButton ownTab;
	private RadioButton newsTab;
	private RadioButton freeTab;
	private PrivacyDialog privacyDialog;
	private RadioButton rankTab;
	// The fragment now on screen; every switch hides it in the same transaction that shows the new
	// one, and its tag decides whether a repeated tap refreshes instead of switching.
	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	// Rebuilt by beginTransaction at the start of every tab switch and committed at its end.
	private FragmentTransaction fragmentTransaction;
	// Both discover fragments share one class and are told apart by the "Main" and "ShortVideo"
	// tags and their key_from argument; pause, resume, refresh and reload calls are forwarded to
	// them directly.
	private DiscoverFragment mainFragment;
	private DiscoverFragment shortVideoFragment;
	private FreeFragment freeFragment;
	private SmallVideoFragment2 smallVideoFragment;

	// Filled from the "cate" extra and handed over as key_cate only when a discover fragment is
	// first created, so a later intent does not change an existing fragment.
	private String category = "";

	// Latest playback record; while it is non-null, onWindowFocusChanged shows the bar again, and
	// hidePlayRecordBar clears it.
	private PlayRecordInfo playRecord;
	private View playRecordLayout = null;
	private Handler handler = null;
	// True during the two-second window after the first back press; a second press inside that
	// window exits.
	private Boolean exitPending = false;
	private View emptyView;
	private NetworkReceiver networkReceiver;
	private NetWarningDialog exitDialog;
	// Set by exitApp; when true, killProcessIfExiting kills background processes for this package
	// and onDestroy calls System.exit.
	private boolean exiting;
	// Set by a LoginEvent; the next switch to the Main or ShortVideo tab posts AdapterRefreshEvent
	// and clears it.
	private boolean pendingRefresh;
	// When true, onResumeFragments broadcasts the resetdata action; every tab click sets it back
	// to false.
	private boolean resetDataNeeded = false;

	@Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBar(this,false);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window background drawable, nothing is drawn beneath the content layout.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.ys_activity_main);

		// Registered before initViews, because postOwnRedDot posts a FlagHolder that this
		// activity's own subscriber must receive to pick the Own tab icon.
		EventBus.getDefault().register(this);
        // initViews creates the handler and tab buttons that processIntent and the delayed
        // runnable below use, so it has to run first.
        initViews();
		processIntent();

		// Deferred by 1000 ms; the update check is queued a further 1000 ms later, so it runs
		// about two seconds after onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppConfig.IS_FIRST_LAUNCH = false;
				UpdateManager.getInstance().setWifiAutoDownload(true);
				PushAgent.getInstance(getApplicationContext())
						.onAppStart();//集成umeng消息推送sdk需要在调用接口
				reportScanChannel();
				AccountHelper.initWithContext(MainActivity.this.getApplicationContext());
				AccountHelper.initWithActivity(MainActivity.this);
				MyApplicationLike.setMainActive(true);
				showGuideOverlay();

				if(handler != null){
					handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE,1000);
				}
			}
		},1000);

		Entry.init(getApplicationContext());
		registerNetworkReceiver();
		// 隐私协议弹窗
		final boolean hasAgreedPrivacyTips = SharedPrefsUtil.getBoolean(this,
				"key_agree_privacy_tips",
				false);
		final boolean shouldShowPrivacyTips = SharedPrefsUtil.getBoolean(this,
				"key_show_privacy_tips",
				false);
		// The dialog appears only when the show flag is true and the agree flag is false; both
		// default to false, so a device with neither key stored sees no dialog.
		if(shouldShowPrivacyTips&&!hasAgreedPrivacyTips){
			showPrivacyTips();
		}
	}

	private void showPrivacyTips() {
		privacyDialog = new PrivacyDialog(this);
		privacyDialog.show();
	}

	private void registerNetworkReceiver() {
		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		// Screen on/off and connectivity changes go to NetworkReceiver, which onDestroy
		// unregisters.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A failed registration is only logged, and networkReceiver stays set, so onDestroy still
		// calls unregisterReceiver inside its own try.
		try {
			registerReceiver(networkReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reportScanChannel() {
		try {
			// Reads the current intent's data URI; for example channel=abc gives an event name
			// ending in _abc, while a URI without the parameter appends the text null.
			Uri data = getIntent().getData();
			if (data != null) {
				Statistics.onEvent(this,
						"首页_访问量_扫码_" + data.getQueryParameter("channel"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Logger.logWarn("info", "-------> onResumeFragments <------");

		// The flag is cleared before the click so the request is handled once; the child-count
		// check covers an empty tab group.
		if (MainActivity.pendingAutoSelect) {
			MainActivity.pendingAutoSelect = false;
			if (tabGroup.getChildCount() > 0) {
				tabGroup.getChildAt(0).performClick();
			}
		}

		if (resetDataNeeded) {
			Intent intent = new Intent();
			intent.setAction("com.albenex.loaded.resetdata");
			sendBroadcast(intent);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// putExtras(bundle)后需要setIntent(Intent i)
		Logger.logWarn("info", "-------> onNewIntent <------");

		// Without setIntent, getIntent would still return the first intent, and processIntent
		// would read its old extras and data.
		setIntent(intent);
		processIntent();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    	// 有意不调用父类，不保存页面状态
    }

	@Override
	protected void onPause() {
		super.onPause();

		EventStatistics.reportPause(MainActivity.this);
		MobclickAgent.onPause(MainActivity.this);
		
        // The discover fragments have onPause called directly here as well; only mainFragment is
        // also stopped in onStop.
        if (mainFragment != null) {
            mainFragment.onPause();
        }
        if (shortVideoFragment != null) {
            shortVideoFragment.onPause();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mainFragment != null) {
			mainFragment.onStop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Only the discover fragment whose tag matches currentFragment is resumed, so a hidden one
        // is left paused.
        if (mainFragment != null&&TextUtils.equals(currentFragment.getTag(),"Main")) {
            mainFragment.onResume();
        }
        if (shortVideoFragment != null&&TextUtils.equals(currentFragment.getTag(),"ShortVideo")) {
            shortVideoFragment.onResume();
        }
		EventStatistics.reportResume(MainActivity.this);
		MobclickAgent.onResume(MainActivity.this);
	}

	private Bundle updateBundle;

	private void processIntent() {
		Intent intent = getIntent();

		// When extras are present, any stored download tasks are restored, and an index equal to
		// INDEX_PUSH_MESSAGE logs a push-notification open.
		if (intent.getExtras() != null) {
			int module = intent.getExtras().getInt("index", -1);
			if (DownloadManager2.getInstance().getAllTasks().size() > 0) {
				DownloadManager2.getInstance().restoreTasks();
			}

			if (module == INDEX_PUSH_MESSAGE) {
				Statistics.onEvent(getApplicationContext(),
						"离线下载_消息推送打开");
			}
		}

		updateBundle = intent.getBundleExtra("update");
		category = intent.getStringExtra("cate");
		// Assigned here because every show*Tab call that follows needs it for its first
		// transaction.
		fragmentManager = getSupportFragmentManager();

		Uri uri = intent.getData();
        if (uri != null) {
            Logger.logInfo("MainActivity", "processExtraData: " + uri);
            // A URI such as ?channel=smallVideo&vid=12&tab=x opens the small-video tab with that
            // vid and tab and returns early; any other URI, or none, clicks the first tab.
            if (!TextUtils.isEmpty(uri.getQueryParameter("channel")) && uri.getQueryParameter("channel").equals("smallVideo")) {
                String vid = uri.getQueryParameter("vid");
                String tabName = uri.getQueryParameter("tab");
                openSmallVideo(vid, tabName);
                return;
            } else {
                clickDefaultTab();
            }
        } else {
            clickDefaultTab();
        }
    }

    private void clickDefaultTab() {
        // Clicking the first child runs onClick with its id, the same path as a user tap; the
        // group must have at least one child.
        tabGroup.getChildAt(0).performClick();
    }

    /* 展示最近播放条,8秒后自动隐藏 */
    private void showPlayRecordBar() {
        // Only a GONE bar is shown, so repeated focus gains do not restart the animation or queue
        // extra hide messages.
        if ((playRecordLayout != null) && (playRecordLayout.getVisibility() == View.GONE)) {
            playRecordLayout.setVisibility(View.VISIBLE);
            playRecordLayout.clearAnimation();
            playRecordLayout.startAnimation(AnimationHelper.showAnimation(getApplicationContext(), null));
            handler.sendEmptyMessageDelayed(MSG_HIDE_RECORD, 8000);
        }
    }

    /* 隐藏最近播放条 */
    private void hidePlayRecordBar() {
        if ((playRecordLayout != null) && (playRecordLayout.getVisibility() == View.VISIBLE)) {
            playRecordLayout.setVisibility(View.GONE);
            playRecordLayout.clearAnimation();
            playRecordLayout.startAnimation(AnimationHelper.hideAnimation(getApplicationContext(), null));
            // Clearing playRecord keeps onWindowFocusChanged from showing the bar again.
            playRecord = null;
        }
    }

	@Override
	@TargetApi(8)
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			// 如果不在首页，那么单击返回键就回到首页
			if (tabGroup.getCheckedRadioButtonId() != recommendTab.getId()) {
				if (tabGroup.getChildCount() > 0) {
					tabGroup.getChildAt(0).performClick();
				}
				return false;
			}

			// The exit flow continues only when mainFragment exists and handleBackPressed returns
			// true; otherwise the press ends here.
			if (mainFragment == null || !mainFragment.handleBackPressed()) {
				return false;
			}

			// While any video is downloading, back opens the exit dialog instead of the
			// double-press exit.
			if (hasDownloadingVideo()) {
				showExitDialog();
				return false;
			}

			// 双击退出
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// 计时，2秒内再按一次有效
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
			} else {
				exitApp(true);
				return true;
			}

		}
		return false;
	}

	public void exitApp(boolean needKill) {
		// needKill picks the path: true makes killProcessIfExiting and onDestroy end the process,
		// false only finishes the activity.
		this.exiting = needKill;
		MyApplicationLike.setMainActive(false);
		// Dropping every queued message and runnable stops a pending update check, bar hide or
		// exitPending reset from running after exit starts.
		handler.removeCallbacksAndMessages(null);// 清消息
		Statistics.exitStatistic();
		SharedPreferences sp = getSharedPreferences("MARK_REINSIDE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mReinside", "yes");
		// apply writes asynchronously, while onDestroy may end the process.
		editor.apply();
		// Must come after the assignment of exiting above, which it reads.
		killProcessIfExiting();
		BaiduXAdSDKContext.exit();
		UpdateManager.getInstance().reset();
		finish();
	}

	private void killProcessIfExiting() {
		if (exiting) {
			try {
				// The analytics agent is told about the process kill before background processes
				// for this package are killed; any exception is only logged.
				MobclickAgent.onKillProcess(getApplicationContext());
				ActivityManager activityManager = (ActivityManager) getSystemService(
						Context.ACTIVITY_SERVICE);
				if (activityManager != null) {
					activityManager.killBackgroundProcesses(getPackageName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistered first so no EventBus event reaches this activity during teardown.
		EventBus.getDefault().unregister(this);

		// All the cleanup shares one try, so if any step throws, the later steps, including
		// unregisterReceiver and System.exit, are skipped and the exception is only logged.
		try {
			LoginHelper.resetState();
			PlayFlag.reset();
			UpdateManager.getInstance().release();
			OkHttpManager.reset();
			unregisterReceiver(networkReceiver);

			// Ends the process only when the exit path asked for the kill step.
			if (exiting) {
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasDownloadingVideo() {
		boolean hasDownloading = false;
		// Stops at the first entry whose load info reports STATE_DOWNLOADING; null entries and
		// entries with null load info are skipped, and an empty list gives false.
		for (VideoInfo videoInfo : DownloadUtils.getInstance().downloading) {
			if (videoInfo != null && videoInfo.getLoadInfo() != null
					&& videoInfo.getLoadInfo().getDownloadState() == DownloadManager2.STATE_DOWNLOADING) {
				hasDownloading = true;
				break;
			}
		}

		return hasDownloading;
	}

	public void showExitDialog() {
		if (exitDialog == null) {
			// Built once and kept; the OK listener reads the dialog's check box only when pressed.
			exitDialog = new NetWarningDialog(this, true, true, true);
			exitDialog.setDescription(getResources().getString(R.string.exit_load_des));
			exitDialog.getOkButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecked: cancel notifications, clear all downloads, kill the process and
					// reset the task counter; checked: exit without the kill path and without
					// clearing downloads.
					if (!exitDialog.isChecked()) {
						exitAfterCleanup();
						DownloadManager2.taskCounter = 0;
					} else {
						exitApp(false);
					}
				}
			});
		}


		// A second call while the dialog is showing dismisses it, so the method toggles the
		// dialog.
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		} else {
			exitDialog.dismiss();
		}
	}

	public void exitAfterCleanup() {
		// Cancels every notification this app posted and clears all download tasks before
		// exitApp(true) takes the kill path.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		DownloadManager2.getInstance().clearAll();
		exitApp(true);
	}

	private void checkUpdate() {
		// Runs only when the launch intent carried an "update" bundle with isNeedUpdate true; the
		// hash, version name and version code come from that bundle, and the code is 0 when
		// missing.
		if (updateBundle != null && updateBundle.getBoolean("isNeedUpdate")) {
			Logger.logInfo("UPDATE", "首页弹出升级提示框...");
			String apkmd5value = updateBundle.getString("apkmd5value");
			String new_version_name = updateBundle.getString("new_version_name");
			int new_version_code = updateBundle.getInt("new_version_code");
			Logger.logInfo("UPDATE", "apkmd5value = " + apkmd5value + "\tversionName = "
					+ new_version_name + "\tversionCode = " + new_version_code);
			UpdateManager.getInstance().showInstallDialog(this, apkmd5value, new_version_name, new_version_code);
		}
	}

	/*
	 * 加载最近播放
	 *
	 */
	private void loadPlayRecord() {
		try {
			PlayRecordDao playRecordDao = new PlayRecordDao(this.getApplicationContext());
			// Only the most recent record is read; when it is null, playRecord stays null and the
			// bar is never shown or wired.
			playRecord = playRecordDao.getLatestRecord();
			if (playRecord != null) {
				String str;

				final int vid = playRecord.getVid();
				final String mediaType = playRecord.getvMedia();
				String latest = playRecord.getLatest();
				final String hlType = playRecord.getHlType();
				Logger.logWarn("tag", "历史记录 type = " + mediaType);
				Logger.logWarn("tag", "历史记录 recordInfo.getvTitle() = " + playRecord.getvTitle());

				String strRecord = getResources().getString(R.string.main_record_txt);
				playRecordLayout = findViewById(R.id.ys_latest_play_record_layout);
				TextView textView = (TextView) findViewById(R.id.rec_latest_look_title);

				ImageView imageView = (ImageView) findViewById(R.id.rec_latest_look_delete);

				int itime = playRecord.getItime();

				// Builds the episode suffix: variety gives 第N期, movie and short video give none,
				// and any other type gives 第N集, so latest "12" on a series becomes 第12集.
				if (mediaType.equals(ContentType2.TYPE_VARIETY)) {
					latest = "第"+latest+"期";
				} else if (mediaType.equals(ContentType2.TYPE_MOVIE)
						||mediaType.equals(ContentType2.TYPE_SHORT_VIDEO)) {
					latest = "";
				} else {
					latest = "第"+latest+"集";
				}

				// An itime of -1 selects the completed-playback text with two format arguments;
				// otherwise the position, in seconds, is formatted as a duration and passed as the
				// third argument.
				if (itime == -1) {
					str = getResources().getString(
							R.string.main_record_complete_txt);
					str = (String.format(str, playRecord.getvTitle(),
							latest));
				} else {
					str = (String
							.format(strRecord, playRecord.getvTitle(), latest,
									DateUtil.formatSecondsDuration(itime)));
				}

				// The string resources are parsed as HTML, so markup in them shows as styled text.
				textView.setText(Html.fromHtml(str));

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hidePlayRecordBar();
					}

				});

				playRecordLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// hlType "1" opens a headline URL built from the record's fields; any
						// other value opens the detail screen with vid and media type as the TvId
						// and TvType extras.
						if ("1".equals(hlType)) {
							String mTitle = playRecord.getvTitle();
							String HlUrl = playRecord.getHlUrl();
							String hlIcon = playRecord.getHlIcon();
							String picUrl = playRecord.getPicUrl();
							String thirdGroupId = playRecord.getThirdGroupId();
							Navigator.openHeadlineUrl(MainActivity.this, vid + "", mTitle, HlUrl, hlIcon, picUrl, mediaType, thirdGroupId);
						} else {
							Intent intent = new Intent(MainActivity.this, DetailsFragmentActivity.class);
							intent.putExtra("TvId", vid);
							intent.putExtra("TvType", mediaType);
							startActivity(intent);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示我的标签
	 */
	private void showOwnTab() {
		hidePlayRecordBar();
		Statistics.onEvent(getApplicationContext(),
				getResources().getString(R.string.event_host_own));
		fragmentTransaction = fragmentManager.beginTransaction();
		// Reuses a fragment already registered under the "Own" tag; only a new instance is added
		// to other_main.
		@SuppressLint("WrongConstant")OwnFragment ownFragment = (OwnFragment) getSupportFragmentManager().findFragmentByTag("Own");
		if (ownFragment == null) {
			ownFragment = OwnFragment.newInstance();
			if (!ownFragment.isAdded()) {
				fragmentTransaction.add(R.id.other_main, ownFragment, "Own");
			}
		}
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		fragmentTransaction.show(ownFragment);
		// State loss is accepted because onSaveInstanceState saves nothing.
		fragmentTransaction.commitAllowingStateLoss();
		currentFragment = ownFragment;
	}

	/**
	 * 新闻栏目
	 */
	private void showNewsTab() {
		// A tap on the News tab while it is showing posts NewsRefreshEvent instead of switching;
		// News is the only tab added to fl_main rather than other_main.
		if (currentFragment != null && TextUtils.equals(currentFragment.getTag(), "News")) {
			EventBus.getDefault().post(new NewsRefreshEvent());
		} else {
			EventStatistics.reportEvent(MainActivity.this, "xinwen_fangwen");
			hidePlayRecordBar();
			fragmentTransaction = fragmentManager.beginTransaction();
			@SuppressLint("WrongConstant")MainNewsFragment mainNewsFragment = (MainNewsFragment) getSupportFragmentManager().findFragmentByTag("News");
			if (mainNewsFragment == null) {
				mainNewsFragment = new MainNewsFragment();
				if (!mainNewsFragment.isAdded()) {
					fragmentTransaction.add(R.id.fl_main, mainNewsFragment, "News");
				}
			}
			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}
			fragmentTransaction.show(mainNewsFragment);
			fragmentTransaction.commitAllowingStateLoss();
			currentFragment = mainNewsFragment;
		}
	}

	private void showFreeTab() {
		hidePlayRecordBar();
		// The bar is hidden before the check, so even a repeat tap hides it; the repeat calls
		// refreshCurrentPage on the kept freeFragment field.
		if (currentFragment != null && TextUtils.equals(currentFragment.getTag(), "Free")) {
			freeFragment.refreshCurrentPage();
		} else {
			EventStatistics.reportEvent(MainActivity.this, "mianfei_fangwen");
			fragmentTransaction = fragmentManager.beginTransaction();
			freeFragment = (FreeFragment) getSupportFragmentManager().findFragmentByTag("Free");
			if (freeFragment == null) {
				freeFragment = FreeFragment.newInstance();
				if (!freeFragment.isAdded()) {
					fragmentTransaction.add(R.id.other_main, freeFragment, "Free");
				}
			}
			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}

			fragmentTransaction.show(freeFragment);
			fragmentTransaction.commitAllowingStateLoss();
			currentFragment = freeFragment;
		}
	}

	/**
	 * 显示 首页 标签
	 */
	private void showRecommendTab() {
		Logger.logWarn("info", "main_recm 1");
		// A repeat tap posts TabRefreshEvent; a real switch first delivers any pending login
		// refresh, then looks up or creates the fragment.
		if (currentFragment != null && TextUtils.equals(currentFragment.getTag(), "Main")) {
			EventBus.getDefault().post(new TabRefreshEvent());
		} else {
			Logger.logWarn("info", "main_recm 2");
			if (pendingRefresh) {
				EventBus.getDefault().post(new AdapterRefreshEvent());
				pendingRefresh = false;
			}
			EventStatistics.reportEvent(MainActivity.this, "main_fangwen");
			fragmentTransaction = fragmentManager.beginTransaction();
			// 先查找是否之前有mMainFragment了，如果没有，就去实例化一个新的
			@SuppressLint("WrongConstant")
			Object mMainFragment = getSupportFragmentManager().findFragmentByTag("Main");
			mainFragment = (DiscoverFragment) mMainFragment;
			if (mainFragment == null) {
				Logger.logWarn("info", "main_recm 3 mMainFragment = null");
				mainFragment = DiscoverFragment.newInstance();
				// Arguments are attached only at creation: key_cate carries the current category,
				// and key_from names the tab, which separates this instance from the short-video
				// one.
				Bundle bundle = new Bundle();
				bundle.putString("key_cate", category);
				bundle.putString("key_from", "Main");
				mainFragment.setArguments(bundle);
				if (!mainFragment.isAdded()) {
					fragmentTransaction.add(R.id.other_main, mainFragment, "Main");
				}
			} else {
				Logger.logWarn("info", "main_recm 3 mMainFragment != null");
			}

			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}
			fragmentTransaction.show(mainFragment);
			fragmentTransaction.commitAllowingStateLoss();
			currentFragment = mainFragment;
			Log.w("info", "############# tag = " + currentFragment.getTag());
		}
	}

	/**
	 * 显示 短视频 标签
	 */
	private void showShortVideoTab() {
		// The event is logged before the repeat-tap check, so repeat taps are counted too.
		Statistics.onEvent(getApplicationContext(),
				getResources().getString(R.string.event_host_discovery));
		Logger.logWarn("info", "main_sv 1");
		if (currentFragment != null && TextUtils.equals(currentFragment.getTag(), "ShortVideo")) {
			EventBus.getDefault().post(new TabRefreshEvent());
		} else {
			Logger.logWarn("info", "main_sv 2");
			if (pendingRefresh) {
				EventBus.getDefault().post(new AdapterRefreshEvent());
				pendingRefresh = false;
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			@SuppressLint("WrongConstant")
			Object mShortVideoFragment = getSupportFragmentManager().findFragmentByTag("ShortVideo");
			shortVideoFragment = (DiscoverFragment) mShortVideoFragment;
			if (shortVideoFragment == null) {
				Logger.logWarn("info", "main_sv 3 mMainFragment = null");
				shortVideoFragment = DiscoverFragment.newInstance();
				Bundle bundle = new Bundle();
				bundle.putString("key_cate", category);
				bundle.putString("key_from", "ShortVideo");
				shortVideoFragment.setArguments(bundle);
				if (!shortVideoFragment.isAdded()) {
					fragmentTransaction.add(R.id.other_main, shortVideoFragment, "ShortVideo");
				}
			} else {
				Logger.logWarn("info", "main_sv 3 mMainFragment != null");
			}

			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}
			fragmentTransaction.show(shortVideoFragment);
			fragmentTransaction.commitAllowingStateLoss();
			currentFragment = shortVideoFragment;
			Log.w("info", "############# sv tag = " + currentFragment.getTag());
		}
	}

    /**
     * 显示 小视频 标签
     */
    private void showSmallVideoTab() {
	    // A repeat tap calls refreshCurrent; this fragment lives in video_main, a container
	    // separate from the other tabs.
	    if (currentFragment != null && TextUtils.equals(currentFragment.getTag(), "SmallVideo")) {
		    smallVideoFragment.refreshCurrent();
	    } else {
		    EventStatistics.reportEvent(MainActivity.this, "xiaoshipin_fangwen");
		    fragmentTransaction = fragmentManager.beginTransaction();
		    @SuppressLint("WrongConstant")
		    Object mShortVideoFragment = getSupportFragmentManager().findFragmentByTag("SmallVideo");
		    smallVideoFragment = (SmallVideoFragment2) mShortVideoFragment;
		    if (smallVideoFragment == null) {
			    smallVideoFragment = SmallVideoFragment2.newInstance();
			    if (!smallVideoFragment.isAdded()) {
				    fragmentTransaction.add(R.id.video_main, smallVideoFragment, "SmallVideo");
			    }
		    }
		    if (currentFragment != null) {
			    fragmentTransaction.hide(currentFragment);
		    }
		    fragmentTransaction.show(smallVideoFragment);
		    fragmentTransaction.commitAllowingStateLoss();
		    currentFragment = smallVideoFragment;
	    }
    }

	private void initViews() {
		// Handler on the main looper, routed to messageCallback; created first because
		// processIntent and the delayed runnable in onCreate post to it.
		handler = new Handler(Looper.getMainLooper(), messageCallback);

		tabGroup = (RadioGroup) findViewById(R.id.rg_main);
		recommendTab = (RadioButton) findViewById(R.id.main_recom);
		ownTab = (RadioButton) findViewById(R.id.main_own);
		newsTab = (RadioButton) findViewById(R.id.main_news);
		freeTab = (RadioButton) findViewById(R.id.main_free);
		rankTab = (RadioButton) findViewById(R.id.main_rank);
		recommendTab.setOnClickListener(this);
		ownTab.setOnClickListener(this);
		newsTab.setOnClickListener(this);
		freeTab.setOnClickListener(this);
		rankTab.setOnClickListener(this);

		// Runs before the window has focus; onWindowFocusChanged shows the bar once it does.
		loadPlayRecord();
		postOwnRedDot();
	}

	private void postOwnRedDot() {
		// The key_own_red preference decides which Own tab icon is used, through the FlagHolder
		// subscriber below.
		if (SharedPrefsUtil.getBoolean(getApplicationContext(),
				"key_own_red", false)) {
			EventBus.getDefault().post(new FlagHolder(true));
		} else {
			EventBus.getDefault().post(new FlagHolder(false));
		}
	}

	private void showGuideOverlay() {
		ApiRequests.checkActivity(this, findViewById(R.id.fl_main));
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Every click runs in this order: clear the resetdata flag, call reloadCurrentPage on both
		// discover fragments, restore the default labels and white background, then relabel only
		// the chosen tab with the refresh text and switch to it.
		resetDataNeeded = false;

		suspendTabFragments();

        resetTabTexts();
        tabGroup.setBackgroundResource(R.color.color_fff);
		try {
            switch (id) {
                case R.id.main_recom:
                {
                    recommendTab.setText(getString(R.string.refresh_tab));
                    showRecommendTab();
                    refreshTabFragments();
                }
                    break;
                case R.id.main_news:
                {
                    newsTab.setText(getString(R.string.refresh_tab));
                    showNewsTab();
                }
                    break;
                case R.id.main_free:
                {
                    freeTab.setText(getString(R.string.refresh_tab));
                    showFreeTab();
                }
                    break;
                case R.id.main_rank:
                {
                    // The small-video tab uses a translucent bar background instead of the white
                    // one set above.
                    tabGroup.setBackgroundResource(R.color.color_d9ffffff);
                    rankTab.setText(getString(R.string.refresh_tab));
                    showSmallVideoTab();
                }
                    break;
                case R.id.main_own:
                {
                    // Own is the only tab whose label is not replaced with the refresh text.
                    showOwnTab();
                }
                    break;
                default:
                    break;
            }

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void resetTabTexts() {
        rankTab.setText(getString(R.string.small_video_tab));
        newsTab.setText("新闻");
        recommendTab.setText("首页");
        freeTab.setText("免费专区");
    }

	// onClick calls this right after showing the recommend tab; each discover fragment that exists
	// gets refreshCurrentPage.
	public void refreshTabFragments() {
		if (mainFragment != null) {
			mainFragment.refreshCurrentPage();
		}

		if (shortVideoFragment != null) {
			shortVideoFragment.refreshCurrentPage();
		}
	}

	// Called at the start of every tab click, before any switch; each discover fragment that
	// exists gets reloadCurrentPage.
	public void suspendTabFragments() {
		if (mainFragment != null) {
			mainFragment.reloadCurrentPage();
		}

		
		if (shortVideoFragment != null) {
			shortVideoFragment.reloadCurrentPage();
		}
	}



	// Delivered on the main thread; setBounds is needed because setCompoundDrawables draws with
	// the bounds already set on the drawable.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FlagHolder own) {
		Drawable mDrawableSearchTop ;
		if (own.enabled) {
			mDrawableSearchTop = getResources().getDrawable(R.drawable.ys_main_tab_center_selector_red_dot);
		} else {
			mDrawableSearchTop = getResources().getDrawable(R.drawable.ys_main_tab_center_selector);
		}

		mDrawableSearchTop.setBounds(0, 0, mDrawableSearchTop.getMinimumWidth(),
				mDrawableSearchTop.getMinimumHeight());
		ownTab.setCompoundDrawables(null, mDrawableSearchTop, null, null);
	}

	private String pendingVid = "";
	// performClick runs onClick at once, which finds or creates smallVideoFragment, so the field
	// is normally set before selectTab; the null check covers a switch that threw.
	public void openSmallVideo(String vid, String tabName) {
		pendingVid = vid;
		rankTab.performClick();
		if (smallVideoFragment != null) {
			smallVideoFragment.selectTab(vid,tabName);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent evt) {
		// Only marks the flag; the refresh is posted on the next switch to Main or ShortVideo.
		pendingRefresh = true;
	}

	@SuppressLint("HandlerLeak")
	private Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning true marks every message as handled, so the Handler's own handleMessage is
			// never reached.
			switch (msg.what) {
				case MSG_HIDE_RECORD:
					hidePlayRecordBar();
					break;
				case MSG_CHECK_UPDATE:
					// Without read-storage permission the permission is requested, and checkUpdate
					// runs from onRequestPermissionsResult once every result is granted.
					if (PermissionUtil.hasPermission(MainActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){
						checkUpdate();
					} else {
						PermissionUtil.requestStoragePermission(MainActivity.this);
					}
					break;
				default:
					break;
			}
			return true;
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Any request code reaches this check, and an empty grantResults array leaves granted
		// true, which also runs checkUpdate.
		boolean granted = true;
		for(int grantResult:grantResults){
			if(grantResult != PackageManager.PERMISSION_GRANTED){
				granted = false;
				break;
			}
		}
		if(granted){
			checkUpdate();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time focus returns while a record is pending, the bar is shown again if it is
		// hidden.
		if (hasFocus && playRecord != null) {
			showPlayRecordBar();
		}
	}

	private void showSvGuide() {
		// Requires tabGroup's parent to be a RelativeLayout; the guide is added on top, and
		// tapping either its go button, which also clicks the small-video tab, or the overlay
		// itself removes it.
		final RelativeLayout parentView = (RelativeLayout) tabGroup.getParent();
		final View view = LayoutInflater.from(this).inflate(R.layout.ys_main_sv_guide_layout,null);
		view.findViewById(R.id.ys_main_go_sv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parentView.removeView(view);
				rankTab.performClick();
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parentView.removeView(view);
			}
		});
		parentView.addView(view);
		SharedPrefsUtil.putBoolean(getApplicationContext(),SharedPrefsUtil.YS_MAIN_SV_SHOWN,false);
	}
}
