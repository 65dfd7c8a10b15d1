package com.zalnera.videoplayer;

import android.os.Environment;

/**
 * 播放器模块的目录
 */
public class DirectoryManager {

    /**
     * 广告素材缓存目录，以 / 结尾
     */
    public static final String AD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pptv/ad/";
}
