/*
 * Holds the detail record of one video item as mostly public fields and nested Parcelable types,
 * and passes the whole tree between Android components through a Parcel. writeToParcel and the
 * protected Parcel constructor walk the same fields in the same order, and each nested class pairs
 * its own write and read the same way, so the two sequences must stay aligned. Several getters
 * normalise on read: they swap null or empty values for defaults and store the default back into
 * the field, so calling a getter can change the object. getTips builds its text from video_status
 * instead of only returning the stored value.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.dex_second.bean.details.PlayLinkEntity.YearListEntity;
import com.albenex.dex_second.bean.secondex.CommentEntity;
import com.albenex.util.StringUtils;

import java.util.ArrayList;

/**
 * Top-level detail record. Most fields are public and can be assigned directly, which skips the
 * defaulting done in the getters. The static CREATOR at the bottom rebuilds an instance from a
 * Parcel.
 */
public class InfoEntity implements Parcelable {
    /**
     * These two constants are Strings, "1" and "0", not ints. Compare them with equals against
     * string fields, because == on Strings compares references.
     */
    public static final String CAN_OFFLINE="1";
    public static final String NOT_OFFLINE="0";
    @Override
    public String toString() {
        return "InfoEntity{" +
                "ticket_info=" + ticket_info +
                ", year_list=" + year_list +
                ", year=" + year +
                ", update_pace='" + update_pace + '\'' +
                ", count='" + count + '\'' +
                ", duration='" + duration + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", vip_end_date='" + vip_end_date + '\'' +
                ", picket_count=" + picket_count +
                ", sourceCopyRight='" + sourceCopyRight + '\'' +
                ", bestv=" + bestv +
                ", is_preview=" + is_preview +
                ", description='" + description + '\'' +
                ", pic='" + pic + '\'' +
                ", source='" + source + '\'' +
                ", media='" + media + '\'' +
                ", type='" + type + '\'' +
                ", alias='" + alias + '\'' +
                ", screen_show='" + screen_show + '\'' +
                ", app_rec=" + app_rec +
                ", title='" + title + '\'' +
                ", blacksource='" + blacksource + '\'' +
                ", score=" + score +
                ", recommend_list="+recommend_list+
                ", sale_media_list="+sale_media_list +
                ", ad_source=" + ad_source +
                ", id=" + id +
                ", sohu=" + sohu +
                ", latest='" + latest + '\'' +
                ", player_url='" + player_url + '\'' +
                ", is_offline='" + is_offline + '\'' +
                ", catch_type='" + catch_type + '\'' +
                ", qq=" + qq +
                ", download_js_list='" + download_js_list + '\'' +
                ", play_url='" + play_url + '\'' +
                ", badsource=" + badsource +
                ", pic_s='" + pic_s + '\'' +
                ", pic_bg='" + pic_bg + '\'' +
                ", download_source='" + download_source + '\'' +
                ", actor='" + actor + '\'' +
                ", actor_list=" + actor_list +
                ", play_link=" + play_link +
                ", duration_list=" + duration_list +
                ", guest='" + guest + '\'' +
                ", region='" + region + '\'' +
                ", is_pay='" + is_pay + '\'' +
                ", duration_total=" + duration_total +
                ", is_video=" + is_video +
                ", station='" + station + '\'' +
                ", lPhase='" + lPhase + '\'' +
                ", plot=" + plot +
                ", bestvideo=" + bestvideo +
                ", comment_info=" + comment_info +
                ", definition=" + definition +
                ", fun=" + fun +
                ", pptv=" + pptv +
                ", wasu=" + wasu +
                ", payinfo=" + payinfo +
                ", hl_personal=" + hl_personal +
                ", media_rela=" + media_rela +
                ", shortvideo_info=" + shortvideo_info +
                ", custom_list=" + custom_list +
                ", player_m='" + player_m + '\'' +
                ", is_show_ad='" + is_show_ad + '\'' +
                ", video_status='" + video_status + '\'' +
                ", tips='" + tips + '\'' +
                ", flag='" + flag + '\'' +
                ", aid='" + aid + '\'' +
                ", vid='" + vid + '\'' +
                ", site='" + site + '\'' +
                ", good_count=" + good_count +
                ", bad_count=" + bad_count +
                ", coo_app=" + coo_app +
                ", copyright=" + copyright +
                ", m_pv='" + m_pv + '\'' +
                '}';
    }

