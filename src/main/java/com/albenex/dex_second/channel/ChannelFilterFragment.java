/*
 * Lists long videos that match a FilterItemEntity, with a pull-to-refresh XListView, paging when
 * the list is scrolled to its end, the chosen filter names, and a result total. Each entry point
 * (loadInitialData, loadMore, onRefresh/refreshData, setFilter/applyFilterSilently, retryLoad)
 * sets requestType and calls requestData. requestData sends ApiRequests.loadLongFilterList with
 * the current filter, page and pageSize. FilterListCallback parses the reply and posts a message
 * to the handler: 1 for rows, 2 for failure, 3 for no network and 4 for no result, and the handler
 * then updates the views. In handleResult, requestType decides whether the new rows replace or
 * extend the adapter's data. requestedPages keeps a page from being requested twice until a reset,
 * a new filter or an error clears it.
 */
package com.albenex.dex_second.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.activity.ChannelFilterActivity;
import com.albenex.dex_second.adapter.FilterGridAdapter;
import com.albenex.dex_second.bean.common.FilterEntity;
import com.albenex.dex_second.bean.common.FilterLongListEntity;
import com.albenex.net.ApiParams;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.scrollable.FloatView;
import com.albenex.widget.scrollable.ScrollableHelper;
import com.albenex.widget.scrollable.ScrollableLayout;
import com.albenex.wxapi.XListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 长视频筛选
 */
