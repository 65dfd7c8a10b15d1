package com.zalnera.sdk.pplibrary.bean;

/**
 * 渠道检查的应答：response.body.code 为 "100"、data.status 为 1 且有渠道号时渠道可用
 */
public class Channel {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }
    }

    public static class BodyBean {
        private String code;
        private String msg;
        private DataBean data;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String channelId;
        private int status;

        public String getChannelId() {
            return channelId;
        }

        public int getStatus() {
            return status;
        }
    }
}
