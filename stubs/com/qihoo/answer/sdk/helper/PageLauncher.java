package com.qihoo.answer.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the live quiz SDK's page launcher (com.qihoo.answer.sdk.helper): opens a quiz page, with its live
 * stream or as a plain web page.
 */
public class PageLauncher {

    private static final String LIVE_PAGE = "com.qihoo.answer.sdk.answer.LiveAnswerActivity";
    private static final String WEB_PAGE = "com.qihoo.answer.sdk.lightsky.webview.WebViewActivity";

    public static void openLivePage(Context context, String url, String liveUrl) {
        Intent intent = new Intent().setClassName(context, LIVE_PAGE);
        intent.putExtra("key_load_url", url);
        intent.putExtra("key_play_url", liveUrl);
        start(context, intent);
    }

    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent().setClassName(context, WEB_PAGE);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
