package com.albenex.util;

import android.content.Context;

import com.albenex.activity.MyApplicationLike;
import com.albenex.service.PreferenceStore;

import java.util.List;

/**
 * StoragePaths 的另一个名字；init 按缓存位置设置选好视频缓存目录
 */
public class StorageUtils extends StoragePaths {
    private static StorageUtils instance;

    public StorageUtils(Context context) {
        super(context);
    }

    public static synchronized StorageUtils getInstance(Context context) {
        if (instance == null) {
            instance = new StorageUtils(context);
        }
        return instance;
    }

    /**
     * 设置视频缓存目录：设置为 "sdcard" 且有 SD 卡时用 SD 卡，否则用手机存储，
     * 都没有时用应用自己的目录
     */
    public void init() {
        List<String> paths = getPaths();
        String setting = new PreferenceStore(context).getValue("cacheSetting");
        if (paths.size() == 2 && "sdcard".equals(setting)) {
            MyApplicationLike.VideoCacheDir = paths.get(1);
        } else if (!paths.isEmpty()) {
            MyApplicationLike.VideoCacheDir = paths.get(0);
        } else {
            MyApplicationLike.VideoCacheDir = context.getFilesDir().getAbsolutePath();
        }
    }
}
