/*
 * Adapts a list of ShortVideoEntity rows into a RecyclerView, where each row's mode type picks
 * either a video card or a native ad slot. Video rows show picture, title, duration and source or
 * type. Tapping one notifies the listener and stores its id in selectedId, after which every row
 * rebinds so the matching one is highlighted. Ad rows build their ad view once per entity hash,
 * keep it in viewCache and re-parent it on later binds. When an ad fails to load or is closed,
 * removeAd drops the entity and its cached view and refreshes the list.
 */
package com.albenex.dex_second.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.ad.AdActionListener;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.detail.callback.OnShortVideoSelectedListener;
import com.albenex.util.AdHelper;
import com.albenex.util.LogUtil;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnShortVideoSelectedListener onItemClickListener;
    /**
     * Id of the highlighted row; -1 until something is selected, so no row is highlighted unless
     * an entity's id is itself -1.
     */
    private int selectedId = -1;
    /**
     * The constructor and setData replace this reference, so removeAd later removes entries from
     * the very list object the caller passed in.
     */
    private List<ShortVideoEntity> dataList = new ArrayList<>();

    public ShortVideoAdapter(Context context, List<ShortVideoEntity> data) {
        this.context = context;
        this.dataList = data;
        // Reads data.size(), so the constructor needs a non-null list.
        LogUtil.info("info", "Details Segment Adapter: " + data.size());
    }

    public void setData(List<ShortVideoEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
        LogUtil.info("info", "Details Segment Adapter: refreshData " + dataList.size());
    }

    /**
     * A full rebind is needed so the old row drops its highlight and the new row gains it.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Stores the selection without notifying; rows show it only when they are next bound, for
     * example on the next notifyDataSetChanged or when scrolled into view.
     */
    public void setSelectedIdSilently(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setOnItemClickListener(OnShortVideoSelectedListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 2 comes from getItemViewType, that is, the entity's mode type; every other
        // value falls back to the video layout.
        if (viewType == 2) { //广告
            View view = LayoutInflater.from(context).inflate(R.layout.ys_item_headline_ad_2_child_nativeview_empty, parent, false);
            holder = new AdViewHolder(view);
        } else {
            LogUtil.info("info", "Details Segment onCreateViewHolder");
            View view = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_segment_item, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class follows the view type chosen in onCreateViewHolder, so any holder that
        // is not a VideoViewHolder is an AdViewHolder.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(dataList.get(position), position);
        } else {
            ((AdViewHolder) holder).bindAd(dataList.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is carried by the data itself: getModeType() of 2 yields an ad row, any
        // other value a video row.
        return dataList.get(position).getModeType();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever removeAd deletes a row above.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the views of one video card; bind fills them from an entity and then applies the
     * selection highlight.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView picView, centerPicView;
        TextView descView, typeView, sourceView, pvView, tagView, durationView;
        View strokeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.segment_item_pic_video);
            descView = (TextView) itemView.findViewById(R.id.segment_item_des);
            durationView = (TextView) itemView.findViewById(R.id.segment_item_duration);
            centerPicView = (ImageView) itemView.findViewById(R.id.segment_item_pic_center);
            strokeView = itemView.findViewById(R.id.segment_item_stroke);
            tagView = (TextView) itemView.findViewById(R.id.serial_item_pic_top_right);
            sourceView = (TextView) itemView.findViewById(R.id.segment_item_source);
            pvView = (TextView) itemView.findViewById(R.id.segment_item_mpv);
            typeView = (TextView) itemView.findViewById(R.id.segment_item_videotype);
        }

        public void bind(final ShortVideoEntity entity, int position) {
            // An empty picture URL sets the default drawable rather than loading, which also
            // replaces any image left over in a recycled holder.
            if (!StringUtils.isEmpty((CharSequence) entity.getPic())) {
                KmGlide.setImageAutoUri(context, picView, Uri.parse(entity.getPic()), R.drawable.ys_channel_defult_up);
            } else {
                picView.setImageResource(R.drawable.ys_channel_defult_up);
            }
            descView.setText(entity.getTitle());
            // Duration is hidden when empty, but its text is still set so a recycled view does not
            // keep an old value.
            durationView.setVisibility(StringUtils.isEmpty((CharSequence) entity.getDuration()) ? View.GONE : View.VISIBLE);
            durationView.setText(entity.getDuration());
            pvView.setText(entity.getM_pv());
            // Media other than the short-video type shows the type label and actor as source and
            // hides the view count; short-video cards show hl_source and the view count instead.
            // entity.media must be non-null, since equals is called on it.
            if (!entity.media.equals(VideoTypes.shortVideoType)) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(entity.getType());
                sourceView.setText(entity.getActor());
                pvView.setVisibility(View.GONE);
                sourceView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sourceView.getLayoutParams();
                // Aligns the right edge of the source label with the title view.
                params.addRule(RelativeLayout.ALIGN_RIGHT, descView.getId());
                sourceView.setLayoutParams(params);
            } else {
                typeView.setVisibility(View.GONE);
                // An empty hl_source hides the source label; getHl_source() must be non-null,
                // since equals is called on it.
                if (entity.getHl_source().equals("")) {
                    sourceView.setVisibility(View.GONE);
                } else {
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(entity.getHl_source());
                }
                // Re-applies the current layout params unchanged, which makes the view request a
                // new layout.
                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) sourceView.getLayoutParams();
                sourceView.setLayoutParams(p1);
                pvView.setVisibility(View.VISIBLE);
            }

            // Tag choice, in order: no tag_name on a non-short-video entity shows the 正片 label; a
            // tag_name of "ygp" shows 预告; anything else, such as an empty tag on a short-video
            // entity, hides the tag.
            if (StringUtils.isEmpty((CharSequence) entity.getTag_name()) && !entity.media.equals(VideoTypes.shortVideoType)) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("正片");
                tagView.setBackgroundColor(Color.parseColor("#3097fd"));
            } else if (entity.getTag_name() != null && entity.getTag_name().equals("ygp")) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("预告");
                tagView.setBackgroundColor(Color.parseColor("#02cb67"));
            } else {
                tagView.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so it always refers to the entity this
            // recycled holder now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onShortVideoSelected(entity);
                    }
                    // The click sets selectedId itself and rebinds all rows, so the highlight
                    // moves even when no listener is set.
                    selectedId = entity.getId();
                    notifyDataSetChanged();
                }
            });

            // Selection is matched by entity id, not position, so it stays on the same item after
            // removals shift positions.
            if (entity.getId() == selectedId) {
                setSelectedState(true);
            } else {
                setSelectedState(false);
            }

        }

        /**
         * The selected row is disabled, so tapping it again does nothing until another row is
         * chosen; the title colour, the stroke overlay and the centre icon's selected state mark
         * it.
         */
        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                itemView.setEnabled(false);
                descView.setTextColor(Color.parseColor("#3097fd"));
                strokeView.setVisibility(View.VISIBLE);
            } else {
                itemView.setEnabled(true);
                descView.setTextColor(Color.parseColor("#000000"));
                strokeView.setVisibility(View.GONE);
            }
            centerPicView.setSelected(isSelected);
        }

    }


    /**
     * Maps entity.hashCode() to the ad view built for it, so a rebound row reuses its ad instead
     * of creating a new one; entries are dropped only in removeAd.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * The ad view currently attached to this holder; it is detached before another is added,
         * so a recycled holder shows one ad.
         */
        private View currentAdView;

        public AdViewHolder(View itemView) {
            super(itemView);
            LogUtil.info("info", "Details Segment AdHolder");
        }

        public void bindAd(final ShortVideoEntity entity, int position) {
            List<ItemEntity.AdEntity> adList = getAdList();
            // With no configured ads the row stays as inflated, and no ad view is added.
            if (adList != null && adList.size() > 0) {
                if (currentAdView != null) {
                    ((RelativeLayout) itemView).removeView(currentAdView);
                    currentAdView = null;
                }
                // The cache key is the entity's hashCode, the same value createAdView passes to
                // AdHelper.
                final View adContainerView = viewCache.get(entity.hashCode());
                if (adContainerView == null) {
                    final View adView = createAdView(position, adList, entity);
                    viewCache.put(entity.hashCode(), adView);
                    ((RelativeLayout) itemView).removeView(adView);
                    ((RelativeLayout) itemView).addView(adView);
                    currentAdView = adView;
                } else {
                    // A cached view may still sit inside another recycled holder; it has to leave
                    // that parent first, because addView throws IllegalStateException for a view
                    // that already has a parent.
                    ViewGroup parent = (ViewGroup) adContainerView.getParent();
                    if (parent != null) {
                        parent.removeView(adContainerView);
                    }
                    ((RelativeLayout) itemView).addView(adContainerView);
                    currentAdView = adContainerView;
                }
            }
        }

        private View createAdView(int position, List<ItemEntity.AdEntity> adList, final ShortVideoEntity entity) {
            // Both load failure and the close button call removeAd, so the whole row leaves the
            // list and the rows after it move up by one.
            return AdHelper.createNativeAdView(context, entity.hashCode(), null, new AdActionListener() {

                @Override
                public void onLoadFailed() {
                    super.onLoadFailed();
                    removeAd(entity);
                }

                @Override
                public void onCloseClick() {
                    super.onCloseClick();
                    Log.w("info", "点击原生广告关闭");
                    removeAd(entity);
                }

                @Override
                public void onAdLoaded(AdDataEntity entity, View view) {
                    super.onAdLoaded(entity, view);
                }

            }, adList, 9, 7, "detail", "shortvideo", true);
        }

    }

    /**
     * Returns the ads configured under detail → shortvideo in the AdListEntity singleton, or a new
     * empty list when any level is missing or empty, so callers never receive null.
     */
    private List<ItemEntity.AdEntity> getAdList() {
        // 本地广告列表数据
        List<ItemEntity.AdEntity> info = new ArrayList<>();
        AdListEntity.InfoEntity adEntity = AdListEntity.getInstance().getInfo();
        if (adEntity != null && adEntity.getDetail() != null) {
            ItemEntity shortvideo = adEntity.getDetail().getShortvideo();
            if (shortvideo != null && shortvideo.getAdList() != null && shortvideo.getAdList().size() > 0) {
                info = shortvideo.getAdList();
            }
        }
        return info;
    }

    private void removeAd(ShortVideoEntity entity) {
        // Returns without changes for a null list or a null entity.
        if (dataList == null || entity == null) {
            return;
        }
        viewCache.remove(entity.hashCode());
        // Removal uses the entity's equals; the result only feeds the log line, and the rebind
        // runs even when nothing was removed.
        boolean isL = dataList.remove(entity);
        notifyDataSetChanged();
        Log.w("info", "-->> 相关视频手动删除广告 " + (isL ? "成功" : "失败"));
    }

}
