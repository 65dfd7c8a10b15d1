package com.prinomex.yingshigame.entities;

import java.util.LinkedHashMap;

/**
 * 分类：以分类 id 为键的分类表
 */
public class TypeResponse extends BaseResponse {

    private LinkedHashMap<String, Type> list;

    public LinkedHashMap<String, Type> getList() {
        return list;
    }
}
