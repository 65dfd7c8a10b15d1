/*
 * Lists episode buttons in a RecyclerView, one per PhraseEntity.VidEntity, each labelled with the
 * entity's order followed by "集". Episodes are matched by a zero-based phase number, the order
 * string parsed as an integer minus one, so order "3" is phase 2. Selection is kept in several
 * fields at once: selectedPhase is the phase to highlight when a row is bound, selectedPosition is
 * the adapter index currently highlighted, and previousHolder with isSelected tracks the last
 * highlighted holder. Binding, clicks, notifyPhaseData and clearSelection all update these fields
 * together. Tapping another row while the network is available moves the highlight and passes the
 * entity to the PhraseListener; without a network a toast is shown instead.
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
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.listener.PhraseListener;
import com.albenex.util.CacheUtil;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集按钮样式
 */
public class PhaseNumberAdapter extends PhaseAdapter {
    /**
     * Zero-based phase compared against each bound row; the default 0 highlights the episode with
     * order "1".
     */
    private int selectedPhase = 0;
    /**
     * Adapter index of the highlighted row, or -1 for none. The click handler ignores taps on the
     * row at this index.
     */
    private int selectedPosition = -1;
    private String phaseType = "";
    private String phaseSuffix = "";
    private Context context = null;
    /**
     * Becomes true once a row is highlighted by a bind or a click; clearSelection acts only while
     * it is true.
     */
    private boolean isSelected = false;
    /**
     * Holds an adapter position set by notifyPhaseData, not a phase number; getPhase returns it
     * unchanged.
     */
    private int currentPhase = 0;
    private PhaseViewHolder previousHolder = null;
    private List<PhraseEntity.VidEntity> phases = new ArrayList<>();
    private PhraseListener listener = null;


    public PhaseNumberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSelectedTabVisible() {
        return isSelected;
    }

    /**
     * Only records the phase and rebinds nothing, so the highlight follows on the next bind.
     * Passing -1 also sets selectedPosition to -1, after which a tap on any row goes through.
     */
    @Override
    public void setPhase(int index) {
        this.selectedPhase = index;
        if (selectedPhase == -1) {
            selectedPosition = selectedPhase;
        }
        LogUtil.debug("gex", "details selectionPhase : " + selectedPhase);
    }

