package com.zalnera.sdk.pplibrary.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivaro.oneplayer.control.bridge.PlayerSDK;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.initdata.WayPpiInfo;
import com.zalnera.sdk.pplibrary.initdata.WayPreference;
import com.zalnera.sdk.pplibrary.request.PpSdk;
import com.zalnera.sdk.pplibrary.sender.UrlValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PpSdkConfigTest {

    private HttpServer server;
    private String channelAnswer;
    private final List<String> results = new ArrayList<>();
    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/channel", exchange -> answer(exchange, channelAnswer));
        server.createContext("/sdk/user/login", exchange -> answer(exchange,
                "{\"errCode\":1,\"data\":{\"userName\":\"u1\",\"token\":\"t1\"}}"));
        server.createContext("/sdk/vip/info", exchange -> answer(exchange,
                "{\"vipInfo\":{\"vipinfoList\":[{\"type\":\"vip\",\"isvalid\":1,\"validdate\":\"2030-01-02 10:00:00\"}]}}"));
        server.createContext("/sdk/ppi", exchange -> answer(exchange, "{\"errorId\":\"0-NoError\",\"ppi\":\"ppi-42\"}"));
        server.start();
        UrlValue.HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void initAndWait() throws InterruptedException {
        PpSdkConfig.init(application, "key", "secret", "0.0", "0.0", "0.0",
                (result, retmsg) -> results.add(result + ":" + retmsg));
        long deadline = System.currentTimeMillis() + 5000;
        while ((results.isEmpty() || WayPpiInfo.getCachePpi() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void allowedChannelStartsThePlayerSdk() throws InterruptedException {
        channelAnswer = "{\"response\":{\"body\":{\"code\":\"100\",\"data\":{\"channelId\":\"ch-7\",\"status\":1}}}}";

        initAndWait();

        assertEquals("[true:初始化成功！]", results.toString());
        assertTrue(PpSdkConfig.getProhibit());
        assertEquals("ch-7", UrlValue.CHNNNEL);
        assertNotNull(PlayerSDK.getmInstance());
        assertTrue(PlayerSDK.getmInstance().initialized());
        assertEquals("ppi-42", WayPpiInfo.getCachePpi());
        assertEquals("ppi-42", WayPreference.getPpi(application));
        assertEquals("ch-7", WayPreference.getChannelCode(application));
    }

    @Test
    public void blockedChannelIsRememberedForADay() throws InterruptedException {
        channelAnswer = "{\"response\":{\"body\":{\"code\":\"101\",\"msg\":\"blocked\"}}}";

        initAndWait();

        assertEquals("[false:blocked]", results.toString());
        assertFalse(PpSdkConfig.getProhibit());
        assertFalse(WayPreference.getChannle(application));

        server.stop(0);
        results.clear();
        PpSdkConfig.checkProhibit((result, retmsg) -> results.add(String.valueOf(result)));
        long deadline = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[false]", results.toString());
    }

    @Test
    public void loginNeedsAnAllowedChannelAndStoresTheVipUser() throws InterruptedException {
        channelAnswer = "{\"response\":{\"body\":{\"code\":\"101\",\"msg\":\"blocked\"}}}";
        initAndWait();
        List<String> login = new ArrayList<>();
        PpSdk.GetLoginInterface listener = new PpSdk.GetLoginInterface() {
            @Override
            public void onSuccess(boolean result) {
                login.add("ok");
            }

            @Override
            public void onFail(String msg) {
                login.add(msg);
            }
        };

        UserInfoManager.getInstance().login(listener, "u1", "secret");
        assertEquals("[渠道被禁用!]", login.toString());

        login.clear();
        results.clear();
        channelAnswer = "{\"response\":{\"body\":{\"code\":\"100\",\"data\":{\"channelId\":\"ch-7\",\"status\":1}}}}";
        initAndWait();
        UserInfoManager.getInstance().login(listener, "u1", "secret");
        long deadline = System.currentTimeMillis() + 5000;
        while (login.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("[ok]", login.toString());
        assertTrue(UserInfoManager.getInstance().isLogined());
        assertTrue(UserInfoManager.getInstance().getUserInfo().getData().isVip());
        assertEquals("2030-01-02", UserInfoManager.getInstance().getUserInfo().getData().dateVIP);
    }
}
