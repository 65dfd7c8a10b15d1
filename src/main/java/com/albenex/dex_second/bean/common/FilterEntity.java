/*
 * Holds a total string and a list of ListEntity records, and carries both across Android Parcels.
 * writeToParcel writes total, then the list through writeList. The Parcel constructor reads them
 * back in that same order, so the two methods must stay in step. ListEntity does the same for its
 * thirteen fields, using a fixed write order that its Parcel constructor mirrors one field at a
 * time. Each CREATOR is the hook the Parcel machinery calls to rebuild single instances and
 * arrays.
 */
package com.albenex.dex_second.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FilterEntity implements Parcelable {
    private String total;
    /**
     * Stays null on an instance made with the no-arg constructor, but is always a list object on
     * an instance rebuilt from a Parcel.
     */
    private List<ListEntity> list;

    public String getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * The list part is printed through List.toString, which calls ListEntity.toString on each
     * element.
     */
    @Override
    public String toString() {
        return "FilterEntity{" +
                "total='" + total + '\'' +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // total goes first and the list second; the Parcel constructor must read in exactly this
        // order.
        dest.writeString(this.total);
        // writeList tags each element with its type, so the reader can recreate ListEntity objects
        // without being told the element class.
        dest.writeList(this.list);
    }

    public FilterEntity() {
    }

    protected FilterEntity(Parcel in) {
        this.total = in.readString();
        // readList appends into an existing list rather than creating one, so the list must be
        // allocated first.
        this.list = new ArrayList<ListEntity>();
        // ListEntity's class loader is the one used to resolve the element class named in the
        // parcel data.
        in.readList(this.list, ListEntity.class.getClassLoader());
    }

    /**
     * The Parcel machinery calls this creator. createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FilterEntity> CREATOR = new Parcelable.Creator<FilterEntity>() {
        @Override
        public FilterEntity createFromParcel(Parcel source) {
            return new FilterEntity(source);
        }

        @Override
        public FilterEntity[] newArray(int size) {
            return new FilterEntity[size];
        }
    };

    public static class ListEntity implements Parcelable {
        private String description;
        private int id;
        private String pic;
        private String media;
        private String title;
        private String tag_name;
        private String is_focus;
        private String webUrl;
        private String is_web;
        private String right_tag_name;
        /**
         * Defaults to -1, not 0, so getFlag returns -1 on a freshly constructed record until
         * something sets the value. A Parcel round trip carries whatever value was written.
         */
        private int flag = -1;
        private String tips;
        private String latest;

        public String getRight_tag_name() {
            return right_tag_name;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getMedia() {
            return media;
        }

        public String getTitle() {
            return title;
        }

        public String getIs_focus() {
            return is_focus;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getIs_web() {
            return is_web;
        }

        public int getFlag() {
            return flag;
        }

        public String getTips() {
            return tips;
        }

        public String getLatest() {
            return latest;
        }

        @Override
        public String toString() {
            return "ListEntity{" +
                    "description='" + description + '\'' +
                    ", id=" + id +
                    ", pic='" + pic + '\'' +
                    ", media='" + media + '\'' +
                    ", title='" + title + '\'' +
                    ", tag_name='" + tag_name + '\'' +
                    ", is_focus='" + is_focus + '\'' +
                    ", webUrl='" + webUrl + '\'' +
                    ", is_web='" + is_web + '\'' +
                    ", right_tag_name='" + right_tag_name + '\'' +
                    ", flag='" + flag + '\'' +
                    ", tips='" + tips + '\'' +
                    ", latest='" + latest + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of strings and ints must match the read order at the constructor
            // below. For example, swapping the id and pic writes would make the reader take a
            // string's bytes as the id.
            dest.writeString(this.description);
            dest.writeInt(this.id);
            dest.writeString(this.pic);
            dest.writeString(this.media);
            dest.writeString(this.title);
            dest.writeString(this.tag_name);
            dest.writeString(this.is_focus);
            dest.writeString(this.webUrl);
            dest.writeString(this.is_web);
            dest.writeString(this.right_tag_name);
            dest.writeInt(this.flag);
            dest.writeString(this.tips);
            dest.writeString(this.latest);
        }

        public ListEntity() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them: a string, an int, eight
         * strings, an int, then two strings.
         */
        protected ListEntity(Parcel in) {
            this.description = in.readString();
            this.id = in.readInt();
            this.pic = in.readString();
            this.media = in.readString();
            this.title = in.readString();
            this.tag_name = in.readString();
            this.is_focus = in.readString();
            this.webUrl = in.readString();
            this.is_web = in.readString();
            this.right_tag_name = in.readString();
            this.flag = in.readInt();
            this.tips = in.readString();
            this.latest = in.readString();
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
