/*
 * The pay-check reply that CiPayHelper decrypts from JSON: a status string, a notice and an
 * InfoEntity with the video's pay details. Both classes are Parcelable and Serializable. The outer
 * class writes info to a Parcel as a Serializable, whereas InfoEntity's own Parcel form carries
 * only its string fields. Several getters replace a null or empty field with a default and store
 * it back, so reading a field can change the object.
 */
package v4.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.bean.SignEntity;
import com.albenex.util.StringUtils;

import java.io.Serializable;

public class PayEntry implements Parcelable, Serializable {

    public String status;
    public String notice;
    public InfoEntity info;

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

    public InfoEntity getInfo() {
        return info;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // info is written with writeSerializable, so it goes through Java serialization rather
        // than InfoEntity.writeToParcel.
        dest.writeString(this.status);
        dest.writeString(this.notice);
        dest.writeSerializable(this.info);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected PayEntry(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        this.info = (InfoEntity) in.readSerializable();
    }

    public static final Creator<PayEntry> CREATOR = new Creator<PayEntry>() {
        @Override
        public PayEntry createFromParcel(Parcel source) {
            return new PayEntry(source);
        }

        @Override
        public PayEntry[] newArray(int size) {
            return new PayEntry[size];
        }
    };

    public static class InfoEntity implements Parcelable, Serializable {

        public String play_link;
        public String id;
        public String media;
        public String source;
        public String pay_status;
        public String aid;
        public String vid;
        public String voucher_enable_count; // 剩余的通用点播券使用数

        /**
         * Null or empty becomes "0" and is stored back. Text that is not a number, such as "abc",
         * returns 0 but is left in the field.
         */
        public int getVoucher_enable_count() {

            if (StringUtils.isNullOrEmpty((CharSequence) voucher_enable_count)) {
                voucher_enable_count = "0";
            }
            try {
                return Integer.parseInt(voucher_enable_count);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }


        /**
         * Null or empty is stored back as "", so this never returns null.
         */
        public String getEnd_date() {

            if (StringUtils.isNullOrEmpty((CharSequence) end_date)) {
                end_date = "";
            }
            return end_date;
        }

        public String end_date;
        public SignEntity signinfo;

        /**
         * A missing aid is stored back as "0"; CiPayHelper's "0" test depends on this.
         */
        public String getAid() {
            if (StringUtils.isNullOrEmpty((CharSequence) aid)) {
                aid = "0";
            }
            return aid;
        }

        public String getFlag() {
            return flag;
        }

        public String getCoin() {
            return coin;
        }

        public String getGetType() {
            return getType;
        }

        public String getTips() {
            return tips;
        }

        public String flag;
        public String coin;
        public String getType;
        public String tips; //提示语

        public void setAid(String aid) {
            this.aid = aid;
        }

        /**
         * Like getAid, a missing vid becomes "0" and is kept.
         */
        public String getVid() {
            if (StringUtils.isNullOrEmpty((CharSequence) vid)) {
                vid = "0";
            }
            return vid;
        }

        public SignEntity getSigninfo() {
            return signinfo;
        }

        /**
         * A missing pay_status defaults to "0" and is stored back.
         */
        public String getPay_status() {
            if (StringUtils.isNullOrEmpty((CharSequence) pay_status)) {
                pay_status = "0";
            }
            return pay_status;
        }

        public String getPlay_link() {
            return play_link;
        }

        public String getId() {
            return id;
        }

        public String getMedia() {
            return media;
        }

        public String getSource() {
            return source;
        }

        public InfoEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the eleven string fields are written; end_date, voucher_enable_count and signinfo
         * are null after a Parcel round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.play_link);
            dest.writeString(this.id);
            dest.writeString(this.media);
            dest.writeString(this.source);
            dest.writeString(this.pay_status);
            dest.writeString(this.aid);
            dest.writeString(this.vid);
            dest.writeString(this.flag);
            dest.writeString(this.coin);
            dest.writeString(this.getType);
            dest.writeString(this.tips);
        }

        /**
         * Must read in the same order as writeToParcel above.
         */
        protected InfoEntity(Parcel in) {
            this.play_link = in.readString();
            this.id = in.readString();
            this.media = in.readString();
            this.source = in.readString();
            this.pay_status = in.readString();
            this.aid = in.readString();
            this.vid = in.readString();
            this.flag = in.readString();
            this.coin = in.readString();
            this.getType = in.readString();
            this.tips = in.readString();
        }

        public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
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
}
