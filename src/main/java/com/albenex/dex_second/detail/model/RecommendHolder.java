/*
 * Binds one recommendation card: poster, title, pay badge, coin prices and a bottom description,
 * and forwards taps to a RecommendCallback with an optional click report. The constructor fixes
 * the poster height and the strike-through style once, and bind can run again to reuse the card
 * for another entry.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.dex_second.bean.details.RecommendListEntity;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.albenex.util.TagResources;
import com.prinomex.yingshigame.glide.KmGlide;

public class RecommendHolder extends RecyclerView.ViewHolder {

    ImageView picture;
    TextView nameText;
    private TextView topTag;
    private TextView bottomRight;
    private TextView curPrice;
    private TextView originalPrice;
    /**
     * Section title set by the owner before bind; when it is empty, taps skip the statistics
     * report.
     */
    String categoryName;

    RecommendHolder(View itemView) {
        super(itemView);
        picture = (ImageView) itemView.findViewById(R.id.detail_rec_item_pic_video);
        nameText = (TextView) itemView.findViewById(R.id.detail_rec_item_name);
        topTag = (TextView) itemView.findViewById(R.id.detail_rec_item_pic_top_tag);
        bottomRight = (TextView) itemView.findViewById(R.id.detail_rec_item_pic_bottom_right);
        curPrice = (TextView) itemView.findViewById(R.id.detail_rec_item_cur_price);
        originalPrice = (TextView) itemView.findViewById(R.id.detail_rec_item_original_price);
        // The original price is drawn struck through, next to the current price.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线穿透文本
        int height = ScreenLayout.getLandscapeHeight(MyApplicationLike.mContext);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picture
                .getLayoutParams();
        // The poster height comes from a screen-based landscape height, so every card's image has
        // the same height whatever the picture size.
        params.height = height;
        picture.setLayoutParams(params);
    }

    @SuppressLint("SetTextI18n")
    public void bind(final RecommendCallback callback, final RecommendListEntity entity, final int position) {
        // Loads the poster from the entry's URI, with a default logo as the placeholder.
        KmGlide.setImageAutoUri(itemView.getContext(), picture, Uri.parse(entity.getPic()),
                R.drawable.ys_channel_gv_item_default_logo);
        nameText.setText(entity.getTitle());
        if (entity.getPayinfo() != null) {
            TagResources.setPayBadge(entity.getPayinfo().getFlag(), entity.getPayinfo().getTips(), topTag);
            // A negative coin on either side hides both prices, for example original 10 with coin
            // -1.
            if (entity.getPayinfo().getOriginal_coin() < 0 || entity.getPayinfo().getCoin() < 0) {
                originalPrice.setVisibility(View.GONE);
                curPrice.setVisibility(View.GONE);
            } else {
                curPrice.setVisibility(View.VISIBLE);
                originalPrice.setText(entity.getPayinfo().getOriginal_coin() + "影币");
                curPrice.setText(entity.getPayinfo().getCoin() + "影币");
                // Equal prices show only the current one; original 10 and coin 6 show "10影币"
                // struck through beside "6影币".
                if (entity.getPayinfo().getOriginal_coin() == entity.getPayinfo().getCoin()) {
                    originalPrice.setVisibility(View.GONE);
                } else {
                    originalPrice.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without pay info, the badge and both prices are hidden.
            topTag.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
            curPrice.setVisibility(View.GONE);
        }

        // A description of one character or less is hidden with INVISIBLE, which keeps its space
        // in the layout.
        if (entity.getDescription() != null
                && entity.getDescription().length() > 1) {
            bottomRight.setVisibility(View.VISIBLE);
            bottomRight.setText(entity.getDescription());
        } else {
            bottomRight.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback fires first; the report uses a 1-based position, so index 0 is
                // reported as 1.
                callback.onRecommendSelected(entity.getId(), entity.getMedia());
                if (!StringUtils.isNullOrEmpty(categoryName)) {
                    EventStatistics.reportDetailContentClick(MyApplicationLike.mContext,
                            entity.getMedia(), categoryName, entity.getTitle(), position + 1, entity.getId());
                }
            }
        });
    }

}
