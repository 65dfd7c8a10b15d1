/*
 * Wraps a status string with an InfoEntity payload that describes another ad's image, detail
 * target and topic fields. Both classes expose only getters, with no setters or constructors, so
 * values stay at their defaults unless the private fields are written directly, for example by
 * reflection.
 */
package com.albenex.bean;

/**
 * desc 其他广告的总封装数据类
 */
public class OtherAdEntity {

    private String status;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity {


        @Override
        public String toString() {
            // String concatenation prints unset reference fields as null and detailId as 0, so
            // missing data still shows up in the output.
            return "InfoEntity{" +
                    "imgUrl='" + imgUrl + '\'' +
                    ", detailId='" + detailId + '\'' +
                    ", detailType='" + detailType + '\'' +
                    ", ztName='" + ztName + '\'' +
                    ", ztId='" + ztId + '\'' +
                    ", channelCate='" + channelCate + '\'' +
                    '}';
        }

        private String imgUrl;
        private int detailId;
        private String detailType;
        private String ztName;
        private String ztId;
        private String channelCate;

        public String getImgUrl() {
            return imgUrl;
        }

        public int getDetailId() {
            return detailId;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getZtName() {
            return ztName;
        }

        public String getZtId() {
            return ztId;
        }

        public String getChannelCate() {
            return channelCate;
        }
    }
}
