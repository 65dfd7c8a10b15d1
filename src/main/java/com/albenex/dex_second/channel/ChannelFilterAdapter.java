/*
 * Shows a RecyclerView list of filter options and keeps at most one of them selected. Each row
 * shows the item's name and mirrors its isSected flag as the view's selected state. Tapping a row
 * or its title clears the flag on every item, sets it on the tapped one, redraws and passes that
 * item to the FilterSelectListener. The items list is shared by reference with the caller, so
 * these flag changes show up in the caller's list as well. resetSelection moves the selection back
 * to the item named "全部".
 */
package com.albenex.dex_second.channel;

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

/**
 * 筛选列表适配器
 */
public class ChannelFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Replaced by the constructor argument, which is stored as given, not copied.
     */
    private List<FilterTabEntity.InfoEntity.FilterTabItemEntity> items = new ArrayList<>();
    /**
     * While this is null, taps do nothing at all; the selection flags are left unchanged as well.
     */
    private FilterListAdapter.FilterSelectListener listener = null;

    public ChannelFilterAdapter(Context context, List<FilterTabEntity.InfoEntity.FilterTabItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_channel_filter_comm_layout, parent, false);
        return new FilterHolder(v);
    }

    public void setOnFilterSelectedListener(FilterListAdapter.FilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears every flag, then sets it on the item named "全部"; if several items share that name the
     * last one wins, because model is overwritten on each match. Example: [全部, A, B] with A
     * selected ends with only 全部 selected.
     */
    public void resetSelection() {
        if (items != null) {
            FilterTabEntity.InfoEntity.FilterTabItemEntity model = null;
            for (FilterTabEntity.InfoEntity.FilterTabItemEntity m : items) {
                if (m != null && "全部".equals(m.getName())) {
                    model = m;
                }
                m.setSected(false);
            }
            if (model != null) {
                model.setSected(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Header labels that are shown with a disabled titleView; only the enabled state differs,
     * since both click listeners below are attached either way.
     */
    public boolean isFilterTitle(String title) {
        return "地区".equals(title) || "类型".equals(title) ||
                "时间".equals(title) || "频道".equals(title) ||
                "资费".equals(title) || "商家".equals(title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder filterHolder = (FilterHolder) holder;
        final FilterTabEntity.InfoEntity.FilterTabItemEntity item = items.get(position);
        // A null entry binds nothing, so a recycled holder keeps the text, state and listeners
        // from its previous item.
        if (item != null) {
            if (item.isSected()) {
                filterHolder.itemView.setSelected(true);
            } else {
                filterHolder.itemView.setSelected(false);
            }
            if (isFilterTitle(item.getName())) {
                filterHolder.titleView.setEnabled(false);
            } else {
                filterHolder.titleView.setEnabled(true);
            }
            filterHolder.titleView.setText(item.getName());

            // Single-choice rule: the flags are cleared and set, and the list refreshed, before
            // the callback, so the listener already sees the new selection; both the row and its
            // title get this same handler.
            filterHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (items != null) {
                            for (FilterTabEntity.InfoEntity.FilterTabItemEntity i : items) {
                                i.setSected(false);
                            }
                        }
                        item.setSected(true);
                        notifyDataSetChanged();
                        listener.onFilterSelected(item);
                    }
                }
            });
            filterHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (items != null) {
                            for (FilterTabEntity.InfoEntity.FilterTabItemEntity i : items) {
                                i.setSected(false);
                            }
                        }
                        item.setSected(true);
                        notifyDataSetChanged();
                        listener.onFilterSelected(item);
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
     * Caches only the title view looked up from the inflated layout.
     */
    public class FilterHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public FilterHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.channel_filter_comm_title);
        }
    }
}