    /**
     * Primitive fields such as year, picket_count, is_preview, score, id, is_video, good_count and
     * bad_count hold 0 after the no-arg constructor until something assigns them.
     */
    public int year;
    public String update_pace;
    public String count;
    public String duration;
    public String tag_name;
    public String vip_end_date;
    public int picket_count;
    public int is_preview;
    public String description;
    public String pic;
    public String source;
    public String media;
    public String type;
    public String alias;
    public String screen_show;
    public String title;
    public double score;
    public int id;
    /**
     * Private, unlike most fields. It is set only by setTips or the Parcel constructor, and
     * getTips may overwrite it from video_status.
     */
    private String tips;
    /**
     * The "0" default holds only for the no-arg constructor. The Parcel constructor replaces it
     * with whatever string was written, which can be null if the sender had set it to null.
     */
    public String is_pay = "0";
    public ArrayList<String> badsource;
    public ArrayList<ActorListEntity> actor_list;
    public int is_video;
    public String site;
    public String video_status;
    public int good_count;
    public int bad_count;
    public ArrayList<DefinitionEntity> definition;
    public String is_show_ad;
    public ArrayList<DurationListEntity> duration_list;
    public String player_m;
    public String vid;
    public String aid;
    public String flag;
    public PayInfo payinfo;
    public String fun_media;
    public String fun_episode;
    public SohuEntity sohu;
    public String station;
    public String m_pv;



    /**
     * Nested Parcelable for a person or profile block. It keeps seven string fields with getters,
     * and its writeToParcel and Parcel constructor pair in a fixed order.
     */
    public static class HeadNewsEntity implements Parcelable {
        public String hl_id;
        public String hl_pic;
        public String hl_intro;
        public String hl_videos;
        public String hl_fans;
        public String hl_name;
        public String is_follow;

        public String getHl_id() {
            return hl_id;
        }


        public String getHl_pic() {
            return hl_pic;
        }


        public String getHl_intro() {
            return hl_intro;
        }


        public String getHl_videos() {
            return hl_videos;
        }


        public String getHl_fans() {
            return hl_fans;
        }


        public String getHl_name() {
            return hl_name;
        }


        public String getIs_follow() {
            return is_follow;
        }


        /**
         * Calling equals on the literal means a null is_follow gives false instead of throwing.
         * Only the exact string "1" yields true, so "0", "", "true" and null all yield false.
         */
        public boolean isAttention() {
            return "1".equals(is_follow) ? true : false;
        }

        /**
         * Returns 0 because no field holds a file descriptor, so the parcel needs no special
         * handling flags.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (hl_id, hl_pic, hl_intro, hl_videos, hl_fans, hl_name,
            // is_follow) must match the read order in the Parcel constructor below. Reordering one
            // side shifts every later value into the wrong field.
            dest.writeString(this.hl_id);
            dest.writeString(this.hl_pic);
            dest.writeString(this.hl_intro);
            dest.writeString(this.hl_videos);
            dest.writeString(this.hl_fans);
            dest.writeString(this.hl_name);
            dest.writeString(this.is_follow);
        }

        public HeadNewsEntity() {
        }

        /**
         * Reads the seven strings in exactly the order writeToParcel wrote them. Parcel data has
         * no field names, so position alone decides which value lands where.
         */
        protected HeadNewsEntity(Parcel in) {
            this.hl_id = in.readString();
            this.hl_pic = in.readString();
            this.hl_intro = in.readString();
            this.hl_videos = in.readString();
            this.hl_fans = in.readString();
            this.hl_name = in.readString();
            this.is_follow = in.readString();
        }

        /**
         * Android requires a public static CREATOR to rebuild this type from a Parcel. newArray
         * only allocates an array of nulls for the framework to fill.
         */
        public static final Creator<HeadNewsEntity> CREATOR = new Creator<HeadNewsEntity>() {
            @Override
            public HeadNewsEntity createFromParcel(Parcel source) {
                return new HeadNewsEntity(source);
            }

            @Override
            public HeadNewsEntity[] newArray(int size) {
                return new HeadNewsEntity[size];
            }
        };
    }

    public Media_Rela media_rela;
    public ShortVideo_Info shortvideo_info;
    public java.util.ArrayList<CustomVideoEntity> custom_list;

    public Media_Rela getMedia_rela() {
        return media_rela;
    }

    public PlotEntity plot;

    public PlotEntity getPlot() {
        return plot;
    }

    public void setPlot(PlotEntity plot) {
        this.plot = plot;
    }

