package com.albenex.dex_second.router;

import android.content.Context;
import android.content.Intent;

import com.albenex.activity.VipOrderActivity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.navigation.Navigator;

/**
 * 页面跳转 under the names some callers use; each goes the way of its twin in {@link Navigator}.
 */
public class IntentRouter extends Navigator {

    /** 网页, the page name tells the page what it is for */
    public static void open(Context context, String url, String pageName) {
        openWebPageWithAction(context, url, pageName);
    }

    public static void openLink(Context context, String url) {
        openWebPage(context, url);
    }

    public static void openUrl(Context context, String url) {
        openWebPage(context, url);
    }

    public static void toWebView(Context context, String url) {
        openWebPage(context, url);
    }

    public static void openUrl(Context context, String url, String media, String title) {
        openWebWithStats(context, url, media, title);
    }

    public static void openWebPage(Context context, String url, String media, String title) {
        openWebWithStats(context, url, media, title);
    }

    public static void openTopicPage(Context context, String url, String media, String title) {
        openWebWithStats(context, url, media, title);
    }

    public static void openReplyPage(Context context, String url, String pageName) {
        openCommentPageReadOnly(context, url, pageName);
    }

    public static void openCategory(Context context, FilterItemEntity entity) {
        openChannelFilter(context, entity);
    }

    public static void openCategoryPage(Context context, FilterItemEntity entity) {
        openChannelFilter(context, entity);
    }

    public static void openFilter(Context context, FilterItemEntity entity) {
        openChannelFilterInfo(context, entity);
    }

    public static void openFilterPage(Context context, FilterItemEntity entity) {
        openChannelFilterInfo(context, entity);
    }

    public static void openSalesPage(Context context) {
        openDefaultChannelFilter(context);
    }

    public static void openChannel(Context context, String category) {
        openMainWithCategory(context, category);
    }

    public static void openTopic(Context context, String name, String id) {
        openCustomChannel(context, name, id);
    }

    public static void openMediaDetail(Context context, int videoId, String media) {
        openDetails(context, videoId, media);
    }

    /** 启动页广告: the detail screen over the main screen */
    public static void openDetail(Context context, int videoId, String media) {
        openDetailsWithMain(context, videoId, media);
    }

    public static void openDetail(Context context, int videoId, String media, String qcloudSource) {
        openDetailsWithSource(context, videoId, media, qcloudSource);
    }

    public static void openHeadLine(Context context, String id, String title, String template, HeadLineEntity entity) {
        openHeadline(context, id, title, template, entity);
    }

    public static void openVipCenter(Context context) {
        Intent intent = new Intent(context, VipOrderActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toHistory(Context context) {
        startPlayRecordActivity(context);
    }

    public static void toSearch(Context context) {
        startSearchActivity(context);
    }

    public static void toSearchResult(Context context, String content, boolean fromMain) {
        openSearchResult(context, content, fromMain);
    }

    public static void toSearchWithKeyword(Context context, String text) {
        openSearchWithText(context, text);
    }
}
