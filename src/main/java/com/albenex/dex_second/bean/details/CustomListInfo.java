/*
 * Three nested Parcelable records carry a status and notice pair, an inner wrapper and its list of
 * items between Android components. The outer record writes its two strings and then hands the
 * wrapper to the parcel, the wrapper writes its item list, and each item writes its own strings.
 * Each private constructor reads fields back in exactly the order its writeToParcel wrote them.
 * The CREATOR constants are what the parcel framework calls to rebuild each level.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomListInfo implements Parcelable {

    public InfoEntity info;
    public String status;
    public String notice;

    @Override
    public String toString() {
        return "CustomListInfo{" +
                "info=" + info +
                ", status='" + status + '\'' +
                ", notice='" + notice + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order status, notice, info is a contract with the private constructor; changing one
        // side without the other puts strings into the wrong fields.
        dest.writeString(this.status);
        dest.writeString(this.notice);
        // writeParcelable records the concrete class name before the contents so the reader can
        // locate InfoEntity's CREATOR; a null info is written as a marker and comes back as null.
        dest.writeParcelable(this.info, 0);
    }

    public CustomListInfo() {
    }

    private CustomListInfo(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        // The InfoEntity class loader is passed so the parcel can load the class whose name
        // writeParcelable stored.
        this.info = in.readParcelable(InfoEntity.class.getClassLoader());
    }

    /**
     * The parcel framework looks up this static field named CREATOR to rebuild single instances
     * and arrays.
     */
    public static final Parcelable.Creator<CustomListInfo> CREATOR = new Parcelable.Creator<CustomListInfo>() {
        @Override
        public CustomListInfo createFromParcel(Parcel source) {
            return new CustomListInfo(source);
        }

        @Override
        public CustomListInfo[] newArray(int size) {
            return new CustomListInfo[size];
        }
    };

    public static class InfoEntity implements Parcelable {

        public List<ListEntity> list;
        public String totalpage;

        @Override
        public String toString() {
            return "InfoEntity{" +
                    "list=" + list +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the element count and then each element through its own
            // writeToParcel; a null list is stored as a count of -1.
            dest.writeTypedList(this.list);
        }

        public InfoEntity() {
        }

        private InfoEntity(Parcel in) {
            // Each element is rebuilt with ListEntity.CREATOR; a stored count of -1 yields null,
            // and a count of 0 yields an empty list.
            this.list = in.createTypedArrayList(ListEntity.CREATOR);
        }

        public static final Parcelable.Creator<InfoEntity> CREATOR = new Parcelable.Creator<InfoEntity>() {
            @Override
            public InfoEntity createFromParcel(Parcel source) {
                return new InfoEntity(source);
            }

            @Override
            public InfoEntity[] newArray(int size) {
                return new InfoEntity[size];
            }
        };

        public static class ListEntity implements Parcelable {

            public String description;
            public String id;
            public String name;
            public String num;
            public String link;
            public String pic;

            @Override
            public String toString() {
                return "ListEntity{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", pic='" + pic + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Name, id and pic go out in this order, and the private constructor below must
                // read them in the same order.
                dest.writeString(this.name);
                dest.writeString(this.id);
                dest.writeString(this.pic);
            }

            public ListEntity() {
            }

            /**
             * Reads the three strings in the order writeToParcel wrote them.
             */
            private ListEntity(Parcel in) {
                this.name = in.readString();
                this.id = in.readString();
                this.pic = in.readString();
            }

            public static final Parcelable.Creator<ListEntity> CREATOR = new Parcelable.Creator<ListEntity>() {
                @Override
                public ListEntity createFromParcel(Parcel source) {
                    return new ListEntity(source);
                }

                @Override
                public ListEntity[] newArray(int size) {
                    return new ListEntity[size];
                }
            };
        }
    }
}
