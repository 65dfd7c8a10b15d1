/*
 * Holds a total string and a list of short ListEntity records, and carries them through a Parcel.
 * Unlike FilterEntity, it writes the list with writeTypedList, which stores no per-element class
 * name. The reader rebuilds the list through ListEntity.CREATOR via createTypedArrayList.
 * ListEntity writes one int followed by ten strings, and its Parcel constructor reads them back in
 * the same order.
 */
package com.albenex.dex_second.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterShortEntity implements Parcelable {
    private String total;
    private List<ListEntity> list;

    public String getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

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
        dest.writeString(this.total);
        // writeTypedList writes a count and each element's fields but no class name, so the reader
        // must supply the matching CREATOR.
        dest.writeTypedList(this.list);
    }

    public FilterShortEntity() {
    }

    protected FilterShortEntity(Parcel in) {
        this.total = in.readString();
        // createTypedArrayList builds a new list from the count written above. A list written as
        // null comes back null, whereas FilterEntity always allocates a list.
        this.list = in.createTypedArrayList(ListEntity.CREATOR);
    }

    public static final Parcelable.Creator<FilterShortEntity> CREATOR = new Parcelable.Creator<FilterShortEntity>() {
        @Override
        public FilterShortEntity createFromParcel(Parcel source) {
            return new FilterShortEntity(source);
        }

        @Override
        public FilterShortEntity[] newArray(int size) {
            return new FilterShortEntity[size];
        }
    };

    /**
     * Eleven fields, with id as the only int. count is held as a string and is never parsed here.
     */
    public static class ListEntity implements Parcelable {

        private int id;
        private String title;
        private String source;
        private String image;
        private String duration;
        private String linkM;
        private String publish;
        private String introduction;
        private String count;
        private String commentUrl;
        private String commentUrlFocus;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getImage() {
            return image;
        }

        public String getDuration() {
            return duration;
        }

        public String getLinkM() {
            return linkM;
        }

        public String getPublish() {
            return publish;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getCount() {
            return count;
        }

        public String getCommentUrl() {
            return commentUrl;
        }

        public String getCommentUrlFocus() {
            return commentUrlFocus;
        }

        @Override
        public String toString() {
            return "ListEntity{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", source='" + source + '\'' +
                    ", image='" + image + '\'' +
                    ", duration='" + duration + '\'' +
                    ", linkM='" + linkM + '\'' +
                    ", publish='" + publish + '\'' +
                    ", introduction='" + introduction + '\'' +
                    ", count='" + count + '\'' +
                    ", commentUrl='" + commentUrl + '\'' +
                    ", commentUrlFocus='" + commentUrlFocus + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id goes first as an int and the remaining ten strings follow. The constructor below
            // relies on this exact order.
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.source);
            dest.writeString(this.image);
            dest.writeString(this.duration);
            dest.writeString(this.linkM);
            dest.writeString(this.publish);
            dest.writeString(this.introduction);
            dest.writeString(this.count);
            dest.writeString(this.commentUrl);
            dest.writeString(this.commentUrlFocus);
        }

        public ListEntity() {
        }

        /**
         * Mirrors writeToParcel one step at a time. Inserting a field in one method but not the
         * other shifts every later read.
         */
        protected ListEntity(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.source = in.readString();
            this.image = in.readString();
            this.duration = in.readString();
            this.linkM = in.readString();
            this.publish = in.readString();
            this.introduction = in.readString();
            this.count = in.readString();
            this.commentUrl = in.readString();
            this.commentUrlFocus = in.readString();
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
