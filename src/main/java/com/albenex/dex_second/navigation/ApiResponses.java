/*
 * Static helpers that read the server's JSON reply envelope: the status and info parts go through
 * DataBody via JsonUtils, and the notice is read with org.json.
 */
package com.albenex.dex_second.navigation;

import com.albenex.bean.DataBody;
import com.albenex.util.JsonUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponses {

    /**
     * Returns an empty string when fromJson yields null; otherwise only the info part of the body
     * is serialized back to JSON.
     */
    public static String getInfoJson(String json) {
        JsonUtils jsonUtils = new JsonUtils();
        Gson gson = new Gson();
        DataBody dataBody = (DataBody) jsonUtils.fromJson(json, DataBody.class);
        if (dataBody != null) {
            return gson.toJson(dataBody.getInfo());
        }
        return "";
    }

    /**
     * Returns the notice text, or an empty string when the key is missing, holds JSON null, or the
     * reply is not a JSON object.
     */
    public static String getNotice(String response) {
        String notice = "";
        try {
            JSONObject object = new JSONObject(response);
            if (!object.isNull("notice")) {
                notice = object.getString("notice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notice;
    }

    /**
     * Success means fromJson produced a body whose status equals 200. A null body or any
     * exception, including one thrown inside fromJson, gives false.
     */
    public static boolean isSuccess(String response) {
        try {
            JsonUtils jsonUtils = new JsonUtils();
            Gson gson = new Gson();
            DataBody dataBody = (DataBody) jsonUtils.fromJson(response, DataBody.class);
            if (dataBody != null && dataBody.getStatus() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
