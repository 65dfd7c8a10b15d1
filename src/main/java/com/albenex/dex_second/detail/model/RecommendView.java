/*
 * Shows a titled section of up to six recommendation cards in one of three modes: sale, similar
 * recommendations or a custom list chosen by index. bindInfoRange picks the list and title for the
 * mode and may swap one recommend entry for an ad placeholder; refreshItems then binds or hides
 * the six prebuilt holders. A header tap passes the mode and custom entry to the
 * CustomVideoActionListener and reports a click. Card taps go to the RecommendCallback given
 * through setListener.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.RecommendListEntity;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdViews;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 影片推荐view
 */
public class RecommendView extends DetailListController.DetailItem {

    /**
     * Mode values passed to bindInfoRange; refreshItems also treats entry mode type 1 as a plain
     * card and type 2 as an ad slot.
     */
    static final int MODE_SALE = 1;
    static final int MODE_RECOMMEND = 2;
    static final int MODE_CUSTOM = 3;

    private final Context context;
    private DetailListController.CustomVideoActionListener listener;
    private RecommendCallback detailListener;

    private View rootView;
    private RelativeLayout topLayout;
    private TextView titleText;
    /**
     * Six holders are built once in inflateView, one for each fixed card slot in the layout.
     */
    private List<RecommendHolder> holders = new ArrayList<>();

    /**
     * Starts empty, so refreshing before any bind hides every card.
     */
    private List<RecommendListEntity> items;

    private int mode;
    /**
     * Set only in custom mode; other modes keep whatever was set before, which is null at first.
     */
    private CustomVideoEntity customVideo;
    private String media;

    int displayMode = 0;    //当前的展示模式

    RecommendView(Context context) {
        this.context = context;
        items = new ArrayList<>();
        init();
    }

    private void init() {
        inflateView();
        bindClicks();
    }

    @Override
    public void bindInfoRange(InfoEntity info, int mode, int idx) {
        this.mode = mode;
        media = info.media;

        displayMode = mode;

        switch (mode) {
            case MODE_RECOMMEND:
                items = info.getRecommend_list();

                AdListEntity.InfoEntity mInfo = AdListEntity.getInstance().getInfo();
                if (mInfo != null) {
                    AdListEntity.InfoEntity.DetailEntity detailEntity = mInfo.getDetail();
                    if (detailEntity != null) {
                        ItemEntity itemEntity = detailEntity.getLikeness();
                        // The ad placeholder replaces an entry only when the ad config has a
                        // likeness item and the list has more than four entries.
                        if (itemEntity != null && items.size() > 4) {
                            RecommendListEntity model = new RecommendListEntity();
                            model.setModeType(MODE_RECOMMEND);
                            int addPosition = itemEntity.getStart_pos();
                            // An out-of-range start position falls back to 3: with 8 entries, a
                            // start of 10 replaces index 3 and a start of 2 replaces index 2.
                            if (addPosition >= items.size()) {
                                addPosition = 3;
                            }
                            // Removing and then adding at the same index swaps the entry and keeps
                            // the list size.
                            items.remove(addPosition);
                            items.add(addPosition, model);
                        }
                    }
                }
                titleText.setText("类似推荐");
                break;
            case MODE_SALE:
                titleText.setText("限时优惠");
                items = info.getSale_media_list();
                break;
            case MODE_CUSTOM:
                // No custom lists, or an index past the end, skips the update and leaves items,
                // title and customVideo from the previous bind.
                if (StringUtils.isEmptyList(info.getCustom_list()) || idx >= info.getCustom_list().size()) {
                    break;
                }
                customVideo = info.getCustom_list().get(idx);
                items = customVideo.getList();
                titleText.setText(customVideo.getTitle());
                break;
        }
        refreshItems();
    }

    @Override
    void bindParams(DetailModelHelper helper) {

    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    private void inflateView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_rec_layout, null);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.view_common_top);
        titleText = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        holders.add(new RecommendHolder(rootView.findViewById(R.id.view_rec_item1)));
        holders.add(new RecommendHolder(rootView.findViewById(R.id.view_rec_item2)));
        holders.add(new RecommendHolder(rootView.findViewById(R.id.view_rec_item3)));
        holders.add(new RecommendHolder(rootView.findViewById(R.id.view_rec_item4)));
        holders.add(new RecommendHolder(rootView.findViewById(R.id.view_rec_item5)));
        holders.add(new RecommendHolder(rootView.findViewById(R.id.view_rec_item6)));
    }

    private void refreshItems() {
        long currentTime = System.currentTimeMillis();
        // Shows at most six entries: with 8 entries slots 0 to 5 are filled, and with 2 entries
        // slots 2 to 5 are hidden.
        int displayNum = items.size() > 6 ? 6 : items.size();
        for (int i = 0; i < holders.size(); ++i) {
            if (i < displayNum) {
                RecommendListEntity item = items.get(i);
                switch (item.getModeType()) {
                    case 1:
                        // The current section title becomes the card's statistics category before
                        // binding.
                        holders.get(i).categoryName = titleText.getText().toString();
                        holders.get(i).bind(detailListener, item, i);
                        break;
                    case 2:
                        List<ItemEntity.AdEntity> infoList = AdDataHelper.getLikenessAds();
                        // Ad views replace the card's children only when likeness ads exist;
                        // otherwise the slot keeps what it showed before.
                        if (infoList != null && infoList.size() > 0) {
                            RelativeLayout rl = (RelativeLayout) holders.get(i).itemView;
                            rl.removeAllViews();
                            rl.addView(AdViews.createDetailLikenessAdView(context, infoList));
                        }
                    default:
                        break;
                }
                // Every slot within range is made visible, whatever its entry's mode type.
                holders.get(i).itemView.setVisibility(View.VISIBLE);
            } else {
                holders.get(i).itemView.setVisibility(View.GONE);
            }
        }
        // Logs how long the refresh took, in milliseconds.
        Logger.logError("gex", "rec view use time : " + (System.currentTimeMillis() - currentTime));
    }

    private void bindClicks() {
        topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // customVideo is null unless a custom list was bound; the click is reported only
                // while the title view exists.
                listener.onCustomVideoAction(mode, customVideo);
                if (titleText != null) {
                    EventStatistics.reportDetailAllClick(context,media,titleText.getText().toString());
                }
            }
        });
    }


    @Override
    protected View createView() {
        return rootView;
    }

    public void setListener(DetailListController.CustomVideoActionListener listener, RecommendCallback recommendCallback) {
        this.listener = listener;
        this.detailListener = recommendCallback;
    }

}
