package com.albenex.dex_second.bean.common;

import java.io.Serializable;

/** 频道推荐分类 */
public class ChannelCategoryRecommend implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
