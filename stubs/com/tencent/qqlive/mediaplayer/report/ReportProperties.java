package com.tencent.qqlive.mediaplayer.report;

import java.util.Properties;

/** Stand-in for the Tencent player SDK's report fields (com.tencent.qqlive.mediaplayer.report.ReportProperties): Properties that skip null keys and values. */
public class ReportProperties {

    private final Properties properties = new Properties();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, value);
        }
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
