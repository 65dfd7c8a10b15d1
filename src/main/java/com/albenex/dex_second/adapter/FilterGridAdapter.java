/*
 * Shows filter results as three cards per list row over a flat item list. getCount rounds the item
 * count up to whole rows, and getItemView maps row n to items 3n, 3n+1 and 3n+2. Each card shows
 * an image, a title, a description and a pay badge, and gets its own click listener. That listener
 * throttles rapid taps, checks the network and reports the click. It then opens a web item, a
 * topic channel or the details screen, depending on the entry's fields.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.common.FilterEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenLayout;
import com.albenex.util.TagResources;
import com.prinomex.yingshigame.glide.KmGlide;

public class FilterGridAdapter extends BaseListAdapter<FilterEntity.ListEntity> {

	public FilterGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		FilterGridRowHolder rowHolder = null;
		if(convertView == null){
			// A new row inflates the three-slot layout; the row holder constructor sets itself as
			// the view tag, which the else branch reads back when a row is reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.ys_channel_filter_item_3x,null);
			rowHolder = new FilterGridRowHolder(context,convertView);
		}else{
			rowHolder = (FilterGridRowHolder)convertView.getTag();
		}

		int size = getItems().size();

		// The row position maps to its first item index, so row 2 starts at item 6. Because of
		// getCount this index is below size for every valid row, so the left slot is always filled
		// and has no clear branch.
		int bindPosition = position * 3;
		if(bindPosition < size) {
			FilterEntity.ListEntity leftEntity = items.get(bindPosition);
			rowHolder.left.bind(leftEntity, new FilterGridClickListener(leftEntity));
		}

		int rightPosition =  bindPosition + 1;
		if(rightPosition < size){
			FilterEntity.ListEntity middleEntity = items.get(rightPosition);
			rowHolder.middle.bind(middleEntity, new FilterGridClickListener(middleEntity));
		}else{
			// Slots past the end are cleared: with 7 items, row 2 binds item 6 on the left and
			// clears the middle and right slots.
			rowHolder.middle.clear();
		}

		rightPosition = bindPosition + 2;
		if(rightPosition < size){
			FilterEntity.ListEntity rightEntity = items.get(rightPosition);
			rowHolder.right.bind(rightEntity, new FilterGridClickListener(rightEntity));
		}else{
			rowHolder.right.clear();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Ceiling of size/3: 7 items give 7/3 = 2 plus one for the remainder, so 3 rows, while 6
		// items give exactly 2.
		return (getItems().size() % 3 > 0) ? (getItems().size() / 3 + 1) : (getItems().size() / 3);
	}

    static final class FilterGridRowHolder {

		private FilterGridItemHolder left,middle,right;

		public FilterGridRowHolder(Context context, View parent){
			parent.setTag(this);
			RelativeLayout leftLayout = (RelativeLayout) parent.findViewById(R.id.channel_filter_item_3x_left);
			RelativeLayout centerLayout = (RelativeLayout) parent.findViewById(R.id.channel_filter_item_3x_mid);
			RelativeLayout rightLayout = (RelativeLayout) parent.findViewById(R.id.channel_filter_item_3x_right);

			left = new FilterGridItemHolder(context, leftLayout);
			middle = new FilterGridItemHolder(context, centerLayout);
			right = new FilterGridItemHolder(context, rightLayout);
		}
	}

	/**
	 * Holds the views of one card; its constructor sizes the logo to ScreenLayout's three-column
	 * width and landscape height, so every card image matches its column.
	 */
	static final class FilterGridItemHolder {

		private Context context;
		View itemView;
		ImageView logo,logoSelector;
		TextView title,desc,intro,rightTop;
		ImageView tag;

		public FilterGridItemHolder(Context context,View itemView){
			this.context  = context;
			this.itemView = itemView;
			logo = (ImageView) itemView.findViewById(R.id.channel_filter_item_comm_3x_logo);
			logoSelector = (ImageView) itemView.findViewById(R.id.channel_filter_item_comm_3x_logo_selector);
			title = (TextView) itemView.findViewById(R.id.channel_filter_item_comm_3x_title);
			desc = (TextView) itemView.findViewById(R.id.channel_filter_item_comm_3x_desc);
			intro = (TextView) itemView.findViewById(R.id.channel_filter_item_comm_3x_intro);
			tag = (ImageView) itemView.findViewById(R.id.channel_filter_item_comm_3x_tag);
			rightTop = (TextView) itemView.findViewById(R.id.channel_filter_item_comm_3x_righttop);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenLayout.getThreeColumnWidth(context),
					ScreenLayout.getLandscapeHeight(context));
			logo.setLayoutParams(params);
		}

		/**
		 * A null entity hides the card's views but does not touch the click listener, whereas
		 * clear also detaches it.
		 */
		public void bind(FilterEntity.ListEntity entity,View.OnClickListener listener){
			if(entity != null){
				setAllVisibility(View.VISIBLE);
				String logoUrl = entity.getPic();
				KmGlide.setImageAutoUri(context, logo, Uri.parse(logoUrl), R.drawable.ys_channel_gv_item_default_logo);
				title.setText(entity.getTitle());
				intro.setText(entity.getDescription());
				TagResources.setPayBadge(entity.getFlag(), entity.getTips(), rightTop);
				itemView.setOnClickListener(listener);
			}else{
				setAllVisibility(View.INVISIBLE);
			}

		}

		public void clear(){
			itemView.setOnClickListener(null);
			setAllVisibility(View.INVISIBLE);
		}

		public void setAllVisibility(int visible){
			logoSelector.setVisibility(visible);
			logo.setVisibility(visible);
			title.setVisibility(visible);
			intro.setVisibility(visible);
			rightTop.setVisibility(visible);
			// desc is collapsed on every call whatever the argument, so it never shows in this
			// grid.
			desc.setVisibility(View.GONE);
		}
	}

	public class FilterGridClickListener implements View.OnClickListener {

		private FilterEntity.ListEntity entity;

		public FilterGridClickListener(FilterEntity.ListEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			// A tap that ShareUtil.isRapidClick judges too soon, within 1000 ms, is dropped before
			// any network check or reporting.
			if (ShareUtil.isRapidClick(1000L)) {
				return;
			}
			if (!NetworkUtils2.isNetworkAvailable(context)) {
				Toast.makeText(context, "没有可用网络!", Toast.LENGTH_SHORT).show();
				return;
			}

			if (entity != null) {
				int id = entity.getId();
				String media = entity.getMedia();
				String isweb = entity.getIs_web();
				// label is the type label for the media value and is used only for the statistics
				// report.
				String label = ContentType2.getTypeLabel(media);
				// 统计筛选结果点击信息
				EventStatistics.reportFilterContentClick(context, label, id + "", entity.getTitle());
				// An is_web of "1" goes to Navigator.openFilterItem. Otherwise a topic media type
				// opens a custom channel by title and id, and any other type starts
				// DetailsFragmentActivity with the int extra TvId and the media string as TvType.
				if ("1".equals(isweb)) {
					Navigator.openFilterItem(context, entity);
				} else {
					Intent intent = new Intent();
					// The action is set before the branch, but the intent is only started in the
					// details case.
					intent.setAction("ChannelEntityFragment");
					if(ContentType2.TYPE_TOPIC.equals(media)){	// 专题

						Navigator.openCustomChannel(context, entity.getTitle(), String.valueOf(id));
					}else{	// 详情
						intent.setClass(context, DetailsFragmentActivity.class);
						intent.putExtra("TvId", id);
						intent.putExtra("TvType", media);
						context.startActivity(intent);
					}
				}


			}
		}
	}
}
