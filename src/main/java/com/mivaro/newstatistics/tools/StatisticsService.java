package com.mivaro.newstatistics.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.mivaro.newstatistics.core.CustomEvent;
import com.mivaro.newstatistics.core.StatisticsDispatcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 统计的核心：保存应用、用户与会话信息，把每个事件连同这些信息交给上报队列
 */
public class StatisticsService {

    private static final String PREFS = "new_statistics";
    private static final String KEY_VISITOR = "visitor_id";

    private static StatisticsService sInstance;

    private final Context mContext;
    private final StatisticsDispatcher mDispatcher;
    private final Map<String, Object> mCommonData = new HashMap<>();
    private final Map<String, Object> mCustomData = new HashMap<>();
    private final Map<String, String> mUserProperties = new HashMap<>();
    private final Map<String, String> mSessionProperties = new HashMap<>();
    private final Set<String> mTrackedEvents = new HashSet<>();
    private String mAppKey;
    private boolean mAutoTrack;
    private String mChannel;
    private String mLocation;
    private String mScreenName;
    private String mUserId;
    private String mLoginUser;
    private String mCurrentPage;
    private String mPageName;
    private String mSessionId;
    private long mIntervalMs;
    private long mLastFlush = SystemClock.elapsedRealtime();

    private StatisticsService(Context context) {
        mContext = context.getApplicationContext();
        mDispatcher = StatisticsDispatcher.getInstance(mContext);
    }

    public static synchronized StatisticsService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsService(context);
        }
        return sInstance;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setAutoTrack(boolean autoTrack) {
        mAutoTrack = autoTrack;
    }

    public synchronized void setCommonData(Map map) {
        if (map != null) {
            mCommonData.putAll(map);
        }
    }

    public synchronized void setCustomData(Map map) {
        if (map != null) {
            mCustomData.putAll(map);
        }
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * 积攒的事件至少隔这么多秒上报一次
     */
    public void setInterval(long interval) {
        mIntervalMs = interval * 1000;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setLoginUser(String loginUser) {
        mLoginUser = loginUser;
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }

    public synchronized void setSessionProperty(String name, String value) {
        mSessionProperties.put(name, value);
    }

    public void setCurrentPage(String pageName) {
        mCurrentPage = pageName;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    /**
     * 本次会话里是否已记过该页面的该事件
     */
    public synchronized boolean checkEvent(String eventName, String pathName) {
        return mTrackedEvents.contains(eventName + "@" + pathName);
    }

    /**
     * 访客标识，第一次生成后保存
     */
    public synchronized String getVisitorId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_VISITOR, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_VISITOR, id).apply();
        }
        return id;
    }

    /**
     * 没有会话时开始一个新会话
     */
    public synchronized void setAppStart() {
        if (mSessionId == null) {
            mSessionId = UUID.randomUUID().toString();
            mSessionProperties.clear();
            mTrackedEvents.clear();
            dispatch("app_start", null, null);
        }
    }

    public synchronized void setAppLogout() {
        if (mSessionId != null) {
            dispatch("app_logout", null, null);
            mSessionId = null;
            flush();
        }
    }

    public void trackEvent(StatisticConstant.DataType dataType, String eventName, Map eventValue, Map property) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("datatype", dataType == null ? null : dataType.name());
        data.put("eventName", eventName);
        putAll(data, eventValue);
        putAll(data, property);
        dispatch("event", eventName, data);
    }

    public void trackPage(String visitedPage, String prePage, String pageId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", visitedPage);
        data.put("prepage", prePage);
        data.put("pageid", pageId);
        mCurrentPage = visitedPage;
        dispatch("page", visitedPage, data);
    }

    public void trackCustomEvent(String eventName, String pageName, String eventType, String key, String value,
                                 String... extras) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("eventName", eventName);
        data.put("page", pageName);
        data.put("eventType", eventType);
        data.put(key, value);
        if (extras != null && extras.length > 0) {
            data.put("extras", Arrays.asList(extras));
        }
        dispatch("custom", eventName + "@" + pageName, data);
    }

    /**
     * 键与值按位置配对，多出的键或值不记
     */
    public void trackCustomEvent(String eventCategory, String orderItemName, String[] keys, String[] values,
                                 CustomEvent customEvent) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("category", eventCategory);
        data.put("item", orderItemName);
        data.put("event", customEvent == null ? null : customEvent.getName());
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            data.put(keys[i], values[i]);
        }
        dispatch("custom", eventCategory + "@" + orderItemName, data);
    }

    public void trackEventData(Map params, Map data) {
        Map<String, Object> event = new LinkedHashMap<>();
        putAll(event, params);
        putAll(event, data);
        dispatch("event", String.valueOf(event.get("eid")), event);
    }

    public void trackH5Page(Map params) {
        trackH5("h5page", params, null);
    }

    public void trackH5Page2(Map params, Map data) {
        trackH5("h5page", params, data);
    }

    public void trackH5Event(Map params, Map data) {
        trackH5("h5event", params, data);
    }

    public void trackH5EventWithData(Map params, Map data) {
        trackH5("h5event", params, data);
    }

    public void trackH5Event2(Map params, Map data) {
        trackH5("h5event", params, data);
    }

    public void trackH5Event3(Map params, Map data) {
        trackH5("h5event", params, data);
    }

    private void trackH5(String type, Map params, Map data) {
        Map<String, Object> event = new LinkedHashMap<>();
        putAll(event, params);
        putAll(event, data);
        dispatch(type, null, event);
    }

    public void flush() {
        mLastFlush = SystemClock.elapsedRealtime();
        mDispatcher.flush();
    }

    private static void putAll(Map<String, Object> target, Map source) {
        if (source == null) {
            return;
        }
        for (Object entry : source.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            target.put(String.valueOf(e.getKey()), e.getValue());
        }
    }

    /**
     * 事件加上应用、用户与会话信息后入队；到了上报间隔就上报
     */
    private synchronized void dispatch(String type, String name, Map<String, Object> data) {
        Map<String, Object> event = new LinkedHashMap<>(mCommonData);
        event.putAll(mCustomData);
        event.put("type", type);
        event.put("appkey", mAppKey);
        event.put("channel", mChannel);
        event.put("location", mLocation);
        event.put("screen", mScreenName);
        event.put("userid", mUserId);
        event.put("loginuser", mLoginUser);
        event.put("page", mCurrentPage);
        event.put("pagename", mPageName);
        event.put("session", mSessionId);
        event.put("vid", getVisitorId());
        event.put("autotrack", mAutoTrack);
        event.put("time", System.currentTimeMillis());
        event.putAll(mUserProperties);
        event.putAll(mSessionProperties);
        if (data != null) {
            event.putAll(data);
        }
        if (name != null) {
            mTrackedEvents.add(name);
        }
        mDispatcher.dispatch(event);
        if (mIntervalMs > 0 && SystemClock.elapsedRealtime() - mLastFlush >= mIntervalMs) {
            flush();
        }
    }
}
