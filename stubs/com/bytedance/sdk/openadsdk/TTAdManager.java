package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK's manager (no registry serves the SDK); TTAdManagerFactory gives
 * one.
 */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
