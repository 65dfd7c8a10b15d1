package com.albenex.wxapi;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.albenex.R;

/**
 * 支持上拉加载更多的ListView（无下拉刷新头部）
 */
@TargetApi(9)
public class XListViewNoHeader extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Receives onLoadMore from startLoadMore and from onScrollStateChanged.
	 */
	private LoadMoreListener loadMoreListener;

	private float lastTouchY = -1; // save event y
	/**
	 * Only resetFooterHeight sets this, to STATE_READY. Until then computeScroll does not apply
	 * scroller values.
	 */
	private int scrollMode; // used to indicate scrolling back direction,
							// 1 为加载更多

	private int firstVisibleIndex = 0;
	private int visibleCount = 0;

	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Also records the requested position for getSelectionPos. Scrolling by touch does not update
	 * it.
	 */
	@Override
	public void setSelection(int selection) {
		super.setSelection(selection);
		this.selectionPos = selection;
	}

	public int getSelectionPos() {
		return selectionPos;
	}

	private int selectionPos;

	// 状态
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;

	// for mScroller, scroll back from header or footer.
	private Scroller scroller; // used for scroll back

	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static float OFFSET_RATIO = 1.8f;

	private boolean loadMoreInProgress; // 加载更多时的状态标志
	private int totalItemCount;
	private XListViewFooter loadMoreFooterView;

	// -- footer view
	private final static int FOOTER_TRIGGER_HEIGHT = 50; // 是否加载更多时，翻上去得高度
	private boolean pullLoadEnabled;// 是否打开"加载更多"

	 private View footerLayout;
	 private boolean copyRightShow;// 是否显示版权信息(默认false)
	 private static final int LOAD_THRESHOLD_DP = 100;
	 private int loadThreshold;
	 private ListViewFooter footerView;

	private boolean adapterSet = false;

	public XListViewNoHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewNoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListViewNoHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化View
	 */
	private void initView(Context context) {
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The caller's listener is stored by the overridden setOnScrollListener and receives every
		// event forwarded from this view.
		super.setOnScrollListener(this);

		// init footer view
		loadMoreFooterView = new XListViewFooter(context);

		footerLayout = LayoutInflater.from(context).inflate(
				R.layout.ys_ch_footer_view, null);

		footerView = new ListViewFooter(context);

		loadThreshold = (int) (context.getResources().getDisplayMetrics().density * LOAD_THRESHOLD_DP);

		this.addFooterView(footerView);

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!adapterSet) {
			adapterSet = true;
		}
		super.setAdapter(adapter);
	}
	
	public void setPullLoadEnable(boolean enable) {

		// Disabling collapses the load-more content to 0 height and drops the click handler, but
		// the row stays in the list.
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			loadMoreFooterView.hideContent();
			loadMoreFooterView.setOnClickListener(null);
		} else {
			loadMoreInProgress = false;
			// 开启时才加入"加载更多"控件（只加一次，并保持在最后）
			this.removeFooterView(loadMoreFooterView);
			this.addFooterView(loadMoreFooterView);
			loadMoreFooterView.showContent();
			loadMoreFooterView.setState(XListViewFooter.STATE_NORMAL);
			// both "pull up" and "click" will invoke load more.
			loadMoreFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
				if (copyRightShow) {
					footerView.setCopyrightViewVisibility(true);
				} else {
					footerView.setCopyrightViewVisibility(false);
				}
				footerView.hideFooter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setCopyRightShow(boolean isShow) {
		copyRightShow = isShow;
	}

	public void stopLoadMore() {
		if (loadMoreInProgress == true) {
			loadMoreInProgress = false;
			loadMoreFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * invoke when scrolling, notify the header's scroll event.
	 */
	private void notifyHeadScroll() {
		if (scrollListener instanceof HeadScrollListener) {
			((HeadScrollListener) scrollListener).onHeadScroll(this);
		}
	}

	/**
	 * 更新“加载更多”控件离底部距离
	 */
	private void updateFooterMargin(float delta) {
		// The margin is in pixels. It shows READY once past 50 while pulling is enabled and
		// nothing is loading.
		int newMargin = this.loadMoreFooterView.getBottomMargin()
				+ (int) delta;
		if (pullLoadEnabled && !loadMoreInProgress) {
			if (newMargin > FOOTER_TRIGGER_HEIGHT) {// 超过50就setState(READY)
				this.loadMoreFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				this.loadMoreFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// Margins above 200px are dropped, not clamped, so the footer stays at its previous
		// margin.
		if (newMargin <= 200) {
			this.loadMoreFooterView.setBottomMargin(newMargin);
		}
	}

	/**
	 * 重置控件会到初始位置
	 */
	private void resetFooterHeight() {
		// Animates only when the footer has been raised, scrolling the margin from its value back
		// to 0.
		int bottomMargin = loadMoreFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollMode = STATE_READY;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * The flag and the footer state change before the listener runs. A listener that calls
	 * stopLoadMore synchronously therefore leaves the footer back in its normal state.
	 */
	private void startLoadMore() {
		loadMoreInProgress = true;
		loadMoreFooterView.setState(XListViewFooter.STATE_LOADING);
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	// ---------------------------------------------------监听器-------------------------------------------------------

	public void setXListViewListener(LoadMoreListener l) {
		loadMoreListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onHeadScroll when the footer scrolls back.
	 */
	public static interface HeadScrollListener extends
			AbsListView.OnScrollListener {
		public void onHeadScroll(View view);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface LoadMoreListener {
		
		public void onRefresh();
		
		/** 当感受到底部的时候，触发加载更多 */
		public void onLoadMore();
	}

	// ---------------------------------------------------End 监听器-------------------------------------------------------

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// deltaY is negative when the finger moves up. The footer is pulled by -deltaY/1.8, so
			// a 36px upward move adds 20px of margin.
			final float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			if (getLastVisiblePosition() == totalItemCount - 1
					&& (loadMoreFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// gesture move up to the end of list; the last item is
				// showing
				// last item, already pulled up or want to pull up.
				updateFooterMargin(-deltaY / OFFSET_RATIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		default:
			lastTouchY = -1;// reset
			// Load-more on release and the footer reset happen only when the last position is visible.
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled
						&& loadMoreFooterView.getBottomMargin() > FOOTER_TRIGGER_HEIGHT
						&& !loadMoreInProgress) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame sets the footer margin from the scroller until the scroll ends. Listeners
		// that are also HeadScrollListeners hear each step.
		if (scroller.computeScrollOffset()) {
			if (scrollMode != STATE_NORMAL) {
				loadMoreFooterView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyHeadScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// super is not called, so this view remains the list's real scroll listener.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		// send to user's listener
		if (scrollState == SCROLL_STATE_IDLE && !loadMoreInProgress
				&& firstVisibleIndex + visibleCount == totalItemCount) {
			// Reached when scrolling stops with the last row visible and no load running. For
			// example, first 5 plus visible 10 equals a total of 15. The listener is called
			// directly, without setting the loading flag or changing the footer.
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position and count are recorded for onTouchEvent and onScrollStateChanged before the
		// event is forwarded.
		firstVisibleIndex = firstVisibleItem;
		this.visibleCount = visibleItemCount;

		this.totalItemCount = totalItemCount;

		// send to user's listener
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
}