    public SohuEntity getSohu() {
        return sohu;
    }

    public void setSohu(SohuEntity sohu) {
        this.sohu = sohu;
    }

    public String getFun_media() {
        return fun_media;
    }


    public String getFun_episode() {
        return fun_episode;
    }

    /**
     * Nested Parcelable for a related-media block. Its fields are private, and in this class the
     * only setter is setType, so the other values come in through the Parcel constructor.
     */
    public static class Media_Rela implements Parcelable {
        private int id;
        private String media;
        private String title;
        private String latest;
        private String link;
        private String score;
        private String actor;
        private String type;
        private String pic;
        private String tag;

        public int getId() {
            return id;
        }


        public String getTitle() {
            return title;
        }


        public String getLatest() {
            return latest;
        }


        public String getLink() {
            return link;
        }


        public String getScore() {
            return score;
        }


        public String getActor() {
            return actor;
        }


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMedia() {
            return media;
        }


        /**
         * Normalises in the opposite direction from the outer getters. When
         * StringUtils.isNullOrEmpty(pic) returns true, the field is set to null and stays null.
         * For example, pic = "" becomes null here, and a later writeToParcel then writes null
         * instead of "".
         */
        public String getPic() {
            if (StringUtils.isNullOrEmpty(pic)) {
                pic = null;
            }
            return pic;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        public Media_Rela() {
        }


        public String getTag() {
            return tag;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id as an int first, then nine strings in the order media, title, latest,
            // link, score, actor, type, pic, tag. The Parcel constructor below must read them in
            // the same sequence.
            dest.writeInt(this.id);
            dest.writeString(this.media);
            dest.writeString(this.title);
            dest.writeString(this.latest);
            dest.writeString(this.link);
            dest.writeString(this.score);
            dest.writeString(this.actor);
            dest.writeString(this.type);
            dest.writeString(this.pic);
            dest.writeString(this.tag);
        }

        /**
         * Mirrors writeToParcel: one readInt for id, then nine readString calls in the same order.
         */
        protected Media_Rela(Parcel in) {
            this.id = in.readInt();
            this.media = in.readString();
            this.title = in.readString();
            this.latest = in.readString();
            this.link = in.readString();
            this.score = in.readString();
            this.actor = in.readString();
            this.type = in.readString();
            this.pic = in.readString();
            this.tag = in.readString();
        }

        /**
         * Framework entry point that rebuilds a Media_Rela from a Parcel. newArray only allocates
         * an array of nulls for the framework to fill.
         */
        public static final Creator<Media_Rela> CREATOR = new Creator<Media_Rela>() {
            @Override
            public Media_Rela createFromParcel(Parcel source) {
                return new Media_Rela(source);
            }

            @Override
            public Media_Rela[] newArray(int size) {
                return new Media_Rela[size];
            }


        };
    }

    /**
     * Nested Parcelable pairing a tips string with a list of short-video entries. The list is
     * public, so callers may also read the raw field, which can be null.
     */
    public static class ShortVideo_Info implements Parcelable {
        private String tips;
        public ArrayList<ShortVideoEntity> list;

        public String getTips() {
            return tips;
        }


        /**
         * Creates and stores an empty list when the field is null. Every later call returns that
         * same instance, so items a caller adds persist in this object and are included in the
         * next writeToParcel.
         */
        public ArrayList<ShortVideoEntity> getList() {
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tips);
            // writeTypedList accepts a null list and records it as null. createTypedArrayList in
            // the constructor then returns null again, so getList is what turns that null into an
            // empty list.
            dest.writeTypedList(list);
        }

        public ShortVideo_Info() {
        }

        protected ShortVideo_Info(Parcel in) {
            this.tips = in.readString();
            // Reads tips before the list to match the write order. The ShortVideoEntity.CREATOR
            // rebuilds each element.
            this.list = in.createTypedArrayList(ShortVideoEntity.CREATOR);
        }

        /**
         * Framework entry point that rebuilds a ShortVideo_Info from a Parcel.
         */
        public static final Creator<ShortVideo_Info> CREATOR = new Creator<ShortVideo_Info>() {
            @Override
            public ShortVideo_Info createFromParcel(Parcel source) {
                return new ShortVideo_Info(source);
            }

            @Override
            public ShortVideo_Info[] newArray(int size) {
                return new ShortVideo_Info[size];
            }
        };
    }

    public String pic_bg;


    public Ticket_infoEntity getTicket_info() {
        return ticket_info;
    }


