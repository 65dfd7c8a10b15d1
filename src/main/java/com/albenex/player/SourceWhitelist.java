/*
 * Keeps a static, mutable list of supported source identifiers, seeded with two entries at class
 * load.
 */
package com.albenex.player;

import java.util.ArrayList;

/**
 * 类名称：SourceWhitelist
 * 描述：  视频源白名单
 */
public class SourceWhitelist {

    public static ArrayList<String> supportedSources = new ArrayList<String>();

    static {

        supportedSources.add("pptv");
        supportedSources.add("fun");
    }
}
