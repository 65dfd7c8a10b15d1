package com.sohu.player;

/** Stand-in for the Sohu player SDK's play item (com.sohu.player.SohuMediaPlayerItem): what the native player opens. */
public class SohuMediaPlayerItem {
    public String path;
    public String vid;
    public String idOther;
    public String site;
    public String m3u8Key;
    /** definition type */
    public int defType;
    /** start position, ms */
    public int startPos;
    /** length, ms; 0 when unknown */
    public int duration;
    /** 1: play through the local cache server */
    public int isStartServer;
    /** 0 software, 1 hardware decoding */
    public int decodeType;
    public boolean isForHuYou;
    public boolean isLiveMedia;
    public boolean is360Vr;
}
