/*
 * Lazily created singleton that reports an app start to the statistics SDK after setting its user
 * id. The id "0" is used for guests when no name is given.
 */
package com.zalnera.sdk.pplibrary.cnsa;

import android.text.TextUtils;

import com.mivaro.newstatistics.StatisticsTools;

/**
 * 启动全景统计
 *
 */
public class SAStartAction {

    public static final String TAG = "SAStartAction";

    private static SAStartAction saStartAction;

    public static final String DEFAULT = "0";//默认游客id

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SAStartAction getInstance(){
        if (saStartAction == null)
            saStartAction = new SAStartAction();
        return saStartAction;
    }

    /**
     * 启动数通
     */
    public void onAppStart(String name){
        String uid = DEFAULT;
        // A null or empty name falls back to DEFAULT. The user id is set before the start is
        // reported.
        if(!TextUtils.isEmpty(name)){
            uid = name;
        }
        StatisticsTools.setUserId(uid);
        StatisticsTools.setAppStart();
    }

}
