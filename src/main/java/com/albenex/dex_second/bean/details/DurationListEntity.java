/*
 * Holds one entry of a duration list (title, picture, URLs, ids, episode, site) plus a mode type
 * and a loaded flag, and can be passed as a Parcelable or through Java serialization. Entries are
 * built with the no-arg constructor and setters, or rebuilt by Android through CREATOR and the
 * Parcel constructor, which reads fields in exactly the order writeToParcel writes them.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.io.Serializable;

public class DurationListEntity implements Parcelable, Serializable
{
    private String duration;
    private String actor;
    private String player_url;
    private int id;
    private String pic;
    private String title;
    private String url;
    private String vid;
    private String aid;
    private String episode;
    private String site;


    /**
     * Returns the site as an int, defaulting to 1: when StringUtils.isEmpty reports the field
     * empty, it is overwritten with "1" so later calls see that value; a value Integer.parseInt
     * rejects, such as "abc", logs the stack trace and yields 1, while "3" yields 3.
     */
    public int getSite()
    {
        if (StringUtils.isEmpty((CharSequence) site))
        {
            site = "1";
        }
        int siteInt = 1;
        try
        {
            siteInt = Integer.parseInt(site);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return siteInt;
    }

    /**
     * False on construction; it travels through the parcel as a single byte.
     */
    private boolean isLoaded;

    public boolean isLoaded()
    {
        return isLoaded;
    }

    /**
     * Every new entry starts as an ordinary, not-yet-loaded item; the other fields stay null or 0
     * until set.
     */
    public DurationListEntity() {
        modeType = TYPE_DEFAULT;
        isLoaded = false;
    }

    public void setIsLoaded(boolean isLoaded)
    {

        this.isLoaded = isLoaded;
    }


    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public void setActor(String actor)
    {
        this.actor = actor;
    }

    public void setPlayer_url(String player_url)
    {
        this.player_url = player_url;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }


    /**
     * A Parcel carries no field names, so these reads must match writeToParcel in sequence and
     * type; one shifted read misaligns every later field.
     */
    protected DurationListEntity(Parcel in) {
        modeType = TYPE_DEFAULT;
        isLoaded = false;
        duration = in.readString();
        actor = in.readString();
        player_url = in.readString();
        id = in.readInt();
        pic = in.readString();
        title = in.readString();
        url = in.readString();
        vid = in.readString();
        aid = in.readString();
        modeType = in.readInt();
        episode = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for the flag.
        isLoaded = in.readByte() != 0;

    }

    public String getDuration()
    {
        return duration;
    }

    public String getActor()
    {
        return actor;
    }

    public String getPlayer_url()
    {
        return player_url;
    }

    public int getId()
    {
        return id;
    }

    public String getPic()
    {
        return pic;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public String getAid()
    {
        return aid;
    }

    public void setAid(String aid)
    {
        this.aid = aid;
    }

    public String getEpisode()
    {
        return episode;
    }

    public void setEpisode(String episode)
    {
        this.episode = episode;
    }

    @Override
    public String toString()
    {
        return "DurationListEntity{" +
                "duration='" + duration + '\'' +
                ", actor='" + actor + '\'' +
                ", player_url='" + player_url + '\'' +
                ", id=" + id +
                ", pic='" + pic + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", vid='" + vid + '\'' +
                ", aid='" + aid + '\'' +
                ", episode='" + episode + '\'' +
                ", isLoaded=" + isLoaded +
                '}';
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    //item 默认类型
    public static final int TYPE_DEFAULT = 1;
    //item 广告页类型
    public static final int TYPE_AD = 2;

    /**
     * Expected to hold TYPE_DEFAULT or TYPE_AD, but setModeType stores any int unchecked; the
     * value is parcelled between aid and episode, so an ad item keeps its type after unparcelling.
     */
    private int modeType;

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getModeType() {
        return modeType;
    }

    /**
     * Create from parcel
     */
    public static final Creator<DurationListEntity> CREATOR = new Creator<DurationListEntity>() {

            // Android calls this to rebuild an entry from a received parcel, delegating to the
            // Parcel constructor.
            @Override
            public DurationListEntity createFromParcel(Parcel source)
            {
                return new DurationListEntity(source);
            }

            // Allocates an empty array of the requested size for Android to fill when unparcelling
            // several entries.
            @Override
            public DurationListEntity[] newArray(int size)
            {
                return new DurationListEntity[size];
            }
        };


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Adding a field means inserting its write here and its read in the Parcel constructor at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(duration);
        dest.writeString(actor);
        dest.writeString(player_url);
        dest.writeInt(id);
        dest.writeString(pic);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(vid);
        dest.writeString(aid);
        dest.writeInt(modeType);
        dest.writeString(episode);
        dest.writeByte(isLoaded ? (byte) 1 : (byte) 0);
    }
}
