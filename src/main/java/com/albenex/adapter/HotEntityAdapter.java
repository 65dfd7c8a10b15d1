/*
 * Lists hot entities in a RecyclerView, each row showing a circular icon and a title. Tapping a
 * row whose type is "toutiao" passes its id and title to HotItemClickListener, and taps on rows of
 * other types do nothing. setItems replaces the whole list and redraws. The selected position is
 * only stored and returned through its accessors and is not used while binding.
 */
package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.HotEntity;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;

public class HotEntityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private List<HotEntity> items = new ArrayList<>();
    /**
     * Changing this does not trigger a redraw.
     */
    private int selectedPosition = 0;
    private HotItemClickListener listener = null;

    public HotEntityAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(List<HotEntity> items) {
        // The list is kept by reference and must not be null, since getItemCount calls size() on
        // it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ys_item_headline_hot_item, parent, false);
        return new HotViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotViewHolder hotHolder = (HotViewHolder) holder;
        HotEntity item = items.get(position);

        if(item != null) {
            String icon = item.getIcon();
            final String title = item.getTitle();
            final String id = item.getId();
            final String type = item.getType();

            // A null or empty icon shows the default drawable directly; otherwise the URI is
            // loaded as a circle, with the same drawable resource passed along.
            if (!TextUtils.isEmpty(icon)) {
                KmGlide.setImageAsCircleUri(context,hotHolder.logo,Uri.parse(icon),R.drawable.ys_ic_me_touxiang);
            } else {
                hotHolder.logo.setImageResource(R.drawable.ys_ic_me_touxiang);
            }

            hotHolder.title.setText(title);

            // A new click listener is set on every bind and captures this binding's id, title and
            // type. The listener field is read at tap time, so a later setListener still takes
            // effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("toutiao".equals(type)) {
                        if(listener != null) listener.onItemClick(id, title);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(HotItemClickListener listener) {
        this.listener = listener;
    }

    public class HotViewHolder extends RecyclerView.ViewHolder{

        private ImageView logo;
        private TextView title;

        public HotViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, and onBindViewHolder reuses them.
            logo = itemView.findViewById(R.id.ys_item_headline_hot_item_logo);
            title = itemView.findViewById(R.id.ys_item_headline_hot_item_title);
        }
    }

    public interface HotItemClickListener {
        void onItemClick(String id, String title);
    }
}
