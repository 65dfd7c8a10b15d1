/*
 * Shows one GDT native image ad, picked at random from a batch. The constructor passes an optional
 * existing adView and an adType to the base class. bindViews inflates ys_item_ad_for_nativeview
 * only when no view was supplied, finds the parts and sizes the logo by adType, and requestAd then
 * asks for 15 ads. On load a random entry becomes gdtAdData; its exposure is reported against the
 * container, and its image URL and description are passed on through onDataLoaded. Failures go to
 * notifyClicked, the close button triggers notifyPlayStart, and other clicks go to the SDK and the
 * listener.
 */
package com.albenex.dex_second.ad.nativead;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

public class NativeImageAd extends AbsNativeAd {
    private ImageView logoImage = null;
    private TextView descText = null;
    private ImageView closeButton = null;

    @Override
    public void bindViews(Context context) {
        if (adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_nativeview, null);

        }
        descText = adView.findViewById(R.id.ad_native_desc);
        logoImage = adView.findViewById(R.id.ad_native_logo);
        closeButton = adView.findViewById(R.id.ad_native_close);
        containerLayout = adView.findViewById(R.id.ad_native_container);
        adView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        setLogoLayout();
    }

    private void setLogoLayout() {
        RelativeLayout.LayoutParams layoutParams = null;
        // adType 2 uses the two-column width with the video height, and adType 3 uses the
        // three-column width with the landscape height. Any other type keeps the sizes from the
        // layout XML, and ad_default is set as the image in every case.
        switch (adType) {
            case 2:
                layoutParams = new RelativeLayout.LayoutParams(ScreenLayout.getTwoColumnWidth(context), ScreenLayout.getVideoHeight(context));
                break;
            case 3:
                layoutParams = new RelativeLayout.LayoutParams(ScreenLayout.getThreeColumnWidth(context), ScreenLayout.getLandscapeHeight(context));
                break;
            default:
                break;
        }
        if (layoutParams != null) {
            logoImage.setLayoutParams(layoutParams);
        }
        logoImage.setImageResource(R.drawable.ad_default);
    }

    @Override
    public void requestAd() {
        MultiProcessFlag.setMultiProcess(true);
        // The NativeAD is created once and reused, so repeated requestAd calls reload through the
        // same listener.
        if (gdtAd == null) {
            gdtAd = new NativeAD(context, "YOUR_GDT_APP_ID", slotId, nativeAdListener);
        }
        gdtAd.loadAD(15);
    }

    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public void hideDesc() {
        descText.setVisibility(View.GONE);
    }

    private NativeAD.NativeAdListener nativeAdListener = new NativeAD.NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            Log.e("info", "载入广告成功");
            int size = list.size();
            if (size > 0) {
                Random random = new Random();
                // nextInt(size) picks evenly from 0 to size-1; for example, from 0 to 14 when all
                // 15 ads come back.
                int position = random.nextInt(size);
                gdtAdData = list.get(position);
                exposeAndReport();
                notifyExposed();
            } else {
                Log.e("info", "NOADReturn");
                notifyClicked();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e("info", "原生广告－无广告");
            notifyClicked();
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            Log.e("info", "原生广告-Error");
            notifyClicked();
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The close button calls notifyPlayStart. Any other registered view, including adView
            // itself, is forwarded to the SDK and the listener, but only once an ad has loaded.
            if (view.getId() == closeButton.getId()) {
                notifyPlayStart();
            } else {
                if (gdtAdData != null) {
                    gdtAdData.onClicked(view);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            }
        }
    };

    private void exposeAndReport() {
        if (gdtAdData != null) {
            Logger.logWarn("native", "广告地址：" + gdtAdData.getImgUrl());
            Logger.logWarn("native", "广告标题：" + gdtAdData.getDesc());
            Logger.logWarn("native", "唯一标示：" + position);

            // Exposure is reported against containerLayout before the entity is built. The entity
            // carries clickListener so that whoever receives it through onDataLoaded can reuse the
            // same click handling.
            gdtAdData.onExposured(containerLayout);

            AdDataEntity adDataEntity = new AdDataEntity();
            adDataEntity.setUrl(gdtAdData.getImgUrl());
            adDataEntity.setTitle(gdtAdData.getDesc());
            adDataEntity.setOnClickListener(clickListener);
            adDataEntity.setUnique(position);
            onDataLoaded(adDataEntity);
        }
    }

    /**
     * Binding runs before requestAd because the load callback reports exposure on the
     * containerLayout that bindViews finds.
     */
    public NativeImageAd(Context context, View adView, String slotId, int adType) {
        super(context, adView, slotId, adType);
        bindViews(context);
        requestAd();
    }
}
