package com.qihoo.answer.sdk.lightsky.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.qihoo.answer.sdk.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

/**
 * The quiz web page: its fragment and web view, the retry page when offline, and the page's bridge downloading an
 * apk and handing it to the installer through the quiz SDK's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PAGE = "https://dati.answer.example/quiz?notitle=true";

    private static Intent pageIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL_EXTRA, PAGE)
                .putExtra(WebViewActivity.TITLE_EXTRA, "答题");
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static ExtendedWebView webViewOf(WebViewActivity activity) {
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_webview);
        return fragment == null ? null : fragment.getWebView();
    }

    @Test
    public void offlineShowsTheRetryPageAndRetryLoadsThePageOnceOnline() {
        setConnected(false);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webViewOf(activity));
        View retry = activity.findViewById(R.id.common_retry_btn);
        assertNotNull(retry);

        retry.performClick();
        assertEquals(activity.getString(R.string.answer_sdk_network_failed), ShadowToast.getTextOfLatestToast());
        assertNull(webViewOf(activity));

        setConnected(true);
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExtendedWebView webView = webViewOf(activity);
        assertNotNull(webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
        // the url asks for no title: the bar's title row is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.common_titlebar_layout).getVisibility());
    }

    @Test
    public void aNewIntentLoadsItsPageInTheSameWebView() {
        setConnected(true);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, pageIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ExtendedWebView webView = webViewOf(controller.get());

        controller.newIntent(pageIntent().putExtra(WebViewActivity.URL_EXTRA, "https://dati.answer.example/rank"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertSame(webView, webViewOf(controller.get()));
        assertEquals("https://dati.answer.example/rank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePageDownloadsAnApkAndInstallsItThroughTheQuizFileProvider() throws Exception {
        // Robolectric puts the public folders and the storage root apart; on a device Download is under the root
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] apk = "PK-apk".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            setConnected(true);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ExtendedWebView webView = webViewOf(activity);
            Object bridge = shadowOf(webView).getJavascriptInterface(ExtendedWebView.JS_NAME);
            Method h5CallNative = bridge.getClass().getMethod("H5CallNative", String.class);
            h5CallNative.setAccessible(true);

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            h5CallNative.invoke(bridge, "{\"method\":\"downloadApk\",\"callback\":\"onDownloaded\",\"params\":{\"url\":\"" + url + "\"}}");
            String answer = null;
            for (int i = 0; i < 200 && (answer == null || !answer.startsWith("onDownloaded(")); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                answer = shadowOf(webView).getLastEvaluatedJavascript();
            }
            assertTrue(answer, answer.contains("\"status\":\"1\""));

            h5CallNative.invoke(bridge, "{\"method\":\"installApk\",\"callback\":\"onInstalled\",\"params\":{\"id\":\"" + url.hashCode() + "\"}}");
            shadowOf(Looper.getMainLooper()).idle();
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.albenex.answer.sdk.fileprovider/answer_download/game.apk", install.getData().toString());
        } finally {
            server.stop(0);
        }
    }
}
