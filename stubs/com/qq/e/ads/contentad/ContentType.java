package com.qq.e.ads.contentad;

/**
 * Stand-in for the GDT SDK's content kind (no registry serves the SDK).
 */
public enum ContentType {
    ARTICLE, VIDEO
}
