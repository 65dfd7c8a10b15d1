package com.fun.xm;

/** Stand-in for the Funshion SDK's play request (com.fun.xm.FSVideoReqData): the video, the quality wanted and the client's credentials. */
public class FSVideoReqData {

    private final String videoId;
    private final Definition definition;
    private final String clientKey;
    private final String accessToken;

    public FSVideoReqData(String videoId, Definition definition, String clientKey, String accessToken) {
        this.videoId = videoId;
        this.definition = definition;
        this.clientKey = clientKey;
        this.accessToken = accessToken;
    }

    public String getVideoId() {
        return videoId;
    }
}
