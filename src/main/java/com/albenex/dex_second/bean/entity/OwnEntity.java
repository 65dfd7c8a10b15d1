/*
 * Holds a personal-page response: status and notice strings plus an InfoBean with sign-in data, a
 * pay count, qq and weixin contact strings and an unread count. Both levels are Parcelable; the
 * outer object parcels InfoBean with writeParcelable, and InfoBean parcels its SignEntity the same
 * way, so each nested object is rebuilt through its own CREATOR. Each Parcel constructor reads
 * fields in the order its writeToParcel wrote them.
 */
package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.bean.SignEntity;

/**
 * 我的
 */

public class OwnEntity implements Parcelable{

    @Override
    public String toString() {
        // Text for logging: the three top-level fields, with info rendered through
        // InfoBean.toString.
        return "OwnEntity{" +
                "status='" + status + '\'' +
                ", notice='" + notice + '\'' +
                ", info=" + info +
                '}';
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.notice);
        // writeParcelable stores the class name first, so a null info is written as a null marker
        // and read back as null.
        dest.writeParcelable(this.info, flags);
    }

    public OwnEntity() {
    }

    protected OwnEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        // The class loader must see InfoBean so readParcelable can resolve the stored class name.
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
    }

    /**
     * Looked up by name when an OwnEntity is read back from a parcel.
     */
    public static final Creator<OwnEntity> CREATOR = new Creator<OwnEntity>() {
        @Override
        public OwnEntity createFromParcel(Parcel source) {
            return new OwnEntity(source);
        }

        @Override
        public OwnEntity[] newArray(int size) {
            return new OwnEntity[size];
        }
    };

    public static class InfoBean implements Parcelable {
        @Override
        public String toString() {
            // Lists sign_info, pay_count, qq and weixin; unread_num is not included in this text.
            return "InfoBean{" +
                    "sign_info=" + sign_info +
                    ", pay_count='" + pay_count + '\'' +
                    ", qq='" + qq + '\'' +
                    ", weixin='" + weixin + '\'' +
                    '}';
        }

        private SignEntity sign_info;
        private String pay_count;
        private String qq;
        private String weixin;
        private String unread_num;

        public String getQq() {
            return qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public SignEntity getSign_info() {
            return sign_info;
        }

        public String getPay_count() {
            return pay_count;
        }

        public String getUnread_num() {
            return unread_num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // sign_info is written first and the constructor reads it first; writeParcelable only
            // accepts a Parcelable, so SignEntity must implement it.
            dest.writeParcelable(this.sign_info, flags);
            dest.writeString(this.pay_count);
            dest.writeString(this.qq);
            dest.writeString(this.weixin);
            dest.writeString(this.unread_num);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            this.sign_info = in.readParcelable(SignEntity.class.getClassLoader());
            this.pay_count = in.readString();
            this.qq = in.readString();
            this.weixin = in.readString();
            this.unread_num = in.readString();
        }

        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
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
}
