/*
 * Holds a small-video list response: status and notice plus an InfoBean with author fields,
 * counters, two locally kept ints (position and page) and a list of ListsBean items. InfoBean and
 * its nested beans are Parcelable, each pairing writeToParcel with a protected Parcel constructor
 * that reads the same fields in the same order; the outer class is a plain holder. ListsBean also
 * keeps mutable per-item state: a like flag with addLike and decreaseLike adjusting the like
 * count, a share count bumped by addShare, and a slot for ad data. getTotal_thumbup_count formats
 * large like totals in units of ten thousand with a w suffix.
 */
package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.albenex.dex_second.bean.AdDataEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Not Parcelable itself; only InfoBean and the beans inside it can be put into a parcel.
 */
public class SmallVideoListEntity {

    private String status;
    private String notice;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean implements Parcelable {

        private String aid;
        private String name;
        private String img;
        private String fans;
        private String total_thumbup_count;
        private String total;
        private ArrayList<ListsBean> lists;
        private int position; //本地记录点赞的地 0
        private int page; // 本地记录 0

        protected InfoBean(Parcel in) {
            // lists is first in both the read and the write; createTypedArrayList returns null if
            // the list was written as null.
            lists = in.createTypedArrayList(ListsBean.CREATOR);
            aid = in.readString();
            name = in.readString();
            img = in.readString();
            fans = in.readString();
            total_thumbup_count = in.readString();
            total = in.readString();
            position = in.readInt();
            page = in.readInt();
        }

        /**
         * Android looks this up by name to rebuild an InfoBean from a parcel.
         */
        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel in) {
                return new InfoBean(in);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(lists);
            dest.writeString(aid);
            dest.writeString(name);
            dest.writeString(img);
            dest.writeString(fans);
            dest.writeString(total_thumbup_count);
            dest.writeString(total);
            // position and page come last, after the six strings, and the constructor reads them
            // in that order.
            dest.writeInt(position);
            dest.writeInt(page);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Leaves lists null and position and page at 0.
         */
        public InfoBean() {
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        /**
         * Parses the stored count and, from 10000 up, shows it in units of ten thousand. The
         * thousands digit is data / 1000 % 10; when it is 0 the integer quotient is returned,
         * otherwise one decimal place. For 12345 the digit is 2, 12345 / 10000f is 1.2345, and the
         * result is 1.2w; for 10500 the digit is 0 and the result is 1w; 9999 is returned
         * unchanged.
         */
        public String getTotal_thumbup_count() {
            try {
                int data = Integer.parseInt(total_thumbup_count);
                if (data >= 10000) {
                    int thousand = data / 1000 % 10;
                    if (thousand == 0) {
                        return data / 10000 + "w";
                    }
                    // #.0 keeps one fractional digit, rounded with DecimalFormat's default
                    // HALF_EVEN mode.
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    double aa = data / 10000f;
                    return decimalFormat.format(aa) + "w";
                } else {
                    return total_thumbup_count;
                }
            } catch (Exception e) {
                return total_thumbup_count;
            }
        }

        public void setTotal_thumbup_count(String total_thumbup_count) {
            this.total_thumbup_count = total_thumbup_count;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public ArrayList<ListsBean> getLists() {
            return lists;
        }

        /**
         * The argument is cast to ArrayList, so callers must pass an ArrayList or null; any other
         * List implementation throws ClassCastException here.
         */
        public void setLists(List<ListsBean> lists) {
            this.lists = (ArrayList<ListsBean>) lists;
        }

        /**
         * One list item: ids, title, cover and video paths, like and share counts kept as strings,
         * author fields, an item_type, a tab, an optional PositiveBean, and local state for likes
         * and ads.
         */
        public static class ListsBean implements Parcelable {

            private String id;
            private String title;
            private String cloud_image_path;
            private String thumbup_count;
            private String share_count;
            private String cloud_video_path;
            private String aid;
            private int item_type;
            private String name;
            private String img;
            private String vid;
            private String tab; // tab
            /**
             * 播放 黄金位
             */
            private PositiveBean positive;

            public boolean isInitAd() {
                return isInitAd;
            }

            public void setInitAd(boolean initAd) {
                isInitAd = initAd;
            }

            /**
             * 是否初始化广告
             */
            private boolean isInitAd;

            /**
             * 正式广告数据
             */
            private AdDataEntity mAdEntity;

            /**
             * mAdEntity is not written by writeToParcel, so a ListsBean rebuilt from a parcel has
             * it null while isInitAd keeps its value.
             */
            public AdDataEntity getmAdEntity() {
                return mAdEntity;
            }

            public void setmAdEntity(AdDataEntity mAdEntity) {
                this.mAdEntity = mAdEntity;
            }


            /**
             * is_like_select
             * 1  已经点过赞
             *
             */
            private String is_like_select = "0";

            /**
             * Falls back to id when vid is null or empty, so callers get one identifier either
             * way.
             */
            public String getVid() {
                if (TextUtils.isEmpty(vid)) {
                    return id;
                }
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public String getTab() {
                return tab;
            }

            public void setTab(String tab) {
                this.tab = tab;
            }

            public int getItem_type() {
                return item_type;
            }

            public void setItem_type(int item_type) {
                this.item_type = item_type;
            }

            /**
             * Treats null or an empty string as 0, so the like checks below never see an empty
             * state.
             */
            public String getIsLikeSelect() {
                if(TextUtils.isEmpty(is_like_select)){
                    return "0";
                }
                return is_like_select;
            }

            public void setIsLikeSelect(String is_like_select) {
                this.is_like_select = is_like_select;
            }



            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCloud_image_path() {
                return cloud_image_path;
            }

            public void setCloud_image_path(String cloud_image_path) {
                this.cloud_image_path = cloud_image_path;
            }

            public String getThumbup_count() {
                return thumbup_count;
            }

            public void setThumbup_count(String thumbup_count) {
                this.thumbup_count = thumbup_count;
            }

            public String getShare_count() {
                return share_count;
            }

            public void setShare_count(String share_count) {
                this.share_count = share_count;
            }

            public String getCloud_video_path() {
                return cloud_video_path;
            }

            public void setCloud_video_path(String cloud_video_path) {
                this.cloud_video_path = cloud_video_path;
            }

            public String getAid() {
                return aid;
            }

            public void setAid(String aid) {
                this.aid = aid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public PositiveBean getPositive() {
                return positive;
            }

            public void setPositive(PositiveBean positive) {
                this.positive = positive;
            }


            /**
             * A new item starts with is_like_select at 0 and isInitAd false; every other field is
             * null or 0.
             */
            public ListsBean() {
            }


            protected ListsBean(Parcel in) {
                // item_type is the first value on the wire even though it is declared later;
                // writeToParcel also writes it first.
                item_type = in.readInt();
                id = in.readString();
                title = in.readString();
                cloud_image_path = in.readString();
                thumbup_count = in.readString();
                share_count = in.readString();
                cloud_video_path = in.readString();
                aid = in.readString();
                name = in.readString();
                img = in.readString();
                vid = in.readString();
                tab = in.readString();
                positive = in.readParcelable(PositiveBean.class.getClassLoader());
                // The boolean travels as a byte: 1 for true and 0 for false, and any nonzero byte
                // reads back as true.
                isInitAd = in.readByte() != 0;
                // If null was written, it comes back null here, and getIsLikeSelect then reports
                // 0.
                is_like_select = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(item_type);
                dest.writeString(id);
                dest.writeString(title);
                dest.writeString(cloud_image_path);
                dest.writeString(thumbup_count);
                dest.writeString(share_count);
                dest.writeString(cloud_video_path);
                dest.writeString(aid);
                dest.writeString(name);
                dest.writeString(img);
                dest.writeString(vid);
                dest.writeString(tab);
                // Written with its class name so readParcelable can rebuild it, or as a null
                // marker when there is no positive.
                dest.writeParcelable(positive, flags);
                dest.writeByte((byte) (isInitAd ? 1 : 0));
                dest.writeString(is_like_select);
            }

            @Override
            public int describeContents() {
                return 0;
            }


            /**
             * 取消点赞
             */

            public void decreaseLike() {
                // Acts only when the flag is not 0, and does not change the flag itself, so call
                // it before setIsLikeSelect("0"); once the flag is reset the guard skips the
                // decrement. With a count of 7 and flag 1 the count becomes 6. A null or
                // non-numeric count makes parseInt throw, and the count is left unchanged.
                if (!"0".equals(getIsLikeSelect())) {
                    try {
                        int count = Integer.parseInt(thumbup_count);
                        setThumbup_count((count - 1) + "");
                    } catch (Exception e) {

                    }
                }
            }

            /**
             * 增加点赞
             */

            public void addLike() {
                // Increments unless the flag is already 1, so call it before setIsLikeSelect("1");
                // any other flag value lets the increment through. With a count of 7 and flag 0
                // the count becomes 8. As in decreaseLike, an unparsable count stays as it is.
                if (!"1".equals(getIsLikeSelect())) {
                    try {
                        int count = Integer.parseInt(thumbup_count);
                        setThumbup_count((count + 1) + "");
                    } catch (Exception e) {

                    }
                }
            }


            /**
             * 分享
             */
            public void addShare() {
                // Adds one on every call with no guard; a null or non-numeric share_count is left
                // as it is because the parse exception is caught and ignored.
                try {
                    int count = Integer.parseInt(share_count);
                    setShare_count((count + 1) + "");
                } catch (Exception e) {

                }
            }


            /**
             * Content attached to a list item: nine strings, all parcelled in declaration order.
             */
            public static class PositiveBean implements Parcelable {
                /**
                 * id
                 */
                private String id;
                /**
                 * desc : 描述
                 */
                private String desc;
                /**
                 * pic : 图片
                 */
                private String pic;
                /**
                 * type
                 */
                private String type;
                /**
                 * title : 标题
                 */
                private String title;
                /**
                 * url : 链接
                 */
                private String url;

                /**
                 * 云播放标记
                 */
                private String qcloud_source;
                /**
                 * 详情标识 --- 本地化增加
                 */
                private String is_detail;
                /**
                 * 走云 --- 本地化增加
                 */
                private String is_qcloud;



                public String getQcloud_source() {
                    return qcloud_source;
                }

                public void setQcloud_source(String qcloud_source) {
                    this.qcloud_source = qcloud_source;
                }

                public String getIs_detail() {
                    return is_detail;
                }

                public void setIs_detail(String is_detail) {
                    this.is_detail = is_detail;
                }

                public String getIs_qcloud() {
                    return is_qcloud;
                }

                public void setIs_qcloud(String is_qcloud) {
                    this.is_qcloud = is_qcloud;
                }


                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                /**
                 * PositiveBean has no public constructor, so outside this package and its
                 * subclasses it is created only through CREATOR from a parcel.
                 */
                protected PositiveBean(Parcel in) {
                    id = in.readString();
                    desc = in.readString();
                    pic = in.readString();
                    type = in.readString();
                    title = in.readString();
                    url = in.readString();
                    qcloud_source = in.readString();
                    is_detail = in.readString();
                    is_qcloud = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id);
                    dest.writeString(desc);
                    dest.writeString(pic);
                    dest.writeString(type);
                    dest.writeString(title);
                    dest.writeString(url);
                    dest.writeString(qcloud_source);
                    dest.writeString(is_detail);
                    dest.writeString(is_qcloud);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<PositiveBean> CREATOR = new Creator<PositiveBean>() {
                    @Override
                    public PositiveBean createFromParcel(Parcel in) {
                        return new PositiveBean(in);
                    }

                    @Override
                    public PositiveBean[] newArray(int size) {
                        return new PositiveBean[size];
                    }
                };
            }

            /**
             * Used by createTypedArrayList in InfoBean to rebuild each list element.
             */
            public static final Creator<ListsBean> CREATOR = new Creator<ListsBean>() {
                @Override
                public ListsBean createFromParcel(Parcel in) {
                    return new ListsBean(in);
                }

                @Override
                public ListsBean[] newArray(int size) {
                    return new ListsBean[size];
                }
            };
        }
    }
}
