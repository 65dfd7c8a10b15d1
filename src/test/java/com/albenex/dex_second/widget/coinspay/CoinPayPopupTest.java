package com.albenex.dex_second.widget.coinspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PayInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.util.JsonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The coin-pay popup of a paid video: the price with its original price, the user's coins, a recharge when they
 * fall short, and a payment the server refuses shown as failed: nothing gets paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinPayPopupTest {
    private HttpServer server;
    private final String host = AppConfig.HOST;
    private volatile String answer = "{\"status\":\"401\",\"info\":{\"tips\":\"请先登录\"}}";
    private final List<String> calls = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MyApplicationLike.mContext = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getRawQuery());
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppConfig.setHost("http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.setHost(host);
    }

    private CoinPayPopup popup(int userCoins) {
        UserInfo user = new UserInfo();
        user.setCoinNumber(userCoins);
        user.setCookie("I=i=77");
        CommData data = new CommData();
        data.setId(42);
        data.setType("dy");
        data.setSource("qq");
        data.setTitle("付费电影");
        data.setPayInfo((PayInfo) JsonUtils.fromJson("{\"sale_coin\":10,\"original_coin\":20}", PayInfo.class));
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"picket_count\":0,\"payinfo\":{\"limit_day\":\"7\"}}",
                InfoEntity.class);
        CoinPayPopup popup = new CoinPayPopup(activity).setPayListener(new CoinPayPopup.PayListener() {
            public void onPaySuccess() { events.add("paid"); }
            public void onPayRequired(int coins) { events.add("recharge " + coins); }
            public void onPayFailed() { events.add("failed"); }
            public void onClose(int state) { events.add("close " + state); }
            public void onExchange() { events.add("exchange"); }
        });
        popup.bindData(user, data, info);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        return popup;
    }

    private static String text(CoinPayPopup popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePriceTheDaysAndAsksForARechargeWhenTheCoinsFallShort() {
        CoinPayPopup popup = popup(5);
        assertEquals("付费电影", text(popup, R.id.ys_coinspay_videotitle));
        assertEquals("10影币", text(popup, R.id.ys_coinspay_coin_price));
        assertEquals("20影币", text(popup, R.id.ys_coinspay_coin_origin_price));
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ys_coinspay_coin_origin_price).getVisibility());
        assertEquals("7天", text(popup, R.id.ys_coinspay_valid_time));
        assertEquals("没有可用优惠券", text(popup, R.id.ys_pay_valid_pickets));

        popup.getContentView().findViewById(R.id.ys_coinspay_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[recharge 10]", events.toString());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aPaymentTheServerRefusesShowsAsFailedAndNothingIsPaid() throws Exception {
        CoinPayPopup popup = popup(50);
        assertEquals("确认支付(10)影币", text(popup, R.id.ys_coinspay_btn));
        popup.getContentView().findViewById(R.id.ys_coinspay_btn).performClick();
        View result = popup.getContentView().findViewById(R.id.pay_result);
        long end = System.currentTimeMillis() + 5000;
        while (result.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(calls.get(0), calls.get(0).contains("ctl=exchange"));
        assertEquals(activity.getString(R.string.vd_coins_payback_failed), text(popup, R.id.ys_coinspayback_state));
        assertEquals("请先登录", text(popup, R.id.ys_coinspayback_tips));
        assertEquals("[failed]", events.toString());

        popup.getContentView().findViewById(R.id.ys_coinspay_close).performClick();
        assertEquals("[failed, close 3]", events.toString());
    }
}
