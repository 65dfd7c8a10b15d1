package com.qq.e.ads.contentad;

import com.qq.e.ads.ContentAdType;

/**
 * Stand-in for the GDT SDK's content-feed item (no registry serves the SDK).
 */
public interface ContentAdData {
    ContentAdType getType();
}
