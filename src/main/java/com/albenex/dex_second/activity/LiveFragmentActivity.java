/*
 * Shows the live-streaming screen: a channel list on the left and a pinned-header list of streams
 * on the right, both filled from one network request. onCreate posts MSG_LOAD_START to a Handler
 * on the main looper. loadLiveData checks the network and sends the request, and LiveDataCallback
 * passes the parsed LiveEntity to handleResponse. handleResponse fills tabNames and
 * liveBeansByTab, then posts MSG_DATA_READY or MSG_ERROR, and handlerCallback switches the
 * loading, error and content views and builds both adapters. The two lists share tab indexes:
 * index 0 is the hot tab and later tabs follow from 1.
 */
package com.albenex.dex_second.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.LiveChannelAdapter;
import com.albenex.dex_second.adapter.LiveContentAdapter;
import com.albenex.dex_second.bean.entity.LiveEntity;
import com.albenex.dex_second.bean.secondex.LiveBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.NetworkUtils;
import com.albenex.widget.PinnedHeaderListView;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 网络直播
 */
public class LiveFragmentActivity extends BaseActivity implements OnClickListener {

	/**
	 * Message codes read by handlerCallback; request results reach the views only through these
	 * messages on the main-looper handler.
	 */
	private static final int MSG_DATA_READY = 10001;
	private static final int MSG_ERROR = 5;
	private static final int MSG_NO_NETWORK = 99999;
	private static final int MSG_LOAD_START = 10003;

	public static String LIVE_BEAN_EXTRA = "livebean";

	/** 标题栏 */
	private CommTitle titleBar;

	/** 左侧channleListView */
	private ListView channelListView;

	/** 右侧contentListView */
	PinnedHeaderListView contentListView;

	/** 内容 */
	LinearLayout contentLayout;

	/** 等待加载布局 */
	RelativeLayout loadingLayout;

	/** content适配器 */
	LiveContentAdapter contentAdapter;

	/** 正在请求中 */
	boolean loading;

	/**
	 * Bound to the main looper in onCreate, so its messages are handled on the UI thread whichever
	 * thread sends them; it is null until onCreate runs.
	 */
	private Handler handler;

	/**
	 * Tab titles in display order; position 0 is the hot tab, and position j matches key j in
	 * liveBeansByTab.
	 */
	final List<String> tabNames = new ArrayList<String>();
	/**
	 * Streams keyed by tab index: key 0 holds the hot list, and key j (from 1) holds the list of
	 * the j-th entry of others.
	 */
	final SparseArray<List<LiveBean>> liveBeansByTab = new SparseArray<List<LiveBean>>();

	/** 无网络空视图 */
	RelativeLayout noDataLayout;