    @Override
    public void notifyPhaseData(int phase) {
        // When the phase is found, currentPhase and selectedPosition take its position and only
        // that row is rebound; it shows as selected only if selectedPhase matches. When it is not
        // found, findPhasePosition has already reset selectedPosition to -1.
        int position = findPhasePosition(phase);
        LogUtil.info("gex", "--->>>> notifyData:  当前选中集数: " + phase);
        if (-1 != position) {
            currentPhase = position;
            selectedPosition = currentPhase;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getPhase() {
        return currentPhase;
    }


    /**
     * Linear search for the first entity whose order minus one equals phase; for example, phase 4
     * matches order "5". A miss returns -1 and also clears selectedPosition, so even the query
     * isPhaseSelected can drop the current selection. A non-numeric order throws
     * NumberFormatException.
     */
    private int findPhasePosition(int phase) {
        int position = -1;
        if (phases != null) {
            int size = phases.size();
            for (int i = 0; i < size; i++) {
                if (Integer.parseInt(phases.get(i).getOrder()) - 1 == phase) {
                    position = i;
                    Log.w("gex", "--->>>> 当前选中位置: " + position + " 当前选中集数: " + phase);
                    break;
                }
            }
        }
        if (position == -1) {
            selectedPosition = -1;
        }
        return position;
    }

    /**
     * True whenever the phase appears anywhere in the list, whether or not it is highlighted.
     */
    @Override
    public boolean isPhaseSelected(int phase) {
        LogUtil.info("gex", "--->>>> isSelectedTab:  当前选中集数: " + phase);
        return -1 != findPhasePosition(phase);
    }


    @Override
    public void setPhaseList(List<PhraseEntity.VidEntity> phases) {
        this.phases = phases;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a row has been highlighted. The rebind of the old position is deferred,
     * so in the click path, where setPhase runs first, it compares that row against the new phase
     * and leaves it unselected. Clearing the stored holder directly makes the change visible at
     * once.
     */
    @Override
    public void clearSelection() {
        LogUtil.debug("gex", "locationPos : " + selectedPosition + "  isSelected: " + isSelected + " mPreTextHolder; " + previousHolder);
        if (null != previousHolder) {
            if (isSelected) {
                notifyItemChanged(selectedPosition);
                isSelected = false;
                selectedPosition = -1;
                previousHolder.itemView.setSelected(false);
            }
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView gets correct layout
        // params and adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ys_view_detail_phasenumber_item, parent, false);
        PhaseViewHolder holder = new PhaseViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With an empty or null list there is nothing to bind.
        if (null == phases || phases.size() <= 0) {
            return;
        }
        final PhaseViewHolder viewHolder = (PhaseViewHolder) holder;
        final PhraseEntity.VidEntity entity = phases.get(position);
        if (null != entity) {
            // Stored in the holder so the click handler reads the value of whatever entity the
            // holder was last bound to.
            final int phaseNumber = Integer.parseInt(entity.getOrder()) - 1;
            viewHolder.itemView.setTag(viewHolder);
            viewHolder.phaseNumber = phaseNumber;
            // An order marked "1" for download shows the local badge, except on the highlighted
            // row, where it is hidden again below.
            if ("1".equals(entity.getDownload())) {
                viewHolder.localIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.localIcon.setVisibility(View.GONE);
            }
            // Binding the row that matches selectedPhase also makes it the tracked selection, so
            // scrolling it back into view restores selectedPosition, previousHolder and
            // isSelected.
            if (selectedPhase == phaseNumber) {
                selectedPosition = position;
                previousHolder = viewHolder;
                isSelected = true;
                viewHolder.localIcon.setVisibility(View.GONE);
                viewHolder.itemView.setSelected(true);
            } else {
                viewHolder.itemView.setSelected(false);
            }
            viewHolder.phaseText.setText(entity.getOrder() + "集");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. Taps are ignored without a
                    // listener, and also on the row already at selectedPosition.
                    if (listener != null && selectedPosition != position) {
                        if(NetworkUtils.isNetworkAvailable(context)){
                            // The order matters. isSelected is forced true so that clearSelection
                            // unhighlights the previous holder and resets selectedPosition. Only
                            // after that are the new position, holder and highlight recorded and
                            // the listener told.
                            isSelected = true;
                            setPhase(viewHolder.phaseNumber);
                            clearSelection();
                            selectedPosition = position;
                            previousHolder = viewHolder;
                            viewHolder.itemView.setSelected(true);
                            listener.onVideoSelected(entity);
                        }else{
                            LogUtil.showToast(context, context.getString(R.string.no_net_warning));
                        }
                    }

                }
            });


        }


    }

    @Override
    public int getItemCount() {
        return null == phases ? 0 : phases.size();
    }

    @Override
    public void setOnPhaseSelectedListener(PhraseListener listener) {
        this.listener = listener;
    }

    /**
     * Prefix and suffix used only to build the cache key in buildVideoInfo.
     */
    @Override
    public void setPhaseTitles(String pt, String ps) {
        this.phaseType = pt;
        this.phaseSuffix = ps;
    }

    /**
     * The key is phaseType + "第" + current + "集" + phaseSuffix; with prefix T, suffix S and
     * current 3 it reads T第3集S. The key is then looked up through CacheUtil.
     */
    private VideoInfo buildVideoInfo(int current) {
        String videoSingleUnqine = phaseType + "第" + current + "集" + phaseSuffix;
        Log.w("info", "videoSingleUnqine = " + videoSingleUnqine);
        return CacheUtil.findVideoInfo(videoSingleUnqine);
    }

    class PhaseViewHolder extends RecyclerView.ViewHolder {

        TextView phaseText;
        TextView localIcon;
        /**
         * Zero-based phase of the entity last bound to this holder.
         */
        int phaseNumber;

        public PhaseViewHolder(View itemView) {
            super(itemView);
            phaseText = (TextView) itemView.findViewById(R.id.ys_details_phase_item);
            localIcon = (TextView) itemView.findViewById(R.id.ys_details_phase_item_local);
        }
    }

}
