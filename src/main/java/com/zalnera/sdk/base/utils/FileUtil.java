package com.zalnera.sdk.base.utils;

import java.io.File;

public class FileUtil {

    /**
     * 拼接目录与文件名
     */
    public static String join(String dir, String name) {
        return new File(dir, name).getAbsolutePath();
    }
}
