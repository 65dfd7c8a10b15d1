/*
 * Holds the text and links for one app in a download list: tips shown around downloading and
 * installing, an API name and value, logo, package name, download URL, an enable flag and a few
 * extra strings. All twelve fields are read-only from outside. With no public constructor,
 * instances come from Java deserialization or from the Parcel constructor through CREATOR.
 * writeToParcel and that constructor share one field order.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * APP下载列表数据
 */
public class CooAppEntity implements Parcelable,Serializable {
    /**
     * description_tips : 描述
     * not_download_tips : 缺少参数时的提示。
     * download_tips : 下载中默认的文件名称提示。
     * install_tips : 提示文案
     * apiname : 接口地址
     * app_logo : APP图标
     * package_name : 包名
     * download_url : 下载地址
     * enable_type : 标识是否能下载。
     */

    private String description_tips;
    private String not_download_tips;
    private String download_tips;
    private String install_tips;
    private String apiname;
    private String app_logo;
    private String package_name;
    private String download_url;
    private String enable_type;
    /**
     * These three fields come after enable_type in both writeToParcel and the Parcel constructor.
     */
    private String coo_client;
    private String lastedepisode;
    private String apiname_value;

    public String getApiname_value() {
        return apiname_value;
    }

    public String getLastedepisode() {
        return lastedepisode;
    }

    public String getCoo_client() {
        return coo_client;
    }

    public String getDescription_tips() {
        return description_tips;
    }

    public String getNot_download_tips() {
        return not_download_tips;
    }

    public String getDownload_tips() {
        return download_tips;
    }

    public String getInstall_tips() {
        return install_tips;
    }

    public String getApiname() {
        return apiname;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getEnable_type() {
        return enable_type;
    }

    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description_tips);
            dest.writeString(this.not_download_tips);
            dest.writeString(this.download_tips);
            dest.writeString(this.install_tips);
            dest.writeString(this.apiname);
            dest.writeString(this.app_logo);
            dest.writeString(this.package_name);
            dest.writeString(this.download_url);
            dest.writeString(this.enable_type);
            dest.writeString(this.coo_client);
            dest.writeString(this.lastedepisode);
            // Twelve strings are written, and the constructor reads the same twelve in the same
            // order. New fields belong at the end of both lists.
            dest.writeString(this.apiname_value);
        }

        /**
         * This is the class's only constructor. Other instances come only from deserialization.
         */
        protected CooAppEntity(Parcel in) {
            this.description_tips = in.readString();
            this.not_download_tips = in.readString();
            this.download_tips = in.readString();
            this.install_tips = in.readString();
            this.apiname = in.readString();
            this.app_logo = in.readString();
            this.package_name = in.readString();
            this.download_url = in.readString();
            this.enable_type = in.readString();
            this.coo_client = in.readString();
            this.lastedepisode = in.readString();
            this.apiname_value = in.readString();
        }

        /**
         * Used by Android to rebuild single objects and arrays from a Parcel.
         */
        public static final Creator<CooAppEntity> CREATOR = new Creator<CooAppEntity>() {
            @Override
            public CooAppEntity createFromParcel(Parcel source) {
                return new CooAppEntity(source);
            }

            @Override
            public CooAppEntity[] newArray(int size) {
                return new CooAppEntity[size];
            }
        };
}
