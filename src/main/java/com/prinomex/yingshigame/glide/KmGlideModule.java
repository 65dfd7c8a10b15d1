package com.prinomex.yingshigame.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * Glide 的配置（清单中以 meta-data 登记）：图片磁盘缓存放在应用缓存目录下的 glide 中，
 * 路径记在 GlideCache 供 FileCache 计算缓存大小；Glide 初始化前为 null。
 */
public class KmGlideModule implements GlideModule {

    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    public static String GlideCache;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        GlideCache = new File(dir, "glide").getAbsolutePath();
        builder.setDiskCache(new DiskLruCacheFactory(GlideCache, DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
