/*
 * Shows one headline account's personal feed, identified by the headline_id argument. requestData
 * binds a scroll listener and starts loadData(1). Each request posts page and id to TOUTIAO_URL,
 * and HeadlineDataCallback stores the account details and page size from the response.
 * onDataLoaded then appends or replaces adapter data, advances page, and passes the name and share
 * link to the listener set by the host screen. The same listener receives the title as the header
 * scrolls away, and item taps open headline pages or the video detail screen.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AbsListView;

import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.activity.HeadlinePersonalActivity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.headline.HeadlinePersonalEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.event.EventMessage;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadlineFragment2 extends BaseRecommendFragment<ChannelTemplateBean> {
    /**
     * Next page to request; it advances after each loaded batch and is reset to 1 only by onRetry.
     */
    private int page = 1;
    private int serverPage = 1;
    /**
     * Page size reported by the server; a batch smaller than this means no more pages.
     */
    private int pageSize3;
    private boolean isLoading;
    private String headlineName;
    private HeadlinePersonalActivity.PersonalInfoListener headlineListener;
    /**
     * Whether the listener was last given the headline name, so the title is cleared only once
     * when scrolling back up.
     */
    boolean isTitleVisible = false;
    /**
     * Account details from the latest response, read by onDataLoaded for the name and share link.
     */
    private HeadlinePersonalEntity personalEntity = null;

    public static HeadlineFragment2 newInstance(String headlineId) {
        HeadlineFragment2 headlineFragment2 = new HeadlineFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("headline_id", headlineId);
        headlineFragment2.setArguments(bundle);
        return headlineFragment2;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        loadImmediately = true;
    }

    public void setTitleText(String titleText) {
        // Both setters call the adapter directly, so the adapter must already exist.
        adapter.refreshPersonalFollow(titleText);
    }

    public void setSubtitleText(String subtitleText) {
        adapter.setPersonalFans(subtitleText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自己注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void requestData() {
        // Turns pull-to-refresh off; the account id becomes subTitle and is sent as the id
        // parameter.
        setRefreshEnabled(false);
        subTitle = getArguments().getString("headline_id");
        dataModel.setShowTitle(false);
        bindListeners();
        loadData(1);
    }

    @Override
    protected void loadData(int type) {
        // Ignores the call while a request is running; when offline it goes to onLoadFailed
        // without sending a request.
        if(isLoading){
            return;
        }
        if (NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
            requestData(type);
        } else {
            onLoadFailed(type);
        }
    }

    @Override
    protected void onDataLoaded(List<ChannelTemplateBean> data, int type) {
        if(data == null){
            onLoadFinished(false);
        }else {
            // page advances on any non-null result, even an empty one.
            page++;
            if(personalEntity != null) {
                headlineName = personalEntity.getHl_name();
                String shareUrl = personalEntity.getHl_share();
                if (headlineListener != null) {
                    headlineListener.onShareInfoChanged(headlineName, shareUrl);
                }
            }
            if(adapter!=null){
                if(type==2){
                    adapter.addData(data);
                } else {
                    adapter.setData(data);
                }
            }
            // Example: a page size of 20 with 12 items returned hides the footer, while 20 items
            // keeps it.
            if(pageSize3 > data.size()) {
                listView.setFooterShow(false);
            } else {
                listView.setFooterShow(true);
            }
            loadingView.hideLoading();
        }
    }

    /**
     * headlineListener must be set before the list scrolls, because onScroll calls it directly.
     */
    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows 0–1 clear the title once; rows 2–3 set it to headlineName on every scroll
                // event; beyond row 3 the title keeps its last value.
                if (firstVisibleItem <= 1) {
                    if (isTitleVisible) {
                        isTitleVisible = false;
                        headlineListener.onTitleChanged("");
                    }
                }else if (firstVisibleItem <= 3) {
                    isTitleVisible = true;
                    headlineListener.onTitleChanged(headlineName);
                }
            }
        });
    }

    private void requestData(int type) {
        isLoading = true;
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setUseCache(false);
        builder.setVersion("v5.3");
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        builder.setUrl(AppConfig.TOUTIAO_URL);
        params.put("page",page+"");
        params.put("id",subTitle);
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        if (userInfo != null) {
            headers.put("cookie",userInfo.getCookie());
        }else{
            headers.put("cookie","");
        }
        builder.setHeaders(headers);
        builder.setParams(params);
        OkHttpManager.getAsyncAs(builder,IndexEntity.class, new HeadlineDataCallback(type));
    }

    public void setHeadlineListener(HeadlinePersonalActivity.PersonalInfoListener headlineListener) {
        this.headlineListener = headlineListener;
    }

    /**
     * Opens the tapped item. Items from "jinritoutiao" open as headlines when a headline entity
     * exists. Other items open by template type, and only these items also send a follow weight.
     * The click report names the account from the last loaded page.
     */
    @Override
    public void onTemplateExpose(String templateType,ChannelTemplateBean bean) {
        if(bean != null) {
            final String platformType = bean.getPlatformType();
            final IndexEntity.InfoEntity.RecommendEntity.ListEntity itemEntity = bean.getItemEntity();
            final HeadLineEntity headlineEntity = bean.getHeadLineEntity();
            if(itemEntity != null) {
                String tvType = itemEntity.getMedia();
                String tvId = itemEntity.getId();
                String title = itemEntity.getTitle();
                if ("jinritoutiao".equals(platformType)) {
                    if(headlineEntity != null) {
                        Navigator.openHeadline(context, tvId, title, templateType, headlineEntity);
                    }
                } else {
                    if("hl_video_small".equals(templateType) || "hl_video_large".equals(templateType)) {
                        Intent intent = new Intent(context, DetailsFragmentActivity.class);
                        // parseInt throws if tvId is not numeric, and context must be an Activity
                        // for the cast below.
                        intent.putExtra("TvId", Integer.parseInt(tvId));
                        intent.putExtra("TvType", tvType);
                        ((Activity)context).startActivityForResult(intent, 2345);
                    }else if("hl_pure_text".equals(templateType)
                            || "hl_image_3".equals(templateType)
                            || "hl_image_1".equals(templateType)
                            || "hl_image_large".equals(templateType)) {
                        if(headlineEntity != null) {
                            Navigator.openHeadline(context,tvId,title,templateType, headlineEntity);
                        }
                    }
                    ApiRequests.setFollowWeight(context,null,"0",tvId);
                }
                EventStatistics.reportHeadlinePersonalClick(context,headlineName);
            }
        }
    }

    protected class HeadlineDataCallback extends SimpleCallback{
        int type = 0;
        public HeadlineDataCallback(int type) {
            this.type = type;
        }

        @Override
        public Object onInstallData(Call call, int code, Object o) {
            // On status "200" with info, stores the account details, server page and page size
            // before building beans; otherwise it falls back to the superclass result.
            IndexEntity streamEntity = (IndexEntity) o;
            if(streamEntity != null && "200".equals(streamEntity.getStatus())){
                IndexEntity.InfoEntity infoEntity = streamEntity.getInfo();
                if(infoEntity != null) {
                    personalEntity = infoEntity.getHl_personal();
                    serverPage = infoEntity.getPage();
                    pageSize3 = infoEntity.getPagesize();
                    return dataModel.getRealData(infoEntity);
                }
            }
            return super.onInstallData(call,code,o);
        }

        @Override
        public void onSuccess(Call call, int code, Object o) {
            try {
                // The try keeps a bad cast or an exception in onDataLoaded from skipping the
                // isLoading reset; a null list is ignored.
                List<ChannelTemplateBean> data = (List<ChannelTemplateBean>) o;
                if(data!=null){
                    onDataLoaded(data,type);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            isLoading = false;
        }

        @Override
        public void onFailed(Call call, Exception e) {
            isLoading = false;
            // A failure always ends loading with false, whatever the network state.
            onLoadFinished(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            hideErrorView();
            // The loading view shows only for type 1 requests.
            if(1 == type){
                loadingView.showLoading();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // isLoading is cleared here as well as in onSuccess and onFailed, so whichever
            // callback runs frees the next request.
            isLoading = false;
        }
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPullEnd() {

    }

    @Override
    public void onRetry() {
        // A retry starts again from the first page.
        page = 1;
        super.onRetry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //自己注销EventBus
        EventBus.getDefault().unregister(this);
    }

    // threadMode = ThreadMode.MAIN 指定在主线程，所以不能做耗时操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventMessage msg) {

    }
}
