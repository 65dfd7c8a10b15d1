package com.qq.e.ads.contentad;

import android.content.Context;

import com.qq.e.comm.util.NoAd;

import java.util.List;

/**
 * Stand-in for the GDT SDK's content feed loader (no registry serves the SDK): loadAD answers "no
 * content" through onNoContentAD.
 */
public class ContentAD {
    private final ContentADListener listener;

    public interface ContentADListener {
        void onContentADLoaded(List<ContentAdData> list);

        void onNoContentAD(int errorCode);
    }

    public ContentAD(Context context, String appId, String posId, ContentADListener listener) {
        this.listener = listener;
    }

    public void loadAD(int page, int channel, boolean isManualOperation) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoContentAD(NoAd.NO_AD);
            }
        });
    }
}
