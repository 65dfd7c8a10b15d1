/*
 * Lists play sources as rows with a name and an icon, highlighting the row at selectedPos. All row
 * views share this adapter as their click listener. onClick passes the position stored in the
 * tapped view's tag to OnPlaySourceClickListener, so that tag must stay an Integer.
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
import com.albenex.player.callback.OnPlaySourceClickListener;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放源适配器
 */
public class PlayLinkAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Adapter position of the highlighted source; setSelectedPos redraws all rows.
     */
    private int     selectedPos   = 0;
    private Context                           context       = null;
    private List<PlayLinkEntity>              links         = new ArrayList<>();
    private OnPlaySourceClickListener         clickListener = null;

    public PlayLinkAdapter(Context context){
        this.context = context;
    }

    public void setSelectedPos(int pos) {
        this.selectedPos = pos;
        notifyDataSetChanged();
    }


    public int getSelectedPos() {
        return this.selectedPos;
    }


    public void setLinks(List<PlayLinkEntity> links) {
        this.links = links;
        notifyDataSetChanged();
    }


    public PlayLinkEntity getLink(int position) {
        // Returns null when the list is null. A position outside the list throws from the list
        // itself.
        return links != null ? links.get(position) : null;
    }


    public List getLinks() {
        return links;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.include_commplayer_view_more_item, null);
        // One listener serves every row, and rows are told apart by their tags.
        convertView.setOnClickListener(this);
        return new LinkHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (links == null || links.size() <= 0) {
            return;
        }
        // The tag is set before the null-entity check, so even a row with a null entry reports its
        // position when tapped.
        holder.itemView.setTag(position);
        LinkHolder linkHolder = (LinkHolder) holder;
        PlayLinkEntity entity = links.get(position);
        if (entity == null) {
            return;
        }
        String key = entity.getName();
        if (position == selectedPos) {
            linkHolder.itemView.setSelected(true);
        } else {
            linkHolder.itemView.setSelected(false);
        }
        linkHolder.nameView.setText(key);
        // A nonzero resource for the site key uses the bundled drawable. Otherwise the icon URI is
        // loaded with ys_other as the fallback image. Both paths run only when getIcon() is
        // non-null, so a null icon leaves whatever image the recycled view already had.
        int res = SiteLogo.getSiteLogo(entity.getKey());
        if (entity.getIcon() != null){
            try{
                if (res == 0){
                    KmGlide.setImageAutoUri(context, linkHolder.iconView, Uri.parse(entity.getIcon()),
                            R.drawable.ys_other);
                }  else {
                    linkHolder.iconView.setImageResource(res);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return links == null ? 0 : links.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Uses the Integer position tag from the row's last bind.
            clickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setClickListener(OnPlaySourceClickListener listener) {
        this.clickListener = listener;
    }

    class LinkHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public LinkHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.commplayer_more_item_btn);
            iconView = (ImageView)itemView.findViewById(R.id.commplayer_more_item_iv);
        }
    }
}
