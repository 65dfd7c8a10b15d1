/*
 * Serializable carrier of an error id, a ppi string and two int codes. It has a check that decides
 * whether the error id counts as success. That check strips spaces and accepts two specific codes,
 * the no-error code and the passport-token-invalid code.
 */
package com.zalnera.sdk.pplibrary.bean;

import java.io.Serializable;

public class WayPpiObj implements Serializable {

    public static final String NO_ERROR = "0-NoError";
    public static final String AUTH_ERROR = "403-PassportTokenInvalid";
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String errorId = null;//错误码
    private String ppi = null;
    private int localcode = 2;
    private int usertype = 1;

    public WayPpiObj(String errorId, String ppi, int localcode, int usertype) {
        this.errorId = errorId;
        this.ppi = ppi;
        this.localcode = localcode;
        this.usertype = usertype;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public String getPpi() {
        return ppi;
    }

    public void setPpi(String ppi) {
        this.ppi = ppi;
    }

    public int getLocalcode() {
        return localcode;
    }

    public void setLocalcode(int localcode) {
        this.localcode = localcode;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    @Override
    public String toString() {
        return "WayPpiObj [errorId=" + errorId + ", ppi=" + ppi + ", localcode=" + localcode + ", usertype=" + usertype
                + "]";
    }

    public boolean isErrorIdSuccess() {

        if (errorId != null) {

            // Removes every plain space, so "0 - NoError" still matches. Tabs and other whitespace
            // are kept.
            String tmp = errorId.replace(" ", "");

            // The token-invalid code is also reported as success, so a caller that must tell it
            // apart from no error has to inspect errorId itself.
            if(tmp.equals(NO_ERROR) || tmp.equals(AUTH_ERROR)){
                return true;
            }
        }

        // Reached when errorId is null or matches neither constant.
        return false;
    }

}
