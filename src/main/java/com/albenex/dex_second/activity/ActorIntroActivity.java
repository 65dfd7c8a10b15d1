/*
 * Shows an actor's profile page as one scrolling list. A composite adapter supplies three fixed
 * rows (profile banner, collapsible biography, tab bar), followed by the actor's works for the
 * selected media type. onCreate reads the actor name and default type from the intent, builds the
 * rows and posts a request. The network callback parses the reply into fields and sends codes to a
 * main-looper handler, which shows errors or binds the profile, builds one tab per non-empty work
 * group and clicks the default tab. Scrolling to the end asks for the next page of the current
 * tab, tracked per type in pageCounts. A global layout listener measures heights once and keeps
 * them in static fields, and the scroll callbacks move the tab bar between its list row and a
 * floating container under the title.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.welnelio.CompositeAdapter;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.base.BaseActivity;
import com.albenex.bean.DataBody;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.ActorWorksAdapter;
import com.albenex.dex_second.bean.secondex.ActorWorksEntity;
import com.albenex.dex_second.bean.secondex.ActroCountEntity;
import com.albenex.dex_second.bean.secondex.ActroInfoEntity;
import com.albenex.dex_second.bean.secondex.ActroWorksMoreEntity;
import com.albenex.dex_second.bean.secondex.ActroWorksPagerEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;
import com.albenex.widget.CommErrorView;
import com.albenex.wxapi.XListViewNoHeader;
import com.google.gson.Gson;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * Serves as its own click, list-scroll and tab-check listener; the request callback never touches
 * views and only sends codes to messageHandler.
 */
