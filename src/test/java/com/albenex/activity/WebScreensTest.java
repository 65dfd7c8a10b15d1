package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static org.junit.Assert.assertEquals;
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
 * loads other pages as given; the comment page loads its address under the video's title.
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
}
