/*
 * Splits a long list of phases into pages of 20 and pairs a horizontal strip of radio-button tabs,
 * one per page, with a ViewPager showing those pages. The constructor builds everything: initView
 * finds the views, buildTitles counts pages and makes range labels, and setupTabs inflates the
 * tabs and attaches a PhasePagerAdapter. Tab and page stay in sync both ways: a tab check moves
 * the pager and the indicator, and a page swipe clicks the matching tab. currentPage, currentTab
 * and indicatorWidth are shared by these listeners and by the main-thread handler that updates the
 * arrows or refreshes pages.
 */
package com.albenex.dex_second.detailsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albenex.R;
import com.albenex.callback.PlayerListeners;
import com.albenex.dex_second.adapter.PhasePagerAdapter;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;
import com.albenex.dex_second.widget.SyncHorizontalScrollView;
import com.albenex.util.ScreenLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JqTabView {
	private Context context;
	/**
	 * Number of phases, read once from the constructor's list; the page count and labels come from
	 * it.
	 */
	private int totalCount;
	private List<JqPhaseBean> phases;
	
	private RadioGroup tabGroup;
	private View root;
	private ViewPager viewPager;
	/**
	 * Phases per page; buildTitles passes 19 as range so that each label also spans 20 entries.
	 */
	private int pageSize = 20;
	private int pageCount = 0;
	private int rangeStart = 0;
	private int indicatorWidth;
	private int indicatorLeft = 0;// 底部游标位移动画偏移量
	private SyncHorizontalScrollView scrollView;
	private List<String> tabTitles = new ArrayList<String>();
	
	private PhasePagerAdapter adapter;
	private int currentPage = 0;
	private Paint paint;
	private ImageView indicator;
	private ImageView leftArrow;
	private ImageView rightArrow;
	/**
	 * Runs on the main looper so messages sent from any thread can touch views: 1 and 3 set the
	 * scroll arrows, with thresholds of more than 4 and more than 5 tabs respectively, and 2
	 * dismisses every page view and then refreshes the adapter.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With more than 4 tabs: the last page shows only the left arrow, pages 3 through
				// size-2 show both, and pages 0 to 2 show only the right one.
				if (tabTitles.size() > 4) {
					if (currentPage == tabTitles.size() - 1) {
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.GONE);
					}
					else if (currentPage >= 3 && currentPage <= tabTitles.size() - 2) {
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
					}
					else if (currentPage >= 0 && currentPage < 3) {
						leftArrow.setVisibility(View.GONE);
						rightArrow.setVisibility(View.VISIBLE);
					}
				}
				else {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (adapter != null) {
					// Every page view the adapter holds gets onDismiss before notifyDataSetChanged
					// redraws the pages.
					for (Map.Entry<Integer, PlayerListeners.OnDismissListener> entry : adapter.getPageViews().entrySet()) {
						PlayerListeners.OnDismissListener onDismissListener = entry.getValue();
						onDismissListener.onDismiss();
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				updateArrows();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Set once the first pre-draw has sized the indicator.
	 */
	private boolean initialized = false;
	private int currentTab = 0;
	private int mode;

	public JqTabView(Context context, List<JqPhaseBean> data, int mode) {
		this.context = context;
		totalCount = data.size();
		phases = data;
		this.mode = mode;
		initView();
	}

	public void refreshTabs() {
		// Sends the work to the main-thread handler, so it can be called from any thread.
		handler.sendEmptyMessage(2);
	}

	public void initView() {
		root = LayoutInflater.from(context).inflate(R.layout.ys_vd_jq_tab_view, null);

		FrameLayout vpTops = (FrameLayout) root.findViewById(R.id.vp_tops);
		vpTops.setBackgroundColor(Color.parseColor("#ffffff"));
		scrollView = (SyncHorizontalScrollView) root.findViewById(R.id.mHsv);
		tabGroup = (RadioGroup) root.findViewById(R.id.rg_nav_content);
		indicator = (ImageView) root.findViewById(R.id.tvphase_iv_nav_indicator);

		leftArrow = (ImageView) root.findViewById(R.id.iv_nav_left);
		rightArrow = (ImageView) root.findViewById(R.id.iv_nav_right);
		viewPager = (ViewPager) root.findViewById(R.id.vp_jq_vps);
		paint = new Paint();
		buildTitles();
		
		// With 20 or fewer phases there is only one page, so the tab strip is hidden.
		if (totalCount <= 20) {
			vpTops.setVisibility(View.GONE);
		}
		
		tabGroup.setOnCheckedChangeListener(new TabCheckListener());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A swipe clicks the matching tab, and that tab's check listener moves the pager
				// to the page it is already on.
				currentPage = position;
				moveIndicator(position, false);
				if (tabGroup != null) {
					if (tabGroup.getChildAt(currentPage) != null) {
						tabGroup.getChildAt(currentPage).performClick();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	

	public View getRootView() {
		return root;
	}
	public int getCurrentPage() {
		return currentPage;
	}

	private void setupTabs() {
		if (tabTitles.size() <= 4) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		else {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		}

		fillTabs(tabGroup, tabTitles);

		tabGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (indicatorWidth == 0) {
					ViewGroup.LayoutParams indicatorParams = indicator.getLayoutParams();
					if (tabGroup.getChildCount() > 0) {
						// Runs on the first pre-draw, when tab widths can be measured; clicking
						// tab 0 checks it and selects page 0. The listener is not removed, but it
						// does work only while indicatorWidth is 0.
						indicatorWidth = ScreenLayout.measureButtonWidth(tabTitles.get(0), paint, 0, (RadioButton) tabGroup.getChildAt(0));
						tabGroup.getChildAt(0).performClick();
					}
					indicatorParams.width = indicatorWidth;
					indicator.setLayoutParams(indicatorParams);
					initialized = true;
				}
				return true;
			}
		});

		// Pages in the pager match tabs one to one, because the page count passed in is the number
		// of titles.
		adapter = new PhasePagerAdapter(context, tabTitles.size(), pageSize, phases, this, mode);
		viewPager.setAdapter(adapter);
	}

	private void fillTabs(RadioGroup tabsContent, List<String> tabTitle){
		tabsContent.removeAllViews();
		
		for (int i = 0; i < tabTitle.size(); i++) {
			RadioButton tab = (RadioButton) LayoutInflater.from(context).inflate(R.layout.ys_main_top_item, null);
			// A tab's id is its index, so the checkedId passed to TabCheckListener is also the
			// page index and the index into tabTitles.
			tab.setId(i);
			tab.setText(tabTitle.get(i));
			tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setBackgroundResource(R.color.translate);
			tabsContent.addView(tab);
		}
		tabsContent.setVisibility(View.VISIBLE);
	}
	private void buildTitles() {
		// Rounds up: 45 phases give 3 pages and 40 give 2.
		if ((totalCount % pageSize) == 0) {
			pageCount = totalCount / pageSize;
		}
		else {
			pageCount = (totalCount / pageSize) + 1;
		}
		
		tabTitles.clear();
		if (mode == 1) {
			addAscendingTitles(19);
		}
		else {
			addDescendingTitles(19);
		}
		setupTabs();
	}
	
	private void addDescendingTitles(int range) {
		for (int index = 0; index < pageCount; index++) {
			// Labels count down from totalCount: with 45 the tabs are "45-26", "25-6" and "5-1"; a
			// start of 20 or less ends at 1, and a start of exactly 1 gives just "1".
			rangeStart = totalCount - (index * (range + 1));
			if (rangeStart > pageSize) {
				tabTitles.add("" + rangeStart + "-" + (rangeStart - range) + "");
			}
			else {
				if (rangeStart == 1) {
					tabTitles.add("1");
				}
				else {
					tabTitles.add("" + rangeStart + "-1");
				}
			}
		}
	}
	
	private void addAscendingTitles(int range) {
		for (int index = 1; index <= pageCount; index++) {
			// The start is 20*(index-1)+1, so with 45 the tabs are "1-20", "21-40" and "41-45";
			// with 41 the last one is just "41".
			rangeStart = ((index - 1) * range) + index;
			if (index != pageCount) {
				tabTitles.add("" + rangeStart + "-" + (rangeStart +range) + "");
			}
			else {
				if (rangeStart == totalCount) {
					tabTitles.add("" +totalCount + "");
				}
				else {
					tabTitles.add("" + rangeStart + "-" + totalCount + "");
				}
				
			}
		}
	}
	
	private void updateArrows() {
		// With more than 5 tabs: the last page shows only the left arrow, pages 4 through size-2
		// show both, and pages 0 to 3 show only the right one.
		if (tabTitles.size() > 5) {
			if (currentPage == tabTitles.size() - 1) {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.GONE);
			}
			else if (currentPage >= 4 && currentPage <= tabTitles.size() - 2) {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
			else if (currentPage >= 0 && currentPage < 5) {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
		else {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
	}

	private void moveIndicator(int toTab, boolean animated) {
		if (tabGroup.getChildAt(toTab) == null) {
			return;
		}
		if (tabGroup.getChildAt(currentTab) == null) {
			return;
		}
		// Slides the indicator from the left edge of the old tab to that of the new one in 100 ms,
		// and fillAfter keeps it there afterwards.
		TranslateAnimation translateAnimation = new TranslateAnimation(tabGroup.getChildAt(currentTab).getLeft(), tabGroup.getChildAt(toTab).getLeft(), 0, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(100);
		translateAnimation.setFillAfter(true);
		
		indicator.startAnimation(translateAnimation);
		if (animated) {
			// Every caller passes false, so the other branch, which sets indicatorLeft to the
			// target tab's left edge, is the one that runs.
			indicatorLeft = indicatorLeft * toTab;
		}
		else {
			indicatorLeft = tabGroup.getChildAt(toTab).getLeft();
		}
		if (tabGroup.getChildCount() > 2) {
			// For tabs after index 2 the strip scrolls so the target sits where the third tab
			// starts; for tabs 0 to 2 the offset is not positive, so the strip scrolls back to its
			// start.
			scrollView.smoothScrollTo((toTab > 2 ? tabGroup.getChildAt(toTab).getLeft() : 0) - tabGroup.getChildAt(2).getLeft(), 0);
		}
		// Becomes the start point for the next indicator slide.
		currentTab = toTab;
	}

	class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			currentPage = checkedId;
			// The indicator width is measured for each checked tab, so it matches that tab's label
			// rather than the first tab's.
			indicatorWidth = ScreenLayout.measureButtonWidth(tabTitles.get(checkedId), paint, 0, (RadioButton) tabGroup.getChildAt(checkedId));
			ViewGroup.LayoutParams indicatorParams = indicator.getLayoutParams();
			viewPager.setCurrentItem(checkedId);
			indicatorParams.width = indicatorWidth;
			indicator.setLayoutParams(indicatorParams);
			moveIndicator(checkedId, false);
		}
	}
}
