package com.albenex.bean;

/**
 * Answer of the user info request: status and the user's sign and coin info.
 */
public class UserEntity {
    private String status;
    private SignEntity info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SignEntity getInfo() {
        return info;
    }

    public void setInfo(SignEntity info) {
        this.info = info;
    }
}
