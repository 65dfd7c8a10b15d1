package com.albenex.config;

/**
 * 内容类型（media 字段的取值）及其统计用的中文名
 */
public class ContentType2 {
    public static final String TYPE_MOVIE = "dy";
    public static final String TYPE_TV = "tv";
    public static final String TYPE_ANIME = "dm";
    public static final String TYPE_VARIETY = "zy";
    public static final String TYPE_SHORT_VIDEO = "shortvideo";
    public static final String TYPE_TOPIC = "zt";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_SPECIAL = "special";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_HEADLINE = "headline";
    public static final String TYPE_MEDIA_HEADLINE = "mediaheadline";
    public static final String TYPE_NEWS_HEADLINE = "newsheadline";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_TAB = "tab";
    public static final String TYPE_XSP = "xsp";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_HD = "hd";
    public static final String TYPE_SIGN = "sign";
    public static final String TYPE_BWYJ = "bwyj";
    public static final String TYPE_YYTJ = "yytj";
    public static final String TYPE_LOCAL = "local";

    /**
     * 类型的中文名，未知类型原样返回
     */
    public static String getTypeLabel(String type) {
        if (type == null) {
            return "";
        }
        if (TYPE_MOVIE.equals(type)) {
            return "电影";
        } else if (TYPE_TV.equals(type)) {
            return "电视剧";
        } else if (TYPE_ANIME.equals(type)) {
            return "动漫";
        } else if (TYPE_VARIETY.equals(type)) {
            return "综艺";
        } else if (TYPE_SHORT_VIDEO.equals(type)) {
            return "短视频";
        } else if (TYPE_TOPIC.equals(type)) {
            return "专题";
        } else if (TYPE_LIVE.equals(type)) {
            return "直播";
        } else if (TYPE_NEWS.equals(type)) {
            return "资讯";
        } else if (TYPE_LOCAL.equals(type)) {
            return "本地";
        } else if (TYPE_OTHER.equals(type)) {
            return "其他";
        }
        return type;
    }

    public static String getLabel(String type) {
        return getTypeLabel(type);
    }
}
