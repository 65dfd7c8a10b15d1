/*
 * Data record for one content entry (title, picture, links, pay, quality and cloud markers), with
 * a getter and setter per field. Instances travel between components either through Java
 * serialization or as a Parcelable: writeToParcel and the Parcel constructor must touch the fields
 * in the same order and with the same types, and CREATOR rebuilds instances from a parcel.
 * getOld_tvid and getIs_web turn a null field into "" and store it.
 */
package com.welnelio;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ColumnBaseEntity implements Parcelable,Serializable{
    /**
     * The primitive fields (id, catch_type, tid, is_qcloud, isAction) default to 0 or false, while
     * every String field defaults to null; the parcel code writes the primitives with writeInt or
     * writeByte.
     */
    private int id;
    private String pic_type;
    private String title;
    private String description;
    private String score;
    private String pic;
    private String latest;
    private String tag_name;
    private String media;
    private String url;
    private int catch_type;
    private String player_url;
    private String is_detail;
    private String order_num;
    private String source;

    private String is_custom;
    private String old_tvid;

    private String is_web;
    private String webUrl;

    private String categoryTitle;
    private String categoryType;

    private String hd;  //高清标识
    private String publish;
    private String yb;  //Y币标识
    private String discount;

    private String isPay;  //是否要付费
    private String name;
    private String icon;
    private String tips;

    private String flag;

    private int tid;

    private int is_qcloud;  //qcloud标识
    private String qcloud_source;

    private String redTagMessage;//红点提示语

    private boolean isAction;
    /**
     * Debug text only; null fields appear as "null".
     */
    @Override
    public String toString() {
        return "ColumnBaseEntity{" +
                "id=" + id +
                pic_type + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", score='" + score +
                pic + '\'' +
                ", latest='" + latest + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", media='" + media + '\'' +
                ", url='" + url + '\'' +
                ", catch_type=" + catch_type +
                ", player_url='" + player_url + '\'' +
                ", is_detail='" + is_detail + '\'' +
                ", order_num='" + order_num + '\'' +
                ", source='" + source + '\'' +
                ", is_custom='" + is_custom + '\'' +
                ", old_tvid='" + old_tvid + '\'' +
                ", is_web='" + is_web + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", categoryType='" + categoryType +
                hd + '\'' +
                ", publish='" + publish +
                yb + '\'' +
                ", discount='" + discount + '\'' +
                ", isPay='" + isPay + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", tips='" + tips + '\'' +
                ", flag='" + flag + '\'' +
                ", is_qqcloud='" + is_qcloud + '\'' +
                ", qcloud_source='" + qcloud_source +
                tid +
                ", redTagMessage='" + redTagMessage + '\'' +
                ", isAction=" + isAction +
                '}';
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getOld_tvid() {
        // Replaces null with "" and stores it, so after the first call the entry serializes or
        // parcels "" instead of null.
        if (old_tvid == null) {
            old_tvid = "";
        }
        return old_tvid;
    }

    public void setOld_tvid(String old_tvid) {
        this.old_tvid = old_tvid;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public String getRedTagMessage() {
        return redTagMessage;
    }

    public void setRedTagMessage(String redTagMessage) {
        this.redTagMessage = redTagMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic_type() {
        return pic_type;
    }

    public void setPic_type(String pic_type) {
        this.pic_type = pic_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCatch_type() {
        return catch_type;
    }

    public void setCatch_type(int catch_type) {
        this.catch_type = catch_type;
    }

    public String getPlayer_url() {
        return player_url;
    }

    public void setPlayer_url(String player_url) {
        this.player_url = player_url;
    }

    public String getIs_detail() {
        return is_detail;
    }

    public void setIs_detail(String is_detail) {
        this.is_detail = is_detail;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public boolean isAction() {
        return isAction;
    }

    public void setIsAction(boolean isAction) {
        this.isAction = isAction;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIs_web() {
        // Same lazy normalization as getOld_tvid: the first call turns null into "" and keeps it.
        if(is_web == null){
            is_web = "";
        }
        return is_web;
    }

    public void setIs_web(String is_web) {
        this.is_web = is_web;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getIs_qcloud() {
        return is_qcloud;
    }

    public void setIs_qcloud(int is_qcloud) {
        this.is_qcloud = is_qcloud;
    }

    public String getQcloud_source() {
        return qcloud_source;
    }

    public void setQcloud_source(String qcloud_source) {
        this.qcloud_source = qcloud_source;
    }

    /**
     * Leaves every field at its default: null Strings, 0 ints and false for isAction.
     */
    public ColumnBaseEntity() {

    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.pic_type);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.score);
        dest.writeString(this.pic);
        dest.writeString(this.latest);
        dest.writeString(this.tag_name);
        dest.writeString(this.media);
        dest.writeString(this.url);
        dest.writeInt(this.catch_type);
        dest.writeString(this.player_url);
        dest.writeString(this.is_detail);
        dest.writeString(this.order_num);
        dest.writeString(this.source);
        dest.writeString(this.is_custom);
        dest.writeString(this.old_tvid);
        dest.writeString(this.is_web);
        dest.writeString(this.webUrl);
        dest.writeString(this.categoryTitle);
        dest.writeString(this.categoryType);
        dest.writeString(this.hd);
        dest.writeString(this.publish);
        dest.writeString(this.yb);
        dest.writeString(this.discount);
        dest.writeString(this.isPay);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.tips);
        dest.writeString(this.flag);
        dest.writeInt(this.tid);
        dest.writeInt(this.is_qcloud);
        dest.writeString(this.qcloud_source);
        dest.writeString(this.redTagMessage);
        // Stored as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isAction ? (byte) 1 : (byte) 0);
    }

    /**
     * Reached through CREATOR; it must read in exactly the order writeToParcel writes.
     */
    protected ColumnBaseEntity(Parcel in) {
        this.id = in.readInt();
        this.pic_type = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.score = in.readString();
        this.pic = in.readString();
        this.latest = in.readString();
        this.tag_name = in.readString();
        this.media = in.readString();
        this.url = in.readString();
        this.catch_type = in.readInt();
        this.player_url = in.readString();
        this.is_detail = in.readString();
        this.order_num = in.readString();
        this.source = in.readString();
        this.is_custom = in.readString();
        this.old_tvid = in.readString();
        this.is_web = in.readString();
        this.webUrl = in.readString();
        this.categoryTitle = in.readString();
        this.categoryType = in.readString();
        this.hd = in.readString();
        this.publish = in.readString();
        this.yb = in.readString();
        this.discount = in.readString();
        this.isPay = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.tips = in.readString();
        this.flag = in.readString();
        this.tid = in.readInt();
        this.is_qcloud = in.readInt();
        this.qcloud_source = in.readString();
        this.redTagMessage = in.readString();
        this.isAction = in.readByte() != 0;
    }

    /**
     * Parcel looks up a public static final field named CREATOR by reflection, so the name and
     * modifiers are required; newArray lets typed arrays of this class be unparcelled.
     */
    public static final Creator<ColumnBaseEntity> CREATOR = new Creator<ColumnBaseEntity>() {
        @Override
        public ColumnBaseEntity createFromParcel(Parcel source) {
            return new ColumnBaseEntity(source);
        }

        @Override
        public ColumnBaseEntity[] newArray(int size) {
            return new ColumnBaseEntity[size];
        }
    };
}
