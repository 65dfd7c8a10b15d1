package com.tencent.qqlive.mediaplayer.api;

/** Stand-in for the Tencent player SDK's user info (com.tencent.qqlive.mediaplayer.api.TVK_UserInfo): the viewer's login. */
public class TVK_UserInfo {

    public enum LOGINTYPE {
        LOGIN_QQ, LOGIN_WX, OTHERS
    }

    private LOGINTYPE logintype = LOGINTYPE.OTHERS;
    private String loginCookie;
    private String uin;
    private String openId;
    private String wx_openID;
    private boolean vip;

    public LOGINTYPE getLogintype() {
        return logintype;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getOpenId() {
        return openId;
    }

    public String getWx_openID() {
        return wx_openID;
    }

    public boolean isVip() {
        return vip;
    }
}
