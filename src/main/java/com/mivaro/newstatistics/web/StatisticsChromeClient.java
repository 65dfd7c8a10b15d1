package com.mivaro.newstatistics.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.mivaro.newstatistics.tools.StatisticLog;

/**
 * 绑定统计的 WebView 默认使用的 WebChromeClient，页面日志写入统计日志
 */
public class StatisticsChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        StatisticLog.debug("StatisticsTools", "console: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
