/*
 * Shows a list of PlayLinkEntity rows in a RecyclerView, each with a name and an icon, and
 * highlights the row at selectedPosition. The adapter is itself the click listener of every row it
 * inflates. onBindViewHolder stores each row's position as the view's tag, and onClick reads that
 * tag back and passes the view and position to the ItemClickListener set through
 * setOnMoreItemClickListener. Replacing the link list or the selected position rebinds every row.
 */
package com.albenex.player.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.navigation.SiteLogo;
import com.albenex.player.listener.ItemClickListener;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

public class MoreItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Index of the highlighted row. It starts at 0, so the first link shows as selected until told
     * otherwise, and a value outside the list simply leaves every row unselected.
     */
    private int selectedPosition = 0;

    private Context context = null;
    private List<PlayLinkEntity> links = new ArrayList<>();
    private ItemClickListener listener = null;

    public MoreItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each one recomputes its selected state
     * against the new index.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The list is stored as given. A null list is allowed: getItemCount then reports 0 and binding
     * does nothing.
     */
    public void setLinks(List<PlayLinkEntity> links) {
        this.links = links;
        notifyDataSetChanged();
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position still throws from
     * List.get.
     */
    public PlayLinkEntity getLink(int position){
        PlayLinkEntity link = null;
        if(links != null){
            link = links.get(position);
        }
        return link;
    }

    public List getLinks(){
        return links;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item layout's root layout params are not applied.
        // Because one adapter instance listens to all rows, clicks are told apart only by the tag.
        View v = LayoutInflater.from(context).inflate(
                R.layout.include_commplayer_view_more_item, null);
        v.setOnClickListener(this);
        MoreItemViewHolder holder = new MoreItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(links != null && links.size() > 0){
            // This tag is the only source of the position onClick reports, and rewriting it on
            // every bind keeps recycled views reporting their current position.
            holder.itemView.setTag(position);
            MoreItemViewHolder viewHolder = (MoreItemViewHolder) holder;
            PlayLinkEntity link = links.get(position);
            if (link != null) {
                String name = link.getName();
                if (position == selectedPosition) {
                    viewHolder.itemView.setSelected(true);
                } else {
                    viewHolder.itemView.setSelected(false);
                }
                viewHolder.nameText.setText(name);
                // A nonzero resource from SiteLogo for the link's key wins over the remote icon;
                // with 0, the icon string is loaded as a Uri through KmGlide with ys_other as
                // placeholder. When getIcon is null neither branch runs, so a recycled view keeps
                // the image it showed before.
                int tvId = SiteLogo.getSiteLogo(link.getKey());
                if (link.getIcon() != null) {
                    try {
                        if (tvId == 0) {
                            KmGlide.setImageAutoUri(context, viewHolder.iconView,
                                    Uri.parse(link.getIcon()), R.drawable.ys_other);
                        } else {
                            viewHolder.iconView.setImageResource(tvId);
                        }
                    } catch (Exception e) {
                        // Failures from parsing or loading the icon are only printed, and the row
                        // still shows its name.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return null == links ? 0 : links.size();
    }


    class MoreItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconView;

        public MoreItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.commplayer_more_item_btn);
            iconView = (ImageView) itemView.findViewById(R.id.commplayer_more_item_iv);
        }
    }

    /**
     * Nothing happens without a listener. A click does not move selectedPosition; the caller has
     * to call setSelectedPosition.
     */
    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.onItemClick(v,(Integer)v.getTag());

        }

    }

    public void setOnMoreItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

}
