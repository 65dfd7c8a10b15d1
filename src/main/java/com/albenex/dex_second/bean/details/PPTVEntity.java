/*
 * Carries a play mode string and a list of video entries, each with url, vid and seq strings,
 * across Android Parcels. The outer class writes playmode and then the entry list, and each entry
 * writes its three strings itself. The Parcel constructors read back in the identical order,
 * creating entries through VidsEntity.CREATOR. The list is typed as ArrayList, which is what
 * createTypedArrayList returns, so the getter hands out the concrete type.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PPTVEntity implements Parcelable {
    private String playmode;
    private ArrayList<VidsEntity> vids;

    public String getPlaymode() {
        return playmode;
    }

    /**
     * Makes an empty ArrayList when vids is null, as on a fresh object or after unparcelling a
     * null list, so callers never get null.
     */
    public ArrayList<VidsEntity> getVids() {
        if (vids == null) {
            vids = new ArrayList<>();
        }
        return vids;
    }

    public static class VidsEntity implements Parcelable {
        private String url;
        private String vid;
        private String seq;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getUrl() {
            return url;
        }

        public String getVid() {
            return vid;
        }

        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        @Override
        public String toString() {
            return "VidsEntity{" +
                    "url='" + url + '\'' +
                    ", vid='" + vid + '\'' +
                    ", seq='" + seq + '\'' +
                    '}';
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order url, vid, seq must match the reads in the Parcel constructor; the three
         * strings carry no tags, so only their position tells them apart.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.vid);
            dest.writeString(this.seq);
        }

        public VidsEntity() {
        }

        protected VidsEntity(Parcel in) {
            this.url = in.readString();
            this.vid = in.readString();
            this.seq = in.readString();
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

    @Override
    public String toString() {
        return "PPTVEntity{" +
                "playmode='" + playmode + '\'' +
                ", vids=" + vids +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playmode);
        dest.writeTypedList(this.vids);
    }

    public PPTVEntity() {
    }

    protected PPTVEntity(Parcel in) {
        this.playmode = in.readString();
        // Reads the count written by writeTypedList and rebuilds each entry with
        // VidsEntity.CREATOR; this read must come after playmode because playmode was written
        // first.
        this.vids = in.createTypedArrayList(VidsEntity.CREATOR);
    }

    public static final Parcelable.Creator<PPTVEntity> CREATOR = new Parcelable.Creator<PPTVEntity>() {
        @Override
        public PPTVEntity createFromParcel(Parcel source) {
            return new PPTVEntity(source);
        }

        @Override
        public PPTVEntity[] newArray(int size) {
            return new PPTVEntity[size];
        }
    };
}
