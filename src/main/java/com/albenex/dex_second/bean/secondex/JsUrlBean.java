/*
 * Serializable record pairing a play value of caller-chosen type T with source and source_name
 * strings; getSourceName reads source_name.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public  class JsUrlBean<T> implements Serializable {
    private T play;
    private String source;
    private String source_name;

    public T getPlay() {
        return play;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return source_name;
    }
}
