package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 演员作品, 按类型 */
public class ActroWorksPagerEntity implements Serializable {

    private List<ActorWorksEntity> dy;
    private List<ActorWorksEntity> tv;
    private List<ActorWorksEntity> zy;

    public List<ActorWorksEntity> getDy() {
        return dy;
    }

    public List<ActorWorksEntity> getTv() {
        return tv;
    }

    public List<ActorWorksEntity> getZy() {
        return zy;
    }
}
