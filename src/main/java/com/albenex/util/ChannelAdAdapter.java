/*
 * Builds and fills the advertising rows of a category list. getAdView inflates one of several row
 * layouts by the bean's view type, and each holder's bind goes to bindFloorAd or dispatchAd, which
 * pick a bind method by an ad-type code. A bind method draws data already stored on the
 * ChannelTemplateBean, reattaches a cached ad view, or starts an asynchronous request through
 * AdViews. That request's listener later stores the result on the bean and draws it only if the
 * row still shows that bean. Rendered ad views are kept in adViewCache, and closing or failing an
 * ad drops the bean's entry and notifies the AdRemoveListener set by the caller.
 */
package com.albenex.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.albenex.R;
import com.albenex.ad.NativeAdBaiduFeedView;
import com.albenex.bean.AdCustomListEntity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类页面广告适配 用于初始化各种广告位置
 **/
public class ChannelAdAdapter {
    /**
     * Context used to inflate rows, build ad views and load images; the inflater below is created
     * from it once in the constructor.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Ad views kept across rebinds, keyed by an int. bindHeaderAd, bindBannerAd and removeAd use
     * bean.hashCode(), while loadLeftAd stores under adDataEntity.getUnique(), so bindBannerAd
     * finds a stored view only when those two values match. Entries leave only through removeAd or
     * clearAdViews.
     */
    private HashMap<Integer, View> adViewCache = new HashMap<>();
    /**
     * Prefix for the per-row key built in getAdView, which appears only in the debug log.
     */
    private String adKeyPrefix = "key_ad_";
    /**
     * Optional callback told when an ad is closed or fails; while it is null, removeAd only drops
     * the cache entry.
     */
    private AdRemoveListener adRemoveListener = null;

    public ChannelAdAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Drops every cached ad view, so each row's next bind must use bean data or start a request.
     * The beans keep their init flags and stored ad data, so a bean whose request already ran does
     * not request again here.
     */
    public void clearAdViews() {
        adViewCache.clear();
    }

    /**
     * Returns the row view for an ad bean in the list-adapter pattern. With no convertView it
     * inflates a layout chosen by bean.getViewType() and creates the matching holder, which tags
     * the view with itself; otherwise it takes the holder back from the tag. In both cases the
     * holder's bind then fills the row for this bean and position.
     */
    public View getAdView(int position, View convertView, ChannelTemplateBean bean) {
        View adView = convertView;
        // For position 3 this is "key_ad_3"; it is used only in the log line below.
        String key = adKeyPrefix + position;
        AdViewHolder viewHolder = null;
        // A view type other than 11, 9, 12, 23 or 24 matches no case, so adView and viewHolder
        // stay null and null is returned.
        if (convertView == null) {
            int viewType = bean.getViewType();
            Logger.logDebug("head", "创建广告 adView :" + key + "  type: " + viewType);
            switch (viewType) {
                //通栏
                case 11:
                    // Type 11 uses the large layout with TagAdHolder, which binds through
                    // bindFloorAd with ad type 1, the banner-card path.
                    int layoutId2 = R.layout.ys_item_ad_for_large;
                    adView = inflater.inflate(layoutId2, null, false);
                    viewHolder = new TagAdHolder(adView);
                    break;
                //横幅
                case 9:
                    int layoutId3 = R.layout.ys_item_template_channel_bannerad;
                    adView = inflater.inflate(layoutId3, null, false);
                    viewHolder = new BannerAdHolder(adView);
                    // The first row hides its top spacer and later rows show it. This runs only at
                    // inflation, so a reused banner row keeps the visibility it had when it was
                    // created.
                    if (position == 0) {
                        ((BannerAdHolder) viewHolder).topLine.setVisibility(View.GONE);
                    } else {
                        ((BannerAdHolder) viewHolder).topLine.setVisibility(View.VISIBLE);
                    }
                    break;
                //双栏
                case 12:
                    int layoutRecom2x = R.layout.ys_item_recom_ad_2x;
                    adView = inflater.inflate(layoutRecom2x, null, false);
                    viewHolder = new TwoColumnAdHolder(adView);
                    break;

                // Types 23 and 24 take their ad list from the bean's item entity rather than from
                // the page and floor tables; see LargeAdHolder and HalfAdHolder.
                case 23:
                    layoutId2 = R.layout.ys_item_ad_for_large;
                    adView = inflater.inflate(layoutId2, null, false);
                    viewHolder = new LargeAdHolder(adView);
                    break;

                case 24:
                    layoutId2 = R.layout.ys_item_ad_for_half;
                    adView = inflater.inflate(layoutId2, null, false);
                    viewHolder = new HalfAdHolder(adView);
                    break;
            }
        } else {
            // A reused view whose tag is not a holder leaves viewHolder null, so it is returned
            // without being bound.
            if (convertView.getTag() instanceof AdViewHolder) {
                viewHolder = (AdViewHolder) convertView.getTag();
            }
        }
        if (viewHolder instanceof AdViewHolder) {
            viewHolder.bind(bean, position);
        }
        return adView;
    }

