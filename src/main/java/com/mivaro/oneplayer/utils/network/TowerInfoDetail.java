package com.mivaro.oneplayer.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个基站
 */
public class TowerInfoDetail {
    public String type;
    public int cid;
    public int lac;
    public int level;

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("cid", cid);
            object.put("lac", lac);
            object.put("level", level);
        } catch (JSONException e) {
            // put 只在键为空时抛出
        }
        return object.toString();
    }
}
