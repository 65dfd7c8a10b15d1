package com.mivaro.oneplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片尺寸与缩放
 */
public class ImageUtils {

    /**
     * 不解码像素，只读宽高
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * 按目标宽高取样解码后缩放到该尺寸
     */
    public static Bitmap getSmallBitmap(String path, int width, int height) {
        int[] size = getBitmapSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (width > 0 && height > 0 && size[0] / (sample * 2) >= width && size[1] / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
