/*
 * Groups an album id with a list of video entries, each holding vid, video_order and aid strings,
 * and parcels them for passing between Android components. Unlike the sibling entities, the outer
 * writeToParcel puts the entry list first and aid second, and the Parcel constructor reads in that
 * same order. The entries have setters, so callers can build them and add them to the list
 * returned by getVids.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QqEntity implements Parcelable {
    private ArrayList<VidsEntity> vids;
    private String aid;

    /**
     * Creates and stores an empty list on first access when vids is null, so entries added to the
     * returned list belong to this object.
     */
    public ArrayList<VidsEntity> getVids() {
        if (vids == null) {
            vids = new ArrayList<>();
        }
        return vids;
    }

    public String getAid() {
        return aid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list and then aid; the Parcel constructor must keep this order, because
        // parcelled values are read back by position only.
        dest.writeTypedList(this.vids);
        dest.writeString(this.aid);
    }

    public QqEntity() {
    }

    protected QqEntity(Parcel in) {
        this.vids = in.createTypedArrayList(VidsEntity.CREATOR);
        this.aid = in.readString();
    }

    public static final Parcelable.Creator<QqEntity> CREATOR = new Parcelable.Creator<QqEntity>() {
        @Override
        public QqEntity createFromParcel(Parcel source) {
            return new QqEntity(source);
        }

        @Override
        public QqEntity[] newArray(int size) {
            return new QqEntity[size];
        }
    };

    /**
     * A per-video entry; its aid is separate from the outer aid, and the code does not keep the
     * two in step.
     */
    public static class VidsEntity implements Parcelable {
        private String vid;
        private String video_order;
        private String aid;

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setVideo_order(String video_order) {
            this.video_order = video_order;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getVid() {
            return vid;
        }

        public String getVideo_order() {
            return video_order;
        }

        public String getAid() {
            return aid;
        }

        @Override
        public String toString() {
            return "VidsEntity{" +
                    "vid='" + vid + '\'' +
                    ", video_order='" + video_order + '\'' +
                    ", aid='" + aid + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes vid, video_order and aid, matching the three reads in this entry's Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.vid);
            dest.writeString(this.video_order);
            dest.writeString(this.aid);
        }

        public VidsEntity() {
        }

        protected VidsEntity(Parcel in) {
            this.vid = in.readString();
            this.video_order = in.readString();
            this.aid = in.readString();
        }

        public static final Parcelable.Creator<VidsEntity> CREATOR = new Parcelable.Creator<VidsEntity>() {
            @Override
            public VidsEntity createFromParcel(Parcel source) {
                return new VidsEntity(source);
            }

            @Override
            public VidsEntity[] newArray(int size) {
                return new VidsEntity[size];
            }
        };
    }

}
