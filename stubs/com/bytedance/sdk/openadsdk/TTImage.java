package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's ad image (no registry serves the SDK).
 */
public interface TTImage {
    String getImageUrl();
}
