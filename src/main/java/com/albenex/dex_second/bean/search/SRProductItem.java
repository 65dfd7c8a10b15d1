/*
 * Describes one search result title, with media, picture, region, director, type, year, actor,
 * source, URL, score, latest, topic, station, preview flag, dir, web flag and URL, flag and tips.
 * It is Parcelable so it can be handed between components. writeToParcel and the Parcel
 * constructor move the twenty-one fields in one shared order. id and flag are ints and the rest
 * are Strings, and CREATOR rebuilds instances.
 */
package com.albenex.dex_second.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品信息
 */
public class SRProductItem implements Parcelable {

    /**
     * Prints every field for logging. Strings go in single quotes and the two ints without quotes,
     * so a missing String appears as 'null'.
     */
    @Override
    public String toString() {
        return "SRProductItem{" +
                "media='" + media + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", region='" + region + '\'' +
                ", director='" + director + '\'' +
                ", type='" + type + '\'' +
                ", year='" + year + '\'' +
                ", actor='" + actor + '\'' +
                ", source='" + source + '\'' +
                ", url='" + url + '\'' +
                ", score='" + score + '\'' +
                ", latest='" + latest + '\'' +
                ", topic='" + topic + '\'' +
                ", station='" + station + '\'' +
                ", is_preview='" + is_preview + '\'' +
                ", dir='" + dir + '\'' +
                ", is_web='" + is_web + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", flag=" + flag +
                ", tips='" + tips + '\'' +
                '}';
    }

    /**
     * score, year and is_preview are plain Strings, so no numeric parsing or validation happens in
     * this class.
     */
    private String media;
    private int id;
    private String title;
    private String pic;
    private String region;
    private String director;
    private String type;
    private String year;
    private String actor;
    private String source;
    private String url;
    private String score;
    private String latest;
    private String topic;
    private String station;
    private String is_preview;
    private String dir;
    private String is_web;
    private String webUrl;
    /**
     * The second int after id. Both default to 0 when not set.
     */
    private int flag;
    private String tips;

    public int getFlag() {
        return flag;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Six setters (type, actor, source, latest, topic and webUrl) let callers rewrite display text
     * after parsing. Every other field is assigned in this class only by the Parcel constructor.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public void setTopic(String topic) {
        this.topic = topic;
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

    public String getRegion() {
        return region;
    }

    public String getDirector() {
        return director;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getActor() {
        return actor;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getScore() {
        return score;
    }

    public String getLatest() {
        return latest;
    }

    public String getTopic() {
        return topic;
    }

    public String getStation() {
        return station;
    }

    public String getIs_preview() {
        return is_preview;
    }

    public String getDir() {
        return dir;
    }

    public String getIs_web() {
        return is_web;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public SRProductItem() {
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields positionally, with writeInt for the second slot (id) and the twentieth
     * slot (flag) and writeString everywhere else. If one side of the pair moved flag ahead of
     * webUrl and the other did not, the reader would hit an int where it expects a String, and
     * every value after that point would be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.media);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.region);
        dest.writeString(this.director);
        dest.writeString(this.type);
        dest.writeString(this.year);
        dest.writeString(this.actor);
        dest.writeString(this.source);
        dest.writeString(this.url);
        dest.writeString(this.score);
        dest.writeString(this.latest);
        dest.writeString(this.topic);
        dest.writeString(this.station);
        dest.writeString(this.is_preview);
        dest.writeString(this.dir);
        dest.writeString(this.is_web);
        dest.writeString(this.webUrl);
        dest.writeInt(this.flag);
        dest.writeString(this.tips);
    }

    /**
     * Must read in exactly the order writeToParcel writes: media first, then id as an int, and so
     * on to tips. It is protected, so outside code creates instances from a parcel through
     * CREATOR.
     */
    protected SRProductItem(Parcel in) {
        this.media = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
        this.region = in.readString();
        this.director = in.readString();
        this.type = in.readString();
        this.year = in.readString();
        this.actor = in.readString();
        this.source = in.readString();
        this.url = in.readString();
        this.score = in.readString();
        this.latest = in.readString();
        this.topic = in.readString();
        this.station = in.readString();
        this.is_preview = in.readString();
        this.dir = in.readString();
        this.is_web = in.readString();
        this.webUrl = in.readString();
        this.flag = in.readInt();
        this.tips = in.readString();
    }

    /**
     * The static field Android finds by name when unparcelling this type. newArray only allocates
     * an array of the requested size, with every slot null.
     */
    public static final Parcelable.Creator<SRProductItem> CREATOR = new Parcelable.Creator<SRProductItem>() {
        @Override
        public SRProductItem createFromParcel(Parcel source) {
            return new SRProductItem(source);
        }

        @Override
        public SRProductItem[] newArray(int size) {
            return new SRProductItem[size];
        }
    };
}
