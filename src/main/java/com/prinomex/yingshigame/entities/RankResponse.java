package com.prinomex.yingshigame.entities;

import java.util.ArrayList;

/**
 * 排行（按标签取列表也是这个格式）
 */
public class RankResponse extends BaseResponse {

    private ArrayList<AppInfo> list;

    public ArrayList<AppInfo> getList() {
        return list;
    }
}
