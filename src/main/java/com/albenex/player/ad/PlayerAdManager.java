/*
 * Shows the front, pause and behind ads over the player: each show method builds an AdManager for
 * its slot, adds the ad view to the shared container and records the slot in currentPosition.
 * PlayerAdListener handles an ad's close, failure, skip or finish on the UI thread by clearing the
 * container. For front and behind slots it then tells the AdEventListener the ad is done; pause
 * ads end without a callback. adEnabled, adPlaceId and sdkAdEnabled are read when a show method
 * runs, so they must be set first, and the constructor needs an Activity context.
 */
package com.albenex.player.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.albenex.ad.AdListener2;
import com.albenex.ad.AdManager;
import com.albenex.ad.PauseAdManager;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.AdDataHelper;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;

import java.util.List;

public class PlayerAdManager {

    /*
     * 广告的位置描述
     */
    private final String frontTag = "front";
    private final String pauseTag = "pause";
    private final String behindTag = "behind";
    /**
     * Slot of the last show call, front until one runs; closeAd, pauseAd and isPauseAd act on it.
     */
    private String currentPosition = frontTag;

    /*
     * 广告容器
     */
    private RelativeLayout   adContainer;
    /*
     * 是否有广告功能
     */
    private boolean adEnabled    = false;
    /*
     * sdk使用的广告id
     */
    private String  adPlaceId    = "";
    /*
     * 广告资源由sdk控制
     */
    private boolean sdkAdEnabled = false;
    /*
     * 标志:横屏
     */
    public static final int MODE_LANDSCAPE = 0;
    /*
     * 标志:竖屏
     */
    public static final int MODE_PORTRAIT  = 1;

    private Context context;
    private Activity activity;
    /*
     * 广告管理器
     */
    private AdManager adManager = null;

    public PlayerAdManager(Context context, RelativeLayout container) {
        super();
        this.context = context;
        // The context is cast to Activity for runOnUiThread and orientation checks; any other
        // Context throws ClassCastException here.
        this.activity = (Activity)context;
        this.adContainer = container;
    }

