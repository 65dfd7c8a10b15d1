/*
 * Hosts a home screen of category tabs. It loads a category list from a local cache or the
 * network, fills a view pager and two tab widgets with it, and keeps search hints, "new" markers,
 * a quit dialog and an ad slot in step with the selected tab. onCreate registers with EventBus and
 * reads the arguments; onViewCreated wires the views in initViews and then starts loading. Every
 * data path ends in handleCategoryResponse, which sets the shared categories list that the tab,
 * click and event handlers index by pager position. A cached list is shown first and then
 * refreshed from the network; the "ShortVideo" source changes the header, request parameters,
 * cache key and ad slot.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MainActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.adapter.MainPagerAdapter;
import com.albenex.ad.AdManager;
import com.albenex.config.ApiConfig;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.entity.MainCategoryEntity.InfoBean.CategoryBean;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.event.PlaceholderBean;
import com.albenex.event.SentinelBean;
import com.albenex.event.TextBean;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.ActivityTracker;
import com.albenex.util.AdHelper;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.widget.CiPagerSlidingTabStrip;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.MainTabFlowLayout;
import com.albenex.widget.PreLoadViewPager;
import com.albenex.widget.QuitDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Combined with "_" and fromSource to form the preference key of the cached category entity,
     * so each source keeps its own cache; for example "ShortVideo" gives
     * "KM_CATEGORY_SP_ShortVideo".
     */
    private static final String CATEGORY_CACHE_KEY_PREFIX = "KM_CATEGORY_SP";

    private Activity activity;
    private CiPagerSlidingTabStrip tabStrip;
    private PreLoadViewPager viewPager;
    private ImageView moreButton;
    private TextView searchText;
    private ImageView logoView;
    private ImageView historyView;
    private MainPagerAdapter pagerAdapter;
    /**
     * Set only in handleCategoryResponse. Its order matches the pager pages and tab views, so
     * listeners index it directly by pager position; it stays null until the first response with
     * status "200" arrives.
     */
    private List<CategoryBean> categories;
    private MainTabFlowLayout tabFlowLayout;
    private CommErrorView errorView;
    private CommLoading loadingView;

    private RelativeLayout activeView;
    private CommTitle commTitle;

    private RelativeLayout topLayout;
    private QuitDialog quitDialog;
    /**
     * Category code from the "key_cate" argument, matched against each tab's cate in
     * selectDefaultTab.
     */
    private String defaultCategory = "";
    /**
     * Source from the "key_from" argument; "ShortVideo" changes the header, request parameters, ad
     * slot and cache key.
     */
    private String fromSource = "";
    /**
     * Set at the end of initViews; it is read only for the log line in onResume.
     */
    private boolean initialized = false;
    /**
     * Set in onDestroy; handleCategoryResponse and onHiddenChanged check it so a late network
     * callback or visibility change does not touch views after destruction.
     */
    private boolean destroyed; // 标记当前Fragment是否已被销毁

    private CommErrorView.RetryListener retryListener = new CommErrorView.RetryListener() {
        @Override
        public void onRetry() {
            // Retries as a first request (type 1) so the loading view shows again; when offline it
            // shows error 5 without sending anything.
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                requestCategories(1);
            } else {
                errorView.showError(5);
            }
        }
    };

    private AdManager adLoader = null;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three @Subscribe handlers get
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this);

        // 等待宿主Activity可用
        while (activity == null) {
            if (getActivity() != null) {
                activity = getActivity();
            }
        }
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.ys_fragment_main, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadCategories();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString returns null for a missing key, so either field can become null
            // here and replace its empty default.
            defaultCategory = arguments.getString("key_cate");
            fromSource = arguments.getString("key_from");
        }
    }

    private void initViews() {
        // getView() is non-null here because this runs from onViewCreated, after onCreateView has
        // returned the inflated layout.
        activeView = (RelativeLayout) getView().findViewById(R.id.ys_goto_active);
        searchText = (TextView) getView().findViewById(R.id.ys_main_top_search_text);
        searchText.setOnClickListener(this);
        getView().findViewById(R.id.ys_main_search_btn).setOnClickListener(this);
        moreButton = (ImageView) getView().findViewById(R.id.ys_main_top_more);
        moreButton.setOnClickListener(this);
        tabStrip = (CiPagerSlidingTabStrip) getView().findViewById(R.id.ys_main_scrollview_hsv);
        tabStrip.setIndicatorFixTextWidth(true);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_15));
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabStrip.setTabPaddingLeftRight(activity.getResources().getDimensionPixelSize(R.dimen.size_10));

        viewPager = (PreLoadViewPager) getView().findViewById(R.id.ys_main_viewpager);

        tabStrip.setShowNewTips(true);
        // Called for each tab's tip view. A tab shows its "new" dot only if the server marks it
        // isNew "1" and the value stored under its cate is not 1; onPageSelected stores 1, so each
        // dot disappears for good after its tab is selected once.
        tabStrip.setOnUpdateTipsListener(new CiPagerSlidingTabStrip.OnUpdateTipsListener() {
            @Override
            public void onUpdateTips(int position, View tips) {
                if (categories != null) {
                    CategoryBean tab = categories.get(position);
                    if (tab != null) {
                        String key = tab.getCate();
                        long isNewTabShowed = PreferenceUtil.getLong(activity, key, key, 0L);
                        // Example: isNew "1" with nothing stored yet (default 0) shows the dot;
                        // after that tab is selected the stored value is 1 and it stays hidden.
                        if ("1".equals(tab.getIsNew()) && 1 != isNewTabShowed) {
                            tips.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabFlowLayout != null) {
                    // Keeps the expandable tab grid highlighting the same tab as the strip and the
                    // pager.
                    tabFlowLayout.setSelectedTab(position);
                }
                updateSearchHint(position);
                CategoryBean tab = categories.get(position);
                if (tab != null) {
                    ActivityTracker.onTabSelected(activity, tab.getName());
                    String key = categories.get(position).getCate();
                    long isNewTabShowed = PreferenceUtil.getLong(activity, key, key, 0L);
                    // Writes the seen flag only the first time, then hides the dot at once instead
                    // of waiting for the tips to be redrawn.
                    if ("1".equals(tab.getIsNew()) && 1 != isNewTabShowed) {
                        PreferenceUtil.putLong(activity, key, key, 1L);
                        tabStrip.hideNewTips(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabStrip.setTabClickListener(new CiPagerSlidingTabStrip.OnTabClickListener() {

            @Override
            public void onTabClick(int position) {
                ActivityTracker.onTabClick(activity, categories.get(position).getName(), false);
            }

        });

        // Child fragment manager, so the page fragments belong to this fragment; the adapter gets
        // its data later, in handleCategoryResponse, before it is attached to the pager.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        pagerAdapter.setShortVideo("ShortVideo".equals(fromSource));

        tabFlowLayout = (MainTabFlowLayout) getView().findViewById(R.id.ys_main_tab_layout);
        // Tapping a tab in the grid moves the pager, and onPageSelected then updates the strip,
        // hint and "new" dot; the final true argument separates these clicks from strip clicks in
        // tracking.
        tabFlowLayout.setOnTabClickListener(new MainTabFlowLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                ActivityTracker.onTabClick(activity, categories.get(position).getName(), true);
            }
        });

        errorView = (CommErrorView) getView().findViewById(R.id.ys_main_error);
        loadingView = (CommLoading) getView().findViewById(R.id.ys_main_loading);
        errorView.setOnRetryListener(retryListener);
        topLayout = (RelativeLayout) getView().findViewById(R.id.ys_main_top_layout);

        commTitle = (CommTitle) getView().findViewById(R.id.ys_main_top_commtitle);
        commTitle.setTitle("短视频");
        commTitle.getBackBtn().setVisibility(View.GONE);
        commTitle.showRightBtn();
        commTitle.getRightBtn().setImageResource(R.drawable.ys_ic_search);
        commTitle.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "index_sousuo");

                Intent toSearch = new Intent(activity, SearchFragmentActivity.class);
                startActivity(toSearch);
            }
        });

        // The short video source uses the simple title bar with its own search button; other
        // sources show the top layout with the search box and the button that toggles the tab
        // grid.
        if ("ShortVideo".equals(fromSource)) {
            commTitle.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            commTitle.setVisibility(View.GONE);
        }

        logoView = (ImageView) getView().findViewById(R.id.ys_main_logo);
        historyView = (ImageView) getView().findViewById(R.id.ys_main_history);
        historyView.setOnClickListener(this);
        // Loads the ad once the container views are found, because loadAd places it into
        // activeView.
        loadAd();
        initialized = true;
    }

    private void showTabs(List<CategoryBean> tabList) {
        // Fills the expandable tab grid with the same list the pager and strip use, so positions
        // line up.
        tabFlowLayout.setTabFlowLayout(tabList);
    }

    private void loadCategories() {
        // Only checks whether a cache entry exists. With one, the cached tabs are drawn and a
        // network refresh follows; without one, a first request is sent if the network is
        // available, and error 5 is shown if not.
        Object cache = PreferenceUtil.getObject(activity.getApplicationContext(), CATEGORY_CACHE_KEY_PREFIX + "_" + fromSource);
        if (cache != null) {
            loadCachedCategories();
        } else {
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                requestCategories(1);
            } else {
                errorView.showError(5);
            }
        }
        requestIndexConfig();
    }

    private void requestIndexConfig() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "index");
        RequestBuilder indexConfigBuilder = RequestFactory.newBuilder();
        indexConfigBuilder.setApiVersion("v5.8");
        indexConfigBuilder.setAppVersion(MyApplicationLike.versionName);
        indexConfigBuilder.setUrl(ApiConfig.headUrl);
        indexConfigBuilder.setCacheTime(300000L);
        indexConfigBuilder.setPost(false);
        indexConfigBuilder.setParams(params);
    }

    private void loadCachedCategories() {
        // The stored object is cast straight to MainCategoryEntity and handled as type 6, which
        // draws it and then starts a type 7 refresh.
        Object original = PreferenceUtil.getObject(activity.getApplicationContext(), CATEGORY_CACHE_KEY_PREFIX + "_" + fromSource);
        MainCategoryEntity entity = (MainCategoryEntity) original;
        handleCategoryResponse(entity, 6);
    }

    /**
     * @param type 1：首次请求；6：读取缓存；7：读取缓存后的刷新请求
     */
    private void requestCategories(final int type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "getCategory");
        params.put("from", "app");
        // The short video source asks the server for its own category set with index_type
        // "shortvideo".
        if ("ShortVideo".equals(fromSource)) {
            params.put("index_type", "shortvideo");
        }
        RequestBuilder indexBuilder = RequestFactory.newBuilder();
        indexBuilder.setApiVersion("v5.4");
        indexBuilder.setAppVersion(MyApplicationLike.versionName);
        indexBuilder.setUrl(ApiConfig.indexUrl);
        // Passes a 300000 ms cache time, five minutes, to the request builder.
        indexBuilder.setCacheTime(300000L);
        indexBuilder.setPost(false);
        indexBuilder.setParams(params);
        HttpClient.request(indexBuilder, MainCategoryEntity.class, new SimpleRequestListener() {
            @Override
            public void onStart() {
                // Only the first request shows the loading view; a type 7 refresh runs in the
                // background over tabs already drawn from the cache.
                if (type == 1) {
                    loadingView.show();
                }
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object response) {
                // Hands every response to the shared handler with the same type, so the handler's
                // type rules also apply to network results.
                handleCategoryResponse(response, type);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // A failed type 7 refresh changes nothing visible, so the cached tabs stay on
                // screen; only a failed first request shows error 1.
                if (type == 1) {
                    loadingView.dismiss();
                    errorView.showError(1);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Central handler for category data, where the type says where the data came from. Any
     * response that is null or of another class shows error 1, whatever the type; one with a status
     * other than "200" or no info shows it too, except on a type 7 refresh, which leaves the cached
     * tabs. Otherwise type 6 (cache) draws the tabs and then asks the
     * network for a type 7 refresh. Types 1 and 7 also pick the default tab, set up the quit
     * dialog and write the entity back to the cache.
     */
    private void handleCategoryResponse(Object response, int type) {
        if (response == null || !(response instanceof MainCategoryEntity)) {
            loadingView.dismiss();
            errorView.showError(1);
            return;
        }
        MainCategoryEntity entity = (MainCategoryEntity) response;
        if (!"200".equals(entity.getStatus()) || entity.getInfo() == null) {
            if (type != 7) {
                loadingView.dismiss();
                errorView.showError(1);
            }
            return;
        }
        // Assigned before the destroyed check, so categories holds the newest list even when no
        // views are updated.
        categories = entity.getInfo().getCategory();

        if (destroyed) return; // 已被销毁时，不在更新UI

        saveCopyright(entity.getInfo()); // 保存顶部版权信息
        // The adapter gets its data before it is set on the pager, and the strip is bound to the
        // pager after that, so both build their pages and tabs from the new list.
        pagerAdapter.setData(categories);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setPreLoadViewPager(viewPager);
        showTabs(categories);
        // Shows the first tab's search hint because the pager starts with the first page;
        // selectDefaultTab may move both later.
        updateSearchHint(0);
        loadingView.dismiss();
        errorView.setVisibility(View.GONE);
        // Trace: with a cached entity, type 6 draws the tabs and calls requestCategories(7); the
        // type 7 success draws again, selects the default tab, builds the quit dialog and saves
        // the entity. The default tab is therefore chosen only from network data.
        if (type == 6) {
            requestCategories(7);
        } else {
            selectDefaultTab();
            showQuitDialog(entity.getInfo());
        }
        // Type 6 data is already in the cache, so only network results (types 1 and 7) are written
        // back under the source-specific key.
        if (type == 1 || type == 7) {
            PreferenceUtil.saveObject(activity.getApplicationContext(), CATEGORY_CACHE_KEY_PREFIX + "_" + fromSource, entity);
        }
    }

    /**
     * Sets the search box to the tab's search keyword. An empty keyword leaves the previous text,
     * so the box keeps the last non-empty hint.
     */
    private void updateSearchHint(int position) {
        if (categories != null) {
            CategoryBean category = categories.get(position);
            if (category != null) {
                String searchKeyword = category.getSearch();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    searchText.setText(searchKeyword);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the views registered with this in initViews; the ids are compared
        // against layout resources.
        switch (v.getId()) {
            case R.id.ys_main_top_more:
                tabFlowLayout.toggle();
                break;
            case R.id.ys_main_logo:
                ActivityTracker.onLogoClick(activity);
                break;
            case R.id.ys_main_history: // 点击历史记录
                IntentRouter.toHistory(activity);

                //历史点击次数
                Statistics.onEvent(activity.getApplication(), "首页_顶部_播放记录");
                break;
            case R.id.ys_main_search_btn:// 点击搜索图标
                // The hint text doubles as the query: an empty box opens the plain search page,
                // and any other text goes straight to search results for it.
                String keySearch = searchText.getText().toString();
                if (TextUtils.isEmpty(keySearch)) {
                    IntentRouter.toSearch(activity);
                } else {
                    LogUtil.log("网页加载时间统计", "搜索词：" + keySearch + "------发起网页搜索: " + System.currentTimeMillis());
                    IntentRouter.toSearchResult(activity, keySearch, true);
                }
                ActivityTracker.onSearchButtonClick(activity);
                break;
            case R.id.ys_main_top_search_text:
                // The box opens the search page prefilled with its text; the current tab's name is
                // logged only when there are categories to index.
                keySearch = searchText.getText().toString();
                IntentRouter.toSearchWithKeyword(activity, keySearch);
                if (!ListUtils.isEmpty(categories)) {
                    String mCategory = categories.get(viewPager.getCurrentItem()).getName();
                    ActivityTracker.onSearchTextClick(activity, mCategory);
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SentinelBean bean) {
        // Posted from elsewhere to send the visible page back to the top; each page type has its
        // own method, and other types are ignored.
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof MainRecommendFragment) {
                //推荐页点击跳转顶部
                ((MainRecommendFragment) fragment).scrollToTop();
            } else if (fragment instanceof MainH5Fragment) {
                //非推荐页点击跳转顶部
                ((MainH5Fragment) fragment).moveToTop();
            } else if (fragment instanceof VideoListFragment) {
                //非推荐页点击跳转顶部
                ((VideoListFragment) fragment).scrollToTop();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaceholderBean event) {
        // Rebuilds the pager pages after a PlaceholderBean event; before initViews the adapter is
        // null and the event is dropped.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches to the tab whose cate equals the event text, using the first match; with no match,
     * or before the categories arrive, it goes to the first tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextBean event) {
        String text = event.text;
        int index = 0;
        if (categories != null && categories.size() >= 0) {
            for (int i = 0; i < categories.size(); i++) {
                if (text.equals(categories.get(i).getCate())) {
                    index = i;
                    break;
                }
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 获取到完整tab数据后，设置默认选择tab
     */
    public void selectDefaultTab() {
        String category = defaultCategory;
        Log.w("info", "设置默认TAB = " + category);
        // An empty or null defaultCategory leaves the selection alone.
        if (!TextUtils.isEmpty(category)) {
            if (categories != null) {
                int size = categories.size();
                int selectIndex = 0;
                // There is no break, so if several tabs share the cate the last one wins; null
                // entries are skipped.
                for (int i = 0; i < size; i++) {
                    CategoryBean tab = categories.get(i);
                    if (tab == null) {
                        continue;
                    }
                    if (category.equals(tab.getCate())) {
                        selectIndex = i;
                    }
                }
                // A match at index 0 is treated the same as no match, so the strip and hint are
                // left as handleCategoryResponse set them.
                if (selectIndex != 0) {
                    tabStrip.setPagerCurrentItem(selectIndex);
                    updateSearchHint(selectIndex);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 展示退出弹窗
     */
    private void showQuitDialog(final MainCategoryEntity.InfoBean info) {
        // Builds a fresh dialog only when the server sends quit data with is_use 1; otherwise
        // quitDialog is cleared and onBackPressed will not intercept.
        if (info.getQuit() != null && info.getQuit().getIs_use() == 1) {
            quitDialog = null;
            quitDialog = new QuitDialog(activity);
            quitDialog.setData(info.getQuit());
            // The open button shows the configured URL in a web view when there is one, logs the
            // event, then closes the dialog.
            quitDialog.getOpenView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(info.getQuit().getUrl())) {
                        IntentRouter.toWebView(activity, info.getQuit().getUrl());
                    }
                    Statistics.onEvent(activity.getApplicationContext(), "退出_弹窗_打开");
                    quitDialog.dismiss();
                }
            });

            // The close button dismisses the dialog, logs the event, and asks the host
            // MainActivity to exit the app.
            quitDialog.getCloseView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    Statistics.onEvent(activity.getApplicationContext(), "退出_弹窗_关闭");
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).exitApp(false);
                    }
                }
            });
        } else {
            quitDialog = null;
        }
    }

    private void loadAd() {
        if (activity != null) {
            // Picks the ad slot from the source: "home_shortvideo" for the short video source,
            // "recommend" for the rest.
            String from = "ShortVideo".equals(fromSource) ? "home_shortvideo" : "recommend";
            // Destroys the earlier ad before loading a new one, because onHiddenChanged calls this
            // again each time the fragment is shown.
            if (adLoader != null) {
                adLoader.destroy();
            }
            adLoader = AdHelper.loadAd(activity, activeView, from, null, new AdManager.AdClickListener(){

                @Override
                public void onAdClick(String title) {
                }
            });
        }
    }

    /**
     * 返回键处理：有可用的退出弹窗时展示弹窗并拦截返回
     */
    public boolean onBackPressed() {
        // Shows the quit dialog only when one was built and reports that it is ready; it then
        // returns false, and otherwise returns true.
        if (quitDialog != null && quitDialog.isReady()) {
            quitDialog.show();
            return false;
        }
        return true;
    }

    private void saveCopyright(MainCategoryEntity.InfoBean info) {
        String mCopyrightText = info.getCopyright();
        if (!TextUtils.isEmpty(mCopyrightText)) {
            PreferenceUtil.putString(activity.getApplicationContext(),
                    PreferenceUtil.KEY_COPYRIGHT,
                    mCopyrightText);
        }
    }

    /**
     * Forwarded to the current page only when it is a BaseRecomFragment; other page types are
     * skipped.
     */
    public void updateCurrentVisibility() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment instanceof BaseRecomFragment) {
                ((BaseRecomFragment) fragment).updateVisibility();
            }
        }
    }

    /**
     * Pauses the adapter of the current page when that page is a BaseRecomFragment.
     */
    public void pauseCurrentFragment() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                if(fragment instanceof BaseRecomFragment) {
                    ((BaseRecomFragment)fragment).pauseAdapter();
                }
            }
        }
    }

    @Override
    public void onResume() {
        Log.e("vip","mainFragmet onResume isResumeAd: "+initialized);
        super.onResume();
        // Passes the resume on to the visible child page only, so pages kept by the adapter but
        // off screen are not resumed.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume and pauses only the visible child page.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only after an ad has been loaded. Hiding destroys the ad and makes its container
        // invisible, which keeps its space; showing makes it visible again and loads a fresh ad
        // through loadAd.
        if (!destroyed && adLoader != null) {
            if (hidden) {
                adLoader.destroy();
                activeView.setVisibility(View.INVISIBLE);
            } else {
                activeView.setVisibility(View.VISIBLE);
                loadAd();
            }
        }
    }
}
