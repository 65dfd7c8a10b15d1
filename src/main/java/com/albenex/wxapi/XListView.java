package com.albenex.wxapi;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ScreenLayout;

/**
 * 用于实现下拉刷新的ListView
 */
@TargetApi(9)
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // -- header view
    private XListViewHeader header;
    // header view content, use it to calculate the Header's height. And hide
    // it
    // when disable pull refresh.
    private LinearLayout headerContent;
    /**
     * Set to 60dp in pixels by initView. The header can grow to at most twice this, and it also
     * caps the footer margin and how far autoRefresh opens the header.
     */
    private int headerMaxHeight = 0;// 头部最大高度
    /**
     * Equals headerMaxHeight. A pull taller than this shows READY, and startRefresh scrolls the
     * header open by this much.
     */
    private int refreshHeight;
    /**
     * The minimum visible header height on release that starts a refresh. It is also the height a
     * header settles back to while a refresh is running.
     */
    private int refreshTriggerHeight = 0;// 下拉刷新时触发的高度
    private int footerHeight;// 底部控件高度
    private ListViewFooter footerView;

    /**
     * In milliseconds. canRefreshNow compares against it to reject releases that come within one
     * second of the last accepted one.
     */
    private long lastRefreshTime = 0;// 上一个刷新时间

    private boolean copyRightShow;// 是否显示版权信息(默认false)
    private FinishListener finishListener = null;
    private AbsListView.OnScrollListener scrollListener;
    private RefreshListener xListViewListener;

    int contentHeight = 0;
    int viewportHeight = 0;

    // -- footer view
    private XListViewFooter loadMoreFooter;
    /**
     * Compared directly with the footer's bottom margin in pixels, not in dp.
     */
    private final static int FOOTER_TRIGGER_HEIGHT = 50;// 是否加载更多时，翻上去得高度
    private boolean pullLoadEnabled;// 是否打开"加载更多"
    /**
     * startLoadMore sets it, and stopLoadMore or setPullLoadEnable(true) clears it. While it is
     * set, pulling no longer changes the footer's state.
     */
    private boolean loadMoreInProgress; // 加载更多时的状态标志
    /**
     * The last count reported by onScroll. It includes header and footer rows and is used to tell
     * when the last position is visible.
     */
    private int totalItemCount;

    // 状态
    private static final int STATE_NORMAL = 0;
    /**
     * These also serve as scrollMode values: STATE_NORMAL makes the scroller drive the header
     * height, and STATE_READY makes it drive the footer margin.
     */
    private static final int STATE_READY = 1;

    // for mScroller, scroll back from header or footer.
    private Scroller scroller; // used for scroll back
    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * Finger travel is divided by this, so a 90px drag moves the header or footer by 50px.
     */
    private final static float OFFSET_RATIO = 1.8f;

    /**
     * -1 means no gesture is being tracked. onTouchEvent takes the first Y it sees and resets this
     * value on release.
     */
    private float lastTouchY = -1; // save event y
    private int scrollMode; // used to indicate scrolling back direction,
    // 0 为下拉刷新， 1 为加载更多

    private volatile boolean refreshing = false;
    private boolean adapterSet = false;
    /**
     * While false, onTouchEvent stops growing the header and releases never start a refresh.
     */
    private boolean pullRefreshEnabled = true;// 是否打开了下拉刷新

    // The listener that listens the pulling progress start and pulling
    // progress end;
    public PullStateListener pullStateListener = null;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 能否刷新
     */
    protected boolean canRefreshNow() {
        // Returns false if less than one second has passed since the last accepted call. A
        // negative difference, such as after a clock change, is allowed. Only a true result moves
        // lastRefreshTime. For example, with last=5000, now=5600 gives false and leaves it
        // unchanged, while now=6200 gives true and stores 6200.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < 1000 && now - lastRefreshTime >= 0) {
            return false;
        }
        lastRefreshTime = now;
        return true;
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The framework only ever sees this view as its scroll listener. The overridden
        // setOnScrollListener keeps the caller's listener separately, so onScroll can record
        // positions before forwarding.
        super.setOnScrollListener(this);

        // 初始化mHeaderView
        headerMaxHeight = ScreenLayout.dipToPx(context, 60);
        // Both heights are 60dp converted to pixels, so a release fires a refresh at the same
        // height where the header shows READY.
        refreshTriggerHeight = ScreenLayout.dipToPx(context, 60);

        // The header is added as the first header row. headerContent is the part that
        // setPullRefreshEnable hides and shows.
        header = new XListViewHeader(context);
        headerContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
        addHeaderView(header);

        // init footer view
        loadMoreFooter = new XListViewFooter(context);
        footerView = new ListViewFooter(context);

        refreshHeight = headerMaxHeight;

        // 计算展示copyRight所需的最小高度
        TextView textView = new TextView(context);
        String copyRight = SharedPrefsUtil.getStringOrOne(context,
                SharedPrefsUtil.KEY_COPYRIGHT);
        float textSize = context.getResources().getDimension(R.dimen.size_10);
        textView.setText(copyRight);
        textView.setTextSize(textSize);

        int vPadding = ScreenLayout.dipToPx(context, 35);
        int elementSpace = ScreenLayout.dipToPx(context, 10);
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // footerHeight is the text height (|ascent| + |descent|) plus 35dp of padding, 10dp of
        // spacing and 5px. For example, 30px of text at density 2 gives 30+70+20+5 = 125px.
        footerHeight = (int) (Math.abs(fontMetrics.ascent)
                + Math.abs(fontMetrics.descent))
                + vPadding + elementSpace + 5;
        addFooterView(footerView);// 这里是版权

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!adapterSet) {
            adapterSet = true;
        }
        super.setAdapter(adapter);
    }

    // ---------------------------------------------------对外API方法，设置是否可以上拉下拉------------------------------------------------------

    /**
     * enable or disable pull down refresh functionality.
     */
    public void setPullRefreshEnable(boolean enable) {
        // INVISIBLE keeps the header's layout space.
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more functionality.
     */
    public void setPullLoadEnable(boolean enable) {

        // Enabling resets the loading flag and the footer's hint, and lets a tap on the footer
        // enter the loading state. Disabling goes through setFooterShow(false).
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            setFooterShow(false);
        } else {
            loadMoreInProgress = false;
            loadMoreFooter.showContent();
            loadMoreFooter.setState(XListViewFooter.STATE_NORMAL);
            // both "pull up" and "click" will invoke load more.
            loadMoreFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this class startLoadMore only changes state. onLoadMore is delivered from
                    // onScrollStateChanged instead.
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 显示底部控件，或隐藏底部控件并按设置显示版权信息
     */
    public void setFooterShow(boolean show) {
        try {
            if (show) {
                footerView.showFooter();
                footerView.setCopyrightViewVisibility(false);
            } else {
                updateCopyrightLayout();
                footerView.hideFooter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCopyrightLayout() {
        if (viewportHeight > 0 && contentHeight < viewportHeight) {
            if ((viewportHeight - contentHeight) > footerHeight) {
                footerView.setCopyHeight(viewportHeight - contentHeight);
            } else {
                footerView.setCopyHeight(LayoutParams.WRAP_CONTENT);
            }
        } else {
            footerView.setCopyHeight(LayoutParams.WRAP_CONTENT);
        }

        if (copyRightShow) {
            footerView.setCopyrightViewVisibility(true);
        } else {
            footerView.setCopyrightViewVisibility(false);
        }
    }

    public void setCopyRightShow(boolean isShow) {
        // Only stores the flag. It takes effect on the next setFooterShow(false) or measure call.
        copyRightShow = isShow;
    }

    // ---------------------------------------------------End 对外API方法------------------------------------------------------

    /**
     * 设置刷新完成
     */
    public void setOnFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        // The header calls onFinish each time its state changes into NORMAL.
        if (header != null) {
            header.setOnFinishListener(this.finishListener);
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running. refreshing is cleared before the reset, so
        // resetHeaderHeight scrolls the header all the way to 0 instead of stopping at the trigger
        // height.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * stop refresh, reset header view.
     *
     * @param showWhenSucess message passed to the finish listener
     */
    public void stopRefreshWithMessage(String showWhenSucess) {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
            // The message reaches the listener only when a refresh was actually in progress.
            if (this.finishListener != null) {
                this.finishListener.onFinishWithMessage(showWhenSucess);
            }
        }

    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Puts the footer back to its normal hint. A later pull or tap can then start loading
        // again.
        if (loadMoreInProgress == true) {
            loadMoreInProgress = false;
            if (loadMoreFooter != null) {
                loadMoreFooter.setState(XListViewFooter.STATE_NORMAL);
            }
        }
    }

    /**
     * invoke when scrolling, notify the header's scroll event.
     */
    private void notifyHeadScroll() {
        // Notifies only when the caller's scroll listener also implements HeadScrollListener. It
        // is called on each header drag step and each scroller frame.
        if (scrollListener instanceof HeadScrollListener) {
            ((HeadScrollListener) scrollListener).onHeadScroll(this);
        }
    }

    /**
     * 更新头部控件高度
     */
    private void updateHeaderHeight(float delta) {
        // A new height is applied only if it stays within twice headerMaxHeight. Otherwise the
        // height is left as it was. For example, with max 120, current 230 and delta 20, the
        // result 250 is above 240 and is ignored.
        int newHeight = (int) (delta + header.getVisiableHeight());
        if (newHeight <= headerMaxHeight * 2) {// 最多头部高度的2倍
            header.setVisiableHeight(newHeight);
        }
        // The arrow and hint change only while pull refresh is enabled and no refresh is running.
        // The header is READY while taller than refreshHeight.
        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisiableHeight() > refreshHeight) {
                header.setState(XListViewHeader.STATE_READY);
            } else {
                header.setState(XListViewHeader.STATE_NORMAL);
            }
        }

        // Keeps the list pinned to its top while the header grows.
        smoothScrollToPosition(0);
    }

    /**
     * 开始重置头部控件高度
     */
    private void resetHeaderHeight() {
        // There are three outcomes. A hidden header is left alone. A refreshing header at or below
        // trigger height stays where it is. Otherwise the header scrolls to the trigger height if
        // refreshing, or to 0 if not.
        int height = header.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && (height <= refreshTriggerHeight)) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && (height > refreshTriggerHeight)) {
            finalHeight = refreshTriggerHeight;
        }
        // Tells computeScroll to apply scroller values to the header height.
        scrollMode = STATE_NORMAL;
        // Animates Y from the current height to finalHeight. For example, a refreshing header of
        // 200 with a trigger of 120 calls startScroll(0, 200, 0, -80).
        scroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    /**
     * 更新“加载更多”控件离底部距离
     */
    private void updateFooterMargin(float delta) {
        // The footer shows READY once the margin passes 50px. The margin itself is limited to
        // headerMaxHeight.
        int newMargin = loadMoreFooter.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadMoreInProgress) {
            if (newMargin > FOOTER_TRIGGER_HEIGHT) {// 超过50就setState(READY)
                loadMoreFooter.setState(XListViewFooter.STATE_READY);
            } else {
                loadMoreFooter.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        // A margin beyond the limit is dropped, not clamped, so the footer stays at its previous
        // margin.
        if (newMargin <= headerMaxHeight) {
            loadMoreFooter.setBottomMargin(newMargin);
        }
    }

    /**
     * 重置控件会到初始位置
     */
    private void resetFooterHeight() {
        // Animates only when the footer has been raised. STATE_READY routes the scroller's values
        // to the footer margin.
        int bottomMargin = loadMoreFooter.getBottomMargin();
        if (bottomMargin > 0) {
            scrollMode = STATE_READY;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * Enables pull refresh, marks a refresh as running and calls onRefresh before the animation
     * starts. It then scrolls the header open from 0 to refreshHeight. The one-second check in
     * canRefreshNow is not applied here.
     */
    public void startRefresh() {
        setPullRefreshEnable(true);
        refreshing = true;
        header.setState(XListViewHeader.STATE_LOADING);
        if (xListViewListener != null) {
            xListViewListener.onRefresh();
        }
        scrollMode = STATE_NORMAL;
        scroller.startScroll(0, 0, 0, refreshHeight, SCROLL_DURATION);
        invalidate();
    }

    /**
     * 进入加载更多状态
     */
    private void startLoadMore() {
        // Sets the flag and shows the footer's progress indicator. No listener is called.
        loadMoreInProgress = true;
        loadMoreFooter.setState(XListViewFooter.STATE_LOADING);
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // Calls onFinish first, then marks a refresh as running with the header in loading state.
        // It resets the growth counter and queues the first timer message. onRefresh follows from
        // the handler once the header is fully open.
        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
        refreshing = true;
        currentHeaderHeight = 0;
        header.setState(XListViewHeader.STATE_LOADING);
        pendingAutoRefresh = true;
        timerHandler.sendEmptyMessage(1);
    }

    /**
     * The header height, in pixels, that the timer has opened so far.
     */
    int currentHeaderHeight = 0;
    // 逐步展开头部，展开完成后触发刷新
    Handler timerHandler = new Handler(Looper.myLooper()) {
        // The handler is bound to the looper of the thread that constructs the view, so its
        // messages run on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Each message adds 30px and reposts itself 1ms later until the count passes
            // headerMaxHeight. The next message then clamps the count and fires onRefresh. For
            // example, with max 120: 30, 60, 90 and 120 are applied, 150 is counted but not
            // applied, and the following message sets 120 and refreshes.
            if (msg.what == 1) {
                if (currentHeaderHeight > headerMaxHeight) {
                    currentHeaderHeight = headerMaxHeight;
                    if (pendingAutoRefresh) {
                        pendingAutoRefresh = false;
                        refreshing = true;
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                } else {
                    currentHeaderHeight += 30;
                    timerHandler.sendEmptyMessageDelayed(1, 1);
                }
                // The step that overshoots the maximum is never applied to the layout.
                if (currentHeaderHeight <= headerMaxHeight) {
                    header.getmContainer().getLayoutParams().height = currentHeaderHeight;
                    header.getmContainer().requestLayout();
                }
            }
        }
    };
    /**
     * Set by autoRefresh. Whichever of the timer handler or the animator sees it first clears it
     * and calls onRefresh, so each autoRefresh produces one call.
     */
    Boolean pendingAutoRefresh = false;

    /**
     * 头部执行扩张动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateHeaderHeight(int top, int bottom) {
        // Animates the header container's height from top to bottom over 300ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(top, bottom);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private IntEvaluator intEvaluator = new IntEvaluator();

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    @Override
                    public void onAnimationUpdate(
                            ValueAnimator valueAnimator) {
                        // The animated value divided by 100 is used as the fraction between top
                        // and bottom. For example, with top 0 and bottom 120, a value of 60 gives
                        // 0.6 and a height of 72. A value of 120 gives 1.2 and 144, which is
                        // clamped to 120.
                        float v = (int) valueAnimator.getAnimatedValue() / 100.0f;
                        int tempBottom = intEvaluator.evaluate(v, top, bottom);
                        if (tempBottom > bottom) {
                            tempBottom = bottom;
                        }
                        header.getmContainer().getLayoutParams().height = tempBottom;
                        header.getmContainer().requestLayout();
                        // A pending auto refresh fires on the first animation frame, not at the
                        // end.
                        if (pendingAutoRefresh) {
                            pendingAutoRefresh = false;
                            refreshing = true;
                            if (xListViewListener != null) {
                                xListViewListener.onRefresh();
                            }
                        }

                    }
                });
        valueAnimator.setDuration(300).start();
    }

    /**
     * The listener that listens the pulling progress start and pulling
     * progress end;
     */
    public interface PullStateListener {
        /**
         * Called on every move event that resizes the header, not once per gesture.
         */
        public void onPullStart();

        /**
         * Called on every release or cancel, including plain taps.
         */
        public void onPullEnd();
    }

    /**
     * Stores the PullStateListener that onTouchEvent notifies.
     */
    public void setOnHeadScrollListener(PullStateListener listener) {
        this.pullStateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose first event here is not ACTION_DOWN, so deltaY starts from 0.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // deal with header (ListView header)
                final float deltaY = ev.getRawY() - lastTouchY;
                // Updating the last Y on every move makes deltaY a per-event step. It is positive
                // when the finger moves down.
                lastTouchY = ev.getRawY();

                // The header branch runs when the top position is visible and the header is
                // already open or being pulled down. Otherwise the footer branch runs when the
                // last position is visible and the footer is raised or being pulled up.
                if (getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    if (pullRefreshEnabled) {
                        if (pullStateListener != null) {
                            pullStateListener.onPullStart();
                        }
                        updateHeaderHeight(deltaY / OFFSET_RATIO);
                        notifyHeadScroll();
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (loadMoreFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    // gesture move up to the end of list; the last item is
                    // showing
                    // last item, already pulled up or want to pull up.
                    updateFooterMargin(-deltaY / OFFSET_RATIO);
                }
                break;

            // Up, cancel and every other action end the gesture in the same way.
            case MotionEvent.ACTION_UP:
            default:
                lastTouchY = -1;// reset

                if (pullStateListener != null) {
                    pullStateListener.onPullEnd();
                }

                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    Log.e("listview",
                            "mPullRefreshing pullHeight-->:"
                                    + refreshTriggerHeight + "---->:"
                                    + header.getVisiableHeight());
                    // canRefreshNow is checked first and records the time whenever it returns
                    // true. A release that passes it but fails a later condition still starts a
                    // new one-second window.
                    if (canRefreshNow() && !refreshing
                            && pullRefreshEnabled
                            && header.getVisiableHeight() >= refreshTriggerHeight) {
                        refreshing = true;
                        lastRefreshTime = System.currentTimeMillis();
                        header.setState(XListViewHeader.STATE_LOADING);
                        if (xListViewListener != null) {
                            Log.w("info", "----下拉刷新----");
                            xListViewListener.onRefresh();
                        }
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled
                            && loadMoreFooter.getBottomMargin() > FOOTER_TRIGGER_HEIGHT
                            && !loadMoreInProgress) {
                        startLoadMore();
                    }
                }
                // Both resets run on every release. A refresh that just started leaves the header
                // settling at the trigger height.
                resetHeaderHeight();
                resetFooterHeight();
                break;
        }
        // Exceptions from the framework's touch handling are printed, and the event is reported as
        // not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void computeScroll() {
        // On each frame the scroller's current Y becomes the header height or the footer margin,
        // depending on scrollMode. postInvalidate keeps frames coming until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == STATE_NORMAL) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                loadMoreFooter.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyHeadScroll();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // super is not called, so the list's real listener stays this view.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // send to user's listener
        if (scrollState == SCROLL_STATE_IDLE
                && mFirstVisibleIndex + mVisibleCount == totalItemCount) {
            // Reached when scrolling stops with the last row visible. For example, first 5 plus
            // visible 10 equals a total of 15. The total counts header and footer rows.
            if (xListViewListener != null) {
                xListViewListener.onLoadMore();
            }
        }
    }

    private int mFirstVisibleIndex = 0;
    private int mVisibleCount = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // These values are stored for onTouchEvent and onScrollStateChanged.
        mFirstVisibleIndex = firstVisibleItem;
        this.mVisibleCount = visibleItemCount;

        this.totalItemCount = totalItemCount;

        // send to user's listener
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    // ---------------------------------------------------监听器-------------------------------------------------------

    public void setXListViewListener(RefreshListener l) {
        xListViewListener = l;
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onHeadScroll when header/footer scroll back.
     */
    public static interface HeadScrollListener extends AbsListView.OnScrollListener {
        public void onHeadScroll(View view);
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface RefreshListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * 刷新完成
     */
    public interface FinishListener {
        void onFinish();

        void onFinishWithMessage(String message);
    }

    // ---------------------------------------------------End 监听器-------------------------------------------------------

    public void hideHeader() {
        // Removes the header row from the list. The header field is kept, so the touch and scroll
        // code keep resizing that object.
        if (header != null) {
            removeHeaderView(header);
        }
    }

    /**
     * 测量ContentView的高度
     */
    @SuppressLint("WrongCall")
    public void measureContentHeight() {
        try {
            contentHeight = computeListHeight(this);
            if (copyRightShow) {
                viewportHeight = this.getBottom() - this.getTop();
                updateCopyrightLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测量ContentView的高度(包含偏移)
     */
    public void measureContentHeightWithOffset(int offset) {
        try {
            contentHeight = computeListHeight(this);
            if (copyRightShow) {
                // When the view sits below the top of its parent, only half the offset is
                // subtracted. For example, offset 100 with top 50 gives viewport = height - 50.
                if (getTop() > 0) {
                    offset /= 2;
                }
                viewportHeight = (this.getBottom() - this.getTop() - offset);
                updateCopyrightLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 计算ListView的真实高度
     *
     * @param listview
     * @return listview的高度
     */
    public static int computeListHeight(ListView listview) {
        // Builds each row fresh without a convertView and measures it unconstrained. It sums the
        // heights of every row except XListViewHeader and ListViewFooter rows, and returns 0 when
        // there is no adapter.
        ListAdapter adapater = listview.getAdapter();
        if (adapater == null)
        // if has`t  set adapter ,then return 0
        {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapater.getCount(); i++)// 这里只计算内容部分的高度 ，不能加上 头部和尾部的高度
        {
            View temp = adapater.getView(i, null, listview);
            if (temp != null) {
                try {
                    // If measuring fails, the error is printed and the row still adds whatever
                    // measured height it already had.
                    temp.measure(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!(temp instanceof XListViewHeader) && !(temp instanceof ListViewFooter)) {
                    height += temp.getMeasuredHeight();
                }
            }
        }
        // Adds one divider between each pair of rows. For example, three rows of 100px with 2px
        // dividers give 304.
        return height + (listview.getDividerHeight() * (adapater.getCount() - 1));
    }

    public XListViewHeader getmHeaderView() {
        return header;
    }


}
