/*
 * Drives a recommendation feed screen: it builds a pull-to-refresh list backed by a
 * ChannelAdapter, optionally topped by a floating filter bar, and turns every item, column, filter
 * and template click into navigation plus analytics calls. The lifecycle sets things up in a fixed
 * order: onAttach keeps the context, onCreate reads the arguments and creates a main-looper
 * handler, and onViewCreated builds the views, binds listeners and schedules the first load.
 * Subclasses supply loadData and loadPage, and results come back through the handler: message 1
 * hands a list to onDataLoaded, and message 2 reloads the first page. loadPage is called with 1 on
 * first load or retry, 2 on load more and 3 on pull refresh, the same values handleRefreshType
 * branches on.
 */
package com.albenex.fragment;

import android.app.Activity;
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
import com.albenex.activity.MyApplicationLike;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.VideoTypes;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.model.RecomDataModel;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.event.TextBean;
import com.albenex.listener.ChannelTemplateListener;
import com.albenex.network.RequestFactory;
import com.albenex.report.EventReporter;
import com.albenex.util.ActivityTracker;
import com.albenex.util.DeviceUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.FreeFloatView;
import com.albenex.widget.scrollable.ScrollUtil;
import com.albenex.widget.scrollable.ScrollableLayout;
import com.albenex.wxapi.XListView;
import com.prinomex.yingshigame.AppRecomActivity;
import com.welnelio.ColumnBaseEntity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * Abstract base for feed fragments; T is the element type of the lists handed to onDataLoaded. It
 * registers itself as the listener for adapter clicks, template events, error retry, head
 * scrolling and list refresh, so every callback below runs against this fragment's own views and
 * fields.
 */
