/*
 * Models a filter-tab response with a status, a notice and an InfoEntity holding the option lists
 * a screen can filter by: category, district, year, state, station, source, short video and
 * recommended categories. Each option type is a small nested Parcelable; FilterTabItemEntity and
 * ShortVideoFilterEntity also carry a selection flag. The whole tree is parcelled top-down:
 * FilterTabEntity writes InfoEntity, which writes each list as a typed list, and each reading
 * constructor must consume values in the same order its writeToParcel produced them.
 * InfoEntity.is_filter() turns the raw is_filter string into a boolean, filling in "0" when the
 * string is missing.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 本地化的数据
 */
public class FilterTabEntity implements Parcelable {
    /***
     "status": "y",
         "notice": "这是我的测试数据",
         "info": {
         "channel": "calc_docu",
         "category": [{
         "py": "travel",
         "name": "旅游"
         }]
         }
     */


    private String status;
    /**
     * None of the three top-level fields has a setter; in the shown code only the Parcel
     * constructor assigns them, so getters can return null on an instance made with the
     * no-argument constructor.
     */
    private String notice;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoEntity getInfo() {
        return info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes status, notice, then info; writeParcelable also records info's class so
     * readParcelable can rebuild the nested type.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.status);
        parcel.writeString(this.notice);
        parcel.writeParcelable(this.info, i);
    }

    public FilterTabEntity() {
    }

    /**
     * Reads in the same order as writeToParcel; InfoEntity's class loader is passed so the nested
     * class can be found when unparcelling.
     */
    protected FilterTabEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        this.info = in.readParcelable(InfoEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<FilterTabEntity> CREATOR = new Parcelable.Creator<FilterTabEntity>() {
        @Override
        public FilterTabEntity createFromParcel(Parcel source) {
            return new FilterTabEntity(source);
        }

        @Override
        public FilterTabEntity[] newArray(int size) {
            return new FilterTabEntity[size];
        }
    };

    /**
     * Option lists for each filter dimension plus the is_filter switch; any list may be null when
     * it was absent, and getters return the lists themselves, so callers see and share any changes
     * made through them.
     */
    public static class InfoEntity implements Parcelable {
        private String channel;
        private List<FilterTabItemEntity> category;
        private List<FilterTabItemEntity> district;//地区
        private List<FilterTabItemEntity> year;//年代
        private List<FilterTabItemEntity> state;//周播,
        private List<CategoryRecommendEntity> category_recommend;
        private List<FilterTabItemEntity> station; //电视台
        private List<FilterTabItemEntity> source;//来源
        private List<ShortVideoFilterEntity> shortvideo; //短视频
        /**
         * Raw text form of the switch; is_filter() reads it and may overwrite it with "0".
         */
        private String is_filter;

        /**
         * Fills a null or empty value with "0" and stores it back in the field, then returns true
         * only for "0" or "0.0". Examples: null gives true and leaves the field as "0"; "1" or
         * "0.00" gives false. Because the field is overwritten, a later writeToParcel writes "0"
         * instead of null.
         */
        public boolean is_filter() {
            try {
                if (TextUtils.isEmpty(is_filter)) {
                    is_filter = "0";
                }
                return is_filter.equals("0") || is_filter.equals("0.0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public String getChannel() {
            return channel;
        }

        public List<FilterTabItemEntity> getCategory() {
            return category;
        }

        public List<FilterTabItemEntity> getDistrict() {
            return district;
        }

        public List<FilterTabItemEntity> getYear() {
            return year;
        }

        public List<FilterTabItemEntity> getState() {
            return state;
        }

        public List<CategoryRecommendEntity> getCategory_recommend() {
            return category_recommend;
        }

        public List<FilterTabItemEntity> getStation() {
            return station;
        }

        public List<FilterTabItemEntity> getSource() {
            return source;
        }

        public List<ShortVideoFilterEntity> getShortvideo() {
            return shortvideo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes category_recommend after source, not in declaration order; the Parcel constructor
         * below must keep this exact sequence. A null list is written as a null marker and comes
         * back as null, not as an empty list.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.channel);
            parcel.writeTypedList(this.category);
            parcel.writeTypedList(this.district);
            parcel.writeTypedList(this.year);
            parcel.writeTypedList(this.state);
            parcel.writeTypedList(this.station);
            parcel.writeTypedList(this.source);
            parcel.writeTypedList(this.category_recommend);
            parcel.writeTypedList(this.shortvideo);
            parcel.writeString(this.is_filter);
        }

        public InfoEntity() {
        }

        /**
         * Each list is rebuilt with the CREATOR of its element type, so changing a list's element
         * class means changing both this line and the matching writeTypedList call.
         */
        protected InfoEntity(Parcel in) {
            this.channel = in.readString();
            this.category = in.createTypedArrayList(FilterTabItemEntity.CREATOR);
            this.district = in.createTypedArrayList(FilterTabItemEntity.CREATOR);
            this.year = in.createTypedArrayList(FilterTabItemEntity.CREATOR);
            this.state = in.createTypedArrayList(FilterTabItemEntity.CREATOR);
            this.station = in.createTypedArrayList(FilterTabItemEntity.CREATOR);
            this.source = in.createTypedArrayList(FilterTabItemEntity.CREATOR);
            this.category_recommend = in.createTypedArrayList(CategoryRecommendEntity.CREATOR);
            this.shortvideo = in.createTypedArrayList(ShortVideoFilterEntity.CREATOR);
            this.is_filter = in.readString();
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

        /**
         * One selectable option: py is the code value, name is the label, and isSected records
         * whether the option is currently chosen.
         */
        public static class FilterTabItemEntity implements Parcelable {
            /***
             "py": "travel",
             "name": "旅游"
             */
            private String py;
            private String name;
            /**
             * Not part of the py/name payload above; starts false and is set only through
             * setSected or the Parcel constructor.
             */
            private boolean isSected;

            public String getPy() {
                return py;
            }


            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isSected() {
                return isSected;
            }

            public void setSected(boolean sected) {
                isSected = sected;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.py);
                parcel.writeString(this.name);
                // The flag is encoded as a single byte, 1 for true and 0 for false, since it is
                // written with writeByte.
                parcel.writeByte(this.isSected ? (byte) 1 : (byte) 0);
            }

            public FilterTabItemEntity() {
            }

            protected FilterTabItemEntity(Parcel in) {
                this.py = in.readString();
                this.name = in.readString();
                // Any nonzero byte reads back as true, so only 0 means unselected.
                this.isSected = in.readByte() != 0;
            }

            public static final Parcelable.Creator<FilterTabItemEntity> CREATOR = new Parcelable.Creator<FilterTabItemEntity>() {
                @Override
                public FilterTabItemEntity createFromParcel(Parcel source) {
                    return new FilterTabItemEntity(source);
                }

                @Override
                public FilterTabItemEntity[] newArray(int size) {
                    return new FilterTabItemEntity[size];
                }
            };
        }


        //短视频的筛选
        public static class ShortVideoFilterEntity implements Parcelable {
            /**
             * Fields are package-private, so classes in com.albenex.bean can set them directly.
             */
            String name;//": "bdsp",
            String type;//": "1",
            String id;//": "85",
            /**
             * Selection state alongside the name, type and id values; it starts false and, like
             * the other fields, is carried through a parcel.
             */
            boolean isSelected;


            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getId() {
                return id;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.name);
                parcel.writeString(this.type);
                parcel.writeString(this.id);
                // Same byte encoding as FilterTabItemEntity: 1 for selected, 0 otherwise.
                parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            }

            public ShortVideoFilterEntity() {
            }

            /**
             * Reads name, type, id, then the flag byte, matching writeToParcel; a mismatch would
             * shift the strings and misread the flag.
             */
            protected ShortVideoFilterEntity(Parcel in) {
                this.name = in.readString();
                this.type = in.readString();
                this.id = in.readString();
                this.isSelected = in.readByte() != 0;
            }

            public static final Parcelable.Creator<com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity> CREATOR = new Parcelable.Creator<com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity>() {
                @Override
                public com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity createFromParcel(Parcel source) {
                    return new com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity(source);
                }

                @Override
                public com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity[] newArray(int size) {
                    return new com.albenex.bean.FilterTabEntity.InfoEntity.ShortVideoFilterEntity[size];
                }
            };
        }


        // 首页推荐标签 筛选的数据
        // order_num: "6",
        //          name: "体育",
        //          cate: "sports",
        //          type: "sports",
        //          act: "movie",
        //          is_show: "1"
        public static class CategoryRecommendEntity implements Parcelable {
            /**
             * Every field, including order_num and is_show, is kept as a string; nothing here
             * parses them into numbers or booleans, so callers must do any conversion.
             */
            private String order_num;
            private String is_show;
            private String name;
            private String cate;
            private String type;
            private String act;

            public String getOrder_num() {
                return order_num;
            }

            public String getIs_show() {
                return is_show;
            }

            public String getName() {
                return name;
            }

            public String getCate() {
                return cate;
            }

            public String getType() {
                return type;
            }

            public String getAct() {
                return act;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // Order is order_num, is_show, name, cate, type, act; the Parcel constructor reads
                // the same six strings in that order.
                parcel.writeString(this.order_num);
                parcel.writeString(this.is_show);
                parcel.writeString(this.name);
                parcel.writeString(this.cate);
                parcel.writeString(this.type);
                parcel.writeString(this.act);
            }

            public CategoryRecommendEntity() {
            }

            protected CategoryRecommendEntity(Parcel in) {
                this.order_num = in.readString();
                this.is_show = in.readString();
                this.name = in.readString();
                this.cate = in.readString();
                this.type = in.readString();
                this.act = in.readString();
            }

            public static final Parcelable.Creator<CategoryRecommendEntity> CREATOR = new Parcelable.Creator<CategoryRecommendEntity>() {
                @Override
                public CategoryRecommendEntity createFromParcel(Parcel source) {
                    return new CategoryRecommendEntity(source);
                }

                @Override
                public CategoryRecommendEntity[] newArray(int size) {
                    return new CategoryRecommendEntity[size];
                }
            };
        }
    }
}
