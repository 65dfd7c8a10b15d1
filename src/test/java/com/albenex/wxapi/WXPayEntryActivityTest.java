package com.albenex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import v4.pay.CiPayHelper;
import v4.pay.CiWaxpiPayListener;

/** WeChat hands its pay result to WXPayEntryActivity, which tells the waiting pay page and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final List<String> results = new ArrayList<>();
    private final CiWaxpiPayListener payPage = new CiWaxpiPayListener() {
        @Override
        public void payWaxpiSuccess(Bundle msg) {
            results.add(msg.getString("pay_result"));
        }

        @Override
        public void payWaxpiFailed(Bundle msg) {
            results.add(msg.getString("pay_result"));
        }
    };

    @After
    public void tearDown() {
        CiPayHelper.getInstance().unResigerOberver(payPage);
        WXAPIFactory.setPayResultForTest(WXAPIFactory.ERR_USER_CANCEL);
    }

    @Test
    public void cancelledAndPaidResultsReachThePayPage() {
        CiPayHelper.getInstance().resigerOberver(payPage);
        ActivityController<WXPayEntryActivity> cancelled =
                Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.get().isFinishing());

        WXAPIFactory.setPayResultForTest(0);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[failed, success]", results.toString());
    }
}
