/*
 * Feeds a RecyclerView of episode items. Each item shows a picture, a title, a duration, and a
 * badge when the item is marked loaded. selectedEpisode is the shared selection state, and the
 * matching item is drawn highlighted. A click on another item notifies the listener, moves the
 * selection and redraws every item. updateData and setSelectedEpisode replace that state from
 * outside and also trigger a full redraw.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.util.NetworkUtils2;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

public class PeriodAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * The list is never null: both the constructor and updateData put an empty list in place of
     * null.
     */
    private List<DurationListEntity> durations;
    /**
     * This value is compared with each entity's episode string through equals. It decides both the
     * highlight and whether a click does anything.
     */
    private String selectedEpisode = "";
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((PeriodViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PeriodAdapter(Context context, List<DurationListEntity> durations, String selectedEpisode){
        this.context = context;
        this.durations = durations == null ? new ArrayList<DurationListEntity>() : durations;
        this.selectedEpisode = selectedEpisode;
    }
    public void updateData(List<DurationListEntity> durations, String selectedEpisode) {
        this.durations = durations == null ? new ArrayList<DurationListEntity>() : durations;
        this.selectedEpisode = selectedEpisode;
        notifyDataSetChanged();
    }

    public void setSelectedEpisode(String selectedEpisode) {
        this.selectedEpisode = selectedEpisode;
        Log.e("gex", "preiodAdapter : " + selectedEpisode);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public PeriodViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so its root layout parameters are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.ys_detail_period_item, null);
        return new PeriodViewHolder(view);
    }

    public void bindItemHolder(PeriodViewHolder holder, int position) {
        holder.bind(position);
    }
    @Override
    public int getItemCount() {
        return durations.size();
    }

    class PeriodViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView title;
        private TextView duration;
        private TextView localBadge;
        private View stroke;
        private ImageView centerPic;

        public PeriodViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.period_item_pic_video);
            title = (TextView)view.findViewById(R.id.period_item_title);
            duration = (TextView)view.findViewById(R.id.period_item_duration);
            localBadge = (TextView) view.findViewById(R.id.period_item_local);
            stroke = view.findViewById(R.id.period_item_stroke);
            centerPic = (ImageView) view.findViewById(R.id.period_item_pic_center);
        }

        public void bind(int position) {
            // A null entry is skipped entirely, so its recycled view keeps whatever an earlier
            // binding left on it.
            final DurationListEntity entity = durations.get(position);
            if (entity != null) {
                // The picture URI is parsed from the entity, and the default logo drawable is
                // passed as the fallback image.
                KmGlide.setImageAutoUri(context, pic, Uri.parse(entity.getPic()), R.drawable.ys_channel_gv_item_default_logo);
                title.setText(entity.getTitle());
                duration.setText(entity.getDuration());
                // A new listener is attached on each bind so that it captures the entity at this
                // position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the episode that is already selected does nothing.
                        if(selectedEpisode.equals(entity.getEpisode())){
                            return;
                        }
                        // While offline, only items marked loaded can be chosen. Any other item
                        // shows a toast and keeps the current selection.
                        if(!NetworkUtils2.isNetworkAvailable(context) && !entity.isLoaded()){
                            Toast.makeText(context, "没有可用网络", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The selection moves only when a listener is set; without one the click
                        // is ignored. The tag passed on is the entity itself, set at the end of
                        // bind.
                        if(listener != null){
                            listener.onItemClick(view, view.getTag());
                            selectedEpisode = entity.getEpisode();
                            // A full redraw is used so that both the old and the new selected
                            // items repaint.
                            notifyDataSetChanged();
                        }
                    }
                });

                // For example, with selectedEpisode "3", only the item whose episode is "3" gets
                // the blue text, the visible stroke and a selected centre picture. Every other
                // item is reset to black, so recycled views never keep an old highlight.
                if(selectedEpisode.equals(entity.getEpisode())){
                    title.setTextColor(Color.parseColor("#3097fd"));
                    duration.setTextColor(Color.parseColor("#3097fd"));
                    stroke.setVisibility(View.VISIBLE);
                    centerPic.setSelected(true);
                }else{
                    title.setTextColor(Color.parseColor("#000000"));
                    duration.setTextColor(Color.parseColor("#000000"));
                    stroke.setVisibility(View.GONE);
                    centerPic.setSelected(false);
                }

                if(entity.isLoaded()){
                    localBadge.setVisibility(View.VISIBLE);
                }else{
                    localBadge.setVisibility(View.GONE);
                }
                itemView.setTag(entity);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View itemView, Object data);
    }
}
