package com.albenex.dex_second.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.albenex.dex_second.bean.secondex.ShortVideoTabEntity;
import com.albenex.fragment.ShortVideoFragment;

import java.util.List;

/**
 * 短视频频道的分类页, one list of short videos per tab (the tab's type in the "type" argument).
 */
public class ShortVideoPagerAdapter extends FragmentPagerAdapter {

    private final List<ShortVideoTabEntity.InfoEntity> tabs;
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public ShortVideoPagerAdapter(FragmentManager fm, List<ShortVideoTabEntity.InfoEntity> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment made = fragments.get(position);
        if (made != null) {
            return made;
        }
        ShortVideoFragment fragment = new ShortVideoFragment();
        Bundle args = new Bundle();
        args.putString("type", tabs.get(position).getType());
        fragment.setArguments(args);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /** The page made for the tab (made now if the pager has not asked for it yet; the pager then takes the same). */
    public Fragment getFragment(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
