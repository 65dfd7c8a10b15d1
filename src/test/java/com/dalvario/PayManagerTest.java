package com.dalvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Parcel;

import com.albenex.util.JsonUtils;
import com.dalvario.alipay.AlipayInfo;
import com.dalvario.callback.PayCallback;
import com.dalvario.net.SignUtil;
import com.dalvario.wxpay.WXpayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import v4.pay.PayEntry;
import v4.pay.PayOrderInfo;

/**
 * Pay stays unpaid here: no WeChat takes the request, and there is no Alipay SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private static final String WX_ORDER = "{\"appid\":\"wx1\",\"app_key\":\"k\",\"noncestr\":\"n1\",\"timestamp\":1700000000,"
            + "\"package_str\":\"p=1\",\"partner\":\"pt\",\"partner_key\":\"pk\",\"app_signature\":\"s\",\"traceid\":\"o42\"}";
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void error(int code, String errorMsg) {
            results.add("error " + errorMsg);
        }

        @Override
        public void payError(int code, String errorMsg) {
            results.add("payError " + errorMsg);
        }

        @Override
        public void paySuccess(String payType) {
            results.add("paySuccess " + payType);
        }
    };

    @Test
    public void webPagePaysAnswerUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.pay((WXpayInfo) JsonUtils.fromJson(WX_ORDER, WXpayInfo.class), activity, callback);
        PayManager.pay((AlipayInfo) JsonUtils.fromJson("{}", AlipayInfo.class), activity, callback);
        assertEquals("[payError 无法打开微信支付, payError 支付宝支付不可用]", results.toString());
    }

    @Test
    public void theWeChatRequestIsSignedOverItsFieldsOnlyWhenTheOrderIsComplete() {
        WXpayInfo info = (WXpayInfo) JsonUtils.fromJson(WX_ORDER, WXpayInfo.class);
        PayReq req = info.getPayReq("o42");
        assertEquals("wx1", req.appId);
        assertEquals("Sign=p=1", req.packageValue);
        assertEquals(SignUtil.sign("appid=wx1&appkey=k&noncestr=n1&package=Sign=p=1&partnerid=pt&prepayid=o42&timestamp=1700000000"), req.sign);

        info.setPartner_key(null);
        assertNull(info.getPayReq("o42").sign);
    }

    @Test
    public void payCheckAnswerFillsNoIdsAsZeroAndTheOrderTravelsInAParcel() {
        PayEntry entry = (PayEntry) JsonUtils.fromJson("{\"status\":\"200\",\"info\":{\"aid\":\"\",\"coin\":\"5\",\"voucher_enable_count\":\"x\"}}", PayEntry.class);
        assertEquals("0", entry.getInfo().getAid());
        assertEquals("0", entry.getInfo().getVid());
        assertEquals(0, entry.getInfo().getVoucher_enable_count());

        PayOrderInfo order = new PayOrderInfo();
        order.setTvId("12");
        order.setTvType("tv");
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("12tv", PayOrderInfo.CREATOR.createFromParcel(parcel).getUnique());
    }
}
