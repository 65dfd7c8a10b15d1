package com.zendevan.library1.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * 图片占用的字节数
     */
    public static long getBitmapsize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
