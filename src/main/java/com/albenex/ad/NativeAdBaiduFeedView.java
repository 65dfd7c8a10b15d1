/*
 * Hosts one XNativeView from the com.baidu.mobads SDK inside an inflated layout and forwards
 * render, stop and pause to it. setData casts the entity's ad response to NativeResponse, binds it
 * and renders; any exception there, such as a response of another type, is swallowed, which leaves
 * the view visible but without content.
 */
package com.albenex.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;

public class NativeAdBaiduFeedView extends RelativeLayout {
    TextView titleView;
    ImageView iconView, imageView, logoView;
    XNativeView nativeView;
    View contentView;

    public NativeAdBaiduFeedView(Context context) {
        this(context, null);
    }

    public NativeAdBaiduFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdBaiduFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains down to this one, so initView runs exactly once per instance,
        // before any other method can use nativeView.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ys_item_ad_for_video, this);
        nativeView = (XNativeView) this.findViewById(R.id.ad_native_video);
    }

    public void setData(AdDataEntity adData) {
        nativeView.setVisibility(VISIBLE);
        try {
        	nativeView.setNativeItem((NativeResponse) adData.getAdResponse());
        	nativeView.render();
		} catch (Exception e) {
		}
    }

    public void render() {
        nativeView.render();
    }

    public void stop() {
        nativeView.stop();
    }

    public void pause(){
        nativeView.pause();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Stops playback of the native view whenever the framework detaches this view temporarily.
        if(nativeView != null){
            nativeView.stop();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }
}
