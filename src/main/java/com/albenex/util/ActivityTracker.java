package com.albenex.util;

import android.content.Context;

import com.pelvivia.log.Statistics;

/**
 * EventStatistics 的另一个名字：能对上的事件沿用 EventStatistics 的上报，其余按 "名字_参数" 上报。
 */
public class ActivityTracker extends EventStatistics {

    private static void event(Context context, String name, Object... params) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(name);
        for (Object param : params) {
            sb.append('_').append(param);
        }
        Statistics.onEvent(context, sb.toString());
    }

    public static void onResume(Context context) {
        reportResume(context);
    }

    public static void resume(Context context) {
        reportResume(context);
    }

    public static void onPause(Context context) {
        reportPause(context);
    }

    public static void pause(Context context) {
        reportPause(context);
    }

    public static void onTabSelected(Context context, String tabName) {
        reportMainTabVisit(context, tabName);
    }

    public static void onTabClick(Context context, String tabName, boolean show) {
        reportMainTabExpand(context, tabName, show);
    }

    public static void onSearchButtonClick(Context context) {
        reportMainSearch(context);
    }

    public static void onSearchTextClick(Context context, String tabName) {
        reportMainTabSearch(context, tabName);
    }

    public static void onFilterClick(Context context, String tabName, String filterName) {
        reportMainFlowFilter(context, tabName, filterName);
    }

    public static void onCategoryClick(Context context, String tabName, String columnTitle, int type, String typeName) {
        reportMainColumnClick(context, tabName, columnTitle, type, typeName);
    }

    public static void onColumnEvent(Context context, String tabName, String columnTitle, int type, String typeName) {
        reportMainColumnClick(context, tabName, columnTitle, type, typeName);
    }

    public static void onAppRecomClick(Context context, String tabName, String appName) {
        reportMainColumnAppClick(context, tabName, appName);
    }

    public static void onPushReceived(Context context, String title, String id) {
        reportJpushReceive(context, title, id);
    }

    public static void trackLike(Context context, String labelId) {
        reportDetailCommentLike(context, labelId);
    }

    public static void onHeadlineRefreshClick(Context context, String action, String param) {
        reportHeadlineRefresh(context, action, param);
    }

    public static void onNewsHeadlineClick(Context context, String action, String param, String param1, String id) {
        reportHeadlineArticleClick(context, action, param, param1, id);
    }

    public static void onVideoHeadlineClick(Context context, String action, String param, String param1, String id) {
        reportHeadlineVideoClick(context, action, param, param1, id);
    }

    public static void trackAdShow(Context context, String from) {
        reportSplashShow(context, from);
    }

    public static void trackAdClick(Context context, String from) {
        reportSplashClick(context, from);
    }

    public static void trackShow(Context context, String from, String module, String name) {
        reportBannerShow(context, from, module, name);
    }

    public static void trackClick(Context context, String from, String module, String name) {
        reportBannerClick(context, from, module, name);
    }

    public static void onLogoClick(Context context) {
        reportMillionLogo(context);
    }

    public static void onNewsHeadlineShow(Context context, String action, String param, String param1, String id) {
        event(context, "headline_article_show", action, param, param1, id);
    }

    public static void onVideoHeadlineShow(Context context, String action, String param, String param1, String id) {
        event(context, "headline_video_show", action, param, param1, id);
    }

    public static void onFilterTabClick(Context context, String tabName, String name) {
        event(context, "main_filter_tab", tabName, name);
    }

    public static void onHotCateTabClick(Context context, String tabName, String name) {
        event(context, "main_hot_cate_tab", tabName, name);
    }

    public static void onTabTypeClick(Context context, String tabName, String name) {
        event(context, "main_tab_type", tabName, name);
    }

    public static void onFloorItemClick(Context context, String tabName, String floor, String id, String title) {
        event(context, "main_floor_item", tabName, floor, id, title);
    }

    public static void trackColumnClick(Context context, String id, String name, String title) {
        event(context, "channel_column_click", id, name, title);
    }

    public static void trackHeadline(Context context, String name) {
        event(context, "headline_detail_visit", name);
    }

    public static void reportAdShow(Context context, String source, String positionId, String page, String subPage) {
        event(context, "ad_show", source, positionId, page, subPage);
    }

    public static void reportAdClick(Context context, String source, String positionId, String page, String subPage) {
        event(context, "ad_click", source, positionId, page, subPage);
    }

    public static void trackNativeAdShow(Context context, String source, String page, String adType, String sourceName) {
        event(context, "native_ad_show", source, page, adType, sourceName);
    }

    public static void trackNativeAdClick(Context context, String source, String page, String adType, String sourceName) {
        event(context, "native_ad_click", source, page, adType, sourceName);
    }
}
