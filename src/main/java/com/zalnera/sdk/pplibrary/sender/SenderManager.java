package com.zalnera.sdk.pplibrary.sender;

/**
 * 接口发送器
 */
public class SenderManager {

    private static TvSportsSender sTvSportsSender;

    public static synchronized TvSportsSender getTvSportsSender() {
        if (sTvSportsSender == null) {
            sTvSportsSender = new TvSportsSender();
        }
        return sTvSportsSender;
    }
}