    /**
     * Sends a non-empty ad list to a bind method by adType: 1 banner card, 2 two-column floor, 8
     * full-width, 9 double-column, 11 header banner, 12 native left-image. Any other code, or a
     * null or empty list, leaves the row unchanged. Code 12 requires the holder to be a
     * NativeVideoHolder because of the cast.
     */
    private void dispatchAd(final AdViewHolder viewHolder, View itemView, final ChannelTemplateBean bean, List<ItemEntity.AdEntity> mAdList, int adType, int position, String page, String floor, String floorTitle) {
        if (mAdList != null && mAdList.size() > 0) {
            Log.e("info", "mAdList.size = " + mAdList.size());
            switch (adType) {
                case 1:
                    // 通栏广告
                    Log.e("info","通栏广告 mAdList.size = " + mAdList.size());
                    bindBannerAd(viewHolder, itemView, bean, mAdList, page, floor, position);
                    break;
                case 2:
                    // 2栏广告
                    bindTwoColumnAd(viewHolder, bean, mAdList, page, floor, floorTitle, position);
                    break;
                case 8:
                    // 通栏
                    bindFullWidthAd(viewHolder, itemView, bean, mAdList, page, floor, position);
                    break;
                case 9:
                    // 2栏
                    bindDoubleColumnAd(viewHolder, itemView, bean, mAdList, page, floor, position);
                    break;
                case 11:
                    // 横幅广告
                    bindHeaderAd(viewHolder, bean, mAdList, page, floor, position);
                    break;
                case 12:
                    // 原生左图
                    bindNativeLeftAd((NativeVideoHolder) viewHolder, itemView, bean, mAdList, page, floor, position);
                    break;
                default:
                    break;
            }
        }
    }

    //绑定广告 通栏 两栏广告，原生视频
    private void bindFloorAd(final AdViewHolder viewHolder, View itemView, final ChannelTemplateBean bean, int adType, int position) {
        // Finds the ad list for the bean's page and floor. The custom-channel page reads the
        // custom list singleton, and recommend, channel and rank_home read the general list
        // singleton. An unknown page or a missing info object binds nothing, so the row stays as
        // inflated.
        if (bean != null) {
            String adPage = bean.getAdPage();
            String floor = bean.getAdFloor();
            String adFloor = bean.getAdFloor();
            String title = bean.getAdFloorTiltle();
            // The constant-first equals lets a null page fall through to the general list, where
            // it matches no name and nothing is bound.
            if ("customchannel".equals(adPage)) {
                AdCustomListEntity.InfoEntity mInfoEntity = AdCustomListEntity.getInstance().getInfo();
                if (mInfoEntity != null) {
                    List<ItemEntity.AdEntity> homeADList = mInfoEntity.getCustomChannelByFloor(floor);
                    dispatchAd(viewHolder, itemView, bean, homeADList, adType, position, adPage, adFloor, title);
                }
            } else {
                AdListEntity.InfoEntity mInfoEntity = AdListEntity.getInstance().getInfo();
                if (mInfoEntity != null) {
                    if ("recommend".equals(adPage)) {
                        List<ItemEntity.AdEntity> homeADList = mInfoEntity.getRecommendByFloor(floor);
                        dispatchAd(viewHolder, itemView, bean, homeADList, adType, position, adPage, adFloor, title);
                    } else if ("channel".equals(adPage)) {
                        List<ItemEntity.AdEntity> homeADList = mInfoEntity.getChannelByFloor(floor);
                        dispatchAd(viewHolder, itemView, bean, homeADList, adType, position, adPage, adFloor, title);
                    } else if ("rank_home".equals(adPage)) {
                        List<ItemEntity.AdEntity> homeADList = mInfoEntity.getRankHomeByFloor(floor);
                        dispatchAd(viewHolder, itemView, bean, homeADList, adType, position, adPage, adFloor, title);
                    }
                }
            }
        }
    }