public class ChannelFilterFragment extends BaseChannelFragment implements
        ScrollableHelper.ScrollEnableListener, ScrollableHelper.ScrollStateListener,
        XListView.RefreshListener {
    // 请求参数
    private int total = 0;
    /**
     * The next page to request, 1-based. Only handleResult advances it, after a page loads;
     * onRefresh and setFilter reset it to 1.
     */
    private int page = 1;
    /**
     * Also the threshold in handleResult: a first page with fewer than 21 rows hides the footer.
     */
    private int pageSize = 21;
    /**
     * 1 first load, 2 load more, 3 pull refresh, 4 new filter, 5 retry. 2, and 5 past page 1,
     * append; 1, 3 and 4 replace the list.
     */
    private int requestType = 1;
    private String typeName = null;
    private String channelCode = null;
    /**
     * Set true by handleResult while more pages may follow; scrollListener only calls loadMore
     * when it is true.
     */
    private boolean hasMore = false;
    // 已请求的页数，用于判断是否重复请求
    private List<String> requestedPages = new ArrayList<>();
    // 返回结果
    private List<FilterEntity.ListEntity> filterList;

    private Activity activity = null;
    private View rootView = null;
    private XListView listView = null;
    private FilterGridAdapter adapter = null;
    private CommErrorView errorView = null;
    private CommLoading loadingView = null;
    private FilterItemEntity filter = null; // 筛选条件

    private ScrollableLayout scrollLayout = null;
    private FloatView floatView = null;
    private TextView selectView = null;
    private TextView totalView = null;

    /**
     * Sends the filtered-list requests. Every request uses a new FilterListCallback.
     */
    private ApiRequests requester = new ApiRequests();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取Activity对象
        while (activity == null) {
            if (getActivity() != null){
                // This cached activity is the Context used by the adapter, the network checks, the
                // toasts and showTotal.
                activity = getActivity();
                break;
            }
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ys_channel_filter_fragment_long_layout, container, false);
        return rootView;
    }

    private void initView() {
        // Arguments come first because findViews reads filter to decide whether to show the
        // selected-filter bar. Listeners are bound before loadInitialData, so the first result
        // finds them in place.
        loadArguments();

        findViews();

        bindListeners();

        loadInitialData();

        // channelCode is set in loadArguments; it stays null when the fragment has no arguments.
        EventStatistics.reportFilterVisitorClick(activity, channelCode);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing filter is replaced by an empty FilterItemEntity, so the later isFilter and
            // getChannel calls have an object to work on.
            filter = bundle.getParcelable("key_filter_item_entity");
            typeName = bundle.getString("key_filter_type_name");
            if (filter == null) {
                filter = new FilterItemEntity();
            }

            channelCode = ContentType2.getTypeLabel(filter.getChannel());
        }
    }

    private void findViews() {
        listView = (XListView) rootView.findViewById(R.id.channel_filter_fragment_listview);
        // 不显示加载更多
        listView.setPullLoadEnable(false);
        // 显示下拉刷新
        listView.setPullRefreshEnable(true);

        errorView = (CommErrorView) rootView.findViewById(R.id.channel_filter_commerrorview);
        loadingView = (CommLoading) rootView.findViewById(R.id.channel_filter_fragment_commloading);

        // Created here, but attached to the list only when the first result arrives in
        // handleResult.
        adapter = new FilterGridAdapter(activity);

        scrollLayout = (ScrollableLayout) rootView.findViewById(R.id.channel_filter_fragment_scrolllayout);
        floatView = (FloatView) rootView.findViewById(R.id.channel_filter_fragment_floatview);
        selectView = (TextView) rootView.findViewById(R.id.channel_filter_fragment_selectview);
        totalView = (TextView) rootView.findViewById(R.id.channel_filter_fragment_totalview);

        // The floating bar with the chosen filter names, and its spacer, appear only for an active
        // filter.
        if (filter != null && filter.isFilter()) {
            // 显示已选择筛选项
            showSelected(filter);
            rootView.findViewById(R.id.fill_space).setVisibility(View.VISIBLE);
            floatView.show();
        }
    }

    private void bindListeners() {
        listView.setXListViewListener(this);
        // With pull-load disabled, paging is driven by this scroll listener and not by XListView's
        // own footer.
        listView.setOnScrollListener(scrollListener);
        errorView.setOnRetryListener(retryListener);
        scrollLayout.getHelper().setScrollStateListener((ScrollableHelper.ScrollStateListener) this);
        scrollLayout.getHelper().setScrollEnableListener((ScrollableHelper.ScrollEnableListener) this);
    }

    /**
     * Sends nothing if the current page is already in requestedPages. For example, two loadMore
     * calls for page 2 before the reply arrives send one request, because the first call adds "2".
     * When offline, it posts message 3 instead, which shows the no-network error.
     */
    private void requestData() {
        if(NetworkUtils2.isNetworkAvailable(activity)){
            if (!requestedPages.contains(String.valueOf(page))) {
                requestedPages.add(String.valueOf(page));
                requester.loadLongFilterList(filter, page, pageSize, requestType,
                        new FilterListCallback());
            }
        }else{
            this.hasMore = false;
            this.handler.obtainMessage(3).sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 填充列表
                    handleResult();
                    break;
                case 2: // 请求失败
                    requestedPages.clear();
                    hasMore = false;
                    loadingView.hideLoading();
                    errorView.setErrorType(1);
                    break;
                case 3: // 网络不可用
                    requestedPages.clear();
                    hasMore = false;
                    loadingView.hideLoading();
                    errorView.setErrorType(5);
                    break;
                case 4: // 无结果
                    listView.setFooterShow(false);
                    loadingView.hideLoading();
                    // Only an empty first page clears the list and shows the empty-state message.
                    // An empty later page just hides the footer and keeps the rows already shown.
                    if (page == 1) {
                        requestedPages.clear();
                        adapter.clearData();
                        showTotal("0");
                        // 该错误消息中显示筛选关键字
                        String content = joinFilterNames(filter,"+");
                        Log.w("info", "filterContent = " + content);
                        if (TextUtils.isEmpty(content))
                            content = typeName;
                        errorView.setErrorType(6);
                        errorView.setErrorMsg("未找到\"" + content + "\"的相关作品");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    long lastLoadTime = 0;

    /**
     * For example, with total 50: page 1 with 21 rows shows the footer and moves page to 2; page 2
     * passes, since 2*21=42 is below 50, and moves page to 3; on page 3, 3*21=63 is at least 50,
     * so hasMore becomes false and page stays 3. A first page with under 21 rows hides the footer,
     * but hasMore still becomes true.
     */
    private void handleResult() {
        // Captured before page++ below, so a retry (type 5) can tell whether it reloaded page 1
        // and should replace the rows rather than append them.
        final boolean firstPage = page == 1;
        if (1 != page && page * pageSize >= total) {
            hasMore = false;
            listView.setFooterShow(false);
        } else {
            if (1 == page && filterList.size() < pageSize) {
                listView.setFooterShow(false);
            } else {
                listView.setFooterShow(true);
            }
            page++;
            hasMore = true;
        }
        switch (requestType) {
            case 1:
                adapter.setData(this.filterList);
                break;
            case 2:
                adapter.addData(this.filterList);
                break;
            case 3:
                adapter.setData(this.filterList);
                break;
            case 5:
                if (firstPage) {
                    adapter.setData(this.filterList);
                } else {
                    adapter.addData(this.filterList);
                }
                break;
            case 4:
                // A new filter hid the list in applyFilterSilently, so the list is shown again and
                // both the list and the outer layout scroll back to the top.
                adapter.setData(this.filterList);
                listView.setVisibility(View.VISIBLE);
                listView.setSelection(0);
                listView.scrollTo(0, 0);
                scrollLayout.scrollTo(0, 0);
                break;
            default:
                break;
        }
        // 设置adapter
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        loadingView.hideLoading();

        // The time since loadInitialData; it is only logged.
        long currentTime = System.currentTimeMillis();
        // Time since loadInitialData; only logged.
        long gap = currentTime - lastLoadTime;
        Log.w("info", "long fratment request = " + gap);
        Log.w("info", "long fragment hide()");
    }

    class FilterListCallback extends SimpleCallback {

        @Override
        public void onSuccess(Call call,int code,Object obj) {
            // 筛选或页码已变，旧请求的结果丢弃
            if (!isCurrentRequest(call, ApiParams.longFilterParams(filter, page, pageSize))) {
                return;
            }
            FilterLongListEntity fileterData = (FilterLongListEntity) obj;

            try {
                if (fileterData != null) {
                    if ("200".equals(fileterData.getStatus())) {
                        FilterEntity evt = fileterData.getInfo();
                        // A missing total, or the literal string "null", is treated as no result
                        // and goes to message 4.
                        if (evt != null && !TextUtils.isEmpty(evt.getTotal()) && !"null".equals(evt.getTotal())) {
                            // 获取检索结果总数
                            String totalStr = evt.getTotal();
                            if (!TextUtils.isEmpty(totalStr)) {
                                // A total that is not a number throws here, and the catch below
                                // turns that into message 2.
                                total = Integer.parseInt(totalStr);
                                showTotal(totalStr);
                            } else {
                                showTotal("0");
                            }
                            // 获取列表数据
                            filterList = evt.getList();
                            // Replaced with an empty list, because handleResult calls size() on
                            // it.
                            if (filterList == null) {
                                filterList = new ArrayList<>();
                            }
                            // 解析完毕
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
        public void onFailed(Call call,Exception ex) {
            ex.printStackTrace();
            handler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void onFinish() {
            // Stops the pull-refresh header once the request ends, after the result has been
            // handled.
            listView.stopRefresh();
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * 滑动监听
     */
    private int firstVisibleItem = 0;
    /**
     * These hold the last values from onScroll; onScrollStateChanged reads them to tell whether
     * the last row is on screen.
     */
    private int visibleItemCount = 0;
    private int totalItemCount = 0;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // For example, first 5 + visible 16 == total 21, so the end is reached and the next
            // page loads; any scroll-state change at the end triggers it.
            if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore) {
                loadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firView, int visibleCount, int totalCount) {
            firstVisibleItem = firView;
            visibleItemCount = visibleCount;
            totalItemCount = totalCount;
        }
    };

    @Override
    public void loadInitialData() {
        Log.w("info", "首次加载数据...");
        lastLoadTime = System.currentTimeMillis();
        requestType = 1;
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        Log.w("info", "long fragment show()");
        requestData();
    }

    @Override
    public void setFilter(FilterItemEntity newFilter) {
        // A null filter is ignored. The rootView and floatView checks let this run before the view
        // has been built.
        if (newFilter == null) {
            return;
        }

        filter = newFilter;

        if (!this.filter.isFilter()) {
            // 隐藏筛选浮动层
            if (floatView != null) {
                floatView.hide();
            }
            if (rootView != null) {
                rootView.findViewById(R.id.fill_space).setVisibility(View.GONE);
            }

        } else {
            // 显示筛选浮动层
            if (floatView != null) {
                floatView.show();
            }
            if (rootView != null) {
                rootView.findViewById(R.id.fill_space).setVisibility(View.VISIBLE);
            }
        }

        if (scrollLayout != null) {
            scrollLayout.scrollTo(0, 0); //外层滚动回顶部
        }
        // Starts the new filter from page 1 and clears page records left from the previous filter,
        // which would otherwise block the request.
        requestedPages.clear();
        page = 1;

        showSelected(newFilter);
        applyFilterSilently(newFilter);
    }

    /**
     * 重试
     */
    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {

        @Override
        public void onRetry() {
            retryLoad();
        }
    };

    @Override
    public void retryLoad() {
        // Keeps page as it is, so the request is for the page that failed. Failure already cleared
        // requestedPages, so requestData does send it, and handleResult appends the rows unless
        // that page is 1.
        requestType = 5;
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        requestData();
    }

    /**
     * 显示已选筛选项
     */
    private void showSelected(FilterItemEntity newFilter) {
        // Joined with "/" for the bar; the empty-result message uses "+" instead.
        String content = joinFilterNames(newFilter,"/");
        if (null != selectView) {
            selectView.setText(content);
        }
    }

    private void showTotal(String total) {
        // Fills the total into the channel_filter_total format string.
        String content = String.format(activity.getString(R.string.channel_filter_total), total);
        if (null != totalView) {
            totalView.setText(content);
        }
    }

    @NonNull
    private String joinFilterNames(FilterItemEntity newFilter,String split) {
        String categoryName = newFilter.getCategoryName();
        String districtName = newFilter.getDistrictName();
        String yearName = newFilter.getYearName();
        String stateName = newFilter.getStateName();
        String stationName = newFilter.getStationName();
        String sourceName = newFilter.getSourceName();
        // 动态拼接筛选名称(去除全部)
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(categoryName)) {
            if (!"全部".equals(categoryName)) {
                builder.append(categoryName);
            }
        }
        if (!TextUtils.isEmpty(districtName)) {
            if (!"全部".equals(districtName)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(split);
                }
                builder.append(districtName);
            }
        }
        if (!TextUtils.isEmpty(yearName)) {
            if (!"全部".equals(yearName)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(split);
                }
                builder.append(yearName);
            }
        }
        if (!TextUtils.isEmpty(stationName)) {
            if (!"全部".equals(stationName)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(split);
                }
                builder.append(stationName);
            }
        }
        if (!TextUtils.isEmpty(sourceName)) {
            if (!"全部".equals(sourceName)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(split);
                }
                builder.append(sourceName);
            }
        }
        if (!TextUtils.isEmpty(stateName)) {
            if (!"全部".equals(stateName)) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(split);
                }
                builder.append(stateName);
            }
        }
        return builder.toString();
    }

    @Override
    public void refreshData() {
        // Does not reset paging itself; onRefresh resets page and requestedPages before calling
        // this. When offline, it closes the refresh header and shows a toast.
        requestType = 3;
        if(NetworkUtils2.isNetworkAvailable(activity)){
            requestData();
        }else{
            listView.stopRefresh();
            ToastUtils2.showNetworkError(activity);
        }
    }

    @Override
    public void loadMore() {
        Log.w("info", "加载更多...");
        // When offline, it hides the footer and leaves page unchanged, so a later scroll to the
        // end asks for the same page.
        if(NetworkUtils2.isNetworkAvailable(activity)){
            requestType = 2;
            requestData();
        }else{
            listView.setFooterShow(false);
            ToastUtils2.showNetworkError(activity);
        }
    }
    
    /**
     * Left empty: paging goes through scrollListener, because pull-load is disabled in findViews.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void setChannelFilterListener(ChannelFilterActivity.CountListener listener) {
        
    } 

    @Override
    public void applyFilterSilently(FilterItemEntity newFilter) {
        if (newFilter == null) {
            return;
        }

        Log.w("info", "筛选...");
        filter = newFilter;
        requestType = 4;

        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (listView != null)
            listView.setVisibility(View.GONE);

        loadingView.showLoading();

        requestData();
    }

    @Override
    public void onRefresh() {
        Log.w("info", "下拉刷新...");
        // Clears the page records and goes back to page 1 before refreshing, so the refresh is not
        // blocked and replaces the list from the start.
        requestedPages.clear();
        page = 1;
        refreshData();
    }

    @Override
    public void collapseFilter() {
        // Does nothing while the loading or error view is showing. Otherwise it shows the floating
        // bar again, but only for an active filter.
        if (loadingView.getVisibility() == View.VISIBLE || errorView.getVisibility() == View.VISIBLE)
            return;

        if (filter != null) {
            if (filter.isFilter()) {
                floatView.show();
            }
        }
    }

    @Override
    public void onFilterToggle(boolean isVisible) {
        // Same guard as collapseFilter. When asked to show, the bar animates in only for an active
        // filter; when asked to hide, it always hides.
        if (loadingView.getVisibility() == View.VISIBLE || errorView.getVisibility() == View.VISIBLE)
            return;

        if (isVisible) {
            if (filter.isFilter()) {
                floatView.showAnimated(true);
            }
        } else {
            floatView.hide();
        }
    }

    /**
     * 获取内容视图
     */
    @Override
    public View getListView() {
        // Returns the XListView itself, which is null until findViews has run.
        return listView;
    }
}
