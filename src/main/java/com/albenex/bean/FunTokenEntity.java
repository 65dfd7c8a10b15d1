/*
 * Carries status and notice strings plus a nested InfoBean with code, at and access_token, so both
 * can travel through an Android Parcel. Each class writes its fields in writeToParcel and reads
 * them back in the same order in its Parcel constructor, which its CREATOR calls.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FunTokenEntity implements Parcelable {

    private String status;
    private String notice;
    private InfoBean info;

    public String getStatus() {
        return status;
    }


    public String getNotice() {
        return notice;
    }


    public InfoBean getInfo() {
        return info;
    }


    /**
     * Fields have getters only, so after the no-arg constructor they stay null unless filled by
     * unparceling.
     */
    public static class InfoBean implements Parcelable {

        private String code;
        private String at;
        private String access_token;



        public String getCode() {
            return code;
        }

        public String getAt() {
            return at;
        }

        public String getAccess_token() {
            return access_token;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the reads in InfoBean(Parcel); swapping two writes swaps those
            // values on the receiving side.
            dest.writeString(this.code);
            dest.writeString(this.at);
            dest.writeString(this.access_token);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.code = in.readString();
            this.at = in.readString();
            this.access_token = in.readString();
        }

        /**
         * Android finds this through the public static field named CREATOR when rebuilding an
         * InfoBean or an array of them.
         */
        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.notice);
        // writeParcelable stores the class name before InfoBean's own fields; a null info is
        // written as null and read back as null.
        dest.writeParcelable(this.info, flags);
    }


    protected FunTokenEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        // The class loader lets the Parcel resolve the stored InfoBean class name when rebuilding
        // it.
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
    }

    public FunTokenEntity(){}

    public static final Creator<FunTokenEntity> CREATOR = new Creator<FunTokenEntity>() {
        @Override
        public FunTokenEntity createFromParcel(Parcel source) {
            return new FunTokenEntity(source);
        }

        @Override
        public FunTokenEntity[] newArray(int size) {
            return new FunTokenEntity[size];
        }
    };

}
