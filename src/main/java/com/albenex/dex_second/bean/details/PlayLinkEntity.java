/*
 * Describes one playback source for a title: its name, icon, link, an alternate link, episode
 * counts and progress, the latest episode, and a list of year entries. It implements both
 * Parcelable and Serializable. The year entries implement both as well, which Java serialization
 * needs for the list's elements. The Parcel constructor reads sixteen values in the exact order
 * writeToParcel writes them, mixing ints and strings, and isPlayBySdk interprets the issdk flag.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class PlayLinkEntity implements Parcelable, Serializable {
    //是否调用sdk播放
    private final static int PLAY_BY_SDK = 1;
    private int over; // 总集是否更新完毕
    private int total; // 总集数
    private String icon;
    private String name;//来源名称
    private String link;// 来源播放链接
    private String key;
    private String latest;
    private int defination;
    private int issdk;// 1表示sdk播放
    private String vid;
    /**
     * Starts at 0, so an object built with the no-arg constructor reports position 0 until a
     * parcel supplies a value.
     */
    private int episode_now = 0; // 正片位置点
    private List<YearListEntity> year_list;
    private String latestepisode; // 当前剧集最新期数
    private String aid;
    private String link_sdk;
    private String subtitle;

    /**
     * Reads in the write order: ints for over, total, defination, issdk and episode_now, strings
     * for the other scalar fields, and the year list through YearListEntity.CREATOR. Reading an
     * int where a string was written would shift every later field.
     */
    protected PlayLinkEntity(Parcel in) {
        this.over = in.readInt();
        this.total = in.readInt();
        this.icon = in.readString();
        this.name = in.readString();
        this.link = in.readString();
        this.key = in.readString();
        this.latest = in.readString();
        this.defination = in.readInt();
        this.issdk = in.readInt();
        this.vid = in.readString();
        this.episode_now = in.readInt();
        this.year_list = in.createTypedArrayList(YearListEntity.CREATOR);
        this.latestepisode = in.readString();
        this.aid = in.readString();
        this.link_sdk = in.readString();
        this.subtitle = in.readString();
    }

    public PlayLinkEntity() {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAid() {
        return aid;
    }

    public String getLatestepisode() {
        return latestepisode;
    }

    public List<YearListEntity> getYear_list() {
        return year_list;
    }

    public int getDefination() {
        return defination;
    }

    /**
     * Autoboxes the int, so callers always get a non-null Integer.
     */
    public Integer getEpisode_now() {
        return episode_now;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getOver() {
        return over;
    }

    public int getTotal() {
        return total;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getKey() {
        return key;
    }

    public String getLatest() {
        return latest;
    }

    public int getIssdk() {
        return issdk;
    }

    public String getVid() {
        return vid;
    }

    /**
     * A null or empty link_sdk becomes the empty string and is saved back, so callers can use the
     * result without a null check.
     */
    public String getLink_sdk() {
        if (StringUtils.isNullOrEmpty(link_sdk)) {
            link_sdk = "";
        }
        return link_sdk;
    }

    /**
     * True only when issdk equals PLAY_BY_SDK (1); 0, 2 or any other value gives false.
     */
    public boolean isPlayBySdk() {
        return this.issdk == PLAY_BY_SDK;
    }

    @Override
    public String toString() {
        return "PlayLinkEntity{" +
                "over=" + over +
                ", total=" + total +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", key='" + key + '\'' +
                ", latest='" + latest + '\'' +
                ", defination=" + defination +
                ", issdk=" + issdk +
                ", vid='" + vid + '\'' +
                ", episode_now=" + episode_now +
                ", year_list=" + year_list +
                ", latestepisode='" + latestepisode + '\'' +
                ", aid='" + aid + '\'' +
                ", link_sdk='" + link_sdk + '\'' +
                ", subtitle='" + subtitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every write here has a matching read at the same position in the Parcel constructor; a new
     * field must be inserted at the same spot on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.over);
        dest.writeInt(this.total);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.key);
        dest.writeString(this.latest);
        dest.writeInt(this.defination);
        dest.writeInt(this.issdk);
        dest.writeString(this.vid);
        dest.writeInt(this.episode_now);
        // A null year_list is written as a null marker, and createTypedArrayList turns it back
        // into null.
        dest.writeTypedList(this.year_list);
        dest.writeString(this.latestepisode);
        dest.writeString(this.aid);
        dest.writeString(this.link_sdk);
        dest.writeString(this.subtitle);
    }

    public static final Parcelable.Creator<PlayLinkEntity> CREATOR = new Parcelable.Creator<PlayLinkEntity>() {
        @Override
        public PlayLinkEntity createFromParcel(Parcel source) {
            return new PlayLinkEntity(source);
        }

        @Override
        public PlayLinkEntity[] newArray(int size) {
            return new PlayLinkEntity[size];
        }
    };

    /**
     * Wraps a single year string, which is the only value it parcels and serializes.
     */
    public static class YearListEntity implements Parcelable, Serializable {
        private String year;

        public String getYear() {
            return year;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.year);
        }

        public YearListEntity() {
        }

        protected YearListEntity(Parcel in) {
            this.year = in.readString();
        }

        public static final Parcelable.Creator<YearListEntity> CREATOR = new Parcelable.Creator<YearListEntity>() {
            @Override
            public YearListEntity createFromParcel(Parcel source) {
                return new YearListEntity(source);
            }

            @Override
            public YearListEntity[] newArray(int size) {
                return new YearListEntity[size];
            }
        };
    }
}
