package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 美女直播列表的一页 */
public class GirlLiveBody implements Serializable {

    private int all_page;
    private List<GirlslLiveBean> data;

    public int getAll_page() {
        return all_page;
    }

    public List<GirlslLiveBean> getData() {
        return data;
    }
}
