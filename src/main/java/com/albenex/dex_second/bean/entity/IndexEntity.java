/*
 * Models an index response as a tree of Serializable beans. A top-level status and notice wrap an
 * InfoEntity, which holds the focus, recommend and banner lists, the floatadv and quit settings, a
 * personal headline block and paging numbers. Each recommend section carries its own item list,
 * plus actor lists, hot-category and change-category lists. The category entries point to
 * LongValueEntity and ShortValueEntity values. Most getters return the stored reference as it is,
 * but a few change state when read: an item list can be reshuffled, and missing ids or strings are
 * replaced by defaults that stay in the field. Only the item bean, ListEntity, can also travel in
 * a Parcel.
 */
package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.bean.HotEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.headline.HeadlinePersonalEntity;
import com.albenex.util.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class IndexEntity implements Serializable{
    /**
     * Values a caller can compare getStatus() against. Status is kept as text, so the check is a
     * string match such as STATUS_OK.equals(status), not a numeric comparison.
     */
    public static final String STATUS_OK = "200";
    public static final String STATUS_ERROR = "404";
    /**
     * Status and notice are kept as raw strings. getStatus returns null when no status was filled
     * in.
     */
    private String status;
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


    /**
     * Payload of the response. The getters hand out the stored lists and objects directly, so a
     * change made through one caller's reference is seen by every other holder of this object.
     */
    public static class InfoEntity implements Serializable {

        private List<FocusEntity> focus;

        private List<RecommendEntity> recommend;

        //浮层广告
        private FloatEntity floatadv;

        private QuitEntity quit;

        public List<FocusEntity> getFocus() {
            return focus;
        }

        public List<RecommendEntity> getRecommend() {
            return recommend;
        }

        public FloatEntity getFloatadv() {
            return floatadv;
        }

        public QuitEntity getQuit() {
            return quit;
        }

        private List<BannerEntity> banner;

        public List<BannerEntity> getBanner() {
            return banner;
        }

        private HeadlinePersonalEntity hl_personal;


        //分页用到
        private int page;
        /**
         * page and pagesize are plain ints, so they read as 0 when they were never filled in.
         */
        private int pagesize;
        /**
         * Public and without a getter, unlike the private fields around it, so callers read and
         * assign it directly.
         */
        public MainCategoryEntity.InfoBean.CategoryBean.FilterBean filterBean;

        public int getPage() {
            return page;
        }

        public int getPagesize() {
            return pagesize;
        }

        public HeadlinePersonalEntity getHl_personal() {
            return hl_personal;
        }

        /**
         * Holds an is_use int, a url, two button labels and an image. The fields are public and
         * also have getters, so both routes reach the same values, and setImage lets a caller
         * replace the image after loading.
         */
        public static class QuitEntity implements Serializable{
            public int is_use;

            public String url;
            public String quit_button;
            public String goto_button;
            public String image;

            public String getUrl() {
                return url;
            }

            public String getQuit_button() {
                return quit_button;
            }

            public String getGoto_button() {
                return goto_button;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getIs_use() {
                return is_use;
            }
        }

        /**
         * Holds an is_use int, an int width and height, an image and a url. The fields are public
         * as well as having getters, and setUrl lets a caller swap the url.
         */
        public static class FloatEntity implements Serializable {
            public int is_use;

            public int width;
            public int height;
            public String image;
            public String url;

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIs_use() {
                return is_use;
            }
        }



        /**
         * One section of the recommend list: a name, count and floor, the section's item list,
         * optional actor, hot-category and change-category lists, and several flags stored as
         * strings. hl_hots, access_token and the min and max behot times belong to the section, so
         * a caller paging one section reads them here and not from InfoEntity.
         */
        public static class RecommendEntity implements Serializable {

            private String name;
            private String num;
            private String floor;

            public String getFloor() {
                return floor;
            }
            private List<ListEntity> list;
            private List<ActorEntity> actor;
            private List<HotCateEntity> hot_cate;
            private String hot_cate_icon;
            private List<ChangeCateEntity> change_cate;
            /**
             * These flags are strings, not booleans. getList compares is_rand with "1", so any
             * other value, including null, "0" or "true", counts as off.
             */
            private String is_headline;
            private String is_show_title;
            private String is_rand;

            private String py;

            public String getPy() {
                return py;
            }

            public String getName() {
                return name;
            }

            public List<ListEntity> getList() {
                // When is_rand is "1", this shuffles the stored list in place on every call. Two
                // calls on [A, B, C] can return [B, C, A] and then [C, A, B], and any other code
                // holding the same list sees the new order. Call it once per display pass and keep
                // the result if a stable order is needed. A null list is returned as null without
                // shuffling.
                if (list!=null&&"1".equals(is_rand)){
                        Collections.shuffle(list);
                }
                return list;
            }

            public List<ActorEntity> getActor() {
                return actor;
            }

            public List<HotCateEntity> getHot_cate() {
                return hot_cate;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getHot_cate_icon() {
                return hot_cate_icon;
            }

            public List<ChangeCateEntity> getChange_cate() {
                return change_cate;
            }

            public String getIs_headline() {
                return is_headline;
            }

            public String getIs_show_title() {
                return is_show_title;
            }

            public String getIs_rand() {
                return is_rand;
            }


            private List<HotEntity> hl_hots;

            public List<HotEntity> getHl_hots() {
                return hl_hots;
            }

            private String access_token;

            public String getAccess_token() {
                return access_token;
            }

            //pull and  load more time
            private String min_behot_time;
            private String max_behot_time;

            public String getMin_behot_time() {
                return min_behot_time;
            }

            public String getMax_behot_time() {
                return max_behot_time;
            }

            /**
             * A single item within a section. Unlike its neighbours, it is both Parcelable and
             * Serializable, so it can go into a Bundle either way. The Parcel form writes 34
             * values in the order set by writeToParcel.
             */
            public static class ListEntity implements Parcelable,Serializable {
                private String score;
                private String pic;
                private String tag_name;
                private String player_url;
                private String url;
                private String id;
                private String pic_type;
                private String title;
                private String is_detail;
                private String source;
                private String description;
                private String latest;
                private String media;
                private String catch_type;
                private String is_custom;
                private String old_tvid;
                private String hd;
                // 发布时间
                private String publish;
                private String yb;
                private String discount;

                private String isPay;
                private String name;
                private String icon;
                private String tips;
                private String flag;

                /**
                 * headline and headline_ad are nested beans sent with writeParcelable, so their
                 * own classes write and read their part of the Parcel.
                 */
                private HeadLineEntity headline;
                private String headline_type;

                private ItemEntity headline_ad;
                private String platform_type;
                private String red_message;
                private String is_activity;

                public String getFlag() {
                    return flag;
                }

                public String getTips() {
                    return tips;
                }

                public String getIcon() {
                    return icon;
                }

                public String getName() {
                    return name;
                }

                public String getIsPay() {
                    return isPay;
                }

                public String getYb() {
                    return yb;
                }

                public String getDiscount() {
                    return discount;
                }

                public String getPublish() {
                    return publish;
                }

                public String getHd() {
                    return hd;
                }

                public String getOld_tvid() {
                    // A null or empty old_tvid comes back as "", and the field keeps that value,
                    // so later reads and parcelling see "" as well.
                    if (StringUtils.isNullOrEmpty(old_tvid))
                        old_tvid = "";
                    return old_tvid;
                }

                public String getIs_custom() {
                    return is_custom;
                }

                public String getScore() {
                    return score;
                }

                public String getPic() {
                    return pic;
                }

                public String getTag_name() {
                    return tag_name;
                }

                public String getPlayer_url() {
                    return player_url;
                }

                public String getUrl() {
                    return url;
                }

                public String getId() {
                    // A missing id is replaced by the string "-1" and stored. After the first call
                    // the field is no longer empty, and a later writeToParcel sends "-1" too, so
                    // callers check for "-1" rather than null.
                    if (StringUtils.isNullOrEmpty(id)){
                        id = "-1";
                    }
                    return id;
                }

                public String getPic_type() {
                    return pic_type;
                }

                public String getTitle() {
                    return title;
                }

                public String getIs_detail() {
                    return is_detail;
                }

                public String getSource() {
                    return source;
                }

                public String getDescription() {
                    return description;
                }

                public String getLatest() {
                    return latest;
                }

                public String getMedia() {
                    return media;
                }

                public String getCatch_type() {
                    return catch_type;
                }

                public String getRed_message() {
                    return red_message;
                }

                public String getIs_activity() {
                    return is_activity;
                }

                public HeadLineEntity getHeadline() {
                    return headline;
                }

                public String getHeadline_type() {
                    return headline_type;
                }

                public ItemEntity getHeadline_ad() {
                    return headline_ad;
                }

                /**
                 * Set only through setShowClose and carried through the Parcel as one byte.
                 */
                private boolean showClose;

                public boolean isShowClose() {
                    return showClose;
                }

                public void setShowClose(boolean showClose) {
                    this.showClose = showClose;
                }

                public String getPlatform_type() {
                    return platform_type;
                }

                public void setPlatform_type(String platform_type) {
                    this.platform_type = platform_type;
                }

                /**
                 * is_qcloud is an int, so it reads as 0 when never filled in. It is parcelled with
                 * writeInt, just before qcloud_source.
                 */
                private int is_qcloud;
                private String qcloud_source;

                public String getQcloud_source() {
                    return qcloud_source;
                }

                public int getIs_qcloud() {
                    return is_qcloud;
                }



                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes every field in one fixed sequence that the Parcel constructor reads back.
                 * A field added here must be read at the matching point there, or each later value
                 * lands in the wrong field.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.score);
                    dest.writeString(this.pic);
                    dest.writeString(this.tag_name);
                    dest.writeString(this.player_url);
                    dest.writeString(this.url);
                    dest.writeString(this.id);
                    dest.writeString(this.pic_type);
                    dest.writeString(this.title);
                    dest.writeString(this.is_detail);
                    dest.writeString(this.source);
                    dest.writeString(this.description);
                    dest.writeString(this.latest);
                    dest.writeString(this.media);
                    dest.writeString(this.catch_type);
                    dest.writeString(this.is_custom);
                    dest.writeString(this.old_tvid);
                    dest.writeString(this.hd);
                    dest.writeString(this.publish);
                    dest.writeString(this.yb);
                    dest.writeString(this.discount);
                    dest.writeString(this.isPay);
                    dest.writeString(this.name);
                    dest.writeString(this.icon);
                    dest.writeString(this.tips);
                    dest.writeString(this.flag);
                    dest.writeParcelable(this.headline, flags);
                    dest.writeString(this.headline_type);
                    dest.writeParcelable(this.headline_ad, flags);
                    dest.writeString(this.platform_type);
                    // showClose travels as the byte 1 or 0, and the reader treats any non-zero
                    // byte as true.
                    dest.writeByte(this.showClose ? (byte) 1 : (byte) 0);
                    dest.writeString(this.red_message);
                    dest.writeString(this.is_activity);
                    dest.writeInt(this.is_qcloud);
                    dest.writeString(this.qcloud_source);
                }

                public ListEntity() {
                }

                protected ListEntity(Parcel in) {
                    this.score = in.readString();
                    this.pic = in.readString();
                    this.tag_name = in.readString();
                    this.player_url = in.readString();
                    this.url = in.readString();
                    this.id = in.readString();
                    this.pic_type = in.readString();
                    this.title = in.readString();
                    this.is_detail = in.readString();
                    this.source = in.readString();
                    this.description = in.readString();
                    this.latest = in.readString();
                    this.media = in.readString();
                    this.catch_type = in.readString();
                    this.is_custom = in.readString();
                    this.old_tvid = in.readString();
                    this.hd = in.readString();
                    this.publish = in.readString();
                    this.yb = in.readString();
                    this.discount = in.readString();
                    this.isPay = in.readString();
                    this.name = in.readString();
                    this.icon = in.readString();
                    this.tips = in.readString();
                    this.flag = in.readString();
                    // The nested types' class loaders are passed so that readParcelable can find
                    // their CREATOR fields when rebuilding headline and headline_ad.
                    this.headline = in.readParcelable(HeadLineEntity.class.getClassLoader());
                    this.headline_type = in.readString();
                    this.headline_ad = in.readParcelable(ItemEntity.class.getClassLoader());
                    this.platform_type = in.readString();
                    this.showClose = in.readByte() != 0;
                    this.red_message = in.readString();
                    this.is_activity = in.readString();
                    this.is_qcloud = in.readInt();
                    this.qcloud_source = in.readString();
                }

                /**
                 * Used by Parcel readers such as readParcelable or createTypedArrayList to rebuild
                 * items. newArray supplies typed arrays for the same purpose.
                 */
                public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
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

            /**
             * Has string fields like an item's but is Serializable only, so it cannot go through a
             * Parcel the way ListEntity does. Its getters return values unchanged.
             */
            public static class ActorEntity implements Serializable {

                private String id;
                private String icon;
                private String title;
                private String media;
                private String latest;
                private String description;
                private String catch_type;
                private String tag_name;
                private String url;
                private String pic_type;
                private String pic;
                private String score;

                public String getId() {
                    return id;
                }

                public String getMedia() {
                    return media;
                }

                public String getCatch_type() {
                    return catch_type;
                }

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public String getUrl() {
                    return url;
                }

                public String getPic() {
                    return pic;
                }


                public String getTag_name() {
                    return tag_name;
                }

                public String getLatest() {
                    return latest;
                }


                public String getScore() {
                    return score;
                }

            }

            /**
             * Entry of a section's change_cate list: a change string, type, name and value
             * strings, and two nested value objects.
             */
            public static class ChangeCateEntity implements Serializable {
                private String change;
                private String type;
                private String name;
                private String value;
                private LongValueEntity longValue;
                private ShortValueEntity shortValue;

                public String getChange() {
                    // Returns "" instead of a missing value and stores it, so string comparisons
                    // on the result need no null check.
                    if (StringUtils.isNullOrEmpty(change)){
                        change = "";
                    }
                    return change;
                }

                public String getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public LongValueEntity getLongValue() {
                    return longValue;
                }

                public ShortValueEntity getShortValue() {
                    return shortValue;
                }
            }

            /**
             * Same shape as ChangeCateEntity, but without the change field and its defaulting
             * getter.
             */
            public static class HotCateEntity implements Serializable {

                private String name;
                private String type;
                private String value;
                private LongValueEntity longValue;
                private ShortValueEntity shortValue;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public LongValueEntity getLongValue() {
                    return longValue;
                }

                public ShortValueEntity getShortValue() {
                    return shortValue;
                }
            }

            /**
             * Holds a name, sv and svid. ChangeCateEntity and HotCateEntity both reference this
             * type through their shortValue field.
             */
            public static class ShortValueEntity implements Serializable {


                private String name;
                private String sv;
                private String svid;


                public String getName() {
                    return name;
                }

                public String getSv() {
                    return sv;
                }

                public String getSvid() {
                    return svid;
                }
            }

            /**
             * Holds name, year, cate, source, dist and state strings, and each of the last five is
             * paired with a field carrying the py suffix. Only source and sourcepy have setters,
             * so those two are the ones a caller can change after loading.
             */
            public static class LongValueEntity implements Serializable {

                private String name;
                private String year;
                private String cate;
                private String source;
                private String dist;
                private String state;
                private String yearpy;
                private String catepy;
                private String sourcepy;
                private String distpy;
                private String statepy;

                public String getSource() {
                    return source;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                public String getSourcepy() {
                    return sourcepy;
                }

                public void setSourcepy(String sourcepy) {
                    this.sourcepy = sourcepy;
                }

                public String getName() {
                    return name;
                }

                public String getYear() {
                    return year;
                }

                public String getCate() {
                    return cate;
                }

                public String getDist() {
                    return dist;
                }

                public String getState() {
                    return state;
                }

                public String getYearpy() {
                    return yearpy;
                }

                public String getCatepy() {
                    return catepy;
                }


                public String getDistpy() {
                    return distpy;
                }

                public String getStatepy() {
                    return statepy;
                }
            }
        }

        /**
         * Entry of the focus list. Its id is an int, unlike ListEntity's String id, so code moving
         * values between the two needs a conversion. ads holds a nested ItemEntity and is null
         * when absent.
         */
        public static class FocusEntity implements Serializable {
            private String media;
            private int id;
            private String title;
            private String description;
            private String source;
            private String latest;
            private String url;
            private String catch_type;
            private String pic_type;
            private String pic;
            private String score;
            private String tag_name;
            private String is_detail;
            private String hd;
            private String preview_episode;
            private String flag;
            private String tips;

            private ItemEntity ads;

            /**
             * The only setter in this class, letting a caller replace the tag after loading.
             */
            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }

            public String getTips() {
                return tips;
            }

            public String getFlag() {
                return flag;
            }

            public String getHd() {
                return hd;
            }

            public String getIs_detail() {
                return is_detail;
            }

            public int getId() {
                return id;
            }

            public String getPic_type() {
                return pic_type;
            }

            public String getPreview_episode() {
                return preview_episode;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public String getDescription() {
                return description;
            }

            public String getScore() {
                return score;
            }

            public String getPic() {
                return pic;
            }

            public String getLatest() {
                return latest;
            }

            public String getTag_name() {
                return tag_name;
            }

            public String getMedia() {
                return media;
            }

            public String getUrl() {
                return url;
            }

            public String getCatch_type() {
                return catch_type;
            }

            public ItemEntity getAds() {
                return ads;
            }
        }

        /**
         * Entry of the banner list with an int order_num, display text, an icon and several flags
         * stored as strings.
         */
        public static class BannerEntity implements Serializable {

            /**
             * Prints every field except localIconId, so log output does not show an icon id set
             * through setLocalIconId.
             */
            @Override
            public String toString() {
                return "BannerEntity{" +
                        "order_num='" + order_num + '\'' +
                        ", py='" + py + '\'' +
                        ", is_show='" + is_show + '\'' +
                        ", name='" + name + '\'' +
                        ", icon='" + icon + '\'' +
                        ", channel='" + channel + '\'' +
                        ", search='" + search + '\'' +
                        ", is_recommend='" + is_recommend + '\'' +
                        ", isChecked='" + isChecked + '\'' +
                        ", isDownloadVip='" + isDownloadVip + '\'' +
                        '}';
            }

            private int order_num;
            private String py;
            private String is_show;
            private String name;
            private String icon;
            /**
             * An int icon id kept alongside the string icon. It stays 0 unless setLocalIconId is
             * called.
             */
            private int localIconId;


            private String channel;
            private String search;
            private String is_recommend;
            /**
             * isChecked and isDownloadVip are strings, not booleans, so read them by comparing
             * text.
             */
            private String isChecked;
            private String isDownloadVip;

            public String getChannel() {
                return channel;
            }

            public String getSearch() {
                return search;
            }

            public String getIs_recommend() {
                return is_recommend;
            }

            public String getIsChecked() {
                return isChecked;
            }

            public String getIsDownloadVip() {
                return isDownloadVip;
            }

            public int getOrder_num() {
                return order_num;
            }

            public String getPy() {
                return py;
            }

            public String getIs_show() {
                return is_show;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getLocalIconId() {
                return localIconId;
            }

            public void setLocalIconId(int localIconId) {
                this.localIconId = localIconId;
            }
        }
    }

}
