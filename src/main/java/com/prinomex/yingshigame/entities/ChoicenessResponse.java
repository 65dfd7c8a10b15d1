package com.prinomex.yingshigame.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选：顶部轮播（topic）与分组的应用列表
 */
public class ChoicenessResponse extends BaseResponse {

    private Topic topic;
    private List<SoftGroup> list;

    public Topic getTopic() {
        return topic;
    }

    public List<SoftGroup> getList() {
        return list;
    }

    public static class Topic {
        private ArrayList<Banner> banner;

        public ArrayList<Banner> getBanner() {
            return banner;
        }
    }

    public static class SoftGroup {
        private List<AppInfo> softList;

        public List<AppInfo> getSoftList() {
            return softList;
        }
    }
}
