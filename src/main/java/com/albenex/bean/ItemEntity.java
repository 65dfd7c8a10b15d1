/*
 * Describes ad placements: an ItemEntity holds one slot's settings (title, floor, ad type, step,
 * gap, splash time, count, start position) and a list of AdEntity records for the ads that may
 * fill it. Some getters supply defaults when the raw value is missing: getSplashtime and getGap
 * store their fallback back into the field, while getStart_pos parses its string and falls back to
 * 3. Both classes implement Parcelable and Serializable; for parcelling, ItemEntity writes its
 * strings and then hands the list to AdEntity.CREATOR, so each class's reading constructor must
 * mirror its own writeToParcel order.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 需要的： 广告的名称  floor
 * adtype
 * step  如果不需要 切换的 列表
 */
public class ItemEntity implements Parcelable, Serializable {


    /***
     * 开机启动广告
     * "title": "1.1寰锛",
     * "floor": "1.1寰",
     * "adtype": "adstart",
     * "step": "**",
     * "gap": "**寰绉**灏规锛****寰绉",
     * "count": "10",
     * "adlist": [{
     * "name": "1.1濞卞锛街锛",
     * "type": "any",
     * "sort": "**",
     * "":"00"
     * }]
     * <p>
     * 插播广告
     * <p>
     * {
     * "title": "00濞卞锛标",
     * "floor": "00濞借",
     * "adtype": "insert",
     * "step": "**",
     * "gap": "**灏规琛",
     * "count": "10",
     * "adlist": [{
     * "name": "00濞卞锛标",
     * "type": "any",
     * "sort": "**",
     * "":"00"
     * }]
     * }
     */
    private String title; //": "1.1寰锛",
    private String floor; //": "1.1寰",
    private String adtype; //": "adstart",
    private String step; //": "**",
    private String gap; //": "**寰绉**灏规锛****寰绉",
    /**
     * Kept as a string; getSplashtime substitutes "1500" when it is null or empty.
     */
    private String splashtime; //:轮巡时间
    private int count; //": "10",
    private String page;
    /**
     * Defaults to "3", and getStart_pos also returns 3 whenever this text is missing or not a
     * valid integer.
     */
    private String start_pos = "3";

    private List<AdEntity> adList;

    /**
     * Lazily fills a null or empty value with "1500" and writes it back, so after the first call
     * toString and writeToParcel show "1500" rather than the missing value.
     */
    public String getSplashtime() {
        if (StringUtils.isNullOrEmpty(splashtime)) {
            splashtime = "1500";
        }
        return splashtime;
    }

    /**
     * Same pattern as getSplashtime with "3600000" as the fallback; the value stays a string and
     * is stored back into the field.
     */
    public String getGap() {
        if (StringUtils.isNullOrEmpty(gap)) {
            gap = "3600000";
        }
        return gap;
    }

    public String getPage() {
        return page;
    }

    /**
     * Parses start_pos with Integer.parseInt. Examples: "5" returns 5; "abc" or " 5" throws
     * NumberFormatException, which is caught, so the result is 3; null or "" skips parsing and
     * also returns 3.
     */
    public int getStart_pos() {
        if (!StringUtils.isNullOrEmpty(start_pos)) {
            try {
                return Integer.parseInt(start_pos);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 3;
    }

    public String getPosition() {
        return position;
    }

    /**
     * No setter exists for position; getPosition returns null unless the field is filled by other
     * means.
     */
    private String position;

    public String getTitle() {
        return title;
    }

    public String getFloor() {
        return floor;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getStep() {
        return step;
    }

    public int getCount() {
        return count;
    }

    public List<AdEntity> getAdList() {
        return adList;
    }

    public ItemEntity() {
    }


    /**
     * Reads six strings and then the ad list, mirroring writeToParcel field for field.
     */
    protected ItemEntity(Parcel in) {
        title = in.readString();
        floor = in.readString();
        adtype = in.readString();
        step = in.readString();
        gap = in.readString();
        splashtime = in.readString();
        adList = in.createTypedArrayList(AdEntity.CREATOR);
    }

    @Override
    public String toString() {
        return "ItemEntity{" +
                "title='" + title + '\'' +
                ", floor='" + floor + '\'' +
                ", adtype='" + adtype + '\'' +
                ", step='" + step + '\'' +
                ", gap='" + gap + '\'' +
                ", count=" + count +
                ", splashtime='" + splashtime + '\'' +
                ", adList=" + adList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sequence is title, floor, adtype, step, gap, splashtime, then adList written as a typed list
     * of AdEntity.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(floor);
        parcel.writeString(adtype);
        parcel.writeString(step);
        parcel.writeString(gap);
        parcel.writeString(splashtime);
        parcel.writeTypedList(adList);
    }

    public static final Creator<ItemEntity> CREATOR = new Creator<ItemEntity>() {
        @Override
        public ItemEntity createFromParcel(Parcel in) {
            return new ItemEntity(in);
        }

        @Override
        public ItemEntity[] newArray(int size) {
            return new ItemEntity[size];
        }
    };

    /**
     * ad entity
     */
    public static class AdEntity implements Parcelable, Serializable {
        /***
         * 开机启动广告
         * "title": "1.1寰锛",
         * "floor": "1.1寰",
         * "adtype": "adstart",
         * "step": "**",
         * "gap": "**寰绉**灏规锛****寰绉",
         * "count": "10",
         * "adlist": [{
         * "name": "1.1濞卞锛街锛",
         * "type": "any",
         * "sort": "**"
         * ,"":"00"
         * }]
         * <p>
         * 插播广告
         * <p>
         * {
         * "title": "00濞卞锛标",
         * "floor": "00濞借",
         * "adtype": "insert",
         * "step": "**",
         * "gap": "**灏规琛",
         * "count": "10",
         * "adlist": [{
         * "name": "00濞卞锛标",
         * "type": "any",
         * "sort": "**"
         * ,"":"00"
         * }]
         * }
         */

        private String name; //": "00濞卞锛标",
        private String type; //": "any",
        private String sort; //": "**",
        private String api_ad_id; //": "00",
        /**
         * Starts as "0" rather than null, so getIs_video returns "0" when no value has been
         * assigned.
         */
        private String is_video = "0"; //": "00",默认不是视频

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getSort() {
            return sort;
        }

        public String getApiAdId() {
            return api_ad_id;
        }

        public String getIs_video() {
            return is_video;
        }

        public AdEntity() {
        }

        /**
         * Reads name, type, sort, api_ad_id, is_video in the order writeToParcel uses below; a
         * value parcelled as null reads back as null, replacing the "0" default of is_video.
         */
        protected AdEntity(Parcel in) {
            name = in.readString();
            type = in.readString();
            sort = in.readString();
            api_ad_id = in.readString();
            is_video = in.readString();
        }

        public static final Creator<AdEntity> CREATOR = new Creator<AdEntity>() {
            @Override
            public AdEntity createFromParcel(Parcel in) {
                return new AdEntity(in);
            }

            @Override
            public AdEntity[] newArray(int size) {
                return new AdEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeString(type);
            parcel.writeString(sort);
            parcel.writeString(api_ad_id);
            parcel.writeString(is_video);
        }

        /**
         * Includes api_ad_id under its field name, which differs from the getter name getApiAdId.
         */
        @Override
        public String toString() {
            return "AdEntity{" +
                    "name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", sort='" + sort + '\'' +
                    ", api_ad_id='" + api_ad_id + '\'' +
                    ", is_video='" + is_video + '\'' +
                    '}';
        }
    }
}
