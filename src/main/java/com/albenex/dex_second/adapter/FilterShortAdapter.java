/*
 * Shows short-video filter results as two cards per list row over a flat item list. getCount
 * rounds up to whole rows, and row n shows items 2n and 2n+1. Each card shows an image, a title
 * and publish/duration text, and a tap opens the short-video details screen. The names given to
 * setFirstName and setSecondName are read only at click time, and they are reported to statistics
 * when both are non-empty.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.common.FilterShortEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenLayout;
import com.prinomex.yingshigame.glide.KmGlide;

public class FilterShortAdapter extends BaseListAdapter<FilterShortEntity.ListEntity> {

	/**
	 * Labels for the statistics report; they can be set or changed after cards are bound, because
	 * the click listener reads them when tapped.
	 */
	private String firstName,secondName;
	public FilterShortAdapter(Context context) {
		super(context);
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		FilterShortRowHolder rowHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ys_channel_filter_item_2x, null);
			rowHolder = new FilterShortRowHolder(convertView);
		}else{
			rowHolder = (FilterShortRowHolder)convertView.getTag();
		}

		int size = getItems().size();

		// Row 3 starts at item 6; because of getCount this index stays below size for valid rows,
		// so the left card is always bound.
		int bindPosition = position * 2;
		if(bindPosition < size) {
			FilterShortEntity.ListEntity leftEntity = items.get(bindPosition);
			rowHolder.left.bind(leftEntity, new FilterShortClickListener(leftEntity));
		}

		int rightPosition =  bindPosition + 1;
		if(rightPosition < size){
			// Visibility is restored before binding because an earlier use of this recycled row
			// may have hidden the right card.
			rowHolder.right.setAllVisibility(View.VISIBLE);
			FilterShortEntity.ListEntity rightEntity = items.get(rightPosition);
			rowHolder.right.bind(rightEntity, new FilterShortClickListener(rightEntity));
		}else{
			// With an odd count, say 5 items, row 2 shows item 4 on the left and hides the
			// contents of the right card.
			rowHolder.right.setAllVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Ceiling of size/2: 5 items give 5/2 = 2 plus one for the remainder, so 3 rows.
		return (getItems().size() % 2 > 0) ? (getItems().size() / 2 + 1) : (getItems().size() / 2);
	}

	final class FilterShortRowHolder {

		private FilterShortItemHolder left,right;

		public FilterShortRowHolder(View convertView){
			convertView.setTag(this);
			RelativeLayout leftLayout = (RelativeLayout) convertView.findViewById(R.id.channel_filter_item_2x_left);
			RelativeLayout rightLayout = (RelativeLayout) convertView.findViewById(R.id.channel_filter_item_2x_right);

			left = new FilterShortItemHolder(leftLayout);
			right = new FilterShortItemHolder(rightLayout);
		}
	}

	final class FilterShortItemHolder {

		View itemView;
		ImageView logo;
		TextView title,publish,duration,vip;
		ImageView tag;

		public FilterShortItemHolder(View parent){
			itemView = parent;
			logo = (ImageView) parent.findViewById(R.id.channel_filter_item_comm_2x_logo);
			title = (TextView) parent.findViewById(R.id.channel_filter_item_comm_2x_title);
			publish = (TextView) parent.findViewById(R.id.channel_filter_item_comm_2x_publish);
			duration = (TextView) parent.findViewById(R.id.channel_filter_item_comm_2x_intro);
			tag = (ImageView) parent.findViewById(R.id.channel_filter_item_comm_2x_tag);
			vip = (TextView) parent.findViewById(R.id.channel_filter_item_comm_2x_vip);
			// Uses the adapter's context. The logo is full width and as tall as
			// ScreenLayout.getVideoHeight.
			int height = ScreenLayout.getVideoHeight(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			logo.setLayoutParams(params);
		}

		public void bind(FilterShortEntity.ListEntity entity,View.OnClickListener listener){
			if(entity != null){
				setAllVisibility(View.VISIBLE);

				String logoUrl = entity.getImage();
				KmGlide.setImageAutoUri(context, logo, Uri.parse(logoUrl), R.drawable.ys_rec_gv_item_default_img);
				title.setText(entity.getTitle());
				String pub = entity.getPublish();
				if(!TextUtils.isEmpty(pub)) {
					publish.setText(pub);
				}else {
					publish.setText("");
				}
				String dur = entity.getDuration();
				// The duration counts as absent when ScreenLayout.isEmptyOrZero says so, and is
				// then shown blank.
				if(ScreenLayout.isEmptyOrZero(dur)){
					duration.setText("");
				}else {
					duration.setText(entity.getDuration());
				}
				// The publish and duration fields collapse together only when both are absent;
				// publish "" with duration "0" hides both, but if either has text both stay
				// visible.
				if(TextUtils.isEmpty(pub) && ScreenLayout.isEmptyOrZero(dur)){
					publish.setVisibility(View.GONE);
					duration.setVisibility(View.GONE);
				}else {
					publish.setVisibility(View.VISIBLE);
					duration.setVisibility(View.VISIBLE);
				}
				// vip is hidden after setAllVisibility(VISIBLE) turned it on, so it never shows
				// once an entity is bound.
				vip.setVisibility(View.GONE);
				itemView.setOnClickListener(listener);
			}else{
				// A null entity hides the card's contents; the click listener is left as it was.
				setAllVisibility(View.INVISIBLE);
			}

		}

		public void setAllVisibility(int visible){
			logo.setVisibility(visible);
			title.setVisibility(visible);
			duration.setVisibility(visible);
			vip.setVisibility(visible);
			publish.setVisibility(visible);
		}
	}

	public class FilterShortClickListener implements View.OnClickListener {

		private FilterShortEntity.ListEntity entity;

		public FilterShortClickListener(FilterShortEntity.ListEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View view) {
			// A tap within 1000 ms is dropped. The statistics report runs before the network
			// check, so a tap made without a network is still counted.
			if (ShareUtil.isRapidClick(1000L)){
				return;
			}

			Log.w("info", "mOneName = "+ firstName);
			Log.w("info", "mTwoName = "+ secondName);
			if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(secondName)) {
				EventStatistics.reportFilterShortClick(context, firstName, secondName);
			}

			//没有网络
			if (!NetworkUtils2.isNetworkAvailable(context)){
				Toast.makeText(context,"没有可用网络!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(entity != null) {
				int id = entity.getId();
				// Always opens details by id with the short-video content type, whatever the
				// entity's own fields.
				Navigator.openDetails(context,id, ContentType2.TYPE_SHORT_VIDEO);
			}
		}
	}

}
