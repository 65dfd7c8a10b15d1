package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the native library loader of Tencent's module updater (com.tencent.moduleupdate). Modules live in
 * &lt;dir&gt;/modules/&lt;module&gt;_&lt;version&gt;/&lt;file&gt;; a library is loaded from there, else from the app's own
 * libraries. There is no update server here, so an update check downloads nothing.
 */
public class SystemLoad {

    private static final String TAG = "ModuleUpdate";

    private File moduleDir;
    private boolean updateable;
    private boolean loadable;

    public void SetUpdateable(boolean update, boolean load) {
        updateable = update;
        loadable = load;
    }

    /** sets up the module folder under dir; false when there is none */
    public boolean InitTSystemLoad(String dir, String host, int port, String backupHost, String path, Context context) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        moduleDir = new File(dir, "modules");
        return moduleDir.isDirectory() || moduleDir.mkdirs();
    }

    public boolean LoadLibrary(String module, String fileName) {
        String path = GetLocalFilePath(module, fileName);
        if (loadable && !TextUtils.isEmpty(path)) {
            try {
                System.load(path);
                return true;
            } catch (Throwable e) {
                Log.w(TAG, "load " + path + " failed: " + e);
            }
        }
        return NativeLoadLibrary(fileName);
    }

    /** loads lib&lt;name&gt;.so from the app's own libraries */
    public boolean NativeLoadLibrary(String fileName) {
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "loadLibrary " + name + " failed: " + e);
            return false;
        }
    }

    /** the version of the module in the module folder, "" when it has none */
    public String GetLocalModuleVersion(String module) {
        File dir = findModuleDir(module);
        return dir == null ? "" : dir.getName().substring(module.length() + 1);
    }

    public String GetLocalFilePath(String module, String fileName) {
        File dir = findModuleDir(module);
        if (dir != null) {
            File file = new File(dir, fileName);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    /** the module's folder when it holds all of files, else "" */
    public String GetLocalModulePath(Context context, String module, List<String> files) {
        File dir = findModuleDir(module);
        if (dir == null) {
            return "";
        }
        for (String f : files) {
            if (!new File(dir, f).isFile()) {
                return "";
            }
        }
        return dir.getAbsolutePath();
    }

    /** asks the update server for a newer module: there is none here, so nothing is downloaded */
    public void CheckModuleIsUpdate(String module, String version, String[] files) {
        Log.i(TAG, "no update server: " + module + " stays at " + version + (updateable ? "" : " (updates off)"));
    }

    private File findModuleDir(String module) {
        if (moduleDir == null || TextUtils.isEmpty(module)) {
            return null;
        }
        File[] dirs = moduleDir.listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                if (d.isDirectory() && d.getName().startsWith(module + "_")) {
                    return d;
                }
            }
        }
        return null;
    }
}
