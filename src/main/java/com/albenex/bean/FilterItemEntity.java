/*
 * Holds one set of filter selections for a video listing, stored as plain strings: a channel, a
 * sort value, and code/name pairs for category, district, year, state, station, source and short
 * video. Every getter maps null, "" and the literal text "null" to "" through the shared isEmpty
 * check, and most code getters also trim, so callers get cleaned values while the fields keep
 * whatever was set. isFilter combines six of the cleaned code getters to decide whether any filter
 * is active. The object crosses Android component boundaries as a Parcelable, with writeToParcel
 * and the Parcel constructor sharing one fixed field order.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/***
 * 自己封装的entity
 */
public class FilterItemEntity implements Parcelable {
    /**
     * Fields start as "" rather than null, but setters accept any value, including null, so the
     * getters rather than the fields guarantee a non-null result.
     */
    private String channel = ""; //频道
    private String name = ""; // 频道名称
    private String shortvideo = ""; //短视频名称
    private String oriderBy = "";

    /**
     * The *Py values are the ones isFilter checks, and their getters trim surrounding whitespace;
     * the matching *Name getters return their text untrimmed.
     */
    private String categoryPy = ""; //类型
    private String categoryName = ""; //类型名称
    private String districtPy = "";
    private String districtName = "";
    private String yearPy = "";
    private String yearName = "";
    private String statePy = "";
    private String stateName = "";

    private String stationPy = ""; // 电视台 综艺
    private String stationName = ""; // 电视台 综艺

    private String sourcePy = ""; //网络平台 音乐 演唱会
    private String sourceName = ""; //网络平台 音乐 演唱会

    private String shortvideoName = "";//短视频名称
    private String shortvideoId = "";//短视频id


    /**
     * Android calls this to rebuild instances from a Parcel; it hands off to the Parcel
     * constructor, which decides the read order.
     */
    public static final Creator<FilterItemEntity> CREATOR = new Creator<FilterItemEntity>() {
        @Override
        public FilterItemEntity createFromParcel(Parcel in) {
            return new FilterItemEntity(in);
        }

        @Override
        public FilterItemEntity[] newArray(int size) {
            return new FilterItemEntity[size];
        }
    };

    public FilterItemEntity() {
    }

    /**
     * Reads the eighteen strings in exactly the order writeToParcel writes them; adding, removing
     * or reordering a field in one method but not the other shifts every later value into the
     * wrong field.
     */
    protected FilterItemEntity(Parcel in) {
        channel = in.readString();
        name = in.readString();
        shortvideo = in.readString();
        oriderBy = in.readString();
        categoryPy = in.readString();
        categoryName = in.readString();
        districtPy = in.readString();
        districtName = in.readString();
        yearPy = in.readString();
        yearName = in.readString();
        statePy = in.readString();
        stateName = in.readString();
        stationPy = in.readString();
        stationName = in.readString();
        sourcePy = in.readString();
        sourceName = in.readString();
        shortvideoName = in.readString();
        shortvideoId = in.readString();
    }

    /**
     * Unlike the code getters, the sort value is returned without trimming once it passes the
     * empty check.
     */
    public String getOriderBy() {
        if (isEmpty(oriderBy)) {
            return "";
        }
        return oriderBy;
    }

    /**
     * True for null, for "", and for the four-character text "null"; everything else, including a
     * whitespace-only string such as " ", counts as non-empty, so callers still trim afterwards
     * where they need to.
     */
    private boolean isEmpty(String str) {
        return !TextUtils.isEmpty(str) && !"null".equals(str) ? false : true;
    }

    public void setOriderBy(String oriderBy) {
        this.oriderBy = oriderBy;
    }

    /**
     * Removes every carriage return, not only those at the ends, before trimming; for example
     * "co\rmedy " becomes "comedy". No other getter strips inner characters.
     */
    public String getCategoryPy() {
        if (isEmpty(categoryPy)) {
            return "";
        }
        return categoryPy.replace("\r", "").trim();
    }

    public void setCategoryPy(String categoryPy) {
        this.categoryPy = categoryPy;
    }

