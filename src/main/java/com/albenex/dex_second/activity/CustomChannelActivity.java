/*
 * Shows one custom channel as swipeable pages, one page per category the server returns. onCreate
 * reads the channel name and id from one of three intent sources, builds the title bar, then
 * issues the ad request and the category request without waiting on either. The category callback
 * stores the list in channelList and posts MSG_LOAD_SUCCESS or MSG_ERROR to a main-looper handler,
 * which hides the loading view and then either builds the pager and tabs or shows the error view.
 * Two listeners keep the tabs and the pager on the same index.
 */
package com.albenex.dex_second.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.bean.AdCustomListEntity;
import com.albenex.bean.ChannelInfo;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.ChannelPagerAdapter;
import com.albenex.dex_second.bean.details.CustomChannelInfo;
import com.albenex.dex_second.bean.details.CustomListInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTabsView;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 自定义频道的页面
 * 
 */
public class CustomChannelActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 自定义页面的传递的定制列表的参数
	 */
	public static final String EXTRA_CUSTOM_LIST = "customListIntent";
	
	/**
	 * 网页版本 的标题
	 */
	public static final String EXTRA_WEB_TITLE = "web_title_intent";
	
	/**
	 * 网页版本的 ID
	 */
	public static final String EXTRA_WEB_ID = "web_id_intent";

	/**
	 * First of the three intent sources; when present, its name and search value are used and the
	 * other two sources are not read.
	 */
	private ChannelInfo channelInfo;
	/**
	 * A non-empty value makes both the title back button and the hardware back key open the main
	 * screen instead of finishing; null and empty are treated alike by TextUtils.isEmpty.
	 */
	private String fromKey = "";
	/**
	 * Never reassigned here, so event names come out as channel_top_0, channel_top_1 and so on.
	 */
	private String channelTag = "";
	
	/**
	 * 频道名称
	 */
	private String channelName = "";

	/**
	 * 频道id
	 */
	private String channelId = "";

	private static final int MSG_ERROR = 0x02;

	private static final int MSG_LOAD_SUCCESS = 0x05;
	
	/**
	 * 标题栏
	 */
	private CommTitle titleBar;

	/**
	 * 加载进度图片
	 */
	private CommLoading loadingView;
	
	/**
	 * 内容显示的区域
	 */
	private ViewPager viewPager;
	
	/**
	 * 标签选项卡
	 */
	private CommTabsView tabsView;
	
	private CommErrorView errorView;
	
	/**
	 * Set by showChannelInfo before MSG_LOAD_SUCCESS is posted, and read by showPages when the
	 * handler runs.
	 */
	private List<CustomChannelInfo.InfoEntity.ListEntity> channelList;
	private String eventName;

	/**
	 * Bound to the main looper, so view changes happen on the UI thread whichever thread posts the
	 * message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR:
				loadingView.hideLoading();
				// Type 1 is used for failed or empty loads; the no-network path in loadChannelData
				// uses 5 instead.
				errorView.setErrorType(1);
				break;
			case MSG_LOAD_SUCCESS:
				loadingView.hideLoading();
				errorView.setVisibility(View.GONE);
				// Skips building fragments once isDestroy is set, so a response that arrives late
				// does not attach pages to a finished activity.
				if(!isDestroy){
					showPages();
				}
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
		setContentView(R.layout.ys_custom_channel);
		// Must run before initViews, which puts channelName in the title, and before
		// loadChannelData, which sends channelId.
		readIntentExtras();
		initViews();
		bindListeners();
		loadChannelData();
		// Reports page index 0 up front; later indexes are reported by pageChangeListener.
		eventName = "channel_top_" + channelTag + 0;
		statsParams = new HashMap<>();
		statsParams.clear();
		statsParams.put(eventName, eventName);
		MobclickAgent.onEvent(this, eventName, statsParams);
		EventStatistics.reportCustomVisit(this, channelId);
	}
	
	/**
	 * Shared by onCreate and pageChangeListener; it is cleared before each event, so every event
	 * carries exactly one entry.
	 */
	protected Map<String,String>statsParams = new HashMap<>();

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			channelInfo = bundle.getParcelable("channleData");
			fromKey = bundle.getString("key_from");
		}
		if (channelInfo != null) {
			channelName = channelInfo.getName();
			channelId = channelInfo.getSearch();
			try {
				// getExtras is non-null here because channelInfo can only come from the bundle; a
				// pushid extra additionally records a push-open event keyed by the channel name.
				if (getIntent().getExtras().getString("pushid") != null) {
					Statistics.onEvent(this, "tuisong_custom_" + channelInfo.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//定制列表传递过来的
			Bundle data = bundle;
			// The bundle may be null on this branch, so it is checked before reading the
			// custom-list entry.
			CustomListInfo.InfoEntity.ListEntity customChannel = null;
			if (data != null) {
				customChannel = data.getParcelable(EXTRA_CUSTOM_LIST);
			}
			
			if (customChannel != null) {
				channelName = customChannel.name;
				channelId = customChannel.id;
			} else {
				//网页传递过来的
				channelName = getIntent().getStringExtra(EXTRA_WEB_TITLE);
				channelId = getIntent().getStringExtra(EXTRA_WEB_ID);
			}
		}
	}

	/**
	 * 初始化视图的入口
	 */
	private void initViews() {
		// Only the title, loading and error views are wired here; the pager and tabs are built
		// later in showPages, once data has arrived.
		titleBar = (CommTitle)findViewById(R.id.channel_commtitle);
		titleBar.showRightBtn();
		titleBar.setTitle(channelName);
		titleBar.setRightImg(R.drawable.ys_ic_search);
		
		loadingView = (CommLoading)findViewById(R.id.channel_commloading);
		
		errorView = (CommErrorView)findViewById(R.id.channel_errorpage);
	}

	private void bindListeners() {
		titleBar.getBackBtn().setOnClickListener(this);
		titleBar.getRightBtn().setOnClickListener(this);
		titleBar.getLeftBtn().setOnClickListener(this);
		errorView.setOnRetryListener(retryListener);
	}
	
	/**
	 * 加载频道数据
	 */
	private void loadChannelData() {
		// When offline, no request is sent and the error view shows type 5; retrying calls this
		// method again.
		if (NetworkUtils2.isNetworkAvailable(this)) {
			// 加载广告
			loadCategoryAds();
			// 加载频道的分类数据
			LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
			// Same endpoint as the custom list screen, with act getCategory; the response is
			// parsed into CustomChannelInfo.
			paramsMap.put("act", "getCategory");
			paramsMap.put("id", channelId);
			RequestBuilder requestBuilder = ApiRequests.buildRequest();
			requestBuilder.setApiVersion("v4.3");
			requestBuilder.setAppVersion(MyApplicationLike.versionName);
			requestBuilder.setUrl(AppConfig.CUSTOM_LIST_URL);
			requestBuilder.setParams(paramsMap);
			
			OkHttpManager.getAsyncAs(requestBuilder, CustomChannelInfo.class, channelCallback);
		} else {
			loadingView.hideLoading();
			errorView.setErrorType(5);
			ToastUtils2.showNoNetworkToast(getApplicationContext());
		}
	}
	
	/**
	 * 加载自定义频道的广告列表
	 */
	private void loadCategoryAds(){
		// The response is requested raw and parsed in adListCallback rather than by OkHttpManager.
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
		paramsMap.put("custom_id", channelId);
		paramsMap.put("act", "getCustomSort");
		RequestBuilder requestBuilder = ApiRequests.buildRequest();
		requestBuilder.setApiVersion("v4.8");
		requestBuilder.setAppVersion(MyApplicationLike.versionName);
		requestBuilder.setUrl(AppConfig.AD_URL);
		requestBuilder.setParams(paramsMap);
		
		OkHttpManager.postAsyncRaw(requestBuilder, adListCallback);
	}
	
	private SimpleCallback adListCallback = new SimpleCallback() {
		@Override
		public void onSuccess(Call call, int resultCode, Object object) {
			String adJson = (String) object;
			Log.i("info", "自定义频道广告列表 = " + adJson);
			// Parses into the singleton's own class and stores the result back through
			// setInstance, so code that reads AdCustomListEntity.getInstance sees the new ads; a
			// failed request leaves the singleton unchanged.
			AdCustomListEntity adCustomListEntity = (AdCustomListEntity) JsonUtils.fromJson(adJson, AdCustomListEntity.getInstance().getClass());
			AdCustomListEntity.getInstance().setInstance(adCustomListEntity);
		}

		@Override
		public void onFailed(Call call, Exception exp) {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onStart() {
		}
	};
	
	/**
	 * onStart shows the loading view and onFinish hides it; results reach the screen only through
	 * handler messages.
	 */
	private SimpleCallback channelCallback = new SimpleCallback() {
		@Override
		public void onStart() {
			loadingView.showLoading();
		}
		
		@Override
		public void onSuccess(Call call, int resultCode, Object object) {
			CustomChannelInfo info = (CustomChannelInfo)object;
			showChannelInfo(info);
		}
		
		@Override
		public void onFailed(Call call, Exception exp) {
			handler.obtainMessage(MSG_ERROR).sendToTarget();
		}
		
		@Override
		public void onFinish() {
			loadingView.hideLoading();
		}
	}; 
	
	/**
	 * 处理频道数据，成功时通知显示页面，否则显示错误页
	 */
	private void showChannelInfo(CustomChannelInfo info) {
		// The status must be the string "200"; any of the three checks failing shows the error
		// view.
		if (info == null || !info.getStatus().equals("200") || info.getInfo() == null) {
			handler.obtainMessage(MSG_ERROR).sendToTarget();
			return;
		}
		channelList = info.getInfo().getList();
		//这一句执行完，则显示内容和选项卡
		handler.obtainMessage(MSG_LOAD_SUCCESS).sendToTarget();
		
	}
	
	/**
	 * 显示页面内容，只有一页时不显示选项卡
	 */
	private void showPages(){
		// A successful response with an empty list still ends on the error view.
		if (channelList == null || channelList.size() <= 0) {
			handler.obtainMessage(MSG_ERROR).sendToTarget();
			return;
		}
		FragmentManager fag = getSupportFragmentManager();
		//显示内容
		viewPager = (ViewPager)findViewById(R.id.channel_viewpager);
		ChannelPagerAdapter adapter = new ChannelPagerAdapter(fag, channelList);
		viewPager.setAdapter(adapter);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		//显示选项卡
		if (channelList== null || channelList.size() <= 1) {
			//只有一页时，不显示选项卡
		} else {
			// Tabs are added to the layout at run time only for two or more pages; with a single
			// page, tabsView stays null.
			RelativeLayout commRlyt = (RelativeLayout)findViewById(R.id.channel_comm_rlyt);
			tabsView = new CommTabsView(this, false);
			tabsView.setCustomChannels(channelList, false);
			commRlyt.addView(tabsView);
			tabsView.setOnChangedListener(tabsChangeListener);
		}
		// Swiping reports the page and highlights the matching tab, while tabsChangeListener moves
		// the pager when a tab is chosen.
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 选项卡标签页选中的监听器
	 */
	private CommTabsView.OnTabChangedListener tabsChangeListener = new CommTabsView.OnTabChangedListener() {
		@Override
		public void onTabSelected(int index) {
			// A tab click scrolls with animation; onTabRestored jumps there without one.
			viewPager.setCurrentItem(index);
		}

		@Override
		public void onTabRestored(int index) {
			viewPager.setCurrentItem(index , false);
		}
	};

	/**
	 * 点击页面的回调
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Same branching as the hardware back key in onKeyDown.
		if (id == titleBar.getBackId()) {//返回按钮
			if (!TextUtils.isEmpty(fromKey)) {
				Navigator.openMainWithCategory(this ,"");
			}else{
				Navigator.finishWithSlideAnimation(this);
			}
		} else if (id == titleBar.getRightId()) {//搜索按钮
			Navigator.startSearchActivity((Context) this);
		}
	}

	/**
	 * 页面切换的回调
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			try {
				// Recomputed for each selected page; for example, position 2 gives channel_top_2.
				eventName = "channel_top_" + channelTag + position;

				statsParams.clear();
				statsParams.put(eventName, eventName);
				MobclickAgent.onEvent(CustomChannelActivity.this, eventName, statsParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//滑动另一个，则使选项卡，高亮显示
			tabsView.selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	};
	
	private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
		@Override
		public void onRetry() {
			// Reruns the whole load, including the ad request.
			errorView.setVisibility(View.GONE);
			loadChannelData();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true; other keys return false without reaching
		// super.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			if (!TextUtils.isEmpty(fromKey)) {
				Navigator.openMainWithCategory(this ,"");
			}else{
				Navigator.finishWithSlideAnimation(this);
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
	}
	
}
