package com.zalnera.sdk.pplibrary.bean;

/**
 * 登录用户。EMPTY 表示未登录
 */
public class UserInfo {

    public static final UserInfo EMPTY = new UserInfo();

    private int errCode;
    private String message;
    private Data data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String userName;
        public String token;
        public boolean isVip;
        /**
         * VIP 到期日
         */
        public String dateVIP;

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }

        public boolean isVip() {
            return isVip;
        }
    }
}
