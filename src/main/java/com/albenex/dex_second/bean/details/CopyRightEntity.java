package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版权信息
 */

public class CopyRightEntity implements Parcelable {
    /**
     * 优酷、猎鹰等SDK播放器版权信息
     */
    private String copyright_sdk; //--sdk版权信息
    /**
     * 搜狐等html5播放器版权信息
     */
    private String copyright_web;//--html5版权信息

    /**
     * coo 的版权信息 用于 提示
     */
    private String copyright_coo;
    /**
     * 未知来源播放器的版权信息
     */
    private String  copyright;

    /**
     * The fields are exposed only through getters. The protected Parcel constructor is the only
     * code shown that sets them.
     */
    public String getCopyright_sdk() {
        return copyright_sdk;
    }

    public String getCopyright_web() {
        return copyright_web;
    }

    public String getCopyright_coo() {
        return copyright_coo;
    }

    public String getCopyright() {
        return copyright;
    }

    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.copyright_sdk);
            dest.writeString(this.copyright_web);
            dest.writeString(this.copyright_coo);
            // Written in the order sdk, web, coo, then the generic notice. The constructor reads
            // them back in this same order.
            dest.writeString(this.copyright);
        }

        /**
         * The only constructor, so new instances come from a Parcel through CREATOR.
         */
        protected CopyRightEntity(Parcel in) {
            this.copyright_sdk = in.readString();
            this.copyright_web = in.readString();
            this.copyright_coo = in.readString();
            this.copyright = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR when unparcelling.
         */
        public static final Creator<CopyRightEntity> CREATOR = new Creator<CopyRightEntity>() {
            @Override
            public CopyRightEntity createFromParcel(Parcel source) {
                return new CopyRightEntity(source);
            }

            @Override
            public CopyRightEntity[] newArray(int size) {
                return new CopyRightEntity[size];
            }
        };
}
