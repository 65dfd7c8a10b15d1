package com.mivaro.newstatistics;

import android.app.Application;

import java.util.Map;

/**
 * StatisticsTools 的短名入口(苏宁统计的调用方式)，每个方法转给 StatisticsTools 中对应的一个
 */
public class a_2 {

    /**
     * 配置：a(boolean) 调试，a(String) appKey，a(int) 上报策略，a(Application) 开始统计
     */
    public static class Builder {
        private final StatisticsTools.StatisticsConfigBuilder builder = StatisticsTools.getBuilder();

        public Builder a(boolean debug) {
            builder.setDebug(debug);
            return this;
        }

        public Builder a(String appKey) {
            builder.setAppKey(appKey);
            return this;
        }

        public Builder a(int reportPolicy) {
            builder.setReportPolicy(reportPolicy);
            return this;
        }

        public void a(Application application) {
            builder.start(application);
        }
    }

    public static Builder a() {
        return new Builder();
    }

    /**
     * 用户 id
     */
    public static void a(String userId) {
        StatisticsTools.setUserId(userId);
    }

    /**
     * 上报间隔，秒
     */
    public static void a(long interval) {
        StatisticsTools.setInterval(interval);
    }

    /**
     * 自定义数据
     */
    public static void a(Map map) {
        StatisticsTools.setCustomData(map);
    }

    /**
     * 开始一次应用使用
     */
    public static void b() {
        StatisticsTools.setAppStart2();
    }

    public static void b(String channel) {
        StatisticsTools.setChannel(channel);
    }

    public static void c(String loginUser) {
        StatisticsTools.setLoginUser(loginUser);
    }

    /**
     * 渠道号，与 PPTVSdk 一样记为页面名
     */
    public static void d(String pageName) {
        StatisticsTools.setPageName(pageName);
    }

    public static void f(String userType) {
        StatisticsTools.setUserProperty("userType", userType);
    }

    public static void g(String macAddress) {
        StatisticsTools.setUserProperty("mac", macAddress);
    }

    public static void h(String cpuAbi) {
        StatisticsTools.setUserProperty("cpu", cpuAbi);
    }
}