    public ArrayList<YearListEntity> year_list;
    public Ticket_infoEntity ticket_info;
    public java.util.ArrayList<BestvEntity> bestv;

    public String blacksource;
    public String sourceCopyRight;

    /**
     * When StringUtils.isNullOrEmpty returns true, the field is replaced by "" and that value is
     * kept. A null sourceCopyRight therefore reads as "" here and is written to later parcels as
     * "".
     */
    public String getSourceCopyRight() {
        if (StringUtils.isNullOrEmpty(sourceCopyRight)) {
            sourceCopyRight = "";
        }
        return sourceCopyRight;
    }

    public int getPicket_count() {
        return picket_count;
    }

    public String getTag_name() {
        return tag_name;
    }


    public String getDuration() {
        return duration;
    }

    public String getCount() {
        return count;
    }


    /**
     * Nested Parcelable with four string fields, each with a getter and setter. It is written by
     * writeParcelable in the outer class, so a null ticket_info round-trips as null.
     */
    public static class Ticket_infoEntity implements Parcelable {
        public String ticket_url;
        public String main_word;
        public String button_word;
        public String url;

        @Override
        public String toString() {
            // Prints the four fields directly. Null values appear as the text "null".
            return "Ticket_infoEntity{" +
                    "ticket_url='" + ticket_url + '\'' +
                    ", main_word='" + main_word + '\'' +
                    ", button_word='" + button_word + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        public String getTicket_url() {
            return ticket_url;
        }

        public void setTicket_url(String ticket_url) {
            this.ticket_url = ticket_url;
        }

        public String getMain_word() {
            return main_word;
        }

        public void setMain_word(String main_word) {
            this.main_word = main_word;
        }

        public String getButton_word() {
            return button_word;
        }

        public void setButton_word(String button_word) {
            this.button_word = button_word;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order ticket_url, main_word, button_word, url must match the read order in the
            // Parcel constructor below.
            dest.writeString(this.ticket_url);
            dest.writeString(this.main_word);
            dest.writeString(this.button_word);
            dest.writeString(this.url);
        }

        public Ticket_infoEntity() {
        }

        /**
         * Reads the four strings back in the same order they were written.
         */
        protected Ticket_infoEntity(Parcel in) {
            this.ticket_url = in.readString();
            this.main_word = in.readString();
            this.button_word = in.readString();
            this.url = in.readString();
        }

        /**
         * Framework entry point that rebuilds a Ticket_infoEntity from a Parcel.
         */
        public static final Creator<Ticket_infoEntity> CREATOR = new Creator<Ticket_infoEntity>() {
            @Override
            public Ticket_infoEntity createFromParcel(Parcel source) {
                return new Ticket_infoEntity(source);
            }

            @Override
            public Ticket_infoEntity[] newArray(int size) {
                return new Ticket_infoEntity[size];
            }
        };
    }

    public java.util.ArrayList<AppRecEntity> app_rec;

    public ArrayList<AppRecEntity> getApp_rec() {
        return app_rec;
    }

    public String getScreen_show() {
        return screen_show;
    }

    public String getAlias() {
        return alias;
    }

    public ArrayList<BestvEntity> getBestv() {
        return bestv;
    }


    public int getIs_preview() {
        return is_preview;
    }


    /**
     * When StringUtils.isNullOrEmpty returns true, the field is overwritten with "" and stays "",
     * so callers never receive null from this getter. The public field itself can still be null
     * before the first call.
     */
    public String getDescription() {
        if (StringUtils.isNullOrEmpty(description)) {
            description = "";
        }
        return description;
    }


    public String getPic() {
        return pic;
    }


    public String getSource() {
        return source;
    }


    public String getMedia() {
        return media;
    }


    public String getType() {
        return type;
    }

    /**
     * Same normalisation as getDescription: a null or empty title becomes "" in the field and in
     * the result.
     */
    public String getTitle() {
        if (StringUtils.isNullOrEmpty(title)) {
            title = "";
        }
        return title;
    }

    /**
     * Always prefixes a comma to the stored value without changing the field. For example,
     * blacksource = "a,b" returns ",a,b", so every entry in the result, including the first, is
     * preceded by a comma.
     */
    public String getBlacksource() {
        return "," + blacksource;
    }

    public double getScore() {
        return score;
    }


