/*
 * Binds a list of index entries to list rows, each with a title, a description and a child count.
 * The count text comes from a string resource template whose "RIGHT" placeholder is replaced by
 * the entry's total. That text is then rendered as HTML, so any markup in the template applies.
 * Rows reuse views through a holder stored as the row's tag.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.Specailindex;
import com.albenex.util.StringUtils;

import java.util.ArrayList;

public class SpecialIndexAdapter extends BaseAdapter {
	private ArrayList<Specailindex> items;
	private Context context;
	private String orangeTemplate;
	/**
	 * The holder field points to the row being bound and is reassigned on every getView call.
	 */
	private SpecialIndexHolder holder;
	public SpecialIndexAdapter(Context context,ArrayList<Specailindex> items){
		this.items = items;
		this.context = context;
		orangeTemplate = context.getResources().getString(R.string.specail_index_orange);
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
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its views in a holder; a recycled row takes the
		// holder back from its tag.
		if(convertView == null){
			holder = new SpecialIndexHolder();
			convertView = View.inflate(context, R.layout.ys_specailindex_listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.sp_title);
			holder.desc = (TextView) convertView.findViewById(R.id.sp_desc);
			holder.childCount = (TextView) convertView.findViewById(R.id.sp_childcount);
			holder.topSpace = (TextView) convertView.findViewById(R.id.top_space);
			convertView.setTag(holder);
		}else{
			holder = (SpecialIndexHolder) convertView.getTag();
		}
		// Any exception while binding is caught and ignored, so the row is returned with whatever
		// text it already held.
		try {
			String text = formatTotal(orangeTemplate, items.get(position));
			holder.title.setText(items.get(position).getTitle());
			holder.desc.setText(items.get(position).getDescription());
			holder.childCount.setText(Html.fromHtml(text));
		}catch (Exception e){

		}
		return convertView;
	}
	
	/**
	 * Swaps in the new list reference and redraws every row.
	 */
	public void setItems(ArrayList<Specailindex> items){
		this.items = items;
		notifyDataSetChanged();
	}
	private String formatTotal(String orangeTemplate,Specailindex info){
		String ret = null;
		// Returns null when the total is null. Otherwise a total of "12" replaces each "RIGHT" in
		// the template with "12".
		if (info.getTotal() != null) {
			ret = StringUtils.replaceEach(orangeTemplate,
					new String[] { "RIGHT" }, new String[] { info.getTotal() });
		}
		return ret;
	}
	public class SpecialIndexHolder{
		TextView topSpace;
		TextView title;
		TextView desc;
		TextView childCount;
	}
}
