package com.mivaro.oneplayer.control.bridge.model;

import com.mivaro.oneplayer.utils.basemode.BaseModel;

/**
 * 取播放串时带上的用户信息
 */
public class UserModel extends BaseModel {
    public String userName;
    public String token;
    public String ppi;
    public boolean vip;
    public int port;
}
