package com.albenex.dex_second.bean.common;

import com.albenex.dex_second.bean.details.InfoEntity;

import java.io.Serializable;

/** 详情接口的结果 */
public class DetailEntity implements Serializable {

    private int status;
    private InfoEntity info;

    public int getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }
}
