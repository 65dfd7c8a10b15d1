/*
 * Describes an on-demand resource: a category, a download flag, a channel id and a list of
 * episodes. Each episode is a VidsEntity with its own category, episode number and resource id.
 * The outer object writes its episode list as a typed list of VidsEntity, so each element is
 * flattened by VidsEntity.writeToParcel and rebuilt by VidsEntity.CREATOR, without class names
 * stored in the Parcel. In each class, the field order in writeToParcel must match the Parcel
 * constructor.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 点播资源的实体对象
 */

public class BestvideoEntity implements Parcelable {
    /**
     * 对应的影片分类：0为最新，大于0是周一到周日 依次增大到6
     */
    private String   categoryItemId; //": "3", //对应的影片分类：0为最新，大于0是周一到周日 依次增大到6 必选
    /**
     * episodeNumbers
     * 「集号」的列表，「集号」从1开始 必选
     */
    private ArrayList<VidsEntity> episodeNumbers;
    private String     is_download; //"1" --1为可以下载；0为不可以下载
    private String     channelId;   //"101" 点播资源

    public String getCategoryItemId() {
        return categoryItemId;
    }

    public String getIs_download() {
        return is_download;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * On the first call with no list set or parsed, creates an empty list and stores it, so
     * callers can iterate or add without a null check. It returns the live field, so additions
     * change this object.
     */
    public ArrayList<VidsEntity> getEpisodeNumbers_tmp() {
        if(episodeNumbers==null)
            episodeNumbers = new ArrayList<>();
        return episodeNumbers;
    }


    @Override
    public String toString() {
        return "BestvideoEntity{" +
                "categoryItemId='" + categoryItemId + '\'' +
                ", episodeNumbers=" + episodeNumbers +
                ", is_download='" + is_download + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }


    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.categoryItemId);
            // writeTypedList writes a count and then each element without its class name. A null
            // list is written as a count of -1.
            dest.writeTypedList(this.episodeNumbers);
            dest.writeString(this.is_download);
            dest.writeString(this.channelId);
        }

        public BestvideoEntity() {
        }

        protected BestvideoEntity(Parcel in) {
            this.categoryItemId = in.readString();
            // Pairs with writeTypedList above. A -1 count gives back null here, which
            // getEpisodeNumbers_tmp later replaces with an empty list.
            this.episodeNumbers = in.createTypedArrayList(VidsEntity.CREATOR);
            this.is_download = in.readString();
            this.channelId = in.readString();
        }

        public static final Creator<BestvideoEntity> CREATOR = new Creator<BestvideoEntity>() {
            @Override
            public BestvideoEntity createFromParcel(Parcel source) {
                return new BestvideoEntity(source);
            }

            @Override
            public BestvideoEntity[] newArray(int size) {
                return new BestvideoEntity[size];
            }
        };

    /**
     * 对应的影片分类：0为最新，大于0是周一到周日 依次增大到6 必选
     * 「集号」的列表，「集号」从1开始 必选
     */
    public static class VidsEntity implements Parcelable {

        private String categoryItemId; //": "3", //对应的影片分类：0为最新，大于0是周一到周日 依次增大到6 必选
        private String episodeNumber; //": "1", //「集号」的列表，「集号」从1开始 必选
        private String vid; //资源id

        /**
         * This getter and the setter below are named for fdncode but read and write the vid field.
         * No separate field exists.
         */
        public String getFdncode() {
            return vid;
        }

        public void setFdncode(String fdncode) {
            this.vid = fdncode;
        }

        public void setCategoryItemId(String categoryItemId){
            this.categoryItemId = categoryItemId;
        }
        public void setEpisodeNumber(String episodeNumber){
            this.episodeNumber = episodeNumber;
        }

        public String getCategoryItemId(){
            return this.categoryItemId;
        }
        public String getEpisodeNumber(){
            return this.episodeNumber;
        }




        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.categoryItemId);
            dest.writeString(this.episodeNumber);
            // Written as categoryItemId, episodeNumber, vid. The constructor below reads them in
            // the same order.
            dest.writeString(this.vid);
        }

        public VidsEntity() {
        }

        protected VidsEntity(Parcel in) {
            this.categoryItemId = in.readString();
            this.episodeNumber = in.readString();
            this.vid = in.readString();
        }

        /**
         * Passed to createTypedArrayList in the outer class to rebuild each episode.
         */
        public static final Creator<VidsEntity> CREATOR = new Creator<VidsEntity>() {
            @Override
            public VidsEntity createFromParcel(Parcel source) {
                return new VidsEntity(source);
            }

            @Override
            public VidsEntity[] newArray(int size) {
                return new VidsEntity[size];
            }
        };

        @Override
        public String toString() {
            return "VidsEntity{" +
                    "categoryItemId='" + categoryItemId + '\'' +
                    ", episodeNumber='" + episodeNumber + '\'' +
                    ", vid='" + vid + '\'' +
                    '}';
        }
    }

}
