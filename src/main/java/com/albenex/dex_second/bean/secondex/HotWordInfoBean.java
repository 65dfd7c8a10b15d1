package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 热搜词 */
public class HotWordInfoBean implements Serializable {

    private List<HotWordBean> list;

    public List<HotWordBean> getList() {
        return list;
    }

    public void setList(List<HotWordBean> list) {
        this.list = list;
    }
}
