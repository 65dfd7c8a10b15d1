package com.albenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跟随 ViewPager 的标签栏：每页一个标签，选中的标签加粗变色，下方画指示条；
 * 可选在每个标签右上角显示“新”提示点，由 OnUpdateTipsListener 决定是否显示。
 */
public class CiPagerSlidingTabStrip extends HorizontalScrollView {

	public interface OnUpdateTipsListener {
		void onUpdateTips(int position, View tips);
	}

	public interface OnTabClickListener {
		void onTabClick(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PageListener pageListener = new PageListener();

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private OnUpdateTipsListener updateTipsListener;
	private OnTabClickListener tabClickListener;

	private int tabCount;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	private boolean shouldExpand = false;
	private boolean indicatorFixTextWidth = false;
	private boolean showNewTips = false;
	private int textSize;
	private Typeface typeface = null;
	private int typefaceStyle = Typeface.NORMAL;
	private int tabPadding;
	private int indicatorHeight;
	private int textColor = 0xff666666;
	private int selectedTextColor = 0xffff6600;
	private int indicatorColor = 0xffff6600;
	private int tipSize;

	public CiPagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public CiPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CiPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		textSize = dp(14);
		tabPadding = dp(12);
		indicatorHeight = dp(2);
		tipSize = dp(6);
		indicatorPaint.setColor(indicatorColor);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setPreLoadViewPager(PreLoadViewPager pager) {
		setViewPager(pager);
	}

	public void setPagerCurrentItem(int index) {
		if (pager != null) {
			pager.setCurrentItem(index);
		}
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		scrollToChild(currentPosition, 0);
	}

	private void addTab(final int position, String title) {
		FrameLayout tab = new FrameLayout(getContext());
		TextView text = new TextView(getContext());
		text.setText(title);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine();
		tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		View tips = new View(getContext());
		tips.setBackgroundColor(Color.RED);
		tips.setVisibility(View.GONE);
		FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(tipSize, tipSize, Gravity.TOP | Gravity.RIGHT);
		tipParams.topMargin = tipSize;
		tab.addView(tips, tipParams);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClickListener != null) {
					tabClickListener.onTabClick(position);
				}
				pager.setCurrentItem(position);
			}
		});
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
		refreshTabTips(position);
	}

	private TextView tabText(int position) {
		return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(0);
	}

	private View tabTips(int position) {
		return ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			TextView text = tabText(i);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			text.setTypeface(typeface, i == selectedPosition ? typefaceStyle : Typeface.NORMAL);
			text.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	/** 让监听决定该标签的提示点是否显示 */
	public void refreshTabTips(int position) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tips = tabTips(position);
		if (showNewTips && updateTipsListener != null) {
			updateTipsListener.onUpdateTips(position, tips);
		} else {
			tips.setVisibility(View.GONE);
		}
	}

	public void hideNewTips(int position) {
		if (position >= 0 && position < tabsContainer.getChildCount()) {
			tabTips(position).setVisibility(View.GONE);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= (getWidth() - tabsContainer.getChildAt(position).getWidth()) / 2;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}
		float[] bounds = indicatorBounds(currentPosition);
		float left = bounds[0];
		float right = bounds[1];
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			float[] next = indicatorBounds(currentPosition + 1);
			left = currentPositionOffset * next[0] + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next[1] + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private float[] indicatorBounds(int position) {
		View tab = tabsContainer.getChildAt(position);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (indicatorFixTextWidth) {
			TextView text = tabText(position);
			float textWidth = text.getPaint().measureText(text.getText().toString());
			float center = (left + right) / 2f;
			left = center - textWidth / 2f;
			right = center + textWidth / 2f;
		}
		return new float[]{left, right};
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabCount) {
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setOnUpdateTipsListener(OnUpdateTipsListener listener) {
		this.updateTipsListener = listener;
	}

	public void setTabClickListener(OnTabClickListener listener) {
		this.tabClickListener = listener;
	}

	public void setShowNewTips(boolean showNewTips) {
		this.showNewTips = showNewTips;
	}

	public void setIndicatorFixTextWidth(boolean fix) {
		this.indicatorFixTextWidth = fix;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	/** 字号，单位像素 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style) {
		this.typeface = typeface;
		this.typefaceStyle = style;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}
}
