/*
 * Shows one channel's content list: the channel comes from the "cateBody" parcelable argument, and
 * its id and type are sent to the custom-page API with act getArticle. Every load, whether the
 * first one, a pull-to-refresh or a retry, goes through the handler's MSG_REFRESH, which calls
 * requestData. Replies pass through dataCallback into showData, which converts them with
 * CustomChannelModel and fills ChannelAdapter. A missing network, failed requests and empty
 * results end in the error view, and firstLoad decides whether the loading spinner appears. Taps
 * on items come back through onColumnClick, which routes by media and flags to a topic, detail,
 * custom channel or URL page.
 */
package com.albenex.dex_second.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.bean.ChannelInfo;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.bean.details.CustomChannelInfo;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.model.CustomChannelModel;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.ActivityTracker;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.wxapi.XListView;
import com.welnelio.ColumnBaseEntity;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 栏目的内容列表页
 *
 */

public class ChannelEntityFragment extends Fragment implements ChannelAdapter.ColumnClickListener {

    /**
     * Handler message codes: MSG_REFRESH starts a request, and MSG_ERROR shows the no-data error
     * view.
     */
    public static final int MSG_REFRESH = 0x01;
    public static final int MSG_ERROR = 0x05;
    private Activity activity;
    private View rootView;
    private XListView listView;
    private CommLoading loadingView;
    private CommErrorView errorView;
    private ChannelAdapter adapter;
    private CustomChannelModel model;
    private CustomChannelInfo.InfoEntity.ListEntity channelEntity;
    /**
     * The request parameters stay empty strings when no channel argument was given.
     */
    private String type = "";
    private String id = "";
    private String name = "";
    /**
     * True until a load shows the spinner; a retry sets it again so the spinner reappears.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loops until the host activity is available, then keeps it for the rest of the fragment's
        // life.
        while (activity == null) {
            if (getActivity() != null) {
                activity = getActivity();
                break;
            }
        }
        // Arguments are read here, before setupViews sends the first request with id and type.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ys_channel_entity_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            channelEntity = args.getParcelable("cateBody");
        }
        if (channelEntity != null) {
            type = channelEntity.getType();
            id = channelEntity.getId();
            name = channelEntity.getName();
        }
    }

    /**
     * Views must exist before the first MSG_REFRESH; posting it through the handler runs
     * requestData on a later turn of the looper instead of inside onViewCreated.
     */
    private void setupViews() {
        initViews();
        configureListView();
        handler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    private void initViews() {
        model = new CustomChannelModel();
        errorView = (CommErrorView) rootView.findViewById(R.id.channel_entity_errorpage);
        loadingView = (CommLoading) rootView.findViewById(R.id.channel_entity_commloading);
        listView = (XListView) rootView.findViewById(R.id.channel_entity_listview);
        adapter = new ChannelAdapter(activity);
        // The same listener is set again in showData after each successful load.
        adapter.setOnColumnClickListener(this);
        listView.setAdapter(adapter);
    }

    private void configureListView() {
        listView.setCopyRightShow(true);
        listView.setFooterShow(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(refreshListener);
        errorView.setOnRetryListener(retryListener);
    }

    private void requestData() {
        // Without a network no request is sent: the pull indicator stops and the error view
        // becomes the list's empty view.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.showToast(activity, "当前网络不可用");
            listView.stopRefresh();
            errorView.setErrorType(5);
            errorView.setVisibility(View.VISIBLE);
            listView.setEmptyView(errorView);
        } else {
            // The spinner shows only on the first load or after a retry; pull-to-refresh relies on
            // the list's own indicator.
            if (firstLoad) {
                firstLoad = false;
                loadingView.showLoading();
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("act", "getArticle");
            params.put("id", id);
            params.put("type", type);

            RequestBuilder builder = RequestFactory.newRequest();
            builder.setApiVersion("v4.6");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(ApiConfig.customPageUrl);
            builder.setParams(params);
            // The response is parsed as IndexEntity and delivered to dataCallback.
            HttpClient.execute(builder, IndexEntity.class, dataCallback);
        }
    }

    private SimpleRequestListener dataCallback = new SimpleRequestListener() {
        @Override
        public void onStart() {
            // Repeats the check in requestData; whichever runs first clears the flag, so the
            // spinner is shown at most once per load.
            if (firstLoad) {
                firstLoad = false;
                loadingView.showLoading();
            }
        }

        @Override
        public void onSuccess(Call call, int i, Object response) {
            IndexEntity entity = (IndexEntity) response;
            // Only a status string of "200" is displayed; any other status keeps the current list
            // and shows no error.
            if (entity != null && "200".equals(entity.getStatus())) {
                showData(entity.getInfo());
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            // Failures go through the handler, so the error view is always updated in
            // handleMessage.
            handler.obtainMessage(MSG_ERROR).sendToTarget();
        }

        @Override
        public void onFinish() {
            // Stops the pull indicator and hides the spinner once the request ends.
            listView.stopRefresh();
            loadingView.hideLoading();
        }
    };

    private void showData(IndexEntity.InfoEntity infoEntity) {
        if (infoEntity == null) {
            handler.obtainMessage(MSG_ERROR).sendToTarget();
            return;
        }
        // getRealData turns the response into template rows; a null or empty result shows the
        // error view and leaves the current list in place.
        List<ChannelTemplateBean> templateBeens = model.getRealData(infoEntity);
        if (ListUtils.isEmpty(templateBeens)) {
            handler.obtainMessage(MSG_ERROR).sendToTarget();
            return;
        }
        adapter.setDataList(templateBeens);
        adapter.notifyDataSetChanged();
        // Fewer than 7 rows hides the footer: 5 rows hide it, while 7 rows keep it.
        if (adapter.getCount() < 7) {
            listView.hideFooterView();
        }
        if (adapter.getDataList().size() <= 0) {
            handler.obtainMessage(MSG_ERROR).sendToTarget();
        }
        adapter.setOnColumnClickListener(this);
    }

    private XListView.OnXListViewListener refreshListener = new XListView.OnXListViewListener() {
        @Override
        public void onRefresh() {
            Log.e("info", "下拉刷新");
            handler.obtainMessage(MSG_REFRESH).sendToTarget();
        }

        // Load-more does nothing here; the footer is turned off in configureListView.
        @Override
        public void onLoadMore() {
        }
    };

    private CommErrorView.RetryListener retryListener = new CommErrorView.RetryListener() {

        @Override
        public void onRetry() {
            // Sets firstLoad again so the spinner appears for the new attempt.
            firstLoad = true;
            handler.obtainMessage(MSG_REFRESH).sendToTarget();
        }
    };

    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH: //加载数据
                    requestData();
                    break;
                case MSG_ERROR: //无数据错误
                    // The error path hides the spinner itself, because showData can post this
                    // error before onFinish runs.
                    loadingView.hideLoading();
                    errorView.setErrorType(1);
                    errorView.setVisibility(View.VISIBLE);
                    listView.setEmptyView(errorView);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onColumnClick(ColumnBaseEntity entity) {
        // Checks run in this order: a null item, no network (with a toast), then a missing
        // activity.
        if (entity == null) return;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "没有可用网络!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == activity) return;
        ActivityTracker.trackColumnClick(activity, id, name, entity.getTitle());
        // Routing order: "zt" opens a topic; other, news and short-video media open a detail page
        // for short video and a URL otherwise; next, is_custom "1" opens CustomChannelActivity;
        // then is_detail "1" opens a detail page; anything else opens the URL.
        if ("zt".equals(entity.getMedia())) {
            IntentRouter.openTopic(activity, entity.getName(), entity.getId() + "");
        } else if (VideoTypes.otherType.equals(entity.getMedia()) || VideoTypes.newsType.equals(entity.getMedia())
                || VideoTypes.shortVideoType.equals(entity.getMedia())) {
            if (VideoTypes.shortVideoType.equals(entity.getMedia())) {
                IntentRouter.openDetail(activity, entity.getId(), entity.getMedia(), "custom");
            } else {
                IntentRouter.openUrl(activity, entity.getUrl(), entity.getMedia(), entity.getTitle());
            }
        }  else if ("1".equals(entity.getIs_custom())) {
            ChannelInfo channelInfo = new ChannelInfo();
            // The custom channel receives the item's id as its search value and the category title
            // as its name, passed under the "channleData" key.
            channelInfo.setSearch(Integer.toString(entity.getId()));
            channelInfo.setName(entity.getCategoryTitle());
            Intent intent = new Intent(activity, CustomChannelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("channleData", channelInfo);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if ("1".equals(entity.getIs_detail())) {
            IntentRouter.openDetail(activity, entity.getId(), entity.getMedia(), "custom");
        } else {
            IntentRouter.openUrl(activity, entity.getUrl(), entity.getMedia(), entity.getTitle());
        }
    }

}
