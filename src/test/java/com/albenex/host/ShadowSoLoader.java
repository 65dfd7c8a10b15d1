package com.albenex.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Robolectric host, not the app: the JVM loads no Android .so files, and Robolectric gives the application no
 * native library directory (a device does), so SoLoader's own set-up (which Fresco.initialize runs) would fail on
 * it. Here SoLoader is set up with no native libraries; Fresco's Java part (drawee views, the image pipeline's
 * set-up) runs as on a device. Registered for every test in robolectric.properties.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
