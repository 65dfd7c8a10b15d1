/*
 * Implements the SDK download callback by logging the received value together with the thread's
 * info control and title; it changes no state.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.utils.LogUtils;

class DownloadCloseCallback implements MediaSDK.Download_Callback {
    final DownloadThread thread;

    DownloadCloseCallback(DownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public void invoke(long sent) {
        LogUtils.error("download close call back == " + sent + "  " + thread.mInfo.mControl + " " + thread.mInfo.mTitle);
    }

}