    /**
     * When StringUtils.isEmptyList returns true, the field is replaced by a new ArrayList, and
     * that instance is returned on later calls. Callers can add to the result and see the
     * additions in later reads and parcels.
     */
    public ArrayList<RecommendListEntity> getRecommend_list() {
        if (StringUtils.isEmptyList(recommend_list)) {
            recommend_list = new ArrayList<>();
        }
        return recommend_list;
    }

    public java.util.ArrayList<AdSourceEntity> ad_source;

    public ArrayList<AdSourceEntity> getAd_source() {
        return ad_source;
    }

    public int getId() {
        return id;
    }

    public String latest;

    public String getLatest() {
        return latest;
    }

    /**
     * Nested Parcelable with three strings plus game_id and latest. Its writeToParcel places the
     * int between the string fields.
     */
    public static class AppRecEntity implements Parcelable {
        public String title;
        public String url;
        public String pic;

        @Override
        public String toString() {
            // Prints only pic, title and url; game_id and latest are not included.
            return "AppRecEntity{" +
                    "pic='" + pic + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int game_id;
        public String latest;

        public int getGame_id() {
            return game_id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public String getLatest() {
            return latest;
        }

        public void setLatest(String latest) {
            this.latest = latest;
        }


        /**
         * No-arg constructor used when fields are filled by assignment or setters. game_id starts
         * at 0 and the strings start null.
         */
        public AppRecEntity() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.pic);
            dest.writeInt(this.game_id);
            dest.writeString(this.latest);
        }

        /**
         * Reads back in the same order as writeToParcel above, with readInt at the fourth position
         * for game_id.
         */
        protected AppRecEntity(Parcel in) {
            this.title = in.readString();
            this.url = in.readString();
            this.pic = in.readString();
            this.game_id = in.readInt();
            this.latest = in.readString();
        }

        /**
         * Framework entry point that rebuilds an AppRecEntity from a Parcel.
         */
        public static final Creator<AppRecEntity> CREATOR = new Creator<AppRecEntity>() {
            @Override
            public AppRecEntity createFromParcel(Parcel source) {
                return new AppRecEntity(source);
            }

            @Override
            public AppRecEntity[] newArray(int size) {
                return new AppRecEntity[size];
            }
        };
    }

    public java.util.ArrayList<RecommendListEntity> recommend_list;
    public java.util.ArrayList<RecommendListEntity> sale_media_list;

    public String getPlayer_url() {
        return player_url;
    }


    public QqEntity qq;
    public String player_url;
    public String is_offline;
    public String catch_type;

    public QqEntity getQq() {
        return qq;
    }

    public String getDownload_js_list() {
        return download_js_list;
    }


    public String getPlay_url() {
        return play_url;
    }


    public String play_url;

    public ArrayList<String> getBadsource() {
        return badsource;
    }


    public String pic_s;

    public String getPic_s() {
        return pic_s;
    }


    public String getDownload_source() {
        return download_source;
    }


    public String actor;

    public String getActor() {
        return actor;
    }


    public String getGuest() {
        return guest;
    }

    public String getRegion() {
        return region;
    }

    public ArrayList<ActorListEntity> getActor_list() {
        return actor_list;
    }


    public ArrayList<PlayLinkEntity> play_link;

    /**
     * Creates and stores an empty ArrayList when play_link is null, so callers can iterate or add
     * without a null check. The stored instance is reused by later calls and by writeToParcel.
     */
    public ArrayList<PlayLinkEntity> getPlay_link() {
        if (play_link == null) {
            play_link = new ArrayList<PlayLinkEntity>();
        }
        return play_link;
    }

    /**
     * Same lazy pattern as getPlay_link. Only a null field is replaced; an existing empty list is
     * returned as is.
     */
    public ArrayList<RecommendListEntity> getSale_media_list() {
        if (sale_media_list == null) {
            sale_media_list = new ArrayList<>();
        }
        return sale_media_list;
    }

    /**
     * Same lazy pattern: a null duration_list becomes a stored empty list that later calls share.
     */
    public ArrayList<DurationListEntity> getDuration_list() {
        if (duration_list == null) {
            duration_list = new ArrayList<>();
        }
        return duration_list;
    }


    public String download_js_list;
    public String download_source;


    public WaSuEntity wasu;

    public WaSuEntity getWasu() {
        return wasu;
    }

    public void setWasu(WaSuEntity wasu) {
        this.wasu = wasu;
    }

    public PPTVEntity pptv;

    public PPTVEntity getPptv() {
        return pptv;
    }

