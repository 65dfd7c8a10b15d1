package com.albenex.dex_second.bean.common;

import java.io.Serializable;
import java.util.List;

/** 可切换的直播频道 */
public class NLiveSelChannelEntity implements Serializable {

    private String status;
    private List<InfoEntity> info;

    public String getStatus() {
        return status;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public static class InfoEntity implements Serializable {

        private String tvid;
        private String tv_name;

        public String getTvid() {
            return tvid;
        }

        public String getTv_name() {
            return tv_name;
        }
    }
}
