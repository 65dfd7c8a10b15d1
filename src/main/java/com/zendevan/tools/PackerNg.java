package com.zendevan.tools;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * 读取打包时写入的渠道
 */
public class PackerNg {

    /**
     * 渠道名写在安装包的 zip 注释里；没有注释或读取失败时返回 ""
     */
    public static String getMarket(Context context) {
        try {
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = apk.getComment();
            apk.close();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