    public void setPptv(PPTVEntity pptv) {
        this.pptv = pptv;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    /**
     * Returns the same fun field as getFun further down. Both getters read one object, and setFun
     * changes what both return.
     */
    public ObrilorEntity getObrilor() {
        return fun;
    }

    public void setFun(ObrilorEntity fun) {
        this.fun = fun;
    }

    public int duration_total;

    public int getDuration_total() {
        return duration_total;
    }

    public String guest;
    public String region;

    public String getIs_pay() {
        return is_pay;
    }

    public String getlPhase() {
        return lPhase;
    }

    /**
     * The "" default applies only to the no-arg constructor. The Parcel constructor overwrites it
     * with the string that was written.
     */
    public String lPhase = "";

    public String getStation() {
        return station;
    }

    public ArrayList<YearListEntity> getYear_list() {
        return year_list;
    }

    public int getYear() {
        return year;
    }

    public String getUpdate_pace() {
        return update_pace;
    }

    /**
     * A null or empty flag becomes "" and is stored, so the result is never null.
     */
    public String getFlag() {
        if (StringUtils.isNullOrEmpty(flag)) {
            flag = "";
        }
        return flag;
    }

    /**
     * Unlike the other string getters, the default is "1", not "". When
     * StringUtils.isNullOrEmpty(site) returns true, site is set to "1" and kept. For example, a
     * parcel carrying null site reads back null, then becomes "1" on the first call here.
     */
    public String getSite() {
        if (StringUtils.isNullOrEmpty(site)) {
            site = "1";
        }
        return site;
    }

    public int getGood_count() {
        return good_count;
    }

    public int getBad_count() {
        return bad_count;
    }

    /**
     * A null or empty aid becomes "" and is stored, so callers can concatenate or compare it
     * without a null check.
     */
    public String getAid() {
        if (StringUtils.isNullOrEmpty(aid)) {
            aid = "";
        }
        return aid;
    }

    public String getVid() {
        return vid;
    }

    /**
     * A value set here survives only while video_status is outside "0" to "3". The next getTips
     * call overwrites it when video_status holds one of those codes.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Maps video_status to a fixed label and stores it in tips before returning. "0", "1", "2" and
     * "3" each select one of the four string literals below. For example, video_status = "2" sets
     * tips to the third label. Any other value, including null, skips every branch and returns the
     * tips already held, from setTips or the parcel.
     */
    public String getTips() {
        if ("0".equals(video_status))
            tips = "正片";
        else if ("1".equals(video_status))
            tips = "付费片";
        else if ("2".equals(video_status))
            tips = "限时免费";
        else if ("3".equals(video_status))
            tips = "预告片";
        return tips;
    }

    public ObrilorEntity fun;

    public ObrilorEntity getFun() {
        return fun;
    }

    public PayInfo getPayinfo() {
        return payinfo;
    }

    public ShortVideo_Info getShortvideo_info() {
        return shortvideo_info;
    }

    /**
     * When StringUtils.isNullOrEmpty(m_pv) returns true, the field is set to the fixed default
     * literal and kept. Later parcels then carry that literal, not null.
     */
    public String getM_pv() {
        if (StringUtils.isNullOrEmpty(m_pv)) {
            m_pv = "0次观看";
        }
        return m_pv;
    }

    public String getVideo_status() {
        return video_status;
    }

    public String getIs_show_ad() {
        return is_show_ad;
    }

    public String getPlayer_m() {
        return player_m;
    }

    public java.util.ArrayList<CustomVideoEntity> getCustom_list() {
        return custom_list;
    }

    public String getPic_bg() {
        return pic_bg;
    }

    public java.util.ArrayList<DefinitionEntity> getDefinition() {
        return definition;
    }

    public void setDefinition(ArrayList<DefinitionEntity> definition) {
        this.definition = definition;
    }

    public String getIs_offline() {
        return is_offline;
    }

    public String getCatch_type() {
        return catch_type;
    }

    public HeadNewsEntity getHl_personal() {
        return hl_personal;
    }


    public HeadNewsEntity hl_personal;

    public BestvideoEntity bestvideo;

    public BestvideoEntity getBestvideo() {
        return bestvideo;
    }

    public CommentEntity comment_info;

    public CommentEntity getComment_info() {
        return comment_info;
    }

    public ArrayList<CooAppEntity> getCoo_app() {
        return coo_app;
    }

    public ArrayList<CooAppEntity> coo_app;
    public CopyRightEntity copyright;


    public CopyRightEntity getCopyright() {
        return copyright;
    }

    public void setCopyright(CopyRightEntity copyright) {
        this.copyright = copyright;
    }

    /**
     * No-arg constructor. It leaves is_pay at "0" and lPhase at "", while every other reference
     * field starts null and every numeric field starts at 0.
     */
    public InfoEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and records it. For a non-null value it records the class
        // name and then calls that object's own writeToParcel, passing flags through.
        dest.writeParcelable(this.ticket_info, flags);
        // writeTypedList stores the element count and each element without class names. A null
        // list is marked so that createTypedArrayList reads it back as null, not as an empty list.
        dest.writeTypedList(this.year_list);
        dest.writeInt(this.year);
        dest.writeString(this.update_pace);
        dest.writeString(this.count);
        dest.writeString(this.duration);
        dest.writeString(this.tag_name);
        dest.writeString(this.vip_end_date);
        dest.writeInt(this.picket_count);
        dest.writeString(this.sourceCopyRight);
        dest.writeTypedList(this.bestv);
        dest.writeInt(this.is_preview);
        dest.writeString(this.description);
        dest.writeString(this.pic);
        dest.writeString(this.source);
        dest.writeString(this.media);
        dest.writeString(this.type);
        dest.writeString(this.alias);
        dest.writeString(this.screen_show);
        dest.writeTypedList(this.app_rec);
        dest.writeString(this.title);
        dest.writeString(this.blacksource);
        dest.writeDouble(this.score);
        dest.writeTypedList(this.recommend_list);
        dest.writeTypedList(this.sale_media_list);
        dest.writeTypedList(this.ad_source);
        dest.writeInt(this.id);
        dest.writeParcelable(this.sohu, flags);
        dest.writeString(this.latest);
        dest.writeString(this.player_url);
        dest.writeString(this.is_offline);
        dest.writeString(this.catch_type);
        dest.writeParcelable(this.qq, flags);
        dest.writeString(this.download_js_list);
        dest.writeString(this.play_url);
        // writeStringList pairs with createStringArrayList on the read side. A null badsource
        // round-trips as null.
        dest.writeStringList(this.badsource);
        dest.writeString(this.pic_s);
        dest.writeString(this.pic_bg);
        dest.writeString(this.download_source);
        dest.writeString(this.actor);
        dest.writeTypedList(this.actor_list);
        dest.writeTypedList(this.play_link);
        dest.writeTypedList(this.duration_list);
        dest.writeString(this.guest);
        dest.writeString(this.region);
        // Writes the raw field, so the "0" default is carried only if nothing replaced it before
        // this call.
        dest.writeString(this.is_pay);
        dest.writeInt(this.duration_total);
        dest.writeInt(this.is_video);
        dest.writeString(this.station);
        dest.writeString(this.lPhase);
        dest.writeParcelable(this.plot, flags);
        dest.writeParcelable(this.bestvideo, flags);
        dest.writeParcelable(this.comment_info, flags);
        dest.writeTypedList(this.definition);
        dest.writeParcelable(this.fun, flags);
        dest.writeParcelable(this.pptv, flags);
        dest.writeParcelable(this.wasu, flags);
        dest.writeParcelable(this.payinfo, flags);
        dest.writeParcelable(this.hl_personal, flags);
        dest.writeParcelable(this.media_rela, flags);
        dest.writeParcelable(this.shortvideo_info, flags);
        dest.writeTypedList(this.custom_list);
        dest.writeString(this.player_m);
        dest.writeString(this.is_show_ad);
        dest.writeString(this.video_status);
        // Writes the raw tips field, not the getTips result. Unless getTips was called first, the
        // video_status label is not what gets sent.
        dest.writeString(this.tips);
        dest.writeString(this.flag);
        dest.writeString(this.aid);
        dest.writeString(this.vid);
        dest.writeString(this.site);
        dest.writeString(this.fun_media);
        dest.writeString(this.fun_episode);
        dest.writeInt(this.good_count);
        dest.writeInt(this.bad_count);
        dest.writeTypedList(this.coo_app);
        dest.writeParcelable(this.copyright, flags);
        dest.writeString(this.m_pv);
    }

