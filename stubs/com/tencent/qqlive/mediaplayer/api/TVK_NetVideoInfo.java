package com.tencent.qqlive.mediaplayer.api;

/** Stand-in for the Tencent player SDK's net video info (com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo). */
public class TVK_NetVideoInfo {

    /** a video the player recommends at the end */
    public static class RecommadInfo {
    }
}
