package com.zendevan.itf;

/**
 * H5版交互
 */
public interface MyCoinH5Listener {

    /**
     * 绑定手机
     */
    void onBindPhone(boolean isFreshMemberInfo);
}