	/**
	 * Channel row that is currently highlighted; selectLeftItem clears this row's colours before
	 * it moves the highlight.
	 */
	int selectedIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(R.layout.ys_live_layout);
		// Sets the shared AppConfig.liveSource from a string resource before any load starts.
		AppConfig.liveSource=getResources().getString(R.string.hulianwang);
		// Created before initViews, because the retry listener set up there and loadLiveData both
		// post to it.
		handler = new Handler(getMainLooper(), handlerCallback);
		initViews();
		// The first load goes through the handler, so loadLiveData runs after onCreate has
		// returned instead of inside it.
		handler.sendEmptyMessage(MSG_LOAD_START);
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.wait_load_dlg);
		noDataLayout = (RelativeLayout) findViewById(R.id.have_no_data_layout);
		contentLayout = (LinearLayout) findViewById(R.id.live_content);
		((Button) findViewById(R.id.have_no_net_retry))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Retry takes the same path as the first load.
						handler.sendEmptyMessage(MSG_LOAD_START);
					}
				});
		titleBar = (CommTitle) findViewById(R.id.live_commtitle);
		titleBar.showRightBtn();
		titleBar.setRightImg(R.drawable.ys_ic_search);
		titleBar.setTitle("网络直播");
		channelListView = (ListView) findViewById(R.id.live_left_listview);
		contentListView = (PinnedHeaderListView) findViewById(R.id.live_right_listview);
		titleBar.getBackBtn().setOnClickListener(this);
		titleBar.getRightBtn().setOnClickListener(this);
	}

	/**
	 * Dispatches on msg.what and returns true for every code. MSG_NO_NETWORK leaves loading as it
	 * is because no request was started on that path.
	 */
	private final Handler.Callback handlerCallback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_START: // 频道数据请求
				loadLiveData();
				break;
			case MSG_DATA_READY:
				loading = false;
				showContent(true);// 显示数据视图
				initAdapters();
				break;
			case MSG_ERROR:
				loading = false;
				showContent(false);
				break;
			case MSG_NO_NETWORK:
				showContent(false);
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * With no network, shows a toast and posts MSG_NO_NETWORK without sending a request. Otherwise
	 * shows the loading layout, hides the no-data view and sends an async request through
	 * getAsyncAs, with api version v4 and the app's version name, to AppConfig.liveUrl, to be
	 * parsed as LiveEntity.
	 */
	final void loadLiveData() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(MSG_NO_NETWORK);
			return;
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		RequestBuilder apiRequest = ApiRequests.buildRequest();
		apiRequest.setApiVersion("v4");
		apiRequest.setUrl(AppConfig.liveUrl);
		apiRequest.setAppVersion(AppUtils.getVersionName(getApplicationContext()));
		
		OkHttpManager.getAsyncAs(apiRequest, LiveEntity.class, new LiveDataCallback());
	}

	/**
	 * Always hides the loading layout, then passes the content and no-data layouts, the handler,
	 * MSG_LOAD_START and bSuccess to NetworkUtils.showNoDataView.
	 */
	private void showContent(boolean bSuccess) {
		loadingLayout.setVisibility(View.GONE);
		NetworkUtils.showNoDataView(contentLayout, noDataLayout, handler, MSG_LOAD_START, bSuccess,
				false);
	}

	/** 初始化Adapters */
	final void initAdapters() {
		// An empty tab list posts MSG_ERROR, which is handled after this method returns; the
		// adapters below are still built.
		if(tabNames.size() == 0){
			handler.sendEmptyMessage(MSG_ERROR);
		}
		contentAdapter = new LiveContentAdapter(LiveFragmentActivity.this, tabNames, liveBeansByTab);
		contentListView.setAdapter(contentAdapter);
		contentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a stream row highlights the channel given by that row's tabIndex.
				LiveBean bean = (LiveBean) contentAdapter.getItem(arg2);
				selectLeftItem(bean.tabIndex);
			}
		});
		contentListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Maps the first visible row to its section, and only a result of 0 or more moves
				// the highlight. Example: if getCurrentSectionPosition(7) returns 2, channel row 2
				// is highlighted.
				int position = contentAdapter
						.getCurrentSectionPosition(firstVisibleItem);

				if (position >= 0) {
					selectLeftItem(position);
				}
			}
		});
		channelListView.setAdapter(new LiveChannelAdapter(LiveFragmentActivity.this, tabNames));
		channelListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the channel position unchanged to setSelection on the content list.
				contentListView.setSelection(position);
			}
		});
	}

	/**
	 * getChildAt indexes visible child views, not adapter positions, so a row that is off screen
	 * returns null and is skipped. Example: with selectedIndex 1 and position 3, row 1's inner
	 * view and background are reset to 0 (transparent), then row 3's inner view gets btn_bg_3097fd
	 * and its background turns white.
	 */
	private void selectLeftItem(int position) {
		View oldItem = channelListView.getChildAt(selectedIndex);
		if (oldItem != null) {
			oldItem.findViewById(R.id.live_left_listview_item_view)
					.setBackgroundColor(0);
			oldItem.setBackgroundColor(0);
		}
		selectedIndex = position;
		View newItem = channelListView.getChildAt(selectedIndex);
		if (newItem != null) {
			newItem.findViewById(R.id.live_left_listview_item_view)
					.setBackgroundColor(getResources().getColor(R.color.btn_bg_3097fd));
			newItem.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against the title bar's back and search buttons.
		if (v == titleBar.getBackBtn()) {
			Navigator.goBack(this);
		} else if (v == titleBar.getRightBtn()) {// 搜索
			MobclickAgent.onEvent(this, "index_sousuo");
			startActivity(new Intent(this, SearchFragmentActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("index_live_zhibo");
		EventStatistics.reportResume(this);
		Statistics.onEvent(this, getResources().getString(R.string.event_zb_visit_quantity));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("index_live_zhibo");
		EventStatistics.reportPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes the screen with the reverse slide animation and consumes the event; every
		// other key goes to the superclass.
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 直播数据请求回调
	 */
	private class LiveDataCallback extends SimpleCallback {

		@Override
		public void onStart() {
			// Shows the loading layout if it is not already visible, for example when the request
			// does not start from loadLiveData.
			if (loadingLayout.getVisibility() != View.VISIBLE) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(Call call, int code, Object result) {
			LiveEntity liveEntity;
			liveEntity = (LiveEntity) result;
			handleResponse(liveEntity);
		}

		@Override
		public void onFailed(Call call, Exception e) {
			// A failed request posts MSG_ERROR, which clears loading and shows the no-data view.
			handler.sendEmptyMessage(MSG_ERROR);
		}

		@Override
		public void onFinish() {

		}
	}

	private void handleResponse(LiveEntity liveEntity) {
		// Only the status string "200" counts as success. A null entity or any other status posts
		// MSG_ERROR and leaves the tab data unchanged.
		if (liveEntity == null || !"200".equals(liveEntity.getStatus())) {
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		LiveEntity.InfoEntity infoEntity = liveEntity.getInfo();
		
		// 解析tabTitles
		fillTabNames(infoEntity);
		//解析livebeans
		fillLiveBeans(infoEntity);

		// Posted only after both fills are done, so the adapters are built from complete data. It
		// is also posted when info is null; then nothing is added, and initAdapters reports an
		// empty tab list with MSG_ERROR.
		handler.sendEmptyMessage(MSG_DATA_READY);
	}

	/**
	 * Stores nothing unless info, hot and others are all non-null. Each LiveBeanEntity is wrapped
	 * in a LiveBean: hot goes under key 0, and others.get(i) goes under key i+1 through the j
	 * counter. Example: two entries in others give keys 0, 1 and 2.
	 */
	private void fillLiveBeans(LiveEntity.InfoEntity infoEntity) {
		// 填充热门LiveBean
		if (infoEntity != null
				&& infoEntity.getHot() != null
				&& infoEntity.getOthers() != null) {
			
			List<LiveEntity.InfoEntity.LiveBeanEntity> hotLiveList = infoEntity.getHot();
			List<LiveBean> hotLiveIteams = new ArrayList<LiveBean>();
			for (int i = 0; i < hotLiveList.size(); i++) {
				LiveEntity.InfoEntity.LiveBeanEntity hotLiveBean = hotLiveList.get(i);
				hotLiveIteams.add(new LiveBean(hotLiveBean));
			}
			liveBeansByTab.put(0, hotLiveIteams);
			// 填充其他LiveBean
			List<LiveEntity.InfoEntity.OtherEntity> otherList = infoEntity.getOthers();
			for (int i = 0, j = 1; i < otherList.size(); i++, j++) {
				
				List<LiveEntity.InfoEntity.LiveBeanEntity> liveList = otherList.get(i).getList();
				List<LiveBean> contentIteams = new ArrayList<LiveBean>();
				for (int k = 0; k < liveList.size(); k++) {
					LiveEntity.InfoEntity.LiveBeanEntity liveBean = liveList.get(k);
					contentIteams.add(new LiveBean(liveBean));
				}
				liveBeansByTab.put(j, contentIteams);
			}
		}
	}

	/**
	 * Uses the same non-null check as fillLiveBeans, so names line up with bean keys. It adds the
	 * fixed hot title first, then each tag name cut to its first two characters; a four-character
	 * tag keeps only its first two.
	 */
	private void fillTabNames(LiveEntity.InfoEntity infoEntity) {
		
		if (infoEntity != null
				&& infoEntity.getHot() != null
				&& infoEntity.getOthers() != null) {
			
			tabNames.add("热门");
			List<LiveEntity.InfoEntity.OtherEntity> otherList = infoEntity.getOthers();
			Log.e("error", otherList.toString());
			for(int i = 0;i< otherList.size();i++){				
			String tagString = otherList.get(i).getTag_name();
			// An empty tag name ends the method, so no names after it are added.
			if(TextUtils.isEmpty(tagString)) return;
			if (tagString.length() > 2) {
				tagString = tagString.substring(0, 2);
			}
			tabNames.add(tagString);
		}
		}
	}
}
