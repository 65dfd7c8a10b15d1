/*
 * Shows a ranking list under a title bar with a search button. Once the activity is created, setup
 * binds the views and listeners, then either shows a list saved in preferences or fetches from the
 * rank endpoint. Every fetch goes through fetchRank with a load type (1 initial, 3 pull refresh, 5
 * retry, 7 follow-up after a saved list) and RankCallback. RankCallback converts the RankInfo
 * through RankDataModel and hands the list to onRankLoaded, which renders it and saves any network
 * result back to preferences for the next start. Item and category taps send statistics events and
 * open detail or ranked-list screens when online.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.RankListActivity;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.bean.secondex.RankInfo;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.model.RankDataModel;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.ListUtils;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.ToastUtils;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.wxapi.XListView;
import com.pelvivia.log.Statistics;
import com.welnelio.ColumnBaseEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own adapter's column and category click listener and as the list's refresh listener;
 * load-more is turned off and its handler is empty.
 */
public class RankFragment2 extends Fragment implements ChannelAdapter.ColumnClickListener,
        ChannelAdapter.HotCateClickListener, XListView.OnXListViewListener {
    /**
     * Activity
     */
    private Activity activity;

    /**
     * Fragment根视图
     */
    private View rootView;

    /**
     * 内容ListView
     */
    private XListView listView;

    /**
     * 加载View
     */
    private CommLoading loadingView;

    /**
     * 加载错误View
     */
    private CommErrorView errorView;

    /**
     * 适配器
     */
    private ChannelAdapter adapter;

    /**
     * 数据处理类
     */
    private RankDataModel dataModel;

    /**
     * 头部标题栏
     */
    private CommTitle titleBar;

    /**
     * Tag used for the click logs below.
     */
    private final String logTag = "RankLog";

    /**
     * Also the preferences key under which the rank list is saved and read back.
     */
    private final String pageStatName = "KM_CINEMA_RANK_PAGE_NEW";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            // wait until the host activity is attached
            while (activity == null && getActivity() == null) {
            }
            if (activity == null) {
                activity = getActivity();
            }
        }
        // Created here, before setup runs from onActivityCreated, because RankCallback uses it to
        // convert responses.
        dataModel = new RankDataModel();
    }

    public static RankFragment2 newInstance() {
        return new RankFragment2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ys_fragment_rank, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setup looks views up through getView, which has a value only after onCreateView has
        // returned.
        setup();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化页面
     */
    private void setup() {
        // bindListeners uses views found by bindViews, and loading must come last so that
        // callbacks find the views ready.
        bindViews();
        bindListeners();
        loadCachedOrFetch();
    }

    /**
     * findViewById
     */
    private void bindViews() {
        rootView = getView();
        listView = (XListView) rootView.findViewById(R.id.rank_list);
        listView.setCopyRightShow(true);
        // The footer stays hidden and load-more is disabled in bindListeners, so the list has a
        // single page.
        listView.setFooterShow(false);
        adapter = new ChannelAdapter(activity);
        // Puts the shared channel adapter into its ranking layout.
        adapter.setRankMode(true);
        listView.setAdapter(adapter);
        loadingView = (CommLoading) rootView.findViewById(R.id.rank_loading);
        errorView = (CommErrorView) rootView.findViewById(R.id.rank_error_page);
        titleBar = (CommTitle) rootView.findViewById(R.id.rank_commtitle);
        titleBar.setTitle("排行榜");
        titleBar.getBackBtn().setVisibility(View.GONE);
        titleBar.showRightBtn();
        titleBar.getRightBtn().setImageResource(R.drawable.ys_ic_search);
    }

    /**
     * bind listeners
     */
    private void bindListeners() {
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "index_sousuo");
                Intent intent = new Intent(activity, SearchFragmentActivity.class);
                startActivity(intent);
            }
        });
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        errorView.setOnRetryListener(new CommErrorView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry runs as type 5, which shows the loading view and skips the cache; offline
                // it only toasts and shows error state 5.
                if (NetworkUtils.isConnected(activity)) {
                    fetchRank(5);
                } else {
                    ToastUtils.showNetworkError(activity);
                    errorView.showError(5);
                }
            }
        });
        adapter.setHotCateClickListener((ChannelAdapter.HotCateClickListener) this);
        adapter.setColumnClickListener((ChannelAdapter.ColumnClickListener) this);
    }

    private void loadCachedOrFetch() {
        // A saved list is shown first as type 6, which then starts a fresh fetch; with nothing
        // saved, an initial type 1 fetch runs.
        if (PreferenceUtil.getObject(activity, pageStatName) != null) {
            loadFromCache();
        } else {
            fetchRank(1);
        }
    }

    private void loadFromCache() {
        // Unchecked cast: whatever is stored under the key is taken to be a list of template
        // beans.
        List<ChannelTemplateBean> locRank = (List<ChannelTemplateBean>) PreferenceUtil.getObject(activity, pageStatName);
        onRankLoaded(locRank, 6);
    }

    private void fetchRank(final int type) {
        // Offline, no request is made. A saved list gives error state 5; no saved list gives
        // showLoadError(false), which toasts the no-network message and also shows error state 5.
        if (!NetworkUtils.isConnected(activity)) {
            final List<ChannelTemplateBean> locRank = (List<ChannelTemplateBean>) PreferenceUtil.getObject(activity, pageStatName);
            if (locRank == null) {
                showLoadError(false);
            } else {
                errorView.showError(5);
            }
        } else {
            RequestBuilder builder = RequestFactory.newBuilder();
            builder.setVersion("v5.2");
            builder.setUrl(ApiConfig.rankUrl);
            builder.setAppVersion(MyApplicationLike.versionName);
            // Pull refresh (3) and retry (5) always go to the network; initial (1) and follow-up
            // (7) loads may be served from cache.
            if (type != 3 && type != 5) {
                builder.setCacheEnabled(true);
            } else {
                builder.setCacheEnabled(false);
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("act", "index");
            builder.setParams(params);
            HttpClient.fetch(builder, RankInfo.class, new RankCallback(type));
        }
    }

    private class RankCallback extends SimpleRequestListener {
        private int loadType;

        public RankCallback(int type) {
            this.loadType = type;
        }

        @Override
        public void onStart() {
            super.onStart();
            errorView.setVisibility(View.GONE);
            // Only initial and retry loads show the loading view; pull refresh and follow-up loads
            // do not.
            if (loadType == 1 ||
                    (loadType == 5))
                loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The loading view is hidden whatever the outcome.
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public Object onInstallData(Call call, int code, Object data) {
            List<ChannelTemplateBean> resultList = null;
            RankInfo info = (RankInfo) data;
            // Here the status is compared as an int. Any other status or a missing info block
            // returns null, which onSuccess turns into the timeout error.
            if (info != null && 200 == info.getStatus()) {// 请求成功
                RankInfo.InfoBean content = info.getInfo();
                if (content != null) {
                    resultList = dataModel.getRealData(content);
                }
            }
            return resultList;
        }

        @Override
        public void onSuccess(Call call, int code, Object data) {
            try {
                // A result that is not a list makes the cast throw, which also ends in the timeout
                // error.
                List<ChannelTemplateBean> realData = (List<ChannelTemplateBean>) data;
                if (realData != null)
                    onRankLoaded(realData, loadType);
                else
                    showLoadError(true);
            } catch (Exception e) {
                e.printStackTrace();
                showLoadError(true);
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            showLoadError(true);
        }
    }

    private void onRankLoaded(List<ChannelTemplateBean> data, int type) {
        // With empty data, a pull refresh only stops the header and toasts, while any other type
        // shows the timeout error page.
        if (ListUtils.isEmpty(data)) { // 加载的数据为空
            if (type != 3) {
                showLoadError(true);
            } else {
                listView.stopRefresh();
                if (activity != null)
                    Toast.makeText(activity, R.string.load_data_timeout, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Non-empty data always replaces the adapter contents, whichever type loaded it.
            if (adapter != null)
                adapter.setData(data);
            // Network results (any type but 6) overwrite the saved list. A saved list (6) instead
            // hides loading and starts a type 7 fetch, or toasts when offline.
            if (type != 6) {
                PreferenceUtil.putObject(activity, pageStatName, data);
            } else {
                loadingView.setVisibility(View.GONE);
                if (NetworkUtils.isConnected(activity)) {
                    fetchRank(7);
                } else {
                    ToastUtils.showNetworkError(activity);
                }
            }
            // Only a pull refresh has a refresh header to stop.
            if (type == 3)
                listView.stopRefresh();
        }
    }

    /**
     * true gives the timeout toast and error state 1; false gives the no-network toast and error
     * state 5. Both then hide loading and stop refresh and load-more.
     */
    private void showLoadError(boolean isTimeOut) {
        if (isTimeOut) {
            Toast.makeText(activity, R.string.load_data_timeout, Toast.LENGTH_SHORT).show();
            errorView.showError(1);
            Log.w("info", "------>>> 1");
        } else {
            Toast.makeText(activity, R.string.net_no_available, Toast.LENGTH_SHORT).show();
            errorView.showError(5);
            Log.w("info", "------>>> 2");
        }
        loadingView.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Offline, a pull refresh stops at once with a warning; online, it runs a type 3 fetch
        // that skips the cache.
        if (activity != null &&
                !NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, R.string.no_net_warning, Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
            return;
        }
        fetchRank(3);
    }

    /**
     * Left empty because load-more is turned off in bindListeners.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(ColumnBaseEntity columnBaseEntity) {
        if (columnBaseEntity != null) {
            // The pattern is filled with the category title, the media type label and the id, sent
            // as a statistics event and logged.
            String pattern = activity.getResources().getString(R.string._50bang_rank_out_item);
            Statistics.onEvent(activity, String.format(pattern, columnBaseEntity.getCategoryTitle(),
                    VideoTypes.getTypeLabel(columnBaseEntity.getMedia()), columnBaseEntity.getId()));
            Log.e(logTag,
                    String.format(pattern, columnBaseEntity.getCategoryTitle(),
                            VideoTypes.getTypeLabel(columnBaseEntity.getMedia()), columnBaseEntity.getId()));
            // Opening details needs a connection; offline, only a toast is shown.
            if (activity != null) {
                if (!NetworkUtils.isConnected(activity)) {
                    ToastUtils.showNetworkError(activity);
                } else {
                    Intent intent = new Intent(activity, DetailsFragmentActivity.class);
                    intent.putExtra("TvId", columnBaseEntity.getId());
                    intent.putExtra("TvType", columnBaseEntity.getMedia());
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCategoryClick(HotCateEntity hotCateEntity) {
        if (hotCateEntity != null) {
            String pattern = activity.getResources().getString(R.string._50bang_rank_out_title);
            // Two events are sent: the formatted title pattern, then the vp string with the type
            // appended.
            Statistics.onEvent(activity, String.format(pattern, hotCateEntity.getType()));

            pattern = activity.getResources().getString(R.string._50bang_rank_vp) + hotCateEntity.getType();
            Statistics.onEvent(activity, pattern);
            Log.e(logTag, String.format(pattern, hotCateEntity.getType()));
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.showNetworkError(activity);
            } else {
                // The ranked-list screen receives the category's channel as "media" and its type
                // as "type".
                Intent intent = new Intent(activity, RankListActivity.class);
                intent.putExtra("media", hotCateEntity.getChannel());
                intent.putExtra("type", hotCateEntity.getType());
                activity.startActivity(intent);
            }
        }
    }
}
