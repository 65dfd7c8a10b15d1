/*
 * Holds a parsed VIP-status response: an error code, a message and a server time at the top level,
 * plus a nested VipInfo that carries two lists, one of privilege entries and one of VIP membership
 * entries. isSuccess treats the response as successful only when errorCode is exactly "0". Each
 * nested bean builds a JSON-shaped string in its own toString. The outer toString embeds both
 * lists through List.toString, so printing the whole response shows every nested entry inline.
 */
package com.zalnera.sdk.pplibrary.bean;

import java.util.List;

public class VipInfoBean {

    /**
     * One privilege entry. isvalid is kept as the int flag received, and validdate stays a raw
     * string that is never parsed into a date.
     */
    public static class PrivilegesBean {
        private int isvalid;
        private String privilegeid;
        private String privilegename;
        private String validdate;

        public int getIsvalid() {
            return isvalid;
        }

        public void setIsvalid(int isvalid) {
            this.isvalid = isvalid;
        }

        public String getPrivilegeid() {
            return privilegeid;
        }

        public void setPrivilegeid(String privilegeid) {
            this.privilegeid = privilegeid;
        }

        public String getPrivilegename() {
            return privilegename;
        }

        public void setPrivilegename(String privilegename) {
            this.privilegename = privilegename;
        }

        public String getValiddate() {
            return validdate;
        }

        public void setValiddate(String validdate) {
            this.validdate = validdate;
        }

        @Override
        public String toString() {
            // Builds the JSON-shaped text by concatenation. The numeric isvalid is written
            // unquoted while the three strings are quoted, so a null string field prints as "null"
            // inside quotes, e.g. {"isvalid":1,"privilegeid":"null",...}.
            return "{" +
                    "\"isvalid\":" + isvalid +
                    ",\"privilegeid\":\"" + privilegeid + '\"' +
                    ",\"privilegename\":\"" + privilegename + '\"' +
                    ",\"validdate\":\"" + validdate + '\"' +
                    '}';
        }
    }

    /**
     * One VIP membership entry. isvalid and isyearvip are int flags as received, not booleans.
     */
    public static class VipsBean {
        private String category;
        private int isvalid;
        private int isyearvip;
        private String type;
        private String validdate;

        @Override
        public String toString() {
            // Uses the same hand-built JSON shape as PrivilegesBean, with the two int flags
            // unquoted and the three strings quoted.
            return "{" +
                    "\"category\":\"" + category + '\"' +
                    ",\"isvalid\":" + isvalid +
                    ",\"isyearvip\":" + isyearvip +
                    ",\"type\":\"" + type + '\"' +
                    ",\"validdate\":\"" + validdate + '\"' +
                    '}';
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getIsvalid() {
            return isvalid;
        }

        public void setIsvalid(int isvalid) {
            this.isvalid = isvalid;
        }

        public int getIsyearvip() {
            return isyearvip;
        }

        public void setIsyearvip(int isyearvip) {
            this.isyearvip = isyearvip;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValiddate() {
            return validdate;
        }

        public void setValiddate(String validdate) {
            this.validdate = validdate;
        }
    }

    private String errorCode;
    private String message;
    private String servertime;
    private VipInfo vipInfo;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The constant is compared first so a null errorCode returns false instead of throwing. Any
     * other code, including "00" or " 0", counts as failure.
     */
    public boolean isSuccess() {
        return "0".equals(errorCode);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    /**
     * Wrapper for the two lists. Either list stays null until its setter is called, and the outer
     * toString prints it as it is.
     */
    public static class VipInfo{
        private List<PrivilegesBean> privilegeInfoList;
        private List<VipsBean> vipinfoList;


        public List<PrivilegesBean> getPrivilegeInfoList() {
            return privilegeInfoList;
        }

        public void setPrivilegeInfoList(List<PrivilegesBean> privilegeInfoList) {
            this.privilegeInfoList = privilegeInfoList;
        }

        public List<VipsBean> getVipinfoList() {
            return vipinfoList;
        }

        public void setVipinfoList(List<VipsBean> vipinfoList) {
            this.vipinfoList = vipinfoList;
        }
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    @Override
    public String toString() {
        // The null check on vipInfo lets the response be printed before the nested part is set.
        // Each list renders through List.toString, which calls the beans' toString, giving e.g.
        // privileges=[{"isvalid":1,...}].
        return "VipInfoObj{" +
                "code='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                ", servertime='" + servertime + '\'' +
                ", privileges=" + (vipInfo == null ? null : vipInfo.getPrivilegeInfoList()) +
                ", vips=" + (vipInfo == null ? null : vipInfo.getVipinfoList()) +
                '}';
    }
}
