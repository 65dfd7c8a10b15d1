/*
 * Static facade over the statistics core. getBuilder lazily creates the singleton, whose
 * constructor installs the shared builder; the caller configures that builder and calls start,
 * which fills the static dispatcher and service. Every later static call checks service or
 * dispatcher for null and returns early (or returns false or null) until start has succeeded, so
 * calls made before then are dropped. Event helpers mostly forward to StatisticsService. The H5
 * helpers first tag the caller's map with a view type, and trackPageView and the two-argument
 * trackEvent build their own map of event id, values and view type.
 */
package com.mivaro.newstatistics;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.newstatistics.core.CustomEvent;
import com.mivaro.newstatistics.core.StatisticsDispatcher;
import com.mivaro.newstatistics.web.StatisticsChromeClient;
import com.mivaro.newstatistics.tools.StatisticConstant;
import com.mivaro.newstatistics.tools.StatisticLog;
import com.mivaro.newstatistics.tools.StatisticsCallback;
import com.mivaro.newstatistics.tools.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsTools {
    private static final String logTag = "StatisticsTools";

    /**
     * Created once by getInstance through double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile StatisticsTools instance = null;

    /* package */static StatisticsService service;

    /**
     * Set only by start; setUploadPolicy and setSessionTimeout do nothing while it is null.
     */
    private static StatisticsDispatcher dispatcher;

    /**
     * Public and mutable: trackPageView and trackEvent(String, Map) copy its current value into
     * viewtp, so a change affects only later events.
     */
    public static String viewType = "native";

    /**
     * Written under viewtp by every H5 helper, replacing any viewtp the caller already put in the
     * map.
     */
    private static String h5ViewType = "h5";

    /**
     * Assigned in the constructor, which getInstance runs at most once, so repeated getBuilder
     * calls return the same builder.
     */
    private static StatisticsConfigBuilder builder;

    private StatisticsTools() {
        builder = new StatisticsConfigBuilder();
    }

    /**
     * Ensures the singleton exists so builder is non-null, then returns it; settings made on it
     * take effect only when start is called.
     */
    public static StatisticsConfigBuilder getBuilder() {
        Log.i(logTag, "init statistics build");
        getInstance();
        return builder;
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two racing threads from each constructing one.
     */
    private static StatisticsTools getInstance() {
        if (instance == null) {
            synchronized (StatisticsTools.class) {
                if (instance == null) {
                    instance = new StatisticsTools();
                }
            }
        }
        return instance;
    }

    /**
     * Holds configuration until start copies it into the dispatcher and service; defaults are
     * report policy 1, session timeout 0, empty appKey, and debug and autoTrack false.
     */
    public static class StatisticsConfigBuilder {

        private int reportPolicy = 1;

        private int sessionTimeout = 0;

        private String appKey = "";

        private boolean debug;

        private boolean autoTrack = false;

        /**
         * Created with the builder but inactive until start registers it with the Application.
         */
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleTracker(this);

        /**
         * 日志上传策略
         *
         * @param policy
         * @return
         */
        public StatisticsConfigBuilder setReportPolicy(int policy) {
            this.reportPolicy = policy;
            return this;
        }

        /**
         * @param appKey
         * @return
         */
        public StatisticsConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 是否开启debug模式
         *
         * @param debug
         * @return
         */
        public StatisticsConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 真正开始使用统计
         *
         * @param application
         */
        public void start(Application application) {

            Log.i(logTag, "start statistics");

            // A null or empty appKey ends start before anything is assigned, so service stays null
            // and every facade call keeps returning early.
            if (TextUtils.isEmpty(appKey)) {
                Log.w(logTag, "appKey 参数有误，检查后重试！");
                return;
            }

            Context context = application.getApplicationContext();

            StatisticLog.setDebug(debug);

            /* 初始化 统计上报的频率 */
            dispatcher = StatisticsDispatcher.getInstance(context);
            // Dispatcher settings are applied before service is assigned, so the service-guarded
            // calls become active only after reporting is configured.
            dispatcher.setSessionTimeout(sessionTimeout);
            dispatcher.setReportPolicy(reportPolicy);
            /* 初始化统计的核心 */
            service = StatisticsService.getInstance(context);
            service.setAppKey(appKey);
            service.setAutoTrack(autoTrack);
            // Registered last, after service is assigned, because the tracker calls
            // StatisticsTools.service directly without a null check.
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            Log.i(logTag, "start statistics finish");
        }

        /**
         * session过期时间，默认是0
         *
         * @param sessionTimeout
         * @return
         */
        public StatisticsConfigBuilder setSessionTimeout(int sessionTimeout) {
            this.sessionTimeout = sessionTimeout;
            return this;
        }

        public StatisticsConfigBuilder setAutoTrack(boolean autoTrack) {
            this.autoTrack = autoTrack;
            return this;
        }
    }

    /************************************************************************
     *                                  基础配置                                *
     ************************************************************************/

    /**
     * 设置通用数据
     *
     * @param map 传递一个</key,value>集合
     */
    public static void setCommonData(Map map) {
        // Like the setters below, it drops the call silently when start has not succeeded.
        if (service == null) {
            return;
        }
        service.setCommonData(map);
    }

    /**
     * 设置自定义数据
     *
     * @param map
     */
    public static void setCustomData(Map map) {
        if (service == null) {
            return;
        }
        service.setCustomData(map);
    }

    /**
     * 设置日志的上传策略
     *
     * @param policy
     */
    public static void setUploadPolicy(int policy) {
        // Guarded by dispatcher rather than service, since the report policy is held by the
        // dispatcher.
        if (dispatcher == null) {
            return;
        }
        dispatcher.setReportPolicy(policy);
    }

    /**
     * 设置渠道信息
     *
     * @param channel
     */
    public static void setChannel(String channel) {
        if (service == null) {
            return;
        }
        service.setChannel(channel);
    }

    /**
     * 设置位置信息
     *
     * @param location
     */
    public static void setLocation(String location) {
        if (service == null) {
            return;
        }
        service.setLocation(location);
    }


    /**
     * 设置屏幕的名字
     *
     * @param screenName
     */
    public static void setScreenName(String screenName) {
        if (service == null) {
            return;
        }
        service.setScreenName(screenName);
    }

    /**
     * session过期时间
     *
     * @param timeout
     */
    public static void setSessionTimeout(int timeout) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.setSessionTimeout(timeout);
    }

    public static void setInterval(long interval) {
        if (service == null) {
            return;
        }
        service.setInterval(interval);
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public static void setLegacyFlagA(String value) {
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public static void setLegacyFlagB(String value) {
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public static void setLegacyFlagC(String value) {
    }

    /**
     * 设置用户ID
     *
     * @param userId 用户ID
     */
    public static void setUserId(String userId) {
        if (service == null) {
            return;
        }
        service.setUserId(userId);
    }

    /**
     * 设置登录用户
     *
     * @param loginUser 用户登录传递过来的用户ID
     */
    public static void setLoginUser(String loginUser) {
        if (service == null) {
            return;
        }
        service.setLoginUser(loginUser);
    }

    /**
     * 设置用户自定义属性
     *
     * @param name  属性名称
     * @param value 属性值
     */
    public static void setUserProperty(String name, String value) {
        if (service == null) {
            return;
        }
        service.setUserProperty(name, value);
    }

    /**
     * 设置session 自定义属性
     *
     * @param name  属性名称
     * @param value 属性值
     */
    public static void setSessionProperty(String name, String value) {
        if (service == null) {
            return;
        }
        service.setSessionProperty(name, value);
    }

    /**
     * 检查事件
     *
     * @param eventName
     * @param pathName
     * @return
     */
    public static boolean checkEvent(String eventName, String pathName) {
        // Returns false both before start and when the service rejects the event, so callers
        // cannot tell the two cases apart.
        if (service == null) {
            return false;
        }
        return service.checkEvent(eventName, pathName);
    }

    /************************************************************************
     *                                  trackEvent                             *
     ************************************************************************/

    /**
     * 设置原子事件
     * @param eventName
     * @param eventValue
     * @param property
     */
    public static void trackEvent(Context context, StatisticConstant.DataType dataType, String eventName,
             Map eventValue, Map property) {
        if(service == null){
            return;
        }

        service.trackEvent(dataType, eventName, eventValue, property);
    }

    /**
     * @param context
     * @param dataType
     * @param property
     */
    public static void trackEvent(Context context, StatisticConstant.DataType dataType, Map property) {
        if(service == null){
            return;
        }

        // Sends an empty event name, passes the map as the event value and gives no property map.
        service.trackEvent(dataType, "", property, null);
    }

    /**
     * @param context
     * @param dataType
     * @param property
     * @param other
     */
    public static void trackEvent(Context context, StatisticConstant.DataType dataType, Map property, Map other) {
        if(service == null){
            return;
        }

        // Same as the overload above, but with other passed as the property map.
        service.trackEvent(dataType, "", property, other);
    }

    /************************************************************************
     *                                  TrackPage                             *
     ************************************************************************/

    /**
     * 浏览页面行为
     *
     * @param visitedPage 当前浏览页面名称
     * @param prePage     上一页面名称（第一个浏览的页面名称此处为""）
     * @param pageid 页面ID
     */
    public static void trackPage(String visitedPage, String prePage, String pageid) {
        if (service == null) {
            return;
        }
        service.trackPage(visitedPage, prePage,pageid);
    }

    /************************************************************************
     *                                  TrackCustomEvent                      *
     ************************************************************************/

    /**
     * 设置自定义事件
     *
     * @param eventName
     * @param pageName
     * @param eventType
     * @param key
     * @param value
     * @param extras
     */
    public static void trackCustomEvent(String eventName, String pageName, String eventType, String key,
                                        String value, String... extras) {
        if (service == null) {
            return;
        }
        // extras reaches the service as the varargs array, which is empty when no extras are
        // given.
        service.trackCustomEvent(eventName, pageName, eventType, key, value, extras);
    }

    /**
     * 设置自定义事件,事件名称任意
     *
     * @param customEvent
     * @param key     属性键 格式： key1$@$key2$@$key3
     *                包含多个键，每个键之间使用$@$分割
     * @param value   属性值 格式：value1$@$value2$@$value3
     *                包含多个值，每个值之间使用$@$分割
     */
    public static void trackCustomEvent(CustomEvent customEvent, String eventCategory, String orderItemName,
                                        String key, String value) {
        if (service == null) {
            return;
        }

        // Nulls become empty strings so split cannot throw; an empty string splits into a
        // one-element array holding "".
        if (value == null) {
            value = "";
        }

        if (key == null) {
            key = "";
        }

        // The regex matches the literal separator $@$, e.g. "a$@$b$@$c" gives {a, b, c};
        // String.split drops trailing empty pieces, so "a$@$" gives {a}. keys and values are not
        // checked for equal length.
        String[] keys = key.split("\\$@\\$");
        String[] vs = value.split("\\$@\\$");
        service.trackCustomEvent(eventCategory, orderItemName, keys, vs, customEvent);
    }

    /************************************************************************
     *                                  TrackUser                             *
     ************************************************************************/

    public static void setAppLogout(StatisticsCallback callback, String components) {
        if (service == null) {
            return;
        }
        StatisticLog.debug("StatisticsService", "-setAppLogout()-");
        // The same call the lifecycle tracker makes when the last started activity stops.
        service.setAppLogout();
    }

    /************************************************************************
     *                                  TrackUser                             *
     ************************************************************************/

    public static void setAppStart() {
        if (service == null) {
            return;
        }
        StatisticLog.debug("StatisticsService", "-setAppStart()-");
        // The same call the lifecycle tracker makes on every activity start.
        service.setAppStart();
    }

    public static void flush() {
        if (service == null) {
            return;
        }
        service.flush();
    }

    /**
     * 设置当前页面
     * @param pageName
     */
    public static void setCurrentPage(String pageName) {
        if (service == null) {
            return;
        }
        service.setCurrentPage(pageName);
    }
    /************************************************************************
     *                                  Fragment                             *
     ************************************************************************/

    /**
     * fragment 进行埋点
     *
     * @param fragment  传入 fragment
     * @param eventName 对应事件名称
     * @param eventData 事件参数
     * @param keys      属性名称
     */
    public static void trackFragmentEvent(Fragment fragment, StatisticConstant.DataType dataType, String eventName, Map eventData,
                                          Map keys) {
        // The Fragment overloads mirror the trackEvent overloads: when omitted, the event name is
        // "" and the property map is null.
        if (service == null) {
            return;
        }
        Context context = fragment.getActivity();
       service.trackEvent(dataType, eventName, eventData, keys);
    }

    /**
     * fragment 进行埋点
     *
     * @param fragment  传入 fragment
     * @param eventData 事件参数
     */
    public static void trackFragmentEvent(Fragment fragment, StatisticConstant.DataType dataType, Map eventData) {
        if (service == null) {
            return;
        }

        Context context = fragment.getActivity();
        service.trackEvent(dataType, "", eventData, null);
    }

    /**
     * fragment 进行埋点
     *
     * @param fragment  传入 fragment
     * @param eventData 事件参数
     * @param keys      属性名称
     */
    public static void trackFragmentEvent(Fragment fragment, StatisticConstant.DataType dataType, Map eventData, Map keys) {
        if (service == null) {
            return;
        }

        Context context = fragment.getActivity();
       service.trackEvent(dataType, "", eventData, keys);
    }

    /**
     * fragment 进行埋点，Android sdk v4包支持
     *
     * @param fragment  传入 fragment
     * @param eventName 对应事件名称
     * @param eventData 事件参数
     * @param keys      属性名称
     */
    public static void trackFragmentEvent(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType,
                                          String eventName, Map eventData, Map keys) {
        // Same forwarding for support-library fragments.
        if (service == null) {
            return;
        }
        Context context = fragment.getActivity();
        service.trackEvent(dataType, eventName, eventData, keys);
    }

    /**
     * fragment 进行埋点，Android sdk v4包支持
     *
     * @param fragment  传入 fragment
     * @param eventData 事件参数
     */
    public static void trackFragmentEvent(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType,
                                          Map eventData) {
        if (service == null) {
            return;
        }
        Context context = fragment.getActivity();
        service.trackEvent(dataType, "", eventData, null);
    }

    /**
     * fragment 进行埋点，Android sdk v4包支持
     *
     * @param fragment  传入 fragment
     * @param eventData 事件参数
     * @param keys      属性名称
     */
    public static void trackFragmentEvent(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType,
                                          Map eventData, Map keys) {
        if (service == null) {
            return;
        }
        Context context = fragment.getActivity();
        service.trackEvent(dataType, "", eventData, keys);
    }
    /************************************************************************
     *                                  WebView                               *
     ************************************************************************/

    /**
     * 绑定 WebView，需要配合 WebChromeClient 使用
     *
     * @param context        activity
     * @param webview        webview
     * @param webChromeClient 调用统计方法的 client， 设置为 null 即使用默认的 client
     */
    public static void bindWebView(Context context, WebView webview, WebChromeClient webChromeClient) {

        if (service == null) {
            return;
        }
        // The statistics WebViewClient replaces whatever client the WebView had; only the chrome
        // client can be chosen by the caller.
        webview.setWebViewClient(new StatisticsWebViewClient(webview));

        // A null client selects StatisticsChromeClient; a non-null one is installed unchanged.
        if (webChromeClient == null) {
            webview.setWebChromeClient(new StatisticsChromeClient());
        } else {
            webview.setWebChromeClient(webChromeClient);
        }

    }

    /************************************************************************
     *                                  H5                                    *
     ************************************************************************/

    /**
     * 埋点事件 当前页面
     *
     * @param params
     */
    public static void trackH5Page(Map params) {
        if (service == null) {
            return;
        }
        // Writes into the caller's map, so a null map throws NullPointerException and an
        // unmodifiable map throws UnsupportedOperationException.
        params.put("viewtp", h5ViewType);
        service.trackH5Page(params);
    }

    /**
     * 埋点事件
     *
     * @param params
     */
    public static void trackH5Page2(Map params) {
        if (service == null) {
            return;
        }
        params.put("viewtp", h5ViewType);
        // Passes null as the second argument; trackH5Event(Map, Map) instead routes its data to
        // trackH5EventWithData.
        service.trackH5Page2(params, null);
    }

    /**
     * 埋点事件
     *
     * @param params
     */
    public static void trackH5Event(Map params) {
        if (service == null) {
            return;
        }
        params.put("viewtp", h5ViewType);
        service.trackH5Event(params, null);
    }

    public static void trackH5Event(Map params, Map data) {
        if (service == null) {
            return;
        }
        params.put("viewtp", h5ViewType);
        service.trackH5EventWithData(params, data);
    }

    /**
     * 埋点事件
     *
     * @param params
     * @param eventData
     */
    public static void trackH5Event2(Map params, Map eventData) {
        if (service == null) {
            return;
        }
        params.put("viewtp", h5ViewType);
        service.trackH5Event2(params, eventData);
    }

    /**
     * 埋点事件
     *
     * @param params
     * @param eventData
     */
    public static void trackH5Event3(Map params, Map eventData) {
        if (service == null) {
            return;
        }
        params.put("viewtp", h5ViewType);
        service.trackH5Event3(params, eventData);
    }

    /**
     * 埋点事件
     *
     * @param params
     */
    public static void trackH5Event2(Map params) {
        if (service == null) {
            return;
        }
        params.put("viewtp", h5ViewType);
        // Sends through trackEventData with a fresh empty map, the same path trackPageView and
        // trackEvent(String, Map) use.
        service.trackEventData(params, new HashMap());
    }

    public static void trackPageView(String eventId, String currentPage,Map eventValues) {
        if (service == null) {
            return;
        }

        // 界面类型
        String pageId = viewType;

        // The view type is read before this check; a null or empty eventId drops the event.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Missing values become an empty map, so the JSONObject below is built from it and comes
        // out as {}.
        if (null == eventValues) {
            eventValues = new HashMap();
        }
        // A null page becomes "", so curl is always present.
        if (TextUtils.isEmpty(currentPage)) {
            currentPage = "";
        }
        // Worked example: eventId "e1", page "home", values {k=v} and the default viewType give
        // {eid=e1, curl=home, evi={"k":"v"}, viewtp=native}.
        Map custom = new HashMap();
        custom.put("eid", eventId);          // 事件id
        custom.put("curl", currentPage);     // 当前界面id
        custom.put("evi", (new JSONObject(eventValues)));   // 事件的附带属性
        custom.put("viewtp", pageId);        // 当前界面

        service.trackEventData(custom, new HashMap());
    }

    public static void trackEvent(String eventId,Map eventValues) {
        if (service == null) {
            return;
        }

        // 界面类型
        String pageId = viewType;

        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (null == eventValues) {
            eventValues = new HashMap();
        }

        // Same map as trackPageView but without curl.
        Map custom = new HashMap();
        custom.put("eid", eventId);         // 事件id
        custom.put("evi", (new JSONObject(eventValues)));  // 事件的附带属性
        custom.put("viewtp", pageId);       // 当前界面

        service.trackEventData(custom, new HashMap());
    }
    /**
     * Returns null before start; otherwise returns a new map with the service's visitor id under
     * vid.
     */
    public static Map getVisitorInfo() {
        if(service == null){
            return null;
        }
        HashMap result = new HashMap();
        result.put("vid", service.getVisitorId());
        return result;
    }

    public static void setPageName(String pageName){
        if(service == null){
            return;
        }
        service.setPageName(pageName);
    }
}
