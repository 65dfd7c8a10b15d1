/*
 * Sets up a splash ad inside a view tree supplied by the caller. The constructor finds the views
 * in that tree and sets the multi-process flag. The SDK splash object is built only in prepare,
 * which passes jumpView as the skip view. Of the SDK callbacks, only the no-ad one acts, through
 * notifyClicked. A click on adImageView is reported to adData when it is set, and always to the
 * listener.
 */
package com.albenex.dex_second.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 开屏广告
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SplashAdView extends BaseNativeAd{

    private final String logTag2 = "info";
    private int displayMode = 1;
    private View parentView = null;

    private ImageView adImageView = null;
    private ImageView splashLogoView = null;
    private TextView jumpView = null;

    private SplashAD splashAd = null;

    public SplashAdView(Context context, View view, String adName){
        super(context, adName);
        parentView = view;
        initView(context);
        loadAd();
    }

    @Override
    public void initView(Context context) {
        // Views are looked up in parentView rather than inflated, so parentView must be assigned
        // before this runs, as the constructor does.
        adImageView = (ImageView) parentView.findViewById(R.id.ad_view);
        splashLogoView = (ImageView) parentView.findViewById(R.id.ad_splash_logo);
        jumpView = (TextView) parentView.findViewById(R.id.ad_click_jump_ad);
        adImageView.setOnClickListener(clickListener);
    }

    @Override
    public void loadAd() {
        // step1 : 设置多进程标记
        MultiProcessFlag.setMultiProcess(true);
    }

    @Override
    public void prepare(){
        super.prepare();
        // step2 : 构造开屏广告
        splashAd = new SplashAD((Activity)context, (ViewGroup) parentView, jumpView, "YOUR_APP_ID", placementId, splashListener, 0);
    }

    private SplashADListener splashListener = new SplashADListener() {

        @Override // 广告展示回调
        public void onADPresent() {

        }

        @Override // 广告被点击的回调
        public void onADClicked() {

        }

        @Override // 广告时间进度回调
        public void onADTick(long l) {

        }

        @Override // 广告关闭的回调
        public void onADDismissed() {

        }

        @Override // 无广告的回调
        public void onNoAD(AdError adError) {
            Log.e("info", "开屏原生广告－无广告");
            notifyClicked();
        }

        @Override
        public void onADExposure() {

        }
    };

    // 监听点击广告事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only clicks on adImageView are handled. The SDK is told only when adData is set, but
            // the listener is told either way.
            if (view.getId() == adImageView.getId()){
                // 宣布点击当前广告条
                if (adData != null){
                    adData.onClicked(view);
                }
                if (listener != null){
                    listener.onAdClicked();
                }
            }
        }
    };
}
