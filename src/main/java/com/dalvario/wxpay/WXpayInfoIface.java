package com.dalvario.wxpay;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付订单信息
 */
public interface WXpayInfoIface {

    /**
     * 生成预支付单时提交的订单信息（json）
     */
    String getInfo();

    String getToken();

    String getAppid();

    String getApp_secret();

    String getApp_key();

    String getPartner_key();

    String getPartner();

    /**
     * 根据预支付id生成微信支付请求
     */
    PayReq getPayReq(String prepayid);

    boolean checkData();
}
