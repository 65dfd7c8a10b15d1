/*
 * Supplies rows for an episode list. The constructor builds totleNum items numbered from 1 with
 * titles "第n集", and getView shows them in recycled rows, highlighting the one at selectedIndex.
 */
package com.albenex.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenex.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhaseAdapter extends BaseAdapter {
	private List<PhaseItem> items=new ArrayList<PhaseAdapter.PhaseItem>();
	private Context context;
	/**
	 * A zero-based list position, while item numbers start at 1, so episode n sits at index n-1.
	 * For example, with totleNum 3, setSelectedIndex(1) highlights "第2集". Setting the index does
	 * not redraw the list; callers refresh the adapter themselves.
	 */
	private int selectedIndex=0;
	
	public PhaseAdapter(Context context,int totleNum) {
		this.context=context;
		items.clear();
		// A totleNum of zero or less leaves the list empty.
		for(int i=1;i<=totleNum;i++){
			PhaseItem item=new PhaseItem();
			item.setNumber(i);
			item.setTitle("第"+i+"集");
			items.add(item);
		}
	}
	
	public void setSelectedIndex(int index){
		this.selectedIndex=index;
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
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhaseViewHolder holder=null;
		// Inflates a row only when there is none to reuse; reused rows get their TextView back
		// from the tag instead of another findViewById.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.ys_video_phase_listitem, null);
			holder=new PhaseViewHolder();
			holder.titleView=(TextView) convertView.findViewById(R.id.video_phase_play_item);
			convertView.setTag(holder);
		}else{
			holder=(PhaseViewHolder) convertView.getTag();
		}
		// Both branches set background and text colour because a reused row may still carry the
		// highlight of another position.
		if(position==selectedIndex){
			holder.titleView.setBackgroundColor(Color.parseColor("#00a0e9"));
			holder.titleView.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.titleView.setBackgroundColor(Color.parseColor("#90000000"));
			holder.titleView.setTextColor(Color.parseColor("#ffffff"));
		}
		holder.titleView.setText(items.get(position).getTitle());
		return convertView;
	}
	
	class PhaseViewHolder{
		TextView titleView;
	}
	
	
	class PhaseItem{
		String title;
		int number;
		
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}

}