    /**
     * Rebuilds every field in the exact order writeToParcel wrote them. Each readInt, readDouble,
     * readString, typed-list or parcelable read must sit at the matching position.
     */
    protected InfoEntity(Parcel in) {
        // readParcelable needs a class loader that can find the type recorded by writeParcelable.
        // The expected type's own loader is passed, and a null written on the other side comes
        // back as null.
        this.ticket_info = in.readParcelable(Ticket_infoEntity.class.getClassLoader());
        // createTypedArrayList rebuilds each element through the given CREATOR, which must be the
        // same element type that writeTypedList wrote at this position.
        this.year_list = in.createTypedArrayList(YearListEntity.CREATOR);
        this.year = in.readInt();
        this.update_pace = in.readString();
        this.count = in.readString();
        this.duration = in.readString();
        this.tag_name = in.readString();
        this.vip_end_date = in.readString();
        this.picket_count = in.readInt();
        this.sourceCopyRight = in.readString();
        this.bestv = in.createTypedArrayList(BestvEntity.CREATOR);
        this.is_preview = in.readInt();
        this.description = in.readString();
        this.pic = in.readString();
        this.source = in.readString();
        this.media = in.readString();
        this.type = in.readString();
        this.alias = in.readString();
        this.screen_show = in.readString();
        this.app_rec = in.createTypedArrayList(AppRecEntity.CREATOR);
        this.title = in.readString();
        this.blacksource = in.readString();
        this.score = in.readDouble();
        this.recommend_list = in.createTypedArrayList(RecommendListEntity.CREATOR);
        this.sale_media_list = in.createTypedArrayList(RecommendListEntity.CREATOR);
        this.ad_source = in.createTypedArrayList(AdSourceEntity.CREATOR);
        this.id = in.readInt();
        this.sohu = in.readParcelable(SohuEntity.class.getClassLoader());
        this.latest = in.readString();
        this.player_url = in.readString();
        this.is_offline = in.readString();
        this.catch_type = in.readString();
        this.qq = in.readParcelable(QqEntity.class.getClassLoader());
        this.download_js_list = in.readString();
        this.play_url = in.readString();
        // Mirrors writeStringList. A list written as null comes back as null, so getBadsource can
        // return null.
        this.badsource = in.createStringArrayList();
        this.pic_s = in.readString();
        this.pic_bg = in.readString();
        this.download_source = in.readString();
        this.actor = in.readString();
        this.actor_list = in.createTypedArrayList(ActorListEntity.CREATOR);
        this.play_link = in.createTypedArrayList(PlayLinkEntity.CREATOR);
        this.duration_list = in.createTypedArrayList(DurationListEntity.CREATOR);
        this.guest = in.readString();
        this.region = in.readString();
        // Overwrites the "0" field default with the transmitted value, which is null if the
        // sender's is_pay was null.
        this.is_pay = in.readString();
        this.duration_total = in.readInt();
        this.is_video = in.readInt();
        this.station = in.readString();
        this.lPhase = in.readString();
        this.plot = in.readParcelable(PlotEntity.class.getClassLoader());
        this.bestvideo = in.readParcelable(BestvideoEntity.class.getClassLoader());
        this.comment_info = in.readParcelable(CommentEntity.class.getClassLoader());
        this.definition = in.createTypedArrayList(DefinitionEntity.CREATOR);
        this.fun = in.readParcelable(ObrilorEntity.class.getClassLoader());
        this.pptv = in.readParcelable(PPTVEntity.class.getClassLoader());
        this.wasu = in.readParcelable(WaSuEntity.class.getClassLoader());
        this.payinfo = in.readParcelable(PayInfo.class.getClassLoader());
        this.hl_personal = in.readParcelable(HeadNewsEntity.class.getClassLoader());
        this.media_rela = in.readParcelable(Media_Rela.class.getClassLoader());
        this.shortvideo_info = in.readParcelable(ShortVideo_Info.class.getClassLoader());
        this.custom_list = in.createTypedArrayList(CustomVideoEntity.CREATOR);
        this.player_m = in.readString();
        this.is_show_ad = in.readString();
        this.video_status = in.readString();
        // Restores the raw tips. A later getTips call may replace it from video_status.
        this.tips = in.readString();
        this.flag = in.readString();
        this.aid = in.readString();
        this.vid = in.readString();
        this.site = in.readString();
        this.fun_media = in.readString();
        this.fun_episode = in.readString();
        this.good_count = in.readInt();
        this.bad_count = in.readInt();
        this.coo_app = in.createTypedArrayList(CooAppEntity.CREATOR);
        this.copyright = in.readParcelable(CopyRightEntity.class.getClassLoader());
        this.m_pv = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static CREATOR that Android uses to rebuild an InfoEntity from a Parcel by delegating
     * to the protected Parcel constructor. newArray only allocates an array of nulls.
     */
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
}
