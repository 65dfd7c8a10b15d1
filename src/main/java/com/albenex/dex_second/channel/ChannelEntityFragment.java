/*
 * Shows the items of one channel category, passed in the "cateBody" argument, loads them over the
 * network, and opens the matching screen when an item is tapped. onCreate obtains the activity and
 * reads the arguments. onViewCreated finds the views, wires the listeners and posts WHAT_REFRESH
 * to the main-thread handler, whose handler calls requestData. requestData sends an asynchronous
 * request with act, id and type. requestCallback passes a response with status "200" to showData,
 * which converts it through CustomChannelModel and fills the adapter, or posts WHAT_SHOW_ERROR.
 * The firstLoad flag limits the full-screen loading view to the first load and to loads after a
 * retry.
 */
package com.albenex.dex_second.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.ChannelInfo;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.bean.details.CustomChannelInfo;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.model.CustomChannelModel;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.wxapi.XListView;
import com.welnelio.ColumnBaseEntity;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ChannelEntityFragment extends Fragment implements ChannelAdapter.ColumnListener {

    /**
     * These are the only two message codes the handler reacts to. Any other what value is ignored.
     */
    public static final int WHAT_REFRESH = 0x01;
    public static final int WHAT_SHOW_ERROR = 0x05;

    private View rootView;

    private CommErrorView errorView;
    private CommLoading loadingView;
    private XListView listView;

    private Activity activity;

    private ChannelAdapter adapter;

    private CustomChannelModel model;
    private CustomChannelInfo.InfoEntity.ListEntity cateBody;

    private String type = "";
    private String id = "";
    private String name = "";
    private boolean firstLoad = true;

    /**
     * Bound to the main looper, so the refresh and error-view work posted from callbacks always
     * runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REFRESH:
                    requestData();
                    break;
                case WHAT_SHOW_ERROR:
                    loadingView.hideLoading();
                    // Uses error type 1 for a failed or empty load, whereas requestData uses type
                    // 5 when no network is available.
                    errorView.setErrorType(1);
                    errorView.setVisibility(View.VISIBLE);
                    // Making the error view the list's empty view lets the list show it whenever
                    // the adapter has no rows.
                    listView.setEmptyView(errorView);
                    break;
            }
        }
    };

    private SimpleCallback requestCallback = new SimpleCallback() {
        @Override
        public void onStart() {
            if (firstLoad) {
                firstLoad = false;
                loadingView.showLoading();
            }
        }

        @Override
        public void onSuccess(Call call, int what, Object obj) {
            IndexEntity entity = (IndexEntity) obj;
            // A null entity or any status other than "200" returns quietly. No error view is
            // posted on this path.
            if (entity == null || !"200".equals(entity.getStatus())) {
                return;
            }
            showData(entity.getInfo());
        }

        @Override
        public void onFailed(Call call, Exception e) {
            // Routed through the handler so the error view changes happen on the main looper.
            handler.obtainMessage(WHAT_SHOW_ERROR).sendToTarget();
        }

        @Override
        public void onFinish() {
            // Stops the pull-to-refresh indicator and hides the loading view.
            listView.stopRefresh();
            loadingView.hideLoading();
        }
    };

    private XListView.RefreshListener listViewListener = new XListView.RefreshListener() {

        @Override
        public void onRefresh() {
            Log.e("info","下拉刷新");
            handler.obtainMessage(WHAT_REFRESH).sendToTarget();
        }

        @Override
        public void onLoadMore() {
        }
    };

    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
        @Override
        public void onRetry() {
            // Resetting firstLoad makes requestData show the full-screen loading view again on
            // this retry.
            firstLoad = true;
            handler.obtainMessage(WHAT_REFRESH).sendToTarget();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        while (activity == null) {
            if (getActivity() != null) {
                activity = getActivity();
                break;
            }
        }
        // Must run after the activity is known, because requestData later uses the id and type set
        // here.
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because initViews looks up every child view through it after
        // onViewCreated.
        rootView = inflater.inflate(R.layout.ys_channel_entity_layout,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }

    /**
     * When there are no arguments or no "cateBody", type, id and name keep their "" defaults. The
     * request is then sent with an empty id and type.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cateBody = arguments.getParcelable("cateBody");
        }

        if (cateBody != null) {
            type = cateBody.getType();
            id = cateBody.getId();
            name = cateBody.getName();
        }
    }

    private void setup() {
        initViews();
        bindListeners();
        // The first load is posted only after initViews, because the handler and the callbacks use
        // the views it assigns.
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    private void initViews() {
        model = new CustomChannelModel();
        errorView = (CommErrorView) rootView.findViewById(R.id.channel_entity_errorpage);
        loadingView = (CommLoading) rootView.findViewById(R.id.channel_entity_commloading);
        listView = (XListView) rootView.findViewById(R.id.channel_entity_listview);
        adapter = new ChannelAdapter(activity);
        // Routes item taps from the adapter to onColumnClick.
        adapter.setColumnClickListener(this);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setCopyRightShow(true);
        listView.setFooterShow(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        errorView.setOnRetryListener(retryListener);
    }

    private void requestData() {
        // With no network, the request is skipped, the refresh indicator stops and error type 5 is
        // shown. firstLoad is left unchanged, so the next successful attempt still shows the
        // loading view.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            Logger.showToast(activity, "当前网络不可用");
            listView.stopRefresh();
            errorView.setErrorType(5);
            errorView.setVisibility(View.VISIBLE);
            listView.setEmptyView(errorView);
            return;
        }
        if (firstLoad) {
            firstLoad = false;
            loadingView.showLoading();
        }
        // The LinkedHashMap keeps the parameters in insertion order: act, then id, then type.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("act", "getArticle");
        map.put("id", id);
        map.put("type", type);

        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setVersion("v4.6");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.CUSTOM_LIST_URL);
        builder.setParams(map);
        OkHttpManager.getAsyncAs(builder, IndexEntity.class, requestCallback);
    }

    /**
     * Posts WHAT_SHOW_ERROR when the info is null or the model yields no templates. Otherwise it
     * replaces the adapter data and refreshes the list.
     */
    private void showData(IndexEntity.InfoEntity data) {
        if (data == null) {
            handler.obtainMessage(WHAT_SHOW_ERROR).sendToTarget();
            return;
        }

        List<ChannelTemplateBean> list = model.getRealData(data);
        if (ListUtils.isEmpty(list)) {
            handler.obtainMessage(WHAT_SHOW_ERROR).sendToTarget();
            return;
        }

        adapter.setData(list);
        adapter.notifyDataSetChanged();

        // Only lists with 0 to 6 rows trigger the re-measure. For example, 5 rows do and 7 rows do
        // not.
        if (adapter.getCount() < 7) {
            listView.measureContentHeight();
        }
        if (adapter.getItems().size() <= 0) {
            handler.obtainMessage(WHAT_SHOW_ERROR).sendToTarget();
        }
        adapter.setColumnClickListener(this);
    }

    /**
     * The checks run in a fixed order and the first match wins. A "zt" media opens a custom
     * channel. The other, news and short-video types open the details screen for short video and a
     * web page for the rest. Next, is_custom "1" opens CustomChannelActivity. Finally, is_detail
     * "1" opens details and anything else opens a web page. For example, an item with media "zt"
     * and is_custom "1" takes the first branch.
     */
    @Override
    public void onColumnClick(ColumnBaseEntity item) {
        if (item == null) {
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "没有可用网络!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (activity == null) {
            return;
        }
        // The tap is reported with this fragment's channel id and name before any navigation
        // happens.
        EventStatistics.reportCustomItem(activity, id, name, item.getTitle());
        // 内容为专题
        if ("zt".equals(item.getMedia())) {
            // Appending "" turns the item id into the String the navigator takes.
            Navigator.openCustomChannel(activity, item.getName(), item.getId() + "");
            return;
        }
        // type值为other、资讯或短视频
        if (ContentType2.TYPE_OTHER.equals(item.getMedia()) || ContentType2.TYPE_NEWS.equals(item.getMedia()) || ContentType2.TYPE_SHORT_VIDEO.equals(item.getMedia())) {
            if (ContentType2.TYPE_SHORT_VIDEO.equals(item.getMedia())) {
                Navigator.openDetailsAction(activity, item.getId(), item.getMedia(), "custom");
            } else {
                Navigator.openWebWithStats(activity, item.getUrl(), item.getMedia(), item.getTitle());
            }
            return;
        }
        // 当is_custom等于1时，打开CustomChannelActivity
        if ("1".equals(item.getIs_custom())) {
            ChannelInfo info = new ChannelInfo();
            // The item id becomes the ChannelInfo search value and the category title its name.
            info.setSearch(Integer.toString(item.getId()));
            info.setName(item.getCategoryTitle());
            Intent intent = new Intent(activity, CustomChannelActivity.class);
            Bundle bundle = new Bundle();
            // The bundle key is spelled "channleData", and the receiving activity must read it
            // under that exact spelling.
            bundle.putParcelable("channleData",info);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        // 当is_detail等于1时，打开剧集详情，否则打开web页面
        if ("1".equals(item.getIs_detail())) {
            Navigator.openDetailsAction(activity, item.getId(), item.getMedia(), "custom");
        } else {
            Navigator.openWebWithStats(activity, item.getUrl(), item.getMedia(), item.getTitle());
        }
    }
}
