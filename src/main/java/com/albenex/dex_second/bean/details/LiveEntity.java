/*
 * Carries a live broadcast's schedule, button label and ids, and can be passed as a Parcelable or
 * serialized. isLiving reads the start and stop strings as Unix seconds and compares them with the
 * current clock; getOld_tvid replaces an empty id with "". The Parcel constructor reads the five
 * strings in the order writeToParcel writes them.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.io.Serializable;

/**
 * 直播信息
 */
public class LiveEntity implements Parcelable, Serializable {
    private String start_time;
    private String stop_time;
    private String button_name;
    private String tvid;
    private String old_tvid;

    public LiveEntity() {
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStop_time() {
        return stop_time;
    }

    public String getButton_name() {
        return button_name;
    }

    public String getTvid() {
        return tvid;
    }

    /**
     * When StringUtils.isEmpty reports the old id empty, the field is replaced with "" and kept,
     * so every later call returns the same value.
     */
    public String getOld_tvid() {
        if (StringUtils.isEmpty((CharSequence) old_tvid)) {
            old_tvid = "";
        }
        return old_tvid;
    }

    @Override
    public String toString() {
        return "LiveEntity{" +
                "start_time='" + start_time + '\'' +
                ", stop_time='" + stop_time + '\'' +
                ", button_name='" + button_name + '\'' +
                ", tvid='" + tvid + '\'' +
                '}';
    }


    /**
     * 判断是否正在直播
     */
    public boolean isLiving() {
        try {
            long startTimeLong = Long.parseLong(start_time);
            long stopTimeLong = Long.parseLong(stop_time);
            // The clock is cut to whole seconds to match the stored times.
            long current = System.currentTimeMillis() / 1000;
            // Both bounds are exclusive: with start 1000 and stop 2000, a current second of 1500
            // is live, but exactly 1000 or 2000 is not.
            if (current > startTimeLong && current < stopTimeLong) {
                return true;
            }

        } catch (NumberFormatException e) {
            // A null or non-numeric time makes Long.parseLong throw, so the entry is reported as
            // not live.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in the order the Parcel constructor reads them back; the two must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start_time);
        dest.writeString(this.stop_time);
        dest.writeString(this.button_name);
        dest.writeString(this.tvid);
        dest.writeString(this.old_tvid);
    }

    protected LiveEntity(Parcel in) {
        this.start_time = in.readString();
        this.stop_time = in.readString();
        this.button_name = in.readString();
        this.tvid = in.readString();
        this.old_tvid = in.readString();
    }

    /**
     * Android uses this to rebuild a LiveEntity from a parcel through the protected constructor,
     * and to allocate arrays of them.
     */
    public static final Creator<LiveEntity> CREATOR = new Creator<LiveEntity>() {
        @Override
        public LiveEntity createFromParcel(Parcel source) {
            return new LiveEntity(source);
        }

        @Override
        public LiveEntity[] newArray(int size) {
            return new LiveEntity[size];
        }
    };
}
