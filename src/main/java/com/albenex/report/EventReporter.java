/*
 * Builds a report JSON object from the item, action, trace id and extra fields, and posts it to a
 * fixed server through HttpClient.post. All building and posting runs inside a Runnable handed to
 * ThreadUtil.execute.
 */
package com.albenex.report;

import com.albenex.activity.MyApplicationLike;
import com.albenex.network.HttpClient;
import com.albenex.util.DeviceUtils;
import com.albenex.util.ThreadUtil;
import com.google.gson.Gson;
import com.prinomex.yingshigame.utils.HttpMiUtils;

import java.util.LinkedHashMap;
import java.util.Random;

/**
 * 上报事件
 */
public class EventReporter {

    private static final String SERVER_URL = "http://data.dm.qcloud.com:8088";
    private static final String BID = "YOUR_BID";

    public static void reportEvent(final String itemId,final String action,final String traceId,final LinkedHashMap<String,String> extendMap) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {

                LinkedHashMap<String,Object> params = new LinkedHashMap<>();

                // The id is millisecond time plus a random suffix from 100 to 1099, since
                // nextInt(1000) gives 0 to 999.
                String request_id = ""+System.currentTimeMillis()+"_"+(new Random().nextInt(1000)+100);
                params.put("request_id",request_id);

                StringBuilder builder = new StringBuilder();
                // The signed text is bid, request id and the literal token joined by ampersands,
                // for example <bid>&1500_742&token.
                builder.append(BID).append("&").append(request_id).append("&token");

                String md5 = HttpMiUtils.Md5(builder.toString());
                params.put("MD5",md5);

                params.put("data_type","2");
                params.put("bid",BID);
                params.put("uid_type","3");
                params.put("uid",DeviceUtils.getDeviceId(MyApplicationLike.mContext));//设备号
                params.put("item_id",itemId);
                params.put("scene_id","20000054");
                params.put("action_type",action);
                params.put("trace_id",traceId);
                // Integer division drops milliseconds, so 1234567 ms becomes "1234".
                params.put("action_time",""+System.currentTimeMillis()/1000);//秒级

                // Gson writes the extend map as a nested object, and the LinkedHashMap keeps
                // fields in insertion order.
                params.put("extend",extendMap);

                String json = new Gson().toJson(params);

                HttpClient.post(SERVER_URL,json);
            }
        });
    }
}
