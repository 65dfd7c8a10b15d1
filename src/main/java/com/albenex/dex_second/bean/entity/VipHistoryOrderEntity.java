/*
 * Models a response with status, notice and an InfoEntity holding a recharge total and a list of
 * RechargeListEntity records, each a flat set of 24 strings plus an isChecked boolean. Every level
 * is Parcelable: the outer object writes InfoEntity through writeParcelable, InfoEntity writes its
 * records through writeList, and each record writes its strings followed by one byte for
 * isChecked. Each Parcel constructor reads fields in exactly the order its writeToParcel writes
 * them. InfoEntity's getters substitute "0" for a blank total and an empty list for a missing one,
 * and store the substitute in the field.
 */
package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单
 */

public class VipHistoryOrderEntity implements Parcelable {

    private String status;
    private String notice;
    /**
     * May be null; writeParcelable writes a null marker and the Parcel constructor gets null back
     * from readParcelable.
     */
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

    public static class InfoEntity implements Parcelable {

        private String recharge_total;
        private List<RechargeListEntity> recharge_list;

        /**
         * Returns "0" when StringUtils.isNullOrEmpty flags the total and writes it back into the
         * field; a value such as "12.5" passes through unchanged. Because the field changes, a
         * later writeToParcel sends "0" rather than null.
         */
        public String getRecharge_total() {
            if (StringUtils.isNullOrEmpty((CharSequence) recharge_total)) {
                recharge_total = "0";
            }
            return recharge_total;
        }

        /**
         * Creates and stores an empty ArrayList when the list is null, so the caller always gets a
         * list it can iterate or add to, and whatever it adds is what writeToParcel later writes.
         */
        public List<RechargeListEntity> getRecharge_list() {
            if (recharge_list == null) {
                recharge_list = new ArrayList<>();
            }
            return recharge_list;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.recharge_total);
            // writeList writes a size and then each element through writeValue, which for a
            // Parcelable record stores its class name followed by its writeToParcel output; a null
            // list is written as a size of -1.
            dest.writeList(this.recharge_list);
        }

        public InfoEntity() {
        }

