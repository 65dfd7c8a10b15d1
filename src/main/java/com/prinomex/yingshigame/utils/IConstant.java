package com.prinomex.yingshigame.utils;

import android.os.Environment;

/**
 * 常量
 */
public interface IConstant {

    /**
     * 文件存储
     */
    interface IO {
        /** 下载的安装包所在目录（以 / 结尾，后面直接接文件名） */
        String APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yingshigame/apk/";
    }
}
