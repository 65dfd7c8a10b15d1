/*
 * Shows short-video filter options as text items, of which at most one is marked selected. A tap
 * clears every item's flag, marks the tapped one, tells the listener and refreshes. selectById
 * does the same from code and returns the chosen index. Taps do nothing while no listener is set.
 */
package com.albenex.dex_second.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity;
import com.albenex.dex_second.channel.ChannelFilterShortFragment;

import java.util.ArrayList;

public class TextFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<ShortVideoFilterEntity> items= null;
	private ChannelFilterShortFragment.OnItemClickListener listener = null;

	public TextFilterAdapter(ArrayList<ShortVideoFilterEntity> items) {
		this.items = items;
		// A null list is replaced with an empty one, so later code can iterate items without a
		// null check.
		if(this.items == null){
			this.items = new ArrayList<ShortVideoFilterEntity>();
		}
	}

	/**
	 * Clears every flag and selects the item whose id matches; if several match, the last one
	 * wins. For ids "a", "b", "c", the id "b" returns 1. With no match nothing is selected and 0
	 * is returned, the same value as a match on the first item. id must be non-null because equals
	 * is called on it.
	 */
	public int selectById(String id){
		int selected = 0;
		if(items != null) {
			ShortVideoFilterEntity shortVideoFilterEntity = null;
			for (int i=0, len=items.size(); i<len; i++) {
				 ShortVideoFilterEntity entity = items.get(i);
				 entity.setSelected(false);
				 if(id.equals(entity.getId())){

					 selected = i;
					 shortVideoFilterEntity = entity;
				 }
			}
			if(shortVideoFilterEntity != null){
				shortVideoFilterEntity.setSelected(true);
			}
			notifyDataSetChanged();
		}
		return selected;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_channel_filter_text, null);
		return new TextFilterViewHolder(convertView);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		final ShortVideoFilterEntity entity = items.get(position);

		if(entity != null){
			TextFilterViewHolder viewHolder = (TextFilterViewHolder)holder;
			// The item view's selected state drives its selected look from the layout.
			if(entity.isSelected()){
				viewHolder.itemView.setSelected(true);
			}else{
				viewHolder.itemView.setSelected(false);
			}

			viewHolder.titleView.setText(entity.getName());

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(listener == null ){
						return;
					}

					for (ShortVideoFilterEntity item : items) {
						item.setSelected(false);
					}

					entity.setSelected(true);
					// position is the one captured at bind time, and the listener is called before
					// the list refreshes.
					listener.onItemClick(entity, position);
					notifyDataSetChanged();
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

    public void setOnItemSelectedListener(ChannelFilterShortFragment.OnItemClickListener listener) {
        this.listener = listener;
    }

	class TextFilterViewHolder extends RecyclerView.ViewHolder {

		private TextView titleView = null;

		public TextFilterViewHolder(View itemView) {
			super(itemView);

			titleView = (TextView) itemView.findViewById(R.id.channel_filter_item_comm_text);
		}
	}
}
