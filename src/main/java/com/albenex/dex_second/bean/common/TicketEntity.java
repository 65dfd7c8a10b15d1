/*
 * Carries a status string, a notice string and an InfoBean that holds a list of PayPicketEntity
 * records, all movable through Parcels. Each level writes its own fields and then delegates to the
 * next: writeParcelable for the InfoBean, writeList for the records, and plain strings for each
 * record. Every Parcel constructor reads in the order written. The fields are public as well as
 * exposed through getters, so callers can assign them directly. PayPicketEntity keeps coin as a
 * string and converts it to an int only when getCoin is called.
 */
package com.albenex.dex_second.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketEntity implements Parcelable {

    public String status;
    public String notice;
    public InfoBean info;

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.notice);
        // writeParcelable stores InfoBean's class name before its data. The constructor reads it
        // back with InfoBean's class loader.
        dest.writeParcelable(this.info, flags);
    }

    public TicketEntity() {
    }

    protected TicketEntity(Parcel in) {
        this.status = in.readString();
        this.notice = in.readString();
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TicketEntity> CREATOR = new Parcelable.Creator<TicketEntity>() {
        @Override
        public TicketEntity createFromParcel(Parcel source) {
            return new TicketEntity(source);
        }

        @Override
        public TicketEntity[] newArray(int size) {
            return new TicketEntity[size];
        }
    };

    public static class InfoBean implements Parcelable {

        /**
         * Held as an ArrayList to match setIn, while getIn hands it out typed as a List.
         */
        public ArrayList<PayPicketEntity> in;

        public List<PayPicketEntity> getIn() {
            return in;
        }

        public void setIn(ArrayList<PayPicketEntity> in) {
            this.in = in;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList tags each PayPicketEntity with its type so readList can rebuild it.
            dest.writeList(this.in);
        }

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            // The list is allocated before readList because readList only appends into an existing
            // list.
            this.in = new ArrayList<PayPicketEntity>();
            in.readList(this.in, PayPicketEntity.class.getClassLoader());
        }

        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        public static class PayPicketEntity implements Parcelable {
            public String id;
            public String type;
            public String coin;
            public String start_date;
            public String end_date;
            public String tips;
            public String deadline_tips;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            /**
             * Turns the coin string into an int without throwing. A null or empty coin, as judged
             * by StringUtils.isNullOrEmpty, is first rewritten to "0" in the field itself, so a
             * later writeToParcel sends "0". Worked cases: "12" returns 12; "" sets the field to
             * "0" and returns 0; "abc" or "99999999999" makes parseInt throw
             * NumberFormatException, which is printed and swallowed, so the method returns 0 and
             * leaves the field unchanged.
             */
            public int getCoin() {
                if (StringUtils.isNullOrEmpty((CharSequence) coin)) {
                    coin = "0";
                }
                int value = 0;
                try {
                    value = Integer.parseInt(coin);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return value;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public String getTips() {
                return tips;
            }

            public String getDeadline_tips() {
                return deadline_tips;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // All seven fields are strings. The Parcel constructor reads them in this exact
                // order.
                dest.writeString(this.id);
                dest.writeString(this.type);
                dest.writeString(this.coin);
                dest.writeString(this.start_date);
                dest.writeString(this.end_date);
                dest.writeString(this.tips);
                dest.writeString(this.deadline_tips);
            }

            public PayPicketEntity() {
            }

            protected PayPicketEntity(Parcel in) {
                this.id = in.readString();
                this.type = in.readString();
                this.coin = in.readString();
                this.start_date = in.readString();
                this.end_date = in.readString();
                this.tips = in.readString();
                this.deadline_tips = in.readString();
            }

            public static final Parcelable.Creator<PayPicketEntity> CREATOR = new Parcelable.Creator<PayPicketEntity>() {
                @Override
                public PayPicketEntity createFromParcel(Parcel source) {
                    return new PayPicketEntity(source);
                }

                @Override
                public PayPicketEntity[] newArray(int size) {
                    return new PayPicketEntity[size];
                }
            };
        }
    }
}
