/*
 * Renders the detail page's episode items, one per PhraseEntity.VidEntity, each labelled with its
 * order followed by "集". Selection is held in selectedOrder, selectedPos, prevHolder and selected.
 * Binding highlights the item whose zero-based order equals selectedOrder and records its position
 * and holder. A tap, allowed only with a network connection, moves the selection and hands the
 * entity to EpisodeClickListener.onVidClick. findPosition maps a zero-based episode order to its
 * adapter position for notifyData and isSelectedTab.
 */
package com.albenex.player.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.EpisodeClickListener;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集适配器
 */
public class PhaseAdapter extends BaseAnthologyAdapter{
    /**
     * Zero-based episode order to highlight; 0 matches the entity whose order is "1".
     */
    private int                                      selectedOrder = 0;
    /**
     * Adapter position of the highlighted item, or -1 for none. A tap on this position is ignored.
     */
    private int                                      selectedPos   = -1;
    private String seriesTitle = "";
    private String seriesSuffix = "";
    private Context                                  context       = null;
    private boolean selected = false;
    private int currentPos = 0;
    private PhaseHolder prevHolder = null;
    private List<PhraseEntity.VidEntity> episodes      = new ArrayList<>();
    private EpisodeClickListener                     clickListener = null;

    public PhaseAdapter(Context context) {
        this.context = context;
    }


    @Override
    public boolean isSelected() {
        return selected;
    }


    @Override
    public void setSelectionPhase(int phase) {
        this.selectedOrder = phase;
        // Only -1 also clears selectedPos; other values wait for a matching bind to set the
        // position.
        if (selectedOrder == -1) {
            selectedPos = selectedOrder;
        }
        Logger.logError("gex", "details selectionPhase : " + selectedOrder );
    }

    @Override
    public void notifyData(int currentIndex) {
        int index = findPosition(currentIndex);
        Logger.logWarn("gex","--->>>> notifyData:  当前选中集数: " + currentIndex);
        // The item is redrawn only if the episode is in the list.
        if (-1 != index){
            currentPos = index;
            selectedPos = currentPos;
            notifyItemChanged(index);
        }
    }

    @Override
    public int getCurrentPos() {
        return currentPos;
    }

    /**
     * Scans linearly, comparing each one-based order minus one with currentIndex; the first match
     * wins. For example, orders "1","2","3" with currentIndex 1 return position 1. A miss returns
     * -1 and clears selectedPos.
     */
    private int findPosition(int currentIndex){
        int index = -1;
        if (episodes != null){
            int len = episodes.size();
            for(int i = 0;i < len;i++){
                int order = Integer.parseInt(episodes.get(i).getOrder()) - 1;
                if (order == currentIndex){
                    index = i;
                    Log.w("gex","--->>>> 当前选中位置: " + i + " 当前选中集数: " + currentIndex);
                    break;
                }
            }
        }
        if (index == -1){
            selectedPos = -1;
        }
        return index;
    }
    @Override
    public boolean isSelectedTab(int currentIndex) {
        Logger.logWarn("gex","--->>>> isSelectedTab:  当前选中集数: " + currentIndex);
        // A false result has also cleared selectedPos through findPosition.
        return -1 != findPosition(currentIndex);
    }

    @Override
    public void setEpisodes(List<PhraseEntity.VidEntity> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }


    @Override
    public void clearSelection() {
        Logger.logError("gex", "locationPos : " +  selectedPos + "  isSelected: " + selected+ " mPreTextHolder; " +  prevHolder);
        // Acts only while a holder is remembered and a selection is active. It redraws the old
        // position, resets the fields and unselects the remembered view immediately.
        if (prevHolder != null && selected) {
            notifyItemChanged(selectedPos);
            selected = false;
            selectedPos = -1;
            prevHolder.itemView.setSelected(false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_view_detail_phasenumber_item, parent, false);
        return new PhaseHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (episodes == null || episodes.size() <= 0) {
            return;
        }
        final PhaseHolder phaseHolder = (PhaseHolder) holder;
        final PhraseEntity.VidEntity entity = episodes.get(position);
        if (entity == null) {
            return;
        }
        // Converts the one-based order string to zero-based, e.g. "5" becomes 4.
        final int order = Integer.parseInt(entity.getOrder()) - 1;
        //判断是否已下载
        phaseHolder.itemView.setTag(phaseHolder);
        phaseHolder.position = order;
        // The download marker appears only when getDownload() returns "1".
        if(!"1".equals(entity.getDownload())){
            phaseHolder.localView.setVisibility(View.GONE);
        }else {
            phaseHolder.localView.setVisibility(View.VISIBLE);
        }

        // A matching order records this position and holder. The selected item hides its download
        // marker.
        if (this.selectedOrder == order) {
            this.selectedPos = position;
            this.prevHolder = phaseHolder;
            selected = true;
            phaseHolder.localView.setVisibility(View.GONE);
            phaseHolder.itemView.setSelected(true);
        }else {
            phaseHolder.itemView.setSelected(false);
        }
        // Shows the one-based order with the episode suffix, e.g. "5集".
        phaseHolder.titleView.setText(entity.getOrder()+"集");
        phaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                // A tap on the current selection is ignored.
                if (selectedPos == position) {
                    return;
                }
                //无网,不响应当前点击事件
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    Logger.showToast(context,context.getString(R.string.no_net_warning));
                    return;
                }
                // selected is set first, so clearSelection runs whenever a holder is remembered.
                // It redraws the old position, which then binds against the new selectedOrder and
                // loses its highlight, and it unselects the old holder's view. The fields then
                // move to the tapped item.
                selected = true;
                setSelectionPhase(phaseHolder.position);
                clearSelection();
                selectedPos = position;
                prevHolder = phaseHolder;
                phaseHolder.itemView.setSelected(true);
                // The listener receives the whole entity rather than positions.
                clickListener.onVidClick(entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public void setClickListener(EpisodeClickListener episodeClickListener) {
        this.clickListener = episodeClickListener;
    }

    @Override
    public void setSeriesInfo(String title, String suffix) {
        this.seriesTitle = title;
        this.seriesSuffix = suffix;
    }

    private VideoInfo findVideoInfo(int position) {
        String title = seriesTitle + "第" + (position) + "集" + seriesSuffix;
        Log.w("info","videoSingleUnqine = " + title);
        return PlayRecordUtils.getDownloadedVideo(title);
    }

    class PhaseHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        /**
         * Zero-based episode order of the bound entity.
         */
        int position;
        TextView localView;

        public PhaseHolder(View itemView) {
            super(itemView);
            titleView = (TextView) (itemView.findViewById(R.id.ys_details_phase_item));
            localView = (TextView) itemView.findViewById(R.id.ys_details_phase_item_local);
        }

    }
}