public abstract class BaseRecomFragment<T> extends Fragment implements
        ChannelAdapter.MoreClickListener,
        ChannelAdapter.ColumnClickListener,
        ChannelAdapter.HotCateClickListener,
        ChannelTemplateListener,
        CommErrorView.RetryListener,
        ScrollUtil.OnHeadScrollListener,
        ScrollUtil.OnScrollStateListener,
        XListView.OnXListViewListener,
        XListView.OnHeadScrollListener
{

    /**
     * Argument bundle keys read by readArguments; whoever creates the fragment must put values
     * under these same keys or the matching fields stay null or false.
     */
    public static final String KEY_TYPE        = "type";
    public static final String KEY_CATE        = "cate";
    public static final String KEY_FROM        = "from";
    public static final String KEY_NAME        = "name";
    public static final String KEY_EMPTY       = "";
    public static final String KEY_FILTER      = "filter";
    public static final String KEY_FIRST_TAB   = "first_tab";
    public static final String KEY_HEADLINE_ID = "headline_id";
    private final String titleKey = "title";

    /**
     * Static, so it is shared by every instance; each onCreate replaces it with the device id
     * followed by a random int, for example device id "abc" and random -42 give "abc-42".
     */
    public static String sessionId;

    protected String type;
    protected String cate;
    protected String name;
    protected String channelTitle;
    protected String extraKey;
    protected boolean firstTab;

    protected MainCategoryEntity.InfoBean.CategoryBean.FilterBean filterBean;

    /**
     * Time of the last accepted column click; starting at 0 means the first click is never inside
     * the interval and always passes isClickAllowed.
     */
    private   long lastClickTime                          = 0;
    /**
     * 点击的时间间隔
     */
    private final long clickIntervalMs                          = 1000;
    protected int     pageIndex                          = 1;
    protected int     startPage                          = 1;
    /**
     * Page value passed to loadPage for the initial load, the cache miss message and retry.
     */
    protected final int     firstPage = 1;
    protected final int     pageSize                       = 2;
    protected boolean loading                            = false;
    /**
     * When true, the first load runs at once in scheduleLoad; otherwise it is posted with a
     * one-second delay.
     */
    protected boolean curIndex                           = false;
    protected boolean visibleReady                           = false;
    protected boolean fromFlag                           = false;
    protected Context       context                      = null;
    /**
     * Created on the main looper in onCreate, so messages sent from the cache reader and all
     * posted runnables run on the UI thread where views can be touched.
     */
    protected Handler       handler                      = null;
    private   View          rootView                     = null;
    private   View fillSpaceView                   = null;
    protected TextView      updateTipsView               = null;
    protected XListView listView                     = null;
    protected CommLoading loadingView                  = null;
    protected CommErrorView errorView                     = null;
    protected FreeFloatView floatView                     = null;
    protected ScrollableLayout scrollLayout                  = null;
    protected RelativeLayout     contentLayout                 = null;
    protected UserInfo                userInfo                     = null;
    protected RecomDataModel          recomDataModel                     = null;
    protected ChannelAdapter          channelAdapter                     = null;

    public BaseRecomFragment() {
    }

    /**
     * Keeps the host activity as the context used for views, resources, preferences and navigation
     * throughout the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the shared static session id every time any instance is created, so the last
        // created fragment decides the value all of them read.
        sessionId = DeviceUtils.getDeviceId(MyApplicationLike.mContext)+new Random().nextInt();
        // If onAttach left context null, the loop keeps checking until either context or the host
        // activity becomes available, so the steps below and later view code have a context to
        // use.
        if (context == null) {
            while (true) {
                if (context != null) {
                    break;
                }
                if (getActivity() != null) {
                    context = getActivity();
                    break;
                }
            }
        }
        LogUtil.debug("fragment","onCreate");
        // The model and handler must exist before arguments are read and before onViewCreated
        // schedules any load, because loading and cache replies go through the handler.
        recomDataModel = new RecomDataModel();
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("fragment","onViewCreated");
        // The user record is queried before the views are built, so subclass code running in
        // initViews or the first load can read it.
        userInfo = UserInfoDao.getInstance(context.getApplicationContext()).queryUserInfo();

        // Order matters: initViews creates the list and looks up the widgets that bindListeners
        // attaches to, and scheduleLoad comes last so data never arrives before the adapter is
        // set.
        initViews();
        bindListeners();
        scheduleLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; the reference is kept so onDestroy can release the tree.
        rootView = inflater.inflate(R.layout.ys_fragment_recom, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name is "main_tab_" plus the category argument; if cate is null, string
        // concatenation yields "main_tab_null", and onPause must end the same name.
        MobclickAgent.onPageStart("main_tab_" + cate);
        // Resuming the screen rechecks whether the adapter should resume or stay paused.
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main_tab_" + cate);
        // The adapter is paused whenever the fragment leaves the foreground, whatever its
        // visibility hint.
        if (channelAdapter != null) {
            channelAdapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("fragment","onDestroy");
        // Releases the inflated view tree before pending work is dropped so nothing posted later
        // finds detached drawables still hooked to views.
        if (rootView != null) {
            releaseView(rootView);
        }
        // Passing null clears every pending runnable and message on this handler: the delayed
        // first load, delayed pull refresh, the tips hide runnable and any cache reply not yet
        // handled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (channelAdapter != null) {
            channelAdapter.pause();
        }
    }

    /**
     * Walks the view tree depth first, unhooking each background drawable's callback so the
     * drawable no longer points back at its view, then empties each group after its children are
     * released.
     */
    private void releaseView(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its rows belong to the adapter.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseView(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    /**
     * 初始化相关View以及滚动线性布局内部的listView的属性
     */
    protected void initViews() {
        // Depends on getView() being non-null, which holds because it is called only from
        // onViewCreated.
        contentLayout = (RelativeLayout) getView().findViewById(R.id.fragment_rootview);
        fillSpaceView = getView().findViewById(R.id.fill_space);

        // The list is built in code rather than inflated so it can be placed either inside the
        // scrollable layout or directly in the content layout, depending on the filter.
        listView = new XListView(context);
        listView.setDividerHeight(0);
        listView.setDivider(context.getResources().getDrawable(R.drawable.translate));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(context.getResources().getDrawable(R.drawable.translate));
        listView.setPullRefreshEnable(true);
        listView.setFooterShow(false);
        listView.setCopyRightShow(true);
        // Refresh completions are routed to finishListener, which decides whether to show the
        // update tips banner.
        listView.setOnFinishListener(finishListener);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);

        updateTipsView = (TextView) getView().findViewById(R.id.update_tips);
        errorView = (CommErrorView) getView().findViewById(R.id.error_pager);
        loadingView = (CommLoading) getView().findViewById(R.id.loading_view);
        floatView = (FreeFloatView) getView().findViewById(R.id.filter_view);
        scrollLayout = (ScrollableLayout) getView().findViewById(R.id.scroll_layout);

        // The adapter is attached before the list is placed, so the list already has data wiring
        // when it enters the hierarchy.
        initAdapter();
        // With a filter the list goes inside the scrollable layout and that layout's own head
        // scrolling is turned off; without one the list is inserted at index 0 of the content
        // layout so the other children there draw above it, and head scrolling is enabled.
        if (hasFilter()) {
            scrollLayout.addView(listView);
            scrollLayout.setNeedScroll(false);
        } else {
            contentLayout.addView(listView, 0);
            scrollLayout.setNeedScroll(true);
        }
    }

    /**
     * Must run after initViews because every target here is assigned there; calling it earlier
     * would dereference null views.
     */
    private void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnHeadScrollListener(this);
        errorView.setOnRetryListener(this);
        scrollLayout.getHelper().setOnScrollStateListener((ScrollUtil.OnScrollStateListener) this);
        scrollLayout.getHelper().setOnHeadScrollListener((ScrollUtil.OnHeadScrollListener) this);
    }

    /**
     * One adapter per fragment, named after the channel and wired to this fragment for hot
     * category, column, more and template callbacks before it is set on the list.
     */
    protected void initAdapter() {
        channelAdapter = new ChannelAdapter(context);
        channelAdapter.setChannelName(name);
        channelAdapter.setHotCateClickListener((ChannelAdapter.HotCateClickListener) this);
        channelAdapter.setColumnClickListener((ChannelAdapter.ColumnClickListener) this);
        channelAdapter.setMoreClickListener((ChannelAdapter.MoreClickListener) this);
        channelAdapter.setTemplateListener((ChannelTemplateListener) this);
        listView.setAdapter(channelAdapter);
    }

    protected void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    /**
     * A missing bundle leaves every argument field at its default: null strings, false flags, no
     * filter and a delayed first load.
     */
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(KEY_TYPE);
            cate = bundle.getString(KEY_CATE);
            fromFlag = bundle.getBoolean(KEY_FROM);
            name = bundle.getString(KEY_NAME);
            extraKey = bundle.getString(KEY_EMPTY);
            firstTab = bundle.getBoolean(KEY_FIRST_TAB,false);
            filterBean = (MainCategoryEntity.InfoBean.CategoryBean.FilterBean) bundle.getSerializable(KEY_FILTER);
            // This flag is read under a literal key rather than one of the constants above, so
            // callers must use that exact string to request an immediate load.
            curIndex = bundle.getBoolean("key_cur_index");
        }
    }

    /**
     * The adapter resumes only when both the user visibility hint and visibleReady are true; any
     * other combination pauses it.
     */
    public void updateVisibility() {
        if (channelAdapter != null) {
            if (getUserVisibleHint() && visibleReady) {
                channelAdapter.resume();
            } else {
                channelAdapter.pause();
            }
        }
    }

    public void pauseAdapter() {
        if (channelAdapter != null) {
            channelAdapter.pause();
        }

    }

    /**
     * Called once from onViewCreated; the delayed path posts through the handler, so onDestroy's
     * cleanup cancels it if the fragment goes away within the second.
     */
    private void scheduleLoad() {
        if (curIndex) {
            loadData();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
        }
    }

    /**
     * Messages from loadCache arrive here on the main thread; what 1 carries a list in obj and an
     * optional refresh type in arg1, what 2 carries nothing and triggers a first-page load.
     * Returning false lets the Handler's own handleMessage run as well, which a plain Handler
     * leaves empty.
     */
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List data = (List) msg.obj;
                    // An arg1 of 0 falls back to 1; loadCache sends 6, so cached data reaches
                    // onDataLoaded as 6 while a message with no arg1 arrives as 1.
                    int refreshType = msg.arg1 != 0 ? msg.arg1 : 1;
                    onDataLoaded(data, refreshType);
                    break;
                case 2:
                    loadPage(firstPage);
                    break;
            }
            return false;
        }

    };

    /**
     * Empty hook; subclasses override it to render data, and refreshType tells them whether the
     * list came from the cache or from a load with a given page value.
     */
    protected void onDataLoaded(List<T> data, int refreshType) {
    }

    /**
     * Subclass fetch entry point; callers here pass firstPage on start and retry, 2 for load more
     * and 3 for pull refresh.
     */
    protected abstract void loadPage(int page);

    /**
     * Called once by scheduleLoad for the first load; subclasses decide whether to read the cache
     * or go straight to loadPage.
     */
    protected abstract void loadData();

    /**
     * Reads the cached list stored under getCacheKey inside ThreadUtil.execute and answers only
     * through handler messages, so the result is always handled on the main looper.
     */
    protected void loadCache() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List list = (List) PreferenceUtil.readObject(context.getApplicationContext(), getCacheKey());
                    if (list != null) {
                        LogUtil.debug("info", "");
                        // A cache hit is sent as message 1 with arg1 6, so onDataLoaded sees
                        // refresh type 6, which handleRefreshType has no branch for.
                        handler.obtainMessage(1, 6, 0, list).sendToTarget();
                    } else {
                        // A miss, or any exception while reading, falls back to message 2, which
                        // loads the first page from the network path.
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
     * Debounces clicks: with lastClickTime at 10000 ms, a click at 10500 gives a gap of 500 and is
     * rejected without updating the time, while a click at 11200 gives 1200, is accepted and
     * becomes the new reference. A negative gap, if the clock moved back, is accepted.
     */
    protected boolean isClickAllowed() {
        long current = System.currentTimeMillis();
        //判断当前时间与上次点击的时间间隔是否在设置的时间间隔内
        if ((current - lastClickTime) >= 0 && (current - lastClickTime) <= clickIntervalMs) {
            return false;
        }
        lastClickTime = current;
        return true;
    }

    /**
     * Shows and fills the float bar when filter data exists and the view is alive and enabled;
     * otherwise it restores head scrolling and hides both the bar and its spacer.
     */
    protected void updateFilterView() {
        if (filterBean != null) {
            LogUtil.debug("info", "has FlowView");
            // Returns early without touching any view once the fragment's view is gone, or when a
            // subclass disables filtering.
            if (getView() == null || !isFilterEnabled()) {
                return;
            }
            fillFilterItems();
            fillSpaceView.setVisibility(View.VISIBLE);
            floatView.setVisibility(View.VISIBLE);
            floatView.resetState(false);
        } else {
            // Without filter data the head is allowed to scroll, matching the placement initViews
            // chose for the no-filter case.
            LogUtil.debug("info", "no FlowView");
            if (getView() != null) {
                scrollLayout.setNeedScroll(true);
                fillSpaceView.setVisibility(View.GONE);
                floatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns each filter entry into a text tab, except that the last entry may become the dedicated
     * filter button; an empty list or disabled filter hides the bar and re-enables head scrolling.
     */
    private void fillFilterItems() {
        final List<HotCateEntity> content = filterBean.getContent();
        if (!ListUtils.isEmpty(content) && isFilterEnabled()) {
            scrollLayout.setNeedScroll(false);
            int sizeCount = content.size();
            for (int i = 0; i < sizeCount; i++) {
                final HotCateEntity item = content.get(i);
                // Only the last entry is checked for the "shaixuan" value: for example with three
                // entries where the third has that value, two text tabs are added and the third
                // shows the filter button and its divider instead of a tab.
                if (i == sizeCount - 1) {
                    if (("shaixuan").equals(item.getValue())) {
                        floatView.getSpaceLine().setVisibility(View.VISIBLE);
                        floatView.getFilterView().setVisibility(View.VISIBLE);
                        floatView.getFilterView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FilterItemEntity entity = new FilterItemEntity();
                                entity.setChannel(item.getType());
                                entity.setName(VideoTypes.getTypeLabel(item.getType()));
                                IntentRouter.openFilter(context, entity);
                                ActivityTracker.onFilterClick(context, name, item.getName());
                            }
                        });
                    } else {
                        floatView.addView(createFilterTextView(content.get(i)));
                        floatView.getFilterView().setVisibility(View.GONE);
                        floatView.getSpaceLine().setVisibility(View.GONE);
                    }
                } else {
                    // Null entries are skipped everywhere except the last position, where
                    // item.getValue() is called directly.
                    if (content.get(i) != null) {
                        floatView.addView(createFilterTextView(content.get(i)));
                    }
                }
            }
        } else {
            scrollLayout.setNeedScroll(true);
            fillSpaceView.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tab for the float bar; the zero width with weight 1 makes all tabs share the row
     * equally.
     */
    @NonNull
    private TextView createFilterTextView(final HotCateEntity item) {
        TextView tabItemView = new TextView(context);
        tabItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.size_14));
        tabItemView.setText(item.getName());
        tabItemView.setSingleLine();
        tabItemView.setEllipsize(TextUtils.TruncateAt.END);
        tabItemView.setTextColor(context.getResources().getColor(R.color.color666666));
        tabItemView.setGravity(Gravity.CENTER);
        tabItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tabItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String channelType = item.getType();
                FilterItemEntity filterItem = new FilterItemEntity();
                filterItem.setChannel(channelType);
                // A tab-type entry switches tabs by posting its value on the default EventBus
                // instead of opening a screen.
                if (VideoTypes.tabType.equals(channelType)) {
                    String targetValue = item.getValue();
                    EventBus.getDefault().post(new TextBean(targetValue));
                    ActivityTracker.onFilterTabClick(context, name, item.getName());
                } else if (VideoTypes.shortVideoType.equals(channelType)) {
                    HotCateEntity.ShortValueEntity shortValue = item.getShortValue();
                    if (shortValue != null) {
                        filterItem.setName(shortValue.getName());
                        filterItem.setShortvideo(shortValue.getSv());
                        filterItem.setShortvideoId(shortValue.getSvid());
                    }
                    IntentRouter.openCategory(context, filterItem);
                    ActivityTracker.onFilterClick(context, name, item.getName());
                } else {
                    HotCateEntity.LongValueEntity longValue = item.getLongValue();
                    if (longValue != null) {
                        filterItem.setName(longValue.getName());
                        filterItem.setCategoryPy(longValue.getCatepy());
                        filterItem.setCategoryName(longValue.getCate());
                        filterItem.setDistrictPy(longValue.getDistpy());
                        filterItem.setDistrictName(longValue.getDist());
                        filterItem.setYearPy(longValue.getYearpy());
                        filterItem.setYearName(longValue.getYear());
                        filterItem.setStatePy(longValue.getStatepy());
                        filterItem.setStateName(longValue.getState());
                        filterItem.setSourceName(longValue.getSource());
                        filterItem.setSourcePy(longValue.getSourcepy());
                    }
                    IntentRouter.openCategory(context, filterItem);
                    ActivityTracker.onFilterClick(context, name, item.getName());
                }
            }
        });
        return tabItemView;
    }

    /**
     * Ends loading UI and decides feedback: an empty adapter shows the full error page, a
     * non-empty one keeps its content and only toasts. It does nothing before initViews has run,
     * because errorView is still null then.
     */
    protected void showEmptyOrError(boolean serverError) {
        if (errorView == null) {
            return;
        }
        listView.stopRefresh();
        listView.setFooterShow(false);
        loadingView.dismiss();
        if (channelAdapter != null) {
            // Error page code 5 is used for server errors and 1 for everything else; the page only
            // appears when the adapter has nothing to show.
            if (channelAdapter.isEmpty()) {
                if (serverError) {
                    errorView.showError(5);
                } else {
                    errorView.showError(1);
                }
                errorView.setVisibility(View.VISIBLE);
            } else {
                // The toast is limited to an attached fragment with a network connection, so
                // offline users keep their content without an extra message.
                if (isAdded() && NetworkUtils.isConnected(context.getApplicationContext())) {
                    ToastUtils.show(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.headline_refresh_no_data));
                }
            }
        }
    }

    protected void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }


    /**
     * Picks UI feedback for a failed or empty load from the same values loadPage receives: 1 shows
     * the error state, 3 ends the pull refresh, 2 hides the load-more footer; any other value,
     * such as the cache's 6, does nothing.
     */
    protected void handleRefreshType(int refreshType) {
        if (refreshType == 1) {
            showEmptyOrError(true);
        } else if (refreshType == 3) {
            // Finishes the refresh with "-1", the same marker finishListener treats as a failed
            // refresh.
            listView.finishRefresh("-1");
            if (isAdded() && context != null) {
                ToastUtils.showNetworkError(context.getApplicationContext());
            }
        } else if (refreshType == 2) {
            listView.setFooterShow(false);
            if (isAdded() && context!= null) {
                ToastUtils.showNetworkError(context.getApplicationContext());
            }
        }
    }


    /**
     * Reads a stored flag from preferences each time it is called.
     */
    protected boolean isFirstBuy() {
        boolean isFirstBuy = PreferenceUtil.getBoolean(
                context.getApplicationContext(), PreferenceUtil.KEY_FIRST_BUY);
        LogUtil.info("info", " isFirstBuy == " + isFirstBuy);
        return isFirstBuy;
    }

    /**
     * Does nothing when the list is already at the top; otherwise it resets the scroll layout,
     * shows the float bar and jumps the list to row 0.
     */
    public void scrollToTop() {
        if (listView != null && !ScrollUtil.isAtTop(listView)) {
            scrollLayout.scrollTo(0, 0);
            floatView.show();
            listView.setSelection(0);
        }
    }

    /**
     * Called when a template row is shown: the adapter receives the template, then analytics are
     * sent according to the template type.
     */
    @Override
    public void onTemplateAdded(String templateType, ChannelTemplateBean channelTemplateBean) {
        if (channelAdapter != null) {
            channelAdapter.updateTemplate(channelTemplateBean);
        }
        if (channelTemplateBean != null) {
            HeadLineEntity headLineEntity = channelTemplateBean.getHeadLineEntity();
            String platformType = channelTemplateBean.getPlatformType();
            String itemTitle = "";
            String source;
            if ("jinritoutiao".equals(platformType)) {
                source = "";
            } else {
                source = "";
            }
            IndexEntity.InfoEntity.RecommendEntity.ListEntity item = channelTemplateBean.getItemEntity();
            if (item != null) {
                itemTitle = item.getTitle();
                // Reports the item with action "1" whenever the template carries an item, before
                // the type-specific tracking below.
                RequestFactory.reportItemAction(context, null, "1", item.getId());
            }
            // Video templates go to the video headline counter and image or text templates to the
            // news one; unknown types send no show event.
            if ("hl_video_small".equals(templateType)) {
                ActivityTracker.onVideoHeadlineShow(context, name, source, "", itemTitle);
            } else if ("hl_video_large".equals(templateType)) {
                ActivityTracker.onVideoHeadlineShow(context, name, source, "", itemTitle);
            } else if ("hl_image_3".equals(templateType)) {
                ActivityTracker.onNewsHeadlineShow(context, name, source, "", itemTitle);
            } else if ("hl_pure_text".equals(templateType) || "hl_image_1".equals(templateType)) {
                ActivityTracker.onNewsHeadlineShow(context, name, source, "", itemTitle);
            } else if ("hl_image_large".equals(templateType)) {
                ActivityTracker.onNewsHeadlineShow(context, name, source, "", itemTitle);
            }

            // Third-party headline rows with a headline entity are also reported to that
            // platform's show endpoint.
            if ("jinritoutiao".equals(platformType) && headLineEntity != null) {
                RequestFactory.reportHeadLineShow(context, headLineEntity.getThird_item_id(), headLineEntity.getThird_item_id());
            }
        }
    }

    /**
     * Called when a template is acted on: "hl_refresh" starts a refresh of this feed, any other
     * type opens the item it carries.
     */
    @Override
    public void onTemplateRemoved(String templateType, ChannelTemplateBean channelTemplateBean) {
        // The refresh template updates the adapter, starts the list refresh and scrolls to the
        // top; headline feeds also log the refresh click.
        if ("hl_refresh".equals(templateType)) {
            if (channelAdapter != null) {
                channelAdapter.updateTemplate(channelTemplateBean);
            }
            listView.startRefresh();
            scrollToTop();
            if (VideoTypes.headlineType.equals(type)) {
                ActivityTracker.onHeadlineRefreshClick(context, name, "");
            }
        } else if (channelTemplateBean != null) {
            String platformType = channelTemplateBean.getPlatformType();
            IndexEntity.InfoEntity.RecommendEntity.ListEntity item = channelTemplateBean
                    .getItemEntity();
            HeadLineEntity headLineEntity = channelTemplateBean.getHeadLineEntity();
            if (item != null) {
                String media = item.getMedia();
                String itemId = item.getId();
                String title_name = "";
                String categoryTitle = channelTemplateBean.getFloorTitle();
                String title = item.getTitle();
                LogUtil.debug("2345_statistics", "mType= " + type);
                // Third-party headlines open only when a headline entity is present, and report
                // the click with its group id and category.
                if ("jinritoutiao".equals(platformType)) {
                    if (headLineEntity != null) {
                        IntentRouter.openHeadLine(context, itemId, title, templateType, headLineEntity);
                    }
                    if ("jinritoutiao".equals(platformType) && headLineEntity != null) {
                        RequestFactory.reportHeadLineClick(context, null, headLineEntity.getThird_group_id() + "", headLineEntity.getThird_categroy());
                    }
                } else {
                    if ("hl_video_small".equals(templateType)) {
                        // Video templates parse the item id as an int; a non-numeric id makes
                        // Integer.parseInt throw NumberFormatException.
                        IntentRouter.openMediaDetail(context, Integer.parseInt(itemId), media);
                    } else if ("hl_video_large".equals(templateType)) {
                        IntentRouter.openMediaDetail(context, Integer.parseInt(itemId), media);
                    } else if ("hl_image_3".equals(templateType)) {
                        if (headLineEntity != null) {
                            IntentRouter.openHeadLine(context, itemId, title, templateType, headLineEntity);
                        }
                    } else if ("hl_pure_text".equals(templateType) || "hl_image_1".equals(templateType)) {
                        if (headLineEntity != null) {
                            IntentRouter.openHeadLine(context, itemId, title, templateType, headLineEntity);
                        }
                    } else if ("hl_image_large".equals(templateType)) {
                        if (headLineEntity != null) {
                            IntentRouter.openHeadLine(context, itemId, title, templateType, headLineEntity);
                        }
                    }
                    // Floor item clicks are logged for every feed type except the two headline
                    // types.
                    if (!VideoTypes.headlineType.equals(type) && !VideoTypes.mediaHeadlineType.equals(type)) {
                        ActivityTracker.onFloorItemClick(context, name, categoryTitle, "" + itemId, title);
                    }
                    RequestFactory.reportItemAction(context, null, "0", itemId);
                }
                // Click tracking by template type runs for both platform branches, mirroring the
                // show tracking in onTemplateAdded.
                if ("hl_video_small".equals(templateType)) {
                    ActivityTracker.onVideoHeadlineClick(context, name, title_name, "", title);
                } else if ("hl_video_large".equals(templateType)) {
                    ActivityTracker.onVideoHeadlineClick(context, name, title_name, "", title);
                } else if ("hl_image_3".equals(templateType)) {
                    ActivityTracker.onNewsHeadlineClick(context, name, "", title_name, title);
                } else if ("hl_pure_text".equals(templateType) || "hl_image_1".equals(templateType)) {
                    ActivityTracker.onNewsHeadlineClick(context, name, title_name, "", title);
                } else if ("hl_image_large".equals(templateType)) {
                    ActivityTracker.onNewsHeadlineClick(context, name, title_name, "", title);
                }
            }
        }
    }

    /**
     * Hands the list to the scroll helper as the view whose position decides head scrolling.
     */
    @Override
    public View getScrollView() {
        return listView;
    }

    /**
     * When scrolling stops the float bar reappears, unless the error page or loading view is
     * showing.
     */
    @Override
    public void onScrollIdle() {
        if (errorView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        floatView.show();
    }

    /**
     * Shows the float bar when scrolling toward the top and hides it otherwise; both are skipped
     * while the error or loading view is visible.
     */
    @Override
    public void onHeadScrollChanged(boolean isTopScroll) {
        if (errorView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isTopScroll) {
            floatView.show();
        } else {
            // The update tips are hidden only when the bar was visible, so they leave together
            // with the bar.
            if (floatView.getVisibility() == View.VISIBLE) {
                hideUpdateTips();
            }
            floatView.hide();
        }
    }

    public void hideUpdateTips() {
        updateTipsView.setVisibility(View.GONE);
    }


    /**
     * Retrying from the error page reloads the first page, the same as a cache miss.
     */
    @Override
    public void onRetry() {
        loadPage(firstPage);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Routes a hot category click by its type; empty or live types open nothing but are still
     * logged with code 3.
     */
    @Override
    public void onFilterItemClick(final HotCateEntity item) {
        if (item == null) {
            return;
        }

        String channelType = item.getType();

        if (!TextUtils.isEmpty(channelType) && !VideoTypes.liveType.equals(channelType)) {
            // A "detail_" type is split on underscores and opens details only with exactly two
            // parts, for example "detail_movie" gives ["detail", "movie"], while "detail_a_b"
            // gives three parts and opens nothing.
            if (channelType.startsWith("detail_")) {
                String[] modelTypes = channelType.split("_");
                if (modelTypes != null && modelTypes.length == 2) {
                    String tvId = item.getValue();
                    String videoType = modelTypes[1];
                    Intent detailIntent = new Intent(context, DetailsFragmentActivity.class);
                    detailIntent.putExtra("TvId", Integer.parseInt(tvId));
                    detailIntent.putExtra("TvType", videoType);
                    startActivity(detailIntent);
                }
            } else if (VideoTypes.topicType.equals(channelType)) {
                IntentRouter.openTopic(context, item.getName(), item.getValue());

            } else if (VideoTypes.linkType.equals(channelType)) {
                IntentRouter.openLink(context, item.getValue());
            } else if (VideoTypes.shortVideoType.equals(channelType)) {
                FilterItemEntity entity = new FilterItemEntity();
                HotCateEntity.ShortValueEntity shortValue = item.getShortValue();
                entity.setChannel(channelType);
                if (shortValue != null) {
                    entity.setName(shortValue.getName());
                    entity.setShortvideo(shortValue.getSv());
                    entity.setShortvideoId(shortValue.getSvid());
                }
                IntentRouter.openCategory(context, entity);
            } else if (VideoTypes.movieType.equals(channelType) ||
                    VideoTypes.tvType.equals(channelType) ||
                    VideoTypes.animeType.equals(channelType) ||
                    VideoTypes.varietyType.equals(channelType)) {
                FilterItemEntity entity = new FilterItemEntity();
                HotCateEntity.LongValueEntity longValue = item.getLongValue();
                entity.setChannel(channelType);
                if (longValue != null) {
                    entity.setName(longValue.getName());
                    entity.setCategoryPy(longValue.getCatepy());
                    entity.setCategoryName(longValue.getCate());
                    entity.setDistrictPy(longValue.getDistpy());
                    entity.setDistrictName(longValue.getDist());
                    entity.setYearPy(longValue.getYearpy());
                    entity.setYearName(longValue.getYear());
                    entity.setStatePy(longValue.getStatepy());
                    entity.setStateName(longValue.getState());
                    entity.setSourceName(longValue.getSource());
                    entity.setSourcePy(longValue.getSourcepy());
                }
                IntentRouter.openCategory(context, entity);
            } else if (VideoTypes.recommendType.equals(channelType)) {
                Intent recIntent = new Intent(context, AppRecomActivity.class);
                context.startActivity(recIntent);
            } else if (VideoTypes.tabType.equals(channelType)) {
                // The tab type posts its value on EventBus, matching the tab tabs built in
                // createFilterTextView.
                String targetValue = item.getValue();
                EventBus.getDefault().post(new TextBean(targetValue));
                ActivityTracker.onHotCateTabClick(context, name, item.getName());
            }
        }
        // This log call runs after every routing branch, including an empty or live type.
        ActivityTracker.onCategoryClick(context, name, item.getChannel(), 3, item.getName());
    }

    /**
     * Opens a column entry after the debounce, context and network checks; the whole body sits in
     * a try block so any exception is printed and the click is dropped.
     */
    @Override
    public void onColumnItemClick(ColumnBaseEntity columnBaseEntity) {
        try {
            // A click inside the debounce window is ignored completely, with no navigation and no
            // tracking.
            if (!isClickAllowed()) {
                return;
            }
            if (context == null) {
                return;
            }
            // Offline clicks show a toast and stop before any navigation or tracking.
            if (!NetworkUtils.isConnected(context.getApplicationContext())) {
                Toast.makeText(MyApplicationLike.mContext, "没有可用网络", Toast.LENGTH_SHORT).show();
                return;
            }
            String media = columnBaseEntity.getMedia();
            if (VideoTypes.topicType.equals(media)) {
                IntentRouter.openTopic(context, columnBaseEntity.getTitle(), "" + columnBaseEntity.getId());
            } else {
                if (VideoTypes.otherType.equals(media)) {
                    IntentRouter.openLink(context, columnBaseEntity.getUrl());
                } else if (VideoTypes.shortVideoType.equals(media)) {
                    // Short videos always open the detail screen, and an extra event keyed by
                    // media plus id is reported when is_qcloud equals 1.
                    IntentRouter.openDetail(context, columnBaseEntity.getId(), media,columnBaseEntity.getQcloud_source());
                    if (columnBaseEntity.getIs_qcloud()==1){
                        LinkedHashMap<String,String> params=new LinkedHashMap<>();
                        params.put("source",columnBaseEntity.getQcloud_source());
                        EventReporter.reportEvent(columnBaseEntity.getMedia()+""+columnBaseEntity.getId(), "", MainRecommendFragment.sessionId, params);
                    }
                }else{
                    // Other media open the detail screen only when is_detail is "1" and otherwise
                    // open a web page with the entry's url.
                    if (columnBaseEntity.getIs_detail().equals("1")) {
                        IntentRouter.openDetail(context, columnBaseEntity.getId(), media,columnBaseEntity.getQcloud_source());
                    } else {
                        IntentRouter.openWebPage(context, columnBaseEntity.getUrl(), columnBaseEntity.getMedia(), columnBaseEntity.getTitle());
                    }
                    if (columnBaseEntity.getIs_qcloud()==1){
                        LinkedHashMap<String,String> params=new LinkedHashMap<>();
                        params.put("source",columnBaseEntity.getQcloud_source());
                        EventReporter.reportEvent(columnBaseEntity.getMedia()+""+columnBaseEntity.getId(), "", MainRecommendFragment.sessionId, params);
                    }
                }
            }
            // Topic columns are logged with code 1 and all others with code 0, using "id_title" as
            // the label.
            if (VideoTypes.topicType.equals(media)) {
                ActivityTracker.onCategoryClick(context, name, columnBaseEntity.getCategoryTitle(), 1, columnBaseEntity.getId() + "_" + columnBaseEntity.getTitle());
            } else {
                ActivityTracker.onCategoryClick(context, name, columnBaseEntity.getCategoryTitle(), 0, columnBaseEntity.getId() + "_" + columnBaseEntity.getTitle());
            }
        } catch (Exception e) {
            // Any failure, including one thrown while navigating, ends here after being printed,
            // so the UI simply does not change.
            e.printStackTrace();
        }
    }


    /**
     * Handles the floor's bottom "more" button through its change-category entity, with the same
     * routing as onFilterItemClick except that the recommend and tab types open nothing; the click
     * is logged with code 4.
     */
    @Override
    public void onBottomMoreClick(ChannelTemplateBean channelTemplateBean) {
        if (channelTemplateBean != null) {
            IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity
                    changeCateEntity = channelTemplateBean
                    .getmChangeCateEntity();
            if (changeCateEntity != null) {
                LogUtil.info("", "bottom more  == " + changeCateEntity);

                String channelType = changeCateEntity.getType();

                // An empty or live type skips navigation but the category click is still logged
                // below.
                if (!TextUtils.isEmpty(channelType) && !VideoTypes.liveType.equals(channelType)) {
                    if (channelType.startsWith("detail_")) {
                        String[] modelTypes = channelType.split("_");
                        if (modelTypes != null && modelTypes.length == 2) {
                            String tvId = changeCateEntity.getValue();
                            String videoType = modelTypes[1];
                            Intent detailIntent = new Intent(context, DetailsFragmentActivity.class);
                            detailIntent.putExtra("TvId", Integer.parseInt(tvId));
                            detailIntent.putExtra("TvType", videoType);
                            startActivity(detailIntent);
                        }
                    } else if (VideoTypes.topicType.equals(channelType)) {
                        IntentRouter.openTopic(context, changeCateEntity.getName(), changeCateEntity.getValue());

                    } else if (VideoTypes.linkType.equals(channelType)) {
                        IntentRouter.openLink(context, changeCateEntity.getValue());
                    } else if (VideoTypes.shortVideoType.equals(channelType)) {
                        FilterItemEntity entity = new FilterItemEntity();
                        IndexEntity.InfoEntity.RecommendEntity.ShortValueEntity
                                shortValue = changeCateEntity.getShortValue();
                        entity.setChannel(channelType);
                        if (shortValue != null) {
                            entity.setName(shortValue.getName());
                            entity.setShortvideo(shortValue.getSv());
                            entity.setShortvideoId(shortValue.getSvid());
                        }
                        IntentRouter.openCategory(context, entity);
                    } else if (VideoTypes.movieType.equals(channelType) ||
                            VideoTypes.tvType.equals(channelType) ||
                            VideoTypes.animeType.equals(channelType) ||
                            VideoTypes.varietyType.equals(channelType)) {
                        FilterItemEntity entity = new FilterItemEntity();
                        IndexEntity.InfoEntity.RecommendEntity.LongValueEntity
                                longValue = changeCateEntity.getLongValue();
                        entity.setChannel(channelType);
                        if (longValue != null) {
                            entity.setName(longValue.getName());
                            entity.setCategoryPy(longValue.getCatepy());
                            entity.setCategoryName(longValue.getCate());
                            entity.setDistrictPy(longValue.getDistpy());
                            entity.setDistrictName(longValue.getDist());
                            entity.setYearPy(longValue.getYearpy());
                            entity.setYearName(longValue.getYear());
                            entity.setStatePy(longValue.getStatepy());
                            entity.setStateName(longValue.getState());
                            entity.setSourceName(longValue.getSource());
                            entity.setSourcePy(longValue.getSourcepy());
                        }
                        IntentRouter.openCategory(context, entity);
                    }
                }
                // Logged whenever a change-category entity exists, whatever the branch above did.
                ActivityTracker.onCategoryClick(context, name, channelTemplateBean.getCategoryTitle(), 4, changeCateEntity.getName());
            }
        }
    }

    /**
     * Waits 500 ms before loading with value 3; the post goes through the handler, so onDestroy
     * cancels it if the fragment is destroyed first.
     */
    @Override
    public void onPullRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadPage(3);
            }
        }, 500);

    }

    /**
     * Load more asks for value 2, the value handleRefreshType answers by hiding the footer.
     */
    @Override
    public void onLoadMore() {
        loadPage(2);
    }

    /**
     * Slides the tips view in, and when the animation ends schedules hideTipsRunnable for 800 ms
     * later.
     */
    public void showUpdateTips(View tipView) {
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.ys_in_from_up_to_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the pending hide first keeps a single timer, so back-to-back refreshes
                // do not hide the tips early.
                handler.removeCallbacks(hideTipsRunnable);
                handler.postDelayed(hideTipsRunnable, 800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The running animation is cleared on updateTipsView, which is the only view this file
        // passes in as tipView.
        updateTipsView.clearAnimation();
        tipView.startAnimation(inAnimation);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides an already visible view and plays the exit animation; a view that is not visible is
     * left alone.
     */
    private void hideWithAnimation(View tipView) {
        if (tipView.getVisibility() == View.VISIBLE) {
            Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.ys_out_from_down_to_up);
            tipView.setVisibility(View.GONE);
            tipView.clearAnimation();
            tipView.startAnimation(outAnimation);
        }
    }

    /**
     * Posted by showUpdateTips; checks visibility again because the tips may already have been
     * hidden by scrolling before the delay ran.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (updateTipsView.getVisibility() == View.VISIBLE) {
                hideWithAnimation(updateTipsView);
            }
        }
    };

    /**
     * Decides what the tips banner shows after a list refresh finishes, based on the time string
     * the list passes back.
     */
    private XListView.OnFinishListener finishListener = new XListView.OnFinishListener() {
        @Override
        public void onRefreshFinish(String time) {
            LogUtil.debug("info", "mFloatView.isVisible() = " + floatView.isShowing());
            // "-1" is the marker that handleRefreshType sends for a failed pull refresh; the tips
            // appear then only when the device is offline.
            if ("-1".equals(time)) {
                if (updateTipsView != null && !NetworkUtils.isConnected(MyApplicationLike.mContext)) {
                    updateTipsView.setText("");
                    showUpdateTips(updateTipsView);
                }
            } else {
                // With a filter and a hidden float bar the tips stay hidden, since the bar they
                // sit with is out of view.
                if (hasFilter() && !floatView.isShowing()) {
                    hideUpdateTips();
                } else {
                    if (updateTipsView.getVisibility() == View.VISIBLE) {
                        updateTipsView.setVisibility(View.GONE);
                    }
                    // The finish time is formatted into the header hint string, replacing any
                    // visible tip before the entry animation plays.
                    String hintStr = String.format(context.getResources().getString(R.string
                            .xlistview_header_hint_finish), time);
                    updateTipsView.setText(hintStr);
                    showUpdateTips(updateTipsView);
                }
            }
        }

        @Override
        public void onRefreshStart() {
        }
    };

    /**
     * Joins category and type with an underscore, for example cate "a" and type "b" give "a_b"; a
     * null part becomes the text "null".
     */
    public String getCacheKey() {
        return cate + "_" + type;
    }

    /**
     * Called through the template listener to let the head scroll regardless of the filter.
     */
    @Override
    public void enableTopScroll() {
        scrollLayout.setNeedScroll(true);
    }

    /**
     * Restores the scroll mode chosen in initViews: head scrolling off with a filter, on without
     * one.
     */
    @Override
    public void updateScrollMode() {
        if (hasFilter()) {
            scrollLayout.setNeedScroll(false);
        } else {
            scrollLayout.setNeedScroll(true);
        }
    }

    /**
     * Overridable switch; returning false makes updateFilterView and fillFilterItems leave the
     * filter bar unfilled.
     */
    public boolean isFilterEnabled() {
        return true;
    }

    /**
     * Only checks whether filter data arrived in the arguments, not whether it has content or
     * filtering is enabled.
     */
    private boolean hasFilter() {
        return filterBean != null;
    }

}
