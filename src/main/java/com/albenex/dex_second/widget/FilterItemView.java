/*
 * Shows one row of filter options as RadioButtons in a horizontal scroll with left/right arrow
 * hints, and reports the chosen index together with the row's FilterType. setItems rebuilds the
 * buttons and clicks the first, which sends control through onCheckedChanged to scrolling, arrow
 * updates and the listener. checkedId and items are shared between these paths, and items must be
 * assigned before any check event because onCheckedChanged reads its size.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.ChPopItemBeam;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选工具类
 * 
 */
public class FilterItemView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

	private SyncHorizontalScrollView scrollView;
	private RadioGroup radioGroup;
	private ImageView navRight;
	private ImageView navLeft;
	/**
	 * Selected button id, equal to its index because populateItems sets ids by position; -1 if
	 * RadioGroup reports a cleared check.
	 */
	private int checkedId;
	private ImageView indicator;
	private Paint paint;
	private RelativeLayout container;
	private Context context;
	private List<ChPopItemBeam> items;
	private boolean firstSelection = true;
	/**
	 * Passed unchanged to onFilterChanged with every change; defaults to FilterKinds.
	 */
	private FilterType filterType = FilterType.FilterKinds;

	public FilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(FilterType filterType) {
		this.filterType = filterType;
	}

	public FilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public FilterItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViews();
		setupListeners();
	}

	private void findViews() {
		LayoutInflater.from(context).inflate(R.layout.ys_channel_filter_item_layout, this);
		scrollView = (SyncHorizontalScrollView) findViewById(R.id.channel_filter_hsv);
		navRight = (ImageView) findViewById(R.id.channel_filter_nav_right);
		navLeft = (ImageView) findViewById(R.id.channel_filter_nav_left);
		radioGroup = (RadioGroup) findViewById(R.id.channel_filter_rg);
		indicator = (ImageView) findViewById(R.id.channel_filter_indicator);
		container = (RelativeLayout) findViewById(R.id.channel_filter_rlyt);
	}

	private void setupListeners() {
	}

	private void releaseResources() {
	}


	/**
	 * 设置button项
	 */
	public void setItems(List<ChPopItemBeam> items) {
		// A null list becomes empty. items is assigned before populateItems because the click made
		// there calls onCheckedChanged, which reads items.
		this.items = items != null ? items : new ArrayList<ChPopItemBeam>();
		populateItems(this.items);
		updateArrows(this.items.size(), checkedId);
	}

	/**
	 * 添加视图项
	 */
	private void populateItems(List<ChPopItemBeam> items) {
		paint = new Paint();
		RadioButton rbn;
		radioGroup.removeAllViews();

		if (items == null) {
			items = new ArrayList<ChPopItemBeam>();
		}
		for (int i = 0; i < items.size(); i++) {
			rbn = (RadioButton) LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.ys_channel_top_tab_item, null);

			// Ids are positions, so the checked id is also the index given to the listener and to
			// getChildAt.
			rbn.setId(i);
			rbn.setText(items.get(i).getName());
			rbn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			rbn.setBackgroundResource(R.drawable.ys_channle_pop_btn_selec);
			radioGroup.addView(rbn);

		}
		// The listener is attached after the buttons are added, then the first button is clicked,
		// so each rebuild ends with index 0 checked and the listener told once. An empty list
		// sends nothing.
		radioGroup.setOnCheckedChangeListener(this);
		if (radioGroup.getChildCount() > 0) {
			radioGroup.getChildAt(0).performClick();
		}
	}

	/**
	 * Checks the first button with the listener detached, so no callback fires and checkedId,
	 * scroll position and arrows keep their old values. It expects at least one button to exist.
	 */
	public void resetToFirst() {
		firstSelection = false;
		radioGroup.setOnCheckedChangeListener(null);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 定义左右箭头处理
	 */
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
	 * 更新箭头(个数、选中ID)
	 */
	private void updateArrows(int total, int checkedId) {
		if (total > 4) {
			if (checkedId == total - 1) {
				showLeftArrow();
			} else if (checkedId >= 4 && checkedId <= total - 2) {
				showBothArrows();
			} else if (checkedId >= 0 && checkedId < 4) {
				showRightArrow();
			}
		} else {
			hideArrows();
		}
	}
	
	// 监听索引
	public interface OnFilterChangeListener {
		void onFilterChanged(FilterType type, int index);
	}

	private OnFilterChangeListener changeListener = null;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.checkedId = checkedId;
		if (scrollView != null && radioGroup != null) {
			scrollToTab(scrollView, radioGroup, this.checkedId);
		}
		updateArrows(this.items.size(), this.checkedId);
		if (null != changeListener) {
			changeListener.onFilterChanged(filterType, checkedId);
		}
	}

	/**
	 * 滚动至位置
	 * 
	 * @param hsv
	 * @param group
	 * @param checkId
	 */
	private void scrollToTab(HorizontalScrollView hsv, RadioGroup group, int checkId) {
		// Anchors on button 3: if buttons were 120 px wide, selecting 6 scrolls to 720 − 360 =
		// 360. Indices up to 3 give a negative target, which leaves the row at its start.
		int visibleCount = 3;
		if (group.getChildCount() > visibleCount) {
			TextView item = (TextView) group.getChildAt(checkId);
			TextView lastDisplayed = (TextView) group.getChildAt(visibleCount);
			if (item != null && lastDisplayed != null) {
				int scrollTo = (checkId > visibleCount) ? item.getLeft() : 0;
				hsv.smoothScrollTo(scrollTo - lastDisplayed.getLeft(), 0);
			}
		}
	}

	// get the checkId
	public int getCheckId() {
		return this.checkedId;
	}

	public void setOnChangeFilterListener(OnFilterChangeListener lis) {
		this.changeListener = lis;
	}

	/**
	 * Tells the listener which filter row changed.
	 */
	public enum FilterType {
		FilterKinds, // 题材
		FilterCountry, // 国家/地区
		FilterYears, // 年份
		FilterState // 状态
	}
}
