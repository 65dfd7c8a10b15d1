package com.mivaro.oneplayer.commonutils.snstatistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一组流测参数：参数名到值的表，发给统计回调时就是这张表
 */
public class SNStatsParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    protected void put(String key, Object value) {
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, String.valueOf(value));
            }
        }
    }

    protected String get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    protected long getLong(String key) {
        String value = get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected void remove(String... keys) {
        synchronized (values) {
            for (String key : keys) {
                values.remove(key);
            }
        }
    }

    /**
     * 外部传入的参数原样并入
     */
    public void putAll(Map<String, String> map) {
        if (map == null) {
            return;
        }
        synchronized (values) {
            values.putAll(map);
        }
    }

    public void setFromOutExtMap(Map<String, String> extMap) {
        putAll(extMap);
    }

    public void resetData() {
        synchronized (values) {
            values.clear();
        }
    }

    public Map<String, String> toMap() {
        synchronized (values) {
            return new LinkedHashMap<>(values);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toMap();
    }
}
