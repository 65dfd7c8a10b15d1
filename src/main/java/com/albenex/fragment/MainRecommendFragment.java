/*
 * Loads the main recommendation list in pages. loadPage starts requestIndex unless the inherited
 * loading flag is set, and requestIndex picks the endpoint and cache policy from cate, the load
 * type and isFirstBuy. IndexCallback converts the response into template beans, stores qualifying
 * app-recommendation rows in preferences, and hands the list to onDataLoaded. onDataLoaded
 * replaces or appends adapter data by type, advances pageIndex and drives the footer and refresh
 * indicators. The scroll position and user visibility together decide whether the adapter is
 * paused.
 */
package com.albenex.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.DeviceUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.ToastUtils;
import com.albenex.wxapi.XListView;
import com.google.gson.Gson;
import com.welnelio.ColumnBaseEntity;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class MainRecommendFragment extends BaseRecomFragment<ChannelTemplateBean> {
    /**
     * Last first-visible row reported by the scroll listener; setUserVisibleHint only re-evaluates
     * visibility while this is 0.
     */
    private int firstVisibleItem = 0;//可见item

    /**
     * Only constructs a fragment with no arguments; no listeners are bound here.
     */
    public static MainRecommendFragment bindListeners() {
        return new MainRecommendFragment();
    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();
    }

    @Override
    protected void loadData() {
        loadPage(1);
    }

    @Override
    protected void loadPage(int type) {
        // Uses the inherited loading flag, so a call made during an active request is dropped.
        if (!loading) {
            requestIndex(type);
        }
    }

    private void requestIndex(final int type) {
        loading = true;
        // Load-more stops once pageIndex passes startPage, the page value from the last response.
        // With startPage 3 and pageIndex 4, it returns without a request. A pageIndex still at 1
        // is bumped to 2, and every non-2 type restarts at page 1.
        if (type == 2) {
            if (pageIndex > startPage) {
                // Clearing the flag before returning is required, or every later loadPage would be
                // ignored.
                loading = false;
                return;
            }
            if (pageIndex == 1) {
                pageIndex = 2;
            }
        } else {
            pageIndex = 1;
        }


        final RequestBuilder builder = RequestFactory.newBuilder();
        builder.setVersion("v5.4");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Topic categories use the custom endpoint with extraKey as id; other categories pick one
        // of two index endpoints by isFirstBuy.
        if (VideoTypes.topicType.equals(cate)) {//专题
            builder.setUrl(ApiConfig.apiCustomUrl);
            params.put("act", "getIndexArticle");
            params.put("id", extraKey);
        } else {
            if (isFirstBuy()) {
                builder.setUrl(ApiConfig.indexUrl);
            } else {
                builder.setUrl(ApiConfig.apiIndexUrl);
                params.put("act", "getClient");
            }

        }

        // Refresh (type 3) never uses cache and, when offline, shows load state "-1" and aborts
        // with loading cleared. An initial load with a non-empty cate may be served from cache;
        // all other cases go to the network.
        if (type == 3) {
            builder.setCacheEnabled(false);
            if (!NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                loading = false;
                listView.showLoadState("-1");
                return;
            }
        } else if (!TextUtils.isEmpty(cate) && type == 1) {
            LogUtil.debug("mainRec", "cate: " + cate + " cache: " + true);
            builder.setCacheEnabled(true);
        } else {
            builder.setCacheEnabled(false);
        }
        params.put("channel", DeviceUtils.getChannel(context.getApplicationContext()));  //渠道号
        params.put("page", pageIndex + "");  //第几页
        params.put("from", "app");
        params.put("cate", cate);
        // fromFlag adds index_type with the value "shortvideo" to the request.
        if (fromFlag) {
            params.put("index_type", "shortvideo");
        }
        LinkedHashMap<String, String> headerF = new LinkedHashMap<>();
        // With no signed-in user an empty cookie header is still sent.
        if (userInfo != null) {
            headerF.put("cookie", userInfo.getCookie());
        } else {
            headerF.put("cookie", "");
        }

        builder.setHeaders(headerF);
        builder.setParams(params);
        HttpClient.request(builder, IndexEntity.class, new IndexCallback(type));
    }


    @Override
    protected void onDataLoaded(List<ChannelTemplateBean> data, int type) {
        // Null or empty results and a null recomDataModel both end in the empty/error state.
        if (ListUtils.isEmpty(data)) {
            showEmptyOrError(false);
        } else if (recomDataModel != null) {
            // pageIndex advances only on non-empty results, so a page that came back empty is
            // asked for again.
            pageIndex = pageIndex + 1;

            if (channelAdapter != null) {
                //刷新数据,根据是否可见显示handler,
                if (type == 2) {
                    channelAdapter.addData(data);
                } else {
                    // A refresh pauses the old adapter, rebuilds it through initAdapter, and then
                    // sets the data on the adapter that initAdapter leaves in place.
                    if (type == 3) {
                        if (channelAdapter != null) {
                            channelAdapter.pause();
                        }
                        initAdapter();
                    }
                    channelAdapter.setData(data);
                    // If the fragment is not visible to the user, freshly set data is paused at
                    // once.
                    if (!getUserVisibleHint()) {
                        channelAdapter.pause();
                    }
                }
                // The filter view is refreshed only after initial (1) and type 7 loads.
                if (type == 1 || type == 7) {
                    updateFilterView();
                }
            }

            // The footer stays while more pages remain. With startPage 3, a pageIndex of 3 keeps
            // it and a pageIndex of 4 hides it.
            if (pageIndex > startPage) {
                listView.setFooterShow(false);
            } else {
                listView.setFooterShow(true);
            }
            // Type 3 shows load state "10", type 1 hides loading and stops refresh, and type 7
            // only stops refresh. Type 6 hides loading and calls loadPage(7), which is skipped
            // while the loading flag is still set.
            if (type == 3 || type == 1 || type == 7) {
                if (type == 3) {
                    listView.showLoadState("10");
                } else if (type == 1) {
                    loadingView.hideLoading();
                    listView.stopRefresh();
                } else {
                    listView.stopRefresh();
                }
            } else if (type == 6) {
                LogUtil.verbose("info", "组装 如果是本地数据加载完成，则调用自动加载");
                loadingView.hideLoading();
                loadPage(7);
            }

        } else {
            showEmptyOrError(false);
        }
    }

    /**
     * 缓存应用推荐数据
     *
     * @param data
     */
    private void cacheAppRecommend(List<ChannelTemplateBean> data) {
        Gson gson = new Gson();
        for (int i = 0; i < data.size(); i++) {
            ChannelTemplateBean beanTemp = data.get(i);
            // Each bean with view type 8 and more than 7 app entries is written as JSON under
            // "apps_cache". If several qualify, the last one written stays; 7 or fewer entries
            // leave the stored value as it was.
            if (beanTemp.getViewType() == 8) {
                List<ColumnBaseEntity> appRecomEntity = beanTemp.getAppRecomEntity();
                if (appRecomEntity.size() > 7) {
                    SharedPrefsUtil.putString(context.getApplicationContext(), "apps_cache", gson.toJson(appRecomEntity));
                    LogUtil.info("info", "首页应用推荐数据保存更新!");
                }
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.verbose("main", "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        // Visibility is re-evaluated only when the list sits at the top; otherwise the pause
        // applied by the scroll listener stays in effect.
        if (firstVisibleItem == 0) {
            updateVisibility();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView.setOnScrollListener(new XListView.ScrollListener() {
            @Override
            public void onScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The parameter shadows the field, so the outer instance is named explicitly.
                MainRecommendFragment.this.firstVisibleItem = firstVisibleItem;
                // At row 0, visibleReady is set and updateVisibility runs; once the top row
                // scrolls away, visibleReady is cleared and the adapter is paused.
                if (firstVisibleItem == 0) {
                    visibleReady = true;
                    updateVisibility();
                } else {   //说明不是第一个，视频界面不可见
                    visibleReady = false;
                    if (channelAdapter != null) {
                        channelAdapter.pause();
                    }
                }
            }
        });
    }


    private class IndexCallback extends SimpleRequestListener {
        int loadType = 0;

        public IndexCallback(int type) {
            loadType = type;
        }

        @Override
        public void onStart() {
            // The network warning is shown only while the fragment is attached.
            if (!NetworkUtils.isConnected(context.getApplicationContext()) && isAdded()) {
                ToastUtils.showNetworkError(context.getApplicationContext());
            }
            hideErrorView();
            if (loadType == 1) {
                loadingView.showLoading();
            }
        }

        @Override
        public Object onInstallData(Call call, int code, Object data) {
            try {
                IndexEntity indexEntity = (IndexEntity) data;
                if (indexEntity != null && "200".equals(indexEntity.getStatus())) {
                    IndexEntity.InfoEntity infoEntity = indexEntity.getInfo();
                    if (infoEntity != null) {
                        // startPage bounds load-more in requestIndex.
                        startPage = infoEntity.getPage();
                        // For every type except load-more, a filter with content is attached to
                        // the info block so the converted list carries it; load-more pages get no
                        // filter.
                        if (loadType != 2 && filterBean != null) {
                            List<HotCateEntity> content = filterBean.getContent();
                            if (content.size() > 0) {
                                filterBean.setContent(content);
                                infoEntity.filterBean = filterBean;
                            }
                        }
                        // Before the list is returned, it is scanned for app recommendations to
                        // store.
                        List<ChannelTemplateBean> realData = recomDataModel.getRealData(infoEntity);
                        if (realData != null) {
                            cacheAppRecommend(realData);
                        }
                        return realData;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(Call call, int code, Object data) {
            List<ChannelTemplateBean> dataList = (List<ChannelTemplateBean>) data;
            if (dataList != null) {
                onDataLoaded(dataList, loadType);
            } else {
                showEmptyOrError(false);
            }
            loading = false;

        }

        @Override
        public void onFailed(Call call, Exception e) {
            // The flag passed is whether the device was connected when the request failed.
            showEmptyOrError(NetworkUtils.isConnected(MyApplicationLike.mContext));
            loading = false;
        }

        @Override
        public void onFinish() {
            loading = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled for each of the three endpoints requestIndex may target.
        HttpClient.cancel(ApiConfig.apiCustomUrl);
        HttpClient.cancel(ApiConfig.indexUrl);
        HttpClient.cancel(ApiConfig.apiIndexUrl);
    }
}
