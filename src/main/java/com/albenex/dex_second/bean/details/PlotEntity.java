/*
 * Holds the string fields info, title and latest and the Integer fields episode and is_new, and
 * lets an instance pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order, and CREATOR ties them together for
 * the framework.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

public class PlotEntity implements Parcelable{

    private String info;
    private Integer episode;
    /**
     * With the no-arg constructor, is_new starts at 0 and latest at the empty string. A parcel
     * read overwrites both with whatever was written, null included.
     */
    private Integer is_new=0;
    private String title;
    private String latest="";


    public PlotEntity() {
    }

    public String getInfo() {
        return info;
    }

    public Integer getEpisode() {
        return episode;
    }

    public Integer getIs_new() {
        return is_new;
    }

    public String getTitle() {
        return title;
    }

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    @Override
    public String toString() {
        return "PlotEntity{" +
                "info='" + info + '\'' +
                ", episode=" + episode +
                ", is_new=" + is_new +
                ", title='" + title + '\'' +
                ", latest='" + latest + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. writeValue is used for the
     * Integer fields so that a null episode or is_new survives the round trip, which writeInt
     * could not carry.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeValue(this.episode);
        dest.writeValue(this.is_new);
        dest.writeString(this.title);
        dest.writeString(this.latest);
    }

    protected PlotEntity(Parcel in) {
        this.info = in.readString();
        this.episode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.is_new = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.latest = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<PlotEntity> CREATOR = new Creator<PlotEntity>() {
        @Override
        public PlotEntity createFromParcel(Parcel source) {
            return new PlotEntity(source);
        }

        @Override
        public PlotEntity[] newArray(int size) {
            return new PlotEntity[size];
        }
    };
}
