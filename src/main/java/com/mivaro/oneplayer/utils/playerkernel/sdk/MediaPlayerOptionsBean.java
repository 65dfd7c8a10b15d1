package com.mivaro.oneplayer.utils.playerkernel.sdk;

/**
 * 播放内核初始化参数
 */
public class MediaPlayerOptionsBean {
    /** 1 系统播放器，2 私有播放器 */
    public int mediaPlayerMode;
    /** 0 自动，1 软解，2 硬解 */
    public int videoDecodeMode;
    /** 0 系统渲染，1 GPU 渲染 */
    public int externalRenderMode;
    public int recordMode;
    public String backupDir;
    public String http_proxy;
    public boolean isAccurateSeek;
    public boolean isLoadMediaStreamer;
    public boolean enableAsyncDNSResolver;
}
