/*
 * Shows recommended items in rows of three inside a ListView, with ads either in place of some
 * items or below the list. onActivityCreated copies the recommendations from the arguments, finds
 * the views, adds ad slots or a bottom ad, groups entries into rows and attaches RowAdapter. An ad
 * slot is an entry of mode type 2, and bindRow shows a new ad view in its cell. When an ad fails,
 * the first slot is replaced and every row is rebuilt, so recommendList, rowList and the adapter
 * must stay in step. The holders field is valid only for the row being bound.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.ad.AdManager;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.RecommendListEntity;
import com.albenex.dex_second.detail.callback.OnCompleteListener;
import com.albenex.dex_second.detail.callback.OnShareListener;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.util.ScreenUtils;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 使用了3列展示数据
 */
public class SerialFragment2 extends Fragment {
    private View rootView;
    private Context context;

    private ListView listView;
    private DetailsCommTitleVIew titleView;
    /**
     * Copy of the arguments' recommendations; insertAds overwrites entries with ad slots, so items
     * at those indexes are not shown.
     */
    private List<RecommendListEntity> recommendList;
    /**
     * Groups of up to three entries per ListView row, built from recommendList and refilled in
     * place after an ad fails.
     */
    private List<List<RecommendListEntity>> rowList;

    private OnShareListener serialListener;
    private OnCompleteListener fragmentListener;
    /**
     * Ad config for this page, read from the shared AdListEntity in insertAds; while it is null no
     * ad slot or bottom ad is made.
     */
    private ItemEntity likenessAd;
    /**
     * Holders of the row being bound: getView sets it, from a new row or a recycled view's tag,
     * just before bindRow reads it.
     */
    private RowHolders holders;
    String title = "类似推荐";
    /**
     * Nothing here assigns it, so it is null; a null entry in a row hides that cell in bindRow.
     */
    private RecommendListEntity placeholderEntity = null; // 占位对象

    private RowAdapter adapter = null;
    private LinearLayout bottomAdContainer;

    /**
     * Stays -1 when the config's type is absent or not a number. Value 3 selects ad slots inside
     * the grid and the native setup in createAdView; any other value puts the ad below the list.
     */
    private int adType = -1; //用于标识占位广告类型


    public static SerialFragment2 newInstance(InfoEntity info) {
        SerialFragment2 fragment = new SerialFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 等待Activity可用
        while (context == null) {
            // Spins until getActivity returns an activity, which then serves as context for
            // inflation, card sizes and ads.
            if (getActivity() != null) {
                context = getActivity();
                break;
            }
        }
    }

