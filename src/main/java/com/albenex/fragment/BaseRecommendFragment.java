/*
 * Base fragment for a channel's recommendation list, parameterised by the element type of the
 * loaded lists. Arguments are read in onCreate; onViewCreated then builds the list, adapter and
 * filter bar and asks the subclass for data, either at once or after one second. A background read
 * of the cached list reports back through a main-looper Handler: message 1 carries a list to
 * onDataLoaded, and message 2 falls back to a network load. The load type code is 1 for a first
 * load or retry, 2 for load more and 3 for pull refresh, and onLoadFailed maps each code to its
 * own error display. Clicks raised by the adapter and the filter tags are routed to Navigator or
 * activities and reported to EventStatistics.
 */
package com.albenex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MainActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.bean.FilterItemEntity;
import com.albenex.callback.FilterStateListener;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.model.RecomDataModel;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.event.ChannelEvent;
import com.albenex.net.ApiRequests;
import com.albenex.report.RecommendReporter;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.FreeFloatView;
import com.albenex.widget.scrollable.ScrollableHelper;
import com.albenex.widget.scrollable.ScrollableLayout;
import com.albenex.wxapi.XListView;
import com.welnelio.ColumnBaseEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the element type of the cached and loaded lists. Subclasses must supply loadData and
 * requestData; onDataLoaded is empty here, so list content only arrives through an override of it.
 */
public abstract class BaseRecommendFragment<T> extends Fragment implements ChannelAdapter.ChannelRemoveListener, ChannelAdapter.ColumnListener, ChannelAdapter.HotCateListener, FilterStateListener, CommErrorView.OnRetryListener, ScrollableHelper.ScrollEnableListener, ScrollableHelper.ScrollStateListener, XListView.RefreshListener, XListView.PullStateListener {

    protected int currentPage = 1;
    protected int pageSize = 1;
    protected String type;
    protected String category;
    protected String subTitle;
    protected String extraValue;
    protected String channelName;
    /**
     * The codes 1 (refreshType) and 2 (loadMoreType) are what onLoadFailed compares against;
     * onRetry and onLoadMore pass the same numbers literally, and onRefresh passes 3, which has no
     * named field.
     */
    protected final int refreshType = 1;
    protected final int loadMoreType = 2;
    /**
     * Starting at 0 makes the first call to isClickAllowed pass, because the gap to the current
     * time is far above one second.
     */
    private long lastClickTime = 0;
    protected boolean fromSource;
    protected boolean firstTab;
    protected boolean loaded = false;
    /**
     * Filled from the "key_cur_index" argument; loadDataDelayed uses it to choose an immediate
     * request over one delayed by one second.
     */
    protected boolean loadImmediately = false;
    /**
     * syncAdapterVisibility starts the adapter's sliding only while this flag is true, so it must
     * be set before sliding can begin.
     */
    protected boolean ready = false;

    public static final String KEY_CATE = "cate";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FROM = "from";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMPTY = "";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_FIRST_TAB = "first_tab";
    protected Context context = null;
    protected Handler handler = null;

    private View rootView = null;

    private View fillSpace = null;
    protected TextView updateTipsView = null;
    protected XListView listView = null;
    protected CommLoading loadingView = null;
    protected CommErrorView errorView = null;
    protected FreeFloatView floatView = null;
    protected ScrollableLayout scrollLayout = null;
    /**
     * Whether this is null decides the layout in initViews and onPullEnd. With a filter, the list
     * sits inside scrollLayout and the outer scroll is off.
     */
    protected MainCategoryEntity.InfoBean.CategoryBean.FilterBean filter;
    protected RelativeLayout rootLayout;
    protected UserInfo userInfo = null;
    protected RecomDataModel dataModel = null;
    protected ChannelAdapter adapter = null;

