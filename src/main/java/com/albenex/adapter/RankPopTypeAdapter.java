/*
 * Lists the names of RankPopTypeData items, one text row each, and reuses rows through a view
 * holder.
 */
package com.albenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.entity.RankPopTypeData;

import java.util.ArrayList;
import java.util.List;

public class RankPopTypeAdapter extends BaseAdapter {
	private Context context;
	private List<RankPopTypeData> items;
	public RankPopTypeAdapter(Context ctx,List<RankPopTypeData> list) {
		this.context=ctx;
		this.items=list;
		// A null list is replaced by an empty one, so getCount, getItem and getView never work on
		// a null list.
		if (this.items == null) {
			items=new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= convertView;
		TypeViewHolder holder;
		if (view == null) {
			holder=new TypeViewHolder();
			// Inflated without a parent, so the layout params on the root of rank_pop_item are not
			// applied.
			view=LayoutInflater.from(context).inflate(R.layout.rank_pop_item, null);
			holder.nameView=(TextView)view.findViewById(R.id.rank_pop_item_tv);
			view.setTag(holder);
			
		}else {
			holder=(TypeViewHolder)view.getTag();		
		}
		// The name is set on every call, overwriting whatever a recycled row showed before.
		holder.nameView.setText(items.get(position).getName());
		return view;
	}



	private static class TypeViewHolder{
		TextView nameView;
	}
}
