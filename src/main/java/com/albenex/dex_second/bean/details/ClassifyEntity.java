/*
 * Models a classification response: a status code and notice, then Info holding a list of InfoItem
 * sections. Each section has a name, channel, floor, an optional More link and a list of Item
 * entries, and both More and Item can carry a Post of filter values. Every class writes its own
 * fields to a Parcel and reads them back in the same order, nesting children with writeParcelable
 * or writeList. Because writeList stores each element's class name, the readers pass that
 * element's class loader to resolve it. InfoItem.type maps a section's channel to one of the two
 * display-type constants.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClassifyEntity implements Parcelable {

    /**
     * Display-type codes returned by InfoItem.type: "2" for a custom channel and "1" for
     * everything else.
     */
    public static final String ITEM_DISPLAY_TYPE_1 = "1";
    public static final String ITEM_DISPLAY_TYPE_2 = "2";

    public int status;

    public String notice;

    public Info info;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.notice);
        // writeParcelable records info's class name so the reader can find its CREATOR. A null
        // info is written as null and read back as null.
        dest.writeParcelable(this.info, flags);
    }

    public ClassifyEntity() {
    }

    protected ClassifyEntity(Parcel in) {
        this.status = in.readInt();
        this.notice = in.readString();
        // Info's class loader is passed so the class named in the Parcel can be loaded.
        this.info = in.readParcelable(Info.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassifyEntity> CREATOR = new Creator<ClassifyEntity>() {
        @Override
        public ClassifyEntity createFromParcel(Parcel source) {
            return new ClassifyEntity(source);
        }

        @Override
        public ClassifyEntity[] newArray(int size) {
            return new ClassifyEntity[size];
        }
    };


    /**
     * This is a static nested class, so instances are created with new without an enclosing
     * ClassifyEntity.
     */
    public static class Info implements Parcelable {

        public ArrayList<InfoItem> list;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList sends each InfoItem through the generic value path, tagging each with its
            // class name.
            dest.writeList(this.list);
        }

        public Info() {
        }

        protected Info(Parcel in) {
            // The list is allocated before readList fills it, so the field is never null after
            // unparcelling. A null list written by writeList comes back empty.
            this.list = new ArrayList<>();
            in.readList(this.list, InfoItem.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

    }


    public static class InfoItem implements Parcelable {

        public String name;

        public String channel;

        public String floor;

        public More more;

        public ArrayList<Item> list;


        /**
         * Example: channel "custom" gives "2", while channel "movie" or null gives "1". The null
         * check comes first, so a missing channel never throws.
         */
        public String type() {
            if (this.channel != null && this.channel.equals("custom")) {
                return ITEM_DISPLAY_TYPE_2;
            } else {
                return ITEM_DISPLAY_TYPE_1;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.channel);
            dest.writeString(this.floor);
            dest.writeList(this.list);
            // more is written after list, and the constructor reads list before more. The two
            // orders must stay in step.
            dest.writeParcelable(this.more, flags);
        }

        public InfoItem() {

        }

        protected InfoItem(Parcel in) {
            this.name = in.readString();
            this.channel = in.readString();
            this.floor = in.readString();

            // Same pattern as Info: allocated first, so list is empty rather than null when the
            // writer had none.
            this.list = new ArrayList<>();
            in.readList(this.list, Item.class.getClassLoader());

            this.more = in.readParcelable(More.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InfoItem> CREATOR = new Creator<InfoItem>() {
            @Override
            public InfoItem createFromParcel(Parcel source) {
                return new InfoItem(source);
            }

            @Override
            public InfoItem[] newArray(int size) {
                return new InfoItem[size];
            }
        };

    }

    /**
     * A section's "more" link: a name plus an optional Post.
     */
    public static class More implements Parcelable {


        public String name;

        public Post post;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeParcelable(this.post, flags);
        }

        public More() {
        }

        protected More(Parcel in) {
            this.name = in.readString();
            // A null post written by writeParcelable comes back as null.
            this.post = in.readParcelable(Post.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<More> CREATOR = new Creator<More>() {
            @Override
            public More createFromParcel(Parcel source) {
                return new More(source);
            }

            @Override
            public More[] newArray(int size) {
                return new More[size];
            }
        };

    }

    /**
     * One entry in a section: display strings, channel, h5 flag and link, plus an optional Post.
     */
    public static class Item implements Parcelable {

        public String name;

        public String icon;

        public String description;

        public String num;

        public String channel;

        public String is_h5;

        public String link;

        public Post post;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.description);
            dest.writeString(this.num);
            dest.writeString(this.channel);
            dest.writeString(this.is_h5);
            dest.writeString(this.link);
            // The post goes last, matching the constructor, which reads it after the seven
            // strings.
            dest.writeParcelable(this.post, flags);
        }

        public Item() {
        }

        protected Item(Parcel in) {
            this.name = in.readString();
            this.icon = in.readString();
            this.description = in.readString();
            this.num = in.readString();
            this.channel = in.readString();
            this.is_h5 = in.readString();
            this.link = in.readString();
            this.post = in.readParcelable(Post.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

    }

    /**
     * Flattens a set of filter values, several with a matching _name display field, plus an
     * ordering key and a link.
     */
    public static class Post implements Parcelable {


        public String category;

        public String state;

        public String year;

        public String station;

        public String shortvideo;

        public String id;

        public String shortvideo_id;

        public String district;

        public String source;

        public String category_name;

        public String state_name;

        public String year_name;

        public String station_name;

        public String district_name;

        public String source_name;

        public String orderby;

        public String link;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.category);
            dest.writeString(this.state);
            dest.writeString(this.year);
            dest.writeString(this.station);
            dest.writeString(this.shortvideo);
            dest.writeString(this.id);
            dest.writeString(this.shortvideo_id);
            dest.writeString(this.district);
            dest.writeString(this.source);
            dest.writeString(this.category_name);
            dest.writeString(this.state_name);
            dest.writeString(this.year_name);
            dest.writeString(this.station_name);
            dest.writeString(this.district_name);
            dest.writeString(this.source_name);
            dest.writeString(this.orderby);
            // Seventeen strings go out in this order, and the constructor reads them back one by
            // one in the same order. Inserting a field in only one of the two places shifts every
            // later value.
            dest.writeString(this.link);
        }

        public Post() {
        }

        protected Post(Parcel in) {
            this.category = in.readString();
            this.state = in.readString();
            this.year = in.readString();
            this.station = in.readString();
            this.shortvideo = in.readString();
            this.id = in.readString();
            this.shortvideo_id = in.readString();
            this.district = in.readString();
            this.source = in.readString();
            this.category_name = in.readString();
            this.state_name = in.readString();
            this.year_name = in.readString();
            this.station_name = in.readString();
            this.district_name = in.readString();
            this.source_name = in.readString();
            this.orderby = in.readString();
            this.link = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Post> CREATOR = new Creator<Post>() {
            @Override
            public Post createFromParcel(Parcel source) {
                return new Post(source);
            }

            @Override
            public Post[] newArray(int size) {
                return new Post[size];
            }
        };

    }
}