    /**
     * Static, so it is shared by every instance and overwritten by each onCreate; the most
     * recently created fragment's value is the one in effect.
     */
    public static String deviceSessionId;
    public static final String KEY_HEADLINE_ID = "headline_id";
    public static final String KEY_THIRD_CHANNEL_ID = "third_channel_id";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is the string from AppUtils.getImei followed by a random int, which may be
        // negative and then adds a minus sign.
        deviceSessionId = AppUtils.getImei(MyApplicationLike.mContext) + new Random().nextInt();
        if (context == null) {
            while (context == null) {
                if (getActivity() != null) {
                    context = getActivity();
                }
            }
        }
        Logger.logWarn("fragment","onCreate");
        dataModel = new RecomDataModel();
        // Posting to the main looper lets loadCachedData's worker thread hand results back to the
        // UI thread. messageCallback is a field initializer, so it already exists when onCreate
        // runs.
        handler = new Handler(Looper.getMainLooper(), messageCallback);
        // This must run in onCreate so that filter, type and category are set before onViewCreated
        // calls initViews, which tests hasFilter.
        readArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.logWarn("fragment","onViewCreated");
        userInfo = UserInfoDao.getInstance(context.getApplicationContext()).queryUserInfo();
        // The order matters: initViews creates listView, adapter and the child views,
        // bindListeners registers this fragment on them, and only then is the first request
        // scheduled.
        initViews();
        bindListeners();
        loadDataDelayed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept so that onDestroy can walk it with releaseViewTree.
        rootView = inflater.inflate(R.layout.ys_fragment_recom, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is built from category, so a missing argument yields "main_tab_null".
        // onPause closes the same name.
        MobclickAgent.onPageStart("main_tab_" + category);
        syncAdapterVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main_tab_" + category);
        if (adapter != null) {
            adapter.stopSliding();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logWarn("fragment","onDestroy");

        // The view tree is released on destroy rather than in onDestroyView, so this runs only
        // when the fragment itself is destroyed.
        if (rootView != null) {
            releaseViewTree(rootView);
        }
        if (handler != null) {
            // A null token removes every pending callback and message: the delayed requestData, a
            // pending loadData(3) from onRefresh, hideTipsTask and any cached-data messages.
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.stopSliding();
        }
    }

    /**
     * Walks depth first. Each view's background loses its drawable callback, and each non-adapter
     * ViewGroup has its children released before it removes them. AdapterView is skipped because
     * its removeAllViews throws UnsupportedOperationException.
     */
    private void releaseViewTree(View view) {
        View child;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                child = ((ViewGroup) view).getChildAt(i);
                releaseViewTree(child);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * The list view is built in code rather than taken from the layout, so its placement can
     * depend on the filter argument read earlier in readArguments.
     */
    protected void initViews() {
        rootLayout = (RelativeLayout) getView().findViewById(R.id.fragment_rootview);
        fillSpace = getView().findViewById(R.id.fill_space);

        listView = new XListView(context);
        listView.setDividerHeight(0);
        listView.setDivider(context.getResources().getDrawable(R.drawable.translate));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(context.getResources().getDrawable(R.drawable.translate));
        listView.setPullRefreshEnable(true);
        listView.setFooterShow(false);
        listView.setCopyRightShow(true);
        // finishListener receives the text passed to stopRefreshWithMessage and turns it into the
        // update-tips banner.
        listView.setOnFinishListener(finishListener);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);

        updateTipsView = (TextView) getView().findViewById(R.id.update_tips);
        errorView = (CommErrorView) getView().findViewById(R.id.error_view);
        loadingView = (CommLoading) getView().findViewById(R.id.loading_view);
        floatView = (FreeFloatView) getView().findViewById(R.id.filter_view);
        scrollLayout = (ScrollableLayout) getView().findViewById(R.id.scroll_layout);
        // initAdapter needs listView to exist, because it sets the adapter on it, so it must
        // follow the XListView creation above.
        initAdapter();
        // With a filter, the list lives inside scrollLayout, and that layout's own scrolling is
        // turned off. Without one, the list goes in at index 0 of rootLayout, behind the later
        // siblings, and scrolling is enabled.
        if(hasFilter()) {
            scrollLayout.addView(listView);
            scrollLayout.setNeedScroll(false);
        } else {
            rootLayout.addView(listView,0);
            scrollLayout.setNeedScroll(true);
        }
    }

    /**
     * Registers this fragment for list refresh and load-more, header scroll, error retry, and
     * scroll-helper state. It requires initViews to have run first.
     */
    private void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnHeadScrollListener(this);
        errorView.setOnRetryListener(this);
        scrollLayout.getHelper().setScrollStateListener((ScrollableHelper.ScrollStateListener) this);
        scrollLayout.getHelper().setScrollEnableListener((ScrollableHelper.ScrollEnableListener) this);
    }

    /**
     * Creates the adapter, registers this fragment for its hot-category, column, more and filter
     * callbacks, then attaches it to listView. An override must still attach an adapter, because
     * later code assumes both exist.
     */
    protected void initAdapter() {
        adapter = new ChannelAdapter(context);
        adapter.setChannelInfo(channelName);
        adapter.setHotCateClickListener((ChannelAdapter.HotCateListener) this);
        adapter.setColumnClickListener((ChannelAdapter.ColumnListener) this);
        adapter.setMoreClickListener((ChannelAdapter.ChannelRemoveListener) this);
        adapter.setFilterListener((FilterStateListener) this);
        listView.setAdapter(adapter);
    }


