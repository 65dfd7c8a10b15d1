/*
 * Models a live listing response: status and notice strings plus an InfoEntity that splits
 * channels into a hot list and a list of tagged groups. Each group (OtherEntity) pairs a tag_name
 * with its own list of LiveBeanEntity, the same type that hot uses, so one item type is read from
 * both places. LiveBeanEntity holds id, name and picture strings plus current and next values
 * typed as Object. The classes expose only getters and toString, except LivePlayBillEntity, whose
 * fields are private with no accessors.
 */
package com.albenex.dex_second.bean.entity;

import java.util.List;

public class LiveEntity {

    private InfoEntity info;
    private String status;
    private String notice;

    public String getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public String getNotice() {
        return notice;
    }

    @Override
    public String toString() {
        return "LiveEntity{" +
                "info=" + info +
                ", status='" + status + '\'' +
                ", notice='" + notice + '\'' +
                '}';
    }

    public static class InfoEntity {

        /**
         * Either list stays null when never set, so callers must null-check before iterating.
         */
        List<LiveBeanEntity> hot;
        List<OtherEntity> others;

        public List<LiveBeanEntity> getHot() {
            return hot;
        }

        public List<OtherEntity> getOthers() {
            return others;
        }

        @Override
        public String toString() {
            // hot and others print via List.toString, so every LiveBeanEntity inside expands to
            // its own toString, which makes the output long for big lists.
            return "InfoEntity{" +
                    "hot=" + hot +
                    ", others=" + others +
                    '}';
        }

        public static class LiveBeanEntity {

            /**
             * current and next are typed Object, so their shape is not fixed here; callers must
             * test and cast them before use, and toString prints them through whatever toString
             * the stored object has.
             */
            private Object current;
            private String id;
            private String name;
            private String pic;
            private Object next;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public Object getNext() {
                return next;
            }

            public Object getCurrent() {
                return current;
            }

            public String getPic() {
                return pic;
            }

            @Override
            public String toString() {
                return "LiveBeanEntity{" +
                        "current=" + current +
                        ", id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", pic='" + pic + '\'' +
                        ", next=" + next +
                        '}';
            }

            public static class LivePlayBillEntity {

                private String time;
                private String title;
                private String timestamp;
            }
        }

        /**
         * A tagged group: tag_name labels it and list holds its items; a null tag_name prints as
         * tag_name='null'.
         */
        public static class OtherEntity {

            List<LiveBeanEntity> list;
            String tag_name;

            public List<LiveBeanEntity> getList() {
                return list;
            }

            public String getTag_name() {
                return tag_name;
            }

            @Override
            public String toString() {
                return "OtherEntity{" +
                        "list=" + list +
                        ", tag_name='" + tag_name + '\'' +
                        '}';
            }


        }

    }
}
