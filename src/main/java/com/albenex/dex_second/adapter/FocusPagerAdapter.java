/*
 * Feeds a looping banner pager. Focus entries are first filtered: live-stream entries are tagged
 * or dropped depending on AppUtils.isSdkAboveTen, and the remaining entries become full-width
 * pages. The page count is Integer.MAX_VALUE once there are two or more entries, and each page
 * index is reduced modulo the list size. Normal entries are drawn by FocusViewHolder objects that
 * destroyItem passes back through recycledHolders, while ad entries share one cached ad view built
 * by AdManager. A row of indicator dots in dotContainer mirrors the list and is recoloured by
 * selectDot; if the ad fails, the listener deletes the ad entry, rebuilds the dots and refreshes
 * the pager.
 */
package com.albenex.dex_second.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.ad.AdManager;
import com.albenex.bean.ChannelInfo;
import com.albenex.bean.ItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.AdViews;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.ScreenUtils;
import com.albenex.util.TagResources;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 焦点图视图页适配器
 */
public class FocusPagerAdapter extends PagerAdapter {
    private Context context;
    private int screenWidth = 0;
    private int bannerHeight = 0;
    /**
     * Each FocusViewHolder root gets these parameters: full screen width by bannerHeight.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Indicator views in the same order as focusList, rebuilt by initDots when the list changes.
     */
    private List<View> dots = new ArrayList<View>();
    private List<IndexEntity.InfoEntity.FocusEntity> focusList = new ArrayList<IndexEntity.InfoEntity.FocusEntity>();
    /**
     * Holders of pages removed by destroyItem, waiting to be rebound by instantiateItem.
     */
    private List<FocusViewHolder> recycledHolders = new ArrayList<FocusViewHolder>();

    /**
     * The single ad page view, created for the first ad entry met and reused for any later ad
     * position.
     */
    private View adView = null;
    private LinearLayout dotContainer = null;
    private int currentIndex = 0;
    /**
     * On failure the ad entry is removed from the banner; success is only logged.
     */
    private AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdFailed() {
            super.onAdFailed();
            Log.e("info", "广告请求失败，焦点图");
            removeAdItem();
        }

