package com.mivaro.oneplayer.commonutils.control.model;

/**
 * 一路码流
 */
public class BitStream {
    public int ft;
    public String ftName;
    public long fileSize;
    public int bitrate;
    public String rid;
    public int vip;
    public boolean watchable;
    public String format;
    public String protocol;
    public int width;
    public int height;
}
