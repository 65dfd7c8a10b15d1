/*
 * Shows an API image ad in a float layout passed in by the caller instead of in this container's
 * own children. The layout's float_ad_iv shows the image and float_ad_iv_close hides the whole
 * layout. enabled records whether that layout was given, and when it is false logAdKind reports
 * failure at once. Click and close handlers are attached only after the image loads, and a load
 * failure hides both views and reports failure.
 */
package com.albenex.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.dex_second.navigation.Navigator;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.List;

public class FloatAdView extends AdViewGroup {
    private View adView;
    private ImageView imageView;
    private ImageView closeImageView;

    public FloatAdView(Context context, View adView, String page, String position, String extra) {
        super(context, page, position, extra);
        this.adView = adView;
        // The image views are looked up only when a layout was given, so they stay null whenever
        // enabled is false.
        this.enabled = this.adView != null;
        if (adView != null) {
            imageView = adView.findViewById(R.id.float_ad_iv);
            closeImageView = adView.findViewById(R.id.float_ad_iv_close);
        }
    }

    @Override
    public void initHmNative() {
        super.initHmNative();
        Log.i("info", "initHmNativeAd");
    }

    @Override
    public void logAdKind(final String url, String img, int type, int group, String duration, List<String> exposure, List<String> click, String htmlStr, String appName, com.download.DownloadListener2 downloadListener) {
        super.logAdKind(url, img, type, group, duration, exposure, click, htmlStr, appName, downloadListener);
        // Without a layout there is nowhere to draw, so the ad fails before any view is touched.
        if (!enabled) {
            onAdFailed();
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        Log.i("info", "floatAd api: url " + url);
        Log.i("info", "floatAd api: img " + img);
        // The image view is made visible before the load starts; loadFailed hides it again.
        imageView.setVisibility(View.VISIBLE);
        KmGlide.setImageAutoUri(context, imageView, Uri.parse(img), new KmGlide.OnKmGlideLoadListener() {
            @Override
            public void loadFinish() {
                Log.i("info", "floatAd api: loadFinish ");
                imageView.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context == null) {
                            return;
                        }
                        //统计
                        Statistics.onEvent(context.getApplicationContext(), "");
                        // The event is logged even when url is empty; only the page opening needs
                        // a url.
                        if (!TextUtils.isEmpty(url)) {
                            Navigator.openWebPage(context, url);
                        }

                    }
                });
                closeImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Close hides the caller's layout, not this container, and reports
                        // nothing.
                        adView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void loadFailed() {
                Log.i("info", "floatAd api: loadFailed ");
                imageView.setVisibility(View.GONE);
                closeImageView.setVisibility(View.GONE);
                onAdFailed();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    public void setNativeAdType(int type) {

    }
}
