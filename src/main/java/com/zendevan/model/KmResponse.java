/*
 * Holds a response made of a numeric code, a message and a nested data record. The outer getters
 * for cookie, url, status, phone and email read through to that record, and give an empty string
 * instead of failing when no record is set.
 */
package com.zendevan.model;

public class KmResponse {

    private int code;
    private DataEntity data;
    private String msg;
    private String sessionId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Gives "" when data is null; otherwise the nested cookie string.
     */
    public String getCookie() {
        if (data != null) {
            return data.getCookie();
        }
        return "";
    }

    public String getUrl() {
        if (data != null) {
            return data.getUrl();
        }
        return "";
    }

    /**
     * An empty string means no data record, while null means the record exists but has no status.
     * Phone and email follow the same rule.
     */
    public String getStatus() {
        if (data != null) {
            return data.getStatus();
        }
        return "";
    }

    public String getPhone() {
        if (data != null) {
            return data.getPhone();
        }
        return "";
    }
    public String getEmail() {
        if (data != null) {
            return data.getEmail();
        }
        return "";
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataEntity {

        private String status;
        private String I;
        private String url;
        private String phone;
        private String email;

        public String getI() {
            return I;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getCookie() {
            return "I=" + getI();
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }
    }
}