        @Override
        public void onShowForAd() {
            super.onShowForAd();
            Log.e("info", "广告请求成功，焦点图");
        }
    };
    private String channelName;

    public FocusPagerAdapter(Context context, List<IndexEntity.InfoEntity.FocusEntity> focusList, LinearLayout dotContainer) {
        this.context = context;
        this.dotContainer = dotContainer;

        // The context must be an Activity, since the cast reads the display width from its window
        // manager.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Keeps a width-to-height ratio of 2.28; a 1080-pixel-wide screen gives 1080 / 2.28 =
        // 473.68, truncated to 473 pixels.
        bannerHeight = (int) (screenWidth / 2.28);
        layoutParams = new ViewGroup.LayoutParams(screenWidth, bannerHeight);

        // dotContainer is assigned before this call so setFocusList can build the dots during
        // construction.
        setFocusList(focusList);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 初始化指示器
     *
     * @param dotContainer 指示器所在界面布局
     */
    public void initDots(LinearLayout dotContainer) {
        this.dotContainer = dotContainer;

        // Old dots leave both the layout and the list so both end up the same length as focusList.
        dotContainer.removeAllViews();
        dots.clear();

        // Each dot is a thin bar 7 dp wide and 1.5 dp high with a 1.5 dp left margin, converted to
        // pixels once before the loop.
        final int dotWidth = ScreenUtils.dpToPx(context, 7f);
        final int dotHeight = ScreenUtils.dpToPx(context, 1.5f);
        final int dotMargin = ScreenUtils.dpToPx(context, 1.5f);
        final int num = focusList.size();
        for (int i = 0; i < num; i++) {
            ImageView img = new ImageView(context.getApplicationContext());
            // 设置背景颜色
            img.setBackgroundColor(context.getResources().getColor(
                    R.color.dot_unselect));
            // 创建布局参数
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = dotWidth;// 设置宽度
            lp.height = dotHeight;// 设置高度
            lp.leftMargin = dotMargin;

            lp.rightMargin = 0;// 设置右边界
            lp.weight = 1;// 设置权重
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            // 将布局参数应用到图片上，让布局参数生效
            dotContainer.addView(img, lp);
            // The first dot starts highlighted, matching the pager's first page.
            if (i == 0) {
                img.setBackgroundColor(context.getResources().getColor(
                        R.color.color3097fd));
            }
            // 将创建成功的ImageView对象添加到dots集合中
            dots.add(img);
        }
    }

    /**
     * 高亮指示器
     *
     * @param position 当前页位置
     */
    public void selectDot(final int position) {
        // Guards the modulo below against division by zero and dot 0 against an empty dot list.
        if (focusList.size() == 0 || dots.isEmpty()) {
            return;
        }
        // Maps the looping pager position onto the list; with 3 entries, position 5 gives 5 % 3 =
        // 2.
        int pos = position % focusList.size();
        highlightDot(pos);
        // highlightDot only colours dots from index 1 on, so dot 0 is set here: highlighted for
        // index 0, plain otherwise.
        if (pos != 0) {
            dots.get(0).setBackgroundColor(
                    context.getResources().getColor(R.color.dot_unselect));
        } else {
            dots.get(0).setBackgroundColor(
                    context.getResources().getColor(R.color.color3097fd));
        }

    }

    private void highlightDot(int position) {
        int size = dots.size();
        // A position past the last dot changes no colours.
        if (position >= size) {
            return;
        }

        // Starts at 1 because selectDot colours dot 0 itself.
        for (int i = 1; i < size; i++) {
            if (position == i) {
                dots.get(i).setBackgroundColor(
                        context.getResources().getColor(R.color.color3097fd));
            } else {
                dots.get(i).setBackgroundColor(
                        context.getResources().getColor(R.color.dot_unselect));
            }

        }
    }

    /**
     * 设置要显示的焦点图数据
     *
     * @param newData
     */
    public void setFocusList(List<IndexEntity.InfoEntity.FocusEntity> newData) {
        //先清空数据
        recycledHolders.clear();
        // Because focusList is emptied first, passing focusList itself as newData would leave the
        // banner empty.
        focusList.clear();
        List<IndexEntity.InfoEntity.FocusEntity> data = filterFocusList(newData);
        focusList.addAll(data);
        // Dots are built only for two or more entries, so a single banner shows no indicator.
        if (dotContainer != null && focusList.size() > 1) {
            initDots(dotContainer);
        }
        // With getItemPosition returning POSITION_NONE, this refresh makes the pager recreate each
        // page from the new list.
        notifyDataSetChanged();
    }

    private List<IndexEntity.InfoEntity.FocusEntity> filterFocusList(List<IndexEntity.InfoEntity.FocusEntity> newData) {
        // When AppUtils.isSdkAboveTen is true, live entries stay and are tagged; otherwise they
        // are removed.
        return AppUtils.isSdkAboveTen() ? markLive(newData) : excludeLive(newData);
    }

    /** 屏蔽掉直播类直播焦点、假直播 */
    @NonNull
    private List<IndexEntity.InfoEntity.FocusEntity> excludeLive(List<IndexEntity.InfoEntity.FocusEntity> newData) {
        // Builds a new list and leaves the caller's list unchanged.
        List<IndexEntity.InfoEntity.FocusEntity> appData = new ArrayList<>();
        for (IndexEntity.InfoEntity.FocusEntity item : newData) {
            if (!"zb".equals(item.getMedia())) {
                appData.add(item);
            }
        }
        return appData;
    }

    @NonNull
    private List<IndexEntity.InfoEntity.FocusEntity> markLive(List<IndexEntity.InfoEntity.FocusEntity> data) {
        // Changes the entities in place and returns the same list; the "zb" tag name is what
        // FocusViewHolder.bind later checks for a tag icon.
        for (IndexEntity.InfoEntity.FocusEntity entity : data) {
            if ("zb".equals(entity.getMedia())) {
                entity.setTag_name("zb");
            }
        }
        return data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The recycled list is emptied first, so at most one holder, the one from the page
            // just destroyed, waits for reuse.
            recycledHolders.clear();
            // Only holder-backed pages are removed and recycled; the ad page, tagged with the
            // string "ad", stays in the container until instantiateItem detaches it.
            if (((View) object).getTag() != null && ((View) object).getTag() instanceof FocusViewHolder) {
                FocusViewHolder holder = (FocusViewHolder) ((View) object).getTag();
                recycledHolders.add(holder);
                container.removeView((View) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // No entries give no pages, and one entry gives a single page that does not loop.
        if (focusList == null || focusList.size() == 0) {
            return 0;
        }
        if (focusList.size() == 1) {
            return focusList.size();
        }

        // Two or more entries give an effectively endless page count; instantiateItem maps each
        // position back with a modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 刷新视图
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    @TargetApi(21)
    public Object instantiateItem(ViewGroup container, int position) {
        // Reduces the looping position to a list index; with 4 entries, page 10 shows entry 10 % 4
        // = 2.
        position = position % focusList.size();
        final IndexEntity.InfoEntity.FocusEntity entity = focusList.get(position);

        View view = null;
        if (entity != null) {
            String type = entity.getMedia();
            if (ContentType2.TYPE_AD.equals(type)) {
                // The ad view is built once; later calls detach it from whatever parent still
                // holds it so it can be added again.
                if (adView == null) {
                    adView = createAdView(entity);
                } else {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                }
                view = adView;
                // The string tag keeps destroyItem from treating this page as a recyclable holder.
                view.setTag("ad");
            } else {
                FocusViewHolder holder = null;
                // A page is inflated only when no recycled holder is waiting; otherwise the
                // waiting holder's root view is rebound.
                if (recycledHolders.size() == 0) {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.ys_item_pager_image, null);
                    holder = new FocusViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = recycledHolders.remove(0);
                    view = holder.getRootView();

                }
                if (holder != null) {
                    holder.bind(entity);
                }
            }

        }

        // Removing first keeps a view that is already a child of the container from being added
        // twice; the page is then inserted at index 0.
        container.removeView(view);
        container.addView(view, 0);
        return view;
    }

    private View createAdView(IndexEntity.InfoEntity.FocusEntity entity) {
        View vw = null;
        // Gives null unless the entity carries an ad item with an ad list and AdViews returns a
        // manager.
        ItemEntity itemEntity = entity.getAds();
        if (itemEntity != null) {
            String channel = itemEntity.getPage();
            String position = itemEntity.getPosition();
            List<ItemEntity.AdEntity> ads = itemEntity.getAdList();
            if (ads != null) {
                AdManager manager = AdViews.createAdBuilder(context, adListener, ads, channel, position);
                if (manager != null) {
                    vw = manager.getAdView();
                }
            }
        }
        return vw;
    }

    /**
     * 移除广告项
     */
    private void removeAdItem() {
        IndexEntity.InfoEntity.FocusEntity adTemp = null;
        // Only the first ad entry is removed, matching the single shared adView.
        for (IndexEntity.InfoEntity.FocusEntity item : focusList) {
            if (ContentType2.TYPE_AD.equals(item.getMedia())) {
                adTemp = item;
                break;
            }
        }
        if (adTemp != null) {
            focusList.remove(adTemp);
        }

        // Dots are rebuilt for the shorter list even when it now holds one entry.
        if (dotContainer != null) {
            initDots(dotContainer);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the pager destroy and recreate all pages on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * 焦点图视图持有者
     */
    class FocusViewHolder {
        View rootView;
        ImageView imageView;
        ImageView tagView;

        TextView titleView;
        TextView rightTopView;

        public FocusViewHolder(View rootView) {
            this.rootView = rootView;
            imageView = (ImageView) rootView.findViewById(R.id.image);
            tagView = (ImageView) rootView.findViewById(R.id.tag);
            titleView = (TextView) rootView.findViewById(R.id.rec_banner_tv_title);
            rightTopView = (TextView) rootView.findViewById(R.id.rec_focus_top_right);
            rootView.setLayoutParams(layoutParams);
        }

        public View getRootView() {
            return rootView;
        }

        public void bind(final IndexEntity.InfoEntity.FocusEntity entity) {
            String picUrl = entity.getPic();
            // Without a picture URL the default banner image is set directly, replacing any image
            // left from the holder's previous entity.
            if (!TextUtils.isEmpty(picUrl)) {
                KmGlide.setImageUri(context, imageView, Uri.parse(picUrl), R.drawable.ys_channel_banner_default_img);
            } else {
                imageView.setImageResource(R.drawable.ys_channel_banner_default_img);
            }

            String shortTitle = entity.getDescription();
            // The description is preferred as the caption; the title is used only when the
            // description is empty.
            if (TextUtils.isEmpty(shortTitle)) {
                titleView.setText(entity.getTitle());
            } else {
                titleView.setText(shortTitle);
            }

            // 设置视频上视频标识角标
            String tips = entity.getTips();
            String tipsType = entity.getFlag();
            // The badge needs both tips text and a flag, and the flag must be numeric text because
            // it is parsed as an int for TagResources.setPayBadge.
            if (TextUtils.isEmpty(tips) || TextUtils.isEmpty(tipsType)) {
                rightTopView.setVisibility(View.GONE);
            } else {
                rightTopView.setVisibility(View.VISIBLE);
                TagResources.setPayBadge(Integer.parseInt(tipsType), tips, rightTopView);
            }


            // Routes clicks by media type: topics and curated channels open channel screens, web
            // types open pages, live entries go nowhere, sign-in and activity types go through
            // Navigator, the million-winner type only records a statistic, and other types open
            // DetailsFragmentActivity.
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ContentType2.TYPE_TOPIC.equals(entity.getMedia())) {// 专题
                        String title =  entity.getTitle();
                        Navigator.openCustomChannel(context, title, entity.getId() + "");
                    } else if (ContentType2.TYPE_OTHER.equals(entity.getMedia())
                            || ContentType2.TYPE_WEB.equals(entity.getMedia())) {// h5
                        Navigator.openWebPage(context, entity.getUrl());
                    } else if (ContentType2.TYPE_LIVE.equals(entity.getMedia())) {//直播
                        // 直播不做跳转
                    } else if (ContentType2.TYPE_CUSTOM.equals(entity.getMedia())) {//精选
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.setName(entity.getTitle());
                        channelInfo.setSearch(entity.getId()+"");
                        Intent intent = new Intent(context, CustomChannelActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("channleData", channelInfo);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (ContentType2.TYPE_SHORT_VIDEO.equals(entity.getMedia())) { // 短视频

                        Intent intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvId", entity.getId());
                        intent.putExtra("TvType", ContentType2.TYPE_SHORT_VIDEO);
                        context.startActivity(intent);

                        // 签到
                    } else if (ContentType2.TYPE_SIGN.equals(entity.getMedia())) {
                        Navigator.openSignAction(context);
                    } else if (ContentType2.TYPE_HD.equals(entity.getMedia())) {
                        Navigator.openWebPageWithAction(context, entity.getUrl(), entity.getHd());
                    } else if (ContentType2.TYPE_BWYJ.equals(entity.getMedia())) {//百万赢家
                        EventStatistics.reportMillionFocus(context, channelName);
                    } else {
                        Intent intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvId", entity.getId());
                        intent.putExtra("TvType", entity.getMedia());
                        context.startActivity(intent);
                    }
                    // Runs after every branch, so each banner click is recorded under the
                    // adapter's channelName.
                    EventStatistics.reportMainFocus(context, channelName, entity.getTitle());
                }
            });

            // The tag icon shows only for a non-empty tag name that TagResources.hasTagIcon
            // accepts; otherwise it is removed from layout.
            if (!TextUtils.isEmpty(entity.getTag_name()) && TagResources.hasTagIcon(entity.getTag_name())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setImageResource(TagResources.getTagIcon(entity.getTag_name()));
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        /**
         * Drops the image and background drawables of both image views.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void recycle() {

            if (imageView != null) {
                imageView.setImageResource(0);
                imageView.setBackground(null);
            }

            if (tagView != null) {
                tagView.setImageResource(0);
                tagView.setBackground(null);
            }
        }
    }
}
