package com.mivaro.oneplayer.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描到的一个 Wi-Fi
 */
public class WifiInfoDetail {
    public String ssid;
    public String bssid;
    public int level;

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("ssid", ssid);
            object.put("bssid", bssid);
            object.put("level", level);
        } catch (JSONException e) {
            // put 只在键为空时抛出
        }
        return object.toString();
    }
}
