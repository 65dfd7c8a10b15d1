/*
 * Shows one channel's free titles in a paged list under a row of category shortcuts. A first load
 * sends a filter request and, only after that succeeds, a category request. The list is filled in
 * handleCategoryResponse, so the page keeps its loading view until both answers arrive. Refresh
 * and load-more go straight from the filter response to refreshList. loadType, set by loadData,
 * tells each response and error path which mode it serves, while pageNum moves with load-more and
 * is rolled back on failure.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.DataBody;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.adapter.ChannelGridAdapter;
import com.albenex.dex_second.bean.common.FilterEntity;
import com.albenex.dex_second.bean.details.FreeCategoryEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.FreeFloatView;
import com.albenex.widget.scrollable.ScrollableHelper;
import com.albenex.widget.scrollable.ScrollableLayout;
import com.albenex.wxapi.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class FreeMediaFragment extends Fragment implements ScrollableHelper.ScrollEnableListener, ScrollableHelper.ScrollStateListener, XListView.RefreshListener {
    /**
     * Sent as perpage, and the step of loadedCount on full pages: with a total of 50, three pages
     * leave 21, 42, then 50 loaded.
     */
    private static final int PAGE_SIZE = 21;
    private Activity activity;
    private Handler handler;
    private String channel;
    /**
     * 1-based page for the next request; reset to 1 on a first load and on refresh.
     */
    private int pageNum;
    // 1 = first load, 2 = load more, 3 = pull-down refresh
    private int loadType;
    private View rootView;
    private CommErrorView errorView;
    private CommLoading loadingView;
    private XListView listView;
    private FreeFloatView filterView;
    private Space fillSpace;
    private ChannelGridAdapter adapter;
    /**
     * Latest page from the filter request, held until refreshList applies it.
     */
    private List<FilterEntity.ListEntity> items;
    /**
     * Server total, compared with loadedCount in hasMorePages to decide whether load-more fetches
     * another page.
     */
    private int total;
    private int loadedCount = 0;
    /**
     * viewCreated guards loadIfNeeded against a visibility hint that arrives before onCreateView.
     */
    private boolean viewCreated = false;
    /**
     * Cleared only once a request is sent, so a load skipped for lack of network is tried again on
     * the next visibility.
     */
    private boolean needsLoad = true;
    /**
     * True when at least one shown category was parsed; only then can filterView be shown.
     */
    private boolean hasCategories = false;
    private ScrollableLayout scrollLayout;
    /**
     * One map is reused for both requests, so keys set for the filter request are still present
     * when the category request is built.
     */
    private LinkedHashMap<String, String> params;
    /**
     * Parallel with categoryNames: the action at index i belongs to the name at index i.
     */
    private List<FreeCategoryEntity.ActionBean> actions;
    private List<String> categoryNames;


    /**
     * The channel is kept in a field and in the arguments, so a fragment rebuilt through the no-arg
     * constructor restores it.
     */
    public static FreeMediaFragment newInstance(String channel) {
        FreeMediaFragment fragment = new FreeMediaFragment();
        fragment.channel = channel;
        Bundle args = new Bundle();
        args.putString("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults used when no arguments are given; onAttach replaces channel from the arguments.
     */
    public FreeMediaFragment() {
        this.channel = ContentType2.TYPE_MOVIE;
        pageNum = 1;
        loadType = 1;
        total = 0;
        loadedCount = 0;
        params = new LinkedHashMap<>();
        actions = new ArrayList<>();
        categoryNames = new ArrayList<>();
        this.handler = new Handler();
    }

    /**
     * Undoes the state of the mode that failed. A first load shows the retry view. A load-more
     * hides its footer and steps pageNum back, so a failed page 3 leaves pageNum at 2. A refresh
     * only stops its spinner.
     */
    private void showLoadError() {
        switch (loadType) {
            case 1: {
                //首次加载显示的 loading view 和 error view
                loadingView.hideLoading();
                errorView.setErrorType(CommErrorView.TYPE_RETRY);
                break;
            }
            case 2: {
                listView.stopLoadMore();
                listView.setFooterShow(false);
                ToastUtils2.showToast(activity,getString(R.string.load_data_timeout));
                if (pageNum > 1) {
                    pageNum--;
                }
                break;
            }
            case 3: {
                listView.stopRefresh();
                ToastUtils2.showToast(activity,getString(R.string.load_data_timeout));
                break;
            }
        }
    }

    /**
     * Starts a first load from visibility or retry, resetting the page and the filter view before
     * the loading view appears.
     */
    private void reloadFirstPage() {
        pageNum = 1;
        filterView.reset(false);
        loadingView.showLoading();
        loadData(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfNeeded();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        if (getArguments() != null) {
            // Arguments take priority over the constructor default; the field value is kept if the
            // key is missing.
            channel = getArguments().getString("channel", channel);
        }
        adapter = new ChannelGridAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ys_fragment_free_media, container, false);
        initViews();
        bindListeners();
        viewCreated = true;
        // Covers a page that is already visible when its view is created, since the earlier hint
        // found viewCreated false.
        if (getUserVisibleHint()) {
            loadIfNeeded();
        }
        return rootView;
    }

    private void loadIfNeeded() {
        if (viewCreated && needsLoad) {
            reloadFirstPage();
        }
    }

    private void initViews() {
        errorView = (CommErrorView) rootView.findViewById(R.id.error_ll);
        loadingView = (CommLoading) rootView.findViewById(R.id.loading_view);
        listView = (XListView) rootView.findViewById(R.id.contentPanel);
        listView.setPullRefreshEnable(true);
        listView.setFooterShow(false);
        filterView = (FreeFloatView) rootView.findViewById(R.id.filter_view);
        filterView.setVideoMedia(channel);
        fillSpace = (Space) rootView.findViewById(R.id.fill_space);
        scrollLayout = (ScrollableLayout) rootView.findViewById(R.id.scroll_layout);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        errorView.setOnRetryListener(retryListener);
        listView.setXListViewListener(this);
        scrollLayout.getHelper().setScrollStateListener((ScrollableHelper.ScrollStateListener) this);
        scrollLayout.getHelper().setScrollEnableListener((ScrollableHelper.ScrollEnableListener) this);
    }

    /**
     * Stores the mode before any check so showLoadError and refreshList see the right one. Without
     * network it shows the network error view and leaves needsLoad set.
     */
    private void loadData(int type) {
        loadType = type;
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, "没有可用网络");
            loadingView.hideLoading();
            errorView.setErrorType(CommErrorView.TYPE_NETWORK);
            return;
        }
        requestFilterData();
        needsLoad = false;
    }

    private void handleFilterResponse(String responseBody) {
        // Every failed check goes through showLoadError: an empty body, a missing body or non-200
        // status, or an entity with no total or no items. An empty first page therefore shows the
        // retry view rather than an empty list.
        if (TextUtils.isEmpty(responseBody)) {
            showLoadError();
            return;
        }
        JsonUtils jsonUtils = new JsonUtils();
        try {
            DataBody dataBody = (DataBody) JsonUtils.fromJson(responseBody, DataBody.class);
            if (dataBody == null || 200 != dataBody.getStatus()) {
                showLoadError();
                return;
            }
            FilterEntity entity = (FilterEntity) jsonUtils.convertGeneric(dataBody.getInfo(), FilterEntity.class);
            if (entity == null || TextUtils.isEmpty(entity.getTotal()) || "null".equals(entity.getTotal()) || ListUtils.isEmpty(entity.getList())) {
                showLoadError();
                return;
            }
            try {
                // A total that is not a number keeps the previous total, which hasMorePages then
                // keeps using.
                total = Integer.parseInt(entity.getTotal());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            items = entity.getList();
            // A first load waits for categories before filling the list; load-more and refresh
            // apply the items now.
            if (loadType == 1) {
                requestCategories();
            } else {
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadError();
        }
    }

    /**
     * Load-more appends and adds to loadedCount. Refresh stops its spinner and falls through to
     * the first-load case, so both replace the data and set loadedCount to this page's size, for
     * example 21.
     */
    private void refreshList() {
        switch (loadType) {
            case 2: {
                listView.stopLoadMore();
                adapter.addData(items);
                loadedCount += items.size();
                break;
            }
            case 3: {
                listView.stopRefresh();
            }
            case 1: {
                loadingView.hideLoading();
                errorView.setVisibility(View.GONE);
                adapter.setData(items);
                loadedCount = items.size();
                break;
            }
        }
        if (scrollLayout.getVisibility() == View.GONE){
            scrollLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    private TextView createCategoryView(final String name, final FreeCategoryEntity.ActionBean action) {
        TextView categoryView = new TextView(activity);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        categoryView.setText(name);
        categoryView.setSingleLine();
        categoryView.setEllipsize(TextUtils.TruncateAt.END);
        categoryView.setTextColor(activity.getResources().getColor(R.color.color666666));
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Reports a type-3 free click with the channel label and category name. It then opens the
        // channel filter preset with this category's action values and the same free state the
        // list requests use.
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventStatistics.reportFreeClick(activity, 3,
                        new String[]{ContentType2.getTypeLabel(channel), name});
                FilterItemEntity filterItemEntity = new FilterItemEntity();
                filterItemEntity.setChannel(channel);
                filterItemEntity.setName(ContentType2.getTypeLabel(channel));
                filterItemEntity.setCategoryPy(action.getCategory());
                filterItemEntity.setCategoryName(action.getCategory_name());
                filterItemEntity.setDistrictName(action.getDistrict_name());
                filterItemEntity.setDistrictPy(action.getDistrict());
                filterItemEntity.setYearPy(action.getYear());
                filterItemEntity.setYearName(action.getYear_name());
                filterItemEntity.setStationPy(action.getStation());
                filterItemEntity.setStationName(action.getStation_name());
                filterItemEntity.setSourcePy(action.getSource());
                filterItemEntity.setSourceName(action.getSource_name());
                filterItemEntity.setStatePy("mianfei");
                filterItemEntity.setStateName("免费");
                Navigator.openChannelFilter(activity, filterItemEntity);
            }
        });
        return categoryView;
    }

    @Override
    public View getListView() {
        return listView;
    }

    @Override
    public void collapseFilter() {
        // Both filter callbacks ignore changes while the loading or error view is visible, and
        // show the filter only when categories exist.
        if (loadingView.getVisibility() == View.VISIBLE || errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (hasCategories) {
            filterView.show();
        }
    }

    @Override
    public void onFilterToggle(boolean visible) {
        if (loadingView.getVisibility() == View.VISIBLE || errorView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Any other case hides the filter, even when visible is true but there are no categories.
        if (hasCategories && visible) {
            filterView.show();
        } else {
            filterView.hide();
        }
    }

    @Override
    public void onRefresh() {
        // Without network the refresh stops at once; otherwise the load runs 500 ms later on
        // handler.
        if (activity != null && !NetworkUtils2.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.no_net_warning, Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
            return;
        }
        pageNum = 1;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData(3);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // pageNum advances before the request, and the failure paths step it back.
        if (hasMorePages()) {
            pageNum++;
            listView.setFooterShow(true);
            loadData(2);
        } else {
            listView.setFooterShow(false);
            listView.stopLoadMore();
        }
    }

    private void requestCategories() {
        params.put("act", "getFreeCategory");
        // Only a first load calls this, when pageNum is 1.
        params.put("page", String.valueOf(pageNum));
        params.put("perpage", String.valueOf(PAGE_SIZE));
        params.put("channel", channel);
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setParams(params);
        builder.setUrl(AppConfig.CHANNEL_URL);
        // fillSpace follows hasCategories, which handleCategoryResponse sets first. onFinish hides
        // the loading view whatever the outcome.
        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object response) {
                String responseBody = (String) response;
                handleCategoryResponse(responseBody);
                if (hasCategories){
                    fillSpace.setVisibility(View.VISIBLE);
                }else {
                    fillSpace.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                hasCategories = false;
                fillSpace.setVisibility(View.GONE);
                showLoadError();
            }


            @Override
            public void onFinish() {
                loadingView.hideLoading();
            }
        });
    }

    private void handleCategoryResponse(String responseBody) {
        if (TextUtils.isEmpty(responseBody)) {
            hasCategories = false;
            showLoadError();
            return;
        }
        try {
            FreeCategoryEntity categoryEntity = (FreeCategoryEntity) JsonUtils.fromJson(responseBody, FreeCategoryEntity.class);
            // Requires a non-empty info list and status 200.
            if (categoryEntity == null || ListUtils.isEmpty(categoryEntity.getInfo()) || 200 != categoryEntity.status) {
                showLoadError();
                return;
            }
            // Cleared first so a reload does not duplicate names or actions.
            categoryNames.clear();
            actions.clear();
            ArrayList<FreeCategoryEntity.CategoryInfo> infoList = categoryEntity.getInfo();
            // Sorted by CategoryInfo's own ordering; only entries with is_show equal to "1" are
            // kept, in that sorted order.
            Collections.sort(infoList);
            for (int i = 0; i < infoList.size(); i++) {
                FreeCategoryEntity.CategoryInfo categoryInfo = infoList.get(i);
                if (TextUtils.isEmpty(categoryInfo.getIs_show())) {
                    continue;
                }
                if ("1".equals(categoryInfo.getIs_show())) {
                    actions.add(categoryInfo.getAction());
                    categoryNames.add(categoryInfo.getName());
                }
            }
            // Needs at least one name, with names and actions of equal count so each view gets its
            // own action.
            hasCategories = categoryNames.size() > 0 && categoryNames.size() == actions.size();
            if (hasCategories) {
                for (int index = 0; index < categoryNames.size(); index++) {
                    TextView categoryView = createCategoryView(categoryNames.get(index), actions.get(index));
                    filterView.addView(categoryView);
                }
            }
            // On a first load the list is filled here, after the category views were added.
            refreshList();
            filterView.update(false);
        } catch (Exception e) {
            e.printStackTrace();
            // Categories collected before the failure still count toward showing the filter.
            hasCategories = !ListUtils.isEmpty(categoryNames);
            showLoadError();
        }
    }

    private void requestFilterData() {
        // Free state with empty category, district and year, for the current page and channel.
        params.put("act", "getFilterData");
        params.put("category", "");
        params.put("district", "");
        params.put("state", "mianfei");
        params.put("year", "");
        params.put("page", String.valueOf(pageNum));
        params.put("perpage", String.valueOf(PAGE_SIZE));
        params.put("channel", channel);
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setParams(params);
        builder.setUrl(AppConfig.CHANNEL_URL);
        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object response) {
                String responseBody = (String) response;
                handleFilterResponse(responseBody);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // Hides loading in every mode, then rolls back like showLoadError but without its
                // timeout toast; a first load still shows the retry view.
                loadingView.hideLoading();
                switch (loadType) {
                    case 1: {
                        //首次加载显示的 loading view 和 error view
                        showLoadError();
                        break;
                    }
                    case 2: {
                        listView.setFooterShow(false);
                        listView.stopLoadMore();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        break;
                    }
                    case 3: {
                        listView.stopRefresh();
                        break;
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Without network it shows a warning and reports no more pages. For example, a total of 50
     * with 42 loaded gives true, and with 50 loaded gives false.
     */
    private boolean hasMorePages() {
        if (NetworkUtils2.isNetworkAvailable(activity)) {
            return loadedCount < total;
        } else {
            Toast.makeText(activity, R.string.no_net_warning, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {

        @Override
        public void onRetry() {
            // Hides the error view, then starts a first load again.
            errorView.setVisibility(View.GONE);
            reloadFirstPage();
        }
    };

    public void scrollToTop() {
        // Runs only once the list exists and has items. It moves the outer layout and the list to
        // the top, shows the filter and calls autoRefresh.
        if (listView != null && adapter != null && adapter.getItems().size() > 0) {
            scrollLayout.scrollTo(0, 0);
            filterView.show();
            listView.setSelection(0);
            listView.autoRefresh();
        }
    }
}
