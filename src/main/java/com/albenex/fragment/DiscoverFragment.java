/*
 * Shows a tabbed category screen. The category list comes from a shared-preferences cache or from
 * the home API, and it fills a pager adapter, a sliding tab strip and a flow layout of tabs that
 * stay in step with each other. The load path is loadCategories, then either the cache with
 * handleCategoryResponse type 6 followed by a background fetchCategories(7), or a direct
 * fetchCategories(1); network results of type 1 or 7 are written back to the cache. EventBus
 * events scroll the visible child page to the top, refresh the adapter or jump to a category, and
 * registration is paired across onCreate and onDestroy. The fragment also creates and tears down a
 * floating ad as it is shown or hidden, and builds an optional quit dialog that the host checks
 * through handleBackPressed.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.albenex.ad.AdManager;
import com.albenex.adapter.CategoryPagerAdapter;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.event.AdapterRefreshEvent;
import com.albenex.event.ChannelEvent;
import com.albenex.event.TabRefreshEvent;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AdViews;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.widget.CiPagerSlidingTabStrip;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.MainTabFlowLayout;
import com.albenex.widget.PreLoadViewPager;
import com.albenex.widget.QuitDialog;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only in handleCategoryResponse; positions reported by the pager, the tab strip and the
     * flow layout are all used as indexes into this list, so they assume it matches the adapter's
     * pages.
     */
    private List<MainCategoryEntity.InfoBean.CategoryBean> categories;
    private PreLoadViewPager viewPager;
    private CiPagerSlidingTabStrip tabStrip;
    private CategoryPagerAdapter pagerAdapter;
    private TextView searchText;
    /**
     * Category code whose tab is selected after a network load; readArguments overwrites it with
     * the key_cate argument, which Bundle.getString returns as null when the key is absent, and
     * selectDefaultTab treats null and empty alike.
     */
    private String defaultCate = "";
    /**
     * Host variant; the value ShortVideo switches the title bar, a request parameter, the ad
     * position and the adapter mode, and the value is appended to the cache key, e.g.
     * KM_CATEGORY_SP_ShortVideo, so each variant keeps its own cached category list.
     */
    private String from = "";
    private RelativeLayout adContainer;

    private Activity activity;
    private MainTabFlowLayout tabFlowLayout;
    private CommErrorView errorView;
    private CommLoading loadingView;
    /**
     * Becomes true after the first loadAd in initViews; in this class it is only read for the log
     * line in onResume.
     */
    private boolean isResumeAd = false;

    private QuitDialog quitDialog;
    private static final String categoryCacheKey = "KM_CATEGORY_SP";

    /**
     * Set in onDestroy; it stops a late network callback before it touches the pager, and it makes
     * onHiddenChanged skip ad handling.
     */
    private boolean destroyed;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three @Subscribe handlers below receive events on the main thread from here until
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The loop spins until getActivity() returns non-null, then caches the result; every later
        // use of activity depends on this field being set here.
        if (this.activity == null) {
            // wait until the fragment is attached to its activity
            while (getActivity() == null) {
            }
            this.activity = getActivity();
        }
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ys_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before loadCategories, because handling a response writes into the
        // pager, tab widgets, loading view and error view that initViews looks up.
        if (getView() != null) {
            initViews();
            loadCategories();
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            defaultCate = arguments.getString("key_cate");
            from = arguments.getString("key_from");
        }
    }

    private void initViews() {
        handleStatusBar();

        adContainer = getView().findViewById(R.id.ys_goto_active);
        searchText = getView().findViewById(R.id.ys_main_top_search_text);
        searchText.setOnClickListener(this);

        getView().findViewById(R.id.ys_main_search_btn).setOnClickListener(this);

        ImageView more = getView().findViewById(R.id.ys_main_top_more);
        more.setOnClickListener(this);

        tabStrip = getView().findViewById(R.id.ys_main_scrollview_hsv);
        tabStrip.setIndicatorFixTextWidth(true);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_15));
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabStrip.setTabPaddingLeftRight(activity.getResources().getDimensionPixelSize(R.dimen.size_10));

        viewPager = getView().findViewById(R.id.ys_main_viewpager);
        tabStrip.setShowNewTips(true);
        // The "new" marker on a tab is shown when the category has isNew "1" and the long stored
        // under its category code is not yet 1; onPageSelected writes that 1 on the first visit.
        tabStrip.setOnUpdateTipsListener(new CiPagerSlidingTabStrip.OnUpdateTipsListener() {
            @Override
            public void onUpdateTips(int position, View view) {
                if (categories != null) {
                    MainCategoryEntity.InfoBean.CategoryBean categoryBean = categories.get(position);
                    if (categoryBean != null) {
                        String cate = categoryBean.getCate();
                        long flag = SharedPrefsUtil.getLongNamed(activity, cate, cate, 0L);
                        if ("1".equals(categoryBean.getIsNew())
                                && 1L != flag) {
                            // 展示新问提示标识
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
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
                if (tabFlowLayout != null)
                    tabFlowLayout.highlightTab(position);
                updateSearchHint(position);

                // On the first visit to a flagged category the stored flag is set to 1, and
                // refreshTabTips redraws that tab so the marker disappears at once, not only on
                // the next layout.
                MainCategoryEntity.InfoBean.CategoryBean categoryBean = categories.get(position);
                if (categoryBean != null) {
                    // Event name is built from the category code, e.g. cate "news" gives
                    // "sy_news_fangwen"; tab clicks below use the same prefix with "_dianji".
                    EventStatistics.reportEvent(activity, "sy_" + categoryBean.getCate() + "_fangwen");
                    String cate = categories.get(position).getCate();
                    long flag = SharedPrefsUtil.getLongNamed(activity, cate, cate, 0L);
                    if ("1".equals(categoryBean.getIsNew())
                            && 1L != flag) {
                        // 首次加载, 设置为已读
                        SharedPrefsUtil.putLongNamed(activity, cate, cate, 1L);
                        // 重置标识 --- 去除栏目新增提示,需要刷新图标
                        tabStrip.refreshTabTips(position);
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

                // The last argument is false here and true in the flow-layout listener, so
                // statistics can tell which tab widget was used.
                EventStatistics.reportMainTabExpand(activity,
                        categories.get(position).getName(), false);

                EventStatistics.reportEvent(activity, "sy_" + categories.get(position).getCate() + "_dianji");

            }
        });

        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        // Adapter mode follows the host variant, matching the index_type parameter sent in
        // fetchCategories.
        pagerAdapter.setFromDiscover("ShortVideo".equals(from));

        tabFlowLayout = getView().findViewById(R.id.ys_main_tab_layout);
        // Flow-layout tabs only move the pager; the pager's onPageSelected then highlights the
        // flow tab and updates the search hint, so both widgets end up on the same position.
        tabFlowLayout.setOnTabClickListener(new MainTabFlowLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (viewPager != null)
                    viewPager.setCurrentItem(position);

                EventStatistics.reportMainTabExpand(activity,
                        categories.get(position).getName(), true);

            }
        });

        errorView = getView().findViewById(R.id.ys_main_error);
        loadingView = getView().findViewById(R.id.ys_main_loading);
        errorView.setOnRetryListener(retryListener);

        RelativeLayout topLayout = getView().findViewById(R.id.ys_main_top_layout);
        CommTitle commTitle = getView().findViewById(R.id.ys_main_top_commtitle);
        commTitle.setTitle("发现");
        commTitle.getBackBtn().setVisibility(View.GONE);
        commTitle.showRightBtn();
        commTitle.getRightBtn().setImageResource(R.drawable.ys_ic_search);
        commTitle.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "index_sousuo");

                Intent intent = new Intent(activity, SearchFragmentActivity.class);
                startActivity(intent);
            }
        });

        // The ShortVideo variant shows the plain title bar with its own search button and hides
        // the top layout and the more-channels button; every other value does the reverse.
        if ("ShortVideo".equals(from)) {
            commTitle.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);

            more.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            more.setVisibility(View.VISIBLE);
            commTitle.setVisibility(View.GONE);
        }

        getView().findViewById(R.id.ys_main_history).setOnClickListener(this);

        // The ad is requested once the ad container has been looked up, since loadAd places the
        // float ad into adContainer.
        loadAd();
        isResumeAd = true;
    }

    private void showTabs(List<MainCategoryEntity.InfoBean.CategoryBean> categories) {
        tabFlowLayout.setTabFlowLayout(categories);
    }

    /**
     * Same decision as loadCategories but without the cache lookup, always fetching as type 1 so
     * the loading spinner and failure error view are used.
     */
    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
        @Override
        public void onRetry() {
            if (NetworkUtils2.isNetworkAvailable(activity.getApplicationContext())) {
                fetchCategories(1);
            } else {
                errorView.setErrorType(CommErrorView.TYPE_NETWORK);
            }
        }
    };

    /**
     * 加载栏目
     */
    private void loadCategories() {
        // A cached entity means the screen is drawn from the cache first and refreshed from the
        // network afterwards; with no cache and no network only the network error is shown.
        if (SharedPrefsUtil.getObject(activity.getApplicationContext(), categoryCacheKey + "_" + from) == null) {
            if (NetworkUtils2.isNetworkAvailable(activity.getApplicationContext())) {
                fetchCategories(1);
            } else {
                errorView.setErrorType(CommErrorView.TYPE_NETWORK);
            }
        } else {
            loadCategoriesFromCache();
        }
    }

    /**
     * 从缓存栏目数据
     */
    private void loadCategoriesFromCache() {
        // Type 6 marks cached data, which makes handleCategoryResponse start a type 7 network
        // refresh.
        handleCategoryResponse((MainCategoryEntity) SharedPrefsUtil.getObject(activity.getApplicationContext(), categoryCacheKey + "_" + from), 6);
    }

    /**
     * 从网络获取最新的栏目数据
     *
     * @param type 1: first load, 6: loaded from cache, 7: refreshing after cache
     */
    private void fetchCategories(final int type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "getCategory");
        params.put("from", "app");
        // The ShortVideo variant asks for its own category set, which is then cached under its own
        // key.
        if ("ShortVideo".equals(from))
            params.put("index_type", "shortvideo");

        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.4");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.HOME_URL);
        // 300000 ms is five minutes; the next line turns the request cache off.
        builder.setCacheTime(300000L);
        builder.setCacheEnabled(false);
        builder.setParams(params);
        OkHttpManager.getAsyncAs(builder, MainCategoryEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {
                // Only a first load (type 1) shows the spinner and, on failure, the retry error; a
                // type 7 refresh fails without any change, leaving the cached tabs on screen.
                if (type == 1) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object resp) {
                handleCategoryResponse(resp, type);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (type == 1) {
                    loadingView.hideLoading();
                    errorView.setErrorType(CommErrorView.TYPE_RETRY);
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * 处理栏目的回调数据
     */
    private void handleCategoryResponse(Object resp, int type) {
        // A missing or wrongly typed response always shows the retry error, whatever the type; the
        // status check below is the one that exempts type 7.
        if (resp == null || !(resp instanceof MainCategoryEntity)) {
            loadingView.hideLoading();
            errorView.setErrorType(CommErrorView.TYPE_RETRY);
            return;
        }

        MainCategoryEntity incidentsEntity = (MainCategoryEntity) resp;

        // A non-"200" status or missing info keeps the current tabs during a type 7 refresh, and
        // shows the retry error for cached or first loads.
        if (!"200".equals(incidentsEntity.getStatus()) || incidentsEntity.getInfo() == null) {
            if (type != 7) {
                loadingView.hideLoading();
                errorView.setErrorType(CommErrorView.TYPE_RETRY);
            }
            return;
        }

        // The list is assigned before the destroyed check, so listeners that still fire see the
        // newest list.
        categories = incidentsEntity.getInfo().getCategory();

        if (destroyed)
            return;
        saveCopyright(incidentsEntity.getInfo());

        // The adapter and pager are rebuilt on every accepted response, including the type 7
        // refresh that follows a cache load, so the cached pages are replaced by the fresh list.
        pagerAdapter.setCategories(categories);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setPreLoadViewPager(viewPager);

        showTabs(categories);
        updateSearchHint(0);
        loadingView.hideLoading();
        errorView.setVisibility(View.GONE);
        // Trace of a cache hit: type 6 draws the cached tabs and calls fetchCategories(7); that
        // response redraws the tabs, selects the default tab, sets up the quit dialog and writes
        // the cache. A first load (type 1) does all of this in one pass.
        if (type == 6) {
            fetchCategories(7);
        } else {
            selectDefaultTab();
            setupQuitDialog(incidentsEntity.getInfo());
        }

        // Only network results are cached; type 6 data came from the cache and is not written
        // back.
        if (type == 1 || type == 7) {
            SharedPrefsUtil.putObject(activity.getApplicationContext(), categoryCacheKey + "_" + from, incidentsEntity);
        }
    }

    /**
     * An empty search text for a category leaves the previous hint in place, so the box can show a
     * hint from an earlier tab.
     */
    private void updateSearchHint(int currentItem) {
        if (categories != null) {
            MainCategoryEntity.InfoBean.CategoryBean categoryBean = categories.get(currentItem);
            if (categoryBean != null) {
                String search = categoryBean.getSearch();
                if (!TextUtils.isEmpty(search)) {
                    searchText.setText(search);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ys_main_top_more: // 频道更多按钮
                Navigator.startChannelActivity(activity);
                Statistics.onEvent(activity, " 点击量_首页_更多频道");
                break;
            // The query is the hint text of the current category; an empty box opens the plain
            // search page, otherwise a result page for that text opens directly.
            case R.id.ys_main_search_btn: // 搜索按钮.
                String query = searchText.getText().toString();
                if (TextUtils.isEmpty(query)) {
                    Navigator.startSearchActivity(activity);
                } else {
                    Logger.logError("网页加载时间统计", "搜索词：" + query
                            + "------发起网页搜索: " + System.currentTimeMillis());

                    Navigator.openSearchResult(activity, query, true);
                }
                EventStatistics.reportMainSearch(activity);

                break;
            case R.id.ys_main_top_search_text: // 栏目内搜索框
                String queryStr = searchText.getText().toString();
                Navigator.openSearchWithText(activity, queryStr);
                if (!ListUtils.isEmpty(categories)) {
                    // The category name for the statistics comes from the pager's current item,
                    // which is also the index into categories.
                    int currentItem = viewPager.getCurrentItem();
                    String name = categories.get(currentItem).getName();
                    EventStatistics.reportMainTabSearch(activity, name);
                }
                break;
            case R.id.ys_main_history:
                Navigator.startPlayRecordActivity(activity);
                Statistics.onEvent(activity.getApplication(), "首页_顶部_播放记录");
                break;
            case R.id.ys_main_logo:
                EventStatistics.reportMillionLogo(activity);
                break;
        }
    }

    /**
     * Scrolls the visible child page to the top by dispatching on its concrete type; any other
     * page type ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshEvent event) {
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment == null)
            return;
        if (currentFragment instanceof ChannelFragment) {
            ((ChannelFragment) currentFragment).scrollToTop();
        } else if (currentFragment instanceof MainH5Fragment) {
            ((MainH5Fragment) currentFragment).moveToTop();
        } else if (currentFragment instanceof HeadlineFragment) {
            ((HeadlineFragment) currentFragment).scrollToTop();
        } else if (currentFragment instanceof NewsListFragment) {
            ((NewsListFragment) currentFragment).moveToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdapterRefreshEvent event) {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 主页栏目新增频道点击事件
     *
     * @param channelEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelEvent channelEvent) {

        // Linear search for the category code; when there is no match, or categories is still
        // null, index stays 0 and the pager moves to the first tab.
        String type = channelEvent.cate;
        int index = 0;
        if (categories != null) {
            for (int i = 0, size = categories.size(); i < size; i++) {
                if (type.equals(categories.get(i).getCate())) {
                    index = i;
                    break;
                }
            }
        }
        if (viewPager != null)
            viewPager.setCurrentItem(index);
    }


    /**
     * Selects the tab whose code equals defaultCate; the loop has no break, so the last match
     * wins. Position 0 means either no match or a first-tab match, and in both cases the pager is
     * not moved.
     */
    public void selectDefaultTab() {
        String defaultCate = this.defaultCate;
        Log.w("info", "设置默认TAB = " + defaultCate);

        if (!TextUtils.isEmpty(defaultCate) && categories != null) {
            int defPosition = 0;

            for (int i = 0, size = categories.size(); i < size; i++) {
                MainCategoryEntity.InfoBean.CategoryBean bean = categories.get(i);
                if (bean != null && (defaultCate.equals(bean.getCate()))) {
                    defPosition = i;
                }
            }

            if (defPosition != 0) {
                tabStrip.setPagerCurrentItem(defPosition);
                updateSearchHint(defPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unregistering so a network callback arriving after this point returns before
        // touching views.
        destroyed = true;
        EventBus.getDefault().unregister(this);

    }


    private void setupQuitDialog(final MainCategoryEntity.InfoBean info) {
        // Without a quit config whose is_use is 1 the dialog is cleared, so handleBackPressed
        // returns true and the caller handles back itself.
        if (info.getQuit() == null || info.getQuit().getIs_use() != 1) {
            quitDialog = null;
            return;
        }
        quitDialog = null;
        quitDialog = new QuitDialog(activity);
        quitDialog.setData(info.getQuit());
        // Open opens the configured page only when its URL is non-empty, then always logs and
        // dismisses.
        quitDialog.getOpenView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.getQuit().getUrl())) {
                    Navigator.openWebPage(activity, info.getQuit().getUrl());
                }
                Statistics.onEvent(activity.getApplicationContext(), "退出_弹窗_打开");
                quitDialog.dismiss();
            }
        });
        // Close dismisses and asks the host to exit; the cast requires the hosting activity to be
        // MainActivity.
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
    }

    private AdManager adManager = null;

    private void loadAd() {
        if (activity == null) {
            return;
        }
        // getBooleanDefaultTrue treats a missing preference as true, so the ad is created only
        // when YS_MAIN_SV_SHOWN has been stored as false.
        if (SharedPrefsUtil.getBooleanDefaultTrue(getContext(), SharedPrefsUtil.YS_MAIN_SV_SHOWN)) {
            return;
        }
        String adPosition = "ShortVideo".equals(from) ? "home_shortvideo" : "recommend";
        // Any previous ad is destroyed before a new one is created in the same container, so
        // repeated calls from onHiddenChanged replace the ad and do not add another.
        if (adManager != null) {
            adManager.destroy();
        }
        adManager = AdViews.createFloatAd(activity, adContainer, adPosition, null, new AdManager.AdClickListener() {
            @Override
            public void onAdClick(String title) {
            }
        });
    }

    /**
     * Returns false when it used the back press to show the quit dialog, and true when there is no
     * ready dialog and the caller should go on with its own back handling.
     */
    public boolean handleBackPressed() {
        if (quitDialog != null && quitDialog.isReady()) {
            quitDialog.show();
            return false;
        } else {
            return true;
        }
    }

    private void saveCopyright(final MainCategoryEntity.InfoBean data) {
        String copyright = data.getCopyright();
        if (!TextUtils.isEmpty(copyright)) {
            SharedPrefsUtil.putString(activity.getApplicationContext(), SharedPrefsUtil.KEY_COPYRIGHT, copyright);
        }
    }


    private void handleStatusBar() {
        final View topPadding = getView().findViewById(R.id.main_status);

        // The status bar color is applied through the main_status view at the top of this layout.
        StatusBarUtil.setStatusBarColor(getActivity(), topPadding, ContextCompat.getColor(getContext(), R.color.color3097fd));


    }

    public void refreshCurrentPage() {
        if (pagerAdapter == null) {
            return;
        }

        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        // Expects the visible page to be a BaseRecommendFragment and asks it to resync its
        // adapter's visibility.
        BaseRecommendFragment recommendFragment = (BaseRecommendFragment) currentFragment;
        recommendFragment.syncAdapterVisibility();
    }

    public void reloadCurrentPage() {
        if (pagerAdapter != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment();

            // Pauses the visible page's adapter, and only when that page is a
            // BaseRecommendFragment.
            if (currentFragment != null && currentFragment instanceof BaseRecommendFragment) {
                BaseRecommendFragment recommendFragment = (BaseRecommendFragment) currentFragment;
                recommendFragment.pauseAdapter();
            }
        }
    }

    @Override
    public void onResume() {
        Log.e("vip", "mainFragmet onResume isResumeAd: " + isResumeAd);
        super.onResume();
        // Resume is passed on by hand to the visible child page only; other pages kept by the
        // pager are not resumed here.
        if (pagerAdapter != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            if (currentFragment == null) {
                return;
            }
            currentFragment.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only the visible child page receives onPause.
        if (pagerAdapter != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            if (currentFragment == null) {
                return;
            }
            currentFragment.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // true：隐藏，fragment不可见
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!destroyed) {
            // Hidden destroys the ad and makes its container INVISIBLE, so it still keeps its
            // layout space; shown makes the container visible and recreates the ad through loadAd,
            // which applies the same preference check again.
            if (hidden) {
                if (adManager != null) {
                    adManager.destroy();
                }
                adContainer.setVisibility(View.INVISIBLE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                loadAd();
            }
        }
    }
}
