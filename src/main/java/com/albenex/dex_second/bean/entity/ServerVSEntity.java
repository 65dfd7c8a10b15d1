/*
 * Carries a playback response: status and notice strings plus an InfoEntity with a source, a
 * duration and several play URL strings. Both classes implement Serializable so a whole object,
 * info included, can be written with Java serialization. Only getters and toString are exposed.
 */
package com.albenex.dex_second.bean.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it and makes earlier serialized copies fail to read back with
 * InvalidClassException.
 */
public class ServerVSEntity implements Serializable{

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

    @Override
    public String toString() {
        return "ServerVSEntity{" +
                "status='" + status + '\'' +
                ", notice='" + notice + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Must stay Serializable: info is a non-transient field of the outer class, so serializing a
     * ServerVSEntity with a non-null info would otherwise throw NotSerializableException.
     */
    public static class InfoEntity implements Serializable {

        private String source;
        /**
         * duration is kept as a String, so any numeric use needs parsing and handling of null or
         * non-numeric text.
         */
        private String duration;
        /**
         * play_url and the three player_url fields are separate values; nothing here picks one, so
         * the caller decides which to use and must handle any being null.
         */
        private String play_url;
        private String player_url_height;
        private String player_url_super;
        private String player_url;

        public String getSource() {
            return source;
        }

        public String getDuration() {
            return duration;
        }

        public String getPlay_url() {
            return play_url;
        }

        public String getPlayer_url_height() {
            return player_url_height;
        }

        public String getPlayer_url_super() {
            return player_url_super;
        }

        public String getPlayer_url() {
            return player_url;
        }

        @Override
        public String toString() {
            return "InfoEntity{" +
                    "source='" + source + '\'' +
                    ", duration='" + duration + '\'' +
                    ", play_url='" + play_url + '\'' +
                    ", player_url_height='" + player_url_height + '\'' +
                    ", player_url_super='" + player_url_super + '\'' +
                    ", player_url='" + player_url + '\'' +
                    '}';
        }
    }
}
