package com.albenex.network;

import java.util.LinkedHashMap;

/**
 * com.albenex.net.RequestBuilder 的另一个名字，另可带上设备信息和请求路径。
 */
public class RequestBuilder extends com.albenex.net.RequestBuilder {

    /**
     * 设备信息并入请求参数
     */
    public void setDeviceInfo(LinkedHashMap<String, String> deviceInfo) {
        if (deviceInfo != null) {
            addParams(deviceInfo);
        }
    }

    /**
     * 请求路径接在地址后面
     */
    public void setRequestPath(String requestPath) {
        if (requestPath != null && requestPath.length() > 0 && getUrl() != null) {
            setUrl(getUrl() + requestPath);
        }
    }
}
