/*
 * Renders the player's horizontal episode list, with one item per PhraseEntity.VidEntity, and
 * tracks which item is selected. The selection lives in selectedOrder (a zero-based episode order
 * set through setSelectionPhase), selectedPos (the adapter position that is highlighted),
 * prevHolder and selected. onBindViewHolder updates these whenever a bound item's order matches
 * selectedOrder. A tap reaches the EpisodeClickListener only when the network is up or a
 * downloaded copy is found by series title and episode number; otherwise it shows a no-network
 * toast. notifyData and isSelectedTab map an episode order back to a position through
 * findPosition.
 */
package com.albenex.player.adapter;

import android.content.Context;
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
 * 播放器选集横向适配器
 */
public class AnthologyAdapter extends BaseAnthologyAdapter{
    private int                               anchorPos     = 0;
    /**
     * Zero-based episode order to highlight. It is compared with each entity's order minus one
     * during binding, so 0 means the episode whose order is "1".
     */
    private int                               selectedOrder = 0;
    /**
     * Adapter position of the highlighted item, or -1 for none. The click handler compares against
     * it to ignore taps on the item that is already selected.
     */
    private int                               selectedPos   = -1;
    private String seriesTitle = "";
    private String seriesSuffix = "";
    private Context                           context       = null;
    /**
     * Set once binding or a click highlights an item; clearSelection acts only while it is true.
     */
    private boolean selected = false;
    private int currentPos = 0;
    /**
     * Holder whose view clearSelection unselects directly.
     */
    private AnthologyHolder prevHolder = null;
    private List<PhraseEntity.VidEntity> episodes      = new ArrayList<>();
    private EpisodeClickListener              clickListener = null;

    public AnthologyAdapter(Context context){
        this.context = context;
    }

    /**
     * 当前是否选中有效的集数
     */
    @Override
    public boolean isSelected(){
        return selected;
    }

    /**
     * 设置当前选中的集数
     */
    @Override
    public void setSelectionPhase(int phase) {
        this.selectedOrder = phase;
        // Only -1 also clears selectedPos. For any other value, the position is picked up at the
        // next bind whose order matches.
        if (selectedOrder == -1) {
            selectedPos = selectedOrder;
        }
        Log.e("gex", "player selectionPhase : " + selectedOrder);
    }

    @Override
    public void notifyData(int currentIndex) {

        // The row is redrawn only when a matching episode exists. On a miss, findPosition has
        // already reset selectedPos to -1 and nothing is notified.
        int index = findPosition(currentIndex);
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
     * Returns the adapter position whose zero-based order equals currentIndex, or -1; a
     * non-numeric order is skipped.
     */
    private int findPosition(int currentIndex){
        int index = -1;
        if (episodes != null){
            int len = episodes.size();
            for(int i = 0;i < len;i++){
                int order;
                try {
                    order = Integer.parseInt(episodes.get(i).getOrder()) - 1;
                } catch (NumberFormatException e) {
                    continue;
                }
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
    public boolean isSelectedTab(int currentIndex){
        // Because findPosition clears selectedPos on a miss, asking about an episode not in this
        // list also drops the remembered position.
        return -1 != findPosition(currentIndex);
    }
    @Override
    public void setEpisodes(List<PhraseEntity.VidEntity> episodes){
        // Every item is rebound, but the selection fields keep their values until a bind with a
        // matching order updates them.
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection(){
        // Does nothing unless some holder was remembered and a selection is active. It redraws the
        // old position, resets the fields, and then unselects the remembered holder's view at
        // once.
        if (prevHolder!= null && selected) {
            notifyItemChanged(selectedPos);
            selected = false;
            selectedPos = -1;
            prevHolder.itemView.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_commplayer_view_anthology_item,parent,false);
        return new AnthologyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing.
        if (episodes == null || episodes.size() <= 0){
            return;
        }
        final AnthologyHolder anthologyHolder = (AnthologyHolder)holder;
        final PhraseEntity.VidEntity  entity = episodes.get(position);
        if(entity == null){
            return;
        }
        int order;
        try{
            // Order strings are one-based, so "3" becomes 2. A non-numeric order jumps to the
            // catch: the tag becomes 0, the holder's position and selected state stay as an
            // earlier bind left them, and the title is still set below.
            order = Integer.parseInt(entity.getOrder()) -1;
            anthologyHolder.itemView.setTag(anthologyHolder);
            anthologyHolder.position = order;
            // The download marker shows only when getDownload() returns "1".
            if(!"1".equals(entity.getDownload())){
                anthologyHolder.localView.setVisibility(View.GONE);
            } else {
                anthologyHolder.localView.setVisibility(View.VISIBLE);
            }

            // A matching order records this position and holder as the current selection. The
            // download marker is hidden on the selected item even if the episode is downloaded.
            if (this.selectedOrder == order) {
                this.selectedPos = position;
                this.prevHolder = anthologyHolder;
                selected = true;
                anthologyHolder.localView.setVisibility(View.GONE);
                anthologyHolder.itemView.setSelected(true);
            }else {
                anthologyHolder.itemView.setSelected(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            anthologyHolder.itemView.setTag(0);
        }


        anthologyHolder.titleView.setText(entity.getOrder());
        anthologyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener == null){
                    return;
                }
                // Tapping the item that is already selected does nothing.
                if (selectedPos == position) {
                    return;
                }
                //无网,不响应当前点击事件.有视频缓存的情况例外
                VideoInfo finished = findVideoInfo(anthologyHolder.position+1);
                Log.w("info","info = " + finished);
                // When offline, the click goes through only if a downloaded copy of this episode
                // is found.
                if(NetworkUtils2.isNetworkAvailable(context) || finished != null){
                    // prevHolder is pointed at the tapped holder before clearSelection, so
                    // clearSelection unselects the tapped view. The old item loses its highlight
                    // when its position is redrawn and bound against the new selectedOrder. The
                    // tapped view is then reselected and the fields point to it.
                    setSelectionPhase(anthologyHolder.position);
                    prevHolder = anthologyHolder;
                    clearSelection();
                    selectedPos = position;
                    selected = true;
                    Log.e("gex", "locationPos : " +  selectedPos);
                    Log.e("gex", "entity.getOrder() : " +  entity.getOrder());
                    anthologyHolder.itemView.setSelected(true);
                    // The listener receives the view, the zero-based episode order and the adapter
                    // position.
                    clickListener.onItemClick(v,anthologyHolder.position,position);
                }else {
                    Logger.showToast(context,context.getString(R.string.no_net_warning));
                }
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

    /**
     * Builds the lookup key from series title, episode number and suffix. For example, title
     * "Show", suffix "" and position 3 give "Show第3集".
     */
    private VideoInfo findVideoInfo(int position){
        String title = seriesTitle + "第" + (position) + "集" + seriesSuffix;
        Log.w("info","videoSingleUnqine = " + title);
        return PlayRecordUtils.getDownloadedVideo(title);
    }

    class AnthologyHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        /**
         * Zero-based episode order of the bound entity, not its adapter position.
         */
        int position;
        TextView localView;

        public AnthologyHolder(View itemView){
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.commplayer_anthology_item_tv);
            localView = (TextView) itemView.findViewById(R.id.commplayer_anthology_item_local);
        }

    }
}
