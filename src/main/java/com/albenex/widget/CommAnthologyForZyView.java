/*
 * Shows an expandable panel that lists a variety show's episodes, fetched page by page from the
 * detail API and grouped under year tabs. Expanding the panel runs init, which fills the shared
 * request map and loads the first page only when the list is still empty. Scrolling to the bottom
 * loads the next page, and picking another year tab starts again at page 1. Requests go out
 * through loadData and sendRequest, and each reply comes back through the main-thread handler,
 * which drops replies to superseded requests, parses the rest in handleResponse and merges them
 * into the list in updateList. currentPage, requestedPages, loading, loadType and requestSeq are
 * shared state that these steps read and update in that order.
 */
package com.albenex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.common.ZongYiEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity.YearListEntity;
import com.albenex.dex_second.bean.details.ZyInfoEntity;
import com.albenex.dex_second.widget.CommTabsView;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.player.BaseOptionView;
import com.albenex.player.adapter.AnthologyZyAdapter;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;
import com.albenex.wxapi.XListViewNoHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 *描述：综艺选集
 **/
public class CommAnthologyForZyView extends BaseOptionView {

	/**定义各种tag**/
	private final String LOG_TAG = "info";

	/**定义常量**/
	public final int MSG_RELOAD = 4;						// handler重新获取网站数据内容
	public final int MSG_FAILED = 5;						// handler请求综艺详情数据获取失败
	public final int MSG_SUCCESS = 10;						// 综艺详情数据请求成功
	public final int MSG_SHOW_LIST = 6;						// handler选集列表数据显示
	public final int MSG_YEAR_LIST = 7;						// handler年份数据添加
	
	/**定义常量**/
	private final int TYPE_REFRESH = 1;

	/**
	 * Appends the fetched page to episodes, while TYPE_REFRESH replaces the whole list instead.
	 */
	private final int TYPE_LOAD_MORE = 2;

	/**
	 * Also takes the year list from the reply, selects its first year and rebuilds the tabs before
	 * filling the list.
	 */
	private final int TYPE_FIRST_LOAD = 3;
	
	/**选集接口请求类型**/
	private int loadType = TYPE_FIRST_LOAD;

	/**
	 * Next page to request, sent as "page"; it advances only after a page is merged in updateList
	 * and resets to 1 when the year changes.
	 */
	private int currentPage = 1;//当前页
	
	/**
	 * Sent as "perpage". A reply shorter than this hides the footer, and load more starts only
	 * once at least this many episodes are listed.
	 */
	private int perPage = 10;// 每页个数

	/**定义变量**/
	private int videoId = 0;// 视频id
	
	private int firstVisibleItem = 0;// listview第一个加载的list item编号
	
	private int visibleItemCount = 0;// listview可视的list item个数
	
	private int totalItemCount = 0;// listview总共的list item个数

	/**
	 * Put in front of each episode's key when looking up download records in markCachedEpisodes.
	 */
	private String cacheKeyPrefix = "";// 缓加载前缀
	
	private String title = "";// 视频名字
	
	private String playSource = "";// 视频播放源
	
	/**
	 * Set from the first year on first load and from the chosen tab after that, then copied into
	 * requestParams before year-specific requests.
	 */
	private String yearId = "";// 加载哪一年的数据
	
	/**是否正在请求数据**/
	private boolean loading = false;

	/**最近一次请求的序号**/
	private volatile int requestSeq = 0;
	
	/**已经进行请求的页码**/
	private List<Integer> requestedPages = new ArrayList<>();

	/**定义集合**/
	private LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();// 请求服务器必要参数

	/**定义数组**/
	private List<DurationListEntity> durationList = new ArrayList<DurationListEntity>();

	/**
	 * All episodes shown so far across pages, whereas durationList holds only the page from the
	 * latest reply.
	 */
	private List<DurationListEntity> episodes = new ArrayList<DurationListEntity>();

	private List<YearListEntity> yearList = new ArrayList<YearListEntity>();