    protected void setRefreshEnabled(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    /**
     * A null bundle leaves every default in place. Missing string keys come back as null, and
     * missing boolean keys as false.
     */
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getString(KEY_TYPE);
            this.category = bundle.getString(KEY_CATE);
            this.fromSource = bundle.getBoolean(KEY_FROM);
            this.channelName = bundle.getString(KEY_NAME);
            this.extraValue = bundle.getString("zt_id");
            this.firstTab = bundle.getBoolean(KEY_FIRST_TAB, false);
            this.filter = (MainCategoryEntity.InfoBean.CategoryBean.FilterBean) bundle.getSerializable(KEY_FILTER);
            this.loadImmediately = bundle.getBoolean("key_cur_index");
        }
    }

    /**
     * Sliding starts only when the fragment is visible to the user and ready is true; in every
     * other case it is stopped. It does nothing before the adapter exists.
     */
    public void syncAdapterVisibility() {
        if (adapter != null) {
            if (getUserVisibleHint() && ready) {
                adapter.startSliding();
            } else {
                adapter.stopSliding();
            }
        }
    }

    public void pauseAdapter() {
        if (adapter != null) {
            adapter.stopSliding();
        }
    }


    /**
     * type is 1 for a first load, a retry or a cache miss, 2 for load more, and 3 for pull
     * refresh. Implementations report failures through onLoadFailed with the same code.
     */
    protected abstract void loadData(int type);

    /**
     * The delayed request goes through handler, so onDestroy's removeCallbacksAndMessages cancels
     * it if the fragment dies within the second.
     */
    private void loadDataDelayed() {
        if (loadImmediately) {
            requestData();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 1000);
        }
    }


    /**
     * Called once per view creation, from loadDataDelayed, to start the first load.
     */
    protected abstract void requestData();

    /**
     * Reads the list stored under getCacheKey on a ThreadUtil worker and never touches views
     * there. A hit sends message 1 with arg1 6; a miss or any exception sends message 2, so
     * loadData(1) then runs on the main thread.
     */
    protected void loadCachedData() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast is unchecked. A stored object that is not a List throws
                    // ClassCastException, which the catch below turns into message 2.
                    List<T> data = (List<T>) SharedPrefsUtil.getObject(context.getApplicationContext(), getCacheKey());
                    if (data != null) {
                        Logger.logWarn("info", "");
                        handler.obtainMessage(1, 6, 0, data).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Handles the two message codes from loadCachedData. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<T> data = (List<T>) msg.obj;
                    int type = msg.arg1;
                    // An arg1 of 0, the value of a message sent without arguments, is treated as
                    // load type 1. Cached data arrives with arg1 6 and passes through unchanged.
                    if (type == 0) {
                        type = 1;
                    }
                    onDataLoaded(data, type);
                    break;
                case 2:
                    loadData(1);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Returns false when called again within one second of the last accepted click.
     */
    protected boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // Rejected clicks do not move lastClickTime. For example, a click at 5000 ms is accepted,
        // one at 5800 ms is rejected (gap 800), and one at 6001 ms is accepted (gap 1001). A
        // negative gap, from a clock set back, is also accepted.
        if (currentTime - lastClickTime >= 0 && currentTime - lastClickTime <= 1000) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * With a filter and a live view, the tag row is built and the floating bar is shown unfolded.
     * Without a filter, the bar and its spacer are hidden and the outer scroll is enabled. Each
     * call appends tags through addFilterItems.
     */
    protected void showFilterView() {
        if(filter != null) {
            Logger.logWarn("info", "has FlowView");
            if (getView() != null && supportsFilter()) {
                addFilterItems();
                fillSpace.setVisibility(View.VISIBLE);
                floatView.setVisibility(View.VISIBLE);
                floatView.setFolded(false);
            }
        } else {
            Logger.logWarn("info", "no FlowView");
            if (getView() != null) {
                scrollLayout.setNeedScroll(true);
                fillSpace.setVisibility(View.GONE);
                floatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one tag per entry. The last entry is special: if its value is "shaixuan", it becomes
     * the filter button rather than a tag; otherwise it becomes a tag and the button is hidden.
     * Null entries before the last are skipped. For four entries ending in "shaixuan", three tags
     * plus the button are shown.
     */
    private void addFilterItems() {
        final List<HotCateEntity> content = filter.getContent();
        if (!ListUtils.isEmpty(content) && supportsFilter()) {
            // Outer scrolling stays off while the tag row is shown, matching the layout chosen in
            // initViews.
            scrollLayout.setNeedScroll(false);
            int filterItemCount = content.size();
            for (int i = 0; i < filterItemCount; i++) {
                final HotCateEntity item = content.get(i);
                if (i == filterItemCount - 1) {//最后一个显示筛选
                    if ("shaixuan".equals(item.getValue())) {
                        floatView.getSpaceLine().setVisibility(View.VISIBLE);
                        floatView.getFilterView().setVisibility(View.VISIBLE);
                        floatView.getFilterView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FilterItemEntity entity = new FilterItemEntity();
                                // The button opens the filter page for the last entry's type,
                                // labelled with ContentType2.getTypeLabel of that type.
                                entity.setChannel(item.getType());
                                entity.setName(ContentType2.getTypeLabel(item.getType()));
                                Navigator.openChannelFilterInfo(context, entity);
                                EventStatistics.reportMainFlowFilter(context,channelName,item.getName());
                            }
                        });
                    } else {
                        floatView.addView(createFilterTag(content.get(i)));
                        floatView.getFilterView().setVisibility(View.GONE);
                        floatView.getSpaceLine().setVisibility(View.GONE);
                    }
                } else {
                    if (content.get(i) != null) {
                        floatView.addView(createFilterTag(content.get(i)));
                    }
                }
            }

        } else {
            scrollLayout.setNeedScroll(true);
            fillSpace.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
        }
    }

    @NonNull
    private TextView createFilterTag(final HotCateEntity cate) {
        TextView itemView = new TextView(context);
        // getDimensionPixelSize already converts to pixels, so the size is applied in pixel units
        // to avoid scaling it a second time.
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_14));
        itemView.setText(cate.getName());
        itemView.setSingleLine();
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setTextColor(context.getResources().getColor(R.color.color666666));
        itemView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        itemView.setLayoutParams(layoutParams);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab tags post a ChannelEvent carrying the tag value. Short-video tags copy the
                // short value's fields into the filter entity. Every other type copies the long
                // value's fields. The last two open the channel filter page.
                String type = cate.getType();
                FilterItemEntity entity = new FilterItemEntity();
                entity.setChannel(type);
                if (ContentType2.TYPE_TAB.equals(type)) {
                    String value = cate.getValue();
                    EventBus.getDefault().post(new ChannelEvent(value));
                    EventStatistics.reportHeadlineFilterClick(context, channelName, cate.getName());
                } else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
                    HotCateEntity.ShortValueEntity shortValueEntity = cate.getShortValue();
                    if (shortValueEntity != null) {
                        entity.setName(shortValueEntity.getName());
                        entity.setShortvideo(shortValueEntity.getSv());
                        entity.setShortvideoId(shortValueEntity.getSvid());
                    }
                    Navigator.openChannelFilter(context, entity);
                    EventStatistics.reportMainFlowFilter(context,channelName,cate.getName());
                } else {
                    HotCateEntity.LongValueEntity longValueEntity = cate.getLongValue();
                    if (longValueEntity != null) {
                        entity.setName(longValueEntity.getName());
                        entity.setCategoryPy(longValueEntity.getCatepy());
                        entity.setCategoryName(longValueEntity.getCate());
                        entity.setDistrictPy(longValueEntity.getDistpy());
                        entity.setDistrictName(longValueEntity.getDist());
                        entity.setYearPy(longValueEntity.getYearpy());
                        entity.setYearName(longValueEntity.getYear());
                        entity.setStatePy(longValueEntity.getStatepy());
                        entity.setStateName(longValueEntity.getState());
                        entity.setSourceName(longValueEntity.getSource());
                        entity.setSourcePy(longValueEntity.getSourcepy());
                    }
                    Navigator.openChannelFilter(context, entity);
                    EventStatistics.reportMainFlowFilter(context,channelName,cate.getName());
                }
            }
        });
        return itemView;
    }


    @Override
    public View getListView() {
        return listView;
    }

    @Override
    public void collapseFilter() {
        if (errorView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        floatView.show();
    }

    @Override
    public void onFilterToggle(boolean collapse) {
        if (errorView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (collapse) {
            floatView.show();
        } else {
            if (floatView.getVisibility() == View.VISIBLE) {
                hideUpdateTips();
            }
            floatView.hide();
        }
    }

    public void hideUpdateTips() {
        updateTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
        // Retry uses type 1, so a second failure goes through onLoadFailed's refresh branch and
        // shows the error view again.
        loadData(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Does nothing until the adapter has items. Otherwise it resets the outer scroll, shows the
     * filter bar, jumps to the first row and starts a pull refresh.
     */
    public void scrollToTop() {
        if(listView != null && adapter != null && adapter.getCount() > 0) {
            scrollLayout.scrollTo(0, 0);
            floatView.show();
            listView.setSelection(0);
            listView.startRefresh();
        }
    }

    /**
     * Always true here. Returning false from an override stops addFilterItems and showFilterView
     * from building the tag row.
     */
    public boolean supportsFilter() {
        return true;
    }

    @Override
    public void onHotCateClick(HotCateEntity cate) {
        if (cate != null) {
            String type = cate.getType();
            if (!TextUtils.isEmpty(type)) {
                if (type.startsWith("detail_")) {
                    String[] types = type.split("_");
                    if (types.length == 2) {
                        String typeIds = cate.getValue();
                        String tvType = types[1];
                        Intent intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvId", Integer.parseInt(typeIds));
                        intent.putExtra("TvType", tvType);
                        startActivity(intent);
                    }
                } else if (ContentType2.TYPE_TOPIC.equals(type)) {
                    Navigator.openCustomChannel(context, cate.getName(), cate.getValue());
                } else if (ContentType2.TYPE_LINK.equals(type)) {
                    Navigator.openWebPage(context, cate.getValue());
                } else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
                    FilterItemEntity entity = new FilterItemEntity();
                    HotCateEntity.ShortValueEntity shortValueEntity = cate.getShortValue();
                    entity.setChannel(type);
                    if (shortValueEntity != null) {
                        entity.setName(shortValueEntity.getName());
                        entity.setShortvideo(shortValueEntity.getSv());
                        entity.setShortvideoId(shortValueEntity.getSvid());
                    }
                    Navigator.openChannelFilter(context, entity);
                } else if (ContentType2.TYPE_MOVIE.equals(type) || ContentType2.TYPE_TV.equals(type)
                        || ContentType2.TYPE_ANIME.equals(type)||ContentType2.TYPE_VARIETY.equals(type)) {
                    FilterItemEntity entity = new FilterItemEntity();
                    HotCateEntity.LongValueEntity longValueEntity = cate.getLongValue();
                    entity.setChannel(type);
                    if (longValueEntity != null) {
                        entity.setName(longValueEntity.getName());
                        entity.setCategoryPy(longValueEntity.getCatepy());
                        entity.setCategoryName(longValueEntity.getCate());
                        entity.setDistrictPy(longValueEntity.getDistpy());
                        entity.setDistrictName(longValueEntity.getDist());
                        entity.setYearPy(longValueEntity.getYearpy());
                        entity.setYearName(longValueEntity.getYear());
                        entity.setStatePy(longValueEntity.getStatepy());
                        entity.setStateName(longValueEntity.getState());
                        entity.setSourceName(longValueEntity.getSource());
                        entity.setSourcePy(longValueEntity.getSourcepy());
                    }
                    Navigator.openChannelFilter(context, entity);
                } else if (ContentType2.TYPE_TAB.equals(type)) {
                    String value = cate.getValue();
                    EventBus.getDefault().post(new ChannelEvent(value));
                    EventStatistics.reportHeadlineMainMore(context, channelName, cate.getName());
                } else if (ContentType2.TYPE_XSP.equals(type)) {
                    // The small-video screen is opened only when the attached context is a
                    // MainActivity; any other host does nothing.
                    if(context instanceof MainActivity) {
                        ((MainActivity)context).openSmallVideo("","");
                    }
                }
            }
            EventStatistics.reportMainColumnClick(context, channelName, cate.getChannel(), 3, cate.getName());
        }
    }

    @Override
    public void onColumnClick(ColumnBaseEntity entity) {
        try {
            if (!isClickAllowed() || context == null) {
                return;
            }
            if (!NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
                Toast.makeText(MyApplicationLike.mContext, "没有可用网络", Toast.LENGTH_SHORT).show();
                return;
            }
            String media = entity.getMedia();
            if (ContentType2.TYPE_TOPIC.equals(media)) {
                Navigator.openCustomChannel(context, entity.getTitle(), entity.getId()+"");
            } else if (ContentType2.TYPE_OTHER.equals(media)) {
                Navigator.openWebPage(context, entity.getUrl());
            } else if(ContentType2.TYPE_SHORT_VIDEO.equals(media)) {
                Navigator.openDetailsWithSource(context,entity.getId(), media,entity.getQcloud_source());
                if(entity.getIs_qcloud() == 1){
                    LinkedHashMap<String, String> ext = new LinkedHashMap<>();
                    ext.put("source", entity.getQcloud_source());
                    // The action key joins media and id with no separator; media "m" and id 12
                    // give "m12".
                    RecommendReporter.reportAction(entity.getMedia() + ""+entity.getId(),"",ChannelFragment.deviceSessionId,ext);
                }
            } else if(ContentType2.TYPE_XSP.equals(media)){
                if(context instanceof MainActivity) {
                    ((MainActivity)context).openSmallVideo(entity.getId()+"","");
                }
            } else {
                // An is_detail of "1" opens the native details page. Any other value opens the URL
                // in the stats-reporting web view.
                if (entity.getIs_detail().equals("1")) {
                    Navigator.openDetailsWithSource(context,entity.getId(), media,entity.getQcloud_source());
                } else {
                    Navigator.openWebWithStats(context, entity.getUrl(),entity.getMedia(), entity.getTitle());
                }
                if(entity.getIs_qcloud() == 1){
                    LinkedHashMap<String, String> ext = new LinkedHashMap<>();
                    ext.put("source", entity.getQcloud_source());
                    RecommendReporter.reportAction(entity.getMedia() + ""+entity.getId(),"",ChannelFragment.deviceSessionId,ext);
                }
            }
            // Two events are sent. With category "c1", the second is named "c1_dianji".
            EventStatistics.reportEvent(context,entity.getCategoryType()+"_dianji");
            EventStatistics.reportEvent(context,category+"_dianji");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreClick(ChannelTemplateBean bean) {
        if (bean != null) {
            IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity changeCateEntity = bean.getmChangeCateEntity();
            if (changeCateEntity != null) {
                Logger.logError("", "bottom more  == " + changeCateEntity);
                String type = changeCateEntity.getType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.startsWith("detail_")) {
                        String[] types = type.split("_");
                        if (types.length == 2) {
                            String typeIds = changeCateEntity.getValue();
                            String tvType = types[1];
                            Intent intent = new Intent(context, DetailsFragmentActivity.class);
                            intent.putExtra("TvId", Integer.parseInt(typeIds));
                            intent.putExtra("TvType", tvType);
                            startActivity(intent);
                        }
                    } else if (ContentType2.TYPE_TOPIC.equals(type)) {
                        Navigator.openCustomChannel(context, changeCateEntity.getName(), changeCateEntity.getValue());
                    } else if (ContentType2.TYPE_LINK.equals(type)) {
                        Navigator.openWebPage(context, changeCateEntity.getValue());
                    } else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
                        FilterItemEntity entity = new FilterItemEntity();
                        IndexEntity.InfoEntity.RecommendEntity.ShortValueEntity shortValueEntity = changeCateEntity.getShortValue();
                        entity.setChannel(type);
                        if (shortValueEntity != null) {
                            entity.setName(shortValueEntity.getName());
                            entity.setShortvideo(shortValueEntity.getSv());
                            entity.setShortvideoId(shortValueEntity.getSvid());
                        }
                        Navigator.openChannelFilter(context, entity);
                    } else if (ContentType2.TYPE_MOVIE.equals(type) || ContentType2.TYPE_TV.equals(type)
                            || ContentType2.TYPE_ANIME.equals(type)||ContentType2.TYPE_VARIETY.equals(type)) {
                        FilterItemEntity entity = new FilterItemEntity();
                        IndexEntity.InfoEntity.RecommendEntity.LongValueEntity longValueEntity = changeCateEntity.getLongValue();
                        entity.setChannel(type);
                        if (longValueEntity != null) {
                            entity.setName(longValueEntity.getName());
                            entity.setCategoryPy(longValueEntity.getCatepy());
                            entity.setCategoryName(longValueEntity.getCate());
                            entity.setDistrictPy(longValueEntity.getDistpy());
                            entity.setDistrictName(longValueEntity.getDist());
                            entity.setYearPy(longValueEntity.getYearpy());
                            entity.setYearName(longValueEntity.getYear());
                            entity.setStatePy(longValueEntity.getStatepy());
                            entity.setStateName(longValueEntity.getState());
                            entity.setSourceName(longValueEntity.getSource());
                            entity.setSourcePy(longValueEntity.getSourcepy());
                        }
                        Navigator.openChannelFilter(context, entity);
                    } else if (ContentType2.TYPE_XSP.equals(type)) {
                        if(context instanceof MainActivity) {
                            ((MainActivity)context).openSmallVideo("","");
                        }
                    }
                }
                EventStatistics.reportMainColumnClick(context, channelName, bean.getCategoryTitle(), 4, changeCateEntity.getName());
            }
        }
    }

    @Override
    public void onTemplateClick(String type, ChannelTemplateBean bean) {
        if (adapter != null) {
            adapter.removeItem(bean);
        }
        if (bean != null) {
            HeadLineEntity headLineEntity = bean.getHeadLineEntity();
            String jumpType = bean.getPlatformType();
            String title = "";
            String groupId;
            if ("jinritoutiao".equals(jumpType)) {
                groupId = "";
            } else {
                groupId = "";
            }
            IndexEntity.InfoEntity.RecommendEntity.ListEntity mItemEntity = bean.getItemEntity();
            if (mItemEntity != null) {
                title = mItemEntity.getTitle();
                ApiRequests.setFollowWeight(context, null, "1", mItemEntity.getId());
            }
            if ("hl_video_small".equals(type)) {
                EventStatistics.reportHeadlineVideoRemove(context, channelName, groupId, "", title);
            } else if ("hl_video_large".equals(type)) {
                EventStatistics.reportHeadlineVideoRemove(context, channelName, groupId, "", title);
            } else if ("hl_image_3".equals(type)) {
                EventStatistics.reportHeadlineArticleRemove(context, channelName, groupId, "", title);
            } else if ("hl_pure_text".equals(type) || "hl_image_1".equals(type)) {
                EventStatistics.reportHeadlineArticleRemove(context, channelName, groupId, "", title);
            } else if ("hl_image_large".equals(type)) {
                EventStatistics.reportHeadlineArticleRemove(context, channelName, groupId, "", title);
            }
            if ("jinritoutiao".equals(jumpType)){
                ApiRequests.dislikeItem(context, headLineEntity.getThird_item_id(), headLineEntity.getThird_item_id());
            }
        }
    }

    @Override
    public void onTemplateExpose(String type, ChannelTemplateBean bean) {
        if ("hl_refresh".equals(type)) {
            if (adapter != null) {
                adapter.removeItem(bean);
            }
            listView.autoRefresh();
            // scrollToTop acts only when the adapter still has items after the removal above.
            scrollToTop();
            if (ContentType2.TYPE_HEADLINE.equals(this.type)) {
                EventStatistics.reportHeadlineRefresh(context, channelName, "");
            }
        } else if (bean != null) {
            String jumpType = bean.getPlatformType();
            IndexEntity.InfoEntity.RecommendEntity.ListEntity mItemEntity = bean.getItemEntity();
            HeadLineEntity headLineEntity = bean.getHeadLineEntity();
            if (mItemEntity != null) {
                String playMode = mItemEntity.getMedia();
                String id = mItemEntity.getId();
                String floorTitle = bean.getFloorTitle();
                String title = mItemEntity.getTitle();
                Logger.logWarn("2345_statistics", "mType= " + this.type);
                String groupId;
                // Items whose platform type is "jinritoutiao" open only when a headline entity is
                // present, and they also report the click with its third-party group id and
                // category.
                if ("jinritoutiao".equals(jumpType)) {
                    groupId = "";
                    if(headLineEntity != null) {
                        Navigator.openHeadline(context, id, title,type, headLineEntity);
                        if ("jinritoutiao".equals(jumpType)) {
                            ApiRequests.reportClick(context, null, "" + headLineEntity.getThird_group_id(), headLineEntity.getThird_categroy());
                        }
                    }
                } else {
                    if ("hl_video_small".equals(type)) {
                        // The item id is parsed as an int for the two video templates before the
                        // details page opens.
                        Navigator.openDetails(context, Integer.parseInt(id), playMode);
                    } else if ("hl_video_large".equals(type)) {
                        Navigator.openDetails(context, Integer.parseInt(id), playMode);
                    } else if ("hl_image_3".equals(type)) {
                        if(headLineEntity != null) {
                            Navigator.openHeadline(context, id, title,type, headLineEntity);
                        }
                    } else if ("hl_pure_text".equals(type) || "hl_image_1".equals(type)) {
                        if(headLineEntity != null) {
                            Navigator.openHeadline(context, id, title,type, headLineEntity);
                        }
                    } else if ("hl_image_large".equals(type)) {
                        if(headLineEntity != null) {
                            Navigator.openHeadline(context, id, title,type, headLineEntity);
                        }
                    }
                    // The main-template report is skipped on the two headline channel types.
                    if (!ContentType2.TYPE_HEADLINE.equals(this.type) && !ContentType2.TYPE_MEDIA_HEADLINE.equals(this.type)) {
                        EventStatistics.reportHeadlineMainTemplate(context, channelName, floorTitle, "" + id, title);
                    }

                    // Opening an item sets its follow weight with "0", whereas removing one in
                    // onTemplateClick uses "1".
                    ApiRequests.setFollowWeight(context, null, "0", id);
                    groupId = "";
                }

                if ("hl_video_small".equals(type)) {
                    EventStatistics.reportHeadlineVideoClick(context, channelName, groupId, "", title);
                } else if ("hl_video_large".equals(type)) {
                    EventStatistics.reportHeadlineVideoClick(context, channelName, groupId, "", title);
                } else if ("hl_image_3".equals(type)) {
                    EventStatistics.reportHeadlineArticleClick(context, channelName, "", groupId, title);
                } else if ("hl_pure_text".equals(type) || "hl_image_1".equals(type)) {
                    EventStatistics.reportHeadlineArticleClick(context, channelName, groupId, "", title);
                } else if ("hl_image_large".equals(type)) {
                    EventStatistics.reportHeadlineArticleClick(context, channelName, groupId, "", title);
                }
            }
        }
    }

    /**
     * Receives cached lists and messages from the handler on the main thread; this base does
     * nothing with them.
     */
    protected void onDataLoaded(List<T> data, int type) {
    }

    /**
     * A null errorView means the views were never built, and then nothing happens. With an empty
     * adapter, isEmpty true shows the network error type and false shows the retry type. With
     * items already shown, only a no-new-data toast appears, and only while attached and online.
     */
    protected void onLoadFinished(boolean isEmpty) {
        if (errorView != null) {
            listView.stopRefresh();
            listView.setFooterShow(false);
            loadingView.hide();
            if (adapter != null) {
                if (adapter.isEmpty()) {
                    if (isEmpty) {
                        errorView.setErrorType(CommErrorView.TYPE_NETWORK);
                    } else {
                        errorView.setErrorType(CommErrorView.TYPE_RETRY);
                    }
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    if(isAdded() && NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
                        ToastUtils2.showToast(MyApplicationLike.mContext,MyApplicationLike.mContext.getResources().getString(R.string.headline_refresh_no_data));
                    }
                }
            }
        }
    }

    protected void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Type 1 shows the full-page error through onLoadFinished(true). Type 3 ends the pull with
     * message "-1", which finishListener handles. Type 2 hides the footer. Both of the latter show
     * a network toast while attached. Any other code is ignored.
     */
    protected void onLoadFailed(int type) {
        if (type == refreshType) {
            onLoadFinished(true);
        } else if(type == 3) {
            listView.stopRefreshWithMessage("-1");
            if(isAdded() && context != null) {
                ToastUtils2.showNetError(context.getApplicationContext());
            }
        } else if (type == loadMoreType) {
            listView.setFooterShow(false);
            if(isAdded() && context != null) {
                ToastUtils2.showNetError(context.getApplicationContext());
            }
        }
    }
    /**
     * Joins category and type; "c1" and "t1" give "c1_t1", and missing arguments give "null_null".
     */
    public String getCacheKey() {
        return category + "_" + type;
    }

    /**
     * 是否第一次购买
     */
    protected boolean isFirstBuyUser() {
        // Reads as true when the flag has never been stored.
        boolean mIsFirst = SharedPrefsUtil.getBooleanDefaultTrue(context.getApplicationContext(), SharedPrefsUtil.YS_IS_FIRST_FOR_USER);
        Logger.logError("info", " isFirstBuy == " + mIsFirst);
        return mIsFirst;
    }

    @Override
    public void onPullStart() {
        scrollLayout.setNeedScroll(true);
    }

    @Override
    public void onPullEnd() {
        if (hasFilter()) {//有浮动筛选
            scrollLayout.setNeedScroll(false);
        } else {
            scrollLayout.setNeedScroll(true);
        }
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(3);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        loadData(2);
    }

    /**
     * Slides the banner in. When the animation ends, any pending hideTipsTask is dropped and a new
     * one is queued for 800 ms later, so repeated calls restart the timer rather than stacking
     * hides.
     */
    public void showUpdateTips(View tips) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ys_in_from_up_to_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.removeCallbacks(hideTipsTask);
                handler.postDelayed(hideTipsTask, 800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        updateTipsView.clearAnimation();
        tips.startAnimation(animation);
        tips.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on a visible banner: it marks the view gone, then plays the slide-out animation on
     * it.
     */
    private void hideUpdateTipsAnimated(View tips) {
        if (tips.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.ys_out_from_down_to_up);
            tips.setVisibility(View.GONE);
            tips.clearAnimation();
            tips.startAnimation(animation);
        }
    }

    private boolean hasFilter() {
        return filter != null;
    }

    /**
     * Message "-1" comes from onLoadFailed's type 3 path and shows an empty-text banner only when
     * the network is down. Any other message is formatted into the finish string and shown. When a
     * filter exists but its bar is hidden, the banner is hidden instead.
     */
    private XListView.FinishListener finishListener = new XListView.FinishListener() {
        @Override
        public void onFinishWithMessage(String message) {
            Logger.logWarn("info","mFloatView.isVisible() = " + floatView.isShowing());
            if("-1".equals(message)){
                if(updateTipsView != null && !NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                    updateTipsView.setText("");
                    showUpdateTips(updateTipsView);
                }
            } else {
                if(hasFilter() && !floatView.isShowing()) {
                    hideUpdateTips();
                } else {
                    if(updateTipsView.getVisibility() == View.VISIBLE){
                        updateTipsView.setVisibility(View.GONE);
                    }
                    String stringValue = String.format(context.getResources().getString(R.string.xlistview_header_hint_finish), message);
                    updateTipsView.setText(stringValue);
                    showUpdateTips(updateTipsView);
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Queued by showUpdateTips and removed in onDestroy; it hides the banner only if it is still
     * visible when it runs.
     */
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            if (updateTipsView.getVisibility() == View.VISIBLE) {
                hideUpdateTipsAnimated(updateTipsView);
            }
        }
    };

}
