package com.albenex.dex_second.bean.headline;

import java.io.Serializable;

/** 头条号关注状态 */
public class HeadlineFollow implements Serializable {

    private String status;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity implements Serializable {

        private String is_follow;

        public String getIs_follow() {
            return is_follow;
        }
    }
}
