package com.albenex.dex_second.bean;

import com.albenex.bean.FilterTabEntity.InfoEntity.FilterTabItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选条件页的一组条件 (类型, 地区, 年代, ...), with the channel it belongs to.
 */
public class FilterInfoEntity implements Serializable {

    private int type;
    private String channel;
    private List<FilterTabItemEntity> itemEntity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<FilterTabItemEntity> getItemEntity() {
        return itemEntity;
    }

    public void setItemEntity(List<FilterTabItemEntity> itemEntity) {
        this.itemEntity = itemEntity;
    }
}
