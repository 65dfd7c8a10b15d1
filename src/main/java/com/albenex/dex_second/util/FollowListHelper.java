package com.albenex.dex_second.util;

import android.content.Context;

import com.albenex.dex_second.adapter.GirlsFollowAdapter;
import com.albenex.dex_second.bean.secondex.GirlFollerEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表: the followed anchors of the answer ({"data": [...]}) into the list; an answer that
 * does not parse leaves the list empty.
 */
public class FollowListHelper {

    public static void showFollowerList(Context context, String response, GirlsFollowAdapter adapter) {
        List<GirlFollerEntity> followers = new ArrayList<GirlFollerEntity>();
        try {
            String data = new JSONObject(response).optString("data", "[]");
            List<GirlFollerEntity> parsed = new Gson().fromJson(data, new TypeToken<List<GirlFollerEntity>>() {
            }.getType());
            if (parsed != null) {
                followers = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setData(followers);
    }
}
