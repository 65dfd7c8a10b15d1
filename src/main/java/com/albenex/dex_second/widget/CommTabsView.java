/*
 * Builds a horizontally scrolling strip of text tabs in a RadioGroup, with an indicator image that
 * slides under the selected tab and left/right arrow images that hint at tabs off screen. The
 * title and channel setters feed names to populateTabs, which sizes every tab, works out
 * columnCount and visibleCount, and picks a starting tab through applyCheck. Clicks, selectTab and
 * the posted first slide all update the shared checkId and indicatorX, then refresh arrows, scroll
 * position and text colours. The fixed-width flag and tab background are read while tabs are
 * built, so setEnableFix and setBackgroundResource must come before the title setters to affect
 * those tabs.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.common.ChannelCategoryRecommend;
import com.albenex.dex_second.bean.details.CustomChannelInfo;
import com.albenex.util.ScreenLayout;

import java.util.ArrayList;
import java.util.List;

public class CommTabsView extends RelativeLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private SyncHorizontalScrollView scrollView;
	private RadioGroup tabGroup;
	private ImageView navRight;
	private ImageView navLeft;
	/**
	 * Index of the selected tab; tab ids are set to their positions, so this is also a child
	 * index.
	 */
	private int checkId;
	/**
	 * Number of tabs that fit before the strip overflows; updateArrows shows arrows only when the
	 * total exceeds it. It becomes the tab count, the overflow index, or 4 in fixed-width mode.
	 */
	private int columnCount = 5;
	/**
	 * Index of the tab whose left edge scrollToTab uses as the anchor for the selected tab;
	 * updateArrows shows both arrows only past it.
	 */
	private int visibleCount = 3;
	/**
	 * Start x of the next indicator animation, normally the left edge of the tab the indicator
	 * last moved to.
	 */
	private int indicatorX;
	private int tabPadding = 19;
	private ImageView indicator;
	private Paint paint;
	/**
	 * When true, a selection of -1 starts at tab 1 instead of 0, and applyCheck reports
	 * onTabRestored once and then clears it.
	 */
	private boolean firstSelection = true;
	private boolean fixedWidth = false;
	/**
	 * Once set, it stays true for later populateTabs calls, which keeps visibleCount at 2.
	 */
	private boolean overflowed = false;
	private RelativeLayout tabContainer;
	private Context context;
	private OnTabChangedListener changeListener = null;
	private List<String> titles = new ArrayList<String>();
	private int tabBackgroundRes = R.color.white;
	/**
	 * Tab width in pixels: a quarter of the usable screen in fixed mode, otherwise the last width
	 * updateIndicatorWidth computed for the indicator.
	 */
	private int itemWidth;
	public CommTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CommTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CommTabsView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public CommTabsView(Context context, boolean firstSelection) {
		super(context);
		this.context = context;
		this.firstSelection = firstSelection;
		init();
	}


	private void init() {
		findViews();

	}

	private void findViews() {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float scale = dm.density;
		// Turns the 19 dp default into pixels, e.g. 19 × 2.0 density = 38 px.
		tabPadding = (int) (tabPadding * scale);
		inflater = LayoutInflater.from(context.getApplicationContext());
		LayoutInflater.from(context).inflate(R.layout.ys_comm_scrollview_layout, this);
		scrollView = (SyncHorizontalScrollView) findViewById(R.id.comm_scrollview_hsv);
		navRight = (ImageView) findViewById(R.id.comm_scrollview_nav_right);
		navLeft = (ImageView) findViewById(R.id.comm_scrollview_nav_left);
		tabGroup = (RadioGroup) findViewById(R.id.comm_scrollview_rg);
		indicator = (ImageView) findViewById(R.id.comm_scrollview_indicator);
		tabContainer = (RelativeLayout) findViewById(R.id.comm_scrollview_rlyt);
	}


	/**
	 * Replaces the titles and rebuilds the tabs with index 0 selected; arrows then use the checkId
	 * that applyCheck set. A null list changes nothing.
	 */
	public void setTitles(List<String> titles) {
		if (titles == null) {
			return;
		}
		this.titles = titles;
		populateTabs(this.titles, 0);
		updateArrows(this.titles.size(), checkId);

	}

	public void setTitles(List<String> titles, int id) {
		if (titles == null) {
			return;
		}
		// Negative ids become 0, so the -1 default-selection rule cannot be reached through this
		// overload.
		if(id<0){
			id =0;
		}
		this.titles = titles;
		populateTabs(this.titles, id);
		updateArrows(this.titles.size(), checkId);
	}

	public void setChannelCategories(List<ChannelCategoryRecommend> categories) {
		setChannelCategories(categories, -1);
	}

	/**
	 * Appends each category name to the existing titles instead of replacing them, then rebuilds
	 * every tab; -1 means the default selection.
	 */
	public void setChannelCategories(List<ChannelCategoryRecommend> categories, int id) {
		if (categories == null) {
			return;
		}
		for (ChannelCategoryRecommend category : categories) {
			titles.add(category.getName());
		}
		populateTabs(titles, id);
		updateArrows(titles.size(), checkId);
	}

	public void setCustomChannels(List<CustomChannelInfo.InfoEntity.ListEntity> categories, boolean isSaveEdit) {
		if (categories == null) {
			return;
		}
		// isSaveEdit becomes firstSelection, so true preselects tab 1 and reports onTabRestored,
		// while false preselects tab 0.
		this.firstSelection = isSaveEdit;

		titles = new ArrayList<String>();
		for (CustomChannelInfo.InfoEntity.ListEntity category : categories) {
			titles.add(category.getName());
		}
		populateTabs(titles);
		updateArrows(titles.size(), checkId);
	}

	private void populateTabs(List<String> tabs) {
		populateTabs(tabs, -1);
	}

	private void populateTabs(List<String> tabs, int id) {
		paint = new Paint();
		TextView tv;
		int textWidth;
		// Old tabs are cleared first; each new tab's id is its index, which onClick, selectTab and
		// scrollToTab rely on.
		tabGroup.removeAllViews();

		if (tabs == null) {
			tabs = new ArrayList<String>();
		}
		int size = tabs.size();

		if (true == fixedWidth) {
			for (int index = 0; index < size; index++) {
				tv = (TextView) inflater.inflate(R.layout.ys_ch_top_tab_view, null);
				tv.setId(index);
				tv.setText(tabs.get(index));
				// Fixed mode gives every tab the itemWidth from setEnableFix and full height, and
				// leaves columnCount and visibleCount as they were.
				tv.setLayoutParams(new RadioGroup.LayoutParams(itemWidth, -1));
				tv.setCompoundDrawables(null, null, null, null);
				tv.setBackgroundResource(tabBackgroundRes);
				tabGroup.addView(tv);
				tv.setOnClickListener(this);
			}

		} else {
			columnCount = size;
			int screenWidth = ScreenLayout.getScreenWidth(context) - ScreenLayout.dipToPx(context, 10) * 2;
			int allItemsWidth = 0;
			boolean isBreak = true;
			for (int index = 0; index < size; index++) {
				tv = (TextView) inflater.inflate(R.layout.ys_ch_top_tab_view, null);
				tv.setId(index);
				tv.setText(tabs.get(index));
				// Each tab is its measured text width plus tabPadding on both sides, the same
				// formula updateIndicatorWidth uses, so the indicator matches the tab.
				textWidth = (int) tv.getPaint().measureText(tabs.get(index));
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(tabPadding * 2 + textWidth,
						LayoutParams.MATCH_PARENT);
				tv.setPadding(tabPadding, 0, tabPadding, 0);
				params.gravity = Gravity.CENTER;
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(params);
				tv.setCompoundDrawables(null, null, null, null);
				tv.setBackgroundResource(tabBackgroundRes);
				tabGroup.addView(tv);
				tv.setOnClickListener(this);

				// get col number
				allItemsWidth += tabPadding * 2 + textWidth;
				// Records only the first tab at which the running width reaches the usable width.
				// Example: five 150 px tabs on 700 px give 150, 300, 450, 600, 750, so columnCount
				// becomes 4.
				if (allItemsWidth >= screenWidth && true == isBreak) {
					columnCount = index;
					overflowed = true;
					isBreak = false;
					Log.d("info", " list column = " + columnCount);
				}

			}
			// With overflow the anchor is 2; otherwise it is half the tab count rounded down, e.g.
			// 3 tabs give 1.
			if (this.overflowed) {
				visibleCount = 2;
			} else {
				visibleCount = (int) Math.floor(columnCount / 2);
			}
		}

		if (id == -1) {
			if (firstSelection) {
				id = 1;
			} else {
				id = 0;
			}
		}

		// An index with no tab, such as 1 on a one-tab list, selects nothing.
		if (tabGroup.getChildAt(id) != null) {
			applyCheck(id);

			if (id > 0) {
				final int position = id;
				// The slide and onTabSelected are posted, so they run after this call returns
				// rather than during the rebuild; tab 0 needs no slide.
				handler.post(new Runnable() {

					@Override
					public void run() {
						animateToTab(position);
					}
				});
			}
			((TextView) tabGroup.getChildAt(id)).setTextColor(context.getResources().getColor(R.color.color3097fd));

		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		this.tabBackgroundRes = resId;
	}

	private void showLeftArrow() {
		navLeft.setVisibility(View.VISIBLE);
		navRight.setVisibility(View.GONE);
	}

	private void showRightArrow() {
		navLeft.setVisibility(View.GONE);
		navRight.setVisibility(View.VISIBLE);
	}

	private void showBothArrows() {
		navLeft.setVisibility(View.VISIBLE);
		navRight.setVisibility(View.VISIBLE);
	}

	private void hideArrows() {
		navLeft.setVisibility(View.GONE);
		navRight.setVisibility(View.GONE);
	}

	/**
	 * Arrows appear only when there are more tabs than columnCount. With 8 tabs, columnCount 4 and
	 * visibleCount 2, index 7 shows left only, 3 to 6 show both, and 0 to 2 show right only. An
	 * index matching none, such as -1, leaves the arrows as they were.
	 */
	public void updateArrows(int total, int index) {
		if (total > columnCount) {
			if (index == total - 1) {
				showLeftArrow();
			} else if (index > visibleCount && index <= total - 2) {
				showBothArrows();
			} else if (index >= 0 && index < columnCount) {
				showRightArrow();
			}
		} else {
			hideArrows();
		}
	}

	public void updateArrows(int pos) {
		updateArrows(titles.size(), pos);
	}

	/**
	 * Selects a tab from code with a 30 ms slide plus arrow, scroll and colour refresh, but unlike
	 * a click it never calls onTabSelected. An out-of-range id skips the slide and refreshes using
	 * the previous checkId.
	 */
	public void selectTab(int id) {
		if (tabGroup != null) {
			TranslateAnimation anim;
			if (tabGroup.getChildCount() > id) {
				updateIndicatorWidth(id);

				checkId = tabGroup.getChildAt(id).getId();
				anim = new TranslateAnimation(indicatorX, tabGroup.getChildAt(checkId).getLeft(), 0, 0);
				anim.setInterpolator(new LinearInterpolator());
				anim.setDuration(30);
				anim.setFillAfter(true);
				indicator.startAnimation(anim);

			}

			indicatorX = tabGroup.getChildAt(checkId).getLeft();

			updateArrows(titles.size(), checkId);
			scrollToTab(scrollView, tabGroup, checkId);
			highlightTab(tabGroup, checkId, R.color.color3097fd, "#666666");
		}
	}

	/**
	 * Only in non-fixed mode: resizes the indicator to the tab's text width plus both paddings and
	 * stores that in itemWidth.
	 */
	private void updateIndicatorWidth(int id) {
		if (!fixedWidth && id < tabGroup.getChildCount()) {
			TextView item = (TextView) tabGroup.getChildAt(id);
			int textWidth = (int) item.getPaint().measureText(item.getText().toString());
			itemWidth = textWidth + tabPadding*2;
			ViewGroup.LayoutParams lp = indicator.getLayoutParams();
			lp.width = itemWidth;
			indicator.setLayoutParams(lp);
		}
	}

	private void applyCheck(int id) {
		if (tabGroup == null || tabGroup.getChildCount() <= id) {
			return;
		}

		checkId = tabGroup.getChildAt(id).getId();

		updateIndicatorWidth(id);
		// Only the first check after construction or setCustomChannels(true) reports
		// onTabRestored; the report is posted, so it runs after populateTabs has finished.
		if (firstSelection) {
			firstSelection = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (changeListener != null) {
						changeListener.onTabRestored(checkId);
					}
				}
			});

			indicatorX = itemWidth;
		}

		updateArrows(titles.size(), checkId);

		// Scrolling is posted, and scrollRunnable reads checkId when it runs, not when it is
		// posted.
		post(scrollRunnable);
		highlightTab(tabGroup, checkId, R.color.color3097fd, "#666666");

	}

	/**
	 * Created during construction, so its runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollToTab(scrollView, tabGroup, checkId);
		}

	};

	/**
	 * Shared by clicks and the posted first slide: slides the indicator over 100 ms, notifies
	 * onTabSelected, then records the new position and refreshes arrows, scroll and colours. The
	 * id must name an existing tab.
	 */
	private void animateToTab(int id) {
		updateIndicatorWidth(id);
		checkId = id;
		TranslateAnimation anim = new TranslateAnimation(indicatorX, tabGroup.getChildAt(checkId).getLeft(), 0, 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(100);
		// fillAfter keeps the indicator drawn at the end point, because a TranslateAnimation does
		// not move the view's layout position.
		anim.setFillAfter(true);
		indicator.startAnimation(anim);

		if (changeListener != null) {
			changeListener.onTabSelected(checkId);
		}

		indicatorX = tabGroup.getChildAt(checkId).getLeft();
		updateArrows(titles.size(), checkId);
		post(scrollRunnable);
		highlightTab(tabGroup, checkId, R.color.color3097fd, "#666666");
	}

	/**
	 * Scrolls so the selected tab lands where tab visibleCount sits. With visibleCount 2 and 150
	 * px tabs, tab 5 (left 750) minus tab 2's left (300) scrolls to 450. Tabs up to visibleCount
	 * give a negative target, which leaves the strip at its start, and the last tab scrolls to its
	 * right edge.
	 */
	private void scrollToTab(HorizontalScrollView hsv, RadioGroup group, int checkId) {
		if (group.getChildCount() > visibleCount) {
			if (checkId == group.getChildCount() - 1) {
				hsv.smoothScrollTo(group.getChildAt(checkId).getRight(), 0);
			} else {
				TextView item = (TextView) group.getChildAt(checkId);
				TextView lastDisplayed = (TextView) group.getChildAt(visibleCount);
				if (item != null && lastDisplayed != null) {
					int scrollTo = (checkId > visibleCount) ? item.getLeft() : 0;
					hsv.smoothScrollTo(scrollTo - lastDisplayed.getLeft(), 0);
				}
			}
		}
	}

	private void highlightTab(RadioGroup group, int index, int colorId, String colorHex) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (i == index) {
				((TextView) group.getChildAt(index)).setTextColor(context.getResources().getColor(colorId));
			} else {
				((TextView) group.getChildAt(i)).setTextColor(Color.parseColor(colorHex));
			}
		}
	}


	public int getCheckId() {
		return checkId;
	}

	@Override
	public void onClick(View v) {
		checkId = v.getId();
		animateToTab(checkId);
	}

	/**
	 * Enabling sets four columns, each a quarter of the screen minus 20 dp, e.g. (1080 − 60) / 4 =
	 * 255 px at density 3.0. Disabling only clears the flag.
	 */
	public void setEnableFix(boolean enable) {
		this.fixedWidth = enable;
		if (true == fixedWidth) {
			columnCount = 4;
			int screenWidth = ScreenLayout.getScreenWidth(context) - ScreenLayout.dipToPx(context, 10) * 2;
			itemWidth = screenWidth/columnCount;
			indicator.getLayoutParams().width = itemWidth;
		}
	}
	
	/**
	 * Replays a 10 ms slide from indicatorX to the checked tab without updating indicatorX or
	 * calling the listener.
	 */
	public  void resetIndicator(){
		TranslateAnimation anim = new TranslateAnimation(indicatorX, tabGroup.getChildAt(checkId).getLeft(), 0, 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(10);
		anim.setFillAfter(true);
		indicator.startAnimation(anim);
	}
	
	/**
	 * onTabSelected fires on clicks and on the posted first slide; onTabRestored fires once for a
	 * default selection.
	 */
	public interface OnTabChangedListener {
		void onTabSelected(int index);

		void onTabRestored(int index); // By firstSelection=true
	}

	public void setOnChangedListener(OnTabChangedListener lis) {
		this.changeListener = lis;
	}

}
