package com.mivaro.newstatistics.tools;

/**
 * 统计常量
 */
public class StatisticConstant {

    /**
     * 事件的数据类型
     */
    public enum DataType {
        PAGE,
        CLICK,
        EXPOSURE,
        CUSTOM
    }
}
