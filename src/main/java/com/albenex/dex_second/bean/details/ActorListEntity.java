/*
 * Holds one actor entry (name, role, id, avatar and a detail flag) and lets it move between
 * Android components as a Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel carries values by position, not by
 * name. isShow turns the string detail flag into a yes/no answer for whether details are shown.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 演员源实体对象
 */

public class ActorListEntity implements Parcelable,Serializable {
    private final String HIDE_DETAIL = "0";//不显示详情
    private final String SHOW_DETAIL = "1";//显示详情
    private String actor; //演员名字
    private String role;   //角色名称
    private String id;//演员id
    private String pic; //演员头像
    private String is_detail;

    public ActorListEntity() {
    }

    public String getActor() {
        return actor;
    }

    public String getRole() {
        return role;
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public String toString() {
        return "ActorListEntity{" +
                "actor='" + actor + '\'' +
                ", role='" + role + '\'' +
                ", id='" + id + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }

    /**
     * Returns true only when is_detail is exactly "1". Null, "0" or any other string gives false,
     * so a missing flag hides details.
     */
    public boolean isShow() {
        if (SHOW_DETAIL.equals(is_detail))
            return true;
        else return false;
    }

    public String getIs_detail() {
        return is_detail;
    }

    public void setIs_detail(String is_detail) {
        this.is_detail = is_detail;
    }

    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.actor);
            dest.writeString(this.role);
            dest.writeString(this.id);
            dest.writeString(this.pic);
            // The five strings are written in this order and read back in the same order by the
            // Parcel constructor. A new field has to be appended in both places, or every later
            // value shifts.
            dest.writeString(this.is_detail);
        }

        /**
         * Reached through CREATOR when Android rebuilds the object from a Parcel.
         */
        protected ActorListEntity(Parcel in) {
            this.actor = in.readString();
            this.role = in.readString();
            this.id = in.readString();
            this.pic = in.readString();
            this.is_detail = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild single objects and
         * arrays.
         */
        public static final Creator<ActorListEntity> CREATOR = new Creator<ActorListEntity>() {
            @Override
            public ActorListEntity createFromParcel(Parcel source) {
                return new ActorListEntity(source);
            }

            @Override
            public ActorListEntity[] newArray(int size) {
                return new ActorListEntity[size];
            }
        };
}
