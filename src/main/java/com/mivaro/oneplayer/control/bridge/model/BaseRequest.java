package com.mivaro.oneplayer.control.bridge.model;

/**
 * 播放请求的公共参数
 */
public class BaseRequest {
    public boolean isAudio;
    /** 请求的码流，-1 由设置决定 */
    public int ft = -1;
    /** 起播位置，毫秒 */
    public int seekTo;
    public int lastSelectFt = -1;
    public String viewFrom;
    public String tokenId;
    public String cataId;
    public boolean needPay;
    public int programNature;
    public long beginTime;
    public long endTime;
    public String source;
    public boolean keepLastFrame;
    public boolean fromCarrier;
    public int sourceType;
    public String terminalCategory;
    public boolean isLowDelay;
    public boolean prebuffering;
    public int isstartedp2psdk = -1;
    public String playProtocol;
    /** 已下载文件，码流与 downloadFt 相同时直接播放 */
    public String downloadPath;
    public int downloadFt = -1;
    public int streamMode;
}
