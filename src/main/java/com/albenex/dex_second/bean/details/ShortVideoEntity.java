/*
 * Represents one short video item for listings. It holds display strings such as title, picture,
 * duration, source and play count, plus ids and a mode type that is TYPE_DEFAULT (1) unless set,
 * for example to TYPE_AD (2). Many getters normalise their field on read, replacing null or empty
 * with a default and writing it back, while getType and getSource_name build display text. All
 * state is parcelled as twenty-two values in a fixed order that the Parcel constructor mirrors.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.albenex.config.ContentType2;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.util.StringUtils;

public class ShortVideoEntity implements Parcelable {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_AD = 2;

    public int id;
    /**
     * Defaults to ContentType2.TYPE_SHORT_VIDEO for new objects and for copies made with the copy
     * constructor; the Parcel constructor replaces it with the parcelled value.
     */
    public String media = ContentType2.TYPE_SHORT_VIDEO;
    public String title;
    public String pic;
    public String duration;
    public String linkM;
    public String source;
    public String tag_name;
    public String m_pv;
    public String is_show_ad;
    public String source_name;
    public String aid;
    public String vid;
    public String fun_media;
    public String fun_episode;
    public String site;
    public String actor;
    public int year;
    public String type;
    public boolean isAppCooper = false;
    public String hl_source;

    public int modeType = TYPE_DEFAULT;

    public ShortVideoEntity() {
    }

    /**
     * Copies id, title, pic, duration, linkM, source, tag_name, m_pv, is_show_ad and modeType
     * through the getters; media keeps its default and the other fields stay null, 0 or false.
     * Because getDuration and getM_pv normalise the source, the copy gets "" where the source had
     * an empty or all-zero duration or no play count.
     */
    public ShortVideoEntity(ShortVideoEntity shortVideoEntity) {
        this.id = shortVideoEntity.getId();
        this.title = shortVideoEntity.getTitle();
        this.pic = shortVideoEntity.getPic();
        this.duration = shortVideoEntity.getDuration();
        this.linkM = shortVideoEntity.getLinkM();
        this.source = shortVideoEntity.getSource();
        this.tag_name = shortVideoEntity.getTag_name();
        this.m_pv = shortVideoEntity.getM_pv();
        this.is_show_ad = shortVideoEntity.getIs_show_ad();
        this.modeType = shortVideoEntity.getModeType();
    }

    public String getHl_source() {
        if (StringUtils.isNullOrEmpty(hl_source)) {
            hl_source = "";
        }
        return hl_source;
    }

    /**
     * Falls back to "1" when site is null or empty and stores it, so after this getter has run the
     * parcel also carries "1".
     */
    public String getSite() {
        if (StringUtils.isNullOrEmpty(site)) {
            site = "1";
        }
        return site;
    }

    public String getActor() {
        if (StringUtils.isNullOrEmpty(actor)) {
            actor = "";
        }
        return actor;
    }

    /**
     * Builds display text rather than returning the type field. Year 2019 with type "Drama" gives
     * "2019 | Drama", year 0 with "Drama" gives " | Drama", 2019 with no type gives "2019", and
     * both missing gives "". Negative years count as 0.
     */
    public String getType() {
        String type_year = "";
        if (this.year > 0) {
            type_year += year;
        }
        if (!StringUtils.isNullOrEmpty(this.type)) {
            type_year += " | " + this.type;
        }
        return type_year;
    }

    public String getFun_media() {
        return fun_media;
    }

    public String getFun_episode() {
        return fun_episode;
    }

    public String getSource_name() {
        source_name = CopyrightText.getSiteName(this.source);
        if (StringUtils.isNullOrEmpty(source_name)) {
            source_name = "未知";
        }
        return source_name;
    }

    public String getM_pv() {
        if (StringUtils.isNullOrEmpty(m_pv)) {
            m_pv = "";
        }
        return m_pv;
    }

    public String getAid() {
        if (StringUtils.isNullOrEmpty(aid)) {
            aid = "";
        }
        return aid;
    }

    public String getVid() {
        return vid;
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

    /**
     * Treats null, "", "00:00:00" and "00:00" alike and stores "" in their place; other zero
     * forms, such as "0:00", pass through unchanged.
     */
    public String getDuration() {
        if (TextUtils.isEmpty(duration) || duration.equals("00:00:00") || duration.equals("00:00")) {
            duration = "";
        }
        return duration;
    }

    public String getLinkM() {
        return linkM;
    }

    public String getSource() {
        return source;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getIs_show_ad() {
        return is_show_ad;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getModeType() {
        return modeType;
    }

    @Override
    public String toString() {
        return "ShortVideoEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", duration='" + duration + '\'' +
                ", linkM='" + linkM + '\'' +
                ", source='" + source + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", m_pv='" + m_pv + '\'' +
                ", is_show_ad='" + is_show_ad + '\'' +
                ", modeType=" + modeType +
                "', source_name=" + source_name + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values here pair by position with the reads in the Parcel constructor, and each must keep
     * its type. isAppCooper goes out as byte 1 or 0 and reads back as true for any nonzero byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.media);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.duration);
        dest.writeString(this.linkM);
        dest.writeString(this.source);
        dest.writeString(this.tag_name);
        dest.writeString(this.m_pv);
        dest.writeString(this.is_show_ad);
        // Writes source_name as it is currently stored, which is whatever the last getSource_name
        // call or parcel left there, possibly null.
        dest.writeString(this.source_name);
        dest.writeString(this.aid);
        dest.writeString(this.vid);
        dest.writeString(this.fun_media);
        dest.writeString(this.fun_episode);
        dest.writeString(this.site);
        dest.writeString(this.actor);
        dest.writeInt(this.year);
        dest.writeString(this.type);
        dest.writeByte(this.isAppCooper ? (byte) 1 : (byte) 0);
        dest.writeString(this.hl_source);
        dest.writeInt(this.modeType);
    }

    protected ShortVideoEntity(Parcel in) {
        this.id = in.readInt();
        this.media = in.readString();
        this.title = in.readString();
        this.pic = in.readString();
        this.duration = in.readString();
        this.linkM = in.readString();
        this.source = in.readString();
        this.tag_name = in.readString();
        this.m_pv = in.readString();
        this.is_show_ad = in.readString();
        this.source_name = in.readString();
        this.aid = in.readString();
        this.vid = in.readString();
        this.fun_media = in.readString();
        this.fun_episode = in.readString();
        this.site = in.readString();
        this.actor = in.readString();
        this.year = in.readInt();
        this.type = in.readString();
        this.isAppCooper = in.readByte() != 0;
        this.hl_source = in.readString();
        this.modeType = in.readInt();
    }

    public static final Creator<ShortVideoEntity> CREATOR = new Creator<ShortVideoEntity>() {
        @Override
        public ShortVideoEntity createFromParcel(Parcel source) {
            return new ShortVideoEntity(source);
        }

        @Override
        public ShortVideoEntity[] newArray(int size) {
            return new ShortVideoEntity[size];
        }
    };
}
