/*
 * Holds a status, a notice and one nested info record with id, title, image, description and two
 * counts, all as strings behind getters only.
 */
package com.albenex.dex_second.bean.headline;

public class HeadlineFunsEntity {

    private String status;
    private String notice;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoEntity getInfo() {
        return info;
    }

    /**
     * A static nested class needs no outer instance; each getter returns null for any field left
     * unset.
     */
    public static class InfoEntity {

        private String id;
        private String title;
        private String image;
        private String description;
        /**
         * Counts are stored as text, so callers must parse them before arithmetic and handle null
         * or non-numeric values.
         */
        private String work_count;
        private String follow_count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getWork_count() {
            return work_count;
        }

        public String getFollow_count() {
            return follow_count;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }
    }
}
