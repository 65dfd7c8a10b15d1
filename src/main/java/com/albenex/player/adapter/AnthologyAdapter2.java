/*
 * Binds DurationListEntity items to rows showing title and duration, highlighting the row whose
 * episode matches the selected one and showing a marker for locally loaded entries. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag.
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
 * 综艺类剧集列表适配器，显示标题、期数和本地缓存标记。
 */
public class AnthologyAdapter2 extends BaseListAdapter<DurationListEntity> {

    /**
     * Must stay non-null because bindView calls equals on it; passing null to setSelectedEpisode
     * would make binding throw.
     */
    private String episode  = "";
    private Context context = null;

    public AnthologyAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
        }
        // Reused rows already carry a holder set in createView, so the cast holds only for views
        // this adapter built.
        bindView((ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private View createView() {
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.include_commplayer_view_anthology_zy_item, null);
        holder.titleView = (TextView) view.findViewById(R.id.commplayer_anthology_zy_item_title);
        holder.phaseView = (TextView) view.findViewById(R.id.commplayer_anthology_zy_item_phase);
        holder.localView = (TextView) view.findViewById(R.id.commplayer_anthology_zy_item_local);
        view.setTag(holder);
        return view;
    }

    /**
     * 设置选中第几集。
     */
    public void setSelectedEpisode(String episode) {
        this.episode = episode;
        this.notifyDataSetChanged();
    }

    /**
     * 获取选中的剧集。
     * 
     * @return 当前剧集。
     */
    public String getSelectedEpisode() {
        return episode;
    }

    public void bindView(ViewHolder holder, int position) {
        // Skips binding for a missing or empty list; otherwise position is assumed to be within
        // items.
        if (items != null && items.size() > 0) {
            DurationListEntity entity = items.get(position);
            if (entity != null) {
                String entityEpisode = entity.getEpisode();
                // Comparing from the selected side tolerates a null episode on the entity, leaving
                // that row unselected.
                if (this.episode.equals(entityEpisode)) {
                    holder.phaseView.setSelected(true);
                    holder.titleView.setSelected(true);
                } else {
                    holder.phaseView.setSelected(false);
                    holder.titleView.setSelected(false);
                }
                // Set in both branches because a reused row may still show the marker from its
                // previous item.
                if(entity.isLoaded()) {
                    holder.localView.setVisibility(View.VISIBLE);
                }
                else{
                    holder.localView.setVisibility(View.GONE);
                }
                holder.titleView.setText(entity.getTitle());
                holder.phaseView.setText(entity.getDuration());
            }
        }
    }
    
    final static class ViewHolder {
        TextView titleView;
        TextView phaseView;
        TextView localView;
    }
}
