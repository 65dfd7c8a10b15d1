/*
 * Shows the filter choices for one channel and lets the user edit a FilterItemEntity before
 * returning to the filter list. onCreate reads the entity from the intent, builds the views, then
 * requests the filter tabs. requestCallback turns the response into message codes 0x01 (data),
 * 0x02 (failure) or 0x03 (no network) for uiHandler on the main looper. On data, each option list
 * gets its current choice marked from the saved py values and a title item prepended, and is
 * wrapped as a FilterInfoEntity for FilterInfoAdapter. Taps in the adapter come back through
 * filterChangeListener and only update filterItem; the OK button passes filterItem to
 * Navigator.openChannelFilter and closes the page.
 */
package com.albenex.dex_second.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.FilterTabEntity;
import com.albenex.bean.FilterTabEntity.InfoEntity;
import com.albenex.bean.FilterTabEntity.InfoEntity.FilterTabItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.adapter.FilterInfoAdapter;
import com.albenex.dex_second.bean.FilterInfoEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 频道-筛选具体内容
 * 
 */
public class ChannelFilterInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the selections that are shown, edited and finally handed back; readIntentExtras may
	 * replace it with the parceled instance and leaves it non-null afterwards.
	 */
	private FilterItemEntity filterItem = new FilterItemEntity(); // 筛选字段实例
	private String channel = ""; // 频道
	private String categoryPy = "";
	private String districtPy = "";
	private String statePy = "";
	private String stationPy = "";
	private String yearPy = "";
	/**
	 * The six py fields are copies of the incoming selection taken once in applyFilterItem; they
	 * seed selectMatchingOption and are not updated when the user changes a choice.
	 */
	private String sourcePy = "";

	private boolean isShortVideo = false;

	private CommTitle commTitle = null;
	private TextView okButton = null;

	private FilterInfoAdapter filterAdapter = null;
	private List<FilterInfoEntity> filterInfoList = new ArrayList<FilterInfoEntity>();

	private ApiRequests filterRequest = new ApiRequests();

	private CommErrorView errorView = null;
	private CommLoading loadingView = null;

	/**
	 * Bound to the main looper, so the network callback can post from any thread and the views are
	 * still touched on the UI thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x01:
					//加载数据成功
					if (!isDestroy) {
						InfoEntity data = (InfoEntity) msg.obj;

						loadingView.dismiss();
						errorView.setVisibility(View.GONE);
						bindFilterInfo(data);
					}
					break;

				case 0x02:
					//获取数据失败
					loadingView.dismiss();
					errorView.setErrorType(1);
					break;

				case 0x03:
					//没有网络
					loadingView.dismiss();
					errorView.setErrorType(5);
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_channel_filter_info_layout);
		initData();
	}

	/**
	 * Order matters: readIntentExtras sets channel and filterItem, which initViews uses for the
	 * title, and initViews must create loadingView before requestFilterInfo calls show() on it.
	 */
	private void initData() {
		readIntentExtras();
		initViews();
		bindListeners();
		requestFilterInfo();
	}

	/**
	 * When the bundle exists but lacks the parcelable, filterItem becomes an empty item and every py
	 * field is reset to "". The channel counts as short video whenever its name contains "shortvideo".
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			filterItem = (FilterItemEntity) bundle.getParcelable("key_filter_item_entity");
			if (filterItem != null) {
				channel = filterItem.getChannel();

				if (channel != null) {
					isShortVideo = channel.contains("shortvideo");
				}
			}
		}

		applyFilterItem(filterItem);
		// Replacing null only after applyFilterItem keeps the null branch reachable, while the
		// setters in applySelectedOption and filterChangeListener still get a non-null target.
		if (filterItem == null) {
			filterItem = new FilterItemEntity();
		}
	}

	private void applyFilterItem(FilterItemEntity data) {
		//初始化相应字段的值
		if (data != null) {
			categoryPy = data.getCategoryPy();
			districtPy = data.getDistrictPy();
			statePy = data.getStatePy();
			stationPy = data.getStationPy();
			yearPy = data.getYearPy();
			sourcePy = data.getSourcePy();
		} else {
			categoryPy = "";
			districtPy = "";
			statePy = "";
			stationPy = "";
			yearPy = "";
			sourcePy = "";
		}
	}

	/**
	 * Groups are appended to filterInfoList in the type order 1, 2, 5, 3, 6, 4 (type, region,
	 * time, channel, merchant, fee), each only if the server sent that list. The list is not
	 * cleared here, so the adapter gets every group added so far.
	 */
	private void bindFilterInfo(InfoEntity info) {
		if (info != null) {
			String channel = info.getChannel();
			List<FilterTabItemEntity> category = info.getCategory();
			List<FilterTabItemEntity> district = info.getDistrict();
			List<FilterTabItemEntity> year = info.getYear();
			List<FilterTabItemEntity> state = info.getState();
			List<FilterTabItemEntity> station = info.getStation();
			List<FilterTabItemEntity> source = info.getSource();

			//添加类型列表
			Log.w("info", "categoryPy = " + categoryPy);
			if (category != null) {
				// Selection runs before addAllOptionGroup prepends its title item, so that item is
				// never matched or picked as the default.
				selectMatchingOption(1, categoryPy, category);
				addAllOptionGroup(1, channel, "类型", category);
			}

			//添加地区列表
			Log.w("info", "districtPy = " + districtPy);
			if (district != null) {
				selectMatchingOption(2, districtPy, district);
				addAllOptionGroup(2, channel, "地区", district);
			}

			//添加年份列表
			Log.w("info", "statePy = " + statePy);
			if (year != null) {
				selectMatchingOption(5, yearPy, year);
				addAllOptionGroup(5, channel, "时间", year);
			}

			//添加频道列表
			Log.w("info", "stationPy = " + stationPy);
			if (station != null) {
				selectMatchingOption(3, stationPy, station);
				addAllOptionGroup(3, channel, "频道", station);
			}

			//添加商家列表
			Log.w("info", "yearPy = " + yearPy);
			if (source != null) {
				selectMatchingOption(6, sourcePy, source);
				addAllOptionGroup(6, channel, "商家", source);
			}

			//添加资费列表
			Log.w("info", "sourcePy = " + sourcePy);
			if (state != null) {
				selectMatchingOption(4, statePy, state);
				addAllOptionGroup(4, channel, "资费", state);
			}
		}

		if (filterAdapter != null) {
			filterAdapter.setItems(filterInfoList);
		}
	}

	/**
	 * Sends both isShortVideo and the shortvideo value from filterItem; this first load passes 1
	 * as the fourth argument where the retry path passes 5.
	 */
	private void requestFilterInfo() {
		loadingView.show();

		if (NetworkUtils2.isNetworkAvailable(this)) {
			String shortvideo = "";
			if (filterItem != null) {
				shortvideo = filterItem.getShortvideo();
			}
			filterRequest.loadFilterTabs(channel, isShortVideo, shortvideo, 1, requestCallback);
		} else {
			// Without a network no request is made; code 0x03 lets the handler hide the loading
			// view and show error type 5.
			uiHandler.obtainMessage(0x03).sendToTarget();
			Logger.showToast(getApplicationContext(), "没有可用网络!");
		}
	}

	private void retryRequestFilterInfo() {
		loadingView.show();

		if (NetworkUtils2.isNetworkAvailable(this)) {
			// filterItem is non-null here because readIntentExtras always leaves an instance.
			filterRequest.loadFilterTabs(channel, isShortVideo, filterItem.getShortvideo(), 5, requestCallback);
		} else {
			uiHandler.obtainMessage(0x03).sendToTarget();
			Logger.showToast(getApplicationContext(), "没有可用网络!");
		}
	}

	/**
	 * Clears every item's selected flag, then picks the item whose py equals the trimmed saved py,
	 * falling back to the item with an empty py; with several matches the last one wins. Example:
	 * saved py " abc " selects the item with py "abc"; a saved py the server does not offer, or an
	 * empty one, selects the empty-py item. If neither exists, nothing is marked and filterItem
	 * keeps its old value for that type.
	 */
	private void selectMatchingOption(int type, String py, List<FilterTabItemEntity> list) {
		FilterTabItemEntity selectOption = null;
		FilterTabItemEntity defaultOption = null;

		for (FilterTabItemEntity itemEntity : list) {
			itemEntity.setSected(false);

			String itemPy = itemEntity.getPy();

			if (!TextUtils.isEmpty(py) && itemPy.equals(py.trim())) {
				selectOption = itemEntity;
			}

			//是否为【全部】选项
			if (TextUtils.isEmpty(itemEntity.getPy())) {
				defaultOption = itemEntity;
			}
		}

		//选择相应的值
		if (selectOption != null) {
			applySelectedOption(type, selectOption);
		} else {
			Log.e("info", "不存在筛选项，默认重置成全部");
			applySelectedOption(type, defaultOption);
		}
	}

	/**
	 * Marks the option and writes its py and name into filterItem, so a saved value the server did
	 * not offer is replaced by the default's before the user sees the page. type uses the codes 1
	 * to 6 from bindFilterInfo; any other value only marks the option.
	 */
	private void applySelectedOption(int type, FilterTabItemEntity option) {
		if (option != null) {
			option.setSected(true);
			String py = option.getPy();
			String name = option.getName();

			switch (type) {
				case 1://类型
					filterItem.setCategoryPy(py);
					filterItem.setCategoryName(name);
					break;

				case 2://地区
					filterItem.setDistrictPy(py);
					filterItem.setDistrictName(name);
					break;

				case 3://频道
					filterItem.setStationPy(py);
					filterItem.setStationName(name);
					break;

				case 4://资费
					filterItem.setStatePy(py);
					filterItem.setStateName(name);
					break;

				case 5://时间
					filterItem.setYearPy(py);
					filterItem.setYearName(name);
					break;

				case 6://商家
					filterItem.setSourcePy(py);
					filterItem.setSourceName(name);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Mutates the server's list in place: a new item with only its name set to the group title
	 * goes to index 0, and that same list becomes the group's items.
	 */
	private void addAllOptionGroup(int type, String channel, String title, List<FilterTabItemEntity> list) {
		FilterTabItemEntity allOption = new FilterTabItemEntity();
		allOption.setName(title);
		list.add(0, allOption);

		FilterInfoEntity infoEntity = new FilterInfoEntity();
		infoEntity.setType(type);
		infoEntity.setChannel(channel);
		infoEntity.setItemEntity(list);

		filterInfoList.add(infoEntity);
	}

	private void initViews() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.channel_filter_info_recycleview);
		// The adapter gets the same filterInfoList that bindFilterInfo later appends to and passes
		// to setItems.
		filterAdapter = new FilterInfoAdapter(this, filterInfoList);
		filterAdapter.setFilterListener(filterChangeListener);
		recyclerView.setAdapter(filterAdapter);
		recyclerView.setLayoutManager(mLayoutManager);

		okButton = (TextView) findViewById(R.id.channel_filter_info_ok);
		commTitle = (CommTitle) findViewById(R.id.channel_filter_info_commtitle);
		// channel comes from readIntentExtras, so that must have run first.
		commTitle.setTitle(ContentType2.getTypeLabel(channel));
		commTitle.showRightBtn();
		commTitle.setRightImg(R.drawable.ys_ic_search);

		errorView = (CommErrorView) findViewById(R.id.channel_filter_info_errorpage);
		loadingView = (CommLoading) findViewById(R.id.channel_filter_info_commloading);
	}

	private void bindListeners() {
		okButton.setOnClickListener(this);
		commTitle.getBackBtn().setOnClickListener(this);
		commTitle.getRightBtn().setOnClickListener(this);
		errorView.setOnRetryListener(retryListener);
	}
	
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		
		if (clickId == okButton.getId()) {
			// Nothing is sent to the server here; the edited filterItem is handed to the filter
			// page and this one closes.
			Navigator.openChannelFilter(this, filterItem);
			this.finish();
		} else if (clickId == commTitle.getBackId()) {
			this.finish();
		} else if (clickId == commTitle.getRightId()) {
			Navigator.startSearchActivity((Context) this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The page name includes channel, and onPause ends the same name, so each channel is
		// tracked as its own page.
		MobclickAgent.onPageStart("filter_terms_video_type_" + channel);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("filter_terms_video_type_" + channel);
	}
	
	/**
	 * 筛选回调接口
	 * 
	 */
	public interface FilterChangeListener {
		//类型
		void onCategoryChanged(String py, String name);

		//地区
		void onDistrictChanged(String py, String name);

		//年份
		void onYearChanged(String py, String name);

		//频道
		void onStationChanged(String py, String name);

		//资费
		void onStateChanged(String py, String name);

		//商家
		void onSourceChanged(String py, String name);
	}

	/**
	 * Called by FilterInfoAdapter when the user picks an option; each method overwrites one
	 * py/name pair in filterItem and triggers no reload.
	 */
	private FilterChangeListener filterChangeListener = new FilterChangeListener() {

		@Override
		public void onCategoryChanged(String py, String name) {
			filterItem.setCategoryPy(py);
			filterItem.setCategoryName(name);
		}

		@Override
		public void onDistrictChanged(String py, String name) {
			filterItem.setDistrictPy(py);
			filterItem.setDistrictName(name);
		}

		@Override
		public void onYearChanged(String py, String name) {
			filterItem.setYearPy(py);
			filterItem.setYearName(name);
		}

		@Override
		public void onStationChanged(String py, String name) {
			filterItem.setStationPy(py);
			filterItem.setStationName(name);
		}

		@Override
		public void onStateChanged(String py, String name) {
			filterItem.setStatePy(py);
			filterItem.setStateName(name);
		}

		@Override
		public void onSourceChanged(String py, String name) {
			filterItem.setSourcePy(py);
			filterItem.setSourceName(name);
		}
	};

	/**
	 * Only a non-null FilterTabEntity with status "200" and a non-null info posts 0x01 with the
	 * data. Every other outcome, including a cast failure caught below, posts 0x02. The page
	 * argument is not used.
	 */
	private SimpleCallback requestCallback = new SimpleCallback() {

		@Override
		public void onSuccess(Call call, int page, Object object) {
			Log.w("info", "channelFilterActivity onSuccess");

			try {
				FilterTabEntity entity = (FilterTabEntity) object;
				if (entity != null) {
					String status = entity.getStatus();

					if ("200".equals(status)) {
						InfoEntity data = entity.getInfo();
						if (data != null) {
							uiHandler.obtainMessage(0x01, data).sendToTarget();
						} else {
							uiHandler.obtainMessage(0x02).sendToTarget();
						}
					} else {
						uiHandler.obtainMessage(0x02).sendToTarget();
					}
				} else {
					uiHandler.obtainMessage(0x02).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				uiHandler.obtainMessage(0x02).sendToTarget();
			}
		}

		@Override
		public void onFailed(Call call, Exception e) {
			uiHandler.obtainMessage(0x02).sendToTarget();
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}

	};

	/**
	 * Retry from the error view goes through retryRequestFilterInfo, which shows the loading view
	 * again.
	 */
	private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {

		@Override
		public void onRetry() {
			retryRequestFilterInfo();
		}

	};

}
