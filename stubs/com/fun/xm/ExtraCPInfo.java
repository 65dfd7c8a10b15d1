package com.fun.xm;

/** Stand-in for the Funshion SDK's content-partner credentials of a play request (com.fun.xm.ExtraCPInfo). */
public class ExtraCPInfo {

    private String cp;
    private String access_token;
    private String account;

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
