/*
 * Parses an update-check response string into a description of a newer app version, filling its
 * fields only when the payload reports success and offers a newer build with a non-empty download
 * url. Otherwise no setter runs and every field keeps its default, so callers can read a null url
 * or zero version code as no available update.
 */
package sdw.sea.erd.update;

import util.AppInfoUtil;
import util.ErrorLogger;
import util.JsonUtil;
import util.TextUtil;

import android.content.Context;

import org.json.JSONObject;

/**
 * Setters are package-private, so only code in this package can change the parsed values after
 * construction.
 */
public class AppUpdateInfo {

    private int versionCode;
    private String versionName;
    private String updateTips;
    private String url;

    public AppUpdateInfo(Context context, String info) {
        try {
            if (!TextUtil.isEmpty(info)) {
                JSONObject jsonObject = JsonUtil.parse(info);
                // A missing "c" key falls back to 0, so it is treated the same as a success code.
                if (jsonObject != null && 0 == JsonUtil.optInt(jsonObject, "c", 0)) {
                    JSONObject data = JsonUtil.optJSONObject(jsonObject, "d", null);
                    if (data != null) {
                        String updateUrl = JsonUtil.optString(data, "url", null);
                        if (!TextUtil.isEmpty(updateUrl)) {
                            int vc = JsonUtil.optInt(data, "vc", 0);
                            // Only record the update if it is newer than the installed version
                            if (vc > AppInfoUtil.getVersionCode(context)) {
                                // Version name and tips are optional and may be stored as null.
                                String vn = JsonUtil.optString(data, "vn", null);
                                String tips = JsonUtil.optString(data, "tips", null);
                                setUpdateTips(tips);
                                setUrl(updateUrl);
                                setVersionCode(vc);
                                setVersionName(vn);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any parse or lookup failure is logged and swallowed, leaving the object empty.
            ErrorLogger.log(t);
        }
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
