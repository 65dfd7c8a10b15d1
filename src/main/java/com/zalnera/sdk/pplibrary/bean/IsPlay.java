package com.zalnera.sdk.pplibrary.bean;

/**
 * 用户是否买过某个会员商品，以及是否已过期
 */
public class IsPlay {
    private boolean userBuyed;
    private boolean buyedExpired;

    public boolean isUserBuyed() {
        return userBuyed;
    }

    public boolean isBuyedExpired() {
        return buyedExpired;
    }
}
