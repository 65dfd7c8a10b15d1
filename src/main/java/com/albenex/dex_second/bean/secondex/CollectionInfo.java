/*
 * Holds one collected video entry and moves it between Android components as a Parcelable or
 * through Java serialization. The Parcel constructor, reached through CREATOR, reads the sixteen
 * fields in the same order writeToParcel writes them, so the two lists must be edited together.
 * Boxed fields go through writeValue/readValue so a null survives the round trip, while the two
 * primitive long ids use writeLong/readLong. getIsOnline, getIsLocal and setLocal all act on the
 * single isOnline field, and only getIsLocal substitutes "lc" when it is null.
 */
package com.albenex.dex_second.bean.secondex;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CollectionInfo implements Parcelable, Serializable {

    private Long id;
    private Integer vid;

    private String vMedia;
    private String picUrl;
    private String vTitle;
    private String vActor;
    private Double vScore;
    private Long collectionTime;
    private String description;

    /**
     * Both constructors leave this null, so getIsLocal reports "lc" until setLocal stores
     * something else.
     */
    private String isOnline;

    /**
     * Primitive longs default to 0 and are parcelled with writeLong/readLong, so unlike the boxed
     * fields they can never come back null.
     */
    private long sohuaid = 0;
    private long sohuVid = 0;
    /**
     * Starts at 0, but setSohuSite accepts null and both parcel directions use
     * writeValue/readValue, so a null set here is kept across parcelling.
     */
    private Integer sohuSite = 0;
    private String hlIcon;      //图标
    private String hlUrl;      //跳转url
    private String hlType;

    public CollectionInfo() {
        super();
    }

    /**
     * Fills only the nine core fields; isOnline, hlIcon, hlUrl and hlType stay null and the two
     * long ids stay 0, so callers set those separately.
     */
    public CollectionInfo(Long id, Integer vid, String vMedia, String picUrl, String vTitle, String vActor,
                          Double vScore, Long collectionTime, String description) {
        super();
        this.id = id;
        this.vid = vid;
        this.vMedia = vMedia;
        this.picUrl = picUrl;
        this.vTitle = vTitle;
        this.vActor = vActor;
        this.vScore = vScore;
        this.collectionTime = collectionTime;
        this.description = description;
    }


    /**
     * Parcel carries no field names, only a sequence, so each read must match the write at the
     * same position in writeToParcel. Swapping vTitle and vActor on one side would silently
     * exchange their values, and pairing readLong with a writeValue would misread every later
     * field.
     */
    protected CollectionInfo(Parcel in) {
        // readValue needs a class loader to rebuild the boxed value and returns null when null was
        // written, which is why the boxed fields are cast from readValue instead of using readLong
        // or readInt.
        id = (Long) in.readValue(Long.class.getClassLoader());
        vid = (Integer) in.readValue(Integer.class.getClassLoader());
        vMedia = in.readString();
        picUrl = in.readString();
        vTitle = in.readString();
        vActor = in.readString();
        vScore = (Double) in.readValue(Double.class.getClassLoader());
        collectionTime = (Long) in.readValue(Long.class.getClassLoader());
        description = in.readString();
        isOnline = in.readString();
        sohuaid = in.readLong();
        sohuVid = in.readLong();
        sohuSite = (Integer)in.readValue(Integer.class.getClassLoader());
        hlIcon = in.readString();
        hlUrl = in.readString();
        hlType = in.readString();
    }

    /**
     * Android needs this static field to rebuild instances; createFromParcel delegates to the
     * protected constructor and newArray supplies typed arrays when a parcel holds an array of
     * these.
     */
    public static final Creator<CollectionInfo> CREATOR = new Creator<CollectionInfo>() {
        @Override
        public CollectionInfo createFromParcel(Parcel in) {
            return new CollectionInfo(in);
        }

        @Override
        public CollectionInfo[] newArray(int size) {
            return new CollectionInfo[size];
        }
    };

    /**
     * Returns isOnline unchanged, null included; getIsLocal is the variant with the "lc" fallback.
     */
    public String getIsOnline() {
        return isOnline;
    }

    public long getSohuaid() {
        return sohuaid;
    }

    public void setSohuaid(long sohuaid) {
        this.sohuaid = sohuaid;
    }

    public long getSohuVid() {
        return sohuVid;
    }

    public void setSohuVid(long sohuVid) {
        this.sohuVid = sohuVid;
    }

    public Integer getSohuSite() {
        return sohuSite;
    }

    public void setSohuSite(Integer sohuSite) {
        this.sohuSite = sohuSite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public String getvMedia() {
        return vMedia;
    }

    public void setvMedia(String vMedia) {
        this.vMedia = vMedia;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public String getvActor() {
        return vActor;
    }

    public void setvActor(String vActor) {
        this.vActor = vActor;
    }

    public Double getvScore() {
        return vScore;
    }

    public void setvScore(Double vScore) {
        this.vScore = vScore;
    }

    public Long getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(Long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Example: with isOnline null this returns "lc"; after setLocal("x") it returns "x". The field
     * itself is never modified here.
     */
    public String getIsLocal() {
        if (isOnline == null) {
            return "lc";
        } else {
            return isOnline;
        }
    }

    /**
     * Writes isOnline, the field getIsOnline and getIsLocal read; passing null brings back the
     * "lc" fallback.
     */
    public void setLocal(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getHlIcon() {
        return hlIcon;
    }

    public void setHlIcon(String hlIcon) {
        this.hlIcon = hlIcon;
    }

    public String getHlUrl() {
        return hlUrl;
    }

    public void setHlUrl(String hlUrl) {
        this.hlUrl = hlUrl;
    }

    public String getHlType() {
        return hlType;
    }

    public void setHlType(String hlType) {
        this.hlType = hlType;
    }

    /**
     * Prints the raw isOnline, so a null shows as null even though getIsLocal would report "lc".
     */
    @Override
    public String toString() {
        return "CollectionInfo{" +
                "id=" + id +
                ", vid=" + vid +
                ", vMedia='" + vMedia + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", vTitle='" + vTitle + '\'' +
                ", vActor='" + vActor + '\'' +
                ", vScore=" + vScore +
                ", collectionTime=" + collectionTime +
                ", description='" + description + '\'' +
                ", isOnline='" + isOnline + '\'' +
                ", sohuaid=" + sohuaid +
                ", sohuVid=" + sohuVid +
                ", sohuSite=" + sohuSite +
                ", hlIcon='" + hlIcon + '\'' +
                ", hlUrl='" + hlUrl + '\'' +
                ", hlType='" + hlType + '\'' +
                '}';
    }

    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format the Parcel constructor reads back; writeValue tags boxed
     * numbers so nulls survive, writeString accepts null strings, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(vid);
        dest.writeString(vMedia);
        dest.writeString(picUrl);
        dest.writeString(vTitle);
        dest.writeString(vActor);
        dest.writeValue(vScore);
        dest.writeValue(collectionTime);
        dest.writeString(description);
        dest.writeString(isOnline);
        dest.writeLong(sohuaid);
        dest.writeLong(sohuVid);
        dest.writeValue(sohuSite);
        dest.writeString(hlIcon);
        dest.writeString(hlUrl);
        dest.writeString(hlType);
    }

}
