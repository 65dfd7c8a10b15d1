/*
 * Carries an ad's name, type, source and time as strings, exposed through getters. It can be
 * passed as a Parcel or serialized, and the four fields are written and read back in one fixed
 * order.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 广告元信息
 */

public class AdSourceEntity implements Parcelable,Serializable {
    /**
     * Pins the serialized form's version, so Java serialization doesn't compute one from the class
     * shape.
     */
    private static  final long serialVersionUID = 1L;
    private String ad;  //广告名称

    private String ad_type;//广告类型

    private String source;//广告资源

    private String ad_time;//广告时间

    public String getAd() {
        return ad;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getSource() {
        return source;
    }

    public String getAd_time() {
        return ad_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ad);
        dest.writeString(this.ad_type);
        dest.writeString(this.source);
        // The order here must match the Parcel constructor, which reads ad, ad_type, source and
        // ad_time by position.
        dest.writeString(this.ad_time);
    }

    public AdSourceEntity() {
    }

    protected AdSourceEntity(Parcel in) {
        this.ad = in.readString();
        this.ad_type = in.readString();
        this.source = in.readString();
        this.ad_time = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AdSourceEntity> CREATOR = new Parcelable.Creator<AdSourceEntity>() {
        @Override
        public AdSourceEntity createFromParcel(Parcel source) {
            return new AdSourceEntity(source);
        }

        @Override
        public AdSourceEntity[] newArray(int size) {
            return new AdSourceEntity[size];
        }
    };
}
