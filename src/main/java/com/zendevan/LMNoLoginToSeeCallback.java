package com.zendevan;

/**
 * “免登录查看”回调，由 UserCenterSDK 持有
 */
public interface LMNoLoginToSeeCallback {
}
