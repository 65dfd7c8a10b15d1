package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 关注的主播 */
public class GirlFollerEntity implements Serializable {

    private String rid;
    private String nickname;
    private String pic;
    private String live;

    public String getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getLive() {
        return live;
    }
}
