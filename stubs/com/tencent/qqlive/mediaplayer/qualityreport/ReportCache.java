package com.tencent.qqlive.mediaplayer.qualityreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Tencent player SDK's report cache (com.tencent.qqlive.mediaplayer.qualityreport.ReportCache):
 * keeps a play flow's unsent report events in a file per flow id under the cache folder, until they are loaded
 * (and so taken off the disk) or removed.
 */
public class ReportCache {

    private static File dir;

    public static synchronized void init(Context context) {
        if (dir == null && context != null) {
            dir = new File(context.getCacheDir(), "player_report_cache");
            dir.mkdirs();
        }
    }

    public static synchronized void save(String flowId, List<Properties> events) {
        if (dir == null) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName(flowId))));
            try {
                out.writeObject(new ArrayList<Properties>(events));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w("MediaPlayerMgr", "report cache not written: " + e);
        }
    }

    public static synchronized void remove(String flowId) {
        if (dir != null) {
            new File(dir, fileName(flowId)).delete();
        }
    }

    /** the events of every cached flow, one list per flow; the files are deleted */
    public static synchronized List<List<Properties>> loadAll() throws Exception {
        List<List<Properties>> all = new ArrayList<List<Properties>>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return all;
        }
        for (File f : files) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                @SuppressWarnings("unchecked")
                List<Properties> events = (List<Properties>) in.readObject();
                all.add(events);
            } finally {
                in.close();
                f.delete();
            }
        }
        return all;
    }

    private static String fileName(String flowId) {
        return Integer.toHexString(flowId.hashCode()) + ".events";
    }
}
