package com.albenex.dex_second.bean;

import java.io.Serializable;

/** 修改昵称的结果 */
public class NickBean implements Serializable {

    private String status;
    private String notice;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity implements Serializable {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
