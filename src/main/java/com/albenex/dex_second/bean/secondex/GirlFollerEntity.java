package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 关注的主播 */
public class GirlFollerEntity implements Serializable {

    private String rid;

    public String getRid() {
        return rid;
    }
}
