package com.albenex.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页频道的 ViewPager。页面适配器在创建页面时读 getTag()：换上适配器或跳到还没创建的页面后，
 * 第一个创建的页面就是要看的当前页，读到 true（马上加载）；随后预加载的相邻页读到 false（延后加载）。
 */
public class PreLoadViewPager extends ViewPager {

	private boolean nextIsCurrent = false;

	public PreLoadViewPager(Context context) {
		super(context);
	}

	public PreLoadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		nextIsCurrent = true;
		super.setAdapter(adapter);
	}

	@Override
	public void setCurrentItem(int item) {
		markIfNotCreated(item);
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		markIfNotCreated(item);
		super.setCurrentItem(item, smoothScroll);
	}

	/** 当前页两侧 offscreenPageLimit 以内的页面已经创建好了 */
	private void markIfNotCreated(int item) {
		if (Math.abs(item - getCurrentItem()) > getOffscreenPageLimit()) {
			nextIsCurrent = true;
		}
	}

	@Override
	public Object getTag() {
		boolean current = nextIsCurrent;
		nextIsCurrent = false;
		return current;
	}
}