public class ActorIntroActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 是否从网页跳入
     */
    private boolean fromWeb;

    //消息类型
    private static final int MODE_INITIAL = 1;
    /**
     * Load modes kept in loadMode. They share values with the message codes below:
     * loadData(CODE_INITIAL) is a full load (1) and loadData(CODE_LOAD_MORE) is a paged request
     * (2). loadData(CODE_LOAD_PART) (3) is a full reload that the callback treats like
     * MODE_INITIAL.
     */
    private static final int MODE_PAGE = 2;
    /**
     * Codes handled by messageHandler. As a message, CODE_LOAD_MORE means retry, not paging, and
     * CODE_LOAD_PART carries a Bitmap for the blurred background.
     */
    private final int CODE_INITIAL = 1;
    private final int CODE_NOT_FOUND = 404;
    private final int CODE_SERVER_ERROR = 500;
    private final int CODE_NETWORK_ERROR = 505;
    private final int CODE_LOAD_MORE = 2;
    private final int CODE_LOAD_PART = 3;
    private final int CODE_UPDATE_MORE = 4;
    private final int CODE_TIMEOUT = 5;

    /**
     * Adapter positions: banner at 0, intro at 1, tab bar at 2, so the works rows start at 3.
     */
    private static final int INDEX_STICK = 2;
    private static final int INDEX_WORKS = 3;
    //布局测量结果，供下次进入复用
    public static int sharedItemHeight;
    /**
     * These statics and sharedItemHeight are copied into headerHeight, stickHeight, rowHeight and
     * visiblePerPage when an instance is created. A non-zero copy makes layoutListener skip that
     * measurement.
     */
    public static int sharedVisibleCount;
    public static int sharedHeaderHeight;
    public static int sharedStickHeight;
    /**
     * Intent extra keys read in readIntentExtras; the ACTOR_TYPE value also chooses the default
     * tab in selectDefaultTab.
     */
    public static final String EXTRA_ACTOR_NAME = "ACTOR_NAME";
    public static final String EXTRA_ACTOR_ID = "ACTOR_ID";
    public static final String EXTRA_ACTOR_TYPE = "ACTOR_TYPE";
    public static final String EXTRA_FROM_WEB = "FROM_WEB";
    private Context context;
    private LayoutInflater inflater;
    private XListViewNoHeader listView;
    /**
     * Filled in initViews in the order banner, intro, tab bar, then worksAdapter, which is the
     * order INDEX_STICK and INDEX_WORKS rely on.
     */
    private CompositeAdapter adapter;
    private ActorWorksAdapter worksAdapter;
    //错误层
    private CommErrorView errorView;
    private RelativeLayout loadingLayout;
    //主体
    private ActroInfoEntity actorInfo;
    /**
     * Per-type totals parsed from the reply's list_count. When it is null, totals fall back to the
     * sizes of the loaded groups.
     */
    private ActroCountEntity worksCount;
    /**
     * TreeMap keyed by "dy", "tv" and "zy", so buildTabs iterates in that sorted order. It is
     * built in bindWorkGroups and read by buildTabs and refreshWorks.
     */
    private Map<String, ActorWorksGroup> workGroups;
    /**
     * Latest paged reply, written by the network callback and consumed by the CODE_UPDATE_MORE
     * case.
     */
    private ActroWorksMoreEntity moreWorks;
    //明星信息
    private RelativeLayout rootLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView nationalityView;
    private TextView professionalView;
    private TextView astrologyView;
    private TextView bloodView;
    private TextView tallView;
    private TextView birthPlaceView;
    private ImageView blurImageView;
    //简介
    private TextView introText;
    private ImageView introArrow;
    private boolean introExpanded;
    //影视列表
    private RadioGroup navGroup;
    private ImageView navIndicator;
    private HorizontalScrollView worksNavScroll;
    private TextView emptyWorksView;
    //吸顶header
    private LinearLayout stickHeaderContainer;
    private View stickHeaderView;
    private LinearLayout stickItemParent;
    private LinearLayout stickItem;
    private View hideLine;
    // 1：上滑，2：下滑
    private int scrollDirection = 1;

    //保存传过来的字段
    private String actorName = "";
    /**
     * Sent as media_type on full loads and matched against tab tags to pick the first checked tab.
     */
    private String actorType;

    //列表滚动位置
    int firstVisibleItem = 0;
    /**
     * Latest values from onScroll, read by onScrollStateChanged to tell whether the last row is on
     * screen.
     */
    int visibleItemCount = 0;
    int totalItemCount = 0;
    /**
     * Set once a paged request starts and cleared by the CODE_UPDATE_MORE or CODE_TIMEOUT case, so
     * a second paged request waits until the first has answered.
     */
    private boolean loadingMore = false;

    //视图变量
    private int windowHeight = 0;
    /**
     * Zero means not measured yet; layoutListener fills these in.
     */
    private int headerHeight = sharedHeaderHeight;
    private int stickHeight = sharedStickHeight;
    private int rowHeight = sharedItemHeight;
    /**
     * Space under the title and the tab bar: windowHeight - headerHeight - stickHeight.
     */
    private int contentHeight = 0;

    //标签页
    private int totalWorksCount = 0;
    private final int TYPE_MOVIE = 1;
    private final int TYPE_TV = 2;
    private final int TYPE_VARIETY = 3;
    // 记录各类型下一次请求的页数，默认1
    private Map<String, Integer> pageCounts = new HashMap<>();
    /**
     * Index of the checked tab, which buildTabs also makes its id and its child position.
     */
    private int selectedTab = 0;
    /**
     * Left edge of the selected tab, recorded by layoutListener while still zero.
     */
    private int selectedTabLeft = 0;
    /**
     * X where the indicator's last animation ended, used as the start of the next one;
     * resetPageCounts sets it back to 0.
     */
    private int indicatorLeft = 0;
    /**
     * Tag of the checked tab. It is sent as media_type on paged requests and used as the key into
     * pageCounts and workGroups.
     */
    private String mediaType = "";
    Animation fadeInAnimation;

    /**
     * Width of each tab and of the indicator. Example: at 1080 px wide with 7dp = 21 px, (1080 -
     * 42) / 3 = 346 px.
     */
    private int itemWidth;
    CommTitle titleBar = null;
    //加载刷新
    private int loadMode = MODE_INITIAL;
    /**
     * Bound to the main looper, so replies from OkHttpManager reach views only through these
     * cases.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //初始化
                case CODE_INITIAL:
                    errorView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Binds only while loadMode is still a full-load mode. bindActorInfo reads
                    // loadMode to decide whether to rebuild the tabs, so loadMode may switch to
                    // MODE_PAGE only after this call.
                    if (actorInfo != null && loadMode != MODE_PAGE) {
                        bindActorInfo(actorInfo);
                    }
                    loadMode = MODE_PAGE;
                    break;
                //重试，重新加载
                case CODE_LOAD_MORE:
                    errorView.setVisibility(View.GONE);
                    // Retry: a full reload through loadData(CODE_LOAD_PART), which shows
                    // loadingLayout and hides the list again.
                    loadData(CODE_LOAD_PART);
                    break;
                //显示模糊背景图
                case CODE_LOAD_PART:
                    // msg.obj must be a Bitmap; a null leaves the background as it was.
                    Bitmap bitmapImg = (Bitmap) msg.obj;
                    if (bitmapImg != null) {
                        blurImageView.setImageBitmap(bitmapImg);
                        blurImageView.setVisibility(View.VISIBLE);
                        blurImageView.startAnimation(fadeInAnimation);
                    }
                    break;
                //追加更多作品
                case CODE_UPDATE_MORE:
                    // Appends happen only in paging mode and for the tab that made the request.
                    // loadingMore is cleared either way so the next scroll to the bottom can
                    // request again.
                    if (moreWorks != null && loadMode == MODE_PAGE && mediaType.equals(msg.obj)) {
                        appendMoreWorks(moreWorks);
                        // Unboxing needs mediaType to be a key of pageCounts. Tab tags come from
                        // workGroups keys, all of which pageCounts holds.
                        int count = pageCounts.get(mediaType);
                        pageCounts.put(mediaType, (count + 1));
                    }
                    loadingMore = false;
                    break;
                case CODE_TIMEOUT:
                    // Also reached when a paged reply has no list, fails or cannot be parsed: the
                    // footer is hidden and a toast is shown.
                    listView.setFooterShow(false);
                    Toast.makeText(MyApplicationLike.mContext, getResources().getString(R.string.load_data_timeout), Toast.LENGTH_SHORT).show();
                    loadingMore = false;
                    break;
                case CODE_NOT_FOUND:
                    loadingLayout.setVisibility(View.GONE);
                    // The error type numbers are interpreted by CommErrorView; the message names
                    // the actor.
                    errorView.setErrorType(6);
                    errorView.setErrorMsg("暂无" + actorName + "的相关信息");
                    break;
                case CODE_SERVER_ERROR:
                    loadingLayout.setVisibility(View.GONE);
                    errorView.setErrorType(1);
                    break;
                case CODE_NETWORK_ERROR: {
                    loadingLayout.setVisibility(View.GONE);
                    // Type 1 is reused when a network is reported available, type 5 when none is.
                    if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                        errorView.setErrorType(1);
                    } else {
                        errorView.setErrorType(5);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Set after the footer has padded a short first list, so later layout passes leave the footer
     * alone.
     */
    boolean filledOnce = false;
    /*
       注意：在这里一定要调用addOnGlobalLayoutListener后再获取listview和adapter的信息，不然是0
      */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass. Each value is measured only while still zero, so once all
            // are known the checks fall through.
            if (windowHeight == 0) {
                Rect r = new Rect();
                // Height of the visible window area, read from the visible display frame.
                rootLayout.getWindowVisibleDisplayFrame(r);
                windowHeight = r.bottom - r.top;
            }

            if (headerHeight == 0) {
                headerHeight = titleBar.getMeasuredHeight();
                sharedHeaderHeight = headerHeight;
            }

            if (stickHeight == 0) {
                stickHeight = stickHeaderView.getMeasuredHeight();
                sharedStickHeight = stickHeight;
            }

            // Needs the first works row on screen: rows in the works adapter and more than
            // INDEX_WORKS children in the list. getChildAt counts visible children, so index 3 is
            // the first work only while the list sits at the top.
            if (rowHeight == 0 && listView != null && worksAdapter != null
                    && worksAdapter.getCount() != 0
                    && listView.getChildCount() > INDEX_WORKS) {
                rowHeight = listView.getChildAt(INDEX_WORKS).getMeasuredHeight();
                // With a single work, 5dp is taken off the measured row height.
                if (worksAdapter.getCount() == 1) {
                    rowHeight = rowHeight - ScreenUtils.dpToPxTyped(MyApplicationLike.mContext, 5);
                }
                sharedItemHeight = rowHeight;
                //计数
                visiblePerPage = (windowHeight - headerHeight - stickHeight) / rowHeight + 1;
                // Example: window 2200, title 150, tab bar 130, row 300 gives (2200 - 150 - 130) /
                // 300 = 6, and the +1 makes 7, counting a partly shown row.
                sharedVisibleCount = visiblePerPage;
            }

            // Short lists get a footer filling the rest of the content area. Example: two works of
            // 300 px in 1920 px leave a footer of 1920 - 600 = 1320 px.
            if (!filledOnce && rowHeight != 0 && worksAdapter != null
                    && worksAdapter.getCount() < visiblePerPage) {
                worksAdapter.setFooterHeight(windowHeight - headerHeight - stickHeight - worksAdapter.getCount() * rowHeight);
                worksAdapter.setFooterThreshold(visiblePerPage);
                worksAdapter.notifyDataSetChanged();
                filledOnce = true;
            }
            //导航条的位置
            if (selectedTabLeft == 0 && navGroup != null && navGroup.getChildAt(selectedTab) != null) {
                // Places the indicator under the selected tab once tabs exist. For a tab at left 0
                // the field stays 0, so this runs again on later layouts without moving anything.
                selectedTabLeft = navGroup.getChildAt(selectedTab).getLeft();
                moveIndicatorTo((RadioButton) navGroup.getChildAt(selectedTab));
            }
        }
    };
    /**
     * Rows expected per screen, passed to worksAdapter as footer threshold and refreshed in
     * layoutListener.
     */
    private int visiblePerPage = sharedVisibleCount;

    /*
   * 列表触摸手势监听，记录上下滑动方向
   * */
    private class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true only tells GestureDetector the tap was seen; the touch listener ignores
         * the detector's result, so list clicks still work.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        // 记录上下滑动方向
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector gives distanceY as previous minus current y, so a positive value is
            // a finger moving up; zero counts as downward.
            if (distanceY > 0) {
                // 上滑
                scrollDirection = 1;
            } else {
                // 下滑
                scrollDirection = 2;
            }
            return false;
        }
    }

    boolean navigating = false;

    /**
     * Logs a page-visit event and resume timing; onPause reports the matching pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Statistics.onEvent(context, "明星_详情页_访问量");
        EventStatistics.reportResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //左右切换
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
        // Layout must be set before initViews looks up its views.
        setContentView(R.layout.ys_activity_actorintro);
        context = this;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);

        //到屏幕边缘距离7dp
        int screenWidth = metrics.widthPixels - ScreenUtils.dpToPx(MyApplicationLike.mContext, 7.0F) * 2;
        // itemWidth is a third of the usable width after 7dp side margins.
        itemWidth = screenWidth / 3;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 动画
        fadeInAnimation = AnimationUtils.loadAnimation(MyApplicationLike.mContext, R.anim.ys_fade_in);

        // Every type starts at page 1; the first full reply counts as that page and raises each
        // count to 2.
        pageCounts.put("dy", 1);
        pageCounts.put("tv", 1);
        pageCounts.put("zy", 1);
        readIntentExtras();
        initViews();
        // Must follow initViews, because loadData uses loadingLayout and listView.
        loadData(CODE_INITIAL);
    }

    //重置变量
    public void resetPageCounts() {
        // Zeroing indicatorLeft makes the next indicator animation after a full load start at the
        // left edge.
        indicatorLeft = 0;
        if (pageCounts != null) {
            pageCounts.put("dy", 1);
            pageCounts.put("tv", 1);
            pageCounts.put("zy", 1);
        }
    }

    /**
     * With no extras at all, actorName stays "", actorType stays null and fromWeb stays false.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            actorName = getIntent().getExtras().getString(EXTRA_ACTOR_NAME);
            actorType = getIntent().getExtras().getString(EXTRA_ACTOR_TYPE);
            getIntent().getExtras().getString(EXTRA_ACTOR_ID);
            fromWeb = getIntent().getBooleanExtra(EXTRA_FROM_WEB, false);
        }
    }

    /**
     * Wires the title bar, list rows and listeners. The rows must be added in this order for the
     * position constants to hold, and this must run before loadData.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        //标题栏信息
        titleBar = (CommTitle) findViewById(R.id.actorintro_commtitle);
        //右键的搜索图片
        titleBar.showRightBtn();
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // The listener stays registered, which is why each measurement inside it is guarded by a
        // zero check.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        adapter = new CompositeAdapter();

        listView = (XListViewNoHeader) findViewById(R.id.content_list);
        stickHeaderContainer = (LinearLayout) findViewById(R.id.stick_header);

        titleBar.setRightImg(R.drawable.ys_ic_search);
        titleBar.setTitle(actorName);
        titleBar.getBackBtn().setOnClickListener(this);
        titleBar.getRightBtn().setOnClickListener(this);
        //adapter
        addHeaderView();
        addIntroView();
        addStickHeader();
        initWorksAdapter();
        listView.setAdapter(adapter);
        //相关的滑动效果
        listView.setOnScrollListener(this);
        // The gesture detector only records scroll direction for onScroll.
        ScrollDirectionListener scrollListener = new ScrollDirectionListener();
        final GestureDetector detector = new GestureDetector(MyApplicationLike.mContext, scrollListener);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false leaves scrolling and item clicks to the list itself.
                return false;
            }
        });
        // 从网页跳入时，滚动到相关作品处
        if (fromWeb) {
            // Opening from the web starts the list at the tab bar row.
            listView.setSelection(INDEX_STICK);
        }
        //初始进入加载
        loadingLayout = (RelativeLayout) findViewById(com.dalvario.R.id.wait_load_dlg);
        // Consumes all touches so the list beneath cannot be used while loading.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        errorView = (CommErrorView) findViewById(R.id.actor_errorpage);
        errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry goes through the handler's CODE_LOAD_MORE case, which starts a full
                // reload.
                messageHandler.sendEmptyMessage(CODE_LOAD_MORE);
            }
        });
    }

    //请求网络
    private void loadData(final int moreCode) {
        // The callback branches on this field as it stands when the reply arrives, not on
        // moreCode. The CODE_INITIAL case later sets it to MODE_PAGE.
        loadMode = moreCode;
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            Map<String, String> params;
            // Only loadData(CODE_LOAD_MORE), whose value equals MODE_PAGE, builds a paged request.
            if (MODE_PAGE == moreCode) {
                params = new LinkedHashMap<>();
                //不同内容切换
                params.put("media_type", mediaType);
                // With no entry for mediaType, for example while it is still "", the page
                // parameter is left out.
                if (pageCounts.containsKey(mediaType)) {
                    params.put("page", pageCounts.get(mediaType) + "");
                }

                params.put("act", "getMediaList");
            } else {
                // Full load or reload: page counts reset, loading layer shown, list hidden until
                // CODE_INITIAL.
                resetPageCounts();
                params = new LinkedHashMap<>();
                loadingLayout.setVisibility(View.VISIBLE);
                params.put("media_type", actorType);
                listView.setVisibility(View.GONE);
            }
            params.put("actor", actorName);
            // Captures the tab at request time. CODE_UPDATE_MORE compares it with the current
            // mediaType and drops replies for a tab the user has left.
            final String requestType = mediaType;
            RequestBuilder requestBuilder = ApiRequests.buildRequest();
            requestBuilder.setApiVersion("v4.3");
            requestBuilder.setAppVersion(AppUtils.getVersionName(MyApplicationLike.mContext));
            requestBuilder.setUrl(AppConfig.ACTOR_URL);
            requestBuilder.setParams(params);
            OkHttpManager.postAsyncRaw(requestBuilder, new SimpleCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Call call, int code, Object obj) {
                    // Parses in two steps: the DataBody envelope, then its info re-serialized to
                    // JSON and parsed as the entity for the current mode.
                    Gson gson = new Gson();
                    String jsonString = (String) obj;
                    try {
                        DataBody data = gson.fromJson(jsonString, DataBody.class);
                        if (data != null && data.getStatus() == 200) {
                            if (data.getInfo() != null) {
                                if (loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART) {
                                    //构建显示的基本数据
                                    actorInfo = gson.fromJson(gson.toJson(data.getInfo()), ActroInfoEntity.class);
                                    if (actorInfo != null) {
                                        //主视图信息
                                        String count_List = gson.toJson(actorInfo.getList_count());
                                        // Normalizes list_count. Empty, "{}", "[]" and "[[]]"
                                        // leave worksCount unset; "[{…}]" has every bracket
                                        // stripped and becomes "{…}" before parsing.
                                        if (!TextUtils.isEmpty(count_List) && !"{}".equals(count_List)) {
                                            if (!"[]".equals(count_List) && !"[[]]".equals(count_List)) {
                                                if (count_List.contains("[") && count_List.contains("]")) {
                                                    count_List = count_List.replace("[", "").replace("]", "");
                                                }
                                                worksCount = gson.fromJson(count_List, ActroCountEntity.class);
                                            }
                                        }
                                        // Posted before the page counts are raised below; the
                                        // handler binds on the main looper.
                                        messageHandler.sendEmptyMessage(CODE_INITIAL);
                                        //各类型页数加一
                                        for (Map.Entry<String, Integer> entry : pageCounts.entrySet()) {
                                            // Each type moves from 1 to 2 here, so the first paged
                                            // request for any tab asks for page 2.
                                            int count = pageCounts.get(entry.getKey());
                                            pageCounts.put(entry.getKey(), (count + 1));
                                        }
                                    } else {
                                        messageHandler.sendEmptyMessage(CODE_SERVER_ERROR);
                                    }
                                } else {
                                    // 更多
                                    moreWorks = gson.fromJson(gson.toJson(data.getInfo()), ActroWorksMoreEntity.class);
                                    // A null paged entity is reported as CODE_TIMEOUT, like an end
                                    // of data.
                                    if (moreWorks != null) {
                                        messageHandler.obtainMessage(CODE_UPDATE_MORE, requestType).sendToTarget();
                                    } else {
                                        messageHandler.sendEmptyMessage(CODE_TIMEOUT);
                                    }
                                }
                            } else {
                                // Status 200 with no info. Full loads with a non-empty body show
                                // the not-found error; paged requests end through CODE_TIMEOUT.
                                if ((loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART)
                                        && !TextUtils.isEmpty(jsonString)) {
                                    // 数据为空的情况
                                    messageHandler.sendEmptyMessage(CODE_NOT_FOUND);
                                } else {
                                    messageHandler.sendEmptyMessage(CODE_TIMEOUT);
                                }
                            }
                        } else {
                            // A non-200 status or a null envelope follows the same split as
                            // missing info.
                            if ((loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART)
                                    && !TextUtils.isEmpty(jsonString)) {
                                messageHandler.sendEmptyMessage(CODE_NOT_FOUND);
                            } else {
                                messageHandler.sendEmptyMessage(CODE_TIMEOUT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors show the server error on full loads and the timeout toast
                        // on paged requests.
                        if (loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART) {
                            messageHandler.sendEmptyMessage(CODE_SERVER_ERROR);
                        } else {
                            messageHandler.sendEmptyMessage(CODE_TIMEOUT);
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    // Transport failures: full loads get the network error page, paged requests
                    // the timeout toast.
                    if ((loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART)) {
                        messageHandler.sendEmptyMessage(CODE_NETWORK_ERROR);
                    } else {
                        messageHandler.sendEmptyMessage(CODE_TIMEOUT);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            // Offline: no request is sent, and the result is reported the same way as a failure.
            if (loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART) {
                messageHandler.sendEmptyMessage(CODE_NETWORK_ERROR);
            } else {
                messageHandler.sendEmptyMessage(CODE_TIMEOUT);
            }
        }
    }

    /**
     * A reply with a null list ends paging through CODE_TIMEOUT; otherwise the rows are appended
     * to the current tab.
     */
    private void appendMoreWorks(ActroWorksMoreEntity moreWorks) {
        List<ActorWorksEntity> additionWorks = moreWorks.getList();
        if (additionWorks == null) {//无更多
            messageHandler.sendEmptyMessage(CODE_TIMEOUT);
            return;
        }
        // 将追加后的作品显示，并只停留在全部作品处
        contentHeight = windowHeight - headerHeight - stickHeight;
        // fromAppend true keeps the list where it is instead of jumping back to the tab bar.
        refreshWorks(mediaType, contentHeight, true, additionWorks, true);
    }

    //构建头部信息
    private void addHeaderView() {
        // Banner row, adapter position 0; its views are filled later by bindActorInfo.
        RelativeLayout headView = (RelativeLayout) inflater.inflate(R.layout.ys_actorintro_header_banner, null);
        avatarView = (ImageView) headView.findViewById(R.id.actor_ava);
        nameView = (TextView) headView.findViewById(R.id.actro_name);
        sexView = (TextView) headView.findViewById(R.id.sex);
        birthdayView = (TextView) headView.findViewById(R.id.birthday);
        nationalityView = (TextView) headView.findViewById(R.id.national);
        professionalView = (TextView) headView.findViewById(R.id.professional);
        astrologyView = (TextView) headView.findViewById(R.id.astrology);
        bloodView = (TextView) headView.findViewById(R.id.blood);
        tallView = (TextView) headView.findViewById(R.id.tall);
        birthPlaceView = (TextView) headView.findViewById(R.id.birth_place);
        blurImageView = (ImageView) headView.findViewById(R.id.blur_imageview);
        ImageView headerImg = (ImageView) headView.findViewById(R.id.actor_default_bg);
        headerImg.setBackgroundResource(R.drawable.ys_ic_default_actro);
        adapter.addView(headView);
    }

    /**
     * Biography row, adapter position 1; both the text and the arrow toggle its expansion.
     */
    private void addIntroView() {
        LinearLayout introView = (LinearLayout) inflater.inflate(R.layout.ys_actorintro_introinfo, null);
        introText = (TextView) introView.findViewById(R.id.intro_text);
        introText.setOnClickListener(this);
        introArrow = (ImageView) introView.findViewById(R.id.intro_images);
        introArrow.setOnClickListener(this);
        adapter.addView(introView);
    }

    /**
     * Tab bar row, adapter position 2. onScroll moves stickItem between stickItemParent and
     * stickHeaderContainer.
     */
    private void addStickHeader() {
        stickHeaderView = inflater.inflate(R.layout.ys_actorintro_stickheader, null);
        adapter.addView(stickHeaderView);
        //吸顶的元素
        stickItemParent = (LinearLayout) stickHeaderView.findViewById(R.id.stick_item_parent);
        stickItem = (LinearLayout) stickHeaderView.findViewById(R.id.stick_item);
        //标题
        TextView title = (TextView) stickItem.findViewById(R.id.all_video_title);
        title.setText(actorName + "的全部作品");
        navGroup = (RadioGroup) stickItem.findViewById(R.id.all_video_header);
        navIndicator = (ImageView) stickItem.findViewById(R.id.iv_nav_indicator);
        worksNavScroll = (HorizontalScrollView) stickItem.findViewById(R.id.works_navs);
        emptyWorksView = (TextView) stickItem.findViewById(R.id.works_empty);
        hideLine = stickItem.findViewById(R.id.hide_line);
        //导航条
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ScreenUtils.dpToPxTyped(MyApplicationLike.mContext, 2));
        // The indicator is 2dp tall and as wide as one tab.
        navIndicator.setLayoutParams(params);
        //监听点击事件
        navGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Inflates a fresh tab button for buildTabs on each call.
     */
    private RadioButton createTabButton() {
        return (RadioButton) inflater.inflate(R.layout.ys_actorintro_radiobutton, null);
    }

    /**
     * The works adapter goes after the three fixed rows, so its rows start at INDEX_WORKS.
     */
    private void initWorksAdapter() {
        worksAdapter = new ActorWorksAdapter(context, actorName);
        adapter.addAdapter(worksAdapter);
    }

    //移动状态改变
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when the list is idle, no paged request is pending, the last row is
        // visible and fewer rows are shown than the tab's total. Example: 20 of 25 shown triggers
        // a request; at 25 none is sent.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                !loadingMore &&
                (firstVisibleItem + visibleItemCount) == totalItemCount
                && worksAdapter.getCount() < totalWorksCount) {
            loadData(CODE_LOAD_MORE);
            // Set after the call. Any message that clears it is queued on the main looper and
            // handled later, so it cannot be cleared before this line.
            loadingMore = true;
        }
    }

    //滑动事件
    @TargetApi(11)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moving down with the banner or intro (first item 0 or 1) at the top: if the tab bar is
        // not back in its row, restore it.
        if (scrollDirection == 2 && firstVisibleItem <= INDEX_STICK - 1) {
            // 当sticky显示在它原来位置后
            if (stickItemParent.getChildCount() == 0) {
                restoreStickHeader();
                moveIndicatorTo((RadioButton) navGroup.getChildAt(selectedTab));
            }
        } else if (scrollDirection == 1 && firstVisibleItem >= INDEX_STICK && stickHeaderContainer.getChildCount() == 0) {
            // Moving up with first visible item at least 2: the tab bar row has reached the top,
            // so stickItem is moved into the floating container. The child-count checks make each
            // move happen once per crossing.
            stickItemParent.removeView(stickItem);
            stickHeaderContainer.removeAllViews();
            stickHeaderContainer.addView(stickItem);
            stickHeaderContainer.setVisibility(View.VISIBLE);
            // 在滑动过程中重新调整指示器的位置
            moveIndicatorTo((RadioButton) navGroup.getChildAt(selectedTab));
        }

        // Kept for onScrollStateChanged.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * 将吸顶栏放回列表中原来的位置，隐藏浮动header
     */
    private void restoreStickHeader() {
        // stickItem must leave the floating container before it can be added back to its row.
        stickItemParent.removeAllViews();
        stickHeaderContainer.removeAllViews();
        stickItemParent.addView(stickItem);
        stickHeaderContainer.setVisibility(View.GONE);
    }

    /**
     * Back finishes with the slide animation, the right button opens search, and the arrow or the
     * intro text toggles the biography.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == titleBar.getBackId()) {
            Navigator.finishWithSlideAnimation(ActorIntroActivity.this);
        } else if (id == titleBar.getRightId()) {
            startActivity(new Intent(this, SearchFragmentActivity.class));
        } else if (id == introArrow.getId()) {
            toggleIntro();
        } else if (id == R.id.intro_text) {
            toggleIntro();
        }
    }

    /**
     * Collapses to 3 lines or expands to 100. The 3-line limit matches the width check in
     * bindActorInfo that decides whether the arrow is shown.
     */
    private void toggleIntro() {
        if (!introExpanded) {
            introArrow.setImageResource(R.drawable.ys_vd_jq_arrow_up);
            introExpanded = true;
            introText.setMaxLines(100);
        } else {
            introArrow.setImageResource(R.drawable.ys_vd_jq_arrow_down);
            introExpanded = false;
            introText.setMaxLines(3);
        }
    }

    //tab选择回调
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is used as a child index; buildTabs sets each tab's id to its position 0..n-1.
        RadioButton rb = (RadioButton) group.getChildAt(checkedId);
        String currentTag = (String) rb.getTag();
        //记录当前类型
        mediaType = currentTag;
        selectedTab = checkedId;

        navigating = false;
        // Recomputed here because layoutListener may have measured the heights after the last
        // change.
        contentHeight = windowHeight - headerHeight - stickHeight;
        refreshWorks(currentTag, contentHeight, false, null, false);
        // During a retry, selectDefaultTab clicks a tab while loadMode is still CODE_LOAD_PART, so
        // the indicator is not moved here on that path.
        if (loadMode != CODE_LOAD_PART) {
            moveIndicatorTo(rb);
        }
    }

    //移动线条到按钮底下
    private void moveIndicatorTo(RadioButton rb) {
        // Slides from indicatorLeft to the tab's left over 100 ms. fillAfter keeps the end
        // position. Example: 0 to 346 px, and 346 becomes the next start.
        TranslateAnimation animation = new TranslateAnimation(indicatorLeft, rb.getLeft(), 0f, 0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
        navIndicator.startAnimation(animation);
        indicatorLeft = rb.getLeft();
        navIndicator.invalidate();
    }

    /**
     * Sets totalWorksCount for the tab, then replaces (isMore false) or appends rows, sizes the
     * footer and shows or hides the load-more footer.
     */
    private void refreshWorks(String currentTag, int contentHeight, boolean isMore,
                              List<ActorWorksEntity> works, boolean fromAppend) {
        if (worksCount == null) {
            ActorWorksGroup group = workGroups.get(currentTag);
            totalWorksCount = group != null ? group.works.size() : 0;
        } else if ("dy".equals(currentTag)) {
            // Counts arrive as strings; parseInt throws NumberFormatException on anything that is
            // not a decimal number. A tag other than the three keeps the previous total.
            totalWorksCount = Integer.parseInt(worksCount.getDy());
        } else if ("tv".equals(currentTag)) {
            totalWorksCount = Integer.parseInt(worksCount.getTv());
        } else if ("zy".equals(currentTag)) {
            totalWorksCount = Integer.parseInt(worksCount.getZy());
        }
        ActorWorksGroup works_group = workGroups.get(currentTag);
        if (works_group != null) {
            List<ActorWorksEntity> list_works = works_group.works;
            if (!isMore) {
                // Footer fills what the group's rows leave of contentHeight. Example: 1920 - 4 ×
                // 300 = 720 px; with more rows than fit, the value is negative.
                worksAdapter.setFooterHeight(contentHeight - list_works.size() * rowHeight);
                worksAdapter.setFooterThreshold(visiblePerPage);
                worksAdapter.setData(list_works);
            } else {
                worksAdapter.setFooterHeight(contentHeight - list_works.size() * rowHeight);
                worksAdapter.setFooterThreshold(visiblePerPage);
                worksAdapter.addData(works);
            }
        }
        // 数目达到合计数，不再显示自动加载项
        if (worksAdapter.getCount() == totalWorksCount) {
            // Once every row is loaded, the auto-load footer is hidden; otherwise it is shown.
            listView.setFooterShow(false);
        } else {
            listView.setFooterShow(true);
        }
        // 浮动header显示时，切换后滚动到作品列表处
        if (!fromAppend && stickHeaderContainer.getChildCount() != 0) {
            // Only on tab switches: if the floating tab bar is showing, the list jumps back so the
            // new tab's works start just below it.
            listView.setSelection(INDEX_STICK);
        }
    }

    /**
     * One tab's data: type key, display title and works list. The initial empty list is replaced
     * by the constructor argument.
     */
    class ActorWorksGroup {
        public List<ActorWorksEntity> works = new ArrayList<ActorWorksEntity>();
        public String typeKey;
        public String title;

        ActorWorksGroup(String typeKey, String title, List<ActorWorksEntity> works) {
            this.typeKey = typeKey;
            this.title = title;
            this.works = works;
        }
    }

    /**
     * Null or empty lists add no group, so a type with no works gets no tab.
     */
    private void addWorkGroup(List<ActorWorksEntity> works, String title, String typeKey) {
        if (works != null && works.size() > 0) {
            workGroups.put(typeKey, new ActorWorksGroup(typeKey, title, works));
        }
    }

    /**
     * Rebuilds the tab row from workGroups, one button per group, each one tab wide. Old buttons
     * are removed first so a reload starts clean.
     */
    private void buildTabs() {

        RadioButton tab_all = null;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                itemWidth,
                RadioGroup.LayoutParams.MATCH_PARENT);
        if (navGroup.getChildCount() != 0) {
            navGroup.removeAllViews();
        }
        int tabIndex = 0;
        for (Map.Entry<String, ActorWorksGroup> entry : workGroups.entrySet()) {
            tab_all = createTabButton();
            tab_all.setTag(entry.getKey());
            // Ids follow iteration order 0, 1, 2, which onCheckedChanged relies on to find the
            // button by id.
            tab_all.setId(tabIndex);
            ActorWorksGroup works_group = entry.getValue();
            if (works_group != null) {
                String works_num = "";
                // Without worksCount, the count is the group size; otherwise it comes from the
                // matching total.
                if (worksCount == null) {
                    works_num = String.valueOf(works_group.works.size());
                } else if ("dy".equals(works_group.typeKey)) {
                    works_num = worksCount.getDy();
                } else if ("tv".equals(works_group.typeKey)) {
                    works_num = worksCount.getTv();
                } else if ("zy".equals(works_group.typeKey)) {
                    works_num = worksCount.getZy();
                }
                //影视列表标题
                String title = works_group.title + "(" + works_num + "部)";
                // Example: title "电视剧" with count "8" gives "电视剧(8部)", with the span covering
                // "(8部)".
                SpannableString ss = new SpannableString(title);
                ss.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#999999")),
                        title.indexOf("("),
                        title.indexOf(")") + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tab_all.setText(ss.toString());
                navGroup.addView(tab_all, params);
            }
            tabIndex++;
        }
    }

    // 选中title的显示
    private void selectDefaultTab() {
        // Clicks the tab whose tag equals actorType, or the first tab when none matches.
        boolean setChecked = false;
        RadioButton rb;
        for (int i = 0; i < navGroup.getChildCount(); i++) {
            rb = (RadioButton) navGroup.getChildAt(i);
            if (((String) rb.getTag()).equals(actorType)) {
                // performClick checks the button, which fires onCheckedChanged and shows that
                // tab's works.
                rb.performClick();
                setChecked = true;
                break;
            }
        }
        if (!setChecked && navGroup.getChildCount() != 0) {
            rb = (RadioButton) navGroup.getChildAt(0);
            rb.performClick();
        }
    }

    /**
     * Fills the banner and biography, then builds the work tabs on full loads. Empty fields show
     * "暂无".
     */
    private void bindActorInfo(ActroInfoEntity actorInfo) {
        nameView.setText(TextUtils.isEmpty(actorInfo.getName()) ? "暂无" : actorInfo.getName());
        sexView.setText(TextUtils.isEmpty(actorInfo.getSex()) ? "暂无" : actorInfo.getSex());
        // "0000-00-00" is treated as a missing birthday, and a height of "0" below as missing.
        birthdayView.setText(TextUtils.isEmpty(actorInfo.getBirthday()) || "0000-00-00".equals(actorInfo.getBirthday()) ? "暂无" : actorInfo.getBirthday());
        nationalityView.setText(TextUtils.isEmpty(actorInfo.getNationality()) ? "暂无" : actorInfo.getNationality());
        professionalView.setText(TextUtils.isEmpty(actorInfo.getProfessional()) ? "暂无" : actorInfo.getProfessional());
        astrologyView.setText(TextUtils.isEmpty(actorInfo.getAstrology()) ? "暂无" : actorInfo.getAstrology());
        tallView.setText(TextUtils.isEmpty(actorInfo.getTall()) || "0".equals(actorInfo.getTall()) ? "暂无" : actorInfo.getTall());
        // 血型
        bloodView.setText(TextUtils.isEmpty(actorInfo.getBlood()) || actorInfo.getBlood().length() < 2 ? "暂无" : actorInfo.getBlood());
        birthPlaceView.setText(TextUtils.isEmpty(actorInfo.getBirth_place()) ? "暂无" : actorInfo.getBirth_place());

        // 头像
        KmGlide.setImageAutoUri(this, avatarView, Uri.parse(actorInfo.getPic()),
                (R.drawable.ys_channel_gv_item_default_logo));

        String intro = actorInfo.getDescription();
        // The biography is HTML; an empty one shows the placeholder.
        introText.setText(TextUtils.isEmpty(intro) ? "暂无" : Html.fromHtml(intro));
        Paint paint = new Paint();
        paint.setTextSize(introText.getTextSize());
        // Measures the whole biography as one line at the text view's size to estimate whether it
        // passes three lines.
        int introWidth = (int) paint.measureText(introText.getText().toString());
        // Example: 1080 px screen, 16dp = 48 px: (1080 - 96) × 3 = 2952. A 3500 px biography shows
        // the arrow; a shorter one hides it and stops the text from toggling.
        if (introWidth > (getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dpToPxTyped(MyApplicationLike.mContext, 16) * 2) * 3) {
            introArrow.setVisibility(View.VISIBLE);
        } else {
            introArrow.setVisibility(View.GONE);
            introText.setClickable(false);
        }

        // On full loads and reloads the tabs are rebuilt; the CODE_INITIAL case switches to
        // MODE_PAGE only after this.
        if (loadMode == MODE_INITIAL || loadMode == CODE_LOAD_PART) {
            bindWorkGroups(actorInfo);
        }
    }

    /**
     * Builds work groups from the info's list and shows either the tab row or the empty notice.
     */
    private void bindWorkGroups(ActroInfoEntity infoEntity) {
        ActroWorksPagerEntity pager = infoEntity.getList();
        if (pager != null) {
            // A fresh map is made only when the reply has a list; otherwise workGroups keeps its
            // previous value, which may be null.
            workGroups = new TreeMap<String, ActorWorksGroup>();
            // 电影
            addWorkGroup(pager.getDy(), "电影", "dy");
            // 电视
            addWorkGroup(pager.getTv(), "电视剧", "tv");
            // 综艺
            addWorkGroup(pager.getZy(), "综艺", "zy");
        }

        // No groups: footer, tab row and indicator are hidden, the empty notice is shown and the
        // tab bar gets a border.
        if (workGroups == null || workGroups.size() == 0) {
            listView.setFooterShow(false);
            hideLine.setVisibility(View.GONE);
            emptyWorksView.setVisibility(View.VISIBLE);
            worksNavScroll.setVisibility(View.GONE);
            navIndicator.setVisibility(View.GONE);
            // 增加边框
            stickItemParent.setBackgroundResource(R.drawable.ys_card_item_bg_border);
        } else {
            // Tabs must exist before selectDefaultTab can click one.
            buildTabs();
            selectDefaultTab();
        }
    }
}
