package com.tencent.ads.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Stand-in for the ad view helper of Tencent's player SDK, called by its short name (com.tencent.ads.utility.d):
 * the screen density (eK) and the SDK's images, read from the class path ("images/..."). The stand-in ships no
 * images, so an image that isn't there comes back null.
 */
public class d {

    public static final float eK = Resources.getSystem().getDisplayMetrics().density;

    /** the image at path, scaled by factor */
    public static Drawable a(String path, float factor) {
        Bitmap bitmap = load(path);
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int h = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(bitmap, w, h, true));
    }

    public static Bitmap e(Context context, String path) {
        return load(path);
    }

    private static Bitmap load(String path) {
        InputStream in = d.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (Exception ignore) {
            }
        }
    }
}
