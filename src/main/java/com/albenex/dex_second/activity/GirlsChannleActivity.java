/*
 * Shows a paged two-column list of live entries fetched from a remote JSON endpoint. It loads page
 * one at creation, starts again at page one on pull-to-refresh and asks for the next page when
 * scrolling stops at the bottom. loadData blocks repeat pages through requestedPages and runs a
 * synchronous HTTP GET on a new thread. parseResponse turns the reply into liveList and posts a
 * what-code to handler, which merges it into dataList and sets the list, footer and layouts on the
 * main thread. loadMode, currentPage and loadingState are shared by all these steps, and a
 * broadcast receiver registered in onCreate and released in onDestroy cancels or installs
 * downloads.
 */
package com.albenex.dex_second.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.adapter.GirlsLiveAdapter;
import com.albenex.dex_second.bean.secondex.GirlLiveBody;
import com.albenex.dex_second.bean.secondex.GirlslLiveBean;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.download.DownloadController;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils;
import com.albenex.util.ShowRoomHelper;
import com.albenex.net.SignUtils;
import com.albenex.util.ScreenUtils;
import com.albenex.wxapi.XListView;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GirlsChannleActivity extends BaseActivity implements
		View.OnClickListener, XListView.RefreshListener {

	private CommTitle titleBar;
	UserInfoDao userDbHelper;
	private UserInfo userInfo;

	// 如下的4种列表显示模式
	private final int MODE_REFRESH = 1;
	/**
	 * MODE_REFRESH is the first load from onCreate, MODE_INIT comes from pull-to-refresh and
	 * MODE_APPEND comes from scrolling; handler branches on these to choose between clearing,
	 * appending and rolling back the page.
	 */
	private final int MODE_APPEND = 2;
	private final int MODE_INIT = 4;
	private final int MODE_RETRY = 3;

	/**
	 * type, size, tm and flag are set once in onCreate, so every page request reuses the same
	 * timestamp and signature and only page changes per call.
	 */
	Map<String, String> requestParams = new HashMap<String, String>();

	private int columnWidth = 0;
	private String sortType = "";
	private String keyword = "";
	private String liveTag;
	private Map<Integer, String> pageTitleMap = new HashMap<Integer, String>();
	private String channelTitle = "美女直播";

	// UI Object
	XListView listView;

	/**
	 * Applies results posted by the worker thread on the main thread: -1 warns, 2 and 3 merge
	 * liveList, 4 marks the last page, 405 handles a failed request or parse, and 11 shows the
	 * error view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case -1:
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(),
							R.string.connect_remote_data_nothing,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Unlike case 3, this adds without clearing and re-attaches the adapter, which
				// initViews never attaches itself.
				dataList.addAll(liveList);
				adapter.changeDataList(dataList);
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setFooterShow(true);
				listView.setAdapter(adapter);
				loadingMore = false;
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// 刷新清除已解析的页码记录
				if (loadMode == MODE_REFRESH) {
					requestedPages.clear();
				}
				break;
			case 3:
				// Only a pull-to-refresh replaces the rows; an appended page goes after the rows
				// already shown.
				if (loadMode == MODE_INIT) {
					dataList.clear();
				}
				dataList.addAll(liveList);
				adapter.changeDataList(dataList);
				listView.stopRefresh();
				listView.stopLoadMore();
				loadingMore = false;
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				break;
			// parseResponse posts this before 2 or 3, so loadingState is already 1 when the rows
			// arrive and the scroll listener stops asking for pages until loadData resets it.
			case 4:
				// 已经是最后一页
				loadingState = 1;
				break;
			case 405:
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setFooterShow(false);
				loadingMore = false;
				// Clearing requestedPages lets any page, including the one that failed, pass
				// loadData's check again.
				requestedPages.clear();
				// a next page that failed is asked again at the next scroll
				if (loadMode == MODE_APPEND) {
					currentPage -= 1;
				}
				noDataLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				// The error view appears only when nothing is listed; rows already loaded stay
				// visible.
				if (dataList.isEmpty()) {
					NetworkUtils.showErrorView(listView, emptyLayout, handler,
							11, NetworkUtils.isNetworkAvailable(getApplicationContext()),
							false);
				}
				break;
			case 11:
				loadingMore = false;
				loadingLayout.setVisibility(View.GONE);
				NetworkUtils.showErrorView(listView, emptyLayout, handler, message.what,
						NetworkUtils.isNetworkAvailable(getApplicationContext()), false);
				break;
			}

		}
	};

	class ChannelActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at once;
			// isInitialStickyBroadcast excludes it so only a later network change cancels a
			// download.
			if (intent.getAction().equals("user_cancel_cinema")
					|| (intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION) && !isInitialStickyBroadcast())) {
				DownloadController.getInstance(GirlsChannleActivity.this)
						.cancelDownload();
			} else if (intent.getAction().equals(
					"install_apk_cinema")) {
				DownloadController.getInstance(GirlsChannleActivity.this)
						.installApk();
			}
		}
	};
	ChannelActionReceiver actionReceiver = null;

	/**
	 * Next page to fetch: starts at 1, raised by the scroll listener, lowered by a failed append
	 * and reset by onRefresh.
	 */
	int currentPage = 1;
	int pageSize = 14;
	/**
	 * Pages already asked for; loadData skips any page found here, so a page in flight is not
	 * requested twice.
	 */
	private List<Integer> requestedPages = new ArrayList<Integer>();
	int loadMode = MODE_REFRESH;
	/**
	 * Written on the worker thread by parseResponse and read by handler; a missing data array
	 * becomes an empty list.
	 */
	List<GirlslLiveBean> liveList;

	List<GirlslLiveBean> dataList = new ArrayList<GirlslLiveBean>();

	GirlsLiveAdapter adapter;

	/**
	 * 0 while more pages may exist, 1 once the last page has arrived.
	 */
	int loadingState = 0;

	int requestCount = 0;

	GirlLiveBody liveBody;

	int errorCount = 0;

	RelativeLayout loadingLayout;
	RelativeLayout emptyLayout;
	TextView emptyMessage;
	LinearLayout noDataLayout, noNetLayout;

	/**
	 * True from the start of a scroll-triggered load until handler processes 2, 3, 405 or 11, so
	 * later idle events cannot start another load meanwhile.
	 */
	boolean loadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.ys_push_left_in,
				R.anim.ys_push_left_out);
		setContentView(R.layout.ys_girls_channle_layout);
		int w = getWindowManager().getDefaultDisplay().getWidth();
		// Two columns with one 6dp gap and 4dp on each side of each column; e.g. width 1080 at 3x
		// density gives (1080 - 18 - 48) / 2 = 507 px.
		columnWidth = (w - ScreenUtils.dpToPx(getApplicationContext(), 6)
				* (2 - 1) - ScreenUtils.dpToPx(getApplicationContext(), 4)
				* (2 * 2)) / 2;
		long currentTime = System.currentTimeMillis();
		// 接收传入的频道标题
		try {
			// With no extras, getExtras returns null and the thrown exception is caught, keeping
			// the default title.
			channelTitle = getIntent().getExtras().getString("title");
		} catch (Exception e) {
		}
		requestParams.put("type", AppConfig.GIRLS_LIVE_TYPE);
		requestParams.put("size", "" + pageSize);
		requestParams.put("tm", "" + currentTime);
		// The signature is the MD5 of type, timestamp and key joined in that order, matching the
		// tm value just stored.
		String flag = SignUtils.md5(AppConfig.GIRLS_LIVE_TYPE + currentTime
				+ AppConfig.SIGN_KEY);
		requestParams.put("flag", flag);
		userDbHelper = new UserInfoDao(this);
		userInfo = userDbHelper.queryUserInfo();
		// initViews must come before loadData, which uses listView and the layouts it looks up.
		initViews();
		// 加载节目列表
		loadData(MODE_REFRESH);
		actionReceiver = new ChannelActionReceiver();
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("user_cancel_cinema");
		actionFilter.addAction("install_apk_cinema");
		actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(actionReceiver, actionFilter);
	}

	private void loadData(int mode) {
		loadingState = 0;
		loadMode = mode;
		// Without a network nothing is requested and currentPage is left unchanged; the no-network
		// view appears only when the list is empty.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.no_net_warning,
					Toast.LENGTH_SHORT).show();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setFooterShow(false);
			if (dataList.size() == 0) {
				noDataLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				requestedPages.clear();
				NetworkUtils
						.showErrorView(listView, emptyLayout, handler, 11,
								NetworkUtils.isNetworkAvailable(getApplicationContext()),
								false);
			}
			return;
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			noNetLayout.setVisibility(View.GONE);
			// INIT and APPEND keep the current list on screen; only MODE_REFRESH hides it behind
			// the loading layout.
			if (mode != MODE_INIT&&mode!=MODE_APPEND) {
				loadingLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		// The page is recorded before the thread starts, so a second call during the request
		// returns without a network call.
		if (!requestedPages.contains(currentPage)) {
			requestedPages.add(currentPage);
			requestParams.put("page", "" + currentPage);
			// OkHttpManager.getSync blocks, so the request runs off the main thread and all UI
			// changes go back through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = AppConfig.GIRLS_LIVE_URL;
					RequestBuilder request = new RequestBuilder();
					request.setUrl(url);
					request.setParams(requestParams);
					try {
						String jsonString = OkHttpManager.getSync(request);
						parseResponse(jsonString);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(405);
					}
				}
			}).start();
		}
	}

	private void parseResponse(String response) {
		try {
			liveBody = (GirlLiveBody) JsonUtils.fromJson(response, GirlLiveBody.class);
			liveList = liveBody.getData();
			if (liveList == null) {
				liveList = new ArrayList<GirlslLiveBean>();
			}
			// E.g. all_page 3 and currentPage 3 posts 4, which ends paging.
			if (liveBody.getAll_page() == currentPage) {
				handler.sendEmptyMessage(4);
			}
			// The mode is read when the reply arrives, so it reflects the most recent loadData or
			// scroll change.
			if (loadMode == MODE_REFRESH) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(405);
		}
	}

	public void initViews() {
		emptyLayout = (RelativeLayout) findViewById(R.id.have_no_data_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.wait_load_dlg);
		listView = (XListView) findViewById(R.id.girls_lv);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_sorry);
		titleBar = (CommTitle) findViewById(R.id.girls_channle_commtitle);
		titleBar.setTitle(channelTitle);
		titleBar.showRightBtn();
		titleBar.getRightBtn().setImageResource(
				R.drawable.ys_girls_channle_right_bg_selector);
		emptyMessage = (TextView) findViewById(R.id.no_datd_msg_wraning);
		noNetLayout = (LinearLayout) findViewById(R.id.have_no_net_warning_lay);
		// When the network is down, initViews leaves these layouts as they are and loadData sets
		// them afterwards.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			noDataLayout.setVisibility(View.VISIBLE);
			noNetLayout.setVisibility(View.GONE);
		}
		listView.setXListViewListener(this);
		listView.setFooterShow(true);
		// The adapter shares dataList and columnWidth; listView only receives it in handler case
		// 2.
		adapter = new GirlsLiveAdapter(this, dataList, columnWidth);
		initListeners();
	}

	/**
	 * 初始化监听器
	 */
	public void initListeners() {
		titleBar.getRightBtn().setOnClickListener(this);
		// 滑动到底部时加载下一页
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (loadingState == 0 && !loadingMore) {
						// The bottom counts as reached when the last adapter position is visible
						// or the last child's bottom edge lies within the list.
						boolean current = view.getLastVisiblePosition() == view
								.getCount() - 1;
						View lastChildView = view.getChildAt(view
								.getChildCount() - 1);
						if (current
								|| (lastChildView != null && lastChildView
										.getBottom() <= view.getBottom())) {
							if (!NetworkUtils.isNetworkAvailable(GirlsChannleActivity.this)) {
								Toast.makeText(GirlsChannleActivity.this,
										R.string.no_net_warning,
										Toast.LENGTH_SHORT).show();
								return;
							}
							// currentPage and loadMode change before the duplicate check, and
							// handler case 405 subtracts one again if this append fails.
							currentPage += 1;
							loadMode = MODE_APPEND;
							if (!requestedPages.contains(currentPage)) {
								if (currentPage <= 1) {
									handler.sendEmptyMessage(-1);
									return;
								}
								// loadingMore is set before loadData so idle events during the
								// request are ignored.
								loadingMore = true;
								loadData(MODE_APPEND);
							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		titleBar.getBackBtn().setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null) {
			// Pairs with the registerReceiver call in onCreate.
			unregisterReceiver(actionReceiver);
		}
	}

	@Override
	public void onRefresh() {
		// Starts again at page one; clearing requestedPages lets page 1 pass loadData's check, and
		// MODE_INIT makes handler replace dataList.
		currentPage = 1;
		requestedPages.clear();
		loadData(MODE_INIT);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View view) {
		if (view == titleBar.getBackBtn()) {
			Navigator.finishWithSlideAnimation(this);
		} else if (view == titleBar.getRightBtn()) {
			// The followed list opens and both analytics events fire only when
			// GirlsLiveAdapter.canClick returns true.
			boolean clickable = GirlsLiveAdapter.canClick();
			if (clickable) {
				ShowRoomHelper.openFollowedList(this, "");
				Statistics.onEvent(this, "频道首页关注点击量_秀场");
				MobclickAgent.onEvent(this, "channel_top_xc_like");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported as a pair to EventStatistics.
		EventStatistics.reportResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}
}
