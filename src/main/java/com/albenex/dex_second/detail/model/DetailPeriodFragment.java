/*
 * Shows a detail page's episode list, paged from the server, grouped by optional year tabs, with
 * ad placeholder rows mixed in. onActivityCreated reads the arguments, fills the shared params
 * map, builds the views and sends the first request. Tab switches, scrolling to the end and
 * reloadWithPlayLink send later requests through requestData and sendRequest. Responses return on
 * the main-thread handler, which drops stale generations, parses them into fetchedList and merges
 * them into durationList by requestType. The page, loadedPages and loading fields keep one request
 * per page, and currentEpisode picks the highlighted row.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.ad.AdListener2;
import com.albenex.ad.AdManager;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.common.ZongYiEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity.YearListEntity;
import com.albenex.dex_second.bean.details.ZyInfoEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.detail.listener.DetailPeriodListener;
import com.albenex.dex_second.widget.CommTabsView;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.ToastUtils2;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;
import com.albenex.widget.DetailsCommTitleVIew;
import com.albenex.wxapi.XListViewNoHeader;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 详情页-期数Fragment
 */
public class DetailPeriodFragment extends Fragment implements AbsListView.OnScrollListener {

    // View
    private View rootView;
    private CommTabsView tabsView;
    private XListViewNoHeader listView;
    private DetailsCommTitleVIew titleView;
    /**
     * Created in setupAdapter; updateEpisode calls notifyDataSetChanged on it, so updateEpisode
     * must not run before onActivityCreated has finished.
     */
    private PeriodAdapter adapter;
    /**
     * Bottom ad slot, filled once in updateViews only when adType is 11; other ad types go into
     * the list as placeholder rows instead.
     */
    private LinearLayout adContainer;

    // Data
    private Context context;

    /**
     * Handler message codes: codeFour starts a type-1 request, codeFive reports a failure, codeSix
     * applies fetchedList, codeSeven rebuilds the year tabs and codeEight carries a raw response
     * body.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeEight = 8;

    private PlayLinkEntity playLink;
    /**
     * Set true when a request starts and back to false when its result is applied or it fails;
     * onScrollStateChanged will not start an append while it is true.
     */
    private boolean loading = false;
    /**
     * Type of the request being handled: 1 replaces the list, 2 appends a page, 3 reloads for a
     * new play source filtered by year. The handler overwrites it from each response's arg1.
     */
    private int requestType = 0;
    /**
     * Incremented on every year-tab switch and play-source reload; each response carries the value
     * current when it was sent, and the handler ignores any response whose value no longer
     * matches.
     */
    private int requestGeneration = 0;

    private String title = "";
    private String yearId;//规定请求某年的数据
    private InfoEntity info;
    private List<YearListEntity> yearList;
    private BaseFragmentListener baseFragmentListener;
    /**
     * Request parameters shared by every request; they are filled once and then edited in place
     * (yearId, playSource, page) instead of being rebuilt.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private ItemEntity item;
    /**
     * Stays -1 unless loadAdConfig parses the configured ad type; -1 matches neither 11 nor 2, so
     * no ads are shown.
     */
    private int adType = -1;
    /**
     * Rows the adapter shows, including placeholder entries with modeType 2 that render as ads.
     */
    private List<DurationListEntity> durationList = new ArrayList<>();
    /**
     * Entries from the latest successful response, before they are merged into durationList.
     */
    private ArrayList<DurationListEntity> fetchedList = new ArrayList<>();
    /**
     * Page numbers already requested; requestData sends nothing for a page listed here, and a
     * failure removes the page again so it can be retried.
     */
    private List<Integer> loadedPages = new ArrayList<>();
    private List<String> yearLabels = new ArrayList<>();
    /**
     * Sent as perpage and used as the full-page threshold: a response shorter than this hides the
     * footer, and scrolling appends only while the list holds at least this many rows.
     */
    private int pageSize = 10;
    /**
     * Next page to request. It goes from 0 to 1 in updateViews before the first request, and
     * handleLoadResult increments it after each applied result.
     */
    private int page = 0;
    private DetailPeriodListener listener;//用来回调期数选择的周边设置
    /**
     * Kept in normalized form (the update prefix, dashes and the 第/期 markers removed) so that it
     * can be compared with each entry's getEpisode().
     */
    String currentEpisode = "";//当前选中的期数
    /**
     * Last values reported by onScroll, read when scrolling stops to decide whether the last row
     * is visible.
     */
    private int firstVisible = 0;
    private int visibleCount = 0;
    private int totalItems = 0;
    /**
     * When true, currentEpisode is not derived from play records and no row is drawn as selected.
     */
    private boolean playShortVideo = false;

