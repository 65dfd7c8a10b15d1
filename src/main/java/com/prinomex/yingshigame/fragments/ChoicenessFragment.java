/*
 * Shows the featured screen as one list whose rows come in this order: a banner carousel, an
 * optional BoxLayout of up to eight cached entries under a title, a second title, and a paged app
 * list. onActivityCreated builds the views and then the data. Both the first load and every later
 * page go through loadDatas, whose success callback fills mApps, refreshes the page counters and
 * rebuilds the carousel when the response carries a topic. Scrolling to the end fetches the next
 * page automatically until page 6, then waits for a tap on the footer. A background scheduled task
 * advances the carousel through handler, and onDetach shuts that task down.
 */
package com.prinomex.yingshigame.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.DownloadTaskEntity;
import com.download.ApkDownloader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.adapters.BannerViewPagerAdapter;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.entities.Banner;
import com.prinomex.yingshigame.entities.ChoicenessRequest;
import com.prinomex.yingshigame.entities.ChoicenessResponse;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;
import com.prinomex.yingshigame.views.SubjectTitle;
import com.welnelio.BoxLayout;
import com.albenex.util.ListUtils;
import com.albenex.util.SharedPrefsUtil;
import com.welnelio.ColumnBaseEntity;
import com.welnelio.CompositeAdapter;
import com.welnelio.RecommendAppAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChoicenessFragment extends Fragment {

    private Activity mActivity;
    private ListView mListView;
    private LoadingDataView mLoadingDataView;

    private NetErrorView mNetErrorView;
    private ArrayList<AppInfo> mApps;
    private ChoicenessRequest mChoicenessRequest;
    /**
     * Both counters come from the last response's page info. Paging continues while mTotalPage
     * exceeds mCurPage, and the next request asks for mCurPage + 1.
     */
    private int mTotalPage;
    private int mCurPage;
    private AppListAdapter mAdapter;

    private LinearLayout mFooter;
    /**
     * These hold the last values reported by onScroll and are compared when scrolling goes idle,
     * to tell whether the end of the list is in view.
     */
    private int firstVisibale;
    private int visibleCount;
    private int totalCount;
    private ProgressBar progressBar;
    private TextView loadMoreText;

    /**
     * loadNextPage sets this and onFinish clears it, so a second page request cannot start while
     * one is pending.
     */
    private boolean isLoading = false;

    private CompositeAdapter mMyMergeAdapter;

    private FrameLayout mBanner;
    private ViewPager mViewPager;
    /**
     * Index of the page the carousel should show. onPageSelected sets it on swipes, and
     * ViewPagerTask increments it before each auto-advance message.
     */
    private int currentItem;
    private BannerViewPagerAdapter viewPagerAdapter;
    private ArrayList<Banner> banners;
    private ScheduledExecutorService scheduledExecutorService;

    private Gson mGson;
    private BoxLayout mBoxLayout;

    /**
     * Bound to the looper of the thread that builds the fragment, so the background task never
     * touches the ViewPager directly. Code 22 is the only message handled and is the one
     * ViewPagerTask sends. Once currentItem reaches the adapter's count, the message leaves the
     * page unchanged.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    if(currentItem < viewPagerAdapter.getCount()){
                        mViewPager.setCurrentItem(currentItem,true);
                    }
                    break;
            }

        }
    };


    //底部小圆点图片
    private ArrayList<View> dots = new ArrayList<View>();
    /**
     * Holds one dot per banner and is rebuilt by initDots. onPageSelected styles index 0 and
     * draw_Point styles the rest.
     */
    List<ImageView> imageViews = new ArrayList<ImageView>();

    public static ChoicenessFragment newInstance() {
        ChoicenessFragment fragment = new ChoicenessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repeats getActivity until it returns a non-null activity, which is then used as the
        // context throughout.
        while (mActivity == null) {
            mActivity = getActivity();
        }
    }

    Map<String,DownloadTaskEntity> map;
    /**
     * Passes download state to the list adapter. A call made before initDatas has created mAdapter
     * is dropped, and map is only stored when the adapter exists.
     */
    public void updateDownload(Map<String, DownloadTaskEntity> updates){
        if(mAdapter != null){
            map = updates;
            mAdapter.setDownloadInfos(updates);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Banner and footer are inflated here, before the list exists, because initViews attaches
        // the footer and initDatas adds the banner as the first row.
        mBanner = (FrameLayout) inflater.inflate(R.layout.ly_banner, null);
        mFooter = (LinearLayout) inflater.inflate(R.layout.ly_loadmore, null);
        progressBar = (ProgressBar) mFooter.findViewById(R.id.progress);
        loadMoreText = (TextView) mFooter.findViewById(R.id.loadmore_text);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        return inflater.inflate(R.layout.ly_choiceness, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mGson must exist before initViews, which parses the cached entries. initViews must run
        // before initDatas, which checks the mBoxLayout that initViews may create.
        mMyMergeAdapter = new CompositeAdapter();
        mGson = new Gson();
        initViews();
        initDatas();
    }

    private void initViews() {
        mLoadingDataView = (LoadingDataView) getView().findViewById(R.id.loading_data);
        mNetErrorView = (NetErrorView) getView().findViewById(R.id.net_error);
        mNetErrorView.setRetryOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.hide();
                loadDatas(true);
            }
        });
        mListView = (ListView) getView().findViewById(R.id.app_list);
        mListView.addFooterView(mFooter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The end is in view when the first visible position plus the visible count
                    // equals the total, and the total counts the footer row too. Example: 4 rows
                    // visible starting at 16 of 20 means the end is reached.
                    if (!isLoading && firstVisibale + visibleCount == totalCount && mTotalPage > mCurPage) {
                        // From page 6 on, paging is no longer automatic: the spinner is hidden and
                        // the footer waits for a tap, whose listener calls loadNextPage.
                        if (mCurPage >= 6) {
                            progressBar.setVisibility(View.GONE);
                            loadMoreText.setText("点击加载更多");
                            mFooter.setVisibility(View.VISIBLE);
                        } else {
                            mFooter.setVisibility(View.VISIBLE);
                            loadNextPage();
                        }
                    } else {
                        // With every page loaded, the footer is removed from the list for good;
                        // otherwise it is only hidden until the end is reached again.
                        if (mTotalPage <= mCurPage) {
                            mListView.removeFooterView(mFooter);
                        } else {
                            mFooter.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibale = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        });


        // Caps the cached entries shown: 12 cached entries give the first 8, while 5 cached
        // entries give all 5.
        final int DEFAULT_COUNT = 8;
        String appsJson = SharedPrefsUtil.getString(mActivity, "apps_cache");
        // With no cache, or a cache that fails to parse or is empty, mBoxLayout stays null, and
        // initDatas leaves out that section and its title.
        if(!TextUtils.isEmpty(appsJson)){
            try {
                List<ColumnBaseEntity> list = mGson.fromJson(appsJson, new TypeToken<List<ColumnBaseEntity>>() {
                }.getType());
                if(list != null && list.size() > 0) {

                    final List<ColumnBaseEntity> realEntities = list.subList(0, list.size() < DEFAULT_COUNT ? list.size() : DEFAULT_COUNT);

                    mBoxLayout = new BoxLayout(mActivity);
                    mBoxLayout.setAdapter(new RecommendAppAdapter(mActivity, realEntities));
                    mBoxLayout.setOnItemClickListener(new BoxLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, ViewGroup parent) {
                            // Ignores positions beyond the capped list.
                            if (position < realEntities.size()) {
                                ColumnBaseEntity entity = realEntities.get(position);

                                getDownloadUrl(entity);
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取下载链接
     */
    private void getDownloadUrl(ColumnBaseEntity entity) {
        // Starts the download with the entry's id, picture, url, title and latest value, passing
        // null for the last three arguments.
        ApkDownloader manager = new ApkDownloader();
        manager.downloadApp(mActivity, entity.getId(),entity.getPic(), entity.getUrl(), entity.getTitle(), entity.getLatest(), null, null, null);

    }

    /**
     * Called after each response that carries a topic. It builds a new adapter every time, so the
     * dots and the auto-advance task are recreated with it. Both are only set up while the
     * fragment is added, and the task starts 4 seconds later, after checking again that the
     * fragment is still added.
     */
    public void initBannerView() {
        if(null != banners) {
            //轮播
            mViewPager = (ViewPager) mBanner.findViewById(R.id.vp_ads);
            viewPagerAdapter = new BannerViewPagerAdapter(mActivity);
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.setFocusable(true);
            viewPagerAdapter.notify(banners);
            if (isAdded()) {
                initDots();
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            vpChangeTask();
                        }
                    }
                }, 4000);
            }
        }
    }

    private void initDots() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // The modulo keeps the dot index in range when the pager reports positions past
                // the banner count; with 3 banners, position 4 selects dot 1.
                if (banners.size() != 0) {
                    int location = position % (banners.size());
                    draw_Point(location);
                    //draw_Point 不处理第一个圆点，这里单独设置
                    if (location != 0){
                        imageViews.get(0).setBackgroundResource(
                                R.drawable.ly_rec_banner_dots);
                    } else {
                        imageViews.get(0).setBackgroundResource(
                                R.drawable.ly_rec_banner_dots_select);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 下标圆点
        LinearLayout ll_point_group = (LinearLayout) mBanner.findViewById(R.id.ll_vp_point);
        // Clearing both the group and imageViews first keeps exactly one dot per banner when the
        // carousel is rebuilt.
        ll_point_group.removeAllViews();
        imageViews.clear();
        // 根据banner数量创建对应数量的view
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageview = new ImageView(mActivity
                    .getApplicationContext());
            // These 3x3 params are replaced by params1 when the view is added to the group below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    3, 3);
            imageview.setLayoutParams(params);
            imageview.setBackgroundResource(R.drawable.ly_rec_banner_dots);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.leftMargin = 3;
            params1.rightMargin = 3;
            params1.weight = 1;
            params1.gravity=Gravity.CENTER_HORIZONTAL;
            ll_point_group.addView(imageview, params1);
            if (i == 0) {
                imageview.setBackgroundResource(R.drawable.ly_rec_banner_dots_select);
            }
            imageViews.add(imageview);
        }
    }

    /**
     * Highlights the dot at index and clears the others, starting from 1, since dot 0 is left to
     * onPageSelected. An index beyond the dot count changes nothing.
     */
    public void draw_Point(int index) {
        if(index < imageViews.size()) {
            for (int i = 1; i < imageViews.size(); i++) {
                if (index == i) {
                    imageViews.get(i).setBackgroundResource(
                            R.drawable.ly_rec_banner_dots_select);
                } else {
                    imageViews.get(i).setBackgroundResource(
                            R.drawable.ly_rec_banner_dots);
                }
            }
        }
    }

    /**
     * Shutting down any earlier executor first keeps a single timer running when the banner view
     * is rebuilt. The task first fires 2 seconds after scheduling and then every 6 seconds, so
     * with the 4-second delay in initBannerView the first advance comes 6 seconds after the banner
     * loads.
     */
    private void vpChangeTask() {
        //关闭资源
        if(scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 两秒后开始，每六秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 2l,
                6l, TimeUnit.SECONDS);
    }

    /**
     * Runs on the executor thread, so it only bumps the index and leaves the page change to
     * handler.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            currentItem = currentItem + 1;
            handler.sendEmptyMessage(22);
        }
    }


    /**
     * Rows are added in display order: banner, the optional cached section with its title, the
     * hot-list title, then the paged adapter. The first request asks for page 1 of a fixed type
     * string.
     */
    private void initDatas() {
        mAdapter = new AppListAdapter(mActivity);
        mAdapter.setType("精选");

        mMyMergeAdapter.addView(mBanner);

        if(mBoxLayout !=null) {
            mMyMergeAdapter.addView(new SubjectTitle(mActivity).setTitle("抢先体验"));
            mMyMergeAdapter.addView(mBoxLayout);
        }
        mMyMergeAdapter.addView(new SubjectTitle(mActivity).setTitle("热门游戏"));
        mMyMergeAdapter.addAdapter(mAdapter);
        mListView.setAdapter(mMyMergeAdapter);
        mChoicenessRequest = new ChoicenessRequest();
        mChoicenessRequest.setPage(1);
        mChoicenessRequest.setType("az_yx_new");
        loadDatas(true);
    }

    /**
     * Requests the page after the last one received and shows the spinner in the footer. The call
     * is ignored while a request is pending.
     */
    private void loadNextPage() {
        if (!isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            loadMoreText.setText("正在加载");
            mChoicenessRequest.setPage(mCurPage + 1);
            loadDatas(false);
            isLoading = true;
        }
    }

    /**
     * isFirst marks the first load or a retry. In that case it shows the full-screen loading view,
     * hides the list, replaces mApps on success and reports errors through the error view.
     * Otherwise results are appended and errors are shown as a toast.
     */
    private void loadDatas(final boolean isFirst) {
        Log.d("applist", mChoicenessRequest.toString());
        AppModel.getInstance(mActivity).getAppList(mChoicenessRequest, new IHttpResponse() {
            @Override
            public void onStart() {
                if (isFirst) {
                    mLoadingDataView.show();
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, clearing the request lock and hiding both
                // loading indicators.
                isLoading = false;
                mLoadingDataView.hide();
                mFooter.setVisibility(View.GONE);
            }

            @Override
            public void onError(int resultCode, String message) {
                if (isFirst) {
                    mNetErrorView.show();
                } else {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // mApps is created on the first success. Later first-type loads clear it, so
                // retried results replace the rows rather than duplicating them.
                if (mApps == null) {
                    mApps = new ArrayList<AppInfo>();
                } else {
                    if (isFirst) {
                        mApps.clear();
                    }
                }
                ChoicenessResponse choicenessResponse = (ChoicenessResponse) obj;

                if (null != choicenessResponse && null != choicenessResponse.getList()) {

                    // Page counters are only updated when page info is present; otherwise the
                    // previous values decide whether to keep paging.
                    if (null != choicenessResponse.getPageinfo()) {
                        mTotalPage = choicenessResponse.getPageinfo().getPagecount();
                        mCurPage = choicenessResponse.getPageinfo().getPage();
                    }

                    if (null != choicenessResponse.getTopic()) {
                        banners = choicenessResponse.getTopic().getBanner();
                        initBannerView();
                    }

                    // Appends each group's app list in order, skipping null groups and groups
                    // without a list. For example, groups of 3 and 4 apps add 7 rows.
                    for (int i = 0; i < choicenessResponse.getList().size(); i++) {
                        if (null != choicenessResponse.getList().get(i)
                                && null != choicenessResponse.getList().get(i).getSoftList()) {
                            for (int j = 0; j < choicenessResponse.getList().get(i).getSoftList().size(); j++) {
                                mApps.add(choicenessResponse.getList().get(i).getSoftList().get(j));
                            }
                        }
                    }
                }
                // The list is only shown once there is at least one app; with none, it stays
                // hidden after a first load.
                if (!ListUtils.isEmpty(mApps)) {
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.setDatas(mApps);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the carousel timer so it no longer posts messages after the fragment leaves its
        // activity.
        if(scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

}
