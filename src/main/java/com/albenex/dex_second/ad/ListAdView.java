/*
 * Shows one native ad as a list row. The constructor inflates the row, wires its clicks and asks
 * the SDK for a single ad. When the ad arrives, the first entry becomes adData, its image and
 * title are filled in, and exposure is reported to the SDK and then through notifyExposed. No ad
 * or an error goes through notifyClicked, the close button through notifyFinish, and a click
 * elsewhere on the row goes to the SDK and the listener.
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

/**
 * 列表广告
 */
public class ListAdView extends BaseNativeAd{

    private ImageView logoView = null;
    private TextView titleView = null;

    public ListAdView(Context context, String adName){
        super(context, adName);
        initView(context);
        loadAd();
    }
    @Override
    public void initView(Context context) {
        // Inflated without a parent. The row and its close button share clickListener, which tells
        // them apart by id.
        adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_list_nativeview, null);
        this.logoView = (ImageView) adView.findViewById(R.id.ad_list_logo);
        this.titleView = (TextView) adView.findViewById(R.id.ad_list_title);
        this.containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_list_container);

        adView.setOnClickListener(clickListener);
        adView.findViewById(R.id.ad_list_close).setOnClickListener(clickListener);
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

    private void showAd(){
        // Does nothing until onADLoaded has set adData.
        if (this.adData != null){
            loadImage(logoView);
            titleView.setText(adData.getTitle());
            // 宣布当前广告条被展示
            adData.onExposured(containerLayout);
        }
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
                Log.i("info", "NOADReturn");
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
            if (view.getId() == R.id.ad_list_close){
                notifyFinish();
            } else {
                // Row clicks made before an ad loads are dropped; the SDK and the listener hear of
                // a click only once adData exists.
                if (adData != null){
                    adData.onClicked(view);  // 宣布点击当前广告条
                    if (listener != null){
                        listener.onAdClicked(); // 通知广告被点击
                    }
                }
            }
        }
    };
}
