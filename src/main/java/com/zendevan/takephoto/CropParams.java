package com.zendevan.takephoto;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 一次拍照/选图的参数：输出文件、是否裁剪为正方形、是否压缩
 */
public class CropParams {
    public static final int DEFAULT_OUTPUT = 300;

    public Context context;
    public Uri uri;
    public boolean enable = true;
    public boolean compress = false;
    public int outputX = DEFAULT_OUTPUT;
    public int outputY = DEFAULT_OUTPUT;
    public int compressQuality = 80;

    public CropParams(Context context) {
        this.context = context;
        refreshUri();
    }

    /**
     * 每次拍照或选图前换一个新的输出文件
     */
    public void refreshUri() {
        File dir = CropHelper.getCacheDir(context);
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
