/*
 * Holds one linked ad record as read-only values: seven string fields plus a nested AdContentBean
 * carrying title, subtitle and body text. Neither class has setters or constructors, so each
 * getter returns null until the private fields are filled from outside, for example by reflection.
 */
package com.albenex.bean;

/**
 * desc 联动广告信息类
 */
public class LinkAdInfo {

    private String ad_code;
    private String request_id;
    private String uri_scheme;
    private String img_url;
    private String active_device_type;
    private String ad_position;
    private String pkg_name;

    /**
     * Null unless populated, so callers must check it before reading the title or content.
     */
    private AdContentBean ad_content;

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_position() {
        return ad_position;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getUri_scheme() {
        return uri_scheme;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getActive_device_type() {
        return active_device_type;
    }

    public AdContentBean getAd_content() {
        return ad_content;
    }


    public static class AdContentBean {

        private String title;
        private String sub_title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getContent() {
            return content;
        }

    }
}
