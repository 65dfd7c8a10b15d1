package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 提交反馈的结果 */
public class PostMessage implements Serializable {

    private int ret;
    private String msg;
    private String area;
    private String username;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getArea() {
        return area;
    }

    public String getUsername() {
        return username;
    }
}
