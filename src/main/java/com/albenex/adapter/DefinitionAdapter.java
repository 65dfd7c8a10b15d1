/*
 * Shows each PlayInfo in the list as one button labelled with that entry's quality value, for use
 * in a list-style view. The adapter keeps the caller's list by reference, and item ids are just
 * positions. Rows are inflated once and then reused, with a holder kept in each view's tag.
 */
package com.albenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.PlayInfo;

import java.util.List;

public class DefinitionAdapter extends BaseAdapter {
	Context context;
	List<PlayInfo> playInfos;

	public DefinitionAdapter(Context context, List<PlayInfo> playInfos) {
		super();
		this.context = context;
		this.playInfos = playInfos;
	}

	@Override
	public int getCount() {
		return playInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return playInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class DefinitionHolder {
		public Button button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefinitionHolder holder = null;
		// A recycled row already carries its holder in the tag, so the button lookup runs only
		// when a row is first inflated.
		if (null == convertView) {
			holder = new DefinitionHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ys_definition_item, null);
			holder.button = (Button) convertView.findViewById(R.id.button_definition);
			convertView.setTag(holder);
		} else {
			holder = (DefinitionHolder) convertView.getTag();
		}

		PlayInfo p = (PlayInfo) getItem(position);
		System.out.println("Item-清晰度选中Adapter");
		// Joining with an empty string turns the quality into the text that setText needs.
		holder.button.setText(p.getQuality() + "");
		return convertView;
	}

}