    //绑定原生左图广告
    private void bindNativeLeftAd(final NativeVideoHolder viewHolder, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, final String page, final String floor, final int position) {
        // Data stored on the bean by an earlier reply is drawn directly; otherwise a request
        // starts with style 11 and layout 12.
        AdDataEntity adDataEntity = bean.getLeftAdDataEntity();
        if (adDataEntity != null) {
            viewHolder.bindAd(adDataEntity);
        } else {
            loadNativeLeftAd(viewHolder, itemView, bean, mAdList, page, floor, position, 11, 12);
        }
    }

    //绑定横幅
    private void bindHeaderAd(AdViewHolder viewHolder, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, String page, String floor, final int position) {
        // The lookup is by bean hash, so rebinding the same bean moves its existing banner rather
        // than building another.
        View adView = adViewCache.get(bean.hashCode());
        if (adView == null) {
            // The factory runs only on a cache miss. If the user closes the banner, removeAd drops
            // this entry and notifies the listener.
            adView = AdViews.createSimpleAdView(context, mAdList, new AdListener2() {
                @Override
                public void onShowForAd() {
                    super.onShowForAd();
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.w("info", "手动关闭横幅");
                    removeAd(bean, position);
                }
            }, page, floor);
            // If the factory returns null, null is stored, and the next get misses again, so the
            // next bind calls the factory once more.
            adViewCache.put(bean.hashCode(), adView);
        }
        if (adView != null) {
            adView.setTag("ad");
            // A view can have only one parent, and the cached banner may still be attached to a
            // row that has been reused. Detaching it first avoids the IllegalStateException that
            // addView throws for a view that already has a parent.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            // Clearing first keeps one banner in the container when the same holder is bound
            // again.
            viewHolder.adContainer.removeAllViews();
            viewHolder.adContainer.addView(adView);
        }
    }

