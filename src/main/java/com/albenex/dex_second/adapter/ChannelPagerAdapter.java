/*
 * Supplies one ChannelEntityFragment per channel entry to a view pager. Each fragment receives its
 * entry as a parcelable argument under "cateBody", and the entry's name is used as the tab title.
 * The page count and the titles read the same list, so that list must be non-null before the pager
 * queries them.
 */
package com.albenex.dex_second.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.albenex.dex_second.bean.details.CustomChannelInfo;
import com.albenex.dex_second.channel.ChannelEntityFragment;

import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager = null;

	private List<CustomChannelInfo.InfoEntity.ListEntity> channelList;

	public ChannelPagerAdapter(FragmentManager fm, List<CustomChannelInfo.InfoEntity.ListEntity> channelList) {
		super(fm);
		this.fragmentManager = fm;
		this.channelList = channelList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ChannelEntityFragment();
		Bundle data = new Bundle();
		// When the list is null or shorter than position, the fragment gets an empty Bundle
		// instead of the call throwing.
		if(channelList != null && channelList.size() > position) {
			CustomChannelInfo.InfoEntity.ListEntity listEntity = channelList.get(position);
			data.putParcelable("cateBody", listEntity);
		}
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return channelList.get(position).getName();
	}
}
