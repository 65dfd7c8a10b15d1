/*
 * Holds a notice string, an int status and a ZyInfoEntity, and implements both Parcelable and
 * Serializable. Inside a Parcel, info is written with writeSerializable, so it goes through Java
 * serialization rather than Parcelable. The constructor reads the fields in the written order and
 * casts the result back to ZyInfoEntity.
 */
package com.albenex.dex_second.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.dex_second.bean.details.ZyInfoEntity;

import java.io.Serializable;

public class ZongYiEntity implements Parcelable, Serializable {

    private String notice;
    private int status;
    private ZyInfoEntity info;

    public String getNotice() {
        return notice;
    }

    public int getStatus() {
        return status;
    }

    public ZyInfoEntity getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.notice);
        dest.writeInt(this.status);
        // The ZyInfoEntity is stored with Java serialization inside the parcel. Its class must
        // therefore be Serializable when this runs.
        dest.writeSerializable(this.info);
    }

    public ZongYiEntity() {
    }

    protected ZongYiEntity(Parcel in) {
        this.notice = in.readString();
        this.status = in.readInt();
        // The cast assumes the serialized object read back is a ZyInfoEntity, which holds when the
        // data was written by writeToParcel above.
        this.info = (ZyInfoEntity) in.readSerializable();
    }

    public static final Parcelable.Creator<ZongYiEntity> CREATOR = new Parcelable.Creator<ZongYiEntity>() {
        @Override
        public ZongYiEntity createFromParcel(Parcel source) {
            return new ZongYiEntity(source);
        }

        @Override
        public ZongYiEntity[] newArray(int size) {
            return new ZongYiEntity[size];
        }
    };
}
