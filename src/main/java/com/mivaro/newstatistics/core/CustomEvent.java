package com.mivaro.newstatistics.core;

/**
 * 自定义事件的名称
 */
public class CustomEvent {
    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
