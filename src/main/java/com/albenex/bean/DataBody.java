package com.albenex.bean;

/**
 * Plain server answer: a status code and the info block as parsed.
 */
public class DataBody {
    private Integer status;
    private Object info;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
