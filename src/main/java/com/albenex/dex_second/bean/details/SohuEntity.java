/*
 * Holds an id pair, an int download flag and a list of per-video entries, and can pass the whole
 * tree through a Parcel. The outer writer sends its two strings, the int and then the entry list.
 * Its Parcel constructor reads them back in that same order and rebuilds each entry through
 * VidsBean.CREATOR, which reads the four strings that VidsBean.writeToParcel wrote. Two getters
 * repair missing data when read: the list getter creates an empty list, and the entry's site
 * getter falls back to 1.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SohuEntity implements Parcelable{

    private String aid;
    private String vid;
    /**
     * Stored and parcelled as an int through writeInt, so an unset value travels as 0.
     */
    private int is_download;
    private List<VidsBean> vids;

    public String getAid() {
        return aid;
    }

    public int getIs_download() {
        return is_download;
    }

    public List<VidsBean> getVids() {
        // Creates and stores an empty list on the first call when none was set, so callers can
        // iterate or add without a null check. After that call, writeToParcel sends an empty list
        // instead of null.
        if (vids==null){
            vids = new ArrayList<>();
        }
        return vids;
    }

    public String getVid() {
        return vid;
    }

    public static class VidsBean implements Parcelable {

        private String aid;
        private String vid;
        private String video_order;
        private String site;

        /**
         * Returns site as an int with 1 as the default. A null or empty site is first replaced in
         * the field by "1". A non-numeric value such as "x" prints the stack trace and returns 1,
         * leaving the field as it was. "3" returns 3.
         */
        public int getSite() {
            if (StringUtils.isNullOrEmpty(site)) site = "1";
            try {
                return Integer.parseInt(site);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 1;
            }
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getVideo_order() {
            return video_order;
        }

        public void setVideo_order(String video_order) {
            this.video_order = video_order;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.aid);
            dest.writeString(this.vid);
            dest.writeString(this.video_order);
            dest.writeString(this.site);
        }

        public VidsBean() {
        }

        protected VidsBean(Parcel in) {
            this.aid = in.readString();
            this.vid = in.readString();
            this.video_order = in.readString();
            this.site = in.readString();
        }

        @Override
        public String toString() {
            return "VidsBean{" +
                    "aid='" + aid + '\'' +
                    ", vid='" + vid + '\'' +
                    ", video_order='" + video_order + '\'' +
            '}';
        }

        public static final Creator<VidsBean> CREATOR = new Creator<VidsBean>() {
            @Override
            public VidsBean createFromParcel(Parcel source) {
                return new VidsBean(source);
            }

            @Override
            public VidsBean[] newArray(int size) {
                return new VidsBean[size];
            }
        };
    }

    @Override
    public String toString() {
        return "SohuEntity{" +
                "aid='" + aid + '\'' +
                ", vid='" + vid + '\'' +
                ", is_download=" + is_download +
                ", vids=" + vids +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.vid);
        dest.writeInt(this.is_download);
        // Each entry is written through VidsBean.writeToParcel, and the constructor rebuilds the
        // list with createTypedArrayList and VidsBean.CREATOR.
        dest.writeTypedList(this.vids);
    }

    public SohuEntity() {
    }

    protected SohuEntity(Parcel in) {
        this.aid = in.readString();
        this.vid = in.readString();
        this.is_download = in.readInt();
        this.vids = in.createTypedArrayList(VidsBean.CREATOR);
    }

    public static final Creator<SohuEntity> CREATOR = new Creator<SohuEntity>() {
        @Override
        public SohuEntity createFromParcel(Parcel source) {
            return new SohuEntity(source);
        }

        @Override
        public SohuEntity[] newArray(int size) {
            return new SohuEntity[size];
        }
    };
}
