/*
 * Fills a list of play-link sources, showing each one's name and logo and a check mark on the row
 * at selectedIndex. Logos come from built-in resources looked up by the link's key, with the
 * link's icon URL as a fallback.
 */
package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.navigation.SiteLogo;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

public class SourceAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	
	private List<PlayLinkEntity> items;
	private Context context;
	
	public SourceAdapter(Context context, List<PlayLinkEntity> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Redraws every row so the check mark moves; an index outside the list leaves no row checked.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from hashCode, so equal entries get the same id.
		return items.get(position).hashCode();
	}
	
	public void setItems(List<PlayLinkEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Starts at 0, so the first row is checked until setSelectedIndex is called.
	 */
	private int selectedIndex = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.ys_sipnner_item, null);
		ImageView iv_logo = (ImageView) view.findViewById(R.id.tv_source_logo);
		TextView tv_sourse_title = (TextView) view.findViewById(R.id.tv_sourse_title);
		tv_sourse_title.setText(items.get(position).getName());
		ImageView checked = (ImageView) view.findViewById(R.id.tv_source_checked);
		
		// A non-zero resource means a built-in logo exists for the key; otherwise the icon URL is
		// loaded, with a default image as placeholder.
		int res = SiteLogo.getSiteLogo(items.get(position).getKey());
		if(res != 0){
			iv_logo.setImageResource(res);
		}else{
			KmGlide.setImageAutoUri(context, iv_logo, Uri.parse(items.get(position).getIcon()),R.drawable.ys_channel_defult_down);
		}
		if(selectedIndex == position) {
			checked.setVisibility(View.VISIBLE);
		}else {
			checked.setVisibility(View.GONE);
		}
		return view;
	}

}
