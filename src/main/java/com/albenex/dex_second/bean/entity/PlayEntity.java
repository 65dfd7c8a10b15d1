/*
 * Carries the four strings a player needs for one video, filled by the constructor and read
 * through public fields.
 */
package com.albenex.dex_second.bean.entity;

/**
 * 播放器需要的缓存
 */
public class PlayEntity {

    public PlayEntity(String videoUrl, String imgUrl, String videoId, String type) {
        this.videoUrl = videoUrl;
        this.imgUrl = imgUrl;
        this.videoId = videoId;
        this.type = type;
    }

    public  String videoUrl; //视频播放连接
    public   String imgUrl; // 视频封面连接
    public   String videoId; // 视频id
    public   String type; // 五屏type维度

}
