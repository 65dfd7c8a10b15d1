package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.intent;
import static com.albenex.dex_second.activity.ScreenTests.next;
import static com.albenex.dex_second.activity.ScreenTests.signIn;
import static com.albenex.dex_second.activity.ScreenTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.CiWebShowActivity;
import com.albenex.config.ApiConfig;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.config.ContentType2;
import com.albenex.util.AppUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The web screens: FAQ, a general page, a headline's video page, the sign-in page and the points shop (DuiBa),
 * with the signed-in user's cookie handed to the page and the page's calls back into the app (each shop screen's
 * to that screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class WebScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests();
        DuiBaActivity.loginPending = false;
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static WebView web(android.app.Activity activity, int id) {
        return (WebView) activity.findViewById(id);
    }

    /** calls the page-side method of a web view's JavaScript interface */
    private static void js(WebView web, String name, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(name);
        assertNotNull(name, target);
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            }
        }
        throw new AssertionError("no " + method);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void faqLoadsTheQuestionsAndHandsQqLinksToQq() throws Exception {
        FAQActivity faq = start(FAQActivity.class);
        WebView web = web(faq, R.id.faq_webview);
        assertEquals(AppConfig.FAQ_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.comm_title_txt)).getText().toString());

        // a customer-service link goes to QQ (or, with no QQ on the device, a toast says so)
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=800123");
        Intent qq = next(faq);
        if (qq != null) {
            assertEquals(Intent.ACTION_VIEW, qq.getAction());
            assertEquals("mqqwpa://im/chat?uin=800123", qq.getDataString());
        } else {
            assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        }

        // "not solved" closes the page so the user can write feedback
        js(web, "FQAHtmlInterface", "clickSolved");
        assertFalse(faq.isFinishing());
        js(web, "FQAHtmlInterface", "clickUnsolved");
        assertTrue(faq.isFinishing());
    }

    @Test
    public void faqWithoutNetworkShowsTheErrorPage() {
        offline();
        FAQActivity faq = start(FAQActivity.class);
        assertNull(shadowOf(web(faq, R.id.faq_webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.faq_errorpage).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.wait_load_dlg).getVisibility());
    }

    @Test
    public void generalPageLoadsItsAddressUnderItsTitleWithTheUsersCookie() {
        signIn("77", "reader", "I=i=77&u=reader");
        Intent intent = intent(GeneralWebH5Activity.class);
        intent.putExtra(GeneralWebH5Activity.EXTRA_URL, "http://h5.video.example/act.html");
        intent.putExtra(GeneralWebH5Activity.EXTRA_TITLE, "活动");
        GeneralWebH5Activity page = start(GeneralWebH5Activity.class, intent);
        assertEquals("http://h5.video.example/act.html",
                shadowOf(web(page, R.id.general_webview)).getLastLoadedUrl());
        assertEquals("活动", ((TextView) page.findViewById(R.id.comm_title_txt)).getText().toString());
        String cookie = CookieManager.getInstance().getCookie("http://h5.video.example/act.html");
        assertTrue(cookie, cookie.contains("I=i=77&u=reader"));

        page.findViewById(R.id.comm_title_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void headlineVideoPageKeepsAPlayRecord() {
        Intent intent = intent(HeadlineWebActivity.class);
        intent.putExtra("hl_id", "5120");
        intent.putExtra("hl_title", "头条视频");
        intent.putExtra("hl_pic", "http://img.video.example/5120.jpg");
        intent.putExtra("hl_type", "1");
        intent.putExtra("third_group_id", "g5120");
        start(HeadlineWebActivity.class, intent);

        com.albenex.dex_second.bean.secondex.PlayRecordInfo record = new PlayRecordDao(RuntimeEnvironment.getApplication())
                .findRecord(5120, ContentType2.TYPE_SHORT_VIDEO, "g5120");
        assertNotNull(record);
        assertEquals("头条视频", record.getvTitle());
        assertEquals(ContentType2.TYPE_SHORT_VIDEO, record.getvMedia());
        assertEquals("g5120", record.getThirdGroupId());
    }

    @Test
    public void signPageSendsVersionAndChannelAndAsksForLoginFirstThenSigns() throws Exception {
        SignH5Activity sign = start(SignH5Activity.class);
        WebView web = web(sign, R.id.sign_webview);
        ShadowPostingWebView posted = Shadow.extract(web);
        assertEquals(AppConfig.signUrl + "&version=" + AppUtils.getVersionName(sign), posted.lastPostedUrl);
        assertEquals("&channel=" + AppUtils.getChannel(sign), posted.lastPostedForm);
        assertEquals("签到", ((TextView) sign.findViewById(R.id.comm_title_txt)).getText().toString());

        // signing in from the page: not signed in yet, so the login page opens
        js(web, "SignHtmlInterface", "login");
        Intent login = next(sign);
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
        // the login answers signed in: the page signs
        signIn("77", "reader", "I=i=77&u=reader");
        shadowOf(sign).receiveResult(login, com.albenex.util.AccountHelper.RESULT_LOGIN, null);
        assertTrue(posted.lastPostedUrl, posted.lastPostedUrl.endsWith("&act=doSign"));

        // the page opens the points shop with its address
        js(web, "SignHtmlInterface", "openDuiba", "http://shop.video.example/index");
        Intent shop = next(sign);
        assertEquals(DuiBaActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.video.example/index", shop.getStringExtra("url"));

        // the coin shop link at the top opens my coins
        sign.findViewById(R.id.comm_title_choose).performClick();
        Intent coins = next(sign);
        assertEquals(CiWebShowActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(CiWebShowActivity.ACT_MY_COIN, coins.getAction());
        assertEquals(AppConfig.MY_COIN_URL, coins.getStringExtra("web_url"));
    }

    @Test
    public void signPageOpensTheAppServersLinksItselfAndOtherSitesInTheBrowser() throws Exception {
        SignH5Activity sign = start(SignH5Activity.class);
        WebView web = web(sign, R.id.sign_webview);
        String rules = AppConfig.HOST + "/html/signRule.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rules);
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        assertNull(next(sign));

        // another site does not open in the sign page, whose script object starts the app's screens
        String other = "http://news.example/a.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        Intent browser = next(sign);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
    }

    @Test
    public void signPageWithAUserSignsInsteadOfAskingForLogin() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        SignH5Activity sign = start(SignH5Activity.class);
        WebView web = web(sign, R.id.sign_webview);
        js(web, "SignHtmlInterface", "login");
        ShadowPostingWebView posted = Shadow.extract(web);
        assertTrue(posted.lastPostedUrl, posted.lastPostedUrl.endsWith("&act=doSign"));
        assertTrue(CookieManager.getInstance().getCookie(posted.lastPostedUrl).contains("u=reader"));
        assertNull(next(sign));
    }

    @Test
    public void signPageCalledFromThePagesOwnThreadSignsOnTheMainThread() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        SignH5Activity sign = start(SignH5Activity.class);
        final WebView web = web(sign, R.id.sign_webview);
        ShadowPostingWebView posted = Shadow.extract(web);
        // a page calls the app on a thread of its own, as the web view does on a device
        final Exception[] failed = new Exception[1];
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    js(web, "SignHtmlInterface", "login");
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        page.start();
        page.join();
        assertNull(failed[0]);
        // the web view is not driven from the page's thread: the sign request goes out on the main thread
        assertFalse(posted.lastPostedUrl, posted.lastPostedUrl.endsWith("&act=doSign"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(posted.lastPostedUrl, posted.lastPostedUrl.endsWith("&act=doSign"));
    }

    @Test
    public void shopLoadsWithTheCookieCopiesCodesAndComesBackSignedIn() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        Intent intent = intent(DuiBaActivity.class);
        intent.putExtra("url", "http://shop.video.example/index");
        DuiBaActivity shop = start(DuiBaActivity.class, intent);
        WebView web = shop.webView;
        assertEquals("http://shop.video.example/index", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("http://shop.video.example/index").contains("u=reader"));

        js(web, "duiba_app", "copyCode", "CODE-123");
        ClipboardManager clipboard = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the page asks for login: after it the shop reloads through the login address, back to the same page
        shadowOf(web).pushEntryToHistory("http://shop.video.example/item/9");
        js(web, "duiba_app", "login");
        assertTrue(DuiBaActivity.loginPending);
        assertNotNull(next(shop));
        shop.onPause();
        shop.onResume();
        assertFalse(DuiBaActivity.loginPending);
        String reload = shadowOf(web).getLastLoadedUrl();
        assertTrue(reload, reload.startsWith(ApiConfig.duibaLoginUrl + "&dbredirect="));
    }

    @Test
    public void aSecondShopsPageCallsRunOnThatShop() throws Exception {
        Intent intent = intent(DuiBaActivity.class).putExtra("url", "http://shop.video.example/index");
        start(DuiBaActivity.class, intent).finish();
        DuiBaActivity second = start(DuiBaActivity.class, intent);
        final List<Context> starters = new ArrayList<>();
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent started, Bundle options) {
                starters.add(who);
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(monitor);
        try {
            // the page asks for login: the login opens from the shop showing it, not from the first, finished one
            js(second.webView, "duiba_app", "login");
            assertEquals(Collections.singletonList(second), starters);
        } finally {
            InstrumentationRegistry.getInstrumentation().removeMonitor(monitor);
        }
    }
}
