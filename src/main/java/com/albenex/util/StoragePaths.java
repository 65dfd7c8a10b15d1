package com.albenex.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用的存储根目录：第一个为手机存储，有 SD 卡时第二个为 SD 卡
 */
public class StoragePaths {
    private static StoragePaths instance;
    protected final Context context;

    public StoragePaths(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StoragePaths getInstance(Context context) {
        if (instance == null) {
            instance = new StoragePaths(context);
        }
        return instance;
    }

    /**
     * 已挂载的存储根目录
     */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File primary = Environment.getExternalStorageDirectory();
            if (primary != null) {
                paths.add(primary.getAbsolutePath());
            }
        }
        // 其他外部存储：取应用目录 "/Android/data/..." 之前的部分
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                String root = index > 0 ? path.substring(0, index) : path;
                if (!paths.contains(root) && dir.canWrite()) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }

    /**
     * 目录所在分区的可用字节数，取不到时为 0
     */
    public static long getAvailableSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 目录所在分区的总字节数，取不到时为 0
     */
    public static long getTotalSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
