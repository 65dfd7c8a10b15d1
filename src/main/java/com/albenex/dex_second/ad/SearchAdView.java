/*
 * Shows one native ad as a search result row. The constructor inflates the row, wires its clicks
 * and asks the SDK for a single ad. On arrival, the first entry becomes adData. The row then shows
 * its title, a description built from a resource template and the ad's own text, and a fixed
 * label, and exposure is reported to the SDK and then through notifyExposed. No ad or an error
 * goes through notifyClicked, the close button through notifyFinish, and any other click on the
 * row goes to the SDK and the listener.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.StringUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 搜索广告
 */
public class SearchAdView extends BaseNativeAd{

    private TextView titleView = null;
    private TextView descView = null;
    private TextView mediaView = null;
    private ImageView logoView = null;

    public SearchAdView(Context context, String adName){
        super(context, adName);
        initView(context);
        loadAd();
    }

    @Override
    public void initView(Context context) {
        adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_search_nativeview, null);
        this.titleView = (TextView) adView.findViewById(R.id.ad_search_title);
        this.descView = (TextView) adView.findViewById(R.id.ad_search_desc);
        this.mediaView = (TextView) adView.findViewById(R.id.ad_search_media);
        this.logoView = (ImageView) adView.findViewById(R.id.ad_search_logo);

        this.containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_search_container);

        // The row and its close button share clickListener, which tells them apart by view id.
        adView.setOnClickListener(clickListener);
        adView.findViewById(R.id.ys_search_close).setOnClickListener(clickListener);
    }

    @Override
    public void loadAd() {
        // step 1 : 设置多进程标记
        MultiProcessFlag.setMultiProcess(true);
        // step 2 : 初始化原生广告业务类
        if (this.nativeAd == null){
            // 传入参数AppID，posID 以及 原生广告监听器
            nativeAd = new NativeAD(context, "YOUR_APP_ID", placementId, adListener);
        }
        // 请求一条广告
        nativeAd.loadAD(1);
    }

    /** 显示广告 */
    private void showAd(){
        // loadImage runs before the adData check, so it is called even when no ad has been stored.
        loadImage(logoView);
        if (this.adData != null) {
            // 获取描述模板
            String desc = context.getString(R.string.vd_likeness_orange);
            titleView.setText(adData.getTitle());
            // The template's markers are replaced first, and the result is then parsed as HTML so
            // that entities and markup are rendered.
            descView.setText(Html.fromHtml(formatDescription(desc, adData.getDesc())));
            // The label and its background are fixed values that do not come from the ad data.
            mediaView.setText("广告");
            mediaView.setBackgroundResource(R.drawable.ys_shape_star);
            // 宣布当前广告条被展示
            adData.onExposured(containerLayout);
        }
    }

    /**
     * Passes two parallel arrays to StringUtils.replaceEach, pairing each marker with the target
     * at the same index: the first three markers with empty strings, and RIGHT with supply.
     */
    private String formatDescription(String desc, String supply){
        String[] regExp = new String[]{"LEFT",  "分",  "&#160;&#160;",  "RIGHT"};
        String[] target = new String[]{"",      "",     "",              supply};
        return StringUtils.replaceEach(desc, regExp, target);
    }

    // 设置监听
    private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener(){

        @Override
        public void onNoAD(AdError adError) {
            Log.e("info", "原生广告－无广告");
            notifyClicked(); // 无广告
        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            Log.e("info", "原生广告－Error");
            notifyClicked(); // 广告错误
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> dataRefs) {
            // Only the first entry is kept, and an empty list takes the no-ad path.
            if (dataRefs.size() > 0){
                adData = dataRefs.get(0); // 保存数据引用
                showAd(); // 展示广告
                notifyExposed();
            } else {
                Log.i("AD_DEMO", "NOADReturn");
                notifyClicked(); // 无广告
            }
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

        }
    };

    // 监听点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // 点击回调
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ys_search_close){
                notifyFinish();
            } else {
                // Clicks before an ad loads are dropped; the listener hears of a click only after
                // the SDK has been told.
                if (adData != null){
                    adData.onClicked(view); // 宣布点击当前广告条
                    if (listener != null){
                        listener.onAdClicked(); // 通知广告被点击
                    }
                }
            }
        }
    };
}
