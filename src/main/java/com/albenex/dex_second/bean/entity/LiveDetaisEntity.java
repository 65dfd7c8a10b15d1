/*
 * Holds the response for one live item: status and notice strings plus an InfoEntity with an id,
 * name, picture, a list of play sources (title and url pairs) and a list of LivePlayBillBean
 * items. Every class here has only getters, so the fields keep their defaults until something
 * writes them directly. STATUS_OK holds the value "200" for comparing against status.
 */
package com.albenex.dex_second.bean.entity;

import com.albenex.dex_second.bean.secondex.LivePlayBillBean;

import java.util.List;

public class LiveDetaisEntity {
    /**
     * status is a String, so comparing it with this constant needs equals; == compares references
     * and can fail for equal text.
     */
    public static final String STATUS_OK = "200";
    private InfoEntity info;
    private String status;
    private String notice;
    /**
     * The constructor assigns nothing, so info, status and notice stay null and their getters
     * return null until the fields are set from outside.
     */
    public LiveDetaisEntity() {

    }
    public InfoEntity getInfo() {
        return info;
    }

    public String getNotice() {
        return notice;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes even when null, so a missing status prints as
        // status='null'; info is printed through InfoEntity.toString.
        return "LiveDetaisEntity{" +
                "info=" + info +
                ", status='" + status + '\'' +
                ", notice='" + notice + '\'' +
                '}';
    }

    public static class InfoEntity {

        /**
         * id is a primitive int, so it reads 0 rather than null when never set.
         */
        int id;
        String name;
        String pic;
        List<PlaySourceEntity> list;
        List<LivePlayBillBean> item;

        public int getId() {
            return id;
        }

        public List<LivePlayBillBean> getItem()
        {
            return item;
        }

        public List<PlaySourceEntity> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        @Override
        public String toString() {
            // list and item print through the List's own toString, which calls each element's
            // toString, giving nested output like list=[PlaySourceEntity{title='a', url='b'}].
            return "InfoEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", pic='" + pic + '\'' +
                    ", list=" + list +
                    ", item=" + item +
                    '}';
        }


        public static class PlaySourceEntity {

            String title;
            String url;

            public String getTitle()
            {
                return title;
            }

            public String getUrl()
            {
                return url;
            }

            @Override
            public String toString() {
                return "PlaySourceEntity{" +
                        "title='" + title + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }


    }
}
