/*
 * Wraps org.json and Gson for checking, cleaning and converting JSON. Every Gson-based method
 * builds a fresh Gson, so no state is shared between calls. Only fromJson swallows errors, while
 * the instance methods let Gson exceptions reach the caller.
 */
package com.albenex.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析部分
 */
public class JsonUtils {

    /**
     * 判断字符串是否为有效的json数据 若为true,则为有效的json
     */
    public static boolean isValidJson(String json) {
        // True only for non-empty text that parses as a JSON object and is not literally "{}". An
        // array such as "[1]" fails, and "{ }" with a space passes because the emptiness test
        // compares text.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return !"{}".equals(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 去除字符串中开头可能的BOM字符串
     */
    public static String stripBom(String content) {
        if (content != null && content.startsWith("\ufeff")) {
            // Removes only one leading U+FEFF, and null passes through unchanged.
            content = content.substring(1);
        }
        return content;
    }

    /**
     * 非类泛型解析实体类
     */
    public static Object fromJson(String json, Class classOfT) {
        Gson g = new Gson();

        try {
            // Any parse or type error is printed and returns null.
            return g.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 非类泛型解析实体类
     */
    public Object convert(Object src, Class classOfT) {
        Gson g = new Gson();
        // Round-trips src through JSON, so fields are matched by name into classOfT and fields
        // with no match are dropped.
        String json = g.toJson(src);
        return g.fromJson(json, classOfT);
    }

    /**
     * json转类对象
     */
    public <T> T fromJsonType(String json, Type type) {
        Gson g = new Gson();
        return g.fromJson(json, type);
    }

    /**
     * 类泛型解析实体类
     */
    public <T> T convertGeneric(Object src, Class classOfT) {
        Gson g = new Gson();
        String json = g.toJson(src);
        return (T) g.fromJson(json, classOfT);
    }


    /**
     * 类泛型解析实体类 Java反射
     */
    public <T> ArrayList<T> convertList(Object src, Type classOfT) {
        Gson g = new Gson();
        String json = g.toJson(src);
        return g.fromJson(json, classOfT);
    }

    /**
     * 类泛型解析列表
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> classOfT) {
        ArrayList<T> mList = new ArrayList<>();
        // The list is first read as raw JsonObject elements, and each element is then mapped to
        // classOfT, because a generic T cannot be named in a TypeToken at runtime.
        Type typeOfT = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, typeOfT);
        // Gson returns null for null or empty input, and that case becomes an empty list.
        if (jsonObjects == null) {
            return mList;
        }
        for (JsonObject jsonObject : jsonObjects) {
            mList.add(new Gson().fromJson(jsonObject, classOfT));
        }
        return mList;
    }
}
