/*
 * Shows one headline channel as a paged list. loadData reads the headline id, binds a scroll
 * listener and asks for page 1. requestHeadline sends the page and id with the user cookie, and
 * HeadlineCallback turns the response into template beans, saving the header entity, page and page
 * size into fields on the way. onDataLoaded then advances requestPage, passes the name and share
 * value to the header listener, and fills or appends to the adapter. The loading2 flag is set when
 * a request starts and cleared on success, failure or finish, which keeps requests from
 * overlapping.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AbsListView;

import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.config.ApiConfig;
import com.albenex.dex_second.activity.HeadlinePersonalActivity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.headline.HeadlinePersonalEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.navigation.HeadlineNavigator;
import com.albenex.event.FlagBean;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.ActivityTracker;
import com.albenex.util.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadlineDetailFragment extends BaseRecomFragment<ChannelTemplateBean> {
    /**
     * Set by requestHeadline and cleared on success, failure and finish, so loadPage drops any
     * call made while a request is in flight.
     */
    private boolean loading2;
    /**
     * Next page sent as the "page" parameter, starting at 1. It grows after each non-null result
     * and onRetry resets it; after two successful loads it is 3.
     */
    private int requestPage = 1;
    private HeadlinePersonalActivity.HeadlineFragmentListener headerListener;
    private String headlineName;
    private int currentPage = 1;
    /**
     * Page size from the last parsed response; a returned list shorter than this marks the last
     * page and hides the footer.
     */
    private int pageSize2;
    /**
     * Records whether the host title currently shows the headline name, so scrolling back to the
     * top sends the empty title only once.
     */
    boolean headerShown = false;
    /**
     * Header data from the last response, written in HeadlineCallback.onInstallData and read by
     * onDataLoaded to update the host header.
     */
    private HeadlinePersonalEntity personalEntity = null;

    /**
     * The id is stored under "headline_id"; loadData reads it back into channelTitle, which
     * requestHeadline sends as the "id" parameter.
     */
    public static HeadlineDetailFragment newInstance(String headlineId) {
        HeadlineDetailFragment fragment = new HeadlineDetailFragment();
        Bundle args = new Bundle();
        args.putString("headline_id", headlineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        curIndex = true;
    }

    public void setTabType(String type) {
        channelAdapter.setTabType(type);
    }

    public void setSortType(String sort) {
        channelAdapter.setSortType(sort);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; removing either side
        // breaks that pairing.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        setPullRefreshEnable(false);
        // The id has to be read before loadPage(1), because requestHeadline sends channelTitle as
        // the request id.
        channelTitle = getArguments().getString("headline_id");
        recomDataModel.setShowTitle(false);//不显示标题栏
        bindListeners();
        loadPage(1);
    }

    @Override
    protected void loadPage(int type) {
        // A call made while loading2 is set is dropped, not queued; offline, the inherited
        // handleRefreshType receives the type instead of a request.
        if (!loading2) {
            if (NetworkUtils.isConnected(context.getApplicationContext())) {
                requestHeadline(type);
            } else {
                handleRefreshType(type);
            }
        }
    }


    @Override
    protected void onDataLoaded(List<ChannelTemplateBean> data, int type) {
        // A null list shows the empty/error state; onSuccess only forwards non-null lists, so this
        // branch is reached only by other callers.
        if (data == null) {
            showEmptyOrError(false);
        } else {
            // The page counter moves on before rendering, so the next load-more asks for the
            // following page.
            requestPage++;
            if (personalEntity != null) {
                headlineName = personalEntity.getHl_name();
                String avatar = personalEntity.getHl_share();
                if (headerListener != null) {
                    headerListener.onUserChanged(headlineName, avatar);
                }
            }
            if (channelAdapter != null) {
                // Type 2 is load-more and appends; every other type replaces the adapter contents.
                if (type == 2) {
                    channelAdapter.appendData(data);
                } else {
                    channelAdapter.setData(data);
                }
            }
            //控制加载完成后是否显示footerView
            if (pageSize2 > data.size()) {
                listView.setFooterShow(false);
            } else {
                listView.setFooterShow(true);
            }
            loadingView.hideLoading();
        }
    }

    private void requestHeadline(final int type) {
        // Set before building the request, so a second loadPage during this one is ignored.
        loading2 = true;
        RequestBuilder builder = RequestFactory.newBuilder();
        // Caching is off, so every page comes from the network.
        builder.setCacheEnabled(false);
        builder.setVersion("v5.3");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        builder.setUrl(ApiConfig.toutiaoUrl);
        params.put("page", requestPage + "");  //第几页
        params.put("id", channelTitle);

        LinkedHashMap<String, String> headerF = new LinkedHashMap<>();
        // With no signed-in user an empty cookie header is still sent.
        if (userInfo != null) {
            headerF.put("cookie", userInfo.getCookie());
        } else {
            headerF.put("cookie", "");
        }
        builder.setHeaders(headerF);
        builder.setParams(params);
        HttpClient.request(builder, IndexEntity.class, new HeadlineCallback(type));
    }


    /**
     * Bound to one load type; onInstallData converts the parsed IndexEntity into the template list
     * that onSuccess casts back.
     */
    protected class HeadlineCallback extends SimpleRequestListener {
        int loadType = 0;

        public HeadlineCallback(int type) {
            loadType = type;
        }

        @Override
        public Object onInstallData(Call call, int code, Object data) {
            IndexEntity indexEntity = (IndexEntity) data;
            // Only a "200" status string with a non-null info block is converted. The header
            // entity, page and page size are stored before the list is built.
            if (indexEntity != null && "200".equals(indexEntity.getStatus())) {
                IndexEntity.InfoEntity infoEntity = indexEntity.getInfo();
                if (infoEntity != null) {
                    personalEntity = infoEntity.getHl_personal();
                    currentPage = infoEntity.getPage();
                    pageSize2 = infoEntity.getPagesize();
                    return recomDataModel.getRealData(infoEntity);
                }
            }
            // Any other response falls back to the base listener's own handling.
            return super.onInstallData(call, code, data);
        }

        @Override
        public void onSuccess(Call call, int code, Object data) {
            // A failed cast or a render exception is caught and printed, so loading2 is still
            // cleared below.
            try {
                List<ChannelTemplateBean> realData = (List<ChannelTemplateBean>) data;
                if (realData != null) {
                    onDataLoaded(realData, loadType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading2 = false;
        }

        @Override
        public void onFailed(Call call, Exception e) {
            loading2 = false;
            showEmptyOrError(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            hideErrorView();
            // Only the initial load (type 1) shows the full loading view; other types show nothing
            // here.
            if (1 == loadType) {
                loadingView.showLoading();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading2 = false;
        }
    }

    public void setHeaderListener(HeadlinePersonalActivity.HeadlineFragmentListener listener) {
        headerListener = listener;
    }

    /**
     * Handles a tapped item. For the platform matched below it opens HeadlineNavigator; for other
     * platforms, video templates open DetailsFragmentActivity and text or image templates open
     * HeadlineNavigator, followed by a report of the id. Every item with an entity is then tracked
     * with headlineName.
     */
    @Override
    public void onTemplateRemoved(String template, ChannelTemplateBean bean) {
        if (bean != null) {
            String platform = bean.getPlatformType();
            IndexEntity.InfoEntity.RecommendEntity.ListEntity itemEntity = bean.getItemEntity();
            HeadLineEntity headLineEntity = bean.getHeadLineEntity();
            if (itemEntity != null) {
                String media = itemEntity.getMedia();
                String id = itemEntity.getId();
                String title = itemEntity.getTitle();
                if ("jinritoutiao".equals(platform)) { //今日头条
                    if (headLineEntity != null) {
                        HeadlineNavigator.openHeadline(context, id, title, template, headLineEntity);
                    }
                } else {
                    if ("hl_video_small".equals(template) || "hl_video_large".equals(template)) {
                        Intent intent2 = new Intent(context, DetailsFragmentActivity.class);
                        // The item id must be numeric here, since it is parsed to an int for the
                        // TvId extra; the result comes back under request code 2345.
                        intent2.putExtra("TvId", Integer.parseInt(id));
                        intent2.putExtra("TvType", media);
                        ((Activity) context).startActivityForResult(intent2, 2345);
                    } else if ("hl_pure_text".equals(template) || "hl_image_3".equals(template) || "hl_image_1".equals(template) || "hl_image_large".equals(template)) {
                        if (headLineEntity != null) {
                            HeadlineNavigator.openHeadline(context, id, title, template, headLineEntity);
                        }
                    }
                    // Runs for every item from a non-matching platform, whatever its template,
                    // including templates that open nothing.
                    RequestFactory.report(context, null, "0", id);
                }
                ActivityTracker.trackHeadline(context, headlineName);
            }

        }
    }

    @Override
    public void onRetry() {
        // Paging restarts from the first page before the base retry runs.
        requestPage = 1;
        super.onRetry();
    }

    @Override
    public void enableTopScroll() {
    }

    @Override
    public void updateScrollMode() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagBean flagBean) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows 0–1 clear the title once, and rows 2–3 set the headline name on each scroll
                // event; beyond row 3 nothing changes. Scrolling to row 2 shows the name, and
                // returning to row 1 sends "".
                if (firstVisibleItem <= 1) {
                    if (headerShown) {
                        headerShown = false;
                        headerListener.onTitleChanged("");
                    }
                } else if (firstVisibleItem <= 3) {
                    headerShown = true;
                    headerListener.onTitleChanged(headlineName);
                }
            }
        });
    }
}
