/*
 * Wraps a CiPagerSlidingTabStrip with left and right arrow images that signal tabs scrolled out of
 * view. setViewPager binds the strip to a pager whose adapter is already set and draws the arrows
 * for position 0. After that it redraws them on each page selection and forwards selection and
 * scroll-state changes to the PagerTabsListener. Arrow visibility depends only on the tab count
 * and the selected position, compared against maxVisibleTabs and edgeTabThreshold.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.widget.CiPagerSlidingTabStrip;

public class CommPagerTabsView extends RelativeLayout {

	/**
	 * 显示的Tab个数
	 */
	private int            maxVisibleTabs     = 5;
	/**
	 * When there are more than maxVisibleTabs tabs, positions above this value (but before the
	 * last) show both arrows, and positions from 0 up to it show only the right arrow.
	 */
	private int            edgeTabThreshold   = 3;
	private int            textSizeDp         = 19;
	private PagerTabsListener onChangedListener = null;
	private CiPagerSlidingTabStrip
	                       tabStrip;
	private ImageView      rightArrow;
	private ImageView      leftArrow;
	/**
	 * Assigned before initSelf in every constructor, since initViews reads display metrics and
	 * inflates the layout through it.
	 */
	private Context        context;

	public CommPagerTabsView(Context context) {
		super(context);
		this.context = context;
		initSelf();
	}

	public CommPagerTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSelf();
	}

	public CommPagerTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSelf();
	}

	public interface PagerTabsListener {
		    void onPageSelected(int arg0);
			void onPageScrolled(int arg0);
			void onPageScrollStateChanged(int arg2);
	}

	/**
	 * The pager must already have an adapter, and a listener must be set before any page change,
	 * because both forwarded events call it directly. Scroll offsets are not forwarded.
	 */
	public void setViewPager(final ViewPager viewPager) {
		tabStrip.setViewPager(viewPager);
		updateArrows(viewPager.getAdapter().getCount(), 0);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.e("info", "count.." + viewPager.getAdapter().getCount()
						+ "..position..." + arg0);
				updateArrows(viewPager.getAdapter().getCount(), arg0);
				onChangedListener.onPageSelected(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg2) {
				onChangedListener.onPageScrollStateChanged(arg2);
			}
		});
	}


	public void setIndicatorFixTextWidth(boolean ifFix){
		tabStrip.setIndicatorFixTextWidth(ifFix);
	}
	//设置Tab标签是否填满ScrollView
	public void setShouldExpand(boolean ifExpand){
		tabStrip.setShouldExpand(ifExpand);
	}

	public void setTextSize(int sizeInDP) {
		tabStrip.setTextSize(sizeInDP);
	}

	private void initSelf() {
		initViews();
	}

	private void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		textSizeDp *= dm.density;
		LayoutInflater.from(context).inflate(R.layout.ys_common_pager_tabs,
				this);
		tabStrip = (CiPagerSlidingTabStrip) findViewById(R.id.comm_pagersliding_hsv);
		rightArrow = (ImageView) findViewById(R.id.comm_scrollview_nav_right);
		leftArrow = (ImageView) findViewById(R.id.comm_scrollview_nav_left);
	}
	/**
	 * Uses GONE, which frees the arrows' layout space, unlike the INVISIBLE used by the private
	 * helpers. A later updateArrows call can override this, since it sets the visibility again.
	 */
	public void hideArrows() {
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);
	}
	public void clearTabBackground(){
		// Color value 0 is fully transparent.
		tabStrip.setBackgroundColor(0);
	}

	private void showLeftArrow() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	private void showRightArrow() {
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	private void showBothArrows() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	private void hideBothArrows() {
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

    /**
     * With 8 tabs, position 7 shows only the left arrow, 4 to 6 show both, and 0 to 3 show only
     * the right. With 5 or fewer tabs both arrows are invisible but keep their space. A negative
     * position on a long strip leaves the arrows as they were.
     */
    public void updateArrows(int tabCount, int pos) {

        if (tabCount > maxVisibleTabs) {
            if (pos == tabCount - 1) {
                showLeftArrow();
            } else {
                if ( pos > edgeTabThreshold && pos <= tabCount - 2) {
                    showBothArrows();
                } else {
                    if ((pos >= 0) && (pos < maxVisibleTabs)) {
                        showRightArrow();
                    }
                }
            }
        } else {
            hideBothArrows();
        }
    }

	public void setPagerCurrentItem(int index) {
		tabStrip.setPagerCurrentItem(index);
	}

	public void setOnChangedListener(PagerTabsListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}

}
