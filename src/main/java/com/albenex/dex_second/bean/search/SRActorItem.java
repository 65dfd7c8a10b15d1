/*
 * Carries one person's profile from a search, all as Strings: picture, name, repr text, blood
 * type, birthday, astrology sign, id, web flag and URL. Each field has a getter and a setter, and
 * the class is Parcelable through the paired writeToParcel and Parcel constructor plus CREATOR.
 * Those two methods must list the nine fields in the same order.
 */
package com.albenex.dex_second.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 明星信息
 */
public class SRActorItem implements Parcelable {

    private String pic;
    private String name;
    private String repr;
    private String blood;
    private String birthday;
    private String astrology;
    /**
     * Kept as a String here, unlike the int id of the suggestion and product items.
     */
    private String id;
    private String is_web;
    private String webUrl;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAstrology(String astrology) {
        this.astrology = astrology;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getBlood() {
        return blood;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAstrology() {
        return astrology;
    }

    public String getId() {
        return id;
    }

    public String getRepr() {
        return repr;
    }

    public void setRepr(String repr) {
        this.repr = repr;
    }

    public String getIs_web() {
        return is_web;
    }

    public void setIs_web(String is_web) {
        this.is_web = is_web;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine Strings from pic through webUrl. The Parcel constructor must read them back
     * in this exact order, because a parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.repr);
        dest.writeString(this.blood);
        dest.writeString(this.birthday);
        dest.writeString(this.astrology);
        dest.writeString(this.id);
        dest.writeString(this.is_web);
        dest.writeString(this.webUrl);
    }

    /**
     * Leaves every field null until setters fill them, as the entity classes do when they build a
     * profile from a parsed map.
     */
    public SRActorItem() {
    }

    /**
     * Mirrors writeToParcel step for step. Swapping two reads would silently swap their values,
     * because every field is a String and no type mismatch would surface.
     */
    protected SRActorItem(Parcel in) {
        this.pic = in.readString();
        this.name = in.readString();
        this.repr = in.readString();
        this.blood = in.readString();
        this.birthday = in.readString();
        this.astrology = in.readString();
        this.id = in.readString();
        this.is_web = in.readString();
        this.webUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances from a parcel. newArray
     * returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<SRActorItem> CREATOR = new Parcelable.Creator<SRActorItem>() {
        @Override
        public SRActorItem createFromParcel(Parcel source) {
            return new SRActorItem(source);
        }

        @Override
        public SRActorItem[] newArray(int size) {
            return new SRActorItem[size];
        }
    };
}
