package com.qq.e.ads;

/**
 * Stand-in for the GDT SDK's content-feed item kind (no registry serves the SDK).
 */
public enum ContentAdType {
    AD, INFORMATION
}
