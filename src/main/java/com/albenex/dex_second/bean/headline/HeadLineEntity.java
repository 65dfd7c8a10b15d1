/*
 * Holds one record of seventeen strings, nine with an hl_ prefix and eight with a third_ prefix,
 * plus two string lists and a showLine boolean, which unlike the other fields has a setter. The
 * record can be carried either as a Parcelable or through Java serialization. writeToParcel and
 * the Parcel constructor share one layout that does not follow the field declaration order: the
 * nine hl_ strings, then the eight third_ strings, then hl_images and hl_comment, then showLine as
 * one byte.
 */
package com.albenex.dex_second.bean.headline;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization covers every non-transient field including showLine, while the Parcel form
 * contains exactly what writeToParcel writes.
 */
public class HeadLineEntity implements Parcelable, Serializable {

    private String hl_type;
    private String hl_tag;
    private String hl_source;
    private String hl_number;
    private String hl_pic;
    private String hl_time;
    private String hl_url;
    private String hl_icon;
    private String hl_duration;
    private List<String> hl_images;
    private List<String> hl_comment;
    private String third_group_id;
    private String third_video_id;
    private String third_item_id;
    private String third_tag;
    private String third_behot_time;
    private String third_abstract;
    private String third_share_url;
    private String third_categroy;

    public List<String> getHl_images() {
        return hl_images;
    }


    public String getHl_type() {
        return hl_type;
    }

    public String getHl_tag() {
        return hl_tag;
    }

    public String getHl_source() {
        return hl_source;
    }

    public String getHl_number() {
        return hl_number;
    }

    public String getHl_pic() {
        return hl_pic;
    }

    public String getHl_time() {
        return hl_time;
    }

    public String getHl_url() {
        return hl_url;
    }

    public String getHl_icon() {
        return hl_icon;
    }


    /**
     * Assigned here only through setShowLine or the Parcel constructor, and carried in both the
     * parcel and the serialized form.
     */
    private boolean showLine;

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;

    }

    public List<String> getHl_comment() {
        return hl_comment;
    }


    public String getHl_duration() {
        return hl_duration;
    }

    public String getThird_video_id() {
        return third_video_id;
    }

    public String getThird_item_id() {
        return third_item_id;
    }

    public String getThird_tag() {
        return third_tag;
    }

    public String getThird_behot_time() {
        return third_behot_time;
    }

    public String getThird_abstract() {
        return third_abstract;
    }

    public String getThird_share_url() {
        return third_share_url;
    }

    public String getThird_group_id() {
        return third_group_id;
    }

    public String getThird_categroy() {
        return third_categroy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hl_type);
        dest.writeString(this.hl_tag);
        dest.writeString(this.hl_source);
        dest.writeString(this.hl_number);
        dest.writeString(this.hl_pic);
        dest.writeString(this.hl_time);
        dest.writeString(this.hl_url);
        dest.writeString(this.hl_icon);
        dest.writeString(this.hl_duration);

        dest.writeString(this.third_group_id);
        dest.writeString(this.third_video_id);
        dest.writeString(this.third_item_id);
        dest.writeString(this.third_tag);
        dest.writeString(this.third_behot_time);
        dest.writeString(this.third_abstract);
        dest.writeString(this.third_share_url);
        dest.writeString(this.third_categroy);
        // writeStringList writes a count and then each string, or -1 for a null list;
        // createStringArrayList turns -1 back into null, so null and empty lists each round-trip
        // unchanged.
        dest.writeStringList(this.hl_images);
        dest.writeStringList(this.hl_comment);

        // Trailing byte, 1 for true and 0 for false; it must stay after both lists to match the
        // constructor.
        dest.writeByte(this.showLine ? (byte) 1 : (byte) 0);
    }

    public HeadLineEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes: hl_ strings, third_ strings, the two lists,
     * then the showLine byte, where any nonzero byte means true.
     */
    protected HeadLineEntity(Parcel in) {
        this.hl_type = in.readString();
        this.hl_tag = in.readString();
        this.hl_source = in.readString();
        this.hl_number = in.readString();
        this.hl_pic = in.readString();
        this.hl_time = in.readString();
        this.hl_url = in.readString();
        this.hl_icon = in.readString();
        this.hl_duration = in.readString();

        this.third_group_id = in.readString();
        this.third_video_id = in.readString();
        this.third_item_id = in.readString();
        this.third_tag = in.readString();
        this.third_behot_time = in.readString();
        this.third_abstract = in.readString();
        this.third_share_url = in.readString();
        this.third_categroy = in.readString();
        this.hl_images = in.createStringArrayList();
        this.hl_comment = in.createStringArrayList();
        this.showLine = in.readByte() != 0;
    }

    /**
     * Parcel code finds this static field by name when rebuilding a HeadLineEntity, for example
     * from an Intent extra or a typed list.
     */
    public static final Creator<HeadLineEntity> CREATOR = new Creator<HeadLineEntity>() {
        @Override
        public HeadLineEntity createFromParcel(Parcel source) {
            return new HeadLineEntity(source);
        }

        @Override
        public HeadLineEntity[] newArray(int size) {
            return new HeadLineEntity[size];
        }
    };
}
