/*
 * Describes one album's episodes: an album id plus a list of per-episode entries whose prevue,
 * live, download and order values are all kept as strings. The outer class parcels aid and then
 * the entry list, and each VidEntity parcels its four strings in declaration order. A copy
 * constructor builds a separate list, so the copy's list can change without touching the source.
 * The two STATE constants hold the string values for the inactive and active states.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 期数信息
 */

public class PhraseEntity implements Parcelable {
    //未被激活
    public static final String STATE_INACTIVITY = "0";
    //已经被激活
    public static final String STATE_ACTIVITY = "1";

    private String aid; // aid 专辑id
    private List<VidEntity> vidList; // 期数vid列表

    public String getAid() {
        return aid;
    }

    /**
     * Returns the stored list itself, which is null when none was set or a null list was
     * parcelled; changes to it alter this object.
     */
    public List<VidEntity> getVidList() {
        return vidList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeTypedList(this.vidList);
    }

    public PhraseEntity() {
    }

    /**
     * The new list holds the same VidEntity references as the source. Adding or removing entries
     * in one list leaves the other alone, but editing an entry shows in both. The source must have
     * a non-null list for addAll.
     */
    public PhraseEntity(PhraseEntity phraseEntity){
        this.aid = phraseEntity.getAid();
        this.vidList = new ArrayList<VidEntity>();
        this.vidList.addAll(phraseEntity.getVidList());
    }


    protected PhraseEntity(Parcel in) {
        this.aid = in.readString();
        // Rebuilds the entries through VidEntity.CREATOR after reading aid, matching the write
        // order.
        this.vidList = in.createTypedArrayList(VidEntity.CREATOR);
    }

    public static final Parcelable.Creator<PhraseEntity> CREATOR = new Parcelable.Creator<PhraseEntity>() {
        @Override
        public PhraseEntity createFromParcel(Parcel source) {
            return new PhraseEntity(source);
        }

        @Override
        public PhraseEntity[] newArray(int size) {
            return new PhraseEntity[size];
        }
    };

    /**
     * VID详情
     */
    public static class VidEntity implements Parcelable {
        private String prevue;
        private String live;
        private String download;
        private String order;

        public String getPrevue() {
            return prevue;
        }

        public String getLive() {
            return live;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order prevue, live, download, order must match the reads in the Parcel constructor
         * exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.prevue);
            dest.writeString(this.live);
            dest.writeString(this.download);
            dest.writeString(this.order);
        }

        public VidEntity() {
        }

        @Override
        public String toString() {
            return "VidEntity{" +
                    "prevue='" + prevue + '\'' +
                    ", live='" + live + '\'' +
                    ", download='" + download + '\'' +
                    ", order='" + order + '\'' +
                    '}';
        }

        protected VidEntity(Parcel in) {
            this.prevue = in.readString();
            this.live = in.readString();
            this.download = in.readString();
            this.order = in.readString();
        }

        public static final Parcelable.Creator<VidEntity> CREATOR = new Parcelable.Creator<VidEntity>() {
            @Override
            public VidEntity createFromParcel(Parcel source) {
                return new VidEntity(source);
            }

            @Override
            public VidEntity[] newArray(int size) {
                return new VidEntity[size];
            }
        };
    }
}
