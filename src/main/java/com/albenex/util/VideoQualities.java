package com.albenex.util;

/**
 * Definition of video resolution
 */

public class VideoQualities {
    /**
     * These strings must match exactly wherever they are compared.
     */
    public static final String ORIGINAL = "original";//原画质
    public static final String NORMAL = "normal";    //普画质 标清
    public static final String HEIGH  = "heigh";     //高画质
    public static final String SUPER  = "super";     //超清画质
    public static final String HD     = "hd";        //hd -> 超清
}
