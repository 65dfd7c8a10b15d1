package com.dalvario.alipay;

/**
 * 网页下发的支付宝订单信息，交给 PayManager 发起支付
 */
public class AlipayInfo {
}
