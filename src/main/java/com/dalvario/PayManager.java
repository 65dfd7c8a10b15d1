package com.dalvario;

import android.app.Activity;

import com.dalvario.alipay.AlipayInfo;
import com.dalvario.callback.PayCallback;
import com.dalvario.wxpay.WXpayInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 发起支付：微信支付交给微信（结果回到 WXPayEntryActivity），支付宝支付没有可用的 SDK
 */
public class PayManager {

    /**
     * 应用中没有支付宝 SDK，支付宝支付不可用
     */
    public static void pay(AlipayInfo info, Activity activity, PayCallback callback) {
        callback.payError(-1, "支付宝支付不可用");
    }

    /**
     * 以订单号作为预支付单号生成微信支付请求并交给微信；微信接收后回调 paySuccess，否则 payError
     */
    public static void pay(WXpayInfo info, Activity activity, PayCallback callback) {
        if (info == null) {
            callback.error(-1, "订单信息有误");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, info.getAppid());
        if (api.sendReq(info.getPayReq(info.getTraceid()))) {
            callback.paySuccess("打开微信支付");
        } else {
            callback.payError(-1, "无法打开微信支付");
        }
    }
}
