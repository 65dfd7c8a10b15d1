/*
 * Shows a vertical list of filter rows. Each row is a five-column grid of tabs driven by its own
 * FilterTabAdapter, and the row's view type comes from the entity's type field, 1 to 6. Tab taps
 * go through a FilterItemSelector tagged with that type, which forwards the choice to the
 * activity's FilterChangeListener. The tab adapters for types 1 to 3 are kept, so a category or
 * district choice resets the type 3 row to all, and a type 3 choice resets rows 1 and 2.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.R;
import com.albenex.bean.FilterTabEntity;
import com.albenex.dex_second.activity.ChannelFilterInfoActivity;
import com.albenex.dex_second.bean.FilterInfoEntity;
import com.albenex.widget.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FilterInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	public final static int TYPE_FIRST	= 1;
	public final static int TYPE_SECOND	= 2;
	public final static int TYPE_THIRD	= 3;
	public final static int TYPE_FOURTH	= 4;
	public final static int TYPE_FIFTH	= 5;
	public final static int TYPE_SIXTH	= 6;
	private Context context = null;
	private List<FilterInfoEntity> items = new ArrayList<>();

	/**
	 * Assigned during binding, so each stays null until its row has been bound once; the resets in
	 * FilterItemSelector skip any that are still null.
	 */
	private FilterTabAdapter firstAdapter = null;
	private FilterTabAdapter secondAdapter = null;
	private FilterTabAdapter thirdAdapter = null;

	private ChannelFilterInfoActivity.FilterChangeListener filterListener = null;

	public FilterInfoAdapter(Context context, List<FilterInfoEntity> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<FilterInfoEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_channel_filter_info_item_layout, null);
		return new FilterInfoViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FilterInfoEntity itemEntity = items.get(position);
		int type = getItemViewType(position);
		// Types outside 1 to 6, including the 0 that getItemViewType returns for a null entity,
		// match no case and leave the row unbound.
		switch (type) {

			case TYPE_FIRST:
				// Each bind builds a fresh FilterTabAdapter over the entity's item list and
				// overwrites the stored reference, so the field points at the adapter bound most
				// recently.
				firstAdapter =  bindFilterList((FilterInfoViewHolder)holder, itemEntity, type, 5);
				break;
			case TYPE_SECOND:
				secondAdapter =  bindFilterList((FilterInfoViewHolder)holder, itemEntity, type, 5);
				break;
			case TYPE_THIRD:
				thirdAdapter =  bindFilterList((FilterInfoViewHolder)holder, itemEntity, type, 5);
				break;
			case TYPE_FOURTH:
				bindFilterList((FilterInfoViewHolder)holder, itemEntity, type, 5);
				break;
			case TYPE_FIFTH:
				bindFilterList((FilterInfoViewHolder)holder, itemEntity, type, 5);
				break;
			case TYPE_SIXTH:
				bindFilterList((FilterInfoViewHolder)holder, itemEntity, type, 5);
				break;
		}
	}

	/**
	 * spanCount is the number of grid columns; every caller passes 5.
	 */
	private FilterTabAdapter bindFilterList(FilterInfoViewHolder infoHolder, FilterInfoEntity itemEntity, int type, int spanCount){
		List<FilterTabEntity.InfoEntity.FilterTabItemEntity> entities = itemEntity.getItemEntity();
		FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, spanCount);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		FilterTabAdapter adapter = new FilterTabAdapter(context, entities);
		adapter.setOnTabSelectListener(new FilterItemSelector(type));
		infoHolder.recyclerView.setAdapter(adapter);
		infoHolder.recyclerView.setLayoutManager(layoutManager);
		return adapter;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		FilterInfoEntity entity = items.get(position);
		int type = 0;
		if(entity != null){
			type = entity.getType();
		}
		return type;
	}

	public void setFilterListener(ChannelFilterInfoActivity.FilterChangeListener filterListener) {
		this.filterListener = filterListener;
	}

	public class FilterInfoViewHolder extends RecyclerView.ViewHolder{

		public RecyclerView recyclerView = null;

		public FilterInfoViewHolder(View itemView) {
			super(itemView);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.channel_filter_info_item_recycleview);
		}
	}

	public class FilterItemSelector implements OnFilterItemSelectedListener{

		private int selectType = 0;

		public FilterItemSelector(int selectType) {
			this.selectType = selectType;
		}

		@Override
		public void onItemSelected(FilterTabEntity.InfoEntity.FilterTabItemEntity itemEntity) {
			// Nothing is reported without a listener or an item; py and name travel to the
			// listener as the code and display text of the chosen tab.
			if(filterListener == null || itemEntity == null){return;}
			String py = itemEntity.getPy();
			String name = itemEntity.getName();
			switch (selectType){

				case TYPE_FIRST:
					// A category or district choice reports its own change first, then resets row
					// 3 to all and reports the station as an empty code.
					filterListener.onCategoryChanged(py, name);
					if(thirdAdapter != null){
						thirdAdapter.selectAll();
						filterListener.onStationChanged("", "全部");
					}
					break;
				case TYPE_SECOND:
					filterListener.onDistrictChanged(py, name);
					if(thirdAdapter != null){
						thirdAdapter.selectAll();
						filterListener.onStationChanged("", "全部");
					}
					break;
				case TYPE_THIRD:
					// A choice in the type 3 row first resets rows 1 and 2 to all and reports
					// those resets, then reports the chosen station, so the listener sees the
					// cleared values before the new one.
					if(firstAdapter != null){
						firstAdapter.selectAll();
						filterListener.onCategoryChanged("", "全部");
					}
					if(secondAdapter != null){
						secondAdapter.selectAll();
						filterListener.onDistrictChanged("", "全部");
					}
					filterListener.onStationChanged(py, name);
					break;
				case TYPE_FOURTH:
					filterListener.onStateChanged(py, name);
					break;
				case TYPE_FIFTH:
					filterListener.onYearChanged(py, name);
					break;
				case TYPE_SIXTH:
					filterListener.onSourceChanged(py, name);
					break;
			}
		}
	}


	public interface OnFilterItemSelectedListener{

		void onItemSelected(FilterTabEntity.InfoEntity.FilterTabItemEntity itemEntity);
	}
}
