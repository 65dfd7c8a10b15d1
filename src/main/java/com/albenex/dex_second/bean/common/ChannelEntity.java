package com.albenex.dex_second.bean.common;

import java.io.Serializable;
import java.util.List;

/** 频道页楼层 */
public class ChannelEntity implements Serializable {

    private String channel;
    private List<ListEntity> list;

    public String getChannel() {
        return channel;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private String floor;
        private String name;
        private String type;
        private List<ListEntityInfo> list;

        public String getFloor() {
            return floor;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<ListEntityInfo> getList() {
            return list;
        }

        public static class ListEntityInfo implements Serializable {

            private String id;
            private String column;
            private String url;
            private String title;
            private String categoryTitle;
            private String catch_type;
            private String description;
            private String latest;
            private String media;
            private String pic;
            private String tag_name;
            private String source;
            private String player_url;
            private String is_web;
            private String webUrl;
            private String right_tag_name;

            public String getId() {
                return id;
            }

            public String getColumn() {
                return column;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getCategoryTitle() {
                return categoryTitle;
            }

            public void setCategoryTitle(String categoryTitle) {
                this.categoryTitle = categoryTitle;
            }

            public String getCatch_type() {
                return catch_type;
            }

            public String getDescription() {
                return description;
            }

            public String getLatest() {
                return latest;
            }

            public String getMedia() {
                return media;
            }

            public String getPic() {
                return pic;
            }

            public String getTag_name() {
                return tag_name;
            }

            public String getSource() {
                return source;
            }

            public String getPlayer_url() {
                return player_url;
            }

            public String getIs_web() {
                return is_web;
            }

            public String getWebUrl() {
                return webUrl;
            }

            public String getRight_tag_name() {
                return right_tag_name;
            }
        }
    }
}
