package com.albenex.config;

/**
 * 视频类型：频道类型（xxxType）与播放类型（TYPE_xxx）
 */
public class VideoTypes {
    public static final String movieType = ContentType2.TYPE_MOVIE;
    public static final String tvType = ContentType2.TYPE_TV;
    public static final String animeType = ContentType2.TYPE_ANIME;
    public static final String varietyType = ContentType2.TYPE_VARIETY;
    public static final String shortVideoType = ContentType2.TYPE_SHORT_VIDEO;
    public static final String topicType = ContentType2.TYPE_TOPIC;
    public static final String otherType = ContentType2.TYPE_OTHER;
    public static final String newsType = ContentType2.TYPE_NEWS;
    public static final String liveType = ContentType2.TYPE_LIVE;
    public static final String headlineType = ContentType2.TYPE_HEADLINE;
    public static final String mediaHeadlineType = ContentType2.TYPE_MEDIA_HEADLINE;
    public static final String linkType = ContentType2.TYPE_LINK;
    public static final String tabType = ContentType2.TYPE_TAB;
    public static final String recommendType = "tj";
    public static final String showType = "show";
    public static final String starType = "star";

    public static final String MOVIE = ContentType2.TYPE_MOVIE;
    public static final String TV = ContentType2.TYPE_TV;
    public static final String CARTOON = ContentType2.TYPE_ANIME;
    public static final String VARIETY = ContentType2.TYPE_VARIETY;
    public static final String SHORT_VIDEO = ContentType2.TYPE_SHORT_VIDEO;
    public static final String TOPIC = ContentType2.TYPE_TOPIC;

    // 播放类型
    public static final String TYPE_SINGLE = "single";
    public static final String TYPE_SERIES = "series";
    public static final String TYPE_TV = ContentType2.TYPE_TV;
    public static final String TYPE_CARTOON = ContentType2.TYPE_ANIME;
    public static final String TYPE_ANTHOLOGY = "anthology";
    public static final String TYPE_CLIP = "clip";
    public static final String TYPE_SHORT = "short";

    public static String getTypeLabel(String type) {
        return ContentType2.getTypeLabel(type);
    }
}
