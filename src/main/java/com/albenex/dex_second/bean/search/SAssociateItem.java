/*
 * Holds one search suggestion entry with its media, title, picture, actor, station, type, year,
 * web flag, URL, flag and tips, and lets it travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor are a matched pair: both walk the twelve fields in the
 * same order with the same read and write types. CREATOR is what the platform calls to rebuild an
 * instance from a parcel or to allocate an array of them.
 */
package com.albenex.dex_second.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索的联想结果
 */
public class SAssociateItem implements Parcelable {

    /**
     * Meant for logging: String fields are printed inside single quotes and id and flag without
     * quotes, so a missing String shows as 'null'.
     */
    @Override
    public String toString() {
        return "SAssociateItem{" +
                "media='" + media + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", actor='" + actor + '\'' +
                ", station='" + station + '\'' +
                ", type='" + type + '\'' +
                ", year='" + year + '\'' +
                ", is_web='" + is_web + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", flag=" + flag +
                ", tips='" + tips + '\'' +
                '}';
    }

    /**
     * Only title and is_web have setters, so in this class the other ten fields are assigned only
     * by the Parcel constructor.
     */
    private String media;
    private int id;
    private String title;
    private String pic;
    private String actor;
    private String station;
    private String type;
    private String year;
    private String is_web;
    private String webUrl;
    /**
     * An int, so an item whose flag was never set reports 0.
     */
    private int flag;
    private String tips;

    public int getFlag() {
        return flag;
    }

    public String getTips() {
        return tips;
    }

    public String getMedia() {
        return media;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getActor() {
        return actor;
    }

    public String getStation() {
        return station;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getIs_web() {
        return is_web;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIs_web(String is_web) {
        this.is_web = is_web;
    }

    public SAssociateItem() {
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
     * never set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values with no field names, only in sequence: media, id, title and so on
     * down to tips. Adding, removing or moving a field here needs the same change in the Parcel
     * constructor, or every later read shifts and picks up the wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.media);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.actor);
        dest.writeString(this.station);
        dest.writeString(this.type);
        dest.writeString(this.year);
        dest.writeString(this.is_web);
        dest.writeString(this.webUrl);
        dest.writeInt(this.flag);
        dest.writeString(this.tips);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, using readInt for the two int fields id and
     * flag. It is protected, so outside code gets instances through CREATOR.
     */
    protected SAssociateItem(Parcel in) {
        this.media = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
        this.actor = in.readString();
        this.station = in.readString();
        this.type = in.readString();
        this.year = in.readString();
        this.is_web = in.readString();
        this.webUrl = in.readString();
        this.flag = in.readInt();
        this.tips = in.readString();
    }

    /**
     * Android finds this public static field named CREATOR by reflection when unparcelling.
     * newArray only allocates an array of the requested size, with every slot null.
     */
    public static final Parcelable.Creator<SAssociateItem> CREATOR = new Parcelable.Creator<SAssociateItem>() {
        @Override
        public SAssociateItem createFromParcel(Parcel source) {
            return new SAssociateItem(source);
        }

        @Override
        public SAssociateItem[] newArray(int size) {
            return new SAssociateItem[size];
        }
    };
}
