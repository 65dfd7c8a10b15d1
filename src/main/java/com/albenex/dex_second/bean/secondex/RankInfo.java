package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 排行榜频道: 各分类及其榜单 */
public class RankInfo implements Serializable {

    private int status;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            private String name;
            private String py;
            private String type;
            private String channel;
            private String floor;
            private List<HotCateBean> hot_cate;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public String getPy() {
                return py;
            }

            public String getType() {
                return type;
            }

            public String getChannel() {
                return channel;
            }

            public String getFloor() {
                return floor;
            }

            public List<HotCateBean> getHot_cate() {
                return hot_cate;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class HotCateBean implements Serializable {

                private String name;
                private String type;
                private String value;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }
            }

            public static class ListBean implements Serializable {

                private String id;
                private String url;
                private String title;
                private String catch_type;
                private String tag_name;
                private String description;
                private String media;
                private String pic;
                private String pic_type;
                private String score;
                private String order_num;

                public String getId() {
                    return id;
                }

                public String getUrl() {
                    return url;
                }

                public String getTitle() {
                    return title;
                }

                public String getCatch_type() {
                    return catch_type;
                }

                public String getTag_name() {
                    return tag_name;
                }

                public String getDescription() {
                    return description;
                }

                public String getMedia() {
                    return media;
                }

                public String getPic() {
                    return pic;
                }

                public String getPic_type() {
                    return pic_type;
                }

                public String getScore() {
                    return score;
                }

                public String getOrder_num() {
                    return order_num;
                }
            }
        }
    }
}
