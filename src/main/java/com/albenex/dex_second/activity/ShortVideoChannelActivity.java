/*
 * Shows one short-video category as a ViewPager of ShortVideoFragment pages under a tab strip,
 * with the tab list fetched from the server. onCreate reads the py and title extras, builds the
 * views, binds the listeners and calls loadTabs. A successful response replaces tabEntities, and
 * setupPager builds the adapter, links the tab strip and records the first tab. Tab changes arrive
 * through PagerTabsListener, which moves the pager, updates currentFragment and stops the
 * inherited videoPlayer. Lifecycle and screen callbacks pause, resume or refresh that shared
 * player.
 */
package com.albenex.dex_second.activity;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.activity.BaseVideoActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.ShortVideoPagerAdapter;
import com.albenex.dex_second.bean.secondex.ShortVideoTabEntity;
import com.albenex.dex_second.widget.CommPagerTabsView;
import com.albenex.dex_second.widget.CommPagerTabsView.PagerTabsListener;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.fragment.ShortVideoFragment;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.utils.BackgroundHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.NetworkUtils;
import com.albenex.widget.CommLoading;
import com.albenex.widget.ErrorPageView;
import com.albenex.widget.ErrorPageView.OnTryAgainClickLsr;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ShortVideoChannelActivity extends BaseVideoActivity implements
		OnClickListener, PagerTabsListener {
	private final String logTag = "ShortVideoChannelActivity";
	/**
	 * Returned by getPlayerContainer as the container the base activity is given for the player.
	 */
	public RelativeLayout channelContainer;
	private RelativeLayout rootLayout;
	private CommTitle commTitle;
	private LinearLayout contentLayout;
	private RelativeLayout tabsContainer;
	private RelativeLayout filterLayout;

	 CommLoading loadingView;
	 ErrorPageView errorView;

	private ViewPager viewPager;
	private CommPagerTabsView tabsView;

	// tabs集合
	List<ShortVideoTabEntity.InfoEntity> tabEntities = new ArrayList<ShortVideoTabEntity.InfoEntity>();
	private ShortVideoPagerAdapter pagerAdapter;
	// 当前访问的栏目
	private String categoryPinyin = "";
	// 当前访问的栏目标题
	private String channelTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.ys_short_video_channle);
		// If getExtras() is null, the exception is caught and both fields stay as empty strings;
		// if extras exist but a key is missing, getString gives null instead.
		try {
			categoryPinyin = getIntent().getExtras().getString("py");
			channelTitle = getIntent().getExtras().getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Order matters: initViews creates tabsView and errorView, bindListeners attaches
		// listeners to them, and only then does loadTabs use them.
		initViews();
		bindListeners();
		loadTabs();
	}

	/** 初始化view */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.shortvideo_root);
		commTitle = (CommTitle) findViewById(R.id.svideo_commtitle);
		contentLayout = (LinearLayout) findViewById(R.id.svideo_container);
		tabsContainer = (RelativeLayout) findViewById(R.id.svideo_comm_rlyt);
		filterLayout = (RelativeLayout) findViewById(R.id.svideo_test_filter_rlyt);
		viewPager = (ViewPager) findViewById(R.id.svideo_viewpager);
		loadingView = (CommLoading) findViewById(R.id.svideo_commloading);
		errorView = (ErrorPageView) findViewById(R.id.svideo_errorpage);
		channelContainer=(RelativeLayout) findViewById(R.id.ys_svideo_channle_container);
		commTitle.showRightBtn();
		commTitle.setRightImg(R.drawable.ys_shortvideo_refresh);
		// The tab strip is created in code and added to tabsContainer, because the layout does not
		// contain it.
		tabsView = new CommPagerTabsView(this);
		tabsContainer.addView(tabsView);
		commTitle.getBackBtn().setOnClickListener(this);
		commTitle.getRightBtn().setOnClickListener(this);
		commTitle.setTitle(channelTitle);
	}

	/**
	 * viewpager适配器 准备就绪
	 */
	final void setupPager() {
		// With zero or one tab the strip is hidden; with two or more it is shown.
		if (tabEntities.size() <= 1) {
			tabsView.setVisibility(View.GONE);
		} else {
			tabsView.setVisibility(View.VISIBLE);
		}
		// 设置adapter
		pagerAdapter = new ShortVideoPagerAdapter(getSupportFragmentManager(),
				tabEntities);
		// 1.viewpager设置adapter
		viewPager.setAdapter(pagerAdapter);
		// 2.tabsView设置viewPager
		tabsView.setViewPager(viewPager);
		// Page 0 becomes current without an onPageSelected call, so currentFragment and the first
		// statistics event are set here. tabEntities must not be empty, which onSuccess checks
		// before calling this method.
		currentFragment = (ShortVideoFragment) pagerAdapter.getFragment(0);
		// 统计第一次访问栏目
		trackTab(0);
	}

	/**
	 * 加载Tabs
	 */
	final void loadTabs() {
		// 网络状态检验
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// With no network, shows the error page and sends no request; its retry button calls
			// loadTabs again.
			Toast.makeText(getApplicationContext(), "没有可用网络", Toast.LENGTH_SHORT)
					.show();
			errorView.showError();
			errorView.setVisibility(View.VISIBLE);
			return;
		}
		// Posts act=getCategory and unique=categoryPinyin, kept in insertion order by
		// LinkedHashMap, with api version v4.6 and the app's version name, to
		// AppConfig.shortVideoUrl, parsed as ShortVideoTabEntity.
		RequestBuilder request = ApiRequests.buildRequest();
		request.setApiVersion("v4.6");
		request.setAppVersion(AppUtils.getVersionName(context));
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("act", "getCategory");
		map.put("unique", categoryPinyin);
		request.setParams(map);
		request.setUrl(AppConfig.shortVideoUrl);
		OkHttpManager.postAsyncAs(request,
				ShortVideoTabEntity.class, new SimpleCallback() {

					@Override
					public void onStart() {
						// Shows the loading view only if it is not already showing, and hides any
						// earlier error page.
						if (!loadingView.isShowing()) {
							errorView.setVisibility(View.GONE);
							loadingView.show();
						}
					}

					@Override
					public void onSuccess(Call call, int code, Object result) {
						loadingView.setVisibility(View.GONE);
						ShortVideoTabEntity tabEntity = (ShortVideoTabEntity) result;

						// A null entity or a status other than "200" shows the error view without
						// calling showError(), unlike the failure path.
						if (tabEntity == null
								|| !"200".equals(tabEntity.getStatus())) {
							errorView.setVisibility(View.VISIBLE);
							return;
						}

						// Replaces the list instance with the server's list. A null or empty list
						// shows the error view and skips setupPager, which reads index 0.
						tabEntities = tabEntity.getInfo();
						if (tabEntities == null || tabEntities.size() == 0) {
							errorView.setVisibility(View.VISIBLE);
							return;
						}
						setupPager();
					}

					@Override
					public void onFailed(Call call, Exception e) {
						loadingView.setVisibility(View.GONE);
						errorView.showError();
						errorView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
					}
				});
	}

	private void bindListeners() {
		tabsView.setOnChangedListener(this);
		errorView.setOnTryAgainClickListener(new OnTryAgainClickLsr() {
			@Override
			public void onTryAgainClick(View view) {
				loadTabs();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
		// A paused player is resumed and any other player is started; a null player, as left by
		// onPageSelected, is skipped.
		if (videoPlayer != null) {
			if (videoPlayer.isPaused()) {
				videoPlayer.resumePlay();
			} else {
				videoPlayer.startPlay();
			}
		}
	}

	@Override
	public void onPlayerStop() {
		super.onPlayerStop();
		// In full screen the player is kept; otherwise it is stopped and released.
		if (videoPlayer != null&&!isFullScreen()) {
			videoPlayer.stop(true);
			videoPlayer.release();
		}
	}

	/**
	 * Page currently shown; set in setupPager and onPageSelected and used by the refresh button.
	 * It is null until the tabs load, and until then refresh does nothing.
	 */
	private ShortVideoFragment currentFragment;
	@Override
	public void onPageSelected(int p) {
		// Stops and clears videoPlayer, so onResume, onPause and the screen callbacks skip it
		// until a new player is assigned.
		viewPager.setCurrentItem(p);
		currentFragment = (ShortVideoFragment) pagerAdapter.getFragment(p);
		if (videoPlayer != null) {
			videoPlayer.stop(true);
			videoPlayer = null;
		}
		// 统计栏目访问
		trackTab(p);
	}

	@Override
	public void onPageScrolled(int p) {
		// Follows the tab strip's scroll without animation.
		viewPager.setCurrentItem(p, false);
	}

	// tab访问统计埋点
	private void trackTab(int p) {
		// Formats the tab title into the shortvideo_channel_insum string and reports it. p must be
		// a valid index into tabEntities.
		ShortVideoTabEntity.InfoEntity current = tabEntities.get(p);
		String s = String.format(context.getString(R.string.shortvideo_channel_insum),
				current.getTitle());
		Statistics.onEvent(context, s);
		Log.e("dev", s);
	}

	@Override
	public void onPageScrollStateChanged(int p) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Matches by view id against the title bar's back and right-button ids; the right button
		// refreshes only the current fragment.
		if (id == commTitle.getBackId()) {
			finish();
		} else if (id == commTitle.getRightId()) {
			if (null != currentFragment) {
				currentFragment.refresh();
			}
		}
	}
	@Override
	public RelativeLayout getPlayerContainer() {
		// Calls the superclass but ignores its result and always returns channelContainer.
		super.getPlayerContainer();
		return channelContainer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScreenOff() {
		super.onScreenOff();
		// Pauses when the screen turns off only if the inherited shouldPausePlayer flag is set and
		// a player exists.
		if (shouldPausePlayer&&videoPlayer!=null) {
			videoPlayer.pause();
		}
	}

	@Override
	public void onScreenOn() {
		super.onScreenOn();
	}

	@Override
	public void onUserPresent() {
		super.onUserPresent();
		if (shouldPausePlayer&&videoPlayer != null) {
			videoPlayer.pause();
		}
		// Passes false, so only the player view is refreshed and no background is loaded.
		refreshChannel(false);
	}

	/**
	 * 刷新栏目界面(导航、背景)
	 */
	public void refreshChannel(boolean yesorno) {
		// With true, loads a background through BackgroundHelper (passing 3); its replace callback
		// sets the root background and shows contentLayout on the UI thread. With false, only
		// refreshes the player view. Any exception is printed and swallowed.
		try {
			if (yesorno) {
				BackgroundHelper.loadBackground(this,
						new BackgroundHelper.ScreenCallBack() {

							@Override
							public void onreplace(
									int replaceorholder,
									final BitmapDrawable dw) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										rootLayout
												.setBackgroundDrawable(dw);
										contentLayout
												.setVisibility(View.VISIBLE);
									}
								});
							}

							@Override
							public void onFinish(Bitmap bitmap) {

							}
						}, 3);
			} else {
				if (videoPlayer != null) {
					videoPlayer.refreshView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