    /**
     * 创建一个实例
     */
    public static DetailPeriodFragment newInstance(boolean isPlayShortV, InfoEntity info) {
        // The argument keys used here are the ones parseArguments reads back.
        DetailPeriodFragment fragment = new DetailPeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPlayShortV", isPlayShortV);
        bundle.putParcelable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the hosting activity as context; parseArguments, network checks and row inflation all
     * use it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        while (null == context) {
            if (null != getActivity()) {
                context = getActivity();
                break;
            }
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ys_fragment_detail_period, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: info and yearId must exist before the params are filled, views must
        // be found before they are updated, and adType must be loaded before updateViews decides
        // where ads go.
        super.onActivityCreated(savedInstanceState);
        parseArguments();
        if (null == info) {
            //非法的请求
            return;
        }
        initYearList();
        fillRequestParams();
        findViews();
        loadAdConfig();
        updateViews();
        setupAdapter();
        bindListeners();
        requestData(params, 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 填充请求参数
     */
    private void fillRequestParams() {
        // yearId is still null here when info has no year list, so the yearId entry is then put
        // with a null value.
        Log.w("info", "---------------->>>>>> playSource = " + info.getSource());
        params.put("id", info.getId() + "");
        params.put("act", "getPlaySource");
        params.put("playSource", info.getSource());
        params.put("yearId", yearId);
        params.put("perpage", pageSize + "");
    }

    /**
     * 从arguments中解析数据
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            info = bundle.getParcelable("info");
            playShortVideo = bundle.getBoolean("isPlayShortV");
        }
        // Uses context, so onCreate must already have set it.
        PlayRecordDao dao = new PlayRecordDao(context.getApplicationContext());
        // In short-video mode nothing is highlighted, so currentEpisode is left empty.
        if (!playShortVideo) {
            if (null != info) {
                // A saved play record wins: its latest episode becomes the current one; otherwise
                // the latest label from info is used after its update prefix is removed.
                PlayRecordInfo pri = dao.findRecord(Integer.valueOf(info.getId()), info.getMedia(), null);
                if (null == pri) {
                    currentEpisode = info.getLatest() == null ? "" : info.getLatest().replace("更新至", "");
                } else {
                    currentEpisode = pri.getLatest();
                }
                // Normalizes the label to a bare number, for example 第12期 becomes 12, so it can be
                // compared with getEpisode() values.
                currentEpisode = currentEpisode.replace("-", "").replace("第", "").replace("期", "");
                Log.e("info", "curEposide....." + currentEpisode);
            }
            currentEpisode = currentEpisode.replace("-", "").replace("第", "").replace("期", "");
            Log.e("info", "curEposide....." + currentEpisode);
        }
    }

    public void setPlayShortVideo(boolean isPlayShortV) {
        this.playShortVideo = isPlayShortV;
    }

    /**
     * Applies the same normalization as parseArguments, then redraws so getView moves the
     * highlight to the matching row.
     */
    public void updateEpisode(String curEpisode) {
        currentEpisode = curEpisode.replace("更新至", "").replace("-", "").replace("第", "").replace("期", "");
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化年份列表
     */
    private void initYearList() {
        // The first year in the list is requested by default; the year tabs start on that same
        // entry.
        if (null != info) {
            yearList = info.getYear_list();
            if (null != yearList && yearList.size() > 0) {
                //一般获取第一个值
                yearId = yearList.get(0).getYear() + "";
            }
        }
        // Reset here and incremented to 1 by updateViews, so the first request asks for page 1.
        page = 0;
    }

    /**
     * 找到视图控件
     */
    private void findViews() {
        tabsView = (CommTabsView) rootView.findViewById(R.id.ys_details_period_frag_commtabview);
        listView = (XListViewNoHeader) rootView.findViewById(R.id.ys_details_period_listview);
        // The footer stays hidden until a full page suggests there may be more.
        listView.setFooterShow(false);
        titleView = (DetailsCommTitleVIew) rootView.findViewById(R.id.period_title);
        adContainer = (LinearLayout) rootView.findViewById(R.id.frag_period_bottom_ad_container);
    }

    /**
     * 更新一些视图的UI数据
     */
    private void updateViews() {
        if (null != info) {
            title = info.getTitle();
        }
        if (null != yearList && yearList.size() > 0) {
            //设置年份列表
            setupYearTabs();
        }
        // adType 11 puts one ad in the bottom container; any other type goes to insertAds, which
        // acts only for adType 2.
        if (11 == adType) {
            List<ItemEntity.AdEntity> adList = getAdList();
            if (null != adList && adList.size() > 0) {
                View adView = createAdView(adList);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        } else {
            insertAds();
        }
        // durationList is still empty at this point, so the footer stays hidden and page moves
        // from 0 to 1.
        if (null != durationList) {
            if (durationList.size() >= pageSize) {
                listView.setFooterShow(true);
            } else {
                listView.setFooterShow(false);
            }
            page++;
        }
    }

    private void setupAdapter() {
        adapter = new PeriodAdapter();
        listView.setAdapter(adapter);
        titleView.setFunctionName("期数选集");
        titleView.setDesContent(null);
    }

    /**
     * 设置年份列表
     */
    private void setupYearTabs() {
        if (null == tabsView) {
            return;
        }
        // Tabs are shown only for two or more years; with a single year the list simply shows that
        // year.
        int size = yearList.size();
        if (size > 1) {
            tabsView.setVisibility(View.VISIBLE);
            yearLabels.clear();
            // Null entries are skipped, so yearLabels, not yearList, must be indexed by tab
            // position.
            for (int i = 0; i < size; i++) {
                YearListEntity entity = yearList.get(i);
                if (null != entity) {
                    yearLabels.add(entity.getYear() + "");
                }
            }
            tabsView.setTitles(yearLabels);
            tabsView.resetIndicator();
        } else {
            tabsView.setVisibility(View.GONE);
        }
        // The listener is attached even when the tabs are hidden.
        tabsView.setOnChangedListener(yearChangeListener);
    }

    /**
     * 年份的tab标签切换时，执行数据请求
     */
    private CommTabsView.OnTabChangedListener yearChangeListener = new CommTabsView.OnTabChangedListener() {
        @Override
        public void onTabSelected(int position) {
            // Positions beyond the labels keep the previous yearId but still trigger a reload.
            if (position < yearLabels.size()) {
                yearId = yearLabels.get(position);
            }
            page = 1;
            loadedPages.clear();
            requestGeneration++;
            params.put("yearId", yearId);
            // The type-1 request is started from the main-thread handler instead of directly from
            // the tab callback.
            handler.obtainMessage(codeFour).sendToTarget();
        }

        @Override
        public void onTabRestored(int position) {
        }
    };

    private void bindListeners() {
        listView.setOnScrollListener(this);
        titleView.setBaseFragmentListener(baseFragmentListener);
        // A click listener makes the root view clickable, so touches on empty parts of the
        // fragment are consumed here instead of reaching views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: firstVisible 5 plus visibleCount 5 equal to totalItems 10 means the end is
            // visible; an append (type 2) is started only if the list holds a full page and no
            // request is running.
            if (firstVisible + visibleCount == totalItems && this.durationList.size() >= this.pageSize && !loading) {
                requestData(params, 2);
            } else {
                listView.setFooterShow(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records the positions; the load decision waits until scrolling goes idle.
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalItems = totalItemCount;
    }

    /**
     * 设置基类之间的回调
     */
    public void setBaseFragmentListener(BaseFragmentListener baseFragmentListener) {
        this.baseFragmentListener = baseFragmentListener;
    }

    /**
     * 设置监听器
     */
    public void setPeriodListener(DetailPeriodListener listener) {
        this.listener = listener;
    }

    /**
     * 请求数据
     */
    private void requestData(final LinkedHashMap<String, String> params, final int requestType) {
        // Types 1 and 3 replace the list, so the listener is told a full load has started; type 2
        // shows the footer as an in-list loading indicator.
        loading = true;
        switch (requestType) {
            case 1:
            case 3:
                if (null != this.listener) {
                    this.listener.onLoadStart();
                }
                listView.setFooterShow(false);
                break;
            case 2:
                listView.setFooterShow(true);
                break;
            default:
                listView.setFooterShow(false);
                break;
        }
        if (null != context && NetworkUtils2.isNetworkAvailable(context)) {
            // Guards against requesting the same page twice, e.g. when scrolling goes idle again
            // before the page counter has moved.
            if (!loadedPages.contains(page)) {
                loadedPages.add(page);
                sendRequest(params, requestType);
            }
        } else {
            // Without a network the request is abandoned at once and the loading state is cleared
            // so that a later scroll can retry.
            listView.setFooterShow(false);
            loading = false;
            listener.onLoadEnd();
            if (context != null) {
                ToastUtils2.showToast(context, context.getResources().getString(R.string.no_net_warning));
            }
        }
    }

    /**
     * 发送请求
     */
    private void sendRequest(LinkedHashMap<String, String> params, int requestType) {
        try {
            Log.w("info", "loadData = " + page);
            // The page number is written into the shared params just before sending, so each
            // request carries the page current at that moment.
            params.put("page", page + "");
            Log.w("info", "postMapBody = " + params.toString());

            // The type is kept in a field and is also carried with the response, so the response
            // handler (codeEight) applies the type of the request that produced it.
            this.requestType = requestType;
            // Any sign entry left in the shared map is removed before the builder receives the
            // params.
            params.remove("sign");
            RequestBuilder builder = ApiRequests.buildRequest();
            builder.setApiVersion("v4.9");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.ZY_DETAIL_PAGE_URL);
            builder.setParams(params);
            OkHttpManager.postAsyncRaw(builder, callbackFor(requestType, requestGeneration));
        } catch (Exception e) {
            e.printStackTrace();
            // Build or send failures take the same failure path as a failed response.
            handler.obtainMessage(codeFive).sendToTarget();
        }
    }

    /**
     * Captures the request type and generation at send time and hands them to the handler as arg1
     * and arg2 with the body, so a later tab switch or reload can mark this response as stale.
     */
    private SimpleCallback callbackFor(final int type, final int generation) {
        return new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int responseCode, Object response) {
                handler.obtainMessage(codeEight, type, generation, response).sendToTarget();
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // Failures are passed to requestCallback, which posts codeFive.
                requestCallback.onFailed(call, e);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * 请求之后回调
     */
    private SimpleCallback requestCallback = new SimpleCallback() {
        @Override
        public void onSuccess(Call call, int responseCode, Object response) {
            String body = (String) response;
            handler.obtainMessage(codeEight, body).sendToTarget();
        }

        @Override
        public void onFailed(Call call, Exception e) {
            handler.obtainMessage(codeFive).sendToTarget();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 解析请求过来的数据
     */
    private void parseResponse(String response, int requestType) {
        // Runs on the main thread, because the handler calls it. Only status 200 with a parsable
        // body counts as success; anything else posts codeFive.
        ZongYiEntity entity = (ZongYiEntity) JsonUtils.fromJson(response, ZongYiEntity.class);
        if (null != entity && 200 == entity.getStatus()) {
            //请求数据正确
            final ZyInfoEntity infoEntity = entity.getInfo();
            if (null != infoEntity) {
                fetchedList = infoEntity.getDuration_list();
            }
            // Flags entries already downloaded, which shows the local tag and lets those rows be
            // picked offline.
            markLoadedEpisodes(fetchedList);
            if (fetchedList.size() < this.pageSize) {
                // Posted rather than run immediately, so the footer is hidden after the handler
                // messages already in the queue.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setFooterShow(false);
                    }
                });
            }
            // A type-3 reload takes the year list from the response and defaults to its first
            // year; yearId must be set before codeSix is handled, because handleLoadResult filters
            // by it.
            if (3 == requestType) {
                if (null != infoEntity) {
                    yearList = infoEntity.getYear_list();
                }
                if (null == yearList) {
                    yearList = new ArrayList<>();
                }
                if (yearList.size() > 0) {
                    yearId = yearList.get(0).getYear();
                }
                // Queued before codeSix, so the tabs are rebuilt before the list is refilled.
                handler.sendEmptyMessage(codeSeven);
            }
            handler.obtainMessage(codeSix).sendToTarget();
        } else {
            handler.obtainMessage(codeFive).sendToTarget();
        }
    }

    /**
     * 处理加载结果
     */
    private void handleLoadResult() {
        // Type 1 replaces the list and type 2 removes the ad placeholders before appending, so
        // insertAds can lay them out again over the longer list.
        if (1 == this.requestType) {
            durationList.clear();
            durationList.addAll(fetchedList);
        } else if (2 == this.requestType) {
            durationList.addAll(fetchedList);
            removeAds();
        } else if (3 == this.requestType) {
            // Type 3 keeps only entries whose episode begins with the selected year, for example
            // episodes starting 2020 when yearId is 2020.
            durationList.clear();
            if (fetchedList != null && fetchedList.size() > 0) {
                for (int i = 0; i < fetchedList.size(); i++) {
                    if (fetchedList.get(i).getEpisode().substring(0, 4).equals(yearId)) {
                        durationList.add(fetchedList.get(i));
                    }
                }
            }
        } else {
            return;
        }
        if (durationList.size() == 0) {
            //没有数据
            listView.setFooterShow(false);
        }
        // Moves to the next page only after a result is applied, so a failed request leaves the
        // page unchanged.
        page++;
        // After a play-source reload the remembered episode may not exist in the new list; the
        // play link's latest episode then becomes the one highlighted.
        if (3 == this.requestType) {
            boolean flag = true;
            if (durationList != null && durationList.size() > 0) {
                for (int i = 0; i < durationList.size(); i++) {
                    String str = durationList.get(i).getEpisode();
                    if (currentEpisode.equals(str)) {
                        flag = false;
                        break;
                    }
                }
            }
            if (flag) {
                currentEpisode = playLink.getLatestepisode();
            }
        }
        insertAds();
        adapter.notifyDataSetChanged();
        // Replacing loads scroll back to the top; appends keep the user's position.
        if (2 != this.requestType) {
            listView.setSelection(0);
        }
        loading = false;
        if (null != listener) {
            listener.onLoadEnd();
        }
    }

    /**
     * 重新加载从详情页传递过来的数据
     */
    public void reloadWithPlayLink(Bundle bundle) {
        // Switching play source restarts paging at page 0, drops the year filter from the params
        // and invalidates older responses before a type-3 request.
        playLink = (PlayLinkEntity) bundle.getSerializable("playLink");
        if (null != playLink) {
            page = 0;
            loadedPages.clear();
            requestGeneration++;
            params.put("playSource", playLink.getKey());
            params.remove("yearId");
            requestData(params, 3);
        }
    }

    /**
     * Reads the period ad settings from the shared AdListEntity instance; a missing entry or an
     * adtype that does not parse leaves adType at -1.
     */
    private void loadAdConfig() {
        AdListEntity.InfoEntity infoEntity = AdListEntity.getInstance().getInfo();
        if (null != infoEntity) {
            AdListEntity.InfoEntity.DetailEntity detailEntity = infoEntity.getDetail();
            if (null != detailEntity) {
                item = detailEntity.getPeriod();
                if (null != item) {
                    String ad_type = item.getAdtype();
                    try {
                        adType = Integer.parseInt(ad_type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inserts placeholder rows only for adType 2 with a non-empty ad list and more than five rows.
     */
    private void insertAds() {
        if (null == item || 2 != this.adType) {
            return;
        }
        List<ItemEntity.AdEntity> adList = item.getAdList();
        if (null == adList || adList.size() <= 0) {
            return;
        }
        // A step that does not parse stays 0, which inserts only the first placeholder.
        String step = item.getStep();
        int iStep = 0;
        try {
            iStep = Integer.parseInt(step);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (null != durationList && 5 < durationList.size()) {
            DurationListEntity adEntity = new DurationListEntity();
            adEntity.setModeType(2);
            int pos = item.getStart_pos();
            // A start position past the end falls back to index 3, which exists because the list
            // holds more than five rows.
            if (pos >= durationList.size()) {
                pos = 3;
            }
            durationList.add(pos, adEntity);

            if (iStep > 0) {
                // Each later placeholder goes iStep real rows after the previous one. Example: 12
                // rows, pos 3, step 4: the first placeholder makes 13 rows, then inserts at 8 and
                // 13 leave ads at 3, 8 and 13 in 15 rows.
                for (int i = pos + iStep + 1; i < durationList.size(); i += iStep + 1) {
                    DurationListEntity entity = new DurationListEntity();
                    entity.setModeType(2);
                    durationList.add(i, entity);
                }
            }
        }
    }

    /**
     * Strips placeholder rows before an append, so insertAds can recompute their positions over
     * the whole list.
     */
    private void removeAds() {
        if (null == durationList || durationList.size() <= 0) {
            return;
        }
        for (int i = 0; i < durationList.size(); i++) {
            if (2 == durationList.get(i).getModeType()) {
                durationList.remove(i);
            }
        }
    }

    /**
     * Returns an empty list rather than null when nothing is configured.
     */
    private List<ItemEntity.AdEntity> getAdList() {
        if (null != item) {
            List<ItemEntity.AdEntity> adList = item.getAdList();
            if (null != adList && adList.size() > 0) {
                return adList;
            }
        }
        return new ArrayList();
    }

    /**
     * adType 2 and all other types build the manager with different arguments; each call creates a
     * new ad view.
     */
    private View createAdView(List<ItemEntity.AdEntity> lstAdInfo) {
        AdManager adManager;
        if (2 == adType) {
            adManager = new AdManager(context, 6, "detail", "period");
            adManager.setNativeAdType(7);
        } else {
            adManager = new AdManager(context, 1, "detail", "period");
        }
        adManager.setAdList(lstAdInfo).setFilmListener((AdListener2) null).createAd();
        return adManager.getAdView();
    }

    /**
     * An entry counts as downloaded when a saved video exists under the key title + duration
     * without dashes + zy.
     */
    private void markLoadedEpisodes(ArrayList<DurationListEntity> fetchedList) {
        for (DurationListEntity entity : fetchedList) {
            String duration = entity.getDuration().replace("-", "");
            if (null != PlayRecordUtils.getDownloadedVideo(title + duration + "zy")) {
                entity.setIsLoaded(true);
            }
        }
    }

    private class PeriodAdapter extends BaseAdapter {
        /**
         * Row currently drawn as selected, so that clearSelection can restore its default look
         * when another row is picked.
         */
        PeriodItemHolder selectedHolder = null;

        @Override
        public int getCount() {
            if (null == durationList) {
                return 0;
            } else {
                return durationList.size();
            }
        }

        @Override
        public Object getItem(int i) {
            if (null == durationList) {
                return null;
            } else {
                return durationList.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are reused through the holder stored as the view's tag; every bind resets
         * visibility and colours, because a reused view may have been an ad row or the selected
         * row.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            PeriodItemHolder holder;
            View rowView = convertView;
            if (null == rowView) {
                holder = new PeriodItemHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.ys_detail_period_item, null);
                holder.containerView = (RelativeLayout) rowView.findViewById(R.id.period_item_container);
                holder.picView = (ImageView) rowView.findViewById(R.id.period_item_pic_video);
                holder.titleText = (TextView) rowView.findViewById(R.id.period_item_title);
                holder.durationText = (TextView) rowView.findViewById(R.id.period_item_duration);
                holder.localTag = (TextView) rowView.findViewById(R.id.period_item_local);
                holder.strokeView = rowView.findViewById(R.id.period_item_stroke);
                holder.centerPicView = (ImageView) rowView.findViewById(R.id.period_item_pic_center);
                holder.adContainer = (LinearLayout) rowView.findViewById(R.id.period_item_ad_container);
                rowView.setTag(holder);
            } else {
                holder = (PeriodItemHolder) rowView.getTag();
            }
            // Placeholder rows hide the episode layout and show a freshly created ad view.
            if (2 == durationList.get(position).getModeType()) {
                holder.containerView.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);
                List<ItemEntity.AdEntity> adList = getAdList();
                if (null != adList && adList.size() > 0) {
                    View adView = createAdView(adList);
                    holder.adContainer.removeAllViews();
                    holder.adContainer.addView(adView);
                }
            } else {
                holder.adContainer.setVisibility(View.GONE);
                holder.containerView.setVisibility(View.VISIBLE);
                final DurationListEntity entity = durationList.get(position);

                if (null != entity) {
                    KmGlide.setImageAutoUri(context, holder.picView, Uri.parse(entity.getPic()), R.drawable.ys_channel_gv_item_default_logo);
                    holder.titleText.setText(entity.getTitle());
                    holder.durationText.setText(entity.getDuration());

                    // A row is highlighted only when not in short-video mode and its episode
                    // equals currentEpisode; otherwise it gets the default colours.
                    if (playShortVideo || !currentEpisode.equals(entity.getEpisode())) {
                        holder.titleText.setTextColor(Color.parseColor("#000000"));
                        holder.durationText.setTextColor(Color.parseColor("#999999"));
                        holder.strokeView.setVisibility(View.GONE);
                        holder.centerPicView.setSelected(false);
                    } else {
                        selectedHolder = holder;
                        holder.titleText.setTextColor(Color.parseColor("#3097fd"));
                        holder.durationText.setTextColor(Color.parseColor("#3097fd"));
                        holder.strokeView.setVisibility(View.VISIBLE);
                        holder.centerPicView.setSelected(true);
                    }

                    if (entity.isLoaded()) {
                        //已经缓存了，显示已缓存标签
                        holder.localTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.localTag.setVisibility(View.GONE);
                    }

                }

                final View finalConvertView = rowView;
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the current episode does nothing.
                        if (currentEpisode.equals(durationList.get(position).getEpisode())) {
                            return;
                        }
                        // Offline, only rows already downloaded can be chosen.
                        if (!NetworkUtils2.isNetworkAvailable(context) && null != entity && !entity.isLoaded()) {
                            Toast.makeText(context, "没有可用网络", Toast.LENGTH_SHORT).show();
                        } else {
                            // The listener is told first, then currentEpisode and the highlight
                            // move to this row; without a listener the click changes nothing.
                            if (null != listener) {
                                listener.onDurationSelected(durationList.get(position));
                                currentEpisode = durationList.get(position).getEpisode();
                                adapter.setSelectedView(finalConvertView);
                            }
                        }
                    }
                });
            }
            return rowView;
        }

        private void clearSelection() {
            if (null != selectedHolder) {
                selectedHolder.titleText.setTextColor(Color.parseColor("#000000"));
                selectedHolder.durationText.setTextColor(Color.parseColor("#999999"));
                selectedHolder.strokeView.setVisibility(View.GONE);
                selectedHolder.centerPicView.setSelected(false);
            }
        }

        /**
         * Repaints only the old and new rows instead of redrawing the whole list.
         */
        public void setSelectedView(View selectedView) {
            clearSelection();
            PeriodItemHolder holder = (PeriodItemHolder) selectedView.getTag();
            if (null != holder) {
                holder.titleText.setTextColor(Color.parseColor("#3097fd"));
                holder.durationText.setTextColor(Color.parseColor("#3097fd"));
                holder.strokeView.setVisibility(View.VISIBLE);
                holder.centerPicView.setSelected(true);
                selectedHolder = holder;
            }
        }
    }

    class PeriodItemHolder {
        private RelativeLayout containerView;
        ImageView picView;
        public TextView titleText;
        public TextView durationText;
        private TextView localTag;
        private View strokeView;
        private ImageView centerPicView;
        private LinearLayout adContainer;
    }

    /**
     * Runs on the main looper, so results from the network callbacks reach the views and the
     * shared list fields on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeFour:
                    requestData(params, 1);
                    break;
                case codeFive:
                    ToastUtils2.showToast(context.getApplicationContext(), "请求数据失败!");
                    loading = false;
                    // Frees the page that failed so the next scroll or tab switch can request it
                    // again.
                    loadedPages.remove(Integer.valueOf(page));
                    if (null != listener) {
                        listener.onLoadEnd();
                    }
                    break;
                case codeSix:
                    handleLoadResult();
                    break;
                case codeSeven:
                    setupYearTabs();
                    break;
                case codeEight:
                    // A response sent before the latest tab switch or play-source reload belongs
                    // to an older list and is dropped.
                    if (msg.arg2 != requestGeneration) {
                        break;
                    }
                    requestType = msg.arg1;
                    String body = (String) msg.obj;
                    parseResponse(body, requestType);
                    break;
                default:
                    break;
            }
        }
    };
}
