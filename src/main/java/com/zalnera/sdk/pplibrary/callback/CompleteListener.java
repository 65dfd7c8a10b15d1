package com.zalnera.sdk.pplibrary.callback;

/**
 * SDK 初始化结果：渠道可用为 true
 */
public interface CompleteListener {
    void initComplete(boolean result, String retmsg);
}
