/*
 * Shows filter tabs in a RecyclerView. The selection is kept in each entity's own sected flag. A
 * click on the row or on its title clears every flag, marks the clicked tab, redraws the list and
 * reports the tab to the listener set through setOnTabSelectListener; with no listener, clicks
 * change nothing. selectAll resets the selection to the tab whose name equals a fixed literal.
 * isFilterCategory marks six fixed names whose titles are drawn disabled.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.FilterTabEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FilterTabEntity.InfoEntity.FilterTabItemEntity> items;
    private FilterInfoAdapter.FilterItemSelector listener = null;
    private Context context;

    public FilterTabAdapter(Context context, List<FilterTabEntity.InfoEntity.FilterTabItemEntity> items) {
        // The empty list is replaced at once by the list passed in, which is kept by reference.
        // getItemCount calls size on it, so it must not be null.
        this.items = new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_channel_filter_comm_layout, parent, false);
        return new FilterTabViewHolder(view);
    }

    /**
     * Clears every flag, then marks the tab whose name matches the literal below. If several
     * match, the last one wins; if none match, no tab is selected. The listener is not told.
     */
    public void selectAll(){
        FilterTabEntity.InfoEntity.FilterTabItemEntity entity = null;
        if(items != null){
            for(FilterTabEntity.InfoEntity.FilterTabItemEntity item:items){
                if(item != null && "全部".equals(item.getName())){
                    entity = item;
                }
                item.setSected(false);
            }
            if(entity != null) {
                entity.setSected(true);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Exact match against six fixed names; onBindViewHolder disables the title of any tab whose
     * name is one of them.
     */
    public boolean isFilterCategory(String name) {
        boolean blur = "地区".equals(name) || "类型".equals(name) || "时间".equals(name) || "频道".equals(name) || "资费".equals(name) || "商家".equals(name);
        return blur;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FilterTabViewHolder viewHolder = (FilterTabViewHolder) holder;

        final FilterTabEntity.InfoEntity.FilterTabItemEntity item = items.get(position);
        if (item != null) {
            // Both branches set the state, so a recycled holder never keeps another tab's
            // selection.
            if (item.isSected()) {
                viewHolder.itemView.setSelected(true);
            } else {
                viewHolder.itemView.setSelected(false);
            }
             if(isFilterCategory(item.getName())) {
                 viewHolder.titleView.setEnabled(false);
             }else{
                 viewHolder.titleView.setEnabled(true);
             }
            viewHolder.titleView.setText(item.getName());
            // The row and the title get identical listeners, so tapping the title selects the tab
            // just as tapping elsewhere in the row does.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        if(items != null){
                            for(FilterTabEntity.InfoEntity.FilterTabItemEntity tabItem:items) {
                                tabItem.setSected(false);
                            }
                        }
                        // The clicked tab is marked only after every flag has been cleared, and
                        // the list is redrawn before the listener runs, so the listener sees the
                        // new selection already in place.
                        item.setSected(true);
                        notifyDataSetChanged();

                        listener.onItemSelected(item);
                    }
                }
            });

            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        if(items != null){
                            for(FilterTabEntity.InfoEntity.FilterTabItemEntity tabItem:items) {
                                tabItem.setSected(false);
                            }
                        }
                        item.setSected(true);
                        notifyDataSetChanged();

                        listener.onItemSelected(item);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The callback type comes from FilterInfoAdapter, so tab choices are reported through that
     * adapter's FilterItemSelector interface.
     */
    public void setOnTabSelectListener(FilterInfoAdapter.FilterItemSelector l){
        this.listener = l;
    }

    public class FilterTabViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public FilterTabViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.channel_filter_comm_title);
        }

    }
}
