/*
 * Holds a response made of status and notice strings plus a nested InfoEntity carrying a
 * SignEntity and two strings, and flattens both levels into an Android Parcel and back. The outer
 * writeToParcel writes its two strings and then hands InfoEntity to writeParcelable, which calls
 * InfoEntity.writeToParcel. Each CREATOR calls a Parcel constructor that reads fields in the order
 * they were written, so a write sequence and its read sequence must always change together. The
 * nested getters replace blank end_date and tips values with an empty string and store it back in
 * the field.
 */
package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.bean.SignEntity;
import com.albenex.util.StringUtils;

public class UserPayCoinsCallBackEntity implements Parcelable {

    public String status;
    public String notice;
    /**
     * May be null; writeParcelable writes a null marker for it and readParcelable returns null, so
     * a missing info round-trips as null.
     */
    public InfoEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity implements Parcelable {

        public SignEntity signinfo;
        public String end_date;
        public String tips;

        /**
         * When StringUtils.isNullOrEmpty flags end_date, the field itself is overwritten with "",
         * so a later writeToParcel sends "" instead of null.
         */
        public String getEnd_date() {
            if(StringUtils.isNullOrEmpty((CharSequence) end_date)){
                end_date = "";
            }
            return end_date;
        }

        public String getTips() {
            if(StringUtils.isNullOrEmpty((CharSequence) tips)){
                tips = "";
            }
            return tips;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // signinfo, end_date and tips are written here in that order, so the Parcel
            // constructor below must read them in the same order.
            dest.writeParcelable(this.signinfo, flags);
            dest.writeString(this.end_date);
            dest.writeString(this.tips);
        }

        public InfoEntity() {
        }

        protected InfoEntity(Parcel in) {
            // SignEntity's class loader lets the Parcel resolve the class name recorded by
            // writeParcelable; a null signinfo reads back as null.
            this.signinfo = in.readParcelable(SignEntity.class.getClassLoader());
            this.end_date = in.readString();
            this.tips = in.readString();
        }

        /**
         * Parcel code finds this static field by name, for example when the outer constructor
         * calls readParcelable for info.
         */
        public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
            @Override
            public InfoEntity createFromParcel(Parcel source) {
                return new InfoEntity(source);
            }

            @Override
            public InfoEntity[] newArray(int size) {
                return new InfoEntity[size];
            }
        };
    }

    public static final Creator<UserPayCoinsCallBackEntity> CREATOR = new Creator<UserPayCoinsCallBackEntity>() {
        @Override
        public UserPayCoinsCallBackEntity createFromParcel(Parcel source) {
            return new UserPayCoinsCallBackEntity(source);
        }

        @Override
        public UserPayCoinsCallBackEntity[] newArray(int size) {
            return new UserPayCoinsCallBackEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Outer layout is status, notice, then info; the Parcel constructor below reads these
        // three in the same order.
        dest.writeString(this.status);
        dest.writeString(this.notice);
        dest.writeParcelable(this.info, flags);
    }

    public UserPayCoinsCallBackEntity() {
    }

    protected UserPayCoinsCallBackEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        this.info = in.readParcelable(InfoEntity.class.getClassLoader());
    }


}
