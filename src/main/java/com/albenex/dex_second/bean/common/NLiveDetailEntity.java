package com.albenex.dex_second.bean.common;

import java.io.Serializable;
import java.util.List;

/** 直播频道的节目单, 按天 */
public class NLiveDetailEntity implements Serializable {

    public static final String STATUS_SUCCESS = "200";

    private String status;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity implements Serializable {

        private List<ItemsEntity> items;

        public List<ItemsEntity> getItems() {
            return items;
        }

        public static class ItemsEntity implements Serializable {

            private long date;
            private List<NPlayBillBean> item;

            public long getDate() {
                return date;
            }

            public List<NPlayBillBean> getItem() {
                return item;
            }
        }
    }
}
