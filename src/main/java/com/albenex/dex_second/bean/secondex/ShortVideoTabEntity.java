package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 短视频频道的分类 */
public class ShortVideoTabEntity implements Serializable {

    private String status;
    private List<InfoEntity> info;

    public String getStatus() {
        return status;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public static class InfoEntity implements Serializable {

        private String title;
        /** 分类的小视频类型，列表按它加载 */
        private String type;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
