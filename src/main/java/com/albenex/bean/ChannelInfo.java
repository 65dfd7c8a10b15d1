/*
 * Describes one channel entry that can be passed between Android components as a Parcelable:
 * display strings, an order number, a recommend value, a sort key and two flags for selection and
 * download-member use. writeToParcel and the Parcel constructor move the same nine fields in the
 * same order, and CREATOR hands each parcel to that constructor. isEmpty reports whether every
 * text field is blank and both numbers are zero.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ChannelInfo  implements Parcelable{
    private String name;//name : 频道名字
    private String channel;
    private String icon;//icon : icon地址
    private String search;
    /**
     * order_num and is_recommend are Integer objects that may be null; writeValue and readValue
     * carry a null through a parcel, which writeInt could not.
     */
    private Integer order_num = 0;//排序
    private Integer is_recommend = 0;
    private String py = "";//排序关键字
    private boolean isChecked = false;//栏目管理，是否选择
    private boolean isDownloadVip = false;//是否是下载会员专用
    public boolean isDownloadVip() {
        return isDownloadVip;
    }

    public void setIsDownloadVip(boolean isDownloadVip) {
        this.isDownloadVip = isDownloadVip;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public Integer getOrder_num() {
        return order_num;
    }

    public void setOrder_num(Integer order_num) {
        this.order_num = order_num;
    }

    public Integer getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(Integer is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
    @Override
    public String toString() {
        return "ChannelInfo{" +
                "name='" + name + '\'' +
                ", channel='" + channel + '\'' +
                ", icon='" + icon + '\'' +
                ", search='" + search + '\'' +
                ", order_num=" + order_num +
                ", is_recommend=" + is_recommend +
                ", py='" + py + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
    /**
     * TextUtils.isEmpty is true for null or zero-length strings, so a new object with only
     * defaults counts as empty. isChecked and isDownloadVip are not consulted, so a default entry
     * with isChecked set is still empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(name)&&TextUtils.isEmpty(channel)&&TextUtils.isEmpty(icon)&&TextUtils.isEmpty(search)&&TextUtils.isEmpty(py)&&order_num==0&&is_recommend==0;
    }
    /**
     * Returns 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data is read back by position, so this order must match the Parcel constructor
     * exactly; a new field goes at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.channel);
        dest.writeString(this.icon);
        dest.writeString(this.search);
        dest.writeValue(this.order_num);
        dest.writeValue(this.is_recommend);
        dest.writeString(this.py);
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloadVip ? (byte) 1 : (byte) 0);
    }
    /**
     * Leaves the defaults: name, channel, icon and search null, py empty, both numbers 0, both
     * flags false.
     */
    public ChannelInfo() {
    }

    protected ChannelInfo(Parcel in) {
        this.name = in.readString();
        this.channel = in.readString();
        this.icon = in.readString();
        this.search = in.readString();
        // readValue returns Object, so the result is cast back to Integer.
        this.order_num = (Integer) in.readValue(Integer.class.getClassLoader());
        this.is_recommend = (Integer) in.readValue(Integer.class.getClassLoader());
        this.py = in.readString();
        // Any nonzero byte reads back as true.
        this.isChecked = in.readByte() != 0;
        this.isDownloadVip = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild objects; newArray only allocates an array
     * of size nulls.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            return new ChannelInfo(source);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