    @Nullable
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_serial, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: insertAds needs recommendList and the bottom container found by
        // initViews, buildRowList needs the slots from insertAds, and the adapter needs rowList.
        loadRecommendList();
        initViews();
        initContent();
        setupTitleAndList();
    }

    private void loadRecommendList() {
        InfoEntity infoEntity = getArguments().getParcelable("info");
        ArrayList<RecommendListEntity> list = null;
        // Without the info or its recommendation list the list is empty, which later gives zero
        // rows.
        if (infoEntity != null && infoEntity.getRecommend_list() != null) {
            list = infoEntity.getRecommend_list();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Copied so ad slots can overwrite entries without touching the entity's list.
        recommendList = new ArrayList<>();
        recommendList.addAll(list);
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.fragment_serial_listview);
        titleView = (DetailsCommTitleVIew) rootView.findViewById(R.id.custom_title);
        bottomAdContainer = (LinearLayout) rootView.findViewById(R.id.frag_serial_bottom_ad_container);

        // An empty click listener makes the root clickable, so touches on its empty parts stop
        // here instead of reaching views below.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initContent() {
        insertAds();
        rowList = buildRowList();
    }

    // 根据当前的recommendList来构建rowList
    private ArrayList buildRowList() {
        ArrayList<List<RecommendListEntity>> rowList = new ArrayList<>();
        // Rows are the entry count divided by three, rounded up: 7 entries give 3 rows, [0,1,2],
        // [3,4,5] and [6]; 0 entries give none. Only the last row can be short.
        int size = recommendList.size();

        // 每行最多3个数据，计算行数
        int rows = size == 0 ? 0 : (size % 3 == 0 ? size / 3 : size / 3 + 1);

        // 每3个数据为一组，存入2维数据中
        for (int position = 0; position < rows; position++) {
            List<RecommendListEntity> rowItem = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (position * 3 + i < recommendList.size()) {
                    rowItem.add(recommendList.get(position * 3 + i));
                }
            }
            rowList.add(rowItem);
        }
        return rowList;
    }

    // 根据服务器获取的数据，来插入类似广告
    private void insertAds() {
        AdListEntity tmp = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = tmp.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.DetailEntity detail = info.getDetail();

            if (detail != null) {
                // Any absent level of the config leaves the list unchanged and adds no bottom ad.
                likenessAd = detail.getLikeness();
                if (likenessAd != null) {
                    // 获取广告数据
                    String step = likenessAd.getStep();
                    // A step that is not a number leaves interval at 0, so only one ad slot is
                    // placed.
                    int interval = 0;
                    try {
                        interval = Integer.parseInt(step);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    //广告类型
                    String strAdType = likenessAd.getAdtype();
                    try {
                        adType = Integer.parseInt(strAdType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    if (likenessAd != null && 3 == adType) {
                        // 广告类型为3时，在列表中插入占位数据
                        if (recommendList.size() > 4) {
                            // 数据不超过4条时不插入广告
                            RecommendListEntity adEntity = new RecommendListEntity();
                            // Ad slots replace items rather than being inserted, so the list
                            // length stays the same. Example with 12 entries, start 2 and step 3:
                            // slots go to index 2 and then every fourth index, 6 and 10.
                            adEntity.setModeType(2);
                            int adPosition = likenessAd.getStart_pos();
                            // A start at or past the end falls back to index 3, which exists
                            // because the list has more than 4 entries.
                            adPosition = adPosition < recommendList.size() ? adPosition : 3; // 越界时使用默认位置3
                            recommendList.set(adPosition, adEntity);
                            if (interval > 0) {
                                for (int pos = adPosition + interval + 1; pos < recommendList.size(); pos += (interval + 1)) {
                                    RecommendListEntity tmpEntity = new RecommendListEntity();
                                    tmpEntity.setModeType(2);
                                    recommendList.set(pos, tmpEntity);
                                }
                            }
                        }
                    } else { // 否则，底部展示广告
                        // Also reached when the ad type could not be parsed; the new ad view
                        // replaces anything already in the container below the list.
                        List<ItemEntity.AdEntity> adList = getAdList();
                        if (adList != null && adList.size() > 0) {
                            View adView = createAdView(adList);
                            bottomAdContainer.removeAllViews();
                            bottomAdContainer.addView(adView);
                        }
                    }
                }
            }
        }
    }

    private void setupTitleAndList() {
        titleView.setFunctionName(title);
        titleView.setDesContent(null);
        titleView.setBaseFragmentListener(fragmentListener);
        // RowAdapter reads rowList directly, so rowList must be built before the list view asks
        // for rows.
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
    }

    public void setSerialListener(OnShareListener serialListener) {
        this.serialListener = serialListener;
    }


    public void setFragmentListener(OnCompleteListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    /*--------------------------------------------Adapter数据绑定---------------------------------------------*/
    // 绑定子项
    private void bindRowHolders(View itemView) {
        // A new holder set is made for each newly inflated row, each card gets the three-column
        // width and card height from ScreenUtils, and the set is kept in the view's tag for reuse.
        holders = new RowHolders();
        holders.leftHolder = new RecommendItemHolder(itemView.findViewById(R.id.detail_rec_left_holder));
        holders.midHolder = new RecommendItemHolder(itemView.findViewById(R.id.detail_rec_mid_holder));
        holders.rightHolder = new RecommendItemHolder(itemView.findViewById(R.id.detail_rec_right_holder));
        holders.leftAdContainer = (LinearLayout) itemView.findViewById(R.id.left_ad_container);
        holders.rightAdContainer = (LinearLayout) itemView.findViewById(R.id.right_ad_container);
        holders.midAdContainer = (LinearLayout) itemView.findViewById(R.id.mid_ad_container);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getThreeColumnWidth(context), ScreenUtils.getCardHeight(context));
        holders.leftHolder.cardView.setLayoutParams(params); // 设置CardView宽高

        holders.midHolder.cardView.setLayoutParams(params);

        holders.rightHolder.cardView.setLayoutParams(params);
        // The module title is handed to every item holder.
        holders.leftHolder.moduleName = title;
        holders.midHolder.moduleName = title;
        holders.rightHolder.moduleName = title;
        itemView.setTag(holders);
    }

    // 绑定一行数据
    private void bindRow(int position) {
        // 先默认设置可见
        holders.leftHolder.itemView.setVisibility(View.VISIBLE);
        // All three cells start visible because a recycled row may keep visibility from an earlier
        // row; each column below hides what it does not use.
        holders.midHolder.itemView.setVisibility(View.VISIBLE);
        holders.rightHolder.itemView.setVisibility(View.VISIBLE);

        // Right, middle and left cells follow one rule: no entry or a null entry hides both item
        // and ad container, mode type 2 hides the item and shows a newly created ad view, and any
        // other entry hides the ad container and binds the item. The right cell needs a full row
        // of three.
        final List<RecommendListEntity> subList = rowList.get(position);
        int subSize = subList.size();

        // 绑定右图,第3个数据
        if (subSize == 3 && subList.get(2) != null) {
            if (2 == subList.get(2).getModeType()) {
                // 显示广告
                holders.rightHolder.itemView.setVisibility(View.GONE);
                holders.rightAdContainer.setVisibility(View.VISIBLE);

                List<ItemEntity.AdEntity> adList = getAdList();
                if (adList != null && adList.size() > 0) {
                    View view = createAdView(adList);
                    holders.rightAdContainer.removeAllViews();
                    holders.rightAdContainer.addView(view);
                }
            } else {
                if (View.GONE != holders.rightAdContainer.getVisibility()) {
                    holders.rightAdContainer.setVisibility(View.GONE);
                }
                RecommendListEntity entity = subList.get(2);
                holders.rightHolder.bindData(serialListener, entity, position);
            }
        } else {
            holders.rightHolder.itemView.setVisibility(View.GONE);
            holders.rightAdContainer.setVisibility(View.GONE);
        }

        // 绑定中图,第2个数据
        if (subSize > 1 && subList.get(1) != null) {
            if (2 == subList.get(1).getModeType()) {
                // 显示广告
                holders.midHolder.itemView.setVisibility(View.GONE);
                holders.midAdContainer.setVisibility(View.VISIBLE);
                List<ItemEntity.AdEntity> adList = getAdList();
                if (adList != null && adList.size() > 0) {
                    View view = createAdView(adList);
                    holders.midAdContainer.removeAllViews();
                    holders.midAdContainer.addView(view);
                }
            } else {
                if (View.GONE != holders.midAdContainer.getVisibility()) {
                    holders.midAdContainer.setVisibility(View.GONE);
                }
                RecommendListEntity entity = subList.get(1);
                holders.midHolder.bindData(serialListener, entity, position);
            }
        } else {
            holders.midHolder.itemView.setVisibility(View.GONE);
            holders.midAdContainer.setVisibility(View.GONE);
        }

        // 绑定左图,第1个数据
        if (subSize > 0 && subList.get(0) != null) {
            if (2 == subList.get(0).getModeType()) {
                // 显示广告
                holders.leftHolder.itemView.setVisibility(View.GONE);
                holders.leftAdContainer.setVisibility(View.VISIBLE);
                List<ItemEntity.AdEntity> adList = getAdList();
                if (adList != null && adList.size() > 0) {
                    View view = createAdView(adList);
                    holders.leftAdContainer.removeAllViews();
                    holders.leftAdContainer.addView(view);
                }
            } else {
                if (View.GONE != holders.leftAdContainer.getVisibility()) {
                    holders.leftAdContainer.setVisibility(View.GONE);
                }
                RecommendListEntity entity = subList.get(0);
                holders.leftHolder.bindData(serialListener, entity, position);
            }
        } else {
            holders.leftHolder.itemView.setVisibility(View.GONE);
            holders.leftAdContainer.setVisibility(View.GONE);
        }


    }

    // 获取AdList
    private List<ItemEntity.AdEntity> getAdList() {
        // Returns an empty list rather than null when there is no config or its ad list is empty.
        if (likenessAd != null) {
            List<ItemEntity.AdEntity> adList = likenessAd.getAdList();
            if (adList != null && adList.size() > 0) {
                return adList;
            }
        }
        return new ArrayList<>();
    }

    // 创建广告
    private View createAdView(List<ItemEntity.AdEntity> adList) {
        int adType1 = 1;
        AdManager adManager = null;
        // Ad type 3 builds a native ad of manager type 6 that can be closed; other types use
        // manager type 1. Each call makes its own AdManager, so every ad cell and the bottom
        // container get separate ads.
        if (3 == adType) {
            adType1 = 6;
            adManager = new AdManager(context, adType1, "detail","likeness");
            adManager.setNativeAdType(adType);
            adManager.setNativeAdClose(true);
        } else {
            adManager = new AdManager(context, adType1, "detail","likeness");
        }

        adManager.setAdList(adList)
                .setFilmListener(new AdListener2() {

                    @Override
                    public void onAdFailed() {
                        super.onAdFailed();
                        Log.w("info", "--展示失败广告--");
                        // A failed ad replaces an ad slot entry and rebuilds all rows.
                        replaceWithPlaceholder();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.w("info", "--手动关闭广告--");
                    }
                })
                .createAd();

        return adManager.getAdView();
    }

    // 广告展示失败时，用占位数据替换广告占位项
    private void replaceWithPlaceholder() {
        // Replaces the first ad slot entry. Nothing changes when the list holds no ad slot.
        int index = -1;
        for (int i = 0; i < recommendList.size(); i++) {
            RecommendListEntity entity = recommendList.get(i);
            if (entity != null && 2 == entity.getModeType()) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // The slot becomes the null placeholder, so after the rebuild that cell is hidden while
        // other slots keep their ads; entries keep their indexes, so rows do not shift.
        recommendList.set(index, placeholderEntity);

        // 刷新数据
        rowList.clear();
        // rowList is refilled from the updated recommendList before the adapter redraws every row.
        rowList.addAll(buildRowList());
        adapter.notifyDataSetChanged();
    }

    // 单项绑定的3列数据
    static class RowHolders {
        /**
         * One item holder and one ad container for each of the three columns of a row.
         */
        RecommendItemHolder leftHolder;
        RecommendItemHolder midHolder;
        RecommendItemHolder rightHolder;
        LinearLayout leftAdContainer;
        LinearLayout midAdContainer;
        LinearLayout rightAdContainer;
    }

    /**
     * Each ListView row is one group from rowList, and the row index doubles as the item id.
     */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rowList.size();
        }

        @Override
        public Object getItem(int position) {
            return rowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given holders once; a recycled view brings its holders
            // back from the tag, and either way holders points at them before bindRow runs.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_serial_item, null);
                bindRowHolders(convertView);
            } else {
                holders = (RowHolders) convertView.getTag();
            }
            bindRow(position);
            return convertView;
        }
    }
}
