package com.albenex.dex_second.bean.headline;

import java.io.Serializable;
import java.util.List;

/** 关注的头条号列表 */
public class HeadlineListEntity implements Serializable {

    private String status;
    private List<InfoEntity> info;

    public String getStatus() {
        return status;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public static class InfoEntity implements Serializable {

        private String hl_id;
        private String hl_name;
        private String hl_pic;
        private String hl_works_title;
        private String hl_works_publish;

        public String getHl_id() {
            return hl_id;
        }

        public String getHl_name() {
            return hl_name;
        }

        public String getHl_pic() {
            return hl_pic;
        }

        public String getHl_works_title() {
            return hl_works_title;
        }

        public String getHl_works_publish() {
            return hl_works_publish;
        }
    }
}