    /**
     * 判断是否竖屏
     */
    public boolean isPortrait() {
        boolean flag = false;
        // Any orientation other than portrait, including undefined, is reported as landscape.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            flag = true;
            Log.e("info", "竖屏");
        } else {
            //横屏
            Log.e("info", "横屏");
        }
        return flag;
    }

    public void closeAd() {
        // Only a pause ad is torn down; while a front or behind ad is current this does nothing.
        if (pauseTag.equals(currentPosition)) {
            if (adManager != null) {
                Log.d("info","--->>> 关闭广告 <<<----");
                adManager.destroy();
                adManager = null;
            }

            if (adContainer != null)
                adContainer.removeAllViews();
        }
    }

    /**
     * 广告横竖屏切换
     *
     * @param mode ：横屏切换 and 竖屏切换
     */
    public void setPlayMode(int mode) {
        // Ignored until an ad has been built.
        if (adManager == null) return;
        adManager.setPlayMode(mode);
    }

    public void resumeAd() {
        if (adManager != null) {
            adManager.resume();
        }
    }

    public void pauseAd() {
        // For a pause ad, closeAd destroys and nulls adManager, so the pause call below is
        // skipped; other ads are only paused.
        if (pauseTag.equals(currentPosition)) {
            closeAd();
        }

        if (adManager != null) {
            adManager.pause();
        }
    }

    public void destroyAd() {
        // Releases the shared PauseAdManager and destroys the current ad, but keeps the adManager
        // reference.
        PauseAdManager.getInstance().release();

        if (adManager != null) {
            adManager.destroy();
        }
    }

    public boolean isPauseAd() {
        if (pauseTag.equals(currentPosition))
            return true;
        return false;
    }

    public void showFrontAd() {
        Log.w("info", "前贴片...isShowAd(): " + isAdEnabled());
        List<ItemEntity.AdEntity> frontAds = AdDataHelper.getPlayerFrontAds();
        // With no front ads or ads disabled, done is signalled at once, so the caller is not left
        // waiting for an ad.
        if (ListUtils.isEmpty(frontAds) || !isAdEnabled()) {
            notifyFrontAdDone();
            return;
        }

        Log.w("info", "前贴片...AD_FRONT .");
        currentPosition = frontTag;
        // Only the front ad clears the container before adding its view; the pause and behind
        // paths add on top of whatever is there.
        adContainer.removeAllViews();
        adManager = new AdManager(context, 4, "player", frontTag, adPlaceId);
        adManager.setAdList(frontAds).setFilmListener(new PlayerAdListener(frontTag)).setSdkAd(sdkAdEnabled).createAd();
        adContainer.addView(adManager.getAdView(), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void showPauseAd() {
        // Without a network the pause ad is skipped silently and currentPosition keeps its old
        // slot.
        if (!NetworkUtils2.isNetworkAvailable(context)){
            return;
        }
        // Set before the list check, so even when no ad appears, closeAd and isPauseAd treat the
        // pause slot as current.
        currentPosition = pauseTag;
        List ads = AdDataHelper.getPauseAds();
        if (ListUtils.isEmpty(ads) || !isAdEnabled()) {
            return;
        }

        Log.i("info","ad pause list: " + ads);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adManager = new AdManager(context, 3, "player", pauseTag, adPlaceId);
        adManager.setSdkAd(sdkAdEnabled).setAdList(ads).setFilmListener(new PlayerAdListener(pauseTag)).createAd();
        adContainer.addView(adManager.getAdView(), lp);
    }

    public void showBehindAd(boolean hasFilmChanged) {
        // Without a network the behind slot reports done at once, passing hasFilmChanged through,
        // and currentPosition is left unchanged.
        if (!NetworkUtils2.isNetworkAvailable(context)){
            notifyBehindAdDone(hasFilmChanged);
            return;
        }

        Logger.logError("info", "--->> showBehind <<---");
        // 后贴片
        currentPosition = behindTag;
        List<ItemEntity.AdEntity> behindAds = AdDataHelper.getBehindAds();

        // A behind ad is shown only when hasFilmChanged is true and ads exist and are enabled; for
        // example, hasFilmChanged false calls onBehindAdDone(false) straight away.
        if (!hasFilmChanged || ListUtils.isEmpty(behindAds) || !isAdEnabled()) {
            notifyBehindAdDone(hasFilmChanged);
            return;
        }

        adManager = new AdManager(context, 5, "player", behindTag, adPlaceId);
        adManager.setSdkAd(sdkAdEnabled).setAdList(behindAds)
                .setFilmListener(new PlayerAdListener(behindTag,hasFilmChanged)).createAd();
        adContainer.addView(adManager.getAdView(), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Callbacks to the player. onFrontAdDone and onBehindAdDone arrive on the UI thread from
     * PlayerAdListener, or come directly from the show method when no ad is shown.
     */
    public interface AdEventListener {
        void onFrontAdShown();

        void onFrontAdDone();

        void onFullWindowClick();

        void onAdRemoved();

        void onBehindAdDone(boolean hasFilmChanged);
    }

    private AdEventListener listener = null;

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    private class PlayerAdListener implements AdListener2 {
        String position;

        PlayerAdListener(String position) {
            this.position = position;
        }

        /**
         * Stays false except for the behind listener, which passes hasFilmChanged here.
         */
        boolean behindFlag = false;

        PlayerAdListener(String position, boolean behindFlag) {
            this.position = position;
            this.behindFlag = behindFlag;
        }

        @Override
        public void onAdClosed() {
            // Each end-of-ad callback posts to the UI thread because it removes views from the
            // container.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adContainer != null)
                        adContainer.removeAllViews();
                    switch (position) {
                        case frontTag:
                            notifyFrontAdDone();
                            break;
                        // A pause ad ending only clears the container; the player gets no
                        // callback.
                        case pauseTag:
                            break;
                        case behindTag:
                            notifyBehindAdDone(behindFlag);
                            break;
                        default:
                            break;

                    }
                }
            });
        }

        @Override
        public void onAdFailed() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adContainer != null)
                        adContainer.removeAllViews();
                    if (frontTag.equals(position)) {
                        notifyFrontAdDone();
                    } else if (pauseTag.equals(position)) {
                    } else if (behindTag.equals(position)) {
                        notifyBehindAdDone(behindFlag);
                    }
                }
            });
        }

        @Override
        public void onAdSkipped() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adContainer != null)
                        adContainer.removeAllViews();
                    if (frontTag.equals(position)) {
                        notifyFrontAdDone();
                    } else if (pauseTag.equals(position)) {
                    } else if (behindTag.equals(position)) {
                        notifyBehindAdDone(behindFlag);
                    }
                }

            });
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onFinishAd() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("info", "视频广告播放结束onFinishAd");
                    if (adContainer != null)
                        adContainer.removeAllViews();
                    if (frontTag.equals(position)) {
                        notifyFrontAdDone();
                    } else if (pauseTag.equals(position)) {
                    } else if (behindTag.equals(position)) {
                        notifyBehindAdDone(behindFlag);
                    }
                }
            });
        }

        @Override
        public void onExitFullWindow() {
        }

        @Override
        public void onShowForAd() {
            // Only the front ad reports being shown, then matches the ad layout to the current
            // orientation; unlike the end callbacks, this does not post to the UI thread.
            if (position.equals(frontTag)) {
                if (listener != null) {
                    Log.i("WBG", "PlayerAdManager >>> onShowForAd");
                    listener.onFrontAdShown();
                }
                boolean portrait = isPortrait();
                if (portrait) {
                    setPlayMode(MODE_PORTRAIT);
                } else {
                    setPlayMode(MODE_LANDSCAPE);
                }
            }
        }

        @Override
        public void onClickFullWindow() {
            // 满屏
            if (listener != null) {
                // Forwarded for any slot whenever a listener is set.
                Log.i("WBG", "PlayerAdManager >>> onClickFullWindow");
                listener.onFullWindowClick();
            }
        }

        @Override
        public void onAdDataReceived(AdDataEntity adInfo, View ad) {
        }

        @Override
        public void onAdListReceived(List<AdDataEntity> adItems) {

        }

        @Override
        public void onAdAction(String action, int type) {

        }
    }

    private void notifyAdRemoved() {
        if (listener != null) {
            listener.onAdRemoved();
        }
    }

    private void notifyFrontAdDone() {
        if (listener != null) {
            listener.onFrontAdDone();
        }
    }

    private void notifyBehindAdDone(boolean hasFilmChanged) {
        if (listener != null) {
            listener.onBehindAdDone(hasFilmChanged);
        }
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean hasAdView() {
        // True while the container holds any child view, ad or not.
        if (adContainer != null)
            return adContainer.getChildCount() > 0 ? true : false;
        return false;
    }

    public void setAdEnabled(boolean adEnabled) {
        // Checked by every show method; while it is false, the front and behind slots report done
        // at once and the pause slot just returns.
        this.adEnabled = adEnabled;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public void setAdPlaceId(String adPlaceId) {
        // Passed to each AdManager created afterwards; ads already built keep the old id.
        this.adPlaceId = adPlaceId;
    }

    public boolean isSdkAdEnabled() {
        return sdkAdEnabled;
    }

    public void setSdkAdEnabled(boolean sdkAdEnabled) {
        this.sdkAdEnabled = sdkAdEnabled;
    }
}
