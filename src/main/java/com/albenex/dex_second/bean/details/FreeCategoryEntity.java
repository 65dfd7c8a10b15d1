/*
 * Wraps a category list response: a status, a notice and a list of CategoryInfo. Each CategoryInfo
 * has an order number, type, visibility flag, name and an ActionBean of filter values.
 * CategoryInfo is Comparable by its order number, so the list can be sorted with Collections.sort.
 * Every level supports both Parcel and Java serialization, and each Parcel constructor reads
 * fields in the same order its writeToParcel wrote them.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class FreeCategoryEntity implements Parcelable,Serializable {

    public int status;

    public String notice;

    /**
     * Null on an object built by the no-arg constructor until setInfo is called. After
     * unparcelling it is always a list.
     */
    private ArrayList<CategoryInfo> info;

    public ArrayList<CategoryInfo> getInfo() {
        return info;
    }

    /**
     * Stores the given list itself, so later changes to it show through getInfo.
     */
    public void setInfo(ArrayList<CategoryInfo> info) {
        this.info = info;
    }

    public static class ActionBean implements Parcelable, Serializable {
        /**
         * category : 40
         * category_name : 文艺
         * state : 30
         * year : 100
         * year_name : 2018
         * district : 25
         * district_name : 日本
         * station : 普通
         * station_name : 华视
         * source : bty
         * source_name : 腾讯视频
         */

        private String category = "";
        private String category_name = "";
        private String state = "";
        private String year = "";
        private String year_name = "";
        private String district = "";
        private String district_name = "";
        private String station = "";
        private String station_name = "";
        /**
         * Unlike the fields above, which start as empty strings, source and source_name have no
         * default and stay null unless set.
         */
        private String source;
        private String source_name;

        public String getCategory() {
            return category;
        }

        public ActionBean() {

        }

        public String getCategory_name() {
            return category_name;
        }

        public String getState() {
            return state;
        }

        public String getYear() {
            return year;
        }

        public String getYear_name() {
            return year_name;
        }

        public String getDistrict() {
            return district;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public String getSource() {
            return source;
        }

        public String getSource_name() {
            return source_name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.category);
            dest.writeString(this.category_name);
            dest.writeString(this.state);
            dest.writeString(this.year);
            dest.writeString(this.year_name);
            dest.writeString(this.district);
            dest.writeString(this.district_name);
            dest.writeString(this.station);
            dest.writeString(this.station_name);
            dest.writeString(this.source);
            // Eleven strings, in the same order the Parcel constructor reads them.
            dest.writeString(this.source_name);
        }

        /**
         * Field initializers run before this body. Any field written as null therefore comes back
         * null here, replacing its empty-string default.
         */
        protected ActionBean(Parcel in) {
            this.category = in.readString();
            this.category_name = in.readString();
            this.state = in.readString();
            this.year = in.readString();
            this.year_name = in.readString();
            this.district = in.readString();
            this.district_name = in.readString();
            this.station = in.readString();
            this.station_name = in.readString();
            this.source = in.readString();
            this.source_name = in.readString();
        }

        public String getStation_name() {
            return station_name;
        }

        public String getStation() {
            return station;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ActionBean> CREATOR = new Parcelable.Creator<ActionBean>() {
            @Override
            public ActionBean createFromParcel(Parcel source) {
                return new ActionBean(source);
            }

            @Override
            public ActionBean[] newArray(int size) {
                return new ActionBean[size];
            }
        };
    }

    public static class CategoryInfo implements Parcelable, Comparable<CategoryInfo>, Serializable {

        /**
         * These fields start as empty strings, so compareTo sees a non-null order_num on objects
         * built with the no-arg constructor.
         */
        private String order_num = "";
        private String type = "";
        private String is_show = "";
        private String name = "";
        private ActionBean action;

        public String getOrder_num() {
            return order_num;
        }

        public String getType() {
            return type;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getName() {
            return name;
        }

        public ActionBean getAction() {
            return action;
        }

        public CategoryInfo() {

        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.order_num);
            dest.writeString(this.type);
            dest.writeString(this.is_show);
            dest.writeString(this.name);
            dest.writeParcelable(this.action, flags);
        }

        protected CategoryInfo(Parcel in) {
            this.order_num = in.readString();
            this.type = in.readString();
            this.is_show = in.readString();
            this.name = in.readString();
            this.action = in.readParcelable(ActionBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {
            @Override
            public CategoryInfo createFromParcel(Parcel source) {
                return new CategoryInfo(source);
            }

            @Override
            public CategoryInfo[] newArray(int size) {
                return new CategoryInfo[size];
            }
        };

        /**
         * Compares order numbers as text, not as numbers. For example, "2" sorts after "10"
         * because '2' is greater than '1', and an empty string sorts before any other. Both
         * order_num values must be non-null.
         */
        @Override
        public int compareTo(@NonNull CategoryInfo categoryInfo) {
            return this.order_num.compareTo(categoryInfo.getOrder_num());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.notice);
        // writeList tags each CategoryInfo with its class name, so the constructor needs
        // CategoryInfo's class loader to resolve it.
        dest.writeList(this.info);
    }

    public FreeCategoryEntity() {
    }

    protected FreeCategoryEntity(Parcel in) {
        this.status = in.readInt();
        this.notice = in.readString();
        // Allocated first, so info is non-null after reading, even when the writer's list was
        // null.
        this.info = new ArrayList<CategoryInfo>();
        in.readList(this.info, CategoryInfo.class.getClassLoader());
    }

    public static final Creator<FreeCategoryEntity> CREATOR = new Creator<FreeCategoryEntity>() {
        @Override
        public FreeCategoryEntity createFromParcel(Parcel source) {
            return new FreeCategoryEntity(source);
        }

        @Override
        public FreeCategoryEntity[] newArray(int size) {
            return new FreeCategoryEntity[size];
        }
    };
}
