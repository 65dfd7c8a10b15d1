/*
 * Holds the list of recommended apps decoded from JSON by Gson in the fragment, and lets it pass
 * between Android components as a Parcelable. The outer class parcels only its list. Each
 * ApkListEntity writes ten string fields, then the state int, then localUri, and its Parcel
 * constructor reads them back in that same order. Besides the download details, each entry carries
 * a mutable state code, with constants for download, install, open and downloading, plus a
 * localUri string.
 */
package com.prinomex.yingshigame.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppRecomEntity implements Parcelable{
    /**
     * Null until it is set or filled by Gson from the "apkList" key; parceling a null list gives
     * back an empty one, because the Parcel constructor always allocates a list.
     */
    private List<ApkListEntity> apkList;

    public void setApkList(List<ApkListEntity> apkList) {
        this.apkList = apkList;
    }

    public List<ApkListEntity> getApkList() {
        return apkList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the element count and, for each Parcelable element, its class name
        // followed by that element's own writeToParcel output.
        dest.writeList(this.apkList);
    }

    public AppRecomEntity() {
    }

    protected AppRecomEntity(Parcel in) {
        // The list is allocated before reading because readList appends into an existing list; the
        // class loader lets the framework find ApkListEntity's CREATOR.
        this.apkList = new ArrayList<ApkListEntity>();
        in.readList(this.apkList, ApkListEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppRecomEntity> CREATOR = new Parcelable.Creator<AppRecomEntity>() {
        @Override
        public AppRecomEntity createFromParcel(Parcel source) {
            return new AppRecomEntity(source);
        }

        @Override
        public AppRecomEntity[] newArray(int size) {
            return new AppRecomEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AppRecomEntity{" +
                "apkList=" + apkList +
                '}';
    }

    /**
     * One recommended app: strings to display and download it, plus the local state and localUri
     * fields.
     */
    public static class ApkListEntity implements Parcelable {
        private String name;
        private String packageName;
        private String img;
        private String size;
        private String description;
        private String url;
        private String downloadTimes;
        private String score;
        private String tongji;
        private String isrecommend;

        /**
         * Starts at 0, which matches none of the constants below, until setState is called.
         */
        private int state;

        // 状态：下载或安装或打开或下载中
        public static final int DOWNLOAD = 1; // 下载
        public static final int INSTALL = 2; // 安装
        public static final int OPEN = 3; // 打开
        public static final int LOADING = 4;//下载中

        /**
         * Stored and parceled with the other fields; nothing in this class fills it.
         */
        private String localUri;

        public String getLocalUri() {
            return localUri;
        }

        public void setLocalUri(String localUri) {
            this.localUri = localUri;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTongji(String tongji) {
            this.tongji = tongji;
        }

        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getImg() {
            return img;
        }

        public String getSize() {
            return size;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getScore() {
            return score;
        }

        public String getTongji() {
            return tongji;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcels carry no field names, so this write order must match the Parcel constructor
            // exactly; a new field must go at the same place in both.
            dest.writeString(this.name);
            dest.writeString(this.packageName);
            dest.writeString(this.img);
            dest.writeString(this.size);
            dest.writeString(this.description);
            dest.writeString(this.url);
            dest.writeString(this.downloadTimes);
            dest.writeString(this.score);
            dest.writeString(this.tongji);
            dest.writeString(this.isrecommend);
            dest.writeInt(this.state);
            dest.writeString(this.localUri);
        }

        public ApkListEntity() {
        }

        protected ApkListEntity(Parcel in) {
            this.name = in.readString();
            this.packageName = in.readString();
            this.img = in.readString();
            this.size = in.readString();
            this.description = in.readString();
            this.url = in.readString();
            this.downloadTimes = in.readString();
            this.score = in.readString();
            this.tongji = in.readString();
            this.isrecommend = in.readString();
            // Read as an int at the same position where writeToParcel calls writeInt, between
            // isrecommend and localUri.
            this.state = in.readInt();
            this.localUri = in.readString();
        }

        /**
         * The Parcelable contract requires a static field named CREATOR, which the framework uses
         * to rebuild instances and arrays.
         */
        public static final Parcelable.Creator<ApkListEntity> CREATOR = new Parcelable.Creator<ApkListEntity>() {
            @Override
            public ApkListEntity createFromParcel(Parcel source) {
                return new ApkListEntity(source);
            }

            @Override
            public ApkListEntity[] newArray(int size) {
                return new ApkListEntity[size];
            }
        };

        @Override
        public String toString() {
            return "ApkListEntity{" +
                    "name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", img='" + img + '\'' +
                    ", size='" + size + '\'' +
                    ", description='" + description + '\'' +
                    ", url='" + url + '\'' +
                    ", downloadTimes='" + downloadTimes + '\'' +
                    ", score='" + score + '\'' +
                    ", tongji='" + tongji + '\'' +
                    ", isrecommend='" + isrecommend + '\'' +
                    ", state=" + state +
                    ", localUri='" + localUri + '\'' +
                    '}';
        }
    }
}
