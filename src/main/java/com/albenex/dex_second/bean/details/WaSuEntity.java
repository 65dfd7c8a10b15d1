package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** 华数的剧集 */
public class WaSuEntity implements Parcelable, Serializable {

    private List<VidsEntity> vids;

    public List<VidsEntity> getVids() {
        return vids;
    }

    public WaSuEntity() {
    }

    protected WaSuEntity(Parcel in) {
        vids = in.createTypedArrayList(VidsEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vids);
    }

    public static final Creator<WaSuEntity> CREATOR = new Creator<WaSuEntity>() {
        @Override
        public WaSuEntity createFromParcel(Parcel source) {
            return new WaSuEntity(source);
        }

        @Override
        public WaSuEntity[] newArray(int size) {
            return new WaSuEntity[size];
        }
    };

    public static class VidsEntity implements Parcelable, Serializable {

        private String cid;
        private String vid;
        private String episode;
        private String playUrl;

        public String getCid() {
            return cid;
        }

        public String getVid() {
            return vid;
        }

        public String getEpisode() {
            return episode;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setEpisode(String episode) {
            this.episode = episode;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public VidsEntity() {
        }

        protected VidsEntity(Parcel in) {
            cid = in.readString();
            vid = in.readString();
            episode = in.readString();
            playUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(vid);
            dest.writeString(episode);
            dest.writeString(playUrl);
        }

        public static final Creator<VidsEntity> CREATOR = new Creator<VidsEntity>() {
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
