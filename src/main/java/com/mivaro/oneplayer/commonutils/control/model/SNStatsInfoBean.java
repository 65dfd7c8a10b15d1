package com.mivaro.oneplayer.commonutils.control.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 接入方为流测补充的信息
 */
public class SNStatsInfoBean {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
