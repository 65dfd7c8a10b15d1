/*
 * Sends one user-action record per call to the recommendation server. reportAction queues a task
 * on ThreadUtil that builds an ordered parameter map, serializes it with Gson and posts the JSON
 * synchronously to SERVER_URL. LinkedHashMap keeps the fields in insertion order in the JSON.
 */
package com.albenex.report;

import com.albenex.activity.MyApplicationLike;
import com.albenex.net.OkHttpManager;
import com.albenex.util.AppUtils;
import com.albenex.util.ThreadUtil;
import com.google.gson.Gson;
import com.prinomex.yingshigame.utils.HttpMiUtils;

import java.util.LinkedHashMap;
import java.util.Random;

public class RecommendReporter {

    /** the recommendation report server (runs and tests may point it at this machine) */
    public static String SERVER_URL = "http://data.dm.qcloud.com:8088";
    private static final String BID = "YOUR_BID";

    /**
     * Returns at once. The map is built later on the worker thread, so request_id and action_time
     * reflect when the task runs, not when reportAction was called.
     */
    public static void reportAction(final String itemId, final String actionType, final String traceId, final LinkedHashMap<String, String> extend) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> param = new LinkedHashMap<>();
                StringBuilder requestId = new StringBuilder();
                // The request id is milliseconds, an underscore and a number from 100 to 1099,
                // e.g. "<millis>_742". The same string feeds the MD5 below.
                requestId.append(System.currentTimeMillis()).append("_").append((new Random().nextInt(1000) + 100));
                param.put("request_id", requestId.toString());
                param.put("MD5", HttpMiUtils.Md5(BID + "&" + requestId.toString() + "&" + "token"));
                param.put("data_type", "2");
                param.put("bid", BID);
                param.put("uid_type", 3 + "");
                param.put("uid", AppUtils.getImei(MyApplicationLike.mContext));
                param.put("item_id", itemId);
                param.put("scene_id", "20000054");
                param.put("action_type", actionType);
                param.put("trace_id", traceId);
                // action_time is in whole seconds, unlike the millisecond prefix of request_id.
                param.put("action_time", System.currentTimeMillis() / 1000 + "");
                param.put("extend", extend);
                String json = new Gson().toJson(param);
                OkHttpManager.postSyncBody(SERVER_URL, json);
            }
        });
    }
}
