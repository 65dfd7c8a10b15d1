package com.albenex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页频道的 ViewPager，标签栏通过 CiPagerSlidingTabStrip.setPreLoadViewPager 与它联动。
 */
public class PreLoadViewPager extends ViewPager {

	public PreLoadViewPager(Context context) {
		super(context);
	}

	public PreLoadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
