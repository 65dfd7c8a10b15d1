/*
 * Shows one page per category in a ViewPager, choosing the page fragment from the category's type
 * and passing the category's fields to it in a Bundle. getItem opens a fragment transaction, and
 * destroyItem later uses that transaction to remove and commit the page that is leaving, then
 * clears it. instantiateItem copies the container's Boolean tag into each page's arguments, so the
 * caller must set that tag before pages are created. Because getItemPosition always answers
 * POSITION_NONE, resetCategories rebuilds every page, and saveState returns null, so no page state
 * is kept.
 */
package com.albenex.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.fragment.ChannelFragment;
import com.albenex.fragment.MainH5Fragment;
import com.albenex.fragment.NewsListFragment;
import com.albenex.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
	private List<MainCategoryEntity.InfoBean.CategoryBean> categories;
	private Fragment currentFragment;
    private FragmentManager fragmentManager;

	private boolean fromDiscover  = false;

    public static final String KEY_CUR_INDEX = "key_cur_index";

    private FragmentTransaction transaction = null;
	
	public CategoryPagerAdapter(FragmentManager fm) {
		super(fm);
        fragmentManager = fm;
	}

	public void setFromDiscover(boolean fromDiscover) {
		this.fromDiscover = fromDiscover;
	}

	public void setCategories(List<MainCategoryEntity.InfoBean.CategoryBean> data) {
		this.categories = data;
        // A null list is replaced by an empty one so getItem never reads from null; getCount still
        // checks for null because categories stays null until one of the setters runs.
        if(data == null) categories = new ArrayList<>();
	}

    public void resetCategories(List<MainCategoryEntity.InfoBean.CategoryBean> data) {
        this.categories = data;
        if(data == null) categories = new ArrayList<MainCategoryEntity.InfoBean.CategoryBean>();

        notifyDataSetChanged();
    }

	@Override
	public Fragment getItem(int position) {
        // Each call replaces the stored transaction, so destroyItem only removes a page when
        // getItem has run since the last removal.
        transaction = fragmentManager.beginTransaction();

		Fragment fragment = null;
		
		Bundle bundle = new Bundle();
		// A position past the end throws; a null entry makes this method return a null fragment
		// instead of building one.
		MainCategoryEntity.InfoBean.CategoryBean category = categories.get(position);
		if(category != null) {
			String type = category.getType();
            Logger.logWarn("fragment","getItem type = " + type);
            // H5 pages get only key_url; none of the channel keys below are added for them.
            if(ContentType2.TYPE_H5.equals(type)) {
                fragment = new MainH5Fragment();
                bundle.putString("key_url", category.getLink());
            } else {
                if(ContentType2.TYPE_NEWS_HEADLINE.equals(type)
                        || ContentType2.TYPE_HEADLINE.equals(type)) {
                    fragment = new NewsListFragment();
                    bundle.putString("name", fromDiscover ? "发现" :"首页" );
                    bundle.putString("third_channel_id", category.getThird_id());
                } else {
                    fragment = new ChannelFragment();
                }

                // For topic categories, "cate" holds the type rather than getCate(), and zt_id is
                // added.
                if(ContentType2.TYPE_TOPIC.equals(category.getType())){
                    bundle.putString("zt_id", category.getZtId());
                    bundle.putString("type", category.getType());
                    bundle.putString("cate", category.getType());
                } else {
                    bundle.putString("cate", category.getCate());
                    bundle.putString("type", category.getType());
                }
                bundle.putString("name",category.getName());
                bundle.putBoolean("from", fromDiscover);
                bundle.putSerializable("filter", category.getFilter());

                // Only the first position gets first_tab; for other pages the key is absent rather
                // than false.
                if(position == 0) {
                    bundle.putBoolean("first_tab", true);
                }
            }

			fragment.setArguments(bundle);
		} else {
			return null;
		}

		return fragment;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container's tag must be a Boolean set by the caller; a null tag throws on unboxing.
        boolean index = ((Boolean)container.getTag()).booleanValue();
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        Bundle bundle = fragment.getArguments();
        // The flag is written on every instantiate, so a page that is reused still picks up the
        // current tag value.
        bundle.putBoolean(KEY_CUR_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// After the superclass handles the page, the fragment is removed and committed, and
			// pending work runs at once so the removal is done before returning; any exception is
			// printed and ignored.
			super.destroyItem(container, position, object);
			if(transaction != null ) {
				Fragment fm = (Fragment) object;
				transaction.remove(fm);
				transaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();

				transaction = null;
				// getCurrentFragment returns null from here until the pager reports a new primary
				// item.
				currentFragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		if (object == null)
			return false;

		// A page belongs to a view when that view is the fragment's root view.
		return ((Fragment)object).getView() == view;
	}
	
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager reports as current; getCurrentFragment reads it.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and recreates all of
        // them.
        return POSITION_NONE;
    }

	@Override
	public Parcelable saveState() {
		// Returning null means nothing is restored after a configuration change.
		return null;
	}
}
