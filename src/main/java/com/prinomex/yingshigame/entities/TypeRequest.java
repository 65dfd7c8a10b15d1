package com.prinomex.yingshigame.entities;

/**
 * 分类表请求
 */
public class TypeRequest extends BaseRequest {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TypeRequest{" + "type=" + type + '}';
    }
}
