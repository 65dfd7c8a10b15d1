package com.dalvario.callback;

/**
 * PayManager 的支付结果
 */
public interface PayCallback {

    /**
     * 订单信息有误，未能发起支付
     */
    void error(int code, String errorMsg);

    /**
     * 支付失败或不可用
     */
    void payError(int code, String errorMsg);

    /**
     * 支付已发起（微信支付时为已打开微信）或已完成
     */
    void paySuccess(String payType);
}
