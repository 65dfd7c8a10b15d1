package com.mivaro.oneplayer.utils.unionsdk.sdk;

/**
 * M3U8 转协议与 DRM 代理服务
 */
public interface UnionSdkWrapper {

    void closeStream(String handle);

    void stopDrmProxy();
}
