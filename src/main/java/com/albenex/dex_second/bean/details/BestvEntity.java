/*
 * Pairs a content id with a channel id, exposed read-only through getters. It moves as a Parcel,
 * content id first and then channel id, or by Java serialization.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BestvEntity implements Parcelable,Serializable {
    private String contentId;

    private String channelId;

    public String getContentId() {
        return contentId;
    }

    public String getChannelId() {
        return channelId;
    }


    /**
     * An id that is unset prints as "null".
     */
    @Override
    public String toString() {
        return "BestvEntity{" +
                "contentId='" + contentId + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }

    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.contentId);
            // The Parcel constructor reads contentId before channelId. Swapping these two writes
            // would swap the ids on the receiving side.
            dest.writeString(this.channelId);
        }

        public BestvEntity() {
        }

        protected BestvEntity(Parcel in) {
            this.contentId = in.readString();
            this.channelId = in.readString();
        }

        /**
         * Used by Android to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<BestvEntity> CREATOR = new Creator<BestvEntity>() {
            @Override
            public BestvEntity createFromParcel(Parcel source) {
                return new BestvEntity(source);
            }

            @Override
            public BestvEntity[] newArray(int size) {
                return new BestvEntity[size];
            }
        };
}
