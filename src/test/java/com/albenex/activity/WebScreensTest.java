package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.albenex.R;
import com.albenex.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web screens: the inner web page adds the app's channel, package and version to the app server's pages and
 * loads other pages as given; the comment page loads its address under the video's title; the browser loads the
 * address typed in its title bar; a page's headline link opens the headline's video page; the pay page hands its
 * order and result back to the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private ScreenServer server;

    @Before
    public void setUp() throws Exception {
        server = new ScreenServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void innerWebPageTagsTheAppServersPagesOnly() throws Exception {
        String own = AppConfig.HOST + "/html/coin.html?from=app";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CiWebShowActivity.class)
                .setAction(CiWebShowActivity.ACT_MY_COIN).putExtra("web_url", own);
        Activity coin = Robolectric.buildActivity(CiWebShowActivity.class, intent).setup().get();
        String url = loaded(coin, R.id.ys_innerweb_webview);
        assertTrue(url, url.startsWith(own + "&pack_channel="));
        assertTrue(url, url.contains("&package_name=com.albenex&") && url.contains("&vcode=" + MyApplicationLike.versionName));
        assertTrue(texts(coin).contains("影币明细"));

        String other = "http://pages.example/a.html?x=1";
        Activity page = Robolectric.buildActivity(CiWebShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CiWebShowActivity.class).putExtra("web_url", other)).setup().get();
        assertEquals(other, loaded(page, R.id.ys_innerweb_webview));
        assertTrue(!texts(page).contains("影币明细"));
    }

    @Test
    public void innerWebPageHandsTheUsersCookieToTheAppServersLinksOnly() throws Exception {
        android.content.ContentValues user = new android.content.ContentValues();
        user.put("passid", "77");
        user.put("username", "reader");
        user.put("cookie", "I=i=77&u=reader");
        user.put("ucdate", "" + System.currentTimeMillis());
        com.albenex.db.dao.UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).replace(user);
        Activity page = Robolectric.buildActivity(CiWebShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CiWebShowActivity.class).putExtra("web_url", AppConfig.HOST + "/html/coin.html")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.ys_innerweb_webview);

        // a link to the app server's page: it opens with the user's cookie
        String own = AppConfig.HOST + "/html/level.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, loaded(page, R.id.ys_innerweb_webview));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(own).contains("u=reader"));
        // a link to another site: it opens, and the user's cookie stays with the app
        String other = "http://news.example/a.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, loaded(page, R.id.ys_innerweb_webview));
        assertNull(android.webkit.CookieManager.getInstance().getCookie(other));
    }

    @Test
    public void innerWebPageKeepsTheAppsBridgeFromOtherSitesItsLinksOpen() throws Exception {
        String own = AppConfig.HOST + "/html/coin.html";
        Activity page = Robolectric.buildActivity(CiWebShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CiWebShowActivity.class).putExtra("web_url", own)).setup().get();
        com.albenex.widget.webview.CiWebView web = (com.albenex.widget.webview.CiWebView) page.findViewById(R.id.ys_innerweb_webview);
        String[] bridges = {"openApp", "bianxianmao", "SignHtmlInterface"};
        shadowOf(web).pushEntryToHistory(own);

        // a link to another site opens there, without the app's objects for the page to call
        String other = "http://news.example/a.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, loaded(page, R.id.ys_innerweb_webview));
        shadowOf(web).pushEntryToHistory(other);
        for (String name : bridges) {
            assertNull(name, shadowOf(web).getJavascriptInterface(name));
        }
        // back on the app's page, the page calls the app as before
        web.goBack();
        assertEquals(own, web.copyBackForwardList().getCurrentItem().getUrl());
        for (String name : bridges) {
            assertTrue(name, shadowOf(web).getJavascriptInterface(name) != null);
        }
    }

    @Test
    public void commentPageLoadsItsAddressUnderTheTitle() throws Exception {
        String address = AppConfig.HOST + "/html/comment.html?id=101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentH5Activity.class)
                .putExtra("title", "长河落日").putExtra("url", address);
        Activity activity = Robolectric.buildActivity(CommentH5Activity.class, intent).setup().get();
        assertTrue(texts(activity).contains("长河落日短评"));
        WebView web = find(activity.getWindow().getDecorView());
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
    }

    private static WebView find(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void browserLoadsItsPageThenTheTypedAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CiWebBrowserActivity.class)
                .putExtra("web_url", "http://site.example/v/1");
        Activity browser = Robolectric.buildActivity(CiWebBrowserActivity.class, intent).setup().get();
        assertEquals("http://site.example/v/1", loaded(browser, R.id.ys_browser_webview));

        android.widget.EditText address = (android.widget.EditText) browser.findViewById(R.id.ys_webtitle_edittext);
        address.setText("site.example/v/2");
        browser.findViewById(R.id.ys_webtitle_go).performClick();
        assertEquals("http://site.example/v/2", loaded(browser, R.id.ys_browser_webview));
    }

    @Test
    public void aPagesHeadlineLinkOpensTheHeadlinesVideoPage() throws Exception {
        Activity page = Robolectric.buildActivity(CiWebShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CiWebShowActivity.class).putExtra("web_url", "http://pages.example/a.html")).setup().get();
        Object js = shadowOf((WebView) page.findViewById(R.id.ys_innerweb_webview)).getJavascriptInterface("openApp");
        Class<String> s = String.class;
        js.getClass().getMethod("toWebHeadlinePage", s, s, s, s, s, s).invoke(js, "头条视频",
                "http://img.example/icon.png", "http://img.example/5120.jpg", "http://pages.example/v/5120.html", "1", "5120");
        Intent headline = shadowOf(page).getNextStartedActivity();
        assertEquals("5120", headline.getStringExtra("hl_id"));
        assertEquals("头条视频", headline.getStringExtra("hl_title"));
        assertEquals("http://img.example/icon.png", headline.getStringExtra("hl_icon"));
        assertEquals("http://img.example/5120.jpg", headline.getStringExtra("hl_pic"));
        assertEquals("1", headline.getStringExtra("hl_type"));
        Activity video = Robolectric.buildActivity(com.albenex.dex_second.activity.HeadlineWebActivity.class, headline).setup().get();
        assertEquals("http://pages.example/v/5120.html", loaded(video, R.id.ys_innerweb_webview));
    }

    @Test
    public void payPageHandsItsOrderAndResultBack() throws Exception {
        v4.pay.PayOrderInfo order = new v4.pay.PayOrderInfo();
        order.setTvId("101");
        order.setTvType("dy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CiPayWebActivity.class)
                .putExtra("orderInfo", order).putExtra("web_url", "http://pages.example/pay.html?tvid=101");
        // the page's back button: nothing paid; the page says the order is paid: success
        String[][] calls = {{"onBack", null, ""}, {"picketPaySuccess", "1", "success"}};
        for (String[] call : calls) {
            org.robolectric.android.controller.ActivityController<CiPayWebActivity> controller =
                    Robolectric.buildActivity(CiPayWebActivity.class, intent).setup();
            CiPayWebActivity pay = controller.get();
            Object page = shadowOf((WebView) pay.findViewById(R.id.ys_innerweb_webview)).getJavascriptInterface("openApp");
            if (call[1] == null) page.getClass().getMethod(call[0]).invoke(page);
            else page.getClass().getMethod(call[0], String.class).invoke(page, call[1]);
            assertTrue(pay.isFinishing());
            assertEquals(1, shadowOf(pay).getResultCode());
            assertEquals(call[2], shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
            assertEquals("101dy", shadowOf(pay).getResultIntent().getStringExtra("unique"));
            // a closed pay page no longer listens for WeChat's answers
            controller.pause().stop().destroy();
        }
    }
}
