/*
 * Wraps a status string, a notice string and a FilterShortEntity payload, and carries all three
 * through a Parcel. The payload is written with writeParcelable and read back with
 * FilterShortEntity's class loader, after the two strings and in the same order.
 */
package com.albenex.dex_second.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterShortListEntity implements Parcelable {

    private String status;
    private String notice;
    private FilterShortEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public FilterShortEntity getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.notice);
        // The flags are forwarded so the nested FilterShortEntity sees the same write flags as
        // this wrapper.
        dest.writeParcelable(this.info, flags);
    }

    public FilterShortListEntity() {
    }

    protected FilterShortListEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        // Reads the payload last because writeToParcel wrote it last. The loader resolves the
        // class name stored by writeParcelable.
        this.info = in.readParcelable(FilterShortEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<FilterShortListEntity> CREATOR = new Parcelable.Creator<FilterShortListEntity>() {
        @Override
        public FilterShortListEntity createFromParcel(Parcel source) {
            return new FilterShortListEntity(source);
        }

        @Override
        public FilterShortListEntity[] newArray(int size) {
            return new FilterShortListEntity[size];
        }
    };
}
