/*
 * Shows a list of short video entries on a detail page as a RecyclerView, where each entry's
 * modeType picks its row: 2 gives a native ad row, and any other value gives a video row. Video
 * rows highlight the entry whose id equals selectedId, and clicking a row updates that id and
 * redraws the whole list. Ad rows read their ad config from the AdListEntity singleton. Built ad
 * views are cached by entity hash code so a rebind reattaches the same view. Closing an ad removes
 * its entity from the list and from the cache.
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
import com.albenex.config.ContentType2;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.detail.listener.AdapterItemListener;
import com.albenex.util.AdViews;
import com.albenex.util.Logger;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter for the short video segment list on the detail page, with native ad items mixed in.
 */
public class DetailSegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, so removeAd changes the caller's list too.
     */
    private List<ShortVideoEntity> entities;
    private Context context;
    /**
     * -1 matches no entry unless an entry has id -1, so at first no row is highlighted.
     */
    private int selectedId = -1;
    /**
     * Keys are entity hash codes and values are ad views built once. Rebinding reattaches a cached
     * view instead of building a new one.
     */
    private HashMap<Integer, View> viewCache = new LinkedHashMap<>();
    private AdapterItemListener listener;

    /**
     * The list must not be null, because its size is read here.
     */
    public DetailSegmentAdapter(Context context, List<ShortVideoEntity> entities) {
        super();
        this.context = context;
        this.entities = entities;
        Logger.logWarn("info", "Details Segment Adapter: " + entities.size());
    }

    /**
     * Swaps in the new list reference and redraws every row. Cached ad views stay keyed by hash
     * code, so an entity that is in the new list again gets its old view back.
     */
    public void refreshData(List<ShortVideoEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
        Logger.logWarn("info", "Details Segment Adapter: refreshData " + entities.size());
    }

    /**
     * Stores the id and redraws every row so the highlight moves at once.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the id, so the highlight changes when rows are next bound.
     */
    public void setSelectedIdSilently(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setListener(AdapterItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = null;
        // Type 2 comes from getItemViewType, so an entity with modeType 2 gets the ad layout.
        if (type == 2) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.ys_item_headline_ad_2_child_nativeview_empty, viewGroup, false);
            return new AdViewHolder(itemView);
        } else {
            Logger.logWarn("info", "Details Segment onCreateViewHolder");
            itemView = LayoutInflater.from(this.context).inflate(R.layout.ys_fragment_detail_segment_item, viewGroup, false);
            return new ItemViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder class chosen in onCreateViewHolder decides which bind method runs.
        if (viewHolder instanceof ItemViewHolder) {
            ((ItemViewHolder) viewHolder).bind(this.entities.get(i));
        } else {
            ((AdViewHolder) viewHolder).bindAd(this.entities.get(i), i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return entities.get(position).getModeType();
    }

    @Override
    public int getItemCount() {
        return this.entities.size();
    }

    /**
     * Ids equal positions, so they shift when an ad entity is removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Walks info, then detail, then shortvideo, then the ad list of the singleton. If any step is
     * null or the list is empty, it returns a new empty list, so callers never get null.
     */
    private List<ItemEntity.AdEntity> getAdList() {
        List<ItemEntity.AdEntity> adList = new ArrayList<>();
        AdListEntity uiEntity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = uiEntity.getInfo();
        if (null == info) {
            return adList;
        }

        AdListEntity.InfoEntity.DetailEntity detail = info.getDetail();
        if (null == detail) {
            return adList;
        }

        ItemEntity shortvideo = detail.getShortvideo();
        if (null == shortvideo) {
            return adList;
        }

        adList = shortvideo.getAdList();
        if (null == adList || adList.size() <= 0) {
            return new ArrayList<>();
        }

        return adList;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        TextView descView;
        TextView durationView;
        ImageView centerPicView;
        View strokeView;
        TextView topRightTagView;
        TextView sourceView;
        TextView mpvView;
        TextView videoTypeView;

        ItemViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.segment_item_pic_video);
            descView = (TextView) view.findViewById(R.id.segment_item_des);
            durationView = (TextView) view.findViewById(R.id.segment_item_duration);
            centerPicView = (ImageView) view.findViewById(R.id.segment_item_pic_center);
            strokeView = view.findViewById(R.id.segment_item_stroke);
            topRightTagView = (TextView) view.findViewById(R.id.serial_item_pic_top_right);
            sourceView = (TextView) view.findViewById(R.id.segment_item_source);
            mpvView = (TextView) view.findViewById(R.id.segment_item_mpv);
            videoTypeView = (TextView) view.findViewById(R.id.segment_item_videotype);
        }

        public void bind(final ShortVideoEntity item) {
            // With no picture URL, the placeholder drawable is shown instead.
            if (!StringUtils.isNullOrEmpty(item.getPic())) {
                KmGlide.setImageAutoUri(context, picView, Uri.parse(item.getPic()), R.drawable.ys_channel_defult_up);
            } else {
                picView.setImageResource(R.drawable.ys_channel_defult_up);
            }
            descView.setText(item.getTitle());
            // An empty duration hides the view; the text is still set, so it is current if the
            // view shows again.
            if (StringUtils.isNullOrEmpty(item.getDuration())) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
            }
            durationView.setText(item.getDuration());
            mpvView.setText(item.getM_pv());

            // media must be non-null here. Short videos show hl_source, hide the type label and
            // show the view count; hl_source must be non-null too.
            if (item.media.equals(ContentType2.TYPE_SHORT_VIDEO)) {
                videoTypeView.setVisibility(View.GONE);
                if (item.getHl_source().equals("")) {
                    sourceView.setVisibility(View.GONE);
                } else {
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(item.getHl_source());
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sourceView.getLayoutParams();
                sourceView.setLayoutParams(lp);
                mpvView.setVisibility(View.VISIBLE);
            } else {
                // Other media show the type and the actor. The actor line is aligned to the right
                // edge of the title.
                videoTypeView.setVisibility(View.VISIBLE);
                videoTypeView.setText(item.getType());
                sourceView.setText(item.getActor());
                mpvView.setVisibility(View.GONE);
                sourceView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sourceView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_RIGHT, descView.getId());
                sourceView.setLayoutParams(lp);
            }

            // A non-empty tag, or any short video, takes the first branch, and there only the tag
            // "ygp" shows a label on a green background. For example, a short video with no tag
            // shows no label. A non-short video whose tag is null or empty goes to the else branch
            // and shows the other label in the selected-title colour.
            if (!StringUtils.isNullOrEmpty(item.getTag_name()) || item.media.equals(ContentType2.TYPE_SHORT_VIDEO)) {
                if (null != item.getTag_name() && item.getTag_name().equals("ygp")) {
                    topRightTagView.setVisibility(View.VISIBLE);
                    topRightTagView.setText("预告");
                    topRightTagView.setBackgroundColor(Color.parseColor("#02cb67"));
                } else {
                    topRightTagView.setVisibility(View.GONE);
                }
            } else {
                topRightTagView.setVisibility(View.VISIBLE);
                topRightTagView.setText("正片");
                topRightTagView.setBackgroundColor(Color.parseColor("#3097fd"));
            }

            // The listener gets the item before selectedId changes. The full redraw then moves the
            // highlight away from the old row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemClick(item);
                    }
                    selectedId = item.getId();
                    notifyDataSetChanged();
                }
            });
            // The match is by entity id, not by position, so the highlight follows the entity
            // after ads are removed.
            if (item.getId() == selectedId) {
                setSelectedState(true);
            } else {
                setSelectedState(false);
            }
        }

        /**
         * A selected row is disabled, so clicking it again does not run its click listener. It
         * gets a coloured title, a visible stroke and a selected centre icon.
         */
        public void setSelectedState(boolean selected) {
            if (selected) {
                itemView.setEnabled(false);
                descView.setTextColor(Color.parseColor("#3097fd"));
                strokeView.setVisibility(View.VISIBLE);
            } else {
                itemView.setEnabled(true);
                descView.setTextColor(Color.parseColor("#000000"));
                strokeView.setVisibility(View.GONE);
            }
            centerPicView.setSelected(selected);
        }

    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View view) {
            super(view);
            Logger.logWarn("info", "Details Segment AdHolder");
        }

        /**
         * With no ad config the row is left as it is. Otherwise the old children are cleared
         * first, because a recycled holder may still hold another entity's ad.
         */
        public void bindAd(ShortVideoEntity entity, int position) {
            List<ItemEntity.AdEntity> list = getAdList();
            if (null != list && list.size() > 0) {
                View existedAdView = viewCache.get(entity.hashCode());
                ((RelativeLayout) this.itemView).removeAllViews();
                if (null == existedAdView) {
                    // The first bind for an entity builds the ad view and caches it before
                    // attaching it.
                    View adView = createAdView(list, entity);
                    viewCache.put(entity.hashCode(), adView);
                    ((RelativeLayout) this.itemView).removeView(adView);
                    ((RelativeLayout) this.itemView).addView(adView);
                } else {
                    // A cached view may still sit in another holder's row. A View can have only
                    // one parent, so it must be detached before addView.
                    final ViewGroup viewGroup = ((ViewGroup) existedAdView.getParent());
                    if (viewGroup != null) {
                        viewGroup.removeView(existedAdView);
                    }
                    ((RelativeLayout) this.itemView).addView(existedAdView);
                }

            }
        }

        /**
         * The entity hash code is passed as the id, and the same value keys viewCache. Closing the
         * ad or leaving full screen removes the entity, so its row disappears.
         */
        private View createAdView(List<ItemEntity.AdEntity> list, final ShortVideoEntity entity) {
            return AdViews.createConfiguredAdView(DetailSegmentAdapter.this.context, entity.hashCode(), null, new AdListener2() {
                @Override
                public void onExitFullWindow() {
                    super.onExitFullWindow();
                    removeAd(entity);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.w("info", "点击原生广告关闭");
                    removeAd(entity);
                }

                @Override
                public void onAdDataReceived(AdDataEntity adDataEntity, View adView) {
                    super.onAdDataReceived(adDataEntity, adView);
                }

            }, list, 9, 7, "detail", "shortvideo", true);
        }
    }

    /**
     * Drops the cache entry and then removes the entity by equals from the shared list. The
     * removal result is only logged, and the redraw happens either way.
     */
    private void removeAd(ShortVideoEntity entity) {
        if (null != entities && null != entity) {
            viewCache.remove(entity.hashCode());
            boolean result = entities.remove(entity);
            notifyDataSetChanged();//移除广告时要刷新剧集列表
            Log.w("info", "-->> 相关视频手动删除广告 " + (result ? "成功" : "失败"));
        }
    }
}
