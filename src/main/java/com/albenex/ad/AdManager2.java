package com.albenex.ad;

import com.albenex.activity.MyApplicationLike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * 穿山甲广告管理器: 用应用的 Context 取 SDK 的 TTAdManager
 */
public class AdManager2 {

    public static TTAdManager getInstance() {
        return TTAdManagerFactory.getInstance(MyApplicationLike.mContext);
    }
}
