/*
 * Builds a focus view that shows a single native ad: the constructor inflates the layout and then
 * asks the SDK for one ad. When ads arrive, the first one becomes adData, its image fills the logo
 * and its description fills the title, and exposure is reported against the container. Taps on the
 * view go to the SDK and to the listener. No-ad, empty-list and error callbacks all call
 * notifyClicked.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class FocusNativeAd extends BaseNativeAd{
    private TextView titleView = null;
    private ImageView logoView = null;
    public FocusNativeAd(Context context,String placementId) {
        super(context,placementId);
        // initView must run before loadAd so that logoView, titleView and containerLayout exist by
        // the time the load callback binds data.
        initView(context);
        loadAd();
    }

    @Override
    public void initView(Context context) {
        adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_focus_nativeview, null);
        logoView = (ImageView) adView.findViewById(R.id.ad_focus_logo);
        titleView = (TextView) adView.findViewById(R.id.ad_focus_title);
        containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_sild_container);
        adView.setOnClickListener(clickListener);
    }

    @Override
    public void loadAd() {
        MultiProcessFlag.setMultiProcess(true);
        // The NativeAD is created once and reused on later loadAd calls, so repeat loads keep the
        // same adListener.
        if(null == nativeAd) {
            nativeAd = new NativeAD(context, "YOUR_GDT_APP_ID", placementId, adListener);
        }
        // Asks for one ad; onADLoaded uses the first entry of whatever list comes back.
        nativeAd.loadAD(1);
    }

    private void bindAd() {

        loadImage(logoView);
        if (null != adData) {
            titleView.setText(adData.getDesc());
            // Exposure is reported against the inner container, not the whole adView.
            adData.onExposured(containerLayout);

        }
    }

    public void setLogoParams(RelativeLayout.LayoutParams params) {
        logoView.setLayoutParams(params);

    }

    private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener() {
        @Override
        public void onNoAD(AdError error) {
            Log.e("info", "原生广告－Error");
            notifyClicked();
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> ads) {

            // An empty list is handled the same way as onNoAD.
            if (ads.size() > 0) {
                adData = ads.get(0);
                bindAd();
                notifyExposed();
            } else {
                Log.e("info", "原生广告－无广告");
                notifyClicked();
            }
        }

        @Override
        public void onADStatusChanged(NativeADDataRef ad) {
        }

        @Override
        public void onADError(NativeADDataRef ad, AdError error) {
            Log.e("info", "原生广告－无广告");
            notifyClicked();
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that arrive before an ad has loaded are ignored.
            if (null != adData) {
                adData.onClicked(v);
                if (null != listener) {
                    listener.onAdClicked();
                }
            }
        }
    };
}
