package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.dex_second.bean.template.HotCateEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response with getters only; inside this code its fields are assigned only by the
 * Parcel constructor.
 */
public class MainCategoryEntity implements Parcelable, Serializable {

    private String status;
    private String notice;
    private InfoBean info;

    public MainCategoryEntity() {
    }

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        // Zero because none of these beans hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.notice);
        // info goes in as a Serializable, not through InfoBean.writeToParcel, so the whole
        // InfoBean graph, including the category list and any filter contents, is written with
        // Java serialization.
        dest.writeSerializable(this.info);
    }

    /**
     * Reads status, notice, then info, the same order writeToParcel used; reordering one side
     * alone would put values into the wrong fields.
     */
    protected MainCategoryEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        // The cast holds as long as writeToParcel above is what wrote the parcel, since it always
        // writes an InfoBean or null there.
        this.info = (InfoBean) in.readSerializable();
    }

    /**
     * Android looks this static field up by the name CREATOR to rebuild the object from a parcel;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<MainCategoryEntity> CREATOR = new Creator<MainCategoryEntity>() {
        @Override
        public MainCategoryEntity createFromParcel(Parcel source) {
            return new MainCategoryEntity(source);
        }

        @Override
        public MainCategoryEntity[] newArray(int size) {
            return new MainCategoryEntity[size];
        }
    };

    public static class InfoBean implements Parcelable,Serializable {

        private FloatadvBean floatadv;
        private QuitBean quit;

        public String getCopyright() {
            return copyright;
        }

        private String copyright;

        public FloatadvBean getFloatadv() {
            return floatadv;
        }

        public QuitBean getQuit() {
            return quit;
        }

        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public InfoBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the class name before the fields, so a null floatadv or quit
            // is written as a null marker and comes back as null.
            dest.writeParcelable(this.floatadv, flags);
            dest.writeParcelable(this.quit, flags);
            // writeTypedList writes a count followed by each CategoryBean's fields without class
            // names; a null list is written as count -1.
            dest.writeTypedList(this.category);
            dest.writeString(this.copyright);
        }

        protected InfoBean(Parcel in) {
            // The class loader lets readParcelable resolve the class name that writeParcelable
            // stored.
            this.floatadv = in.readParcelable(FloatadvBean.class.getClassLoader());
            this.quit = in.readParcelable(QuitBean.class.getClassLoader());
            // createTypedArrayList uses CategoryBean.CREATOR to rebuild each element and returns
            // null when the list was written as null, so category can be null after a round trip.
            this.category = in.createTypedArrayList(CategoryBean.CREATOR);
            this.copyright = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        /**
         * Settings for a quit dialog: an image, two button texts, a URL and an is_use int.
         */
        public static class QuitBean implements Parcelable,Serializable {

            private String image;
            private String quit_button;
            private String goto_button;
            private String url;
            private int is_use;


            public String getImage() {
                return image;
            }

            public String getQuit_button() {
                return quit_button;
            }

            public String getGoto_button() {
                return goto_button;
            }

            public String getUrl() {
                return url;
            }

            public int getIs_use() {
                return is_use;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.image);
                dest.writeString(this.quit_button);
                dest.writeString(this.goto_button);
                dest.writeString(this.url);
                // is_use follows the four strings, and the constructor reads it last to match.
                dest.writeInt(this.is_use);
            }

            public QuitBean() {
            }

            protected QuitBean(Parcel in) {
                this.image = in.readString();
                this.quit_button = in.readString();
                this.goto_button = in.readString();
                this.url = in.readString();
                this.is_use = in.readInt();
            }

            public static final Creator<QuitBean> CREATOR = new Creator<QuitBean>() {
                @Override
                public QuitBean createFromParcel(Parcel source) {
                    return new QuitBean(source);
                }

                @Override
                public QuitBean[] newArray(int size) {
                    return new QuitBean[size];
                }
            };
        }

        /**
         * Floating advertisement settings: image and url strings plus is_use, width and height
         * ints.
         */
        public static class FloatadvBean implements Parcelable,Serializable {

            private String image;
            private String url;
            private int is_use;
            private int width;
            private int height;
            public String type;

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public int getIs_use() {
                return is_use;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.image);
                dest.writeString(this.url);
                dest.writeInt(this.is_use);
                dest.writeInt(this.width);
                dest.writeInt(this.height);
            }

            public FloatadvBean() {
            }

            protected FloatadvBean(Parcel in) {
                this.image = in.readString();
                this.url = in.readString();
                this.is_use = in.readInt();
                this.width = in.readInt();
                this.height = in.readInt();
            }

            public static final Creator<FloatadvBean> CREATOR = new Creator<FloatadvBean>() {
                @Override
                public FloatadvBean createFromParcel(Parcel source) {
                    return new FloatadvBean(source);
                }

                @Override
                public FloatadvBean[] newArray(int size) {
                    return new FloatadvBean[size];
                }
            };
        }

        /**
         * One category entry: nine string fields plus an optional FilterBean; name is the only
         * field with a setter.
         */
        public static class CategoryBean implements Parcelable,Serializable {

            private String orderNum;
            private String name;

            public String getOrderNum() {
                return orderNum;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCate() {
                return cate;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order on the wire is orderNum, name, cate, type, search, link, ztId, third_id,
                // isNew, filter; adding a field means adding it at the same position here and in
                // the constructor.
                dest.writeString(this.orderNum);
                dest.writeString(this.name);
                dest.writeString(this.cate);
                dest.writeString(this.type);
                dest.writeString(this.search);
                dest.writeString(this.link);
                dest.writeString(this.ztId);
                dest.writeString(this.third_id);
                dest.writeString(this.isNew);
                dest.writeParcelable(this.filter, flags);
            }

            public CategoryBean() {
            }

            protected CategoryBean(Parcel in) {
                this.orderNum = in.readString();
                this.name = in.readString();
                this.cate = in.readString();
                this.type = in.readString();
                this.search = in.readString();
                this.link = in.readString();
                this.ztId = in.readString();
                this.third_id = in.readString();
                this.isNew = in.readString();
                this.filter = in.readParcelable(FilterBean.class.getClassLoader());
            }

            public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
                @Override
                public CategoryBean createFromParcel(Parcel source) {
                    return new CategoryBean(source);
                }

                @Override
                public CategoryBean[] newArray(int size) {
                    return new CategoryBean[size];
                }
            };

            public String getType() {
                return type;
            }

            public String getSearch() {
                return search;
            }

            public String getThird_id() {
                return third_id;
            }

            public String getLink() {
                return link;
            }

            public String getZtId() {
                return ztId;
            }

            public String getIsNew() {
                return isNew;
            }

            public FilterBean getFilter() {
                return filter;
            }

            /**
             * Declared after the accessors and Creator, but parcelled between name and filter in
             * the order listed in writeToParcel.
             */
            private String cate;
            private String type;
            private String search;
            private String link;
            private String ztId;
            private String third_id;
            private String isNew;
            private FilterBean filter;

            /**
             * Filter attached to a category: a num string and a list of HotCateEntity items,
             * parcelled as a generic list.
             */
            public static class FilterBean implements Parcelable,Serializable {

                private String num;

                public List<HotCateEntity> getContent() {
                    return content;
                }

                public void setContent(List<HotCateEntity> content) {
                    this.content = content;
                }

                private List<HotCateEntity> content;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.num);
                    // writeList writes each element as a tagged value, so no CREATOR is passed
                    // here, unlike writeTypedList.
                    dest.writeList(this.content);
                }

                public String getNum() {
                    return num;
                }

                public FilterBean() {
                }

                protected FilterBean(Parcel in) {
                    this.num = in.readString();
                    // readList appends into the list it is given, so content must exist first;
                    // content is therefore never null after reading, and a list written as null
                    // comes back empty.
                    this.content = new ArrayList<>();
                    // HotCateEntity's class loader is used to resolve element classes named in the
                    // parcel.
                    in.readList(content,HotCateEntity.class.getClassLoader());
                }

                public static final Creator<FilterBean> CREATOR = new Creator<FilterBean>() {
                    @Override
                    public FilterBean createFromParcel(Parcel source) {
                        return new FilterBean(source);
                    }

                    @Override
                    public FilterBean[] newArray(int size) {
                        return new FilterBean[size];
                    }
                };
            }
        }
    }

}
