/*
 * Holds a media type string and a list of video entries, each with vid, episode, aid and its own
 * media type, and moves them between Android components as a Parcel. The outer writeToParcel
 * writes the media type and then the typed list, and each entry writes itself through
 * VidsEntity.writeToParcel. The Parcel constructor reads in the same order, building entries
 * through VidsEntity.CREATOR. Reads must mirror writes field for field, so a new field has to be
 * added on both sides together.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ObrilorEntity implements Parcelable {
	private String mediatype;
    private List<VidsEntity> vids;

    public String getMediatype() {
		return mediatype;
	}

    /**
     * Creates an empty list on the first call when none was set or unparcelled, so callers can add
     * to the returned list directly and the additions stay in this object.
     */
    public List<VidsEntity> getVids() {
        if (vids == null) {
            vids = new ArrayList<VidsEntity>();
        }
        return vids;
    }

    public static class VidsEntity implements Parcelable {
        private String vid;
        private String episode;
        private String aid;
        private String mediatype;

        public String getMediatype() {
			return mediatype;
		}

		public void setMediatype(String mediatype) {
			this.mediatype = mediatype;
		}

		public void setVid(String vid) {
            this.vid = vid;
        }

        public String getVid() {
            return vid;
        }

        public String getEpisode() {
            return episode;
        }

        public void setEpisode(String episode) {
            this.episode = episode;
        }


        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        @Override
        public String toString() {
            return "VidsEntity{" +
                    ", epnum='" + episode + '\'' +
                    '}';
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes aid, vid, episode and mediatype in that order, and the Parcel constructor below
         * reads the same four strings in the same order; swapping either side would put values
         * into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.aid);
            dest.writeString(this.vid);
            dest.writeString(this.episode);
            dest.writeString(mediatype);
        }

        public VidsEntity() {
        }

        protected VidsEntity(Parcel in) {
            this.aid = in.readString();
            this.vid = in.readString();
            this.episode = in.readString();
            this.mediatype = in.readString();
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
        return "ObrilorEntity{" +
                "mediatype='" + mediatype + '\'' +
                ", vids=" + vids +
                '}';
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mediatype);
        // writeTypedList records the list size before the entries, or a null marker when vids was
        // never set, so createTypedArrayList restores null rather than an empty list in that case.
        dest.writeTypedList(this.vids);
	}

	public ObrilorEntity() {
	}

    protected ObrilorEntity(Parcel in) {
        this.mediatype = in.readString();
        this.vids = in.createTypedArrayList(VidsEntity.CREATOR);
    }

    public static final Parcelable.Creator<ObrilorEntity> CREATOR = new Parcelable.Creator<ObrilorEntity>() {
        @Override
        public ObrilorEntity createFromParcel(Parcel source) {
            return new ObrilorEntity(source);
        }

        @Override
        public ObrilorEntity[] newArray(int size) {
            return new ObrilorEntity[size];
        }
    };
}
