package com.zalnera.sdk;

/**
 * SDK 的取播放串事件转给服务上设置的监听
 */
class StreamingListenerBridge implements OnStreamingListener {

    final PPTVSdkService service;

    StreamingListenerBridge(PPTVSdkService service) {
        this.service = service;
    }

    @Override
    public void onStreamingStart(String playLink) {
        if (service.streamingListener != null) {
            service.streamingListener.onStreamingStart(playLink);
        }
    }

    @Override
    public void onStreamingUrl(String playUrl) {
        if (service.streamingListener != null) {
            service.streamingListener.onStreamingUrl(playUrl);
        }
    }

    @Override
    public void onStreamingError(int errorCode) {
        if (service.streamingListener != null) {
            service.streamingListener.onStreamingError(errorCode);
        }
    }
}
