package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobads.NoAd;

import java.util.List;

/**
 * Stand-in for the Baidu feed ad SDK's loader (no registry serves the SDK): makeRequest answers
 * "no ad" through onNativeFail.
 */
public class BaiduNative {
    private final BaiduNativeNetworkListener listener;

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface FeedLpCloseListener extends BaiduNativeNetworkListener {
        void onLpClosed();
    }

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
