package com.mivaro.oneplayer.utils.unionsdk;

import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

/**
 * 转协议服务。该服务不在包内，没有可用的实例
 */
public class UnionSdkHelper {

    public static UnionSdkWrapper getUnionSdkWrapper() {
        return null;
    }
}
