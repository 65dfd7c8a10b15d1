/*
 * Shows channel content as a three-column grid inside a list. Each list row is one inflated layout
 * holding three cells, and getItemView binds items 3p, 3p+1 and 3p+2 of the item list into row p.
 * ChannelRowHolder is stored as the row view's tag, so recycled rows reuse their three
 * ChannelItemHolder cells. Each cell draws one entity and attaches a ChannelItemClickListener,
 * which reports statistics, checks the network, then opens either a web page or the details
 * activity.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.common.FilterEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenLayout;
import com.albenex.util.TagResources;
import com.prinomex.yingshigame.glide.KmGlide;

/**
 * 频道内容3x3样式列表适配器
 */
public class ChannelGridAdapter extends BaseListAdapter<FilterEntity.ListEntity> {

    public ChannelGridAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        // Rounds the item count up to whole rows of three so a partial last row still appears; 7
        // items give 7/3 = 2 plus 1 = 3 rows, while 6 items give exactly 2.
        return getItems().size() % 3 > 0 ? getItems().size()/3+1 : getItems().size()/3;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ChannelRowHolder holder;
        // A row is inflated only when no recycled view is offered; the holder constructor tags the
        // new view, which is what makes the getTag cast in the else branch valid.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_channel_filter_item_3x, null);
            holder = new ChannelRowHolder(context,convertView);
        } else {
            holder = (ChannelRowHolder) convertView.getTag();
        }

        final int size = getItems().size();
        // Row p starts at item 3p; with 7 items, row 2 puts item 6 in the left cell, and the
        // middle and right indexes 7 and 8 fall past the end and are hidden.
        int pos = position * 3;
        if(pos < size) {
            FilterEntity.ListEntity item = items.get(pos);
            holder.leftItem.bind(item, new ChannelItemClickListener(item));
        }

        ++pos;
        if (pos < size) {
            FilterEntity.ListEntity item = items.get(pos);
            holder.middleItem.bind(item, new ChannelItemClickListener(item));
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells stay
            // in their columns.
            holder.middleItem.setItemVisibility(View.INVISIBLE);
        }

        ++pos;
        if (pos < size) {
            FilterEntity.ListEntity item = items.get(pos);
            holder.rightItem.bind(item, new ChannelItemClickListener(item));
        } else {
            holder.rightItem.setItemVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    final  class ChannelItemHolder {
        View rootView;
        ImageView logoView;
        TextView titleView;
        TextView introView;
        TextView descView;
        TextView rightTopView;

        ChannelItemHolder(View view) {
            rootView = view;
            logoView = (ImageView) view.findViewById(R.id.channel_filter_item_comm_3x_logo);
            titleView = (TextView) view.findViewById(R.id.channel_filter_item_comm_3x_title);
            introView = (TextView) view.findViewById(R.id.channel_filter_item_comm_3x_intro);
            descView = (TextView) view.findViewById(R.id.channel_filter_item_comm_3x_desc);
            rightTopView = (TextView) view.findViewById(R.id.channel_filter_item_comm_3x_righttop);
            // The description view is never filled; it starts invisible here, and each
            // setItemVisibility call then sets it to GONE.
            view.findViewById(R.id.channel_filter_item_comm_3x_desc).setVisibility(View.INVISIBLE);
        }

        public void bind(FilterEntity.ListEntity item, View.OnClickListener clickListener) {
            if (item != null) {
                setItemVisibility(View.VISIBLE);
                String picUrl = item.getPic();
                KmGlide.setImageAutoUri(context, logoView, Uri.parse(picUrl), R.drawable.ys_channel_gv_item_default_logo);
                titleView.setText(item.getTitle());
                introView.setText(item.getDescription());
                String tagName = item.getRight_tag_name();
                // The corner badge appears only when the entity names a tag and TagResources maps
                // it to a non-zero text resource (tmp[0]) and background resource (tmp[1]);
                // otherwise the badge is removed from layout.
                if (TextUtils.isEmpty(tagName)) {
                    rightTopView.setVisibility(View.GONE);
                } else {
                    int[] tmp = TagResources.getPayBadgeResources(tagName);
                    if (tmp == null || tmp[0] == 0 || tmp[1] == 0) {
                        rightTopView.setVisibility(View.GONE);
                    } else {
                        rightTopView.setVisibility(View.VISIBLE);
                        rightTopView.setText(tmp[0]);
                        rightTopView.setBackgroundResource(tmp[1]);
                    }
                }
                // The listener is set again on every bind so a recycled cell does not keep the
                // click target of the entity it showed before.
                rootView.setOnClickListener(clickListener);
            } else {
                setItemVisibility(View.INVISIBLE);
            }
        }

        public void setItemVisibility(int visibility) {
            logoView.setVisibility(visibility);
            titleView.setVisibility(visibility);
            introView.setVisibility(visibility);
            descView.setVisibility(View.GONE);
            // Only hiding touches the badge and the click listener, and the listener is cleared so
            // a blank cell ignores taps; when showing, bind sets both itself right after this
            // call.
            if (visibility != View.VISIBLE) {
                rightTopView.setVisibility(visibility);
                rootView.setOnClickListener(null);
            }
        }
    }

    class ChannelRowHolder {
        private ChannelItemHolder leftItem;
        private ChannelItemHolder middleItem;
        private ChannelItemHolder rightItem;

        public ChannelRowHolder(Context context, View view) {
            // Storing the holder as the row's tag lets getItemView recover it from a recycled
            // convertView.
            view.setTag(this);

            RelativeLayout left = (RelativeLayout) view.findViewById(R.id.channel_filter_item_3x_left);
            RelativeLayout mid = (RelativeLayout) view.findViewById(R.id.channel_filter_item_3x_mid);
            RelativeLayout right = (RelativeLayout) view.findViewById(R.id.channel_filter_item_3x_right);
            // One LayoutParams object sizes all three logos to a third of the screen width by the
            // landscape height from ScreenLayout.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ScreenLayout.getThreeColumnWidth(context), ScreenLayout.getLandscapeHeight(context));

            leftItem = new ChannelItemHolder(left);
            leftItem.logoView.setLayoutParams(rllp);


            middleItem = new ChannelItemHolder(mid);
            middleItem.logoView.setLayoutParams(rllp);


            rightItem = new ChannelItemHolder(right);
            rightItem.logoView.setLayoutParams(rllp);
        }
    }

    private class ChannelItemClickListener implements View.OnClickListener {
        FilterEntity.ListEntity item;

        ChannelItemClickListener(FilterEntity.ListEntity item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            final String mediaType = item.getMedia();
            // A null or empty media type is looked up as an empty string, and a null title is sent
            // as empty text, so the statistics array holds no null.
            String media = ContentType2.getTypeLabel(TextUtils.isEmpty(mediaType) ? "" : mediaType);
            // The click is reported before the network check, so it is counted even when no
            // navigation follows.
            EventStatistics.reportFreeClick(context, 2, new String[]{
                    media, item.getId() + "", item.getTitle() == null ? "" : item.getTitle()
            });
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                Toast.makeText(context, "没有可用网络!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            if (item != null) {

                String tvType = item.getMedia();
                int tvId = item.getId();
                // Entities whose is_web is "1" open a web page through Navigator; all others start
                // DetailsFragmentActivity with the id and media type as the TvId and TvType
                // extras.
                if ("1".equals(item.getIs_web())) {
                    Navigator.openWebWithStats(context, item.getWebUrl(), item.getMedia(),
                            item.getTitle());
                } else {
                    intent.setClass(context, DetailsFragmentActivity.class);
                    intent.putExtra("TvId", tvId);
                    intent.putExtra("TvType", tvType);

                    context.startActivity(intent);
                }
            }
        }
    }
}
