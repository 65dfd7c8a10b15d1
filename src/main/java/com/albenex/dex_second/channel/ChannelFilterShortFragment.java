/*
 * Shows a paged list of short videos for the filter chosen in a horizontal tab strip. setup reads
 * the arguments, builds the views and loads the first page. requestData skips page numbers already
 * requested and passes requestType into the request. requestCallback drops responses for an old
 * filter or page, stores the result in videoList and totalCount, and posts a message code to the
 * main-thread handler. The handler then replaces or appends the list and advances pageNo and
 * hasMore. A tab click writes the tab into the shared filterItem and calls setFilter, which resets
 * paging before reloading.
 */
package com.albenex.dex_second.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albenex.R;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.FilterTabEntity;
import com.albenex.dex_second.activity.ChannelFilterActivity;
import com.albenex.dex_second.adapter.FilterShortAdapter;
import com.albenex.dex_second.adapter.TextFilterAdapter;
import com.albenex.dex_second.bean.common.FilterShortEntity;
import com.albenex.dex_second.bean.common.FilterShortListEntity;
import com.albenex.net.ApiParams;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.FullLinearLayoutManager;
import com.albenex.wxapi.XListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChannelFilterShortFragment extends BaseChannelFragment implements
		XListView.RefreshListener {

    private int totalCount = 0;// 总数
	private int pageNo = 1;//请求第几页数据
	private int pageSize = 20;//每页请求数量
	private int requestType = 1;//请求类型：1:首次加载,2:加载更多,3:下拉刷新,4:切换筛选,5:重试请求
    private boolean hasMore = false;
	
    private String filterTypeName = null;// 视频分类

    private ArrayList<FilterTabEntity.InfoEntity.ShortVideoFilterEntity> filterInfoList;// 标签信息
	private List<FilterShortEntity.ListEntity> videoList;// 视频列表

	/**
	 * Holds page numbers as strings. Filter changes, pull refresh and the failure messages 2 and 3
	 * clear it, so page 1 can be requested again after any of these.
	 */
	private List<String> requestedPages = new ArrayList<>();// 保存请求过的分页参数，不能重复请求
	
	private View rootView = null;

	private Activity activity = null;

	private RecyclerView tabRecyclerView = null;// 标签recyclerview
	private XListView listView = null;// 视频列表listview
	private CommErrorView errorView = null;// 出错提示框
	private CommLoading loadingView = null;


	private FilterItemEntity filterItem = null;// 标签组合

	private FilterShortAdapter tabAdapter = null;
	private TextFilterAdapter shortAdapter = null;

	private ApiRequests requestClient = new ApiRequests();

	/**
	 * Message codes: 1 means a page with a total arrived, 2 means a failed request or an exception
	 * while parsing, 3 means no network, and 4 means an empty or non-200 response.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				handleLoadResult();
				break;
			case 2: {
				requestedPages.clear();
				hasMore = false;
                loadingView.hideLoading();
                notifyCountChanged("0");
				errorView.setErrorType(1);
			}
				break;
			case 3: {
				requestedPages.clear();
				hasMore = false;
                loadingView.hideLoading();
                notifyCountChanged("0");
				errorView.setErrorType(5);
			}
				break;
			case 4: {
				listView.setFooterShow(false);
                loadingView.hideLoading();
				// An empty or failed later page only hides the footer and keeps the rows already
				// shown. Only an empty first page clears the list and shows the no-data error.
				if (pageNo == 1) {
					requestedPages.clear();
					tabAdapter.clearData();
                    notifyCountChanged("0");
					errorView.setErrorType(6);
					errorView.setErrorMsg(activity.getResources().getString(R.string.commerror_filter_nodata));
				}
			}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		while (this.activity == null) {
			if (this.getActivity() != null) {
				this.activity = this.getActivity();
				break;
			}
		}
	}
	
	@Override
	public void onViewCreated(@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setup();
	}
	
	@Override
	public @Nullable  View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ys_channel_filter_fragment_short_layout, container, false);
		return rootView;
	}

    private void setup() {
		// readArguments must run before initViews, because the adapters are built from
		// filterTypeName and filterInfoList.
		readArguments();
		initViews();
		bindListeners();
        loadInitialData();

        EventStatistics.reportFilterVisitorClick(activity, filterTypeName);
    }
	
	@SuppressWarnings("unchecked")
	private void readArguments() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			filterInfoList = (ArrayList<FilterTabEntity.InfoEntity.ShortVideoFilterEntity>) bundle.getSerializable("key_filter_info_short");
            filterItem = bundle.getParcelable("key_filter_item_entity");
            filterTypeName = bundle.getString("key_filter_type_name");

			// A filterItem is only created when arguments exist. Without a bundle it stays null,
			// which is why scrollToSelectedTab and the tab click check for null.
			if (filterItem == null) {
				filterItem = new FilterItemEntity();
			}
		}
	}
	
	private void initViews() {
		tabRecyclerView = (RecyclerView) rootView.findViewById(R.id.channel_filter_sv_recycleview);
		listView = (XListView) rootView.findViewById(R.id.channel_filter_sv_listview);
		errorView = (CommErrorView) rootView.findViewById(R.id.channel_filter_sv_errorpage);
		loadingView = (CommLoading) rootView.findViewById(R.id.channel_filter_sv_commloading);

		tabAdapter = new FilterShortAdapter(activity);
        tabAdapter.setFirstName(filterTypeName);

		final FullLinearLayoutManager layoutManager = new FullLinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

	    shortAdapter = new TextFilterAdapter(filterInfoList);
		shortAdapter.setOnItemSelectedListener(itemClickListener);

		tabRecyclerView.setAdapter(shortAdapter);
		tabRecyclerView.setLayoutManager(layoutManager);

		// 滚到已经选中的tab
		handler.post(new Runnable() {
			@Override
			public void run() {
				scrollToSelectedTab();
			}
		});
	}

	private void scrollToSelectedTab() {
		if (filterItem != null) {
			String shortvideoId = filterItem.getShortvideoId();
			if (TextUtils.isEmpty(shortvideoId)) {
				shortvideoId = "";
			}

			// The position from selectById also indexes filterInfoList. If that index is out of
			// range or the list is null, the catch leaves the second name unchanged.
			int tabPos = shortAdapter.selectById(shortvideoId);
            tabRecyclerView.smoothScrollToPosition(tabPos);
            try {
                tabAdapter.setSecondName(filterInfoList.get(tabPos).getName() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	private void bindListeners() {
		listView.setXListViewListener(this);
		listView.setOnScrollListener(scrollListener);
		errorView.setOnRetryListener(retryListener);
	}
	
	private void requestData() {
		if (NetworkUtils2.isNetworkAvailable(activity)) {
			// If this page number was already requested, nothing is sent. Repeated scroll events
			// at the bottom therefore fire one load per page.
			if (!requestedPages.contains(pageNo + "")) {
				requestedPages.add(pageNo + "");
				
				requestClient.loadShortFilterList(filterItem, pageNo, pageSize, requestType, requestCallback);
			}
		} else {
			hasMore = false;
			handler.obtainMessage(3).sendToTarget();
		}
	}
	
	private void handleLoadResult() {
		// pageNo is still the page just loaded. With pageSize 20 and totalCount 45: page 1 moves
		// to 2, and 40 < 45 moves page 2 to 3. On page 3, 60 < 45 fails, so hasMore becomes false.
		// A first page with 12 rows hides the footer, but pageNo still advances.
		if (1 == pageNo || pageNo * pageSize < totalCount) {
			if (1 == pageNo && videoList.size() < pageSize) {
				listView.setFooterShow(false);
			} else {
				listView.setFooterShow(true);
			}
			
			pageNo ++;
			hasMore = true;
		} else {
			hasMore = false;
			listView.setFooterShow(false);
		}
		
		// Only load-more (2) appends; retryLoad sends a retry past page 1 as 2. First load,
		// refresh, filter change and a first-page retry replace the list.
		switch (requestType) {
		case 1:
		case 3:
        case 5:
			tabAdapter.setData(videoList);
			break;
		case 2:
			tabAdapter.addData(videoList);
			break;
		case 4:
			tabAdapter.setData(videoList);
			
			//重置滚动条
			listView.setVisibility(View.VISIBLE);
			listView.setSelection(0);
			listView.scrollTo(0, 0);
			break;
		}
		
		// The adapter is attached on the first successful result and reused after that.
		if (listView.getAdapter() == null) {
			listView.setAdapter(tabAdapter);
		}
		loadingView.hideLoading();
	}

    private void notifyCountChanged(String totalCount) {
        if (channelFilterListener != null) {
            channelFilterListener.onCountChanged(totalCount);
        }
    }
	
	@Override
	public void loadInitialData() {
		Log.w("info", "首次加载数据...");
		requestType = 1;
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
		requestData();
	}

	@Override
	public void setFilter(FilterItemEntity filterItem) {
		// Paging is reset here because applyFilterSilently keeps pageNo and requestedPages. Called
		// alone, it re-requests the current page number with the new filter, and only if that
		// number is not already recorded.
		if (filterItem != null) {
			this.filterItem = filterItem;
			requestedPages.clear();
			pageNo = 1;

			applyFilterSilently(filterItem);
		}
	}

	@Override
	public void applyFilterSilently(FilterItemEntity filterItem) {
		if (filterItem != null) {
            this.filterItem = filterItem;
            requestType = 4;
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadingView.showLoading();
            requestData();
        }
	}

	@Override
	public void refreshData() {
		if (NetworkUtils2.isNetworkAvailable(activity)) {
			// This relies on the caller resetting pageNo and requestedPages, as onRefresh does.
			// Offline, stopRefresh ends the pull indicator that would otherwise keep spinning.
			requestType = 3;
			requestData();
		} else {
			listView.stopRefresh();
			ToastUtils2.showNoNetwork(activity);
		}
	}

	@Override
	public void onRefresh() {
		Log.w("info", "下拉刷新...");
		requestedPages.clear();
		pageNo = 1;
		refreshData();
	}
	
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void loadMore() {
		Log.w("info", "加载更多...");
		if (NetworkUtils2.isNetworkAvailable(activity)) {
			requestType = 2;
			requestData();
		} else {
			listView.setFooterShow(false);
			ToastUtils2.showNoNetwork(activity);
		}
	}

	@Override
	public void retryLoad() {
		Log.w("info", "重试加载数据...");
		// pageNo only grows after a successful page, so a value above 1 means rows are already on
		// screen.
		requestType = pageNo > 1 ? 2 : 5;
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
		requestData();
	}

	public interface OnItemClickListener {
		void onItemClick(FilterTabEntity.InfoEntity.ShortVideoFilterEntity tabEntity, int position);
	}

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(FilterTabEntity.InfoEntity.ShortVideoFilterEntity tabEntity, int position) {
			Log.w("info", "-->>> click");
			if (filterItem != null && tabEntity != null) {
                tabRecyclerView.smoothScrollToPosition(position);
                shortAdapter.notifyDataSetChanged();
                if (tabAdapter != null) {
                    tabAdapter.setSecondName(tabEntity.getName());
                }

				// The shared filterItem is changed in place, so setFilter and the staleness check
				// in requestCallback both see the new tab.
				filterItem.setShortvideoId(tabEntity.getId());
                filterItem.setShortvideoName(tabEntity.getName());
				setFilter(filterItem);
			}
		}
	};

	private int firstVisible = 0;
	private int visibleCount = 0;
	private int totalItems = 0;
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// This fires only when the scroll state changes while the last visible index reaches
			// the item count. For example, 15 + 5 == 20 starts a load, but only while hasMore is
			// true.
			if (firstVisible + visibleCount == totalItems && hasMore) {
				loadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItems = totalItemCount;
		}
	};

	private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
		@Override
		public void onRetry() {
			retryLoad();
		}
	};

	private SimpleCallback requestCallback = new SimpleCallback() {
		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(Call call, int code, Object result) {
			// 筛选或页码已变，旧请求的结果丢弃
			if (!isCurrentRequest(call, ApiParams.shortFilterParams(filterItem, pageNo, pageSize, filterItem.getChannel()))) {
				return;
			}
			FilterShortListEntity resultEntity = (FilterShortListEntity) result;
			try {
				if (resultEntity != null) {
					if ("200".equals(resultEntity.getStatus())) {
						FilterShortEntity shortEntity = resultEntity.getInfo();
						// A response whose total is empty or the literal "null" is handled like an
						// empty result.
						if (shortEntity != null && !TextUtils.isEmpty(shortEntity.getTotal()) && !"null".equals(shortEntity.getTotal())) {
							videoList = shortEntity.getList();
							
							String total = shortEntity.getTotal();
							if (!TextUtils.isEmpty(total)) {
								// A total that is not numeric makes parseInt throw. The catch
								// below turns that into message 2, the generic error state.
								totalCount = Integer.parseInt(total);
							}

                            notifyCountChanged(total);
								
							if (videoList == null) {
								videoList = new ArrayList<>();
							}
							
							// The page travels to the main thread through the videoList field, not
							// inside the message.
							handler.obtainMessage(1).sendToTarget();
						} else {
							hasMore = false;
							handler.obtainMessage(4).sendToTarget();
						}
					} else {
						hasMore = false;
						handler.obtainMessage(4).sendToTarget();
					}
				} else {
					hasMore = false;
					handler.obtainMessage(4).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(2).sendToTarget();
			}
		}

		@Override
		public void onFinish() {
			// The pull-to-refresh indicator stops after every request, successful or not.
			listView.stopRefresh();
		}

		@Override
		public void onFailed(Call call, Exception e) {
			e.printStackTrace();
			handler.obtainMessage(2).sendToTarget();
		}
	};

    /**
     * This stays null until setChannelFilterListener is called. notifyCountChanged checks for
     * null, so counts are simply dropped until then.
     */
    private ChannelFilterActivity.CountListener channelFilterListener = null;

    @Override
    public void setChannelFilterListener(ChannelFilterActivity.CountListener listener) {
        this.channelFilterListener = listener;
    }
}
