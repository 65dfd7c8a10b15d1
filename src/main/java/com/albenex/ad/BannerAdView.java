/*
 * Fills an AdViewGroup container with one banner-sized ad from whichever source the base class
 * dispatches to. The sources are a com.baidu.mobads AdView, a com.qq.e NativeExpressAD, a
 * bytedance TTBannerAd, or the base class's own API ad data, which arrives through logAdKind as an
 * image or HTML page. The constructor fixes a starting size from screenWidth and resolves pageTag
 * and positionTag, and the sources use those tags with adSourceName when reporting shows and
 * clicks through EventStatistics. Any source that fails calls onAdFailed. Padding is shared state:
 * initScreenSize adds a 10dp inset for image and Baidu ads, while the express ad and stop reset it
 * to zero; render destroys a live Baidu banner.
 */
package com.albenex.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class BannerAdView extends AdViewGroup {
    /**
     * Kept so render can detach the listener and destroy the banner; null when no Baidu banner is
     * live.
     */
    private AdView baiduBanner;
    private String pageTag = "";
    private String positionTag = "";
    /**
     * Size given to the next added ad view; the callbacks below overwrite its width and height or
     * replace it, so later adds reuse whatever value was set last.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public BannerAdView(Context context, String page, String position, String extra) {
        super(context, page, position, extra);
        // Example: screenWidth 1080 px at 3x density makes 10dp 30 px, so the width is 1080 - 60 =
        // 1020 and the height is 1020 / 6 = 170 after integer division; otherwise the banner is
        // full width and 50dp tall.
        if (notInterBrowser) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth - ScreenLayout.dipToPx(this.context, 10) * 2
                    , (screenWidth - ScreenLayout.dipToPx(this.context, 10) * 2) / 6);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, ScreenLayout.dipToPx(this.context, 50));
        }

        // Calling equals on the literal means a null page matches no branch and pageTag keeps its
        // initial value.
        if ("recommend".equals(page)) { // 推荐
            pageTag = "";
        } else if ("channel".equals(page)) { // 频道
            pageTag = "";
        } else if ("customchannel".equals(page)) { // 自定义频道
            pageTag = "";
        } else if ("detail".equals(page)) { // 详情页
            pageTag = "";
        } else if ("personal".equals(page)) {
            // On the personal page the tag is set only for the local and offline positions.
            if ("local".equals(position)) {
                pageTag = "";
            } else if ("offline".equals(position)) {
                pageTag = "";
            }
        } else if ("navigation".equals(page)) {
            pageTag = "";
        } else if ("rank_home".equals(page)) { // 排行
            pageTag = "";
        } else if ("zt_list".equals(page)) { // 专题
            pageTag = "";
        } else if ("channel_home".equals(page)) { // 频道首页
            pageTag = "";
        } else if ("interbrowser".equals(page)) {
            pageTag = "";
        }
        // Runs in the constructor so both tags are set before any ad callback can report with
        // them.
        setPositionTag(page, position);
    }

    /**
     * Insets the ad 10dp on every side, so the content is 20dp narrower and shorter than the
     * container; applied when a Baidu or image ad is shown.
     */
    private void initScreenSize() {
        int padding = ScreenLayout.dipToPx(context, 10);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Clears the inset so the express ad, given MATCH_PARENT width, spans the whole container.
     */
    private void loadNextAd() {
        setPadding(0, 0, 0, 0);
    }

    /**
     * Same reset, run from stop so a reused container starts without the inset.
     */
    private void dispatchAdType() {
        setPadding(0, 0, 0, 0);
    }

    /**
     * For the detail and navigation pages only the listed positions set a tag, and others keep the
     * current value; any page other than detail, navigation or interbrowser uses the raw position,
     * so page channel with position top gives top.
     */
    private void setPositionTag(String page, String position) {
        if ("detail".equals(page)) { // 详情页
            if ("brief".equals(position)) { // 简介
                positionTag = "";
            } else if ("comment".equals(position)) { // 评论
                positionTag = "";
            } else if ("phase".equals(position)) { // 期数
                positionTag = "";
            } else if ("likeness".equals(position)) { // 相似影视
                positionTag = "";
            } else if ("period".equals(position)) {
                positionTag = "";
            } else if ("shortvideo".equals(position)) { // 短视频
                positionTag = "";
            }
        } else if ("navigation".equals(page)) {
            if ("jingxuan".equals(position)) { // 精选
                positionTag = "";
            } else if ("tuijian".equals(position)) { // 推荐
                positionTag = "";
            }
        } else if ("interbrowser".equals(page)) {
            positionTag = "";
        } else {
            positionTag = position;
        }
    }

    /**
     * Creates the Baidu banner for apiAdId and wires its callbacks to statistics, the close
     * button, padding and failure handling before adding it with the constructor's layoutParams.
     */
    @Override
    public void onBaiduInit() {
        super.onBaiduInit();
        Log.e("info", "init baidu ...");
        String[] strings = new String[]{"baidu", ""};
        // The key array is handed to AdSettings before the AdView is constructed.
        AdSettings.setKey(strings);
        baiduBanner = new AdView(context, apiAdId);
        baiduBanner.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.e("info", "baidu banner onAdReady " + adView);
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.e("info", "baidu banner onAdShow " + jsonObject);
                EventStatistics.reportBannerShow(context.getApplicationContext(), adSourceName, pageTag, positionTag);
                showCloseButton();
                initScreenSize();
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("info", "baidu banner onAdFailed " + s);
                // The qualifier is needed because the listener declares its own
                // onAdFailed(String), which hides the container's no-argument method from an
                // unqualified call.
                BannerAdView.this.onAdFailed();
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                Log.e("info", "baidu banner onAdClick " + jsonObject.toString());
                EventStatistics.reportBannerClick(context.getApplicationContext(), adSourceName, pageTag, positionTag);
            }

            @Override
            public void onAdSwitch() {
                Log.e("info", "baidu banner onAdSwitch");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                Log.w("info", "");
                // Closing the Baidu ad runs this view's stop, which clears the children and
                // notifies filmListener.
                stop();
            }

        });
        // Outside the inter-browser page the inset is applied before the ad shows; onAdShow
        // applies it in every case.
        if (notInterBrowser) {
            initScreenSize();
        }
        addAdView(baiduBanner, layoutParams);
    }

    /**
     * Renders an API ad: a non-empty htmlStr goes to a WebView, otherwise a non-empty img goes to
     * an ImageView, and with neither the ad fails. On click, type 0 opens url, type 1 downloads it
     * as appName, and any other type does nothing.
     */
    @Override
    public void logAdKind(final String url, String img, final int type, int group, String duration, final List<String> exposure, final List<String> click, String htmlStr, final String appName, final com.download.DownloadListener2 downloadListener) {
        Logger.logError("info", "banner createAd : " + url);
        Logger.logError("info", "banner createAd type : " + type);
        initScreenSize();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                Logger.logError("info", "banner createAd onClick : " + url);
                // With an empty url a click does nothing at all, including no click reporting.
                if (!TextUtils.isEmpty(url)) {
                    EventStatistics.reportBannerClick(context, adSourceName, pageTag, positionTag);
                    if (!ListUtils.isEmpty(click)) {
                        for (String tempUrl : click) {
                            reportClick(tempUrl);
                        }
                    }
                    switch (type) {
                        case 0:
                            openAdUrl(url);
                            break;
                        case 1:
                            // The download tip is formatted from the string resource with page and
                            // adSourceName and handed to the listener as its event id before the
                            // download starts.
                            final String tips = String.format(context.getResources().getString(R.string.baitong_ad_download_success), page, (adSourceName));
                            if (downloadListener != null) {
                                downloadListener.setEventId(tips);
                            }
                            startDownload(url, appName, downloadListener);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(htmlStr)) {
            Log.e("info", "");
            // The container stays hidden until onLoadComplete, so a page that fails to load never
            // appears.
            setVisibility(View.GONE);
            loadWebAd(context, htmlStr, new WebViewCallback() {
                @Override
                public void onWebViewCreated(final WebView webView) {
                    // The WebView is added as soon as it exists, before its content has loaded.
                    addAdViewWithType(webView, layoutParams, 1);
                }

            }, new AdWebListener() {
                @Override
                public void onLoadComplete() {
                    try { // 加载成功
                        EventStatistics.reportBannerShow(context, adSourceName, pageTag, positionTag);
                        setVisibility(View.VISIBLE);
                        if (!ListUtils.isEmpty(exposure)) {
                            for (String tempUrl : exposure) {
                                reportShow(tempUrl);
                            }
                        }
                        showCloseButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadError() { // 加载错误
                    // After a load error the close button is hidden as well as the failure being
                    // reported.
                    onAdFailed();
                    hideCloseButton();
                }

                @Override
                public void onClick() { // 点击
                    try {
                        EventStatistics.reportBannerClick(context, adSourceName, pageTag, positionTag);
                        if (!ListUtils.isEmpty(click)) {
                            for (String tempUrl : click) {
                                reportClick(tempUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);

        } else {
            Log.e("info", "");
            if (!StringUtils.isNullOrEmpty(img)) {
                // Image ads replace the shared params with a 7.2:1 ratio; with 1020 px of width
                // the height is 1020 / 7.2 = 141.67, cast down to 141.
                layoutParams = new RelativeLayout.LayoutParams(screenWidth - ScreenLayout.dipToPx(context, 10) * 2, (int) ((screenWidth - ScreenLayout.dipToPx(context, 10) * 2) / 7.2));
                // The ImageView is added before loading so the image loader has a target;
                // loadFailed removes it again.
                addAdViewWithType(imageView, layoutParams, 1);
                KmGlide.setImageAutoUri(context, imageView, Uri.parse(img), new KmGlide.OnKmGlideLoadListener() {
                    @Override
                    public void loadFinish() {
                        // The close button, show report and exposure URLs wait until the image has
                        // actually loaded.
                        showCloseButton();
                        EventStatistics.reportBannerShow(context, adSourceName, pageTag, positionTag);
                        if (!ListUtils.isEmpty(exposure)) {
                            for (String tempUrl : exposure) {
                                reportShow(tempUrl);
                            }
                        }
                    }

                    @Override
                    public void loadFailed() {
                        removeAllViews();
                        onAdFailed();
                    }
                });
            } else {
                Log.e("info", "展示图片为空");
                removeAllViews();
                onAdFailed();
            }
        }
    }

    @Override
    public void onAdSize(int width, int height) {
        super.onAdSize(width, height);
        Log.w("info", "");
        // The express ad is requested only once the base class has delivered the size.
        loadNativeExpressAd(context, apiAdId);
    }

    /**
     * Requests full-width, auto-height express ads for gdtAdId; onADLoaded shows one, and only
     * onNoAD, onRenderFail and onADClosed act beyond logging.
     */
    private void loadNativeExpressAd(Context context, String gdtAdId) { // 加载广点通
        NativeExpressAD mADManager = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "", gdtAdId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.w("info", "");
                onAdFailed();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.w("info", "");
                // A null or empty list counts as no ad.
                if (adList == null || adList.isEmpty()) {
                    onAdFailed();
                    return;
                }
                removeAllViews();
                // Picks one returned ad at random: nextInt(size) gives 0 to size - 1, so three ads
                // give index 0, 1 or 2.
                NativeExpressADView adView = adList.get(new Random().nextInt(adList.size()));
                // This mutates the shared layoutParams, so later adds also get match_parent width
                // and wrap_content height.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                loadNextAd();
                addAdViewWithType(adView, layoutParams, 1);
                // Rendering starts after the view is attached; a render failure reports
                // onAdFailed, while render success only logs.
                adView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.w("info", "");
                onAdFailed();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.w("info", "");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.w("info", "");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.w("info", "");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.w("info", "");
                // Closing the express ad notifies filmListener but leaves the views in place.
                if (filmListener != null) {
                    filmListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.w("info", "广点通横幅...onADLeftApplication.");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.w("info", "");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                Log.w("info", "广点通横幅...onADCloseOverlay.");
            }
        });
        // Asks for up to five ads, the pool from which onADLoaded picks one.
        mADManager.loadAD(5);
    }

    @Override
    public void initHmNative() {
        super.initHmNative();
        // Falls back to AdConfig.SLOT_115 when apiAdId does not parse as an integer; the parse
        // exception is printed and not rethrown.
        Integer slotId = AdConfig.SLOT_115;
        try{
            slotId = Integer.valueOf(Integer.parseInt(apiAdId));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onManisInit() {
        super.onManisInit();
        // Loads a bytedance banner for apiAdId with deep links enabled and a requested image size
        // of 600 by 100.
        AdManager2.getInstance().createAdNative(context).loadBannerAd(new AdSlot.Builder()

                .setCodeId(apiAdId) // 设置广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 100) // 广告宽高
                .build(), new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logError("", "" + code + " msg: " + message);
                onAdFailed();
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // A null context ends the callback before any view work.
                if (context == null) {
                    return;
                }
                AdDataEntity dataEntity = new AdDataEntity();
                dataEntity.setUnique(uniqueId);
                // 30 * 1000 = 30000 ms between slides of the banner.
                ad.setSlideIntervalTime(30 * 1000);
                View bannerView = ad.getBannerView();
                Logger.logError("", "");
                // When getBannerView returns null nothing is added and no failure is reported.
                if (bannerView != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Height is a sixth of the screen width, for example 1080 / 6 = 180 px.
                    layoutParams.height = ScreenLayout.getScreenWidth(context) / 6;
                    removeAllViews();
                    addAdViewWithType(bannerView, layoutParams, 1);
                }
            }
        });
    }

    /**
     * Closes the ad: base stop first, then animation, padding and children are cleared, and
     * filmListener is notified last.
     */
    @Override
    public void stop() {
        super.stop();
        Logger.logWarn("info", "基类手动关闭广告");
        clearAnimation();
        dispatchAdType();
        removeAllViews();
        if (filmListener != null) {
            filmListener.onAdClosed();
        }
    }

    @Override
    public void render() {
        super.render();
        if (baiduBanner != null) {
            Logger.logWarn("info", "close baidu banner ad");
            // The listener is cleared before destroy so no callback reaches this view during
            // teardown; nulling the field makes a second render skip this block.
            baiduBanner.setListener(null);
            baiduBanner.removeAllViews();
            baiduBanner.destroy();
            removeAllViews();

            baiduBanner = null;
        }
    }
}
