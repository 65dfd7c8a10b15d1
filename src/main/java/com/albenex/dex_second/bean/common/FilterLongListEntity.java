/*
 * Wraps a status string, a notice string and a FilterEntity payload, and carries all three through
 * a Parcel. writeParcelable stores the payload's class name ahead of its fields. The Parcel
 * constructor reads the two strings and then the payload with FilterEntity's class loader, in the
 * same order they were written.
 */
package com.albenex.dex_second.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterLongListEntity implements Parcelable {

    private String status;
    private String notice;
    private FilterEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public FilterEntity getInfo() {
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
        // The caller's flags are passed on so the nested FilterEntity is written under the same
        // write flags.
        dest.writeParcelable(this.info, flags);
    }

    public FilterLongListEntity() {
    }

    protected FilterLongListEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        this.info = in.readParcelable(FilterEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<FilterLongListEntity> CREATOR = new Parcelable.Creator<FilterLongListEntity>() {
        @Override
        public FilterLongListEntity createFromParcel(Parcel source) {
            return new FilterLongListEntity(source);
        }

        @Override
        public FilterLongListEntity[] newArray(int size) {
            return new FilterLongListEntity[size];
        }
    };
}
