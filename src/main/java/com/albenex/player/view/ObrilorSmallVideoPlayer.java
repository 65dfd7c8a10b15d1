/*
 * Plays a clip through the FSPlayer SDK, which can run ads in an FSAdPlayer before handing back
 * the video URL. setPlay and reloadVideo rebuild the ad view and SDK player, then either reuse a
 * cached access token or fetch one over HTTP before requesting the entity's video id. fsCallback
 * passes a received URL to the parent's setVideoPath, which prepares the texture view, or shows
 * the error state on failure. adsPlayListener hides loading when an ad starts and reveals the
 * texture view when the ads end.
 */
package com.albenex.player.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.player.MediaPlayerWrapper;
import com.albenex.bean.FunTokenEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.entity.PlayEntity;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.fun.ad.FSAdPlayer;
import com.fun.xm.Definition;
import com.fun.xm.FSCallback;
import com.fun.xm.FSIVideoPlayer;
import com.fun.xm.FSPlayer;
import com.fun.xm.FSVideoReqData;
import com.obrilor.player.AdsPlayListener;
import com.obrilor.video.util.FSError;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ObrilorSmallVideoPlayer extends SmallVideoPlayerView {
    private static final String TAG = "ObrilorSmallVideoPlayer";
    private FrameLayout videoContainer;
    /**
     * 广告播放器
     */
    private FSAdPlayer adPlayer = null;
    /**
     * Created in addVideoView only when null; stop destroys and nulls it, so every reload builds a
     * fresh one.
     */
    private FSIVideoPlayer player;
    /**
     * Reused while its at value, read as epoch seconds, is later than the current second.
     */
    private FunTokenEntity.InfoBean tokenInfo;
    private MediaPlayerWrapper resourcePool = new MediaPlayerWrapper(2);
    private boolean adPlaying = false;
    private String libPath = "";
    private String sourceUrl;

    public ObrilorSmallVideoPlayer(Context context) {
        super(context);
    }

    public ObrilorSmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets libPath; the shorter ones go through the parent constructors and
     * leave it empty.
     */
    public ObrilorSmallVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        player = null;
        libPath = context.getDir("lib", 0).getAbsolutePath();
    }

    /**
     * Runs from the parent constructor, before this class's field initializers; videoContainer has
     * no initializer, so the view found here is kept.
     */
    @Override
    public void initView() {
        super.initView();
        videoContainer = (FrameLayout) findViewById(R.id.small_play_ad);
    }

    /**
     * Overrides the parent without calling it: instead of opening playEntity.videoUrl it stops the
     * old SDK player, resets the views and resolves the URL through the SDK. Example: a token with
     * at 500 checked at second 499 is reused; checked at second 500, a new one is fetched.
     */
    @Override
    public void setPlay(PlayEntity playEntity) {
        this.playEntity = playEntity;
        if (!TextUtils.isEmpty(playEntity.imgUrl)) {
            KmGlide.setImageAutoUriForFit(getContext(), thumbView, Uri.parse(playEntity.imgUrl), R.drawable.ys_overall_logo);
        }
        thumbView.setVisibility(View.VISIBLE);
        stop();
        resetVideoView();
        resetState();
        statusView.showLoading();
        addVideoView();
        if (null != tokenInfo && Long.parseLong(tokenInfo.getAt()) > (System.currentTimeMillis() / 1000)) {
            togglePlayPause();
        } else {
            initVideoView();
        }
    }

    /**
     * Public and separate from the parent's private initVideoView. Only a response with status 200
     * and non-null info stores the token and sends the play request; any other response, or a
     * network failure, shows the error state.
     */
    public void initVideoView() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "accessToken");
        RequestBuilder requestBuilder = ApiRequests.buildRequest();
        requestBuilder.setVersion("v5.8");
        requestBuilder.setVersionName(MyApplicationLike.versionName);
        requestBuilder.setUrl(AppConfig.SHORT_VIDEO_URL);
        requestBuilder.setParams(params);
        OkHttpManager.getAsyncAs(requestBuilder, FunTokenEntity.class, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int statusCode, Object response) {
                FunTokenEntity entity = (FunTokenEntity) response;
                if ("200".equals(entity.getStatus()) && entity.getInfo() != null) {
                    tokenInfo = entity.getInfo();
                    togglePlayPause();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                showError();
            }
        });
    }

    /**
     * Separate from the parent's private addVideoView. The texture view stays invisible until
     * onAdsPlayEnd; if creating the SDK player throws, the error state is shown and player stays
     * null.
     */
    private void addVideoView() {
        if (null != adPlayer) {
            videoContainer.removeView(adPlayer);
        }
        adPlayer = new FSAdPlayer(getContext().getApplicationContext(), resourcePool);
        adPlayer.setBackgroundColor(getContext().getResources().getColor(R.color.black));
        videoContainer.addView(adPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVisibility(INVISIBLE);
        if (null == player) {
            try {
                player = FSPlayer.create(getContext().getApplicationContext(), null, fsCallback);
                player.setAdsPlayListener(adsPlayListener);
            } catch (Exception e) {
                showError();
            }
        }
    }

    /**
     * Not the parent's tap toggle: this sends the play request with the cached token and gives the
     * SDK the ad view to draw ads in. It does nothing without an entity or a token.
     */
    private void togglePlayPause() {
        if (null != playEntity && null != tokenInfo) {
            Logger.logInfo(TAG, "doPlay: " + playEntity.videoId);
            FSVideoReqData videoReqData = new FSVideoReqData(playEntity.videoId, new Definition(2), "YOUR_OBRILOR_CLIENT_KEY", tokenInfo.getAccess_token());
            player.requestAndPrepare(videoReqData, adPlayer);
        } else {
            return;
        }
    }

    /**
     * After the parent stops the texture view, this releases the shared pool and destroys the SDK
     * player; the parent's release() reaches this through stop().
     */
    @Override
    public void stop() {
        super.stop();
        if (null != resourcePool) {
            resourcePool.release();
        }

        if (null != player) {
            player.setAdsPlayListener(null);
            player.onActivityDestroy();
            player = null;
        }
    }

    /**
     * Works like the parent, but an unprepared clip goes back through the SDK by rebuilding the ad
     * view and reusing or refreshing the token, instead of reopening the stored URL.
     */
    @Override
    public void reloadVideo() {
        if (NetworkUtils2.isNetworkAvailable(getContext())) {
            statusView.hide();
            if (prepared) {
                play();
            } else {
                statusView.showLoading();
                addVideoView();
                if (null != tokenInfo && Long.parseLong(tokenInfo.getAt()) > (System.currentTimeMillis() / 1000)) {
                    togglePlayPause();
                } else {
                    initVideoView();
                }
            }
        } else {
            ToastUtils2.showNoNetworkToast(getContext());
        }
    }

    private FSCallback fsCallback = new FSCallback() {

        @Override
        public void onFailed(FSError error) {
            Logger.logInfo(TAG, "fserror   " + error.getErrorMessage());
            // After release, only the SDK player is torn down. Otherwise the error state shows and
            // the ad view is removed and destroyed; addVideoView creates a new one on the next
            // load.
            if (isReleased()) {
                stop();
                return;
            }

            showError();
            if (adPlayer != null) {
                videoContainer.removeView(adPlayer);
                adPlayer.destroy();
                adPlayer = null;
            }
        }

        // Stores the URL on the entity and opens it through the parent, which may stop at the
        // mobile-data check; any exception is only printed.
        @Override
        public void onReceiveUrl(String url) {
            Logger.logInfo(TAG, "onReceiveUrl  " + url);
            try {
                if (isReleased()) {
                    return;
                }
                playEntity.videoUrl = url;
                setVideoPath(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDefinition(List<Definition> list, Definition definition) {
        }
    };

    private AdsPlayListener adsPlayListener = new AdsPlayListener() {
        @Override
        public void onAdsTimeUpdate(int i) {
            Logger.logWarn(TAG, "AdsPlayListener onAdsTimeUpdate " + i);
        }

        @Override
        public void onAdsPlayStart() {
            if (isReleased()) {
                return;
            }
            Logger.logWarn(TAG, "AdsPlayListener onAdsPlayStart ");
            adPlaying = true;
            // Loading is hidden only when the status view shows no content.
            if (!statusView.isShowingContent()) {
                hideLoading();
            }
        }

        @Override
        public void onAdsPlayEnd() {
            Logger.logWarn(TAG, "AdsPlayListener onAdsPlayEnd ");
            adPlaying = false;
            // Undoes the INVISIBLE that addVideoView set.
            videoView.setVisibility(VISIBLE);
        }

        @Override
        public void onAdsDuration(int i) {
            Logger.logError(TAG, "AdsPlayListener onAdsDuration " + i);
        }
    };
}