	/**
	 * Tab titles in tab order, so a tab position indexes straight into this list.
	 */
	private List<String> yearTitles = new ArrayList<String>();
	
	/**布局view**/
	private View contentView = null;
	
	/**请求回来的内容**/
	private ZongYiEntity response = null;
	
	/**动漫综艺详情数据**/
	private ZyInfoEntity info = null;
	
	/**定义适配器**/
	private AnthologyZyAdapter episodeAdapter = null;
	
	/**定义ListView**/
	private XListViewNoHeader listView = null;
	
	/**定义TabsView**/
	private CommTabsView tabsView = null;
	
	/**定义接口**/
	private OnEpisodeClickListener episodeClickListener = null;
	
	/**数据加载view**/
	private CommLoading loadingView = null;
	
	/**定义Handler**/
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SUCCESS://请求综艺详情接口数据
					// arg1 carries the sequence number given in sendRequest, so a reply whose
					// request has since been superseded is ignored.
					if (msg.arg1 != requestSeq) {
						break;
					}
					String info = (String) msg.obj;
					// Parsed with loadType, which each sendRequest overwrites, so it matches the
					// newest request.
					handleResponse(info, loadType);
					break;

				case MSG_RELOAD:
					// Reuses the shared parameter map, so the current yearId carries over.
					loadData(requestParams, TYPE_REFRESH);
					break;

				case MSG_FAILED:
					hideLoading();
					loading = false;
					// Forgets the failed page so that the next loadData for it is not skipped as a
					// duplicate.
					requestedPages.remove(Integer.valueOf(currentPage));
					Logger.showToast(mContext, mContext.getResources().getString(R.string.load_data_timeout));
					listView.setFooterShow(false);
					break;

				case MSG_SHOW_LIST:
					loading = false;
					updateList();
					break;

