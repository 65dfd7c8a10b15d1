/*
 * Describes a recommended item as eleven strings, an optional nested SalePayInfo and an int
 * modeType whose named values are TYPE_DEFAULT and TYPE_AD. The class implements both Parcelable
 * and Serializable. writeToParcel and the Parcel constructor share a fixed layout: the eleven
 * strings, a presence marker for payinfo, payinfo's four strings when present, then modeType.
 * SalePayInfo keeps its values as raw strings and converts them to ints only when a getter is
 * called. Its getters substitute defaults for empty values and return 0 for values that do not
 * parse.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.io.Serializable;

public class RecommendListEntity implements Parcelable,Serializable{

    private String actor;
    private String score;
    private String description;
    private String id;
    private String pic;
    private String media;
    private String title;
    private String type;
    private String tag_name;
    private String url;
    private String order_num;

    public SalePayInfo getPayinfo() {
        return payinfo;
    }

    private SalePayInfo payinfo;

    public String getTag_name() {
        return tag_name;
    }

    public RecommendListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actor);
        dest.writeString(this.score);
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeString(this.pic);
        dest.writeString(this.media);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.tag_name);
        dest.writeString(this.url);
        dest.writeString(this.order_num);
        // A 1 or 0 marker comes before payinfo so the reader knows whether to consume its fields.
        // Without the marker, a null payinfo would shift every later read.
        dest.writeInt(this.payinfo != null ? 1 : 0);
        if (this.payinfo != null) {
            this.payinfo.writeToParcel(dest, flags);
        }
        // modeType is written after payinfo, so the reader must consume payinfo first. Reordering
        // either side corrupts every field after the change.
        dest.writeInt(this.modeType);
    }

    protected RecommendListEntity(Parcel in) {
        this.actor = in.readString();
        this.score = in.readString();
        this.description = in.readString();
        this.id = in.readString();
        this.pic = in.readString();
        this.media = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.tag_name= in.readString();
        this.url= in.readString();
        this.order_num= in.readString();
        // A non-zero marker means the next four strings belong to SalePayInfo. Because SalePayInfo
        // is an inner class, this call uses the object under construction as its enclosing
        // instance.
        if (in.readInt() != 0) {
            this.payinfo = new SalePayInfo(in);
        }
        this.modeType= in.readInt();

    }

    public static final Creator<RecommendListEntity> CREATOR = new Creator<RecommendListEntity>() {
        @Override
        public RecommendListEntity createFromParcel(Parcel source) {
            return new RecommendListEntity(source);
        }

        @Override
        public RecommendListEntity[] newArray(int size) {
            return new RecommendListEntity[size];
        }
    };

    /**
     * Copies nine string fields through their getters. url, order_num and payinfo stay null, and
     * modeType keeps its initializer value of 1.
     */
    public RecommendListEntity(RecommendListEntity play_result_recommend_detail) {
        actor=play_result_recommend_detail.getActor();
        score=play_result_recommend_detail.getScore();
        description=play_result_recommend_detail.getDescription();
        id=play_result_recommend_detail.getId();
        pic=play_result_recommend_detail.getPic();
        media=play_result_recommend_detail.getMedia();
        title=play_result_recommend_detail.getTitle();
        type=play_result_recommend_detail.getType();
        tag_name=play_result_recommend_detail.getTag_name();
    }

    public String getActor() {
        return actor;
    }

    public String getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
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

    public String getType() {
        return type;
    }

    public static final int TYPE_AD=2;
    public static final int TYPE_DEFAULT=1;

    /**
     * Starts at TYPE_DEFAULT (1) and travels through the parcel as a plain int at the end of the
     * layout.
     */
    private int modeType=1;

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    @Override
    public String toString() {
        return "RecommendListEntity{" +
                "actor='" + actor + '\'' +
                ", score='" + score + '\'' +
                ", description='" + description + '\'' +
                ", id='" + id + '\'' +
                ", pic='" + pic + '\'' +
                ", media='" + media + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", modeType=" + modeType +
                '}';
    }
    /**
     * Pay fields are stored as the strings received. The int getters parse them on each call and
     * write a default back into the field when it is empty.
     */
    public  class SalePayInfo implements Parcelable,Serializable
    {
        public String tips;

        /**
         * When StringUtils.isEmpty reports tips as empty, the field is overwritten with "" and
         * that value is returned, so this getter can change the object's state.
         */
        public String getTips() {
            if (StringUtils.isEmpty(tips))
            {
                tips="";
            }
            return this.tips;
        }

        public String flag;
        public String original_coin;
        public String coin;
        public String level_limit;


        /**
         * An empty flag is stored as "0" and parses to 0. A non-numeric flag such as "x" throws
         * NumberFormatException, which is printed, and the method returns the initial 0.
         */
        public int getFlag() {
            if (StringUtils.isEmpty(flag))
            {
                flag="0";
            }
            int iflag=0;
            try
            {
                iflag= Integer.parseInt(this.flag);

            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            return iflag;
        }

        /**
         * An empty original_coin becomes "-1", so this returns -1. A value such as "1.5" fails to
         * parse and returns 0 instead, which makes it indistinguishable from a real zero.
         */
        public int getOriginal_coin() {
            if (StringUtils.isEmpty(original_coin))
            {
                original_coin="-1";
            }
            int iorigin_coin=0;
            try
            {
                iorigin_coin= Integer.parseInt(this.original_coin);

            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            return iorigin_coin;
        }

        /**
         * The same scheme applies as for original_coin: empty gives -1, a numeric string gives its
         * value, and anything unparsable gives 0.
         */
        public int getCoin() {
            if (StringUtils.isEmpty(coin))
            {
                coin="-1";
            }
            int icoin=0;
            try
            {
                icoin= Integer.parseInt(this.coin);

            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            return icoin;
        }

        /**
         * An empty level_limit is stored as "0" and returns 0, as does any unparsable value.
         */
        public int getLevel_limit() {
            if (StringUtils.isEmpty(level_limit))
            {
                level_limit="0";
            }
            int ilevel_limit=0;
            try
            {
                ilevel_limit= Integer.parseInt(this.level_limit);

            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            return ilevel_limit;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.flag);
            dest.writeString(this.original_coin);
            dest.writeString(this.coin);
            dest.writeString(this.level_limit);
        }

        public SalePayInfo() {
        }

        protected SalePayInfo(Parcel in) {
            this.flag = in.readString();
            this.original_coin = in.readString();
            this.coin = in.readString();
            this.level_limit = in.readString();
        }

        /**
         * This CREATOR is a transient instance field, so Java serialization skips it. The outer
         * class rebuilds SalePayInfo by calling the Parcel constructor directly.
         */
        public transient final Creator<SalePayInfo> CREATOR = new Creator<SalePayInfo>() {
            @Override
            public SalePayInfo createFromParcel(Parcel source) {
                return new SalePayInfo(source);
            }

            @Override
            public SalePayInfo[] newArray(int size) {
                return new SalePayInfo[size];
            }
        };
    }
}
