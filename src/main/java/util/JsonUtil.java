package util;

import org.json.JSONObject;

/**
 * JSON helpers that never throw: a bad input gives null or the default.
 */
public class JsonUtil {

    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static int optInt(JSONObject object, String name, int def) {
        return object == null ? def : object.optInt(name, def);
    }

    public static String optString(JSONObject object, String name, String def) {
        if (object == null || !object.has(name) || object.isNull(name)) {
            return def;
        }
        return object.optString(name, def);
    }

    public static JSONObject optJSONObject(JSONObject object, String name, JSONObject def) {
        JSONObject value = object == null ? null : object.optJSONObject(name);
        return value == null ? def : value;
    }
}