    //绑定通栏广告
    private void bindBannerAd(final AdViewHolder viewHolder, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, final String page, final String floor, final int position) {
        // Three cases in priority order. Stored data on the bean is drawn into the slot while the
        // container is hidden. Otherwise a cached rendered view is moved into the container and
        // the slot's own views are hidden. If neither exists, a request starts with style 8 and
        // layout 1.
        AdDataEntity adDataEntity = bean.getLeftAdDataEntity();
        View adView = adViewCache.get(bean.hashCode());
        Log.w("info","初始化原生广告 hashCode; " + bean.hashCode() + " adView; " + adView);
        viewHolder.adContainer.removeAllViews();
        if (adDataEntity != null) {
            if (viewHolder instanceof TagAdHolder) {
                ((TagAdHolder) viewHolder).setLogoVisible(true);
            }
            // INVISIBLE keeps the container's space in the layout while the slot shows the data.
            viewHolder.adContainer.setVisibility(View.INVISIBLE);
            bindAdSlot(viewHolder.slot, adDataEntity);
        } else if (adView != null && viewHolder.adContainer != null) {
            Log.w("info","reAddView "+ viewHolder.adContainer.getHeight());
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            viewHolder.adContainer.removeAllViews();
            // The cached view may still belong to the row that last showed it, so it is detached
            // before being added here.
            if (adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            if (viewHolder instanceof TagAdHolder) {
                ((TagAdHolder) viewHolder).setLogoVisible(false);
            }
            // Hides the slot's logo, title and close so only the rendered view shows;
            // setLogoVisible(false) above also hides the tag holder's own logo and tag.
            viewHolder.slot.setAdVisible(false);
            viewHolder.adContainer.addView(adView);
            // The two known rendered types are rendered again after each reattach; any other view
            // type is only added.
            if (adView instanceof NativeAdBaiduFeedView) {
                ((NativeAdBaiduFeedView)adView).render();
            }
            if (adView instanceof NativeExpressADView) {
                Log.w("info","初始化原生广告 render hashCode; " + bean.hashCode() );
                ((NativeExpressADView) adView).render();
            }
        } else {
            // The slot shows placeholders while the request runs. If a request for this bean is
            // already pending, loadLeftAd only logs.
            viewHolder.slot.setAdVisible(true);
            loadLeftAd(viewHolder.slot, itemView, bean, mAdList, page, floor, position, 8, 1, true);
        }
    }

    private void bindTwoColumnAd(final AdViewHolder viewHolder, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdListA, final String page, final String floor, final String floorTitle, final int position) {
        // Both sides receive this one copy instead of the caller's list.
        final List<ItemEntity.AdEntity> mAdList = new ArrayList<>(mAdListA);
        viewHolder.titleView.setText(floorTitle);
        // The close button removes the whole two-column floor, not one side.
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWarn("native", "2栏 手动点击关闭");
                removeAd(bean, position);
            }
        });
        // Each side is handled on its own. Stored data is drawn; otherwise that side starts its
        // own request with style 6 and layout 2, guarded by separate left and right init flags on
        // the bean.
        AdDataEntity leftAdDataEntity = bean.getLeftAdDataEntity();
        if (leftAdDataEntity != null) {
            bindAdSlot(viewHolder.leftSlot, leftAdDataEntity);
        } else {
            loadLeftAd(viewHolder.leftSlot, viewHolder.leftContainer, bean, mAdList, page, floor, position, 6, 2, false);
        }
        AdDataEntity rightAdDataEntity = bean.getRightAdDataEntity();
        if (rightAdDataEntity != null) {
            bindAdSlot(viewHolder.rightSlot, rightAdDataEntity);
        } else {
            loadRightAd(viewHolder.rightSlot, viewHolder.rightContainer, bean, mAdList, page, floor, position, 6, 2);
        }

    }

    //绑定通栏广告
    private void bindFullWidthAd(final AdViewHolder viewHolder, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, final String page, final String floor, final int position) {
        // Full-width ads use the slot and the row view, with style 8, layout 8 and the bottom
        // layout enabled.
        AdDataEntity leftAdDataEntity = bean.getLeftAdDataEntity();
        if (leftAdDataEntity != null) {
            bindAdSlot(viewHolder.slot, leftAdDataEntity);
        } else {
            Logger.logWarn("native ad", "通栏");
            loadLeftAd(viewHolder.slot, itemView, bean, mAdList, page, floor, position, 8, 8, true);
        }
    }

    /**
     * Follows the same steps as bindFullWidthAd, with style and layout 9.
     */
    private void bindDoubleColumnAd(final AdViewHolder viewHolder, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, final String page, final String floor, final int position) {
        AdDataEntity leftAdDataEntity = bean.getLeftAdDataEntity();
        if (leftAdDataEntity != null) {
            bindAdSlot(viewHolder.slot, leftAdDataEntity);
        } else {
            Logger.logWarn("native ad", "2栏");
            loadLeftAd(viewHolder.slot, itemView, bean, mAdList, page, floor, position, 9, 9, true);
        }
    }

    /**
     * Called from close buttons, listener close callbacks and failed requests. The cached view for
     * the bean is forgotten before the listener, which receives the bean and not the position, is
     * told.
     */
    private void removeAd(ChannelTemplateBean bean, int position) {
        Logger.logWarn("head", "删除hashCode: " + bean.hashCode());
        adViewCache.remove(bean.hashCode());
        if (adRemoveListener != null) {
            adRemoveListener.onAdRemoved(bean);
        }
    }

    /**
     * Draws stored ad data into a slot. Setting the slot position to the data's unique id means a
     * pending reply whose unique id differs fails the comparison in the load listeners and is not
     * drawn here.
     */
    private void bindAdSlot(final AdSlotHolder slot, AdDataEntity adDataEntity) {
        slot.setPosition(adDataEntity.getUnique());
        slot.setAdVisible(true);
        // The placeholder is set first, so the previous ad's image does not stay visible while the
        // new image loads.
        slot.logoView.setImageResource(R.drawable.ad_default);
        slot.titleView.setText(adDataEntity.getTitle());
        // The row and the close button both get the data's own click listener, so closing stored
        // data is handled by that listener rather than by removeAd.
        slot.itemView.setOnClickListener(adDataEntity.getOnClickListener());
        slot.closeView.setOnClickListener(adDataEntity.getOnClickListener());
        // A null or empty URL keeps the placeholder and is never parsed.
        if (!TextUtils.isEmpty(adDataEntity.getUrl())) {
            Uri uri = Uri.parse(adDataEntity.getUrl());
            KmGlide.setImageAutoUri(context, slot.logoView, uri, R.drawable.ad_default);
        } else {
            slot.logoView.setImageResource(R.drawable.ad_default);
            Logger.logWarn("native ad", "图片地址为空");
        }
        slot.logoView.setVisibility(View.VISIBLE);
        slot.titleView.setVisibility(View.VISIBLE);
        slot.logoView.setVisibility(View.VISIBLE);
        slot.logoView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts at most one left-side or single-slot request per bean, and draws its reply into the
     * slot only while the slot still belongs to that bean. style, layout, page, floor and
     * hasBottomLay go unchanged to AdViews.createConfiguredAdView.
     */
    private void loadLeftAd(final AdSlotHolder slot, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, String page, String floor, final int position, int style, int layout, boolean hasBottomLay) {
        // The flag is set before the request starts, so rows that rebind while it is pending do
        // not start a second request for the same bean. Later binds only log and wait for the
        // callbacks.
        // The slot records the bean's hash, not the list index. A recycled row that has since
        // been bound to another bean holds a different value, so a late reply for the old bean
        // is not drawn into it.
        slot.setPosition(bean.hashCode());
        if (!bean.isInitLeftAd()) {
            bean.setInitLeftAd(true);
            // Clears what a reused slot showed for an earlier bean while the new request is
            // pending.
            slot.titleView.setText("");
            slot.logoView.setImageResource(R.drawable.ad_default);
            AdViews.createConfiguredAdView(context, bean.hashCode(), itemView, new AdListener2() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.w("info","2栏 左 点击原生广告关闭");

                    removeAd(bean, position);
                }

                @Override
                public void onAdDataReceived(AdDataEntity adDataEntity, View adView) {
                    super.onAdDataReceived(adDataEntity, adView);
                    // A reply that comes with a rendered view is only cached, under the data's
                    // unique id. bindBannerAd places it on the next bind of this bean when that id
                    // equals the bean hash.
                    if (adView != null) {
                        adViewCache.put(adDataEntity.getUnique(), adView);
                        Log.w("info","初始化原生广告 hashCode cacheAd; " + adDataEntity.getUnique() );
                    } else if (adDataEntity != null) {
                        // A data-only reply is stored on the bean first, so a later bind draws it
                        // through bindAdSlot even if the slot has moved on. It is drawn now only
                        // if the slot still holds this bean's hash.
                        Logger.logWarn("info", "onUpdateData");
                        bean.setLeftAdDataEntity(adDataEntity);
                        if (adDataEntity.getUnique() == slot.getPosition()) {
                            slot.titleView.setText(adDataEntity.getTitle());
                            if (!TextUtils.isEmpty(adDataEntity.getUrl())) {
                                Uri uri = Uri.parse(adDataEntity.getUrl());
                                KmGlide.setImageAutoUri(context, slot.logoView, uri, R.drawable.ad_default);
                            } else {
                                slot.logoView.setImageResource(R.drawable.ad_default);
                                Logger.logWarn("info", "2栏 左 图片地址为空");
                            }
                        }
                    } else {
                        // A reply with neither data nor view resets the slot image to the
                        // placeholder.
                        slot.logoView.setImageResource(R.drawable.ad_default);
                    }
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    // A failed request removes the ad the same way a close does. The init flag
                    // stays set, so later binds of this bean start no new request.
                    removeAd(bean, position);
                    Log.w("info","2栏 左 请求失败");
                }
            }, mAdList, style, layout, page,floor, hasBottomLay);
        } else {
            Logger.logWarn("info", "2栏 左 已经在初始化中... position = " + position);
        }
    }

    /**
     * Works like loadLeftAd for the native video holder. The reply is stored as the bean's left
     * data and drawn through bindAd, and no bottom layout is requested.
     */
    private void loadNativeLeftAd(final NativeVideoHolder viewHolder, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, String page, String floor, final int position, int style, int layout) {
        if (!bean.isInitLeftAd()) {
            bean.setInitLeftAd(true);
            // This stores the bean hash, the same as the slot variant, and onAdDataReceived compares
            // it with getUnique() before binding the holder.
            viewHolder.setPosition(bean.hashCode());
            AdViews.createConfiguredAdView(context, bean.hashCode(), itemView, new AdListener2() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.w("native","2栏 右 点击原生广告关闭");

                    removeAd(bean, position);
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    removeAd(bean, position);
                }

                @Override
                public void onAdDataReceived(AdDataEntity adDataEntity, View adView) {
                    super.onAdDataReceived(adDataEntity, adView);
                    // A null reply is ignored and the holder keeps what it showed.
                    if (adDataEntity != null) {
                        bean.setLeftAdDataEntity(adDataEntity);
                        // Comparing against the holder's stored bean hash keeps a late reply out
                        // of a holder that has since been bound to another bean.
                        if (adDataEntity.getUnique() == viewHolder.getPosition()) {
                            viewHolder.bindAd(adDataEntity);
                        }
                    }
                }

            }, mAdList, style, layout, page, floor, false);
        } else {
            Logger.logWarn("native ad", "2栏 右 已经在初始化中... position = " + position);
        }
    }

    /**
     * Right-side counterpart of loadLeftAd for two-column floors. It uses the bean's separate
     * right init flag and right data field, so both sides can load at the same time.
     */
    private void loadRightAd(final AdSlotHolder slot, final View itemView, final ChannelTemplateBean bean, final List<ItemEntity.AdEntity> mAdList, String page, String floor, final int position, int style, int layout) {
        // This is set before the flag check, so even a rebind that starts no request claims the
        // slot for this bean.
        slot.setPosition(bean.hashCode());
        if (!bean.isInitRightAd()) {
            bean.setInitRightAd(true);
            slot.titleView.setText("");
            slot.logoView.setImageResource(R.drawable.ad_default);
            AdViews.createConfiguredAdView(context, bean.hashCode(), itemView, new AdListener2() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.w("native","2栏 右 点击原生广告关闭");

                    removeAd(bean, position);
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    removeAd(bean, position);
                }

                @Override
                public void onAdDataReceived(AdDataEntity adDataEntity, View adView) {
                    super.onAdDataReceived(adDataEntity, adView);
                    // The data is stored on the bean whichever bean the slot now shows; it is
                    // drawn only if the slot hash still matches.
                    if (adDataEntity != null) {
                        bean.setRightAdDataEntity(adDataEntity);
                        if (adDataEntity.getUnique() == slot.getPosition()) {
                            slot.titleView.setText(adDataEntity.getTitle());
                            if (!TextUtils.isEmpty(adDataEntity.getUrl())) {
                                Uri uri = Uri.parse(adDataEntity.getUrl());
                                KmGlide.setImageAutoUri(context, slot.logoView, uri, R.drawable.ad_default);
                            } else {
                                slot.logoView.setImageResource(R.drawable.ad_default);
                                Logger.logWarn("native", "2栏 右 图片地址为空");
                            }
                        }
                    } else {
                        // A null reply resets the image to the placeholder and leaves the title
                        // empty.
                        slot.logoView.setImageResource(R.drawable.ad_default);
                    }
                }

            }, mAdList, style, layout, page, floor, false);
        } else {
            Logger.logWarn("native ad", "2栏 右 已经在初始化中... position = " + position);
        }
    }

    /**
     * Base holder. Its constructor tags the row view with the holder, which is how getAdView finds
     * it on reuse. Each subclass fills only the fields its layout has, leaving the rest null, and
     * its bind path reads only those.
     */
    static class AdViewHolder {
        protected View topLine;
        protected View itemView;
        protected RelativeLayout adContainer;
        AdSlotHolder slot;
        TextView titleView;
        ImageView closeView;
        RelativeLayout leftContainer;
        RelativeLayout rightContainer;
        AdSlotHolder leftSlot;
        AdSlotHolder rightSlot;
        /**
         * Bean hash of the content this holder shows; loadNativeLeftAd compares reply unique ids
         * with it.
         */
        int position = 0;

        public AdViewHolder(View itemView) {
            itemView.setTag(this);
            this.itemView = itemView;
        }

        /**
         * Empty in the base class; subclasses override it to start their bind path.
         */
        public void bind(ChannelTemplateBean bean, int position) {
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Holder for the large layout of view type 11. It binds through bindFloorAd with ad type 1 and
     * can switch its own logo and tag on or off.
     */
    class TagAdHolder extends AdViewHolder {
        private ImageView logoView;
        private TextView tagView;

        public TagAdHolder(View view) {
            super(view);
            slot = new AdSlotHolder(view);
            this.adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
            View naviEmptyView = itemView.findViewById(R.id.nav_empty_line);
            ViewGroup.LayoutParams params = naviEmptyView.getLayoutParams();
            // Sets the spacer line to 7 dp, converted to pixels for the screen's density.
            params.height = ScreenLayout.dipToPx(context, 7);
            naviEmptyView.setLayoutParams(params);
            logoView = (ImageView) itemView.findViewById(R.id.ad_native_adlogo);
            tagView = (TextView) itemView.findViewById(R.id.ad_tag);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            bindFloorAd(this, itemView, bean, 1, position);
        }

        /**
         * Called with true when stored ad data is drawn in the slot and with false when a cached
         * rendered view fills the container.
         */
        public void setLogoVisible(boolean visible) {
            logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            tagView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holder for view type 9. It has only a container and a top spacer, because the header path
     * puts a whole ad view into the container.
     */
    class BannerAdHolder extends AdViewHolder {
        public BannerAdHolder(View itemView1) {
            super(itemView1);
            this.adContainer = (RelativeLayout) itemView1.findViewById(R.id.ad_container);
            this.topLine = itemView1.findViewById(R.id.nav_top_empty_line);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            // Ad type 11 selects bindHeaderAd in dispatchAd.
            bindFloorAd(this, itemView, bean, 11, position);
        }
    }

    /**
     * Holder for view type 23. It reads page, floor and list from the bean's headline ad item and
     * sends them down the full-width path, ad type 8.
     */
    class LargeAdHolder extends AdViewHolder {
        public LargeAdHolder(View view) {
            super(view);
            slot = new AdSlotHolder(view);
            this.adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            if (bean != null) {
                final IndexEntity.InfoEntity.RecommendEntity.ListEntity entity = bean.getItemEntity();
                if (entity != null) {
                    ItemEntity itemEntity = entity.getHeadline_ad();
                    if (itemEntity != null) {
                        String page = itemEntity.getPage();
                        String floor = itemEntity.getPosition();
                        List<ItemEntity.AdEntity> adEntityList = itemEntity.getAdList();
                        if (!ListUtils.isEmpty(adEntityList)) {
                            // An empty floor title is passed; only the two-column path reads it.
                            dispatchAd(this, itemView, bean, adEntityList, 8, position, page, floor, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder for view type 24. It reads the same source as LargeAdHolder but takes the
     * double-column path, ad type 9.
     */
    class HalfAdHolder extends AdViewHolder {
        public HalfAdHolder(View view) {
            super(view);
            slot = new AdSlotHolder(view);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            if (bean != null) {
                final IndexEntity.InfoEntity.RecommendEntity.ListEntity entity = bean.getItemEntity();
                if (entity != null) {
                    ItemEntity itemEntity = entity.getHeadline_ad();
                    if (itemEntity != null) {
                        String page = itemEntity.getPage();
                        String floor = itemEntity.getPosition();
                        List<ItemEntity.AdEntity> adEntityList = itemEntity.getAdList();
                        if (!ListUtils.isEmpty(adEntityList)) {
                            dispatchAd(this, itemView, bean, adEntityList, 9, position, page, floor, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder for view type 12: a floor title, one close button for the floor, and one slot holder
     * per side container.
     */
    class TwoColumnAdHolder extends AdViewHolder {
        public TwoColumnAdHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.nav_title);
            this.closeView = (ImageView) view.findViewById(R.id.nav_close);
            this.leftContainer = (RelativeLayout) view.findViewById(R.id.ad_2_left_container);
            this.rightContainer = (RelativeLayout) view.findViewById(R.id.ad_2_right_container);
            // Each side's slot looks up its views inside its own container, so both sides can use
            // the same view ids.
            leftSlot = new AdSlotHolder(leftContainer);
            rightSlot = new AdSlotHolder(rightContainer);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            bindFloorAd(this, itemView, bean, 2, position);
        }
    }

    /**
     * The views of one ad card, plus the bean hash marking which bean the card currently shows.
     * Load replies draw into the card only when their unique id equals that hash.
     */
    class AdSlotHolder {
        View itemView;
        ImageView logoView;
        TextView titleView;
        ImageView closeView;
        int position;

        public AdSlotHolder(View itemView1) {
            this.itemView = itemView1;
            this.logoView = (ImageView) itemView1.findViewById(R.id.ad_native_logo);
            this.titleView = (TextView) itemView1.findViewById(R.id.ad_native_title);
            this.closeView = (ImageView) itemView1.findViewById(R.id.ad_native_close);
        }

        /**
         * Shows or hides logo, title and close together.
         */
        public void setAdVisible(boolean visible) {
            logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Holder for the native left-image ad, ad type 12. It shows either a video view for a native
     * response or a plain image.
     */
    class NativeVideoHolder extends AdViewHolder {
        private XNativeView videoView;
        private TextView titleView2;
        private ImageView closeView2;
        private ImageView logoView;

        public NativeVideoHolder(View view) {
            super(view);
            videoView = (XNativeView) view.findViewById(R.id.ad_native_video);
            titleView2 = (TextView) view.findViewById(R.id.ad_native_title);
            closeView2 = (ImageView) view.findViewById(R.id.ad_native_close);
            logoView = (ImageView) view.findViewById(R.id.ad_native_logo);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            // Ad type 12 leads dispatchAd to cast the holder back to this type.
            bindFloorAd(this, itemView, bean, 12, position);
        }

        /**
         * When the data carries a native response, the video view gets the response and is
         * rendered while the logo stays hidden. Without one, the image at the URL is shown instead
         * of the video. The close button gets the data's own click listener.
         */
        public void bindAd(AdDataEntity adDataEntity) {
            titleView2.setText(adDataEntity.getTitle());
            if (adDataEntity.getAdResponse() != null) {
                videoView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.INVISIBLE);
                videoView.setNativeItem((NativeResponse) adDataEntity.getAdResponse());
                videoView.render();
            } else {
                videoView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                KmGlide.setImageAutoUri(context, logoView, Uri.parse(adDataEntity.getUrl()));
            }
            closeView2.setOnClickListener(adDataEntity.getOnClickListener());
        }
    }

    /**
     * Implemented by the list owner to learn that an ad bean should no longer be shown; removeAd
     * calls it after dropping the cache entry.
     */
    public interface AdRemoveListener {
        void onAdRemoved(ChannelTemplateBean bean);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setAdRemoveListener(AdRemoveListener adRemoveListener) {
        this.adRemoveListener = adRemoveListener;
    }
}
