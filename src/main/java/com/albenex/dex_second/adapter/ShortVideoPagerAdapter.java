package com.albenex.dex_second.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.albenex.dex_second.bean.secondex.ShortVideoTabEntity;
import com.albenex.fragment.ShortVideoFragment;

import java.util.List;

/**
 * 短视频频道的分类页, one list of short videos per tab (the tab in the "tab" argument).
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
        ShortVideoFragment fragment = new ShortVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("tab", tabs.get(position));
        fragment.setArguments(args);
        fragments.put(position, fragment);
        return fragment;
    }

    /** The page made for the tab (made now if the pager has not asked for it yet). */
    public Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        return fragment != null ? fragment : getItem(position);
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