        protected InfoEntity(Parcel in) {
            this.recharge_total = in.readString();
            // readList fills a list it is given rather than returning one, so the list is
            // allocated first. When the size read is -1 nothing is added, so a null list comes
            // back as an empty list, not null.
            this.recharge_list = new ArrayList<RechargeListEntity>();
            // RechargeListEntity's class loader is needed to resolve the class name that
            // writeValue recorded for each element.
            in.readList(this.recharge_list, RechargeListEntity.class.getClassLoader());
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

        public static class RechargeListEntity implements Parcelable {

            private String id;
            private String passid;
            private String order_no;
            private String charge_date;
            private String charge_name_key;
            private String charge_name;
            private String charge_type;
            private String charge_way;
            private String charge_bank;
            private String charge_amount;
            private String charge_start;
            private String charge_end;
            private String ip;
            private String status;
            private String pay_success;
            private String pay_modified;
            private String source;
            private String media_type;
            private String media_id;
            private String time_up;
            private String title;
            private String image;
            private String time_range;
            private String charge_way_name;
            /**
             * Defaults to false and travels in the Parcel as a single trailing byte, 1 for true
             * and 0 for false.
             */
            private boolean isChecked = false;

            public boolean isChecked() {
                return isChecked;
            }

            public String getId() {
                return id;
            }

            public String getPassid() {
                return passid;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getCharge_date() {
                return charge_date;
            }

            public String getCharge_name_key() {
                return charge_name_key;
            }

            public String getCharge_name() {
                return charge_name;
            }

            public String getCharge_type() {
                return charge_type;
            }

            public String getCharge_way() {
                return charge_way;
            }

            public String getCharge_bank() {
                return charge_bank;
            }

            public String getCharge_amount() {
                return charge_amount;
            }

            public String getCharge_start() {
                return charge_start;
            }

            public String getCharge_end() {
                return charge_end;
            }

            public String getIp() {
                return ip;
            }

            public String getStatus() {
                return status;
            }

            public String getPay_success() {
                return pay_success;
            }

            public String getPay_modified() {
                return pay_modified;
            }

            public String getSource() {
                return source;
            }

            public String getMedia_type() {
                return media_type;
            }

            public String getMedia_id() {
                return media_id;
            }

            public String getTime_up() {
                return time_up;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getCharge_way_name() {
                return charge_way_name;
            }

            public String getTime_range() {
                return time_range;
            }


            public RechargeListEntity() {
            }

            /**
             * Reads back exactly the sequence writeToParcel below produces; adding, removing or
             * reordering a field in only one of the two would shift every later value into the
             * wrong field.
             */
            protected RechargeListEntity(Parcel in) {
                this.id = in.readString();
                this.passid = in.readString();
                this.order_no = in.readString();
                this.charge_date = in.readString();
                this.charge_name_key = in.readString();
                this.charge_name = in.readString();
                this.charge_type = in.readString();
                this.charge_way = in.readString();
                this.charge_bank = in.readString();
                this.charge_amount = in.readString();
                this.charge_start = in.readString();
                this.charge_end = in.readString();
                this.ip = in.readString();
                this.status = in.readString();
                this.pay_success = in.readString();
                this.pay_modified = in.readString();
                this.source = in.readString();
                this.media_type = in.readString();
                this.media_id = in.readString();
                this.time_up = in.readString();
                this.title = in.readString();
                this.image = in.readString();
                this.time_range = in.readString();
                this.charge_way_name = in.readString();
                // Any nonzero byte reads back as true; this byte must stay last because it is
                // written last.
                this.isChecked = in.readByte() != 0;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The stream order is set here, not by the field declarations or getters:
                // time_range is written before charge_way_name, and the constructor above reads
                // them in that order.
                dest.writeString(this.id);
                dest.writeString(this.passid);
                dest.writeString(this.order_no);
                dest.writeString(this.charge_date);
                dest.writeString(this.charge_name_key);
                dest.writeString(this.charge_name);
                dest.writeString(this.charge_type);
                dest.writeString(this.charge_way);
                dest.writeString(this.charge_bank);
                dest.writeString(this.charge_amount);
                dest.writeString(this.charge_start);
                dest.writeString(this.charge_end);
                dest.writeString(this.ip);
                dest.writeString(this.status);
                dest.writeString(this.pay_success);
                dest.writeString(this.pay_modified);
                dest.writeString(this.source);
                dest.writeString(this.media_type);
                dest.writeString(this.media_id);
                dest.writeString(this.time_up);
                dest.writeString(this.title);
                dest.writeString(this.image);
                dest.writeString(this.time_range);
                dest.writeString(this.charge_way_name);
                dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            }

            /**
             * Parcel code finds this static field by name when readList in InfoEntity rebuilds
             * each record from its recorded class name.
             */
            public static final Creator<RechargeListEntity> CREATOR = new Creator<RechargeListEntity>() {
                @Override
                public RechargeListEntity createFromParcel(Parcel source) {
                    return new RechargeListEntity(source);
                }

                @Override
                public RechargeListEntity[] newArray(int size) {
                    return new RechargeListEntity[size];
                }
            };
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Outer layout is status, notice, then info, matched by the Parcel constructor below.
        dest.writeString(this.status);
        dest.writeString(this.notice);
        dest.writeParcelable(this.info, flags);
    }

    public VipHistoryOrderEntity() {
    }

    protected VipHistoryOrderEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        this.info = in.readParcelable(InfoEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<VipHistoryOrderEntity> CREATOR = new Parcelable.Creator<VipHistoryOrderEntity>() {
        @Override
        public VipHistoryOrderEntity createFromParcel(Parcel source) {
            return new VipHistoryOrderEntity(source);
        }

        @Override
        public VipHistoryOrderEntity[] newArray(int size) {
            return new VipHistoryOrderEntity[size];
        }
    };
}
