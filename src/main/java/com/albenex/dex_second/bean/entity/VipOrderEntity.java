package com.albenex.dex_second.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** 点播订单: 购买中 (in) and 已购买 (out) */
public class VipOrderEntity implements Serializable {

    private String status;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {

        private List<InBean> in;
        private List<OutBean> out;

        public List<InBean> getIn() {
            return in;
        }

        public List<OutBean> getOut() {
            return out;
        }

        public static class InBean implements Parcelable, Serializable {

            private String title;
            private String image;
            private String status;
            private String coin;
            private String charge_start;
            private String charge_end;
            private String time_range;
            private String media_id;
            private String media_type;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getStatus() {
                return status;
            }

            public String getCoin() {
                return coin;
            }

            public String getCharge_start() {
                return charge_start;
            }

            public String getCharge_end() {
                return charge_end;
            }

            public String getTime_range() {
                return time_range;
            }

            public String getMedia_id() {
                return media_id;
            }

            public String getMedia_type() {
                return media_type;
            }

            public InBean() {
            }

            protected InBean(Parcel in) {
                title = in.readString();
                image = in.readString();
                status = in.readString();
                coin = in.readString();
                charge_start = in.readString();
                charge_end = in.readString();
                time_range = in.readString();
                media_id = in.readString();
                media_type = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeString(image);
                dest.writeString(status);
                dest.writeString(coin);
                dest.writeString(charge_start);
                dest.writeString(charge_end);
                dest.writeString(time_range);
                dest.writeString(media_id);
                dest.writeString(media_type);
            }

            public static final Creator<InBean> CREATOR = new Creator<InBean>() {
                @Override
                public InBean createFromParcel(Parcel source) {
                    return new InBean(source);
                }

                @Override
                public InBean[] newArray(int size) {
                    return new InBean[size];
                }
            };
        }

        public static class OutBean implements Parcelable, Serializable {

            private String title;
            private String image;
            private String status;
            private String coin;
            private String charge_start;
            private String charge_end;
            private String time_range;
            private String media_id;
            private String media_type;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getStatus() {
                return status;
            }

            public String getCoin() {
                return coin;
            }

            public String getCharge_start() {
                return charge_start;
            }

            public String getCharge_end() {
                return charge_end;
            }

            public String getTime_range() {
                return time_range;
            }

            public String getMedia_id() {
                return media_id;
            }

            public String getMedia_type() {
                return media_type;
            }

            public OutBean() {
            }

            protected OutBean(Parcel in) {
                title = in.readString();
                image = in.readString();
                status = in.readString();
                coin = in.readString();
                charge_start = in.readString();
                charge_end = in.readString();
                time_range = in.readString();
                media_id = in.readString();
                media_type = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeString(image);
                dest.writeString(status);
                dest.writeString(coin);
                dest.writeString(charge_start);
                dest.writeString(charge_end);
                dest.writeString(time_range);
                dest.writeString(media_id);
                dest.writeString(media_type);
            }

            public static final Creator<OutBean> CREATOR = new Creator<OutBean>() {
                @Override
                public OutBean createFromParcel(Parcel source) {
                    return new OutBean(source);
                }

                @Override
                public OutBean[] newArray(int size) {
                    return new OutBean[size];
                }
            };
        }
    }
}
