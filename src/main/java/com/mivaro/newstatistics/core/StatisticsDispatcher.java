package com.mivaro.newstatistics.core;

import android.content.Context;

import com.mivaro.newstatistics.tools.StatisticLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 事件的上报队列。上报策略 1 为积攒后按间隔上报，其它为逐条上报。收集服务器不属于本应用，
 * 到上报时事件只写入统计日志，随后丢弃
 */
public class StatisticsDispatcher {

    private static final int MAX_QUEUE = 200;

    private static StatisticsDispatcher sInstance;

    private final List<Map<String, Object>> mQueue = new ArrayList<>();
    private int mReportPolicy = 1;
    private int mSessionTimeout;

    private StatisticsDispatcher() {
    }

    public static synchronized StatisticsDispatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsDispatcher();
        }
        return sInstance;
    }

    public void setReportPolicy(int reportPolicy) {
        mReportPolicy = reportPolicy;
    }

    public void setSessionTimeout(int sessionTimeout) {
        mSessionTimeout = sessionTimeout;
    }

    public int getSessionTimeout() {
        return mSessionTimeout;
    }

    public synchronized void dispatch(Map<String, Object> event) {
        if (mQueue.size() >= MAX_QUEUE) {
            mQueue.remove(0);
        }
        mQueue.add(event);
        if (mReportPolicy != 1) {
            flush();
        }
    }

    public synchronized void flush() {
        for (Map<String, Object> event : mQueue) {
            StatisticLog.debug("StatisticsDispatcher", "report " + event);
        }
        mQueue.clear();
    }

    public synchronized int pending() {
        return mQueue.size();
    }
}
