package com.zalnera.sdk.pplibrary.mobile.H5Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.mivaro.oneplayer.commonutils.Constant;
import com.zalnera.sdk.pplibrary.mobile.init.SDKMgrHelper;
import com.zalnera.streamingsdk.PPStreamingSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoViewTest {

    /** a page in a web view that the player view has put its bridge into */
    private static WebView pageWithThePlayersBridge() {
        Context context = RuntimeEnvironment.getApplication();
        SDKMgrHelper.initBridge(context, "", "", "");
        PlayVideoView playVideoView = new PlayVideoView(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        playVideoView.setWenView(webView);
        return webView;
    }

    @Test
    public void pageDrivesThePlayerThroughTheJsBridge() throws InterruptedException {
        WebView webView = pageWithThePlayersBridge();
        JsBridge js = (JsBridge) shadowOf(webView).getJavascriptInterface("android");

        js.getCurrentFt("onFt");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onFt(\"-1\")", shadowOf(webView).getLastLoadedUrl());

        js.play("123456");
        long deadline = System.currentTimeMillis() + 5000;
        while (!shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onError")
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onError"));
        assertTrue(url, url.contains(String.valueOf(PPStreamingSDK.ERROR_NO_SERVICE)));
    }

    @Test
    public void scaleModeQueryAnswersThePageWithTheScaleMode() {
        WebView webView = pageWithThePlayersBridge();
        JsBridge js = (JsBridge) shadowOf(webView).getJavascriptInterface("android");

        js.getScaleMode("onScaleMode");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onScaleMode(\"" + Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT + "\")",
                shadowOf(webView).getLastLoadedUrl());
    }
}