    public String getCategoryName() {
        if (isEmpty(categoryName)) {
            return "";
        }
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Trimmed after the empty check, so " us " gives "us" and " " gives "".
     */
    public String getDistrictPy() {
        if (isEmpty(districtPy)) {
            return "";
        }
        return districtPy.trim();
    }

    public void setDistrictPy(String districtPy) {
        this.districtPy = districtPy;
    }

    public String getDistrictName() {
        if (isEmpty(districtName)) {
            return "";
        }
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getYearPy() {
        if (isEmpty(yearPy)) {
            return "";
        }
        return yearPy.trim();
    }

    public void setYearPy(String yearPy) {
        this.yearPy = yearPy;
    }

    public String getYearName() {
        if (isEmpty(yearName)) {
            return "";
        }
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public String getStatePy() {
        if (isEmpty(statePy)) {
            return "";
        }
        return statePy.trim();
    }

    public void setStatePy(String statePy) {
        this.statePy = statePy;
    }

    public String getStateName() {
        if (isEmpty(stateName)) {
            return "";
        }
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStationPy() {
        if (isEmpty(stationPy)) {
            return "";
        }
        return stationPy.trim();
    }

    public void setStationPy(String stationPy) {
        this.stationPy = stationPy;
    }

    public String getStationName() {
        if (isEmpty(stationName)) {
            return "";
        }
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getShortvideoName() {
        if (isEmpty(shortvideoName)) {
            return "";
        }
        return shortvideoName;
    }

    public void setShortvideoName(String shortvideoName) {
        this.shortvideoName = shortvideoName;
    }

    /**
     * The id is trimmed, whereas getShortvideoName returns its text as stored.
     */
    public String getShortvideoId() {
        if (isEmpty(shortvideoId)) {
            return "";
        }
        return shortvideoId.trim();
    }

    public void setShortvideoId(String shortvideoId) {
        this.shortvideoId = shortvideoId;
    }

    public String getSourcePy() {
        if (isEmpty(sourcePy)) {
            return "";
        }
        return sourcePy.trim();
    }

    public void setSourcePy(String sourcePy) {
        this.sourcePy = sourcePy;
    }

    public String getSourceName() {
        if (isEmpty(sourceName)) {
            return "";
        }
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * True when at least one of the six cleaned code values is non-empty; names, channel, sort
     * value and short-video fields are ignored. Example: if only yearPy is " ", getYearPy returns
     * "" after trimming, so the result is false.
     */
    public boolean isFilter() {
        return !TextUtils.isEmpty(getCategoryPy())
                || !TextUtils.isEmpty(getDistrictPy())
                || !TextUtils.isEmpty(getYearPy())
                || !TextUtils.isEmpty(getStatePy())
                || !TextUtils.isEmpty(getStationPy())
                || !TextUtils.isEmpty(getSourcePy());
    }


    /**
     * Trimmed, so a channel of " tv " is returned as "tv".
     */
    public String getChannel() {
        if (isEmpty(channel)) {
            return "";
        }
        return channel.trim();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        if (isEmpty(name)) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortvideo() {
        if (isEmpty(shortvideo)) {
            return "";
        }
        return shortvideo.trim();
    }

    public void setShortvideo(String shortvideo) {
        this.shortvideo = shortvideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getter results, so untrimmed text or a literal "null"
     * survives a parcel round trip and is cleaned only when read back through the getters.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(channel);
        parcel.writeString(name);
        parcel.writeString(shortvideo);
        parcel.writeString(oriderBy);
        parcel.writeString(categoryPy);
        parcel.writeString(categoryName);
        parcel.writeString(districtPy);
        parcel.writeString(districtName);
        parcel.writeString(yearPy);
        parcel.writeString(yearName);
        parcel.writeString(statePy);
        parcel.writeString(stateName);
        parcel.writeString(stationPy);
        parcel.writeString(stationName);
        parcel.writeString(sourcePy);
        parcel.writeString(sourceName);
        parcel.writeString(shortvideoName);
        parcel.writeString(shortvideoId);
    }

    /**
     * Prints raw field values, so it can show "null", carriage returns or spaces that the getters
     * would hide.
     */
    @Override
    public String toString() {
        return "FilterItemEntity{" +
                "channel='" + channel + '\'' +
                ", name='" + name + '\'' +
                ", shortvideo='" + shortvideo + '\'' +
                ", oriderBy='" + oriderBy + '\'' +
                ", categoryPy='" + categoryPy + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", districtPy='" + districtPy + '\'' +
                ", districtName='" + districtName + '\'' +
                ", yearPy='" + yearPy + '\'' +
                ", yearName='" + yearName + '\'' +
                ", statePy='" + statePy + '\'' +
                ", stateName='" + stateName + '\'' +
                ", stationPy='" + stationPy + '\'' +
                ", stationName='" + stationName + '\'' +
                ", sourcePy='" + sourcePy + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", shortvideoName='" + shortvideoName + '\'' +
                ", shortvideoId='" + shortvideoId + '\'' +
                '}';
    }
}
