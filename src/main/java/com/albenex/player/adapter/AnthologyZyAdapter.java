/*
 * Binds DurationListEntity rows from the inherited items list, showing title, duration and a
 * downloaded marker. Each row view reuses a ZyHolder kept in its tag. The row whose episode string
 * equals selectedEpisode has its title and duration views selected, and setSelectedEpisode changes
 * that value and redraws every row.
 */
package com.albenex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.dex_second.bean.details.DurationListEntity;

/**
 * 选集专享适配器
 */
public class AnthologyZyAdapter extends BaseListAdapter<DurationListEntity> {
    /**
     * Starts empty and is compared with each entity's getEpisode() using equals, so an entity with
     * a null episode code never matches.
     */
    private String                    selectedEpisode = "";
    private Context                   context         = null;

    public AnthologyZyAdapter(Context context) {
        this.context = context;
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled row already carries the ZyHolder tag that the
        // cast below relies on.
        if (convertView == null) {
            convertView = createItemView();
        }

        ZyHolder holder = (ZyHolder) convertView.getTag();
        bindHolder(holder, position);
        return convertView;
    }

    private View createItemView() {
        ZyHolder holder = new ZyHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.include_commplayer_view_anthology_zy_item, null);
        holder.titleView = (TextView) convertView.findViewById(R.id.commplayer_anthology_zy_item_title);
        holder.phaseView = (TextView) convertView.findViewById(R.id.commplayer_anthology_zy_item_phase);
        holder.localView = (TextView) convertView.findViewById(R.id.commplayer_anthology_zy_item_local);
        convertView.setTag(holder);
        return convertView;
    }


    public void setSelectedEpisode(String episode) {
        this.selectedEpisode = episode;
        // Every row is redrawn so the old and new selections both update.
        notifyDataSetChanged();
    }


    public String getSelectedEpisode() {
        return this.selectedEpisode;
    }


    public void bindHolder(ZyHolder holder, int position) {
        // With null or empty items, the row keeps whatever a previous bind put into its views.
        if (items == null || items.size() <= 0) {
            return;
        }
        DurationListEntity entity = items.get(position);
        if (entity == null) {
            return;
        }
        String code = entity.getEpisode();
        // Both the title and the duration view take the selected state, so both restyle together.
        if (selectedEpisode.equals(code)) {
            holder.phaseView.setSelected(true);
            holder.titleView.setSelected(true);
        } else {
            holder.phaseView.setSelected(false);
            holder.titleView.setSelected(false);
        }
        // The downloaded marker is visible only for entries reporting isLoaded().
        if (entity.isLoaded()) {
            holder.localView.setVisibility(View.VISIBLE);
        } else {
            holder.localView.setVisibility(View.GONE);
        }
        holder.titleView.setText(entity.getTitle());
        holder.phaseView.setText(entity.getDuration());
    }

    static final class ZyHolder {
        TextView titleView;
        TextView phaseView;
        TextView localView;

    }
}
