/*
 * Generic response wrapper with string status and notice and an info payload of type T, fixed by
 * the type the instance is declared with.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class JsUrlBeanMsg<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String notice;
    private T info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public T getInfo() {
        return info;
    }
}