				default:
					break;
			}
		}

	};
	
	/**请求动漫综艺详情接口回调**/
	private SimpleCallback requestCallback = new SimpleCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Call call, int statusCode, Object response) {
			String jsonStr = (String) response;
			Log.d(LOG_TAG, "成功: " + jsonStr);
			handler.obtainMessage(MSG_SUCCESS, jsonStr).sendToTarget();
		}

		@Override
		public void onFailed(Call call, Exception error) {
			// Reached through the wrapper in sendRequest only when the failure belongs to the
			// newest request.
			handler.obtainMessage(MSG_FAILED).sendToTarget();
		}

		@Override
		public void onFinish() {

		}
	};
	
	/**listview item单击时间回调**/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String selectEpisode = episodeAdapter.getSelectedEpisode();
			// Clicking the episode already marked as selected does nothing, so the panel stays
			// open and no listener fires.
			if (selectEpisode.equals(episodes.get(position).getEpisode())) {
				return;
			}
			if (isVisible()) {
				collapse();
			}
			if (episodes != null) {
				DurationListEntity choicedEposode = episodes.get(position);
				if (choicedEposode != null && episodeClickListener != null) {
					episodeClickListener.onEpisodeClick(choicedEposode);
				}
			}
		}

	};
	
	/**listview item滚动监听回调**/
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// 0 is the idle state, so the check runs once scrolling stops rather than on every
			// scroll step.
			if (scrollState == 0) {
				try {
					// 滚动到底部，且已加载的数量不少于每页个数时加载更多
					if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (episodes.size() >= perPage) && !loading) {
						Log.i(LOG_TAG, "loadMore");
						// yearId is written in again so that the next page comes from the year
						// currently shown.
						requestParams.put("yearId", yearId);
						loadData(requestParams, TYPE_LOAD_MORE);
					} else {
						Log.i(LOG_TAG, "removeFooterView");
						listView.setFooterShow(false);
					}

			    } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
			// Kept for onScrollStateChanged, which gets no positions of its own; e.g. first 5, 6
			// visible and 11 in total means the last row is showing.
			firstVisibleItem = firstItem;
			visibleItemCount = visibleCount;
			totalItemCount = totalCount;
		}
	};

	public CommAnthologyForZyView(Context context) {
		super(context);
		initMetrics();
	}

	public CommAnthologyForZyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMetrics();
	}

	public CommAnthologyForZyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMetrics();
	}

	/**
	 * 初始化metrics
	 */
	private void initMetrics() {
		// Layout must be inflated first, because bindAnimationListeners attaches listeners to the
		// listView that initAnimations looks up.
		initAnimations();
		bindAnimationListeners();
	}
	
	/**
	 * 绑定列表监听
	 */
	@Override
	public void bindAnimationListeners() {
		super.bindAnimationListeners();

		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 初始化数据
	 */
	public void init() {
		// Written into the shared map on each expansion; "page" is added later in sendRequest.
		requestParams.put("id", "" + videoId);
		requestParams.put("act", "getPlaySource");
		requestParams.put("playSource", playSource);
		requestParams.put("perpage", "" + perPage);
		requestParams.put("yearId", yearId);
		// Only loads when nothing is shown yet, so opening the panel again does not reload the
		// list.
		if (episodes.size() <= 0) {
			loadData(requestParams, TYPE_FIRST_LOAD);
		}
	}
	
	/**
	 * 初始化布局
	 */
	private void initAnimations() {
		// Inflates into this view itself, so the lookups below search the inflated layout.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.include_commplayer_view_anthology_zy, this);

		panel = (RelativeLayout) findViewById(R.id.commplayer_anthology_zy_rlyt);
		listView = (XListViewNoHeader) findViewById(R.id.commplayer_anthology_zy_listview);
		tabsView = (CommTabsView) findViewById(R.id.commplayer_anthology_zy_tabview);

		tabsView.setBackgroundResource(R.color.translate);

		episodeAdapter = new AnthologyZyAdapter(mContext);
		listView.setAdapter(episodeAdapter);
		listView.setFooterShow(false);

		loadingView = (CommLoading) findViewById(R.id.commplayer_anthology_zy_commloading);
		loadingView.startLoading();
		
		// Loading stays visible from construction until the first page is shown or a failure hides
		// it.
		showLoading();
	}
	
	/**
	 * 显示loading
	 */
	private void showLoading() {
		loadingView.setVisibility(VISIBLE);
	}

	/**
	 * 隐藏loading
	 */
	private void hideLoading() {
		loadingView.setVisibility(GONE);
	}

	/**
	 * 设置选中的剧集
	 * 
	 * @param sel
	 *            选中的剧集
	 */
	public void setSelected(String sel) {
		episodeAdapter.setSelectedEpisode(sel);
	}

	/**
	 * 设置播放参数
	 *
	 * @param videoId 视频id
	 * @param playSource 播放源
	 * @param cacheKeyPrefix 缓存前缀
	 */
	public void setPlayParams(int videoId, String playSource, String cacheKeyPrefix) {
		this.videoId = videoId;
		this.playSource = playSource;
		this.cacheKeyPrefix = cacheKeyPrefix;
	}

	@Override
	public void onExpanded() {
		super.onExpanded();
		// Each expansion runs init, and init skips the request when episodes are already listed.
		init();
	}
	
	/**
	 * 加载数据
	 * 
	 * @param requestParams 请求参数
	 * @param type 请求类型
	 */
	private void loadData(LinkedHashMap<String, String> requestParams, final int type) {
		Log.i(LOG_TAG, "load type : " + type);
		// Set before the checks below; the no-network branch clears it again.
		loading = true;
		if (type != TYPE_LOAD_MORE) {
			listView.setFooterShow(false);
		} else {
			Log.i(LOG_TAG, "load more");
			// Only load more shows the footer; first load and refresh hide it.
			listView.setFooterShow(true);
		}
		if (mContext == null || !NetworkUtils2.isNetworkAvailable(mContext)) {
			listView.setFooterShow(false);
			loading = false;
			if (mContext != null) {
				Logger.showToast(mContext, mContext.getResources().getString(R.string.no_net_warning));
			}
			return;
		}

		Log.i(LOG_TAG, "current page : " + currentPage);
		// A page already in requestedPages is not sent again, so repeated idle scroll events at
		// the bottom send one request per page.
		if (requestedPages.contains(currentPage)) {
			return;
		}

		// Recorded before the reply arrives; MSG_FAILED removes it again so that the page can be
		// retried.
		requestedPages.add(currentPage);
		sendRequest(requestParams, type);
	}
	
	/**
	 * Sets loadType, which handleResponse reads when the reply arrives; replies to earlier requests
	 * are dropped so only the newest is handled. The "page" value goes into the shared map that every caller
	 * passes in.
	 */
	private void sendRequest(LinkedHashMap<String, String> requestParams, final int type) {

		try {

			loadType = type;

			this.requestParams.put("page", "" + currentPage);
			requestParams.remove("sign");
			RequestBuilder builder = ApiRequests.buildRequest();
			builder.setApiVersion("v4.9"); //请求API版本号
			builder.setAppVersion(MyApplicationLike.versionName);//app版本号
			builder.setUrl(AppConfig.ZY_DETAIL_PAGE_URL);
			builder.setParams(requestParams);
			// Each request takes a new number, e.g. page 2 sent as 3 and then a tab change sent as
			// 4, after which a late reply tagged 3 is ignored in handleMessage.
			final int seq = ++requestSeq;
			OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
				@Override
				public void onStart() {
					requestCallback.onStart();
				}

				@Override
				public void onSuccess(Call call, int statusCode, Object response) {
					String jsonStr = (String) response;
					Log.d(LOG_TAG, "成功: " + jsonStr);
					// seq travels as arg1 for the staleness check in handleMessage.
					handler.obtainMessage(MSG_SUCCESS, seq, 0, jsonStr).sendToTarget();
				}

				@Override
				public void onFailed(Call call, Exception error) {
					if (seq == requestSeq) {
						requestCallback.onFailed(call, error);
					}
				}

				@Override
				public void onFinish() {
					requestCallback.onFinish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or posting the request is reported the same way as a
			// network failure.
			handler.obtainMessage(MSG_FAILED).sendToTarget();
		}
	}
	
	/**
	 * Runs on the handler's thread through MSG_SUCCESS; a non-empty page goes on to updateList
	 * through MSG_SHOW_LIST, and a bad reply goes to MSG_FAILED.
	 */
	public void handleResponse(String resInfo, int type) {
		boolean success = false;
		JsonUtils jsonUtils = new JsonUtils();
		response = (ZongYiEntity) jsonUtils.fromJson(resInfo, ZongYiEntity.class);
		if (response != null) {
			int status = response.getStatus();
			// Only status 200 counts as success; a reply that cannot be parsed or has any other
			// status goes to MSG_FAILED.
			if (200 == status) {
				success = true;
			}
		}

		if (success) {
			//请求成功返回的结果集
			info = response.getInfo();

			//得到选集列表
			if (info != null) {
				durationList = info.getDuration_list();
			}

			// Only the first load reads the year list, and its first entry becomes yearId so that
			// later pages stay in that year.
			if (type == TYPE_FIRST_LOAD) {
				yearList = info != null ? info.getYear_list() : null;
				if (yearList == null) {
					yearList = new ArrayList<>();
				}
				if (yearList.size() > 0) {
					yearId = yearList.get(0).getYear();
				}
				handler.sendEmptyMessage(MSG_YEAR_LIST);
			}
			
			int getDurationListSize = durationList.size();
			if (getDurationListSize > 0) {
				// Fewer items than perPage, e.g. 7 of 10, marks the last page, so the load-more
				// footer is hidden.
				if (getDurationListSize < perPage) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listView.setFooterShow(false);
						}
					});
				}
				handler.obtainMessage(MSG_SHOW_LIST).sendToTarget();
			} else {//数据加载为空
				// An empty page adds nothing and leaves currentPage unchanged.
				hideLoading();
				Logger.showToast(mContext, mContext.getString(R.string.drop_down_list_footer_no_more_text));
			}

		} else {
			handler.obtainMessage(MSG_FAILED).sendToTarget();
		}

	}
	
	/**
	 * 动漫综艺详情页更新列表
	 */
	private void updateList() {
		// On first load the tabs are built and any earlier items are cleared, so this page starts
		// the list.
		if (loadType == TYPE_FIRST_LOAD) {
			setupYearTabs();
			episodes.clear();
		}
		// A refresh replaces the list with the new page, while first load and load more append to
		// it.
		if (loadType == TYPE_REFRESH) {
			episodes.clear();
			episodes.addAll(durationList);
		} else {
			episodes.addAll(durationList);
		}

		if (episodes.size() == 0) {
			listView.setFooterShow(false);
		}

		hideLoading();
		// Advances only after a page is merged; e.g. once page 1 is shown, the next load more asks
		// for page 2.
		currentPage++;
		Log.d(LOG_TAG, "currentPage = " + currentPage);

		// Marks are set before setData so that the adapter receives episodes already flagged.
		markCachedEpisodes();
		episodeAdapter.setData(episodes);

		updateContentVisibility();
	}
	
	/**
	 * 标记已经缓存的内容
	 */
	private void markCachedEpisodes() {
		if (episodes == null || episodes.size() <= 0 || cacheKeyPrefix == null) {
			return;
		}
		for (DurationListEntity episode : episodes) {
			// The key is the prefix, then the duration with dashes removed, then "zy"; e.g. prefix
			// P and duration "a-b" give "Pabzy".
			String key = episode.getDuration().replace("-", "");
			if (PlayRecordUtils.getDownloadedVideo(cacheKeyPrefix + key + "zy") != null) {
				episode.setIsLoaded(true);
			}
		}
	}
	
	/**
	 * 判断页面展示内容
	 */
	private void updateContentVisibility() {
		if (episodes == null) {
			return;
		}

		if (episodes.size() > 0) {
			contentView.setVisibility(VISIBLE);
		} else {
			contentView.setVisibility(GONE);
		}
	}
	
	private void setupYearTabs() {
		if (tabsView == null) {
			return;
		}

		int yearCount = yearList.size();
		// Tabs appear only for two or more years; with one year or none the tab bar is hidden.
		if (yearCount > 1) {
			tabsView.setVisibility(VISIBLE);

			yearTitles.clear();
			for (int i = 0; i < yearCount; i ++) {
				YearListEntity year = yearList.get(i);
				if (year != null) {
					yearTitles.add(year.getYear() + "");
				}
			}
			
			tabsView.setTitles(yearTitles);
			tabsView.resetIndicator();
		} else {
			tabsView.setVisibility(GONE);
		}

		// The listener is attached whether the tabs are shown or not.
		tabsView.setOnChangedListener(tabChangeListener);
	}
	
	/**定义TabsView切换监听**/
	private CommTabsView.OnTabChangedListener tabChangeListener = new CommTabsView.OnTabChangedListener() {
		@Override
		public void onTabSelected(int position) {
			// Ignores a position beyond the titles that were built.
			if (position < yearTitles.size()) {
				if (!yearId.equals(yearTitles.get(position))) {
					yearId = yearTitles.get(position);
					requestParams.put("yearId", yearId);
					// Starting at page 1 with an empty requestedPages lets the new year's first
					// page pass the duplicate check in loadData.
					currentPage = 1;
					requestedPages.clear();
					showLoading();
					episodes.clear();
					listView.invalidate();
					// TYPE_REFRESH makes updateList replace the list instead of appending.
					loadData(requestParams, TYPE_REFRESH);
				} else {
					Log.e(LOG_TAG, "click the same item!");
				}
			} else {
				Log.e(LOG_TAG, "error");
			}
		}

		@Override
		public void onTabRestored(int position) {
		}
	};

	/**
	 * The listener receives the clicked episode after the panel collapses.
	 */
	public void setOnItemClickForZyListener(OnEpisodeClickListener listener) {
		this.episodeClickListener = listener;
	}

	/***
	 * 选集单击事件监听接口
	 */
	public interface OnEpisodeClickListener {
		void onEpisodeClick(DurationListEntity episode);
	}
	
}
